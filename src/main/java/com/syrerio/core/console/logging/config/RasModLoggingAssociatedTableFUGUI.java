/*
 * Shows a modal panel inside the framework work area that lists the logging elements tied to one
 * chosen element, or the candidates for attaching to it. The framework calls init first, which
 * stores the context and unpacks the init object into fields, then presentModal, which looks up
 * the intl, context-menu and work-area services, builds the panel with buildView(true) and hands
 * it to the work area manager inside a JcUIContextAdapter. buildView picks a data provider, column
 * set and popup menu from the chosen element's type, associatedType_ and actionType_. It then
 * shows either a table wired to one shared popup action controller or a message panel, and sets
 * the title and buttons through createButtonContribution. Button presses come back to
 * actionPerformed, where refresh rebuilds the panel contents in place and the OK button closes the
 * view.
 */
package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.logging.RasLoggingGUIErrorReporter;
import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.core.console.logging.RasPfResources;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;
import com.syrerio.pf.fmk.external.IFmkFUGUILoadable;
import com.syrerio.pf.fmk.external.IFmkFUImpl;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.jc.external.IJcContextMenuService;
import com.syrerio.pf.jc.external.IJcWorkAreaManager;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.jc.external.JcUIContextAdapter;
import com.syrerio.pf.sc.external.IScModalFUGUI;
import com.syrerio.pfdk.uil.util.UilTitledPanel;
import com.syrerio.pfdk.uil.util.UilWrappingLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
<p>
Box for choosing among associated elements.
<p>
Shows the list of elements associated with the chosen element.
Also used for selecting elements for associating them with the choosen element ( can be used for 
attaching/detaching Handlers to/from Loggers, Filters to/from Handlers/Loggers).
Provides the possibility of refreshing data in the table via Refresh button. */
public final class RasModLoggingAssociatedTableFUGUI
	implements IFmkFUGUILoadable, IScModalFUGUI, ActionListener
{
	private final static String COPYRIGHT =
			"\nLicensed Materials - Property of Sample Vendor\n"
			+ "\n5698-TKS\n"
			+ "\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Sample Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)71 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingAssociatedTableFUGUI.java, mm_mac, tks_1.1.0 00/12/11 16:03:47 $";

	/**
	 * Passed as the class argument in every trace entry and exit call and in both error reports,
	 * so log records name this class.
	 */
	private static final String CLASS_NAME = RasModLoggingAssociatedTableFUGUI.class.getName();

	//Error messages ids
	private static final String MODLOG_INVALIDARGUMENT = "FNGMC0405E";
	/**
	 * Error ids handed to RasLoggingGUIErrorReporter: the one above goes with a bad init object in
	 * init, this one with a missing service in presentModal.
	 */
	private static final String RASPF_LOGFU_FUGUI_PRESENT_FAILED = "FNGMC0402E";

	//Methods
	private static final String CONSTRUCTOR = "Constructor";
	/**
	 * Method names passed to the trace and error calls so each record identifies the method that
	 * wrote it.
	 */
	private static final String INIT = "init";
	private static final String PRESENTMODAL = "presentModal";
	private static final String ACTIONPERFORMED ="actionPerformed";
	private static final String BUILDVIEW = "buildView";

	/**
	 * Set in init and passed unchanged to the JcUIContextAdapter built in presentModal.
	 */
	private IFmkFUGUIInitializer     guiInit_                = null;
	private IFmkContext              context_                = null;
	private IJcContextMenuService    jcContextMenuService_   = null;
	/**
	 * Read only inside init, where its values are copied into the fields below.
	 */
	private RasModLoggingAssociatedTableInitObj initObject_ = null;
	private RasModLoggingData       modLoggingData_         = null; //our data-base object
	private RasModLoggingPanel      modLoggingPanel_        = null; //our guiFU father
	private RasModLoggingElement    chosenElement_          = null; //element for which we show associated

	/**
	 * Picks which association is shown: 5 uses the filter lists and TYPE_FILTER, 3 the handler
	 * lists and TYPE_HANDLER, and 1 or 2 the logger lists with the message or trace logger
	 * description; in attach mode any value other than 5 lists handlers.
	 */
	private int associatedType_ = 0;
	private int actionType_     = 0; // 0 -- showing associated, 1 -- detaching, 2 -- attaching 
	/**
	 * These service fields are filled only in presentModal, so buildView and
	 * createButtonContribution depend on presentModal having run first; before that they are null.
	 */
	private IFmkIntlService fmkIntlService_                    = null;
	private IFmkFUImpl              fuImpl_                    = null;
	private IJcWorkAreaManager      wam_                       = null;
	private JcUIContextAdapter      uiContextAdapter_          = null;
	/**
	 * Created on the first build and only emptied and refilled on refresh, so the adapter built in
	 * presentModal keeps showing the same panel object.
	 */
	private UilTitledPanel          mainPanel_                 = null;
	/**
	 * Replaced on every build that shows a table; a build that ends in the message panel leaves
	 * the previous model in place.
	 */
	private RasModHFTableModel      realTableModel_            = null;
	private RasModConfigTable       elementTable_              = null;
	private JPopupMenu              popupMenu_                 = null;
	/**
	 * Shared by the popup menu, the table's mouse listener and the select-ready button, so all
	 * three act on the same table and element.
	 */
	private RasModLoggingPopupActionControl popupActionController_ = null;
	private JcMenuContribution      menuContrib_               = null;
	/**
	 * Rebuilt on every createButtonContribution call; the adapter receives whichever contribution
	 * exists when presentModal constructs it.
	 */
	private JcButtonContribution    buttonContrib_             = null;

	private final static String OKERROR = "okError";      //used for the ok button when there is no table
	/**
	 * The refresh button is given this command, and actionPerformed compares against it to tell
	 * refresh apart from every other button.
	 */
	private final static String REFRESHTABLE ="refreshTable";

	/**
	 * Class names placed in the error message when the matching service lookup in presentModal
	 * returns null.
	 */
	private final static String WAM_CLASS_NAME = IJcWorkAreaManager.class.getName();
	private final static String CONTEXTMENU_CLASS_NAME =
														IJcContextMenuService.class.getName();
	/**
	 * Bundle name used for every localized string and for the error texts built in init.
	 */
	private final static String RESOURCEBUNDLENAME =RasPfResources.class.getName();

	/**
	* Constructor for the RasModLoggingAssociatedTableFUGUI.
	* Init not complited at this point.
	*/
	public RasModLoggingAssociatedTableFUGUI()
	{
		// The constructor only writes trace records; all state is set later by init and
		// presentModal.
		if (RasPfLoggers.TraceLogger.isLogging() && 
		       PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L))
		{
			RasPfLoggers.TraceLogger.entry(18432L,
		                                       CLASS_NAME, CONSTRUCTOR);
		}

		if (RasPfLoggers.TraceLogger.isLogging() && 
		       PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L))
		{
			RasPfLoggers.TraceLogger.exit(18432L,
		                                      CLASS_NAME, CONSTRUCTOR);
		}
	}	

	/**
	* Called upon an action
	* @param e action event..
	*/
	public void actionPerformed(ActionEvent e)
	{
		// Read once up front so the entry trace can record the event, its source and its command
		// together.
		String            actionCmd    = e.getActionCommand();
		Object            source       = e.getSource();

		if (RasPfLoggers.TraceLogger.isLogging() && 
		      PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16544L))
		{
			Object[]  parms = new Object[3];

			parms[0] = e;
			parms[1] = source;
			parms[2] = actionCmd;

			RasPfLoggers.TraceLogger.entry(16416L,
		                                       CLASS_NAME, ACTIONPERFORMED, parms);
		}

		// Only events from JcButtonInfo sources are handled; the select-ready button reports to
		// the popup controller instead, so the commands seen here come from the refresh and OK
		// buttons.
		if (source instanceof JcButtonInfo)
		{
			//	The refresh button rebuilds the view, any other button
			//	closes this GUI.
			String command;
			command = e.getActionCommand();

			if (command.equals(REFRESHTABLE))
			{			
				System.out.println("AssociatedTableFUGUI refresh!");
				// buildView(false) empties mainPanel_ and refills it; the invalidate, validate and
				// repaint calls then make Swing lay out and draw the new child components.
				buildView(false);
				mainPanel_.invalidate();
				mainPanel_.validate();
				mainPanel_.repaint();
			}
			else
			{
				// Any other button command, such as okError, closes the modal view through the
				// same adapter that presented it.
				wam_.close(uiContextAdapter_);
			}
		}

		if (RasPfLoggers.TraceLogger.isLogging() && 
		         PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16672L))
		{
			RasPfLoggers.TraceLogger.exit(16416L,
		                                      CLASS_NAME, ACTIONPERFORMED);
		}

	}

	/**
	* Build view - Table with available elements corresponding to chosen one. 
	* If doInit=true inits the panel - first time called; false - called to refresh panel
	* @param doInit boolean indicating first init 
	*/
	private void buildView(boolean doInit)
	{
		// Both branches leave an empty panel: a refresh removes the previous scroll pane or
		// message panel so that only the new content ends up in the center slot.
		if (doInit)
		{
			mainPanel_ = new UilTitledPanel();
			mainPanel_.setLayout(new BorderLayout());
			// Leaves 25 pixels above the content and 10 on the other three sides.
			mainPanel_.setBorder(new EmptyBorder(25, 10, 10, 10));
		}
		else
		{
			mainPanel_.removeAll();
		}

		//create popup action controller once; a refresh reuses it so the
		//buttons held by the adapter reach the rebuilt table
		if (doInit || popupActionController_ == null)
		{
			popupActionController_ = new RasModLoggingPopupActionControl();
		}

		// Defaults used when no branch below matches: no table, single selection and an empty type
		// description, which yields the message panel and a title without a type.
		IDataProvider tableDataProvider = null;
		boolean showTable = false;
		boolean multipleSelection = false;
		String assTypeDescr = "";

		// Read before the prefs reload and used only at the end to finish the title.
		String chosenName = chosenElement_.getElementName();

		//reload the user prefs of the chosen element
		chosenElement_.refreshPrefs();
		
		// Attach mode is tested before the element type, so for any chosen element it lists
		// filters when associatedType_ is 5 and handlers otherwise, with null passed in place of
		// an association list.
		if (actionType_ == 2)
		{
			String menuText = null;
			String action   = null;
			String[] tableCols  = null;
			if (associatedType_ == 5)
			{
				assTypeDescr = fmkIntlService_.getString(context_, 
				                                            RESOURCEBUNDLENAME, 
				                                            "TYPE_FILTER");
				tableDataProvider =
							 new FilterDataProvider(modLoggingData_, null);
				tableCols = RasModLoggingColDefs.filterModCols;
			}
			else
			{
				assTypeDescr = fmkIntlService_.getString(context_, 
				                                            RESOURCEBUNDLENAME, 
				                                            "TYPE_HANDLER");
				tableDataProvider =
							 new HandlerDataProvider(modLoggingData_, null);
				tableCols = RasModLoggingColDefs.handlerModCols;
			}
			// Attach mode shows the table even when the provider delivers no rows; the message
			// panel is never used here.
			showTable = true;
			realTableModel_ = new RasModHFTableModel(tableCols);
			realTableModel_.setDataProvider(tableDataProvider);
			// The provider is set before reading starts so that the rows come from this provider.
			realTableModel_.startReading(); //start reading rows
			multipleSelection = false;
			//user can only select one and execute
			//attach now
			menuText = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME,
			                               "POP_ATTNOW");
			// Action code handed with the menu text to createOneEntryPopupMenu; the detach
			// branches use "DN" in the same way.
			action = "AN";
			popupMenu_ = RasModLoggingCreateTables.createOneEntryPopupMenu(
			                          jcContextMenuService_,
			                    		popupActionController_,
			                    		modLoggingData_.isUpdateAllowed(),
			                          menuText,
			                    		action);
			
			//set chosen element
			popupActionController_.setOrgElement(chosenElement_);
		}
		else if (chosenElement_.getType() == 1 ||
		         chosenElement_.getType() == 2)
		{
			// Element types 1 and 2 are both cast to the logger element class, so a chosen element
			// of another class with one of these types throws ClassCastException.
			RasModLoggingLoggerElement loggerElement = null; 
			Vector associatedList = null;
			loggerElement = (RasModLoggingLoggerElement)chosenElement_;
			if (associatedType_ == 5)
			{
				assTypeDescr = fmkIntlService_.getString(context_,
		                                                   RESOURCEBUNDLENAME,
		                                                   "TYPE_FILTER");

				associatedList = loggerElement.getAssociatedFilters();

				// An empty list leaves showTable false, so the build ends in the message panel
				// instead of an empty table.
				if (associatedList.size() > 0)
				{
					//fill in table
					tableDataProvider =
								 new FilterDataProvider(modLoggingData_, associatedList);
					realTableModel_ = new RasModHFTableModel(
					                          RasModLoggingColDefs.filterModCols);
					realTableModel_.setDataProvider(tableDataProvider);
					realTableModel_.startReading(); //start reading rows
					multipleSelection = false;
					showTable = true; //we Got filter list for table -- view them
					// Show mode (0) gets the full filter popup menu; detach mode (1) gets a single
					// detach entry, and the controller is told which element to detach from.
					if (actionType_ != 1)
					{
						popupMenu_ = RasModLoggingCreateTables.createFilterPopupMenu(
						                       jcContextMenuService_,
						                 		 popupActionController_,
						                    	 modLoggingData_.isUpdateAllowed(), false);
					}
					else
					{
						//user can only select one and execute
						//detach now
						String menuText = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME,
			                                     "POP_DETNOW");
						String action = "DN";
						popupMenu_ = RasModLoggingCreateTables.createOneEntryPopupMenu(
						                       jcContextMenuService_,
						                    		popupActionController_,
						                    		modLoggingData_.isUpdateAllowed(),
			                                 menuText,
			                                 action);
						//set chosen logger
						popupActionController_.setOrgElement(chosenElement_);
					}	
				} //else show message that there are no associated filters for Logger
			}
			else if (associatedType_ == 3)
			{
				assTypeDescr = fmkIntlService_.getString(context_,
		                                                   RESOURCEBUNDLENAME,
		                                                   "TYPE_HANDLER");

				associatedList = loggerElement.getAssociatedHandlers();
	
				if (associatedList.size() > 0)
				{
					//fill in table
					tableDataProvider =	new HandlerDataProvider(modLoggingData_, 
					                                             associatedList);
					realTableModel_ = new RasModHFTableModel(
					                          RasModLoggingColDefs.handlerModCols);
					realTableModel_.setDataProvider(tableDataProvider);
					realTableModel_.startReading(); //start reading rows
					multipleSelection = false;
					showTable = true; //we Got handler list for table -- view them
					if (actionType_ != 1)
					{
						popupMenu_ = RasModLoggingCreateTables.createHandlerPopupMenu(
						                       jcContextMenuService_,
						                    		popupActionController_,
						                    		modLoggingData_.isUpdateAllowed(), false);
					}
					else
					{
						//user can only select one and execute
						//detach now
						String menuText = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME,
			                                     "POP_DETNOW");
						String action = "DN";
						popupMenu_ = RasModLoggingCreateTables.createOneEntryPopupMenu(
						                       jcContextMenuService_,
						                    		popupActionController_,
						                    		modLoggingData_.isUpdateAllowed(),
			                                 menuText,
			                                 action);
						popupActionController_.setOrgElement(chosenElement_);
					}
				} //else show message that there are no associated handlers for Logger
			}
			else if (associatedType_ == 1 ||
		             associatedType_ == 2)
			{
				// Both logger association types read the same getAssociatedLoggers list; besides
				// the description key, they differ only in the associatedType_ value passed to
				// LoggerDataProvider.
				if (associatedType_== 1)
				{
					assTypeDescr = fmkIntlService_.getString(context_,
		                                                   RESOURCEBUNDLENAME,
		                                                   "TYPE_MESSAGE_LOGGER");
				}
				else
				{
					assTypeDescr = fmkIntlService_.getString(context_,
		                                                   RESOURCEBUNDLENAME,
		                                                   "TYPE_TRACE_LOGGER");
				}

				associatedList = loggerElement.getAssociatedLoggers();
				if (associatedList.size() > 0)
				{
					tableDataProvider =	new LoggerDataProvider(modLoggingData_, 
					                                            associatedType_,
					                                            associatedList);
					realTableModel_ = new RasModHFTableModel(
					                         RasModLoggingColDefs.loggerModCols);
					realTableModel_.setDataProvider(tableDataProvider);
					realTableModel_.startReading(); //start reading rows
					// Logger lists are the only ones that allow multiple selection, which makes
					// createButtonContribution add the select-ready button.
					multipleSelection = true;
					// The logger popup is built the same way for every actionType_; no detach
					// variant exists here.
					popupMenu_ = RasModLoggingCreateTables.createLoggerPopupMenu(
					                          jcContextMenuService_,
					                    		popupActionController_,
					                    		modLoggingData_.isUpdateAllowed());
					showTable = true;
				} //else show message that there are no associated loggers for Logger
			}
			else
			{
				// An unknown associatedType_ for a logger prints a line and leaves showTable
				// false, so the message panel is shown.
				System.out.println("RasModLoggingAsociatedTableFUGUI invalid associated "+
				      "type for logger="+associatedType_);
			}
		}
		else if (chosenElement_.getType() == 3)
		{
			// A handler (type 3) supports only the filter association (5); any other
			// associatedType_ falls to the message below.
			RasModLoggingHandlerElement handlerElement = null; 
			Vector associatedList = null;
		
			handlerElement = (RasModLoggingHandlerElement)chosenElement_;
			if (associatedType_ == 5)
			{
				assTypeDescr = fmkIntlService_.getString(context_,
		                                                   RESOURCEBUNDLENAME,
		                                                   "TYPE_FILTER");

				associatedList = handlerElement.getAssociatedFilters();

				if (associatedList.size() > 0)
				{			        
					//fill in table
					tableDataProvider =
								 new FilterDataProvider(modLoggingData_, associatedList);
					realTableModel_ = new RasModHFTableModel(
					                         RasModLoggingColDefs.filterModCols);
					realTableModel_.setDataProvider(tableDataProvider);
					realTableModel_.startReading(); //start reading rows
					multipleSelection = false;
					showTable = true; //we Got filter list for table -- view them
					if (actionType_ != 1)
					{
						popupMenu_ = RasModLoggingCreateTables.createFilterPopupMenu(
						                       jcContextMenuService_,
						                    		popupActionController_,
						                    		modLoggingData_.isUpdateAllowed(), false);
					}
					else
					{
						//user can only select one and execute
						//detach now
						String menuText = fmkIntlService_.getString(context_,
						                  RESOURCEBUNDLENAME, "POP_DETNOW");
						String action = "DN";
						popupMenu_ = RasModLoggingCreateTables.createOneEntryPopupMenu(
						                       jcContextMenuService_,
						                		    popupActionController_,
						                    		modLoggingData_.isUpdateAllowed(),
			                                  menuText,
			                                  action);
						//set chosen handler
						popupActionController_.setOrgElement(chosenElement_);
					}
				} //else show message that there are no associated filters for Handler
			}
			else
			{
				System.out.println("RasModLoggingAsociatedTableFUGUI invalid associated "+
				      "type for handler="+associatedType_);
			}
		}
		else
		{
			// Element types other than 1, 2 and 3 print the type and end in the message panel.
			System.out.println("RasModLoggingAsociatedTableFUGUI invalid logging element type ="+
			      chosenElement_.getType());
		}

		// Example: a handler with two associated filters, associatedType_ 5 and actionType_ 1 gets
		// a filter table, a single DN popup entry, the title CAP_DETACH + filter text + CHOICESFOR
		// + name, and a lone refresh button.
		if (showTable)
		{
			//create table and add it here
			elementTable_ = RasModLoggingCreateTables.createElementListTable(
			                                             realTableModel_, multipleSelection);
			//set info for popupActionController
			popupActionController_.
			 setInfo(popupMenu_, elementTable_, realTableModel_, context_,
			       modLoggingData_, modLoggingPanel_);

			//add MouseListener to elementTable
			elementTable_.addMouseListener(popupActionController_);        
			// The scroll pane lets long element lists scroll inside the modal panel.
			JScrollPane scrollPane = new JScrollPane(elementTable_);
			mainPanel_.add(scrollPane, BorderLayout.CENTER);
			StringBuffer bfr = null;
			//set title for this GUI
			bfr = new StringBuffer(70);
			bfr.ensureCapacity(70);

			// Any actionType_ other than 0 or 2 takes the detach branch for its title.
			if (actionType_ == 0)
			{
				//showing associated
				bfr.append(fmkIntlService_.getString(context_,
		                                                   RESOURCEBUNDLENAME,
		                                                   "CAP_ASSOCIATED"));
				bfr.append(assTypeDescr);
				bfr.append(fmkIntlService_.getString(context_,
		                                                   RESOURCEBUNDLENAME,
		                                                   "ELEMENTSFOR"));
				bfr.append(chosenName);
			}
			else if (actionType_ == 2)
			{
				bfr.append(fmkIntlService_.getString(context_,
		                                                   RESOURCEBUNDLENAME,
		                                                   "CAP_ATTACH"));
				bfr.append(assTypeDescr);
				bfr.append(fmkIntlService_.getString(context_,
		                                                   RESOURCEBUNDLENAME,
		                                                   "CHOICESFOR"));
				bfr.append(chosenName);
			}
			else
			{
				//detaching
				bfr.append(fmkIntlService_.getString(context_,
		                                                   RESOURCEBUNDLENAME,
		                                                   "CAP_DETACH"));
				bfr.append(assTypeDescr);
				bfr.append(fmkIntlService_.getString(context_,
		                                                   RESOURCEBUNDLENAME,
		                                                   "CHOICESFOR"));
				bfr.append(chosenName);
			}

			// The title is set on the panel itself; the adapter's short GUI name is set separately
			// in presentModal.
			mainPanel_.setTitle(bfr.toString());
		
			//create button contribution
			createButtonContribution(true);
		}
		else
		{	//show message that there are no available
			//elements that match chosen
			//no jtable  -- no associated Handlers/Loggers
			createButtonContribution(false);
			//create message panel
			JPanel emptyPanel = new JPanel(new BorderLayout());
			// Gives the modal window a size when no table is there to size it.
			emptyPanel.setPreferredSize(new Dimension(300, 200));

			String text = fmkIntlService_.getString(context_,
			                                          RESOURCEBUNDLENAME,
		                                             "NO_ASSOCIATED_ELEMENTS");
			emptyPanel.add(new UilWrappingLabel(
		           	               fmkIntlService_.getIntlPreferences(context_), text),
		                      BorderLayout.CENTER);
			
			mainPanel_.add(emptyPanel, BorderLayout.CENTER);
			StringBuffer bfr = null;

			//set title for this GUI
			bfr = new StringBuffer(70);
			bfr.ensureCapacity(70);
			// Without a table the title always uses the associated-elements keys, whatever
			// actionType_ is.
			bfr.append(fmkIntlService_.getString(context_,
		                                              RESOURCEBUNDLENAME,
		                                              "CAP_ASSOCIATED"));
			bfr.append(assTypeDescr);
			bfr.append(fmkIntlService_.getString(context_,
		                                           RESOURCEBUNDLENAME,
		                                            "ELEMENTSFOR"));
			bfr.append(chosenName);

			mainPanel_.setTitle(bfr.toString());
		}
	}

	/** 
	* Close FUGUI. 
	*/
	public void close() 
	{
	}

	/**
	* Create button contribution for our frame. If table is given as input,
	* we will enable refresh button, and if it allows multiple selection, 
	* "select ready" otherwise, create only ok button for closing.
	* <br>
	* @param table true indicates that we show table with info, otherwise, we show
	*              text and no table
	*/
	private void createButtonContribution(boolean table)
	{
		// A new contribution is made on each call; one built during a refresh is not handed to the
		// adapter, which was created once in presentModal.
		buttonContrib_  = new JcButtonContribution();
        
		//depending on whether we are called to show real table, create two or one
		//button
		JcButtonInfo[]              buttons       = null;
		if (table)
		{
			// Multiple selection gives select-ready plus refresh; single selection gives refresh
			// alone.
			if (elementTable_.allowsMultipleSelection())
			{
				JcButtonInfo             selectReadyButtonInfo   = 
						      new JcButtonInfo(fmkIntlService_.getString(context_, 
						                                              RESOURCEBUNDLENAME,
                                                          	  "SELECT_READY"));
				selectReadyButtonInfo.setActionCommand("selectReadyButton");
				// Select-ready events go to the popup controller, which holds the table set by
				// setInfo, rather than to this class.
				selectReadyButtonInfo.addActionListener(popupActionController_);

				JcButtonInfo             refreshButtonInfo   = 
						      new JcButtonInfo(fmkIntlService_.getString(context_, 
						                                              RESOURCEBUNDLENAME,
                                                          	  "REFRESH_TABLE"));
				refreshButtonInfo.setActionCommand(REFRESHTABLE);
				// Refresh events return to actionPerformed, which matches them on REFRESHTABLE.
				refreshButtonInfo.addActionListener(this);

				buttons       = new JcButtonInfo[2];
				buttons[0]    =  selectReadyButtonInfo;
				buttons[1]    =  refreshButtonInfo;
			}
			else
			{
				JcButtonInfo             refreshButtonInfo   = 
						      new JcButtonInfo(fmkIntlService_.getString(context_, 
						                                              RESOURCEBUNDLENAME,
                                                          	  "REFRESH_TABLE"));
				refreshButtonInfo.setActionCommand(REFRESHTABLE);
				refreshButtonInfo.addActionListener(this);


				buttons       = new JcButtonInfo[1];
				buttons[0]    =  refreshButtonInfo;
      	}

			buttonContrib_.setButtons(buttons);
		}
		else
		{
			// With no table only an OK button is offered; actionPerformed treats its okError
			// command as a request to close.
			JcButtonInfo             okErrorButtonInfo   = 
										 	new JcButtonInfo(JcButtonInfo.OK_TEXT);
	        
			okErrorButtonInfo.setActionCommand(OKERROR);
			okErrorButtonInfo.addActionListener(this);
			buttons                  = new JcButtonInfo[1];
			buttons[0]               = okErrorButtonInfo;
			buttonContrib_.setButtons(buttons);
		}        
	}

	/** 
	* Returns fuImpl. 
	* @return fu
	*/
	public IFmkFUImpl getFUImpl()
	{
		// Returns the value stored by init, or null before init has run.
		return fuImpl_;
	}

	/**
	* Called after construction. 
	* @param context Ras context to use
	* @param fuImpl fu
	* @param initObject init object
	* @param guiInit gui initializer
	*/
	public void init(IFmkContext context, IFmkFUImpl fuImpl,
		Object initObject, IFmkFUGUIInitializer guiInit)
	{
		if (RasPfLoggers.TraceLogger.isLogging() && 
		         PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
		{
			RasPfLoggers.TraceLogger.entry(16384L,
		                                      CLASS_NAME, INIT);
		}

		// Stored before the init object is checked, so they are set even when init then throws.
		context_                        = context;
		guiInit_                        = guiInit;
		fuImpl_                         = fuImpl;

		// A null or foreign init object fails this test and goes to the error branch.
		if (initObject != null && initObject instanceof RasModLoggingAssociatedTableInitObj)
		{
			initObject_ = (RasModLoggingAssociatedTableInitObj)initObject;
			modLoggingData_     = initObject_.getModLoggingData();
			modLoggingPanel_    = initObject_.getModLoggingPanel();
			chosenElement_      = initObject_.getChosenElement();
			associatedType_     = initObject_.getAssociatedType();
			actionType_         = initObject_.getActionType();

			if (RasPfLoggers.TraceLogger.isLogging() && 
		           PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
			{
				RasPfLoggers.TraceLogger.exit(16384L,
		                                        CLASS_NAME, INIT);
			}
			// Returns early so the exit trace is written only on success; the error branch exits
			// by throwing.
			return;
		}
		else
		{	//init object failed -- error
			// Names the bad argument: the class name of the wrong object, or the localized
			// NULL_ARGUMENT text when the object is null.
			String objName = null;
			if (initObject != null)
			{
				objName = initObject.getClass().getName();
			}
			else
			{
				objName = ResourceLoader.getString(
								RESOURCEBUNDLENAME, "NULL_ARGUMENT");
			}
			IllegalArgumentException except = new IllegalArgumentException(
				ResourceLoader.getString(RESOURCEBUNDLENAME, 
					"BAD_INIT_OBJ") +objName);
			
			Object [] parms = new Object [2];
			parms[0] = objName;
			parms[1] = CLASS_NAME;
			// The problem is reported through the GUI error reporter, then the same exception is
			// thrown so the caller also sees the failure.
			RasLoggingGUIErrorReporter.reportError(null, null, except,
					4L, true, CLASS_NAME, INIT, MODLOG_INVALIDARGUMENT,
					parms);

			throw except;
		}
	}

	/**
	* Called when ready to present GUI. 
	* Hands control to GUI for presentation and presents modal GUI to user.
	* Throws IllegalStateException if required services are missing.
	*/
	public void presentModal()
	{
		if (RasPfLoggers.TraceLogger.isLogging() && 
		         PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
		{
			RasPfLoggers.TraceLogger.entry(16384L,
		                                      CLASS_NAME, PRESENTMODAL);
		}

		// Services are looked up here, not in init, which is why init must come before
		// presentModal and presentModal before any build.
		fmkIntlService_ = (IFmkIntlService)context_.
																	getService(IFmkIntlService.class);

		jcContextMenuService_ = (IJcContextMenuService)context_.
												   getService(IJcContextMenuService.class);

		wam_ = (IJcWorkAreaManager)context_.getService(IJcWorkAreaManager.class);

		// Only the work area manager and the context menu service are checked; when both are
		// missing, the work area manager is the one named.
		if (wam_ == null || jcContextMenuService_ == null)
		{
			String missingServiceName = null; 

			if (wam_ == null)
			{
				missingServiceName = WAM_CLASS_NAME;
			}
			else
			{
				missingServiceName = CONTEXTMENU_CLASS_NAME;
			}

			IllegalStateException except =
					new IllegalStateException(fmkIntlService_.getString(context_, 
		                                        RESOURCEBUNDLENAME, 
		                                        "MISSING_SERVICES "+missingServiceName));
			Object [] parms = new Object [2];
			parms[0] = CLASS_NAME;
			parms[1] = RasModLoggingAssociatedTableFUGUI.class.getName();

			RasLoggingGUIErrorReporter.reportError(context_, null, except, 
		                                            4L, true,
		                                            CLASS_NAME,
		                                            PRESENTMODAL, 
		                                            RASPF_LOGFU_FUGUI_PRESENT_FAILED, 
		                                            parms); 	
			throw except;
		}

		//buildView create our mainPanel_
		buildView(true);
		// Localized short name used for the adapter's title contribution.
		String GUIName = fmkIntlService_.getString(context_, 
		                                     RESOURCEBUNDLENAME, 
		                                     "MOD_LOG_GUI_ASSTABLE_SHORT_NAME");

		// Built after buildView because it needs the mainPanel_ and buttonContrib_ created there.
		uiContextAdapter_ = new JcUIContextAdapter(
							          mainPanel_,
										 new JcTitleContribution(GUIName),
									     context_, guiInit_, true, buttonContrib_,
									     null, null, null, null, null, null);

		// Hands the adapter to the work area manager for modal display; actionPerformed later
		// closes the view through the same manager and adapter.
		wam_.presentModal(uiContextAdapter_);

		if (RasPfLoggers.TraceLogger.isLogging() && 
		         PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
		{
			RasPfLoggers.TraceLogger.exit(16384L,
		                                      CLASS_NAME, PRESENTMODAL);
		}

	}
}
