/*
 * Provides the dialog for editing one IP address entry's SNMP settings, with EditIPAddressFUImpl
 * as its local model. createJComponent wraps the model's values in an SNMPConfigDataWrapper and
 * builds a property-sheet panel over it, so it must run before toLocalModelFromGUI or handleOK,
 * which read that wrapper. handleOK blocks entries still on the defaults or failing validation.
 * toLocalModelFromGUI hands the wrapper's values to the model, which marks itself dirty and writes
 * them with IPConfigServiceWrapper.addIPAddressNode in toBackendModelFromLocalModel.
 */
package com.syrerio.core.console.ipconfig;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import java.text.MessageFormat;

import javax.swing.JComponent;

public class EditIPAddressFUGUI extends AbstractIPConfigFUGUI
{
  private static final String COPYRIGHT = 
    "\nLicensed Materials - Property of Example Company\n\n" +
    "5698-TKS\n\n" +
    "Copyright Example Company 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Company.\n";

  private static final String sClassRevision = "$Revision: @(#)97 1.1 mac/src/com/syrerio/core/console/ipconfig/EditIPAddressFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:23:40 $";
  private static final String className = EditIPAddressFUGUI.class.getName();

  public EditIPAddressFUGUI()
  {
    // Names the model class; EditIPAddressFUImpl names this class in turn, and getImpl relies on
    // that pairing.
    super(EditIPAddressFUImpl.class);
    String methodName = "Constructor";
        
    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.entry(18432L,
                                  className,
                                  methodName);
        
    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.exit(18432L,
                                 className,
                                 methodName);
  }  

  /**
   * Create and return the GUI component.
   */
  public JComponent createJComponent()
  {
    String methodName = "createJComponent";

    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.entry(16384L,
                                  className,
                                  methodName);
        
    // Wraps the values the model copied from the address entry; the same wrapper is read back by
    // toLocalModelFromGUI and handleOK.
    setDataWrapper(new SNMPConfigDataWrapper(getImpl().getValues()));
    UilTreePropertiesPanel panel = new UilTreePropertiesPanel(ResourceLoader.getIntlPreferences());
    // Uses the form without the true flag that EditIPDefaultsFUGUI passes.
    addSNMPPropertySheets(panel);
    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.exit(16384L,
                                 className,
                                 methodName);

    return panel;
  }

  /**
    * Copy the values entered in the GUI into the local model.
    */
  public void toLocalModelFromGUI() throws Throwable
  {
    String methodName = "toLocalModelFromGUI";

    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.entry(16384L,
                                  className,
                                  methodName);
    try
    {
      // setValues marks the model dirty even if nothing was changed.
      getImpl().setValues(getDataWrapper().getValues());
    }
    finally
    {
      if (((IGate) AbstractLoggers.trace).isLogging())
        AbstractLoggers.trace.exit(16384L,
                                   className,
                                   methodName);
    }
  }

  public EditIPAddressFUImpl getImpl()
  {
    return (EditIPAddressFUImpl) getFUImpl();
  }
  
  public JcTitleContribution createTitleContribution()
  {
    String address = getImpl().getAddress();
    String title = MessageFormat.format( getBundle().getString("EDIT_ADDRESS_TITLE"), new Object[]{address});
    return new JcTitleContribution(title);
  }

  public void handleOK()
  {
    // An address entry may not keep using the defaults.
    if( getDataWrapper().usesDefaults() )
    {
      // This check runs before validation, so such an entry gets its own message and never reaches
      // super.handleOK.
      showErrorMessagePopup("FNGMC1031E");
      return;
    }
    try
    {
        getDataWrapper().validate();
    }
    catch (Exception e)
    {
        // Any Exception from validate becomes one generic popup, and the method returns without
        // calling super.handleOK.
        showErrorMessagePopup("FNGMC1005E");
        return;
    }
    super.handleOK();
  }  
}
