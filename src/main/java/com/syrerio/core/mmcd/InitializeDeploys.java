/*
 * Runs a fixed sequence of automatic deployments against the local orb's namespace and, when every
 * one reports done, sets a boolean preference to true. Entry is run, which calls callDeploys; that
 * looks up the info service and namespace once and passes them to each deploy method. Each deploy
 * method builds an AutoDeployment from a target, a completion key and a resource path, runs it and
 * reports its isDone result. Every deploy method swallows its own exceptions and returns false, so
 * failures reach run only as a false result.
 */
package com.syrerio.core.mmcd;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

/*
 * Runs the initial automatic deployments (common, id, servers, consoles, endpoints)
 * and records in the preferences when all of them have completed.
 */
public class InitializeDeploys {

   private final static String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

   private static final String sClassRevision = "$Revision: @(#)02 1.1 orb/src/com/syrerio/core/mmcd/InitializeDeploys.java, mm_pnd, tks_1.1.0 00/12/11 20:15:31 $";



   /**
    * Associated Preference Information
    */
   private Preferences donePref;
   /**
    * Key written as true into donePref by run after all deployments succeed; on any failure
    * nothing is written, so the key keeps whatever value it had.
    */
   private String doneKey;

   /**
    * Trace and Log support
    */
   static final String TRACE_NAME = "cds.ComponentDistributionTrace";
   static final String LOG_NAME = "cds.ComponentDistributionLog";
   /**
    * Trace output is only produced when the logger, cast to IGate, reports that it is logging,
    * which traceText and run check before each call.
    */
   private static ILogger trace = LogManagerFactory.getTraceLogger(TRACE_NAME);
   private static ILogger log = LogManagerFactory.getMessageLogger(LOG_NAME);
   static {
      ((ILoggerCfg) log).setMessageFile("com.syrerio.core.mmcd.tms.FNG_pd_msg");
   }
   
   /**
    * Stores the preference node and key used to mark completion
    */   
   public InitializeDeploys(Preferences pref, String key) {
      donePref = pref;
      doneKey = key;
   }
   
   public boolean callDeploys() {
      // Starts true and only ever drops to false, so one failed step makes the whole result false
      // without stopping the steps after it.
      boolean rc = true;
      try {
         IInfoService is = getInfoService();
         // The namespace of the local orb is looked up once and shared by every orbset lookup
         // below.
         NamespaceOid ns = is.getNamespaceOf(Orb.getOid());
         traceText("Deploy the common stuff", "callDeploys");
         if(!deployCommon(is, ns)) 
            rc = false;
         if (rc) { // the remaining deployments only run once the common one has succeeded
            traceText("Deploy the components common to id's", "callDeploys");
            if(!deployToID(is,ns)) rc = false;
            traceText("Deploy the components to common to server orbs", "callDeploys");
            if(!deployToServers(is,ns)) rc = false;
            traceText("Deploy the components common to consoles", "callDeploys");
            if(!deployToConsoles(is,ns)) rc = false;
            traceText("Deploy the components common to endpoints", "callDeploys");
            if(!deployToEndpoints(is,ns)) rc = false;
         }
      } catch (InfoException ie) { 
         // An InfoException here comes from getting the service or namespace, so no deployment has
         // started and the result is false.
         rc = false;
      } 
      return rc;
   }
   
   public boolean deployCommon(IInfoService is, NamespaceOid ns) {
      try {
         // An orbset name missing from the namespace surfaces as an exception, which the catch
         // below turns into false.
         OrbsetOid common = is.getOrbsetByName("orbsInDefaultRegion", ns);
         AutoDeployment ad = 
            new AutoDeployment(common, "commonComplete", 
                  "/com/syrerio/core/mmcd/init/common"); 
         // Success is read from isDone after autoDeploy returns, so a deployment that runs but
         // does not reach done still yields false.
         ad.autoDeploy();
         if (ad.isDone()) 
            return true;
      } catch (Exception e) {
      }
      return false;
   }
   
   public boolean deployToConsoles(IInfoService is, NamespaceOid ns) {
      try {
         // Same lookup, deploy and isDone pattern as deployCommon, with the console orbset, key
         // and path.
         OrbsetOid console = is.getOrbsetByName("consolesInDefaultRegion", ns);
         AutoDeployment ad = 
            new AutoDeployment(console, "consoleComplete", 
                  "/com/syrerio/core/mmcd/init/console"); 
         ad.autoDeploy();
         if (ad.isDone()) 
            return true;
      } catch (Exception e) {
      }
      return false;
   }
   
   public boolean deployToEndpoints(IInfoService is, NamespaceOid ns) {
      try {
         // Same pattern as deployCommon, for the endpoint orbset.
         OrbsetOid endpoint = is.getOrbsetByName("endpointsInDefaultRegion", ns);
         AutoDeployment ad = 
            new AutoDeployment(endpoint, "endpointComplete", 
                  "/com/syrerio/core/mmcd/init/endpoint"); 
         ad.autoDeploy();
         if (ad.isDone()) 
            return true;
      } catch (Exception e) {
      }
      return false;
   }
   
   public boolean deployToID(IInfoService is, NamespaceOid ns) {
      try {
         // Unlike the other steps, this one ignores is and ns and targets the id of the
         // installation depot.
         ComponentDistributionService cds = new ComponentDistributionService();
         DepotOrbConfigWrapper ocw = cds.getInstallationDepot();
         // If the depot is not a BasicOrbConfigWrapper the cast throws ClassCastException, which
         // the catch below turns into false.
         Oid id = ((BasicOrbConfigWrapper)ocw).getId();
         AutoDeployment ad = 
            new AutoDeployment(id, "idComplete", 
                  "/com/syrerio/core/mmcd/init/id"); 
         ad.autoDeploy();
         if (ad.isDone())
            return true;
      } catch (Exception e) {
      }
      return false;
   }
   
   public boolean deployToServers(IInfoService is, NamespaceOid ns) {
      try {
         // Same pattern as deployCommon, for the server orbset.
         OrbsetOid server = is.getOrbsetByName("serversInDefaultRegion", ns);
         AutoDeployment ad = 
            new AutoDeployment(server, "serverComplete", 
                  "/com/syrerio/core/mmcd/init/server"); 
         ad.autoDeploy();
         if (ad.isDone()) 
            return true;
      } catch (Exception e) {
      }
      return false;
   }
   
   private IInfoService getInfoService() {
      return InfoService.getInfoService();
   }
   
   
   public void run() {
      try {
         traceText("Running the deployment initialization", "run");
         // The preference is only written when callDeploys returns true, so a partial run leaves
         // the completion flag unset.
         if (callDeploys()) {
            try{
               traceText("Initialization succeeded!!!!!!  yee ha, we can continue", "run");
               donePref.putBoolean(doneKey, true);
            } catch (Exception e) {
               // A failed preference write is only traced, so run still returns normally and the
               // flag stays unset.
               traceText("Doh, everything worked, but setting config to tell everyone we're done failed", "run");
            }
         }
      } catch (Exception eee) {
         // Any other exception from the deployment run is recorded in the trace and not rethrown.
         if (((IGate)trace).isLogging())
            trace.exception(512L, "InitializeDeploys", "run", eee);
      }
   }   
   /**
    * Writes message to the trace under the given method name at level 1024, skipped entirely when
    * tracing is off.
    */
   private void traceText(String message, String method) {
      if (((IGate)trace).isLogging())
         trace.text(1024L, "InitializeDeploys", method, message);

   }
   
   
}
