package com.syrerio.core.console.hf;

import java.util.Vector;

/**
 * <pre>
 *
 *   Class Name: SelectionQueueRunnable
 *
 *   Type      : Java class
 *
 *   Purpose   : handles request by updating all registered listeners.
 *
 *   Comments  : meant to be run as a SwingUtility invokeLater runnable
 *
 * </pre>
 */
public class SelectionQueueRunnable
   implements java.lang.Runnable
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
"$Revision: @(#)20 1.1 mac/src/com/syrerio/core/console/hf/SelectionQueueRunnable.java, mm_mac, tks_1.1.0 00/12/11 15:53:29 $"
;

    private Object obj;
    private Vector clients;

/**
 * SelectionQueueRunnable constructor comment.
 */
public SelectionQueueRunnable(Object o, Vector     l)
{
     obj = o;
     clients = l;
}
   /**
    * <pre>
    *
    *     Method Name:    run()
    *
    *     Purpose:     handle an enqueue/dequeue request to clients
    *                    
    *      
    *
    *    Comments:                       
    *
    *
    * </pre>
    */

public void run()
{
     // The size is re-read on every pass, so a client removed during handleRequest shifts the
     // indices and may cause the next client to be skipped.
     for (int i = 0; i < clients.size(); i++)
          ((ISelectionQueueClient)clients.elementAt( i )).handleRequest( obj );
}
}
