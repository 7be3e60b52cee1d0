package com.syrerio.managed.connectionpool;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class implements a thread that closes connections in the
 * ConnectionSource which have not been used a given period of time.
 */
public class ConnectionMonitor extends Thread
{
  /** Copyright */
  public static final String copyright =
    "\n\n" +
    "(C) Copyright Example Vendor 2000, 2002\n\n";
  private static final String copyright2001 =
    "\n\n" +
    "(C) Copyright Example Vendor 2001\n\n";

  /** RCS revision @(#)09 1.1 src/com/syrerio/managed/common/Revision.txt, common, sdm1 00/11/01 13:43:18 */
  private static final String sClassRevision =
    "$Revision: @(#)09 1.1 src/com/syrerio/managed/common/Revision.txt, common, sdm1 00/11/01 13:43:18 $";

  /** Name of this class for use in logging. */
  protected static final String CLASSNAME =
    "ConnectionMonitor";
  
  /** Check frequency. */
  protected long interval;

  /** Connection Source to monitor. */
  protected ConnectionSource conSource;

  /** Connection timeout. **/
  protected boolean connectionTimeout;

  /** Set to stop the monitor loop. **/
  protected boolean shutdown = false;

  /**
   * Creates a new ConnectionMonitor.
   *
   * @param conSource The connection source to monitor.
   * @param interval The time interval between checks (in minutes).
   */
  protected ConnectionMonitor(ConnectionSource conSource, int interval)
  {
    if (ConnectionSource.trcLogger.isLogging())
      ConnectionSource.trcLogger.entry(0L,
                             CLASSNAME,
                             "ConnetionMonitor",
                             new Object[] {conSource, new Integer(interval)});

    this.connectionTimeout=false;
    this.conSource = conSource;
    // A positive interval turns on idle-connection closing. Zero or a negative value keeps only
    // the dead-thread sweep and checks every 30 minutes.
    if(interval>0)
    {
      this.connectionTimeout=true;
    }
    else
    {
      interval=30;
    }
    // Minutes are turned into milliseconds: 30 minutes gives 1,800,000 ms. This value is both the
    // sleep period and the idle limit for free connections.
    this.interval = interval*60000;

    if (ConnectionSource.trcLogger.isLogging())
      ConnectionSource.trcLogger.exit(0L,
                            CLASSNAME,
                            "ConnectionMonitor");
  }
  
  /**
   * Main loop for monitor thread.
   *
   */
public void run()
{
  try
  {
    // The first check happens only after one full interval. An interrupt just ends the sleep
    // early.
    sleep(interval);
  } catch (Exception e) {}
  while(!shutdown)
  {
    if (ConnectionSource.trcLogger.isLogging())
      ConnectionSource.trcLogger.entry(0L,
                             CLASSNAME,
                             "run",
                             null);
    try {
      long currentTime = new Date().getTime();
      if(connectionTimeout)
      {
        // Locks free and then inUse. Any other code taking both locks must take them in the same
        // order to avoid deadlock.
        synchronized (conSource.free)
        {       
          if((conSource.current > conSource.minimum)&&(conSource.free.size()>0))
          {
            synchronized (conSource.inUse)
            {
              Vector removeConnections = new Vector();       
              Enumeration connections=conSource.free.elements();	       
              boolean minimum = false;
              
              while (connections.hasMoreElements() && !minimum)
              {
                // Get the next connection.
                PConnection pc= (PConnection)connections.nextElement();
                // Closes only connections idle longer than the interval. The count drops at once
                // so the loop can stop at the minimum.
                if((currentTime-pc.getLastUsed())>interval)
                {
                  // Throw this one in the list remove.
                  removeConnections.addElement(pc);
                  pc.killConnection();
                  conSource.current--;
                }
                // Stops closing once the pool is down to its minimum, even if more idle
                // connections remain.
                if(conSource.current <= conSource.minimum)
                {
                  minimum = true;
                }
                
              }
              
              // Now remove the connections that had to go (the killing is
              // done above).
              Enumeration remove = removeConnections.elements();
              
              // Removal happens after the walk, because removing from the Vector while enumerating
              // it would skip elements.
              while(remove.hasMoreElements())
              {
                PConnection pc= (PConnection)remove.nextElement();
                conSource.free.remove(pc);
              }
            }
          }
        }
      } // if(connectionTimeout)

      Vector closing = new Vector(); // Dead threads whose connections are released.

      if(conSource.inUse.size()>0)
      { // We have something to check.

        synchronized (conSource.inUse)
        { // Need to sync for concurrency errors.

          Enumeration inUseThreads = conSource.inUse.keys();           
        
          while(inUseThreads.hasMoreElements())
          { // Check each thread.
        
            Thread testThread = (Thread) inUseThreads.nextElement();
  
            // A thread that died while still holding connections is recorded here and released
            // below, outside the inUse lock.
            if( !testThread.isAlive())
            { // Cleanup the pool.
              closing.add(testThread);
            } // if(!isAlive)
          } // while(threads)
        } // sync(conSource.inUse)
      } // if(size()>0)

      Enumeration closingConns = closing.elements();
      
      while(closingConns.hasMoreElements())
      {
        // releaseThreadDeath runs without holding inUse, so the monitor does not keep that lock
        // while the pool cleans up.
        conSource.releaseThreadDeath((Thread)closingConns.nextElement());
      }
      try
      {
        sleep(interval);
      } catch (Exception e) {}
    } catch (Exception e1) {}
    if (ConnectionSource.trcLogger.isLogging())
      ConnectionSource.trcLogger.exit(0L,
                            CLASSNAME,
                            "run");  
    }
}
}
