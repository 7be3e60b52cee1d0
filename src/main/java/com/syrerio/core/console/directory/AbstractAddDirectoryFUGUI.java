package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.MessageInfo;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcCloseVetoException;
import com.syrerio.pfdk.uil.IUilConstants;
import com.syrerio.pfdk.uil.util.UilGridBagHelper;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;
import com.syrerio.pfdk.uil.util.UilTitledPanel;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <p>
 * This class is the abstract GUI for the "add directory" function unit. This class should be
 * subclassed to support specific types of directories.
 *
 * @see com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI
 * @see com.syrerio.core.console.directory.AbstractAddDirectoryFUImpl
 */
public abstract class AbstractAddDirectoryFUGUI extends AbstractJcFUGUI
{

  //-------------
  // Constants
  //-------------

  private static final String COPYRIGHT  = "\n"
                                 + "Licensed Materials - Property of Example Corp" + "\n"
                                 + "\n"
                                 + "5698-TKS" + "\n"
                                 + "\n"
                                 + "Copyright Example Corp. 1999, 2001 All Rights Reserved" + "\n"
                                 + "\n"
                                 + "US Government Users Restricted Rights - Use, duplication or disclosure" + "\n"
                                 + "restricted by GSA ADP Schedule Contract with Example Corp." + "\n";
  private static final String   sClassRevision    = "$Revision: @(#)65 1.1 mac/src/com/syrerio/core/console/directory/AbstractAddDirectoryFUGUI.java, mm_mac, tks_1.1.0 00/12/11 15:22:24 $";

  private static final String className = AbstractAddDirectoryFUGUI.class.getName();

  //------------
  // Fields
  //------------

  private JTextField     server           = new JTextField(25);
  /**
   * Field that holds the port text. The constructor swaps in an IntegerDocument bounded to
   * 1..Integer.MAX_VALUE, so toLocalModelFromGUI can parse its text as an int.
   */
  private JTextField     port             = new JTextField(25);

  /**
   * Status line under the form. It starts as a single space, not empty, so the label keeps its
   * height before any text is shown. setEnabled(true) puts the space back.
   */
  private JLabel         label            = new JLabel(" ");

  private ResourceBundle bundle;

  /**
   * The button fields stay null until the framework calls the matching create method. That is why
   * every enable method checks each one for null.
   */
  private JcButtonInfo   okButton;
  private JcButtonInfo   applyButton;
  private JcButtonInfo   undoButton;
  private JcButtonInfo   cancelButton;

  //---------------------
  // Constructors
  //---------------------

  /**
   * Constructor.
   *
   * @param aModelClass
   *            the function unit impl class; must extend AbstractAddDirectoryFUImpl
   */
  protected AbstractAddDirectoryFUGUI(Class aModelClass)
  {
    super(aModelClass);
    if( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry(18432L, className, "Constructor");

    try
    {
      // Rejects any model class that is not an AbstractAddDirectoryFUImpl, because getImpl() later
      // casts the function unit impl to that type unchecked. The exception carries no message.
      if( !AbstractAddDirectoryFUImpl.class.isAssignableFrom(aModelClass) )
        throw new IllegalArgumentException();

      // The bundle is loaded before any widget is built. handleApply, handleOK and
      // populateContents all read it, so a missing bundle fails here rather than on a click.
      bundle = ResourceLoader.getBundle(DirectoryResources.class.getName());

      label.setHorizontalAlignment(SwingConstants.CENTER);
      label.setHorizontalTextPosition(SwingConstants.CENTER);

      // Prepare the JTextField to only accept integer values
      port.setDocument(new IntegerDocument(port, 1, Integer.MAX_VALUE));

    }
    finally
    {
      if( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }
  }

  //--------------------
  // Accessor Methods
  //--------------------

  /**
   * Create the apply button.
   *
   * @return the button
   */
  public JcButtonInfo createApplyButton()
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "createApplyButton");
    // Refreshes the button state as soon as the button exists. With empty fields, Apply starts
    // disabled.
    applyButton = super.createApplyButton();
    setButtonEnabledState();
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "createApplyButton");
    return applyButton;
  }

  /**
   * Creates the button contribution typically with OK , Apply, Undo and Cancel.
   *
   * @return the button contribution
   */
  public JcButtonContribution createButtonContribution()
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "createButtonContribution");
    JcButtonContribution result = createStandardButtonContribution();
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "createButtonContribution");
    return (result);
  }

  /**
   * Create the cancel button.
   *
   * @return the button
   */
  public JcButtonInfo createCancelButton()
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "createCancelButton");
    cancelButton = super.createCancelButton();

    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "createCancelButton");
    return cancelButton;
  }

  /**
   * Create the UI component.
   *
   * @return the UI component
   */
  public JComponent createJComponent()
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "createJComponent");

    // Create the top-level GUI
    JPanel panel = new JPanel(new BorderLayout())
    {
      // Lets the focus hook run only once, on the first paint. Requesting focus at construction
      // time would come before the panel is showing.
      private boolean first = true;

      /**
       * Override this hook to give initial focus to one of the text fields on the panel.
       * @param g the Graphics context
       */
      public void paint(Graphics g)
      {
        if( first )
        {
          first = false;
          // Focus is requested before super.paint, only on the first paint.
          handleFirstFocus();
        }
        super.paint(g);
      }
    };
    // createJComponentContents is overridable, so a subclass's populateContents runs here, before
    // the listeners below are attached.
    panel.add(createJComponentContents(), BorderLayout.CENTER);
    panel.add(label, BorderLayout.SOUTH);

    // Listeners are attached after the fields sit in the panel. Text set earlier, for example by
    // localModelUpdatedFromBackendModel, does not fire them, so that method calls
    // setButtonEnabledState itself.
    setupActionListeners();
    setupDocumentListeners();

    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "createJComponent");
    return panel;
  }

  /**
   * Create the contents of the UI panel.
   *
   * @return the JComponent
   */
  protected JComponent createJComponentContents()
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "createJComponentContents");
    UilTitledPanel titledPanel = new UilTitledPanel(getTitledPanelTitle());

    UilGridBagHelper gbh = new UilGridBagHelper(titledPanel);
    populateContents(titledPanel, gbh);
    // Vertical glue after the rows pushes the fields to the top of the titled panel when extra
    // space is given.
    gbh.addItem(Box.createVerticalGlue());

    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "createJComponentContents");

    return titledPanel;
  }

  /**
   * Create the OK button.
   *
   * @return the button
   */
  public JcButtonInfo createOKButton()
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "createOKButton");
    // Same as Apply: OK starts enabled only when both fields have text.
    okButton = super.createOKButton();
    setButtonEnabledState();
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "createOKButton");
    return okButton;
  }

  /**
   * Create the undo button.
   *
   * @return the button
   */
  public JcButtonInfo createUndoButton()
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "createUndoButton");
    undoButton = super.createUndoButton();
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "createUndoButton");
    return undoButton;
  }

  /**
   * Enable or disable all of the buttons.
   *
   * @param state
   *            enable if <code>true</code>
   */
  protected void enableAllButtons(boolean state)
  {
    // OK and Apply are set to exactly the given state here. setEnabled(true) later overrides them
    // from the field contents.
    enableLimitedButtons(state);

    if( undoButton != null )
      undoButton.setEnabled(state);

    if( cancelButton != null )
      cancelButton.setEnabled(state);
  }

  /**
   * Enable or disable the okButton and applyButton.
   *
   * @param state
   *            <code>true</code> to enable the buttons
   */
  protected void enableLimitedButtons(boolean state)
  {
    if( okButton != null ) okButton.setEnabled(state);

    if( applyButton != null ) applyButton.setEnabled(state);
  }

  /**
   * Return whether the apply/ok buttons should be enabled or not.
   *
   * @return <code>true</code> if the buttons should be enabled
   */
  protected boolean getButtonsEnabled()
  {
    boolean result = false;

    if( (server != null) && (port != null) )
    {
      // The test is on text length only, so a server name made of just spaces still enables OK and
      // Apply. An empty port field disables them.
      result = ((server.getText().length() != 0) && (port.getText().length() != 0));
    }

    return (result);
  }

  /**
   * Return the directory-specific ResourceBundle.
   *
   * @return the ResourceBundle for this directory
   */
  protected ResourceBundle getDirectoryBundle()
  {
    return bundle;
  }

  /**
   * Get the impl.
   *
   * @return the impl
   */
  private AbstractAddDirectoryFUImpl getImpl()
  {
    return (AbstractAddDirectoryFUImpl) getFUImpl();
  }

  /**
   * Indicate how this function unit will be presented to the user.
   *
   * @return PRESENT_NONMODAL_AND_WAIT
   */
  public IAbstractJcFUGUI.PresentType getPresentMode()
  {
    if( AbstractLoggers.trace.isLogging() )
    {
      AbstractLoggers.trace.entry(16384L, className, "getPresentMode");
      AbstractLoggers.trace.exit(16384L, className, "getPresentMode", IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT);
    }
    return IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT;
  }

  /**
   * Return the title for the TitledPanel.
   *
   * @return the title for the TitledPanel
   */
  protected abstract String getTitledPanelTitle();

  //-------------------
  // Handler Methods
  //-------------------

  /**
   * This method makes it so the connecting text displays when clicking Apply button.
   */
  public void handleApply()
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "handleApply");
    // Shows the connecting text before the superclass runs the apply. setEnabled(true) clears it
    // again.
    label.setText(bundle.getString("CONNECTING"));
    super.handleApply();
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "handleApply");
  }

  /**
   * Give focus to one of the fields on the dialog. Called when the panel is first painted.
   */
  protected void handleFirstFocus()
  {
    // Focuses the first empty field. When both fields are filled, focus goes to the server field.
    if( server.getText().length() == 0 ) server.requestFocus();
    else if( port.getText().length() == 0 ) port.requestFocus();
    else server.requestFocus();
  }

  /**
   * This method makes it so the connecting text appears when clicking OK button.
   */
  public void handleOK()
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "handleOK");
    label.setText(bundle.getString("CONNECTING"));
    super.handleOK();
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "handleOK");
  }

  /**
   * Update the GUI fields from the local model.
   */
  public void localModelUpdatedFromBackendModel()
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "localModelUpdatedFromBackendModel");
    AbstractAddDirectoryFUImpl impl = getImpl();
    server.setText(impl.getServer());
    // The model's int port is turned back into text. Any value below 1 would be refused by the
    // IntegerDocument, given the bounds it was built with.
    port.setText(Integer.toString(impl.getPort()));
    // Needed because the document listeners are attached only in createJComponent, which may run
    // after this update.
    setButtonEnabledState();

    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "localModelUpdatedFromBackendModel");
  }

  /**
   * Map an error to a MessageInfo. This method first passes the Throwable to the
   * DirectoryMapThrowable.mapThrowable method, which should return a MessageInfo if it was able to
   * map the error. If the mapThrowable method was unable to map the error, it returns null, and
   * this method will fall back to the super class to provide the mapping.
   *
   * @param t
   *            The throwable to map
   * @return The MessageInfo
   */
  public MessageInfo mapThrowable(Throwable t)
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "mapThrowable");
    // Directory-specific mapping is tried first. A null result means "not handled" and falls back
    // to the superclass mapping.
    MessageInfo result = DirectoryMapThrowable.mapThrowable(t);
    if( result == null )
    {
      result = super.mapThrowable(t);
    }
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "mapThrowable");
    return (result);
  }

  /**
   * Notification that the running program is attempting to shut down. The close is vetoed while
   * this function unit GUI is disabled.
   *
   * @exception JcCloseVetoException
   *                the exception is thrown if the closing should be vetoed
   */
  public void notifyClosing() throws JcCloseVetoException
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "notifyClosing");

    try
    {
      // Closing is vetoed while the GUI is disabled, for example while an OK or Apply is in
      // progress.
      if( !isEnabled() ) throw new JcCloseVetoException();
    }
    finally
    {
      if( AbstractLoggers.trace.isLogging() )
        AbstractLoggers.trace.exit(16384L, className, "notifyClosing");
    }
  }

  /**
   * Populate the contents of the UI panel.
   * @param titledPanel the titled panel
   * @param gbh the UilGridBagHelper
   */
  protected void populateContents(UilTitledPanel titledPanel, UilGridBagHelper gbh)
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "populateContents");
    // This local variable hides the field. getDirectoryBundle() returns that same field unless a
    // subclass overrides it.
    ResourceBundle bundle = getDirectoryBundle();

    UilLabelledComponent hostnameField = new UilLabelledComponent(bundle.getString("SERVER"),
                                                                  server);
    UilLabelledComponent portnameField = new UilLabelledComponent(bundle.getString("PORT"),
                                                                  port);

    {
      // One column per row, taking all horizontal weight and none vertical. The server field
      // always comes before the port field.
      gbh.addItem(hostnameField, 1, 1, 1.0, 0.0, IUilConstants.LEFT_ITEM_BORDER);
      gbh.nextRow();
      gbh.addItem(portnameField, 1, 1, 1.0, 0.0, IUilConstants.LEFT_ITEM_BORDER);
      gbh.nextRow();
    }

    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "populateContents");
  }

  /**
   * Set the enabled state of the okButton and applyButton to the return value from
   * getButtonsEnabled()
   */
  protected void setButtonEnabledState()
  {
    enableLimitedButtons(getButtonsEnabled());
  }

  /**
   * Override to enable button state based off of whether content is present in the text fields.
   *
   * @param state
   *            enable if <code>true</code>
   */
  public void setEnabled(boolean state)
  {
    // The superclass sets the enable state of every button. For true, OK and Apply are then
    // narrowed again by the field contents, so empty fields keep them disabled.
    super.setEnabled(state);

    // The JButtons enable state has already been set.  Update the
    // ok and apply buttons here because they can be enabled/disabled
    // based on whether or not the text fields are empty strings.
    if( state == true )
    {
      setButtonEnabledState();

      // Clears the connecting text once the work has finished and the GUI is enabled again.
      label.setText(" ");
    }
  }

  /**
   * Set up the action listeners.
   * @return the action listener
   */
  protected ActionListener setupActionListeners()
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "setupActionListeners");
    ActionListener actionListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Enter in either field acts like OK, but only when OK is enabled. okButton is used
        // without a null check, so this assumes createOKButton has run.
        if( okButton.isEnabled() ) handleOK();
      }
    };
    server.addActionListener(actionListener);
    port.addActionListener(actionListener);
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "setupActionListeners");
    return actionListener;
  }

  /**
   * Set up document listeners that update the button state whenever the text fields change.
   * @return the DocumentListener
   */
  protected DocumentListener setupDocumentListeners()
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "setupDocumentListeners");
    DocumentListener documentListener = new DocumentListener()
    {
      public void changedUpdate(DocumentEvent ev)
      {
        handleTextEdit();
      }

      private void handleTextEdit()
      {
        setButtonEnabledState();
      }

      public void insertUpdate(DocumentEvent ev)
      {
        handleTextEdit();
      }

      public void removeUpdate(DocumentEvent ev)
      {
        handleTextEdit();
      }
    };

    // One listener is shared by both fields. Any insert, remove or attribute change recomputes the
    // OK and Apply state.
    server.getDocument().addDocumentListener(documentListener);
    port.getDocument().addDocumentListener(documentListener);
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "setupDocumentListeners");
    return documentListener;
  }

  /**
   * Update the local model to match the GUI elements.
   */
  public void toLocalModelFromGUI() throws Throwable
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "toLocalModelFromGUI");
    try
    {
      AbstractAddDirectoryFUImpl impl = getImpl();
      impl.setServer(server.getText());
      // parseInt throws NumberFormatException on an empty or out-of-range field. That exception
      // leaves this method, which declares Throwable.
      impl.setPort(Integer.parseInt(port.getText()));
    }

    finally
    {
      if( AbstractLoggers.trace.isLogging() )
        AbstractLoggers.trace.exit(16384L, className, "toLocalModelFromGUI");
    }
  }

}
