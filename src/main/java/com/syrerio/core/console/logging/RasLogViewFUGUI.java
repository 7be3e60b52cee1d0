package com.syrerio.core.console.logging;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.hf.IDataControllerState;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;
import com.syrerio.pf.fmk.external.IFmkFUGUILoadable;
import com.syrerio.pf.fmk.external.IFmkFUImpl;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.fmk.external.IFmkInvokableService;
import com.syrerio.pf.jc.external.IJcUIContext;
import com.syrerio.pf.jc.external.IJcWorkAreaManager;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcCloseVetoException;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcStatusContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.jc.external.JcToolbarContribution;
import com.syrerio.pf.sc.external.IScAsyncFUGUI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 *
 * The log view FUGUI, which presents a RasLogViewPanel in the work area.
 */
public final class RasLogViewFUGUI extends AbstractJcFUGUI
    implements IFmkFUGUILoadable, IScAsyncFUGUI, IJcUIContext, IRasLogConstants, PropertyChangeListener {

    /**
        COPYRIGHT holds the copyright text of this source file.
        sClassRevision is defined in a special format interpretable by the library
        system.
    */
    private static final String
        COPYRIGHT = "\nLicensed Materials - Property of Acme Software\n\n" +
                    "5698-TKS\n\n" +
                    "Copyright Acme Software 1999, 2001 All Rights Reserved\n\n" +
                    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                    "restricted by GSA ADP Schedule Contract with Acme Software.\n";

    /**
     * The revision string is never read within this class.
     */
    private static final String
        sClassRevision =
            "$Revision: @(#)58 1.1 mac/src/com/syrerio/core/console/logging/RasLogViewFUGUI.java, mm_mac, tks_1.1.0 00/12/11 16:01:07 $";
    
    /**
        CLASS_NAME is to be used in display/trace messages to identify the name of
        this class.
    */
    private static final String CLASS_NAME = ( RasLogViewFUGUI.ownClass != null ?
                                               RasLogViewFUGUI.ownClass : (RasLogViewFUGUI.ownClass = classForName("com.syrerio.core.console.logging.RasLogViewFUGUI")) ).getName();

    /*
        RESOURCEBUNDLENAME refers to the RasPfResources bundle of internationalized
        messages.
    */
    private static final String RESOURCEBUNDLENAME =
                                        ( RasLogViewFUGUI.resourcesClass != null ?
                                                  RasLogViewFUGUI.resourcesClass :
                                                  (RasLogViewFUGUI.resourcesClass = classForName("com.syrerio.core.console.logging.RasPfResources")) ).getName();

    /**
     * This is the message of the IllegalArgumentException thrown by init().
     */
    private static final String BAD_INITOBJ =
            "initObject must be of type RasLogViewFUGUIInitObj";
    
    private static final String NOT_PRESENTED = " not presented for ";
    /**
     * The message id is passed to MsgLogger when present() cannot find its services.
     */
    private static final String RASPF_LOGFU_FUGUI_PRESENT_FAILED = "FNGMC0402E";

    private IFmkContext context_ = null;
    private IFmkFUGUIInitializer guiInit_ = null;
    private IDataControllerState dataControllerState_ = null;
    private IFmkFUImpl fuImpl_ = null;
    private IFmkInvokableService invokableSvc_ = null;
    private IFmkIntlService fmkIntlService_ = null;
    private IJcWorkAreaManager wam_ = null;

    private JcToolbarContribution toolbar_ = null;
    private JcMenuContribution menubar_ = null;

    private RasLogViewPanel logViewPanel_ = null;
    /**
     * This flag is copied from the init object and chooses which title resource key is used.
     */
    private boolean NLS_only_ = false;

    private static final String CONSTRUCTOR = "Constructor";
    private static final String INIT = "init";
    private static final String PRESENT = "present";
    private static final String GETJCOMPONENT = "getJComponent";
    private static final String PROPERTYCHANGE = "propertyChange";
    /* Static Attributes */
    
    static Class ownClass;
    static Class resourcesClass;
    static Class intlServiceClass;
    static Class workAreaManagerClass;
    static Class invokableServiceClass;
    /**
     * These class objects are looked up on first use in present() and cached for all instances.
     */
    static Class messageResourcesClass;
    


    /*          */
    /* Methods: */
    /*          */

    
    /**
    Requires: 
    Modifies: 
    Effects:  Constructs the RasLogViewFUGUI
    */
    public RasLogViewFUGUI() {
        // Checking isLogging first skips the isLoggable call and the trace call when tracing is
        // off.
        if (RasPfLoggers.TraceLogger.isLogging() &&
                RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_CTOR_ENTRY_TRACE)) {
            RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR);
        }
        
        if (RasPfLoggers.TraceLogger.isLogging() &&
                RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_CTOR_EXIT_TRACE)) {
            RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
        }
    }
    
    /*
        classForName delegates to the Class.forName method to retrieve a class.
        This method is required to allow static variables of enumerated classes to
        be initialized using this class name.
    */
    static Class classForName(String className) {
        Class returnCl = null;

        try {
            returnCl = Class.forName(className);
        } catch (ClassNotFoundException x) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError(x.getMessage()));
        } /* end of the try-catch statement */

        return returnCl;
    }


    /**
     *
     * Name:        close
     * Purpose:     Close method for the FUGUI release context; does nothing.
     * Parameters:  None
     * Returns:     None
     **/
    public void close() {
    } // end of method close


    /**
     *
     * Name:        createJComponent
     * Purpose:     Returns this UI's JComponent.
     * Returns:     JComponent this UI's JComponent or null if there is none
     **/
    public JComponent createJComponent() {
        // This is null until init() has created the panel.
        return logViewPanel_;
        
    } // end of method createJComponent


    /**
     *
     * Name:        createStatusContribution
     * Purpose:     Creates the status contribution for this FUGUI.
     * Returns:     JcStatusContribution the newly created status contribution.
     **/
    public JcStatusContribution createStatusContribution() {
        // The status text is a literal, not a resource lookup.
        JcStatusContribution sc = null;

        // TODO: fix the status text from translatable resource?
        sc = new JcStatusContribution("Style Working", "");
        // Until setDataControllerState supplies a state, the status contribution is returned
        // unstarted.
        IDataControllerState dcs = getDataControllerState();
        if (dcs != null) {
            // bit 8 of the reader state: the reader is working
            if ((dcs.getReaderState() & 8) != 0) {
                sc.start();
            }
        }

        return sc;

    } // end of method createStatusContribution


    /**
     * Creates title contribution for this FUGUI
     * @return JcTitleContribution the title being used
     */
    public JcTitleContribution createTitleContribution() {
        String shortName = null;
        
        // fmkIntlService_ is only assigned in present(), so present() must run before the title is
        // requested.
        if (NLS_only_) {
            shortName = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "EXT_LOGS_GUI_SHORT_NAME");
        } else {
            shortName = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "ALL_LOGS_GUI_SHORT_NAME");
        }
        
        JcTitleContribution title = new JcTitleContribution(shortName);

        return title;
    } // end of method createTitleContribution


    /**
     *
     * Name:        getButtonContribution
     * Purpose:     Gets the button contribution for this FUGUI.
     * Returns:     JcButtonContribution the button contribution (always null)
     **/
    public JcButtonContribution getButtonContribution() {
        // No button contribution is offered.
        return null;
    } // end of method getButtonContribution


    /**
     * @see IFmkFUGUILoadable#getContext()
     */
    public IFmkContext getContext() {
        return context_;
    } // end of method getContext()


    /**
     * Returns the dataControllerState_.
     * @return IDataControllerState the state
     */
    public IDataControllerState getDataControllerState() {
        return dataControllerState_;
    } // end of method getDataControllerState


    /**
     *
     * Name:        getFUGUIInitializer
     * Purpose:     Provides access to the instance of a IFmkFUGUIInitializer
     *              used by this FUGUI.
     * Returns:     IFmkFUGUIInitializer the gui initializer
     **/
    public IFmkFUGUIInitializer getFUGUIInitializer() {
        return guiInit_;
    } // end of method getFUGUIInitializer

    /**
     * Returns the main JComponent for this JcFUGUI
     * 
     * @return The main JComponent for this JcFUGUI
     */
    public JComponent getJComponent() {
        if (RasPfLoggers.TraceLogger.isLogging() &&
                RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_METHOD_ENTRY_TRACE)) {
            RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, GETJCOMPONENT);
        }
        
        if (RasPfLoggers.TraceLogger.isLogging() &&
                RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_METHOD_EXIT_TRACE)) {
            RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, GETJCOMPONENT);
        }
        
        // Only tracing is added around the superclass result.
        return super.getJComponent();
    }


    /**
     * Provides access to the menu contribution for the JcView
     * that this JcFUGUI is to be added to.
     * @return JcMenuContribution the menu contribution, null until presented
     */
    public JcMenuContribution getMenuContribution() {
        return menubar_;
    }

    /**
     * Provides access to the toolbar contribution for the JcView
     * that this JcFUGUI is to be added to.
     * @return JcToolbarContribution the toolbar contribution, null until presented
     */
    public JcToolbarContribution getToolbarContribution() {
        return toolbar_;
    }

    /**
     * Initializer method to provide this FmkFUGUI with all the information 
     * and runtime objects it will need to properly function in the application
     * <br>
     * The contextual, runtime objects, fu, and guiInit are all provided
     * to the FmkFUGUI.
     * 

     * @param context The runtime context
     * @param fuImpl The data transfer IFmkFUImpl to be associated
     *               with this FmkFUGUI
     * @param initObject The RasLogViewFUGUIInitObj holding the init data
     * @param guiInit The guiInitializer to be used by this FmkFUGUI
     * @exception IllegalArgumentException if initObject is not a RasLogViewFUGUIInitObj
     */
    public void init(IFmkContext context, IFmkFUImpl fuImpl, Object initObject, IFmkFUGUIInitializer guiInit) {
        if (RasPfLoggers.TraceLogger.isLogging() &&
                RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_METHOD_ENTRY_TRACE)) {
            RasPfLoggers.TraceLogger.entry(16384L,
                    CLASS_NAME,
                    INIT,
                    fuImpl,
                    initObject);
        }

        //
        // The initObject argument is required and must be a
        // RasLogViewFUGUIInitObj.
        //
        if (initObject != null && initObject instanceof RasLogViewFUGUIInitObj) {
            // Any other type, or null, falls to the else branch. In that case no field is changed.
            RasLogViewFUGUIInitObj logViewInitObj = (RasLogViewFUGUIInitObj)initObject;
            context_ = context;
            // The context is stored both here and in the superclass, because getContext() returns
            // the local copy.
            this.setContext(context);
            fuImpl_ = fuImpl;
            guiInit_ = guiInit;
            NLS_only_ = logViewInitObj.getNLS_only();

            // The superclass receives the FU and init object only when fuImpl implements
            // IAbstractGUIFUImpl. fuImpl_ is kept either way.
            if (fuImpl instanceof IAbstractGUIFUImpl) {
                IAbstractGUIFUImpl fuImplToo = (IAbstractGUIFUImpl) fuImpl;
                this.setFUImpl(fuImplToo);
                this.setInitObject(initObject);
            }
            
            RasLogViewGeneralData logViewGeneralData = new RasLogViewGeneralData(NLS_only_,
                                                                                 logViewInitObj.getOrb(),
                                                                                 logViewInitObj.getOrbset(),
                                                                                 logViewInitObj.getOrbCollection(),
                                                                                 fuImpl_);

            // present(), createJComponent and notifyClosed all use this panel, so init() must
            // succeed before any of them is called.
            logViewPanel_ = new RasLogViewPanel(logViewGeneralData, this);

            // The exit trace is written only on the success path. A bad initObject throws before
            // reaching it.
            if (RasPfLoggers.TraceLogger.isLogging() &&
                    RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_METHOD_EXIT_TRACE)) {
                RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, INIT);
            }
        } else {
            throw new IllegalArgumentException(BAD_INITOBJ);
        }

    } //  end of method init(IFmkContext, IFmkFUImpl, Object, IFmkFUGUIInitializer)


    /**
    The method answers with true if the contents of the JComponent returned by
    the IJcFUGUI.getJComponent should not be wrapped with JScrollPane (for example if 
    a scrolling wrapper is provided by the IJcFUGUI implementation);
    */
    public boolean isSelfScrolling() {
        // Returning true tells the work area not to wrap the panel in a JScrollPane.
        return true;
    }

    /**
     *
     * Name:        notifyClosed
     * Purpose:     Removes the listeners and notifies the log view panel
     *              that the view was closed.
     * Parameters:  None
     * Returns:     None
     **/
    public void notifyClosed() {
        // This assumes init() has created logViewPanel_.
        removeListeners();
        logViewPanel_.notifyClosed();
    }

    
    /**
     * 
     * @exception JcCloseVetoException if the view should not be allowed to close
     * 
     */
    public void notifyClosing() throws JcCloseVetoException {
        // Do Nothing
    } // end of method notifyClosing
    
    
    /**
     * Looks up the required services and presents this FUGUI in the work area.
     */
    public void present() {
        if (RasPfLoggers.TraceLogger.isLogging() &&
                RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_METHOD_ENTRY_TRACE)) {
            RasPfLoggers.TraceLogger.entry(16384L,
                    CLASS_NAME,
                    PRESENT);
        }

        // Each service class is resolved once and cached in a static field. A service the context
        // lacks comes back as null and is checked below.
        fmkIntlService_ =
            (IFmkIntlService) context_.getService( intlServiceClass != null ? intlServiceClass :
                                                                              (intlServiceClass = classForName("com.syrerio.pf.fmk.external.IFmkIntlService")) );
        wam_ = (IJcWorkAreaManager) context_.getService( workAreaManagerClass != null ? workAreaManagerClass :
                                                                                        (workAreaManagerClass = classForName("com.syrerio.pf.jc.external.IJcWorkAreaManager")) );
        invokableSvc_ = (IFmkInvokableService) context_.getService( invokableServiceClass != null ? invokableServiceClass :
                                                                                                   (invokableServiceClass = classForName("com.syrerio.pf.fmk.external.IFmkInvokableService")) );

        // Toolbar and menu contributions are built only when both services exist. Otherwise they
        // stay null, nothing is presented, and only a message and trace are written. The intl
        // service is not part of this check.
        if ((wam_ != null) && (invokableSvc_ != null)) {
            toolbar_ = new JcToolbarContribution();
            logViewPanel_.addToolbarItems(toolbar_);

            menubar_ = new JcMenuContribution();
            logViewPanel_.addMenuItems(menubar_);

            // The panel gets its context and the contributions are filled before presentAndWait,
            // so the work area sees complete contributions when it presents this view.
            logViewPanel_.setContext(context_, guiInit_, wam_);

            wam_.presentAndWait(this);
        } else {
            RasPfLoggers.MsgLogger.msg( 4L, CLASS_NAME, PRESENT , RASPF_LOGFU_FUGUI_PRESENT_FAILED,
                                                 ( messageResourcesClass != null ? messageResourcesClass :
                                                                                   (messageResourcesClass = classForName("com.syrerio.core.console.logging.RasPfMessageResources")) ).getName(),
                                                 CLASS_NAME, fuImpl_.getClass().getName());

            if (RasPfLoggers.TraceLogger.isLogging()) {
                // The trace text is built the same way as the logged message: id, ": ", class
                // name, " not presented for ", FU class name.
                String failureMsg = new StringBuffer(RASPF_LOGFU_FUGUI_PRESENT_FAILED)
                                    .append(": ").append(CLASS_NAME)
                                    .append(NOT_PRESENTED)
                                    .append( fuImpl_.getClass().getName() ).toString();
                RasPfLoggers.TraceLogger.text(512L, CLASS_NAME, PRESENT, failureMsg);
            }
        }

        if (RasPfLoggers.TraceLogger.isLogging() &&
                RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_METHOD_EXIT_TRACE)) {
            RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, PRESENT);
        }
    } // end of method present


    /**
     * Name:        propertyChange
     * Purpose:     Shows reported throwables and starts or stops the status
     *              contribution on reader state changes.
     * @param evt PropertyChangeEvent the event wrapping the change
     **/
    public void propertyChange(PropertyChangeEvent evt) {
        System.out.println("ModLogViewFUGUI properyChange, event=" + evt);

        if (RasPfLoggers.TraceLogger.isLogging() &&
            PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16544L)) {
            RasPfLoggers.TraceLogger.entry(16416L, CLASS_NAME, PROPERTYCHANGE, evt);
        }

        String propertyName = evt.getPropertyName();
        // Only "throwable" and "readerState" events are handled; all other property names are
        // ignored. The new value is cast to Throwable for the first and to Integer for the second.
        if (propertyName.equals("throwable")) {
            Throwable throwable = (Throwable) evt.getNewValue();
            showThrowable(throwable);
        } else {
            if (propertyName.equals("readerState")) {
                Integer newState = (Integer) evt.getNewValue();
                // bit 8 of the reader state: the reader is working
                if ((newState.intValue() & 8) != 0) {
                    // The status contribution follows the reader state, starting when the working
                    // bit is set and stopping when it is clear.
                    getStatusContribution().start();
                } else {
                    getStatusContribution().stop();
                }
            }
        }

        if (RasPfLoggers.TraceLogger.isLogging() &&
            PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16672L)) {
            RasPfLoggers.TraceLogger.exit(16416L, CLASS_NAME, PROPERTYCHANGE);
        }
    } // end of propertyChange method

    
    /**
     * Hook for removing event listeners; there are none to remove.
     */
    private void removeListeners() {
    }

    /**
     * This method keeps this object registered as a reader state listener on exactly the current
     * state object.
     */
    public void setDataControllerState(IDataControllerState dcs) {
        // Passing the same instance again returns early, so the listener is never added twice.
        if (dcs == dataControllerState_) {
            return;
        }
        
        // The listener is removed from the old state before replacing it, so the old state stops
        // sending events here. Passing null just detaches.
        if (dataControllerState_ != null) {
            dataControllerState_.removeReaderStateChangeListener(this);
        }
        dataControllerState_ = dcs;
        
        if (dataControllerState_ != null) {
            dataControllerState_.addReaderStateChangeListener(this);
        }
    } // end of method setDataControllerState


    /**
     *
     * Name:        setFUGUIInitializer
     * Purpose:     Sets the gui initializer for this FUGUI.
     * @param guiInit the initializer
     **/
    public void setFUGUIInitializer(IFmkFUGUIInitializer guiInit) {
        // The initializer is replaced without checks. The new value is what setContext receives on
        // the next present().
        guiInit_ = guiInit;
    }

}
