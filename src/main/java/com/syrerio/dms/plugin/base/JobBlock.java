/*
 * Holds a conditional group of job steps as one command in a JobContent chain. evaluate() asks the
 * adapter whether the block applies to the current symbols. If it does, the adapter fills the
 * sub-content once and evaluate() hands that sub-content back to be run.
 */
package com.syrerio.dms.plugin.base;

import com.syrerio.dms.dmserver.DeviceManagementException;

import java.util.Hashtable;

public class JobBlock
  extends JobCommand
{
  public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  private static final String copyrightString = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  private JobContent subJobContent;
  private JobBlockAdapter jobBlockAdapter;
  private boolean expanded = false;
  public JobBlock(JobContent aSubJobContent, JobBlockAdapter adapter)
  {
	subJobContent = aSubJobContent;
	jobBlockAdapter = adapter;
	name = "BLOCK";
  }
  
  // if doJob() is not supposed to be invoked, 
  // you have to expand this block to get job steps after this block
  public void expandAnyWay()
	 throws DeviceClassException
  { 
  	Hashtable nullHash = new Hashtable();
 	// The expanded flag, shared with evaluate(), keeps expandBlock from running twice for the same
 	// block.
 	if ( !expanded )
 		jobBlockAdapter.expandBlock( subJobContent, this, nullHash );
    expanded = true;
 }
  public JobContent evaluate(Hashtable symbols)
	throws DeviceManagementException
  {
    if ( jobBlockAdapter.check(this,symbols) ) {
	  if ( !expanded )
	    jobBlockAdapter.expandBlock( subJobContent, this, symbols );
	  expanded = true;
	  return subJobContent;
    } else
      return null;
  }
  
}
