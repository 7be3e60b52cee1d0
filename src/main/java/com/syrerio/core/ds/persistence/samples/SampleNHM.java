/*
 * Command-line commands for a sample of persistent agent objects, all keyed by names bound in the
 * "/SampleNHM" directory context. create builds an agent on a remote ORB and binds its POid under
 * a name. delete, modify, view and viewNtimes resolve that name to a POid and activate the agent.
 * look reads the object straight from the persistence database, and listPOids lists every POid
 * stored there. Every command returns 0, including on bad arguments or failure, and writes its
 * messages to out.
 */
package com.syrerio.core.ds.persistence.samples;

import com.objectspace.voyager.Factory;
import com.objectspace.voyager.RuntimeRemoteException;
import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.ds.persistence.IDatabase;
import com.syrerio.core.ds.persistence.ISerializedPersistenceService;
import com.syrerio.core.ds.persistence.POid;
import com.syrerio.core.exception.ServiceUnavailableException;
import com.syrerio.core.oid.Activator;

import java.io.Reader;
import java.io.Writer;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.NameNotFoundException;

//
// Sample CLI bundle for creating, modifying and viewing persistent AgentObjects.
//
public class SampleNHM implements ICliBundle {
   
   private static final String SAMPLE_NHM_DIRECTORY = "/SampleNHM";
   
   private static final String sClassRevision = "$Revision: @(#)82 1.1 ds/src/com/syrerio/core/ds/persistence/samples/SampleNHM.java, mm_ds, tks_1.1.0 00/12/11 12:24:31 $";
   
   private static final String COPYRIGHT = "\n" + 
                                           "Licensed Materials - Property of IBM\n" + 
                                           "\n" + 
                                           "5698-TKS\n" + 
                                           "\n" + 
                                           "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + 
                                           "\n" + 
                                           "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
                                           "restricted by GSA ADP Schedule Contract with IBM Corp.\n";


   //
   // Orb Command
   //
   public static int create(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
      // Any argument count other than two prints usage and returns the same 0 as a successful run.
      if(args.length != 2) {
         out.write("Usage:  create urlOfClientOrb name\n");
         out.write("   This command will create an AgentObject on the Orb specified by the given url.\n");
         out.write("   Example usage:  wcmd create //localhost:9992 agent1\n");
         out.flush();
         return 0;
      }
      try {
         IAgentObject agent = null;
         // The agent is built by class name on the ORB at the url in args[0], for example
         // "//localhost:9992", so that ORB must be able to load the AgentObject class.
         agent = (IAgentObject) Factory.create("com.syrerio.core.ds.persistence.samples.AgentObject", args[0]);
         out.write("Created agent " +agent.toString()+ "\n");
         
         Context initialCtx = null;
         // On a fresh directory the first lookup throws NameNotFoundException, so the context is
         // made and looked up again; later creates find it directly.
         try {
            initialCtx = (Context) Directory.lookup("/SampleNHM");
         } catch (NameNotFoundException e) {
            Directory.mkdir("/SampleNHM");
            initialCtx = (Context) Directory.lookup("/SampleNHM");
         }
         // The name is bound to the POid rather than the agent reference, which lets later
         // commands re-activate the agent. The agent already exists on the ORB by now, so if bind
         // throws, for example because the name is already bound, the agent is left without a
         // name.
         initialCtx.bind(args[1], agent.getOid());
      } catch (Exception e) {
         out.write("create got exception: " +e.toString()+ "\n");
         out.flush();
      }
      return 0;
   }

   
   //
   // Orb Command
   //
   public static int delete(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
      if(args.length != 1) {
         out.write("Usage:  delete name\n");
         out.write("   This command will delete an AgentObject with the given name.\n");
         out.write("   Example usage:  wcmd delete agent1\n");
         out.flush();
         return 0;
      }
      try {
         Context initialCtx = (Context) Directory.lookup("/SampleNHM");
         POid p = (POid) initialCtx.lookup(args[0]);
         IAgentObject agent = (IAgentObject) Activator.activate(p);
         // The agent is removed before its name is unbound, so if remove throws, the name stays
         // bound to the POid.
         agent.remove();
         initialCtx.unbind(args[0]);
         out.write("Deleted agent with POid "+p+"\n");
         out.flush();
      } catch (Exception e) {
         out.write("delete got exception: " +e.toString()+ "\n");
         out.flush();
      }
      return 0;
   }

   
   //
   // Orb Command
   //
   public static int listPOids(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
      try {
         // Finds the serialized persistence service through the access manager, opens its
         // database, copies out all POids and closes the database before printing anything.
         IAccessManager am = (IAccessManager) Directory.lookup("AccessManager");
         ISerializedPersistenceService sps = (ISerializedPersistenceService) am.getService("SerializedPersistenceService", null); 
         IDatabase db = sps.open();
         POid[] thePOids = db.getPOids();
         db.close();
         
         // An empty database prints the header with length 0 and no entries.
         out.write("Got list of length " + thePOids.length + " from DEFAULT_DATABASE.\n");
         for (int i=0; i<thePOids.length; i++) {
            out.write("   POid["+i+"]=" + thePOids[i] + "\n");
         }
         out.flush();
      } catch (Exception e) {
         out.write("listPOids got exception: " +e.toString()+ "\n");
         out.flush();
      }
      return 0;
   }

   
   //
   // Orb Command
   //
   public static int look(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
      if(args.length != 1) {
         out.write("Usage:  look name\n");
         out.write("   This command will lookup (locally) an AgentObject with the given name.\n");
         out.write("   Example usage:  wcmd look agent1\n");
         out.flush();
         return 0;
      }
      try {
         // Unlike view, this reads the object from the opened database instead of activating it
         // through Activator, so it shows what the database holds for that POid.
         Context initialCtx = (Context) Directory.lookup("/SampleNHM");
         POid p = (POid) initialCtx.lookup(args[0]);
         IAccessManager am = (IAccessManager) Directory.lookup("AccessManager");
         ISerializedPersistenceService sps = (ISerializedPersistenceService) am.getService("SerializedPersistenceService", null); 
         IDatabase db = sps.open();
         IAgentObject agent = (IAgentObject) db.lookup(p);
         db.close();
         out.write("Got agent POid " +p+ ", which maps to Agent " +agent.toString()+ "\n");
         out.flush();
      } catch (Exception e) {
         out.write("look got exception: " +e.toString()+ "\n");
         out.flush();
      }
      return 0;
   }

   
   //
   // Orb Command
   //
   public static int modify(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
      // Exactly three arguments: the name, the new state string and the persist flag.
      if(args.length != 3) {
         out.write("Usage:  modify name newStateString persistFlag\n");
         out.write("   This command will modify an AgentObject with the given name to have a new state.  If the persistFlat is \"true\", the new state of the object will be made persistent.\n");
         out.write("   Example usage:  wcmd modify agent1 stateReset true\n");
         out.flush();
         return 0;
      }
      try {
         Context initialCtx = (Context) Directory.lookup("/SampleNHM");
         POid p = (POid) initialCtx.lookup(args[0]);
         IAgentObject agent = (IAgentObject) Activator.activate(p);
         agent.setState(args[1]);
         // Only the exact string "true" persists; "True" or "yes" take the branch that leaves the
         // new state unpersisted.
         if (args[2].equals("true")) {
            agent.persist();
            out.write("Modified agent to be " +agent+ ", AND it has been persisted with POid "+agent.getOid()+".\n");
            out.flush();
         } else {
            out.write("Modified agent to be " +agent+ ", BUT it has not yet been persisted.\n");
            out.flush();
         }
      } catch (Exception e) {
         out.write("modify got exception: " +e.toString()+ "\n");
         out.flush();
      }
      return 0;
   }

   
   //
   // Orb Command
   //
   public static int view(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
      if(args.length != 1) {
         out.write("Usage:  view name\n");
         out.write("   This command will display an AgentObject with the given name.\n");
         out.write("   Example usage:  wcmd view agent1\n");
         out.flush();
         return 0;
      }
      try {
         Context initialCtx = (Context) Directory.lookup("/SampleNHM");
         POid p = (POid) initialCtx.lookup(args[0]);
         // Activating the POid yields an agent whose toString gives the displayed state.
         IAgentObject agent = (IAgentObject) Activator.activate(p);
         out.write("Got agent POid " +p+ ", which maps to Agent " +agent.toString()+ "\n");
         out.flush();
      } catch (Exception e) {
         out.write("view got exception: " +e.toString()+ "\n");
         out.flush();
      }
      return 0;
   }

   
   //
   // Orb Command
   //
   public static int viewNtimes(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
      if(args.length != 2) {
         out.write("Usage:  view name N\n");
         out.write("   This command will display an AgentObject with the given name, displaying it N times, with a one second pause between each retrieval of the object.\n");
         out.write("   Example usage:  wcmd view agent1 15\n");
         out.flush();
         return 0;
      }
      // Parsed outside the try, so a non-numeric N throws NumberFormatException out of the method
      // instead of printing a message. Zero or a negative N skips the loop and prints nothing
      // after activation.
      int numTimes = Integer.parseInt(args[1]);
      try {
         Context initialCtx = (Context) Directory.lookup("/SampleNHM");
         POid p = (POid) initialCtx.lookup(args[0]);
         IAgentObject agent = (IAgentObject) Activator.activate(p);
         String agentInfo = null;
         
         for (int i=0; i<numTimes; i++) {
            try {
               out.write("Lookup #" + (i+1) + " of " + numTimes + " of agent with POid " +p+ "\n");
               out.flush();
               // toString on the remote agent is the call that can fail with
               // RuntimeRemoteException while the agent's service is down.
               agentInfo = agent.toString();
            } catch (RuntimeRemoteException re) {
               out.write("Going to reactivate oid after RuntimeRemoteException: " + re.toString() + "\n");
               out.flush();
               // agentInfo is not refreshed after reactivation, so this round prints the previous
               // value. A failure on the first round (i=0) prints "Agent null".
               agent = null;
               // Keep retrying activation once a second until the service is available again
               while (agent == null) {
                  // Waits a second before each activation attempt; only
                  // ServiceUnavailableException is retried, and any other exception leaves the
                  // loop and reaches the outer catch.
                  Thread.currentThread().sleep(1000);
                  try {
                     agent = (IAgentObject) Activator.activate(p);
                  } catch (ServiceUnavailableException e) {
                     out.write("While reactivating " + p + ", got ServiceUnavailableException " + e.toString() + "\n");
                     out.flush();
                  }
               }
            }
            out.write("Displaying agent:  POid "+p+" maps to Agent " +agentInfo+ "\n");
            out.flush();
            // One-second pause per round, so N=15 takes at least fifteen seconds.
            Thread.currentThread().sleep(1000);
         }
         return 0;
      } catch (Exception e) {
         out.write("viewNtimes got exception: " +e.toString()+ "\n");
         out.flush();
      }
      return 0;
   }
}
