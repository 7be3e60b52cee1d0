/*
 * Provides the dialog for editing the SNMP defaults of a NAT, with EditIPDefaultsFUImpl as its
 * local model. createJComponent wraps the model's values in an SNMPConfigDataWrapper built with
 * the true flag and builds the property sheets over it, and toLocalModelFromGUI copies the
 * wrapper's values back into the model. The title depends on whether the NAT is the default one,
 * and handleOK only requires the values to validate.
 */
package com.syrerio.core.console.ipconfig;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import java.text.MessageFormat;

import javax.swing.JComponent;

public class EditIPDefaultsFUGUI extends AbstractIPConfigFUGUI
{
  private static final String COPYRIGHT = 
    "\nLicensed Materials - Property of Example Company\n\n" +
    "5698-TKS\n\n" +
    "Copyright Example Company 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Company.\n";

  private static final String sClassRevision = "$Revision: @(#)95 1.1 mac/src/com/syrerio/core/console/ipconfig/EditIPDefaultsFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:23:17 $";
  private static final String className = EditIPDefaultsFUGUI.class.getName();

  public EditIPDefaultsFUGUI()
  {
    // getImpl casts to the class named here.
    super(EditIPDefaultsFUImpl.class);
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
        
    // Both the wrapper and the sheets get the true flag, unlike EditIPAddressFUGUI, which uses the
    // forms without it.
    setDataWrapper(new SNMPConfigDataWrapper(getImpl().getValues(), true ));
    UilTreePropertiesPanel panel = new UilTreePropertiesPanel(ResourceLoader.getIntlPreferences());
    addSNMPPropertySheets(panel,true);
    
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
      // Copies the whole map from the wrapper into the model, which then reports itself dirty.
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
  public EditIPDefaultsFUImpl getImpl()
  {
    return (EditIPDefaultsFUImpl) getFUImpl();
  }
  
  public JcTitleContribution createTitleContribution()
  {
    String natName = getImpl().getNATName();
    String title;
    
    // "default_nat" is the name DefaultNATNode gives itself; that node gets the plain
    // EDIT_DEFAULTS_TITLE, and any other NAT gets a title with its name filled in.
    if(natName.equals("default_nat"))
    {
        title = getBundle().getString("EDIT_DEFAULTS_TITLE");
    }
    else
    {
        // For a NAT named nat1, the {0} in EDIT_NAT_DEFAULTS_TITLE becomes nat1.
        title = MessageFormat.format( getBundle().getString("EDIT_NAT_DEFAULTS_TITLE"), new Object[]{natName});
    }
    return new JcTitleContribution(title);
  }
  public void handleOK()
  {
    // Unlike EditIPAddressFUGUI there is no usesDefaults check, so only validation can block the
    // OK.
    try
    {
        getDataWrapper().validate();
    }
    catch (Exception e)
    {
        // Any Exception from validate gives one generic popup and skips super.handleOK.
        showErrorMessagePopup("FNGMC1005E");
        return;
    }
    super.handleOK();
  }  
}
