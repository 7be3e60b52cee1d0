package com.syrerio.dms.dmserver;

import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.jobapi.server.JMJobInfo;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * The concrete class that defines a <code>SoftwareDistributionJob</code> may extend the <code>SoftwareDistributionJob</code> class.  
 * The <code>SoftwareDistributionJob</code> class normalizes and enforces 
 * the required JobParameterName identifier for software packages to distribute.  
 * The parameter <code>DMS__URL_OF_SOFTWARE_PACKAGE</code> is required.  If <code>DMS__URL_OF_SOFTWARE_PACKAGE</code> is not
 * included in the job's parameters and a single
 * <code>DMS__ID_OF_SOFTWARE_PACKAGE</code> is provided, it is
 * used to lookup <code>DMS__URL_OF_SOFTWARE_PACKAGE</code> in the <code>Software</code>
 * table.
 * <p>
 * The abstract <code>SoftwareDistributionJob</code> requires the
 * following parameters:
 *<dl>
 *   <dt><code>DMS__URL_OF_SOFTWARE_PACKAGE</code>
 *<dd>The fully qualified URL of the software package to distribute
 *</dl> 
 */
public abstract class SoftwareDistributionJob extends DeviceJob 
{
    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

	public SoftwareDistributionJob() {
       DMRASTraceLogger.entry(this,"SoftwareDistributionJob",0);
        requiredParameters.addElement("DMS__URL_OF_SOFTWARE_PACKAGE");
       DMRASTraceLogger.exit(this,"SoftwareDistributionJob",0);
    }

    /**
     * Looks up the package URL from a single <code>DMS__ID_OF_SOFTWARE_PACKAGE</code> when no
     * <code>DMS__URL_OF_SOFTWARE_PACKAGE</code> is given, records it in the Job_Parm table and then
     * performs the job initialization of the super class.
     */
    public void initJob(Hashtable jobParameters, Hashtable deviceParameters, long submittedJobID, PervasiveDeviceID pervasiveDeviceID, JMJobInfo submittedJob) throws DeviceManagementException
    {
       DMRASTraceLogger.entry(this,"initJob",0);

       // Check jobParameters for SW_ID
       String sw_id = ( String )jobParameters.get( "DMS__ID_OF_SOFTWARE_PACKAGE" );

       // A missing ID, or a list of several IDs separated by commas, skips the lookup; the job
       // then needs the URL given directly.
       if ( ( sw_id == null ) || ( sw_id.indexOf( "," ) >= 0 ) ) {
          super.initJob(jobParameters, deviceParameters, submittedJobID, pervasiveDeviceID, submittedJob);
          DMRASTraceLogger.exit(this,"initJob",0);
          return;
          }

       // A value that is not a decimal number throws NumberFormatException here, before any
       // lookup.
       Long swid = new Long( sw_id );

       if ( jobParameters.containsKey( "DMS__URL_OF_SOFTWARE_PACKAGE" ) ) {
          // If DMS__URL_OF_SOFTWARE_PACKAGE exists, we don't need to look up the URL from the SW_ID
          super.initJob(jobParameters, deviceParameters, submittedJobID, pervasiveDeviceID, submittedJob);
          DMRASTraceLogger.exit(this,"initJob",0);
          return;
          }

       // Need to look up the URL from the SW_ID
       ArrayList swurls = new ArrayList( 1 );
       swurls.add( "SW_URL" );

       try {
          // Read in the SW_URL
          swurls = DM_API.read( "Software", swurls, "WHERE SW_ID = " + swid, null, 1L );

          // The base initialization still runs before the exception, so the job is set up even
          // when the package is not found.
          if ( ( swurls == null ) || ( swurls.size() == 0 ) ) {
             super.initJob(jobParameters, deviceParameters, submittedJobID, pervasiveDeviceID, submittedJob);
             DMRASTraceLogger.debug(262144L,this,"initJob",0,"SW_URL not found for SW_ID = " + swid);
             DeviceManagementServerServlet.getMessageLogger().message(4L,this,"initJob","DMS_SW_NOT_FOUND",swid);
             throw new DeviceManagementException("DMS_SW_NOT_FOUND", "com.syrerio.dms.dmserver.DeviceManagementServlet", swid.toString(), null);
             }
          
          HashMap swrec = ( HashMap )swurls.get( 0 );
          String sw_url = ( String )swrec.get( "SW_URL" );
          // The looked-up URL is put into the caller's table, so the base class and later post
          // processing see it as given.
          jobParameters.put( "DMS__URL_OF_SOFTWARE_PACKAGE", sw_url );

          // Insert the SW_URL into the Job_Parm table
          swrec.clear();
          swrec.put( "JOB_ID", new Long( submittedJobID ));
          swrec.put( "PARM_KEY", "DMS__URL_OF_SOFTWARE_PACKAGE" );
          swrec.put( "PARM_VALUE", sw_url );
          // A failed insert is ignored; the URL is already in the job parameters, so the job goes
          // on without the stored row.
          try { 
            DM_API.insert( "Job_Parm", swrec );
          }
          catch(DMAPIException dme)
          {
            //ignore the exception
          }
          
          super.initJob(jobParameters, deviceParameters, submittedJobID, pervasiveDeviceID, submittedJob);
          DMRASTraceLogger.exit(this,"initJob",0);
          return;
          } // try
       catch ( DMAPIException dme ) {
          // On a read failure the base class is still initialized before the error is reported.
          super.initJob(jobParameters, deviceParameters, submittedJobID, pervasiveDeviceID, submittedJob);
          DMRASTraceLogger.exception(this,"initJob",0,dme);
          DeviceManagementServerServlet.getMessageLogger().message(4L,this,"initJob","DMS_SQLEXCEPTION_PARM",dme);
          // throw DeviceManagementException
          throw new DeviceManagementException( "DMS_SQLEXCEPTION_PARM", "com.syrerio.dms.dmserver.DeviceManagementServlet", dme );
          }
    }

    public void performPostProcessing() throws DeviceManagementException {
       DMRASTraceLogger.entry(this,"performPostProcessing",0);
        
       // 0 stands for no package ID; a non-numeric ID throws NumberFormatException.
       long sw_id=0;
       String sw_idstr = (String)getJobParameters().get("DMS__ID_OF_SOFTWARE_PACKAGE");
       if(sw_idstr != null && sw_idstr.indexOf(",") < 0)
       {
    	     sw_id = (new Long(sw_idstr)).longValue();
       }
       // Adding the package to the device record
       DeviceManagementServerServlet.getDeviceManagementAPIWrapper().addPackageToListOfLoadedSoftware(getPervasiveDeviceID(), (String)getJobParameters().get("DMS__URL_OF_SOFTWARE_PACKAGE"),sw_id);
       DMRASTraceLogger.exit(this,"performPostProcessing",0);
    }

    /**
     * Adds the distributed package to the device record; the inventory is not used.
     */
   public void performPostProcessing(Object inventory) throws DeviceManagementException {
       DMRASTraceLogger.entry(this,"performPostProcessing",0);
        
       // Same steps as the method without arguments; the inventory is never read.
       long sw_id=0;
       String sw_idstr = (String)getJobParameters().get("DMS__ID_OF_SOFTWARE_PACKAGE");
       if(sw_idstr != null && sw_idstr.indexOf(",") < 0)
       {
    	     sw_id = (new Long(sw_idstr)).longValue();
       }
         
       // Adding the package to the device record
       DeviceManagementServerServlet.getDeviceManagementAPIWrapper().addPackageToListOfLoadedSoftware(getPervasiveDeviceID(), (String)getJobParameters().get("DMS__URL_OF_SOFTWARE_PACKAGE"),sw_id);
       DMRASTraceLogger.exit(this,"performPostProcessing",0);
    }

}
