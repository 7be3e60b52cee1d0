/*
 * Handle for the ROLE object class. createCacheOnly builds an unsaved new role and fills its
 * staticMember attribute with every PERSON entry found under security/SuperAdministrators. That
 * search runs while the current security context is switched to the MAC principal, and the
 * caller's context is restored afterwards. addStaticMembers appends path-name references for
 * arbitrary members.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.ex.LocalizedException;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Iterator;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

/**
 * Encapsulates the Role object.
 */
public class RoleHandle extends BaseHandle {
	private static final String COPYRIGHT = 
		"\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)47 1.1 mac/src/com/syrerio/core/console/sec/model/RoleHandle.java, mm_mac, tks_1.1.0 00/12/11 15:18:18 $";
	
    /**
     * Principal name passed to AcnInitializeAction to set up the authentication context.
     */
    private static final String MAC_PRINCIPAL = "system/services/principals/mac";
	public static final String[] ATTRS = { "objectClass" };
	/**
	 * The search returns only objectClass for entries whose objectClass is PERSON, because only
	 * the entry names are used.
	 */
	public static final String SEARCH_STR = "(objectClass=PERSON)";
	
	public RoleHandle() throws NamingException {
		super("ROLE");
	}

	/**
	 * Each member is appended by its full path name. The updated attribute is put back on the role
	 * once, after the loop.
	 */
	public static void addStaticMembers(CacheBinding role, DirContext dir, Iterator memberIt) throws NamingException {
	   Attribute relAttr = role.getOrCreate("staticMember");
	   while (memberIt.hasNext()) {
		  Object obj = memberIt.next();
		  RelationshipHandle.referenceObject(dir, relAttr, obj);
	   }
	   role.put(relAttr);  
	}

	
	public CacheBinding createCacheOnly(String name) throws NamingException {
		Attributes attrs = CacheBinding.createNewAttributes(name, "ROLE");

		attrs.put("description", "");
		
		// State 2 with a null object makes this a new, unsaved binding like those from
		// ObjClassHandle.createNew.
		CacheBinding role =  new CacheBinding(name, null, attrs, 2);

		// the super administrators are added under the MAC principal's security context
		ISecurityContext usersContext = SecurityContextUtils.getCurrentSecurityContext();
		
		try {
			AuthenticationContext acxt = new AuthenticationContext();
			// Failures of the privileged initialization arrive as PrivilegedActionException, which
			// is rethrown below as a NamingException with the root cause set.
			AccessController.doPrivileged(new AcnInitializeAction(acxt, MAC_PRINCIPAL));

			acxt.login();
			ISecurityContext MACContext = acxt.getSecurityContext();
			// The context is switched before the search so that the directory lookup in
			// requiresPrivilegedAddAdmins runs as the MAC principal.
			SecurityContextUtils.setCurrentSecurityContext(MACContext);
			
			requiresPrivilegedAddAdmins(role);												
			
		}catch (PrivilegedActionException pae) {
			NamingException n = new NamingException(pae.getMessage());
			n.setRootCause(pae);
			throw n;
		} catch (AuthenticationException e) {
				NamingException n = new NamingException(((LocalizedException)e).getMessage());
				n.setRootCause(e);
			throw n;
		} 
		finally {
			// Runs on success and on failure, so the caller's context, captured before the try, is
			// always restored.
			SecurityContextUtils.setCurrentSecurityContext(usersContext);
		}
		
		return role;
	}

	protected void requiresPrivilegedAddAdmins(CacheBinding role)
	throws NamingException {
	DirContext adminsDir = (DirContext)TmdModel.getTmdModel().getRootDir().lookup("security/SuperAdministrators");
		SearchControls controls = new SearchControls();
	controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
	controls.setReturningAttributes(ATTRS);
		// The empty name searches adminsDir itself over its whole subtree.
		NamingEnumeration e = adminsDir.search("",SEARCH_STR,controls);
	BasicAttribute attr = new BasicAttribute("staticMember");
	int i=0;
	NameClassPair pair;
	while(e.hasMore()){
	  pair =(NameClassPair) e.next();
	  // BasicAttribute.add(int, Object) throws IllegalStateException for a duplicate on an
	  // unordered attribute, so the contains check skips duplicates. Inserting at index 0 reverses
	  // the search order: results A then B give [B, A].
	  if(!attr.contains(pair.getName()))
		  attr.add(0, pair.getName());
	  i++;
		}
	// When the search finds no one, the role gets no staticMember attribute at all.
	if(attr.size()>0)
	 role.put(attr); 
	}
}
