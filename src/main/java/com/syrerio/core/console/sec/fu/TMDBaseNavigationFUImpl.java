package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.mcr.external.McrProperty;
import com.syrerio.pf.mcr.external.McrPropertyMap;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.naming.directory.DirContext;

/**
 * Base implementation for navigation flow units that work on the objects of one
 * object class and launch the editors for them.
 */
public class TMDBaseNavigationFUImpl extends TMDBaseFUImpl
{

    private static final String COPYRIGHT = "\n" +
        "Licensed Materials - Property of Example Corp\n\n" +
        "5698-TKS\n\n" +
        "Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)58 1.1 mac/src/com/syrerio/core/console/sec/fu/TMDBaseNavigationFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:58:30 $";

    /**
     * Same class-initialization lookup as in TMDBaseFUImpl; a missing class surfaces as
     * NoClassDefFoundError.
     */
    private static final String className = classForName("com.syrerio.core.console.sec.fu.TMDBaseNavigationFUImpl").getName();

    /**
     * The default name to use when creating new desktop entries for the current object.
     */
    private String defaultCapabilityName;

    /**
     * The default object class to use when creating new desktop entries for the current object.
     */
    private String defaultCapabilityObjClass;

    /**
     * The name of this object class.
     */
    private String objClassName;

    /**
     * The backend object handle for the current object.
     */
    private ObjClassHandle och;

    /**
     * Name for additional input producing the table descriptor attribute names.
     */
    public final static String DEFAULT_TABLE_ATTRS = "TableAttrs";

    /**
     * Name for additional input producing the filter descriptor attribute names.
     */
    public final static String DEFAULT_FILTER_ATTRS = "FilterAttrs";


    /**
     * The default descriptors to use for this object class.
     */
    private TmdPropertyDescriptor[] defaultTableDescriptors;

    /**
     * The default descriptors to use for this object class.
     */
    private TmdPropertyDescriptor[] defaultFilterDescriptors;

    /**
     * Create an instance of this class.
     * @param fuGUIClass The class that this FUImpl will use for the MAIN
     * GUI of a Unified Flow.
     */
    public TMDBaseNavigationFUImpl(Class fuGUIClass)
    {
        super(fuGUIClass);
    }

    /**
     * Launches the role editor with the given members passed as an iterator transient. newTarget
     * selects creating the role in appDir rather than editing an existing one under the root.
     */
    public void addStaticMembers(DirContext appDir, String inObjName, Collection staticMembers, boolean newTarget)
        throws Throwable
    {
        String capability;
        DirContext inputDir;
        if (newTarget)
        {
            // NEW creates under appDir. EDIT locates the existing object from the model's root
            // directory.
            capability = "NEW";
            inputDir = appDir;
        }
        else
        {
            capability = "EDIT";
            inputDir = TmdModel.getTmdModel().getRootDir();
        }




        FmkTransientMap trans = new FmkTransientMap();
        McrPropertyName tiname = new McrPropertyName("MEMBER_ITERATOR", "java.lang.Object");
        // The iterator is taken now and handed to the editor, so it can be traversed only once and
        // reflects the collection as it stands at launch.
        FmkTransient ti = new FmkTransient(tiname, staticMembers.iterator());
        trans.put(ti);
        McrPropertyName tname = new McrPropertyName("MemberTargetInputDir", "java.lang.Object");
        FmkTransient tt = new FmkTransient(tname, appDir);
        trans.put(tt);

        if (capability.equals("EDIT"))
        {
            // The listing result is unused. A NamingException from it stops the method before any
            // editor is launched when the name cannot be listed.
            inputDir.list(inObjName);
        }

        TmdLauncher tlauncher = new TmdLauncher(inObjName, inputDir, "ROLE", this);
        tlauncher.launchEditor(capability, null, trans, "MACImpl", "5.1.2", "RoleEditorEX");

    }

    /**
     * Same launch as addStaticMembers but for targets. It also passes this flow's default
     * capability name and object class as input properties.
     */
    public void addStaticTargets(DirContext appDir, String inObjName, Collection staticTargets, boolean newTarget)
        throws Throwable
    {
        String capability;
        DirContext inputDir;
        if (newTarget)
        {
            capability = "NEW";
            inputDir = appDir;
        }
        else
        {
            capability = "EDIT";
            inputDir = TmdModel.getTmdModel().getRootDir();
        }

        FmkTransientMap trans = new FmkTransientMap();
        McrPropertyName tiname = new McrPropertyName("TARGET_ITERATOR", "java.lang.Object");
        FmkTransient tti = new FmkTransient(tiname, staticTargets.iterator());
        trans.put(tti);

        //Set the default capability name and capability objectclass
        McrPropertyMap inputProp = new McrPropertyMap();
        McrPropertyName capname = new McrPropertyName("DefaultCapabilityName", "java.lang.String");
        // These values are null unless handleInitFromTMD has already run.
        McrProperty tCapName = new McrProperty(capname, getDefaultCapabilityName());
        inputProp.put(tCapName);
        capname = new McrPropertyName("DefaultCapabilityObjClass", "java.lang.String");
        tCapName = new McrProperty(capname, getDefaultCapabilityObjClass());
        inputProp.put(tCapName);


        McrPropertyName tname = new McrPropertyName("MemberTargetInputDir", "java.lang.Object");
        FmkTransient tt = new FmkTransient(tname, appDir);
        trans.put(tt);

        if (capability.equals("EDIT"))
        {
            inputDir.list(inObjName);
        }

        TmdLauncher tlauncher = new TmdLauncher(inObjName, inputDir, "ROLE", this);
        tlauncher.launchEditor(capability, inputProp, trans, "MACImpl", "5.1.2", "RoleEditorEX");

    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnf)
        {
            throw new NoClassDefFoundError(cnf.getMessage());
        }


    }

    /**
     * Edit an object. Delegates to doEditRole, doEditAccount, doEditPrincipal, and doEdit.
     * @param UIContextComponent The UI element from which the actions request came.
     * @param inDirContext The DirContext for the object being edited.
     * @param inObjName The name of the object being edited.
     * @param className The object class of the object being edited.
     */
    public void doEdit(DirContext inDirContext, Component UIContextComponent, String inObjName, String className)
        throws Throwable
    {
        TmdModel tmd = TmdModel.getTmdModel();
        // The first match wins. ROLE uses the static isA test while the other classes use the
        // model's objClassIsA, and anything unmatched falls through to the overridable doEdit,
        // which does nothing.
        if (TmdModel.isA(className, "ROLE"))
            doEditRole(inDirContext, inObjName, "EDIT");
        else if (tmd.objClassIsA(className, "ACCOUNT"))
            doEditAccount(UIContextComponent, inDirContext, inObjName, className);
        else if (tmd.objClassIsA(className, "PRINCIPAL"))
            doEditPrincipal(inDirContext, inObjName, className);
        else
            doEdit(inDirContext, inObjName, className);
    }

    /**
     * Perform an edit action.
     * Called by doEdit when none of the common object classes are recognized.
     * Does nothing by default.
     * @param inDirContext The DirContext for the object being edited, or null
     * if 'inObjName' is null.
     * @param inObjName The name of the object being edited, or null if a new object is being created.
     * @param className The object class of the object being edited.
     */
    public void doEdit(DirContext inDirContext, String inObjName, String className)
        throws Throwable
    {
    }

    /**
     * Edit an account.
     * Called by doEdit for subclasses of the ACCOUNT object class.
     * @param rootContainer The Component this flowUnit is running within; useful
     * for MDI because that FlowUnit is not necessarily the initial FlowUnit.
     * @param inDirContext The DirContext for the object being edited, or null
     * if 'inObjName' is null.
     * @param inObjName The name of the object being edited, or null if a new object is being created.
     * @param className The object class of the object being edited.
     */
    public void doEditAccount(Component rootContainer, DirContext inDirContext, String inObjName, String className)
        throws Throwable
    {
        AccountEditorFUImpl.doEditAction(rootContainer, inDirContext, inObjName, className, null, "EDIT", false, null);
    }


    /**
     * Edit an organizational unit.
     * @param inDirContext The DirContext for the object being edited, or null
     * if 'inObjName' is null.
     * @param rootContainer The Component this flowUnit is running within; useful
     * for MDI because that FlowUnit is not necessarily the initial FlowUnit.
     * @param inObjName The name of the object being edited, or null if a new object is being created.
     * @param className The object class of the object being edited.
     */
    public void doEditOU(DirContext inDirContext, Component rootContainer, String inObjName, String className)
    {

        OUEditorFUImpl.doEditAction(rootContainer, inObjName, className, inDirContext, "EDIT", false, null);
    }

    /**
     * Edit a principal.
     * Called by doEdit for subclasses of the PRINCIPAL object class.
     * @param inDirContext The DirContext for the object being edited, or null
     * if 'inObjName' is null.
     * @param inObjName The name of the object being edited, or null if a new object is being created.
     * @param className The object class of the object being edited.
     */
    public void doEditPrincipal(DirContext inDirContext, String inObjName, String className)
        throws Throwable
    {

        PrincipalEditorFUImpl.doEditAction(inObjName, className, this, inDirContext);

    }

    /**
     * Edit a role.
     * Called by doEdit for the ROLE object class.
     * <p>
     * Subclasses override this method to change the default behavior
     * which is launching the Role editor subflow indicated by 'action'.
     * @param inDirContext The DirContext for the object being edited, or null
     * if 'inObjName' is null.
     * @param inObjName The name of the object being edited, or null if a new object is being created.
     * @param actionT the action that was invoked (EDIT or NEW)
     */
    public void doEditRole(DirContext inDirContext, String inObjName, String actionT)
        throws Throwable
    {
        //If the objname is null but the action is EDIT replace
        //it by NEW
        if (inObjName == null)
            actionT = "NEW";

        //If the inDirContext is null get it from the SecFlowUnit values
        if (inDirContext == null)
            inDirContext = getDirContext();

        // Default the action to 'NEW'
        if (actionT == null)
            actionT = "NEW";

        DirContext inputContext;
        String launchAction;
        // By this point actionT is non-null. Any value other than "EDIT" is treated as a create.
        if (actionT.equals("EDIT"))
        {
            // Listing the name first makes a NamingException abort the edit before the editor is
            // launched.
            inDirContext.list(inObjName);
            inputContext = inDirContext;
            launchAction = "RoleEditorEX";
        }
        else
        {
            inputContext = inDirContext;
            launchAction = "CreateRole";

        }

        TmdLauncher tlauncher = new TmdLauncher(inObjName, inputContext, "ROLE", this);
        tlauncher.launchEditor(actionT, null, null, "MACImpl", "5.1.2", launchAction);

    }

    /**
     * Common handling for the Navigation FUImpl's FILTER capability.
     */
    public void doFilter(DirContext inputContext)
        throws Throwable
    {

        //need to check whether the inputContext is Init'ed
        TmdLauncher tlauncher = new TmdLauncher(getInputName(), inputContext, getObjClassName(), this);
        FmkTransientMap trans = new FmkTransientMap();
        // These names equal DEFAULT_TABLE_ATTRS and DEFAULT_FILTER_ATTRS, the same transients
        // getInputDescriptors reads, so a filter flow inherits this flow's columns.
        McrPropertyName tname = new McrPropertyName("TableAttrs", "java.util.Iterator");
        FmkTransient tt = new FmkTransient(tname, getTableAttrNamesIterator());
        trans.put(tt);
        tname = new McrPropertyName("FilterAttrs", "java.util.Iterator");
        tt = new FmkTransient(tname, getFilterAttrNamesIterator());
        trans.put(tt);
        tlauncher.launchEditor("EDIT", null, trans, "MACImpl", "5.1.2", "TMD Filter");

    }


    /**
     * Create an object. Does nothing by default.
     * @param inDirContext The DirContext associated with this new object.
     * @param className The object class of the object being created.
     */
    public void doNew(DirContext inDirContext, String className)
        throws Throwable
    {
    }

    /**
     * Create a new organizational unit.
     * @param inDirContext The DirContext for the object being edited, or null
     * if 'inObjName' is null.
     * @param rootContainer The Component this flowUnit is running within; useful
     * for MDI because that FlowUnit is not necessarily the initial FlowUnit.
     * @param inObjName The name of the object being edited, or null if a new object is being created.
     * @param className The object class of the object being edited.
     */
    public void doNewOU(DirContext inDirContext, Component rootContainer, String inObjName, String className)
    {
        OUEditorFUImpl.doEditAction(rootContainer, inObjName, className, inDirContext, "NEW", false, null);
    }


    /**
     * Return the default name to use when creating new desktop entries.
     * This name is used by the TmdLauncher to customize new objects.
     */
    public String getDefaultCapabilityName()
    {
        return defaultCapabilityName;
    }

    /**
     * Return the default object class to use when creating new desktop entries.
     * This name is used by the TmdLauncher to customize new objects.
     */
    public String getDefaultCapabilityObjClass()
    {
        return defaultCapabilityObjClass;
    }

    public Iterator getFilterAttrNamesIterator()
    {
        return getNameIterator(getFilterDescriptors());
    }

    /**
     * Return the list of descriptors to use for generating a filter.
     * This should be provided as a resultant by handleGetFilterDescriptors.
     */
    public final TmdPropertyDescriptor[] getFilterDescriptors()
    {
        return defaultFilterDescriptors;
    }

    private TmdPropertyDescriptor[] getInputDescriptors(String inputName, ObjClassHandle och)
    {
        // The transient must be an Iterator or the cast throws. It is drained here, so the same
        // iterator cannot be read again.
        Iterator it = (Iterator)getInputTransientValue(inputName);
        TmdPropertyDescriptor[] x = null;
        if (it != null)
        {
            ArrayList attrStrings = new ArrayList();
            // Each element is converted with toString, so non-String entries are accepted. An
            // empty iterator yields an empty name array rather than the base descriptors.
            while (it.hasNext())
                attrStrings.add(it.next().toString());
            String[] attrs = new String[attrStrings.size()];
            attrs = (String[])attrStrings.toArray(attrs);
            x = och.getDescriptors(attrs);
        }
        else
            x = och.getBasePropertyDescriptors();
        return x;

    }

    private Iterator getNameIterator(TmdPropertyDescriptor[] descs)
    {
        ArrayList retList = new ArrayList();
        // The descriptors must be non-null, which requires handleInitFromTMD to have run.
        for (int i = 0; i < descs.length; i++)
            retList.add(descs[i].getName());
        return retList.iterator();
    }

    /**
     * Return the object handle for the current object.
     */
    public ObjClassHandle getObjClassHandle()
    {
        return och;
    }

    /**
     * Return the name of the object class for the current item.
     */
    public String getObjClassName()
    {
        return objClassName;
    }

    public Iterator getTableAttrNamesIterator()
    {
        return getNameIterator(getTableDescriptors());
    }

    /**
     * Return the list of descriptors to use for generating a table.
     * This should be provided as a resultant by handleGetTableDescriptors.
     */
    public final TmdPropertyDescriptor[] getTableDescriptors()
    {
        return defaultTableDescriptors;
    }

    /**
     * Return the default name to use when creating new desktop entries.
     */
    protected String handleGetDefaultCapabilityName()
    {
        String capabilityName;
        capabilityName = (String)getInputPropertyValue("DefaultCapabilityName");
        if (capabilityName == null)
            capabilityName = getSRBundle().getString("CAPABILITY_STR");
        return capabilityName;
    }

    /**
     * Return the default object class to use when creating new desktop entries.
     */
    protected String handleGetDefaultCapabilityObjClass()
    {
        String objClassName;
        objClassName = (String)getInputPropertyValue("DefaultCapabilityObjClass");
        // Requires objClassName to be set already. For example, with no input property and
        // objClassName "PERSON", this returns "PERSON".
        if (objClassName == null)
            objClassName = getObjClassName();
        return objClassName;
    }

    /**
     * Return a list of descriptors to use for generating a filter.
     * The default implementation returns the descriptors from the input transient FilterAttrs, otherwise
     * it returns the descriptors returned through {@link ObjClassHandle#getBasePropertyDescriptors}.
     */
    protected TmdPropertyDescriptor[] handleGetFilterDescriptors(ObjClassHandle och)
    {

        return getInputDescriptors("FilterAttrs", och);
    }

    /**
     * Return the object class name for this flow.
     * The default behavior is to return the input property "objectClass".
     */
    protected String handleGetObjClassName()
    {
        return (String)getInputPropertyValue("objectClass");
    }

    /**
     * Return a list of descriptors to use for generating a table.
     * The default implementation returns the descriptors from the input transient TableAttrs, otherwise
     * it returns the descriptors returned through {@link ObjClassHandle#getBasePropertyDescriptors}.
     */
    protected TmdPropertyDescriptor[] handleGetTableDescriptors(ObjClassHandle och)
    {
        return getInputDescriptors("TableAttrs", och);
    }

    /**
     * Standard initialization for this object.
     * Determines the object class (PERSON by default), its handle, the default
     * capability values and the table and filter descriptors.
     * @param context The context associated with this item.
     */
    public void handleInitFromTMD(DirContext context)
        throws Throwable
    {

        // The order matters. The object class name is needed by getObjClassHandle and by
        // handleGetDefaultCapabilityObjClass, and the handle is needed by both descriptor hooks.
        objClassName = handleGetObjClassName();
        if (objClassName == null)
            objClassName = "PERSON";

        och = TmdModel.getTmdModel().getObjClassHandle(objClassName);

        defaultCapabilityName = handleGetDefaultCapabilityName();
        defaultCapabilityObjClass = handleGetDefaultCapabilityObjClass();
        defaultTableDescriptors = handleGetTableDescriptors(och);
        defaultFilterDescriptors = handleGetFilterDescriptors(och);

    }

    /**
     * This method does nothing. Typically this FUImpl is concerned with displaying content.
     * If save behavior is desired, override this method.
     * @param context The context passed for saving.
     */
    public void handleSaveToTMD(DirContext context)
        throws Throwable
    {
    }

    /**
     * Always false, so this flow never reports unsaved changes.
     */
    public boolean isDirty()
    {
        return false;
    }

    /**
     * Overrides the base flag, which initTMD always sets to true, so navigation flows never report
     * a dirty local model.
     */
    public boolean isLocalModelDirty()
    {
        return false;
    }

}
