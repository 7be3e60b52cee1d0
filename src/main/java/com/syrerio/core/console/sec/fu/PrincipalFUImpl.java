/*
 * Holds the state behind the principal panel: which principal is shown, in which directory
 * context, and where new accounts go. handleInitFromTMD resolves the input action and name, checks
 * that the name resolves, and records the accounts directory. The GUI then reads the name, context
 * and object class from here, launches the principal editor through doEditPrincipal, and creates
 * unsaved accounts through createNewAccount. Nothing is edited locally, so both dirty checks
 * return false and saving does nothing.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.gui.IConstants;
import com.syrerio.core.console.sec.model.AccountHandle;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.pf.common.external.APfResponder;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class PrincipalFUImpl extends TMDBaseFUImpl
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n" + "\n" +
    "5698-TKS\n" +
 "\n" +
    "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)70 1.1 mac/src/com/syrerio/core/console/sec/fu/PrincipalFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:01:11 $";
    
	/**
	 * Key of the input property that holds the action. NEW, EDIT and EDIT_CURRENT_USER are the
	 * values handleInitFromTMD checks for.
	 */
	public final static String EDIT_ACTION = "EDIT_ACTION";
	public final static String NEW = "NEW";
	public final static String EDIT = "EDIT";
    public final static String EDIT_CURRENT_USER = "EDIT_CURRENT_USER";

	/**
	 * Set in handleInitFromTMD. It stays null until then, and also if the lookup there fails.
	 */
	private DirContext newAccountsDir;

	public PrincipalFUImpl()
	{
		// Ties this impl to the principal panel class.
		super(PrincipalFUGUI.class);
	}

    public CacheBinding createNewAccount(String actObjClassName) throws NamingException
	{
        String principal = CacheBinding.getFullPathName(   getDirContext(), getInputName());
        AccountHandle acHandle = new AccountHandle(actObjClassName, principal);
        // The account name is the input name with the class name appended. For example, input "p1"
        // and class "ACCT" give "p1ACCT".
        String acName = getInputName() + actObjClassName;
        return acHandle.createCacheOnly(acName);
    }

	public void doEditPrincipal(APfResponder responder) throws Throwable {
		// The listing is discarded. It only makes an unresolvable name fail with a NamingException
		// before the editor opens.
		getDirContext().list(getInputName());
		TmdLauncher launcher = new TmdLauncher(getInputName(), getDirContext(), getObjClassName(), this);
		// The editor name comes from getEditorName, so a subclass can launch a different editor.
		launcher.launchEditor(EDIT, null, null, "MACImpl", "5.1.2", getEditorName(), responder);
	}

	public String getEditorName() {
		return "PrincipalEditor";
	}


	/**
	 * @see com.syrerio.core.console.common.abstractfu.AbstractFUImpl#getFUGUIName()
	 */
	public String getFUGUIName()
	{
		return "PrincipalFUGUI";
	}

	public String[] getInformationAttrNames()
	{
		return IConstants.IPrincipal.BrowserAttrs;
	}

	public DirContext getNewAccountsDir()
	{
		return newAccountsDir;
	}

	/**
	 * @see com.syrerio.core.console.sec.fu.TMDBaseFUImpl#getObjClassName()
	 */
	public String getObjClassName()
	{
		return "PRINCIPAL";
	}

	public String getTitle() {
		return getSRBundle().getString("PRINCIPAL_PROPERTIES");
	
	}

	public void handleInitFromTMD(DirContext context) throws Throwable {
		getSRBundle();
		String action = (String) getInputPropertyValue(EDIT_ACTION);
		String name = (String) getInputTransientValue("Name");
        // For EDIT_CURRENT_USER, the principal is the caller's own name under the root directory.
        // The action becomes EDIT, and the root context replaces the one passed in.
        if (action != null && action.equals(EDIT_CURRENT_USER))
		{
			ISecurityContext c = SecurityContextUtils.getCurrentSecurityContext();
			String pName = c.getPrincipalName();
			context = TmdModel.getTmdModel().getRootDir();
			// Listing the name makes it fail early if the current principal cannot be resolved.
			context.list(pName);
            action  = EDIT;
            name    = pName;
            setDirContext(context);
		}
		if (name == null) {
			// With no input name, a name from the resource bundle is used.
			name = getSRBundle().getString("NONAME");
		}
        // A null action counts as NEW. handleNew in this class always throws, so only EDIT-style
        // actions get past this point unless a subclass overrides it.
        if (action == null || action.equals(NEW)) {
            name = handleNew(context, name);
        } else {
            // The lookup result is unused; the call only makes a missing name fail with a
            // NamingException.
            getDirContext().lookup(name);
        }
		setInputName(name);
        String dirName = CacheBinding.getDirName(getInputName()); 
        // When getDirName yields a non-empty string, that subdirectory receives new accounts.
        // Otherwise the current context is used.
        if (dirName.length() > 0)
		{
            try
            {
                newAccountsDir = (DirContext) getDirContext().lookup(dirName);
            }
            catch(NamingException ex)
            {
                // A failed lookup only prints its trace, leaving newAccountsDir at its prior
                // value.
                ex.printStackTrace();
            }
        } else
            newAccountsDir = getDirContext();		
	}
	/**
     * @param dir
     * @param name 
     * @return new name 
     * @throws NamingException
     */
    protected String handleNew(DirContext dir, String name) throws NamingException
	{
        // Always fails, with a message from the security message bundle.
        throw new NamingException(SecUtil.getMessageBundle().getString("FNGMC0714E"));
    }

	public void handleSaveToTMD(DirContext context) throws Throwable {
	}

	/**
	 * Nothing is edited locally, so nothing is ever reported as unsaved.
	 */
	public boolean isDirty() {
		return false;
	}

	public boolean isEditable() {
		return true;
	}

	public boolean isLocalModelDirty() {
		return false;
	}

}
