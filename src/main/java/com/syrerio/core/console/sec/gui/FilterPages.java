/*
 * Builds three property sheets for editing a filter object and writes their edits back to a cache
 * binding. The static members sheet holds a member editor, the dynamic members sheet holds a
 * filter editor with a Run button, and the advanced sheet edits filterContext and the search
 * scope. Both constructors lead to init, which creates every editor field, so no other method
 * works until init has run. appendErrors and hasErrors combine errors from the attributes panel
 * and the filter editor with a directory lookup of the edited filterContext. saveToCache writes
 * each editor's state to the cache in a fixed order.
 */
package com.syrerio.core.console.sec.gui;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.filter.gui.InvalidFilterSyntaxException;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.AttributesDescriptorSet;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.RelationshipHandle;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class FilterPages {

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n"; //$NON-NLS-1$
  private static final String sClassRevision = "$Revision: @(#)19 1.1 mac/src/com/syrerio/core/console/sec/gui/FilterPages.java, mm_mac, tks_1.1.0 00/12/11 14:50:10 $"; //$NON-NLS-1$
  
  /** The basic fully qualified class name. */
  private static final String className = (FilterPages.classFilterPages != null ? FilterPages.classFilterPages : (FilterPages.classFilterPages = classForName("com.syrerio.core.console.sec.gui.FilterPages"))).getName(); //$NON-NLS-1$

  /**
   * Cache attribute that holds the filter string; init reads it and saveToCache writes or removes
   * it.
   */
  private String filterAttrID;
  private String staticMembersAttrID;
  private StaticMemberEditor staticMemberEditor;

  private AttributesEditor filterAttrsPanel;
  private FilterScopeEditor filterScopeEditor;
  private FilterEditor filterEditor;

  public FilterPages(UilTreePropertiesPanel tabPane,
      UilPropertySheet mainSheet,
      CacheBinding cache,
      String filterAttrID,
      String staticMembersAttrID,
      String staticMembersString,
      String dynamicMembersString,
      ObjClassHandle filterOCH,
      TmdPropertyDescriptor[] descriptors
  ) throws NamingException {
    init(tabPane, mainSheet, cache, filterAttrID, staticMembersAttrID,
    staticMembersString, dynamicMembersString, filterOCH, descriptors);
  }

  /**
   * Looks up the object class by name in the shared TmdModel and takes descriptors only for the
   * listed attributes, then builds the same pages as the other constructor.
   */
  public FilterPages(UilTreePropertiesPanel tabPane,
      UilPropertySheet mainSheet,
      CacheBinding cache,
      String filterAttrID,
      String staticMembersAttrID,
      String staticMembersString,
      String dynamicMembersString,
      String objClassName,
      String[] filterAttrs
  ) throws NamingException {
    ObjClassHandle filterOCH = TmdModel.getTmdModel().getObjClassHandle(objClassName);
    TmdPropertyDescriptor[] descriptors = filterOCH.getDescriptors(filterAttrs);
    init(tabPane, mainSheet, cache, filterAttrID, staticMembersAttrID,
    staticMembersString, dynamicMembersString, filterOCH, descriptors);
  }

  /**
   * Adds messages in a fixed order: attribute panel errors, then a failed filterContext lookup,
   * then the filter editor's error. Unlike hasErrors, it always runs the lookup.
   */
  public void appendErrors(Collection formattedErrorList) {
    filterAttrsPanel.appendErrors(formattedErrorList);
    try {
      validateFilterContext();
    } catch (NamingException ex) {
      formattedErrorList.add(ex.getMessage());
    }
    if (filterEditor.hasErrors()) {
      formattedErrorList.add(filterEditor.getError());
    }
  }

  /**
   * Initialization support for method <tt>static</tt> <tt>Class
   * method = Class.forName(String name)</tt>, which throws
   * ClassNotFoundException, because initializers are not allowed to
   * throw any checked exceptions but method <tt>static Class
   * Class.forName(String name)</tt> requires a checked
   * ClassNotFoundException.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Short-circuits: the filterContext lookup runs only when neither the panel nor the filter
   * editor reports an error, and a failed lookup alone still makes the result true.
   */
  public boolean hasErrors() {
    boolean hasErrors = filterAttrsPanel.hasErrors() || filterEditor.hasErrors();
    if (!hasErrors) {
      try {
        validateFilterContext();
      } catch (NamingException e) {
        hasErrors = true;
      }
    }
    return hasErrors;
  }

  /**
   * Adds three sheets in order: static members and dynamic members under mainSheet, then advanced
   * properties under dynamicSheet.
   */
  protected void init(UilTreePropertiesPanel tabPane,
      UilPropertySheet mainSheet,
      CacheBinding cache,
      String filterAttrID,
      String staticMembersAttrID,
      String staticMembersString,
      String dynamicMembersString,
      ObjClassHandle filterOCH,
      TmdPropertyDescriptor[] descriptors
  ) throws NamingException {

    this.filterAttrID = filterAttrID;
    this.staticMembersAttrID = staticMembersAttrID;
    UilPropertySheet sheet;
    JPanel pane;
    ResourceBundle bundle = SecUtil.getResourceBundle();

    ///////////////////////////////////////////////////////////////
    // Static Members
    ///////////////////////////////////////////////////////////////

    AttributesDescriptorSet filterDescSet =
      new AttributesDescriptorSet(filterOCH.getName(), filterOCH.getDisplayName(), filterOCH.getDisplayDescription(), descriptors);

    sheet = new UilPropertySheet(staticMembersString, "", null); //$NON-NLS-1$
    // The relationship runs from filterOCH through staticMembersAttrID, and the member editor gets
    // the same descriptor set as the filter editor.
    staticMemberEditor =
      new StaticMemberEditor(filterOCH,
          cache,
          new RelationshipHandle(staticMembersAttrID, filterOCH),
          filterDescSet,
          filterDescSet.getTmdPropertyDescriptors());
    pane = sheet.getContentPane();
    pane.setLayout(new BorderLayout());
    pane.add(staticMemberEditor, BorderLayout.CENTER);
    tabPane.addPropertySheet(mainSheet, sheet, null);

    ///////////////////////////////////////////////////////////////
    // Dynamic Members
    ///////////////////////////////////////////////////////////////

    ObjClassHandle och = TmdModel.getTmdModel().getObjClassHandle(cache.getObjClassName());
    Attributes attrs = cache.getCurrentAttributes();

    UilPropertySheet dynamicSheet = new UilPropertySheet(dynamicMembersString, "", null); //$NON-NLS-1$
    filterEditor = new FilterEditor(filterDescSet);
    Object obj = cache.getAttributeValue(filterAttrID);
    // A missing filter attribute reaches editCache as null.
    String filter = obj != null? obj.toString() : null;
    filterEditor.editCache(filter, filterOCH.getObjClassName());
    JPanel dynamicPane = dynamicSheet.getContentPane();
    dynamicPane.setLayout(new BorderLayout());
    dynamicPane.add(filterEditor, BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BorderLayout());
    JButton runButton = new JButton(bundle.getString("RUN")); //$NON-NLS-1$
    runButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        filterEditor.runFilter();
      }
    });

    // EAST in a BorderLayout puts the button at the right edge of the strip below the filter
    // editor.
    buttonPanel.add(runButton, BorderLayout.EAST);
    dynamicPane.add(buttonPanel, BorderLayout.SOUTH);
    tabPane.addPropertySheet(mainSheet, dynamicSheet, null);

    ///////////////////////////////////////////////////////////////
    // Advanced Filter Properties
    ///////////////////////////////////////////////////////////////

    UilPropertySheet filterPropsSheet =
      new UilPropertySheet(bundle.getString("ADVANCED_FILTER_PROPS"), "", null); //$NON-NLS-1$

    JPanel advancedPane = filterPropsSheet.getContentPane();
    advancedPane.setLayout(new BorderLayout());

    // if the cache has a filterContext, edit a copy of it in separate attributes
    // instead of the cache's current attributes
    Object obj1 = cache.getAttributeValue("filterContext");
    // When filterContext exists, the panel edits a separate BasicAttributes that holds only that
    // value's toString form, so its edits reach the cache only through
    // filterAttrsPanel.saveToCache.
    Attributes tempAttrs = attrs;
    if (obj1 != null) {
	tempAttrs = new BasicAttributes();
	tempAttrs.put("filterContext", obj1.toString());
    } 

    // Built from FILTER_ATTRIBUTES, whose only entry is filterContext; validateFilterContext reads
    // this panel's editor at index 0.
    filterAttrsPanel = new AttributesEditor(och.getDescriptors(FILTER_ATTRIBUTES), tempAttrs);
    filterAttrsPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
    filterScopeEditor = new FilterScopeEditor(cache);

    JPanel filterPane = new JPanel();
    filterPane.setBorder(new EmptyBorder(0,0,10,0));
    filterPane.setLayout(new GridLayout(0,1));  // one column
    filterPane.add(filterAttrsPanel);
    filterPane.add(filterScopeEditor);

    advancedPane.add(filterPane, BorderLayout.NORTH);

    // The two earlier calls pass mainSheet, but this one passes dynamicSheet, which ties the
    // advanced sheet to the dynamic members sheet.
    tabPane.addPropertySheet(dynamicSheet, filterPropsSheet, null);
  }

  /**
   * Saves in order: filterContext panel, scope, filter string, static members. A filter syntax
   * error is thrown after the first two are already written, so static members stay unsaved. The
   * trace exit is logged only on a normal return.
   */
  public void saveToCache(CacheBinding cache) throws NamingException {

    if (((IGate) AbstractLoggers.trace).isLogging()) {
      AbstractLoggers.trace.entry(16384L, className, "saveToCache");
    }

    filterAttrsPanel.saveToCache(cache);
    filterScopeEditor.saveToCache(cache);

    String filter = null;

    try {
      // An unchanged filter leaves the attribute as it is; a dirty editor that returns null
      // removes it.
      if (filterEditor.isDirty()) {

        filter = filterEditor.getCache();

        if (filter == null) {
          cache.remove(filterAttrID);
        } else {
          cache.put(filterAttrID, filter);
        }
      }
    } catch(InvalidFilterSyntaxException ex) {
      // convert the syntax exception into a NamingException with its message
      throw new NamingException(ex.getMessage());
    }

    staticMemberEditor.saveToCache(cache);

    if (((IGate) AbstractLoggers.trace).isLogging()) {
      AbstractLoggers.trace.exit(16384L, className, "saveToCache");
    }
  }
  
  /**
   * Looks up the edited filterContext value as a name under the root directory, and discards the
   * result. A name that does not resolve makes lookup throw NamingException, which the callers
   * report as an error. Nothing is checked when the edit state is 2 or the value is null.
   */
  private void validateFilterContext() throws NamingException {
      MetaPropertyEditor propertyEditor = filterAttrsPanel.getPropertyEditor(0);
      
      if (propertyEditor.getEditState() != 2){
          Object newVal = propertyEditor.getEditValue();
          if (newVal != null) {
              TmdModel.getTmdModel().getRootDir().lookup(newVal.toString());         
          }          
      }
  }

  // Class Data Members
  public static final String[] FILTER_ATTRIBUTES = {
    "filterContext", //$NON-NLS-1$
  };

  /**
   * Holds the Class used by className's initializer; it starts null, so the first use loads it
   * through classForName.
   */
  static Class classFilterPages;
}
