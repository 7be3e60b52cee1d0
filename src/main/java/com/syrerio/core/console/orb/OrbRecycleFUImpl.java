package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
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
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.fmk.external.IFmkFUCommand;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.util.ex.LocalizedException;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.ResourceBundle;

import javax.naming.Context;

/**
 * OrbRecycleFUImpl is the backend FU implementation of an FU
 * that recycles an ORB.
 */
public class OrbRecycleFUImpl
	extends AbstractFUImpl
	implements IStateChecker
{
	private IOrb fOrb = null;
	/**
	 * Computed once at construction and never rechecked, so later permission changes are not seen
	 * by this instance.
	 */
	private boolean fUserHasOrbControlAccess;

	private static final String MAC_PRINCIPAL = "system/services/principals/mac";    
	private static final String ORB_PATHNAME = "system/services/orb";

	/**
	 * Constructs an FU implementation for an FU that recycles the ORB.
	 */
	public OrbRecycleFUImpl()
	{
		super();
		try{
			// The control right on the ORB service path decides whether recycling is offered.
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
	 * Converts the backend ORB model to the local ORB model.
	 * 
	 * @throws Throwable an error occurs when data cannot be retrieved
	 *                   from the ORB
	 */
	public void fromBackendModelToLocalModel() throws Throwable 
	{
		// Without control access the ORB is never looked up, so fOrb stays null.
		if(fUserHasOrbControlAccess == false)return;
    	
		// The caller's security context is saved so the finally block can restore it on every
		// path.
		ISecurityContext usersContext = 
				SecurityContextUtils.getCurrentSecurityContext();
    	try{
    		AuthenticationContext acxt = new AuthenticationContext();
    	
    		// The directory lookup runs as the MAC principal. Initialisation, login and the
    		// context switch must all happen before retrieveInputTransients.
    		AccessController.doPrivileged( new AcnInitializeAction( 
    										acxt, MAC_PRINCIPAL ) );
    		
    		// log in as the MAC principal for the lookup
    		acxt.login();
    		ISecurityContext MACContext = acxt.getSecurityContext();
    		
    		SecurityContextUtils.setCurrentSecurityContext( 
    										MACContext );
    
    		retrieveInputTransients();
    	}catch(PrivilegedActionException pae){
			// The wrapped exception is unwrapped so callers see the original cause.
			Exception e = pae.getException();
			throw e;
    	}finally {
    		// The user's context is restored even when login or the lookup throws.
    		SecurityContextUtils.setCurrentSecurityContext(usersContext);
    	}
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
			// Any failure is turned into tooltip text instead of being propagated.
			return ex.getLocalizedMessage(); 
		}
	}
	
	/**
	 * Initiates processing of an FU command.  This method
	 * prompts the user by issuing a confirmation message.  If the user
	 * confirms the command, it will be processed, otherwise, it
	 * will be cancelled and no action will be taken
	 * regarding the recycling of the ORB. 

	 */
	public void handleProcessFUCommand() throws Throwable
	{
		// The message service is used to show messages to the user
		IFmkMessageService msgService =
			(IFmkMessageService)getContext().getService(ifmkMessageServiceClass!=null?ifmkMessageServiceClass:(ifmkMessageServiceClass=(loadClass("com.syrerio.pf.fmk.external.IFmkMessageService"))));
    	// Without access the user sees an error message and the command is cancelled.
    	if(fUserHasOrbControlAccess == false){
    		msgService.showMessage(getContext(), "FNGMC0508E", "com.syrerio.core.console.orb.OrbMessages", true);
    		handleCancel();
    	}else{
    		FmkMessageServiceButtonInfo[] buttons =
    			{
    			new FmkMessageServiceButtonInfo("OK", "OK_MNEMONIC", true),
    			new FmkMessageServiceButtonInfo("CANCEL", "CANCEL_MNEMONIC", false) };
    		
    		String result =
    			msgService.showDecisionMessage(
    			getContext(),
    			"FNGMC0509I",
    			"com.syrerio.core.console.orb.OrbMessages",
    			buttons);
    		// Any answer other than OK, including dismissing the dialog, leaves the ORB untouched.
    		if (result.equals("OK"))
    		{
    			// This uses the fOrb resolved by the last fromBackendModelToLocalModel call. This
    			// method does not look it up itself.
    			fOrb.recycle(null, -1);
    		}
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
			context = Directory.lookupDirectoryByOrbOid(((Orb)resource).getOid());
		else if( resource instanceof OrbInfo  )
			context = Directory.lookupDirectoryByOrbOid(((OrbInfo)resource).getOid());
		else if( resource instanceof ORBOid       )
			context = Directory.lookupDirectoryByOrbOid(((ORBOid)resource) );
		else {
		    ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbMessages");
			// Any other value, including a missing one (null fails every instanceof test), raises
			// a NullPointerException carrying a localized message.
			throw new NullPointerException(bundle.getString("FNGMC0502E"));
		}
	
	// The ORB is bound under the name "ORB" in that ORB's directory.
	fOrb = (IOrb) context.lookup("ORB");
	}
	
	/**
	 * Loads a class by name.
	 * This method catches the checked exception ClassNotFoundException and rethrows a 
	 * NoClassDefFoundError.
	 * 
	 * @param className name of class
	 * @return  the class
	 */
	static Class loadClass(String className) {

		try {
			// The error is rethrown unchecked so this can be called inside the cached-class
			// expressions without a try block.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());

		}
	}

	private static final String COPYRIGHT = 
		"\nLicensed Materials - Property of Example Corp\n" +
		"\n5698-TKS\n" +
		"\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision =
        "$Revision: @(#)41 1.1 mac/src/com/syrerio/core/console/orb/OrbRecycleFUImpl.java, mm_mac, tks_1.1.0 00/12/11 16:40:18 $";
	
	/**
	 * cache of IFmkMessageService class
	 */
	static Class ifmkMessageServiceClass;

} // eof class OrbRecycleFUImpl
