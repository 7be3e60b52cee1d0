package com.syrerio.core.console.sec.gui;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.fu.TMDBaseJcFUGUI;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.CapabilityHandle;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdObjOrReferentPropertyDescriptor;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Set or modify the properties of a Capability.<br>
 *
 * <DL><dt>Responsabilities:<dd>
 * <ul>
 *   <li>Constructor.<dd>
 *     Creates all the property pages necessary to display the capability data
 *     that comes from the <code>CacheBinding</code> object. If necessary,
 *     create the Access Conditions page(s) with data from the
 *     <code>CacheBinding</code> object given for the Access Conditions.<dd>
 *   <li><code>saveToCache()</code>.<dd>
 *     Collects the edited attributes and filters and stores them in the
 *     <code>CacheBinding</code> object.</ul>
 **/
public class CapabilityEditor extends BaseEditor implements ICacheBindingEditor
{
  private static final String COPYRIGHT =
  "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\n" +
  "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
  "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
  "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private static final String sClassRevision =
    "$Revision: @(#)28 1.1 mac/src/com/syrerio/core/console/sec/gui/CapabilityEditor.java, mm_mac, tks_1.1.0 00/12/11 14:52:10 $";
  /**
   * Resolves the class object once and caches it in classCapabilityEditor; the name is used as the
   * source class in trace entry and exit records.
   */
  private static final String className = CapabilityEditor.classCapabilityEditor == null ?
    (CapabilityEditor.classCapabilityEditor = loadClass(
      "com.syrerio.core.console.sec.gui.CapabilityEditor")).getName() :
    CapabilityEditor.classCapabilityEditor.getName();

  /**
   * The tree properties panel.
   **/
  private UilTreePropertiesPanel tabPane;

  /**
   * The target object class.
   **/
  private ObjClassHandle targetOCH;

  /**
   * The cache used to put data.
   **/
  private CacheBinding cache;

  /**
   * The resource bundle to use.
   **/
  protected ResourceBundle bundle;

  /**
   * The property editor for Access Conditions.
   **/
  private AccessConditionPages acPages;

  /**
   * The editor panel for Capability Information.
   **/
  private AttributesEditor informationPanel;

  /**
   * The editor panel for Object or Referent.
   **/
  private AttributesEditor objOrReferentPanel;

  /**
   * The editor panel for Other Attributes.
   **/
  private AttributesEditor otherPanel;

  /**
   * The editor panel for static target filters.
   **/
  private FilterPages filterPages;

  /**
   * The Object or Referent Property Descriptor.
   **/
  private static final TmdPropertyDescriptor OBJ_OR_REF[] =
  { new TmdObjOrReferentPropertyDescriptor() };

  /**
   * Cached class object for this class.
   **/
  static Class classCapabilityEditor;

  /**
   * Instantiate the <code>CapabilityEditor</code> object.
   * @param cash          The object containing information about the
   *                        capability to be set or modified.
   * @param accessCon     The object containing information about the
   *                        access conditions of the capability to be set or
   *                        modified. If no access condition exists, this
   *                        should be <code>null</code>.
   * @exception NamingException The capability data could not be read.
   **/
  public CapabilityEditor(CacheBinding cash, CacheBinding accessCon)
    throws NamingException
  {
    // The tab pane is added to the CENTER region at the end of the constructor, so it fills the
    // whole editor.
    setLayout(new BorderLayout());
    tabPane = new UilTreePropertiesPanel(ResourceLoader.getIntlPreferences());
    cache = cash;
    bundle = SecUtil.getResourceBundle();

    // Every filter and access condition page below is built against this target object class, so
    // it must be resolved before they are created.
    targetOCH = TmdModel.getTmdModel().getObjClassHandle(
      CapabilityHandle.getTargetOC(cash));

    ObjClassHandle capOCH = TmdModel.getTmdModel().getObjClassHandle(
      "CAPABILITY");

    // Repeats the lookup already done above; the bundle field is only reassigned.
    bundle = SecUtil.getResourceBundle();

    Attributes attrs = cash.getCurrentAttributes();
    informationPanel = new AttributesEditor(
      capOCH.getDescriptors(IConstants.ICapability.InformationAttrs), attrs);
 
    // Both panels read from the same attribute set, so they show the capability's current values
    // before any edit.
    objOrReferentPanel = new AttributesEditor(OBJ_OR_REF, attrs);

    // Each edit of the object-or-referent value is forwarded at once to the access condition
    // pages, so they follow the choice without waiting for a save.
    MetaPropertyEditor[] editors = objOrReferentPanel.getPropertyEditors();
    for (int i = 0; i < editors.length; i++) {
      editors[i].addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          try {
            // Only "EditValue" events carry the chosen value; other property changes from the
            // editor are ignored.
            if (evt.getPropertyName().equals("EditValue")) {
              setObjOrReferent((String)evt.getNewValue());
            }
          } catch (NamingException ex) { TMDBaseJcFUGUI.showThrowable(ex, CapabilityEditor.this); }
        }
      });
    }

    UilPropertySheet mainSheet = new UilPropertySheet(
      bundle.getString("INFORMATION"), "", null);

    JPanel pane = mainSheet.getContentPane();
    pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
    pane.add(informationPanel);
    pane.add(objOrReferentPanel);
    pane.add(Box.createVerticalGlue());
    tabPane.addPropertySheet(null, mainSheet, null);

    filterPages = new FilterPages(
      tabPane, null, cash, "filter", "staticTarget",
      bundle.getString("STATIC_TARGETS"),
      bundle.getString("TARGET_FILTER"),
      targetOCH, targetOCH.getBasePropertyDescriptors());

    otherPanel = new AttributesEditor(
      capOCH.getDescriptors(IConstants.ICapability.OtherAttrs), attrs);

    UilPropertySheet sheet = new UilPropertySheet(
      bundle.getString("OTHER"), "", null);
    JPanel pane1 = sheet.getContentPane();
    pane1.setLayout(new BorderLayout());
    pane1.add(new JScrollPane(otherPanel), BorderLayout.CENTER);
    tabPane.addPropertySheet(null, sheet, null);

    addModificationHistoryPanel(capOCH, tabPane, null, attrs);

    // A null accessCon leaves acPages null, and every later use checks for null first.
    if (accessCon != null)
      acPages = new AccessConditionPages(tabPane, accessCon, targetOCH);

    // This runs after acPages is created, so the starting value reaches the access condition
    // pages. When the attribute is absent or cannot be read, the mode falls back to 0, the same
    // value as "OBJECT".
    try {
      String objOrRefValue = (String)cash.getAttributeValue("objectOrReferent");
      if (objOrRefValue != null)
        setObjOrReferent(objOrRefValue);
      else  
        setObjOrReferent(0);
    } catch (NamingException ex) {
      setObjOrReferent(0);
    }

    add(tabPane, BorderLayout.CENTER);
  }

  /**
   * Add more errors to the list of errors.
   * @param errors The list to append errors to.
   */
  public void appendErrors(Collection errors) {
    // Errors are appended in page order: information, other, filters, then access conditions. A
    // caller that shows only the first error reports the earliest page.
    informationPanel.appendErrors(errors);
    otherPanel.appendErrors(errors);
    filterPages.appendErrors(errors);
    if (acPages != null)
      acPages.appendErrors(errors);
  }

  /**
   * Class retrieval.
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
   * Return the target object class.
   * @return Target object class.
   */
  public ObjClassHandle getTargetOCH() { return targetOCH; }

  /**
   * Do any of the property editors have errors?
   * @return Is there an error anywhere?
   */
  public boolean hasErrors() {
    // The access condition pages count only when they exist. The object-or-referent panel is never
    // checked here.
    return informationPanel.hasErrors() ||
           otherPanel.hasErrors() ||
           filterPages.hasErrors() ||
           acPages != null && acPages.hasErrors();
  }

  /**
   * Save the necessary data to a <code>CacheBinding</code> object.
   **/
  public void saveToCache() throws NamingException
  {
    if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "saveToCache");

    // A fresh attribute set collects only the values the panels write. It is applied in one
    // modifyAttributes call, so the panels do not touch the cache one by one.
    Attributes attrs = new BasicAttributes();
    informationPanel.saveToCache(attrs);
    objOrReferentPanel.saveToCache(attrs);
    otherPanel.saveToCache(attrs);
    // Access conditions are saved through the CacheBinding they were built with, not through this
    // attribute set.
    if (acPages != null)
      acPages.saveToCache();
    cache.modifyAttributes(attrs);

    // Filters are saved after the attribute update, straight into the cache.
    filterPages.saveToCache(cache);

    if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "saveToCache");
  }

  /**
   * Does nothing when no access condition pages exist.
   */
  protected void setObjOrReferent(int value) throws NamingException {
    if (acPages != null)
      acPages.setObjOrReferent(value);
  }

  // "OBJECT" maps to 0, anything else to 1.
  protected void setObjOrReferent(String value) throws NamingException {
    // The match is exact and case-sensitive; for example "object" maps to 1. A null value throws
    // NullPointerException.
    if (value.equals("OBJECT"))
      setObjOrReferent(0); 
    else
      setObjOrReferent(1);
  }
}
