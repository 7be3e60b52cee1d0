package com.syrerio.core.console.hf;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * <pre>
 *
 *   Class Name: SelectionQueue
 *
 *   Type      : Java class
 *
 *   Purpose   : 
 *               Invokes a runnable to an event queue.  ISelectionQueueClient must be
 *               registered via addClient() method call for client to receive actions.
 *
 *   Comments  :
 *
 * </pre> 
 */
public class SelectionQueue
   implements java.awt.event.ActionListener
{
    private static final String COPYRIGHT =
"\nLicensed Materials - Property of Acme Systems\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Systems Ltd. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Systems Ltd.\n"
;

    private static final String sClassRevision =
"$Revision: @(#)19 1.1 mac/src/com/syrerio/core/console/hf/SelectionQueue.java, mm_mac, tks_1.1.0 00/12/11 15:52:50 $"
;

      //  Timer to obtain client data after it has been dequeued.
   private Timer timer;

     //  Queue of only one request
   private Object queue;

       //  Client list
   private Vector clients;

/**
 * SelectionQueue constructor comment.
 */
public SelectionQueue()
{
  // Defaults to a 1000 ms delay between the timer's restart and its single firing.
  this(1000);
}

   /**
    * SelectionQueue constructor comment.
    */
public SelectionQueue(int mill)
{
   // This delay governs restarts. The first firing uses the 500 ms initial delay, so each enqueue
   // waits 500 ms; for example, requests arriving every 200 ms never fire until they stop.
   timer = new Timer(mill, this);
   timer.setInitialDelay(500);
   // One shot per restart; without this the timer would keep firing every interval.
   timer.setRepeats(false);
   clients = new Vector();
}

   /**
    * <pre>
    *
    *     Method Name:   actionPerformed()
    *
    *     Purpose:       triggers dequeue of the pending request and hands it
    *                    to the ISelectionQueueClient clients.
    *      
    *
    *     Comments:
    *
    *
    * </pre>
    */
public void actionPerformed(java.awt.event.ActionEvent e)
{
	// Runs on the event thread when the timer fires; dequeue clears the slot, so a request is
	// handed out only once.
	Object oNext = dequeue();

    if (oNext != null)
	  runRequest( oNext );
}

   /**
    * <pre>
    *
    *     Method Name:  addClient( ISelectionQueueClient )
    *
     *     Purpose:       register clients listening for queue actions
    *      
    *
    *     Comments:      
    *
    *
    * </pre>
    */

public void addClient( ISelectionQueueClient client )
{
     clients.add( client );
}

   /**
    * <pre>
    *
    *     Method Name:   dequeue()
    *
     *     Purpose:       returns last queue element and nulls queue
    *      
    *
    *     Comments:      synchronized
    *
    *
    * </pre>
    */
public synchronized Object dequeue()
{
	Object ret = queue;
	queue = null;
	return( ret );
}
   /**
    * <pre>
    *
    *     Method Name:   enqueue()
    *
    *     Purpose:       replaces the previous object with the requesting
    *                    object on the queue
    *      
    *
    *     Comments:      restarts timer
    *
    *
    * </pre>
    */
public synchronized void enqueue( Object obj )
{
    // The slot holds a single request, so a newer one overwrites any pending one and only the
    // latest is delivered.
    queue = obj;
    timer.restart();
}
   /**
    * <pre>
    *
    *     Method Name:   removeClient()
    *
     *     Purpose:       remove client after closure
    *      
    *
    *
    * </pre>
    */
public void removeClient( ISelectionQueueClient client )
{
     clients.remove( client );
}
   /**
    * <pre>
    *
    *     Method Name:  runRequest()
    *
    *     Purpose:       handle an enqueue/dequeue request to clients, new instance of
    *                    SelectionQueueRunnable is run.
    *      
    *
    *     Comments:      
    *
    *
    * </pre>
    */
protected void runRequest( Object oReq )
{
	// The live clients Vector is shared, not copied, so clients added or removed before the
	// runnable executes affect who is notified.
	SwingUtilities.invokeLater( new SelectionQueueRunnable( oReq, clients  ) );
}
}
