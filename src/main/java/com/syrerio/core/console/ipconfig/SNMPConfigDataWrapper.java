/*
 * Prepares an SNMP settings map for form display: the constructor hands the map to the superclass,
 * then registers seven settings, each with a key, a default value, an editor and a label read from
 * the IPConfigResources bundle. getKeys returns the same seven names as a lazily built static set,
 * used when storing to the repository. Class objects are resolved once through loadClass and
 * cached in static fields.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.gui.editors.IntegerEditor;
import com.syrerio.core.console.common.util.ResourceLoader;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 *  Wrapper for SNMP configuration Map, used to prepare data for showing in
 *  the Form
 */
public class SNMPConfigDataWrapper extends IPConfigDataWrapper
{
    /** Keys to use when storing to the repository, built on first use */
    private static Set keys = null;

    //  Copyright Notice
    //
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

    /**
     *  Current revision
     */
    private static final
    String sClassRevision = "$Revision: @(#)02 1.1 mac/src/com/syrerio/core/" +
        "console/ipconfig/SNMPConfigDataWrapper.java, mm_mac, tks_1.1.0 00/12/11 14:24:42 $";

    /**
     * Cached Class objects, null until the constructor first resolves them through loadClass.
     */
    static Class ipConfigResourcesClass;
    static Class stringClass;
 
    /**
     *  Constructor.
     *
     *  @param properties Map of properties for the node
     */
    public SNMPConfigDataWrapper(Map properties) {
        this(properties, false);
    }
    
    public SNMPConfigDataWrapper(Map properties, boolean useAllKeys)
    {
        super(properties, useAllKeys);
        //  Populate UI editors
        ResourceBundle bundle = ResourceLoader
            .getBundle((ipConfigResourcesClass != null ? ipConfigResourcesClass
                        : (ipConfigResourcesClass = loadClass("com.syrerio." +
                                "core.console.ipconfig.IPConfigResources")))
                       .getName());
        //  internal editors
        createEditor("port", new Integer(161), 
                     new IntegerEditor(1, Integer.MAX_VALUE),
                     bundle.getString("PORT_LABEL"));
        // The integer settings use bounded editors: port takes 1 up to Integer.MAX_VALUE with
        // default 161, retries 0 to 5 with default 3, and timeout 500 to 5000 with default 1000,
        // so each default lies inside its range.
        createEditor("retries",
                     new Integer(3),
                     new IntegerEditor(0, 5,true),
                     bundle.getString("RETRIES_LABEL"));
        createEditor("timeout", new Integer(1000),
                     new IntegerEditor(500, 5000, true,
		                               500), bundle.getString("TIMEOUT_LABEL"));
		//  editors for the string properties
		PropertyEditor se = PropertyEditorManager.findEditor(
													stringClass != null ?
															stringClass : (stringClass = loadClass("java.lang.String")));
        // One String editor, found through PropertyEditorManager, is shared by all four text
        // settings; both community names default to "public" and the other two to an empty string.
        createEditor("readCommName",
                     new String("public"),
                     se, bundle.getString("READ_CNAME_LABEL"));
        createEditor("writeCommName",
                     new String("public"),
                     se, bundle.getString("WRITE_CNAME_LABEL"));
        createEditor("deviceSecurityGroup",
                     new String(),
                     se, bundle.getString("SEC_GROUP_LABEL"));
		createEditor("customerName",
					 new String(),
					 se, bundle.getString("CUST_NAME_LABEL"));
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError with the same message, so callers
     * need no checked-exception handling.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

    /**
     *  Get Set of the keys to use when storing into the repository.
     */
    public static Set getKeys()
    {
        // Built on the first call and reused afterwards; the names match the editor keys
        // registered in the constructor, so a new setting that must be stored has to be added in
        // both places.
        if (keys == null) {
            keys = new HashSet();
            keys.add("port");
            keys.add("retries");
            keys.add("timeout");
            keys.add("readCommName");
            keys.add("writeCommName"); 
            keys.add("deviceSecurityGroup"); 
            keys.add("customerName");
        }
        // The shared set itself is returned, so a caller that changes it changes the keys every
        // later caller sees, including WildcardsNode.open.
        return keys;
    }
}
