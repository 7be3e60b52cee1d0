/*
 * Builds and holds the list of property editors shown in a logging configuration dialog, either to
 * create a new logger, filter or handler or to update an existing one. Each setup method replaces
 * the shared entry array and fills it with entries of key, editor and initial value, taken from an
 * element object or set to defaults. It records how many slots it filled in currentNum_ and picks
 * a preferred minimum panel size. When updates are not allowed, disableComponents greys out every
 * editor and marks all entries as not updatable. getHelperArray, getKeyValuePairs, getNewName and
 * isUpdateProps all read the entries left by the most recent setup call, so a setup method must
 * run before any of them.
 */
package com.syrerio.core.console.logging.config;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.gui.editors.BooleanEditor;
import com.syrerio.core.console.common.gui.editors.ComboBoxUilLabelCompEditor;
import com.syrerio.core.console.common.gui.editors.IntegerRangeDocumentEditor;
import com.syrerio.core.console.common.gui.editors.StringUilLabelCompEditor;
import com.syrerio.core.console.logging.IRasLogConstants;
import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.core.console.logging.RasPfResources;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.Component;
import java.awt.Dimension;

public final class RasModLoggingPropUpdatHelper implements IRasLogConstants {

  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  // source revision
  private static final String sClassRevision =
    "$Revision: @(#)93 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingPropUpdatHelper.java, mm_mac, tks_1.1.0 00/12/11 16:09:09 $";

  // class name
  private static final String CLASS_NAME = com.syrerio.core.console.logging.config.RasModLoggingPropUpdatHelper.class.getName();
  // method name
  private static final String CONSTRUCTOR = "Constructor";
  private static final String SETUPNEWCOMMONPROPS = "setupNewCommonProps";
  private static final String SETUPUPDATELOGGERPROPS = "setupUpdateLoggerProps";
  private static final String SETUPUPDATEFILTERPROPS = "setupUpdateFilterProps";
  private static final String SETUPUPDATEHANDLERPROPS = "setupUpdateHandlerProps";
  private static final String GETKEYVALUEPAIRS = "getKeyValuePairs";

  //private data
  private IFmkContext context_;
  /**
   * Localisation service, resolved in the constructor; every editor label and combo box display
   * string is looked up through it against the RasPfResources bundle.
   */
  private IFmkIntlService fmkIntlService_;
  /**
   * Entries for the current dialog, replaced by a new array on each setup call. Its length is the
   * maximum for that mode, and any slots at or beyond currentNum_ stay null.
   */
  private RasModLoggingPropUpdatHelperEntry[] updateHelperArray_;
  /**
   * Number of filled slots at the start of updateHelperArray_; every loop over the entries runs
   * from 0 up to this count.
   */
  private int currentNum_= 0;
  /**
   * Count of entries treated as not updatable. getKeyValuePairs sizes its result as (currentNum_ -
   * notUpdateNum_) * 2, and isUpdateProps compares against it. setupNewCommonProps sets it to 1
   * and disableComponents sets it to currentNum_.
   */
  private int notUpdateNum_ = 0;
  /**
   * Preferred minimum panel size chosen by the last setup call; it is larger for new elements and
   * single selections than for multiple selections.
   */
  private Dimension prefMinSize_;
  /**
   * Set by setupNewCommonProps; getNewName reads the name editor only while this is true. No
   * method in this class sets it back to false.
   */
  private boolean newElementHelper_=false;

  // filter class names
  private static final String ANYMASK_CLASSNAME =
  com.ibm.logging.AnyMaskFilter.class.getName();
  private static final String ALLMASK_CLASSNAME =
    com.ibm.logging.AllMaskFilter.class.getName();
  private static final String EXCLUDEMASK_CLASSNAME =
    com.ibm.logging.ExcludeMaskFilter.class.getName();

  // console handler class name
  private static final String CONSOLEHAND_CLASSNAME =
    com.ibm.logging.ConsoleHandler.class.getName();
  // multifile handler class name
  private static final String MULTIFILEHAND_CLASSNAME =
    com.ibm.logging.MultiFileHandler.class.getName();
  // single file handler class name
  private static final String FILEHAND_CLASSNAME =
    com.ibm.logging.FileHandler.class.getName();
  // file reader handler class name
  private static final String SERIALFILEHANDREAD_CLASSNAME =
    com.syrerio.util.logging.SerialFileHandlerReader.class.getName();
  // server handler class name
  private static final String SERVERHAND_CLASSNAME =
    com.syrerio.core.logging.ServerHandler.class.getName();

  /**
   * Slot where setupNewCommonProps stores the name entry and where getNewName reads it.
   */
  private static int NEW_NAME_INDEX = 0;
  /**
   * Array capacity for each setup mode. The new-element layout fills exactly seven slots: name,
   * deletable, description, organization, product, component and className.
   */
  private static final int MAX_NEW_COMMON_PROP = 7;
  private static final int MAX_UPDATE_LOGGER_PROP = 1;
  private static final int MAX_UPDATE_FILTER_PROP = 1;
  /**
   * Capacity of the handler entry array. How many slots get filled depends on singleHandler,
   * newHandler and the handler kind checks.
   */
  private static final int MAX_UPDATE_HANDLER_PROP = 19;

  /**
   * Bundle name passed with each resource key to the localisation service.
   */
  private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class.getName();

  /**
   * Cache for the IFmkIntlService Class object. The constructor fills it on first use, and because
   * it is static all instances share it.
   */
  private static Class fmkIntlServiceClass;

  /**
   * Constructor
   * @param context IFmkContext - resources context to use for user interface fields
   */
  public RasModLoggingPropUpdatHelper(IFmkContext context) {

    /* trace begin */
    if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L))
      RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR);

    // context_ is stored first because the service lookup on the next line goes through it, and
    // every later string lookup passes it again.
    context_ = context;
    // The interface class is loaded by name only while the static cache is still null; later
    // instances reuse the cached Class. A missing class surfaces here as the NoClassDefFoundError
    // thrown by loadClass.
    fmkIntlService_ = (IFmkIntlService) context_.getService((fmkIntlServiceClass!=null?fmkIntlServiceClass:(fmkIntlServiceClass=loadClass("com.syrerio.pf.fmk.external.IFmkIntlService"))));

    /* trace end */
    if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L))
      RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);

  }

  /**
   * Loads a class by name and turns the checked ClassNotFoundException into an unchecked
   * NoClassDefFoundError with the same message, so callers such as the constructor need no throws
   * clause.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

  /**
   * Greys out each filled entry's editor and counts all entries as not updatable. Update setups
   * call it last when updateAllowed is false; it must run after currentNum_ is assigned. Setting
   * notUpdateNum_ to currentNum_ makes isUpdateProps return false and getKeyValuePairs return
   * null.
   */
  private void disableComponents() {
    notUpdateNum_ = currentNum_;
    for (int i=0; i<currentNum_; i++) {
        Component editorComp =
            updateHelperArray_[i].getEditor().getCustomEditor();
        // When getCustomEditor gives null nothing is disabled for that entry, yet it is still
        // counted as not updatable.
        if (editorComp!=null) {
            editorComp.setEnabled(false);
            // A labelled component wraps the real input widget. Disabling only the wrapper could
            // leave the inner field editable, so the inner component is disabled as well.
            if (editorComp instanceof UilLabelledComponent)
                ((UilLabelledComponent)editorComp).getComponent().
                    setEnabled(false);
        }
    }
  }

  /**
   * get number of entries currently set up
   * @return number of entries in the helper array
   */
  public int getCurrentNum() {
    // Counts filled slots only, which can be fewer than the array length returned by
    // getHelperArray.
    return currentNum_;
  }

  /**
   * Get array of updateable items in panel
   */
  public RasModLoggingPropUpdatHelperEntry[] getHelperArray() {
    // get latest values
    for (int i=0; i<currentNum_; i++){
       // Copies each editor's current value into its entry, so the caller gets what the user
       // entered rather than the initial value. Only slots below currentNum_ are refreshed. The
       // helper's own array is returned, including any trailing null slots, so changes the caller
       // makes to it are seen here.
       updateHelperArray_[i].setValue(
           updateHelperArray_[i].getEditor().getValue());
    }

    return updateHelperArray_;
  }
  /**
   * Gets values entered in Property Updates dailog.
   * @return array of key value pairs of the updatable entries, or null if
   * there are none
   */
  public String[] getKeyValuePairs() {
      // trace begin
       if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
       RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, GETKEYVALUEPAIRS);

       // Stays null when no entry counts as updatable, for example after disableComponents has set
       // notUpdateNum_ equal to currentNum_.
       String[] keyValuePairs = null;
       if (currentNum_ > notUpdateNum_) {
           System.out.println("getKeyValuepairs are updatable fields");
           // Two slots per updatable entry, key then value. For a new element with 7 entries and
           // notUpdateNum_ of 1 this gives 12 slots.
           keyValuePairs = new String[(currentNum_-notUpdateNum_)*2];
           // i walks every filled entry, while j is the write position in the result. j advances
           // by 2 on each iteration and is pulled back by 2 when an entry is skipped, so the pairs
           // that are written sit next to each other.
           for (int i=0, j=0; i<currentNum_; i++, j+=2) {
               System.out.println("getKeyValuepairs i="+i);
               System.out.println("getKeyValuepairs key="+updateHelperArray_[i].getKey());
               System.out.println("getKeyValuepairs value="+
                   updateHelperArray_[i].getEditor().getAsText());

              // Entries whose isUpdateDesirable is false add nothing. Example: if entry 0 is
              // skipped, j goes from 0 back to -2 and then up to 0 again, so entry 1's key and
              // text land in slots 0 and 1.
              if (updateHelperArray_[i].isUpdateDesirable()) {
                System.out.println("updatable");
                // The value stored is the editor's text form rather than getValue, so every
                // property comes back as a string.
                keyValuePairs[j] = updateHelperArray_[i].getKey();
                keyValuePairs[j+1] =
                    updateHelperArray_[i].getEditor().getAsText();
              }
              else {

                System.out.println("NOT updatable");
              j-=2;
              }
          }
     }

     // trace end
     if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
	RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, GETKEYVALUEPAIRS);
      return keyValuePairs;
  }


  /**
   * get name for new element
   * @return String name of element
   */
  public String getNewName() {
    String newName;
    // Reads the text currently in the name editor, which setupNewCommonProps started as an empty
    // string. Without a new-element setup the method returns an empty string instead of reading
    // any slot.
    if (newElementHelper_)
      newName = updateHelperArray_[NEW_NAME_INDEX].getEditor().getAsText();
    else
      newName = "";
    return newName;
  }

  /**
   * get number of fields that cannot be updated
   * @return number of fields that cannot be updated
   */
  public int getNotUpdateNum() {
    return notUpdateNum_;
  }

  public Dimension getPrefMinSize() {
    return prefMinSize_;
  }

  /**
   * is update available?
   * @return boolean - true if an update is available, otherwise false
   */
  public boolean isUpdateProps() {
    boolean isUpdateProps;
    // True only when at least one entry exists and not all of them count as not updatable.
    // Example: after a logger setup with updateAllowed false, both counts are 1, so the result is
    // false.
    if (currentNum_ > 0 && currentNum_ > notUpdateNum_)
      isUpdateProps = true;
    else
      isUpdateProps = false;
    return isUpdateProps;
  }

  /**
   * Builds the filter choices for the className combo box. Each row pairs a filter class name,
   * which is the stored value, with its localised label looked up by resource key.
   */
  private String[][] setupFilterClassNamePairs() {
    String[][] filterPairs = {
      {ANYMASK_CLASSNAME,fmkIntlService_.getString(context_,
      RESOURCE_BUNDLE_NAME,"FILTER_ANYMASK")},
      {ALLMASK_CLASSNAME,fmkIntlService_.getString(context_,
      RESOURCE_BUNDLE_NAME,"FILTER_ALLMASK")},
      {EXCLUDEMASK_CLASSNAME,fmkIntlService_.getString(context_,
      RESOURCE_BUNDLE_NAME,"FILTER_EXCLUDEMASK")}
    };
    return filterPairs;
  }


  /**
   * Builds the handler choices for the className combo box in this row order. Each row pairs a
   * handler class name with its localised label.
   */
  private String[][] setupHandlerClassNamePairs() {
    String[][] handlerPairs = {
      {MULTIFILEHAND_CLASSNAME,
    	  fmkIntlService_.getString(context_, 
        RESOURCE_BUNDLE_NAME,"LOGGERMOD_MULTIASCIIHAND")},        
      {FILEHAND_CLASSNAME,
    	  fmkIntlService_.getString(context_, 
        RESOURCE_BUNDLE_NAME,"LOGGERMOD_SINGLEASCIIHAND")},
      {SERIALFILEHANDREAD_CLASSNAME,
        fmkIntlService_.getString(context_,RESOURCE_BUNDLE_NAME,
        "LOGGERMOD_GUIHAND")},
      {CONSOLEHAND_CLASSNAME,
    	  fmkIntlService_.getString(context_, 
        RESOURCE_BUNDLE_NAME,"LOGGERMOD_CONSOLEHAND")},
      {SERVERHAND_CLASSNAME,
        fmkIntlService_.getString(context_,RESOURCE_BUNDLE_NAME,
        "LOGGERMOD_SERVHAND")}
    };
    return handlerPairs;
  }

  /**
   * Setup helper arrary for adding new element, i.e. logger, filter, handler
   * (common properties)
   * @param type element type; 3 selects the handler class names, any other
   * value the filter class names
   */

  public void setupNewCommonProps(int type) {
    int index;
    newElementHelper_ = true;
    // A fresh array on each call, so entries from any earlier setup are dropped.
    updateHelperArray_ = new RasModLoggingPropUpdatHelperEntry[MAX_NEW_COMMON_PROP];
    index=0;
    // One entry is counted as not updatable, so getKeyValuePairs sizes its result for currentNum_
    // - 1 pairs.
    notUpdateNum_ = 1;

    // name
    StringUilLabelCompEditor stringEditor =
      new StringUilLabelCompEditor(
          fmkIntlService_.getString(context_,
          RESOURCE_BUNDLE_NAME,"ELEMENT_NAME"));

    stringEditor.setValue("");
    // The name must sit in slot 0, NEW_NAME_INDEX, because getNewName reads that slot. Unlike the
    // other entries it uses the four-argument entry constructor, with false as the last argument.
    updateHelperArray_[index] =
      new RasModLoggingPropUpdatHelperEntry("name",
          stringEditor,stringEditor.getValue(), false);

    // deletable
    index++;
    BooleanEditor booleanEditor =
      new BooleanEditor(true,
	  fmkIntlService_.getString(context_,
      RESOURCE_BUNDLE_NAME,"ELEMENT_DELETABLE"));

    // The deletable checkbox is forced to true and its component disabled, so the user sees the
    // setting but cannot change it.
    booleanEditor.setValue(new Boolean(true));
    Component editorComp = booleanEditor.getCustomEditor();
    editorComp.setEnabled(false);
    updateHelperArray_[index] =
      new RasModLoggingPropUpdatHelperEntry("deletableElement",
          booleanEditor,booleanEditor.getValue());

    // description
    index++;
    stringEditor = new StringUilLabelCompEditor(
      fmkIntlService_.getString(context_,
      RESOURCE_BUNDLE_NAME,"DESCRIPTION"));
    stringEditor.setValue("");
    updateHelperArray_[index] =
      new RasModLoggingPropUpdatHelperEntry("description",
          stringEditor,stringEditor.getValue());

    //organization
    index++;
    stringEditor = new StringUilLabelCompEditor(
      fmkIntlService_.getString(context_,
      RESOURCE_BUNDLE_NAME,"ORGANIZATION"));
    stringEditor.setValue("");
    updateHelperArray_[index] =
      new RasModLoggingPropUpdatHelperEntry("organization",
	  stringEditor,stringEditor.getValue());

    //product
    index++;
    stringEditor =
      new StringUilLabelCompEditor(fmkIntlService_.getString(context_,
      RESOURCE_BUNDLE_NAME,"PRODUCT"));
    stringEditor.setValue("");
    updateHelperArray_[index] =
      new RasModLoggingPropUpdatHelperEntry("product",
          stringEditor,stringEditor.getValue());

    //component
    index++;
    stringEditor =
      new StringUilLabelCompEditor(
          fmkIntlService_.getString(context_,
          RESOURCE_BUNDLE_NAME,"COMPONENT"));
    stringEditor.setValue("");
    updateHelperArray_[index] =
      new RasModLoggingPropUpdatHelperEntry("component",
	  stringEditor,stringEditor.getValue());

    // handler type
    if (type == 3) {
	//className
      index++;
      // When type is 3 the className choices are handler classes with the multi-file handler
      // preselected. Any other type value gets the filter classes, with AnyMaskFilter preselected.
      ComboBoxUilLabelCompEditor comboboxEditor =
        new ComboBoxUilLabelCompEditor(setupHandlerClassNamePairs(),
		                       fmkIntlService_.getString(context_,RESOURCE_BUNDLE_NAME,
                                                                 "CLASSNAME"));
      // setValue takes the class name, the first element of a pair, not its display label.
      comboboxEditor.setValue(MULTIFILEHAND_CLASSNAME);
      updateHelperArray_[index] =
        new RasModLoggingPropUpdatHelperEntry("className",
	    comboboxEditor,comboboxEditor.getValue());
    } else {
      //className
      index++;
      ComboBoxUilLabelCompEditor comboboxEditor =
        new ComboBoxUilLabelCompEditor(
          setupFilterClassNamePairs(),
    		  fmkIntlService_.getString(context_,RESOURCE_BUNDLE_NAME,
                                        "CLASSNAME"));
  	comboboxEditor.setValue(ANYMASK_CLASSNAME);
  	updateHelperArray_[index] =
  	  new RasModLoggingPropUpdatHelperEntry(
  	        "className", comboboxEditor,comboboxEditor.getValue());
    }

    // index ends at 6 on both branches, so currentNum_ becomes 7, equal to MAX_NEW_COMMON_PROP,
    // and the array is full.
    currentNum_=index+1;
    prefMinSize_ = new Dimension(525,450);
  }


  /**
   * Setup array of helpers, one for each property this panel can
   * update
   * @param filterElement RasModLoggingFilterElement the unpdate properties
   * panel represents
   * @param singleFilter boolean - true if one filter is selected, otherwise false
   * @param updateAllowed boolean true if update is allowed, otherwise false
   */
   public void setupUpdateFilterProps(
       RasModLoggingFilterElement filterElement,
       boolean singleFilter,boolean updateAllowed,
       boolean newFilter) {
    // Called before any value is read from the element.
    filterElement.refreshPrefs();
    updateHelperArray_ = new RasModLoggingPropUpdatHelperEntry[MAX_UPDATE_FILTER_PROP];
    // Starts at -1 so that currentNum_ = index + 1 comes out as 0 when the filter has no mask and
    // as 1 when it has one.
    int index=-1;

    if (filterElement.isMaskFilter()) {
      // mask
      index++;
      // The mask editor is built from the element's mask as a string, and the entry takes the
      // editor's own value as its initial value.
      RasModLoggingFilterMaskEditor maskEditor =
        new RasModLoggingFilterMaskEditor(
        context_,filterElement.getMaskValueString());

      updateHelperArray_[index] =
	new RasModLoggingPropUpdatHelperEntry("mask",maskEditor,maskEditor.getValue());

    }

    currentNum_=index+1;
    prefMinSize_ = new Dimension(525,300);
    // notUpdateNum_ is changed here only through disableComponents; when updates are allowed it
    // keeps whatever the previous setup left.
    if (!updateAllowed)
      disableComponents();
  }

  /**
   * Setup array of helpers, one for each property this panel can
   * update
   * @param handlerElement RasModLoggingHandlerElement the unpdate properties
   * panel represents
   * @param singleHandler boolean - true if one handler is selected, otherwise false
   * @param updateAllowed boolean true if update is allowed, otherwise false
   */
  public void setupUpdateHandlerProps(
      RasModLoggingHandlerElement handlerElement,
      boolean singleHandler,
      boolean updateAllowed, boolean newHandler) {
    // Called before any value is read from the element.
    handlerElement.refreshPrefs();

    updateHelperArray_ = new RasModLoggingPropUpdatHelperEntry[MAX_UPDATE_HANDLER_PROP];
    // index starts at 0 because isLogging always fills the first slot, whether one handler or
    // several are selected.
    int index=0;

    //isLogging
    BooleanEditor booleanEditor =
      new BooleanEditor(true,fmkIntlService_.getString(context_,
      RESOURCE_BUNDLE_NAME,"ISLOGGING"));
    booleanEditor.setValue(new Boolean(handlerElement.getIsLogging()));
    updateHelperArray_[index] =
      new RasModLoggingPropUpdatHelperEntry("isLogging",
          booleanEditor,booleanEditor.getValue());

    // Every remaining entry is added only when exactly one handler is selected. With several
    // selected, the list holds just isLogging and currentNum_ ends at 1.
    if (singleHandler) {
      // queueCapacity
      index++;
      // Each integer editor limits input to the range it is given; most here accept 0 up to
      // Integer.MAX_VALUE.
      IntegerRangeDocumentEditor integerRangeEditor  =
        new IntegerRangeDocumentEditor(0, Integer.MAX_VALUE,
          fmkIntlService_.getString(context_,
          RESOURCE_BUNDLE_NAME,"QUEUE_CAPACITY"));
      // getIntegerKeyValue is passed the stored key and a default constant from IRasLogConstants.
      integerRangeEditor.setValue(
	  handlerElement.getIntegerKeyValue(
          "queueCapacity",QUEUE_CAPACITY_DEFAULT));
      updateHelperArray_[index] =
	new RasModLoggingPropUpdatHelperEntry("queueCapacity",
            integerRangeEditor,integerRangeEditor.getValue());

      // isBackupEnabled
      index++;
      booleanEditor = new BooleanEditor(true,
        fmkIntlService_.getString(context_,
        RESOURCE_BUNDLE_NAME,"IS_BACKUP_ENABLED"));
      // new Boolean(String) gives true only for the text "true", ignoring case; any other text, or
      // null, gives false.
      booleanEditor.setValue(new Boolean(handlerElement.getKeyValue("isBackupEnabled")));
      updateHelperArray_[index] =
        new RasModLoggingPropUpdatHelperEntry("isBackupEnabled",
	  booleanEditor,booleanEditor.getValue());

      // backupCapacity
      index++;
      integerRangeEditor =
        new IntegerRangeDocumentEditor(0, Integer.MAX_VALUE,
          fmkIntlService_.getString(context_,
          RESOURCE_BUNDLE_NAME,"BACKUP_CAPACITY"));
      integerRangeEditor.setValue(handlerElement.getIntegerKeyValue(
          "backupCapacity",BACKUP_CAPACITY_DEFAULT));
      updateHelperArray_[index] =
	new RasModLoggingPropUpdatHelperEntry(
            "backupCapacity",integerRangeEditor,integerRangeEditor.getValue());

      //maxRetries
      index++;
      integerRangeEditor =
        new IntegerRangeDocumentEditor(0, Integer.MAX_VALUE,
          fmkIntlService_.getString(context_,
          RESOURCE_BUNDLE_NAME,"MAX_RETRIES"));
      integerRangeEditor.setValue(
	  handlerElement.getIntegerKeyValue(
         "maxRetries",MAX_RETRIES_DEFAULT));
      updateHelperArray_[index] =
	new RasModLoggingPropUpdatHelperEntry(
      "maxRetries",integerRangeEditor,
      integerRangeEditor.getValue());

      //retryInterval
      index++;
      integerRangeEditor =
        new IntegerRangeDocumentEditor(0, Integer.MAX_VALUE,
        fmkIntlService_.getString(context_,
        RESOURCE_BUNDLE_NAME,"RETRY_INTERVAL"));
      integerRangeEditor.setValue(
        handlerElement.getIntegerKeyValue("retryInterval",RETRY_INTERVAL_DEFAULT));
      updateHelperArray_[index] =
	new RasModLoggingPropUpdatHelperEntry(
        "retryInterval",integerRangeEditor,
        integerRangeEditor.getValue());

     //isCircular
     index++;
     booleanEditor = new BooleanEditor(true,
       fmkIntlService_.getString(context_,
       RESOURCE_BUNDLE_NAME,"IS_CIRCULAR"));
     booleanEditor.setValue(new Boolean(handlerElement.getKeyValue("isCircular")));
     updateHelperArray_[index] =
     new RasModLoggingPropUpdatHelperEntry("isCircular",
         booleanEditor,booleanEditor.getValue());

     // A file name entry is added only for a new file-type handler; an existing file handler gets
     // no file name editor.
     if (handlerElement.isSomeFileHandler()) {
       if (newHandler) {
         index++;
         StringUilLabelCompEditor stringEditor  =
	   new StringUilLabelCompEditor(
            fmkIntlService_.getString(context_,
            RESOURCE_BUNDLE_NAME,"FILE_NAME"));

         stringEditor.setValue("");
         updateHelperArray_[index] =
	   new RasModLoggingPropUpdatHelperEntry(
               "fileName",stringEditor,stringEditor.getValue());
       }

     }
     // The handler kind checks are separate ifs, so a handler matching several kinds gets every
     // matching group, each appended after the last.
     if (handlerElement.isSomeMultiFileHandler()) {

       index++;
       //maxFiles
       integerRangeEditor = new IntegerRangeDocumentEditor(0, Integer.MAX_VALUE,
           fmkIntlService_.getString(context_,
           RESOURCE_BUNDLE_NAME,"MAX_FILES"));
       integerRangeEditor.setValue(
	  handlerElement.getIntegerKeyValue("maxFiles",MAX_FILES_DEFAULT));
       updateHelperArray_[index] =
	 new RasModLoggingPropUpdatHelperEntry("maxFiles",
             integerRangeEditor,integerRangeEditor.getValue());

       //maxFileSize
       index++;
       integerRangeEditor = new IntegerRangeDocumentEditor(0, Integer.MAX_VALUE,
        fmkIntlService_.getString(context_,
        RESOURCE_BUNDLE_NAME,"MAX_FILE_SIZE"));
       integerRangeEditor.setValue(
          handlerElement.getIntegerKeyValue("maxFileSize",MAX_FILE_SIZE_DEFAULT));
       updateHelperArray_[index] =
	 new RasModLoggingPropUpdatHelperEntry("maxFileSize",
             integerRangeEditor,integerRangeEditor.getValue());
     }
     if (handlerElement.isSomeReaderHandler()) {
       index++;
       //fetchSize
       integerRangeEditor = new IntegerRangeDocumentEditor(0, Integer.MAX_VALUE,
        fmkIntlService_.getString(context_,
        RESOURCE_BUNDLE_NAME,"FETCH_SIZE"));
       integerRangeEditor.setValue(
         handlerElement.getIntegerKeyValue("fetchSize",FETCH_SIZE_DEFAULT));
       updateHelperArray_[index] =
	 new RasModLoggingPropUpdatHelperEntry("fetchSize",
           integerRangeEditor,integerRangeEditor.getValue());
     }
     if (handlerElement.isSomeDatabaseHandler()) {
       index++;
       //batchThreshold
       integerRangeEditor =
         new IntegerRangeDocumentEditor(0, Integer.MAX_VALUE,
          fmkIntlService_.getString(context_,
          RESOURCE_BUNDLE_NAME,"BATCH_THRESHOLD"));
       integerRangeEditor.setValue(
          handlerElement.getIntegerKeyValue(
          "batchThreshold",BATCH_THRESHOLD_DEFAULT));
       updateHelperArray_[index] =
	 new RasModLoggingPropUpdatHelperEntry("batchThreshold",
           integerRangeEditor,integerRangeEditor.getValue());

       //purgeLogsAfter
       index++;
       // purgeLogsAfter is limited to 0 through 365 instead of the open integer range.
       integerRangeEditor =
         new IntegerRangeDocumentEditor(0, 365,
          fmkIntlService_.getString(context_,
          RESOURCE_BUNDLE_NAME,"PURGE_LOGS_AFTER"));
       integerRangeEditor.setValue(
          handlerElement.getIntegerKeyValue(
          "purgeLogsAfter",PURGE_LOGS_AFTER_DEFAULT));
       updateHelperArray_[index] =
	 new RasModLoggingPropUpdatHelperEntry("purgeLogsAfter",
             integerRangeEditor,integerRangeEditor.getValue());
     }
     if (handlerElement.isSomeDatabaseDeleteHandler()) {
       index++;
       //wakeup time
       integerRangeEditor = new IntegerRangeDocumentEditor(0, 24,
          fmkIntlService_.getString(context_,
          RESOURCE_BUNDLE_NAME,"WAKEUP_TIME"));
       // wakeupTime accepts 0 through 24.
       integerRangeEditor.setValue(
	  handlerElement.getIntegerKeyValue(
          "wakeupTime",WAKEUP_TIME_DEFAULT));
       updateHelperArray_[index] =
	new RasModLoggingPropUpdatHelperEntry("wakeupTime",
	    integerRangeEditor,integerRangeEditor.getValue());

       //purgeInfoLogsAfter
       index++;
       // The purge settings for each severity accept -1 as their lowest value, one below the floor
       // used by the other counters.
       integerRangeEditor = new IntegerRangeDocumentEditor(-1, 365,
        fmkIntlService_.getString(context_,
        RESOURCE_BUNDLE_NAME,"PURGE_INFOLOGS_AFTER"));
       integerRangeEditor.setValue(
         handlerElement.getIntegerKeyValue(
         "purgeInfoLogsAfter",PURGE_INFOLOGS_AFTER_DEFAULT));
       updateHelperArray_[index] =
	new RasModLoggingPropUpdatHelperEntry("purgeInfoLogsAfter",
           integerRangeEditor,integerRangeEditor.getValue());

       //purgeWarnLogsAfter
       index++;
       integerRangeEditor = new IntegerRangeDocumentEditor(-1, 365,
        fmkIntlService_.getString(context_,
        RESOURCE_BUNDLE_NAME,"PURGE_WARNLOGS_AFTER"));
       integerRangeEditor.setValue(
          handlerElement.getIntegerKeyValue(
          "purgeWarnLogsAfter",PURGE_WARNLOGS_AFTER_DEFAULT));
       updateHelperArray_[index] =
	new RasModLoggingPropUpdatHelperEntry("purgeWarnLogsAfter",
          integerRangeEditor,integerRangeEditor.getValue());

       //purgeErrLogsAfter
       index++;
       integerRangeEditor = new IntegerRangeDocumentEditor(-1, 365,
        fmkIntlService_.getString(context_,
        RESOURCE_BUNDLE_NAME,"PURGE_ERRLOGS_AFTER"));
       integerRangeEditor.setValue(
          handlerElement.getIntegerKeyValue(
          "purgeErrLogsAfter",PURGE_ERRLOGS_AFTER_DEFAULT));
       updateHelperArray_[index] =
	new RasModLoggingPropUpdatHelperEntry("purgeErrLogsAfter",
          integerRangeEditor,integerRangeEditor.getValue());

       //purgeFatalLogsAfter
       index++;
       integerRangeEditor = new IntegerRangeDocumentEditor(-1, 365,
        fmkIntlService_.getString(context_,
        RESOURCE_BUNDLE_NAME,"PURGE_FATALLOGS_AFTER"));
       integerRangeEditor.setValue(
          handlerElement.getIntegerKeyValue(
          "purgeFatalLogsAfter",PURGE_FATALLOGS_AFTER_DEFAULT));
       updateHelperArray_[index] =
	 new RasModLoggingPropUpdatHelperEntry("purgeFatalLogsAfter",
           integerRangeEditor,integerRangeEditor.getValue());
     }
     // A server handler gets three integer settings plus loggingServerOrb, which is edited as free
     // text taken from getKeyValue.
     if (handlerElement.isServerHandler()) {
       index++;
       //bulkRecordsSize
       integerRangeEditor = new IntegerRangeDocumentEditor(0, Integer.MAX_VALUE,
         fmkIntlService_.getString(context_,
         RESOURCE_BUNDLE_NAME,"BULK_RECORDS_SIZE"));
       integerRangeEditor.setValue(
         handlerElement.getIntegerKeyValue("bulkRecordsSize",
         BULK_RECORDS_SIZE_DEFAULT));
       updateHelperArray_[index] =
	new RasModLoggingPropUpdatHelperEntry("bulkRecordsSize",
            integerRangeEditor,integerRangeEditor.getValue());

       //timeoutPeriod
       index++;
       integerRangeEditor = new IntegerRangeDocumentEditor(0, Integer.MAX_VALUE,
        fmkIntlService_.getString(context_,
        RESOURCE_BUNDLE_NAME,"TIMEOUT_PERIOD"));
       integerRangeEditor.setValue(
         handlerElement.getIntegerKeyValue("timeoutPeriod",
         TIMEOUT_PERIOD_DEFAULT));
       updateHelperArray_[index] =
	new RasModLoggingPropUpdatHelperEntry("timeoutPeriod",
            integerRangeEditor,integerRangeEditor.getValue());

       //reopenThreshold
       index++;
       integerRangeEditor = new IntegerRangeDocumentEditor(0, Integer.MAX_VALUE,
        fmkIntlService_.getString(context_,
        RESOURCE_BUNDLE_NAME,"REOPEN_THRESHOLD"));
       integerRangeEditor.setValue(
          handlerElement.getIntegerKeyValue(
          "reopenThreshold",REOPEN_THRESHOLD_DEFAULT));
       updateHelperArray_[index] =
	new RasModLoggingPropUpdatHelperEntry("reopenThreshold",
           integerRangeEditor,integerRangeEditor.getValue());

       //loggingServerOrb
       index++;
       StringUilLabelCompEditor stringEditor =
	 new StringUilLabelCompEditor(
         fmkIntlService_.getString(context_,
         RESOURCE_BUNDLE_NAME,"LOGGING_SERVER_ORB"));
       stringEditor.setValue(handlerElement.getKeyValue("loggingServerOrb"));
       updateHelperArray_[index] =
	new RasModLoggingPropUpdatHelperEntry("loggingServerOrb",
            stringEditor,stringEditor.getValue());
     }
  }
  
    // The closing brace above ends the singleHandler block, so this runs for both kinds of
    // selection. Example: a single multi-file handler that is not new, and that no other kind
    // check matches, fills isLogging, six common entries, maxFiles and maxFileSize, so index is 8
    // and currentNum_ is 9.
    currentNum_=index+1;
    // A single selection gets the larger panel because it can show many more editors.
    if (singleHandler)
      prefMinSize_ = new Dimension(575,450);
    else
      prefMinSize_ = new Dimension(300,200);
    // Disabling must follow the assignment of currentNum_ because disableComponents loops up to
    // it.
    if (!updateAllowed)
      disableComponents();
  }

  /**
   * Setup array of helpers, one for each property this panel can
   * update
   * @param loggerElement RasModLoggingLoggerElement the unpdate properties
   * panel represents
   * @param singleLogger boolean - true if one logger is selected, otherwise false
   * @param updateAllowed boolean true if update is allowed, otherwise false
   */
  public void setupUpdateLoggerProps(
      RasModLoggingLoggerElement loggerElement,
      boolean singleLogger,
      boolean updateAllowed, boolean newLogger) {
    // Called before any value is read from the element.
    loggerElement.refreshPrefs();
    updateHelperArray_ = new RasModLoggingPropUpdatHelperEntry[MAX_UPDATE_LOGGER_PROP];
    int index=0;

    //isLogging
    BooleanEditor booleanEditor =
      new BooleanEditor(true,
      fmkIntlService_.getString(context_,
      RESOURCE_BUNDLE_NAME,"ISLOGGING"));
    // Loggers show only isLogging here, whatever singleLogger is.
    booleanEditor.setValue(new Boolean(loggerElement.getIsLogging()));
    updateHelperArray_[index] =
      new RasModLoggingPropUpdatHelperEntry(
        "isLogging", booleanEditor,booleanEditor.getValue());

    // With one entry currentNum_ is always 1, so disabling it leaves isUpdateProps false.
    currentNum_=index+1;
    prefMinSize_ = new Dimension(300,200);

    if (!updateAllowed)
      disableComponents();
  }
  }
