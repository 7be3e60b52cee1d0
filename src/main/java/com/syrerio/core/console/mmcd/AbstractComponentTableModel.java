/*
 * Defines the shared column layout of a table that lists versioned components: seventeen fixed
 * columns, each with a type, a localized header and a value read from a per-row component cache.
 * Subclasses decide what a row object is by implementing getComponent and getNameObject, and
 * getColumnObject calls one of them and then picks a single getter by column index. Header text is
 * read once from the DistributionResources bundle during construction, so the header slots and the
 * COLUMN_ constants must stay in step. Class objects for getColumnClass are looked up by name on
 * first use and kept in static fields shared by all instances.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.DataController;

import java.util.ResourceBundle;

public abstract class AbstractComponentTableModel
    extends AbstractTableModel
{
    private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Corp.\n" +
      "\n5698-TKS\n" +
      "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
      "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision =
      "$Revision: @(#)16 1.1 mac/src/com/syrerio/core/console/mmcd/AbstractComponentTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:32:12 $";
    /**
     * Evaluated during class initialization, it stores the looked-up Class in
     * abstractComponentTableModelClass. That field is declared further down but has no
     * initializer, so the stored value is not reset when its declaration is reached. className is
     * then the source name passed to every trace call.
     */
    private static final String className =
		(AbstractComponentTableModel.abstractComponentTableModelClass != null ? AbstractComponentTableModel.abstractComponentTableModelClass :
		(AbstractComponentTableModel.abstractComponentTableModelClass = loadClass("com.syrerio.core.console.mmcd.AbstractComponentTableModel"))).getName();

    /**
     * Each index is at once a slot in tableColumnNames and a switch label in getColumnClass and
     * getColumnObject. The indexes must run without gaps from 0 and stay below numberColumns, or
     * headers and values become misaligned or go out of bounds.
     */
    protected static final int COLUMN_NAME = 0;
    protected static final int COLUMN_VERSION = 1;
    protected static final int COLUMN_TASK = 2;
    protected static final int COLUMN_DESCRIPTION = 3;
    protected static final int COLUMN_VENDOR = 4;
    protected static final int COLUMN_BASE_CLASS_NAME = 5;
    protected static final int COLUMN_START_STATE = 6;
    protected static final int COLUMN_STOP_STATE = 7;
    protected static final int COLUMN_TOPLEVEL = 8;
    protected static final int COLUMN_NATIVE = 9;
    protected static final int COLUMN_MIN_JVM = 10;
    protected static final int COLUMN_MIN_JVM_VENDOR = 11;
    protected static final int COLUMN_KILL_ORB_ON_STARTUP_FAILURE = 12;
    protected static final int COLUMN_WRAPPED_JAR_FILE_NAME = 13;
    protected static final int COLUMN_UPGRADE_SUPPORTED = 14;
    protected static final int COLUMN_RETRACT_SUPPORTED = 15;
    protected static final int COLUMN_ROLLBACK_SUPPORTED = 16;
    /**
     * Must equal the highest COLUMN_ index plus one (16 + 1 = 17); it sizes the header array and
     * is the value getColumnCount reports.
     */
    protected static final int numberColumns = 17;

    /**
     * Filled once by loadTableColumnNames and indexed directly by getColumnName.
     */
    private String[] tableColumnNames;

    /**
     * Constructor
     * @param controller The data controller of the table associated with this model.
     * @param bufsiz The size of the buffer used to read the data from the provider.
     */
    protected AbstractComponentTableModel(DataController controller,
                                          int bufsiz)
    {
        super(controller, bufsiz);

        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(18432L,
                                        className,
                                        "Constructor");

        // Runs only after the superclass constructor has returned. A missing bundle key throws
        // here, and the model is then not created.
        loadTableColumnNames();

        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(18432L,
                                       className,
                                       "Constructor");
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
     * inside static initializers and expression-style caches without throws clauses.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Lazily filled Class caches, one per looked-up name. Null means not yet loaded, and each is
     * set on first use by the conditional expression at its call site.
     */
    static Class abstractComponentTableModelClass;

    static Class distributionResourcesClass;

    static Class stringClass;

    static Class integerWrapperClass;

    static Class integerClass;

    static Class booleanClass;

    static Class objectClass;

    /**
     * Get the type of the specified column.
     *
     * @param c the column number.
     * @return The type of the column.
     */
    public Class getColumnClass(int c)
    {
        // The name column has no case here and falls through to Object, as does any index outside
        // 0–16; for example, both getColumnClass(0) and getColumnClass(42) return the Object
        // class.
        switch (c)
        {
            case COLUMN_VERSION:
            case COLUMN_DESCRIPTION:
            case COLUMN_VENDOR:
            case COLUMN_BASE_CLASS_NAME:
            case COLUMN_MIN_JVM:
            case COLUMN_MIN_JVM_VENDOR:
            case COLUMN_WRAPPED_JAR_FILE_NAME:
                return (stringClass != null ? stringClass :
			(stringClass = loadClass("java.lang.String")));
            // The task column reports IntegerWrapper rather than Integer, so a table can bind a
            // renderer to that type alone.
            case COLUMN_TASK:
                return (integerWrapperClass != null ? integerWrapperClass :
                        (integerWrapperClass = loadClass("com.syrerio.core.console.mmcd.IntegerWrapper")));
            case COLUMN_START_STATE:
            case COLUMN_STOP_STATE:
                return (integerClass != null ? integerClass :
                        (integerClass = loadClass("java.lang.Integer")));
            case COLUMN_TOPLEVEL:
            case COLUMN_NATIVE:
            case COLUMN_KILL_ORB_ON_STARTUP_FAILURE:
            case COLUMN_UPGRADE_SUPPORTED:
            case COLUMN_RETRACT_SUPPORTED:
            case COLUMN_ROLLBACK_SUPPORTED:
                return (booleanClass != null ? booleanClass :
			(booleanClass = loadClass("java.lang.Boolean")));
        }

        return (objectClass != null ? objectClass :
                (objectClass = loadClass("java.lang.Object")));
    }

    /**
     * Get the column count (number of columns in each row)
     * @return The column count.
     */
    public int getColumnCount()
    {
        // Fixed at 17 whatever the subclass or row data.
        return numberColumns;
    }

    /**
     * Get the column name for the specified column.
     *
     * @param col the column number.
     * @return The name of the column.
     */
    public String getColumnName(int col)
    {
        // Throws ArrayIndexOutOfBoundsException for col outside 0–16.
        return tableColumnNames[col];
    }

    /**
     * Get the object at the specified column of the row corresponding to the
     * specified row object.
     *
     * @param rowObj The row object.
     * @param col The column number.
     * @return The column value, or null if it could not be obtained.
     * @see #getComponent
     */
    public Object getColumnObject(Object rowObj,
                                  int col)
    {
        // Stays null when the column has no case below, for example col 17 or a negative index,
        // and also when anything in the try block throws.
        Object ret = null;

        try
        {
            // The name column is answered without calling getComponent, so names can be supplied
            // for rows without touching the component cache.
            if(col == COLUMN_NAME) // the name column
                ret = getNameObject(rowObj);
            else
            {
                // Called for every non-name column, including indexes the switch below does not
                // handle.
                VersionedComponentCache component = getComponent(rowObj);

                switch (col)
                {
                    case COLUMN_DESCRIPTION:
                        ret = component.getDescription();
                        break;
                    case COLUMN_TASK:
                        ret = component.getPercentage();
                        break;
                    case COLUMN_VENDOR:
                        ret = component.getVendor();
                        break;
                    case COLUMN_BASE_CLASS_NAME:
                        ret = component.getBaseClassName();
                        break;
                    case COLUMN_START_STATE:
                        ret = component.getStartState();
                        break;
                    case COLUMN_STOP_STATE:
                        ret = component.getStopState();
                        break;
                    case COLUMN_VERSION:
                        // A chain of calls: a null version or number object raises
                        // NullPointerException, which the catch below reports and turns into a
                        // null cell.
                        ret = component.getVersion().getNumber().toString();
                        break;
                    case COLUMN_TOPLEVEL:
                        ret = component.isTopLevel();
                        break;
                    case COLUMN_NATIVE:
                        ret = component.isNativeCode();
                        break;
                    case COLUMN_MIN_JVM:
                        ret = component.getMinJVMSpecVersion().toString();
                        break;
                    case COLUMN_MIN_JVM_VENDOR:
                        ret = component.getVendorOfMinJVMSpecVersion();
                        break;
                    case COLUMN_KILL_ORB_ON_STARTUP_FAILURE:
                        ret = component.getKillOrbOnStartupFailure();
                        break;
                    case COLUMN_WRAPPED_JAR_FILE_NAME:
                        ret = component.getWrappedJarFileName();
                        break;
                    case COLUMN_UPGRADE_SUPPORTED:
                        ret = component.isUpgradeSupported();
                        break;
                    case COLUMN_RETRACT_SUPPORTED:
                        ret = component.isRetractSupported();
                        break;
                    case COLUMN_ROLLBACK_SUPPORTED:
                        ret = component.isRollbackSupported();
                        break;
                }
            }
        }
        catch(Throwable t)
        {
            // Any Throwable, errors included, is reported through showThrowable instead of
            // reaching the caller, so a failing cell yields null.
            showThrowable(t);
        }

        return ret;
    }

    /**
     * Get the VersionedComponentCache object for the component corresponding
     * to the specified row object.
     *
     * @see #getColumnObject
     */
    protected abstract VersionedComponentCache getComponent(Object rowObj);

    /**
     * Get the name object corresponding to the specified row object.
     *
     * @see #getColumnObject
     */
    protected abstract Object getNameObject(Object rowObj);

    private void loadTableColumnNames()
    {
        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(8192L, className, "loadTableColumnNames");

		// The bundle is found by the fully qualified name of DistributionResources, the same name
		// AbstractExplorerFactory uses for its bundle.
		ResourceBundle bundle = ResourceLoader.getBundle((distributionResourcesClass !=
			null ? distributionResourcesClass :
			(distributionResourcesClass = loadClass("com.syrerio.core.console.mmcd.DistributionResources"))).getName());

        // Slots are filled by column constant, not by statement order, so reordering the lines
        // below is harmless. Every index from 0 to 16 gets exactly one value.
        String[] temp = new String[numberColumns];
        temp[COLUMN_NAME] = bundle.getString("NAME_HEADLINE");
        temp[COLUMN_DESCRIPTION] = bundle.getString("DESCRIPTION_HEADLINE");
        temp[COLUMN_TASK] = bundle.getString("TASK");
        temp[COLUMN_VENDOR] = bundle.getString("VENDOR_HEADLINE");
        temp[COLUMN_BASE_CLASS_NAME] = bundle.getString("BASE_CLASS_NAME_HEADLINE");
        temp[COLUMN_START_STATE] = bundle.getString("START_STATE_HEADLINE");
        temp[COLUMN_STOP_STATE] = bundle.getString("STOP_STATE_HEADLINE");
        temp[COLUMN_VERSION] = bundle.getString("VERSION_HEADLINE");
        temp[COLUMN_TOPLEVEL] = bundle.getString("TOPLEVEL_HEADLINE");
        temp[COLUMN_NATIVE] = bundle.getString("NATIVE_HEADLINE");
        temp[COLUMN_MIN_JVM] = bundle.getString("MIN_JVM_HEADLINE");
        temp[COLUMN_MIN_JVM_VENDOR] = bundle.getString("MIN_JVM_VENDOR_HEADLINE");
        temp[COLUMN_KILL_ORB_ON_STARTUP_FAILURE] = bundle.getString("KILL_ORB_ON_STARTUP_FAILURE_HEADLINE");
        temp[COLUMN_WRAPPED_JAR_FILE_NAME] = bundle.getString("WRAPPED_JAR_FILE_NAME_HEADLINE");
        temp[COLUMN_UPGRADE_SUPPORTED] = bundle.getString("UPGRADE_SUPPORTED_HEADLINE");
        temp[COLUMN_RETRACT_SUPPORTED] = bundle.getString("RETRACT_SUPPORTED_HEADLINE");
        temp[COLUMN_ROLLBACK_SUPPORTED] = bundle.getString("ROLLBACK_SUPPORTED_HEADLINE");
        // The field is assigned only after all seventeen lookups succeed, so a
        // MissingResourceException leaves it unassigned rather than partly filled.
        tableColumnNames = temp;

        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(8192L, className, "loadTableColumnNames");
    }
}
