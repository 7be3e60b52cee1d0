package com.syrerio.core.console.ipconfig;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.ipconfig.IIpConfig;

/**
 * Local model for creating a NAT: holds the NAT root node read from the input resource and the
 * name typed by the user, and adds that NAT through the root node's service.
 */
public class CreateNATFUImpl extends AbstractGUIFUImpl
{
  private static final String COPYRIGHT = 
    "\nLicensed Materials - Property of Example Company\n\n" +
    "5698-TKS\n\n" +
    "Copyright Example Company 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Company.\n";

  private static final String sClassRevision = "$Revision: @(#)87 1.1 mac/src/com/syrerio/core/console/ipconfig/CreateNATFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:21:45 $";
  private static final String className = CreateNATFUImpl.class.getName();
  
  /**
   * Set by setNATName and cleared only by resetLocalModelDirty, so it tracks edits since the last
   * load from the backend.
   */
  private boolean dirty = false;
  private NATRootNode natRoot;
  private String natName;
  /**
   * Never read or written in this class.
   */
  private int natID;

  public CreateNATFUImpl()
  {
    super(CreateNATFUGUI.class);
    String methodName = "Constructor";

    // Entry and exit are traced together with the same mask because the constructor has no work of
    // its own to trace between them.
    if (((IGate) AbstractLoggers.trace).isLogging())
    {
      AbstractLoggers.trace.entry(18432L,
                                  className,
                                  methodName);
      AbstractLoggers.trace.exit(18432L,
                                 className,
                                 methodName);
    }
  }

  /**
    * Retrieve the FU GUI name.
    *
    * @return The name of the FU GUI.
    */
  public String getFUGUIName()
  {
    return "CreateNATFUGUI";
  }

  /**
    * Indicates if this model was changed locally since the call to
    * "fromBackendModel" or "resetLocalModelDirty".
    *
    * @return true if dirty, false if clean.
    */
  public boolean isLocalModelDirty()
  {
    return dirty;
  }

  /**
    * The local model has just been updated from the backend and now
    * considers itself clean.
    */
  public void resetLocalModelDirty()
  {
    dirty = false;
  }

  /**
   * Set the NAT name
   */  
  public void setNATName(String natName)
  {
    this.natName = natName;
    // Any call marks the model dirty, even when the name is unchanged or null.
    dirty = true;
  }
  
  /**
   * Get the NAT name
   */  
  public String getNATName()
  {
    return natName;
  }
  
  /**
   * Get the IP configuration service of the NAT root node
   */
  public IIpConfig getService()
  {
    // Throws NullPointerException until fromBackendModelToLocalModel has set natRoot.
    return natRoot.getService();
  }

  /**
    * Take the NAT root node from the input resource and mark the local
    * model as clean.
  */
  public void fromBackendModelToLocalModel() throws Throwable
  {
    String methodName = "fromBackendModelToLocalModel";

    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.entry(16384L,
                                  className,
                                  methodName);

    // The input resource must be a NATRootNode; any other type fails here with ClassCastException.
    natRoot = (NATRootNode) getInputTransientResourceValue();
    resetLocalModelDirty();
    
    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.exit(16384L,
                                 className,
                                 methodName);
  }

  /**
   * Add the NAT with the local model's name through the service
   */
  public void toBackendModelFromLocalModel() throws Throwable
  {
    String methodName = "toBackendModelFromLocalModel";

    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.entry(16384L,
                                  className,
                                  methodName);
    // The finally block writes the exit trace even when addNAT throws, so entry and exit records
    // stay paired.
    try
    {
      // The name is passed as stored; a null or empty name reaches addNAT unchecked.
      IPConfigServiceWrapper.addNAT(getService(), getNATName());
    }
    finally
    {
      if (((IGate) AbstractLoggers.trace).isLogging())
        AbstractLoggers.trace.exit(16384L,
                                   className,
                                   methodName);
    }
  }
  
}
