/*
 * Runs a committed JobContent against a device, with one executor per DeviceContext stored under a
 * fixed key. doJob() is called repeatedly. The first call commits the content and finds the first
 * command, and later calls resume the current command with the device's input message. topCommand
 * tracks the main list and subCommand tracks the inside of an expanded block. nextCommand()
 * applies precheck results, and checkSkip() applies any restart requested through
 * requestSkippingJobSteps(). The symbol table is shared by all commands and block checks for the
 * executor's lifetime.
 */
package com.syrerio.dms.plugin.base;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Hashtable;

public class JobExecutor {

  public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  private static final String copyrightString = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  private static final String className = "com.syrerio.dms.plugin.base.JobExecutor";
  private static final String KEY_JOB_EXECUTOR_OBJ = "job.executor";
  public static final long NO_JOB_RUNNING = 0L;
  
  /**
   * Registering in the constructor makes a new executor visible at once to isJobRunning() and
   * getRunningJobID().
   */
  JobExecutor( DeviceContext dc ) {
  	dc.setUniqueObject(KEY_JOB_EXECUTOR_OBJ, this );
  }
  public static boolean isJobRunning( DeviceContext dc ) {
    JobExecutor je = (JobExecutor) dc.getUniqueObject(KEY_JOB_EXECUTOR_OBJ);
    return je != null;
  }
  public static JobExecutor getJobExecutor( DeviceContext dc ) {
	JobExecutor je;
	je = (JobExecutor) dc.getUniqueObject(KEY_JOB_EXECUTOR_OBJ);
	if ( je == null )
      je = new JobExecutor( dc );
    return je;
  }
  /**
   * After this, the next getJobExecutor() call starts from scratch, with an empty symbol table and
   * theFirstExecution set.
   */
  public static void flushJobContext( DeviceContext dc ) {
    dc.setUniqueObject(KEY_JOB_EXECUTOR_OBJ, null );
  }
  private JobContent baseJobContent = null;
  public static final int RESTART_NONE = 0;
  public static final int RESTART_THERE = 1;
  public static final int RESTART_NEXT = 2;
  
  public static long getRunningJobID( DeviceContext dc ) {
    JobExecutor je = (JobExecutor) dc.getUniqueObject(KEY_JOB_EXECUTOR_OBJ);
    if (je == null) return NO_JOB_RUNNING;
    JobContent jc = je.baseJobContent;
    if ( jc == null )
      return NO_JOB_RUNNING;
    return jc.getJobID();
  }
  public static boolean requestSkippingJobSteps( DeviceContext dc,
  int restartType, int step, int offset ) {
  
    DMRASTraceLogger.debug(className,
	 "requestSkippingJobSteps",3,
	 "ENTRY - " +
	 "type:"+restartType+", step:"+step+", offset:"+offset
    );

	boolean ret;
	JobExecutor je = (JobExecutor) dc.getUniqueObject(KEY_JOB_EXECUTOR_OBJ);
	// Only RESTART_THERE and RESTART_NEXT are accepted. The request is stored and takes effect the
	// next time checkSkip() runs. For example, RESTART_NEXT with step 20005 resumes just after the
	// command numbered 20005.
	if ( je == null ) 
	  ret = false;
	else 
	if ( restartType != RESTART_THERE && restartType != RESTART_NEXT )
	  ret = false;
	else {
	  je.restartType = restartType;
	  je.restartingStep = step;
	  je.fileOffset = offset;
	  ret = true;
	}
	DMRASTraceLogger.debug(className,
	 "requestSkippingJobSteps",3,
	 "EXIT - "+ret
	);
	return ret;
  }
  private int restartType = RESTART_NONE;
  private int restartingStep = 0;
  private int fileOffset = 0;
  
  private boolean theFirstExecution = true; 
  private Hashtable symbols = new Hashtable();
  
  private int __debugJobStepToBreak = -1;
  private int __debugFileOffsetToBreak = -1;
  private void setDebugVariables( JobContent jc ){
  	__debugJobStepToBreak = jc.__debugJobStepToBreak;
  	__debugFileOffsetToBreak = jc.__debugFileOffsetToBreak;
  }
  private int stepCount = 0;
  // current command of the top-level job content
  private JobCommand topCommand = null;
  // current command inside an expanded block
  private JobPrimitive subCommand = null;
  
  private static final boolean PRECHECK = true;
  private static final boolean IGNORE_PRECHECK = false;
  private JobPrimitive nextCommand( boolean precheckEnabled )
    throws DeviceManagementException 
  {
  	// Once the count passes a non-negative debug break step, the job stops with an exception.
  	stepCount++;
    if ( stepCount > __debugJobStepToBreak && 
        __debugJobStepToBreak >= 0  )
      throw new DeviceClassException(4);
  	// first, find the nexst subCommand; if there is any, return it
  	if ( subCommand != null ) {
  	  // if there is any subCommand, it might have precheck-false
  	  //  while topCommand is still OK (in that case, we don't want
  	  //   to skip the topCommand itself)
  	  if ( precheckEnabled && subCommand.getPrecheckValue(symbols) != 0 ) 
  	    // prechecked false: subCommand had better not be returned
  	    subCommand = null;
  	  else {
  		subCommand = (JobPrimitive) subCommand.getNextCommand();
  		if ( subCommand == null ) { //	It's over
   	    } else // got !
   	    	return subCommand;
  	  }
  	}
  	// second; subCommands are all done, and we start looking at
  	///  topCommand
  	if ( topCommand != null  ) {
  	  // Blocks are never prechecked. A primitive whose precheck value is non-zero makes the loop
  	  // below skip every following API-queued command, stopping at the first command added during
  	  // commit() or at the end of the list.
  	  if ( topCommand instanceof JobPrimitive ) {
  	  	JobPrimitive jp = (JobPrimitive) topCommand;
  	    // JobBlock is always prechecked true !(have to go thru further)
  		if ( precheckEnabled &&
  			 jp.getPrecheckValue(symbols) != 0
  			) {
  		  // skip over this topCommand/subCommand all together
  		  do
  		    topCommand = topCommand.getNextCommand();
  		  while ( topCommand != null && topCommand.isAPICommand );
  		  if ( checkNextBlock() == true ) // we got next nested cmd
  		    return subCommand;
  	   	  return (JobPrimitive) topCommand;
  		}
  	  }
  	  // at this point, we know that it won't return topCommand for sure
  	  topCommand = topCommand.getNextCommand();
  	  if ( checkNextBlock() == true ) // we got next nested cmd
  	    return subCommand;
  	}
  	// Reached after a block finishes, after a precheck fails inside a block, or after a top-level
  	// primitive runs; null means the list is exhausted.
  	return (JobPrimitive) topCommand;
  }
  private JobPrimitiveWrapper checkSkip( JobPrimitive c ) 
    throws DeviceManagementException
  {
  	boolean done = false;
  	// 'done' marks the returned command as restarted
  	if ( restartType != RESTART_NONE && topCommand != null &&
  		 topCommand.isAPICommand ) { // API can invoke RESTART
  		// The walk advances, ignoring prechecks, until a command's unique sequence number equals
  		// the requested step. It stops early at a non-API command or at the end of the list.
  		while ( c != null ) {
  			if ( !c.isAPICommand ) break;
		  	int s = c.getUniqueSequenceNumber();
		  	if ( restartingStep != s ) {
  		  		c = nextCommand( IGNORE_PRECHECK );
  		  		continue;
		  	} else {
		  		// a.2.1 restartType = "there"
		  		if ( restartType == RESTART_NEXT ) {
  		  			// a.2.2 restartType = "next"
  		  			c = nextCommand( IGNORE_PRECHECK );
  		  			// Aligning stepCount with the restarted command's sequence number keeps the
  		  			// debug break comparisons in the same numbering.
  		  			if ( c != null )
  		  				stepCount = c.getUniqueSequenceNumber(); // ugly, indeed
  		  		}
  		  		break;
  		  	}
  		}
  		// This is set even when no match was found, so the returned command is still treated as
  		// restarted. The request is then cleared, which makes it one-shot.
  		done = true;
  		DMRASTraceLogger.debug(this,"checkSkip",3,
	     "restarted command:" + c +
	     ", steps:" + stepCount
  		 );
  		restartType = RESTART_NONE;
  	}
  	// debug -- override it when it's deb breakpoint
  	if ( c != null ) {
  	  JobPrimitiveWrapper w = new JobPrimitiveWrapper(c,done);
  	  if ( stepCount == __debugJobStepToBreak )
  	    w.__debugSetFileOffset(__debugFileOffsetToBreak);
  	  return w;
  	}
  	return null;
  }
  private boolean checkNextBlock()
    throws DeviceManagementException 
  {
  	// Blocks whose check fails, or whose sub-content is empty, are passed over. subCommand is left
  	// pointing at the first command of the first usable block.
  	while ( topCommand != null && topCommand instanceof JobBlock ) {
	  JobContent subJC = null;
  	  subJC = ((JobBlock) topCommand).evaluate( symbols );
  	  if ( subJC != null ) {
	    // A block's sub-content must hold only JobPrimitive commands, or this cast throws
	    // ClassCastException.
	    subCommand = (JobPrimitive) subJC.getFirstCommand();
	    if ( subCommand != null ) 
	      return true;
	  }
  	  topCommand = topCommand.getNextCommand();
  	}
  	return false;
  }
  private JobPrimitiveWrapper getFirstCommand(JobContent jc) 
    throws DeviceManagementException
  {
    setDebugVariables( jc );
 	topCommand = jc.getFirstCommand();
  	JobPrimitive c;
  	if ( checkNextBlock() == true ) 
  	  c = subCommand;
  	else
  	  c = (JobPrimitive) topCommand;
    return checkSkip(c);
  }
  /**
   * Rebuilds the wrapper for the command that returned a packet last time, without restart
   * marking, so doJob() can resume it.
   */
  private JobPrimitiveWrapper getCurrentCommand() {
  	JobPrimitive c;
  	if ( subCommand != null ) 
  	  c = subCommand;
  	else
  	  c = (JobPrimitive) topCommand;
  	if ( c == null ) return null;
  	JobPrimitiveWrapper w = new JobPrimitiveWrapper(c,false);
    if ( stepCount == __debugJobStepToBreak )
      w.__debugSetFileOffset(__debugFileOffsetToBreak);
  	return w;
  }
  private JobPrimitiveWrapper getNextCommand()
      throws DeviceManagementException
  {
    return checkSkip( nextCommand(PRECHECK) );
  }
  public JobCommand getCommand(){
  	return topCommand;
  }
  public void doJob(DeviceContext dc, JobContent jobContent)
    throws DeviceManagementException
  {
    JobPrimitiveWrapper devCommand;
    if ( theFirstExecution ) {
      if ( !jobContent.commit() )
        throw new DeviceClassException();
      // Storing the content here is what makes getRunningJobID() report its ID.
      baseJobContent = jobContent;
      devCommand = getFirstCommand( jobContent );
      dc.resetApiMarker();
      dc.setJobCompletionStatus(0);
      theFirstExecution = false;
    } else {
      devCommand = getCurrentCommand();
      if ( devCommand != null )
      devCommand.p.validateInputMessage(dc.getInputMessage());
    }
    boolean returnPacketGenerated = false;
    // The loop stops once a command produces a packet to send, so the next doJob() call resumes
    // that same command; a non-zero completion status also ends it.
    while ( devCommand != null && !returnPacketGenerated ) {
      DMRASTraceLogger.debug(this,"doJob",3,
        "invoke "+devCommand.p
       );
      // Only the wrapper returned right after a restart has isRestarted set, so the file offset is
      // applied once.
      if ( devCommand.isRestarted && fileOffset > 0 )
        // restart from the requested file offset
        returnPacketGenerated = devCommand.p.restart(dc, symbols, fileOffset);
      else
      if ( devCommand.__debugFileOffset >= 0 )
        // debug breakpoint: restart with the negated debug offset
        returnPacketGenerated = devCommand.p.restart(dc, symbols, -devCommand.__debugFileOffset);
      else {
    	// stop the job when the connection query fails
        if (!dc.getConnectQuery()) { 
      	  DMRASTraceLogger.debug(this,"doJob",3,
        	"connection query job failed"
           );
      	  dc.setJobCompletionStatus(6);
      	  return;
        } else 
          returnPacketGenerated = devCommand.p.execute(dc, symbols);
      }
      // The executor advances only after the device context reports the API call complete;
      // otherwise the same command runs again on the next pass of the loop.
      if (dc.isApiComplete()) {
        devCommand = getNextCommand();
        dc.resetApiMarker();
      }
      if (dc.getJobCompletionStatus() != 0) break;
    }
    // Reaching here with no command left marks the job complete with status 1.
    if (devCommand == null) {
      DMRASTraceLogger.debug(this,"doJob",3,
        "job has been completed"
       );
      dc.setJobCompletionStatus(1);
    }
  }
}
