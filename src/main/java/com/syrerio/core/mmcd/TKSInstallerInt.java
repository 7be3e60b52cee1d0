package com.syrerio.core.mmcd;

import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.service.IService;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public interface TKSInstallerInt extends IService
{
    final static String COPYRIGHT =
    "\n"
    + "Licensed Materials - Property of Northwind Software\n"
    + "\n"
    + "5698-TKS\n"
    + "\n"
    + "Copyright Northwind Software 2001 All Rights Reserved\n"
    + "\n"
    + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
    + "restricted by GSA ADP Schedule Contract with Northwind Software.\n";
    
    static final String sClassRevision = "$Revision: @(#)06 1.1 orb/src/com/syrerio/core/mmcd/TKSInstallerInt.java, mm_pnd, tks_1.1.0 01/04/18 15:56:59 $";
    
    public static final String NAME = "TKSInstallerImpl";
    
    /**
     * States are consecutive ints from 0, each one more than the last, so every value is also its
     * index into statesStr; inserting a state means updating both the chain and that array at the
     * same position.
     */
    final static int READY_TO_RUN   = 0;
    /**
     * Most working states are followed by a FINISHED_ state, so a step in progress can be told
     * apart from a step that is done.
     */
    final static int INSTALL_UPGRADE   = READY_TO_RUN + 1;
    final static int FINISHED_INSTALL_UPGRADE = INSTALL_UPGRADE + 1;
    final static int VERIFY_COMP_IS_USABLE = FINISHED_INSTALL_UPGRADE + 1;
    final static int FINISHED_VERIFY_COMP_IS_USABLE = VERIFY_COMP_IS_USABLE + 1;
    final static int DEPLOY_RECYCLER_TO_OTHERS = FINISHED_VERIFY_COMP_IS_USABLE + 1;
    final static int FINISHED_DEPLOY_RECYCLER_TO_OTHERS = DEPLOY_RECYCLER_TO_OTHERS + 1;
    final static int VERIFY_OTHER_ORBS = FINISHED_DEPLOY_RECYCLER_TO_OTHERS + 1;
    final static int FINISHED_VERIFY_OTHER_ORBS = VERIFY_OTHER_ORBS + 1;
    final static int RECYCLE_ID = FINISHED_VERIFY_OTHER_ORBS + 1;
    final static int FINISHED_RECYCLE_ID = RECYCLE_ID + 1;
    /**
     * TIMED_OUT through SHUTDOWN come after the last step, so they hold the highest values, from
     * 11 to 14.
     */
    final static int TIMED_OUT     = FINISHED_RECYCLE_ID + 1;
    final static int ALL_DONE   = TIMED_OUT + 1;
    final static int PAUSE = ALL_DONE + 1;
    final static int SHUTDOWN = PAUSE + 1;
    
    /**
     * Names indexed by state value, for example statesStr[RECYCLE_ID] is "RECYCLE_ID" because
     * RECYCLE_ID is 9; there must be exactly 15 entries.
     */
    final static String[] statesStr = {
            "READY_TO_RUN","INSTALL_UPGRADE","FINISHED_INSTALL_UPGRADE","VERIFY_COMP_IS_USABLE","FINISHED_VERIFY_COMP_IS_USABLE",
            "DEPLOY_RECYCLER_TO_OTHERS","FINISHED_DEPLOY_RECYCLER_TO_OTHERS","VERIFY_OTHER_ORBS","FINISHED_VERIFY_OTHER_ORBS","RECYCLE_ID",
            "FINISHED_RECYCLE_ID","TIMED_OUT","ALL_DONE","PAUSE","SHUTDOWN"};
    
    /**
     * get bit indicating whether any steps in the current installation have failed
     * @return boolean
     */
    boolean hasStatus();
    
    /**
     * get bit indicating whether any steps in the current installation has had an unhandled error
     * @return boolean
     */
    boolean hasError();
    
    /**
     * performs the install or upgrade
     * @param locale the locale to be used for this install or upgrade
     * @param status the writer to which status should be communicated
     * @param error the writer to which errors should be communicated
     * @param doCopyFiles whether files should be copied
     * @return boolean
     */
    public boolean upgrade(Locale locale, Writer status, Writer error, boolean doCopyFiles)
    throws IOException, InfoException, TKSInstallerException;
    
    /**
     * Same locale and status and error writers as upgrade; the result reports success or failure.
     */
    public boolean uninstall(Locale locale, Writer status, Writer error)
    throws TKSInstallerException;
    
    public boolean rollback(Locale locale, Writer status, Writer error)
    throws TKSInstallerException;
    
    /**
     * Takes the same arguments as upgrade but no copy flag.
     */
    public boolean restart(java.util.Locale locale, java.io.Writer status, java.io.Writer error)
    throws java.io.IOException, com.syrerio.core.orb.info.InfoException, TKSInstallerException;

    /**
     * returns a vector of upgrade steps
     * @return Vector
     */
    public Vector getUpgradeSteps(boolean forRestart);
    
    /**
     * returns a vector of completed upgrade steps
     * @return Vector
     */
    public Vector getUpgradedSteps();
    
    /**
     * gets the stick-bit
     * true if specified orb is supposed to do an auto-recycle during boot in order to come up
     * @return boolean
     */
    public boolean isAutoRecycleBootPrint()
    throws IOException;

    /**
     * sets the stick-bit
     * @param bflag set to true if specified orb is supposed to do an auto-recycle during boot in order to come up
     */
    public void setAutoRecycleBootPrint(boolean bflag)
    throws IOException;

    /**
     * set the orb to be recycled
     * @param target the orb to be recycled
     */
    public void setOrbRecycleRequest(String target)
    throws IOException;

    /**
     * Lists the entries currently waiting in the installer's queue.
     */
    public Enumeration listWaitingQueue();
    
    /**
     * Sends status and error output to the given writers, localized for the given locale.
     */
    public void listenForStatus
        ( final java.util.Locale locale
        , final java.io.Writer statusWriter
        , final java.io.Writer errorWriter
        )
        throws java.io.IOException
    ;
    
    /**
     * newState should be one of the state constants above, so that statesStr can give its name.
     */
    public void setState(int newState) throws IOException, InfoException;
    
    public int getState() throws IOException, InfoException;
    
}
