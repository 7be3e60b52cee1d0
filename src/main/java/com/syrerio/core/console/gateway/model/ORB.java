package com.syrerio.core.console.gateway.model;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * The <B> ORB </B> class represents ORBs. It is
 * responsible to provide utility methods to query ORB information being
 * requested.
 */
public class ORB
{
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of IBM\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
  private static final String sClassRevision = "$Revision: @(#)44 1.1 mac/src/com/syrerio/core/console/gateway/model/ORB.java, mm_mac, tks_1.1.0 00/12/11 14:33:45 $";
  private static final String className = ORB.class.getName();


  private static Hashtable orbNames;
  private static Hashtable orbIDs;


  private static synchronized void createTable()
  {
	  if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		  AbstractLoggers.trace.entry(8192L, className,
				  "createTable");
	  }
    // Each table is created independently and never replaced once it exists, so cached entries
    // last for the life of the class.
    if (orbNames == null)
      orbNames = new Hashtable ();
    if (orbIDs == null)
      orbIDs = new Hashtable ();
    if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		  AbstractLoggers.trace.exit(8192L, className,
				  "createTable");
	  }
  }

  /*
   * Gets the ID for a given ORB.
   *
   * @param name The name of the ORB.
   * @param namespace The namespace of the ORB.
   * @return String The ID of the ORB.
   */
  public static String getID( String name, NamespaceOid namespace )
  {
	  if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		  AbstractLoggers.trace.entry(16384L, className, "getID");
	  }
    try
    {
      if (name == null)
        return null;
      createTable ();
      return lookupOrbID (name, namespace);
    }
    finally
    {
		if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
			AbstractLoggers.trace.exit(16384L, className, "getID");
		}
    }
  }

  /*
   * Gets the ID's of all ORBs in the system.
   *
   * @return Iterator containing all the ORB IDs.
   */
  public static Iterator getIDs()
  {
	  if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		  AbstractLoggers.trace.entry(16384L, className, "getIDs");
	  }
	  try {
		  createTable ();
		  // Only IDs already resolved and cached are listed. An ORB that has never been looked up
		  // is absent.
		  return orbIDs.values ().iterator ();
	  } finally {
		  if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
			  AbstractLoggers.trace.exit(16384L, className, "getIDs");
		  }
	  }
  }

  /*
   * Gets the name of the ORB, given its ID.
   *
   * @param id The ID of the ORB.
   * @return String The name of the ORB.
   */
  public static String getName( String id )
  {
	  if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		  AbstractLoggers.trace.entry(16384L, className, "getName");
	  }
    	try {
      if (id == null)
        return null;
      createTable ();
      // lookupOrbName never returns null, so getName needs no null check. For an unresolvable ID,
      // getName returns the ID itself.
      return lookupOrbName( id ).getName ();
    }
    finally {
		if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		      AbstractLoggers.trace.exit(16384L, className, "getName");
		}
    }
  }

  /*
   * Gets the Namespace of an ORB, given its ID.
   *
   * @param id The ID of the ORB.
   * @return NamespaceOid The Namespace for the ORB.
   */
  public static NamespaceOid getNamespace( String id )
  {
	  if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		  AbstractLoggers.trace.entry(16384L, className, "getNamespace");
	  }
    	try {
      if (id == null)
        return null;
      createTable ();
      return lookupOrbName( id ).getNamespace ();
    }
    finally
    {
	     if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
  		      AbstractLoggers.trace.exit(16384L, className, "getNamespace");
  		 }
    }
  }

  private static String lookupOrbID (String name, NamespaceOid namespace)
  {

	  if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		  AbstractLoggers.trace.entry(8192L, className,
				  "lookupOrbID");
	  }
    // The cache key is the ORB name joined to the namespace name, so the same ORB name in two
    // namespaces gives two entries.
    String orbID = (String) orbIDs.get(name + Namespace.getName(namespace));
    // An empty cached ID counts as missing and forces a fresh lookup through the info service.
    if (orbID == null || orbID.equals(""))
    {
      IInfoService infoService = InfoService.getInfoService ();
      orbID = null;
      try
      {
        // A blank name or a null namespace returns null without any lookup, and nothing is cached.
        if (name != null && !name.trim ().equals("") && namespace != null)
        {
          orbID = ((Oid)infoService.getOrbByName (name, namespace)).toString ();
          // Both tables are filled together so that a later getName or getNamespace on this ID
          // needs no remote call.
          orbNames.put(orbID, new UniqueName (name, namespace));
          orbIDs.put(name + Namespace.getName(namespace), orbID);
        }
      }
      catch (Exception e)
      {
        // A failed lookup returns null and caches nothing, so the next call tries again. The trace
        // exit is skipped on this path.
        return null;
      }
    }
    if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		  AbstractLoggers.trace.exit(8192L, className,
				  "lookupOrbID");
	  }

    return orbID;
  }

  private static UniqueName
  lookupOrbName( String id )
  {
	  if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		  AbstractLoggers.trace.entry(8192L, className,
				  "lookupOrbName");
	  }
    UniqueName orbName = (UniqueName) orbNames.get( id );
    // A cached entry with an empty name is looked up again rather than returned.
    if ( orbName == null || orbName.getName().equals( "" ) )
    {
      try
      {
        IInfoService infoService = InfoService.getInfoService ();
        NamespaceOid namespace =
            infoService.getNamespaceOf(( ORBOid ) Oid.fromString( id ) );
        String name = infoService.getInfoName(( ORBOid ) Oid.fromString( id ) );
        orbName = new UniqueName (name, namespace);
        orbNames.put( id, orbName );
        // Filling the ID table with the same name-plus-namespace key as lookupOrbID keeps the two
        // tables consistent.
        orbIDs.put( name + Namespace.getName(namespace), id );
      }
      catch (Exception e)
      {
          // Fall back to using the ID itself as the name
          orbName = new UniqueName();
          // This fallback is not cached and has no namespace, so getNamespace returns null for it
          // and later calls retry the lookup.
          orbName.setName(id);
      }
    }
    if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		  AbstractLoggers.trace.exit(8192L, className,
				  "lookupOrbName");
	  }

    return orbName;
  }

  /**
   * Pairs an ORB name with its namespace. Either field may be null for the fallback form built
   * from an ID alone.
   */
  private static class UniqueName
  {
    public UniqueName () {}

    public UniqueName (String name, NamespaceOid namespace)
    {
      this.name = name;
      this.namespace = namespace;
    }

    public String getName () { return name; }
    public NamespaceOid getNamespace () { return namespace; }

    public void setName (String name) { this.name = name; }
    public void setNamespace (NamespaceOid namespace) { this.namespace = namespace; }

    private String name;
    private NamespaceOid namespace;
  }
}
