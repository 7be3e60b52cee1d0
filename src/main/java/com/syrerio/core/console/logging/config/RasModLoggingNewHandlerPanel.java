/*
 * Drives creation of a new logging handler in two stages inside one Swing panel. The constructor
 * shows a scroll pane of common properties held by newCommonHelper_. The first readyToUpdate call
 * runs createHandler, which writes those properties to a handler preference node through the
 * distributed log manager, creates the handler element, and replaces the panel contents with a
 * title and an additional-properties pane backed by updateHelper_. The next readyToUpdate call
 * writes the additional properties and attaches the elements in elementList_ to the new handler.
 * initialDisplay_ records which stage is current, and readyToCancel deletes the handler element
 * once one exists.
 */
package com.syrerio.core.console.logging.config;

import com.ibm.logging.IGate;
import com.syrerio.core.console.logging.IRasLogConstants;
import com.syrerio.core.console.logging.RasLoggingGUIErrorReporter;
import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.core.logging.IDistributedLogManager;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class RasModLoggingNewHandlerPanel extends JPanel implements IRasModLoggingReadyToUpdate, IRasLogConstants
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n" + "5698-TKS\n\n" + "Copyright Acme Corp. 1999, 2001 All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with Acme Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)92 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingNewHandlerPanel.java, mm_mac, tks_1.1.0 00/12/11 16:08:56 $";
	/**
	 * Resolved through loadClass and cached in panelClass. panelClass has no initializer of its
	 * own, so the value stored here is not reset later in static initialization. Used as the class
	 * name in trace and error reports.
	 */
	private static final String CLASS_NAME = (RasModLoggingNewHandlerPanel.panelClass != null ? RasModLoggingNewHandlerPanel.panelClass : (RasModLoggingNewHandlerPanel.panelClass = loadClass("com.syrerio.core.console.logging.config.RasModLoggingNewHandlerPanel"))).getName(); 
	private static final String MODLOG_UPINITCONFIGERROR = "FNGMC0409E";
	private static final String NEW_MISSING_PARM = "FNGMC0414I";
	private static final String CONSTRUCTOR = "Constructor";
	private static final String READYTOUPDATE = "readyToUpdate";
	private static final String CREATENEWHANDLERPANEL = "CreateNewHandlerPanel";
	private static final String CREATEADDITIONALHANDLERPANEL = "CreateAdditionalHandlerPanel";
	private static final String CREATEHANDLER = "createHandler";
	
	private RasModLoggingData modLoggingData_;
	private RasModLoggingUpdatePropertyFUGUI associatedFUGUI_;
	private IFmkContext context_;
	private IFmkIntlService fmkIntlService_;
	private IFmkMessageService messageService_;
	private Vector elementList_;
	/**
	 * Stays true and is never read.
	 */
	private boolean updateAllowed_ = true;
	/**
	 * True until createHandler has written the common keys. readyToUpdate uses it to choose
	 * between creating the handler and applying the additional properties.
	 */
	private boolean initialDisplay_ = true;
	private IDistributedLogManager distributedLogManager_;
	/**
	 * Holds the common properties entered on the first screen. Its name is the handler node name.
	 */
	private RasModLoggingPropUpdatHelper newCommonHelper_;
	/**
	 * Holds the additional properties for the created handler element. It is filled only after
	 * handlerElement_ is set.
	 */
	private RasModLoggingPropUpdatHelper updateHelper_;
	/**
	 * Null until createHandler creates the element. readyToCancel and readyToUpdate depend on
	 * that.
	 */
	private RasModLoggingHandlerElement handlerElement_;
	/**
	 * A single constraints object shared by the constructor and createHandler. GridBagLayout
	 * copies constraints when a component is added, so changing fields after an add affects only
	 * later adds.
	 */
	private GridBagConstraints gbc_;
	private GridBagLayout gb_;
	private static final String RESOURCE_BUNDLE_NAME = (RasModLoggingNewHandlerPanel.pfResourcesClass != null ? RasModLoggingNewHandlerPanel.pfResourcesClass : (RasModLoggingNewHandlerPanel.pfResourcesClass = loadClass("com.syrerio.core.console.logging.RasPfResources"))).getName();
	private static final String MESSAGE_RBNAME = (RasModLoggingNewHandlerPanel.pfMessageResourcesClass != null ? RasModLoggingNewHandlerPanel.pfMessageResourcesClass : (RasModLoggingNewHandlerPanel.pfMessageResourcesClass = loadClass("com.syrerio.core.console.logging.RasPfMessageResources"))).getName();
	
	static Class panelClass;
	static Class pfResourcesClass;
	static Class pfMessageResourcesClass;
	static Class intlServiceClass;
	static Class messageServiceClass;
	
	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the call can appear in
	 * static field initializers and constructor expressions.
	 */
	static Class loadClass(String className) {
		try	{ return Class.forName(className);	} 
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
  public RasModLoggingNewHandlerPanel(IFmkContext context, RasModLoggingUpdatePropertyFUGUI FUGUI, Vector elementList, RasModLoggingData modLoggingData)
  {
  	if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L))
			RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR);
  	context_ = context;
  	modLoggingData_ = modLoggingData;
  	associatedFUGUI_ = FUGUI;
  	// Each service is looked up by its interface Class, which is cached in a static field after
  	// the first lookup.
  	fmkIntlService_ = (IFmkIntlService)context_.getService((intlServiceClass != null ? intlServiceClass : (intlServiceClass = loadClass("com.syrerio.pf.fmk.external.IFmkIntlService"))));
  	messageService_ = (IFmkMessageService)context.getService((messageServiceClass != null ? messageServiceClass : (messageServiceClass = loadClass("com.syrerio.pf.fmk.external.IFmkMessageService"))));
  	distributedLogManager_ = (IDistributedLogManager)LogManagerFactory.getLogManager();
  	elementList_ = elementList;
  	
  	newCommonHelper_ = new RasModLoggingPropUpdatHelper(context_);
  	updateHelper_ = new RasModLoggingPropUpdatHelper(context_);
  	
  	gb_ = new GridBagLayout();
  	gbc_ = new GridBagConstraints();
  	setLayout(gb_);
  	
  	// One cell that fills in both directions and takes all extra space, with 5-pixel insets on
  	// every side but the bottom.
  	gbc_.fill = GridBagConstraints.BOTH;
  	gbc_.anchor = GridBagConstraints.NORTHWEST;
  	gbc_.gridx = 0;
  	gbc_.gridy = 0;
  	gbc_.gridheight = 1;
  	gbc_.gridwidth = 1;
  	gbc_.weightx = 1.0;
  	gbc_.weighty = 1.0;
  	gbc_.insets = new Insets(5, 5, 0, 5);
  	// The common-properties pane is built for element type 3, the same value later passed to
  	// createLoggingElement.
  	RasModLoggingCreateUpdatePanel newHandlerPanel = createNewHandlerPanel();
  	JScrollPane newScrollPane = newHandlerPanel.addSpecialScrollPane();
  	add(newScrollPane, gbc_);
  	
  	if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L))
		RasPfLoggers.TraceLogger.exit(49152L, CLASS_NAME, CONSTRUCTOR);
  }
  
  /**
   * Requires handlerElement_ to be set already. If setup fails, the error is reported with the
   * node name and the failure message and then rethrown, so createHandler stops before it adds the
   * additional pane.
   */
  private RasModLoggingCreateUpdatePanel createAdditionalHandlerPanel() throws Throwable {
  	try {
  		updateHelper_.setupUpdateHandlerProps(handlerElement_, true, true, true);
  	} catch (Throwable t) {
			Object[] parms = new Object[]  {
			handlerElement_.getPrefNodeFullName(),
			t.getMessage()
																			};
			RasLoggingGUIErrorReporter.reportError(context_,
																						 this,
																						 t,
																						 2L,
																						 true,
																						 CLASS_NAME,
																						 CREATEADDITIONALHANDLERPANEL,
																						 MODLOG_UPINITCONFIGERROR,
																						 MESSAGE_RBNAME,
																						 parms);
			
			throw t;
		}
  	RasModLoggingCreateUpdatePanel handlerDisplayPanel = new RasModLoggingCreateUpdatePanel(context_, updateHelper_);
  	return handlerDisplayPanel;
  }
  public void createHandler() throws Throwable {
  	System.out.println(CLASS_NAME + ": " + CREATEHANDLER);
  	if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
			RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, CREATEHANDLER);
  	String newName = newCommonHelper_.getNewName();
  	System.out.println("new handler name=" + newName);
  	// An empty name writes nothing, leaves initialDisplay_ true and only shows a message naming
  	// the missing field.
  	if (newName.length() > 0) {//add pref node underneath logging section
  		// For a name "fileH" the node path becomes "/com/syrerio/util/logging/handler/fileH".
  		StringBuffer bfr_ = new StringBuffer(100);
  		bfr_.ensureCapacity(100);
			bfr_.append("/com/syrerio/util/logging/handler/");
			bfr_.append(newName);
			String fullPathName = bfr_.toString();
			Object resource = modLoggingData_.getOrbReference();
			// Preferences handle for the new node, bound to the ORB reference of the logging data.
			ExtendedPreferences handlerPrefs = ExtendedPreferences.forName(resource, fullPathName);
			RasModLoggingPropUpdatHelperEntry[] helperArray = newCommonHelper_.getHelperArray();
			int numProps = newCommonHelper_.getCurrentNum();
			// Prints each current property as key and value text to standard output.
			for (int i = 0; i < numProps; i++) {
				System.out.println("key =" + helperArray[i].getKey() + 
				" value =" + helperArray[i].getValueAsText());
			}
			String[] keyValuePairs = newCommonHelper_.getKeyValuePairs();
			// The keys are written before the element is created, so createLoggingElement reads an
			// existing node.
			distributedLogManager_.setKeys(fullPathName, resource, keyValuePairs);
			// Cleared before the element is created and the panel rebuilt, so any later
			// readyToUpdate takes the update branch.
			initialDisplay_ = false;
			associatedFUGUI_.setApplyActionCmd("BUTTON_APPLY");
			handlerElement_ = (RasModLoggingHandlerElement)modLoggingData_.createLoggingElement(context_, this, handlerPrefs, 3);
			// Drops the common-properties scroll pane before the second-stage components are
			// added.
			removeAll();
			String newTitle = fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME, "UPDATE_ADDCONFIGPROPS") + handlerElement_.nameWithDescr();
			JLabel titleLabel = new JLabel(newTitle);
			JPanel titlePanel = new JPanel(gb_);
			titlePanel.add(titleLabel, gbc_);
			// The title goes in row 0 with no vertical weight, so it keeps its preferred height.
			// The scroll pane in row 1 with weight 1.0 takes the extra height.
			gbc_.gridy = 0;
			gbc_.weighty = 0.0;
			add(titlePanel, gbc_);
			gbc_.gridy++;
			gbc_.weighty = 1.0;
			RasModLoggingCreateUpdatePanel updateHandlerPanel = createAdditionalHandlerPanel();
			JScrollPane newScrollPane = updateHandlerPanel.addSpecialScrollPane();
	  	add(newScrollPane, gbc_);
		  // The children changed while the panel may be showing, so layout is redone and the panel
		  // redrawn.
		  invalidate();
		  validate();
		  repaint(); 			
  	}
  	else {//display message to tell user no name was specified
  		// The enclosing window becomes the owner of the modal missing-name message.
  		Window owner = SwingUtilities.windowForComponent(RasModLoggingNewHandlerPanel.this);
			messageService_.showMessage(context_, NEW_MISSING_PARM, MESSAGE_RBNAME, owner, true, fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME, "ELEMENT_NAME"));
  	}
  }
  private RasModLoggingCreateUpdatePanel createNewHandlerPanel() {
  	newCommonHelper_.setupNewCommonProps(3);
  	RasModLoggingCreateUpdatePanel handlerDisplayPanel = new RasModLoggingCreateUpdatePanel(context_, newCommonHelper_);
  	return handlerDisplayPanel;
  }
	/**
	 * Reports the common-properties helper only, not updateHelper_.
	 */
	public boolean isUpdateProps() {
		return newCommonHelper_.isUpdateProps();
	}
	/**
	 * Does nothing if createHandler never got as far as creating the element, for example when no
	 * name was given.
	 */
	public void readyToCancel() { //remove the logging element
		if (handlerElement_ != null)
			modLoggingData_.deleteLoggingElement(context_, this, handlerElement_);
	}
	/**
	 * The first call creates the handler from the common properties. Later calls write the
	 * additional properties to the node recorded in handlerElement_ and then make the
	 * associations.
	 */
	public void readyToUpdate() throws Throwable
	{
		if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
			RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, READYTOUPDATE);
		if (!initialDisplay_) {  //update user has displayed the new additional panel
  		RasModLoggingPropUpdatHelperEntry[] helperArray = updateHelper_.getHelperArray();
			int numProps = updateHelper_.getCurrentNum();
			for (int i = 0; i < numProps; i++) {
				System.out.println("key =" + helperArray[i].getKey() + 
				" value =" + helperArray[i].getValueAsText());
			}
			String[] keyValuePairs = updateHelper_.getKeyValuePairs();
  		// The path and resource come from the created element rather than being rebuilt from the
  		// name.
  		String fullPathName = handlerElement_.getPrefNodeFullName();
  		Object resource = handlerElement_.getOrbReference();
			distributedLogManager_.setKeys(fullPathName, resource, keyValuePairs);
			//held off earlier creating associations because task could be canceled prior to completion
			for (int i = 0; i < elementList_.size(); i++) {
				// Each list entry is cast to RasModLoggingElement and attached to the new handler
				// in list order.
				RasModLoggingAssociateElements.attach(context_, this, (RasModLoggingElement)elementList_.elementAt(i), handlerElement_);
			}
		}
		else {
			// First stage. Failures inside createHandler propagate to the caller.
			createHandler();
		}
  	if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
			RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, READYTOUPDATE);
	}
}
