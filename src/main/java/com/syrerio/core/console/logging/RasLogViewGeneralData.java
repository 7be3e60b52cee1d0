package com.syrerio.core.console.logging;

import com.ibm.logging.IConstants;
import com.ibm.logging.IGate;
import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.OrbMaintenanceFUImpl;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkFUImpl;

/** 
 * This class contains any data needed by the rest of the GUI 
 * It is for READ-ONLY data, since the data is needed by more than one place 
 * in the GUI.  This data may not change.
 */
final public class RasLogViewGeneralData implements IConstants 
{
  private final static String COPYRIGHT =
    "\nLicensed Materials - Property of Example Vendor\n" +
    "\n5698-TKS\n"                             +
    "\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n" +
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor\n";

  private final static String sClassRevision = "$Revision: @(#)56 1.1 mac/src/com/syrerio/core/console/logging/RasLogViewGeneralData.java, mm_mac, tks_1.1.0 00/12/11 16:00:43 $";

  /**
   * The Class object is looked up once and cached in generalDataClass, so later reads reuse it; a
   * missing class surfaces as NoClassDefFoundError during class initialization.
   */
  private final static String CLASS_NAME = 
    ((RasLogViewGeneralData.generalDataClass != null) ? RasLogViewGeneralData.generalDataClass : (RasLogViewGeneralData.generalDataClass = classForName("com.syrerio.core.console.logging.RasLogViewGeneralData"))).getName();

  /** String constant for Method Name = Constructor */
  private final static String CONSTRUCTOR = "Constructor";


  private Orbset              orbset_        = null;   
  private Orb                 orb_           = null;   
  private IOrbCollection      orbCollection_ = null;
  private OrbMaintenanceFUImpl orbMainFUImpl_ = null;
  private boolean			  NLS_only_		   = false;

  /**
   * This is the Constructor
   */
  public RasLogViewGeneralData( 
    boolean NLS_only,
    Orb orb,
    Orbset orbset,
    IOrbCollection orbCollection,
    IFmkFUImpl fuImpl)
	
  {
    // Entry tracing runs only when the trace logger is on and accepts this type, so the Boolean
    // wrapper and parameter array are not built otherwise.
    if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L))
    {
      // Only NLS_only, orb and orbset are traced; orbCollection and fuImpl are left out of the
      // entry record.
      Object[] parms = new Object [] { new Boolean(NLS_only), orb, orbset };
      RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR, parms);
    }
	
	NLS_only_ = NLS_only;
	orb_ = orb;
	orbset_ = orbset;
	orbCollection_ = orbCollection;
	// A framework implementation of any other type, or null, leaves orbMainFUImpl_ null, so
	// callers of getOrbMainFUImpl must handle null.
	if (fuImpl instanceof OrbMaintenanceFUImpl)
	{
	  orbMainFUImpl_ = (OrbMaintenanceFUImpl)fuImpl;
	}

    if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L))
	{
      RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
    }
	return;
  }
  
  /**
   * Filled in lazily by the CLASS_NAME initializer; stays null until that runs.
   */
  static Class generalDataClass;
  /**
   *  
   *  Equivalent to Class.forName(className). However, it throws an Error instead
   *  This is done to eliminate checked exception ClassNotFoundException
   */
  static Class classForName( String className )
  {
    try
    {
      // Wraps the checked exception so this can be called from a static field initializer.
      return Class.forName(className);
    }
    catch (ClassNotFoundException notFound)
    {
      throw new NoClassDefFoundError(notFound.getMessage());
    }
  }


  /**
   * Returns value of NLS_only
   */
  public boolean getNLS_only() 
  {
    return NLS_only_;
  }
  
  /**
   * Returns value of orb
   */
  public Orb getOrb() 
  {
    return orb_;
  }
  
  
  /** Returns value of orbCollection */
  public IOrbCollection getOrbCollection() 
  {
    return orbCollection_;
  }


  /** Returns value of OrbMaintenanceFUImpl */
  public OrbMaintenanceFUImpl getOrbMainFUImpl() 
  {
    // Null unless the constructor was given an OrbMaintenanceFUImpl.
    return orbMainFUImpl_;
  }


  /** Returns value of orbSet */
  public Orbset getOrbset() 
  {
    return orbset_;
  }

}
