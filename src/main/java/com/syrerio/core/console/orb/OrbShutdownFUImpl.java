package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.util.IStateChecker;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.orb.IOrb;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbInfo;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.NoSuchResourceException;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.UnresolvedResourceException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.pf.fmk.external.IFmkFUCommand;
import com.syrerio.util.ex.LocalizedException;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.ResourceBundle;

import javax.naming.Context;

/**
 * OrbShutdownFUImpl is the backend FU implementation of an FU
 * that shuts down an ORB.
 */
public class OrbShutdownFUImpl
  extends AbstractGUIFUImpl
  implements IStateChecker 
{
  private IOrb fOrb = null;
	/**
	 * Computed once at construction, and read by the tooltip, lookup and command paths.
	 */
	private boolean fUserHasOrbControlAccess;

  private static final String MAC_PRINCIPAL = "system/services/principals/mac";    
  private static final String ORB_PATHNAME = "system/services/orb";
  
  /**
   * Constructs a FUImpl used by an FU that shuts down the ORB.
   * An OrbShutdownFUGUI object is used to present GUI content.
   * This constructor initializes the FU and GUI implementation classes.
   */
  public OrbShutdownFUImpl()
  {
    // The GUI class is loaded once and cached in a static field, then passed to the superclass,
    // which pairs it with this impl.
    super(orbShutdownFUGUIClass!=null?orbShutdownFUGUIClass:(orbShutdownFUGUIClass=(loadClass("com.syrerio.core.console.orb.OrbShutdownFUGUI"))));
    try{
    	// The control right on the ORB service path decides whether shutdown is offered.
    	ISecurityIdentity secId = new SecurityIdentity(1, ORB_PATHNAME);
    	AccessRight controlRight = new AccessRight("control");
    	fUserHasOrbControlAccess = 
               SecurityServiceManager.isAuthorized(controlRight, secId);    				
    }catch (NoSuchResourceException nsre){
			((LocalizedException)nsre).printStackTrace();
			// An unknown or unresolvable resource counts as no access instead of failing
			// construction.
			fUserHasOrbControlAccess = false;
      }catch (UnresolvedResourceException ure){
			((LocalizedException)ure).printStackTrace();
			fUserHasOrbControlAccess = false;
      }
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
      return Class.forName (className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError (e.getMessage ());
     
    }
  } 

  /**
   * Shuts down the underlying ORB.
   * 
   * @exception Throwable  errors may occur during shutdown of the ORB
   */
  public void doShutdown() throws Throwable 
  {
    // Depends on fOrb set by a prior fromBackendModelToLocalModel call.
    fOrb.shutdown(null, -1);
  }

  /**
	 * Converts the backend ORB model to the local ORB model.
	 * 
	 * @throws Throwable an error occurs when data cannot be retrieved
	 *                   from the ORB
	 */
 public void fromBackendModelToLocalModel() throws Throwable 
 {
 
	// Without control access the ORB is never looked up, so fOrb stays null.
	if(fUserHasOrbControlAccess == false)return;
    
    // The caller's context is saved so the finally block restores it on every path.
    ISecurityContext usersContext = 
    			SecurityContextUtils.getCurrentSecurityContext();
    try{
    
		AuthenticationContext acxt = new AuthenticationContext();
		
		// The lookup runs as the MAC principal. Initialisation, login and the context switch must
		// happen before retrieveInputTransients.
		AccessController.doPrivileged( new AcnInitializeAction( 
		                                acxt, MAC_PRINCIPAL ) );
  
        // log in as the MAC principal for the lookup
		acxt.login();
		ISecurityContext MACContext = 
		                       acxt.getSecurityContext();
		 
		SecurityContextUtils.setCurrentSecurityContext( 
		                           MACContext );

	    retrieveInputTransients();
    
      }catch(PrivilegedActionException pae){
        // The wrapped exception is unwrapped so callers see the original cause.
        Exception e = pae.getException();
		throw e;
	} finally {
		// The user's context is restored even when login or the lookup throws.
		SecurityContextUtils.setCurrentSecurityContext(usersContext);
    }
  }
  
  /**
   * Returns the name of the FU gui.
   * 
   * @return name of the FU gui
   */
  public String getFUGUIName() 
  {
    return "OrbShutdownFUGUI";
  }
  
	/**
	 * Gets the tool tip text for an FU command.
	 * That is, if the user does not have control access
	 * to the a particular ORB, a different text string
	 * will be displayed in the context menu.
	 * 
	 * @param cmd  the command whose tool tip text is to be retrieved.
	 * @return   the appropriate tool tip text for the specified command.
	 *           if the user does not have control access to the ORB,
	 *           or the ORB is already in shutdown state,
	 *           a suitable message is returned, otherwise the value <code>null</code>
	 *           is returned.
	 */
  public String getPopupToolTipText(IFmkFUCommand cmd)
  {
	if(fUserHasOrbControlAccess == false){
      	ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");
       	return bundle.getString("shutdownAccessTip");
	}
    // The command is set before the lookup because the input transient is read from it.
    setFUCommand(cmd);
    try{
      fromBackendModelToLocalModel();
      if(fOrb.isOrbInShutdownState()){
        ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");
        return bundle.getString("shutdownAlreadyTip");
      }
      return null;
    }catch(Throwable ex){
       // Any failure becomes tooltip text instead of propagating.
       return ex.getLocalizedMessage(); 
    }
  }
	
/**
 * Initiates the processing of an FU command.  This method
 * causes the associated FUGUI to be presented, or cancels the
 * command if the user has no control access to the ORB.
 * 
 * @exception Throwable an error occurs during presentation of the FUGUI
 */
  public void handleProcessFUCommand() throws Throwable
  {
    if(fUserHasOrbControlAccess == false){
       // Without access the GUI is never presented.
       handleCancel();
    }else{
      super.handleProcessFUCommand();
    }
  }

  /**
  * Retrieves the input transient value for this FU.
  * <p>If the value of the transient is an Orb, an OrbInfo or an
  * ORBOid, the directory of that ORB is looked up and the
  * ORB is taken from it.
  */
  protected void retrieveInputTransients() throws Throwable {

    Context context = null;
    Object resource = getInputTransientValue("Resource");
    
    // The three accepted input forms all reduce to an ORB oid for the directory lookup.
    if( resource instanceof Orb )
      context = 
        Directory.lookupDirectoryByOrbOid(((Orb)resource).getOid());
    else if( resource instanceof OrbInfo  )
      context = 
        Directory.lookupDirectoryByOrbOid(((OrbInfo)resource).getOid());
    else if( resource instanceof ORBOid       )
      context = 
        Directory.lookupDirectoryByOrbOid(((ORBOid)resource) );
    else {
        ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbMessages");	
	// Any other value, including a missing one, raises a NullPointerException carrying a localized
	// message.
	throw new NullPointerException(bundle.getString("FNGMC0502E"));
    }
    
    // The ORB is bound under the name "ORB" in that ORB's directory.
    fOrb = (IOrb) context.lookup("ORB");

  }

  static final private String COPYRIGHT =
    "\nLicensed Materials - Property of Example Corp\n" +
    "\n5698-TKS\n" +
    "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String sClassRevision 
    = "$Revision: @(#)21 1.1 mac/src/com/syrerio/core/console/orb/OrbShutdownFUImpl.java, mm_mac, tks_1.1.0 00/12/11 16:35:59 $";

  static Class orbShutdownFUGUIClass;

} // eof class OrbShutdownFUImpl
