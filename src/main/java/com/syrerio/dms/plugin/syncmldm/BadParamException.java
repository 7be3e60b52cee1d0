package com.syrerio.dms.plugin.syncmldm;

/**
 * We use a severe paramater exception to be thrown in the job and
 * agent to indicate job failure conditions.  The exception each
 * have a resource key and optional params which are passed to the
 * exception which stores it within.  Null params are stored as empty
 * strings.  Note that if multiple params are required, we have a few
 * constructors.
 */
public class BadParamException extends Exception {
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";


	private String key;
	private String[] params = null;


	/**
	 * no params
	 * @param key
	 */
	public BadParamException(String key) {
	// The no-param form still gets an empty array, so params() returns non-null for every
	// constructor.
	this.key=key;
	params = new String[ 0 ];
    }

	/**
	 * This exception uses one parameter
	 * @param key
	 * @param param1
	 */
	public BadParamException(String key,String param1) {
	this.key=key;
	params = new String[ 1 ];
	// Null params become "", so callers can index into the array and print the entries without
	// null checks.
	if ( param1 != null ) {
		params[0]=param1;
	} else {
		params[0]="";
	}
    }

	/**
	 * This exception uses two parameters
	 * @param key
	 * @param param1
	 * @param param2
	 */
	public BadParamException(String key,String param1,String param2) {
	this.key=key;
	params = new String[ 2 ];
	if ( param1 != null ) {
		params[0]=param1;
	} else {
		params[0]="";
	}
	if ( param2 != null ) {
		params[1]=param2;
	} else {
		params[1]="";
	}
    }

	/**
	 * This exception uses three parameters
	 * @param key
	 * @param param1
	 * @param param2
	 * @param param3
	 */
	public BadParamException(String key,String param1,String param2,String param3) {
	this.key=key;
	params = new String[ 3 ];
	if ( param1 != null ) {
		params[0]=param1;
	} else {
		params[0]="";
	}
	if ( param2 != null ) {
		params[1]=param2;
	} else {
		params[1]="";
	}
	if ( param3 != null ) {
		params[2]=param3;
	} else {
		params[2]="";
	}
	}

	/**
	 * This exception uses four parameters
	 * @param key
	 * @param param1
	 * @param param2
	 * @param param3
	 * @param param4
	 */
	public BadParamException(String key,String param1,String param2,String param3,String param4) {
	this.key=key;
	params = new String[ 4 ];
	if ( param1 != null ) {
		params[0]=param1;
	} else {
		params[0]="";
	}
	if ( param2 != null ) {
		params[1]=param2;
	} else {
		params[1]="";
	}
	if ( param3 != null ) {
		params[2]=param3;
	} else {
		params[2]="";
	}
	if ( param4 != null ) {
		params[3]=param4;
	} else {
		params[3]="";
	}
	}


    /**
     * retrieve the key of the exception
     * @return key
     */
    public String key() { return key; }

    /**
     * retrieve the params of the exception
     *
     * @return the params
     */
    public String[] params() {
    	// Every constructor sets params, so this check only matters if the field is cleared some
    	// other way.
    	if ( null == params ) throw new RuntimeException( "Null params in BadParamException" );
    	return params;
    }

}
