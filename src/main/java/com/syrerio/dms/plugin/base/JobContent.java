/*
 * Builds the ordered list of commands for one device job and carries the job's ID, type and
 * locale. Callers queue commands and blocks with the add methods, and arguments attach to the most
 * recently queued command. commit() then wraps the queued commands with the subclass's starting
 * and ending commands and closes the list to further insertions. Each block gets its own
 * sub-content, created through the device class's JobContentCreator. Its commands are numbered
 * under the block's step, so JobExecutor can tell them apart.
 */
package com.syrerio.dms.plugin.base;

import com.syrerio.dms.dmserver.DeviceConfigurationJob;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.InventoryJob;
import com.syrerio.dms.dmserver.RestPageManagementJob;
import com.syrerio.dms.dmserver.SoftwareDistributionJob;
import com.syrerio.dms.ras.DMRASTraceLogger;

public class JobContent
  implements JobLocale, JobMessageValidator
{  	
  public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  private static final String copyrightString = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  
  JobCommand firstCommand;
  JobCommand currentEndOfCommand;
  /**
   * Once this is true, insertCommand() silently drops every new command.
   */
  protected boolean commited = false;
  // if you make any modification add/insert to JobBlock/JobContent,
  //  it must be done in dynamic code blocks executed by EVALUATE code block
  //  or before "commit" invoked (including consequent INSERT,ADD code block)  
  
  protected DeviceJob deviceJob;
  
  public static final int JOBTYPE_UNKNOWN = 0;
  public static final int JOBTYPE_CONFIG = 1;
  public static final int JOBTYPE_SWDIST = 2;
  public static final int JOBTYPE_RESTPG = 3;
  public static final int JOBTYPE_INVENTORY = 4;
  protected int jobType = JOBTYPE_UNKNOWN;
  protected long jobID;
  protected String language;
  protected String country;
  protected String javaEncodingName;

  public long getJobID() { return jobID; }
  public int getJobType() { return jobType; }
  public DeviceJob getDeviceJob(){ return deviceJob; }
  public JobLocale getJobLocale() { return this; } 
  public String getLanguage() { return language; }
  public String getCountry() { return country; }
  public String getJavaEncodingName() { return javaEncodingName; }
  
  protected int __debugJobStepToBreak = -1;
  protected int __debugFileOffsetToBreak = -1;
  public void __debugSetBreakPoint( int jobStep, int fileOffset )
  { __debugJobStepToBreak = jobStep; __debugFileOffsetToBreak = fileOffset; }
  
  /**
   * Hooks for subclasses, called only by commit() on a top-level content; the commands they add
   * are flagged as non-API.
   */
  protected void addStartingCommands(){}
  protected void addEndingCommands(){}
  
  private boolean isSubContent;
  private JobContentCreator jobContentCreator;
  public JobContent(DeviceJob job, DeviceContext dc)
  {
  	// With a null job or context only defaults are set and jobContentCreator stays null unless
  	// createSubContent() copies it in afterwards.
  	if ( job == null || dc == null ) return;
  	
    language= dc.getLanguage();
    country = "";
    // the device context's codeset is used as the encoding
    javaEncodingName = dc.getCodeset();
    if ( javaEncodingName == null ) javaEncodingName = "";
    jobID = job.getSubmittedJobID();
    // A job that matches none of these types keeps JOBTYPE_UNKNOWN.
    if ( job instanceof DeviceConfigurationJob )	
	  jobType = JOBTYPE_CONFIG;
	else if ( job instanceof SoftwareDistributionJob )	
	  jobType = JOBTYPE_SWDIST;
	else if ( job instanceof InventoryJob )	
	  jobType = JOBTYPE_INVENTORY;
	else if ( (Object) job instanceof RestPageManagementJob )	
	  jobType = JOBTYPE_RESTPG;
    // The device class must implement JobContentCreator, or this cast throws ClassCastException;
    // createSubContent() depends on this field.
    jobContentCreator =
      (JobContentCreator) dc.getDeviceClass();
	isSubContent = false;
	deviceJob = job;
	DMRASTraceLogger.debug(this,"ctor",3,
	  "lang:"+language+",cnt:"+country+",encoding:"+javaEncodingName+",job="+job.getClass().getName()
	 );
  }
  protected JobContent createSubContent()
  {
	// Passing nulls makes the JobContent constructor return before reading anything, so the
	// locale, job ID, type and creator are copied over here instead.
	JobContent sub = jobContentCreator.createJobContent(null,null);
    sub.language = language;
    sub.country = country;
    sub.javaEncodingName = javaEncodingName;
    sub.jobID = jobID;
    sub.jobType = jobType;
    sub.isSubContent = true;
    sub.jobContentCreator = jobContentCreator;
    DMRASTraceLogger.debug(this,"createSubContent",3,
	  "lang:"+language+",cnt:"+country+",encoding:"+javaEncodingName+",job="+jobType
	 );
	return sub;
  }
  private boolean beingCommited = false;
  public boolean commit(){
	DMRASTraceLogger.debug(this,"commit",3,
	  "firstCmd:"+(firstCommand==null)
	 );
	// Sub-contents skip the wrapping, so only the top-level list gets starting and ending
	// commands.
	if ( !isSubContent ) {
		beingCommited = true;
		JobCommand saveFirstCommand = firstCommand;
		JobCommand saveCurrentEndOfCommand = currentEndOfCommand;
		
		// Emptying the list lets addStartingCommands() build a fresh chain, whose tail is then
		// linked to the saved first command. For example, with user steps 1-3 queued, two starting
		// commands become steps 4 and 5 yet run first. The ending commands are appended after step
		// 3, because currentEndOfCommand is restored to it.
		firstCommand = null;
		currentEndOfCommand = null;
		addStartingCommands();
		
		JobCommand c = currentEndOfCommand;
		if ( c != null )
		  c.setNextCommand(saveFirstCommand);
		else
		  firstCommand = saveFirstCommand;
		// With no queued commands the tail stays at the last starting command, so the ending
		// commands follow it.
		if ( saveCurrentEndOfCommand != null )
		  currentEndOfCommand = saveCurrentEndOfCommand;
		
		addEndingCommands();
		beingCommited = false;
	}	  
    commited = true;
    return true;
  }
  private int parentJobStep = 0;
  private void setParentJobStep( int step ) { parentJobStep = step; }
  private int jobStepCounter = 0;
  public static final int MAX_JOB_STEPS = 10000;
  /**
   * Example: step 5 inside the block at top-level step 2 gives 2*10000+5 = 20005. Top-level
   * commands have parent 0, so their number equals their step.
   */
  public static int calculateUniqueJobSequenceNumber(int parentStep, int step) {
  	return parentStep * MAX_JOB_STEPS + step;
  }
  
  private void insertCommand(JobCommand c){
	if ( commited )
	  return;
	
	// Steps are numbered from 1 in insertion order within one content, and the counter only grows.
	jobStepCounter++;
	c.setJobStep(jobStepCounter,parentJobStep);
	if ( currentEndOfCommand == null ) 
	  firstCommand = c;
	else
	  currentEndOfCommand.setNextCommand(c);
	if ( beingCommited ) 
	  c.isAPICommand = false;
	currentEndOfCommand = c;
  }

  public JobBlock addBlock( JobBlockAdapter adapter ){
	DMRASTraceLogger.debug(this,"addBlock",3,
	  "Queueing a block"
	 );
	JobContent subContent = createSubContent();
	JobBlock jb = new JobBlock( subContent, adapter );
    insertCommand(jb);
	// This runs after insertCommand() so that the block's step is already known. If this content
	// is already committed, the block is not linked and its step stays 0.
	subContent.setParentJobStep(jb.jobStep);
    return jb;
  }
  public void addCommand(String name) {
	DMRASTraceLogger.debug(this,"addCommand",3,
	  "Queueing "+name
	 );
	JobPrimitive c = new JobPrimitive(name,this);
	insertCommand(c);
  }
  public void addPrecheckCommand(String name) {
	DMRASTraceLogger.debug(this,"addPrecheckCommand",3,
	  "Queueing "+name
	 );
	JobPrimitive c = new JobPrimitive(name,this,false,true);
	insertCommand(c);
  }
  public void addCommandRestartableByBytes(String name) {
	DMRASTraceLogger.debug(this,"addCommandRestartableByBytes",3,
	  "Queueing restatable "+name
	 );
	JobPrimitive c = new JobPrimitive(name,this,true,false);
    insertCommand(c);
  }
  public void addNullCommand(){
	DMRASTraceLogger.debug(this,"addNullCommand",3,
	  "Queueing null-cmd"
	 );
	JobPrimitive c = new JobPrimitive("",null);
    insertCommand(c);
  }
  public void setReturnValueSymbol(String name){
  	// The tail must be a JobPrimitive: called right after addBlock(), this cast throws
  	// ClassCastException. With an empty list nothing happens.
  	JobPrimitive currentEndOfCommand = (JobPrimitive) 
  	  this.currentEndOfCommand;
  	if ( currentEndOfCommand != null ) 
  	  currentEndOfCommand.setReturnValueSymbol(name);
  }
  public void addCommandsForSoftwarePackage(String url) {
  }
  public void addObjectArg(Object arg){
    // arg must not be null, since its runtime class is taken as the argument type. A subclass
    // instance is recorded under its own class, not the declared one.
    addObjectArg(arg.getClass(), arg);
  }
  public void addObjectArg(Class cls, Object arg){
  	JobPrimitive currentEndOfCommand = (JobPrimitive) 
  	  this.currentEndOfCommand;
  	if ( currentEndOfCommand != null ) 
  	  currentEndOfCommand.addArgument(cls,arg);
  }
  public void addIntArg(int arg) {
  	JobPrimitive currentEndOfCommand = (JobPrimitive) 
  	  this.currentEndOfCommand;
  	if ( currentEndOfCommand != null ) 
  	  currentEndOfCommand.addArgument(int.class,new Integer(arg));
  }
  public void addLongArg(long arg) { 
  	JobPrimitive currentEndOfCommand = (JobPrimitive) 
  	  this.currentEndOfCommand;
  	if ( currentEndOfCommand != null ) 
  	  currentEndOfCommand.addArgument(long.class,new Long(arg));
  }
  public void addBooleanArg(boolean arg) { 
  	JobPrimitive currentEndOfCommand = (JobPrimitive) 
  	  this.currentEndOfCommand;
  	if ( currentEndOfCommand != null ) 
  	  currentEndOfCommand.addArgument(boolean.class,new Boolean(arg));
  }
  
  public JobCommand getFirstCommand(){return firstCommand;}
  
  public void setMessageValidator(JobMessageValidator validator) {
  	JobPrimitive currentEndOfCommand = (JobPrimitive) 
  	  this.currentEndOfCommand;
  	if ( currentEndOfCommand != null ) 
  	  currentEndOfCommand.setMessageValidator(validator);
  }
  /**
   * Accepts every message; a validator for a single command is attached with
   * setMessageValidator().
   */
  public void validateMessage(Object msg)
    throws DeviceClassException  
  {
  }
  public static JobMessageValidator getJobInitiationMessageValidator()
  { return null; }
  
}
