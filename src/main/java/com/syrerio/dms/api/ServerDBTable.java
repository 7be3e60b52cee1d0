/*
 * Wraps one object's column, type-code and label arrays and indexes them in three HashMaps, so
 * callers can translate between column names and labels and look up a column's type code. The
 * constructor fills the maps once, and the getters return them directly, so changes made through
 * the getters show up in later lookups.
 */
package com.syrerio.dms.api;

import com.syrerio.dms.ras.DMRASConstants;

import java.util.HashMap;

public class ServerDBTable implements ServerAPIConstants, DMRASConstants {

	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private static final String s = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	
 	String objectName;
 	String[] columnList;
 	String[] labelList;
 	int[] dataTypeList;
                        
 	HashMap dataTypes = new HashMap();
 	HashMap columnMap = new HashMap();
 	HashMap labelMap = new HashMap();
 	
 	
	/**
	 * dtList and lList must be at least as long as cList, or the loop throws; a repeated column or
	 * label keeps its last pairing.
	 */
	public ServerDBTable(String oName, String[] cList, int[] dtList, String[] lList) {

		objectName = oName;
		columnList = cList;
		dataTypeList = dtList;
		labelList = lList;
		
		for ( int x = 0; x < cList.length; x++ ) {
		 dataTypes.put(cList[x],new Integer(dtList[x]));
		 columnMap.put(cList[x],lList[x]);
		 labelMap.put(lList[x],cList[x]);
		}
	}
	
    public String getObjectName() {
    	return objectName;
    }
    
    public String[] getColumnList() {
    	return columnList;
    }
    
    public String[] getLabelList() {
    	return labelList;
    }

    public int[] getDataTypeList() {
    	return dataTypeList;
    }
    
    public HashMap getDataTypeMap() {
    	return dataTypes;
    }
    
    public HashMap getColumnMap() {
    	return columnMap;
    }

    public HashMap getLabelMap() {
    	return labelMap;
    }
    
 
    /**
     * Returns -1 for an unknown column, and lookups are case-sensitive.
     */
    public int getDataType(String column){
     if (dataTypes.containsKey(column)) {
      return ((Integer)dataTypes.get(column)).intValue(); 
     }
     return -1;
   
    }
   
    public boolean containsColumn(String column){
     return (columnMap.containsKey(column));
    }

    public boolean containsLabel(String label){
      return (labelMap.containsKey(label));
    }
    
    public String getColumnForLabel(String label){
        return (String)labelMap.get(label);
      }

    public String getLabelForColumn(String column){
        return (String)columnMap.get(column);
      }

}
