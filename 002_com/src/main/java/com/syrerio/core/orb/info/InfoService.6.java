package com.syrerio.core.orb.info;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.directory.spi.DirEventsDisabledException;
import com.syrerio.core.oid.IActivator;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.IOrbConstants;
import com.syrerio.core.orb.StateEventListener;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import java.util.ArrayList;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.event.EventContext;

public final class InfoService implements IInfoService, IActivator,
        IOrbConstants, StateEventListener {

   /**
    * These prefix lengths are used in parseOid: "Orbset/" = 7, "/Orbset/" = 8, "Orb/" = 4, "/Orb/"
    * = 5.
    */
   private static final int ORBSET_ONLY_LENGTH = "Orbset/".length();

   private static final int ORBSET_EMBED_LENGTH = "/Orbset/".length();

   private static final int ORB_ONLY_LENGTH = "Orb/".length();

   private static final int ORB_EMBED_LENGTH = "/Orb/".length();

   private ISecurityContext orbSecCtx = null;

   private CurrentNamespaceDirectoryListener infoCacheListener = null;

   private transient ILogger trace;

   /**
    * This field is static, so every instance shares the cache that the last initializeInfoCache
    * call created.
    */
   private static directoryCache dirCache = null;

   /**
    * Sets up the directory cache and listens for changes under the current namespace's Orb
    * subtree. If directory events are disabled, caching is switched off for good. Any other lookup
    * or listener failure leaves caching unset and hands off to the register thread.
    */
   private void initializeInfoCache() {
      String module = "initializeInfoCache";
      dirCache = new directoryCache();

      final String cName = "com.syrerio.core.orb.info.InfoService";
      if (((IGate) trace).isLogging()) {
         trace.entry(16384L, cName, module);
      }
      if (((IGate) trace).isLogging()) {
         trace.text(16384L, this, module,
                    "Start the InfoCache listener");
      }

      EventContext edc = null;
      try {
         // The context is cast to EventContext, so the directory must support naming events for
         // the listener below to attach.
         edc = (EventContext) Directory.lookup("/"
                  + getNamespaceTarget(getCurrentNamespace()) + "/"
                  + "Orb");

         infoCacheListener = new CurrentNamespaceDirectoryListener();

         edc.addNamingListener("", EventContext.SUBTREE_SCOPE,
                  infoCacheListener);

         // Caching is enabled only after the listener is registered, so cached entries can always
         // be invalidated by change events.
         dirCache.enableCaching();
      } catch (DirEventsDisabledException dede) {
         dirCache.disableCaching();
      } catch (NamingException ne) {
         if (((IGate) trace).isLogging()) {
            trace.exception(4L, this, module, ne);
         }
         startInfoCacheRegisterThread();
      } catch (InfoException ie) {
         if (((IGate) trace).isLogging()) {
            trace.exception(4L, this, module, ie);
         }
         startInfoCacheRegisterThread();
      } finally {
         if (((IGate) trace).isLogging()) {
            trace.exit(16384L, cName, module);
         }
      }
   }

   /**
    * This is a direct membership test only. It checks whether the orbset's Orbs entry names the
    * ORB, and does not look through nested orbsets.
    */
   public boolean isMemberOfOrbset(OrbsetOid container, ORBOid member)
            throws InfoException {
      boolean rval = false;
      final String cName = "com.syrerio.core.orb.info.InfoService";
      final String module = "isMemberOfOrbset";
      if (((IGate) trace).isLogging()) {
         trace.entry(16384L, cName, module, new Object[] {
                  container, member });
      }

      // Authorization is checked before arguments are validated, so an unauthorized caller fails
      // even with null arguments.
      checkAuthorization(queryRight);

      if (container == null || member == null) {
         if (((IGate) trace).isLogging()) {
            trace.text(16384L, cName, module,
                       "container and member cannot be null");
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_IS_MEMBER_PASSED_NULL",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
      }

      // The caller's security context is saved here and restored in finally, so directory work
      // runs under the ORB's own context. The caller's context comes back even when an exception
      // is thrown.
      ISecurityContext currentSecurityContext = SecurityContextUtils
               .getCurrentSecurityContext();

      try {
         SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

         DirContext rootDirCtx = (DirContext) Directory.lookup("/");
         String target = getOrbsetTarget(container) + "/" + "Orbs"
                  + "/" + member.toString();

         if (getCtx(rootDirCtx, target) != null) rval = true;
      } catch (javax.naming.NamingException ne) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, ne);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_DIRECT_MEMEBER_CHECK_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           member, container }, ne);
      } finally {
         SecurityContextUtils.setCurrentSecurityContext(currentSecurityContext);
      }
      trace.exit(16384L, cName, module);
      return rval;
   }

   /**
    * This is a direct nesting test. It looks only at the container's Children entry, not at deeper
    * descendants.
    */
   public boolean isMemberOfOrbset(OrbsetOid container, OrbsetOid member)
            throws InfoException {
      boolean rval = false;
      final String cName = "com.syrerio.core.orb.info.InfoService";
      final String module = "isMemberOfOrbset";
      if (((IGate) trace).isLogging()) {
         trace.entry(16384L, cName, module, new Object[] {
                  container, member });
      }

      checkAuthorization(queryRight);

      if (container == null || member == null) {
         if (((IGate) trace).isLogging()) {
            trace.text(16384L, cName, module,
                       "container and member cannot be null");
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_IS_MEMBER_PASSED_NULL",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
      }

      ISecurityContext currentSecurityContext = SecurityContextUtils
               .getCurrentSecurityContext();

      try {
         SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

         DirContext rootDirCtx = (DirContext) Directory.lookup("/");
         String target = getOrbsetTarget(container) + "/"
                  + "Children" + "/" + member.toString();

         if (getCtx(rootDirCtx, target) != null) rval = true;
      } catch (javax.naming.NamingException ne) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, ne);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException(
                  "ORBSET_DIRECT_MEMEBER_NEST_CHECK_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           member, container }, ne);
      } finally {
         SecurityContextUtils.setCurrentSecurityContext(currentSecurityContext);
      }
      trace.exit(16384L, cName, module);
      return rval;
   }

   /**
    * Membership is recorded on both sides: under the orbset's Orbs and under the ORB's Orbsets.
    * Each link is created only if absent, so joining twice has no further effect.
    */
   public void joinOrbset(OrbsetOid osi, ORBOid oi, boolean allowPartial)
            throws InfoException {
      final String cName = "com.syrerio.core.orb.info.InfoService";
      final String module = "joinOrbset";
      if (((IGate) trace).isLogging()) {
         trace.entry(16384L, cName, module, new Object[] { osi,
                  oi, new Boolean(allowPartial) });
      }

      checkAuthorization(controlRight);

      if (osi == null || oi == null) {
         if (((IGate) trace).isLogging()) {
            trace.text(16384L, cName, module,
                       "OrbsetOid and ORBOid cannot be null");
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_JOIN_PASSED_NULL",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
      }

      ISecurityContext currentSecurityContext = SecurityContextUtils
               .getCurrentSecurityContext();

      try {
         SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

         DirContext rootDirCtx = (DirContext) Directory.lookup("/");

         DirContext orbsetCtx = getCtx(rootDirCtx, getOrbsetTarget(osi));
         DirContext orbCtx = getCtx(rootDirCtx, getOrbTarget(oi));

         // Both ends must already exist; this call never creates the orbset or ORB context itself.
         if (orbsetCtx == null) {
            throw new InfoException("ORBSET_NOT_FOUND",
                     "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                     new Object[] { osi }, null);
         }
         if (orbCtx == null) {
            throw new InfoException("ORB_NOT_FOUND",
                     "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                     new Object[] { oi }, null);
         }

         String target = "Orbs" + "/" + oi.toString();
         if (getCtx(orbsetCtx, target) == null)
                  createCtx(orbsetCtx, target, null, null, null);

         target = "Orbsets" + "/" + osi.toString();
         if (getCtx(orbCtx, target) == null)
                  createCtx(orbCtx, target, null, null, null);

         // force an ORBSET update
         setInfoProperties(osi, null);
      } catch (javax.naming.NamingException ne) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, ne);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_JOIN_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           oi, osi }, ne);
      } catch (InfoException e) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, e);
            trace.exit(16384L, cName, module);
         }
         throw e;
      } catch (Exception e) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, e);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_JOIN_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           oi, osi }, e);
      } finally {
         SecurityContextUtils.setCurrentSecurityContext(currentSecurityContext);
      }
      trace.exit(16384L, cName, module);
   }

   /**
    * This removes both sides of the link that joinOrbset creates. Either side that is already
    * missing is skipped, so leaving a set the ORB is not in only triggers the update.
    */
   public void leaveOrbset(OrbsetOid osi, ORBOid oi, boolean allowPartial)
            throws InfoException {
      final String cName = "com.syrerio.core.orb.info.InfoService";
      final String module = "leaveOrbset";
      if (((IGate) trace).isLogging()) {
         trace.entry(16384L, cName, module, new Object[] { osi,
                  oi, new Boolean(allowPartial) });
      }

      checkAuthorization(controlRight);

      if (osi == null || oi == null) {
         if (((IGate) trace).isLogging()) {
            trace.text(16384L, cName, module,
                       "OrbsetOid and ORBOid cannot be null");
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_JOIN_PASSED_NULL",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
      }

      ISecurityContext currentSecurityContext = SecurityContextUtils
               .getCurrentSecurityContext();

      try {
         SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

         DirContext rootDirCtx = (DirContext) Directory.lookup("/");

         String target1 = getOrbsetTarget(osi) + "/" + "Orbs"
                  + "/" + oi.toString();
         String target2 = getOrbTarget(oi) + "/" + "Orbsets"
                  + "/" + osi.toString();

         // The entry is checked before destroySubcontext, so a missing link is not turned into a
         // NamingException.
         if (getCtx(rootDirCtx, target1) != null)
                  rootDirCtx.destroySubcontext(target1);

         if (getCtx(rootDirCtx, target2) != null)
                  rootDirCtx.destroySubcontext(target2);

         // force an ORBSET update
         setInfoProperties(osi, null);

      } catch (javax.naming.NamingException ne) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, ne);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_LEAVE_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           oi, osi }, ne);
      } catch (Exception e) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, e);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_LEAVE_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           oi, osi }, e);
      } finally {
         SecurityContextUtils.setCurrentSecurityContext(currentSecurityContext);
      }
      trace.exit(16384L, cName, module);
   }

   /**
    * Nesting stores a Parents link on the child and a Children link on the parent. Both checks
    * that prevent a cycle run before any directory change is made.
    */
   public void nestOrbset(OrbsetOid parent, OrbsetOid child,
            boolean allowPartial) throws InfoException {
      final String cName = "com.syrerio.core.orb.info.InfoService";
      final String module = "nestOrbset";
      if (((IGate) trace).isLogging()) {
         trace.entry(16384L, cName, module, new Object[] { parent,
                  child, new Boolean(allowPartial) });
      }

      checkAuthorization(controlRight);

      if (parent == null || child == null) {
         if (((IGate) trace).isLogging()) {
            trace.text(16384L, cName, module,
                       "parent OrbsetOid and child OrbsetOid cannot be null");
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_NEST_PASSED_NULL",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
      }

      ISecurityContext currentSecurityContext = SecurityContextUtils
               .getCurrentSecurityContext();

      try {
         SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

         // check for self-nesting
         if (child.equals(parent)) {
            throw new InfoException("ORBSET_SELF_NEST",
                     "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                     new Object[] { parent }, null);
         }

         // check to see if the parent is a child of the child.
         // nesting in that direction would be circular-nesting

         ArrayList topside = evaluateOrbsetParents(parent, false);

         if (topside.contains(child)) {
            throw new InfoException("ORBSET_CIRCULAR_NEST",
                     "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                     new Object[] { parent, child }, null);
         }

         DirContext rootDirCtx = (DirContext) Directory.lookup("/");

         DirContext parentCtx = getCtx(rootDirCtx, getOrbsetTarget(parent));
         DirContext childCtx = getCtx(rootDirCtx, getOrbsetTarget(child));

         if (parentCtx == null) {
            throw new InfoException("ORBSET_NOT_FOUND",
                     "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                     new Object[] { parent }, null);
         }
         if (childCtx == null) {
            throw new InfoException("ORBSET_NOT_FOUND",
                     "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                     new Object[] { child }, null);
         }

         // As with joinOrbset, links are added only when absent, so nesting the same pair again
         // creates nothing new.
         String target = "Parents" + "/"
                  + parent.toString();
         if (getCtx(childCtx, target) == null)
                  createCtx(childCtx, target, null, null, null);

         target = "Children" + "/" + child.toString();
         if (getCtx(parentCtx, target) == null)
                  createCtx(parentCtx, target, null, null, null);

         // force an ORBSET update
         setInfoProperties(parent, null);

      } catch (javax.naming.NamingException ne) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, ne);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_NEST_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           child, parent }, ne);
      } catch (InfoException e) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, e);
            trace.exit(16384L, cName, module);
         }
         throw e;
      } catch (Exception e) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, e);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_NEST_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           child, parent }, e);
      } finally {
         SecurityContextUtils.setCurrentSecurityContext(currentSecurityContext);
      }
      trace.exit(16384L, cName, module);
   }

   /**
    * A null input returns null without any lookup.
    */
   public NamespaceOid parseNamespaceOid(String namespaceString)
            throws InfoException {
      if (namespaceString == null) return null;
      try {
         // A string that does not parse as an OID, or parses to an OID that is not a NamespaceOid,
         // is not an error; it falls through and is looked up as a namespace name instead.
         Oid oid = Oid.fromString(namespaceString);
         if (oid != null && oid instanceof NamespaceOid)
                  return (NamespaceOid) oid;
      } catch (Exception e) {
         // not an OID
      }

      NamespaceOid nsoid = null;
      nsoid = getNamespaceByName(namespaceString);

      return nsoid;
   }

   public Oid parseOid(String oidString) throws InfoException {
      if (oidString == null) return null;
      try {
         // Any OID form wins first; only strings that fail to parse as an OID are read as path
         // names such as "Orb/x", "ns/Orb/x", "Orbset/y" or "ns/Orbset/y".
         Oid oid = Oid.fromString(oidString);
         if (oid != null) return oid;
      } catch (Exception e) {
         // not an OID
      }

      Oid oid = null;
      NamespaceOid nsoid = null;

      int i;
      // Anything shorter than "Orb/" (4 chars) cannot carry a prefix, and the substring below
      // would throw, so it can only be a namespace name.
      if (oidString.length() < ORB_ONLY_LENGTH) return getNamespaceByName(oidString);

      // The Orb forms are tested before the Orbset forms. "Orbset/" does not start with "Orb/" and
      // "/Orbset/" does not contain "/Orb/", so the two families never shadow each other.
      if (oidString.substring(0, ORB_ONLY_LENGTH).equals("Orb/")) {
         oidString = oidString.substring(ORB_ONLY_LENGTH);
         nsoid = getCurrentNamespace();
         return getOrbByName(oidString, nsoid);
      } else if ((i = oidString.indexOf("/Orb/")) > -1) {
         nsoid = getNamespaceByName(oidString.substring(0, i));
         // An unknown namespace yields null rather than an exception.
         if (nsoid == null) return null;
         oidString = oidString.substring(i + ORB_EMBED_LENGTH);
         return getOrbByName(oidString, nsoid);
      }

      // Same guard as above for the 7-char "Orbset/" prefix; a 4- to 6-char string with no Orb
      // form can only be a namespace name.
      if (oidString.length() < ORBSET_ONLY_LENGTH)
               return getNamespaceByName(oidString);

      if (oidString.substring(0, ORBSET_ONLY_LENGTH).equals("Orbset/")) {
         oidString = oidString.substring(ORBSET_ONLY_LENGTH);
         nsoid = getCurrentNamespace();
         return getOrbsetByName(oidString, nsoid);
      } else if ((i = oidString.indexOf("/Orbset/")) > -1) {
         nsoid = getNamespaceByName(oidString.substring(0, i));
         if (nsoid == null) return null;
         oidString = oidString.substring(i + ORBSET_EMBED_LENGTH);
         return getOrbsetByName(oidString, nsoid);
      }

      // No known prefix or infix, so the whole string is treated as a namespace name.
      return getNamespaceByName(oidString);
   }
}
