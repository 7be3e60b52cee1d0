/*
 * Supplies choices for the inventory scan type job parameter and converts between translated
 * labels and stored type names. getListofSelections reads the distinct inventory types recorded
 * for a device class and translates each through that class's message bundle. It also fills two
 * instance maps, one in each direction. The other two methods read those maps and fill them first
 * if they are empty. Any other parameter key gets an empty array or null.
 */
package com.syrerio.dms.dmserver;

import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.common.LocalizedMessageBundleUtils;
import com.syrerio.dms.common.TargettingInfo;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

/**
 *  It provides an example of how an custom inventory job parameter should be
 *  written.   It basically allows the job parameter to come from the
 *  Inventory_Table table.
 */
public class DefaultInvJobParm implements JobParmInterface {

    public static final String copyright =
        "\n\n" +
        "(C) Copyright Example Vendor 2000, 2002" +
        "\n\n";

    /**
     * Maps type names to displayed labels and back. Both persist across calls on this instance and
     * are only added to.
     */
    private HashMap type_to_trans = new HashMap();
    private HashMap trans_to_type = new HashMap();

    public Object[] getListofSelections(String parmKey,
                                        String deviceClassName,
                                        String jobType,
                                        Locale locale,
                                        TargettingInfo target) throws DMCommonException {

        ArrayList return_list = new ArrayList();
        String[] return_array = new String[0];
        String dcJavaName = null;
        
        if (parmKey.equals("DMS__INV_SCAN_TYPE_PARM")) {
            //  get all inventory types for this device class
            try {
                // The class ID selects inventory rows, and the Device_Class row gives the Java
                // class name that names the message bundle. Single quotes in the name are doubled
                // so it stays one SQL string literal.
                long dcID = DM_API.getDeviceClassID(deviceClassName);

                ArrayList result = DM_API.read("Device_Class",
                                               null,
                                               "WHERE DEVICE_CLASS_NAME = '"
                                                   + (deviceClassName == null ? null : deviceClassName.replace("'", "''"))
                                                   + "'",
                                               null,
                                               1L);
                            // An unknown device class returns an empty array before any inventory
                            // query.
                            if (result != null &&result.size() != 0){
                HashMap rec = (HashMap)(result.get(0));  
                
                dcJavaName = (String) rec.get("DEVICE_JAVA_CLASS");   
                            } else 
                                return return_array;
                ArrayList selection = new ArrayList();
                selection.add("DISTINCT TYPE");
                
                // The ID is a long, so it is appended without quotes.
                String whereClause = "WHERE DEVICE_CLASS_ID =" + dcID;
                result = DM_API.read("Inventory_Table",
                                     selection,
                                     whereClause,
                                     null, -1L);
                if (result != null &&result.size() != 0){       
                    for (int x = 0; x < result.size(); x++) {
                        HashMap hm = (HashMap) result.get(x);
                        String type = (String) hm.get("TYPE");
                        // Rows of type "Parameters" are never offered as a choice.
                        if(type.equals("Parameters"))
                            continue;
                        
                        String bundleName =  dcJavaName + "Msgs";
                        
                        // The type name is also the fallback label, so type "A" with no
                        // translation is listed and mapped as "A".
                        String trans = type; // default is to return key
                        try{
                            trans = LocalizedMessageBundleUtils.getString(bundleName , locale, type, type);
                        }catch (MissingResourceException mre){}
                    
                        type_to_trans.put(type, trans);
                        // If two types share one label, the later one wins in trans_to_type, so
                        // converting that label back yields only that type.
                        trans_to_type.put(trans, type);
                        return_list.add(trans);
                    }
                }   else
                    return return_array;
                
                
            } catch (DMAPIException e) {
                // Database errors surface as one generic message key; the original exception is
                // not attached.
                throw new DMCommonException("SQL_EXCEPTION_RECEIVED");

            }
            // toArray with the empty String array yields a String[] of the needed length.
            return return_list.toArray(return_array);
        } else {
            return return_array;
        }

    }

    public String getValuefromSelections(String parmKey,
                                         String deviceClassName,
                                         String jobType,
                                         Object[] selections,
                                         Locale locale,
                                         TargettingInfo target) throws
        DMCommonException {
        if (parmKey.equals("DMS__INV_SCAN_TYPE_PARM")) {
            // map the translated selections back to their type names
            if(trans_to_type.size() == 0)
                getListofSelections(parmKey,deviceClassName, jobType,locale, null);
            StringBuffer value = new StringBuffer();
            
            // An empty selection gives null, not an empty string.
            if (selections.length == 0)
                return null;
            // Joins types with commas in selection order: labels "tA" and "tB" for types "A" and
            // "B" give "A,B". A label with no mapping is appended as "null".
            for (int i = 0; i < selections.length; i ++) { 
                String trans = (String)selections[i];
                String type =  (String)trans_to_type.get(trans);
                value.append(type); 
                if(i < selections.length - 1)
                    value.append(",");
            }
            return value.toString();
        }
        return null;
    }

    public Object[] getSelectionsfromValue(String parmKey,
                                           String deviceClassName,
                                           String jobType,
                                           String value,
                                           Locale locale,
                                           TargettingInfo target) throws DMCommonException {
        
        if (parmKey.equals("DMS__INV_SCAN_TYPE_PARM")) {
            // Fills the maps from the database first when they are empty, using the given class
            // and locale.
            if(type_to_trans.size() == 0)
                getListofSelections(parmKey,deviceClassName, jobType,locale, null);
            // StringTokenizer skips empty tokens, so "A,,B" gives two entries; a type with no
            // label leaves a null slot.
            StringTokenizer parser = new StringTokenizer(value, ",");
            String[] list = new String[parser.countTokens()];
            int i = 0;
            while(parser.hasMoreTokens()){
                String type = parser.nextToken();
                String trans =  (String)type_to_trans.get(type);
                list[i] = trans;
                i++;
            }
            return list;
        }
        return null;
    }

}
