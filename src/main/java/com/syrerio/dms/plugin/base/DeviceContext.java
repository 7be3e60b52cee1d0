/*
 * Holds the state of one device conversation handled by a DeviceClass: identity, locale, input and
 * output messages, error key and parameters, job results and completion status, an API progress
 * marker, and a keyed store of extra objects. DeviceClass creates these in its context table,
 * keyed by device ID, and locks and releases them through the busy flag. The pervasive device ID
 * is built lazily from the owning device class.
 */
package com.syrerio.dms.plugin.base;

import com.syrerio.dms.dmserver.PervasiveDeviceID;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

public class DeviceContext
{
	public static final String copyright = Copyright.copyright;

	private static final String copyrightString = Copyright.COPYRIGHT;

	/**
	 * DeviceClass sets and clears this while holding its context table lock; volatile makes reads
	 * outside that lock see the latest value.
	 */
	protected volatile boolean busy;
	
	protected boolean connectQuery;

	protected DeviceClass deviceClass;
	protected String deviceID;			// contiainer ID
	protected PervasiveDeviceID pervasiveID;
	protected String servletUrl;

	protected String deviceAgentName;
	protected String language;
	protected String codeset;

	protected Object inputMessage;
	protected Object outputMessage;
	protected Object[] errorMsgParms;
	protected String errorMsgKey;
	protected Object jobResults;

	protected String apiMarker;
	protected Hashtable uniqueObjHash;
	protected String httpUser = null;

	/**
	 * Created empty for each context and kept apart from the jobResults object.
	 */
	public ByteArrayOutputStream jobResultsBuffer;

	/**
	 * resetApiMarker stores the start marker; isApiComplete is true only once the end marker has
	 * been set.
	 */
	public static final String	API_START_MARKER = "API_START";
	public static final String	API_END_MARKER = "API_END";
	public static final int JOBCOMP_UNKNOWN = 0;
    public static final int JOBCOMP_COMPLETED = 1;
    public static final int JOBCOMP_REJECTED = 2;
    public static final int JOBCOMP_DELAYED = 3;
	public static final int JOBCOMP_FAIL_DO_RETRY = 4;
	public static final int JOBCOMP_FAIL_DO_NOT_RETRY = 5;
	public static final int JOBCOMP_CONDITION_NOT_MET = 6;
	
    /**
     * Not set in the constructor, so it starts at 0, which equals JOBCOMP_UNKNOWN, until
     * setJobCompletionStatus is called.
     */
    protected int jobCompStatus;
	
	public DeviceContext(String id, DeviceClass dc)
	{		
		deviceID = id;
		deviceClass = dc;
		jobResults = null;
		jobResultsBuffer = new ByteArrayOutputStream();
		errorMsgKey = null;
		errorMsgParms = null;
		pervasiveID = null;
		connectQuery = true;

	}


	public String getDeviceID()
	{
		return deviceID;
	}


	public DeviceClass getDeviceClass()
	{
		return deviceClass;
	}
	
	
	public String getDeviceClassName()
	{
		// This runtime class name is the key under which DeviceClass registers itself.
		return deviceClass.getClass().getName();
	}
	
	
	public PervasiveDeviceID getPervasiveDeviceID()
	{
		// DeviceClass returns null when building the ID fails, so the field stays null and the
		// build is tried again on the next call.
		if (pervasiveID == null)
			pervasiveID = deviceClass.getPervasiveDeviceID(deviceID);
	
		return pervasiveID;
	}
	
	
	public String getServletUrl()
	{
		return servletUrl;
	}
	
	
	public void setServletUrl(String url)
	{
		servletUrl = url;
	}


	public void setJobResults(Object results)
	{
		jobResults = results;
	}
	
	
	public Object getJobResults()
	{
		return jobResults;
	}
	
	
	public String getDeviceAgentName()
	{
		return deviceAgentName;
	}
	
	
	public void setDeviceAgentName(String name)
	{
		deviceAgentName = name;
	}
	
	
	public String getLanguage()
	{
		return language;
	}
	
	
	public void setLanguage(String language)
	{
		this.language = language;
	}
	
	
	public String getCodeset()
	{
		return codeset;
	}
	
	
	public void setCodeset(String codeset)
	{
		this.codeset = codeset;
	}
			
	
	public Object getInputMessage()
	{
		return inputMessage;
	}
	
	
	public void setInputMessage(Object input)
	{
		inputMessage = input;
	}
	
	
	public Object getOutputMessage()
	{
		return outputMessage;
	}
	
	
	public void setOutputMessage(Object output)
	{
		outputMessage = output;
	}
	
	
	public Object[] getErrorMsgParms()
	{
		return errorMsgParms;
	}
	
	
	public void setErrorMsgParms(Object[] parms)
	{
		errorMsgParms = parms;
	}
		
	
	public String getErrorMsgKey()
	{
		return errorMsgKey;
	}
	
	
	public void setErrorMsgKey(String key)
	{
		errorMsgKey = key;
	}
			
	
	public String getApiMarker()
	{
		return apiMarker;
	}


	public void setApiMarker(String marker)
	{
		apiMarker = marker;
	}


	public void resetApiMarker()
	{
		apiMarker = API_START_MARKER;
	}


	/**
	 * apiMarker is null until it is set or reset, so calling this first throws
	 * NullPointerException.
	 */
	public boolean isApiComplete()
	{
		return apiMarker.equals(API_END_MARKER);
	}


	public Object getUniqueObject(String key)
	{
		// Returns null when nothing has been stored yet or the key is null.
		if (uniqueObjHash != null && key != null)
			return uniqueObjHash.get(key);
		return null;
	}
		
		
	public void setUniqueObject(String key, Object obj)
	{
		// The map is created on the first call even when the key is null; a null key is then
		// ignored, and a null object removes the key.
		if (uniqueObjHash == null)
			uniqueObjHash = new Hashtable(10);
		if (key == null)
			return;
		if (obj == null)
			uniqueObjHash.remove(key);
		else
			uniqueObjHash.put(key, obj);
	}

	public void setJobCompletionStatus(int status)
	{
		jobCompStatus = status;
	}

	public int getJobCompletionStatus( )
	{
		 return jobCompStatus;
	 }

	 public boolean getConnectQuery()
	 {
		 return connectQuery;
	 }

	 public void setConnectQuery(boolean status)
	 {
	    connectQuery = status;
	 }

	 public String getHttpUser()
	 {
		 return httpUser;
	 }

	 public void setHttpUser(String httpUser)
	 {
	    this.httpUser = httpUser;
	 }

}
