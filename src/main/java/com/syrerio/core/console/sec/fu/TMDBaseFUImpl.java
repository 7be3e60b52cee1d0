package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractFUGUI;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.gui.ErrorHandler;
import com.syrerio.core.console.sec.model.TmdModel;

import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.directory.DirContext;

/**
 * A base class for Unified Launch implementation classes.
 * This class provides the basis for implementing the subclasses of
 * {@link com.syrerio.core.console.common.abstractfu.AbstractFUImpl AbstractFUImpl}
 * used within Unified Launch jars.
 */
public abstract class TMDBaseFUImpl extends AbstractGUIFUImpl
{

    private static final String COPYRIGHT = "\n" +
        "Licensed Materials - Property of Example Corp\n\n" +
        "5698-TKS\n\n" +
        "Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)45 1.1 mac/src/com/syrerio/core/console/sec/fu/TMDBaseFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:55:44 $";

    private Context parent;
    private Context JNDIContext;
    private TmdModel tmdModel;
    private boolean dirty;
    private ResourceBundle bundle = SecUtil.getResourceBundle();
    private String inputName;

    /**
     * Resolved through classForName so that a missing class fails class initialization with
     * NoClassDefFoundError rather than a checked exception.
     */
    private static final String className = classForName("com.syrerio.core.console.sec.fu.TMDBaseFUImpl").getName();

    private boolean exceptionState = false;

    /**
     * Create an instance of this class.
     * @param fuGUIClass The class that this FUImpl will use for the MAIN
     * GUI of a Unified Flow.
     */
    public TMDBaseFUImpl(Class fuGUIClass)
    {
        super(fuGUIClass);
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the lookup can be used in a static
     * field initializer, which may not throw checked exceptions.
     */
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
     * Create a subflow to edit an object.
     * @param objClassName The class name of the object being edited.
     */
    public TmdLauncher createLauncher(String objClassName)
    {
        return createLauncher(null, objClassName);
    }

    /**
     * Create a subflow to edit an object.
     * @param objName The name of the object that will be edited.
     * @param objClassName The class name of the object being edited.
     */
    public TmdLauncher createLauncher(String objName, String objClassName)
    {
        return new TmdLauncher(objName, getDirContext(), objClassName, this, getFUGUI());
    }

    /**
     * Delegate to initTMD. If it fails, the error is shown and the flow is cancelled.
     */
    public void fromBackendModelToLocalModel() throws Throwable
    {
        try
        {
            initTMD();
        }
        catch (Throwable t)
        {
            // Set before cancelling so that a later handleProcessFUCommand call cancels instead of
            // processing a flow whose model never loaded.
            exceptionState = true;
            // Failures are reported here and not rethrown, so callers of
            // fromBackendModelToLocalModel never see an initialization error.
            ErrorHandler.showError(t, getContext());
            handleCancel();
        }

    }



    /**
     * Return the local DirContext. This is a convenience method for
     * casting getJNDIContext().
     */
    public DirContext getDirContext()
    {
        // Throws ClassCastException if a plain Context that is not a DirContext was stored through
        // setJNDIContext or initTMD.
        return (DirContext)JNDIContext;
    }

    /**
     * Return the FUGUI as a AbstractJcFUGUI. If there is no current FUGUI, return null.
     */
    public AbstractJcFUGUI getFUGUI()
    {
        IAbstractFUGUI[] guis = getMainFUGUIs();
        // Only the first main GUI is considered, and only if it is a JC GUI; an empty array or
        // another GUI type yields null.
        if (guis.length > 0 && guis[0] instanceof AbstractJcFUGUI)
            return (AbstractJcFUGUI)guis[0];
        else
            return null;

    }


    /**
     * Return the name of the input object.
     */
    public String getInputName()
    {
        return inputName;
    }

    /**
     * Return the JNDI context associated with the input object.
     */
    public Context getJNDIContext()
    {
        return JNDIContext;
    }

    /**
     * Return the parent context.
     * If the input supplied a parent context, it is returned here. Otherwise
     * the TMD root context is returned.
     */
    public Context getParentContext()
    {
        return parent;
    }

    /**
     * Return the parent DirContext, cast to DirContext.
     */
    public DirContext getParentDirContext()
    {
        // Throws ClassCastException if the parent is a Context that is not a DirContext.
        return (DirContext)parent;
    }

    /**
     * Get the resource bundle in use by this FlowUnit.
     * @return TMD's resource bundle.
     */
    public ResourceBundle getSRBundle()
    {
        return bundle;
    }

    /**
     * Called during initTMD to load the TMD model from the provided context.
     * @param JNDIContext The JNDI context associated with this flow.
     */
    public abstract void handleInitFromTMD(DirContext JNDIContext) throws Throwable;

    /**
     * Process the command, or cancel if initialization failed.
     */
    public void handleProcessFUCommand() throws Throwable
    {
        // exceptionState is only set by a failed initTMD and is never cleared, so after one
        // failure every command cancels.
        if (!exceptionState)
        {
            super.handleProcessFUCommand();
        }
        else
            handleCancel();
    }

    /**
     * Called during toBackendModelFromLocalModel to save changes to TMD.
     * @param JNDIContext The JNDI context associated with this flow.
     */
    public abstract void handleSaveToTMD(DirContext JNDIContext) throws Throwable;

    /**
     * Called from fromBackendModelToLocalModel to synchronize the TMDModel and the local representation.
     * Invokes handleInitFromTMD.
     * @exception Throwable If an error occurred while initializing.
     */
    protected void initTMD() throws Throwable
    {
        // Fetched first because the root of this model is the fallback for both the object context
        // and the parent below.
        tmdModel = TmdModel.getTmdModel();
        dirty = true;

        // Get the DirContext
        Object directInput = getInputTransientResourceValue();
        // A Context resource value is the object's own context, and the "Context" transient is
        // then its parent. Otherwise the "Context" transient is the object's context and the
        // parent falls back to the root.
        if (directInput instanceof Context)
        {
            JNDIContext = (Context)(directInput);
            // A non-Context "Context" transient throws ClassCastException, which
            // fromBackendModelToLocalModel reports and answers by cancelling.
            parent = (Context)getInputTransientValue("Context");
        }
        else
            JNDIContext = (Context)(getInputTransientValue("Context"));
        if (JNDIContext == null)
            JNDIContext = tmdModel.getRoot();

        inputName = (String)getInputTransientValue("Name");
        // parent keeps any value from an earlier call, since it is only reset when null.
        if (parent == null)
            parent = tmdModel.getRoot();
        // The context must be a DirContext here, or the cast fails before the subclass hook runs.
        handleInitFromTMD((DirContext)JNDIContext);
    }


    /**
     * Check to see if the local model has not been saved to TMD.
     * @return true if the local model is dirty.
     */
    public boolean isLocalModelDirty()
    {
        return dirty;
    }

    /**
     * Set the DirContext associated with the input object.
     * This is made public for subflows that need to use createLauncher.
     */
    public void setDirContext(DirContext dir)
    {
        JNDIContext = dir;
    }

    /**
     * Set the input name for this flow.
     * This is made public for subflows that need to use createLauncher.
     * @param inputName The new name for this flow's input object.
     */
    public void setInputName(String inputName)
    {
        this.inputName = inputName;
    }

    /**
     * Change the JNDI context associated with the input object.
     * This is made public for subflows that need to use createLauncher.
     * If the DirContext of this context is associated with TMD, consider setDirContext
     * instead.
     */
    public void setJNDIContext(Context newContext)
    {
        JNDIContext = newContext;
    }

    /**
     * Save data to TMD from the local model.
     * Invokes handleSaveToTMD.
     * @exception Throwable If an error occurred while saving.
     */
    public void toBackendModelFromLocalModel() throws Throwable
    {
        // tmdModel is only assigned in initTMD, so this fallback relies on initTMD having run
        // first.
        if (JNDIContext == null)
            JNDIContext = tmdModel.getRoot();
        // With no context and no root, nothing is saved and no error is raised.
        if (JNDIContext == null)
            return;
        handleSaveToTMD((DirContext)JNDIContext);

    }

}
