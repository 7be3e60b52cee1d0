/*
 * Signals that the prerequisites of a software package could not be resolved, passing a message
 * key, a message file name, optional parameters and a cause up to LocalizedException.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.ras.LocalizedException;

/** This exception is thrown when the prerequisites of the software could not be resolved.
 */
public class PrereqsCouldNotBeResolvedException extends LocalizedException {

    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
	/**
	 * Each key constant's value is its own name, so a key stays readable when it is logged without
	 * its message file.
	 */
	public static final String EX_CLIENT_NOT_RESPONSE = "EX_CLIENT_NOT_RESPONSE";
 	public static final String EX_ERROR_PRIMARY_PACKAGE = "EX_ERROR_PRIMARY_PACKAGE";
    public static final String EX_ALREADY_IN_PROGRESS = "EX_ALREADY_IN_PROGRESS";
 	public static final String EX_OUT_OF_OPTION = "EX_OUT_OF_OPTION";
 	public static final String EX_INVALID_VERSION_RANGE = "EX_INVALID_VERSION_RANGE";
    public static final String MSG_FILE = "com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDMMsgs";

    /**
     * Uses the class name as the message, with no file and no cause.
     */
    public PrereqsCouldNotBeResolvedException() {super("PrereqsCouldNotBeResolvedException", null, null);}
   /**
    * @param detailMessage java.lang.String
    */
 	public PrereqsCouldNotBeResolvedException(String detailMessage) {
   	  // The detail text goes in the slot where the other constructors pass a message key.
   	  super(detailMessage, null, null);
    }
    
   /**
    * Every key-and-file constructor calls logException after the superclass constructor; the two
    * simpler constructors skip that call.
    */
   public PrereqsCouldNotBeResolvedException(String key, String file, Exception e) {
      super(key, file, e);
      logException();
   }
    
   public PrereqsCouldNotBeResolvedException(String key, String file, Object parm1, Exception e) {
       super(key, file, parm1, e);
       logException();
   }
    
   public PrereqsCouldNotBeResolvedException(String key, String file, Object parm1, Object parm2, Exception e) {
       super(key, file, parm1, parm2, e);
       logException();
   }
    
   public PrereqsCouldNotBeResolvedException(String key, String file, Object[] parms, Exception e) {
      super(key, file, parms, e);
      logException();
   }
    
   private void logException() {}
}
