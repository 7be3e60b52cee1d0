package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.sec.model.AccountHandle;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.common.external.PfResponderAdapter;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.awt.Component;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.swing.SwingUtilities;

/**
 * Launches and backs the account editor; results go back to callers through the "ACCOUNT" output
 * transient.
 */
public class AccountEditorFUImpl extends InstanceEditorFUImpl
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision =
        "$Revision: @(#)59 1.1 mac/src/com/syrerio/core/console/sec/fu/AccountEditorFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:58:43 $";
    public AccountEditorFUImpl()
    {
    }


    /**
     * Edit or create a new account instance
     * @param comp - Parent component
     * @param action - the name of the action to be invoked for new, edit, etc.
     * @param toBinding - the cache binding of the account or null if new.
     * @param responder - the response object to process the input and output
     *                    transients from the action.
     */
    public static void doEditAction( Component comp,
                                     DirContext dir,
                                     String name,
                                     String objClassName,
                                     CacheBinding toBinding,
                                     String action,
                                     boolean cacheOnly,
                                     AccountEditorResponder responder)
    {
        // The GUI is looked up before the try block because the catch uses it to show errors.
        AbstractJcFUGUI gui = AbstractJcFUGUI.getFUGUIFor(comp);
        if (null != responder)
        {
            responder.setAction(action);
            responder.setAbstractJcFUGUI(gui);
        }
        // now launch the MCR with the appropriate input transient
        try
        {
            TmdLauncher launcher = new TmdLauncher(name, dir, objClassName,((AbstractFUGUI )gui).getFUImpl(), gui);
            FmkTransientMap inputTransients = new FmkTransientMap();

            // pass the cache-only flag
            McrPropertyName propertyName = new McrPropertyName("CacheOnly", Boolean.class.getName());
            // Always sent, so the editor can tell a cache-only edit from one that must be written
            // to the directory.
            FmkTransient inputtransient = new FmkTransient(propertyName, new Boolean(cacheOnly));
            inputTransients.put(inputtransient);

            // if a binding object was passed in, add it to the transient
            if(toBinding != null)
            {
                propertyName = new McrPropertyName("Resource", Object.class.getName());
                inputtransient = new FmkTransient(propertyName, toBinding);
                inputTransients.put(inputtransient);
            }

            // The action string is also stored on the responder, which later compares it with
            // "NEW" to choose the callback.
            launcher.launchEditor(action, null, inputTransients, "MACImpl", "5.1.2", "AccountEditor", responder);

        }
        catch (Throwable t)
        {
            gui.showThrowable(t);
        }
    }

    /**
     * Return the name of the GUI presentation for this Fmk unit.
     * The name must match the GUI Java class name of the selected plugin.GUI.
     */
    public String getFUGUIName()
    {
        return "AccountEditorFUGUI";
    }

    /**
     * An empty Object is set as the output so the responder's CacheBinding check fails and no
     * callback fires on cancel.
     */
    public void handleCancel()
    {
        setOutputTransientValue("ACCOUNT", Object.class.getName(),new Object());
        super.handleCancel();
    }

    protected void handleNew(String objClassName, String name)
    throws NamingException
    {
        // A new account is built only in the cache under the given name; nothing is written until
        // save.
        AccountHandle acHandle = new AccountHandle(objClassName);
        setObjClassHandle(acHandle.getObjClassHandle());
        setCache(acHandle.createCacheOnly(name));
    }

    public void handleSaveToTMD(DirContext dir)
    throws Throwable
    {
        Boolean bool = (Boolean)getInputTransientValue("CacheOnly");
        // A missing CacheOnly transient counts as false, so the directory write happens by
        // default.
        if(bool == null || bool.booleanValue() == false)
            super.handleSaveToTMD(dir);
        // Set in both cases so the responder receives the cached binding even when nothing was
        // saved to the directory.
        setOutputTransientValue("ACCOUNT", Object.class.getName(),getCache());
    }

    /**
     * Responds to a modal or non-modal dialog that represents an operation to
     * create or modify an account in the TMD.  Clients of
     * <CODE>AccountEditorFUImpl</CODE> must sub-class this object and override
     * the handleNewAccount() and handleModifiedAccount() methods.
     */
    public static class AccountEditorResponder extends PfResponderAdapter implements Runnable
    {
        public AccountEditorResponder()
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

        protected void handleModifiedAccount(CacheBinding binding){}

        protected void handleNewAccount(CacheBinding binding){}

        protected void handleRespond()
        {
            IFmkActionResults results = (IFmkActionResults)getResponse();
            FmkTransientMap outputList = results.getOutputTransients();
            McrPropertyName propertyName = new McrPropertyName("ACCOUNT", Object.class.getName());
            FmkTransient output = outputList.get(propertyName);
            if(output != null)
            {
                Object obj = output.getValue();
                // Only a CacheBinding triggers a callback, so the placeholder Object from cancel
                // is ignored.
                if(obj instanceof CacheBinding)
                {
                    account = (CacheBinding)obj;
                    // The callback runs later on the Swing event thread, since handleRespond may
                    // be called from another thread.
                    SwingUtilities.invokeLater(this);
                }
            }
        }

        protected void handleThrowable()
        {
           // Requires setAbstractJcFUGUI to have been called, which doEditAction does only when it
           // is given this responder.
           gui.showThrowable(getThrowable());
        }

        public void run()
        {
            // Needs setAction first; a null action throws here, and every action other than "NEW"
            // counts as a modification.
            if(action.equals("NEW"))
                handleNewAccount(account);
            else
                handleModifiedAccount(account);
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

        private CacheBinding account;
        private String action;
    }

}
