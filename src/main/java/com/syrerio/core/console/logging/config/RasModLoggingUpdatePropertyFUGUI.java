/*
 * Shows a modal dialog that updates the properties of the chosen logging elements, or creates a
 * new handler or filter, and then applies or cancels the change. The framework calls init first,
 * which stores the context and unpacks the init object into the data model, source table panel,
 * chosen element list, action type and create type. presentModal then looks up the intl and work
 * area manager services, builds the view and hands it to the work area manager. buildView picks an
 * editing panel or an error label, and createButtonContribution wires either Apply and Cancel or a
 * lone OK button back to actionPerformed, which routes each command to handleApply,
 * handleCancelUpdate or handleCancel.
 */
package com.syrerio.core.console.logging.config;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.logging.RasLoggingGUIErrorReporter;
import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;
import com.syrerio.pf.fmk.external.IFmkFUGUILoadable;
import com.syrerio.pf.fmk.external.IFmkFUImpl;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.jc.external.IJcWorkAreaManager;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.jc.external.JcUIContextAdapter;
import com.syrerio.pf.sc.external.IScModalFUGUI;
import com.syrerio.pfdk.uil.util.UilGridBagHelper;
import com.syrerio.pfdk.uil.util.UilTitledPanel;
import com.syrerio.pfdk.uil.util.UilWrappingLabel;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * The modal GUI used to update properties of the chosen modifiable
 * logging subsystem elements, such as loggers, handlers or filters,
 * or to create a new handler or filter.
 */
public final class RasModLoggingUpdatePropertyFUGUI implements IFmkFUGUILoadable,
        IScModalFUGUI,
        ActionListener
{
    private static final String COPYRIGHT =    "\n" +
        "Licensed Materials - Property of Example Corp\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)88 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingUpdatePropertyFUGUI.java, mm_mac, tks_1.1.0 00/12/11 16:08:05 $";


    /**
     * Resolved once while the class initialises, through the lazily filled ownClass cache and
     * loadClass. ownClass is declared later but has no initializer, so the value stored here is
     * not reset. The result names this class in every trace and error report.
     */
    private static final String CLASS_NAME = ((RasModLoggingUpdatePropertyFUGUI.ownClass != null) ? RasModLoggingUpdatePropertyFUGUI.ownClass : (RasModLoggingUpdatePropertyFUGUI.ownClass = loadClass("com.syrerio.core.console.logging.config.RasModLoggingUpdatePropertyFUGUI"))).getName();


    /**
     * Message identifiers handed to RasLoggingGUIErrorReporter.reportError for the invalid init
     * object, failed presentation, vetoed change and failed save cases.
     */
    private static final String MODLOG_INVALIDARGUMENT = "FNGMC0405E";
    private static final String RASPF_LOGFU_FUGUI_PRESENT_FAILED = "FNGMC0402E";
    private static final String MODLOG_CHANGEVETO = "FNGMC0406E";
    private static final String MODLOG_SAVEERROR = "FNGMC0407E";

    /**
     * Method names passed with CLASS_NAME to the trace entry and exit calls and to error reports.
     */
    private static final String CONSTRUCTOR = "Constructor";
    private static final String INIT = "init";
    private static final String PRESENTMODAL = "presentModal";


    private static final String ACTIONPERFORMED = "actionPerformed";

    private static final String SETAPPLYENABLED = "setApplyEnabled";
    private static final String BUILDVIEW = "buildView";
    private static final String HANDLEAPPLY = "handleApply";
    private static final String HANDLECANCELUPDATE = "handleCancelUpdate";
    private static final String HANDLECANCEL = "handleCancel";



    private IFmkFUGUIInitializer guiInit_;
    private IFmkContext context_;

    /**
     * Kept from init; the five fields below are copied out of it at the same time.
     */
    private RasModLoggingUpdatePropertyInitObj initObject_;

    private RasModLoggingData modLoggingData_;
    private RasModLoggingPanel modLoggingPanel_;
    /**
     * Treated as a Vector of RasModLoggingElement, as the casts in buildView show. In update mode
     * a null or empty list makes buildView show an error instead of a panel.
     */
    private Vector chosenElementList_;
    /**
     * 0 means update the chosen elements; any other value makes buildView create a new handler or
     * filter.
     */
    private int actionType_ = 0;
    /**
     * Read only in create mode: 3 gives a new handler panel, and any other value gives a new
     * filter panel.
     */
    private int createType_ = 0;

    private IFmkIntlService fmkIntlService_;
    private IJcWorkAreaManager wam_;
    private JcUIContextAdapter uiContextAdapter_;
    private UilTitledPanel mainPanel_;
    /**
     * Set by buildView only when a panel can be shown; handleApply and handleCancelUpdate delegate
     * to it. In the error view it can stay null, but then only the OK button exists and neither of
     * those handlers is reached from a button.
     */
    private IRasModLoggingReadyToUpdate displayedPanel_;
    private JScrollPane scrollPane_;
    /**
     * Kept so setApplyEnabled, setApplyActionCmd and a failed apply can change the Apply button
     * later. It stays null until the normal branch of createButtonContribution runs.
     */
    private JcButtonInfo applyButtonInfo_;
    private JcButtonContribution buttonContrib_;


    /**
     * Command of the lone OK button in the error view; actionPerformed maps it to handleCancel.
     */
    private static final String OKERROR_ACTION = "okError";
    /**
     * Apply command that saves without closing the dialog; buildView uses it in create mode.
     */
    public static final String APPLYNOCLOSE_ACTION = "applyNoClose";


    /**
     * Resolved while the class initialises; a class that cannot be found surfaces as
     * NoClassDefFoundError from loadClass at that point.
     */
    private static final String WAM_CLASS_NAME = ((RasModLoggingUpdatePropertyFUGUI.workAreaManagerClass != null) ? RasModLoggingUpdatePropertyFUGUI.workAreaManagerClass : (RasModLoggingUpdatePropertyFUGUI.workAreaManagerClass = loadClass("com.syrerio.pf.jc.external.IJcWorkAreaManager"))).getName();
    private static final String RESOURCEBUNDLENAME = ((RasModLoggingUpdatePropertyFUGUI.pfResourcesClass != null) ? RasModLoggingUpdatePropertyFUGUI.pfResourcesClass : (RasModLoggingUpdatePropertyFUGUI.pfResourcesClass = loadClass("com.syrerio.core.console.logging.RasPfResources"))).getName();
    private static final String MESSAGE_RBNAME = ((RasModLoggingUpdatePropertyFUGUI.pfMessageResourcesClass != null) ? RasModLoggingUpdatePropertyFUGUI.pfMessageResourcesClass : (RasModLoggingUpdatePropertyFUGUI.pfMessageResourcesClass = loadClass("com.syrerio.core.console.logging.RasPfMessageResources"))).getName();

    /**
     * Lazily filled Class caches: each use checks for null, calls loadClass once and stores the
     * result.
     */
    static Class ownClass;
    static Class workAreaManagerClass;
    static Class pfResourcesClass;
    static Class pfMessageResourcesClass;
    static Class intlServiceClass;



    /**
     * Only traces; all working state is set later by init and presentModal.
     */
    public RasModLoggingUpdatePropertyFUGUI() {
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L))
            RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR);
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L))
            RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
    }

    /**
     * Dispatches the dialog's button commands; any other command is ignored. For example
     * "BUTTON_CANCEL" first lets the panel undo its edits and then closes, while OKERROR_ACTION
     * just closes.
     */
    public void actionPerformed(ActionEvent e) {
        String actionCmd = e.getActionCommand();
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16544L))
                RasPfLoggers.TraceLogger.entry(16416L, CLASS_NAME, ACTIONPERFORMED, e, actionCmd);

        // Both apply commands share handleApply, which uses the command to decide whether to close
        // afterwards.
        if (actionCmd.equals("BUTTON_APPLY") || actionCmd.equals(APPLYNOCLOSE_ACTION)) {
            handleApply(actionCmd);
        } else if (actionCmd.equals("BUTTON_CANCEL")) {
            handleCancelUpdate();
        } else if (actionCmd.equals(OKERROR_ACTION)) {
            handleCancel();
        }

        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16672L))
            RasPfLoggers.TraceLogger.exit(16416L, CLASS_NAME, ACTIONPERFORMED);
    }

    /**
     * Needs fmkIntlService_, which presentModal fetches before calling this. Sets mainPanel_,
     * displayedPanel_ and buttonContrib_, which presentModal then passes to the UI context
     * adapter.
     */
    private void buildView() {

        mainPanel_ = new UilTitledPanel();

        // Extra space at the top of the titled panel, with 10 on the other three sides.
        mainPanel_.setBorder(new EmptyBorder(25,10,10,10));
        mainPanel_.setLayout(new GridBagLayout());
        UilGridBagHelper panelgb = new UilGridBagHelper(mainPanel_);

        String errorText = null;  // Shown instead of the element panel when badElements is set.
        boolean badElements = false;
        String title = null;
        // Default Apply command; create mode switches it to APPLYNOCLOSE_ACTION.
        String applyActionCmd = "BUTTON_APPLY";

        try {
            if (actionType_ == 0) {  // -- Update existing elements
                if ((chosenElementList_ != null) && (chosenElementList_.size() > 0)) {
                    RasModLoggingElement firstElement = (RasModLoggingElement)chosenElementList_.elementAt(0);
                    // The title names the first chosen element.
                    title = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "UPDATE_CONFIGPROPS") + ((RasModLoggingElement)chosenElementList_.elementAt(0)).nameWithDescr();
                    // The panel is chosen from the first element's type alone, and every chosen
                    // element is passed to it.
                    int elementType_ = firstElement.getType();

                    if (elementType_ == 1 || elementType_ == 2) {  // -- Message or trace logger
                        // -- Use the list title when more than one element is chosen.
                        if (chosenElementList_.size() > 1) {
                            if (elementType_ == 1) {
                                title = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "UPDATE_MSGLIST");
                            } else {
                                title = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "UPDATE_TRACELIST");
                            }
                        }
                        // The data model's isUpdateAllowed flag goes to each update panel.
                        displayedPanel_ = new RasModLoggingUpdateLoggerPanel(context_, this, chosenElementList_, modLoggingData_.isUpdateAllowed());
                    } else if (elementType_ == 3) {  // -- Handler
                        // -- Use the list title when more than one element is chosen.
                        if (chosenElementList_.size() > 1) {
                            title = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "UPDATE_HANDLERLIST");
                        }
                        displayedPanel_ = new RasModLoggingUpdateHandlerPanel(context_, this, chosenElementList_, modLoggingData_.isUpdateAllowed());
                    } else if (elementType_ == 5) {  // -- Filter
                        // -- Use the list title when more than one element is chosen.
                        if (chosenElementList_.size() > 1) {
                            title = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "UPDATE_FILTERLIST");
                        }
                        displayedPanel_ = new RasModLoggingUpdateFilterPanel(context_, this, chosenElementList_, modLoggingData_.isUpdateAllowed());
                    } else {
                        // An unknown type shows BAD_UPDATE_ELEMENTS instead of a panel. For
                        // example two such elements get the UPDATE_UNKNOWNLIST title, while a
                        // single one keeps the UPDATE_CONFIGPROPS title with its name.
                        if (chosenElementList_.size() > 1) {
                            title = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "UPDATE_UNKNOWNLIST");
                        }
                        badElements = true;
                        errorText = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "BAD_UPDATE_ELEMENTS");
                    }
                } else {
                    // A null or empty list gets a generic title, UPDATE_CONFIGPROPS followed by
                    // NO_ELEMENTS, and the NO_UPDATE_ELEMENTS message.
                    if (title == null) {
                        title = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "UPDATE_CONFIGPROPS") + fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "NO_ELEMENTS");
                    }
                    badElements = true;
                    errorText = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "NO_UPDATE_ELEMENTS");
                }
            } else {  // -- Create a new handler or filter
                // In create mode a successful apply keeps the dialog open, because handleApply
                // closes only for "BUTTON_APPLY".
                applyActionCmd = APPLYNOCLOSE_ACTION;
                String newTypeDescr;
                if (createType_ == 3) {
                    newTypeDescr = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "TYPE_HANDLER");
                    displayedPanel_ = new RasModLoggingNewHandlerPanel(context_, this, chosenElementList_, modLoggingData_);
                } else {
                    newTypeDescr = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "TYPE_FILTER");
                    displayedPanel_ = new RasModLoggingNewFilterPanel(context_, this, chosenElementList_, modLoggingData_);
                }
                // The title is CREATE_NEW plus the type text. When exactly one element is chosen,
                // SPACE_FOR_SPACE and that element's nameWithDescr follow; for example, a new
                // filter with one chosen element gets four parts. 75 is only the starting
                // capacity, and the buffer grows past it.
                final int TITLE_CAPACITY = 75;
                StringBuffer bfr = new StringBuffer(TITLE_CAPACITY);
                bfr.ensureCapacity(TITLE_CAPACITY);
                bfr.append(fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "CREATE_NEW"));
                bfr.append(newTypeDescr);

                if (chosenElementList_.size() == 1) {
                    bfr.append(fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "SPACE_FOR_SPACE"));
                    bfr.append(((RasModLoggingElement)chosenElementList_.elementAt(0)).nameWithDescr());
                }
                title = bfr.toString();
            }
        } catch (Throwable error) {
            if (title == null) {
                title = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "UPDATE_CONFIGPROPS") + fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "NO_ELEMENTS");
            }
            badElements = true;
            errorText = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "MOD_UPINITCONFIGERROR") + error.getMessage();
            error.printStackTrace();
        }
        if (!badElements) {
            mainPanel_.setTitle(title);

            panelgb.addItem((JComponent)displayedPanel_);
            // createButtonContribution reads displayedPanel_, which is always set on this branch.
            createButtonContribution(true, applyActionCmd);
        } else {
            mainPanel_.setTitle(title);
            // The error view shows the explanation in a wrapping label with only the OK button.
            panelgb.addItem(new UilWrappingLabel(fmkIntlService_.getIntlPreferences(context_), errorText));
            createButtonContribution(false, applyActionCmd);
        }
    }


    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError with the same message, so
     * the static field initialisers and the service lookups can call it inline.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }



    public void close() {

    }

    /**
     * normal true builds Apply and Cancel; false builds the single OK button used by the error
     * view. This object listens to every button it creates.
     */
    private void createButtonContribution(boolean normal, String applyActionCmd) {
        buttonContrib_ = new JcButtonContribution();
        if (normal) {
            applyButtonInfo_ = JcButtonInfo.getPredefinedButton("BUTTON_APPLY");
            applyButtonInfo_.addActionListener(this);
            // Apply starts disabled unless the panel's isUpdateProps returns true; setApplyEnabled
            // can turn it on later.
            if (!displayedPanel_.isUpdateProps()) {  // -- Initial setting of apply button
                applyButtonInfo_.setEnabled(false);
            }
            // Overrides the predefined command, so in create mode the button reports
            // APPLYNOCLOSE_ACTION.
            applyButtonInfo_.setActionCommand(applyActionCmd);

            JcButtonInfo cancelButtonInfo = JcButtonInfo.getPredefinedButton("BUTTON_CANCEL");
            cancelButtonInfo.addActionListener(this);
            JcButtonInfo[] buttons = new JcButtonInfo[2];
            buttons[0] = applyButtonInfo_;
            buttons[1] = cancelButtonInfo;
            buttonContrib_.setButtons(buttons);
        } else {  // Only offer to close; the panel shows why nothing can be updated
            JcButtonInfo okErrorButtonInfo = JcButtonInfo.getPredefinedButton("BUTTON_OK");
            okErrorButtonInfo.setActionCommand(OKERROR_ACTION);
            okErrorButtonInfo.addActionListener(this);
            JcButtonInfo[] buttons = new JcButtonInfo[1];
            buttons[0] = okErrorButtonInfo;
            buttonContrib_.setButtons(buttons);
        }
    }


    /**
     * Asks the panel to commit through readyToUpdate. On failure it reports the error and disables
     * Apply. On success with "BUTTON_APPLY" it refreshes the source table and closes the dialog.
     */
    private void handleApply(String actionCmd) {
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8320L))
                RasPfLoggers.TraceLogger.entry(8192L, CLASS_NAME, HANDLEAPPLY);

        IRasModLoggingReadyToUpdate update = displayedPanel_;
        try {
            update.readyToUpdate();
        } catch (Throwable t) {
            t.printStackTrace();
            String messageKey;
            // APPLYNOCLOSE_ACTION always reports MODLOG_CHANGEVETO. For "BUTTON_APPLY",
            // IllegalArgumentException and IllegalStateException also give MODLOG_CHANGEVETO, and
            // anything else gives MODLOG_SAVEERROR; for example a NullPointerException there
            // reports a save error.
            if (actionCmd.equals(APPLYNOCLOSE_ACTION)) {
                messageKey = MODLOG_CHANGEVETO;
            } else {
                if (t instanceof IllegalArgumentException) {
                    messageKey = MODLOG_CHANGEVETO;
                } else if (t instanceof IllegalStateException) {
                    messageKey = MODLOG_CHANGEVETO;
                } else {
                    messageKey = MODLOG_SAVEERROR;
                }
            }
            // The exception message may have information about what to change.
            Object[] parms = {t.getMessage()};
            // The error is reported against the displayed panel component.
            RasLoggingGUIErrorReporter.reportError(context_, (JComponent)displayedPanel_, t, 4L, true, CLASS_NAME, HANDLEAPPLY, messageKey, MESSAGE_RBNAME, parms);
            // Apply stays disabled until setApplyEnabled(true) is called. Because of the early
            // return, no exit trace is written on this path.
            applyButtonInfo_.setEnabled(false);
            return;
        }

        // Only "BUTTON_APPLY" closes; after an APPLYNOCLOSE_ACTION apply the dialog stays open.
        if (actionCmd.equals("BUTTON_APPLY")) {
            // The source table may be absent. When present it is refreshed before the close, so it
            // shows the applied values.
            if (modLoggingPanel_ != null) {
                modLoggingPanel_.refreshTable();
            }
            wam_.close(uiContextAdapter_);
        }

        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8448L))
            RasPfLoggers.TraceLogger.exit(8192L, CLASS_NAME, HANDLEAPPLY);
    }

    /**
     * Closes the dialog without asking the panel anything; OK in the error view uses it directly.
     */
    private void handleCancel() {
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8320L))
                RasPfLoggers.TraceLogger.entry(8192L, CLASS_NAME, HANDLECANCEL);

        wam_.close(uiContextAdapter_);
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8448L))
                RasPfLoggers.TraceLogger.exit(8192L, CLASS_NAME, HANDLECANCEL);
    }

    /**
     * Lets the panel undo its edits through readyToCancel before closing. If readyToCancel throws,
     * handleCancel is not reached and the dialog stays open.
     */
    private void handleCancelUpdate() {
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8320L))
                RasPfLoggers.TraceLogger.entry(8192L, CLASS_NAME, HANDLECANCELUPDATE);

        IRasModLoggingReadyToUpdate update = displayedPanel_;
        update.readyToCancel();
        handleCancel();
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8448L))
                RasPfLoggers.TraceLogger.exit(8192L, CLASS_NAME, HANDLECANCELUPDATE);
    }



    // -- Interface methods.

    /**
     * @inheritDoc
     */
    public void init(IFmkContext context, IFmkFUImpl fuImpl, Object initObject, IFmkFUGUIInitializer guiInit) {

        // Rejects anything but a RasModLoggingUpdatePropertyInitObj. The context and GUI
        // initializer are stored before that check.
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
                RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, INIT);

        context_ = context;
        guiInit_ = guiInit;

        // A wrong or null init object is reported with MODLOG_INVALIDARGUMENT and a null context
        // and component, then thrown as IllegalArgumentException.
        if(initObject == null || !(initObject instanceof RasModLoggingUpdatePropertyInitObj)) {
            String objName;
            if (initObject != null) {
                objName = initObject.getClass().getName();
            } else {
                // With no object to name, the NULL_ARGUMENT text fills the message instead.
                objName = ResourceLoader.getString(context_, RESOURCEBUNDLENAME, "NULL_ARGUMENT");
            }
            IllegalArgumentException except = new IllegalArgumentException(ResourceLoader.getString(context_, RESOURCEBUNDLENAME, "BAD_INIT_OBJ") + objName);
            Object[] parms = {objName, CLASS_NAME};
            RasLoggingGUIErrorReporter.reportError(null, null, except, 4L, true, CLASS_NAME, INIT, MODLOG_INVALIDARGUMENT, parms);
            throw except;
        }

        // All state that buildView reads comes from the init object here, so init must run before
        // presentModal.
        initObject_ = (RasModLoggingUpdatePropertyInitObj)initObject;
        modLoggingData_ = initObject_.getModLoggingData();
        modLoggingPanel_ = initObject_.getModLoggingPanel();
        chosenElementList_ = initObject_.getChosenElementList();
        actionType_ = initObject_.getActionType();
        createType_ = initObject_.getCreateType();

        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
            RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, INIT);
    }

    /**
     * @inheritDoc
     */
    public void presentModal() {
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
            RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, PRESENTMODAL);

        // Fetched before the work area manager check because both the build path and the failure
        // path use it for strings.
        fmkIntlService_ = (IFmkIntlService) context_.getService(intlServiceClass != null ? intlServiceClass : (intlServiceClass = loadClass("com.syrerio.pf.fmk.external.IFmkIntlService")));


        wam_ = (IJcWorkAreaManager) context_.getService((workAreaManagerClass != null) ? workAreaManagerClass : (workAreaManagerClass = loadClass("com.syrerio.pf.jc.external.IJcWorkAreaManager")));
        // Without a work area manager, presentation fails: the failure is reported with
        // RASPF_LOGFU_FUGUI_PRESENT_FAILED and thrown as IllegalStateException.
        if (wam_ != null) {
            buildView();
            String GUIName = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "MOD_LOG_GUI_UPDATEPROP_SHORT_NAME");

            // buildView must run first, because it creates mainPanel_ and buttonContrib_, which
            // the adapter wraps with the short GUI name as title.
            uiContextAdapter_ = new JcUIContextAdapter(mainPanel_,
                    new JcTitleContribution(GUIName), context_, guiInit_,
                    true,
                    buttonContrib_,
                    null,
                    null,
                    null,
                    null, null, null);

            // The same adapter is later passed to wam_.close by handleApply and handleCancel to
            // dismiss this dialog.
            wam_.presentModal(uiContextAdapter_);
        } else {
            IllegalStateException except = new IllegalStateException(fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, "MISSING_SERVICES " + WAM_CLASS_NAME));
            Object[] parms = {CLASS_NAME, ((ownClass != null) ? ownClass : (ownClass = loadClass("com.syrerio.core.console.logging.config.RasModLoggingUpdatePropertyFUGUI"))).getName()};
            RasLoggingGUIErrorReporter.reportError(context_, null, except, 4L, true, CLASS_NAME, PRESENTMODAL, RASPF_LOGFU_FUGUI_PRESENT_FAILED, parms);
            throw except;
        }

        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
            RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, PRESENTMODAL);
    }

    /**
     * Works only after the normal view is built; in the error view applyButtonInfo_ was never
     * created.
     */
    public void setApplyActionCmd(String actionCmd) {
        applyButtonInfo_.setActionCommand(actionCmd);
    }

    /**
     * Lets code holding this object turn Apply on or off, for example after the panel's content
     * changes. Like setApplyActionCmd, it needs the normal view to have been built.
     */
    public void setApplyEnabled(boolean enableApply) {
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
            RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, SETAPPLYENABLED, new Boolean(enableApply));
        applyButtonInfo_.setEnabled(enableApply);
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
            RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, SETAPPLYENABLED);
    }

}
