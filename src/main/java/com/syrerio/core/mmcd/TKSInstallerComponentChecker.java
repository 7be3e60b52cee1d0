package com.syrerio.core.mmcd;

import com.syrerio.core.component.Component;
import com.syrerio.core.component.ComponentNotFoundException;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.component.InvalidComponentRequestException;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.IOrb;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.util.ex.LocalizedException;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.AccessController;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.NamingException;

/** TKSInstallerComponentChecker is used by the primary TKSInstallerImpl class
 * to check various data about a component.   It is also used to dispatch the
 * component and follow it to the various target machines.
 */
public class TKSInstallerComponentChecker
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision = "$Revision: $";

    private AuthenticationContext authContext = null;

    private ISecurityContext secContext = null;

    private boolean initializedSecurity = false;

    private transient Context fOrbContext;

    /** this is the name of the class, hardcoded so that it doesn't
     * have to be doudbly dynamic
     */
    private String thisClass = "TKSInstallerComponentChecker";

    /** minimum delay for the delaying option
     * all delay's less than this are adjusted to this particular delay.
     */
    private static final int MIN_DELAY = 300;

    /**manages the values coming back about running stats of a particular orb*/
    public class OrbRunningStatus
    {
        /** default constructor set all to false*/
        public OrbRunningStatus()
        {
        }

        /** public boolean orbIsRunning */
        public boolean orbIsRunning = false;
        /** public boolean orbIsInRecycleState */
        public boolean orbIsInRecycleState = false;
        /** public boolean orbNeedsReboot */
        public boolean orbNeedsReboot = false;
        /** orbid */
        public ORBOid orbid = null;
    }

    /** a class to watch the pnd action status
     * this also manages producing the needed errors
     */
    public static class StatusListener implements IPnDActionStatusListener
    {
        /** default constructor
         * @param Locale loc
         * @param Reader in
         * @param Writer out
         * @param Writer err
         */
        public StatusListener(Locale loc, Reader in, Writer out, Writer err)
        {
            this.l = loc;
            this.in = in;
            this.out = out;
            this.err = err;
        }

        /** event handler - called when an error occurs
         * @param PnDActionStatusEvent event*/
        public void errorOccurred(PnDActionStatusEvent event)
        {
            // The event source is expected to be a PnDActionStatus; any other source would throw
            // ClassCastException here.
            PnDActionStatus currentStatus =
                (PnDActionStatus) event.getSource();
            Exception currentException = currentStatus.getCurrentException();

            // Prints the exception, then each nested exception for as long as the chain holds
            // LocalizedException instances. The first exception of any other type is printed and
            // ends the walk.
            while (currentException != null)
            {
                new PrintWriter(this.out).println(currentException);
                if (currentException instanceof LocalizedException)
                {
                    currentException =
                        ((LocalizedException) currentException).getNestedException();
                }
                else
                {
                    currentException = null;
                }
            }
            // mark the action as failed
            successful = false;
            done = true;
        }

        /** event handler - called when status is changed
         * @param PnDActionStatusEvent event*/
        public void statusChanged(PnDActionStatusEvent event)
        {
            PnDActionStatus currentStatus =
                (PnDActionStatus) event.getSource();

            int totalTaskCount = currentStatus.getTotalTaskCount() ;
            int completedTaskCount = currentStatus.getCompletedTaskCount() ;

            // if we are done, cut and run
            if (completedTaskCount >= totalTaskCount)
            {
                successful = true;
                done = true;
            }
        }

        /** complete was successful? */
        public volatile boolean done = false;
        /**
         * This stays false until an event arrives, so a reader must check done first.
         */
        public volatile boolean successful;
        Locale l;
        Reader in;
        Writer out;
        Writer err;
    }

    /// Method checkIsRunning
    /** Does a couple of different checks to find out if the target
     * Orb is operations.
     * @param ORBOid
     * @returns Class Inner Class
     */
    public OrbRunningStatus checkIsRunning(ORBOid orbOid)
    {
        // Every flag starts false, so if any step below throws, the caller gets "not running, not
        // recycling, no reboot" rather than an exception.
        OrbRunningStatus ors = new OrbRunningStatus();

        try
        {
            // The id is stored before the first remote call so the result names its ORB even when
            // that call fails.
            ors.orbid = orbOid;

            trace("checkIsRunning",
                "Checking Orb id: " +
                orbOid.toString() + "Beginning");

            // Go get the IOrb so we can check all of the various things.

            IOrb orbProxy = (IOrb) lookup("ORB",orbOid);

            trace("checkIsRunning",
                "Checking Orb id: " +
                orbOid.toString() + "Getting proxy to ORB");

            // isOrbInShutdownState returns true when the orb is in shutdown
            // state, so the result is negated
            ors.orbIsRunning  = !orbProxy.isOrbInShutdownState();

            trace("checkIsRunning",
                "Checking Orb id: " +
                orbOid.toString() + "Orb is running? " +
                String.valueOf(ors.orbIsRunning));

            ors.orbIsInRecycleState = orbProxy.getRecycleState();

            trace("checkIsRunning",
                "Checking Orb id: " +
                orbOid.toString() + "Orb is in recycle state? " +
                String.valueOf(ors.orbIsInRecycleState));

            ors.orbNeedsReboot = orbProxy.getMachineNeedsReboot();

            trace("checkIsRunning",
                "Checking Orb id: " +
                orbOid.toString() + "Orb needs a reboot? " +
                String.valueOf(ors.orbNeedsReboot));

        }
        catch (Exception e)
        {
            // These resets make a partly filled result read as fully negative; without them a flag
            // set before the failure could survive.
            ors.orbIsRunning = false;
            ors.orbIsInRecycleState  = false;
            ors.orbNeedsReboot = false;

            error("checkIsRunning",
                "Failing Orb id: " +
                orbOid.toString() + "Orb is running? " +
                String.valueOf(ors.orbIsRunning));
            error("checkIsRunning",
                "Failing Orb id: "  + orbOid.toString() +
                "Orb is in recycle state? " + String.valueOf(ors.orbIsInRecycleState));
            error("checkIsRunning",
                "Failing Orb id: " + orbOid.toString() +
                "Orb needs a reboot? " + String.valueOf(ors.orbNeedsReboot));
        }

        return ors;
    }

    /// Method deployComponent
    /** This method does the actual deployment of the given component.
     * @param VersionedComponent
     * @param ORBId
     * @returns boolean
     */
    public boolean deployComponent (VersionedComponent comp, Oid orbid)
    {
        IComponentDistributionService cds;

        try
        {
            // Failing to reach the distribution service is reported as a plain false, like a
            // failed deploy.
            cds = getCDS();
        }
        catch (Exception e)
        {
            error("deployComponent", "Could not get to CDS.");
            return false;
        }

        OrbConfigWrapper2 ocw = new OrbConfigWrapper2(orbid);

        try
        {
            // The deploy call returns a status object right away; the outcome arrives later
            // through the listener registered below.
            PnDActionStatus status = cds.deploy(comp,ocw);

            StatusListener listener =
                new StatusListener(
                    Locale.getDefault(),
                    new InputStreamReader(System.in),
                    new PrintWriter(System.out),
                    new PrintWriter(System.err));

            // The listener records the outcome in its volatile done and successful flags, which
            // the polling loop below reads from this thread.
            status.addPnDActionStatusListener(listener);

            // This polls every 300 ms until an error event or a status event with all tasks
            // complete sets done. There is no upper bound on the wait, so if neither event fires,
            // this call never returns.
            while (!isListenerDone (listener))
            {
            }

            if (listener.successful)
                return true;
            else
                return false;

        }
        catch (Exception e)
        {
            error("deployComponent", "Exception during deploy.   --   " + e.getMessage());
            return false;
        }
    }

    /// Method error
    /** This method outputs a fomatted error to the log
     * @param String
     * @param String
     */
    public void error(String function, String text)
    {
        System.out.println (
            "Error Entry: " +
            this.thisClass + "." + function +
            " TEXT --> " + text);
    }

    /// Method getAccessManager
    /** This returns a proxy to the access manager of the target orb
     * @param ORBOid
     * @returns IAccessManager target AM proxy
     */
    public IAccessManager getAccessManager (ORBOid orbid)
    {

        IAccessManager amProxy = null;

        try
        {
            // Check to see that the orb is running prior to
            // getting a proxy to its access manager.

            OrbRunningStatus ors = this.checkIsRunning (orbid);

            // The state check keeps the lookup from being tried against an ORB that is shutting
            // down or unreachable; in those cases the method returns null.
            if (ors.orbIsRunning)
            {
                amProxy = (IAccessManager) lookup("AccessManager", orbid);
            }
        }
        catch (Exception rre)
        {
            error ("getAccessManager", "Error getting AccessManager for " +
                "ORBOid " +  orbid.toString() +  "." +
                "\nException is: " + rre.getMessage() );

        }
        return amProxy;
    }

    /// Method getCDS
    /** Gets a proxy to the CDS
     * @returns IComponentDistributionService Proxy to the CDS
     */
    public IComponentDistributionService getCDS() throws
        Exception
    {
        // This resolves the local access manager, not the target ORB's. Any failure here is thrown
        // to the caller, unlike the per-ORB getters, which return null.
        IAccessManager sm = (IAccessManager)Directory.lookup("AccessManager");

        IComponentDistributionService cds = (IComponentDistributionService)
                                            sm.getService("ComponentDistributionService",null);

        return cds;

    }

    /// Method getComponentManager
    /** Gets a proxy to the component manager for a target
     * @param ORBOid Target ORB
     * @returns IComponentManager proxy to component manager
     */
    public IComponentManager getComponentManager (ORBOid orbid)
    {
        IComponentManager cmProxy = null;

        try
        {
            // getAccessManager repeats this same running check, so each call here queries the
            // ORB's state twice.
            OrbRunningStatus ors = this.checkIsRunning (orbid);

            // Check to see that the orb is running prior to
            // getting a proxy to its component manager.

            if (ors.orbIsRunning)
            {
                IAccessManager am = getAccessManager (orbid);

                // A null access manager means the ORB stopped responding between the two checks,
                // or its lookup failed; the result then stays null.
                if (am  !=  null)
                    cmProxy = (IComponentManager) am.getComponent("cm",null);
            }
            else
            {
                log ("getComponentManager",
                    "Orb id " + orbid.toString() +
                    " is not running/responding cannot get Component Manager.");
            }

        }

        catch (Exception rre)
        {
            error ("getComponentManager", "Error getting ComponentManager for " +
                "ORBOid " +  orbid.toString() +  "." +
                "\nException is: " + rre.getMessage() );

        }

        return cmProxy;

    }

    /// Method getDeploymentTargets
    /** Returns the deployment targets for a particular component.
     *
     * @param VersionedComponent
     * @returns String[]
     */
    public String[]  getDeploymentTargets (VersionedComponent comp)
    {
        VersionedComponentConfigWrapper targetVc =
            new VersionedComponentConfigWrapper(comp);

        Collection targets = targetVc.getDeploymentTargets();
        Iterator iter = targets.iterator();

        // The array is sized from the collection, so an empty target set gives an empty array.
        // Every element must be an OrbInterface, or the cast below throws.
        int size = targets.size();

        String [] retVals = new String[size];

        int i = 0;

        while (iter.hasNext())
        {
            retVals[i++] = ((OrbInterface)iter.next()).getId().toString();
        }

        return retVals;
    }

    /// Method initSecurity
    /** This method ensures that the security context is initialized to
     * properly marry up the data with a proper calling marker.
     */
    private void initSecurity() throws Exception
    {
        try
        {
            // Runs at most once per instance. If any step below throws, the flag stays false, so
            // the next call starts again from a new context.
            if (!initializedSecurity)
            {
                this.authContext = new AuthenticationContext();

                AccessController.doPrivileged(new AcnInitializeAction(this.authContext,"system/services/principals/TKSInstallerImpl"));

                this.authContext.loginNoThread();
                secContext = this.authContext.getSecurityContext();
                this.initializedSecurity = true;
            }
        }

        finally
        {
            // This runs on failure as well, so the log shows whether initialization finished.
            log ("initSecurity", "Hit the finally and initializedSecurity = " +
                String.valueOf(this.initializedSecurity));
        }
    }

    /// Method isListenerDone
    /** Static method used to check whether the listener is finished yet.
     * @param StatusListener
     * @returns boolean
     */
    public static boolean isListenerDone(StatusListener listener)
    {
        // The listener is finished once it has set its done flag
        if (!listener.done)
        {
            try
            {
                // This sleep sets the polling interval for deployComponent. An interrupt only
                // shortens one wait, because the caller simply asks again.
                Thread.sleep(300);
            }
            catch (java.lang.InterruptedException e)
            {
                // do nothing, get called again move on
            }

            return false;
        }
        else
            return true;
    }

    /// Method isRunning
    /** Checks to see if a particular component is running on a particular orb.
     * @param VersionedComponent comp
     * @param ORBOid orbid
     * @returns boolean (true if the component is running on the specified orb)
     */
    public boolean isRunning(VersionedComponent comp, ORBOid orbid)
    {
        VersionedComponentConfigWrapper vccw =
            new VersionedComponentConfigWrapper(comp);

        trace ("isRunning", "Getting a proxy to the component manqager." );

        IComponentManager compProxy = getComponentManager (orbid);

        // A null manager covers both "ORB not running" and "lookup failed"; either way the
        // component counts as not running.
        if (compProxy == null)
        {
            log ("isRunning",
                "Proxy to component manager returned null for orb: " +
                orbid.toString());
            return false;
        }

        trace ("isRunning", "Got the proxy to component manager." );

        Component compInfo = null;

        try
        {
            trace ("isRunning", "Getting the info for " +
                comp.getName()  );

            // The name and version come from the config wrapper, so they match what startComponent
            // uses in runComponentOnOrb.
            compInfo = compProxy.getComponentInfo(vccw.getComponentName(),
                vccw.getVersion().toString());

            trace ("isRunning", "Got the info for " +
                comp.getName()  );
        }
        catch (ComponentNotFoundException e)
        {
            error ("isRunning",
                "Component Manager on orb " + orbid.toString() +
                "could not find " + vccw.getName() + "." );

            return false;
        }

        // A null result is treated the same as ComponentNotFoundException.
        if (compInfo == null)
        {
            error ("isRunning",
                "Component Manager on orb " + orbid.toString() +
                "could not find " + vccw.getName() + "." );

            return false;
        }

        log ("isRunning", "Component Manager on " + orbid.toString() +
            " found " + vccw.getName() + ".    This component is running == " +
            String.valueOf(compInfo.isRunning));

        return compInfo.isRunning;
    }

    /// Method log
    /** This outputs a fomatted log to the log
     * @param String
     * @param String
     */
    public void log(String function, String text)
    {
        System.out.println (
            "Log Entry: " +
            this.thisClass + "." + function +
            " TEXT --> " + text);
    }

    /** Looks up the remote object from the directory of the given orb
     *
     * @param path the string filepath of the object in the initial context
     * @param orbOid Oid
     * @returns the object returnValue
     * @throws AuthenticationException if authentication required for access
     * @throws NamingException if path not found
     */
    private Object lookup (String path, ORBOid orbOid)
    throws AuthenticationException,
    NamingException

    {
        Object returnValue = null;
        {
            try
            {
                // get the specific orb directory
                fOrbContext = Directory.lookupDirectoryByOrbOid(orbOid);
                // get the returnValue
                returnValue = fOrbContext.lookup(path);
            }
            finally
            {
                // The finally block also runs when the lookup throws, so a failed lookup logs an
                // error and the exception still reaches the caller.
                if (returnValue == null)
                {
                    error ("lookup", "Failed to handle remote lookup");
                }
                else
                {
                    log ("lookup", "Handled remote lookup and returning the appropriate Object.");
                }
            }

        }

        return returnValue;
    }

    /// Method runComponent
    /** This method is used to run a component.     is it is passed down from
     * the CDS server runs it is run through the auspices of a component
     * manager, thus enabling those components to be managed.
     *
     * @param VersionedComponent
     * @returns boolean
     */
    public boolean runComponent (VersionedComponent comp)
    {
        Collection targets = comp.getDeploymentTargets();
        Iterator targetIter = targets.iterator();

        // Every deployment target is handled in turn. No targets returns false. An id that is
        // neither an orbset nor an ORB id is logged, and the method still returns true.
        if (targetIter.hasNext())
        {
          do
          {
            OrbInterface oi = (OrbInterface)targetIter.next();
            Oid orbid = oi.getId();

            // each part of the collection is either an ORBOid or and OrbsetOid
            // make the appropriate call depending upon its state.
        if (orbid instanceof OrbsetOid)
            {
                OrbsetOid orbsetid = (OrbsetOid)orbid;
                if (!runComponentOnOrbset (comp, orbsetid))
                    return false;
        }
            else if (orbid instanceof ORBOid)
            {
                ORBOid orboid = (ORBOid)orbid;
               if (!runComponentOnOrb (comp,orboid))
                    return false;
            }
            else
            {
                error ("runComponent" ,"Got a bad oid." +
                    "    The OID " + orbid.toString() +
                    " is not a deployment oid.");
            }
          } while (targetIter.hasNext());
        }
        else
        {
            return false;
        }

        return true;
    }

    /// Method runComponentOnOrb
    /** This is used to run a component on a particular orb.    It is passed in
     * to the runComponent method after it has parcelled out the appropriate
     * oids.
     * @param VersionedComponent comp
     * @param ORBOid orbid
     * @returns boolean true indicates success
     */
    public boolean runComponentOnOrb(VersionedComponent comp, ORBOid orbid)
    {
        VersionedComponentConfigWrapper vccw
          = new VersionedComponentConfigWrapper(comp);
        IComponentManager compProxy = getComponentManager (orbid);

        if (compProxy == null)
        {
            log ("runComponent",
                "Proxy to component manager returned null for orb: " +
                orbid.toString());
            return false;
        }

        try
        {
            // Only InvalidComponentRequestException and ClassNotFoundException are turned into
            // false; any other exception from the start request reaches the caller.
            compProxy.startComponent(vccw.getComponentName(),vccw.getVersion().toString());
        }
        catch (InvalidComponentRequestException icre)
        {
            error ("runComponent",
                "Component Manager on orb " + orbid.toString() +
                "could not start " + vccw.getName() +
                ".   It gave an invalid component request exception with the message:" +
                icre.getLocalizedMessage());

            return false;
        }
        catch (ClassNotFoundException cnfe)
        {
            error ("runComponent",
                "Component Manager on orb " + orbid.toString() +
                "could not start " + vccw.getName() +
                ".   It gave an invalid component request exception with the message:" +
                cnfe.getMessage());
            return false;
        }
        return true;

    }

    /// Method runComponentOnOrbset
    /** This method is passed in to the runComponent method.   After runComponent
     * has parsed out the type of oid, runComponent passes the OrbsetOid to this
     * method.    It is then responsible for evaluating all of the ORBOids of the
     * orbset and calling the appropriate runComponentOnOrb on each oid.
     * @param VersionedComponent comp
     * @param OrbSetOid orbsetid
     * @returns boolean true indicates success
     */
    public boolean runComponentOnOrbset (VersionedComponent comp, OrbsetOid orbsetid)
    {
        try
        {
            IInfoService info = InfoService.getInfoService();

            // The true flag asks for every ORB that could technically belong to the orbset, the
            // same set that waitForComponentOnOrbset checks.
            Collection orbs = info.evaluateOrbset(orbsetid,true);

            Iterator orbiter = orbs.iterator();

            while (orbiter.hasNext())
            {
                ORBOid orbid = (ORBOid)orbiter.next();
                // Stops at the first ORB that fails to start. Components already started on
                // earlier ORBs stay running.
                if (!runComponentOnOrb (comp,orbid))
                    return false;
            }
        }
        catch (InfoException ie)
        {
            error ("runComponentOnOrbset", "Info exception hit.   Error is: " +
                ie.getMessage());

            return false;
        }

        return true;
    }

    /// Method trace
    /** This method outputs a fomatted trace to the trace
     * @param String
     * @param String
     */
    public void trace(String function, String text)
    {
        System.out.println (
            "Trace Entry: " +
            this.thisClass + "." + function +
            " TEXT --> " + text);
    }

    /// Method waitForComponent
    /** This method does the heavy lifting of checking to see if a particular
     * component has been deployed to all of the proper deployment oids.    This
     * component manages the retrying process for a predetermined period of time.
     * This version of the waitForComponent automatically defaults to the parts.
     * @param VersionedComponent comp
     * @returns boolean
     */
    public boolean waitForComponent (VersionedComponent comp)
    {
        // Uses the minimum delay with zero retries, which means one check per ORB followed by one
        // 300 ms wait if that check fails.
        return waitForComponent (comp, MIN_DELAY, 0);
    }

    /// Method waitForComponent
    /** This method does the heavy lifting of checking to see if a particular
     * component has been deployed to all of the proper deployment oids.    This
     * component manages the retrying process for a predetermined period of time.
     * This is the more complete version of the method.
     * @param VersionedComponent comp
     * @param delay specified in milliseconds
     * @param retries, specified as a zero offset, zero means just one try, one means two, etc.
     * @returns boolean
     */
    public boolean waitForComponent (VersionedComponent comp, int delay, int retries)
    {
        trace ("waitForComponent(vc, delay, retries)", "entry");
        trace ("waitForComponent(vc, delay, retries)", "Getting Collection of targets for vc:  " +
            comp.getName());

        VersionedComponentConfigWrapper vccw = new VersionedComponentConfigWrapper(comp);
        trace ("waitForComponent(vc, delay, retries)", "got vccw." );

        Collection targets = vccw.getDeploymentTargets();
        trace ("waitForComponent(vc, delay, retries)", "Got collection, now getting an iterator of these targets." );

        Iterator targetIter = targets.iterator();
        trace ("waitForComponent(vc, delay, retries.", "Got Iterator now going through the while loop." );

        // Targets are checked in order and the first failure returns false, so later targets are
        // never checked. An empty target set returns true.
        while (targetIter.hasNext())
        {
            trace ("waitForComponent(vc, delay, retries)", "While loop getting the OrbInterface." );

            OrbInterface oi = (OrbInterface)targetIter.next();
            Oid orbid = oi.getId();

            trace ("waitForComponent(vc, delay, retries)",
                "Orb Identifier (Oid) is " + orbid.toString() + ".");

            // If the oid is an OrbsetOid, then we have to evaluate those and
            // then treat all of it's subsets as single orb oids.    Otherwise,
            // we're good to go.
            if (orbid instanceof OrbsetOid)
            {
                OrbsetOid orbsetid = (OrbsetOid)orbid;
                trace("waitForComponent(vc, delay, retries)", "The oid is now treated an an OrbsetOid");
                if (!waitForComponentOnOrbset (comp, orbsetid, delay, retries))
                {
                    error ("waitForComponent(vc, delay, retries)", "We've waited for " +
                        comp.getName() + " to show up on " +
                    orbsetid.toString() + ".");

                    log ("waitForComponent(vc, delay, retries)", "We've waited for " +
                        comp.getName() + " to show up on " +
                        orbsetid.toString() + ".");
                    return false;
            }
            }
            else if (orbid instanceof ORBOid)
            {
                ORBOid orboid = (ORBOid)orbid;
               trace ("waitForComponent(vc, delay, retries)", "The oid is now treated an an ORBOid.");
               if (!waitForComponentOnOrb (comp,orboid, delay, retries))
               {
                    error ("waitForComponent(vc, delay, retries)", "We've waited for " +
                        comp.getName() + " to show up on " +
                    orboid.toString() + ".");

                    log ("waitForComponent(vc, delay, retries)", "We've waited for " +
                    comp.getName() + " to show up on " +
                    orboid.toString() + ".");
                    return false;
            }
            }
            else
            {
                // Here an id of unknown type fails the whole wait, whereas runComponent only logs
                // it.
                error ("waitForComponent" ,"Got a bad oid." +
                "    The OID " + orbid.toString() +
                " is not a deployment oid.");

                log ("waitForComponent" ,"Got a bad oid." +
                "    The OID " + orbid.toString() +
                " is not a deployment oid.");
                return false;
            }
        }

        log ("waitForComponent(vc, delay, retries)", "We've successfully followed " +
            comp.getName() + " to all deployment targets.");

        return true;
    }

    /// Method waitForComponentOnOrb
    /** This is one of the primary methods that is used while waiting for all of the
     * components to start up.    It monitors the startup of a component only on one orb.
     * This particular instance is the simplified version.     It assumes a minimum delay of
     * MIN_DELAY till we try and 0 retries.
     * @param VersionedComponent comp
     * @param ORBOid orbid
     * @returns boolean true indicates success
     */
    public boolean waitForComponentOnOrb(VersionedComponent comp, ORBOid orbid)
    {
        return waitForComponentOnOrb (comp, orbid, MIN_DELAY, 0);
    }

    /// Method waitForComponentOnOrb
    /** This is one of the primary methods that is used while waiting for all of the
     * components to start up.    It monitors the startup of a component only on one orb.
     * This particular instance is more complete.
     * @param VersionedComponent comp
     * @param ORBOid orbid
     * @param int delay
     * @param int retries, specified as a zero offset, zero means just one try, one means two, etc.
     * @returns boolean true indicates success
     */
    public boolean waitForComponentOnOrb(VersionedComponent comp, ORBOid orbid, int delay, int retries)
    {
        // Make sure that the delay is not less than the minimum wait.
            trace ("waitForComponentOnOrb", "Checking the delay");
            // Delays below 300 ms are raised to 300, so every wait between checks lasts at least
            // that long.
            if (delay < MIN_DELAY)
            {
                error ("waitForComponentOnOrb", "Minimum delay exceeded given delay, adjusting to minimum: " +
                    String.valueOf(MIN_DELAY) + ".");
                delay = MIN_DELAY;
            }

            // Make sure that the retries is not less than zero
            trace ("waitForComponentOnOrb", "Checking the retries.");
            // A negative count is raised to zero, which still allows one check.
            if (retries < 0)
            {
                error ("waitForComponentOnOrb", "Zero exceeds given retry count, adjusting back to zero. " +
                    "(e.g. One attempt will be made." );
                retries = 0;
            }

            // Check first, then delay before each retry.
            trace ("waitForComponentOnOrb","About to loop through the list of retries.");
            // Runs retries + 1 checks and sleeps after every failed check, including the last one.
            // For example, retries = 2 with delay = 300 gives 3 checks and about 900 ms of
            // sleeping before returning false.
            for (int i = retries; i >= 0; i--)
            {
                trace ("waitForComponentOnOrb", "Checking to see if " + comp.getName() +
                " is running on " + orbid.toString() + ".");

                // If the component reports back as running, we're done.
            if (isRunning (comp,orbid))
            {
                    trace ("waitForComponentOnOrb", "The component " +
                        comp.getName() + " is running on " + orbid.toString() + ".");
                return true;
            }
                try
                {
                // sleep for the given delay time.
                    trace ("waitForComponentOnOrb", " Failed to find" +
                    comp.getName() + " running on " + orbid.toString() +
                    "Waiting to retry.  We have" + String.valueOf(i) + " retries left.");
                    // An interrupt ends this wait early, and the loop goes on to the next check
                    // instead of stopping.
                    Thread.sleep(delay);
                trace ("waitForComponentOnOrb", "Back from waiting.");
                }
                catch (InterruptedException e)
                {
                error ("waitForComponentOnOrb", "Got an InterruptedException, and am continuing as if the delay is finished.");
                }
            }

            trace ("waitForComponentOnOrb", " Failed to find" +
            comp.getName() + " running on " + orbid.toString() +
            " after " +  String.valueOf(retries) + " retries.");

            return false;
    }

    /// Method waitForComponentOnOrbset
    /** This method performs a check to make sure that every single orb referred
     * to in the OrbsetOid every technically could be in the OrbsetOid, actually
     * does have the component deployed.    This assumes the MIN_DELAY and retries
     * of zero.
     * @param VersionedComponent comp
     * @param OrbSetOid orbsetid
     * @returns boolean
     */
    public boolean waitForComponentOnOrbset(VersionedComponent comp, OrbsetOid orbsetid)
    {
        return waitForComponentOnOrbset (comp, orbsetid, MIN_DELAY, 0);
    }

    /// Method waitForComponentOnOrbset
    /** This method performs a check to make sure that every single orb referred
     * to in the OrbsetOid every technically could be in the OrbsetOid, actually
     * does have the component deployed.    This is the more flexible version
     * that allows retries and delays to be internally managed
     * @param VersionedComponent comp
     * @param OrbSetOid orbsetid
     * @param int delay
     * @param int retries, specified as a zero offset, zero means just one try, one means two, etc.
     * @returns boolean
     */
    public boolean waitForComponentOnOrbset(VersionedComponent comp, OrbsetOid orbsetid, int delay, int retries)
    {
        try
        {
            trace ("waitForComponentOnOrbset", "Entry");

            IInfoService info = InfoService.getInfoService();
            trace ("waitForComponentOnOrbset", "Got a proxy to the info service.");
            // NOTE: we ask for the technically possible orb members because we're going to be asking
            // the orb to be specific for all of these.

            Collection orbs = info.evaluateOrbset(orbsetid,true);
            trace ("waitForComponentOnOrbset", "Got a collection of orbs in orbset " + orbsetid.toString() + " .");

            Iterator orbiter = orbs.iterator();
            trace ("waitForComponentOnOrbset", "Got an iterator to the collection.");

            // Go through all of the orbs in the orbset and check for the component
            // running on each one.
            while (orbiter.hasNext())
            {
                ORBOid orbid = (ORBOid)orbiter.next();
                trace ("waitForComponentOnOrbset", "Checking out " + orbid.toString() +
                    " a member of " + orbsetid.toString() + ".");

                // Each member ORB gets its own full delay and retry budget, so the worst-case wait
                // grows with the number of ORBs. The first ORB that fails ends the check for the
                // whole orbset.
                if (!waitForComponentOnOrb (comp, orbid, delay, retries))
                {
                    trace ("waitForComponentOnOrbset", "Failed to get " + comp.getName() + " on " +
                        orbid.toString() + ".");
                    return false;
                }
            }
            trace ("waitForComponentOnOrbset", "Got " + comp.getName() + " on " +
                orbsetid.toString() + ".");
        }
        catch (InfoException ie)
        {
            error ("waitForComponentOnOrbset", "Info exception hit.   Error is: " +
                ie.getMessage());
            trace ("waitForComponentOnOrbset", "The info exception was hit, so we're returning false.");

            // An evaluation failure is reported as the component not appearing, the same false
            // result as a timeout.
            return false;
        }

        return true;
    }

}
