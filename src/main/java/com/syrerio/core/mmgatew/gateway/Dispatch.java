package com.syrerio.core.mmgatew.gateway;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.objectspace.lib.thread.ReusableThread;
import com.objectspace.lib.thread.ThreadPool;

import java.util.Hashtable;

/**
 * Takes action object packages off the dispatch queue and runs them on pooled threads.
 **/
public class Dispatch
implements IDispatch, IDispatchCmdCompleteHandler, Runnable
{
  private static final String sClassRevision = "$Revision: @(#)00 1.6 gatew/src/com/syrerio/core/mmgatew/gateway/Dispatch.java, mm_gatew, mm_gatew_dev 00/09/20 09:13:30 $";
  private static final String COPYRIGHT = "\n" +
		"Licensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n"+
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

  private static final String CLASS_NAME="com.syrerio.core.mmgatew.gateway.Dispatch";

  //Thread references
  private Thread DispatchThread=null;
  public boolean keepRunning = true;

  private IDispatchQueue DrainQueue=null;

  //Internal gateway reference
  private IGateway igw;

  private Hashtable masterHash=null;
  ThreadPool dispatchThreadPool;
  
  //Traces
  private ILogger trace = null;
  private ILogger log = null;

  //handle exclusive cmd execution (iostat)
  private boolean exclusiveMode = false;
  /**
   * True while the exclusive package runs; cleared by handleCmdComplete to wake the dispatch
   * thread.
   */
  private boolean exclusiveAOPExecuting = false;

  Dispatch(IDispatchQueue SourceQueue, IGateway gw, ILogger gwtrace, ILogger gwmessage)
  {
    log = gwmessage;
    trace = gwtrace;
    if (trace.isLogging())
      trace.text(64L, CLASS_NAME, "<dispatch>", "Dispatcher constructed.");

    DrainQueue = SourceQueue;
    igw = gw;

    masterHash = new Hashtable();

    /* Pool of threads that run the dispatched commands */
    dispatchThreadPool = new ThreadPool();

    DispatchThread = new Thread(this);
    DispatchThread.start();
  }//end dispatch constructor

  private void cleanup()
  {
	dispatchThreadPool = null;
  }//end cleanup

  public int getCommandsInProcess()
  {
    return masterHash.size();
  }

  public IDispatchQueue getQueue()
  {
    return DrainQueue;
  }

  public Hashtable gethashTable()
  {
    return masterHash;
  }

  /**
   * Removes the completed command and reports its status to the action object.
   */
  public synchronized void handleCmdComplete(Long AOid, int status)
  {
    if (trace.isLogging())
      trace.text(1024L, CLASS_NAME, "<handleCmdComplete>", "Entered handleCommandComplete with aoid of "+AOid+" and status of "+status);

      //Lookup and remove the dispatch context stored for the action object
      DispatchExecuteContext DEC = (DispatchExecuteContext)masterHash.remove(AOid);

      // An unknown or already completed id is ignored, so a duplicate completion is harmless.
      if (DEC == null)
      {
      	trace.text(512L, CLASS_NAME, "<handleCmdComplete>", "The dispatch execute contect is null.");
      	return;
      }

      ActionObjectPackage aoPackage = DEC.mypackage;
      IActionObject remoteAO = aoPackage.getActionObject();
      //	Call The final execute
      try
      {
        if (trace.isLogging())
          trace.text(1024L, CLASS_NAME, "<handleCmdComplete>", "Before final execute called with "+status+" for action object assigned "+AOid);
	//Callback command result to action object
	remoteAO.finalExecute(aoPackage.getGatewayIdentifier(), status);
        if (trace.isLogging())
          trace.text(1024L, CLASS_NAME, "<handleCmdComplete>", "Final execute invocation complete") ;
      }
      catch (Exception e)
      {
        log.exception(4L, CLASS_NAME, "handleCmdComplete", e);
        trace.text(512L, CLASS_NAME, "<handleCmdComplete>", "Exception in final execute: "+e.getMessage());
      }

      //notify the dispatch thread if in exclusive mode
      if (exclusiveMode)
      	{
          if (exclusiveAOPExecuting)
      	exclusiveAOPExecuting= false;
      	notify();
        }

  }//end handleCmdComplete

  /**
   * Returns 1 for commands 1, 2 and 3 and 0 for all others; AoId is not used.
   */
  public int override(int Command, Long AoId)
  {
    // Commands 1, 2 and 3 are recognized (1), all others are not (0)
    if (Command == 1)
      return 1;
    else if (Command == 2)
      return 1;
    else if (Command == 3)
      return 1;
    else
      return 0;
  }//end override

  public void run()
  {
    while(keepRunning)
    {
      ActionObjectPackage curPackage=null;

      try
      {
        curPackage=(ActionObjectPackage)DrainQueue.popObject();
      }
      catch (Exception ex)
      {
        log.exception(4L, CLASS_NAME, "run", ex);
        trace.text(512L, CLASS_NAME, "<run>", ex.getMessage());
      }

      // A failed or empty pop just retries, so the loop ends only when keepRunning is false.
      if (curPackage == null)
        continue;

      Object verb = null;
      Long aoID = curPackage.getActionObjectID();

      if (trace.isLogging())
      {
        if (trace.isLogging()) trace.text(1024L, CLASS_NAME, "<Dispatch>",
        "Object assigned id "+aoID+" was dequeued and will be processed.");
      }

      // synchronize handling of commands
      synchronized(this)
      {
        DispatchExecute executeObj = igw.getExecuteObject(curPackage);

      	executeObj.setCmdCompleteHandler(this);

      	// This will insert to the master execution cmd list
      	// This is needed for determining if the entire list of
      	// command for execution/check is finished
      	DispatchExecuteContext token = new DispatchExecuteContext(aoID, null,
      	  (Object)executeObj, curPackage);

	//handle Iostat: wait for all running commands to finish first
	if ((curPackage.getMode() & 0x10000) != 0)
	{
		exclusiveMode = true;
                try
                {
                    igw.setQuiescent(true);
                }
                catch (Exception e)
                {
                    if (trace.isLogging())
                        trace.text(512L, CLASS_NAME, "run",
                          "exception in setQuiescent(): "+e);
                }
		while (masterHash.size() != 0)
		{
			try
			{
				// wait releases the monitor so completions can come in through handleCmdComplete.
				wait();
			}
			catch (InterruptedException e)
                        {
                            if (trace.isLogging())
                               trace.text(512L, CLASS_NAME, "run",
                                "exception in wait() before execution: "+e);
                        }
		}
		exclusiveAOPExecuting= true;
	}//exclusive mode

	// Registered before the thread starts, so a fast completion always finds its context.
	masterHash.put(aoID, token);

      	// The thread pool handles the initialization of the execution command
      	// This allows the gateway to perform synchronous or asynchronous
      	// (No callback mode) without blocking.
      	if (trace.isLogging())
      	{
          if (trace.isLogging()) trace.text(1024L, CLASS_NAME, "<Dispatch>", "Getting a thread for the request to execute.");
        }

      	ReusableThread rThread = dispatchThreadPool.assignThreadTo(executeObj, "GatewayDispatch");

      	// The new thread object (reference to thread that will
      	// execute the command) is assigned to the thread
      	// context instance.
      	token.executeThread = rThread;

        //handle Iostat: wait for the exclusive command to finish
        if(exclusiveMode)
        {
             // Blocks the dispatch loop until the exclusive command completes, then clears
             // quiescence.
             while(exclusiveAOPExecuting == true)
             {
                try
		{
		    wait();
		}
		catch (InterruptedException e)
                {
                    if (trace.isLogging())
                       trace.text(512L, CLASS_NAME, "run",
                         "exception in wait() after execution: "+e);
                }
	     }
             exclusiveMode = false;
             try
             {
                igw.setQuiescent(false);
             }
             catch (Exception e)
             {
                 if (trace.isLogging())
                    trace.text(512L, CLASS_NAME, "run",
                      "exception in setQuiescent(): "+e);
             }
        } //end if exclusive mode
      } //end synchronized block
    }
    cleanup();
  }//end run method

  // ==========================================================================

  public void shutdown()
  {
    // The interrupt wakes a blocked pop or wait, but waits inside the loop only trace the
    // interrupt and keep waiting for completions.
    keepRunning = false;
    DispatchThread.interrupt();
  }//end shutdown

  // Tracks a dispatched action object package and the thread executing it.

  public class DispatchExecuteContext
  {
    Long ActionObjectID;
    Thread executeThread;
    Object runs;
    ActionObjectPackage mypackage;

    DispatchExecuteContext(Long aoid, Thread mine, Object execute, ActionObjectPackage Ap)
    {
      ActionObjectID = aoid;
      executeThread = mine;
      runs = execute;
      mypackage = Ap;
    }// end constructor
  } //end class dispatchcontext

}//end Dispatch
