/*
 * Shows a joined smart set editor inside a console panel and copies what the user entered into the
 * paired implementation object. The builder panel is created per instance, createJComponent places
 * it in a panel, and getSmartSetBuilder exposes that same panel. When the user confirms, handleOK
 * checks the builder's edit state and, only if it is valid, hands off to the superclass.
 * toLocalModelFromGUI then pushes the two join columns, the two column lists and the joined set
 * into an AbstractJoinedSmartSetFUImpl. The resource and message classes are looked up by name
 * once and cached in static fields shared by all instances.
 */
package com.syrerio.core.console.smartset;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.gui.editors.EditorInvalidState;
import com.syrerio.core.console.common.gui.editors.IEditorState;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.smartset.gui.JoinedSmartSetBuilder;
import com.syrerio.pf.jc.external.JcButtonContribution;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class AbstractJoinedSmartSetFUGUI extends AbstractJcFUGUI
{
 private final static String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
 private final static String sClassRevision =
   "$Revision: @(#)71 1.1 mac/src/com/syrerio/core/console/smartset/AbstractJoinedSmartSetFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:57:57 $";
 private final static String className = AbstractJoinedSmartSetFUGUI.class.getName();

 private ResourceBundle    bundle    = null;
 /**
  * Set by the instance initializer below, which runs only after super(...) returns, so any code
  * reached from within the superclass constructor would still see null here.
  */
 private JoinedSmartSetBuilder builderGUI = null;
 {
   builderGUI = new JoinedSmartSetBuilder();
 }

 /*
 * Constructor(s:)
 */
 public AbstractJoinedSmartSetFUGUI(java.lang.Class FUImplClass)
 {
  super(FUImplClass);
  // Trace calls are guarded by isLogging, so disabled tracing costs only this check; the exit call
  // sits in finally so it is logged even when bundle loading throws.
  if (((IGate) AbstractLoggers.trace).isLogging())
  {
   AbstractLoggers.trace.entry(18432L, className, "Constructor");
  }
  try {
    // The resources class is resolved at most once and then reused from the static cache; the
    // bundle is looked up by that class's fully qualified name, and a missing class surfaces as
    // NoClassDefFoundError from classForName.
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
  // Delegates to the superclass's createLimitedButtonContribution and returns its result
  // unchanged.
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
  // BorderLayout.CENTER makes the builder fill the panel; since it is the same builder instance
  // each time, adding it to a new panel detaches it from any earlier Swing parent.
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
  // A constant mode; when tracing is on, entry and exit are logged together along with the
  // returned value.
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
 
 public JoinedSmartSetBuilder getSmartSetBuilder()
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
   // Null when the component is not currently inside a window.
   Window window = SwingUtilities.windowForComponent(getJComponent());
   String messageid = ((EditorInvalidState) state).getMessage();
   // The message id from the invalid state is resolved against the messages class, cached the same
   // way as the resources class.
   getMessageService().showMessage(getContext(), messageid, (messagesClass != null ? messagesClass : (messagesClass = classForName("com.syrerio.core.console.smartset.SmartSetMessages"))).getName(), window, true);
   isValid = false;
  }
  // When the state is invalid, the superclass's OK handling is skipped entirely and only the
  // message is shown.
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
   AbstractJoinedSmartSetFUImpl fuImpl = (AbstractJoinedSmartSetFUImpl) getFUImpl();
   // Every setter marks the local model dirty, so after this block isLocalModelDirty returns true
   // even when nothing changed.
   fuImpl.setJoinColumn1(builderGUI.getJoinColumn1());
   fuImpl.setJoinColumn2(builderGUI.getJoinColumn2());
   fuImpl.setColumns1(builderGUI.getColumns1());
   fuImpl.setColumns2(builderGUI.getColumns2());
   fuImpl.setJoinSmartSet(builderGUI.getJoinSmartSet());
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
   theClass = Class.forName(name);
  }
  catch (ClassNotFoundException cnfEx)
  {
   // Converting the checked exception into an Error lets the inline lookups at the call sites run
   // without a try block.
   throw new NoClassDefFoundError(cnfEx.getMessage());
  }
  return theClass;
 }
 /**
  * Lazily filled caches that stay null until first use and are then shared by every instance.
  */
 static private Class resourcesClass;
 static private Class messagesClass;
}
