/*
 * Stores, reads, changes, deletes and searches security resources in a directory that
 * DirFactoryManager builds from a property naming the SecurityDirFactory class. Callers name a
 * resource either by a slash-separated path (identity type 1) or by a directory object ID string
 * (identity type 0, resolved through Directory.getName). The code splits that name into a parent
 * context and a final component, and these two go to every Directory call along with the shared
 * env table. Each public operation first calls isEnabled and returns a default when it is off.
 * Directory errors are traced, logged and rethrown as ResourceUpdateException,
 * NoSuchResourceException or UnauthorizedException. addResource, _addResource and
 * _createSubcontext work together to create missing parent contexts before a retry, and
 * removeResource clears descendants depth-first before it deletes a node.
 */
package com.syrerio.core.security.azn;

import com.ibm.logging.IGate;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.NoSuchResourceException;
import com.syrerio.core.security.ResourceUpdateException;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.UnauthorizedException;
import com.syrerio.core.security.UnresolvedResourceException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.tmd.DirFactoryManager;
import com.syrerio.tmd.InstanceExistsException;
import com.syrerio.tmd.InvalidInstanceException;
import com.syrerio.tmd.NameImpl;
import com.syrerio.tmd.NameObjAttrsTriple;
import com.syrerio.tmd.NoSuchObjClassException;
import com.syrerio.tmd.ObjAttrsPair;
import com.syrerio.tmd.TmdAttributeValueInUseException;
import com.syrerio.tmd.TmdException;
import com.syrerio.tmd.TmdInvalidAttributeIdentifierException;
import com.syrerio.tmd.TmdInvalidAttributeValueException;
import com.syrerio.tmd.TmdNameNotFoundException;
import com.syrerio.tmd.TmdNotAuthorizedException;
import com.syrerio.tmd.server.DOID;
import com.syrerio.tmd.server.Directory;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 * Base for the concrete security-data implementations. Logging, debug, installing, isEnabled and
 * traceAndLogException are used here without a declaration in this class, so they come from
 * AZNUtils or ISecurityData. Subclasses share dir, env and secCtx with every method below.
 */
public abstract class SecurityData
        extends AZNUtils
        implements ISecurityData
{
        private final static String COPYRIGHT =
        "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme "
                + "Systems 1999, 2001 All Rights Reserved\n\nUS Government Users "
                + "Restricted Rights - Use, duplication or disclosure\n"
                + "restricted by GSA ADP Schedule Contract with Acme Systems.\n";
        private static final String sClassRevision = "$Revision: "
                + "@(#)76 1.71 sec/src/com/syrerio/core/security/azn/SecurityData.java, "
                + "mm_sec, mm_sec_dev 00/11/10 12:30:28 $";
        private static final String className = "SecurityData";
        /**
         * The only attribute ID that getSEC_DIR_ID asks the directory for, so the lookup after an
         * add returns just the object ID attribute instead of the whole entry.
         */
        protected String[] secIDAttrID = { "DOID" };
        /**
         * Directory handle shared by every operation. It stays null when the constructor's factory
         * lookup throws, and getDirectoryProxy then tries again on first use.
         */
        protected Directory dir = null;
        /**
         * Environment table passed with every directory call. It holds the factory property, and
         * getDirectoryProxy replaces it together with dir whenever it has to rebuild the handle.
         */
        protected Hashtable env = null;
        /**
         * Cached login of the security service principal, filled lazily by getSecSecurityContext.
         * It stays null after a failed login, so the next call tries to log in again.
         */
        protected ISecurityContext secCtx = null;
        static final boolean trace = true;
        /**
         * Builds the environment and asks DirFactoryManager for the directory right away. Any
         * exception is only logged and printed, so construction never fails, and dir is left null
         * for getDirectoryProxy to rebuild later.
         */
        protected SecurityData()
        {
            try {
                env = new Hashtable();
                env.put("com.syrerio.tmd.DirFactory",
                        "com.syrerio.tmd.SecurityDirFactory");
                dir = DirFactoryManager.getDirectory(env);
            } catch ( Exception e ) {
                // msgLogger may not be ready while the object is being constructed, so it is
                // checked before use.
                if ( msgLogger != null )
                    msgLogger.exception(4L, className,
                            "<init>", e);
                if ( debug ) {
                    System.out.println("Exception in SecurityData constructor");
                    e.printStackTrace();
                }
            }
        }
        /**
         * Core add routine behind addResource. It splits pathName into context and last component,
         * fills in objectClass and cn, and for roles adds the super administrators as members. It
         * then asks the directory to add the entry and, when secDirIdFlag is set, reads back the
         * new entry's object ID. The retry flag decides how a missing parent is reported. When it
         * is true, ResourceUpdateRetryException tells addResource to create the parent and call
         * again. When it is false, the same case becomes a plain ResourceUpdateException, so the
         * second attempt cannot loop.
         */
        private ISecurityIdentity _addResource(String pathName, String resType,
                Attributes attrs, boolean secDirIdFlag, boolean retry)
                        throws ResourceUpdateException,
                                UnresolvedResourceException,
                                UnauthorizedException, ResourceUpdateRetryException
        {
            String methodName = "_addResource";
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.entry(0L, className, methodName,
                        pathName, resType);
            // With security disabled nothing is written. A caller that wants an identity still
            // gets a type-0 identity whose value is the path itself, and otherwise gets null.
            if ( !isEnabled(true, justGetSecurityContext()) )
                if ( secDirIdFlag )
                    return new SecurityIdentity(0,pathName);
                else
                    return null;
            String resType_ = resType;
            Attributes attrs_;
            // A null attribute set is allowed and gives an entry that has only the objectClass and
            // cn filled in below.
            if ( attrs == null ) {
                attrs_ = new BasicAttributes();
            }
            else {
                // The objectClass, cn and staticMember values added below are put into this clone,
                // not into the Attributes object the caller passed in.
                attrs_ = (Attributes)attrs.clone();
            }
            if ( debug ) {
                System.out.println(
                        "SecurityData: _addResource(pathName:resType:attrs)..."
                                + pathName + ":" + resType + ":" + attrs);
            }
            ISecurityIdentity sid = null;
            try {
                Name context = null, name = null;
                // The empty path stands for the root, which cannot be split, so both halves are
                // empty names.
                if ( pathName.equals("") ) {
                    context = new NameImpl("");
                    name = new NameImpl("");
                }
                else {
                    // Splits off the last component. For a three-component path a/b/c,
                    // getPrefix(2) gives context a/b and getSuffix(2) gives name c, the entry that
                    // is created inside a/b.
                    Name tmpName = new NameImpl(pathName);
                    context = tmpName.getPrefix(tmpName.size() - 1);
                    name = tmpName.getSuffix(tmpName.size() - 1);
                }
                // An objectClass already in the attributes takes priority over resType. Only when
                // both are missing is the request rejected, before anything reaches the directory.
                Attribute resAttr = attrs_.get("objectClass");
                if ( (resAttr == null) && (resType_ == null) ) {
                    traceAndLogException(className, methodName,
                            new NullPointerException("null resource type"),
                            APIFailedMsgKey, pathName, resType, attrs);
                    throw new ResourceUpdateException("missingResourceType",
                            pathName, new NullPointerException());
                }
                // When resType is used, it becomes the objectClass. When the attributes already
                // have one, resType_ is overwritten from it, so the role check below follows the
                // real objectClass. For example, resType "Person" with objectClass "Role" in attrs
                // is treated as a role.
                if ( resAttr == null ) {
                    attrs_.put(new BasicAttribute("objectClass", resType_));
                } else {
                    resType_ = (String)resAttr.get();
                }
                // The common name defaults to the last path component, so adding a/b/c without a
                // cn stores cn=c.
                if ( attrs_.get("cn") == null )
                    attrs_.put(new BasicAttribute("cn", name.toString()));
                // The match ignores case, so "role", "Role" and "ROLE" all get the administrator
                // members.
                if ( resType_.equalsIgnoreCase("ROLE") ) addAdministratorsToRole(attrs_);
                getDirectoryProxy().add(context, env, name,
                        new ObjAttrsPair(null, attrs_));
                if ( debug ) {
                    System.out.println("SecurityData: _addResource..."
                            + pathName + ":" + resType_ + ": Added");
                }
                if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                    trcLogger.text(0L, className,
                            "Resource added",pathName, resType_);
                // The object ID is known only after the add, so reading it takes a second
                // directory call. An exception from that call goes through the same catch blocks
                // as a failed add.
                if ( secDirIdFlag )
                    sid = new SecurityIdentity(0,
                            getSEC_DIR_ID(context, name));                
            }
            catch(InstanceExistsException iee)
            {
                // While installing, an entry that already exists counts as success. The method
                // then returns sid, which is still null because the add threw before sid was
                // assigned.
                traceAndLogException(className, methodName, iee,
                        APIFailedMsgKey, pathName, resType, attrs, installing);
                if ( !installing )
                    throw new ResourceUpdateException("instanceExists",
                            iee.getMessage(),null);
                return sid;
            }
            catch(InvalidInstanceException iie)
            {
                // The directory reports a missing parent as an invalid instance or as
                // name-not-found. Both are mapped the same way, so addResource can create the
                // parent chain on the first attempt.
                traceAndLogException(className, methodName, iie,
                        APIFailedMsgKey, pathName, resType, attrs, true);
                if ( retry )
                    throw new ResourceUpdateRetryException("invalidInstance",
                            iie.getMessage(),iie);
                else
                    throw new ResourceUpdateException("invalidInstance",
                            iie.getMessage(),iie);
            }
            catch(TmdNameNotFoundException tnnfe)
            { //this is thrown when context does not exist
                traceAndLogException(className, methodName, tnnfe,
                        APIFailedMsgKey, pathName, resType, attrs, true);
                if ( retry )
                    throw new ResourceUpdateRetryException("invalidInstance",
                            tnnfe.getMessage(),tnnfe);
                else
                    throw new ResourceUpdateException("invalidInstance",tnnfe.getMessage(),tnnfe);
            }
            catch(TmdInvalidAttributeValueException tiave)
            {
                // These specific directory errors sit above the general TmdException catch, which
                // takes every directory error they do not match. A new specific case must be added
                // above it.
                traceAndLogException(className, methodName, tiave,
                        APIFailedMsgKey, pathName, resType, attrs);
                throw new ResourceUpdateException("invalidAttrValue",
                        tiave.getMessage(),tiave);
            }
            catch(TmdInvalidAttributeIdentifierException tiaie)
            {
                traceAndLogException(className, methodName, tiaie,
                        APIFailedMsgKey, pathName, resType, attrs);
                throw new ResourceUpdateException("invalidAttrId",
                        tiaie.getMessage(),tiaie);
            }
            catch(TmdNotAuthorizedException tnae)
            {
                // An authorization refusal from the directory is reported as UnauthorizedException
                // rather than as an update failure, so callers can tell the two apart.
                traceAndLogException(className, methodName, tnae,
                        APIFailedMsgKey, pathName, resType, attrs);
                throw new UnauthorizedException("tmdUnauthorized",
                        tnae.getMessage(),tnae);
            }
            catch(TmdException te)
            {
                if ( debug ) {
                    System.out.println(
                            "SecurityData: _addResource: TmdException class:"
                                    + te.getClass().getName());

                    te.printStackTrace();
                }
                traceAndLogException(className, methodName, te,
                        APIFailedMsgKey, pathName, resType, attrs);
                throw new ResourceUpdateException("exception", te);
            }
            catch(NamingException ne)
            {
                traceAndLogException(className, methodName, ne,
                        APIFailedMsgKey, pathName, resType, attrs);
                throw new ResourceUpdateException("namingException",
                    ne.getMessage(),null);
            }
            catch(RuntimeException re)
            {
                // Runtime errors that point to bad input are turned into illegalArgument. For
                // example, a null pathName throws NullPointerException at pathName.equals, and the
                // caller receives ResourceUpdateException("illegalArgument"). Any other runtime
                // exception is rethrown unchanged after logging.
                traceAndLogException(className, methodName, re,
                        APIFailedMsgKey, pathName, resType, attrs);
                if ( (re instanceof NullPointerException) || 
                     (re instanceof IllegalArgumentException) || 
                     (re instanceof ArrayIndexOutOfBoundsException) )
                    throw new ResourceUpdateException("illegalArgument",
                        re.getMessage(),re);
                throw re;
            }
            // For the exit trace only, a null result is shown as a type-1 identity built from the
            // path. The caller still gets null.
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.exit(0L, className, methodName,
                        sid == null ? new SecurityIdentity(1, pathName) : sid);
            return sid;
        }
        /**
         * Creates subContext inside context. When the directory answers name-not-found or invalid
         * instance, the parent is taken to be missing. The method then creates that parent as an
         * OU, recursing upward until a create succeeds, and retries the original create. For
         * example, creating c under a/b when a/b is missing first creates b under a, with
         * objectClass OU and ou b, and then creates c under a/b. Any other directory error stops
         * the chain.
         */
        private void _createSubcontext(Name context, Name subContext,
                Attributes attrs, Directory dir)
                        throws ResourceUpdateException,
                                UnresolvedResourceException,
                                UnauthorizedException,
                                ArrayIndexOutOfBoundsException
        {
            String methodName = "_createSubcontext";
            if ( debug )
                System.out.println(
                        "SecurityData: _createSubContext: c=" + context
                                .toString() + ", sc=" + subContext.toString()
                                        + ", attrs=" + attrs);

            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.entry(0L, className, methodName,
                        getPathName(context,subContext),attrs);

            try {
                // Uses the dir argument rather than the field, so every recursive call works on
                // the same handle the caller passed in.
                dir.createSubcontext(context, env, subContext, attrs);
                traceWithSC(1024L, className, methodName,
                        "SubContext created",getPathName(context,subContext),null);
            }
            catch(TmdNotAuthorizedException tnae)
            {
                traceAndLogException(className, methodName, tnae,
                        APIFailedMsgKey, context, subContext, attrs);
                throw new UnauthorizedException("tmdUnauthorized",
                        tnae.getMessage(),tnae);
            }
            catch ( TmdException te )
            {
                if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                    trcLogger.exception(512L,className,
                            methodName,te);
                // Only the two missing-parent signals start parent creation. Every other directory
                // error is logged and wrapped at once, with no retry.
                if ( !((te instanceof TmdNameNotFoundException) || 
                       (te instanceof InvalidInstanceException )) ) {
                    msgLogger.exception(4L, className,
                            methodName, te);
                    throw new ResourceUpdateException("exception", te);
                }
                // parent context is missing: create it first, then retry
                Name subCtx = context.getSuffix(context.size() - 1);
                Attributes ouAttrs = new BasicAttributes();
                ouAttrs.put(new BasicAttribute("objectClass", "OU"));
                ouAttrs.put(new BasicAttribute("ou", subCtx.toString()));
                // At "/" there is nothing above to create, so the code goes straight to the retry.
                // Without this check the split would run on the root itself.
                if ( !context.toString().equals("/") )
                    _createSubcontext(context.getPrefix(context.size() - 1),
                            subCtx, ouAttrs, dir);

                // Retries the original create once the parent exists. If the retry reports a
                // missing parent again, the same logic runs again, so the chain climbs one level
                // per failure.
                _createSubcontext(context, subContext, attrs, dir);
            }
        }
        /**
         * Deletes every descendant of context/subContext but not the node itself. For each child
         * listed, it first recurses into that child and then removes it, so the directory is only
         * asked to remove entries whose children are already gone. For example, when removing a,
         * which holds a/x, which holds a/x/y, y is removed first, then x, and removeResource then
         * removes a. If either name is null nothing is listed or removed. Directory exceptions go
         * back to removeResource for mapping.
         */
        private void _removeChildResources(Name context, Name subContext,
                Hashtable env)
                        throws TmdException, NamingException,
                                ArrayIndexOutOfBoundsException
        {
            String pathName = getPathName(context, subContext);
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.entry(0L, className, "_removeChildResource",
                        "Removing children of " + pathName);
            if ( (context != null) && (subContext != null) ) {
                // A null iterator means nothing to list and is treated like an empty one.
                Iterator itr = getDirectoryProxy().list(context, env, subContext);
                if ( itr != null ) {
                    while ( itr.hasNext() ) {
                        NameClassPair ncp = (NameClassPair)itr.next();
                        // The child's parent context is the joined path of this node, rebuilt for
                        // each child. The child name is the listed entry's name, so the recursion
                        // always works on the full path.
                        Name delCtx = new NameImpl(pathName);
                        Name delSubCtx = new NameImpl(ncp.getName());
                        _removeChildResources(delCtx, delSubCtx, env);
                        if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                            trcLogger.text(0L, className,
                                    "_removeChildResource",
                                    "Removing " + getPathName(delCtx, delSubCtx));
                        getDirectoryProxy().remove(delCtx, env, delSubCtx);
                    }
                }
            }
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.exit(0L, className, "_removeChildResource",pathName);                
        }
        /**
         * Adds every person found under security/SuperAdministrators as a staticMember value of a
         * new role, keeping any staticMember values already present. The search must run as the
         * security service, so the thread's current security context is swapped for that login and
         * restored in the finally block, even when the search throws.
         */
        private void addAdministratorsToRole (Attributes attrs)
                throws ResourceUpdateException
        {
        	String methodName = "addAdministratorsToRole";
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.entry(0L, className, methodName,
                        attrs);
            // Add all the Security Admistrators to role so that they can do every thing with the role 
            ISecurityContext tempsc = SecurityContextUtils.
                getCurrentSecurityContext();
            try
            {
                SecurityContextUtils.setCurrentSecurityContext(getSecSecurityContext());
                // getAllPersons reports errors as ResourceUpdateException. That exception leaves
                // this method and _addResource unchanged, because none of _addResource's catches
                // match it.
                Vector admins = getAllPersons("security/SuperAdministrators");
                Attribute smAttr = attrs.get("staticMember");
                if (smAttr == null) 
                	smAttr = new BasicAttribute("staticMember");
                // A null result from the search leaves the attributes unchanged, and the role is
                // created without added members.
                if (admins != null ) {
                	Iterator it = admins.iterator();
                	while (it.hasNext()) {
                		smAttr.add((String)it.next());
                	}	
                	// Puts the extended attribute back. When staticMember was already present this
                	// is the same object, now holding the extra values.
                	attrs.put(smAttr);
                }
            }
            finally
            {
                SecurityContextUtils.setCurrentSecurityContext(tempsc);
            }
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.exit(0L, className, methodName,
                        attrs);        	
        }
        /**
         * Adds a resource without reading back its identity. Missing parent contexts are still
         * created, because this call goes through the four-argument overload.
         */
        public void addResource(String pathName, String resType,
                Attributes attrs)
                        throws ResourceUpdateException,
                                UnresolvedResourceException,
                                UnauthorizedException
        {
            addResource(pathName, resType, attrs, false);
        }
        /**
         * The first attempt runs with retry on. If the parent is missing, the parent's path is
         * taken as everything before the last "/" and split into its own parent and last
         * component. For a/b/c, this gives parent path a/b, so b is created under a as an OU,
         * along with any missing ancestors, and the add is tried once more with retry off. A path
         * with no "/" makes lastIndexOf return -1, and substring(0, -1) then throws
         * StringIndexOutOfBoundsException, which is reported as illegalArgument.
         */
        public ISecurityIdentity addResource(String pathName, String resType,
                Attributes attrs, boolean secDirIdFlag)
                        throws ResourceUpdateException,
                                UnresolvedResourceException,
                                UnauthorizedException
        {
            try {
                return _addResource(pathName, resType, attrs, secDirIdFlag, true);
            }
            catch ( ResourceUpdateRetryException e ) {
                if ( debug )
                    System.out.println(
                            "-- SecurityData: addResource: Need to create subContext for "
                                    + pathName);

                try {
                    int index = pathName.lastIndexOf("/");
                    Name tmpName = new NameImpl(pathName.substring(0, index));
                    Name ctx = tmpName.getPrefix(tmpName.size() - 1);
                    Name subCtx = tmpName.getSuffix(tmpName.size() - 1);
                    Attributes ouAttrs = new BasicAttributes();
                    ouAttrs.put(new BasicAttribute("objectClass", "OU"));
                    ouAttrs.put(new BasicAttribute("ou", subCtx.toString()));
                    // The OU attributes here are built fresh, so the caller's attrs are used only
                    // for the resource itself and never for the created parent.
                    _createSubcontext(ctx, subCtx, ouAttrs,
                            getDirectoryProxy());
                    return _addResource(pathName, resType, attrs, secDirIdFlag, false);
                }
                catch(NamingException ne)
                {
                    traceAndLogException(className, "addResource", ne,
                            APIFailedMsgKey, pathName, resType, attrs);
                    throw new ResourceUpdateException("namingException",
                        ne.getMessage(), ne);
                }
                catch(RuntimeException re)
                {
                    traceAndLogException(className, "addResource", re,
                            APIFailedMsgKey, pathName, resType, attrs);
                    // This list also includes StringIndexOutOfBoundsException, because only this
                    // method cuts pathName with substring.
                    if ( (re instanceof NullPointerException) || 
                         (re instanceof IllegalArgumentException) || 
                         (re instanceof StringIndexOutOfBoundsException) ||
                         (re instanceof ArrayIndexOutOfBoundsException) )
                        throw new ResourceUpdateException("illegalArgument",
                            re.getMessage(), re);
                    throw re;
                }
            }
        }
        /**
         * Creates an organizational unit by default. A missing objectClass becomes OU and a
         * missing ou becomes the subContext string, while values the caller supplied are kept.
         * Missing parents are created through _createSubcontext. With security disabled the call
         * returns without doing anything.
         */
        public void createSubcontext(String context, String subContext,
                Attributes attrs)
                        throws ResourceUpdateException,
                                UnresolvedResourceException,
                                UnauthorizedException
        {
            String methodName = "createSubContext";
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.entry(0L, className, methodName,
                        context,subContext);
            if ( !isEnabled(true, justGetSecurityContext()) ) return;

            try {
                Name ctx = new NameImpl(context);
                Name subCtx = new NameImpl(subContext);
                Attributes attrs_;
                if ( attrs == null ) {
                    attrs_ = new BasicAttributes();
                }
                else {
                    // The defaults are added to a clone, so the caller's attribute set is not
                    // changed by them.
                    attrs_ = (Attributes)attrs.clone();
                }
                if ( attrs_.get("objectClass") == null )
                    attrs_.put(new BasicAttribute("objectClass", "OU"));
                if ( attrs_.get("ou") == null )
                    attrs_.put(new BasicAttribute("ou", subContext));
                _createSubcontext(ctx, subCtx, attrs_, getDirectoryProxy());
            }
            catch(NamingException ne)
            {
                traceAndLogException(className, methodName, ne,
                        APIFailedMsgKey, context, subContext, attrs);
                throw new ResourceUpdateException("namingException",
                    ne.getMessage(), ne);
            }
            catch(RuntimeException re)
            {
                traceAndLogException(className, methodName, re,
                        APIFailedMsgKey, context, subContext, attrs);
                if ( (re instanceof NullPointerException) || 
                     (re instanceof IllegalArgumentException) || 
                     (re instanceof ArrayIndexOutOfBoundsException) )
                    throw new ResourceUpdateException("illegalArgument",
                        re.getMessage(), re);
                throw re;
            }
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.exit(0L, className, methodName,
                        context+"/"+subContext);
                
        }
        /**
         * Runs a subtree search under pathName for entries whose objectClass is Person and
         * collects their names as strings, in the order the search returns them. A null iterator
         * from search gives a null result, which callers treat as no administrators. A search that
         * finds nothing gives an empty vector.
         */
        protected Vector getAllPersons(String pathName) throws ResourceUpdateException
        {
            String methodName = "getAllPersons";
            Vector persons = null;
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.entry(0L, className, methodName, pathName);
            String filter = "(objectClass=Person)";
            SearchControls constraints = new SearchControls();
            // Subtree scope means persons anywhere below pathName are found, not only its direct
            // children.
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            Iterator it = search(pathName, filter, constraints);
            if ( it != null ) {
                persons = new Vector();
                int i = 0;
     	        while (it.hasNext()) {
        	        NameObjAttrsTriple noat = (NameObjAttrsTriple)it.next();
        	        String name = (noat.getName()).toString();
	                if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
            	        trcLogger.text(1024L, className, methodName,
                	    "Person: " + ++i + ":" + name);                			
         			persons.add(name);
         		}
            }
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.exit(0L, className, methodName,
                        persons);
            return persons;         	           		
        }
        /**
         * Returns the shared directory handle and rebuilds it, with a fresh env, when it is null.
         * If the rebuild throws, the error is logged and printed and null is returned. Callers
         * dereference the result directly, so a null here shows up in them as a
         * NullPointerException, which most of them report as illegalArgument.
         */
        protected Directory getDirectoryProxy()
        {
            try {
                if ( dir == null ) {
                    if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                        trcLogger.text(1024L, className,
                                "getDirectoryProxy",
                                "getting TMD Directory obj from DirFactoryManager");

                    env = new Hashtable();
                    env.put("com.syrerio.tmd.DirFactory",
                            "com.syrerio.tmd.SecurityDirFactory");
                    dir = DirFactoryManager.getDirectory(env);                    
                }
                return dir;
            }
            catch ( Exception e ) {
                if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                    trcLogger.exception(512L,
                            className, "getDirectoryProxy", e);
                msgLogger.exception(4L, className,
                        "getDirectoryProxy", e);
                e.printStackTrace();
            }
            return null;
        }
        /**
         * Joins a context path and a name without doubling the root separator. Examples: (null,
         * "x") gives "x"; ("a", null) gives "a"; ("/", "x") gives "/x"; ("", "x") gives "x"; ("a",
         * "x") gives "a/x".
         */
        private String getPathName(String ctx, String name)
        {
             if ( ctx == null ) return name;
             if ( name == null ) return ctx;
             if ( ctx.equals("") || ctx.equals("/") ) return ctx+name;
             return ctx + "/" + name;                            
        }
        /**
         * Same joining rules as the String form, applied to the Names' string forms. Two null
         * arguments give null.
         */
        private String getPathName(Name ctx, Name name)
        {
             if ( ctx == null ) return (name==null ? null : name.toString());
             if ( name == null ) return ctx.toString();
             if ( ctx.toString().equals("") || ctx.toString().equals("/") ) return
             	ctx.toString()+name.toString();
             return ctx.toString() + "/" + name.toString();                            
        }
        /**
         * Reads all attributes of the resource, because a null name list means no filtering.
         */
        public Attributes getResAttributes(int idType, Object identity)
                throws NoSuchResourceException,
                        UnresolvedResourceException, UnauthorizedException
        {
            return getResAttributes(idType,identity,null);
        }
        /**
         * Resolves the identity to context and last component and reads its attributes. Type 1
         * treats the identity as a path. Type 0 treats it as an object ID string, which the
         * directory turns into a full name before splitting. Any other type is rejected. Both
         * types cast identity to String, so another object type throws ClassCastException, which
         * is not in the illegalArgument list and is rethrown as is. Returns null when security is
         * disabled.
         */
        public Attributes getResAttributes(int idType, Object identity,
                String[] attrNames)
                        throws NoSuchResourceException,
                                UnresolvedResourceException,
                                UnauthorizedException
        {
            String methodName = "getResAttributes";
            String idTypeStr = SecurityIdentity.getIdTypeStr(idType);
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.entry(0L, className, methodName, identity);
            if ( !isEnabled(true, justGetSecurityContext()) ) return null;
            if ( identity == null )
                throw new NoSuchResourceException("nullSecurityIdentity");
            Attributes attributes = null;
            String id=null;
            try {
                Name context=null, name=null;
                if ( idType == 1 ) {
                    String pathName = (String)identity;
                    if ( pathName.equals("") ) {
                        context = new NameImpl("");
                        name = new NameImpl("");
                    }
                    else {
                        Name tmpName = new NameImpl(pathName);
                        context = tmpName.getPrefix(tmpName.size() - 1);
                        name = tmpName.getSuffix(tmpName.size() - 1);
                    }                                        
                }
                else if ( idType == 0 ) {
                	// For an object ID, the directory is asked for the entry's full name, which is
                	// then split like a path. So an ID for an entry at a/b/c reads c inside a/b.
                	Name dn = getDirectoryProxy().getName(new DOID((String)identity), env);
                    context = dn.getPrefix(dn.size() - 1);
                    name = dn.getSuffix(dn.size() - 1);                    	
                }
                else
                    throw new NoSuchResourceException("invalidSecurityIdType",
                            new Integer(idType));
                // With a name list, the directory returns only those attributes. Without one, it
                // returns all of them.
                if ( attrNames != null )
                    attributes = getDirectoryProxy().getAttributes(context, env, name,
                            attrNames);
                else
                    attributes = getDirectoryProxy().getAttributes(context, env, name);
            }
            catch(InvalidInstanceException iie)
            {
                traceAndLogException(className, methodName, iie,
                        APIFailedMsgKey, idTypeStr, identity, attrNames, true);
                throw new NoSuchResourceException("invalidInstance",
                        iie.getMessage(),iie);
            }
            catch(NoSuchObjClassException nsoce)
            {
                traceAndLogException(className, methodName, nsoce,
                        APIFailedMsgKey, idTypeStr, identity, attrNames, true);
                throw new NoSuchResourceException("noSuchResourceType",
                        nsoce.getMessage(),nsoce);
            }
            catch(TmdInvalidAttributeIdentifierException tiaie)
            {
                traceAndLogException(className, methodName, tiaie,
                        APIFailedMsgKey, idTypeStr, identity, attrNames, true);
                throw new NoSuchResourceException("invalidAttrId",
                        tiaie.getMessage(),tiaie);
            }
            catch(TmdNameNotFoundException tnnfe)
            {
                traceAndLogException(className, methodName, tnnfe,
                        APIFailedMsgKey, idTypeStr, identity, attrNames, true);
                throw new NoSuchResourceException("invalidInstance",
                        tnnfe.getMessage(),tnnfe);
            }
            catch(TmdNotAuthorizedException tnae)
            {
                traceAndLogException(className, methodName, tnae,
                        APIFailedMsgKey, idTypeStr, identity, attrNames, true);
                // During installation an authorization refusal is reported as a missing resource
                // instead of UnauthorizedException.
                if ( installing )
                    throw new NoSuchResourceException("exception",tnae);
                else
                    throw new UnauthorizedException("tmdUnauthorized",
                            tnae.getMessage(),tnae);
            }
            catch(TmdException te)
            {
                if ( debug ) {
                    System.out.println(
                            "SecurityData: getResAttributes: TmdException class:"
                                    + te.getClass().getName());
                    te.printStackTrace();
                }
                traceAndLogException(className, methodName, te,
                        APIFailedMsgKey, idTypeStr, identity, attrNames, true);
                throw new NoSuchResourceException("exception", te);
            }
            catch(NamingException ne)
            {
                traceAndLogException(className, methodName, ne,
                        APIFailedMsgKey, idTypeStr, identity, attrNames, true);
                throw new NoSuchResourceException("namingException",
                    ne.getMessage(), ne);
            }
            catch(RuntimeException re)
            {
                traceAndLogException(className, methodName, re,
                        APIFailedMsgKey, idTypeStr, identity, attrNames);
                if ( (re instanceof NullPointerException) || 
                     (re instanceof IllegalArgumentException) || 
                     (re instanceof ArrayIndexOutOfBoundsException) )
                    throw new NoSuchResourceException("illegalArgument",
                        re.getMessage(), re);
                throw re;
            }
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.exit(0L, className, methodName,
                	attributes);
            return attributes;
        }
        public Attributes getResAttributes(ISecurityIdentity secId)
                throws NoSuchResourceException,
                        UnresolvedResourceException, UnauthorizedException
        {
            return getResAttributes(secId,null);
        }
        /**
         * Unpacks an ISecurityIdentity into its type and value. A null identity is logged and
         * rejected here, before the typed overload is reached.
         */
        public Attributes getResAttributes(ISecurityIdentity secId,
                String[] attrNames)
                        throws NoSuchResourceException,
                                UnresolvedResourceException,
                                UnauthorizedException
        {
            if ( secId == null ) {
                traceAndLogException(className, "getResAttributes",
                        new NullPointerException(), APIFailedMsgKey, secId,
                        attrNames, null);
                throw new NoSuchResourceException("nullSecurityIdentity");
            }
            return getResAttributes(secId.getIdType(),secId.getIdentity(),
                    attrNames);
        }
        /**
         * Reads only the object ID attribute of context/name and returns its first value as a
         * String. If the entry has no such attribute, ba.get returns null and the dereference
         * throws NullPointerException, which _addResource reports as illegalArgument.
         */
        private String getSEC_DIR_ID(Name context, Name name)
            throws TmdException, NamingException {
            String id = null;
            Attributes ba = getDirectoryProxy().getAttributes(context, env, name,
                            secIDAttrID);
            id = (String)((Attribute)ba.get("DOID")).get();
            return id;
        }
        /**
         * Logs in once as the security service principal and keeps the result for
         * addAdministratorsToRole. The authentication context is initialized inside
         * AccessController.doPrivileged through AcnInitializeAction, and loginNoThread then
         * produces the security context. On failure, the cause inside a PrivilegedActionException
         * is unwrapped for logging, null is returned, and the next call tries again.
         */
        protected ISecurityContext getSecSecurityContext() {
            if ( secCtx == null ) {
        	    try {
            	    AuthenticationContext acnCtx = new AuthenticationContext();
                    AccessController.doPrivileged(
            	        new AcnInitializeAction(acnCtx,"system/services/principals/security"));
                    secCtx = acnCtx.loginNoThread();
                } catch ( Exception e ) {
                    if ( e instanceof PrivilegedActionException ) {
                        PrivilegedActionException pae = (PrivilegedActionException)e;
                        e = pae.getException();
                    }
                    if ( msgLogger != null )
                        msgLogger.exception(8L, className,
                            "getSecSecurityContext", e);
                    else {
                        System.out.println("SecurityData: Error getting Security Context..");
                        e.printStackTrace();
                    }
                }
            }
            return secCtx;
        }
        /**
         * Applies one modification operation, mod_op, to the given attributes of the resource,
         * found by path (type 1) or object ID (type 0). The checks run in a fixed order. A
         * disabled state returns quietly, even for null arguments. Null attributes come next and
         * are reported as illegalArgument, then a null identity as nullSecurityIdentity.
         */
        public void modifyResAttributes(int idType, Object identity,
                int mod_op, Attributes modAttrs)
                        throws ResourceUpdateException,
                                UnresolvedResourceException,
                                UnauthorizedException
        {
            String methodName = "modifyResAttributes";
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.entry(0L, className,methodName,
                        identity,modAttrs);
            if ( !isEnabled(true, justGetSecurityContext()) ) return;
            if ( modAttrs == null )
                throw new ResourceUpdateException("illegalArgument",
                        "Null Value for Attributes",null);
            if ( identity == null )
                throw new ResourceUpdateException("nullSecurityIdentity");
            String idTypeStr = SecurityIdentity.getIdTypeStr(idType);
            try {
                Name name=null, context=null;
                if ( idType == 1 ) {
                    String pathName = (String)identity;
                    if ( pathName.equals("") ) {
                        context = new NameImpl("");
                        name = new NameImpl("");
                    }
                    else {
                        Name tmpName = new NameImpl(pathName);
                        context = tmpName.getPrefix(tmpName.size() - 1);
                        name = tmpName.getSuffix(tmpName.size() - 1);
                    }                                        
                }
                else if ( idType == 0 ) {
                	Name dn = getDirectoryProxy().getName(new DOID((String)identity), env);
                    context = dn.getPrefix(dn.size() - 1);
                    name = dn.getSuffix(dn.size() - 1);                    	
                }
                else
                    throw new ResourceUpdateException("invalidSecurityIdType",
                            new Integer(idType), null);
                getDirectoryProxy().modifyAttributes(context, env, name, mod_op, modAttrs);
            }
            catch(InvalidInstanceException iie)
            {
                // The log entry joins type and identity, for example "type:value", so one string
                // identifies the resource.
                traceAndLogException(className, methodName, iie,
                        APIFailedMsgKey, idTypeStr + ":" + identity,
                        new Integer(mod_op),modAttrs);
                throw new ResourceUpdateException("invalidInstance",
                        iie.getMessage(),iie);
            }
            catch(NoSuchObjClassException nsoce)
            {
                traceAndLogException(className,methodName,nsoce,
                        APIFailedMsgKey, idTypeStr + ":" + identity,
                        new Integer(mod_op),modAttrs);
                throw new ResourceUpdateException("noSuchResourceType",
                        nsoce.getMessage(),nsoce);
            }
            catch(TmdInvalidAttributeValueException tiave)
            {
                traceAndLogException(className, methodName, tiave,
                        APIFailedMsgKey, idTypeStr + ":" + identity,
                        new Integer(mod_op),modAttrs);
                throw new ResourceUpdateException("invalidAttrValue",
                        tiave.getMessage(),tiave);
            }
            catch(TmdInvalidAttributeIdentifierException tiaie)
            {
                traceAndLogException(className, methodName, tiaie,
                        APIFailedMsgKey, idTypeStr + ":" + identity,
                        new Integer(mod_op),modAttrs);
                throw new ResourceUpdateException("invalidAttrId",
                        tiaie.getMessage(),tiaie);
            }
            catch(TmdNameNotFoundException tnnfe)
            {
                traceAndLogException(className, methodName, tnnfe,
                        APIFailedMsgKey, idTypeStr + ":" + identity,
                        new Integer(mod_op),modAttrs);
                throw new ResourceUpdateException("invalidInstance",
                        tnnfe.getMessage(),tnnfe);
            }
            catch(TmdNotAuthorizedException tnae)
            {
                traceAndLogException(className, methodName, tnae,
                        APIFailedMsgKey, idTypeStr + ":" + identity,
                        new Integer(mod_op),modAttrs);
                throw new UnauthorizedException("tmdUnauthorized",
                        tnae.getMessage(),tnae);
            }
            catch(TmdException te)
            {
                if ( debug ) {
                    System.out.println(
                            "SecurityData: modifyResAttributes: TmdException class:"
                                    + te.getClass().getName());
                    te.printStackTrace();
                }
                traceAndLogException(className, methodName, te,
                        APIFailedMsgKey, idTypeStr + ":" + identity,
                        new Integer(mod_op),modAttrs);
                throw new ResourceUpdateException("exception", te);
            }
            catch(NamingException ne)
            {
                traceAndLogException(className, methodName, ne,
                        APIFailedMsgKey, idTypeStr + ":" + identity,
                        new Integer(mod_op),modAttrs);
                throw new ResourceUpdateException("namingException",
                    ne.getMessage(), ne);
            }
            catch(RuntimeException re)
            {
                traceAndLogException(className, methodName, re,
                        APIFailedMsgKey, idTypeStr + ":" + identity,
                        new Integer(mod_op),modAttrs);
                if ( (re instanceof NullPointerException) || 
                     (re instanceof IllegalArgumentException) || 
                     (re instanceof ArrayIndexOutOfBoundsException) )
                    throw new ResourceUpdateException("illegalArgument",
                        re.getMessage(), re);
                throw re;
            }
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.exit(0L, className, methodName,
                	idTypeStr + ":" + identity);
        }
        /**
         * Applies a list of modification items in one directory call, using the same identity
         * resolution and null checks as the single-operation form. In addition it maps
         * InstanceExistsException to instanceExists and TmdAttributeValueInUseException to
         * valueInUse, and both catches sit above the general TmdException catch.
         */
        public void modifyResAttributes(int idType, Object identity,
                ModificationItem[] modAttrs)
                        throws ResourceUpdateException,
                                UnresolvedResourceException,
                                UnauthorizedException
        {
            String methodName = "modifyResAttributes[]";
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.entry(0L, className,methodName,
                        identity,modAttrs);
            if ( !isEnabled(true, justGetSecurityContext()) ) return;
            if ( modAttrs == null )
                throw new ResourceUpdateException("illegalArgument",
                        "Null Value for Attributes",null);
            if ( identity == null )
                throw new ResourceUpdateException("nullSecurityIdentity");
            String idTypeStr = SecurityIdentity.getIdTypeStr(idType);
            try {
                Name name = null;
                Name context = null;
                if ( idType == 1 ) {
                    String pathName = (String)identity;
                    if ( pathName.equals("") ) {
                        context = new NameImpl("");
                        name = new NameImpl("");
                    }
                    else {
                        Name tmpName = new NameImpl(pathName);
                        context = tmpName.getPrefix(tmpName.size() - 1);
                        name = tmpName.getSuffix(tmpName.size() - 1);
                    }                                        
                }
                else if ( idType == 0 ) {
                	Name dn = getDirectoryProxy().getName(new DOID((String)identity), env);
                    context = dn.getPrefix(dn.size() - 1);
                    name = dn.getSuffix(dn.size() - 1);                    	
                }
                else
                    throw new ResourceUpdateException("invalidSecurityIdType",
                            new Integer(idType), null);
                getDirectoryProxy().modifyAttributes(context, env, name, modAttrs);
            }
            catch(InvalidInstanceException iie)
            {
                traceAndLogException(className, methodName, iie,
                        APIFailedMsgKey, idTypeStr, identity, modAttrs);
                throw new ResourceUpdateException("invalidInstance",
                        iie.getMessage(),iie);
            }
            catch(NoSuchObjClassException nsoce)
            {
                traceAndLogException(className,methodName, nsoce,
                        APIFailedMsgKey, idTypeStr, identity, modAttrs);
                throw new ResourceUpdateException("noSuchResourceType",
                        nsoce.getMessage(),nsoce);
            }
            catch(TmdInvalidAttributeValueException tiave)
            {
                traceAndLogException(className, methodName, tiave,
                        APIFailedMsgKey, idTypeStr, identity, modAttrs);
                throw new ResourceUpdateException("invalidAttrValue",
                        tiave.getMessage(),tiave);
            }
            catch(TmdInvalidAttributeIdentifierException tiaie)
            {
                traceAndLogException(className, methodName, tiaie,
                        APIFailedMsgKey, idTypeStr, identity, modAttrs);
                throw new ResourceUpdateException("invalidAttrId",
                        tiaie.getMessage(),tiaie);
            }
            catch(TmdNameNotFoundException tnnfe)
            {
                traceAndLogException(className, methodName, tnnfe,
                        APIFailedMsgKey, idTypeStr, identity, modAttrs);
                throw new ResourceUpdateException("invalidInstance",
                        tnnfe.getMessage(),tnnfe);
            }
            catch(TmdNotAuthorizedException tnae)
            {
                traceAndLogException(className, methodName, tnae,
                        APIFailedMsgKey, idTypeStr, identity, modAttrs);
                throw new UnauthorizedException("tmdUnauthorized",
                        tnae.getMessage(),tnae);
            }
            catch(InstanceExistsException iee)
            {
                traceAndLogException(className, methodName, iee,
                        APIFailedMsgKey, idTypeStr, identity, modAttrs);
                throw new ResourceUpdateException("instanceExists",
                        iee.getMessage(),iee);
            }
            catch(TmdAttributeValueInUseException viue)
            {
                traceAndLogException(className,methodName,viue,
                        APIFailedMsgKey, idTypeStr, identity, modAttrs);
                throw new ResourceUpdateException("valueInUse",
                        viue.getMessage(),viue);
            }
            catch(TmdException te)
            {
                if ( debug ) {
                    System.out.println(
                            "SecurityData: modifyResAttributes[]: TmdException class:"
                                    + te.getClass().getName());
                    te.printStackTrace();
                }
                traceAndLogException(className, methodName, te,
                        APIFailedMsgKey, idTypeStr, identity, modAttrs);
                throw new ResourceUpdateException("exception", te);
            }
            catch(NamingException ne)
            {
                traceAndLogException(className, methodName, ne,
                        APIFailedMsgKey, idTypeStr, identity, modAttrs);
                throw new ResourceUpdateException("namingException",
                    ne.getMessage(), ne);
            }
            catch(RuntimeException re)
            {
                traceAndLogException(className, methodName, re,
                        APIFailedMsgKey, idTypeStr, identity, modAttrs);
                if ( (re instanceof NullPointerException) || 
                     (re instanceof IllegalArgumentException) || 
                     (re instanceof ArrayIndexOutOfBoundsException) )
                    throw new ResourceUpdateException("illegalArgument",
                        re.getMessage(), re);
                throw re;
            }
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.exit(0L, className, methodName,
                	idTypeStr + ":" + identity);
        }
        /**
         * Unpacks the identity for the single-operation form, and logs and rejects a null one.
         */
        public void modifyResAttributes(ISecurityIdentity secId, int mod_op,
                Attributes modAttrs)
                        throws ResourceUpdateException,
                                UnresolvedResourceException,
                                UnauthorizedException
        {
            if ( secId == null ) {
                traceAndLogException(className,"modifyResAttributes",
                        new NullPointerException(), APIFailedMsgKey,
                        secId, modAttrs, null);
                throw new ResourceUpdateException("nullSecurityIdentity");
            }
            modifyResAttributes(secId.getIdType(),secId.getIdentity(),mod_op,
                    modAttrs);
        }
        /**
         * Unpacks the identity for the modification-item form, and logs and rejects a null one.
         */
        public void modifyResAttributes(ISecurityIdentity secId,
                ModificationItem[] modAttrs)
                        throws ResourceUpdateException,
                                UnresolvedResourceException,
                                UnauthorizedException
        {
            if ( secId == null ) {
                traceAndLogException(className,"modifyResAttributes[]",
                        new NullPointerException(),APIFailedMsgKey, secId,
                        null, null);
                throw new ResourceUpdateException("nullSecurityIdentity");
            }
            modifyResAttributes(secId.getIdType(),secId.getIdentity(),modAttrs);
        }
        /**
         * Deletes a resource and everything below it. It resolves the identity as getResAttributes
         * does, removes all descendants through _removeChildResources, and then removes the node
         * itself, so the final remove never meets a non-empty entry. During installation, a
         * resource that does not exist (invalid instance or name not found) counts as already
         * removed and the call returns normally.
         */
        public void removeResource(int idType, Object identity)
                throws ResourceUpdateException, UnresolvedResourceException,
                        UnauthorizedException
        {
            String methodName = "removeResource";
            String idTypeStr = SecurityIdentity.getIdTypeStr(idType);
            if ( debug )
                System.out.println(
                    "SecurityData: removeResource: removing " + idTypeStr + ":" +
                    identity);
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.entry(0L, className, methodName,
                        new Integer(idType),identity);
            if ( !isEnabled(true, justGetSecurityContext()) ) return;
            if ( identity == null )
                throw new ResourceUpdateException("nullSecurityIdentity");
            try {
                Name name=null, context=null;
                if ( idType == 1 ) {
                    String pathName = (String)identity;
                    if ( pathName.equals("") ) {
                        context = new NameImpl("");
                        name = new NameImpl("");
                    }
                    else {
                        Name tmpName = new NameImpl(pathName);
                        context = tmpName.getPrefix(tmpName.size() - 1);
                        name = tmpName.getSuffix(tmpName.size() - 1);
                    }                                        
                }
                else if ( idType == 0 ) {
                	Name dn = getDirectoryProxy().getName(new DOID((String)identity), env);
                    context = dn.getPrefix(dn.size() - 1);
                    name = dn.getSuffix(dn.size() - 1);                    	
                }
                else
                    throw new ResourceUpdateException("invalidSecurityIdType",
                            new Integer(idType), null);
                // Children must go first. If this step fails partway, the descendants already
                // removed stay removed and the node itself remains.
                _removeChildResources(context, name, env);
                getDirectoryProxy().remove(context, env, name);
            }
            catch(InvalidInstanceException iie)
            {
                traceAndLogException(className, methodName, iie,
                        APIFailedMsgKey, idTypeStr,identity,
            	        "Installing="+installing,installing);
                if ( !installing )
                    throw new ResourceUpdateException("invalidInstance",
                            iie.getMessage(),iie);
                else
                    return;
            }
            catch(NoSuchObjClassException nsoce)
            {
                traceAndLogException(className, methodName, nsoce,
                        APIFailedMsgKey, idTypeStr,identity, null);
                throw new ResourceUpdateException("noSuchResourceType",
                        nsoce.getMessage(),nsoce);
            }
            catch(TmdNameNotFoundException tnnfe)
            {
                traceAndLogException(className, methodName, tnnfe,
                        APIFailedMsgKey, idTypeStr,identity,
            	        "Installing="+installing,installing);
                if ( !installing )
                    throw new ResourceUpdateException("invalidInstance",
                            tnnfe.getMessage(),tnnfe);
                else
                    return;
            }
            catch(TmdNotAuthorizedException tnae)
            {
                traceAndLogException(className, methodName, tnae,
                        APIFailedMsgKey, idTypeStr,identity, null);
                throw new UnauthorizedException("tmdUnauthorized",
                        tnae.getMessage(),tnae);
            }
            catch(TmdException te)
            {
                if ( debug ) {
                    System.out.println(
                            "SecurityData: removeResource: TmdException class:"
                                    + te.getClass().getName());
                    te.printStackTrace();
                }
                traceAndLogException(className, methodName, te,
                        APIFailedMsgKey, idTypeStr,identity, null);
                throw new ResourceUpdateException("exception", te);
            }
            catch(NamingException ne)
            {
                traceAndLogException(className, methodName, ne,
                        APIFailedMsgKey, idTypeStr,identity, null);
                throw new ResourceUpdateException("namingException",
                    ne.getMessage(), ne);
            }
            catch(RuntimeException re)
            {
                traceAndLogException(className, methodName, re,
                        APIFailedMsgKey, idTypeStr,identity, null);
                if ( (re instanceof NullPointerException) || 
                     (re instanceof IllegalArgumentException) || 
                     (re instanceof ArrayIndexOutOfBoundsException) )
                    throw new ResourceUpdateException("illegalArgument",
                        re.getMessage(), re);
                throw re;
            }
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.exit(0L, className, methodName,
                	idTypeStr+":"+identity);
        }
        /**
         * Unpacks the identity for removeResource, and logs and rejects a null one.
         */
        public void removeResource(ISecurityIdentity secId)
                throws ResourceUpdateException, UnresolvedResourceException,
                        UnauthorizedException
        {
            if ( secId == null ) {
                traceAndLogException(className,"removeResource",
                        new NullPointerException(), APIFailedMsgKey,
                        secId, null, null);
                throw new ResourceUpdateException("nullSecurityIdentity");
            }
            removeResource(secId.getIdType(),secId.getIdentity());
        }
        /**
         * Joins the two parts with getPathName and removes that path, including all its children,
         * as a type-1 identity. For example, ("/", "x") removes "/x" and ("a", "b") removes "a/b".
         * Unlike the other methods, this one rejects null arguments with illegalArgument before
         * joining.
         */
        public void removeSubcontext(String context, String subContext)
                throws ResourceUpdateException,
                        UnresolvedResourceException,
                        UnauthorizedException
        {
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.entry(0L, className, "removeSubcontext",
                        context,subContext);
            if ( !isEnabled(true, justGetSecurityContext()) ) return;
            if ( (context == null) || (subContext == null) ) {
                traceAndLogException(className, "removeSubcontext",
                                new NullPointerException(), APIFailedMsgKey,
                                context, subContext, null);
                throw new ResourceUpdateException("illegalArgument",
                        "context="+context+",subcontext="+subContext,
                        new NullPointerException());
            }
            String pathName = getPathName(context, subContext);
            removeResource(1, pathName);
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.exit(0L, className, "removeSubcontext",
                        pathName);                
        }
        /**
         * Splits pathName into context and last component and runs a directory search from that
         * entry with the caller's filter and controls. The empty path searches from the root. The
         * iterator comes back as is, and may be null when nothing is found. Every error is
         * reported as ResourceUpdateException, so getAllPersons and addAdministratorsToRole can
         * declare that exception alone.
         */
        protected Iterator search(String pathName, String filter,
                SearchControls constraints)
                        throws ResourceUpdateException
        {
            String methodName = "search";
            if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                trcLogger.entry(0L, className, methodName,
                        new Object[] { pathName, filter, constraints });
            try {
                Name context = null;
                Name subCtx = null;
                if ( pathName.equals("") ) {
                    context = new NameImpl("");
                    subCtx = new NameImpl("");
                }
                else {
                    Name tmpName = new NameImpl(pathName);
                    context = tmpName.getPrefix(tmpName.size() - 1);
                    subCtx = tmpName.getSuffix(tmpName.size() - 1);
                }
                Iterator it = getDirectoryProxy().search(context, env, subCtx, filter,
                        constraints);
                if ( it == null ) {
                    if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                        trcLogger.exit(0L, className, methodName,
                                "No Resource Found in "+pathName);
                }
                else {
                    if ( trcLogger != null && ((IGate)trcLogger).isLogging() )
                        trcLogger.exit(0L, className, methodName,
                                "Returning resources of "+pathName);
                }
                return it;
            }
            catch(NamingException ne)
            {
                traceAndLogException(className, methodName, ne,
                        APIFailedMsgKey, pathName, filter, constraints);
                throw new ResourceUpdateException("namingException",
                    ne.getMessage(), null);
            }
            catch(TmdException te)
            {
                traceAndLogException(className, methodName, te,
                        APIFailedMsgKey, pathName, filter, constraints);
                throw new ResourceUpdateException("exception", te);
            }
            catch(RuntimeException re)
            {
                traceAndLogException(className, methodName, re,
                        APIFailedMsgKey, pathName, filter, constraints);
                // As elsewhere, a null pathName fails at pathName.equals and is reported as
                // illegalArgument. Other runtime exceptions are rethrown unchanged.
                if ( (re instanceof NullPointerException) || 
                     (re instanceof IllegalArgumentException) || 
                     (re instanceof ArrayIndexOutOfBoundsException) )
                    throw new ResourceUpdateException("illegalArgument",
                        re.getMessage(), re);
                throw re;
            }
        }
        
}
