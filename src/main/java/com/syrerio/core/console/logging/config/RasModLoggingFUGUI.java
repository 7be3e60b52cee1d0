package com.syrerio.core.console.logging.config;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.IDataControllerState;
import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.core.console.logging.RasPfMessageResources;
import com.syrerio.core.console.logging.RasPfResources;
import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;
import com.syrerio.pf.fmk.external.IFmkFUGUILoadable;
import com.syrerio.pf.fmk.external.IFmkFUImpl;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.jc.external.IJcUIContext;
import com.syrerio.pf.jc.external.IJcWorkAreaManager;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcCloseVetoException;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcMenuInfo;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.jc.external.JcStatusContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.jc.external.JcToolbarContribution;
import com.syrerio.pf.sc.external.IScAsyncFUGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Factory-unit GUI that shows the module logging panel and supplies its menu, a single Select
 * Ready button, a status contribution and a title contribution. The panel is created in init, so
 * init must run before any method that touches modLoggingPanel_.
 */
public final class RasModLoggingFUGUI extends AbstractJcFUGUI
								 implements IFmkFUGUILoadable, IScAsyncFUGUI, IJcUIContext,
								   		    ActionListener, PropertyChangeListener{

	private static final String CLASS_NAME = RasModLoggingFUGUI.class.getName();

	// Messages
	private static final String RASPF_LOGFU_FUGUI_PRESENT_FAILED = "FNGMC0402E";
	
	// Methods
	private static final String CONSTRUCTOR = "Constructor";		
	private static final String INIT = "init";
	private static final String PRESENT = "present";
	private static final String GETJCOMPONENT ="getJComponent";
	private static final String ACTIONPERFORMED = "actionPerformed";
	private static final String PROPERTYCHANGE = "propertyChange";
	private static final String CREATEJCOMPONENT = "createJComponent";

	private IFmkFUImpl                 	fuImpl_;
	private IJcWorkAreaManager 			wam_;
	private RasModLoggingPanel 			modLoggingPanel_;
	private IFmkContext          		context_;
	private IFmkIntlService       		fmkIntlService_;

	private JcButtonContribution 		buttonContrib_;
	private JcButtonInfo 				selectReadyButtonInfo_;	
	/**
	 * Holds exactly one slot, filled with the Select Ready button. setPanelButtons reuses this
	 * same array to put the button back after it has been removed.
	 */
	private JcButtonInfo buttons_[] 	= new JcButtonInfo[1];
	private IFmkFUGUIInitializer 		guiInit_;
	private JcMenuContribution 			menuContrib_;
	private IDataControllerState 		dataControllerState_ = null;

	public static final String SELECTREADYBUTTON = "selectReadyButton";
	private static final String ACTION_REFRESHTABLE = "refresh";

	private static final String BAD_INITOBJ = 
		  "initObject must be of type RasModLoggingUGUIInitObj";
	private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class.getName();

	// Constructors

	/**
	 * Constructor for the GUI Factory Unit.
	 */
	public RasModLoggingFUGUI() {
		super();
   		if(((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L)) {
			RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR);
		}
   		if(((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L)) {			
  			RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
	   	}
	}

	// Instance Methods
	
	/**
	 * This method processes the events that are received.
	 * Refresh is handled here; all other actions are passed to the panel.
	 * @param e ActionEvent 
	 */   	 
	public void actionPerformed(ActionEvent e){
		String actionCmd = e.getActionCommand();
		System.out.println("ModLoggingFUGUI ActionPerformed, action="+actionCmd);
		if(((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16544L)) {
			RasPfLoggers.TraceLogger.entry(
			   16416L, CLASS_NAME, ACTIONPERFORMED, e, actionCmd);
		}

		// The refresh action comes from the menu built in createMenuContrib. Every other command,
		// such as SELECTREADYBUTTON, goes to the panel unchanged.
		if (actionCmd == ACTION_REFRESHTABLE){
			System.out.println("ModLoggingFUGUI refresh method");
			modLoggingPanel_.refreshTable();
			
		} else { // Send all actions to the RasModLoggingPanel to process, except for refresh
			modLoggingPanel_.buttonAction(actionCmd);
		}
		
		if(((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16672L)) {			
			RasPfLoggers.TraceLogger.exit(16416L, CLASS_NAME, ACTIONPERFORMED);
		}
	}

	/**
	 * This closes the resources used by this FU.
	 *
	 */
	public void close(){
	}

	/**
	 * returns the Logging Panel 
	 * 
	 * @return the logging panel
	 */
	public JComponent createJComponent(){
		return modLoggingPanel_;
	}

	/**
	 * creates the menu contributions for the UI
	 */
	private void createMenuContrib(){
		// The menu is built only once. Later calls return the same contribution with the same
		// listeners.
		if( menuContrib_ == null){
			menuContrib_ = new JcMenuContribution();
			String menuItemText = ResourceLoader.getString(getContext(), RESOURCE_BUNDLE_NAME, "MODLOG_MAINMENU");
			// The top menu and its single item both carry the refresh command, so choosing either
			// one refreshes the table.
			JcMenuInfo baseMenuInfo = new JcMenuInfo(menuItemText, this, ACTION_REFRESHTABLE);
			baseMenuInfo.setEnabled(true);
			menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "REFRESH_TABLE");
			JcMenuItemInfo menuItem = new JcMenuItemInfo(menuItemText, this, ACTION_REFRESHTABLE);
			baseMenuInfo.add(menuItem);
			
			menuContrib_.add(baseMenuInfo);
		}
	}

	/**
	 * The framework calls the method to let your UI create a status contribution to its
	 * state. Status updates are relative to the UI that is currently displayed.  Currently, says "Style Working"
	 * @return a <code>JcStatusContribution</code> object
	 */

	public JcStatusContribution createStatusContribution() {
		JcStatusContribution sc = new JcStatusContribution("Style Working", "");
		return sc;
	}
	/**
	 * The framework calls the method to let your UI create a title contribution to its
	 * state.
	 * @return a <code>JcTitleContribution</code> object
	 */

	public JcTitleContribution createTitleContribution() {
		return new JcTitleContribution(
						fmkIntlService_.getString(getContext(), RESOURCE_BUNDLE_NAME, "MOD_LOG_GUI_SHORT_NAME"));
	}

	/**
	 * This needs getButtonContribution to have run first. Until then selectReadyButtonInfo_ is
	 * null and this call throws NullPointerException.
	 */
	public void enablePanelButtons(boolean isEnabled){		
		selectReadyButtonInfo_.setEnabled(isEnabled);
	}
	
	/**
	 * The framework calls the method to let your UI create a button contribution to its
	 * state.
	 * @return a <code>JcButtonContribution</code> object
	 */

	public JcButtonContribution getButtonContribution() {

		// The button is built lazily, once. It starts disabled, and enablePanelButtons is the only
		// method here that turns it on.
		if (buttonContrib_ == null) {
			selectReadyButtonInfo_ = new JcButtonInfo(
				ResourceLoader.getString(getContext(), RESOURCE_BUNDLE_NAME, "SELECT_READY"));
			selectReadyButtonInfo_.setActionCommand(SELECTREADYBUTTON);
			selectReadyButtonInfo_.addActionListener(this);
			selectReadyButtonInfo_.setEnabled(false);

			buttonContrib_ = new JcButtonContribution();
			// The array is passed to the contribution, not a copy, so setPanelButtons(true)
			// restores this same button.
			buttons_[0] = selectReadyButtonInfo_;

			buttonContrib_.setButtons(buttons_);

		}
		return buttonContrib_;
	}
	
	/* (non-Javadoc)
	 * @see com.syrerio.pf.fmk.external.IFmkFUGUI#getContext()
	 */
	public IFmkContext getContext(){
		return context_;
	}
	
	public IDataControllerState getDataControllerState() {
		return dataControllerState_;
	}

	/* (non-Javadoc)
	 * @see com.syrerio.pf.fmk.external.IFmkFUGUILoadable#getFUGUIInitializer()
	 */
	public IFmkFUGUIInitializer getFUGUIInitializer() {
		return guiInit_;
	}
	
	/**
	 * Return the JComponent for this GUI.
	 */	
	public JComponent getJComponent() {
		if(((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L)) {
			RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, GETJCOMPONENT);
		}
		if(((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L)) {			
			RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, GETJCOMPONENT);
		}
		return super.getJComponent();		
	}

	/**
	 * This method adds the premade menu contribution
	 * 
	 * @return JcMenuContribution menuContrib_
	 */	
	public JcMenuContribution getMenuContribution() {
	    
		createMenuContrib();
        return menuContrib_;
	}

	/**
	 * Return our toolbar contribution, which is null.
	 */	
	 public JcToolbarContribution getToolbarContribution() {

		return null;
	}

	/* (non-Javadoc)
	 * @see com.syrerio.pf.fmk.external.IFmkFUGUILoadable#init(com.syrerio.pf.fmk.external.IFmkContext, com.syrerio.pf.fmk.external.IFmkFUImpl, java.lang.Object, com.syrerio.pf.fmk.external.IFmkFUGUIInitializer)
	 */
	public void init(IFmkContext context, IFmkFUImpl fuImpl, Object initObj, IFmkFUGUIInitializer guiInit) {
		if(((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L)) {
			RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, INIT, fuImpl, initObj);
		}
    	// The context is stored before initObj is checked, so it stays set even when init throws.
    	context_ = context;
    	setContext(context);
    	// A null initObj, or one of another type, is rejected with IllegalArgumentException before
    	// any other field is assigned.
    	if (initObj == null || !(initObj instanceof RasModLoggingFUGUIInitObj)){
    		throw new IllegalArgumentException(BAD_INITOBJ);	
    	}
		fuImpl_ = fuImpl;
		guiInit_ = guiInit;
		// Only IAbstractGUIFUImpl implementations are handed to the superclass. With any other
		// type, the superclass gets neither the FU impl nor the init object.
		if (fuImpl instanceof IAbstractGUIFUImpl){
			setFUImpl((IAbstractGUIFUImpl)fuImpl);
			setInitObject(initObj);
		}	

		// extract info from the initObj which was passed in.
		Orb initOrb = null;
		Orbset initOrbset = null; 
		IOrbCollection initOrbColl = null;
		String initResource = null;
		RasModLoggingData modLoggingData = null;

		RasModLoggingFUGUIInitObj fuGuiInitObj = 
			(RasModLoggingFUGUIInitObj) initObj;		
		initOrb =  fuGuiInitObj.getOrb();
		initOrbset = fuGuiInitObj.getOrbset();
		initOrbColl =  fuGuiInitObj.getOrbCollection();
		initResource = fuGuiInitObj.getResourceName();			

		// create a RasModLoggingData object for use by RasModLoggingPanel.
		if (initOrb != null){
			modLoggingData = new RasModLoggingData(initOrb, fuImpl_);
		}else if (initOrbset != null){
			modLoggingData = new RasModLoggingData(initOrbset, fuImpl_);
		} else if (initOrbColl != null){
			modLoggingData = new RasModLoggingData(initOrbColl, fuImpl_);		
		} else if (initResource != null){
			modLoggingData = new RasModLoggingData(initResource, fuImpl_);
		} else {
			modLoggingData = new RasModLoggingData(fuImpl_);
		}

		// create the logging panel
		modLoggingPanel_ = new RasModLoggingPanel(modLoggingData, this);
		if(((IGate) RasPfLoggers.TraceLogger).isLogging() &&
		   PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L)) {			
			RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, INIT);
		}		
	}
	
	/* (non-Javadoc)
	 * @see com.syrerio.pf.jc.external.IJcUIContext#isSelfScrolling()
	 */
	public boolean isSelfScrolling() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.syrerio.pf.fmk.external.IFmkFUGUI#notifyClosed()
	 */
	public void notifyClosed() {
		// This assumes the button was created by getButtonContribution. Otherwise removeListeners
		// throws NullPointerException before the panel is notified.
		removeListeners();
		modLoggingPanel_.notifyClosed();
	}

	/* (non-Javadoc)
	 * @see com.syrerio.pf.fmk.external.IFmkFUGUI#notifyClosing()
	 */
	public void notifyClosing() throws JcCloseVetoException {
	}

	/**
	 * The framework calls the method to display your UI's workspace(s).
	 */
	public void present() {
		if(((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L)) {
			RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, PRESENT);
		}
		// fmkIntlService_ is first assigned here. createTitleContribution depends on it, so a
		// title requested before present throws NullPointerException.
		fmkIntlService_ = 
			(IFmkIntlService) context_.getService(IFmkIntlService.class);
			
		wam_ =
			(IJcWorkAreaManager) context_.getService(IJcWorkAreaManager.class);

		// The panel receives the context only when a work area manager exists. presentAndWait is
		// called only in this branch.
		if (wam_ != null) {
			modLoggingPanel_.setContext(context_);
			wam_.presentAndWait(this); 
		} else {
			// msg and log if workareamanager is null.
			RasPfLoggers.MsgLogger.msg(
				4L,
				CLASS_NAME,
				PRESENT,
				RASPF_LOGFU_FUGUI_PRESENT_FAILED,
				RasPfMessageResources.class.getName(),
				CLASS_NAME,
				fuImpl_.getClass().getName());
			if(((IGate) RasPfLoggers.TraceLogger).isLogging()) {
				RasPfLoggers.TraceLogger.text(512L, CLASS_NAME, PRESENT, 
					RASPF_LOGFU_FUGUI_PRESENT_FAILED +
					": " + CLASS_NAME + " not presented for " + fuImpl_.getClass().getName());
			}
		}
		if(((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L)) {			
			RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, PRESENT);
		}
	}

	/**
	 * This method processes the PropertyChange events that are received.
	 * The "throwable" and "readerState" properties are handled.
	 * @param evt A PropertyChangeEvent object describing the event 
	 */   	 
	public void propertyChange(PropertyChangeEvent evt){
		if(((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16544L)) {
			RasPfLoggers.TraceLogger.entry(
			   16416L, CLASS_NAME, PROPERTYCHANGE, evt);
		}
		String propertyName = evt.getPropertyName();


		// Property names are compared with equals, so a null property name throws
		// NullPointerException here. Properties other than these two are ignored.
		if ( propertyName.equals("throwable") ) {
			// Throwable - no special treatment
			Throwable that = (Throwable)evt.getNewValue();
			showThrowable(that);
		} else if ( propertyName.equals("readerState") ) {
			// state changed - update the gui
			Integer newState = (Integer)evt.getNewValue();
			// Only bit 8 of the state is tested. For example, a state of 9 or 8 starts the status
			// animation, while a state of 4 or 0 stops it.
			if ( (newState.intValue() & 8) != 0 ) {
				// we're receiving and processing updates
				getStatusContribution().start();

			} else {

				// we're stopped
				getStatusContribution().stop();
			}
		}

		if(((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16672L)) {			
			RasPfLoggers.TraceLogger.exit(16416L, CLASS_NAME, PROPERTYCHANGE);
		}
	}
	
	/**
	 * This method removes the GUI as a listener to the Select Ready button.
	 */
	private void removeListeners() {

		selectReadyButtonInfo_.removeActionListener(this);
	}

	/**
	 * Set the Data Controller State
	 * @param dcs the data controller state
	 */
	public void setDataControllerState(IDataControllerState dcs) {
		// Passing the same instance again does nothing, so the listener is never registered twice.
		if (dcs == dataControllerState_) {
			return;
		}
		// The listener is detached from the old state before the switch. Passing null only
		// detaches it.
		if (dataControllerState_ != null) {
			dataControllerState_.removeReaderStateChangeListener(this);
		}
		dataControllerState_ = dcs;
		if (dataControllerState_ != null) {
			dataControllerState_.addReaderStateChangeListener(this);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.syrerio.pf.fmk.external.IFmkFUGUILoadable#setFUGUIInitializer(com.syrerio.pf.fmk.external.IFmkFUGUIInitializer)
	 */
	public void setFUGUIInitializer(IFmkFUGUIInitializer guiInit) {
		guiInit_ = guiInit;
	}
	
	/**
	 * This needs buttonContrib_ to exist already, or it throws NullPointerException. Passing false
	 * clears the buttons, and passing true restores the single button from buttons_.
	 */
	public void setPanelButtons(boolean addButtons){
		if (addButtons){
			buttonContrib_.setButtons(buttons_);
		} 							
		else{ // remove the buttons
			buttonContrib_.setButtons(null);
		}
	}
	
}
