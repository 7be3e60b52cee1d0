package com.syrerio.core.mmcd;

import com.syrerio.core.service.IService;

/**
 * This interface describes the tasks needed by a component to recycle
 * it's ORB.  This interface allows a little more fine-grained control
 * over the recycle of the ORB by the component.
 */
public interface TKSOrbRecyclerInt extends IService
{
    static final String COPYRIGHT =
        "\n"+
        "Licensed Materials - Property of Example Corp\n"+
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Example Corp. 2001 All Rights Reserved\n"+
        "\n"+
        "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
        "restricted by GSA ADP Schedule Contract with Example Corp.\n";
    /**
     * The revision text is kept as a constant string only and nothing here reads it.
     */
    static final String sClassRevision = "$Revision: "+
        "@(#)13 1.1 orb/src/com/syrerio/core/mmcd/TKSOrbRecyclerInt.java, mm_pnd, tks_1.1.0 01/04/18 15:57:09 ";

    /**
     * NOT_READY is the only negative state. Adding a state means adding its name to statesStr at
     * the same index.
     */
    static final int NOT_READY = -1;
    static final int READY_TO_RUN = 0;
    static final int WAIT_FOR_REREQUIRED_COMP = 1;
    static final int RECYCLE_ORB = 2;
    static final int FINISHED_RECYCLE_ORB = 3;
    /**
     * Indexed by state value: READY_TO_RUN (0) is at index 0 and FINISHED_RECYCLE_ORB (3) at index
     * 3. NOT_READY (-1) has no entry, so it must be checked before indexing.
     */
    public static final String[] statesStr = {
        "READY_TO_RUN", "WAIT_FOR_REREQUIRED_COMP", "RECYCLE_ORB",
        "FINISHED_RECYCLE_ORB" };

    /**
     * This is the name of the implementing service, not of this interface.
     */
    static final String NAME = "TKSOrbRecyclerImpl";

    /**
     * recycle() will stop the ORB and all listed dependent
     * components and restart them. If "doRequired" is
     * true then recycle() will NOT return until the
     * Orb recycle by OTHER components is finished.  If
     * force is set and there are failures the Orb will
     * still be recycled.
     * 
     * @param doRequired
     * @param force
     * @throws java.lang.Exception
     */
    void recycle(boolean doRequired, boolean force) throws Exception;
    
    /**
     * Returns the current state.
     * 
     * @return int
     * @throws java.lang.Exception
     */
    int getState() throws Exception;

    /**
     * Sets the current state.
     * 
     * @param nextState
     * @throws java.lang.Exception
     */
    void setState(int nextState) throws Exception;;
}
