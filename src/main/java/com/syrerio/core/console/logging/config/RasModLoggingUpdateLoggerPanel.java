/*
 * Builds a Swing panel for editing the logging properties of one or more logger elements, then
 * writes the edited values to each selected logger and all its child loggers. The constructor
 * loads the update helper from the first element and wraps the resulting display panel in a scroll
 * pane that fills this panel. readyToUpdate reads the helper's key/value pairs once. It applies
 * them to each element's preference node and then to every node returned by that element's
 * getTotalChildLoggers. Failures during saving are reported per node and do not stop the remaining
 * updates; only a failure while loading the helper aborts construction.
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
import com.syrerio.util.logging.LogManagerFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RasModLoggingUpdateLoggerPanel extends JPanel implements IRasModLoggingReadyToUpdate, IRasLogConstants {
	
	private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
	
	private static final String sClassRevision =
			   "$Revision: @(#)87 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingUpdateLoggerPanel.java, mm_mac, tks_1.1.0 00/12/11 16:07:52 $";

	private static final String CLASS_NAME = RasModLoggingUpdateLoggerPanel.class.getName();

	private static final String MODLOG_UPINITCONFIGERROR = "FNGMC0409E";
	private static final String MODLOG_SAVEERROR1 = "FNGMC0408W";
	private static final String CONSTRUCTOR = "Constructor";
	private static final String READYTOUPDATE = "readyToUpdate";
	private static final String CREATEUPDATELOGGERPANEL = "createUpdateLoggerPanel";
	
	// Context to share with the invoking panel
	private IFmkContext context_;
	private IFmkIntlService fmkIntlService_;

	// hold all the RasModLoggingLoggerElement, which has a logger,
	//		hold the information originally from server
	private Vector elementList_;
	private boolean updateAllowed_ = true;
	
	private RasModLoggingUpdatePropertyFUGUI invokingFUGUI_;
	/**
	 * Source of the values loaded for editing, and of the object reference used for every logger
	 * and child when saving.
	 */
	private RasModLoggingLoggerElement firstLoggerElement_;
	
	private IDistributedLogManager distributedLogManager_;
	
	// RasModLoggingPropUpdatHelper
	private RasModLoggingPropUpdatHelper updateHelper_;




	private static final String RESOURCE_BUNDLE_NAME =
		com.syrerio.core.console.logging.RasPfResources.class.getName();
	private static final String MESSAGE_RBNAME =
		com.syrerio.core.console.logging.RasPfMessageResources.class.getName();


public RasModLoggingUpdateLoggerPanel( IFmkContext context,
					RasModLoggingUpdatePropertyFUGUI invokingFUGUI,
					Vector elementList,
					boolean updateAllowed
	) throws Throwable
{
	super();

	if(((IGate)RasPfLoggers.TraceLogger).isLogging())
	{
		if( PfisLoggable.isLoggable( RasPfLoggers.TraceLogger, 18560L ) )
		{
			RasPfLoggers.TraceLogger.entry( 18432L,
											CLASS_NAME,
											CONSTRUCTOR
											);
		}
	}


	context_ = context;
	invokingFUGUI_ = invokingFUGUI;
	updateAllowed_ = updateAllowed;
	
	fmkIntlService_ = (IFmkIntlService)context_.getService( IFmkIntlService.class );
   		
	distributedLogManager_ = (IDistributedLogManager) LogManagerFactory.getLogManager();
	
	elementList_ = elementList;

	// Needs a non-empty list of logger elements: an empty Vector makes elementAt(0) throw
	// ArrayIndexOutOfBoundsException, and any other element type fails the cast, ending
	// construction.
	firstLoggerElement_ = (RasModLoggingLoggerElement) (elementList.elementAt(0));



  	// Updated properties parameter sent back to the server
 	updateHelper_ = new RasModLoggingPropUpdatHelper( context_ );
  	
  	GridBagLayout gb  = new GridBagLayout();
  	GridBagConstraints gbc = new GridBagConstraints();
	this.setLayout( gb );

	// One cell at grid (0,0) with weights 1.0 and fill BOTH, so the scroll pane grows with this
	// panel; the insets give 5 pixels at top, left and right and none below.
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.gridheight = 1;
	gbc.gridwidth= 1;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	gbc.insets = new Insets(5,5,0,5);


	
   	RasModLoggingCreateUpdatePanel updateLoggerPanel;
	// Must follow the assignments of the helper and the first element, which it reads; an
	// exception here propagates out of the constructor.
	updateLoggerPanel = createUpdateLoggerPanel();
	JScrollPane newScrollPane = updateLoggerPanel.addSpecialScrollPane();  
	
	
	this.add(newScrollPane, gbc);



	if(((IGate)RasPfLoggers.TraceLogger).isLogging())
	{
		if( PfisLoggable.isLoggable( RasPfLoggers.TraceLogger, 18688L ) )
		{
			RasPfLoggers.TraceLogger.exit( 49152L,
												CLASS_NAME,
												CONSTRUCTOR
												);
		}
	}
} 


/**
 * Sets up the update helper from the first logger element and builds the display panel.
 */
private RasModLoggingCreateUpdatePanel createUpdateLoggerPanel() throws Throwable {

	try {
	
		// True only when exactly one logger is selected; otherwise the first logger's values stand
		// for the whole group.
		boolean singleLogger = (elementList_.size() == 1);
		
		updateHelper_.setupUpdateLoggerProps( 	firstLoggerElement_,
					singleLogger,
					updateAllowed_,
					false
		); 
	      
	}
	catch ( Throwable t ) {
	  
		// The message names the first element's node, since only its properties were being loaded.
		Object[] parms = { firstLoggerElement_.getPrefNodeFullName(), t.getMessage() };
	 	
		// Is fatal error - Send out an error message to the user and exit from this panel
   		
		RasLoggingGUIErrorReporter.reportError(
   									context_,
			null,
			t,
    		2L,
    		true,
    		CLASS_NAME,
    		CREATEUPDATELOGGERPANEL,
    		MODLOG_UPINITCONFIGERROR,
    		MESSAGE_RBNAME,
    		parms
    	);
		
	  	// Rethrown after the report, so the caller never receives a half-built panel.
	  	throw t;
    }
		   
	// Gets the same helper instance whose pairs readyToUpdate later sends.
	RasModLoggingCreateUpdatePanel loggerDisplayPanel = new RasModLoggingCreateUpdatePanel( context_, updateHelper_ );
		
   	return loggerDisplayPanel;
}

	
public boolean isUpdateProps()
{
	return updateHelper_.isUpdateProps();
}   


public void readyToCancel() {
}  


public void readyToUpdate() throws Throwable {


	if(((IGate)RasPfLoggers.TraceLogger).isLogging())
	{
		if( PfisLoggable.isLoggable( RasPfLoggers.TraceLogger, 16512L ) )
		{
			RasPfLoggers.TraceLogger.entry( 16384L,
												CLASS_NAME,
												READYTOUPDATE
												);
		}
	}


	// Fetched once, so each parent and child node gets identical pairs.
	String[] keyValuePairs = updateHelper_.getKeyValuePairs();
	
	String fullPathName = "";
	// Every parent and child update goes through this one reference taken from the first element.
	Object resource = 
			firstLoggerElement_.getOrbReference();
	
	// Each element is handled inside its own try, so a failing element is reported and the next
	// one is still processed.
	for (int i=0; i<elementList_.size(); i++)
	{
		try {
			// fullPathName holds the parent's name before its update and is then overwritten with
			// each child's name, so whichever catch runs reports the node last reached.
			RasModLoggingLoggerElement loggerElement = (RasModLoggingLoggerElement) elementList_.elementAt(i);	
			fullPathName = 	loggerElement.getPrefNodeFullName();
			
			
			// Update the parent logger first, then each of its child loggers
						
			distributedLogManager_.setKeys(
								fullPathName, 
								resource, 
								keyValuePairs);
			
			// Reached only if the parent update succeeded; if the parent setKeys or this call
			// throws, the outer catch runs and none of this element's children are updated.
			Vector childLoggers = loggerElement.getTotalChildLoggers();
			
			// Each child has its own try, so with children A, B and C where B fails, A and C are
			// still set and one warning names B.
			for ( int j=0; j<childLoggers.size(); j++ )  {
				
				try {
				
					String childNodeFullName = ((RasModLoggingLoggerElement)(childLoggers.elementAt( j ))).getPrefNodeFullName();
						
					// Set before setKeys so the inner catch names this child; if the cast or name
					// lookup throws, it still names the previously reached node.
					fullPathName = childNodeFullName;
				
					distributedLogManager_.setKeys( 
								fullPathName, 
								resource, 
								keyValuePairs);		
				
				}
				catch (Throwable t) {
		   	
		   			System.out.println( "child update Errors occurred." );
				
		   			t.printStackTrace();
	
		   			Object[] parms = { fullPathName, t.getMessage() };
	
		   			// Send out an error message to the user but keep going with updating the remaining elements
				
		   			RasLoggingGUIErrorReporter.reportError(
	   										context_,
		       					this,
		    					t,
   	   					2L,
   			   					true,
       		   					CLASS_NAME,
       	    					READYTOUPDATE,
           						MODLOG_SAVEERROR1,
           						MESSAGE_RBNAME,
           						parms
							);
				}
			}			
		}			
	
		catch (Throwable t) {
	   	
	   		System.out.println( "readytoupdate validate Errors occurred!" );
				
	   		t.printStackTrace();
	
	   		// Reached for failures of the parent update or of the child lookup, not for single
	   		// children, whose errors the inner catch handles.
	   		Object[] parms = { fullPathName, t.getMessage() };
	
	   			// Send out an error message to the user but keep going with updating the remaining elements
				
	   		RasLoggingGUIErrorReporter.reportError(
	   									context_,
                      					this,
                            					t,
                             					2L,
                             					true,
                             					CLASS_NAME,
                             					READYTOUPDATE,
                             					MODLOG_SAVEERROR1,
                             					MESSAGE_RBNAME,
                             					parms
						);
		}			
	}

	if(((IGate)RasPfLoggers.TraceLogger).isLogging())
	{
		if( PfisLoggable.isLoggable( RasPfLoggers.TraceLogger, 16640L ) )
		{
			RasPfLoggers.TraceLogger.exit( 16384L,
												CLASS_NAME,
												READYTOUPDATE
												);
		}
	}
        
}
}
