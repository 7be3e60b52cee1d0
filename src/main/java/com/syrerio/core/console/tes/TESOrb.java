/*
 * Pairs an Orb with a flag recording whether TES is up, which defaults to true. The name, host,
 * port and running queries delegate to whichever Orb is currently held, and setOrb can replace
 * that Orb.
 */
package com.syrerio.core.console.tes;

import com.syrerio.core.console.orb.Orb;

/**
 * <PRE>
 * Description:
 * 
 * 		This class was created to bind more orb-cum-tes related information into a single
 * 		data model.
</PRE>
 */
class TESOrb 
{
	private static final String COPYRIGHT = "\n" + "Licensed Materials - Property of ExampleCo\n" + "\n" + "5698-TKS\n"
            + "\n"
            + "Copyright ExampleCo 1999, 2001 " + "All Rights Reserved\n"
            + "\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with ExampleCo.\n";

	final private static String sClassRevision = "$Revision: @(#)64 1.1 mac/src/com/syrerio/core/console/tes/TESOrb.java, mm_mac, tks_1.1.0 00/12/11 16:44:54 $";

	private Orb orb = null;
	/**
	 * Changed only through setTESRunning; it is not derived from the orb's own state.
	 */
	private boolean tes_is_up = true;    // default is true

	public TESOrb(Orb o) 
	{
		orb = o;
    }

    public final String getHostName() 
    {
        return orb.getHostName();
    }
    
    public final String getName()
    {
	    return orb.getName();
    }
    
    public final Orb getOrb() 
    {
        return orb;
    }
    
    public final String getPortNumber()
    {
	    return orb.getPortNumber();
    }
    
    
    public final boolean isRunning()
    {
	    // Orb may be down....
	    boolean bRunning = orb.isRunning();
	    
        return bRunning;
    }
    
    
    public final boolean isTESRunning() 
    {
        return tes_is_up;
    }
    
    
    public final void setOrb(Orb o) 
    {
        orb = o;
    }
    
    
    public final void setTESRunning(boolean state)
    {
        tes_is_up = state;
    }
}
