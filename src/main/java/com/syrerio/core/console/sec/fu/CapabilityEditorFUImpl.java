/*
 * Runs the non-GUI side of the capability editor. The static doEditAction primes a responder with
 * the action and GUI, builds input transients (a CacheOnly flag and an optional Resource binding),
 * and launches the editor through TmdLauncher. The instance then loads the capability's access
 * condition in handleEdit and writes it back in handleSaveToTMD. It then publishes the cache as
 * the "CAPABILITY" output transient, and the responder passes that to its new or modified hook on
 * the Swing event thread. On cancel a plain Object is published, and the responder ignores it
 * because it is not a CacheBinding.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.CapabilityHandle;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.common.external.PfResponderAdapter;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.awt.Component;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.swing.SwingUtilities;

public class CapabilityEditorFUImpl extends InstanceEditorFUImpl
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision =
        "$Revision: @(#)65 1.1 mac/src/com/syrerio/core/console/sec/fu/CapabilityEditorFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:00:01 $";

    /**
     * Edit or create a new capability instance
     * @param comp - Parent component
     * @param actionName - the name of the action to be invoked for new, edit, etc.
     * @param toBinding - the cache binding of the capability or null if new.
     * @param responder - the response object to process the input and output
     *                    transients from the action.
     */
    public static void doEditAction( Component comp, DirContext dir,
    		String name, CacheBinding toBinding, String actionName, boolean cacheOnly, CapabilityEditorResponder responder)
    {
        AbstractJcFUGUI gui = AbstractJcFUGUI.getFUGUIFor(comp);
        String objClassName = "CAPABILITY";
        if (null != responder)
        {
            // The responder is primed before launch because run() dispatches on the action and
            // handleThrowable reports through the GUI.
            responder.setAction(actionName);
            responder.setAbstractJcFUGUI(gui);
        }

        // now launch the MCR with the appropriate input transient
        try
        {
            TmdLauncher launcher = new TmdLauncher(name, dir, objClassName, ((AbstractFUGUI) gui).getFUImpl(), gui);

            FmkTransientMap inputTransients = new FmkTransientMap();

            // The flag is always sent, even when false, and handleSaveToTMD reads it back to
            // decide whether anything is written to the directory.
            McrPropertyName propertyName = new McrPropertyName("CacheOnly", Boolean.class.getName());
            FmkTransient inputtransient = new FmkTransient(propertyName, new Boolean(cacheOnly));
            inputTransients.put(inputtransient);

            // if a binding object was passed in, add it to the transient
            if(toBinding != null)
            {
                // A Resource transient is added only when a binding is given; a null binding is
                // the case for creating a new capability.
                propertyName = new McrPropertyName("Resource", Object.class.getName());
                inputtransient = new FmkTransient(propertyName, toBinding);
                inputTransients.put(inputtransient);
            }

            // The action name picks the operation, and the responder receives the results,
            // including the output transients, once the action completes.
            launcher.launchEditor(actionName, null, inputTransients, "MACImpl", "5.1.2", "CapabilityEditor", responder);
        }
        catch (Throwable t)
        {
            gui.showThrowable(t);
        }

    }
    
    /**
     * Returns null until handleEdit has loaded the access condition for the edited capability.
     */
    public CacheBinding getAccessCondition()
    {
        return ac;
    }

    /**
     * Return the name of the GUI presentation for this Fmk unit.
     * The name must match the GUI Java class name of the selected plugin.GUI.
     */
    public String getFUGUIName()
    {
        return "CapabilityEditorFUGUI";
    }

    public void handleCancel()
    {
        // A plain Object is published on cancel, so the responder's instanceof CacheBinding check
        // fails and neither hook is called.
        Object o = new Object();
        setOutputTransientValue("CAPABILITY", Object.class.getName(), o);
        super.handleCancel();
    }

    protected void handleEdit(String name, Object inst, Attributes attrs)
    throws NamingException
    {
        // The superclass edit runs first, then the access condition is fetched from the unit's
        // directory context, or from the TmdModel root directory when none is set.
        super.handleEdit(name, inst, attrs);
        DirContext dir = getDirContext();
        if(dir == null)
            dir = TmdModel.getTmdModel().getRootDir();
        ac = CapabilityHandle.getAccessCondition(dir, name);
    }

    /**
     * The body is empty, so creating a capability sets neither a cache nor an access condition
     * here.
     */
    protected void handleNew(String objClassName, String name)
    throws NamingException
    {
    }

    public void handleSaveToTMD(DirContext dir)
    throws Throwable
    {
        // When CacheOnly is true, nothing is saved and no output transient is set, so the
        // responder never gets a binding and neither hook runs. A missing flag counts as false.
        Boolean bool = (Boolean)getInputTransientValue("CacheOnly");
        if(bool == null || bool.booleanValue() == false)
        {
            if(ac != null)
            {
                // The access condition is written under the subcontext named by the input name,
                // before the superclass saves the instance itself.
                DirContext capDir = (DirContext)dir.lookup(getInputName());
                CapabilityHandle.saveAccessCondition(capDir, ac);
            }
            super.handleSaveToTMD(dir);
            // The output is set only after a successful save, so the responder reports only
            // bindings that have been written.
            setOutputTransientValue("CAPABILITY", Object.class.getName(), getCache());
        }
    }

     /**
      * Callers subclass this responder and override the two hooks, which are empty by default.
      */
     public static class CapabilityEditorResponder extends PfResponderAdapter implements Runnable
    {
        public CapabilityEditorResponder()
        {
            gui = null;
            action = null;
        }

        public AbstractJcFUGUI getAbstractJcFUGUI()
        {
            return gui;
        }

        public String getAction()
        {
            return action;
        }

        protected void handleModifiedCapability(CacheBinding binding){}

        protected void handleNewCapability(CacheBinding binding){}

        /**
         * Only a CacheBinding output is kept, and the hook is deferred with invokeLater so that it
         * runs on the Swing event thread and not the thread delivering the response.
         */
        protected void handleRespond()
        {
            IFmkActionResults results = (IFmkActionResults)getResponse();
            FmkTransientMap outputList = results.getOutputTransients();
            McrPropertyName propertyName = new McrPropertyName("CAPABILITY", Object.class.getName());
            FmkTransient output = outputList.get(propertyName);
            if(output != null)
            {
                Object obj = output.getValue();
                if(obj instanceof CacheBinding)
                {
                    Capability = (CacheBinding)obj;
                    SwingUtilities.invokeLater(this);
                }
            }
        }

        protected void handleThrowable()
        {
           // This needs setAbstractJcFUGUI to have been called first, since gui stays null from
           // construction.
           gui.showThrowable(getThrowable());
        }

        public void run()
        {
            // The action must be non-null. "NEW" calls handleNewCapability, and any other action,
            // such as an edit, calls handleModifiedCapability.
            if(action.equals("NEW"))
                handleNewCapability(Capability);
            else
                handleModifiedCapability(Capability);
        }

        public void setAbstractJcFUGUI(AbstractJcFUGUI gui)
        {
            this.gui = gui;
        }

        public void setAction(String action)
        {
            this.action = action;
        }

        private AbstractJcFUGUI gui;

        /**
         * Holds the binding stored by handleRespond until run() passes it to a hook.
         */
        private CacheBinding Capability;
        private String action;
    }
 
    /**
     * The access condition binding loaded in handleEdit and saved in handleSaveToTMD.
     */
    private CacheBinding ac;
}
