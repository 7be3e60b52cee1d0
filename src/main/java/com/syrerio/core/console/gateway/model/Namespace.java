/*
 * Caches the namespace names known to InfoService in a static table keyed by NamespaceOid, built
 * on first use and shared by all callers. getName looks up a single OID, while getKeyValueMap
 * returns the inverse, a TreeMap from name to OID sorted by name. A failed build leaves the table
 * null, so the next call to either method tries again.
 */
package com.syrerio.core.console.gateway.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

public class Namespace
{

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Ltd\n\n5698-TKS\n\nCopyright Example Ltd 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Ltd\n";

  private static final String sClassRevision = "$Revision: @(#)42 1.1 mac/src/com/syrerio/core/console/gateway/model/Namespace.java, mm_mac, tks_1.1.0 00/12/11 14:33:14 $";

  static Class loadClass(String className) {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static final String className = (Namespace.namespaceClass != null ? Namespace.namespaceClass : (Namespace.namespaceClass = loadClass("com.syrerio.core.console.gateway.model.Namespace"))).getName();
  private static Hashtable namespaces = null;
  static Class namespaceClass;

  /**
   * Synchronized so that concurrent first callers do not each build the table; once built it is
   * never refreshed.
   */
  private static synchronized void createTable()
    throws InfoException
  {
    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(8192L, className, "createTable");
    try
    {
      if (namespaces == null)
      {
        namespaces = new Hashtable();

        IInfoService infoService = InfoService.getInfoService();
        try
        {
          Iterator ns = infoService.getNamespacesIterator();
          while (ns.hasNext())
          {
            NamespaceOid namespaceOid = (NamespaceOid)ns.next();
            try
            {
              String name = infoService.getInfoName(namespaceOid);
              namespaces.put(namespaceOid, name); } catch (InfoException ine) {
              // Discards the partly filled table; the rethrown exception is caught again by the
              // outer handler, which repeats the reset and passes it on to the caller.
              namespaces = null;
              throw ine;
            }
          }
        }
        catch (InfoException ine)
        {
          namespaces = null;
          throw ine;
        }
      }
    } finally { if (AbstractLoggers.trace.isLogging())
        AbstractLoggers.trace.exit(8192L, className, "createTable");
    }
  }

  public static TreeMap getKeyValueMap()
    throws InfoException
  {
    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className, "getKeyValueMap");
    try
    {
      createTable();
      // Each name becomes a key; if two OIDs share a name, the one enumerated last overwrites the
      // other, so the map can hold fewer entries than the table.
      TreeMap map = new TreeMap();
      if (namespaces != null)
      {
        Enumeration nsEnum = namespaces.keys();
        while (nsEnum.hasMoreElements())
        {
          NamespaceOid nsOid = (NamespaceOid)nsEnum.nextElement();
          map.put(namespaces.get(nsOid), nsOid);
        }
      }
      TreeMap localTreeMap1 = map;
      return localTreeMap1;
    }
    finally
    {
      if (AbstractLoggers.trace.isLogging())
        AbstractLoggers.trace.exit(16384L, className, "getKeyValueMap");
    }
  }

  public static String getName(NamespaceOid ns)
  {
    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className, "getName");
    try
    {
      createTable();
      // An OID that is not in the table gives null here, not the fallback below.
      String localString1 = (String)namespaces.get(ns);
      return localString1; } catch (InfoException ine) {
      // name lookup failed, fall back to an empty name
    }
    finally {
      if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L, className, "getName");
      }
    }
    // Reached only when createTable threw InfoException; the table stays null, so the next call
    // retries the build.
    return "";
  }
}
