/*
 * Defines what an assignment editor provides for a table of assignments: descriptors and a data
 * provider for the table, optional add, edit and delete, and saving the table model into the
 * owner's cache binding.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.InstanceTableModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;

import java.util.ArrayList;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public interface IAssignmentEditor {
  /**
   * Bit flags that getEditSupport combines; for example 1 | 4 = 5 means add and delete but not
   * edit.
   */
  public static final int SUPPORTS_ADD    = 1;
  public static final int SUPPORTS_EDIT   = 2;
  public static final int SUPPORTS_DELETE = 4;

  /**
   * Result codes that deleteFromCache returns for one selected element.
   */
  public static final int DELETE_OK = 0;
  public static final int DELETE_FAILED_CONTINUE = 1;
  public static final int DELETE_FAILED_STOP     = 2;

  public TmdPropertyDescriptor[] getTableDescriptors();

  public IDataProvider createDataProvider(CacheBinding ownerBinding,
      TmdPropertyDescriptor[] descriptors) throws NamingException;

  public void setFactory(AssignmentEditorFactory factory);

  public boolean showControlPanel();

  public int getEditSupport();

  public int deleteFromCache(CacheBinding ownerBinding, Object selectedElement) throws NamingException;

  public boolean deleteOk(CacheBinding ownerBinding, ArrayList selectedElements);

  public void doAdd() throws NamingException;

  public void editObject(DirContext rootDir, Object selectedObject) throws NamingException;

  public void saveToCache(CacheBinding ownerBinding, InstanceTableModel tableModel) throws NamingException;
}
