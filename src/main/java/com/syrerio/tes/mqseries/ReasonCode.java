package com.syrerio.tes.mqseries;

/**
 * Maps MQ reason codes to message keys.
 */
public class ReasonCode {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\n" +
		"Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision =
		"$Revision: @(#)12 1.1 tes/src/com/syrerio/tes/mqseries/ReasonCode.java, mm_tes, tks_1.1.0 00/12/11 21:44:58 $";
		
	private static final String propertiesFile = "com.syrerio.tes.Tes";

    public static String getPropetiesFile() {
        return propertiesFile;
    }
    
    public static String getReasonCodeKey (int reasonCode) {
    	
    	int firstMQreason = 2001;
    	int lastMQreason = 2334;
    	
    	String returnStr = null; 
    	
    	// Both bounds are inclusive. For example, 2001, 2085 and 2334 give "MQ2001", "MQ2085" and
    	// "MQ2334", while anything outside the range gives null. Callers must handle null.
    	if (reasonCode >=firstMQreason && reasonCode <=lastMQreason) {
    		returnStr = "MQ"+Integer.toString(reasonCode);
    	}
    	
        return returnStr;
	}

}
