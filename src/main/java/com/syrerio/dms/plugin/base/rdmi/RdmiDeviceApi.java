/*
 * Declares the operations a device class offers for building an RDMI job;
 * RdmiDeviceConfigurationJob casts its job content to this type and first passes the job
 * parameters to setPreferences. Files can be given by source path or as a byte array with a size,
 * and putPackage is the only method declared to throw RdmiException.
 */
package com.syrerio.dms.plugin.base.rdmi;

import java.util.Hashtable;

/**
   The RdmiDeviceApi defines the device operations used to build
   the content of an RDMI job.
 */
public interface RdmiDeviceApi
{
	/**
	   Copyright information.
	 */
	public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
			
	/**
	   Copyright information string.
	 */
	public static final String copyrightString = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
	
	public abstract void setPreferences(Hashtable preferences);

	public abstract void getInventory(String scantype, String scantables, String fileExtensions);

	public abstract void putFile(String source, String destination);
	public abstract void putFile(byte[] fileBytes, int size, String destination);
	public abstract void executeCommand(String command, boolean synchronous);
	public abstract void createDirsCommand(String dirsList);
	public abstract void removeFile(String targetPath);
    	public abstract void putPackage(String packageName) throws RdmiException;
	public abstract void assertCommand(String assertstr);
	public abstract void preProcess(String action, String targetString);
	public abstract void postProcess(String action, String targetString);
}
