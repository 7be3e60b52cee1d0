package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base of the pages that edit the SNMP values of an IP address entry or of a NAT's defaults: holds
 * the data wrapper of the values, reads its texts from IPConfigResources and shows the messages of
 * IPConfigMessages.
 */
public abstract class AbstractIPConfigFUGUI extends AbstractJcFUGUI
{
  /**
   * The SNMP values' sheets with their keys: SNMP access, community names, security.
   */
  private static final String[][] SHEETS = {
    { "SNMP_SHEET_TITLE", "port", "retries", "timeout" },
    { "COMMUNITY_SHEET_TITLE", "readCommName", "writeCommName" },
    { "SECURITY_SHEET_TITLE", "deviceSecurityGroup", "customerName" } };

  private SNMPConfigDataWrapper dataWrapper;
  private ResourceBundle bundle;

  public AbstractIPConfigFUGUI(Class expectedFUImplClass)
  {
    super(expectedFUImplClass);
  }

  /**
   * OK and Cancel.
   */
  public JcButtonContribution createButtonContribution()
  {
    return createLimitedButtonContribution();
  }

  public SNMPConfigDataWrapper getDataWrapper()
  {
    return dataWrapper;
  }

  public void setDataWrapper(SNMPConfigDataWrapper dataWrapper)
  {
    this.dataWrapper = dataWrapper;
  }

  protected ResourceBundle getBundle()
  {
    // The bundle is loaded once, on first use.
    if (bundle == null)
      bundle = ResourceLoader.getBundle(IPConfigResources.class.getName());
    return bundle;
  }

  /**
   * Shows the message of IPConfigMessages with this key over the page's window.
   */
  protected void showErrorMessagePopup(String messageKey)
  {
    // The window is null when the page is not inside one.
    Window window = SwingUtilities.windowForComponent(getJComponent());
    getMessageService().showMessage(getContext(), messageKey, IPConfigMessages.class.getName(), window, true);
  }

  protected void addSNMPPropertySheets(UilTreePropertiesPanel panel)
  {
    addSNMPPropertySheets(panel, false);
  }

  /**
   * Adds the sheets of the SNMP values: each value's editor, with its "use default" box unless the
   * page edits the defaults themselves.
   */
  protected void addSNMPPropertySheets(UilTreePropertiesPanel panel, boolean defaults)
  {
    for (int s = 0; s < SHEETS.length; s++)
    {
      // Element 0 of each SHEETS row is the title key, and the rest are value keys. One sheet is
      // made per row.
      UilPropertySheet sheet = new UilPropertySheet(getBundle().getString(SHEETS[s][0]), null, null);
      JPanel root = sheet.getContentPane();
      root.setLayout(new GridBagLayout());
      root.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(5, 0, 0, 10);
      for (int k = 1; k < SHEETS[s].length; k++)
      {
        // There is one grid row per value. The last row takes the spare height (weighty 1), so the
        // rows stay at the top.
        gbc.gridy = k - 1;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.weighty = k == SHEETS[s].length - 1 ? 1 : 0;
        // setDataWrapper must have been called first. The wrapper gives the editor and the box for
        // each key.
        root.add(dataWrapper.getEditor(SHEETS[s][k]), gbc);
        if (!defaults)
        {
          // The box sits in column 1 beside its editor and takes no spare width.
          gbc.gridx = 1;
          gbc.weightx = 0;
          root.add(dataWrapper.getCheckBox(SHEETS[s][k]), gbc);
        }
      }
      panel.addPropertySheet(null, sheet, sheet.getHeading());
    }
  }
}
