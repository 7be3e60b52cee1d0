/*
 * Handles clicks and commands on a logging element table and opens the matching dialogs. A single
 * right click on a row stores that row's index and shows the popup menu. Each popup menu command
 * reads the element in column 0 of that stored row, builds an init object, and either loads a
 * modal FU GUI by name or attaches, detaches or deletes the element directly. The select-ready
 * button instead sends every selected element to the update-properties GUI. The six-argument
 * constructor or setInfo must run before any event arrives, and setOrgElement must run before the
 * attach-now and detach-now commands.
 */
package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.logging.RasLoggingGUIErrorReporter;
import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.core.console.logging.RasPfMessageResources;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUILoaderService;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.sc.external.IScModalFUGUI;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * The class is used to control various actions
 * 1. to send request to different FU GUIs to get some further information
 * 2. the action of the buttons on the configure logging main window.
 */
public final class RasModLoggingPopupActionControl extends MouseAdapter
	implements ActionListener
{
	private static final String sClassRevision = "$Revision: @(#)82 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingPopupActionControl.java, mm_mac, tks_1.1.0 00/12/11 16:06:38 $";
		
	private static final String CLASS_NAME = RasModLoggingPopupActionControl.class.getName();
	             
    /**
     * Message ID shown when a delete is refused; it is resolved against the MESSAGE_RBNAME bundle
     * like every message ID here.
     */
    private static final String DELETE_FAILED = "FNGMC0411E";
    
    /**
     * Message ID of the delete confirmation dialog.
     */
    private static final String DELETE_VERIFY = "FNGMC0415W";
    
    /**
     * Button keys for the confirmation dialog; the delete only proceeds when the returned key
     * equals DELETE_VERIFY_B1.
     */
    private static final String DELETE_VERIFY_B1 = "DELETE_VERIFY_B1";
    private static final String DELETE_VERIFY_B1_MNEMONIC = "DELETE_VERIFY_B1_MNEMONIC";
    private static final String DELETE_VERIFY_B2 = "DELETE_VERIFY_B2";
    private static final String DELETE_VERIFY_B2_MNEMONIC = "DELETE_VERIFY_B2_MNEMONIC";


    /**
     * Message ID reported when loadModalFUGUI fails, with the FU GUI name and this class name as
     * parameters.
     */
    private static final String RASPF_LOGFU_FUGUI_LOAD_FAILED = "FNGMC0401E";
    
	//constant strings used for logging
    private static final String MOUSECLICKED = "mouseClicked";
    private static final String ACTIONPERFORMED = "actionPerformed";
    private static final String BUTTONACTION = "ButtonAction";


    private static final String LOADMODALFUGUI = "loadModalFUGUI";

    private JPopupMenu popupMenu_;
	private RasModConfigTable elementTable_;
	private RasModHFTableModel realTableModel_;
    private IFmkContext context_;
    private IFmkFUGUILoaderService fuGUILoader_;
    private IFmkActivationManagerService actManager_;
    private RasModLoggingElement orgElement_;
    private RasModLoggingData modLoggingData_;
    private RasModLoggingPanel modLoggingPanel_;
    
    /**
     * Row under the last single right click, or -1 when none has been recorded; actionPerformed
     * reads the element from this row.
     */
    private int popupMenuRow_ = -1;
    
    private static final String TRACEPOP = "Popup menu being displayed for logging element table: p1=displayed row";
    
    //fugui creation on demand
    private static final String LIST_LOGGERS_FUGUI = "RasModLoggingListLoggers";
    private static final String ATTACH_FILTER_FUGUI	= "RasModLoggingAttachFilter";
    private static final String DETACH_FILTER_FUGUI	= "RasModLoggingDetachFilter";
    private static final String LIST_FILTERS_FUGUI = "RasModLoggingListFilters";
    private static final String NEW_FILTER_FUGUI = "RasModLoggingNewFilter";
    private static final String ATTACH_HANDLER_FUGUI = "RasModLoggingAttachHandler";
    private static final String DETACH_HANDLER_FUGUI = "RasModLoggingDetachHandler";
    private static final String LIST_HANDLERS_FUGUI = "RasModLoggingListHandlers";
    private static final String NEW_HANDLER_FUGUI = "RasModLoggingNewHandler";
    private static final String UPDATE_PROPERTIES_FUGUI = "RasModLoggingUpdateProperties";    
    
    /**
     * Bundle name passed to the message service with each message ID.
     */
    private static final String MESSAGE_RBNAME = RasPfMessageResources.class.getName();

/**
 * RasModLoggingPopupActionControl constructor
 */
public RasModLoggingPopupActionControl() {super();};


/**
 * RasModLoggingPopupActionControl constructor
 * @param popupMenu JPopupMenu
 * @param elementTable RasModConfigTable
 * @param realTableModel RasModHFTableModel
 * @param IFmkContext context
 * @param RasModLoggingData modLoggingData
 * @param RasModLoggingPanel modLoggingPanel
 */
public RasModLoggingPopupActionControl (JPopupMenu popupMenu, RasModConfigTable elementTable, RasModHFTableModel realTableModel,
	IFmkContext context, RasModLoggingData modLoggingData,
    RasModLoggingPanel modLoggingPanel) 

{
    //call the setInfo with all the parameters to set the fields.
    setInfo(popupMenu, elementTable, realTableModel, context, modLoggingData, modLoggingPanel);
}

/**
 * react on the events from the buttons from the popup menu and forward to the 
 *	appropriate function.
 *  @param ActionEvent ev
 */
public void actionPerformed(ActionEvent ev) 
{
	// Button sources go to buttonAction and menu item sources are handled below; events from any
	// other source are only traced.
	Object source = ev.getSource();
    String actionCommand = ev.getActionCommand();
    
	if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16544L)) {
		Object[] parms = {ev, source, actionCommand};
		RasPfLoggers.TraceLogger.entry(16416L, CLASS_NAME, ACTIONPERFORMED, parms);
	}

	if (source instanceof JcButtonInfo) {
        buttonAction(actionCommand);
	} else if (source instanceof JcMenuItemInfo) {

		// Uses the row stored by mouseClicked, so this depends on the popup having been opened
		// through that method.
		RasModLoggingElement chosenElement = (RasModLoggingElement) ((JTable)elementTable_).getModel().getValueAt(popupMenuRow_,0);

		if (chosenElement!=null) {
			System.out.println("PopupAction"+" chosenElement="+chosenElement);
		} else {
			System.out.println("PopupAction"+" chosenElement= null"+" - shouldn't happen!");
		}

		// Each branch matches one fixed action command string set on the menu items; a command
		// that matches none does nothing.
		if(actionCommand.equals("EV")) {
			Vector chosenElementList = new Vector(1);
			chosenElementList.addElement(chosenElement);

			RasModLoggingUpdatePropertyInitObj propertyInitObject = new RasModLoggingUpdatePropertyInitObj(
				modLoggingData_, modLoggingPanel_, chosenElementList);

			loadModalFUGUI(UPDATE_PROPERTIES_FUGUI, propertyInitObject);
		} else if(actionCommand.equals("ELF")) {
			// The filter GUIs below are all built with 5 here and the handler GUIs with 3.
			RasModLoggingAssociatedTableInitObj tableInitObject = new
				RasModLoggingAssociatedTableInitObj(
				modLoggingData_, modLoggingPanel_, chosenElement, 5);

			loadModalFUGUI(LIST_FILTERS_FUGUI, tableInitObject);
		} else if(actionCommand.equals("ELH")) {
			RasModLoggingAssociatedTableInitObj tableInitObject = new
				RasModLoggingAssociatedTableInitObj(
				modLoggingData_, modLoggingPanel_, chosenElement, 3);

			loadModalFUGUI(LIST_HANDLERS_FUGUI, tableInitObject);
		} else if(actionCommand.equals("L_ELL")) {

			// Type 1 is passed on as 1 and every other type becomes 2, so an element of type 3
			// opens the logger list with 2.
			int loggerType;
			if (chosenElement.getType()==1) {
				loggerType = 1;
			} else {
				loggerType = 2;
			}

			RasModLoggingAssociatedTableInitObj tableInitObject = new
				RasModLoggingAssociatedTableInitObj(
				modLoggingData_, modLoggingPanel_, chosenElement, loggerType);

			loadModalFUGUI(LIST_LOGGERS_FUGUI, tableInitObject);
		} else if(actionCommand.equals("AEH")) {
			// The last argument is 2 for both attach GUIs and 1 for both detach GUIs, while the
			// previous argument again selects handlers (3) or filters (5).
			RasModLoggingAssociatedTableInitObj tableInitObject = new
				RasModLoggingAssociatedTableInitObj(
				modLoggingData_, modLoggingPanel_, chosenElement,
				3, 2);

			loadModalFUGUI(ATTACH_HANDLER_FUGUI, tableInitObject);
		} else if(actionCommand.equals("DH")) {
			RasModLoggingAssociatedTableInitObj tableInitObject = new
				RasModLoggingAssociatedTableInitObj(
				modLoggingData_, modLoggingPanel_, chosenElement,
				3, 1);

			loadModalFUGUI(DETACH_HANDLER_FUGUI, tableInitObject);
		} else if(actionCommand.equals("AEF")) {

			RasModLoggingAssociatedTableInitObj tableInitObject = new
				RasModLoggingAssociatedTableInitObj(
				modLoggingData_, modLoggingPanel_, chosenElement,
				5, 2);

			loadModalFUGUI(ATTACH_FILTER_FUGUI, tableInitObject);

		} else if(actionCommand.equals("L_DF")) {
			RasModLoggingAssociatedTableInitObj tableInitObject = new
				RasModLoggingAssociatedTableInitObj(
				modLoggingData_, modLoggingPanel_, chosenElement,
				5, 1);

			loadModalFUGUI(DETACH_FILTER_FUGUI, tableInitObject);

		} else if(actionCommand.equals("DN")) {
			System.out.println("detach now!");
			// Acts at once with no dialog, pairing the element set by setOrgElement with the
			// chosen one.
			RasModLoggingAssociateElements.detach(context_, elementTable_, orgElement_, chosenElement);

		} else if(actionCommand.equals("AN")) {
			System.out.println("attach now!");
			RasModLoggingAssociateElements.attach(context_, elementTable_, orgElement_, chosenElement);

		} else if(actionCommand.equals("ANH")) {

			Vector elementList = new Vector(1);
			elementList.addElement(chosenElement);

			// Unlike the EV branch, the new-handler and new-filter branches also pass 3 or 5, as
			// in the associated-table GUIs.
			RasModLoggingUpdatePropertyInitObj propertyInitObject = new RasModLoggingUpdatePropertyInitObj(
				modLoggingData_, modLoggingPanel_, elementList, 3);

			loadModalFUGUI(NEW_HANDLER_FUGUI, propertyInitObject);
		} else if(actionCommand.equals("ANF")) {

			Vector elementList = new Vector(1);
			elementList.addElement(chosenElement);

			RasModLoggingUpdatePropertyInitObj propertyInitObject = new RasModLoggingUpdatePropertyInitObj(
				modLoggingData_, modLoggingPanel_, elementList, 5);

			loadModalFUGUI(NEW_FILTER_FUGUI, propertyInitObject);

		} else if(actionCommand.equals("DEL")) {

			System.out.println("delete");

			IFmkMessageService messageService = (IFmkMessageService) context_.getService(IFmkMessageService.class);
			
			// Two buttons, with true passed only for the first.
			FmkMessageServiceButtonInfo [] buttons = new FmkMessageServiceButtonInfo[2];

			buttons[0] = new FmkMessageServiceButtonInfo(DELETE_VERIFY_B1, DELETE_VERIFY_B1_MNEMONIC, true);
			buttons[1] = new FmkMessageServiceButtonInfo(DELETE_VERIFY_B2, DELETE_VERIFY_B2_MNEMONIC, false);

			// The window that holds the table owns the dialogs, so they open over it.
			Window owner = SwingUtilities.windowForComponent(elementTable_);

			// A delete is refused when the data allows no updates or the element is not deletable;
			// the refusal shows the element's preference node full name and ORB name.
			if (!modLoggingData_.isUpdateAllowed() || !chosenElement.isDeletable())
				{
				Object [] parms = {chosenElement.getPrefNodeFullName(),
					chosenElement.getOrbName()};
				messageService.showMessage(context_, DELETE_FAILED, MESSAGE_RBNAME, owner, true, parms);
				} 
			else {

				// The decision dialog returns the key of the button pressed, and only
				// DELETE_VERIFY_B1 leads to a delete.
				String chosenButton = messageService.showDecisionMessage(context_, DELETE_VERIFY, MESSAGE_RBNAME, buttons, owner, chosenElement.getElementName());

				if (chosenButton.equals(DELETE_VERIFY_B1))
					{
					modLoggingData_.deleteLoggingElement(context_, elementTable_, chosenElement);
				}
			}
		}
	}
	if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16672L)) {
		RasPfLoggers.TraceLogger.exit(16416L, CLASS_NAME, ACTIONPERFORMED);
	}
}
/**
 * react on the select ready button being pressed and take the according action.
 *  @param String actionCommand
 */
public void buttonAction(String actionCommand) 
{
	if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L)) {
		RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, BUTTONACTION, actionCommand);
	}
    // Only the selectReadyButton command is handled; any other command is ignored apart from
    // tracing.
    if (actionCommand.equals("selectReadyButton")){

		// Collects the column 0 values of all selected rows, so several elements can be updated
		// together.
		Vector chosenElementList = elementTable_.getSelectedValues(0);
		
		// With no selection nothing is opened.
		if (chosenElementList.size()>0) {
			
			RasModLoggingUpdatePropertyInitObj propertyInitObject = new RasModLoggingUpdatePropertyInitObj(
				modLoggingData_, modLoggingPanel_, chosenElementList);
			loadModalFUGUI(UPDATE_PROPERTIES_FUGUI, propertyInitObject);
		}
	}
	if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L)) {
		RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, BUTTONACTION);
	}
}

/**
 * Loads the named FU GUI and presents it modally.
 *  @param String FUGUIName
 *  @param Object initObj
 */
public void loadModalFUGUI(String FUGUIName, Object initObj)
{
	if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8320L)) {
		RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, LOADMODALFUGUI, FUGUIName);
	}
	try  
	{
		// The FU GUI is identified by a fixed implementation name and version plus the given name,
		// and receives the init object built by the caller.
		IScModalFUGUI prNameGUI = (IScModalFUGUI) fuGUILoader_.load(context_,  
			new McrID("MACImpl", "5.1.2", FUGUIName), 
			modLoggingData_.getOrdinaryFUImpl(),
			initObj); 

		prNameGUI.presentModal();
	}
	catch (Exception except) {
		Object[] parms = { FUGUIName, CLASS_NAME };
		RasLoggingGUIErrorReporter.reportError(context_, elementTable_, 
				except, 4L, true, CLASS_NAME, LOADMODALFUGUI, RASPF_LOGFU_FUGUI_LOAD_FAILED, parms);
	}
	if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8448L)) {
		RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, LOADMODALFUGUI);
	}
}
/**
 * Shows the popup menu for the table row under a single right click.
 *  @param MouseEvent e
 */
public void mouseClicked(MouseEvent e) {

	// Double right clicks and left clicks are ignored.
	if(SwingUtilities.isRightMouseButton(e) && e.getClickCount()==1) {

		// rowAtPoint returns -1 when the click lies below the last row, and the popup is then not
		// shown.
		popupMenuRow_ = ((JTable)elementTable_).rowAtPoint(e.getPoint());
        
		if(popupMenuRow_ != -1) {
			if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16416L)) {
				RasPfLoggers.TraceLogger.text(16416L, CLASS_NAME, MOUSECLICKED, TRACEPOP, new Integer(popupMenuRow_));
		    }
			// The popup appears at the click position, given in table coordinates.
			popupMenu_.show(elementTable_,e.getX(),e.getY());
		}
	}
}


/**
 * Sets the info
 *  @param JPopupMenu popupMenu
 *  @param RasModConfigTable elementTable
 *  @param RasModHFTableModel realTableModel
 *  @param IFmkContext context
 *  @param RasModLoggingData modLoggingData
 *  @param RasModLoggingPanel modLoggingPanel
 */
public void setInfo(JPopupMenu popupMenu, RasModConfigTable elementTable, RasModHFTableModel realTableModel,
   IFmkContext context, RasModLoggingData modLoggingData, RasModLoggingPanel modLoggingPanel) 
{
	popupMenu_ = popupMenu;
	elementTable_ = elementTable;
	realTableModel_ = realTableModel;
	context_ = context;
	modLoggingData_ = modLoggingData;
	modLoggingPanel_ = modLoggingPanel;
	
    // Both services are looked up once here, so context must be set and hold them before any event
    // is handled.
    fuGUILoader_ = (IFmkFUGUILoaderService) context_.getService(IFmkFUGUILoaderService.class);

    actManager_ = (IFmkActivationManagerService) context_.getService(IFmkActivationManagerService.class);
	
}

/**
 * sets the original element. used to attach and detach.
 *  @param RasModLoggingElement orgElement
 */
public void setOrgElement(RasModLoggingElement orgElement) {
	// Must be set before the AN or DN commands run; they pass this element together with the
	// element chosen from the popup row.
	orgElement_ = orgElement;
}
}
