package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlResults;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.subdtds.SmlMetInf;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMConstants;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMUtil;
import com.syrerio.dms.plugin.syncmldm.util.UriNode;
import com.syrerio.dms.plugin.syncmldm.util.UriTableMap;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * We use this job type to walk a device's management tree
 * and store the nodes found into the SYNCDM_TREE table.
 *
 * This Class is an extension of the DMSJob class. It
 * implements the constructor, init, process and complete methods.
 * It requests the target URI from the device, follows every child
 * node returned and stores the node values by LocURI.
 *
 * This job has three parameters -- TREE_WALKER_TARGET_URI, STORE_NODES and SEARCH_DEPTH
 * TREE_WALKER_TARGET_URI - The URI where the walk starts (required).
 * STORE_NODES - This is a flag that tells the JOB to store the values of
 *               interior nodes or not ("yes" stores them).  The search occurs
 *               in spite of this setting.
 *
 * SEARCH_DEPTH - This is a value that specifies how deep below the target URI
 *      			to query.  The default is 9999.
 *
 */

public class DMSDeviceMgmtTreeWalkerJob
  extends DMSJob
{
  public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

  /**
   * names of inventory tables to fetch
   */
  private Vector invTablesToGet = new Vector();

  protected    SyncMLDMDeviceObject deviceObject;

  private    boolean devinfFlag = false;

  UriTableMap utm = null;

  /**
   * Whether the values of interior nodes are stored to the management tree.
   */
  private boolean storeNodes=true;

  /*
   * Job parameter keys.
   */
  public static final String TREE_WALKER_TARGET_URI_PARM    = "TREE_WALKER_TARGET_URI";
  public static final String STORE_NODES_PARM               = "STORE_NODES";
  public static final String SEARCH_DEPTH_PARM              = "SEARCH_DEPTH";

  public static final int DEFAULT_MAX_DEPTH = 9999;
  private int maxDepth=DEFAULT_MAX_DEPTH;
  private int currDepth=0;
  private int depthInStartingURI=0;

  /*
   * We track our Device Mgmt Tree updates here, keyed by URI.
   */
  protected TreeMap uriNodes = new TreeMap();

  /*
   * targetURI is the cleaned-up starting URI of the walk.
   * maxDataSize is the largest value we store; larger values are logged and skipped.
   */
  protected String targetURI=null;
  protected String origTargetURI=null;   // the starting URI exactly as given in the job parameters
  protected int    maxDataSize = 4000;



  /**
   * Constructor
   *
   * @param deviceObject The SyncMLDMDeviceObject of this job.
   *
   * @param dj The DMS job handle.
   */
  public DMSDeviceMgmtTreeWalkerJob(Object deviceObject, DeviceJob dj)
  {
    // Invoke the constructor of the base class. It initializes
    // the jobHandle member variable.
    super( dj);
    this.deviceObject = (SyncMLDMDeviceObject)deviceObject;

    devinfFlag = false;

    DMRASTraceLogger.debug(1048576L, this, "ctor",
                           3, "DMSDeviceMgmtTreeWalkerJob with DMS JobID=" + dj.getSubmittedJobID());
  }

  /**
   * An internal helper method for counting
   * @param fullString string of interest
   * @param searchChar char to search for
   * @return count of occurances
   */
  private int getCount( String fullString, char searchChar ) {
  	int retVal = 0;
  	int currPos = 0;

  	// Counts every occurrence, for example "./a/b" gives 2; the walk uses this count as a depth.
  	while ( (currPos=fullString.indexOf(searchChar,currPos)) > -1 ) {
  		retVal++;
  		currPos++;
  	}
  	return retVal;
  }


  /**
   * The <code>init()</code> method is run in the DMS job thread.
   * It parses the parameter list and queues the command for the
   * target URI.  Bad parameters mark the job as failed.
   */
  public void init() {
    DMRASTraceLogger.debug(1048576L, this, "init",
                           3, "DMSDeviceMgmtTreeWalkerJob init");

    String key = null;
    String value = null;
    Hashtable propList = null;

    // Parse the parameter list.
    propList = getJobParameters();

    // A missing parameter table is treated the same as an empty one.
    int size = (propList != null ? propList.size() : 0);

    try {
    		if ( size == 0 ) {
    			// there were no params.  The minimum would be a TREE_WALKER_TARGET_URI.
    	  			throw new BadParamException("DYM6467E_MISSING_TREE_WALKER_TARGET_URI");
    		}

   	        // go through the parms
   	        Enumeration e = propList.keys();
			// Parameters are read in hash order, so the order in the job does not matter; a bad
			// entry stops the loop at once.
			while (e.hasMoreElements()) {
				key = (String) e.nextElement();
 		        value = (String) propList.get(key);

 				// If the user specifies the search depth, grab it
				if (key.equals(SEARCH_DEPTH_PARM)) {
					try {
						maxDepth = Integer.parseInt(value);
					} catch (NumberFormatException ex) {
						throw new BadParamException("DYM6477E_INVALID_SEARCH_DEPTH_PARM", value);
					}

				} else if (key.equals(STORE_NODES_PARM)) {
					// Only "yes", in any case, stores interior nodes; any other value turns
					// storing off.
					if ( value.equalsIgnoreCase("yes") ) {
						storeNodes = true;
					} else {
						// any other value turns storing off
						storeNodes = false;
					}

 				} else if (key.equals(TREE_WALKER_TARGET_URI_PARM )) {
 					targetURI = (String)propList.get(key);
 					origTargetURI = targetURI;
 					if ( targetURI ==null ) {
 						throw new BadParamException("DYM6467E_MISSING_TREE_WALKER_TARGET_URI");
 					}

 					// clean the uri up (targetURI is initially the same as origTargetURI)
 		 			targetURI = cleanupTargetURI( targetURI );

 					 // request the starting node
 		 			addSyncMLDMCmd(deviceObject.getHandler.buildCmd(targetURI));

 		 			// get the depth of where the top node of the search is so we can get a 'relative depth' against it.
 		 			depthInStartingURI = getCount(targetURI,'/');

				} else {
   					throw new BadParamException("DYM6449E_UNRECOGNIZED_CMD_IN_PARAM_KEY_P", key);
				}
			}



			// if by any chance, we have no targetURI, then bail.
			if ( null == targetURI ) {
  				throw new BadParamException("DYM6467E_MISSING_TREE_WALKER_TARGET_URI");
			}

      }
      catch (BadParamException e)
      {
        // This error is likely to be due to bad job input parameters.
        // The job has not initialized successfully.
        deviceObject.jobStatusCode = 4;
        // Status 4 and the message key mark the job as failed; the job is not ended here.
        deviceObject.jobStatusMsg = e.key();
        deviceObject.jobStatusParams = e.params();

        DMRASTraceLogger.debug(1048576L, this, "init",
                               3, "Bad params, job failed. Key = '" + deviceObject.jobStatusMsg +
        					   ", param = " + (deviceObject.jobStatusParams.length > 0 ? deviceObject.jobStatusParams[0] : "(null)") );
      }
  }

  /**
   * Removes a trailing '/' from the uri, unless the uri is only "/".
   * @param uri - uri to clean up
   */
  String cleanupTargetURI( String uri ) {
  		String retVal = uri;	// use unaltered unless & until we know otherwise.

  		// "/" is left as it is; "./a/" becomes "./a", and only one trailing '/' is removed.
  		if ( (retVal != null ) && ( retVal.endsWith("/") ) &&
  			( retVal.length() > 1 ) ) {
  			retVal = retVal.substring( 0, (retVal.length()-1)  );
  		}
  		return retVal;
  }

  /**
   * Handles Results, queueing requests for child nodes and storing values,
   * and logs failed Status commands.
   */
  public void process(SmlCmd cmd)
  {
    DMRASTraceLogger.debug(1048576L, this, "process",
                           3, "DMSDeviceMgmtTreeWalkerJob process");

    SmlItem item = null;
    Vector itemsList = null;
    String token=null;
    String source=null;

    int statusCode = 200;	// assume success and allow exceptions to change it.

    switch (cmd.getElementID())
    {
     case 30:   // process GET results

      itemsList = ((SmlResults) cmd).getItemList();
      Enumeration e = itemsList.elements();

        // now establish default values for format and dataType
        SmlMetInf cmdMetInf = null;
        String cmdMetaFormat = null;
        String cmdMetaType = null;

        SmlMetInf itemMetInf = null;
        String itemMetaFormat = null;
        String itemMetaType = null;

        PCData data = null;
    	String dataValue=null;

    	// Without command meta, chr text/plain is used; item meta overrides it field by field.
    	if ( ((SmlResults) cmd).getMeta() == null) {
            cmdMetaFormat = "chr";
            cmdMetaType = "text/plain";
        } else {
        	cmdMetInf = (SmlMetInf) ((SmlResults) cmd).getMeta().getContentAsSubDTD();
            if (cmdMetInf != null && cmdMetInf.getFormat() != null) {
                cmdMetaFormat = cmdMetInf.getFormat().getContentAsString();
            } else {
                cmdMetaFormat = "chr";
            }
            if (cmdMetInf != null && cmdMetInf.getType() != null) {
                cmdMetaType = cmdMetInf.getType().getContentAsString();
            } else {
                cmdMetaType = "text/plain";
            }
        }


      while (e.hasMoreElements())
      {
    	// grab the item
    	item = (SmlItem) e.nextElement();

    	dataValue = null;

        // Items with no Source are skipped, because the source URI keys every stored value and
        // child request.
        if ( item.getSource() != null ) {
        	source = item.getSource().getLocURI().getContentAsString();

            if ( item.getMeta() == null) {
            	itemMetaFormat = cmdMetaFormat;	// we did the assignment before the loop
            	itemMetaType=cmdMetaType;
            } else {
            	itemMetInf = (SmlMetInf) item.getMeta().getContentAsSubDTD();
                if (itemMetInf != null && itemMetInf.getFormat() != null) {
                	itemMetaFormat = itemMetInf.getFormat().getContentAsString();
                } else {
                	itemMetaFormat = cmdMetaFormat;
                }
                if (itemMetInf != null && itemMetInf.getType() != null) {
                	itemMetaType = itemMetInf.getType().getContentAsString();
                } else {
                	itemMetaType = cmdMetaType;
                }
            }

            // the format could be "bin" or "chr", but if it is "node", then post a follow-up command
            // for each child node
            if ( (null != itemMetaFormat) && ( itemMetaFormat.equals("node") ) ) {

            	// Check for null data
				if ( item.getData() != null ) {  

            		// The data of a "node" item is its list of child names separated by '/', for
            		// example "a/b".
            		StringTokenizer st=new StringTokenizer(item.getData().getContentAsString(),"/");

            		StringBuffer uri=null;



            		while ( st.hasMoreTokens() ) {

            			token=st.nextToken();

            			uri=new StringBuffer(source);

            			// Prevents a doubled '/' when the source already ends with a slash.
            			if ( source.endsWith("/") ) {
            				uri.append(token);
            			} else {
            				uri.append("/").append(token);
            			}

            			currDepth = getCount(uri.toString(), '/' );

            			// Depth is measured relative to the start; with a start depth of 2 and a
            			// maxDepth of 1, "./a/b/c" (count 3) is requested but "./a/b/c/d" is not.
            			if ( (currDepth - depthInStartingURI) <= maxDepth ) {

            				// make a new message and put it in the buffer
            				// skip if going too deep!
            				addSyncMLDMCmd(deviceObject.getHandler.buildCmd(uri.toString()));
            			}
     		         }

            		// The child list is stored as the node's value only when storeNodes is set;
            		// children are requested either way.
            		if ( storeNodes )
					{
						String contentString = item.getData().getContentAsString();

						// Values longer than maxDataSize are logged and dropped, not truncated,
						// and the job carries on.
						if ( contentString.length() > maxDataSize ) {
							Object[] msgParms = new String[1];
							msgParms[0] = item.getSource().getLocURI().getContentAsString();
							SyncMLDMDeviceCommunicationManager.logMessageForJob(this.deviceObject, "DYM6478E_FIELD_TOO_BIG_FOR_STORAGE", msgParms);
				            // no exception as we're likily ok running without this value
				        } else {
				        	addValue( item.getSource().getLocURI().getContentAsString(), itemMetaFormat, itemMetaType, contentString );
				        }
					}
				}
            }
            else
            {
            	// nodes are special values.  The actual value of the node is the '/'-delimited list of child
            	// nodes.  that's handled above in the if statement
            	// all that is left to be done is to store off the value.
            	if ("bin".equals(itemMetaFormat)) {
					data = item.getData();
					if ( data != null ) {
						// A null return, including one for a value over the 4000 limit, is logged
						// with the same too-big message and skipped.
						dataValue = SyncMLDMUtil.stripPCDataBinary(data,4000,false);
					}

					if ( dataValue == null ) {
						// we didn't get any value.  lets write an error message and move on to the next node
						Object[] msgParms = new String[1];
						msgParms[0] = item.getSource().getLocURI().getContentAsString();
						SyncMLDMDeviceCommunicationManager.logMessageForJob(this.deviceObject, "DYM6478E_FIELD_TOO_BIG_FOR_STORAGE", msgParms);
			            // no exception as we're likily ok running without this value
			        } else {
			        	addValue( item.getSource().getLocURI().getContentAsString(), itemMetaFormat, itemMetaType, dataValue );
			        }

				} else {
					data = item.getData();
					if ( data != null ) {
						dataValue = data.getContentAsString();
					} else {
						// Missing data is stored as "".
						dataValue="";	// make sure we have a non-null to play with.
					}

					if ( dataValue.length() > maxDataSize ) {
						Object[] msgParms = new String[1];
						msgParms[0] = item.getSource().getLocURI().getContentAsString();
						SyncMLDMDeviceCommunicationManager.logMessageForJob(this.deviceObject, "DYM6478E_FIELD_TOO_BIG_FOR_STORAGE", msgParms);
			            // no exception as we're likily ok running without this value
			        } else {
			        	addValue( item.getSource().getLocURI().getContentAsString(), itemMetaFormat, itemMetaType, dataValue );
			        }

				}
  		    }
        }
      }
      break;

     case 37:   // process Status

    	DMRASTraceLogger.debug(1048576L, this, "",
                3, "Process MgmtTreeWalker status");

    	SmlStatus statusCmd = (SmlStatus) cmd;
    	String statusData = statusCmd.getData().getContentAsString();
    	String cmdRef = statusCmd.getCmdRef().getContentAsString();

    	// Status replies to the SyncHdr are ignored; only command status codes are checked.
    	if ( ! SyncMLDMConstants.SYNCHDR_STATUS_CMDREF.equals(cmdRef) ) {

			try
			{
				// If the data does not parse as an integer, statusCode keeps its value of 200, so
				// nothing is logged.
				statusCode = Integer.parseInt(statusData);
			}
			catch (NumberFormatException nfx)
			{
				DMRASTraceLogger.debug(this, "process",
						3, "statusCode invalid integer!!!!!!");
			}

			// 200, 401 and 407 are not logged; every other code is.
			if ((statusCode != 200) && (statusCode != 401)
					&& (statusCode != 407)) {
				// dump all other statusCodes to the log.
				SyncMLDMUtil.logSyncMLDMStatusMessageForJob(deviceObject, statusCmd, false);
			}
		}

    	break;

     default:
    	 break;
    }
  }

  /**
   * Used to record a node value, keyed by uri.
   * Can be overridden by specific devices to do something special.
   */
   public void addValue(String uri, String format, String type, String data)
   {
	   UriNode node = new UriNode(uri, format, type, data);
       // A later value for the same URI replaces the earlier one.
       uriNodes.put(uri, node);
   }

  /**
   * Escapes the LIKE wildcard characters of a value using '!' as the escape character.
   * @param value - value to be matched literally
   * @return the escaped value
   */
  static String escapeLikePattern( String value ) {
  		// '!' is escaped first so the escapes added for '%' and '_' are not doubled; "a_b%"
  		// becomes "a!_b!%".
  		return value.replace( "!", "!!" ).replace( "%", "!%" ).replace( "_", "!_" );
  }

  /**
   * Tell DMS the job completion status.
   *
   * On successful completion (status 1) the stored subtree below the original
   * target URI is deleted and replaced by the nodes collected by this job.
   *
   * @param statusCode The status of the just completed job.
   * @return true if the job should not be tried again, otherwise false.
   */
  public boolean complete(int statusCode) {
    DMRASTraceLogger.debug(1048576L, this, "complete",
                           3, "DMSDeviceMgmtTreeWalkerJob complete");

    // Only a successful job replaces the stored tree; otherwise the old rows are kept.
    if ( statusCode == 1 ) {
        // remove the old stored subtree before storing the new one
        DBRequest dbReq = new DBRequest();

	        // LIKE wildcards in the uri are escaped so it matches only as a literal prefix,
	        // and quotes are doubled so it stays a single SQL literal
	        String likeUri = escapeLikePattern( String.valueOf( cleanupTargetURI( origTargetURI ) ) ).replace( "'", "''" );
	        String exactUri = String.valueOf( cleanupTargetURI( origTargetURI ) ).replace( "'", "''" );
	        String childPattern = likeUri.endsWith( "/" ) ? likeUri + "%" : likeUri + "/%";

	        String cleanTree = "DELETE FROM " + "SYNCDM_TREE" + " " +
	        					"WHERE " + "DEVICE_ID" + " = " + deviceObject.getDmsPervasiveDeviceID().getDeviceID() + " AND " +
	    						"( URI" + " = '" + exactUri + "' OR " +
	    						"URI" + " LIKE '" + childPattern + "' ESCAPE '!' )";

	        try {
				dbReq.processDelete( cleanTree );
			} catch (DMCommonException dmc) {
				DMRASTraceLogger.debug(this, "complete",
	                    3, "Unable to delete uri path tree.  Exception - "+dmc.getMessage() );
			}


	    	return SyncMLDMDeviceCommunicationManager.completeJob(deviceObject, statusCode,
                SyncMLDMUtil.buildMgmtTreeInvUpdateList(uriNodes,"SYNCDM_TREE", false));
    } else {
    	return SyncMLDMDeviceCommunicationManager.completeJob(deviceObject,statusCode);
    }

  }
}
