/*
 * Shows a Swing panel of twenty check boxes, split into message types and trace types, and
 * converts between their checked states and a single long bit mask. The constructor gets an
 * internationalization service from the given context, builds the boxes with localized labels,
 * then applies the starting mask through setSelectedMask. getSelectedMask ORs one fixed bit per
 * checked box, and setSelectedMask reads back the same bit per box. All boxes share one
 * ItemListener, so any check or uncheck recomputes the whole mask and fires a "SelectedMask"
 * property change that carries it. Trace logging around each public method runs only when the
 * trace logger is active at the checked level.
 */
package com.syrerio.core.console.logging.config;

import com.ibm.logging.IRecordType;
import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pfdk.uil.util.UilGridBagHelper;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Extends JPanel, so callers receive mask edits by registering a PropertyChangeListener for the
 * SELECTEDMASK property name.
 */
public class RasModLoggingEditFilterPanel extends JPanel implements IRecordType 
{

  //---------------------------------------------------------------------------

  // Common Patterns logging standard class and method static variables.
  //---------------------------------------------------------------------------

  private static final String COPYRIGHT =
  "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n" +
  "\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

  private static final String sClassRevision = new StringBuffer("$")
                                                   .append("Revision: @(#)76 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingEditFilterPanel.java, mm_mac, tks_1.1.0 00/12/11 16:05:23 $")
                                                   .toString();
  /**
   * Takes the Class object from the cached static field, or loads it once through class$ and
   * stores it, then uses its fully qualified name as the class label in trace records.
   */
  private static final String CLASS_NAME = (RasModLoggingEditFilterPanel.class$com$tivoli$core$console$logging$config$RasModLoggingEditFilterPanel != null ?
    RasModLoggingEditFilterPanel.class$com$tivoli$core$console$logging$config$RasModLoggingEditFilterPanel
    : (class$com$tivoli$core$console$logging$config$RasModLoggingEditFilterPanel =
    class$("com.syrerio.core.console.logging.config.RasModLoggingEditFilterPanel"))).getName();
  /**
   * These strings are the method labels passed to the trace calls; INITSETTINGS holds
   * "setSelectedMask" and is the label that setSelectedMask logs.
   */
  private static final String CONSTRUCTOR = "Constructor";
  private static final String INITSETTINGS = "setSelectedMask";
  private static final String GETSELECTEDMASK = "getSelectedMask";
  private static final String SETENABLED = "setEnabled";
  private static final String CREATECHECKBOX = "createCheckBox";
  private static final String FIRESELECTEDMASKCHANGE = "fireSelectedMaskChange";

  /**
   * Kept so every later call to fmkIntlService_.getString can pass the same context when looking
   * up label text.
   */
  private IFmkContext context_ = null;
  /**
   * Set once in the constructor and used by createCheckBox for every label, so it must be assigned
   * before that call.
   */
  private IFmkIntlService fmkIntlService_ = null;
  /**
   * Each box field below is set in createCheckBox and read by getSelectedMask, setSelectedMask,
   * setEnabled and finalize, all without a null check, so those methods assume createCheckBox has
   * run.
   */
  private JCheckBox apiCheckBox_ = null;
  private JCheckBox callBackCheckBox_ = null;
  private JCheckBox entryCheckBox_ = null;
  private JCheckBox exitCheckBox_ = null;
  private JCheckBox errorExcCheckBox_ = null;
  private JCheckBox level1CheckBox_ = null;
  private JCheckBox level2CheckBox_ = null;
  private JCheckBox level3CheckBox_ = null;
  private JCheckBox miscDataCheckBox_ = null;
  private JCheckBox objCreateCheckBox_ = null;
  private JCheckBox objDeleteCheckBox_ = null;
  private JCheckBox perfCheckBox_ = null;
  private JCheckBox privateCheckBox_ = null;
  private JCheckBox publicCheckBox_ = null;
  private JCheckBox staticCheckBox_ = null;
  private JCheckBox svcCheckBox_ = null;
  private JCheckBox errorCheckBox_ = null;
  private JCheckBox warningCheckBox_ = null;
  private JCheckBox infoCheckBox_ = null;
  private JCheckBox fatalCheckBox_ = null;
  /**
   * One shared instance is attached to every box, and finalize removes that same object from each
   * box; removal matches by instance, so a second listener object would not be detached.
   */
  private ItemListener listener_ = new MyChangeListener();

  // resource file
  //--------------------------------------------------------------------------

  private static final String RESOURCE_BUNDLE_NAME = (RasModLoggingEditFilterPanel.class$com$tivoli$core$console$logging$RasPfUtilResources != null ? RasModLoggingEditFilterPanel.class$com$tivoli$core$console$logging$RasPfUtilResources
    : (class$com$tivoli$core$console$logging$RasPfUtilResources =
    class$("com.syrerio.core.console.logging.RasPfUtilResources"))).getName();

  //--------------------------------------------------------------------------

  /**
   * Bound property data members
   */
  //--------------------------------------------------------------------------

  public static final String SELECTEDMASK = "SelectedMask";

  //--------------------------------------------------------------------------

  /**
   * Common Patterns logging standard class and method static variables.
   */
  //--------------------------------------------------------------------------

  private static final String MYCHANGELISTENER = new StringBuffer(String.valueOf(CLASS_NAME))
                                                     .append("/MyChangeListener")
                                                     .toString();

  //--------------------------------------------------------------------------

  /**
   * RasModLoggingEditFilterPanel constructor.
   *
   * @param currentContext
   * @param maskValue
   */
  //--------------------------------------------------------------------------

  public RasModLoggingEditFilterPanel(IFmkContext currentContext, long maskValue) 
  {
    //--------------------------------------------------------------------------
    // Common Patterns logging standard automatic constructor logging.
    //--------------------------------------------------------------------------

    if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L))
    {
      // The guard skips the call when tracing is off, so the maskValue is not boxed into a Long
      // for nothing; the argument is the mask as passed in, before any box is set.
      RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR, new Long(maskValue));
    }

    // Save the context.
    context_ = currentContext;

    // The service is looked up by its Class object, loaded by name through class$ on first use and
    // then cached in the static field; the result is cast to IFmkIntlService.
    fmkIntlService_ = (IFmkIntlService) context_.getService(class$com$tivoli$pf$fmk$external$IFmkIntlService != null ? class$com$tivoli$pf$fmk$external$IFmkIntlService
      : (class$com$tivoli$pf$fmk$external$IFmkIntlService = class$("com.syrerio.pf.fmk.external.IFmkIntlService")));

    // Set Layout
    this.setLayout(new BorderLayout());

    // Set Border
    this.setBorder(BorderFactory.createEmptyBorder());

    // create the check box
    createCheckBox();

    // initialize settings
    setSelectedMask(maskValue);

    //--------------------------------------------------------------------------
    // Common Patterns logging standard automatic constructor logging.
    //--------------------------------------------------------------------------

    if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L))
    {
      // Logged only after setSelectedMask has run, so the exit record marks a panel whose boxes
      // already reflect the starting mask.
      RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
    }

  }

  //--------------------------------------------------------------------------

  /**
   * Creates the JCheckBox components and adds these components to the JPanel.
   */
  //--------------------------------------------------------------------------

  private void createCheckBox() 
  {

    // Variable declaration
    JLabel textLabel = null;

    // Set Layout
    this.setLayout(new GridBagLayout());
    // The helper is bound to this panel and places each later addItem at its current row; the
    // GridBagLayout set just above replaces the BorderLayout set in the constructor, and it is the
    // one that stays in effect.
    UilGridBagHelper panelgb = new UilGridBagHelper(this);

    // start new row
    panelgb.nextRow();

    // message types label
    textLabel = new JLabel(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TITLE_MSG_TYPES"));
    // The same label variable is reused for both section titles; each new JLabel is added before
    // the variable is reassigned, so both titles remain on the panel.
    panelgb.addItem(textLabel);

    // start new row
    panelgb.nextRow();
    panelgb.nextRow();

    // error check box
    errorCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"MSG_TYPE_ERROR"));
    // The four message-type boxes are added between nextRow calls, in the order error, warning,
    // info, fatal, which differs from their bit order (info 1, warning 2, error 4, fatal 8).
    panelgb.addItem(errorCheckBox_);
    // Attaching the listener before setSelectedMask runs in the constructor means the starting
    // mask also goes through itemStateChanged; while no property listener is registered those
    // events reach no one.
    errorCheckBox_.addItemListener(listener_);

    // warning check box
    warningCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"MSG_TYPE_WARNING"));
    panelgb.addItem(warningCheckBox_);
    warningCheckBox_.addItemListener(listener_);

    // info check box
    infoCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"MSG_TYPE_INFO"));
    panelgb.addItem(infoCheckBox_);
    infoCheckBox_.addItemListener(listener_);

    // fatal check box
    fatalCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"MSG_TYPE_FATAL"));
    panelgb.addItem(fatalCheckBox_);
    fatalCheckBox_.addItemListener(listener_);

    // start new row
    panelgb.nextRow();

    // trace types label
    textLabel = new JLabel(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TITLE_TRACE_TYPES"));
    // The trace-type section follows; its sixteen boxes are added in groups of four, each group
    // followed by a nextRow call.
    panelgb.addItem(textLabel);

    // start new row
    panelgb.nextRow();
    panelgb.nextRow();

    // api check box
    apiCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_API"));
    // The trace-type box order on screen is not the order of their mask bits, so a new box needs
    // matching edits in getSelectedMask and setSelectedMask, not only here.
    panelgb.addItem(apiCheckBox_);
    apiCheckBox_.addItemListener(listener_);

    // call back check box
    callBackCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_CALLBACK"));
    panelgb.addItem(callBackCheckBox_);
    callBackCheckBox_.addItemListener(listener_);

    // entry check box
    entryCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_ENTRY"));
    panelgb.addItem(entryCheckBox_);
    entryCheckBox_.addItemListener(listener_);

    // exit check box
    exitCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_EXIT"));
    panelgb.addItem(exitCheckBox_);
    exitCheckBox_.addItemListener(listener_);

    // start new row
    panelgb.nextRow();

    // error exc check box
    errorExcCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_ERROR_EXC"));
    // The error-exception box is separate from the message-type error box and maps to bit 0x200,
    // not 4.
    panelgb.addItem(errorExcCheckBox_);
    errorExcCheckBox_.addItemListener(listener_);

    // level1 check box
    level1CheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_LEVEL1"));
    panelgb.addItem(level1CheckBox_);
    level1CheckBox_.addItemListener(listener_);

    // level2 check box
    level2CheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_LEVEL2"));
    panelgb.addItem(level2CheckBox_);
    level2CheckBox_.addItemListener(listener_);

    // level3 check box
    level3CheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_LEVEL3"));
    panelgb.addItem(level3CheckBox_);
    level3CheckBox_.addItemListener(listener_);

    // start new row
    panelgb.nextRow();

    // misc data check box
    miscDataCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_MISC_DATA"));
    // Misc data, object create, object delete and perf form the third trace row; perf uses
    // 0x20000, well above the others in this row.
    panelgb.addItem(miscDataCheckBox_);
    miscDataCheckBox_.addItemListener(listener_);

    // object create
    objCreateCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_OBJ_CREATE"));
    panelgb.addItem(objCreateCheckBox_);
    objCreateCheckBox_.addItemListener(listener_);

    // object delete
    objDeleteCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_OBJ_DELETE"));
    panelgb.addItem(objDeleteCheckBox_);
    objDeleteCheckBox_.addItemListener(listener_);

    // perf
    perfCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_PERF"));
    panelgb.addItem(perfCheckBox_);
    perfCheckBox_.addItemListener(listener_);

    // start new row
    panelgb.nextRow();

    // private
    privateCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_PRIVATE"));
    // Private, public, static and svc form the last row and use the consecutive bits 0x2000 to
    // 0x10000.
    panelgb.addItem(privateCheckBox_);
    privateCheckBox_.addItemListener(listener_);

    // public
    publicCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_PUBLIC"));
    panelgb.addItem(publicCheckBox_);
    publicCheckBox_.addItemListener(listener_);

    // static
    staticCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_STATIC"));
    panelgb.addItem(staticCheckBox_);
    staticCheckBox_.addItemListener(listener_);

    // svc
    svcCheckBox_ = new JCheckBox(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME,"TRACE_TYPE_SVC"));
    // svc is the last box created; every box field is now non-null, which the other methods rely
    // on.
    panelgb.addItem(svcCheckBox_);
    svcCheckBox_.addItemListener(listener_);
  }

  //--------------------------------------------------------------------------

  /**
   * Cleans up data members appropriately.
   *
   * @throws Throwable
   */
  //--------------------------------------------------------------------------

  protected void finalize() throws Throwable 
  {

    // Call super
    super.finalize();

    // remove itemListener for check box
    errorCheckBox_.removeItemListener(listener_);
    // Each call detaches the one shared listener_ from a box; the boxes themselves stay on the
    // panel.
    warningCheckBox_.removeItemListener(listener_);
    infoCheckBox_.removeItemListener(listener_);
    fatalCheckBox_.removeItemListener(listener_);
    apiCheckBox_.removeItemListener(listener_);
    callBackCheckBox_.removeItemListener(listener_);
    entryCheckBox_.removeItemListener(listener_);
    exitCheckBox_.removeItemListener(listener_);
    errorExcCheckBox_.removeItemListener(listener_);
    level1CheckBox_.removeItemListener(listener_);
    level2CheckBox_.removeItemListener(listener_);
    level3CheckBox_.removeItemListener(listener_);
    miscDataCheckBox_.removeItemListener(listener_);
    objCreateCheckBox_.removeItemListener(listener_);
    objDeleteCheckBox_.removeItemListener(listener_);
    perfCheckBox_.removeItemListener(listener_);
    privateCheckBox_.removeItemListener(listener_);
    publicCheckBox_.removeItemListener(listener_);
    staticCheckBox_.removeItemListener(listener_);
    svcCheckBox_.removeItemListener(listener_);
  }

  //--------------------------------------------------------------------------

  /**
   * Notifies property listeners of the current selected mask.
   */
  //--------------------------------------------------------------------------

  private void fireSelectedMaskChange() 
  {
    // The old value is null, so PropertyChangeSupport cannot treat old and new as equal and always
    // delivers the event. Listeners receive the whole mask as a Long, not the box that changed;
    // for example, checking error while info is checked sends 5.
    firePropertyChange(SELECTEDMASK, null, new Long(getSelectedMask()));
  }

  //--------------------------------------------------------------------------

  /**
   * Returns selected mask value.
   *
   * @return the selected mask
   */
  //--------------------------------------------------------------------------

  public long getSelectedMask() 
  {

    //--------------------------------------------------------------------------
    // Common Patterns logging standard automatic method logging.
    //--------------------------------------------------------------------------

    if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
    {
      // The entry record has no arguments, since the mask is computed only after it.
      RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, GETSELECTEDMASK);
    }

    // Starts empty, so with no box checked the method returns 0. Each checked box ORs in its own
    // bit, and because no two boxes share a bit the order of the tests does not matter.
    long selectedMask = 0;

    if (errorCheckBox_.isSelected()) 
    {
      // Worked example: error, info and entry checked give 4 | 1 | 0x80 = 0x85, which is 133.
      selectedMask |= 4L;
    }

    if (warningCheckBox_.isSelected()) 
    {
      selectedMask |= 2L;
    }

    if (infoCheckBox_.isSelected()) 
    {
      selectedMask |= 1L;
    }

    if (fatalCheckBox_.isSelected()) 
    {
      // The four message-type bits fill the lowest nibble, so all four checked give 0xF.
      selectedMask |= 8L;
    }

    if (apiCheckBox_.isSelected()) 
    {
      // Trace-type bits start at 0x10. No box uses 0x40, so with every box checked the result is
      // 0x1FFFBF: bits 0 to 20 set except 0x40.
      selectedMask |= 0x10L;
    }

    if (callBackCheckBox_.isSelected()) 
    {
      selectedMask |= 0x20L;
    }

    if (entryCheckBox_.isSelected()) 
    {
      // Entry and exit use 0x80 and 0x100, leaving 0x40 between callback and entry unused by this
      // panel.
      selectedMask |= 0x80L;
    }

    if (exitCheckBox_.isSelected()) 
    {
      selectedMask |= 0x100L;
    }

    if (errorExcCheckBox_.isSelected()) 
    {
      selectedMask |= 0x200L;
    }

    if (level1CheckBox_.isSelected()) 
    {
      // The three level boxes hold the highest bits in the mask, 0x40000, 0x80000 and 0x100000,
      // above perf at 0x20000.
      selectedMask |= 0x40000L;
    }

    if (level2CheckBox_.isSelected()) 
    {
      selectedMask |= 0x80000L;
    }

    if (level3CheckBox_.isSelected()) 
    {
      selectedMask |= 0x100000L;
    }

    if (miscDataCheckBox_.isSelected()) 
    {
      selectedMask |= 0x400L;
    }

    if (objCreateCheckBox_.isSelected()) 
    {
      selectedMask |= 0x800L;
    }

    if (objDeleteCheckBox_.isSelected()) 
    {
      selectedMask |= 0x1000L;
    }

    if (perfCheckBox_.isSelected()) 
    {
      // perf is tested before private, public and static even though its bit 0x20000 is higher
      // than theirs.
      selectedMask |= 0x20000L;
    }

    if (privateCheckBox_.isSelected()) 
    {
      selectedMask |= 0x2000L;
    }

    if (publicCheckBox_.isSelected()) 
    {
      selectedMask |= 0x4000L;
    }

    if (staticCheckBox_.isSelected()) 
    {
      selectedMask |= 0x8000L;
    }

    if (svcCheckBox_.isSelected()) 
    {
      selectedMask |= 0x10000L;
    }

    //--------------------------------------------------------------------------
    // Common Patterns logging standard automatic method logging.
    //--------------------------------------------------------------------------

    if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
    {
      // The exit record carries the computed mask, so a trace shows the same value that property
      // listeners receive.
      RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, GETSELECTEDMASK, selectedMask);
    }

    return selectedMask;
  }

  //--------------------------------------------------------------------------

  /**
   * Enables check boxes depending on value of enableCheckBox
   *
   * @param enableCheckBox boolean
   */
  //--------------------------------------------------------------------------

  public void setEnabled(boolean enableCheckBox) 
  {

    //--------------------------------------------------------------------------
    // Common Patterns logging standard automatic method logging.
    //--------------------------------------------------------------------------

    if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
    {
      // Logs the requested flag before any box changes.
      RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, SETENABLED, new Boolean(enableCheckBox));
    }

    // Only the enabled state changes, and each box keeps its checked state, so getSelectedMask
    // still counts checked boxes while they are disabled. The panel's own enabled property is not
    // set by this method.
    errorCheckBox_.setEnabled(enableCheckBox);
    warningCheckBox_.setEnabled(enableCheckBox);
    infoCheckBox_.setEnabled(enableCheckBox);
    fatalCheckBox_.setEnabled(enableCheckBox);
    apiCheckBox_.setEnabled(enableCheckBox);
    callBackCheckBox_.setEnabled(enableCheckBox);
    entryCheckBox_.setEnabled(enableCheckBox);
    exitCheckBox_.setEnabled(enableCheckBox);
    errorExcCheckBox_.setEnabled(enableCheckBox);
    level1CheckBox_.setEnabled(enableCheckBox);
    level2CheckBox_.setEnabled(enableCheckBox);
    level3CheckBox_.setEnabled(enableCheckBox);
    miscDataCheckBox_.setEnabled(enableCheckBox);
    objCreateCheckBox_.setEnabled(enableCheckBox);
    objDeleteCheckBox_.setEnabled(enableCheckBox);
    perfCheckBox_.setEnabled(enableCheckBox);
    privateCheckBox_.setEnabled(enableCheckBox);
    publicCheckBox_.setEnabled(enableCheckBox);
    staticCheckBox_.setEnabled(enableCheckBox);
    svcCheckBox_.setEnabled(enableCheckBox);

    //--------------------------------------------------------------------------
    // Common Patterns logging standard automatic method logging.
    //--------------------------------------------------------------------------

    if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
    {
      RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, SETENABLED);
    }

  }

  //--------------------------------------------------------------------------

  /**
   * Sets the selected mask to the maskValue.
   *
   * @param maskValue the mask to select
   */
  //--------------------------------------------------------------------------

  public void setSelectedMask(long maskValue) 
  {
    //--------------------------------------------------------------------------
    // Common Patterns logging standard automatic method logging.
    //--------------------------------------------------------------------------

    if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
    {
      // Logged under the label INITSETTINGS, whose value is "setSelectedMask".
      RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, INITSETTINGS, new Long(maskValue));
    }

    // error check box
    if ((maskValue & 4L) != 0) 
    {
      // Every box is written, set or cleared, so a box whose bit is 0 in maskValue is unchecked
      // rather than left as it was. Bits that match no box, such as 0x40 or anything above
      // 0x100000, are ignored: setSelectedMask(0x45) checks only error and info, and
      // getSelectedMask then returns 5.
      errorCheckBox_.setSelected(true);
    }
    else 
    {
      errorCheckBox_.setSelected(false);
    }

    // warning check box
    if ((maskValue & 2L) != 0) 
    {
      // JToggleButton.setSelected fires an ItemEvent only when the state actually changes, and
      // each such event makes the shared listener fire a SelectedMask change. A call can therefore
      // send several events carrying partial masks: going from 0 to 5 first reports 4 after error,
      // then 5 after info.
      warningCheckBox_.setSelected(true);
    }
    else 
    {
      warningCheckBox_.setSelected(false);
    }

    // info check box
    if ((maskValue & 1L) != 0) 
    {
      infoCheckBox_.setSelected(true);
    }
    else 
    {
      infoCheckBox_.setSelected(false);
    }

    // fatal check box
    if ((maskValue & 8L) != 0) 
    {
      fatalCheckBox_.setSelected(true);
    }
    else 
    {
      fatalCheckBox_.setSelected(false);
    }

    // api check box
    if ((maskValue & 0x10L) != 0) 
    {
      // From here on the trace-type bits are applied, using the same bit per box that
      // getSelectedMask ORs in, so getSelectedMask returns maskValue restricted to the panel's
      // twenty bits.
      apiCheckBox_.setSelected(true);
    }
    else 
    {
      apiCheckBox_.setSelected(false);
    }

    // call back check box
    if ((maskValue & 0x20L) != 0) 
    {
      callBackCheckBox_.setSelected(true);
    }
    else 
    {
      callBackCheckBox_.setSelected(false);
    }

    // entry check box
    if ((maskValue & 0x80L) != 0) 
    {
      entryCheckBox_.setSelected(true);
    }
    else 
    {
      entryCheckBox_.setSelected(false);
    }

    // exit check box
    if ((maskValue & 0x100L) != 0) 
    {
      exitCheckBox_.setSelected(true);
    }
    else 
    {
      exitCheckBox_.setSelected(false);
    }

    // error exc check box
    if ((maskValue & 0x200L) != 0) 
    {
      errorExcCheckBox_.setSelected(true);
    }
    else 
    {
      errorExcCheckBox_.setSelected(false);
    }

    // level1 check box
    if ((maskValue & 0x40000L) != 0) 
    {
      // The level bits are checked after error exception and before misc data, the same order
      // getSelectedMask uses.
      level1CheckBox_.setSelected(true);
    }
    else 
    {
      level1CheckBox_.setSelected(false);
    }

    // level2 check box
    if ((maskValue & 0x80000L) != 0) 
    {
      level2CheckBox_.setSelected(true);
    }
    else 
    {
      level2CheckBox_.setSelected(false);
    }

    // level3 check box
    if ((maskValue & 0x100000L) != 0) 
    {
      level3CheckBox_.setSelected(true);
    }
    else 
    {
      level3CheckBox_.setSelected(false);
    }

    // misc data check box
    if ((maskValue & 0x400L) != 0) 
    {
      miscDataCheckBox_.setSelected(true);
    }
    else 
    {
      miscDataCheckBox_.setSelected(false);
    }

    // obj create check box
    if ((maskValue & 0x800L) != 0) 
    {
      objCreateCheckBox_.setSelected(true);
    }
    else 
    {
      objCreateCheckBox_.setSelected(false);
    }

    // obj delete check box
    if ((maskValue & 0x1000L) != 0) 
    {
      objDeleteCheckBox_.setSelected(true);
    }
    else 
    {
      objDeleteCheckBox_.setSelected(false);
    }

    // perf check box
    if ((maskValue & 0x20000L) != 0) 
    {
      // perf reads 0x20000, matching the bit getSelectedMask sets for it.
      perfCheckBox_.setSelected(true);
    }
    else 
    {
      perfCheckBox_.setSelected(false);
    }

    // private check box
    if ((maskValue & 0x2000L) != 0) 
    {
      privateCheckBox_.setSelected(true);
    }
    else 
    {
      privateCheckBox_.setSelected(false);
    }

    // public check box
    if ((maskValue & 0x4000L) != 0) 
    {
      publicCheckBox_.setSelected(true);
    }
    else 
    {
      publicCheckBox_.setSelected(false);
    }

    // static check box
    if ((maskValue & 0x8000L) != 0) 
    {
      staticCheckBox_.setSelected(true);
    }
    else 
    {
      staticCheckBox_.setSelected(false);
    }

    // svc check box
    if ((maskValue & 0x10000L) != 0) 
    {
      // svc is the last box written, so any property event from this call reflects the full new
      // mask only once svc is processed.
      svcCheckBox_.setSelected(true);
    }
    else 
    {
      svcCheckBox_.setSelected(false);
    }
    //--------------------------------------------------------------------------
    // Common Patterns logging standard automatic method logging.
    //--------------------------------------------------------------------------

    if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
    {
      // Runs after all twenty boxes have been set; any property events that setSelectedMask
      // triggered have already been sent by this point.
      RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, INITSETTINGS);
    }

  }

  //////////////// inner classes /////////////
  //--------------------------------------------------------------------------

  /**
   * Instances of MyChangeListener are notified when a checkbox changes state.
   */
  //--------------------------------------------------------------------------

  private class MyChangeListener implements ItemListener 
  {

    //--------------------------------------------------------------------------

    /**
     * Common Patterns logging standard method variables.
     */
    private static final String ITEMSTATECHANGED = "itemStateChanged";

    /**
     * Respond to the event fired by the ItemListener.
     *
     * @param iEvt the item event
     */
    //--------------------------------------------------------------------------

    public void itemStateChanged(ItemEvent iEvt) 
    {

      //--------------------------------------------------------------------------
      // Common Patterns logging standard automatic method logging.
      //--------------------------------------------------------------------------

      if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16544L))
      {
        // Logged under the composed name built in MYCHANGELISTENER, the outer class name followed
        // by "/MyChangeListener", and passes the event itself as the argument.
        RasPfLoggers.TraceLogger.entry(16416L, MYCHANGELISTENER, ITEMSTATECHANGED, iEvt);
      }
      // Called for both SELECTED and DESELECTED events from any box, so listeners see every
      // change; the mask is recomputed from all boxes, not derived from the event.
      fireSelectedMaskChange();

      //--------------------------------------------------------------------------
      // Common Patterns logging standard automatic method logging.
      //--------------------------------------------------------------------------

      if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
      {
        RasPfLoggers.TraceLogger.exit(8224L, MYCHANGELISTENER, ITEMSTATECHANGED);
      }

    }
  }

  /**
   * Loads a class by name.
   *
   */
  //--------------------------------------------------------------------------

  static Class class$(String className) 
  {
    try 
    {
      // Class.forName is used here with only the class name, so this call relies on the default
      // class-loading path.
      return Class.forName(className);
    }
    catch (ClassNotFoundException notFound) 
    {
      // The checked ClassNotFoundException becomes a NoClassDefFoundError, an unchecked Error, so
      // the static field initializers that call class$ need no try block; a missing class then
      // fails class initialization.
      throw new NoClassDefFoundError(notFound.getMessage());
    }
  }

  /**
   * Common Patterns logging standard static variable.
   */
  static Class class$com$tivoli$core$console$logging$config$RasModLoggingEditFilterPanel;

  /**
   * Common Patterns logging standard static variable.
   */
  static Class class$com$tivoli$core$console$logging$RasPfUtilResources;

  /**
   * Common Patterns logging standard static variable.
   */
  static Class class$com$tivoli$pf$fmk$external$IFmkIntlService;
}
