/*
 * Resolves and edits one filter for a GUI unit. fromBackendModelToLocalModel picks the filter
 * holder, filter object, descriptor and model from the input transients. The handle and include
 * methods forward to the model, calling its init once per model first.
 * toBackendModelFromLocalModel publishes the chosen holder as the SelectedFilterObjectHolder
 * output transient. A static Hashtable shared by all instances remembers the last holder per
 * descriptor key, so a unit opened without a filter tree reopens the previous filter. The static
 * invokeAction and invokeAsyncAction pack caller arguments with setInputTransients and run the
 * Filter action through the activation manager service.
 */
package com.syrerio.core.console.filter;

import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUCommand;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * A Foundation unit for editing and selecting filters.
 * <br>
 * The input transient "Resource" may be set to a FilterObject or a FilterObjectHolder;
 * otherwise the "FilterObjectHolder", "MetaPropertySetDescriptor", "FilterTree" and
 * "FilterModel" input transients are used.<br>
 * The selected filter is returned in the "SelectedFilterObjectHolder" output transient.
 */
public class FilterFUImpl extends AbstractGUIFUImpl {
    /**
     * Filter being edited; getName, getDescription, getFilterTree and their setters dereference
     * it, so fromBackendModelToLocalModel must have run before any of them.
     */
    private FilterObject fFilterObject;
    protected FilterObjectHolder fFilterObjectHolder;

    /**
     * Source of fFilterID and of the title text; resolution fails with an exception if it stays
     * null.
     */
    protected IMetaPropertySetDescriptor fIMetaPropertySetDescriptor;

    /**
     * Model that finds, saves and removes filters; it comes from the holder, an input transient,
     * or a new DefaultFilterModel, in that order of preference.
     */
    private com.syrerio.core.console.filter.IFilterModel fFilterModel;

    /**
     * True once init has been called on the current fFilterModel; findFilter clears it when it
     * switches models, so the new model gets its own init before use.
     */
    private boolean fFilterModelInitialized = false;

    /**
     * Cache key made of the descriptor's class name followed directly by its getName(), with no
     * separator; for example, class a.B with name X gives a.BX.
     */
    private String fFilterID;

    /**
     * Holder cached under fFilterID when this unit loaded; it is compared against the current
     * holder to avoid re-putting the same entry.
     */
    private FilterObjectHolder fLastUsedFilter;
    /**
     * Static, so the last-used cache is shared by every instance and outlives any single unit; it
     * maps fFilterID strings to FilterObjectHolder values.
     */
    private static Hashtable fLastUsedFilterHashtable = null;

    /**
     * 0 unless handleCancel has run, which sets it to 1.
     */
    private int fCompletionValue;

    private static final String COPYRIGHT = "\n"
                                            + "Licensed Materials - Property of Example Corp.\n"
                                            + "\n"
                                            + "5698-TKS\n"
                                            + "\n"
                                            + "Copyright Example Corp. 1999, 2001 All Rights Reserved\n"
                                            + "\n"
                                            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
                                            + "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)76 1.1 mac/src/com/syrerio/core/console/filter/FilterFUImpl.java, mm_mac, tks_1.1.0 00/12/11 13:16:11 $";

    /**
     * Holds the GUI class after the first lookup so later constructions skip the reflective load.
     */
    static Class filterFUGUIClass;

    public FilterFUImpl() {
        // The conditional assignment loads FilterFUGUI on the first construction and reuses the
        // cached Class afterwards.
        super(filterFUGUIClass != null ? filterFUGUIClass
                                      : (filterFUGUIClass = classForName("com.syrerio.core.console.filter.FilterFUGUI")));

        // Created lazily by the first instance; later instances keep the existing table and its
        // entries.
        if (fLastUsedFilterHashtable == null) {
            fLastUsedFilterHashtable = new Hashtable();
        }
        
        fFilterObject = null;
        fFilterObjectHolder = null;
        fIMetaPropertySetDescriptor = null;
        fFilterModel = null;
        fFilterID = null;
        fLastUsedFilter = null;
        fCompletionValue = 0;
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so it can be
     * called inside the super(...) argument without a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public boolean findFilter(IFmkContext aFmkContext){
        // Same lazy-init guard used by every model-facing method: init runs once per model with
        // the context of the first caller.
        if (fFilterModelInitialized == false) {
            fFilterModel.init(aFmkContext);
            fFilterModelInitialized = true;
        }
        // A null result means nothing was chosen; the unit's state is then left untouched and
        // false is returned.
        FilterObjectHolder holder = fFilterModel.findFilter();
        if (holder != null) {
            fFilterObjectHolder = holder;
            fFilterObject = fFilterObjectHolder.getFilterObject();

            // The descriptor is a fresh instance created from the class name stored in the filter
            // object, not the object that was saved.
            fIMetaPropertySetDescriptor = fFilterObject.getMetaPropertySetDescriptor();
            IFilterModel previousModel = fFilterModel;
            // Prefer the model carried by the found holder; otherwise build a default one for this
            // descriptor and the session's login name.
            fFilterModel = fFilterObjectHolder.getFilterModel();
            if (fFilterModel == null) {
                fFilterModel = new com.syrerio.core.console.filter.DefaultFilterModel(fIMetaPropertySetDescriptor, getSession().getLoginName());
            }
            // Only a different model needs init again; keeping the same instance keeps the flag
            // true.
            if (fFilterModel != previousModel) {
                fFilterModelInitialized = false;
            }

            // Recomputed so that toBackendModelFromLocalModel caches the found filter under its
            // own descriptor's key.
            fFilterID = new StringBuffer(String.valueOf(fIMetaPropertySetDescriptor.getClass().getName())).append(fIMetaPropertySetDescriptor.getName()).toString();
            return true;
        }
        return false;
    }

    public void fromBackendModelToLocalModel() {

        // Resolution order: a FilterObject resource is wrapped in a new holder, a
        // FilterObjectHolder resource is used as is, and otherwise the FilterObjectHolder
        // transient is read, which may be null.
        Object resource = getInputTransientValue("Resource");
        if (resource instanceof FilterObject) {
            fFilterObjectHolder = new FilterObjectHolder();
            fFilterObject = (FilterObject) resource;
            fFilterObjectHolder.setFilterObject(fFilterObject);
        } else if (resource instanceof FilterObjectHolder) {
            fFilterObjectHolder = (FilterObjectHolder) resource;
        } else {
            fFilterObjectHolder = (FilterObjectHolder) getInputTransientValue("FilterObjectHolder");
        }

        // No holder supplied: build an empty filter from the descriptor and FilterTree transients;
        // the tree may be null, which triggers the last-used fallback below.
        if (fFilterObjectHolder == null) {
            fFilterObjectHolder = new FilterObjectHolder();
            fFilterObject = new FilterObject();
            fFilterObjectHolder.setFilterObject(fFilterObject);

            if (fIMetaPropertySetDescriptor == null) {
                fIMetaPropertySetDescriptor = (IMetaPropertySetDescriptor) getInputTransientValue("MetaPropertySetDescriptor");
            }
            fFilterObject.setFilterTree((FilterTree) getInputTransientValue("FilterTree"));
            fFilterObject.setMetaPropertySetDescriptor(fIMetaPropertySetDescriptor);
        } else {
            // Already set when the resource was a FilterObject; otherwise it is taken from the
            // holder.
            if (fFilterObject == null)
                fFilterObject = fFilterObjectHolder.getFilterObject();
            // In this branch the descriptor always comes from the filter object's stored class
            // name, replacing any earlier value, and is null if that class can't be instantiated.
            fIMetaPropertySetDescriptor = fFilterObject.getMetaPropertySetDescriptor();
            fFilterModel = fFilterObjectHolder.getFilterModel();
        }

        // Reached with null when the descriptor transient was missing or reflective creation
        // failed; the message text comes from the FilterMessages bundle key.
        if (fIMetaPropertySetDescriptor == null) {
            ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.filter.FilterMessages");
            throw new NullPointerException(bundle.getString("FNGMC0601E"));
        }

        // Fallback chain for the model: the holder's model, then the FilterModel transient, then a
        // new DefaultFilterModel.
        if (fFilterModel == null) {
            fFilterModel = (IFilterModel) getInputTransientValue("FilterModel");
            if (fFilterModel == null) {
                fFilterModel = new com.syrerio.core.console.filter.DefaultFilterModel(fIMetaPropertySetDescriptor, getSession().getLoginName());
            }
        }
        // Written back so the holder that is later published or cached carries the resolved model.
        fFilterObjectHolder.setFilterModel(fFilterModel);

        fFilterID = new StringBuffer(String.valueOf(fIMetaPropertySetDescriptor.getClass().getName())).append(fIMetaPropertySetDescriptor.getName()).toString();
        fLastUsedFilter = (FilterObjectHolder) fLastUsedFilterHashtable.get(fFilterID);

        // cache the last used filter
        if (fFilterObject.getFilterTree() != null) {
            // FilterObjectHolder does not override equals, so this is an identity check; any
            // different holder instance replaces the cached entry.
            if (fLastUsedFilter == null || !fFilterObjectHolder.equals(fLastUsedFilter)) {
                fLastUsedFilterHashtable.put(fFilterID, fFilterObjectHolder);
            }
        } else if (fLastUsedFilter != null) {
            // no filter tree given: fall back to the last used filter for this descriptor
            fFilterObjectHolder = fLastUsedFilter;
            fFilterObject = fFilterObjectHolder.getFilterObject();
        }
    }

    public int getCompletionValue() {
        return fCompletionValue;
    }

    public String getDescription() {
        return fFilterObject.getDescription();
    }

    public String getFUGUIName() {
        return "FilterFUGUI";
    }

    public FilterTree getFilterTree() {
        return fFilterObject.getFilterTree();
    }

    public IMetaPropertySetDescriptor getIMetaPropertySetDescriptor() {
        return fIMetaPropertySetDescriptor;
    }

    public String getName() {
        return fFilterObject.getName();
    }

    public String getText() {
        // The bundle's title pattern gets the descriptor's display name as argument {0}; a null
        // display name becomes an empty string.
        ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.filter.FilterResourceBundle");
        String metaPropertySetDescriptorName = fIMetaPropertySetDescriptor.getDisplayName();
        if (metaPropertySetDescriptorName == null) {
            metaPropertySetDescriptorName = "";
        }
        String[] args = {metaPropertySetDescriptorName};
        String titleName = MessageFormat.format(bundle.getString("title"), args);
        return titleName;
    }

    public void handleCancel() {
        // Records cancellation before the superclass handles it; getCompletionValue then returns
        // 1.
        fCompletionValue = 1;
        super.handleCancel();
    }

    public void handleRemoveFilter(IFmkContext aFmkContext) {

        if (fFilterModelInitialized == false) {
            fFilterModel.init(aFmkContext);
            fFilterModelInitialized = true;
        }
        // Removes the current holder through the model; the unit's fields keep pointing at it.
        fFilterModel.removeFilter(fFilterObjectHolder);
    }

    public void handleSaveFilter(IFmkContext aFmkContext) {
        if (fFilterModelInitialized == false) {
            fFilterModel.init(aFmkContext);
            fFilterModelInitialized = true;
        }
        FilterObjectHolder savedHolder = fFilterModel.saveFilter(fFilterObjectHolder);
        // The model's returned holder replaces the current one, so the later output transient and
        // cache entry use the saved version.
        fFilterObjectHolder = savedHolder;
    }

    public boolean includeFindFilter(IFmkContext aFmkContext) {
        if (fFilterModelInitialized == false) {
            fFilterModel.init(aFmkContext);
            fFilterModelInitialized = true;
        }

        // Each include method reports one access right of the model after making sure the model is
        // initialized.
        return fFilterModel.hasFindFilterAccess();
    }

    public boolean includeRemoveFilter(IFmkContext aFmkContext) {
        if (fFilterModelInitialized == false) {
            fFilterModel.init(aFmkContext);
            fFilterModelInitialized = true;
        }

        return fFilterModel.hasRemoveFilterAccess();
    }

    public boolean includeSaveFilter(IFmkContext aFmkContext) {
        if (fFilterModelInitialized == false) {
            fFilterModel.init(aFmkContext);
            fFilterModelInitialized = true;
        }

        return fFilterModel.hasSaveFilterAccess();
    }

    /**
     * Sets the FU command and context for use in a property sheet.
     * @param FUCommand an IFmkFUCommand instance.
     * @param aContext an IFmkContext instance.
     */
    public void initForPropertySheet(IFmkFUCommand FUCommand, IFmkContext aContext) {
        // Stores the command and context on the superclass without resolving any transients.
        this.setFUCommand(FUCommand);
        this.setContext(aContext);
    }

    /**
      * Pass data to the filter, perform the filter action, return a selected filter.
      *
      * @param filterObjectHolder if non-null, passed as the FilterObjectHolder transient
      * @param metaPropertySetDescriptor the descriptor whose filter is to be edited; required if filterObjectHolder is null
      * @param filterTree if non-null, passed as the FilterTree transient
      * @param filterModel if non-null, passed as the FilterModel transient
      * @return a selected FilterObjectHolder or null
      */
    public static FilterObjectHolder invokeAction(FilterObjectHolder filterObjectHolder, IMetaPropertySetDescriptor metaPropertySetDescriptor, FilterTree filterTree, IFilterModel filterModel, IFmkActivationManagerService act, IFmkContext context) {
        // Built before the try block, so a missing descriptor makes setInputTransients throw to
        // the caller instead of being swallowed.
        FmkTransientMap inputTransients = setInputTransients(filterObjectHolder, metaPropertySetDescriptor, filterTree, filterModel, null);

        try {

            McrID id = new McrID("MACImpl", "5.1.2", "Filter");
            // The output transient SelectedFilterObjectHolder is read from the results; if it is
            // absent the method returns null.
            IFmkActionResults results = act.performAction(context, id, true, null, inputTransients);

            FmkTransientMap outputList = results.getOutputTransients();
            McrPropertyName outputName = new McrPropertyName("SelectedFilterObjectHolder", "com.syrerio.core.console.filter.FilterObjectHolder");
            FmkTransient output = outputList.get(outputName);
            if (output != null) {
                return (FilterObjectHolder) output.getValue();
            }
        } catch (Exception ex) {
            // Any failure while running the action is printed and turns into a null return.
            ex.printStackTrace();
        }
        return null;
    }

    /**
      * Pass data to the filter and perform the filter action asynchronously; the result
      * is delivered to the given responder.
      *
      * @param filterObjectHolder if non-null, passed as the FilterObjectHolder transient
      * @param metaPropertySetDescriptor the descriptor whose filter is to be edited; required if filterObjectHolder is null
      * @param filterTree if non-null, passed as the FilterTree transient
      * @param filterModel if non-null, passed as the FilterModel transient
      */
    public static void invokeAsyncAction(FilterObjectHolder filterObjectHolder, IMetaPropertySetDescriptor metaPropertySetDescriptor, FilterTree filterTree, IFilterModel filterModel, IFmkActivationManagerService act, IFmkContext context, APfResponder responder) {
        FmkTransientMap inputTransients = setInputTransients(filterObjectHolder, metaPropertySetDescriptor, filterTree, filterModel, null);
        // Same action id as invokeAction; nothing is returned here, because the result goes to the
        // responder.
        McrID id = new McrID("MACImpl", "5.1.2", "Filter");
        act.performAsyncAction(context, id, true, null, inputTransients, responder);
    }

    public boolean isLocalModelDirty() {
        // Reports the local model as dirty unconditionally.
        return true;
    }

    public void setDescription(String desc) {
        fFilterObject.setDescription(desc);
    }

    public void setFilterTree(FilterTree filterTree) {
        fFilterObject.setFilterTree(filterTree);
    }

    public static FmkTransientMap setInputTransients(FilterObjectHolder filterObjectHolder, IMetaPropertySetDescriptor metaPropertySetDescriptor, FilterTree filterTree, IFilterModel filterModel, FmkTransientMap inputTransients) {
        // A caller-supplied map is added to and returned; null gets a fresh map.
        if (inputTransients == null) {
            inputTransients = new FmkTransientMap();
        }

        if (filterObjectHolder != null) {
            // A holder must carry a filter object whose stored descriptor class can be
            // instantiated; a failed reflective creation also ends here.
            if (filterObjectHolder.getFilterObject().getMetaPropertySetDescriptor() == null) {
                throw new NullPointerException("MetaPropertySetDescriptor can not be null");
            }
            McrPropertyName propertyName = new McrPropertyName("FilterObjectHolder", "com.syrerio.core.console.filter.FilterObjectHolder");
            FmkTransient inputFilter = new FmkTransient(propertyName, filterObjectHolder);
            inputTransients.put(inputFilter);
        } else {
            // Without a holder the descriptor argument is the only source of metadata, so it is
            // required.
            if (metaPropertySetDescriptor == null) {
                throw new NullPointerException("MetaPropertySetDescriptor can not be null");
            }
        }

        // Added even when a holder was given, so both transients can reach
        // fromBackendModelToLocalModel.
        if (metaPropertySetDescriptor != null) {
            McrPropertyName propertyName = new McrPropertyName("MetaPropertySetDescriptor", "com.syrerio.core.console.meta.IMetaPropertySetDescriptor");
            FmkTransient inputMetaData = new FmkTransient(propertyName, metaPropertySetDescriptor);
            inputTransients.put(inputMetaData);
        }

        if (filterTree != null) {
            McrPropertyName propertyName = new McrPropertyName("FilterTree", "com.syrerio.core.console.filter.model.FilterTree");
            FmkTransient inputFilterTree = new FmkTransient(propertyName, filterTree);
            inputTransients.put(inputFilterTree);
        }

        if (filterModel != null) {
            McrPropertyName propertyName = new McrPropertyName("FilterModel", "com.syrerio.core.console.filter.IFilterModel");
            FmkTransient inputFilterModel = new FmkTransient(propertyName, filterModel);
            inputTransients.put(inputFilterModel);
        }
        return inputTransients;
    }

    public void setName(String desc) {
        fFilterObject.setName(desc);
    }

    public void toBackendModelFromLocalModel() {
        // Add filter to cache
        if (fLastUsedFilter == null || !fFilterObjectHolder.equals(fLastUsedFilter)) {
            fLastUsedFilterHashtable.put(fFilterID, fFilterObjectHolder);
        }

        // Publishes the current holder, which handleSaveFilter or findFilter may have replaced.
        setOutputTransientValue("SelectedFilterObjectHolder", "com.syrerio.core.console.filter.FilterObjectHolder", fFilterObjectHolder);
    }
}
