/*
 * Checks a column-to-value map against the metadata DBTableUtil holds for a table before an insert
 * or update. Each supplied column must be known and fit its maximum length. Outside the
 * job-parameter tables it may hold no '*', and it may not be a GENERATED column. Inserts must also
 * give a non-null value for every required column. For the DEVICE table the user name is then
 * checked, and possibly upper-cased in place, through SubscriptionManager, with failures raised as
 * DMAPIException carrying a message key.
 */
package com.syrerio.dms.dmapi;

import com.syrerio.dms.common.DBConstants;
import com.syrerio.dms.common.DBTable;
import com.syrerio.dms.common.DBTableUtil;
import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.sm.SubscriptionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DM_Validate implements DBConstants, DMRASConstants {
    public final static String copyright = 
"\n\n" +
"(C) Copyright Example Corp 2000, 2002\n\n";
    private final static String s = copyright;

    /**
     * validationInput must be a HashMap keyed by column name; any other type fails the cast with
     * ClassCastException.
     */
    protected void validateInsert( String tableName, Object validationInput ) throws DMAPIException {

        HashMap insertData = (HashMap)validationInput;
        DBTable dbTable    = DBTableUtil.getTableObject( tableName );
        
        // A table with no metadata object is not validated at all, and the insert is accepted.
        if ( dbTable == null ) return;
        
        HashMap requiredList      = dbTable.getRequiredMap();
        HashMap maxLengthList     = dbTable.getMaxLengthMap();
        ArrayList requiredColumns = dbTable.getRequiredColumns();
        Set hs              = insertData.keySet();
        Iterator I          = hs.iterator();
        int requiredCount   = 0;
        
        while ( I.hasNext() ) {
            String key      = ( String )I.next();
            String value    = null;
            Object o        = insertData.get( key );

            if ( o != null ) {
                value = o.toString();
            }

            // Metadata maps are looked up by the upper-cased column name, so input keys may use
            // any case; a column absent from the length map is treated as unknown.
            String KEY   = key.toUpperCase();
            Integer max = ( Integer )maxLengthList.get( KEY );

            if ( max == null ) {
                throw ( new DMAPIException( "InvalidInsertAttribute", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", tableName, key, null ) );
            } else {
                if ( value != null ) {
                    // Length is measured on toString() of the value, so a max of 8 rejects the
                    // string abcdefghi (9 chars) and also the Integer 123456789.
                    if ( value.length() > max.intValue() ) {
                        Object[] msgparms = { tableName, key, max };
                        throw ( new DMAPIException( "InsertValueTooLong", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", msgparms, null ) );
                    }
                }
            }

            if ( ( ! tableName.equalsIgnoreCase( "JOB_PARM" ) ) && ( ! tableName.equalsIgnoreCase( "JOB_PARM_TEMPLATE" ) ) ) {
                // Do not allow wild cards for insert for any other table except JOB_PARM and JOB_PARM_TEMPLATE.
                if ( value != null ) {
                    if ( value.indexOf( "*" ) >= 0 ) {
                        throw ( new DMAPIException( "NoWildcardsForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", tableName, key, null ) );
                    }
                }
            }

            // A GENERATED column may not appear in the input at all, even with a null value.
            if ( ( ( String )requiredList.get( KEY ) ).equals( "GENERATED" ) ) {
                throw ( new DMAPIException( "NotNullForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", tableName, key, null ) );
            }
            
            // Only non-null values count, so with required columns A and B, input {a: x, b: null}
            // gives a count of 1 and fails below.
            if ( requiredColumns.contains( KEY ) ) {
                if ( value != null ) requiredCount++;
            }
        }

        // Absent and null required columns both leave the count short; the exception names the
        // table but no column.
        if ( requiredCount < requiredColumns.size() ) {
            throw ( new DMAPIException( "RequiredFieldMissingForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", tableName, null ) );
        }
        
        // The table name is compared case-sensitively here, unlike the JOB_PARM test above.
        if ( tableName.equals( "DEVICE" ) ) {
            checkUser( insertData );
        }
    }

    protected void validateDelete( String tableName, Object validationInput ) throws DMAPIException {

    }

    /**
     * Applies the same per-column checks as validateInsert, with update message keys except for
     * unknown columns. It has no required-column count, so an update may set any subset of
     * columns.
     */
    protected void validateUpdate( String tableName, Object validationInput ) throws DMAPIException {
        HashMap setData = ( HashMap )validationInput;
        DBTable dbTable = DBTableUtil.getTableObject( tableName );

        if ( dbTable == null ) return;

        HashMap requiredList  = dbTable.getRequiredMap();
        HashMap maxLengthList = dbTable.getMaxLengthMap();
        Set hs          = setData.keySet();
        Iterator I      = hs.iterator();

        while ( I.hasNext() ) {
            String key      = ( String )I.next();
            String value    = null;
            Object o        = setData.get( key );

            if ( o != null ) {
                value = o.toString();
            }

            String KEY   = key.toUpperCase();
            Integer max = ( Integer )maxLengthList.get( KEY );

            if ( max == null ) {
                throw ( new DMAPIException( "InvalidInsertAttribute", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", tableName, key, null ) );
            } else {
                if ( value != null ) {
                    if ( value.length() > max.intValue() ) {
                        Object[] msgparms = { tableName, key, max };
                        throw ( new DMAPIException( "UpdateValueTooLong", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", msgparms, null ) );
                    }
                }
            }

            if ( ( ! tableName.equalsIgnoreCase( "JOB_PARM" ) ) && ( ! tableName.equalsIgnoreCase( "JOB_PARM_TEMPLATE" ) ) ) {
                // Do not allow wild cards for update for any other table except JOB_PARM and JOB_PARM_TEMPLATE.

                if ( value != null ) {
                    if ( value.indexOf( "*" ) >= 0 ) {
                        throw ( new DMAPIException( "NoWildcardsForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", tableName, key, null ) );
                    }
                }
            }

            if ( ( ( String )requiredList.get( KEY ) ).equals( "GENERATED" ) ) {
                throw ( new DMAPIException( "NotNullForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", tableName, key, null ) );
            }
        }
        
        if ( tableName.equals( "DEVICE" ) ) {
            checkUser( setData );
        }
    }

    protected void validateRead( String tableName, Object validationInput ) throws DMAPIException {

    }

    /**
     * Resolves the user-name column, optionally upper-cases it, and asks SubscriptionManager
     * whether that name may own a device; input without a user name passes unchecked.
     */
    private void checkUser( HashMap data ) throws DMAPIException {
        String userKey = "USER_NAME";
        Iterator I = data.keySet().iterator();
        while ( I.hasNext() ) {
            String key = ( String )I.next();
            // Picks the caller's own spelling of USER_NAME in any case, so the lookup and the
            // write-back below hit the existing entry; if several spellings exist, the last one
            // iterated wins.
            if ( key.equalsIgnoreCase( "USER_NAME" ) ) userKey = key;
        }
        String userName = ( String )data.get( userKey );
        if ( userName != null ) {
            if ( SubscriptionManager.isOwnerUpper() ) {
                userName = userName.toUpperCase();
                // The upper-cased name is written back into the caller's map, so the stored row
                // carries it too.
                data.put( userKey, userName );
            }

            HashMap ownerHash = new HashMap();
            ownerHash.put( "DEVICE_OWNER", userName );
            try {
                if ( ! SubscriptionManager.getSubscriptionManager().canOwnDevice( ownerHash ) ) {
                    throw ( new DMAPIException( "InvalidUser", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", userName, null ) );
                }
            } catch ( Exception ee ) {
                // Any exception from the ownership check, including the InvalidUser thrown just
                // above, lands here and is rethrown as InvalidUser with it as the cause.
                throw ( new DMAPIException( "InvalidUser", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", userName, ee ) );
            }
        }
    }
}
