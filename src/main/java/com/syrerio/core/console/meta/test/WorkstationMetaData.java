/*
 * Builds the WORKSTATION property-set descriptor. The constructor runs populate, which adds seven
 * filterable properties. Each gets a display name and description from the resource bundle, a list
 * of filter operators, and, for most, an editor class or editor prototype. getLabel is public and
 * static, so other descriptors such as OSTypeDescriptor resolve labels the same way, and
 * setOperators attaches operators and marks the first as default. Editor and value classes are
 * loaded by name and cached in static fields shared by every instance.
 */
package com.syrerio.core.console.meta.test;

import com.syrerio.core.console.common.gui.editors.DoubleEditor;
import com.syrerio.core.console.common.gui.editors.IntegerEditor;
import com.syrerio.core.console.common.gui.editors.KeyValueMapEditor;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.AbstractMetaPropertySetDescriptor;
import com.syrerio.core.console.meta.DefaultMetaFilterOperator;
import com.syrerio.core.console.meta.DefaultMetaFilterablePropertyDescriptor;

import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class WorkstationMetaData
    extends AbstractMetaPropertySetDescriptor
{

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n" +
                                            "\n" +
                                            "5698-TKS\n" +
                                            "\n" +
                                            "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
                                            "\n" +
                                            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                            "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision =
        "$Revision: @(#)95 1.1 mac/src/com/syrerio/core/console/meta/test/WorkstationMetaData.java, mm_mac, tks_1.1.0 00/12/11 13:20:01 $";

    public static final String RESOURCES_NAME = "com.syrerio.core.console.meta.test.WorkstationResourceBundle";

    /**
     * Loaded once, at class initialization, from the ListResourceBundle class named above;
     * getLabel reads every label from it.
     */
    public static final ResourceBundle resources =
        ResourceLoader.getBundle( RESOURCES_NAME );

    /**
     * Every operator array here starts with EQ, so EQ becomes the default operator for each
     * property populate adds.
     */
    private static String[] NUMERIC_OPERATORS = {
          "EQ",
               "LT",
               "GT",
               "LE",
               "GE"
          };

    private static String[] STRING_OPERATORS = {
          "EQ",
               "LIKE"
          };

    private static String[] MATCH_OPERATORS = {
          "EQ"
          };

    public
    WorkstationMetaData( )
       throws
          InstantiationException,
          IllegalAccessException
    {
        // The constructor declares the same checked exceptions as populate, because it calls
        // populate.
        populate( );
    }

    // Loads a class by name; a missing class becomes an error.
    static Class
    classForName( String className )
    {
        // A class name that cannot be loaded makes construction fail with an Error rather than a
        // checked exception, which lets callers use this inline inside conditional expressions.
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException classNotFoundException ) {
            throw new NoClassDefFoundError( classNotFoundException.getMessage( ) );
        }
    }

    public String
    getDisplayDescription( ) {
        return getLabel( "WORKSTATION_DESC" );
    }

    public String
    getDisplayName( ) {
        return getLabel( "WORKSTATION_NAME" );
    }

    // Falls back to the key when the bundle has no text for it.
    public static String
    getLabel( String key )
    {
        String label;
        try {
            // For example, "LT_NAME" yields "<", while a key absent from the bundle is shown as
            // the key itself instead of failing.
            label = resources.getString( key );
        } catch ( MissingResourceException missingResourceException ) {
            label = key;
        }
        return label;
    }

    public String
    getName( ) {
        return "WORKSTATION";
    }

    private void
    populate( ) throws InstantiationException, IllegalAccessException
    {
        // DATE and MACHINE_ID pass a Class as the second argument, while the other properties pass
        // a sample value: Integer 0, "WinNT" or Double 0.0.
        DefaultMetaFilterablePropertyDescriptor p = new DefaultMetaFilterablePropertyDescriptor( "DATE",
                dateClass != null ? dateClass : ( dateClass = classForName( "java.util.Date" ) ) );
        p.setDisplayName( getLabel( "DATE_NAME" ) );
        p.setDisplayDescription( getLabel( "DATE_DESC" ) );
        // The editor is named by string in the common.gui.editors package, not this package's
        // DateEditor. Renaming or moving that class breaks construction at run time with
        // NoClassDefFoundError, not at compile time.
        p.setPropertyEditorClass( dateEditorClass != null ?
                dateEditorClass :
                ( dateEditorClass = classForName(
                        "com.syrerio.core.console.common.gui.editors.DateEditor" ) )
        );
        setOperators( p, NUMERIC_OPERATORS );
        addMetaPropertyDescriptor( p );
        p = new DefaultMetaFilterablePropertyDescriptor( "MEM_USAGE", new Integer( 0 ) );
        p.setDisplayName( getLabel( "MEM_USAGE_NAME" ) );
        p.setDisplayDescription( getLabel( "MEM_USAGE_DESC" ) );
        p.setPropertyEditorClass( percentageEditorClass != null ?
                percentageEditorClass :
                ( percentageEditorClass = classForName(
                        "com.syrerio.core.console.common.gui.editors.PercentageEditor" ) )
        );
        setOperators( p, NUMERIC_OPERATORS );
        addMetaPropertyDescriptor( p );
        p = new DefaultMetaFilterablePropertyDescriptor( "CPU_USAGE", new Integer( 0 ) );
        p.setDisplayName( getLabel( "CPU_USAGE_NAME" ) );
        p.setDisplayDescription( getLabel( "CPU_USAGE_DESC" ) );
        // CPU_USAGE shares the percentage editor class with MEM_USAGE, and the lookup above has
        // already cached it, so this is only a field read.
        p.setPropertyEditorClass( percentageEditorClass != null ?
                percentageEditorClass :
                ( percentageEditorClass = classForName(
                        "com.syrerio.core.console.common.gui.editors.PercentageEditor" ) )
        );
        setOperators( p, NUMERIC_OPERATORS );
        addMetaPropertyDescriptor( p );
        p = new DefaultMetaFilterablePropertyDescriptor( "PROC_COUNT", new Integer( 0 ) );
        p.setDisplayName( getLabel( "PROC_COUNT_NAME" ) );
        p.setDisplayDescription( getLabel( "PROC_COUNT_DESC" ) );
        // A prototype instance, constructed with 0 and 10000, is given here instead of a class
        // loaded by name.
        p.setPropertyEditorPrototype( new IntegerEditor( 0 , 10000 ) );
        setOperators( p, NUMERIC_OPERATORS );
        addMetaPropertyDescriptor( p );
        p = new DefaultMetaFilterablePropertyDescriptor( "MACHINE_ID",
                stringClass != null ? stringClass : ( stringClass = classForName( "java.lang.String" ) ) );
        p.setDisplayName( getLabel( "MACHINE_ID_NAME" ) );
        p.setDisplayDescription( getLabel( "MACHINE_ID_DESC" ) );
        // No editor is set for MACHINE_ID; it gets EQ and LIKE as its operators.
        setOperators( p, STRING_OPERATORS );
        addMetaPropertyDescriptor( p );
        p = new DefaultMetaFilterablePropertyDescriptor( "OS_TYPE", "WinNT" );
        // Keys equal values and list the same five names as OSTypeDescriptor's ALLOWED_VALUES.
        // HashMap iteration order is unspecified, so this map imposes no display order.
        HashMap map = new HashMap( );
        map.put( "Linux", "Linux" );
        map.put( "AIX", "AIX" );
        map.put( "Solaris", "Solaris" );
        map.put( "Win98", "Win98" );
        map.put( "WinNT", "WinNT" );
        p.setPropertyEditorPrototype( new KeyValueMapEditor( map ) );
        p.setDisplayName( getLabel( "OS_TYPE_NAME" ) );
        p.setDisplayDescription( getLabel( "OS_TYPE_DESC" ) );
        // MATCH_OPERATORS gives OS_TYPE only EQ.
        setOperators( p, MATCH_OPERATORS );
        addMetaPropertyDescriptor( p );
        p = new DefaultMetaFilterablePropertyDescriptor( "OS_VERSION", new Double( 0.0 ) );
        p.setDisplayName( getLabel( "OS_VERSION_NAME" ) );
        p.setDisplayDescription( getLabel( "OS_VERSION_DESC" ) );
        // The prototype is constructed with 0.0 and 100.0, like the integer prototype above.
        p.setPropertyEditorPrototype( new DoubleEditor( 0.0 , 100.0 ) );
        setOperators( p, NUMERIC_OPERATORS );
        addMetaPropertyDescriptor( p );
    }

    // Cached class lookups used by populate().
    static Class dateClass;

    /**
     * These static caches are shared by all instances and are not synchronized, so concurrent
     * first lookups repeat the load and store the same Class.
     */
    static Class dateEditorClass;

    static Class percentageEditorClass;

    static Class stringClass;

    // Adds the operators; the first one becomes the default.
    private void
    setOperators( DefaultMetaFilterablePropertyDescriptor filterable, String[] ops ) {
        // For example, NUMERIC_OPERATORS adds five operators labelled "=", "<", ">", "<=" and ">="
        // through keys such as LT_NAME, with EQ at index 0 as the default. An empty array adds
        // none and sets no default.
        for ( int i = 0; i < ops.length; ++i ) {
            DefaultMetaFilterOperator operator = new DefaultMetaFilterOperator( ops[ i ] );
            operator.setDisplayName( getLabel( String.valueOf( ops[ i ] ).concat( "_NAME" ) ) );
            operator.setDisplayDescription( getLabel( String.valueOf( ops[ i ] ).concat( "_DESC" ) ) );
            filterable.addFilterOperator( operator );
            if ( i == 0 ) {
                filterable.setDefaultFilterOperator( operator );
            }
        }
    }

}
