package com.syrerio.core.console.gateway.gui.editors;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.gui.editors.KeyValueMapEditor;
import com.syrerio.core.console.common.util.ActionLauncher;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.gateway.GatewayNLS;
import com.syrerio.core.console.gateway.model.GatewayScope;
import com.syrerio.core.console.gateway.model.Namespace;
import com.syrerio.core.console.gateway.model.Nat;
import com.syrerio.core.console.gateway.model.ORB;
import com.syrerio.core.console.ip.gui.editors.IpAddress;
import com.syrerio.core.console.ip.gui.editors.IpAddressEditor;
import com.syrerio.core.console.ip.gui.editors.IpAddressPanel;
import com.syrerio.core.console.meta.DefaultMetaPropertyDescriptor;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.core.console.sec.gui.ErrorHandler;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.pf.common.external.PfResponderAdapter;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.mcr.external.McrPropertyName;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class GatewayPanel extends JPanel implements PropertyChangeListener,
    DocumentListener, ActionListener {

  private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Software\n"
          + "\n"
          + "5698-TKS\n"
          + "\n"
          + "Copyright Example Software 1999, 2001 All Rights Reserved\n"
          + "\n"
          + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
          + "restricted by GSA ADP Schedule Contract with Example Software.\n";

  private static final String sClassRevision = "$Revision: @(#)09 1.1 mac/src/com/syrerio/core/console/gateway/gui/editors/GatewayPanel.java, mm_mac, tks_1.1.0 00/12/11 14:26:08 $";

  /**
   * Cached class references, loaded on first use.
   */
  static Class gatewayPanelClass;
  static Class ipMessagesClass;
  static Class browseOrbResponderClass;

  /**
   * The class reference is resolved lazily and cached, and its name is used as the component name
   * in trace entries.
   */
  private static final String className = ((gatewayPanelClass != null) ? gatewayPanelClass :
      (gatewayPanelClass = classForName("com.syrerio.core.console.gateway.gui.editors.GatewayPanel"))).getName();
  private static final String delimiter = ":";

  public static final String GATEWAY_SCOPE = "GatewayScope";

  /**
   * Gateway Service Name ComboBox
   */
  private JComboBox serviceField;

  /**
   * Browse Orbs Push Button
   */
  private JButton browseOrbButton;

  /**
   * OrbName Editor
   */
  private MetaPropertyEditor orbnameEditor;

  /**
   * OrbName Text Field
   */
  private JTextField orbnameField;

  /**
   * Namespace Editor
   */
  private MetaPropertyEditor namespaceEditor;

  /**
   * Namespace ComboBox
   */
  private JComboBox namespaceField;

  /**
   * Gateway Address Editor
   */
  private MetaPropertyEditor gatewayEditor;

  /**
   * Gateway Address Field
   */
  private IpAddressPanel gatewayField;

  /**
   * Subnet Mask Editor
   */
  private MetaPropertyEditor subnetEditor;

  /**
   * Subnet Mask Field
   */
  private IpAddressPanel subnetField;

  /**
   * Nat name combobox
   */
  private JComboBox natField;

  /**
   * Nat name Editor
   */
  private MetaPropertyEditor natEditor;

  /**
   * Has the subnet mask changed
   */
  private boolean subnetModified;

  /**
   * Action Launcher
   */
  private ActionLauncher actionLauncher;

  /**
   * BrowseOrbResponder
   */
  private BrowseOrbResponder browseOrbResponder;

  /**
   * Abstract Functional Unit GUI
   */
  private IAbstractJcFUGUI fuGUI;

  /**
   * Gateway scope
   */
  private GatewayScope scope;

  /**
   * Constructs a <code>GatewayPanel</code>.
   *
   * @param p_scope GatewayScope
   * @param p_fuGUI IAbstractJcFUGUI
   * @throws InfoException Information Service Exception
   */
  public GatewayPanel(GatewayScope p_scope, IAbstractJcFUGUI p_fuGUI)
      throws InfoException {

    // Trace calls are guarded so that no work is done when tracing is off.
    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(18432L, className,
          "Constructor");

    // save the references
    this.scope = p_scope;
    this.fuGUI = p_fuGUI;

    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    this.setLayout(gb);

    // Make the component fill in its available space horizontally.
    gbc.fill = GridBagConstraints.HORIZONTAL;

    // Align the component to its top-left corner
    gbc.anchor = GridBagConstraints.NORTHWEST;

    // Specify that component lies in row 0 of the grid.
    gbc.gridx = 0;
    gbc.gridy = 0;

    // Specify that the component occupies one row.
    gbc.gridheight = 1;

    // Specify that the component occupies one column.
    gbc.gridwidth = 1;

    // Specify that the component should grow in
    // response to an increase in the size of the container
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;

    // Give the component a 10 pixel bottom inset.
    gbc.insets = new Insets(0, 0, 10, 0);

    // Add this component to the container and constrain it's position
    // according to the contraints in the GridBagConstraint.
    this.add(this.createPanel(), gbc);

    // Create ActionLauncher
    this.actionLauncher = new ActionLauncher(p_fuGUI);

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(18432L, className, "Constructor");

  }

  /**
   * Invoked when an action occurs.
   *
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    this.fieldModified(e.getSource());
  }

  /**
   * This method adds listeners to the relevant editor components.
   */
  public void addListeners() {

    // OrbName
    this.orbnameField.getDocument().addDocumentListener(this);

    // Namespace
    this.namespaceField.addActionListener(this);

    // check for default gateway
    if (!this.scope.isDefaultGateway()) {

      // Service name
      this.serviceField.addActionListener(this);

      // Nat name
      this.natField.addActionListener(this);

      // Gateway Address
      this.gatewayField.addPropertyChangeListener(this);

      // Subnet Mask
      this.subnetField.addPropertyChangeListener(this);
    }

  }

  /**
   * Launches the <code>GatewayBrowseOrbs</code> action; its result is
   * handled by the <code>BrowseOrbResponder</code>.
   */
  public void browseOrbs() {

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className,
          "browseOrbs");

    // Create the BrowseOrbResponder
    if (this.browseOrbResponder == null) {
      this.browseOrbResponder = new BrowseOrbResponder(this);
    }

    // Launch the browse ORBs action
    this.actionLauncher.launchMACAction("GatewayBrowseOrbs", null, null, true,
        this.browseOrbResponder);

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(16384L, className, "browseOrbs");

  }

  /**
   * Invoked when an attribute or set of attributes changes.
   *
   * @param e DocumentEvent
   */
  public void changedUpdate(DocumentEvent e) {
    this.textFieldModified(e.getDocument());
  }

  /**
   * Loads a class by name, turning a missing class into a
   * <code>NoClassDefFoundError</code>.
   * @param name Class name.
   * @return Class instance
   */
  static Class classForName(String name)
   {
     try {
       return Class.forName(name);
     }
     catch (ClassNotFoundException cnf) {
       // A missing class is turned into an Error, so it propagates without a checked exception.
       throw new NoClassDefFoundError(cnf.getMessage());
     }
   }

  /**
   * This method uses a  GridBagLayout to create and layout the components
   * on this panel.
   *
   * @return JPanel
   * @throws InfoException Information Service Exception
   */
  private JPanel createPanel() throws InfoException {

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(8192L, className,
          "createPanel");

    // JPanel
    JPanel panel = new JPanel();

    // GridBagLayout
    GridBagLayout gb = new GridBagLayout();

    // GridBagConstraints
    GridBagConstraints gbc = new GridBagConstraints();

    // Sets the LayoutManager for this JPanel.
    panel.setLayout(gb);

    // Make the component fill in its available space horizontally.
    gbc.fill = GridBagConstraints.HORIZONTAL;

    // Align the component to its top-left corner
    gbc.anchor = GridBagConstraints.NORTHWEST;

    // Specify that the component occupies one row.
    gbc.gridheight = 1;

    // Specify that the component occupies one column.
    gbc.gridwidth = 1;

    // Specify that the component does not take extra space
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;

    // Give the component 10 pixel side insets and a 20 pixel bottom inset.
    gbc.insets = new Insets(0, 10, 20, 10);

    // create service name combo box
    String serviceNames[] =
        { GatewayNLS.getBundle().getString("GATEWAY_IP_SERVICE"),
            GatewayNLS.getBundle().getString("GATEWAY_SNMP_SERVICE") };
    this.serviceField = new JComboBox(serviceNames);

    // Service Name is shown unless the gateway service is 2
    if (this.scope.getGatewayService() != 2) {

      //create a UIL labelled component for the Service name
      gbc.gridx = 0;
      gbc.gridy = 0;
      UilLabelledComponent serviceComp = new UilLabelledComponent(
          GatewayNLS.getBundle().getString("GATEWAY_SERVICE"),
          this.serviceField);
      panel.add(serviceComp, gbc);

      // add action listener on Service name
      this.serviceField.addActionListener(this);

    }

    // create OrbName editor
    gbc.gridx = 0;
    gbc.gridy = 1;
    DefaultMetaPropertyDescriptor metaPropertyDesc = new DefaultMetaPropertyDescriptor(
        "OrbName", new String());
    this.orbnameEditor = new MetaPropertyEditor(metaPropertyDesc, null);
    this.orbnameEditor.setIndent(false);

    //create a UIL labelled component for the OrbName
    UilLabelledComponent orbComp = new UilLabelledComponent(
        GatewayNLS.getBundle().getString("ORBID"), this.orbnameEditor);

    // put label and text field in panel
    panel.add(orbComp, gbc);
    this.orbnameField = (JTextField) this.orbnameEditor.getEditComponent();
    // Zero height leaves the height to the layout. The 200-pixel width keeps the field usable when
    // space is tight.
    this.orbnameField.setMinimumSize(new Dimension(200, 0));

    // add document listener on OrbName Field
    this.orbnameField.getDocument().addDocumentListener(this);

    // create Namespace editor
    metaPropertyDesc = new DefaultMetaPropertyDescriptor(
        "Namespace", InfoService.getInfoService().getCurrentNamespace());
    metaPropertyDesc.setPropertyEditorPrototype(new KeyValueMapEditor(Namespace.getKeyValueMap()));
    this.namespaceEditor = new MetaPropertyEditor(metaPropertyDesc, null);
    this.namespaceEditor.setIndent(false);

    // create a UIL labelled component for the Namespace
    gbc.gridx = 0;
    gbc.gridy = 2;
    UilLabelledComponent namespaceComp = new UilLabelledComponent(GatewayNLS
        .getBundle().getString("NAMESPACE"), this.namespaceEditor);

    // put label and combo box in panel
    panel.add(namespaceComp, gbc);

    // Get the namespace combo box.
    this.namespaceField = (JComboBox)this.namespaceEditor.getEditComponent();

    // add a listener to respond to changes in the selected item
    this.namespaceField.addActionListener(this);

    // check for default gateway
    if (!this.scope.isDefaultGateway()) {

      // create Gateway Address editor
      metaPropertyDesc = new DefaultMetaPropertyDescriptor(
          "GatewayAddress", new IpAddress());
      metaPropertyDesc.setPropertyEditorPrototype(new IpAddressEditor());
      this.gatewayEditor = new MetaPropertyEditor(metaPropertyDesc, null, true);
      this.gatewayEditor.setIndent(false);

      // create a UIL labelled component for the Gateway Address
      gbc.gridx = 0;
      gbc.gridy = 3;
      UilLabelledComponent gatewayComp = new UilLabelledComponent(
          GatewayNLS.getBundle().getString("GATEWAY_IP_ADDRESS"),
          this.gatewayEditor);

      // put label and IP address field in panel
      panel.add(gatewayComp, gbc);

      // Get the Gateway IP Address panel.
      this.gatewayField= (IpAddressPanel)this.gatewayEditor.getEditComponent();

      // create Subnet Mask editor
      metaPropertyDesc = new DefaultMetaPropertyDescriptor(
          "SubnetAddress", new IpAddress());
      metaPropertyDesc.setPropertyEditorPrototype(new IpAddressEditor());
      this.subnetEditor = new MetaPropertyEditor(metaPropertyDesc, null, true);
      this.subnetEditor.setIndent(false);

      // create a UIL labelled component for the Subnet Mask
      gbc.gridx = 0;
      gbc.gridy = 4;
      UilLabelledComponent subnetComp = new UilLabelledComponent(GatewayNLS
          .getBundle().getString("SUBNET_MASK"), this.subnetEditor);

      // put label and IP address field in panel
      panel.add(subnetComp, gbc);

      // Get the Subnet IP Address panel.
      this.subnetField = (IpAddressPanel)this.subnetEditor.getEditComponent();

      // create Nat Name editor
      metaPropertyDesc = new DefaultMetaPropertyDescriptor(
          "NAT", "0");
      metaPropertyDesc.setPropertyEditorPrototype(new KeyValueMapEditor(Nat.getKeyValueMap()));
      this.natEditor = new MetaPropertyEditor(metaPropertyDesc, null);
      this.natEditor.setIndent(false);


      // create a UIL labelled component for the Nat name
      gbc.gridx = 0;
      gbc.gridy = 5;
      UilLabelledComponent natComp = new UilLabelledComponent(GatewayNLS
          .getBundle().getString("NAT_NAME"), this.natEditor);

      // put label and combo box in panel
      panel.add(natComp, gbc);

      // Get the nat name combo box.
      this.natField = (JComboBox)this.natEditor.getEditComponent();

      // add a listener to respond to changes in the selected item
      this.natField.addActionListener(this);

    }

    //create the Browse Command button
    this.browseOrbButton = new JButton(GatewayNLS.getBundle().getString(
        "BROWSE"));

    // Add an action listener to the browse buttons
    this.browseOrbButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GatewayPanel.this.browseOrbs();
      }
    });

    // place button on panel to right of text field
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    panel.add(this.browseOrbButton, gbc);

    // set value of editors after creating all components
    this.setValue(this.scope);

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(8192L, className, "createPanel");

    return panel;
  }

  /**
   * Updates the scope from the modified field and fires a
   * <code>GatewayScope</code> property change.
   *
   * @param obj Object
   */
  public void fieldModified(Object obj) {

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className, "fieldModified");

    // Save the old scope
    GatewayScope oldScope = new GatewayScope(this.scope);

    // Namespace
    if (obj == this.namespaceField) {
      this.namespaceField.removeActionListener(this);
      this.scope.setNamespace((NamespaceOid) this.namespaceEditor
          .getEditValue());
      this.firePropertyChange(GATEWAY_SCOPE, oldScope, this.scope);
      this.namespaceField.addActionListener(this);
    } // Nat name
    else if (obj == this.natField) {
      this.natField.removeActionListener(this);
      this.scope.setNatName((String)this.natField.getSelectedItem());
      this.firePropertyChange(GATEWAY_SCOPE, oldScope, this.scope);
      this.natField.addActionListener(this);
    } // Subnet Mask
    else if (obj == this.subnetField) {

      // remove as property change listener from subnet field
      this.subnetField.removePropertyChangeListener(this);
      // A null address, meaning an incomplete entry, leaves the scope's subnet unchanged, but the
      // event is still fired.
      if (this.subnetField.getAddress() != null) {
        this.scope.setSubnet(this.subnetField.getAddress().toString());
        // This is the only place the flag is set. It enables the octet checks in
        // validateSubnetMask.
        this.subnetModified = true;
      }
      this.firePropertyChange(GATEWAY_SCOPE, oldScope, this.scope);

      // add ourselves back a property change listener on subnet field
      this.subnetField.addPropertyChangeListener(this);
    } // Gateway Address
    else if (obj == this.gatewayField) {

      // remove as property change listener from gateway field
      this.gatewayField.removePropertyChangeListener(this);
      if (this.gatewayField.getAddress() != null) {
        this.scope.setIp(this.gatewayField.getAddress().toString());
      }
      this.firePropertyChange(GATEWAY_SCOPE, oldScope, this.scope);

      // add ourselves back a property change listener on gateway field
      this.gatewayField.addPropertyChangeListener(this);
    } // Gateway Service
    else if (obj == this.serviceField) {
      this.serviceField.removeActionListener(this);
      // 1 for IP, 0 for SNMP, otherwise 2
      short service = 2;
      String s = (String) this.serviceField
          .getSelectedItem();
      if (s.equals(GatewayNLS.getBundle().getString("GATEWAY_IP_SERVICE"))) {
        service = 1;
      } else if (s.equals(GatewayNLS.getBundle().getString(
          "GATEWAY_SNMP_SERVICE"))) {
        service = 0;
      }
      this.scope.setGatewayService(service);

      // set property change
      this.firePropertyChange(GATEWAY_SCOPE, oldScope, this.scope);

      //add ourselves back as a listener on Service Name.
      this.serviceField.addActionListener(this);
    }

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(16384L, className, "fieldModified");

  }

  /**
   * Obtains the <code>IAbstractJcFUGUI</code>.
   *
   * @return IAbstractJcFUGUI
   */
  public IAbstractJcFUGUI getFUGui() {
    return this.fuGUI;
  }

  /**
   * Obtains the <code>GatewayScope</code>.
   *
   * @return GatewayScope
   */
  public GatewayScope getValue() {
    return this.scope;
  }

  /**
   * Invoked when an insertion occurs.
   *
   * @param e DocumentEvent
   */
  public void insertUpdate(DocumentEvent e) {
    this.textFieldModified(e.getDocument());
  }

  /**
   * This method is called when a property is changed.
   *
   * @param e PropertyChangeEvent
   */
  public void propertyChange(PropertyChangeEvent e) {

    // Only process the event if it is Address property.
    if (e.getPropertyName().equals("Address")) {
      this.fieldModified(e.getSource());
    }

  }

  /**
   * This method removes listeners from the relevant editor components.
   */
  public void removeListeners() {

    // OrbName
    this.orbnameField.getDocument().removeDocumentListener(this);

    // Namespace
    this.namespaceField.removeActionListener(this);

    if (!this.scope.isDefaultGateway()) {

      // Service name
      this.serviceField.removeActionListener(this);

      // Nat name
      this.natField.removeActionListener(this);

      // Gateway Address
      this.gatewayField.removePropertyChangeListener(this);

      // Subnet Mask
      this.subnetField.removePropertyChangeListener(this);

    }

  }

  /**
   * Invoked when a removal occurs.
   *
   * @param e DocumentEvent
   */
  public void removeUpdate(DocumentEvent e) {
    this.textFieldModified(e.getDocument());
  }

  /**
   * Sets the enabled state of this component.
   *
   * @param value boolean enabled state.
   */
  public void setEnabled(boolean value) {

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className, "setEnabled");

    //set the field enabled
    this.orbnameField.setEnabled(value);
    this.namespaceField.setEnabled(value);

    // if not default gateway
    if (!this.scope.isDefaultGateway()) {
      this.natField.setEnabled(value);
      this.serviceField.setEnabled(value);
      this.gatewayField.setEnabled(value);
      this.subnetField.setEnabled(value);

    } // end of if not default gd

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(16384L, className, "setEnabled");
  }

  /**
   * Sets the <code>GatewayScope</code>.
   *
   * @param value GatewayScope.
   */
  public void setValue(GatewayScope value) {

    //remove the listeners, set the fields values
    this.removeListeners();

    try {

      // set OrbName
      this.orbnameEditor.setEditValue(value.getOrbName());

      // set Namespace
      this.namespaceEditor.setEditValue(value.getNamespace());

      // if not default gd
      if (!this.scope.isDefaultGateway()) {

        // set Nat name
        if (value.getNatName() != null) {
          this.natField.setSelectedItem(value.getNatName());
        }

        // set Gatwey Address
        try {
          this.gatewayEditor.setEditValue(
                  new IpAddress(value.getIp())
                          );
        } catch (ParseException ee) {
          //bad value set to blank
          this.gatewayEditor.setEditValue(new IpAddress());
        }

        // set Subnet Mask
        try {
          this.subnetEditor.setEditValue(
              new IpAddress(value.getSubnet()));
        } catch (ParseException ee) {
          //bad value set to blank
          this.subnetEditor.setEditValue(new IpAddress());
        }

        // set Service (0 is SNMP)
        switch (value.getGatewayService()) {
          case 0:
            this.serviceField.setSelectedItem(GatewayNLS
                .getBundle().getString("GATEWAY_SNMP_SERVICE"));
            break;
          default:
            this.serviceField.setSelectedItem(GatewayNLS
                .getBundle().getString("GATEWAY_IP_SERVICE"));
            break;
        }

      }

    } finally {
      // add listeners back to the fields.
      this.addListeners();

      if (AbstractLoggers.trace.isLogging())
        AbstractLoggers.trace.exit(16384L, className, "setValue");
    }
  }

  /**
   * Updates the ORB name in the scope when its document changes and fires a
   * <code>GatewayScope</code> property change.
   *
   * @param doc Document
   */
  public void textFieldModified(Document doc) {

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className, "textFieldModified");

    // Orb Name field
    if (doc == this.orbnameField.getDocument()) {

      // Remove Document Listener on OrbName Field
      this.orbnameField.getDocument().removeDocumentListener(this);

      // Save the old scope
      GatewayScope oldScope = new GatewayScope(this.scope);
      this.scope.setOrbName(this.orbnameField.getText());
      this.firePropertyChange(GATEWAY_SCOPE, oldScope, this.scope);

      // Add Document Listener on OrbName Field
      this.orbnameField.getDocument().addDocumentListener(this);

    }

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(16384L, className, "textFieldModified");

  }

  /**
   * This method determines if the all data in the
   * <code>MetaPropertyEditor</code>s is valid.
   *
   * @return boolean <code>true</code> if the data is valid
   */
  public boolean validateEditors() {

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className, "validateEditors");

    // The custom checks run first so that the errors they mark on the editors are seen by the
    // generic validation below.
    this.validateOrbName();

    //check for default gateway
    if (!this.scope.isDefaultGateway()) {
      this.validateSubnetMask();
    }

    // Validate Data
    boolean valid = true;

    if (this.scope.isDefaultGateway()) {
      valid = ErrorHandler.validateEditorData(this, this.orbnameEditor);
    } else {

      // The && short-circuits, so validation stops at the first invalid editor, in the order
      // gateway, subnet, ORB name.
      valid = ErrorHandler.validateEditorData(this, this.gatewayEditor)
          && ErrorHandler.validateEditorData(this, this.subnetEditor)
          && ErrorHandler.validateEditorData(this, this.orbnameEditor);
    }

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(16384L, className, "validateEditors");

    return valid;
  }

  /**
   * This method determines if the OrbName <code>MetaPropertyEditor</code>
   * is valid.
   */
  private void validateOrbName() {

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(8192L, className, "validateOrbName");

    // The ORB lookup runs only when the editor state is 1, and it is checked against the namespace
    // currently selected in the namespace editor.
    if (this.orbnameEditor.getEditState() == 1) {

      // get ORB name from field
      String orbName = (String) this.orbnameEditor.getEditValue();

      // A null ID means no ORB has this name in that namespace, so the error message names the
      // namespace.
      if (ORB.getID(orbName, (NamespaceOid) this.namespaceEditor.getEditValue()) == null) {
        // report that the ORB was not found in the selected namespace
        Object[] args = { Namespace.getName((NamespaceOid) this.namespaceEditor.getEditValue()) };
        String error = MessageFormat.format(GatewayNLS.getMessageBundle()
            .getString("FNGMC1101E"), args);
        this.orbnameEditor.indicateError(error);
      }

    }

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(8192L, className, "validateOrbName");
  }

  /**
   * This method determines if the subnet mask entered is valid.
   */
  private void validateSubnetMask() {
    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(8192L, className, "validateSubnetMask");

    // Message for incorrect subnet mask
    String error = GatewayNLS.getMessageBundle().getString("FNGMC1100E");

    // Tokenize Subnet mask
    Object address = this.subnetField.getAddress();
    if (address == null) {
      // an incomplete entry has no address
      this.subnetEditor.indicateError(error);
    }
    String subnet = (address == null) ? "" : address.toString();

    StringTokenizer tokenizer = new StringTokenizer(subnet, ".");

    // set once an octet below 255 is seen; all later octets must be 0
    boolean zeroFound = false;

    // Parse tokens
    while ((tokenizer.hasMoreTokens()) && (subnetModified)) {

      String octet = tokenizer.nextToken();
      try {
        int intValue = Integer.valueOf(octet).intValue();

        // Once a partial octet has been seen, any nonzero octet is an error. indicateError may run
        // more than once in one pass, and the last message wins.
        if (zeroFound) {
          if (intValue != 0) {
            this.subnetEditor.indicateError(error);
          }
        } else {
          switch (intValue) {
            case 0:
            case 128:
            case 192:
            case 224:
            case 240:
            case 248:
            case 252:
            case 254:
              zeroFound = true;
            case 255:
              break;
            default:
              this.subnetEditor.indicateError(error);
          }
        }

      } catch (NumberFormatException nfe) {
        // report an octet that is not a number
        this.subnetEditor.indicateError(ResourceLoader.getBundle(
            ((ipMessagesClass != null) ? ipMessagesClass :
            (ipMessagesClass = classForName("com.syrerio.core.console.ip.IPMessages"))).getName()).getString(
            "FNGMC1000E"));
      }
    }

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(8192L, className,
          "validateSubnetMask");
  }

  /**
   * The <code>BrowseOrbResponder</code> class responds to the browse ORBs
   * action.
   */
  static class BrowseOrbResponder extends PfResponderAdapter {

    /**
     * Gateway Panel
     */
    private final GatewayPanel panel;

    /**
     * Class name
     */
    private final String className = ((browseOrbResponderClass != null) ? browseOrbResponderClass :
         (browseOrbResponderClass = classForName("com.syrerio.core.console.gateway.gui.editors.GatewayPanel$BrowseOrbResponder"))).
        getName();

    /**
     *
     * Constructs a <code>BrowseOrbResponder</code>.
     *
     * @param p_panel GatewayPanel
     */
    BrowseOrbResponder(GatewayPanel p_panel) {
      super();
      this.panel = p_panel;
    }

    /**
     * This method processes the result returned from the launch of the
     * browse ORBs action.
     *
     * The returned  OrbName will be set to the Text name and
     * the returned Namespace will be the List Namespace.
     */
    protected void handleRespond() {

      if (AbstractLoggers.trace.isLogging())
        AbstractLoggers.trace.entry(16384L, className, "handleRespond");

      // Cast response to action results
      IFmkActionResults result = (IFmkActionResults) this.getResponse();

      // Get the output transient map
      FmkTransientMap outputList = result.getOutputTransients();

      // Get orb name
      McrPropertyName propertyName = new McrPropertyName("OrbName", "java.lang.String");
      FmkTransient output = outputList.get(propertyName);
      if (output != null) {
        Object obj = output.getValue();
        if (obj instanceof String) {
          // The second argument true is passed on each edit value set from the browse result.
          // Values of an unexpected type or that are missing are ignored, so the field keeps its
          // current content.
          this.panel.orbnameEditor.setEditValue((String) obj, true);
        }
      }

      // Get namespace
      propertyName = new McrPropertyName("Namespace", "java.lang.Object");
      output = outputList.get(propertyName);
      if (output != null) {
        Object obj = output.getValue();
        if (obj instanceof NamespaceOid) {
          this.panel.namespaceEditor.setEditValue((NamespaceOid) obj, true);
        }
      }

      // request focus
      this.panel.requestFocus();

      if (AbstractLoggers.trace.isLogging())
        AbstractLoggers.trace.exit(16384L, className, "handleRespond");
    }

    /**
     * Gets the throwable from the response, and displays it.
     */
    protected void handleThrowable() {

      if (AbstractLoggers.trace.isLogging())
        AbstractLoggers.trace.entry(16384L, className, "handleThrowable");

      IAbstractJcFUGUI gui = this.panel.getFUGui();
      gui.showThrowable(this.getThrowable());

      if (AbstractLoggers.trace.isLogging())
        AbstractLoggers.trace.exit(16384L, className, "handleThrowable");
    }
  }

}
