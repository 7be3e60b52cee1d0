package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * <p>OrbShutdownFUGUI is the visual representation of an FU that shutsdown
 * an ORB.<p>
 * <code><b>USAGE:</b></code>
 * 	<ol>
 * 		<li>Constructor
 *  			<ol>
 * 		  		<li>Invoke parent constructor</li>
 *  			</ol>
 *      </li>
 * 		<li>createTitleContribution(): creates the title contribution, appears on top of the panel</li> 
 * 		<li>present(): asks the user to confirm and shuts down the ORB.</li>
 *  	</ol>
 */
public class OrbShutdownFUGUI 
	extends AbstractJcFUGUI 
{
  	 private OrbShutdownFUImpl fOrbShutdownFUImpl = null;
	/**
	 * Create an FU gui for this AbstractJcFUGUI
	 * <p>Assign backend implementation for this FUGUI
	 */
	public OrbShutdownFUGUI() {
		// The backend class is loaded on first construction and cached in a static field for later
		// instances.
		super( orbShutdownFUImplClass!=null?orbShutdownFUImplClass:(orbShutdownFUImplClass=(loadClass("com.syrerio.core.console.orb.OrbShutdownFUImpl"))) );
	}

 /**
  * Create a panel (place holder), doesn't do anything
  */
	public JComponent createJComponent() {
 		// The dialog comes from present, so the panel only fills the required slot.
 		return new JPanel();
 	}


	/**
	 * Creates title contribution for this FU, title appears on top of the panel
	 *
	 * @return contribution appears on top of the panel
	 */
	public JcTitleContribution createTitleContribution() {
    	ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");
		return new JcTitleContribution( bundle.getString("orbShutdownTitle") );
	}

	/**
	 * Indicates that this gui will be displayed on a modal panel
	 *
	 * @return mode for this GUI
	 */
	public IAbstractJcFUGUI.PresentType getPresentMode() {
		return IAbstractJcFUGUI.PRESENT_MODAL;
	}

  /**
   * Display query message
   */
  public void present() {

    FmkMessageServiceButtonInfo[] buttons =
    {
    new FmkMessageServiceButtonInfo("OK", "OK_MNEMONIC", true),
    new FmkMessageServiceButtonInfo("CANCEL", "CANCEL_MNEMONIC", false) };

    // The decision message returns the label of the chosen button, either "OK" or "CANCEL".
    String result =  ((AbstractJcFUGUI)this).getMessageService().showDecisionMessage(
                                                                              getContext(),
                                                                              "FNGMC0501I",
                                                                              "com.syrerio.core.console.orb.OrbMessages",
                                                                              buttons);
    // Any answer other than OK skips the shutdown.
    if( result.equals("OK") ) {

     try{
     // setFUImpl assigned this field, and the impl must already hold a resolved ORB.
     fOrbShutdownFUImpl.doShutdown();
     }catch(Throwable ex){
       ((AbstractJcFUGUI)this).showThrowable(ex);
      }

    }

     ((AbstractJcFUGUI)this).close();
  }

 	/**
 	 * Assign FUImpl to the GUI object
 	 *
 	 * @param iAbstractGUIFUImpl IAbstractGUIFUImpl interface
 	 */
    protected void setFUImpl(IAbstractGUIFUImpl iAbstractGUIFUImpl) {

        super.setFUImpl(iAbstractGUIFUImpl);
 	    // The cast requires the supplied impl to be an OrbShutdownFUImpl.
 	    fOrbShutdownFUImpl = (OrbShutdownFUImpl)iAbstractGUIFUImpl;
    }

	/**
	 * Loads a class by name.
	 * This method catches the checked exception ClassNotFoundException and rethrows a 
	 * NoClassDefFoundError.
	 * 
	 * @param className name of class
	 * @return  the class
	 */
	static Class  loadClass (String className) {
        
            try {
					// The error is rethrown unchecked so it can be used in the super() argument
					// expression.
					return Class.forName (className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError (e.getMessage ());
                
            }
	}   	

  static final private String COPYRIGHT =
    "\nLicensed Materials - Property of Example Corp\n" +
    "\n5698-TKS\n" +
    "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String sClassRevision 
    = "$Revision: @(#)39 1.1 mac/src/com/syrerio/core/console/orb/OrbShutdownFUGUI.java, mm_mac, tks_1.1.0 00/12/11 16:39:54 $";  
 	static Class orbShutdownFUImplClass;

} // eof class OrbShutdownFUGUI
