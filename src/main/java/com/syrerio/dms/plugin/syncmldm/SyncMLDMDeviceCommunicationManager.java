package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.FirmwareUpdateAlert;
import com.ibm.syncml.core.SmlAlert;
import com.ibm.syncml.core.SmlCmd;
import com.syrerio.dms.dmserver.DeviceCommunicationManager;
import com.syrerio.dms.dmserver.DeviceConnectionEvent;
import com.syrerio.dms.dmserver.DeviceErrorEvent;
import com.syrerio.dms.dmserver.DeviceJobAsyncEvent;
import com.syrerio.dms.dmserver.DeviceJobFailEvent;
import com.syrerio.dms.dmserver.DeviceJobMessageLogEvent;
import com.syrerio.dms.dmserver.DeviceJobProcessingCompleteEvent;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.DeviceRequestWorkEvent;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.dmserver.profileBasedJobManagement.DeviceConnectionInfo;
import com.syrerio.dms.plugin.syncmldm.util.DDFParser;
import com.syrerio.dms.plugin.syncmldm.util.UriTableMap;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.TreeMap;

/**
 * Base device communication manager for SyncML DM devices.
 *
 * This level extends DeviceCommunicationManager and implements
 * common methods
 *
 *
 */
public abstract class SyncMLDMDeviceCommunicationManager extends DeviceCommunicationManager {

    public final static String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    /**
     * Spelled "SynMLDM", unlike MYFULLCLASSNAME; the static methods and handleClientEvent trace
     * under this name, so trace filters must match it as written.
     */
    private final static String className = "com.syrerio.dms.plugin.syncmldm.SynMLDMDeviceCommunicationManager";
    public final static String MYFULLCLASSNAME = "com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceCommunicationManager";

    public final static String URL_CONNECTION_BANDWIDTH = "./DevInfo/Ext/Connection/Bandwidth";
    public final static String URL_CONNECTION_TYPE = "./DevInfo/Ext/Connection/Type";

    /**
     * Claim weights, highest first: a DevInfo DevId match outranks a manufacturer match, which
     * outranks a model match.
     */
    public static final int MATCH_DEVINFO_DEVID = 100;
    public static final int MATCH_DEVINFO_MAN = 50;
    public static final int MATCH_DEVINFO_MOD = 25;
    public static final int MATCH_OTHER = 1;


    // first instance created; used as the source of all fired events
    private static SyncMLDMDeviceCommunicationManager sdcm = null;

    /**
     * Class constructor - remembers the first instance for the static event methods
     */
    public SyncMLDMDeviceCommunicationManager() {

        DMRASTraceLogger.debug(this, "ctor", 3, "ENTRY");
        // Only the first instance is kept, and later instances never replace it. The static fire
        // methods use it as event source, so none of them can be called before some subclass has
        // been constructed.
        if (sdcm==null)
            sdcm = this;
    }

    /**
     * Do a redirect to another DM Server by sending
     * appropriate status message.
     *
     * @param deviceContext
     * @param pervasiveDeviceID
     * @param urlOfDeviceManagementServer (URL)
     * @exception com.syrerio.dms.dmserver.DeviceManagementException
     */
    public void redirectToDeviceManagementServer(Object deviceContext, PervasiveDeviceID pervasiveDeviceID, URL urlOfDeviceManagementServer) throws DeviceManagementException {
        // A null context or URL makes this a silent no-op. Otherwise the device learns of the new
        // server through the RespURI in the reply header, and jobs-available is set so the session
        // keeps going.
        if (deviceContext!= null && urlOfDeviceManagementServer!=null) {
            DMRASTraceLogger.debug(this, "redirectToDeviceManagementServer", 3, "Redirect to "+urlOfDeviceManagementServer.toString());
               SyncMLDMDeviceObject devObj = (SyncMLDMDeviceObject)deviceContext;
            devObj.setJobsAvailable(true);
            devObj.addRespURIToReplyHdr(urlOfDeviceManagementServer.toString());
        }
    }

    /**
     * Do a redirect to an Enrollment Server by using HttpURLConnection
     *
     * @param deviceContext
     * @param pervasiveDeviceID
     * @param urlOfEnrollmentServer (URL) - if null, will raise exception.
     * @exception com.syrerio.dms.dmserver.DeviceManagementException
     */
    public void redirectToEnrollmentServer(Object deviceContext, PervasiveDeviceID pervasiveDeviceID, URL urlOfEnrollmentServer) throws DeviceManagementException {
        HttpURLConnection connection = null;
           DMRASTraceLogger.debug(this, "redirectToEnrollmentServer", 3, String.valueOf(urlOfEnrollmentServer));
           SyncMLDMDeviceObject devObj = (SyncMLDMDeviceObject)deviceContext;


        // Checked before the allow-auto-enroll settings, so a null URL always raises an exception,
        // even where auto enrollment is disabled.
        if (urlOfEnrollmentServer==null)  {
            throw new DeviceManagementException("Enrollment server URL is null.");
        }

        // automatic enrollment only works if HTTP Basic Authentication was already performed or
        // automatic enrollment is specified to be allowed regardless of Authentication setting

        if (OMADMServlet.getAllowAutoEnroll(pervasiveDeviceID).equals(OMADMServlet.ALLOW_AUTO_ENROLL_VALUE_HTTPBASIC) && "BASIC".equals(devObj.httpReq.getAuthType()) || OMADMServlet.getAllowAutoEnroll(pervasiveDeviceID).equals(OMADMServlet.ALLOW_AUTO_ENROLL_VALUE_ALL)) {

            // we get here so automatic enrollment is to be attempted using a "HTTP GET" method

            try {

                PervasiveDeviceID devID = devObj.getDmsPervasiveDeviceID();
                String dmsURL = devObj.getRequestURL().toString();
                String deviceClassName = devID.getDeviceCommunicationManagerShortClassName();
                String deviceName = devID.getUniqueIdentifierWithinDeviceCommunicationManager();
                String userName = devID.getUserName();
                String serverID = OMADMServlet.getDefaultAutoEnrollServerID(pervasiveDeviceID);
                String serverPwd = OMADMServlet.getDefaultAutoEnrollServerPwd(pervasiveDeviceID);

                // Create the URL to connect to the auto enrollment server via HTTP GET.
                // Although we are using HttpUrl(Connection) here, we actually could be sending
                // an HTTPS URL, and HttpUrl will know how to handle this.

                String urlString = urlOfEnrollmentServer.toString()+"?DMSURL="+dmsURL+"&DeviceClassShortName="+deviceClassName+"&UniqueIDWithinDCM="+URLEncoder.encode(deviceName);
                if (userName!=null)
                    urlString += "&UserName="+URLEncoder.encode(userName);
                else
                    urlString += "&UserName="+URLEncoder.encode("syncmldm");

                if (serverID!=null)
                    urlString += "&OMADMServerID="+URLEncoder.encode(serverID);
                // the traced URL never shows the password
                String loggedUrlString = urlString;
                if (serverPwd!=null) {
                    urlString += "&OMADMServerPwd="+URLEncoder.encode(serverPwd);
                    loggedUrlString += "&OMADMServerPwd=********";
                }

                DMRASTraceLogger.debug(this, "redirectToEnrollmentServer", 3, "redirecting to "+loggedUrlString);

                URL url = new URL(urlString);

                connection = (HttpURLConnection)url.openConnection();

                connection.setUseCaches(false);
                connection.setDoOutput(false);
                connection.setDoInput(true);
                // Turns off redirect following for this connection only.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestProperty("Accept-Charset", "utf-8");       // our default is UTF8


                // Connect to server.
                connection.connect();

                // we now have a response from our auto enrollment request.

                // look for an Error Message header

                String errMsg = connection.getHeaderField("ErrorMsg");

                // get the returned HTTP status/response code and message
                int resCode = connection.getResponseCode();
                String resMsg = connection.getResponseMessage();

                // Done with connection.
                connection.disconnect();
                // Cleared after disconnect so the connection is not released a second time.
                connection = null;

                // Only reached when the request completes. On any exception these two setters are
                // skipped, the error is only traced, and the method returns normally.
                devObj.setEnrollmentResponseCode(resCode);
                devObj.setEnrollmentWasPerformed(true);

                DMRASTraceLogger.debug(this, "redirectToEnrollmentServer", 3, "HTTP response code = "+resCode+", response message = "+resMsg+", error message = "+errMsg);
            } catch (MalformedURLException e) {
                DMRASTraceLogger.debug(this, "redirectToEnrollmentServer", 3, e.toString());
            } catch (IOException e) {
                DMRASTraceLogger.debug(this, "redirectToEnrollmentServer", 3, e.toString());
            } catch (Exception e) {
                DMRASTraceLogger.debug(this, "redirectToEnrollmentServer", 3, e.toString());
            }
        } else {
            // auto enrollment is not supported on this server
            throw new DeviceManagementException("Auto Enrollment not supported.");
        }
    }


    /**
     * Create and return the PervasiveDeviceId for the
     * deviceId, using the device class enrolled for it
     *
     * @param deviceID
     * @param devInfoHash
     * @param user
     * @return SyncMLDMDeviceID
     */
    public static PervasiveDeviceID getPervasiveDeviceID(String deviceID, TreeMap devInfoHash, String user) {
        // The device class is looked up from the device ID; a null result makes the overload below
        // elect a class by claim.
        String devJavaClass = OMADMServlet.findSyncMLDMDeviceJavaClass(deviceID);
        return getPervasiveDeviceID(devJavaClass, deviceID,devInfoHash,user);
    }

    /**
     * Create and return the PervasiveDeviceId for the
     * deviceID; if no device class is given, one is elected
     * from the DevInfo values
     *
     * @param devJavaClass
     * @param deviceID
     * @param devInfoHash
     * @param user
     * @return SyncMLDMDeviceID
     */
    public static PervasiveDeviceID getPervasiveDeviceID(String devJavaClass, String deviceID, TreeMap devInfoHash, String user) {
        SyncMLDMDeviceID did = null;


        DMRASTraceLogger.debug(className, "getPervasiveDeviceID",3,"");
           try {
            String currentDCMClass;

            currentDCMClass = devJavaClass;
            // A null class means the device is not enrolled, so every device class bids on the
            // DevInfo values and the winner is used.
            if (currentDCMClass==null) {
                DMRASTraceLogger.debug(className, "getPervasiveDeviceID", 3, "Device is not enrolled, elect a SyncML DM device class");

                // it's not in the list, try to claim it
                currentDCMClass = OMADMServlet.claimDevice(deviceID, devInfoHash);

            }

            did = new SyncMLDMDeviceID(currentDCMClass,
                                       deviceID,
                                       true,
                                       user,
                                       OMADMServlet.getDeviceClassID(currentDCMClass));

        } catch(DeviceManagementException e) {
            DMRASTraceLogger.debug(className, "getPervasiveDeviceID",3,e.toString());
        } catch(Exception e) {
            DMRASTraceLogger.debug(className, "getPervasiveDeviceID",3,e.toString());
        }
        return did;
    }


    /**
     * Fire on Connection event for this device
     *
     * @param devObj
     */
    public static void connect(SyncMLDMDeviceObject devObj) throws DeviceManagementException {
        PervasiveDeviceID devID = devObj.getDmsPervasiveDeviceID();
        if (devID!= null) {
            DMRASTraceLogger.debug(className, "connect",3,"fire CONNECT for DMS DeviceID="+devID.toString());
            String bandwidth = devObj.getUriData(URL_CONNECTION_BANDWIDTH);
            // -1 stands for unknown bandwidth. It is used when the node is missing or does not
            // parse as a long, e.g. "56k".
            long bandwidthLong = -1;
            try {
                if (bandwidth!=null)
                    bandwidthLong = Long.parseLong(bandwidth);
            } catch (NumberFormatException nfx) {
                DMRASTraceLogger.debug(className, "connect",3,"Invalid value for "+URL_CONNECTION_BANDWIDTH+"="+bandwidth);
            }
            String type = devObj.getUriData(URL_CONNECTION_TYPE);
            if (type==null)
                type = "UNKNOWN";
            DeviceConnectionInfo devConnInfo = new DeviceConnectionInfo(type, bandwidthLong, devID);
            // Event code 1 is the connect event; disconnect fires the same event type with code 2.
            sdcm.fire(new DeviceConnectionEvent(sdcm, devID, devObj,devObj.getRequestURL(), 1, devConnInfo));

        }
    }

    /**
     * Fire on Disconnection event for this device
     *
     * @param devObj
     */
    public static void disconnect(SyncMLDMDeviceObject devObj) {
        try {
            PervasiveDeviceID devID = devObj.getDmsPervasiveDeviceID();
            if (devID!= null) {
                DMRASTraceLogger.debug(className, "disconnect",3,"fire DISCONNECT for DMS DeviceID="+devID.toString());
                // Code 2 marks this as the disconnect counterpart of connect's code 1.
                sdcm.fire(new DeviceConnectionEvent(sdcm, devID, devObj,devObj.getRequestURL(), 2));
            }
        } catch (DeviceManagementException dme) {
            DMRASTraceLogger.debug(className, "disconnect",3,"ERROR!! DISCONNECTING!!!");
        }
    }

    /**
     * Fire a REQUEST JOB event for this device
     *
     * @param devObj
     */
    public static void requestJob(SyncMLDMDeviceObject devObj) {
        try {
            PervasiveDeviceID devID = devObj.getDmsPervasiveDeviceID();
            if (devID!= null) {
                DMRASTraceLogger.debug(className, "requestJob",3,"fire REQUEST_JOB for DMS DeviceID="+devID.toString());
                sdcm.fire(new DeviceRequestWorkEvent(sdcm, devID, devObj, 1));
            }
        } catch (DeviceManagementException dme) {
            DMRASTraceLogger.debug(className, "requestJob",3,"ERROR!! REQUEST JOB!!!");
        }
    }

    /**
     * Fire a COMPLETE JOB event for this device
     *
     * @param devObj
     */
    public static boolean completeJob(SyncMLDMDeviceObject devObj, int jobStatus, Object dataObj) {
        boolean moreJobs = false;
        try {
            PervasiveDeviceID devID = devObj.getDmsPervasiveDeviceID();
            if (devID!= null) {
                DMRASTraceLogger.debug(className, "completeJob",3,"fire COMPLETE_JOB for DMS DeviceID="+devID.toString()+ " Status="+jobStatus);

                DeviceJobProcessingCompleteEvent jpce;
                // The constructor without dataObj is used when no data is given, rather than
                // passing null through.
                if (null == dataObj) {
                    jpce = new DeviceJobProcessingCompleteEvent(sdcm, devID, devObj, jobStatus);
                } else {
                    jpce = new DeviceJobProcessingCompleteEvent(sdcm, devID, devObj, jobStatus, dataObj);
                }
                jpce.setMessageKey(devObj.jobStatusMsg);
                if (devObj.jobStatusParams!=null) {
                    jpce.setMessageParms(devObj.jobStatusParams);
                }
                // fire returns whether more jobs are queued for the device. When no ID is present,
                // or the fire fails, false is returned.
                moreJobs = sdcm.fire(jpce);
            }
        } catch (DeviceManagementException dme) {
            DMRASTraceLogger.debug(className, "completeJob",3,"ERROR!! COMPLETE JOB!!!");
        }
        // Runs even when no event was fired, so the device object never keeps a finished job.
        devObj.setDMSJob(null); // this DMSJob is now complete (status won't be updated anymore)

        return moreJobs;
    }

    /**
     * COMPLETE JOB event for this device
     *
     * @param devObj
     */
    public static boolean completeJob(SyncMLDMDeviceObject devObj, int jobStatus) {
        return completeJob(devObj, jobStatus,null);
    }

    /**
     * LOG MESSAGE FOR JOB event for this device
     *
     * @param devObj
     */
    public static void logMessageForJob(SyncMLDMDeviceObject devObj, String msgKey, Object[] msgParms) {
        try {
            PervasiveDeviceID devID = devObj.getDmsPervasiveDeviceID();
            if (devID!= null) {
                DeviceJobMessageLogEvent jmle = new DeviceJobMessageLogEvent(sdcm, devID, devObj, msgKey, msgParms);
                sdcm.fire(jmle);
            }
        } catch (DeviceManagementException dme) {
            DMRASTraceLogger.debug(className, "logMessageForJob",3,"ERROR!! LOG MESSAGE FOR JOB!!!");
        }
    }

    /**
     * Fail JOB event for this device
     *
     * @param deviceID
     */

    public static void failJobStatus(long deviceID, long jobID, int status, String message) {
        failJobStatus(deviceID, jobID, status, message, null);
    }

    /**
     * Fail JOB event for this device
     *
     * @param deviceID
     */

    public static void failJobStatus(long deviceID, long jobID, int status, String message, Object[] msgParms) {
        try {

            DeviceJobFailEvent event;
            // A bare Object stands in as the device context, since only the numeric device ID is
            // known here.
            event = new DeviceJobFailEvent(sdcm, new PervasiveDeviceID(deviceID), new Object(), jobID, status);
            if (message != null) {
                event.setMessageKey(message);
            }
            if (msgParms != null) {
                event.setMessageParms(msgParms);
            }
            sdcm.fire(event);

        } catch (DeviceManagementException dme) {
            DMRASTraceLogger.debug(className, "failJobStatus",3,"ERROR!! LOG MESSAGE FOR JOB!!!");
        }

    }

    /**
     * Update the device with in progress status
     *
     * @param deviceID
     */
    public static void inProgressJobStatus(long deviceID, long jobID, String message) {
        try {

            DeviceJobMessageLogEvent event;
            event = new DeviceJobMessageLogEvent(sdcm, new PervasiveDeviceID(deviceID), new Object(), message, null);
            event.setJobID(jobID);
            sdcm.fire(event);

        } catch (DeviceManagementException dme) {
            DMRASTraceLogger.debug(className, "inProgressJobStatus",3,"ERROR!! LOG MESSAGE FOR JOB!!!");
        }

    }

    /**
     * Asynchronous JOB status event for this device
     *
     * @param devID
     */
    public static void asyncJobStatus(PervasiveDeviceID devID, long jobID, int status) {
               // Always sends no message key and no parameters.
               asyncJobStatus(devID.getDeviceID(), jobID, status, null, null);
       }

    /**
     * Asynchronous JOB status event for this device
     *
     * @param deviceID
     */
    public static void asyncJobStatus(long deviceID, long jobID, int status, String message, Object[] msgParms) {
        try {

            DeviceJobAsyncEvent event;
            event = new DeviceJobAsyncEvent(sdcm, new PervasiveDeviceID(deviceID), new Object(), jobID, status);
            if (message != null) {
                event.setMessageKey(message);
            }
            if (msgParms != null) {
                event.setMessageParms(msgParms);
            }
            sdcm.fire(event);

        } catch (DeviceManagementException dme) {
            DMRASTraceLogger.debug(className, "asyncJobStatus",3,"ERROR!! LOG MESSAGE FOR JOB!!!");
        }

    }

    /**
     * Fire a GENERIC CLIENT ALERT event for this device
     *
     * @param devID
     * @param message
     */
    public static void clientGenericAlertReceived(PervasiveDeviceID devID, String message) {
        try {
                // The XML of the alert is carried as the message, with a fixed code of 1.
                DeviceErrorEvent event = new DeviceErrorEvent(sdcm, devID, new Object(), (long)1, message);
                sdcm.fire(event);
        } catch (DeviceManagementException dme) {
            DMRASTraceLogger.debug(className, "clientGeneratedAlertReceived",3,"ERROR!!");
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     *
     * The concrete impl of this class needs to
     * define this method, which returns this device
     * class's claim on the device described by the
     * given DevInfo values.
     *
     * @param devInfoHash
     * @return claim value
     */
    public abstract int claimDevice(TreeMap devInfoHash);

    /**
     *
     * Must be implemented by the concrete device class.
     *
     * @return the DDF parser of this device class
     */
    public abstract DDFParser getDDF();

    /**
     *
     * @return String - value of the DDF attribute for the uri,
     * or null if unknown.
     */

    public String getDDFAttrib(String uri, String attrib) {
        DDFParser ddf = getDDF();
        if(attrib!=null && ddf!=null) {
            if (attrib.equals("DFFormat"))
                return ddf.getDFFormat(uri);
            else if (attrib.equals("DFType"))
                return ddf.getDFType(uri);
            else
                return null;
        } else
            return null;

    }

    /**
     * A concrete DCM (plugin) must implement and return
     * an UriTableMap instance.
     *
     * @return table
     */
    public abstract UriTableMap getUriTableMap();


    /**
     * Handle Alerts from clients
     *
     * Notifications are only logged; generic Alerts are reported
     */
    protected void handleClientEvent(SmlCmd cmd, PervasiveDeviceID pervasiveDeviceID, int alertType) {

        // Alert code 1224 is only logged; code 1226 is reported as a generic alert and, for
        // firmware updates, also mapped to a job status.
        if (alertType==1224) {
            OMADMServlet.msgLoggerMsg(1L,this,"DYM6406I_CLIENT_EVENT_RECEIVED", cmd.toString());
        } else if (alertType==1226) {

            // it's an SmlAlert, so check the type of alert
            String xmlString = "";
            // When serialisation fails, the generic alert is still reported, with an empty string
            // as its text.
            try {
                xmlString = cmd.toXMLString();
            } catch (Exception x) {
                // gobble
            }

            clientGenericAlertReceived(pervasiveDeviceID, xmlString);

            // if Firmware Update alert, alert the event listener
            FirmwareUpdateAlert fumoAlert = new FirmwareUpdateAlert((SmlAlert)cmd);
            if (fumoAlert.isFUMOAlert()) {
                // The alert's correlator holds the ID of the job that started the update, so the
                // status is routed back to that job.
                long correlatorJobID = fumoAlert.getCorrelator();

                DMRASTraceLogger.debug("com.syrerio.dms.plugin.syncmldm.SynMLDMDeviceCommunicationManager","handleClientEvent",3,"Firmware Update Alert received.  Correlator/jobid="+correlatorJobID+"  data="+fumoAlert.getData());
                        // A successful update maps to status 1 and anything else to 4.
                        int status=4;
                           if (fumoAlert.isSuccess()) {
                       status=1;
                           }
                asyncJobStatus(pervasiveDeviceID, correlatorJobID, status);
            }
        }
    }
}
