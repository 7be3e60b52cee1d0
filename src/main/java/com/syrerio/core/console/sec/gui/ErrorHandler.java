package com.syrerio.core.console.sec.gui;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkMessageService;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Utilities for handling errors on the client side.<br>
 *
 * <DL><dt>Responsibilities:<dd>
 * <ul>
 *   <li><code>validateEditorData().</code>
 *     Check property editors to see if they have errors.<dd>
 *   <li><code>showErrors().</code>
 *     Display errors to user.<dd>
 *   <li><code>showError()</code>
 *     Display an error to user.<dd>
 *   <li><code>signalError()</code>
 *     Beep indicating an error.<dd>
 *   <li><code>getEditorsInError()</code>
 *     Used to find out which property editors are in error.<dd>
 *   <li><code>formatError().</code>
 *     Build an error string for display to user.<dd>
 *   <li><code>formatErrors().</code>
 *     Build an error string for display to user from the first error.</UL>
 **/
public class ErrorHandler
{
  private static final String COPYRIGHT =
  "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\n" +
  "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
  "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
  "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private static final String sClassRevision =
    "$Revision: @(#)88 1.1 mac/src/com/syrerio/core/console/sec/gui/ErrorHandler.java, mm_mac, tks_1.1.0 00/12/11 14:43:22 $";

  /**
   * Resolves the class object once and caches it; the name is used as the source class in trace
   * records.
   */
  private static final String className = ErrorHandler.classErrorHandler == null ?
    (ErrorHandler.classErrorHandler = loadClass(
      "com.syrerio.core.console.sec.gui.ErrorHandler")).getName() :
    ErrorHandler.classErrorHandler.getName();

  /**
   * The platform line separator puts the error text and the field name message on separate lines.
   */
  public static final String NEWLINE = System.getProperty("line.separator");

  public static String checkFormatMessage(String msg) {
    // Messages that are not formatted yet are wrapped in the FNGMC0702E message, so every shown
    // error has the same formatted shape. Already formatted messages pass through unchanged.
    if (! SecUtil.isFormatted(msg)) {
      ResourceBundle res = SecUtil.getMessageBundle();
      return SecUtil.format(res, "FNGMC0702E", msg);
    }
    return msg;
  }

  /**
   * Cached class objects.
   **/
  static Class classErrorHandler;
  static Class classIFmkMessageService;

  /**
   * Class loader.
   **/
  static Class loadClass(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  /**
   * Do a concatenation of the error string based on data from the property
   * editor.
   * @param propertyEditor The property editor that caused the error.
   * @return The error string specific to this editor.
   **/
  public static String formatError(MetaPropertyEditor propertyEditor)
  {
    ResourceBundle rb = SecUtil.getMessageBundle();
    StringBuffer msg = new StringBuffer();

    IMetaPropertyDescriptor pd = propertyEditor.getPropertyDescriptor();

    // Gives the editor's last error first, then a second line from FNGMC0703E naming the
    // property's display name.
    msg.append(checkFormatMessage(propertyEditor.getLastErrorMessage()));

    msg.append(NEWLINE);

    String msg2 = SecUtil.format(rb, "FNGMC0703E", pd.getDisplayName());
    msg.append(msg2);

    return msg.toString();
  }

  /**
   * Build the error string from the first error in the error list.
   * @param errors The list of pre-formatted errors.
   * @return The error string, empty if the list is empty.
   **/
  public static String formatErrors(ArrayList errors) {
    StringBuffer msg = new StringBuffer();
    // Stops after the first element, so only one error is shown however long the list is. An empty
    // list gives an empty string.
    for (Iterator i = errors.iterator(); i.hasNext(); ) {
      msg.append(i.next().toString());
      if (i.hasNext())
        break; // only get the first one
    }
    return msg.toString();
  }

  /**
   * Build the error string from the first property editor in error.
   * @param propertyEditors An array of property editors in error.
   * @return The error string, empty if the array is empty.
   **/
  public static String formatErrors(MetaPropertyEditor[] propertyEditors)
  {
    StringBuffer msg = new StringBuffer();

    // The loop body runs at most once; only the first editor's error is formatted.
    for (int i = 0; i < propertyEditors.length; i++) {
      msg.append(formatError(propertyEditors[i]));
      break; // only get the first one
    }

    return msg.toString();
  }

  /**
   * Get an array of the property editors that are in error.
   * @param propertyEditors An array of property editors to search.
   * @return An array of the property editors which were in error.
   **/
  public static MetaPropertyEditor[] getEditorsInError
    (MetaPropertyEditor[] propertyEditors)
  {
    // Edit state 2 marks an editor in error.
    ArrayList errors = new ArrayList();
    // Keeps the input order, so the first editor in error in the array is the one reported.
    for (int i = 0; i < propertyEditors.length; i++)
      if (propertyEditors[i].getEditState() == 2)
        errors.add(propertyEditors[i]);

    // A zero-length result means no editor is in error; callers test the length and never test for
    // null.
    MetaPropertyEditor[] errorAr = new MetaPropertyEditor[errors.size()];
    errorAr = (MetaPropertyEditor[])errors.toArray(errorAr);

    return errorAr;
  }

  /**
   * Display error data to the trace log and to the user via a message pane.
   * @param throwable The object to display information about.
   * @param fmkContext The framework context used to display errors.
   * @exception Throwable on service errors.
   **/
  public static void showError(Throwable throwable, IFmkContext fmkContext) throws Throwable {
    String message = checkFormatMessage(throwable.getMessage());
    // Loads and caches the message service interface class the first time, then uses it as the key
    // for the service lookup.
    IFmkMessageService msgService =
      (IFmkMessageService) fmkContext.getService(classIFmkMessageService ==
        null ? classIFmkMessageService = loadClass(
          "com.syrerio.pf.fmk.external.IFmkMessageService")
          : classIFmkMessageService);
    // The user sees the message before the trace and stack trace are written.
    msgService.showPreFormattedMessage(fmkContext, message, true);
    if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exception(16384L, className, "showError", throwable);
    // The stack trace is always printed to standard error, even when tracing is off.
    throwable.printStackTrace();
  }

  /**
   * Display the given error string.
   * @param fugui The gui function unit to display errors for.
   * @param c The component to find the parent window for showing the message.
   * @param msg The message string for the error.
   **/
  public static void showErrors(AbstractJcFUGUI fugui, Component c, String msg)
  {
    // The message is attached to the window that holds the component, so it appears over the right
    // frame.
    Window window = SwingUtilities.windowForComponent(c);
    IFmkMessageService msgSvc = fugui.getMessageService();
    msgSvc.showPreFormattedMessage(
      ((AbstractFUGUI)fugui).getContext(), msg, window, true);
  }

  /**
   * Display the given error string.
   * @param c The component to use for finding the parent window for showing
   *   the message.
   * @param msg The message string for the error.
   **/
  public static void showErrors(JComponent c, String msg) {
    AbstractJcFUGUI fugui = AbstractJcFUGUI.getFUGUIFor(c);
    // When no function unit owns the component, nothing is shown and no error is raised.
    if (fugui == null)
      return;
    showErrors(fugui, c, msg);
  }
  /**
   * Display the error string built from the list of errors.
   * @param c The component to use for finding the parent window for showing
   *   the message.
   * @param formattedErrorList A list of errors to display
   **/
  public static void showErrors(JComponent c, ArrayList formattedErrorList) {
    AbstractJcFUGUI fugui = AbstractJcFUGUI.getFUGUIFor(c);
    if (fugui == null)
      return;
    String msg = formatErrors(formattedErrorList);
    showErrors(fugui, c, msg);
  }

  /**
   * Display the error string built from the property editors in error.
   * @param c The component to use for finding the parent window for showing
   *   the message.
   * @param errList The property editors in error
   **/
  public static void showErrors(JComponent c, MetaPropertyEditor[] errList) {
    AbstractJcFUGUI fugui = AbstractJcFUGUI.getFUGUIFor(c);
    if (fugui == null)
      return;
    String msg = formatErrors(errList);
    showErrors(fugui, c, msg);
  }

  /**
   * Beep when an error occurs.
   **/
  public static void signalError()
  {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    toolkit.beep();
  }

  /**
   * Beep when an error occurs and display the error data.
   * @param c The component to use in finding the parent.
   * @param formattedErrorList A list of pre-formatted error messages.
   **/
  public static void signalError(JComponent c, ArrayList formattedErrorList) {
    // The beep sounds even when showErrors finds no function unit and shows nothing.
    signalError();
    showErrors(c, formattedErrorList);
  }

  /**
   * Beep when an error occurs and display the error data.
   * @param c The component to use in finding the parent.
   * @param propertyEditors The property editors to use in formatting
   *   the error message string.
   **/
  public static void signalError(JComponent c, MetaPropertyEditor[] propertyEditors)
  {
    signalError();
    showErrors(c, propertyEditors);
  }

  /**
   * Check data represented by a single property editor for errors.
   * @param propertyEditor The property editor to retrieve the state from.
   * @return Is the data valid?
   **/
  public static boolean validateEditorData(MetaPropertyEditor propertyEditor)
  {
    // Uses the editor's own component as the parent for finding the window.
    return validateEditorData((JComponent) propertyEditor.getEditComponent(),
      propertyEditor);
  }

  /**
   * Check data represented by a single property editor for errors.
   * @param panel The component to use in finding the parent.
   * @param editor The property editor to retrieve the state from.
   * @return Is the data valid?
   **/
  public static boolean validateEditorData(JComponent panel,
    MetaPropertyEditor editor)
  {
    boolean ok = true; // Overall success of the validation.

    // The edit component may be a container with multiple sub-editors;
    // otherwise the editor itself is checked for errors.
    MetaPropertyEditor[] propertyEditors = null;
    Component component = editor.getEditComponent();
    // For a container, the sub-editors' states decide the result and the container editor's own
    // state is ignored.
    if (component instanceof IMetaPropertyEditorContainer)
    {
      // Get a list of editors that may be in error from the container object.
      propertyEditors = getEditorsInError(
        ((IMetaPropertyEditorContainer)component).getPropertyEditors());
      if (propertyEditors.length > 0)
        ok = false;
    }
    else
    {
      // Edit state 2 marks an editor in error.
      if (editor.getEditState() == 2)
      {
        ok = false;
        // A one-element array lets the single editor share the same error display path as the
        // container case.
        propertyEditors = new MetaPropertyEditor[] { editor };
      }
    }

    // Beep and display the error data for the invalid property editor.
    if (!ok)
      signalError(panel, propertyEditors);

    return ok;
  }

  /**
   * Check data represented by a array of property editors for errors.
   * @param panel The component to use in finding the parent.
   * @param editors The property editors to retrieve the state from.
   * @return Is the data valid?
   **/
  public static boolean validateEditorData(JComponent panel, MetaPropertyEditor[] editors)
  {
    boolean ok = true; // Overall success of the validation.

    MetaPropertyEditor[] propertyEditors = getEditorsInError(editors);
    // The check does not stop early: every editor is scanned, but only the first error found is
    // displayed.
    if (propertyEditors.length > 0)
      ok = false;

    // Beep and display the error data for the invalid property editor.
    if (!ok)
      signalError(panel, propertyEditors);

    return ok;
  }
}
