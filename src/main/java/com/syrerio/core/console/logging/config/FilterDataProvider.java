package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Supplies filter rows to a read engine: open builds the whole row list up front, read hands it
 * out in batches, close drops it. Either a caller's base list or the filter preference tree below
 * /com/syrerio/util/logging/filter/ is the source.
 */
public class FilterDataProvider implements IDataProvider {
  private final static String COPYRIGHT = 
		"\nLicensed Materials - Property of Example Vendor Inc.\n" +
				
		"\n5698-TKS\n" +
				
		"\nCopyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n" +
				
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" + 
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private final static String sClassRevision = "$Revision: @(#)97 1.1 mac/src/com/syrerio/core/console/logging/config/FilterDataProvider.java, mm_mac, tks_1.1.0 00/12/11 16:10:00 $"; 
  private RasModLoggingData modLogData_ = null;
  /**
   * Used only when specificType_ is true; the two-argument constructor leaves it at 2 and ignores
   * it.
   */
  private int filterType_ = 2;
  private boolean specificType_ = false;
  private ExtendedPreferences filterPrefs_ = null;
  private Vector baseFilterList_ = null;
  private ArrayList filterList_ = null;
  private ArrayList filterData_ = null;
  private int readIndex_ = 0;
  /**
   * Restricts rows to filters whose getFilterType() equals filterType. The restriction applies
   * only to the tree walk; a non-null baseList is used as given, without filtering.
   */
  public FilterDataProvider(RasModLoggingData modLogData,
                            int filterType, 
                            Vector baseList) {
    super();
    modLogData_ = modLogData;
    baseFilterList_ = baseList;
    filterType_ = filterType;
    specificType_ = true;
  }

  public FilterDataProvider(RasModLoggingData modLogData,
                            Vector baseList) {
    super();
    modLogData_ = modLogData;
    baseFilterList_ = baseList;
    specificType_ = false;
  }

  public void close(IReadEngine engine) throws Throwable {
    filterList_ = null;
    filterData_ = null;
  }

  /**
   * Walks the tree depth first, so a node's element is listed before its descendants. On an
   * interrupt it stops without undoing, leaving filterList_ holding the part already gathered.
   */
  private void gatherFilters(IReadEngine engine, 
                             ExtendedPreferences parent) {
    // ask parent for its immediate child nodes
    Preferences[] childNodes = ((Preferences) parent).children();
    // convenience references
    IFmkContext context = modLogData_.getContext();
    JComponent mainGUI = modLogData_.getMainGUI();
    Object orbInfo = modLogData_.getOrbInfo();  

    boolean interrupted = engine.interruptRequested(); 
    // For each child node, build a filter element (which can be any type of filter)
    // and then get all of its children.    
    for (int i = 0;
         i < childNodes.length && !interrupted;
         i++) {
      ExtendedPreferences childNode = (ExtendedPreferences) childNodes[i];
      
      RasModLoggingFilterElement filterElement 
        = new RasModLoggingFilterElement(context, 
                                         mainGUI,
                                         orbInfo,
                                         parent,
                                         filterPrefs_,
                                         childNode);
      // A non-matching node is still descended into, so matching filters below it are found.
      if (!specificType_) {                               
        // not a specific type of request so add everything                                 
        filterList_.add(filterElement);
      
      } else if (filterElement.getFilterType() == filterType_) {
        // match on the type of filter
        filterList_.add(filterElement);
      }
      // Checked again after each element so a deep subtree is not entered once an interrupt is
      // requested.
      interrupted = engine.interruptRequested();
      if (!interrupted) {
        // recursively request nodes children 
        gatherFilters(engine, childNode);
      }
    } 
  }

  /**
   * Assumes filterList_ and filterData_ were created by open; called earlier it throws
   * NullPointerException. Column order must match RasModLoggingColDefs.filterModCols, and only
   * indexes 0 to 4 are filled.
   */
  public void getFilterData(IReadEngine engine) {
    // convert filter list to a list of object arrays
    // which is the format the table model expects
    for (int i = 0;
         i < filterList_.size() && !engine.interruptRequested();
         i++) {
      Object[] nextRow = new Object[RasModLoggingColDefs.filterModCols.length];
      RasModLoggingFilterElement filterElement 
        = (RasModLoggingFilterElement) filterList_.get(i);
      // add all columns 
      nextRow[0] = filterElement;              // element itself
      nextRow[1] = filterElement.getElementName();
      nextRow[2] = filterElement.getDescr();
      nextRow[3] = filterElement.getGroupName();
      nextRow[4] = filterElement.getFilterTypeDescr();
      filterData_.add(nextRow);
    }
  }

  public void open(IReadEngine engine) throws Throwable {
    filterList_ = new ArrayList();
    // Looked up even when a base list is given, since each element built in the walk is handed
    // filterPrefs_.
    filterPrefs_
      = ExtendedPreferences.forName(modLogData_.getOrbReference(),                           
                                    "/com/syrerio/util/logging/filter/");  
    
    if (baseFilterList_ != null) {
      // base list provided so use it 
      filterList_.addAll(baseFilterList_);  
    } else {               
      gatherFilters(engine, filterPrefs_);
    }
    // Rows are built after the list is complete; an interrupt here leaves fewer rows, and read
    // then reports end of data at that shorter count.
    filterData_ = new ArrayList();
    getFilterData(engine);
    readIndex_ = 0;
  }
  
  /**
   * Adds at most size rows from readIndex_ onward. The returned status marks end of data once
   * every row has been handed out, so a size of 0 or an interrupt before the end returns 0 rows
   * without end of data.
   */
  public ReadStatus read(IReadEngine engine,
                       Collection collection,
                       int size)
             throws Throwable {
    int maxIndex = filterData_.size();
    int nRows = 0;
    while (nRows < size
           && readIndex_ < maxIndex
           && !engine.interruptRequested()) {
      collection.add(filterData_.get(readIndex_));
      readIndex_++;
      nRows++;
    }
    boolean hitEOF = (readIndex_ >= maxIndex);
    return new ReadStatus(nRows, hitEOF);
  }

}
