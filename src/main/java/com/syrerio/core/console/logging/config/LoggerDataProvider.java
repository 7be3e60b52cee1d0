/*
 * Builds table rows for message or trace loggers and hands them to a read engine in batches
 * through open, read and close. loggerType_ chooses which preference tree open walks; the walk
 * also links each new element to the element of its parent node through addImmedChildLogger, so
 * the flat list still carries the tree shape. Each row holds the element, an enabled image, three
 * text columns and five checkbox images for handler associations. open must run before read,
 * because read pages through loggerData_ using readIndex_, and close drops both lists.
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

public class LoggerDataProvider
  implements IDataProvider {
  private final static String COPYRIGHT = 
		"\nLicensed Materials - Property of Example Vendor Inc.\n" +
				
		"\n5698-TKS\n" +
				
		"\nCopyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n" +
				
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" + 
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private final static String sClassRevision = "$Revision: @(#)84 1.1 mac/src/com/syrerio/core/console/logging/config/LoggerDataProvider.java, mm_mac, tks_1.1.0 00/12/11 16:07:05 $"; 
  private RasModLoggingData modLogData_ = null;
  /**
   * Only 1 (message tree) and 2 (trace tree) select a preference root in open; with any other
   * value, loggerPrefs_ stays null.
   */
  private int loggerType_ = 1;
  /**
   * Reset to null at the start of each open so that a tree from an earlier open is not reused when
   * the type matches neither branch.
   */
  private ExtendedPreferences loggerPrefs_ = null;
  private Vector baseLoggerList_ = null;
  private ArrayList loggerList_ = null;
  private ArrayList loggerData_ = null;
  private int readIndex_ = 0;
  public LoggerDataProvider(RasModLoggingData modLogData,
                            int loggerType,
                            Vector baseList) {
    super();
    modLogData_ = modLogData;
    baseLoggerList_ = baseList;
    loggerType_ = loggerType;
  }
  public void close(IReadEngine engine) throws Throwable {
    loggerList_ = null;
    loggerData_ = null;
  }
  
  /**
   * Depth-first pre-order walk. startElement is the element built for parent, or null for the root
   * call, so top-level loggers get no parent link while every deeper element is registered as an
   * immediate child of its parent's element. The interrupt flag is rechecked after each add, and
   * once it is set the walk stops descending and ends the loop.
   */
  private void gatherAllLoggers(IReadEngine engine,
                                ExtendedPreferences parent,
                                RasModLoggingLoggerElement startElement) {
    // ask parent for its immediate child nodes
    Preferences[] childNodes = ((Preferences) parent).children();
    // convenience references
    IFmkContext context = modLogData_.getContext();
    JComponent mainGUI = modLogData_.getMainGUI();
    Object orbInfo = modLogData_.getOrbInfo();  

    boolean interrupted = engine.interruptRequested(); 
    // For each child node, build a logger element and then get all of its
    // children.    
    for (int i = 0;
         i < childNodes.length && !interrupted;
         i++) {
      ExtendedPreferences childNode = (ExtendedPreferences) childNodes[i];
      // The string depends only on loggerType_: 1 gives the message string, and any other value,
      // including 2, gives the trace string.
      String typeStr = "TYPE_MESSAGE_LOGGER";                                     
      if (loggerType_ != 1)  {
        typeStr = "TYPE_TRACE_LOGGER";
      }
      RasModLoggingLoggerElement loggerElement 
        = new RasModLoggingLoggerElement(context, 
                                         mainGUI,
                                         orbInfo,
                                         parent,
                                         loggerPrefs_,
                                         childNode,
                                         loggerType_,
                                         typeStr);
      loggerList_.add(loggerElement);
      // Null only at the top level, where the parent is the preference root itself, which has no
      // element.
      if (startElement != null) {
        startElement.addImmedChildLogger(loggerElement);
      }
      // If an interrupt arrives after the add, the element stays in the list, but its subtree is
      // skipped.
      interrupted = engine.interruptRequested();
      if (!interrupted) {
        // not interrupted during add, continue 
        // recursively request nodes children 
        gatherAllLoggers(engine, childNode, loggerElement);
      }
    } 
  }    
  
  /**
   * Row layout: 0 is the element, 1 is the enabled or disabled image, 2 to 4 are name, description
   * and group, and 5 to 9 are selected or unselected checkbox images for the GUI-viewable,
   * console, database, ASCII file and other handler associations.
   */
  public void getLoggerData(IReadEngine engine) {
    // convert logger list to a list of object arrays
    // which is the format the table model expects
    for (int i = 0;
         i < loggerList_.size() && !engine.interruptRequested();
         i++) {
      // Indices up to 9 are written, so loggerModCols must define at least ten columns.
      Object[] nextRow = new Object[RasModLoggingColDefs.loggerModCols.length];
      RasModLoggingLoggerElement loggerElement 
        = (RasModLoggingLoggerElement) loggerList_.get(i);
      // add all columns 
      nextRow[0] = loggerElement;              // element itself
      if (loggerElement.getIsLogging()) {      // enabled/disabled col
        nextRow[1] = IRasLogImages.ENABLED_IMAGE;
      } else {
        nextRow[1] = IRasLogImages.DISABLED_IMAGE;
      }
      nextRow[2] = loggerElement.getElementName();
      nextRow[3] = loggerElement.getDescr();
      nextRow[4] = loggerElement.getGroupName();      
      if (loggerElement.isAssociatedGUIViewableIRLRHandler()) {      
        nextRow[5] = IRasLogImages.CHECKBOXSELECTED_IMAGE;
      } else {        
        nextRow[5] = IRasLogImages.CHECKBOXUNSELECTED_IMAGE;
      }
      if (loggerElement.isAssociatedConsoleHandler()) {      
        nextRow[6] = IRasLogImages.CHECKBOXSELECTED_IMAGE;
      } else {        
        nextRow[6] = IRasLogImages.CHECKBOXUNSELECTED_IMAGE;
      }
      if (loggerElement.isAssociatedDatabaseHandler()) {
        nextRow[7] = IRasLogImages.CHECKBOXSELECTED_IMAGE;
      } else {
        nextRow[7] = IRasLogImages.CHECKBOXUNSELECTED_IMAGE;
      }
      if (loggerElement.isAssociatedASCIIFileHandler()) {
        nextRow[8] = IRasLogImages.CHECKBOXSELECTED_IMAGE;
      } else {
        nextRow[8] = IRasLogImages.CHECKBOXUNSELECTED_IMAGE;
      }
      if (loggerElement.isAssociatedOtherHandler()) {
        nextRow[9] = IRasLogImages.CHECKBOXSELECTED_IMAGE;
      } else {
        nextRow[9] = IRasLogImages.CHECKBOXUNSELECTED_IMAGE;
      }      
      loggerData_.add(nextRow);
    }
  }
  
  public void open(IReadEngine engine) throws Throwable {
    loggerList_ = new ArrayList();
    loggerPrefs_ = null;
    if (loggerType_ == 1) {
      loggerPrefs_
      = ExtendedPreferences.forName(modLogData_.getOrbReference(),                           
                                    "/com/syrerio/util/logging/message/");
    } else if (loggerType_ == 2){
      loggerPrefs_ 
      = ExtendedPreferences.forName(modLogData_.getOrbReference(),
                                    "/com/syrerio/util/logging/trace/");
    }  
    // A non-null base list bypasses the walk, so no parent-child links are added here for those
    // elements; an empty base list yields zero rows.
    if (baseLoggerList_ != null) {
      // base list provided so use it 
      loggerList_.addAll(baseLoggerList_);        
    } else {
      gatherAllLoggers(engine, loggerPrefs_, null);
    }
    
    loggerData_ = new ArrayList();
    getLoggerData(engine);
    // The cursor restarts at 0, so read serves the rebuilt rows from the top.
    readIndex_ = 0;
  }  
  
  /**
   * Copies up to size rows from readIndex_ onward. With 4 rows and size 3, the first call returns
   * (3, false) and the second returns (1, true). A size of 0 adds nothing and reports EOF only if
   * the cursor is already at the end.
   */
  public ReadStatus read(IReadEngine engine,
                         Collection collection,
                         int size)
             throws Throwable {
    int maxIndex = loggerData_.size();
    int nRows = 0; 
    while (nRows < size 
           && readIndex_ < maxIndex
           && !engine.interruptRequested()) {
      collection.add(loggerData_.get(readIndex_));
      readIndex_++;
      nRows++;
    }
    boolean hitEOF = (readIndex_ >= maxIndex); 
    return new ReadStatus(nRows, hitEOF);
  }
}
