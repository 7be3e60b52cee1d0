package com.syrerio.dms.dmserver;

import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.common.TargettingInfo;

import java.util.Locale;

/**
 * This interface is used when implemented to change the input parameters from what the user enters/selects to what gets passed to the underlying mechanism that makes the change on the client. It would typically be used to look up name/value pairs for those item cases where it makes sense to let the user enter a name but the actual command tool the device they use a value as identifier.
 */
public interface JobParmInterface {
	
	/**
	 * jobType and target may be null. The software implementations then skip the job type filter,
	 * and they pass a null target themselves when loading lazily. In those implementations
	 * getValuefromSelections returns null for an empty or unmatched selection and uses only
	 * selections[0]. getSelectionsfromValue returns a one-element array holding null when the
	 * value is unmatched. A value from getValuefromSelections maps back through
	 * getSelectionsfromValue.
	 */
	public static final String copyright =
    "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
	
    /**
     * This method enumerates possible values that the ParmConverter is able to translate. The list consists of readable names so that the user can choose which they want from a list.
     * @param parmKey The key of the parameter that is being converted. This allows one object to be coded that could be used for converting parameters of several types.
     * @param deviceClassName The device class name for the job which allows the object to choose which translations are valid.  
     * @param locale The locale for the runtime so that the object can return a language specific list of choices.
     * @return Object[] An array enumerating the possible values.  
     * @throw DMCommonException
     */
	public Object[] getListofSelections(String parmKey, String deviceClassName, String jobType, Locale locale, TargettingInfo target)
		throws DMCommonException;

    /**
     * This method returns the converted value given the selections.
     * @param parmKey The key of the parameter that is being converted. This allows one object to be coded that could be used for converting parameters of several types.
     * @param deviceClassName The device class name for the job which allows the object to choose which translations are valid.  
     * @param selections The selections made by the user.
     * @return String The converted value.
     * @throw DMCommonException
     */
	
    public String getValuefromSelections(String parmKey,String deviceClassName,String jobType,Object[] selections,Locale locale, TargettingInfo target)
        throws DMCommonException;

    /**
    * This method returns the selections given the value
    * @param parmKey The key of the parameter that is being converted. This allows one object to be coded that could be used for converting parameters of several types.
    * @param deviceClassName The device class name for the job which allows the object to choose which translations are valid.  
    * @param value The converted value.
    * @return Object[] An array enumerating the matching selections.
    * @throw DMCommonException
    */
	public Object[] getSelectionsfromValue(String parmKey,String deviceClassName,String jobType,String value,Locale locale, TargettingInfo target)
	
       	throws DMCommonException;

}
