package com.syrerio.core.console.ipconfig;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.ipconfig.IIpConfig;

import java.util.Map;

/**
 * Local model for editing an IP address entry: keeps the entry from the input resource and a map
 * of its values, and saves them by adding the address node through the entry's service.
 */
public class EditIPAddressFUImpl extends AbstractGUIFUImpl
{
  private static final String COPYRIGHT = 
    "\nLicensed Materials - Property of Example Company\n\n" +
    "5698-TKS\n\n" +
    "Copyright Example Company 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Company.\n";

  private static final String sClassRevision = "$Revision: @(#)96 1.1 mac/src/com/syrerio/core/console/ipconfig/EditIPAddressFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:23:28 $";
  private static final String className = EditIPAddressFUImpl.class.getName();

  private boolean dirty = false;
  private AbstractIPAddressEntry addressEntry;
  private Map values;

  public EditIPAddressFUImpl()
  {
    super(EditIPAddressFUGUI.class);
    String methodName = "Constructor";
        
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
    return "EditIPAddressFUGUI";
  }
  public Map getValues()
  {
      return values;
  }
  /**
   * Marks the model dirty on every call, including the one made while loading, which is why
   * loading resets the flag afterwards.
   */
  public void setValues( Map values )
  {
    this.values = values;
    dirty = true;
  }
  
  /**
   * @return the NAT name of the address entry
   */
  public String getNATName()
  {
    // These accessors throw NullPointerException until fromBackendModelToLocalModel has set
    // addressEntry.
    return addressEntry.getNATName();
  }

  /**
   * @return the address of the address entry
   */
  public String getAddress()
  {
    return addressEntry.getAddress();
  }

  /**
   * Get the IP configuration service of the address entry
   */
  public IIpConfig getService()
  {
    return addressEntry.getService();
  }

  /**
    * Take the address entry from the input resource, copy its values
    * and mark the local model as clean.
  */
  public void fromBackendModelToLocalModel() throws Throwable
  {
    String methodName = "fromBackendModelToLocalModel";

    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.entry(16384L,
                                  className,
                                  methodName);

    addressEntry = (AbstractIPAddressEntry) getInputTransientResourceValue();
    // setValues marks the model dirty, so the reset has to come after it; in the reverse order a
    // freshly loaded model would report itself dirty.
    setValues(addressEntry.getValues());
    resetLocalModelDirty();

    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.exit(16384L,
                                 className,
                                 methodName);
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
   * Store the address with the local model's values through the service
   */
  public void toBackendModelFromLocalModel() throws Throwable
  {
    String methodName = "toBackendModelFromLocalModel";

    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.entry(16384L,
                                  className,
                                  methodName);
    try
    {
        // Saving goes through addIPAddressNode with the entry's NAT name and address, using the
        // values last set on the local model.
        IPConfigServiceWrapper.addIPAddressNode(getService(), getNATName(), getAddress(), getValues());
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
