/*
 * Swing panel for adding an LDAP directory, with four fields for the remote user, password, alias
 * and remote directory, backed by AddLDAPDirectoryFUImpl. populateContents adds the four labelled
 * fields below whatever the base class lays out. The setup methods attach the base class's action
 * and document listeners to each field. getButtonsEnabled adds the rule that all four fields must
 * be filled. localModelUpdatedFromBackendModel copies the model into the fields, and
 * toLocalModelFromGUI copies them back; each calls its superclass version first.
 */
package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.IUilConstants;
import com.syrerio.pfdk.uil.util.UilGridBagHelper;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;
import com.syrerio.pfdk.uil.util.UilTitledPanel;

import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * Panel lets the user enter LDAP specific info: the remote user, the user's password, the context alias
 * and the remote directory.
 */
public class AddLDAPDirectoryFUGUI extends AbstractAddDirectoryFUGUI {

  private static final String COPYRIGHT = "\n" + "Licensed Materials - Property of IBM\n\n" + "5698-TKS\n\n" + "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private static final String sClassRevision = "$Revision: @(#)67 1.1 mac/src/com/syrerio/core/console/directory/AddLDAPDirectoryFUGUI.java, mm_mac, tks_1.1.0 00/12/11 15:22:47 $";

  /**
   * Class name passed as the source tag on every trace entry and exit call in this class.
   */
  private static final String className = AddLDAPDirectoryFUGUI.class.getName();

  /**
   * Built at field initialisation, so they exist once the superclass constructor has returned; 25
   * is the column width that sizes each field.
   */
  private JTextField user = new JTextField(25);
  private JPasswordField password = new JPasswordField(25);
  private JTextField alias = new JTextField(25);
  private JTextField remoteDirectory = new JTextField(25);

  public AddLDAPDirectoryFUGUI() {
    // Passes the model class this panel edits; getLDAPImpl later casts getFUImpl() to this type.
    super(AddLDAPDirectoryFUImpl.class);
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
      AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }
  }

  /**
   * Builds the title contribution from the same ADD_LDAP bundle string that getTitledPanelTitle
   * returns.
   */
  public JcTitleContribution createTitleContribution() {
    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className, "createTitleContribution");

    JcTitleContribution tc = new JcTitleContribution(getDirectoryBundle().getString("ADD_LDAP"));

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(16384L, className, "createTitleContribution");

    return tc;
  }

  /**
   * Buttons are enabled only if the base rule passes and none of the four fields is empty.
   */
  protected boolean getButtonsEnabled() {
    boolean result = super.getButtonsEnabled();
    // The fields are still null if this runs from the superclass constructor, because field
    // initializers run only after it returns; in that case the base result stands.
    if (result && user != null && password != null && alias != null && remoteDirectory != null) {
      // For example, user "admin", alias "ldap1" and remote directory "o=acme" with an empty
      // password gives false, since getPassword() returns a zero-length array.
      result = user.getText().length() != 0 
        && password.getPassword().length != 0 
        && alias.getText().length() != 0 
        && remoteDirectory.getText().length() != 0;
    }
    return result;
  }

  /**
   * The cast holds because the constructor registered AddLDAPDirectoryFUImpl as the model class.
   */
  public AddLDAPDirectoryFUImpl getLDAPImpl() {
    return (AddLDAPDirectoryFUImpl) getFUImpl();
  }

  protected String getTitledPanelTitle() {
    return getDirectoryBundle().getString("ADD_LDAP");
  }

  public void localModelUpdatedFromBackendModel() {
    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className, "localModelUpdatedFromBackendModel");

    // Base fields are refreshed first, then the four LDAP fields are overwritten from the model.
    super.localModelUpdatedFromBackendModel();

    AddLDAPDirectoryFUImpl impl = getLDAPImpl();

    user.setText(impl.getUser());
    password.setText(impl.getPassword());
    alias.setText(impl.getAlias());
    remoteDirectory.setText(impl.getRemoteDirectory());

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(16384L, className, "localModelUpdatedFromBackendModel");
  }

  /**
   * The superclass fills the panel first, so the LDAP rows are added after its rows on the same
   * grid helper.
   */
  protected void populateContents(
    UilTitledPanel titledPanel, 
    UilGridBagHelper gbh) 
  {
    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className, "populateContents");

    super.populateContents(titledPanel, gbh);

    ResourceBundle bundle = getDirectoryBundle();

    UilLabelledComponent LC_user = 
      new UilLabelledComponent(bundle.getString("USER"), user);

    UilLabelledComponent LC_password = 
      new UilLabelledComponent(bundle.getString("PASSWORD"), password);

    UilLabelledComponent LC_alias = 
      new UilLabelledComponent(bundle.getString("ALIAS"), alias);

    UilLabelledComponent LC_RemoteDirectory = 
      new UilLabelledComponent(bundle.getString("REMOTE_DIRECTORY"), remoteDirectory);

    // Each field spans one column and one row, with horizontal weight 1.0 so it stretches with the
    // panel and vertical weight 0.0 so it keeps its height.
    gbh.addItem(
      LC_user, 
      1, 
      1, 
      1.0, 
      0.0, 
      IUilConstants.LEFT_ITEM_BORDER);
    // Advances the helper so the next labelled field goes on its own row.
    gbh.nextRow();

    gbh.addItem(
      LC_password, 
      1, 
      1, 
      1.0, 
      0.0, 
      IUilConstants.LEFT_ITEM_BORDER);
    gbh.nextRow();

    gbh.addItem(
      LC_alias, 
      1, 
      1, 
      1.0, 
      0.0, 
      IUilConstants.LEFT_ITEM_BORDER);
    gbh.nextRow();

    gbh.addItem(
      LC_RemoteDirectory, 
      1, 
      1, 
      1.0, 
      0.0, 
      IUilConstants.LEFT_ITEM_BORDER);
    gbh.nextRow();

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(16384L, className, "populateContents");
  }

  /**
   * Reuses the base listener rather than creating a new one, so pressing Enter in any LDAP field
   * is handled the same way as in the base fields.
   */
  protected ActionListener setupActionListeners() {
    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className, "setupActionListeners");

    ActionListener al = super.setupActionListeners();

    user.addActionListener(al);
    password.addActionListener(al);
    alias.addActionListener(al);
    remoteDirectory.addActionListener(al);

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(16384L, className, "setupActionListeners");

    return al;
  }

  /**
   * Registering the shared document listener on every field lets each keystroke reach the base
   * class, which can then re-evaluate getButtonsEnabled.
   */
  protected DocumentListener setupDocumentListeners() {
    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className, "setupDocumentListeners");

    DocumentListener dl = super.setupDocumentListeners();

    // The password field's document is included too, so clearing the password can disable the
    // buttons.
    user.getDocument().addDocumentListener(dl);
    password.getDocument().addDocumentListener(dl);
    alias.getDocument().addDocumentListener(dl);
    remoteDirectory.getDocument().addDocumentListener(dl);

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(16384L, className, "setupDocumentListeners");

    return dl;
  }

  /**
   * Copies the fields into the model after the base fields; the trace exit in finally is logged
   * even when a setter or the superclass throws.
   */
  public void toLocalModelFromGUI() throws Throwable {
    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className, "toLocalModelFromGUI");

    try {
      super.toLocalModelFromGUI();

      AddLDAPDirectoryFUImpl impl = getLDAPImpl();

      impl.setUser(user.getText());
      // The char array from the password field becomes a String, because the model stores the
      // password as a String.
      impl.setPassword(new String(password.getPassword()));
      impl.setAlias(alias.getText());
      impl.setRemoteDirectory(remoteDirectory.getText());
    } finally {
      if (AbstractLoggers.trace.isLogging())
        AbstractLoggers.trace.exit(16384L, className, "toLocalModelFromGUI");
    }
  }
}
