/*
 * Describes the eleven columns of a logged-message database record as filterable meta properties.
 * Each instance holds only a column index, and every accessor uses that index to read one of
 * several parallel static tables: names, display names, defaults, filter operators and prototype
 * editors. getMetaObjectDescriptor builds, on its first call, one shared object descriptor
 * containing the eleven prebuilt instances, and returns that same descriptor afterwards. Property
 * editors are handed out as copies of the prototypes, so callers never edit the shared ones.
 */
package com.syrerio.core.console.logging;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.AbstractMetaPropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaObjectDescriptor;
import com.syrerio.core.console.meta.EditorNotFoundException;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.IMetaObjectDescriptor;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;

import java.beans.PropertyEditor;

public class DBFilterPropertyDescriptor
    extends AbstractMetaPropertyDescriptor
    implements IMetaFilterablePropertyDescriptor {
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n"
            + "5698-TKS\n\n"
            + "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision = "$Revision: @(#)33 1.1 mac/src/com/syrerio/core/console/logging/DBFilterPropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 16:17:12 $";
    public static final String DBFILTER_SET_NAME = "DBFilterProperties";
    private static final String RES_BUNDLE = RasPfResources.class.getName();
    public static final String EMPTY_STRING = "";
    /**
     * These indices select a column in every parallel table below, so the tables must keep this
     * order. NUM_DB_MESSAGE_FIELDS matches the length of each table, which is 11.
     */
    public static final int DB_MESSAGE_DATE_INDEX = 0;
    public static final int DB_MESSAGE_KEY_INDEX = 1;
    public static final int DB_MESSAGE_TEXT_INDEX = 2;
    public static final int DB_MESSAGE_TYPE_INDEX = 3;
    public static final int DB_CLASS_NAME_INDEX = 4;
    public static final int DB_METHOD_NAME_INDEX = 5;
    public static final int DB_ORGANIZATION_INDEX = 6;
    public static final int DB_KEY_PRODUCT_INDEX = 7;
    public static final int DB_KEY_COMPONENT_INDEX = 8;
    public static final int DB_KEY_SERVER_INDEX = 9;
    public static final int DB_KEY_CLIENT_INDEX = 10;
    public static final int NUM_DB_MESSAGE_FIELDS = 11;

    /**
     * There is one descriptor per column index. The constructor only stores the index, so these
     * can be built before the tables below are initialised.
     */
    public static final IMetaPropertyDescriptor[] DBFILTER_PROPERTIES = {
        new DBFilterPropertyDescriptor(DB_MESSAGE_DATE_INDEX),
        new DBFilterPropertyDescriptor(DB_MESSAGE_KEY_INDEX),
        new DBFilterPropertyDescriptor(DB_MESSAGE_TEXT_INDEX),
        new DBFilterPropertyDescriptor(DB_MESSAGE_TYPE_INDEX),
        new DBFilterPropertyDescriptor(DB_CLASS_NAME_INDEX),
        new DBFilterPropertyDescriptor(DB_METHOD_NAME_INDEX),
        new DBFilterPropertyDescriptor(DB_ORGANIZATION_INDEX),
        new DBFilterPropertyDescriptor(DB_KEY_PRODUCT_INDEX),
        new DBFilterPropertyDescriptor(DB_KEY_COMPONENT_INDEX),
        new DBFilterPropertyDescriptor(DB_KEY_SERVER_INDEX),
        new DBFilterPropertyDescriptor(DB_KEY_CLIENT_INDEX)};
    public static final String[] FIELD_NAMES = {"message_date", "message_key", "message_text", "message_type", "class_name", "method_name", "organization", "key_product", "key_component", "key_server", "key_client"};
    public static final String NONE_STRING = "(none)";
    /**
     * The date and type columns default to their own editors' defaults, and every other column
     * defaults to "(none)".
     */
    public static final Object[] DBFILTER_VALUE_DEFAULTS = {TimestampPropertyEditor.DEFAULT, NONE_STRING, NONE_STRING, RecTypePropertyEditor.DEFAULT, NONE_STRING, NONE_STRING, NONE_STRING, NONE_STRING, NONE_STRING, NONE_STRING, NONE_STRING};
    public static final String DBFILTER_SET_DISPLAY_NAME = ResourceLoader.getString(RES_BUNDLE, "MSG_ENTRIES");
    public static final String[] DISPLAY_NAMES =
        {ResourceLoader.getString(RES_BUNDLE, "MSG_TIME"),
            ResourceLoader.getString(RES_BUNDLE, "MSG_ID"),
            ResourceLoader.getString(RES_BUNDLE, "MSG_TEXT"),
            ResourceLoader.getString(RES_BUNDLE, "MSG_SEV"),
            ResourceLoader.getString(RES_BUNDLE, "MSG_CLASS"),
            ResourceLoader.getString(RES_BUNDLE, "MSG_METHOD"),
            ResourceLoader.getString(RES_BUNDLE, "MSG_ORG"),
            ResourceLoader.getString(RES_BUNDLE, "MSG_PROD"),
            ResourceLoader.getString(RES_BUNDLE, "MSG_COMP"),
            ResourceLoader.getString(RES_BUNDLE, "MSG_SERVER"),
            ResourceLoader.getString(RES_BUNDLE, "MSG_CLIENT")};
    /**
     * The date column gets timestamp operators and every other column gets string operators. The
     * first entry of each row is the default operator.
     */
    public static final IMetaFilterOperator[][] FILTER_OPS =
        {RasLogFilterOperator.TIMESTAMP_OPERATORS,
            RasLogFilterOperator.STR_OPERATORS,
            RasLogFilterOperator.STR_OPERATORS,
            RasLogFilterOperator.STR_OPERATORS,
            RasLogFilterOperator.STR_OPERATORS,
            RasLogFilterOperator.STR_OPERATORS,
            RasLogFilterOperator.STR_OPERATORS,
            // org
            RasLogFilterOperator.STR_OPERATORS,
            // prod
            RasLogFilterOperator.STR_OPERATORS,
            // comp
            RasLogFilterOperator.STR_OPERATORS,
            // svr
            RasLogFilterOperator.STR_OPERATORS
    // client
        };
    /**
     * Prototype editors, one per column, used only as sources for copies in getPropertyEditor.
     */
    public static final ICopyablePropertyEditor[] EDITORS =
        {
            new TimestampPropertyEditor(),
            new AnyStringPropertyEditor(),
            new AnyStringPropertyEditor(),
            // text
            new RecTypePropertyEditor(),
            // type
            new AnyStringPropertyEditor(),
            // class
            new AnyStringPropertyEditor(),
            // method
            new AnyStringPropertyEditor(),
            // org
            new AnyStringPropertyEditor(),
            // prod
            new AnyStringPropertyEditor(),
            // comp
            new AnyStringPropertyEditor(),
            // svr
            new AnyStringPropertyEditor()
    // client
        };
    /**
     * Built lazily by getMetaObjectDescriptor. It stays null until that method's first call.
     */
    private static DefaultMetaObjectDescriptor DBFILTER_META_OBJ_DESCRIPTOR = null;
    /**
     * Holds -1 until the constructor replaces it. An index outside 0..10 makes every table
     * accessor throw ArrayIndexOutOfBoundsException.
     */
    private int whichField = -1;
    // private int whichField is for array index in identification
    public DBFilterPropertyDescriptor(final int field) {
        super();
        whichField = field;
    }
    public Object createDefaultValue() {
        // Returns the shared default object from the table, not a new one.
        return DBFILTER_VALUE_DEFAULTS[whichField];
    }
    public IMetaFilterOperator getDefaultFilterOperator() {
        return FILTER_OPS[whichField][0];
    }
    public String getDisplayDescription() {
        return EMPTY_STRING;
    }
    public String getDisplayName() {
        return DISPLAY_NAMES[whichField];
    }
    /**
     * A null name selects the default operator. Otherwise the first operator whose name matches
     * exactly is returned, and an unknown name yields null. For example, any string operator name
     * searched on column 1 is found among the STR_OPERATORS.
     */
    public IMetaFilterOperator getFilterOperator(final String opName) {
        if (opName == null) {
            return getDefaultFilterOperator();
        }
        else {
            IMetaFilterOperator op = null;
            IMetaFilterOperator[] allOps = FILTER_OPS[whichField];
            for (int i = 0; i < allOps.length && op == null; i++) {
                if (opName.equals(allOps[i].getName())) {
                    op = allOps[i];
                }
            }
            return op;
        }
    }
    /**
     * Every column has a single row of operators, so this is the length of TIMESTAMP_OPERATORS for
     * column 0 and of STR_OPERATORS for the others.
     */
    public int getFilterOperatorCount() {
        return FILTER_OPS[whichField].length;
    }
    public IMetaFilterOperator[] getFilterOperators() {
        // Returns the shared static row itself, not a copy.
        return FILTER_OPS[whichField];
    }
    /**
     * The first call creates the descriptor, sets its display name and adds all eleven properties
     * in index order. Later calls skip the block and return the same instance.
     */
    protected static IMetaObjectDescriptor getMetaObjectDescriptor() {
        if (DBFILTER_META_OBJ_DESCRIPTOR == null) {
            DBFILTER_META_OBJ_DESCRIPTOR = new DefaultMetaObjectDescriptor(DBFILTER_SET_NAME);
            DBFILTER_META_OBJ_DESCRIPTOR.setDisplayName(DBFILTER_SET_DISPLAY_NAME);
            for (int i = 0; i < DBFILTER_PROPERTIES.length; i++) {
                DBFILTER_META_OBJ_DESCRIPTOR
                    .addMetaPropertyDescriptor(DBFILTER_PROPERTIES[i]);
            }
        }
        return DBFILTER_META_OBJ_DESCRIPTOR;
    }
    public String getName() {
        return FIELD_NAMES[whichField];
    }
    /**
     * The prototype is asked for a copy of itself, so each caller receives a separate editor with
     * its own value.
     */
    public PropertyEditor getPropertyEditor() throws EditorNotFoundException {
        ICopyablePropertyEditor original = EDITORS[whichField];
        return original.copy(original);
    }
    /**
     * Reports String for every column, including the date and type columns, whatever their editors
     * hold.
     */
    public Class getValueClass() {
        return String.class;
    }
}
