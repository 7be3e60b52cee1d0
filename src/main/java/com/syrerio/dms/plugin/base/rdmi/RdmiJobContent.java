/*
 * Turns job requests into an ordered queue of RDMI commands for one device, each added with
 * addCommand followed by its typed arguments. The constructor reads protocol version, CPU type,
 * owner and HTTP user from the device context. addStartingCommands and addEndingCommands frame a
 * job with assert, scheduleJob, startJob and endJob, and the RdmiDeviceApi methods in between add
 * payload commands. putPackage reads a package or meta-package file and expands it into remove,
 * put, preference, execute and reboot commands. Validators are attached at points in the queue so
 * replies are checked against the expected client state.
 */
package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.plugin.base.ConnectionQuery;
import com.syrerio.dms.plugin.base.DeviceClassException;
import com.syrerio.dms.plugin.base.DeviceContext;
import com.syrerio.dms.plugin.base.JobContent;
import com.syrerio.dms.plugin.base.JobMessageValidator;
import com.syrerio.dms.plugin.base.SwdMetaPackageFile;
import com.syrerio.dms.plugin.base.SwdPackageFileException;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RdmiJobContent extends JobContent implements RdmiDeviceApi
{
	public static final String copyright = "\n\n(C)" +
	" Copyright IBM Corp 2000, 2002" +	"\n\n";

   private static final String copyrightString = copyright;
   /**
    * Protocol string compared against values such as RDMI1.0; it decides argument layouts and
    * which optional commands are sent.
    */
   protected String protocolVersion;

   protected String cpuType;

  /**
   * user name of the device owner.
   */
  protected String owner = null;

 /**
   * keeps current user.
   */
  protected String currentUser = null;


   public RdmiJobContent(DeviceJob job, DeviceContext dc)
   {
     super(job, dc);
     // With a null context every device-derived field keeps its default, which is null for the
     // strings.
     if (dc != null)
     {
       protocolVersion = ((RdmiDevice)dc.getDeviceClass()).getProtocolVersion(dc);
       cpuType = ((RdmiDevice)dc.getDeviceClass()).getCPUType(dc);
       owner = dc.getPervasiveDeviceID().getUserName();
       currentUser = dc.getHttpUser();
     }
   }


   protected boolean systemMaintenanceMode = false;

   protected boolean programUpdateMode = false;

   /**
    * Used only in the RDMI1.0 argument form of scheduleJob; later versions send userSelectionFlag
    * instead.
    */
   protected boolean userSelection;

   /**
    * Selection type read from a meta-package for protocols other than RDMI1.0; a nonzero value
    * makes scheduleJob send the selection block.
    */
   protected int userSelectionFlag = 0;

   protected int dataSize;

   protected String jobName = "";
   public void setSystemMaintenanceMode(boolean mode)
   {
     systemMaintenanceMode = mode;
   }

   public boolean getSystemMaintenanceMode()
   {
     return systemMaintenanceMode;
   }

   public int getDataSize()
   {
    return dataSize;
   }

   public void setDataSize(int sz)
   {
     dataSize = sz;
   }

   /**
    * Marks the job as a program update, which makes endJob add the completion check; a null
    * package name is stored as empty so scheduleJob never sends null as the job name.
    */
   public void setDataForProgramUpdateMode(boolean allowUserSelection, int size, String packageName)
   {
      DMRASTraceLogger.debug(this, "setDataForProgramUpdateMode", 3,
        "select=" + allowUserSelection + ", size=" + size + ", name=" + packageName);
      programUpdateMode = true;
      userSelection = allowUserSelection;
      dataSize = size;
      jobName = packageName;

      if (jobName == null) jobName = "";
   }

   protected void addStartingCommands()
   {
     DMRASTraceLogger.debug(this, "addStartingCommands", 3, "");

     if (RdmiDevice.protocolAtLeast(protocolVersion, "RDMI1.6"))
     {
       // check ACP; only sent for protocol version RDMI1.6 and above.
       String assertStr = "";
       try
       {
         AbstractQuery aq = getDeviceJob().getConnectionQuery();
         assertStr = ConnectionQuery.buildAssertString(aq);
       }
       catch (DeviceManagementException e)
       {
         // A failed query lookup counts as no condition, so the job proceeds without an
         // assertCommand.
         assertStr = "";
       }
       if (!assertStr.equals(""))
       {
         addCommand("assertCommand");
         addObjectArg(assertStr);
       }
     }

     // scheduleJob ends with a null command and sets the request-job validator, which accepts only
     // informCltState with state 1; startJob follows it in the queue.
     scheduleJob();
     startJob();
   }

   protected void addEndingCommands()
   {
      DMRASTraceLogger.debug(this, "addEndingCommands", 3, "");

      // jobType comes from the base class; for type 3 a synchronous puRedraw command runs before
      // endJob.
      if (jobType == 3)
      {
        executeCommand("puRedraw", true);
      }
      endJob(programUpdateMode);
   }

   protected void scheduleJob()
   {
     addCommand("scheduleJob");
     addLongArg(jobID);
     // The selection block is sent when either source is set. Example: RDMI1.0 with userSelection
     // true sends true, true, dataSize, jobName; another version with flag 2 sends true, 2,
     // dataSize, jobName.
     if (userSelection || userSelectionFlag != 0)
     {
       addBooleanArg(true);
       if (protocolVersion.equals("RDMI1.0"))
         addBooleanArg(userSelection);
       else
         addIntArg(userSelectionFlag);
       addIntArg(dataSize);
       addObjectArg(jobName);
     }
     addObjectArg(protocolVersion);
     addNullCommand();
     setMessageValidator(requestJobValidator);
   }

   protected void startJob()
   {
     addCommand("startJob");
     addLongArg(jobID);
     addObjectArg(protocolVersion);
   }

   protected void endJob(boolean compFlag)
   {
     addCommand("endJob");
     addLongArg(jobID);
     addBooleanArg(compFlag);
     // With compFlag true the queue gets a null command, the complete-job validator expecting
     // state 2, then a further null command; false ends the job with no state check.
     if (compFlag) {
      addNullCommand();
      setMessageValidator(completeJobValidator);
      addNullCommand();
     }
   }

   /**
    * Used for ordinary replies: any command except informCltState passes.
    */
   protected JobMessageValidator defaultValidator = new RdmiJobMessageValidator(RdmiJobMessageValidator.DEFAULT_VALIDATOR);

   protected JobMessageValidator requestJobValidator = new RdmiJobMessageValidator(RdmiJobMessageValidator.REQUEST_JOB_VALIDATOR);

   protected JobMessageValidator completeJobValidator = new RdmiJobMessageValidator(RdmiJobMessageValidator.COMPLETE_JOB_VALIDATOR);

   /**
    * Delegates to the default validator, so a message passes only when it is non-null and its
    * command is not informCltState.
    */
   public void validateMessage(Object msg) throws DeviceClassException
   {
     defaultValidator.validateMessage(msg);
   }

   public static JobMessageValidator initialValidator = null;

   /**
    * Built on first use and shared by all instances; it accepts informCltState with state 0 or 3.
    */
   public static JobMessageValidator getJobInitiationMessageValidator()
   {
     if (initialValidator == null)
     {
       initialValidator = new RdmiJobMessageValidator(RdmiJobMessageValidator.INITIAL_VALIDATOR);
     }
     return initialValidator;
   }

   public RdmiDeviceApi getApi()
   {
     return this;
   }

   public void setPreferences(Hashtable prefs)
   {
      if (prefs != null) {
      	addCommand("setPreferences");
       	addObjectArg(prefs);
      }
   }

   /**
    * Nulls become empty strings so all three arguments are always present in the command.
    */
   public void getInventory(String scantype, String scantables, String fileExtensions)
  	{
      DMRASTraceLogger.debug(this, "getInventory", 3, "in getInventory");
      addCommand("getInventory");
      if (scantype == null) scantype = "";
      if (scantables == null) scantables = "";
      if (fileExtensions == null) fileExtensions = "";

      addObjectArg(scantype);
  		addObjectArg(scantables);
  	 	addObjectArg(fileExtensions);            		
  	}

   public void putFile(String url, String targetPath)
   {
     addCommandRestartableByBytes("putFile");
     
     addObjectArg(url);
     addObjectArg(targetPath);
   }

   public void putFile(byte[] buf, int size, String targetPath)
   {
     addCommandRestartableByBytes("putFile");
     addObjectArg(buf);
     addIntArg(size);
     addObjectArg(targetPath);
   }

  public void executeCommand(String commandLine, boolean synch)
  {
     addCommand("executeCommand");
     addObjectArg(commandLine);
     addBooleanArg(synch);
  }
  
  public void createDirsCommand(String commandLine)
  {
     addCommand("createDirsCommand");
     addObjectArg(commandLine);
  }

  public void removeFile(String targetPath)
  {
    addCommand("removeFile");
    addObjectArg(targetPath);
  }

  public void assertCommand(String commandLine)
  {
    addCommand("assertCommand");
    addObjectArg(commandLine);
  }

  public void preProcess(String command, String targetString)
  {
    addCommand("preProcess");
    addObjectArg(command);
    addObjectArg(targetString);
  }

  public void postProcess(String command, String targetString)
  {
    addCommand("postProcess");
    addObjectArg(command);
    addObjectArg(targetString);
  }

  public void putPackage(String url) throws RdmiException
  {
    DMRASTraceLogger.debug(this, "putPackage", 3, "url:"+url);

    // The url is tried as a meta-package first; if opening fails it is treated as a plain package
    // file.
    SwdMetaPackageFile metaPkgFile = new SwdMetaPackageFile();
    metaPkgFile.setLocale(language, null);
    metaPkgFile.setEncoding(javaEncodingName);
    boolean metaFileUsed = true;
    try
    {
      metaPkgFile.open(url);
    }
    catch (SwdPackageFileException e)
    {
      metaFileUsed = false;
       // passed a pkg file not a meta-pkg file.
    }

    RdmiSwdPackageFile pkgFile = new RdmiSwdPackageFile(protocolVersion);
    pkgFile.setLocale(language, null);
    pkgFile.setEncoding(javaEncodingName);
    pkgFile.setBaseUrl(metaPkgFile.getUrl());
    // This local shadows the field; each branch below copies it into the field.
    boolean userSelection = false;
    String packageName = null;
    String pkgFileName = url;
    if (metaFileUsed) {
      // RDMI1.0 only knows on or off, so selection value 1 maps to true; other protocols keep the
      // numeric type in userSelectionFlag.
      int userSelectionValue = pkgFile.getUserSelectionTypes(metaPkgFile);
      if (protocolVersion.equals("RDMI1.0"))
      {
        if (userSelectionValue == 1)
          userSelection = true;
      }
      else
      {
        userSelectionFlag = userSelectionValue;
      }
      packageName = metaPkgFile.getValueFromKey("PackageName");
     // only a single application package can be handled.
      if (metaPkgFile.getNumApplications() != 1) {
        String errmsg = "Meta package file:" + metaPkgFile.getUrl().toString() + " contains multiple application packages.";
        DMRASTraceLogger.debug(this, "putPackage", 3, errmsg);
        throw new RdmiException(errmsg);
      }
      // The single application's url replaces the original url as the package file to open.
      pkgFileName = metaPkgFile.getValueFromKey("ApplicationUrl", 0);
    }

    try
    {
      pkgFile.open(pkgFileName);
    }
    catch (SwdPackageFileException e)
    {
      DMRASTraceLogger.debug(this, "putPackage", 3, "package file:"+pkgFileName+" not found");
      throw new RdmiException();
    }

    // Data type 2 is program update mode, where need_space must parse as an integer or
    // NumberFormatException propagates; other types fall back to 1 when it does not parse.
    int pgmUpdateMode = pkgFile.getDataType();
    if (pgmUpdateMode == 2)
    {
      String sizeStr = pkgFile.getValueFromKeyword("need_space");
      int dataSize = Integer.parseInt(sizeStr);
      setDataForProgramUpdateMode(userSelection, dataSize, packageName);
    } else {
      int dataSize = 0;
      try {
        dataSize = Integer.parseInt(pkgFile.getValueFromKeyword("need_space"));
      } catch(NumberFormatException ex) {
        dataSize=1;
      }
      // Sets the same fields as setDataForProgramUpdateMode but leaves programUpdateMode
      // unchanged, so endJob adds no completion check unless it was already set.
      this.userSelection = userSelection;
      this.dataSize = dataSize;
      if (packageName != null)
        jobName = packageName;
      else
        jobName = "";
    }

    int i = 0;
    if (RdmiDevice.protocolAtLeast(protocolVersion, "RDMI1.5"))        
    {
        // Pre-process commands are queued first, in Hashtable enumeration order, which has no
        // defined sequence.
        Hashtable h = pkgFile.getPreProcess();
        for(Enumeration e = h.keys(); e.hasMoreElements(); )
        {
          String cmd = (String) e.nextElement();
          preProcess(cmd, (String) h.get(cmd));
        }
    }

    // Removals are queued before any file is put.
    Vector v = pkgFile.getRemoveFile();
    for (i = 0; i < v.size(); i++)
    {
      removeFile((String) v.elementAt(i));
    }

    Hashtable h = pkgFile.getPutFile();

    for(Enumeration e = h.keys(); e.hasMoreElements(); )
    {
      String dst = (String) e.nextElement();
      // A software removal job turns every file the package would install into a removeFile, so
      // one package describes both install and removal.
      if (deviceJob instanceof RdmiSoftwareRemovalJob)
        removeFile(dst);
      else
        putFile((String) h.get(dst), dst);
    }

    // All properties go out as one setPreferences command; an empty table sends nothing.
    h = pkgFile.getSetProperty();
    if (!h.isEmpty())
      setPreferences(h);

    if (RdmiDevice.protocolAtLeast(protocolVersion, "RDMI1.5"))
    {
      i = 0;
      // Reads after_prog_path_no_wait0, after_prog_path_no_wait1 and so on in order, with i
      // incremented inside each lookup; trimmed blank entries queue nothing. These asynchronous
      // commands are queued before the waiting ones below.
      for (String cmd = pkgFile.getValueFromKeyword("after_prog_path_no_wait"+i++);
           cmd != "";
           cmd = pkgFile.getValueFromKeyword("after_prog_path_no_wait"+i++))
           {
              cmd = cmd.trim();
              if (!cmd.equals("")) executeCommand(cmd, false);
           }
    }

    i = 0;
    // Same numbered scan for after_prog_path entries, sent as synchronous commands on every
    // protocol version.
    for (String cmd = pkgFile.getValueFromKeyword("after_prog_path"+i++);
         cmd != "";
         cmd = pkgFile.getValueFromKeyword("after_prog_path"+i++))
         {
            cmd = cmd.trim();
            if (!cmd.equals("")) executeCommand(cmd, true);
         }

    if (RdmiDevice.protocolAtLeast(protocolVersion, "RDMI1.5"))
    {
      // reboot_at_end takes precedence, and reboot is read only when it is missing or blank;
      // either value is sent under the name reboot_at_end.
      String rebootStr = pkgFile.getValueFromKeyword("reboot_at_end");
      if ((rebootStr == null) || rebootStr.trim().equals(""))
        rebootStr = pkgFile.getValueFromKeyword("reboot");
      if (rebootStr != null) {
        rebootStr = rebootStr.trim();
        if (!rebootStr.equals("")) {
          postProcess("reboot_at_end", rebootStr);
        }
      }
    }

    DMRASTraceLogger.debug(this, "putPackage", 3, ":end");
  }
} /* end of RdmiJobContent */
