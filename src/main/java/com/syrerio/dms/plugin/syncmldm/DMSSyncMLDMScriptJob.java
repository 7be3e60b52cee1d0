package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.SmlCmd;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.plugin.syncmldm.script.ParseException;
import com.syrerio.dms.plugin.syncmldm.script.ScriptParser;
import com.syrerio.dms.plugin.syncmldm.script.TokenMgrError;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Plug-in job that runs a device management script
 *
 */
public class DMSSyncMLDMScriptJob extends DMSJob implements DMAPIConstants {
    
    
    /**
     * Constants
     */
    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    /**
     * Script URI
     */
    public static final String PARM_KEY_SCRIPT_URL 			= "SCRIPT_URL";

    /**
     * Command line arguments
     */
    public static final String PARM_KEY_SCRIPT_ARGS 		= "SCRIPT_ARGS";

    /**
     * Device make variable available to script
     */
    public static final String VAR_KEY_DMS_MAKE 			= "DMS_MAKE";

    /**
     * Device model variable available to script
     */
    public static final String VAR_KEY_DMS_MODEL 			= "DMS_MODEL";

    /**
     * Device name variable available to script
     */
    public static final String VAR_KEY_DMS_DEVICENAME	= "DMS_DEVICENAME";



    /// Private Member Data
    private SyncMLDMDeviceObject deviceObject;

    /**
     * Hashtable containing the parameters that were passed into this DMS job.
     */
    private Map jobParams = null;


    /**
     * Constructor
     */
    public DMSSyncMLDMScriptJob(Object anObject, DeviceJob deviceJob) {
        super(deviceJob);
        deviceObject = (SyncMLDMDeviceObject)anObject;
        // The constructor casts the object to SyncMLDMDeviceObject, so any other type fails here
        // with ClassCastException.
        DMRASTraceLogger.debug(1048576L, this, "ctor", 3, "DMSSyncMLDMScriptJob with DMS JobID=" + deviceJob.getSubmittedJobID());
    }

    /**
     * Initializes the job by parsing the script content and submitting a DMS command job
     */
    public void init() {
        
        
        DMRASTraceLogger.debug(1048576L, this, "init", 3, "***** DMSSyncMLDMScriptJob init");
        
        //
        // define variables that are available to the script
        //
        HashMap vars = new HashMap();
        // These three names are set before the arguments are parsed, so a SCRIPT_ARGS entry with
        // the same key replaces the device value.
        vars.put(VAR_KEY_DMS_MAKE, deviceObject.getDevInfoMan());
        vars.put(VAR_KEY_DMS_MODEL, deviceObject.getDevInfoMod());
        vars.put(VAR_KEY_DMS_DEVICENAME, deviceObject.getDevInfoDevID());
       
        HashMap newJobParams = new HashMap();
        ScriptParser parser = null;
        
        
        try { // outer try

            String key = null;
            String value = null;
            Hashtable propList = null;
            String scriptURI=null;
            String scriptArgs = null;
            byte []content=null;

            //
            // get parameter list
            propList = getJobParameters();
            int size = (propList != null) ? propList.size() : 0;
            // A null or empty parameter table fails the job the same way as a missing script URL.
            if (size == 0) {
                throw new BadParamException("DYM6475E_MISSING_SCRIPT_URL");
            }

            //
            // process command line args if specified
            //
            Enumeration e = propList.keys();
            // Only SCRIPT_URL and SCRIPT_ARGS are accepted; any other key fails the whole job. The
            // Hashtable order is not fixed, but neither key depends on the other.
            while (e.hasMoreElements()) {
                key = (String) e.nextElement();
                value = (String) propList.get(key);

                if (key.equals(PARM_KEY_SCRIPT_URL)) {
                    scriptURI=(String)propList.get(key);
                } else if (key.equals(PARM_KEY_SCRIPT_ARGS)) {
                    scriptArgs=(String)propList.get(key);
                    processArgs(scriptArgs, vars);
                }
                else {
                    throw new BadParamException("DYM6449E_UNRECOGNIZED_CMD_IN_PARAM_KEY_P", key);
                }
            }

            //
            // read the script; a read failure is reported as a bad parameter
            //
            try {
                // If SCRIPT_ARGS is present and SCRIPT_URL is not, scriptURI is still null when it
                // is passed here.
                content = DMSSyncMLDMCmdJob.getContent(scriptURI);
            } catch (IOException iox) {
                DMRASTraceLogger.debug(1048576L, this, "init", 3, "IOException: "+iox);
                throw new BadParamException("DYM6455E_CANNOT_READ_URL_P", scriptURI);
            }

            //
            // inner try just for parsing
            //
            try {
                // instantiate the script parser
                parser=new ScriptParser(new ByteArrayInputStream(content));
                // set variables for this script
                parser.init(vars);
                // parse script
                parser.Input();
            }
            catch (TokenMgrError tme) {
                DMRASTraceLogger.debug(this, "init", 3, "Parse Error Line="+tme.errorLine+" Column="+ tme.errorColumn);
                // Lexer errors carry their own line and column, while parse errors take them from
                // the parser's helpers.
                throw new BadParamException("DYM6476E_SCRIPT_SYNTAX_ERROR", scriptURI, Integer.toString(tme.errorLine), Integer.toString(tme.errorColumn) );
            }
            catch (ParseException px) {
                DMRASTraceLogger.debug(this, "init", 3, "Parse Error Line="+px.currentToken.next.beginLine+" Column="+ px.currentToken.next.beginColumn +" " + px.toString());
                throw new BadParamException("DYM6476E_SCRIPT_SYNTAX_ERROR", scriptURI, Integer.toString(ScriptParser.getExceptionLineNumber(px)), Integer.toString(ScriptParser.getExceptionColumnNumber(px)));
            }
        }
        catch (BadParamException bpex) {
            // mark the job as failed
            deviceObject.jobStatusCode = 4;
            deviceObject.jobStatusMsg = bpex.key();
            deviceObject.jobStatusParams = bpex.params();
            // Parameter failures set status code 4 and return before any command job is submitted.
            DMRASTraceLogger.debug(this, "init", 3, "Bad params, job failed. Key = '" + deviceObject.jobStatusMsg + ", param = " + (deviceObject.jobStatusParams.length > 0 ? deviceObject.jobStatusParams[0] : "(null)"));
            
            // return immediately and avoid executing the following code to submit the job
            return;
        }
                       
              
        
        //
        // get DMS Device ID from SyncML device object
        //
        Long devID = new Long(deviceObject.getDmsPervasiveDeviceID().getDeviceID());

        // populate a list of Device IDs
        ArrayList devices = new ArrayList();
        devices.add(devID);
          
        
        HashMap inputEntry = new HashMap();
        inputEntry.put("DEVICE_CLASS_NAME", deviceObject.getDmsPervasiveDeviceID().getDeviceCommunicationManagerShortClassName());
        inputEntry.put("DEVICES", devices);
        inputEntry.put("JOB_TYPE", "SYNCMLDM_CMD");
        
        GregorianCalendar activationTime = new GregorianCalendar();
        // Activation is set one hour in the past so the new job can run at once. Expiration is one
        // year ahead.
        activationTime.add(GregorianCalendar.HOUR, -1);
        
        GregorianCalendar expirationTime = new GregorianCalendar();
        expirationTime.add(GregorianCalendar.YEAR, 1);
               
        inputEntry.put("ACTIVATION_TIME", activationTime.getTime());
        inputEntry.put("EXPIRATION_TIME", expirationTime.getTime());
        inputEntry.put("JOB_PRIORITY", new Integer(5));
       
        // This code is reached only when parsing succeeded, so parser is not null here.
        newJobParams = parser.getParms();
        inputEntry.put("JOB_PARMS", newJobParams);
        
        try {
            // A submit failure is printed and the job is marked as failed.
            HashMap addResult = DM_API.insert("Submitted_Job", inputEntry);
            Long jobID = (Long)addResult.get("JOB_ID");           
            System.out.println("Job ID = " + jobID);      
        } catch (DMAPIException e) {
            System.err.println("EXCEPTION: "+e);
            // mark the job as failed
            deviceObject.jobStatusCode = 4;
        }
                
        DMRASTraceLogger.debug(1048576L, this, "init", 3, "***** init COMPLETE");
    
    }


    /**
     * Processes this script job.
     */
    public void process(SmlCmd cmd) {
        DMRASTraceLogger.debug(1048576L, this, "process", 3, "DMSSyncMLDMScriptJob process");
      
    }


    /**
     * Handles completion of this job.
     */
    public boolean complete(int jobStatusCode) {
        // The status code from the caller is passed through as is.
        boolean bReturn = SyncMLDMDeviceCommunicationManager.completeJob(deviceObject, jobStatusCode);
        return bReturn;
    }


    /**
     *  Parse the command line arguments and set variables accordingly
     */
    private void processArgs(String args, HashMap vars) {
     
        // Arguments look like a=1, b="x y". Unquoted spaces are dropped until text has started,
        // and every value is trimmed. A null string adds no variables.
        if (args != null) {
            char []chars = args.toCharArray();
            StringBuffer s = new StringBuffer();
            String key = null;
            boolean isWhitespace = true;
            boolean inQuote = false;

            for (int i=0; i<chars.length; i++) {
                // look for a key
                if (chars[i] == '=' && !inQuote) {
                    // Text before an unquoted '=' becomes the key, and the buffer is cleared for
                    // the value.
                    key = s.toString().trim();
                    s.setLength(0);
                }
                else if (chars[i] == ' ' && !inQuote) { // whitespace
                    if (!isWhitespace) {
                        s.append(chars[i]);
                    }
                }
                else if (chars[i] == ',' && !inQuote) { // reached end of variable
                    // A comma with no key before it stores the value under a null key, which
                    // HashMap accepts.
                    vars.put(key, s.toString().trim());
                    DMRASTraceLogger.debug(this, "processArgs", 3, "Variable key=" + key + " value=" + s.toString().trim());
                    // reset the string buffer
                    s.setLength(0);
                    key = null;
                }
                else if (chars[i] == '"') { // look for quotes
                    // A closing quote stores the value straight away. Any comma after it then puts
                    // an empty value under a null key.
                    if (inQuote) { // end of quote
                        inQuote = false;
                        isWhitespace = true;
                        // store variable
                        vars.put(key, s.toString().trim());
                        DMRASTraceLogger.debug(this, "processArgs", 3, "Variable key=" + key + " value=" + s.toString().trim());
                        // reset the string buffer
                        s.setLength(0);
                        key = null;
                    }
                    else { // beginning of quote
                        inQuote = true;
                        // Inside quotes, '=', ',' and spaces are kept as part of the value.
                        isWhitespace = false;
                    }
                }
                else { // regular text
                    s.append(chars[i]);
                    isWhitespace = false;
                }
            }

            // store last variable if there is one
            if (key != null) {
                vars.put(key, s.toString().trim());
            }
        }
    }


} // DMSSyncMLDMScriptJob
