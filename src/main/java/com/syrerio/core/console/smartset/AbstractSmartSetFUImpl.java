/*
 * Holds the local model of a single smart set editor: a filter tree, a column list, a push
 * interval in minutes and a collection name. The GUI fills it through setters, and each one stores
 * its value and sets the dirty flag until resetLocalModelDirty clears it.
 * toBackendModelFromLocalModel calls the subclass's persist only when isPersistable finds every
 * value present and in range; an incomplete model is skipped without an error.
 */
package com.syrerio.core.console.smartset;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.filter.model.FilterTree;

public abstract class AbstractSmartSetFUImpl extends AbstractGUIFUImpl
{
 private final static String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
 private final static String sClassRevision =
   "$Revision: @(#)65 1.1 mac/src/com/syrerio/core/console/smartset/AbstractSmartSetFUImpl.java, mm_mac, tks_1.1.0 00/12/11 13:56:48 $";
 private final static String className = AbstractSmartSetFUImpl.class.getName();

 private FilterTree        filter;
 private String[]           columns;
 /**
  * The default of -1 fails the >= 0 test in isPersistable, so a model whose interval was never set
  * is not persisted.
  */
 private int               pushMinutes = -1;
 /**
  * Exposed as the collection name by getCollectionName and setCollectionName.
  */
 private String            location;
 
 private boolean           dirty = false;
 
 public AbstractSmartSetFUImpl(java.lang.Class FUGUIClass)
 {
  super(FUGUIClass);
  if (((IGate) AbstractLoggers.trace).isLogging())
  {
   AbstractLoggers.trace.entry(18432L, className, "Constructor");
   AbstractLoggers.trace.exit(18432L, className, "Constructor");
  }
 }
 
 /*
 * The local model data structure 
 */
 public String getCollectionName()
 {
   return location;
 }
 
 public String[] getColumns()
 {
   return columns;
 }

 public FilterTree getFilter()
 {
  return filter;
 }
 
 public int getPushMinutes()
 {
  return pushMinutes;
 }
 
 public boolean isLocalModelDirty()
 {
  return dirty;
 }
 
 protected boolean isPersistable()
 {
  // Example: pushMinutes 0 with collection name "a" passes, while pushMinutes -1 or collection
  // name "" fails; the columns array may be empty, since only null is rejected.
  return ((getFilter() != null) && (getColumns() != null) && (getPushMinutes() >= 0)
    && (getCollectionName() != null) && (getCollectionName().length() > 0));
 }
 
 abstract protected void persist() throws Throwable;
 
 public void resetLocalModelDirty()
 {
  dirty = false;
 }
 
 /*
 * Setters used by the FUGUI to load the local model; each marks it dirty.
 */
 public void setCollectionName(String collectionName)
 {
   location = collectionName;
   dirty = true;
 }
 
 public void setColumns(String[] columns)
 {
   // Stores the caller's array reference itself, so later changes to that array show up here.
   this.columns = columns;
   dirty = true;
 }

 public void setFilter(FilterTree filter)
 {
  this.filter = filter;
  dirty = true;
 }
 
 public void setPushMinutes(int pushMinutes)
 {
  this.pushMinutes = pushMinutes;
  dirty = true;
 }
 
 /**
  * Persists the local model if it is complete.
  */
 public void toBackendModelFromLocalModel() throws Throwable
 {
  if (((IGate) AbstractLoggers.trace).isLogging())
  {
   AbstractLoggers.trace.entry(16384L, className, "toBackendModelFromLocalModel");
  }
  try
  {
   // When the check fails, persist is not called and the dirty flag stays as it was.
   if (isPersistable())
   {
    persist();
   }
  }
  finally
  {
   if (((IGate) AbstractLoggers.trace).isLogging())
   {
    // Traced in finally so the exit is recorded even if persist throws.
    AbstractLoggers.trace.exit(16384L, className, "toBackendModelFromLocalModel");
   }
  }
 }
}
