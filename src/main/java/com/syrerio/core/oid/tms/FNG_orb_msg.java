package com.syrerio.core.oid.tms;

import java.util.ListResourceBundle;

/**
 * This class holds the OrbOid messages for the FNG component
 *
 */

public class FNG_orb_msg extends ListResourceBundle
{
    /**
     * Identification for the copyright interval
     */
    private static final String COPYRIGHT =
	"Licensed Materials - Property of Example Vendor" +
	" 5698-TKS (C) Copyright Example Vendor 1999," +
	" 2000 All Rights Reserved US Government Users Restricted Rights" +
	" - Use, duplication, or disclosure restricted by GSA ADP Schedule" +
	" Contract with Example Vendor";

    /**
     * ID used to uniquely identify the svc manager not found error.
     */
    public static final String SVC_MGR_NOT_FOUND = "SVC_MGR_NOT_FOUND";

    /**
     * ID used to uniquely identify the null string returned by the Oid
     * derivative error.
     */
    public static final String NULL_OID_STRING = "NULL_OID_STRING";

    /**
     * ID used to uniquely identify the invalid character found in the string
     * returned by the Oid derivative error.
     */
    public static final String RESERVED_CHAR_FOUND = "RESERVED_CHAR_FOUND";

    /**
     * ID used to uniquely identify the invalid type returned by the Oid
     * derivative error.
     */
    public static final String INVALID_OID_TYPE = "INVALID_OID_TYPE";

    /**
     * ID used to uniquely identify the oid string error.
     */
    public static final String OID_STRING_ERROR = "OID_STRING_ERROR";

    /**
     * ID used to uniquely identify the uknown qualifier type error.
     */
    public static final String UNKNOWN_QUALIFIER_TYPE = "UNKNOWN_QUALIFIER_TYPE";

    /**
     * ID used to uniquely identify the insufficient string error.
     */
    public static final String INSUFFICIENT_STRING = "INSUFFICIENT_STRING";

    /**
     * ID used to uniquely identify the oid input stream error.
     */
    public static final String INVALID_OID_INPUTSTREAM = "INVALID_OID_INPUTSTREAM";

    /**
     * ID used to uniquely identify the oid output stream error.
     */
    public static final String INVALID_OID_OUTPUTSTREAM = "INVALID_OID_OUTPUTSTREAM";

    /**
     * ID used to uniquely identify the max bytes exceeded error.
     */
    public static final String MAX_BYTES_EXCEEDED = "MAX_BYTES_EXCEEDED";

    /**
     * ID used to uniquely identify the Bad Oid Type error.
     */
    public static final String BAD_OID_TYPE = "BAD_OID_TYPE";

    /**
     * ID used to uniquely identify the preference node for Oid type not
     * found error.
     */
    public static final String PREFERENCE_NODE_NOT_FOUND =
					    "PREFERENCE_NODE_NOT_FOUND";

    /**
     * ID used to uniquely identify the service name not found error.
     */
    public static final String SERVICE_NAME_NOT_FOUND =
					    "SERVICE_NAME_NOT_FOUND";

    /**
     * ID used to uniquely identify the Local Service Manager not found error.
     */
    public static final String LSM_NOT_FOUND = "LSM_NOT_FOUND";

    /**
     * ID used to uniquely identify the service not available error.
     */
    public static final String SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    /**
     * ID used to uniquely identify the Preference node not found error.
     */
    public static final String PREF_NODE_NOT_FOUND = "PREF_NODE_NOT_FOUND";

    /**
     * ID used to uniquely identify the Property class not found error.
     */
    public static final String OID_PROPERTY_NOT_FOUND_IN_BASE_OID =
					    "OID_PROPERTY_NOT_FOUND_IN_BASE_OID";

    /**
     * ID used to uniquely identify the Property class not found error.
     */
    public static final String OID_PROPERTY_NOT_FOUND_IN_PREF_NODE =
					    "OID_PROPERTY_NOT_FOUND_IN_PREF_NODE";

    /**
     * ID used to uniquely identify the instantiation error.
     */
    public static final String OID_INSTANCIATION_ERROR_IN_BASE_OID =
					    "OID_INSTANCIATION_ERROR_IN_BASE_OID";

    /**
     * ID used to uniquely identify the instantiation error.
     */
    public static final String OID_INSTANCIATION_ERROR_IN_PREF_NODE =
					    "OID_INSTANCIATION_ERROR_IN_PREF_NODE";

    /**
     * ID used to uniquely identify the class not found error.
     */
    public static final String OID_CLASS_NOT_FOUND_IN_BASE_OID =
					    "OID_CLASS_NOT_FOUND_IN_BASE_OID";

    /**
     * ID used to uniquely identify the class not found error.
     */
    public static final String OID_CLASS_NOT_FOUND_IN_PREF_NODE =
					    "OID_CLASS_NOT_FOUND_IN_PREF_NODE";

    /**
     * ID used to uniquely identify the illegal access error.
     */
    public static final String OID_ILLEGAL_ACCESS_IN_BASE_OID =
					    "OID_ILLEGAL_ACCESS_IN_BASE_OID";

    /**
     * ID used to uniquely identify the illegal access error.
     */
    public static final String OID_ILLEGAL_ACCESS_IN_PREF_NODE =
					    "OID_ILLEGAL_ACCESS_IN_PREF_NODE";

    /**
     * ID used to uniquely identify the invalid length string returned
     * by the Oid derivative error.
     */
    public static final String INVALID_OID_LENGTH = "INVALID_OID_LENGTH";

    /**
     * ID used to uniquely identify the invalid Oid activation request error.
     */
    public static final String NULL_OID_ACTIVATION_ERROR =
					    "NULL_OID_ACTIVATION_ERROR";

    /**
     * ID used to uniquely identify the invalid byte array activation error.
     */
    public static final String NULL_BYTE_ARRAY_ERROR = "NULL_BYTE_ARRAY_ERROR";

    /**
     * ID used to uniquely identify the invalid byte array activation error.
     */
    public static final String EMPTY_BYTE_ARRAY_ERROR =
					    "EMPTY_BYTE_ARRAY_ERROR";

    /**
     * ID used to uniquely identify the invalid byte array reconstitution
     * error
     */
    public static final String RECONSTITUTION_NULL_BYTE_ARRAY_ERROR =
					    "RECONSTITUTION_NULL_BYTE_ARRAY_ERROR";

    /**
     * ID used to uniquely identify the invalid byte array reconstitution
     * error
     */
    public static final String RECONSTITUTION_EMPTY_BYTE_ARRAY_ERROR =
					    "RECONSTITUTION_EMPTY_BYTE_ARRAY_ERROR";

    /**
     * ID used to uniquely identify the invalid Oid string format error.
     */
    public static final String INVALID_STRING_FORMAT =  "INVALID_STRING_FORMAT";

    /**
     * ID used to uniquely identify the Oid exception error.
     */
    public static final String OID_EXCEPTION =  "OID_EXCEPTION";

    /**
     * Function return text identifying the text in a specific Message
     * resource bundle.
     *
     * @return Object[][] Returns the contents created by the contents_ array
     */
    public Object[][] getContents()
    {
	// Returns the shared static array itself rather than a copy, so callers and subclasses must
	// never modify the rows. ListResourceBundle reads this table once, when the first key is
	// requested, and builds its lookup map from it. Each row is a key and its text, and every key
	// here matches the value of one of the ID constants above, so a constant and its row have to
	// be renamed together. Placeholders such as {0} and {1} follow MessageFormat rules, so a
	// caller has to pass the arguments in that order. Both illegal-access texts use only {1},
	// which means the second argument is the one shown, and the first one is never printed. The
	// numbered prefixes run in sequence from 2000 to 2031 in the same order as the rows, so a new
	// message should take the next free number instead of reusing one. A duplicate key would not
	// raise an error here, because the map keeps whichever row comes later in the table.
	return contents_;
    }

    /**
     * The array of internal tag and associated text data
     */
    private static final Object[][] contents_ =
    {
	{
	    "SVC_MGR_NOT_FOUND",
	    "FNGOB2000E The activation process was unable to locate a " +
	    "Local Service Manager instance."
	},

	{
	    "NULL_OID_STRING",
	    "FNGOB2001E String returned from Oid derivative is null."
	},

	{
	    "RESERVED_CHAR_FOUND",
	    "FNGOB2002E String returned from Oid derivative contained a reserved " +
	    "delimiter character."
	},

	{
	    "INVALID_OID_TYPE",
	    "FNGOB2003E Type returned from Oid derivative is an invalid type."
	},

	{
	    "OID_STRING_ERROR",
	    "FNGOB2004E Unable to return string form of Oid instance."
	},

	{
	    "UNKNOWN_QUALIFIER_TYPE",
	    "FNGOB2005E Oid string contains an unknown qualifier type: " +
	    "{0}."
	},

	{
	    "INSUFFICIENT_STRING",
	    "FNGOB2006E String form was not sufficient to construct Oid " +
	    "instance."
	},

	{
	    "INVALID_OID_INPUTSTREAM",
	    "FNGOB2007E Invalid Oid data input stream."
	},

	{
	    "INVALID_OID_OUTPUTSTREAM",
	    "FNGOB2008E Invalid Oid data output stream."
	},

	{
	    "MAX_BYTES_EXCEEDED",
	    "FNGOB2009E Byte representation exceeds maximum."
	},

	{
	    "BAD_OID_TYPE",
	    "FNGOB2010E Invalid Oid type."
	},

	{
	    "PREFERENCE_NODE_NOT_FOUND",
	    "FNGOB2011E Cannot find preference node for Oid type {0}."
	},

	{
	    "SERVICE_NAME_NOT_FOUND",
	    "FNGOB2012E Cannot find service name in preference node for Oid " +
	    "type {0}."
	},

	{
	    "LSM_NOT_FOUND",
	    "FNGOB2013E Cannot find Local Service Manager."
	},

	{
	    "SERVICE_NOT_AVAILABLE",
	    "FNGOB2014E Service {0} not available."
	},

	{
	    "PREF_NODE_NOT_FOUND",
	    "FNGOB2015E Preference node {0} was not found."
	},

	{
	    "OID_PROPERTY_NOT_FOUND_IN_BASE_OID",
	    "FNGOB2016E Oid class name property not found in base Oid types " +
	    "preference node {0}."
	},

	{
	    "OID_PROPERTY_NOT_FOUND_IN_PREF_NODE",
	    "FNGOB2017E Oid class name property not found in preference node " +
	    "{0}."
	},

	{
	    "OID_INSTANCIATION_ERROR_IN_BASE_OID",
	    "FNGOB2018E Cannot instantiate Oid class defined in base Oid " +
	    "types {0}."
	},

	{
	    "OID_INSTANCIATION_ERROR_IN_PREF_NODE",
	    "FNGOB2019E Cannot instantiate Oid class defined in preference " +
	    "node {0}."
	},

	{
	    "OID_CLASS_NOT_FOUND_IN_BASE_OID",
	    "FNGOB2020E Cannot find Oid class {0} defined in base Oid types " +
	    "{1}."
	},

	{
	    "OID_CLASS_NOT_FOUND_IN_PREF_NODE",
	    "FNGOB2021E Cannot find Oid class {0} defined in preference node " +
	    "{1}."
	},

	{
	    "OID_ILLEGAL_ACCESS_IN_BASE_OID",
	    "FNGOB2022E Cannot illegally access Oid class defined in base " +
	    "Oid types {1}."
	},

	{
	    "OID_ILLEGAL_ACCESS_IN_PREF_NODE",
	    "FNGOB2023E Cannot illegally access Oid class defined in " +
	    "preference node {1}."
	},

	{
	    "INVALID_OID_LENGTH",
	    "FNGOB2024E String returned from Oid derivative was of zero " +
	    "length."
	},

	{
	    "NULL_OID_ACTIVATION_ERROR",
	    "FNGOB2025E Cannot activate a null Oid."
	},

	{
	    "NULL_BYTE_ARRAY_ERROR",
	    "FNGOB2026E Cannot activate a null byte array."
	},

	{
	    "EMPTY_BYTE_ARRAY_ERROR",
	    "FNGOB2027E Cannot activate an empty byte array."
	},

	{
	    "RECONSTITUTION_NULL_BYTE_ARRAY_ERROR",
	    "FNGOB2028E Cannot reconstitute a null byte array."
	},

	{
	    "RECONSTITUTION_EMPTY_BYTE_ARRAY_ERROR",
	    "FNGOB2029E Cannot reconstitute an empty byte array."
	},

	{
	    "INVALID_STRING_FORMAT",
	    "FNGOB2030E Invalid Oid string format."
	},

	{
	    "OID_EXCEPTION",
	    "FNGOB2031E An object identifier (OID) exception occurred."
	}
    };
}
