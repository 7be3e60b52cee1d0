package com.syrerio.core.orb.info;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.oid.IActivator;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.IOrbConstants;
import com.syrerio.core.orb.StateEventListener;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import java.util.ArrayList;
import java.util.Iterator;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Answers membership questions over the ORB repository directory. ORBs and OrbSets are directory
 * contexts, and each membership is stored on both ends, under "Orbs"/"Orbsets" and
 * "Children"/"Parents". Most queries run under orbSecCtx and restore the caller's security context
 * before returning or throwing.
 */
public final class InfoService implements IInfoService, IActivator, IOrbConstants,
                                          StateEventListener
{
    private transient ILogger trace;

    /**
     * Security context that directory lookups run under. It is swapped onto the current thread
     * only for the duration of a query.
     */
    private ISecurityContext orbSecCtx = null;


    /**
    * Determines whether or not an ORB exists in the ORB Repository
    *
    * @param oi  ORBOid of the ORB to find
    * @return <code>true</code> if the ORB is found
    */
    public boolean doesOrbExist(ORBOid oi) throws InfoException
    {
        if (((IGate) trace).isLogging())
        {
            trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbExist", new Object[]{oi});
        }

        // The right is checked before the null test, so a caller without query rights gets the
        // authorization failure even when passing null.
        checkAuthorization(IOrbConstants.queryRight);

        if( oi == null )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbExist");
            }
            throw new InfoException("ORB_METHOD_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }

        // Save the caller's context so the finally block can put it back whether the lookup
        // succeeds or throws.
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

        boolean found = false;

        try
        {
            SecurityContextUtils.setCurrentSecurityContext( orbSecCtx );

            DirContext slashCtx = (DirContext) Directory.lookup("/");

            String target = getOrbTarget(oi);

            // getCtx turns any NamingException into null, so "not found" and a lookup failure both
            // read as absent here.
            DirContext ctx = getCtx(slashCtx,target);

            found = (ctx != null);
        }
        catch (Exception e)
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbExist", e);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbExist");
            }
            throw new InfoException("ORB_CHECK_EXISTS_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", e);
        }
        finally
        {
            // Restoring in finally keeps orbSecCtx from leaking into the caller's later work on
            // this thread.
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
        trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbExist");
        return found;
    }


    /**
    * Returns a boolean determining whether or not the named OrbSet exists
    *
    * @param   osi    A OrbsetOid that represents the OrbSet to examine
    * @return
    *         true  : orbset exists
    *         false : orbset does not exist
    */
    public boolean doesOrbsetExist(OrbsetOid osi) throws InfoException
    {
        if (((IGate) trace).isLogging())
        {
            trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbsetExist", new Object[]{osi});
        }

        checkAuthorization(IOrbConstants.queryRight);

        if( osi == null )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbsetExist");
            }
            throw new InfoException("ORBSET_METHOD_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }

        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

        boolean found = false;

        try
        {

            SecurityContextUtils.setCurrentSecurityContext( orbSecCtx );

            DirContext slashCtx = (DirContext) Directory.lookup("/");   // Get Slash Context

            // A null result from getCtx means the OrbSet context is absent; it is not an error.
            DirContext ctx = getCtx(slashCtx, getOrbsetTarget(osi));

            found = (ctx != null);
        }
        catch (Exception e)
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbsetExist", e);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbsetExist");
            }
            throw new InfoException("", "com.syrerio.core.orb.info.tms.FNG_orb_msg", e);
        }
        finally
        {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
        trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbsetExist");
        return found;
    }


    /**
    * Given an ORB identified by ORBOid, this method enumerates all of the OrbSets to which it belongs.
    *
    * @param   oi    A ORBOid that represents the ORB to enumerate
    * @param verify  if true, will force a directory query to confirm the requested orbset and all of its parents
    * @return java.util.ArrayList  -  of OrbsetOid
    */
    public ArrayList evaluateOrb(ORBOid oi, boolean verify) throws InfoException
    {
        if (((IGate) trace).isLogging())
        {
            trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb", new Object[]{oi, Boolean.valueOf(verify)});
        }

        checkAuthorization(IOrbConstants.queryRight);

        if( oi == null )
        {
            if (((IGate) trace).isLogging())
            {
                trace.text(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb", "ORBOid cannot be null");
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb");
            }
            throw new InfoException("ORB_EVALUATE_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }

        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

        ArrayList list = new ArrayList();

        try
        {
            SecurityContextUtils.setCurrentSecurityContext( orbSecCtx );

            DirContext slashCtx = (DirContext) Directory.lookup("/");   // Get Slash Context

            String target = getOrbTarget(oi);
            // An ORB's memberships live in its "Orbsets" subcontext; each entry name is an
            // OrbsetOid string.
            target = target + "/" + "Orbsets";

            NamingEnumeration ne = null;

            // A missing "Orbsets" context yields an empty direct list rather than a
            // NamingException from list().
            if( getCtx(slashCtx,target) != null )
            {
                ne = slashCtx.list(target);
                OrbsetOid osiResult;

                while (ne.hasMore())
                {
                    NameClassPair pair = (NameClassPair) ne.next();
                    // Entry names are parsed as Oids and cast. An entry of another Oid kind fails
                    // the cast, and that failure becomes an ORB_EVALUATE_ERROR in the catch below.
                    osiResult = (OrbsetOid) Oid.fromString(pair.getName());

                    // With verify set, an entry counts only if the OrbSet's own "Orbs" context
                    // lists this ORB back. One-sided links are skipped.
                    if( verify && !checkMembership(slashCtx,osiResult,oi,"Orbs") ) continue;
                    // contains() compares with equals, so an OrbSet listed twice is kept once.
                    if( !list.contains(osiResult) ) list.add(osiResult);
                }
            }

            // Collect the parents of each orbset found as part of the result too:
            ArrayList collectionlist = new ArrayList();

            // Parents are gathered into a separate list first, so list is not grown while this
            // loop walks it. Direct memberships therefore come before inherited ones in the
            // result.
            for(int x = 0; x < list.size(); x++) {

                OrbsetOid osi = (OrbsetOid)list.get(x);
                // Each call walks the whole ancestor chain of osi. Ancestors shared by several
                // OrbSets come back several times and are deduplicated in the next loop.
                ArrayList resultlist = this.evaluateOrbsetParents(osi,verify);
                collectionlist.add(resultlist);
            }

            for(int y = 0; y < collectionlist.size(); y++) {

                ArrayList set = (ArrayList)collectionlist.get(y);

                for(int z = 0; z < set.size(); z++) {

                    OrbsetOid osi = (OrbsetOid)set.get(z);
                    // For example, if the ORB is in A and B and both have parent P, P is added
                    // only once, after A and B.
                    if (!list.contains(osi)) {
                        list.add(osi);
                    }
                }
            }
        }
        catch( NamingException ne )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb", ne);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb");
            }
            throw new InfoException("ORB_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{oi}, ne);
        }
        catch( InfoException ie )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb", ie);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb");
            }
            throw ie;
        }
        catch( Exception e )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb", e);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb");
            }
            throw new InfoException("ORB_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{oi}, e);
        }
        finally
        {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }

        trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb");

        return list;
    }


    /**
    * Given an ORB identified by ORBOid, this method enumerates all of the OrbSets to which it belongs.
    *
    * @param   oi    A ORBOid that represents the ORB to enumerate
    * @param verify  if true, will force a directory query to confirm the requested orbset and all of its parents
    * @return java.util.Iterator  of OrbsetOid
    */
    public Iterator evaluateOrbIterator(ORBOid oi, boolean verify) throws InfoException
    {
        return evaluateOrb(oi,verify).iterator();
    }


    /**
    * Use this method to enumerate all of the ORBs which comprise a specific  OrbSet, including
    * those that belong to OrbSets defined as children of the requested OrbSet.
    *
    * @param osi     the OrbSet to enumerate
    * @param verify  if true, will force a directory query to confirm the requested orbset and all of its children
    * @return java.util.ArrayList - of ORBOid objects contained by the current orb set and all sub-orbsets
    */
    public ArrayList evaluateOrbset(OrbsetOid osi, boolean verify) throws InfoException
    {
        if (((IGate) trace).isLogging())
        {
            trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset", new Object[]{osi, Boolean.valueOf(verify)});
        }

        checkAuthorization(IOrbConstants.queryRight);

        if( osi == null )
        {
            if (((IGate) trace).isLogging())
            {
                trace.text(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset", "OrbsetOid cannot be null");
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset");
            }
            throw new InfoException("ORBSET_EVALUATE_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }

        // The result holds ORBOids from this OrbSet and from every descendant OrbSet, each once.
        ArrayList list = new ArrayList();

        try
        {
            DirContext slashCtx = (DirContext) Directory.lookup("/");   // Get Slash Context

            String target = getOrbsetTarget(osi);
            // Direct members live in the OrbSet's "Orbs" subcontext.
            target = target + "/" + "Orbs";

            NamingEnumeration ne = null;

            if( getCtx(slashCtx,target) != null )
            {
                ne = slashCtx.list(target);
                ORBOid oi;

                while (ne.hasMore())
                {
                    NameClassPair pair = (NameClassPair) ne.next();
                    oi = (ORBOid) Oid.fromString(pair.getName());

                    // With verify set, the ORB must list this OrbSet in its own "Orbsets" context,
                    // or it is skipped.
                    if( verify && !checkMembership(slashCtx,oi,osi,"Orbsets") ) continue;
                    if( !list.contains(oi) ) list.add(oi);
                }
            }

            target = getOrbsetTarget(osi);
            // Child OrbSets are found through "Children" and expanded recursively, so ORBs of
            // grandchildren are included as well.
            target = target + "/" + "Children";

            if( getCtx(slashCtx,target) != null )
            {
                ne = slashCtx.list(target);
                OrbsetOid osiChild;

                while (ne.hasMore())
                {
                    NameClassPair pair = (NameClassPair) ne.next();
                    osiChild = (OrbsetOid) Oid.fromString(pair.getName());

                    // A child counts only if it names this OrbSet in its "Parents" context. This
                    // keeps one-sided links out of the result when verifying.
                    if( verify && !checkMembership(slashCtx,osiChild,osi,"Parents") ) continue;

                    // The recursion depth follows the depth of the child hierarchy. Each level
                    // does its own authorization check.
                    ArrayList sublist = evaluateOrbset(osiChild,verify);

                    int size = sublist.size();
                    ORBOid oi;

                    for (int x=0;x<size;x++)
                    {
                        oi = (ORBOid) sublist.get(x);
                        // Direct members are added first, then descendants' members in directory
                        // order, with duplicates dropped.
                        if( !list.contains(oi) ) list.add(oi);
                    }
                }
            }
        }
        catch( NamingException ne )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset", ne);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset");
            }
            throw new InfoException("ORBSET_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{osi}, ne);
        }
        catch( InfoException ie )
        {
            // Recursive calls already throw InfoException, and this rethrow keeps their message
            // key and arguments intact.
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset", ie);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset");
            }
            throw ie;
        }
        catch( Exception e )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset", e);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset");
            }
            throw new InfoException("ORBSET_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{osi}, e);
        }
        trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset");

        return list;
    }


    /**
     * Use this method to enumerate all children of a specific OrbSet, including the children of its children.
     *
     * @param osiParent  the OrbSet whose children are enumerated
     * @param verify  if true, will force a directory query to confirm the requested orbset and all of its children
     * @return java.util.ArrayList - of all children of the specified OrbSet
     */
    public ArrayList evaluateOrbsetChildren(OrbsetOid osiParent, boolean verify) throws InfoException
    {
        if (((IGate) trace).isLogging())
        {
            trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren", new Object[]{osiParent, Boolean.valueOf(verify)});
        }

        checkAuthorization(IOrbConstants.queryRight);

        if( osiParent == null )
        {
            if (((IGate) trace).isLogging())
            {
                trace.text(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren", "OrbsetOid cannot be null");
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren");
            }
            throw new InfoException("ORBSET_EVALUATE_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }

        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

        ArrayList list = new ArrayList();

        try
        {
            SecurityContextUtils.setCurrentSecurityContext( orbSecCtx );

            DirContext slashCtx = (DirContext) Directory.lookup("/");   // Get Slash Context


            String target = getOrbsetTarget(osiParent);
            // Children are read from the parent's "Children" subcontext. A missing context gives
            // an empty result.
            target = target + "/" + "Children";


            if( getCtx(slashCtx,target) != null )
            {
                for( NamingEnumeration ne = slashCtx.list(target); ne.hasMore(); )
                {
                    NameClassPair pair = (NameClassPair) ne.next();

                    OrbsetOid osiChild = (OrbsetOid) Oid.fromString(pair.getName());


                    // With verify set, the child must list osiParent under "Parents" before it and
                    // its subtree are included.
                    if( verify && !checkMembership(slashCtx,osiChild,osiParent,"Parents") ) continue;

                    // The direct child is added before its own descendants, so the result is
                    // ordered depth-first, pre-order.
                    list.add(osiChild);

                    // Descendants of this child are fetched recursively and merged without
                    // duplicates.
                    ArrayList sublist = evaluateOrbsetChildren(osiChild,verify);

                    int size = sublist.size();

                    for (int x=0;x<size;x++)
                    {
                        OrbsetOid osiResult = (OrbsetOid) sublist.get(x);
                        // Only the merged descendants are checked with contains, which costs time
                        // linear in the list size for each entry.
                        if( !list.contains(osiResult) ) list.add(osiResult);
                    }
                }
            }

        }
        catch( NamingException ne )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren", ne);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren");
            }
            throw new InfoException("ORBSET_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{osiParent}, ne);
        }
        catch( InfoException ie )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren", ie);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren");
            }
            throw ie;
        }
        catch( Exception e )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren", e);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren");
            }
            throw new InfoException("ORBSET_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{osiParent}, e);
        }
        finally
        {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }

        trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren");

        return list;
    }


        /**
     * Use this method to enumerate all children of a specific OrbSet, including the children of its children.
     *
     * @param osiParent  the OrbSet whose children are enumerated
     * @param verify  if true, will force a directory query to confirm the requested orbset and all of its children
     * @return java.util.Iterator - of all children of the specified OrbSet
     */
    public Iterator evaluateOrbsetChildrenIterator(OrbsetOid osiParent, boolean verify) throws InfoException
    {
        return evaluateOrbsetChildren(osiParent,verify).iterator();
    }



    /**
    * Use this method to enumerate all of the ORBs which comprise a specific OrbSet, including
    * those that belong to OrbSets defined as children of the requested OrbSet.
    *
    * @param osi     the OrbSet to enumerate
    * @param verify  if true, will force a directory query to confirm the requested orbset and all of its children
    * @return java.util.Iterator - of ORBOid objects contained by the current orb set and all sub-orbsets
    */
    public Iterator evaluateOrbsetIterator(OrbsetOid osi, boolean verify) throws InfoException
    {
        return evaluateOrbset(osi,verify).iterator();
    }

    /**
     * Given an OrbSet identified by an OrbsetOid, this method enumerates all of its parents,
     * including the parents of its parents.
     *
     * @param osiChild  OrbsetOid of the child
     * @param verify  if true, will force a directory query to confirm the requested orbset and all of its parents
     *
     * @return java.util.ArrayList  -  of OrbsetOid objects which are parents of the current OrbSet
     */
    public ArrayList evaluateOrbsetParents(OrbsetOid osiChild,boolean verify) throws InfoException
    {
        if (((IGate) trace).isLogging())
        {
            trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents", new Object[]{osiChild, Boolean.valueOf(verify)});
        }

        checkAuthorization(IOrbConstants.queryRight);

        if( osiChild == null )
        {
            if (((IGate) trace).isLogging())
            {
                trace.text(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents", "OrbsetOid cannot be null");
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents");
            }
            throw new InfoException("ORBSET_EVALUATE_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }

        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

        ArrayList list = new ArrayList();

        try
        {
            SecurityContextUtils.setCurrentSecurityContext( orbSecCtx );

            DirContext slashCtx = (DirContext) Directory.lookup("/");   // Get Slash Context


            String target = getOrbsetTarget(osiChild);
            // Parents are read from the child's "Parents" subcontext, the mirror of "Children" on
            // the parent side.
            target = target + "/" + "Parents";

            if( getCtx(slashCtx,target) != null )
            {
                for( NamingEnumeration ne = slashCtx.list(target); ne.hasMore(); )
                {
                    NameClassPair pair = (NameClassPair) ne.next();

                    OrbsetOid osiParent = (OrbsetOid) Oid.fromString(pair.getName());

                    // With verify set, the parent must list osiChild under "Children", or that
                    // branch of ancestors is not followed.
                    if( verify && !checkMembership(slashCtx,osiParent,osiChild,"Children") ) continue;

                    // We found a candidate match
                    list.add(osiParent);

                    // Now call ourself using this new object
                    ArrayList sublist = evaluateOrbsetParents(osiParent,verify);

                    int size = sublist.size();

                    for (int x=0;x<size;x++)
                    {

                        OrbsetOid osiResult = (OrbsetOid) sublist.get(x);
                        // Ancestors reached through more than one path, such as a common
                        // grandparent, are kept once, at their first position.
                        if( !list.contains(osiResult) ) list.add(osiResult);
                    }
                }
            }
        }
        catch( NamingException ne )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents", ne);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents");
            }
            throw new InfoException("ORBSET_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{osiChild}, ne);
        }
        catch( InfoException ie )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents", ie);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents");
            }
            throw ie;
        }
        catch( Exception e )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents", e);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents");
            }
            throw new InfoException("ORBSET_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{osiChild}, e);
        }
        finally
        {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }

        trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents");

        return list;
    }


        /**
     * Given an OrbSet identified by an OrbsetOid, this method enumerates all of its parents,
     * including the parents of its parents.
     *
     * @param osiChild  OrbsetOid of the child
     * @param verify  if true, will force a directory query to confirm the requested orbset and all of its parents
     *
     * @return java.util.Iterator - of OrbsetOid objects which are parents of the current OrbSet
     */
    public Iterator evaluateOrbsetParentsIterator(OrbsetOid osiChild,boolean verify) throws InfoException
    {
        // The iterator runs over a newly built list, so it does not reflect directory changes made
        // after the call.
        return evaluateOrbsetParents(osiChild,verify).iterator();
    }

     /**
    * Returns a unique identity oid from this namespace.
    * @return the unique identity oid
    * @exception com.syrerio.core.orb.info.InfoException
    */
    public IdentityOid generateUniqueIdentity() throws InfoException
    {
        // Each call creates a new IdentityOid in the current namespace; no directory lookup or
        // authorization check is made here.
        return new IdentityOid(getCurrentNamespace());
    }


	/**
	 * Looks up target relative to baseCtx and returns null when the lookup throws NamingException.
	 * Callers use this as their existence test before calling list(), which would otherwise throw
	 * on a missing name.
	 */
	private DirContext getCtx(DirContext baseCtx, String target)
	{
		if (((IGate) trace).isLogging())
		{
			trace.entry(8192L, "com.syrerio.core.orb.info.InfoService", "getCtx", new Object[]{baseCtx, target});
		}

		DirContext dCtx = null;

		try
		{
			// The cast assumes the named entry is a context. A non-context binding raises
			// ClassCastException, which is not caught here.
			dCtx = (DirContext) baseCtx.lookup(target);
		}
		catch (NamingException e)
		{
			// not found: null is returned
		}
		if (((IGate) trace).isLogging())
		{
			trace.exit(8192L, "com.syrerio.core.orb.info.InfoService", "getCtx");
		}

		return dCtx;
	}



}
