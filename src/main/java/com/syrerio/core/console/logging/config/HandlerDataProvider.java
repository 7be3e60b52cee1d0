/*
 * Feeds handler rows to a read engine in three phases: open builds the full row list, read hands
 * it out in batches, and close releases it. open takes handler elements either from the caller's
 * base list or from a depth-first walk of the preference tree below
 * /com/syrerio/util/logging/handler/, then turns each element into one Object[] row. readIndex_ is
 * the cursor shared by open and read, so open must run before read. Each stage checks the engine's
 * interrupt flag and stops early, which can leave the lists partly filled.
 */
package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.console.logging.IRasLogImages;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JComponent;

public class HandlerDataProvider implements IDataProvider {
  private final static String COPYRIGHT = 
		"\nLicensed Materials - Property of Example Vendor Inc.\n" +
				
		"\n5698-TKS\n" +
				
		"\nCopyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n" +
				
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" + 
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private final static String sClassRevision = "$Revision: @(#)48 1.4 mac/src/com/syrerio/core/console/logging/config/HandlerDataProvider.java, mm_mac, mm_mac_dev 00/11/01 17:40:21 $"; 
  private RasModLoggingData modLogData_ = null;
  /**
   * Root of the handler preference tree; open sets it on every call, and every element built
   * during the walk receives it.
   */
  private ExtendedPreferences handlerPrefs_ = null;
  /**
   * When non-null, open copies this vector into handlerList_ instead of walking the preference
   * tree; the elements themselves are shared, not rebuilt.
   */
  private Vector baseHandlerList_ = null;
  /**
   * Handler elements in walk or base-list order; null before open and after close.
   */
  private ArrayList handlerList_ = null;
  /**
   * One Object[] per element of handlerList_, in the same order; read serves rows from here.
   */
  private ArrayList handlerData_ = null;
  /**
   * Index of the next row read will hand out; open resets it to 0.
   */
  private int readIndex_ = 0;
  public HandlerDataProvider(RasModLoggingData modLogData,
                             Vector baseList) {
    super();
    modLogData_ = modLogData;
    baseHandlerList_ = baseList;
  }
  public void close(IReadEngine engine) throws Throwable {
    handlerList_ = null;
    handlerData_ = null;
  }
  
  /**
   * Adds each child of parent to handlerList_ before its own descendants, so the list is
   * depth-first pre-order and never holds the root itself; for a root with children B and C, where
   * B has child D, the list becomes B, D, C. The interrupt flag is checked before the first child
   * and after each add, and once it is set neither recursion nor the loop continues.
   */
  private void gatherAllHandlers(IReadEngine engine,
                                 ExtendedPreferences parent) {     
    // ask parent for its immediate child nodes
    Preferences[] childNodes = ((Preferences) parent).children();
    // convenience references
    IFmkContext context = modLogData_.getContext();
    JComponent mainGUI = modLogData_.getMainGUI();
    Object orbInfo = modLogData_.getOrbInfo();  

    // Checking here means an engine that is already interrupted adds nothing at this level.
    boolean interrupted = engine.interruptRequested(); 
    // For each child node, build a handler element and then get all of its
    // children.    
    for (int i = 0;
         i < childNodes.length && !interrupted;
         i++) {
      ExtendedPreferences childNode = (ExtendedPreferences) childNodes[i];
      RasModLoggingHandlerElement handlerElement 
        = new RasModLoggingHandlerElement(context, 
                                          mainGUI,
                                          orbInfo,
                                          parent,
                                          handlerPrefs_,
                                          childNode);
      handlerList_.add(handlerElement);
      interrupted = engine.interruptRequested();
      if (!interrupted) {
        // not interrupted during add, continue 
        // recursively request nodes children 
        gatherAllHandlers(engine, childNode);
      }
    } 
  }
  
  public void getHandlerData(IReadEngine engine) {
    // convert handler list to a list of object arrays
    // which is the format the table model expects
    for (int i = 0;
         i < handlerList_.size() && !engine.interruptRequested();
         i++) {
      // The row is sized by the column definitions, but indices 0 to 6 are filled, so
      // handlerModCols must have at least seven entries.
      Object[] nextRow = new Object[RasModLoggingColDefs.handlerModCols.length];
      RasModLoggingHandlerElement handlerElement 
        = (RasModLoggingHandlerElement) handlerList_.get(i);
      // add all columns 
      nextRow[0] = handlerElement;              // element itself
      // Column 1 holds an image rather than a boolean, chosen from the element's logging state.
      if (handlerElement.getIsLogging()) {      // enabled/disabled col
        nextRow[1] = IRasLogImages.ENABLED_IMAGE;
      } else {
        nextRow[1] = IRasLogImages.DISABLED_IMAGE;
      }
      nextRow[2] = handlerElement.getElementName();
      nextRow[3] = handlerElement.getDescr();
      nextRow[4] = handlerElement.getGroupName();
      nextRow[5] = handlerElement.getHandlerTypeDescr();
      nextRow[6] = handlerElement.getFileName();
      handlerData_.add(nextRow);
    }
  }

  public void open(IReadEngine engine) throws Throwable {
    handlerList_ = new ArrayList();
    handlerPrefs_
      = ExtendedPreferences.forName(modLogData_.getOrbReference(),                           
                                    "/com/syrerio/util/logging/handler/");
    
    // A non-null base list wins even when it is empty, which gives zero rows without walking the
    // tree; the preference root is still looked up first.
    if (baseHandlerList_ != null) {
      // base list provided so use it 
      handlerList_.addAll(baseHandlerList_);  
    } else {             
      gatherAllHandlers(engine, handlerPrefs_);
    }  
    handlerData_ = new ArrayList();
    getHandlerData(engine);
    // Resetting the cursor lets a reopened provider serve rows from the start.
    readIndex_ = 0;
  }
  /**
   * Copies up to size rows, starting at readIndex_, into collection and advances the cursor. With
   * 5 rows and size 2, successive calls return (2, false), (2, false) and (1, true). Empty data
   * gives (0, true) on the first call. If an interrupt stops the copy early, the status reports
   * only the rows actually added, and EOF is false unless the cursor has reached the end.
   */
  public ReadStatus read(IReadEngine engine,
                         Collection collection,
                         int size)
             throws Throwable {
    int maxIndex = handlerData_.size();
    int nRows = 0;
    while (nRows < size
           && readIndex_ < maxIndex
           && !engine.interruptRequested()) {
      collection.add(handlerData_.get(readIndex_));
      readIndex_++;
      nRows++;
    }
    boolean hitEOF = (readIndex_ >= maxIndex);
    return new ReadStatus(nRows, hitEOF);
  }
}
