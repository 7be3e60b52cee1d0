/*
 * Holds the local model of a joined smart set editor: the joined set, plus a join column and a
 * column list for each of the two sides. The GUI fills it through the setters, and each setter
 * replaces its value and raises the dirty flag until resetLocalModelDirty clears it.
 * toBackendModelFromLocalModel calls the subclass's persist only when all five values are
 * non-null; otherwise it returns without writing anything and without an error.
 */
package com.syrerio.core.console.smartset;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.smartset.model.BasicSmartSet;

public abstract class AbstractJoinedSmartSetFUImpl extends AbstractGUIFUImpl
{
 private final static String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
 private final static String sClassRevision =
   "$Revision: @(#)70 1.1 mac/src/com/syrerio/core/console/smartset/AbstractJoinedSmartSetFUImpl.java, mm_mac, tks_1.1.0 00/12/11 13:57:46 $";
 private final static String className = AbstractJoinedSmartSetFUImpl.class.getName();

 /**
  * Each setter stores the reference it is given as is, including the arrays.
  */
 private BasicSmartSet     joinSmartSet_;
 private String            joinColumn1_;
 private String            joinColumn2_;
 private String[]           columns1_;
 private String[]           columns2_;
 
 /**
  * Starts false and becomes true on any setter call, even one that passes the current value.
  */
 private boolean           dirty = false;
 
 public AbstractJoinedSmartSetFUImpl(java.lang.Class FUGUIClass)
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
 public String[] getColumns1()
 {
   return columns1_;
 }
 
 public String[] getColumns2()
 {
   return columns2_;
 }
 
 public String getJoinColumn1()
 {
   return joinColumn1_;
 }
 
 public String getJoinColumn2()
 {
   return joinColumn2_;
 }
 
 public BasicSmartSet getJoinSmartSet()
 {
  return joinSmartSet_;
 }

 public boolean isLocalModelDirty()
 {
  return dirty;
 }
 
 protected boolean isPersistable()
 {
  // Only null checks are made, so an empty join column or an empty column array still counts as
  // present; for example, joinColumn1 "" with all other values set passes this check.
  return ((getJoinSmartSet() != null) &&
          (getJoinColumn1() != null) && (getColumns1() != null) &&
          (getJoinColumn2() != null) && (getColumns2() != null));
 }
 
 /**
  * Implemented by subclasses to write the local model; it is called only from
  * toBackendModelFromLocalModel after the completeness check.
  */
 abstract protected void persist() throws Throwable;
 
 public void resetLocalModelDirty()
 {
  dirty = false;
 }
 
 /*
 * Setters used by the FUGUI to load the local model; each marks it dirty.
 */
 public void setColumns1(String[] columns1)
 {
   columns1_ = columns1;
   dirty = true;
 }
 
 public void setColumns2(String[] columns2)
 {
   columns2_ = columns2;
   dirty = true;
 }
 
 public void setJoinColumn1(String joinColumn1)
 {
   joinColumn1_ = joinColumn1;
   dirty = true;
 }
 
 public void setJoinColumn2(String joinColumn2)
 {
   joinColumn2_ = joinColumn2;
   dirty = true;
 }
 
 public void setJoinSmartSet(BasicSmartSet joinSmartSet)
 {
  joinSmartSet_ = joinSmartSet;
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
   // An incomplete model is skipped silently and the dirty flag is left unchanged.
   if (isPersistable())
   {
    persist();
   }
  }
  finally
  {
   // Logged in finally, so the exit is traced even when persist throws; the exception itself still
   // propagates to the caller.
   if (((IGate) AbstractLoggers.trace).isLogging())
   {
    AbstractLoggers.trace.exit(16384L, className, "toBackendModelFromLocalModel");
   }
  }
 }
}
