/*
 * Shows a single smart set editor inside a console panel and copies its filter, columns, push
 * interval and collection name into the paired implementation object. The builder panel is created
 * per instance and placed in a panel by createJComponent. handleOK blocks completion with the
 * builder's validation message while its edit state is invalid. Once the state is valid,
 * toLocalModelFromGUI moves the builder's values into an AbstractSmartSetFUImpl. The resource and
 * message classes are resolved by name once and cached in static fields shared by all instances.
 */
package com.syrerio.core.console.smartset;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.gui.editors.EditorInvalidState;
import com.syrerio.core.console.common.gui.editors.IEditorState;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.smartset.gui.SmartSetBuilder;
import com.syrerio.pf.jc.external.JcButtonContribution;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class AbstractSmartSetFUGUI extends AbstractJcFUGUI
{
 private final static String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
 private final static String sClassRevision =
   "$Revision: @(#)66 1.1 mac/src/com/syrerio/core/console/smartset/AbstractSmartSetFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:57:00 $";
 private final static String className = AbstractSmartSetFUGUI.class.getName();

 private ResourceBundle    bundle    = null;
 /**
  * Assigned by the instance initializer, which runs after super(...) returns, so this field is
  * still null during the superclass constructor.
  */
 private SmartSetBuilder builderGUI = null;
 {
   builderGUI = new SmartSetBuilder();
 }

 /*
 * Constructor(s:)
 */
 public AbstractSmartSetFUGUI(java.lang.Class FUImplClass)
 {
  super(FUImplClass);
  // Guarded by isLogging so disabled tracing costs only the check; the exit trace is in finally so
  // it is also recorded when loading fails.
  if (((IGate) AbstractLoggers.trace).isLogging())
  {
   AbstractLoggers.trace.entry(18432L, className, "Constructor");
  }
  try {
    // Resolves the resources class on first use and caches it statically; the bundle is keyed by
    // that class's fully qualified name.
    bundle = ResourceLoader.getBundle((resourcesClass != null ? resourcesClass : (resourcesClass = classForName("com.syrerio.core.console.smartset.SmartSetResources"))).getName());
  } finally {
    if (((IGate) AbstractLoggers.trace).isLogging())
    {
     AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }
  }
 }
 
 public JcButtonContribution createButtonContribution()
 {
  if (((IGate) AbstractLoggers.trace).isLogging())
  {
   AbstractLoggers.trace.entry(16384L, className, "createButtonContribution");
  }
  // Returns the superclass's limited button contribution unchanged.
  JcButtonContribution resultJcButtonContribution = createLimitedButtonContribution();
  if (((IGate) AbstractLoggers.trace).isLogging())
  {
   AbstractLoggers.trace.exit(16384L, className, "createButtonContribution");
  }
  return resultJcButtonContribution;
 }
 
 public JComponent createJComponent()
 {
  if (((IGate) AbstractLoggers.trace).isLogging())
  {
   AbstractLoggers.trace.entry(16384L, className, "createJComponent");
  }
  // The builder fills the center of a new panel; being one shared instance, it is moved out of any
  // previous parent when added.
  JPanel jPanel = new JPanel(new BorderLayout());
  jPanel.add(builderGUI, BorderLayout.CENTER);
  JComponent resultJComponent = jPanel;
  if (((IGate) AbstractLoggers.trace).isLogging())
  {
   AbstractLoggers.trace.exit(16384L, className, "createJComponent");
  }
  return resultJComponent;
 }
 
 public IAbstractJcFUGUI.PresentType getPresentMode()
 {
  // The mode is fixed; tracing logs entry and exit together, including the value returned.
  IAbstractJcFUGUI.PresentType resultPresentType = IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT;
  if (((IGate) AbstractLoggers.trace).isLogging())
  {
   AbstractLoggers.trace.entry(16384L, className, "getPresentMode");
   AbstractLoggers.trace.exit(16384L, className, "getPresentMode", resultPresentType);
  }
  return resultPresentType;
 }
 
 public ResourceBundle getResourceBundle()
 {
  return bundle;
 }
 
 public SmartSetBuilder getSmartSetBuilder()
 {
  return builderGUI;
 }
 
 /*
 * Shows the builder's validation message instead of completing OK
 * while the edit state is invalid.
 */
 public void handleOK()
 {
  boolean isValid = true;
  IEditorState state = builderGUI.getEditState();
  if (state instanceof EditorInvalidState)
  {
   // Null when the component is not inside a window.
   Window window = SwingUtilities.windowForComponent(getJComponent());
   String messageid = ((EditorInvalidState) state).getMessage();
   // The message id is resolved against the messages class, which is cached after its first
   // lookup.
   getMessageService().showMessage(getContext(), messageid, (messagesClass != null ? messagesClass : (messagesClass = classForName("com.syrerio.core.console.smartset.SmartSetMessages"))).getName(), window, true);
   isValid = false;
  }
  // An invalid state skips super.handleOK, so OK does not complete until the builder validates.
  if (isValid)
  {
   super.handleOK();
  }
 }
 
 public void notifyClosing()
 {
  // We are notified that we are closing. 
  // Nothing to do at this point.
 }
 
 public boolean isSelfScrolling()
 {
  return true;
 }
 
 public void toLocalModelFromGUI()
   throws Throwable
 {
  if (((IGate) AbstractLoggers.trace).isLogging())
  {
   AbstractLoggers.trace.entry(16384L, className, "toLocalModelFromGUI");
  }
  try
  {
   // Extract the info from the GUI components and populate the Local Model:
   AbstractSmartSetFUImpl fuImpl = (AbstractSmartSetFUImpl) getFUImpl();
   fuImpl.setFilter(builderGUI.getFilter());
   fuImpl.setColumns(builderGUI.getColumns());
   // The builder's push interval is passed through unchanged as an int; a negative value later
   // makes isPersistable fail.
   fuImpl.setPushMinutes(builderGUI.getPushInterval());
   // Each of these setters raises the dirty flag, whether or not its value changed.
   fuImpl.setCollectionName(builderGUI.getCollectionName());
  }
  finally
  {
   if (((IGate) AbstractLoggers.trace).isLogging())
   {
    AbstractLoggers.trace.exit(16384L, className, "toLocalModelFromGUI");
   }
  }
 }
 
 /**
 * Trivial method to obtain an instance of the Class object for name
 * passed in.
 *
 * @param name full qualified name of class to be returned
 *
 * @return Class object corresponding to name passed in
 * @exception java.lang.NoClassDefFoundError instead of checked ClassNotFoundException
 */
 static private Class classForName(String name)
 {
  Class theClass = null;
  try
  {
   // Class.forName also initializes the class on first load.
   theClass = Class.forName(name);
  }
  catch (ClassNotFoundException cnfEx)
  {
   // Turning the checked exception into an Error lets callers resolve classes inline without a try
   // block.
   throw new NoClassDefFoundError(cnfEx.getMessage());
  }
  return theClass;
 }
 static private Class resourcesClass;
 static private Class messagesClass;
}
