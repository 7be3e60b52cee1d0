/*
 * Packages an array of NameClassPair entries as AWT transfer data under one custom flavor, so drag
 * and drop sources and targets can exchange them. The parent directory either comes as a
 * DirContext or is resolved lazily from parentPath against TmdModel's root directory.
 * getTransferData hands out the stored array only for the native flavor and wraps that call in
 * optional entry and exit tracing.
 */
package com.syrerio.core.console.sec.model;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.awt.datatransfer.DataFlavor;

import javax.naming.NameClassPair;
import javax.naming.NamingException;

/**
 * 
 * TmdTransferable holds Tmd information for access by source and target drop
 * sites.
 */
public class TmdTransferable implements java.awt.datatransfer.Transferable {

  private String parentPath;
  /**
   * The constructors store the array reference as given, and getTransferData returns that same
   * reference.
   */
  private NameClassPair[] objects;
  private javax.naming.directory.DirContext parent;

  public TmdTransferable(final String parentPath, final NameClassPair[] objects) {
    super();

    this.parentPath = parentPath;
    this.objects = objects;
  }

  public TmdTransferable(javax.naming.directory.DirContext parent,
      final NameClassPair[] objects) {
    super();

    this.parent = parent;
    this.parentPath = "";
    this.objects = objects;
  }

  public javax.naming.directory.DirContext getParentDir()
      throws NamingException {
    // The result is cached in parent, so only the first call performs a lookup; a NamingException
    // from lookup propagates to the caller.
    if (parent == null) {
      javax.naming.directory.DirContext root = TmdModel.getTmdModel()
          .getRootDir();
      // A null parentPath means the root directory itself is the parent.
      parent = (parentPath != null) ? (javax.naming.directory.DirContext) root
          .lookup(parentPath) : root;
    }
    return parent; // we retain a reference
  }

  /*
   * =============================== methods =============================
   */

  /*
   * ============================= Transferable ===========================
   * 
   * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
   */
  public Object getTransferData(DataFlavor df) {
    
      // Tracing happens only when the trace gate reports logging is on; the finally block logs the
      // exit on every return path.
      if (((IGate) AbstractLoggers.trace).isLogging())
      {
      	AbstractLoggers.trace.entry(16384L,className,"getTransferData"); 
      }
      try
      {
			  if (isDataFlavorSupported(df))
			  {
			    return this.objects;
			  }
			  else
			  {
			    // An unsupported flavor, including null, yields null here rather than an
			    // UnsupportedFlavorException.
			    return null;
			  }
      }
	  finally
	  {
	      if (((IGate) AbstractLoggers.trace).isLogging())
	      {
	       AbstractLoggers.trace.exit(16384L,className,"getTransferData"); 
	      }
	  }
  }

  public DataFlavor[] getTransferDataFlavors() {
    return NATIVE_FLAVORS;
  }

  public boolean isDataFlavorSupported(DataFlavor df) {
    // The null check comes first, so a null flavor returns false.
    return df != null && df.equals(NATIVE_DATAFLAVOR);
  }

  /*
   * ============================= constants ====================
   */
  public static final String NATIVE_DATAFLAVOR_STRING = "tmd-object/1.0";

  /**
   * The representation class is NameClassPair[], which matches what getTransferData returns.
   */
  public static final DataFlavor NATIVE_DATAFLAVOR = new DataFlavor(
      javax.naming.NameClassPair[].class, NATIVE_DATAFLAVOR_STRING);

  /**
   * getTransferDataFlavors returns this one shared array.
   */
  public static final DataFlavor[] NATIVE_FLAVORS = new DataFlavor[] { NATIVE_DATAFLAVOR };

  /*
   * =============================== logging ====================
   */
  private static final String sClassRevision = "$Revision: @(#)35 1.1 mac/src/com/syrerio/core/console/sec/model/TmdTransferable.java, mm_mac, tks_1.1.0 00/12/11 15:15:46 $";

  private final static String className = TmdTransferable.class.getName();

}
