package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.InstanceTableModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;

import java.util.ArrayList;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * The default implementation of <code>IAssignmentEditor</code>.<br>
 *
 * <DL><dt>Responsibilities:<dd>
 * <ul>
 *   <li>Hold the editor settings and provide no-op editing operations.
 * </ul>
 **/
public abstract class DefaultAssignmentEditor implements IAssignmentEditor
{
  private static final String COPYRIGHT =
  "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\n" +
  "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
  "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
  "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private static final String sClassRevision =
    "$Revision: @(#)31 1.1 mac/src/com/syrerio/core/console/sec/gui/DefaultAssignmentEditor.java, mm_mac, tks_1.1.0 00/12/11 14:52:48 $";

  private boolean showControlPanel;
  private TmdPropertyDescriptor[] tableDescriptors;
  private int editSupport;
  protected AssignmentEditorFactory factory;

  /**
   * This constructor leaves all settings unset, so a subclass must call init before the getters
   * return anything useful.
   */
  protected DefaultAssignmentEditor() {}

  /**
   * Instantiate an <code>IAssignmentEditor</code> object.
   * @param showControlPanel true to show the control panel, otherwise false.
   * @param tableDescriptors The property editors as both columns and editors.
   * @param editSupport The edit support flags.
   */
  public DefaultAssignmentEditor(boolean showControlPanel,
    TmdPropertyDescriptor[] tableDescriptors, int editSupport)
  {
    // Sets up the editor through the same init path a subclass would use after the no-argument
    // constructor.
    init(showControlPanel, tableDescriptors, editSupport);
  }

  /**
   * Initialize the editor settings.
   * @param showControlPanel true to show the control panel, otherwise false.
   * @param tableDescriptors The property editors as both columns and editors.
   * @param editSupport The edit support flags.
   */
  protected void init
    (boolean showControlPanel, TmdPropertyDescriptor[] tableDescriptors,
     int editSupport)
  {
    // The descriptor array is kept by reference and getTableDescriptors returns that same array.
    this.showControlPanel = showControlPanel;
    this.tableDescriptors = tableDescriptors;
    this.editSupport = editSupport;
  }

  /**
   * Create the data provider.
   * @param cash         The cache binding with pending changes.
   * @param tableDescriptors The property descriptors to include as both
   *                     column models and property editors.
   * @return The data provider.
   */
  public abstract IDataProvider createDataProvider(CacheBinding cash,
    TmdPropertyDescriptor[] tableDescriptors)
    throws NamingException;

  /**
   * Delete data from a cache binding based on an instance in the model.
   * @param cash The object to delete from.
   * @param modelInstance The instance to delete.
   * @return Always 0 in this default implementation.
   */
  public int deleteFromCache(CacheBinding cash, Object modelInstance)
    throws NamingException
  {
    // Reports nothing deleted; subclasses that remove cache data override this.
    return 0;
  }

  /**
   * Is the delete okay?
   * @param old The cache binding to delete from.
   * @param deleteValues The objects to delete.
   * @return Is the delete okay?
   */
  public boolean deleteOk(
    CacheBinding old, ArrayList deleteValues) {
    // Allows every delete unless a subclass adds a check.
    return true;
  }

  /**
   * Add an item; does nothing by default.
   */
  public void doAdd() throws NamingException {}

  /**
   * Get the edit support capabilities of this editor.
   * @return The edit support flags as defined by the individual attribute
   *   assignment editors.
   */
  public int getEditSupport()
  {
    // The flags are returned exactly as given; this class never reads them.
    return editSupport;
  }

  /**
   * Get the property descriptors used for the table.
   * @return The table descriptors.
   */
  public TmdPropertyDescriptor[] getTableDescriptors() {
    return tableDescriptors;
  }

  /**
   * Save the modifications in the model to the cache binding.
   * @param cash The cache binding to save to.
   * @param model The model holding the modifications.
   */
  public void saveToCache(CacheBinding cash, InstanceTableModel model)
    throws NamingException {}

  /**
   * Do we display the list control panel?
   */
  public boolean showControlPanel()
  {
    return showControlPanel;
  }

  /**
   * Set the factory that creates the assignment editor.
   * @param factory The assignment factory.
   */
  public void setFactory(AssignmentEditorFactory factory)
  {
    // The field is protected so subclasses can use the factory that created them.
    this.factory = factory;
  }

  /**
   * Edit the given object; does nothing by default.
   * @param cash The directory context to get object data from.
   * @param target The object to edit.
   */
  public void editObject(DirContext cash, Object target)
    throws NamingException {}
}
