/*
 * Base node of the singly linked command chain that JobContent builds and JobExecutor walks.
 * JobContent assigns each node its step and parent step on insertion, and that pair gives a
 * sequence number that is unique across nested blocks.
 */
package com.syrerio.dms.plugin.base;

public class JobCommand {

  public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  private static final String copyrightString = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  
  protected String name;
  /**
   * Cleared for commands queued while commit() adds the starting and ending commands.
   */
  protected boolean isAPICommand = true;
  protected int parentJobStep = 0;
  protected int jobStep = 0;
  
  public void setJobStep( int step, int parent ) {
  	jobStep = step;
  	parentJobStep = parent;
  }
  public int getUniqueSequenceNumber() {
  	return JobContent.calculateUniqueJobSequenceNumber(parentJobStep, jobStep);
  }
  public String toString() 
  { return name+'('+jobStep+','+isAPICommand+','+parentJobStep+')'; }
  
  private JobCommand nextCommand;
  public void setNextCommand( JobCommand nextCommand ){
  	this.nextCommand = nextCommand;
  }
  public JobCommand getNextCommand() {
    return nextCommand;
  }
}
