/*
 * Maps slash-separated URIs to table columns and turns a set of URI/value pairs into table rows.
 * readProperties fills the inherited table definitions from a properties bundle. createDataMap
 * then resolves each incoming URI through resolveLocation, which tries exact URI matches before
 * wildcard matches whose '?' segments yield the row's instance key. Rows of nested wildcards are
 * re-keyed to the deepest instance. Columns flagged as check keys are filled from the instance
 * key, or their row is dropped. readProperties must run before any lookup.
 */
package com.syrerio.dms.plugin.syncmldm.util;

import com.syrerio.dms.common.DataMap;
import com.syrerio.dms.common.TableMap;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The inherited tables map is keyed by table name, and each entry is a HashMap from column name to
 * the URI defined for it.
 */
public class UriTableMap extends TableMap{

    public final static String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

    /**
     * Column name that createDataMap skips, so a URI mapped to it matches but stores no value.
     */
    public static String BOGUS_INDEX = "BOGUS_INDEX";
    /**
     * Suffix on the table part of a property key that flags the entry as an instance URI; only the
     * text before the suffix is kept as the table name.
     */
    public static String INSTANCE_MARKER = "[INSTANCE]";
    /**
     * Suffix on the table part of a property key that flags a check-key column; if both markers
     * appear, INSTANCE_MARKER wins.
     */
    public static String CHECK_KEY_MARKER = "[CHECKKEY]";

    /**
     * Each key must contain a dot: the text before the first dot names the table, with an optional
     * marker, the rest names the column, and the value is the URI. For example, key T[CHECKKEY].C
     * with value A/?/B defines column C of table T as a check key. A missing bundle is only logged
     * and leaves the definitions unchanged.
     */
    public void readProperties(String filename) {
        try {
            ResourceBundle uriBundle = PropertyResourceBundle.getBundle(filename);
            Enumeration e = uriBundle.getKeys();
            while ( e.hasMoreElements() ) {
                boolean isInstance = false; // whether the URI require a unique instance (e.g., InstallSnapshot.1&1_6)
                boolean isCheckKey = false;
                String tableCol = (String) e.nextElement();
                int pos = tableCol.indexOf(".");
                String table = tableCol.substring(0, pos);
                if ( table.indexOf(INSTANCE_MARKER) != -1 ) {
                    isInstance = true;
                    table = table.substring(0,table.indexOf(INSTANCE_MARKER));
                } else if ( table.indexOf(CHECK_KEY_MARKER) != -1 ) {
                    isCheckKey = true;
                    table = table.substring(0,table.indexOf(CHECK_KEY_MARKER));
                }
                String col = tableCol.substring(pos+1);
                add(table,col,uriBundle.getString(tableCol),isInstance, isCheckKey);
            }
        } catch ( MissingResourceException ex ) {
            DMRASTraceLogger.debug(this,"readProperties",3,"No UriTableMap.properties found.  Exception: \n"+ex.toString()+"\nFile "+filename+" not found.");
        }
    }

    // Builds a DataMap from the given URI/value pairs.
    public DataMap createDataMap(TreeMap data) {
        // The TreeMap keys are URIs and its values are the strings stored, and the keys are
        // visited in sorted order. A URI that matches several columns is stored in each of them.
        // Any exception stops processing and is logged, and the map built so far is returned.
        DataMap dataMap = new DataMap();
        try {
            Object dataKeys[] = data.keySet().toArray();
            for ( int i=0; i < dataKeys.length; i++ ) {
                String uri = (String)dataKeys[i];
                DMRASTraceLogger.debug(this,"creatDataMap",3,"Uri="+uri);
                // resolve location
                Vector locs = resolveLocation(uri);
                if ( locs.size() > 0 ) {
                    for ( Enumeration e = locs.elements(); e.hasMoreElements(); ) {
                        Location currLoc = (Location)e.nextElement(); 
                        if ( currLoc.column.equals(BOGUS_INDEX) )
                            continue;
                        // create row entry
                        dataMap.add(currLoc.table, currLoc.column, currLoc.instance, (String)data.get(uri));
                        
                        int firstIndex = currLoc.wildcardURI.indexOf('?');
                        int lastIndex = currLoc.wildcardURI.lastIndexOf('?');
                        int underscoreIndex = -1;
                        if ( currLoc.instance != null ) {
                            underscoreIndex = currLoc.instance.indexOf("&");
                        }
                            
                        // wildcard URIs with several '?' levels: re-key rows of the parent levels to the full instance
                        if ( currLoc.wildcardURI.endsWith("?") && firstIndex != lastIndex && underscoreIndex != -1 )  {
                            // Walks each '?' before the last one and finds the column whose URI is
                            // the prefix up to that '?'. The row keyed by the matching leading
                            // instance parts is renamed to the full instance. Example: wildcard
                            // A/?/B/? with instance 1&7 renames row 1 to 1&7 in the column mapped
                            // to A/?, then stops because the next '?' is the last.
                            while ( firstIndex <= lastIndex ) {
                                String columnTemp = getColumnByTableNameAndValue(currLoc.table,currLoc.wildcardURI.substring(0,firstIndex+1));
                                if ( columnTemp != null ) {
                                    DMRASTraceLogger.debug(this, "DataMap.update",3,"table="+currLoc.table + "  inst="+currLoc.wildcardURI.substring(0,firstIndex+1) + "  col="+columnTemp + "  inst="+currLoc.instance.substring(0,underscoreIndex) + " newInst="+currLoc.instance);
                                    dataMap.update(currLoc.table,columnTemp,currLoc.instance.substring(0,underscoreIndex),currLoc.instance);  // treat this instance as part of the parent instance (e.g., InstallSnapshot.0&1&2&AppDownload)
                                }
                                firstIndex = currLoc.wildcardURI.indexOf('?',firstIndex+1);
                                // Extends the partial instance by one more '&' part; once none
                                // remain, the whole instance is used.
                                underscoreIndex = currLoc.instance.indexOf("&",underscoreIndex+"&".length());
                                if ( underscoreIndex == -1 ) {
                                    underscoreIndex = currLoc.instance.length();
                                }
                                if ( firstIndex == lastIndex ) {
                                    break;
                                }
                            }
                        }
                    } 
                } else {
                    DMRASTraceLogger.debug(this,"DataMap.add",3,"Error: Table for data "+uri+" could not be determined");
                }
            }
            
            // For any table that requires CHECKKEYs, check for any missing values where instance key is used.
            String tables[] = dataMap.getTableNames();
            if ( tables != null ) {
                for ( int t=0;t < tables.length; t++) {
                    // Every column defined for the table is checked, not only those present in the
                    // row, so that check-key columns absent from the row are found.
                    HashMap tableDef = getTable(tables[t]);
                    HashMap rowList = dataMap.getRowsAsHashMap(tables[t]);
                    Object rows[] = rowList.keySet().toArray();
                    if ( rows != null ) {
                        for (int r=0;r < rows.length;r++) {
                            HashMap row = (HashMap) rowList.get(rows[r]);
                            Object cols[] = tableDef.keySet().toArray();
                            for ( int c=0; c<cols.length; c++ ) {
                                String defCol = (String)cols[c];
                                if ( isCheckKeyTableColumn(tables[t],defCol) ) {
                                    if ( row.get(defCol) == null ) {
                                        // The value is derived from the row's instance key through
                                        // the column's wildcard URI; if none can be derived, the
                                        // whole row is removed.
                                        String value = getMissingValue((String)tableDef.get(defCol), (String)rows[r]);
                                        if ( value != null ) {
                                            dataMap.add(tables[t],defCol,(String)rows[r],value);
                                        } else {
                                            dataMap.delete(tables[t],(String)rows[r]);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch ( Exception x) {
            DMRASTraceLogger.exception(this,"createDataMap",3, x);
        }
        return dataMap;
    }

    /**
     * Returns the instance part that belongs to the wildcard's last segment. It returns null when
     * that segment is not an instance-bearing '?' or when the instance runs out of '&' parts.
     * Example: wildcard A/?/B/? with instance 3&5 consumes 3 at the second segment and returns 5
     * at the fourth, while wildcard A/?/B returns null. Segments ending in !? take no instance
     * part, as in resolveInstance.
     */
    private String getMissingValue(String wildcardURI, String instance) {
        String value=null;
        if ( wildcardURI == null || instance == null ) {
            return null;
        }
        if ( wildcardURI.indexOf('?') == -1 ) {
            return null;
        }

        StringTokenizer instanceTokenizer = new StringTokenizer(instance, "&");
        StringTokenizer wildcardURITokenizer = new StringTokenizer(wildcardURI, "/");
        int instanceCount = instanceTokenizer.countTokens();
        int wildcardCount = wildcardURITokenizer.countTokens();
        int curCount=0;
        String inst="";
        String wildcard="";
        for (curCount=0;curCount < wildcardCount ;curCount++) {
            wildcard=wildcardURITokenizer.nextToken();
            if ( wildcard.endsWith("?") && !wildcard.endsWith("!?") ) {
                if ( !instanceTokenizer.hasMoreTokens() )  {
                    break;
                }
                inst = instanceTokenizer.nextToken();
                if ( (curCount+1) == wildcardCount ) {
                    value = new String(inst);
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Exact matches come first and carry a null instance; wildcard matches follow with their
     * resolved instance. One URI may yield several locations, and a null or unmatched URI yields
     * an empty vector.
     */
    public Vector resolveLocation(String uri) {
        Vector retVal = new Vector();
        Object tableKeys[] = tables.keySet().toArray();
        String uriStr="";

        // get exact match
        for ( int i=0; i<tableKeys.length; i++ ) {
            String curTable = (String)tableKeys[i];
            HashMap columns = (HashMap)tables.get(curTable);
            Object columnKeys[] = columns.keySet().toArray();
            for ( int j=0;j<columnKeys.length; j++ ) {
                uriStr = (String)columns.get(columnKeys[j]);
                if ( uri != null && uriStr.compareTo(uri) == 0 ) {
                    retVal.add(new Location(curTable,(String)columnKeys[j],uriStr));
                    DMRASTraceLogger.debug(this,"resolveLocation",3,uri+" "+curTable + "  " + (String)columnKeys[j]);
                }
            }
        }

        // check wildcard
        for ( int i=0; i < tableKeys.length; i++ ) {
            String curTable = (String)tableKeys[i];
            HashMap columns = (HashMap)tables.get(curTable);
            Object columnKeys[] = columns.keySet().toArray();
            for ( int j=0;j<columnKeys.length; j++ ) {
                uriStr = (String)columns.get(columnKeys[j]);
                String instance = resolveInstance(uri,uriStr);
                if ( instance != null ) {
                    retVal.add(new Location(curTable,(String)columnKeys[j],uriStr, instance));
                }
            }
        }
        return retVal;
    }

    /**
     * Cuts the URI at the last '/' before its first '?', so A/B/?/C gives A/B. A URI without '?'
     * is returned unchanged. Null is returned for null input or when no '/' precedes the '?'.
     */
    public static String unresolvedParentURI(String uri) {
        String parent=".";
        if ( uri == null ) {
            return null;
        }
        int index = uri.indexOf('?');
        if ( index == -1 ) {
            return uri;
        }
        String parentUri = uri.substring(0,index);
        index = parentUri.lastIndexOf('/');
        if ( index == -1 ) {
            return null;
        }
        parent = new String(parentUri.substring(0,index));
        return parent;
    }

    // Return the wildcard reference (e.g., SynchMLProfile.? becomes SynchMLProfile.1).
    // Return null if uri does not match wildcard uri.
    private String resolveInstance(String actualURI, String wildcardURI) {
        // Both URIs are split on '/', skipping empty segments, and must have the same segment
        // count. Literal segments must match exactly. Any segment ending in '?' matches any actual
        // segment and contributes it, with parts joined by '&', so A/?/B/? against A/3/B/5 yields
        // 3&5. A segment ending in !? matches but adds nothing, so a wildcard whose only '?'
        // segments are of that kind resolves to null.
        StringBuffer instance = new StringBuffer();

        if ( wildcardURI == null || actualURI == null ) {
            return null;
        }
        if ( wildcardURI.indexOf('?') == -1 ) {
            return null;
        }

        StringTokenizer actualURITokenizer = new StringTokenizer(actualURI, "/");
        StringTokenizer wildcardURITokenizer = new StringTokenizer(wildcardURI, "/");
        int actualCount = actualURITokenizer.countTokens();
        int wildcardCount = wildcardURITokenizer.countTokens();
        int curCount=0;
        String actual="";
        String wildcard="";
        if ( actualCount != wildcardCount ) {
            return null;
        }
        
        for (curCount=0;
            (curCount < actualCount) &&
            (curCount < wildcardCount);
            curCount++) {
            actual=actualURITokenizer.nextToken();
            wildcard=wildcardURITokenizer.nextToken();
            if ( wildcard.endsWith("?") ) {
                if ( !wildcard.endsWith("!?") ) { // ProxyUserName.?!? wildcard ProxyUserName does not have an instance (e.g., ProxyUserName does not become ProxyUserName.0 for multiple actual ProxyUserName.0, ProxyUserName.1, ...)
                    if ( instance.length() != 0 ) 
                        instance.append("&");
                    instance.append(actual);
                }
            } else {
                if ( !actual.equals(wildcard) ) {
                    return null;
                }
            }
        }
        if ( instance.length() == 0 ) {
            return null;
        }
        return instance.toString();
    }

    /**
     * Holds one resolved target: the table, the column, the defining URI and the instance key,
     * which stays null for exact matches.
     */
    class Location {
        public String table;
        public String column;
        public String wildcardURI;
        public String instance = null;
        public Location(String t, String c, String u) {
            table = t;
            column = c;
            wildcardURI = u;
        }
        public Location(String t, String c, String u, String i) {
            table = t;
            column = c;
            wildcardURI = u;
            instance = i;
        }
    }
    
    // Get list of URIs based on the following properties
    // DMS__INV_SCAN_TABLES_PARM
    public String[] getUriTableList(Hashtable tableNames) {
        // Splits the DMS__INV_SCAN_TABLES_PARM entry on commas and spaces into table names and
        // passes them to getValues. The array holds up to 100 names, and the slots after the last
        // name stay null when passed on.
        int i=0;
        String[] tableList = new String[100];
        String value = (String)tableNames.get("DMS__INV_SCAN_TABLES_PARM");
        DMRASTraceLogger.debug(this,"getUriTableList",3,"\nGet list of "+value+" URIs: ");
        StringTokenizer st = new StringTokenizer(value,", ");
        while ( st.hasMoreElements() ) {
                tableList[i] = st.nextToken();
                i++;
        }
        String[] uris = getValues(tableList);
        return uris;
    }
}
