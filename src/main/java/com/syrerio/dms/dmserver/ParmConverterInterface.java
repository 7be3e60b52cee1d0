package com.syrerio.dms.dmserver;

import com.syrerio.dms.common.DMCommonException;

/**
 * This interface is used when implemented to change the input parameters from what the user enters/selects to what gets passed to the underlying mechanism that makes the change on the client. It would typically be used to look up name/value pairs for those item cases where it makes sense to let the user enter a name but the actual command tool the device they use a value as identifier.
 */
public interface ParmConverterInterface {
	
	/**
	 * parmKey lets one implementation serve several parameters. The input is the localized text
	 * the user sees, and the result is what the device command receives.
	 */
	public static final String copyright =
    "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
	
    /**
     * This method converts a value for the ParmConverter to translate.
     * @param parmKey The key of the parameter that is being converted. This allows one object to be coded that could be used for converting parameters of several types.
     * @param nlsUnconvertedValue The nls unconverted value.
     * @return String the converted value.
     * @throw DMCommonException
     */
    public String getConvertedValue(String parmKey, String nlsUnconvertedValue)
       	throws DMCommonException;

}
