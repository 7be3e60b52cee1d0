package com.syrerio.dms.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Element;

/*
*  This interface contains methods for device jobs
*
*/

public interface DeviceJobManagerService extends Remote {

	/**
	 * Copyright statement string literal.
	 */
	public final static String copyright = "\n\n(C) Copyright Example Company 2000, 2002\n\n";

	/**
	 * Get list of job completion status values
	 * @return  String array of job completion status values
	 * @exception  java.rmi.RemoteException
	 * @exception  DeviceManagerException
	 * @see DeviceJobService
	 */
	public String[] getDeviceJobCompletionValues() 
			throws DeviceManagerException, RemoteException;

	/** Cancel registration for  device job completion
	 * @param notification_id unique identifier for this registration notification
	 * @exception  java.rmi.RemoteException
	 * @exception  DeviceManagerException
	 * @see DeviceJobService
	 */
	public void deregisterForJobCompletion(long notification_id)
			throws DeviceManagerException, RemoteException;

	/** Delete a DevJob from the DevJob table 
	 * @param job_id Unique identifier for DevJob
	 * @param device_id Unique identifier for a device
	 * @exception  java.rmi.RemoteException
	 * @exception  DeviceManagerException
	 * @see DeviceJobService
	 */
	public void deleteDeviceJob(long job_id, long device_id)
			throws DeviceManagerException, RemoteException;

	/** Retrieve device job status details given a query
	* @param queryParm A <code>Query</code> object
	* @return DeviceJob Array<code>DeviceJob</code> objects
	* @exception  DeviceManagerException
	* @exception  java.rmi.RemoteException
	* @see com.syrerio.dms.api.Query 
	* @see com.syrerio.dms.api.DeviceJob
	* @see com.syrerio.dms.api.DeviceJobService
	*/
	public DeviceJob[] getDeviceJobsFromQuery(Query queryParm)
			throws DeviceManagerException, RemoteException;

	/** Create a device job entry 
	* @param job_id The job ID
	* @param device_id The device_id for the device
	* @exception  java.rmi.RemoteException
	* @exception  DeviceManagerException
	* @see com.syrerio.dms.api.Device
	* @see DeviceJobService
	*/
	public void createDeviceJob(long job_id, long device_id)
			throws DeviceManagerException, RemoteException;
	
	
	/**
	 * Get the DeviceJob for a given job ID and device ID
	 * @param job_id job ID
	 * @param device_id device ID
	 * @return DeviceJob record for a given jobId and a deviceId
	 * @exception  java.rmi.RemoteException
	 * @exception  DeviceManagerException
	 * @see DeviceJob
	 */
	public DeviceJob getDeviceJob(long job_id, long device_id)
			throws DeviceManagerException, RemoteException;
	
	
	/** Get a job status summary for a given job
	 * @param job_id job ID
	 * @return XML element containing summary status about a job.
	 * @exception  java.rmi.RemoteException
	 * @exception  DeviceManagerException
	 * @see DeviceJobService
	 */
	public org.w3c.dom.Element getDeviceJobSummary(long job_id)
			throws DeviceManagerException, RemoteException;
	

	/** Get device job status data
	* @param job_id Unique identifier for the job
	* @param device_id Unique identifier for the device
	* @return XML DOM	Element containing the job status data.
	* @exception  java.rmi.RemoteException
	* @exception  DeviceManagerException
	* @see DeviceJobService
	*/
	public org.w3c.dom.Element getDeviceJobStatus(long job_id, long device_id)
			throws DeviceManagerException, RemoteException;


	/**
	* This routine counts the number of job/devices that satisfy the
	* job/device selection criteria
	* @return integer The number of job/devices satisfying the selection criteria.
	* @param queryParm A queryParm is an object containing all data
	* needed to execute a job/device selection query.
	* @exception  java.rmi.RemoteException
	* @exception  DeviceManagerException
	* @see DeviceJobService
	*/

	public int countDeviceJobsFromQuery(Query queryParm)
			throws DeviceManagerException, RemoteException;
	
	
	/** Get JobService search attributes for Query execution
	 * @return String[]  
	 * @exception  DeviceManagerException
	 * @exception  java.rmi.RemoteException
	 * @see DeviceJobService 
	 * @see com.syrerio.dms.api.DeviceJob
	 */
	public String[] getQueryAttributeNames()  
			throws DeviceManagerException, RemoteException;
	

	/** Register for device job completion
	 * @param job_id job ID
	 * @param device_id unique identifier for the device
	 * @param URL URL of the notification listener application
	 * @param status job status values (@see getDeviceJobCompletionValues) 
         	* the listener is interested in being informed of
	 * @return long unique identifier for this registration request
	 * @exception  DeviceManagerException
	 * @exception  java.rmi.RemoteException
	 * @see DeviceJobService
	 */
	public long registerForJobCompletion(long job_id, long device_id, String URL,
							String[] status)
			throws DeviceManagerException, RemoteException;

	/** Register an interactive job
	 * @param job_id job ID
	 * @param device_id unique identifier for the device
	 * @param URL URL of the notification listener application
	 * @param status job status values (@see getDeviceJobCompletionValues) 
         	* the listener is interested in being informed of
	 * @return long unique identifier for this registration request
	 * @exception  DeviceManagerException
	 * @exception  java.rmi.RemoteException
	 * @see DeviceJobService
	 */
	public long registerInteractiveJob(long job_id, long device_id, String URL,
							String[] status)
			throws DeviceManagerException, RemoteException;

	/** Cancel Interactive job registration 
	 * @param notification_id unique identifier for this registration 
	 * @exception  DeviceManagerException
	 * @exception  java.rmi.RemoteException
	 * @see DeviceJobService
	 */
	public void deregisterInteractiveJob(long notification_id)
			throws DeviceManagerException, RemoteException;
}
