/*
 * Keeps a two-way mapping between NAT names and IDs, loaded lazily from a preferences node, and
 * answers lookups by name, by ID, or as a full sorted listing. Each lookup first calls
 * populateTable, which on first use seeds a default pair, reads the node's keys as names with
 * their values as IDs, and registers a listener that applies later changes to the node. The shared
 * static tables natIDs (name to ID) and natNames (ID to name) must be kept in step so each
 * direction answers alike.
 */
package com.syrerio.core.console.gateway.model;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.util.configuration.ExtendedPreferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * The <B> Nat </B> class represents the various Network
 * Address Translations (NAT's) in the system.
 * It is responsible to
 * provide utility methods to usages with regards to NAT's.
 */
public class Nat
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
  private static final String sClassRevision = "$Revision: @(#)43 1.1 mac/src/com/syrerio/core/console/gateway/model/Nat.java, mm_mac, tks_1.1.0 00/12/11 14:33:27 $";

  private static final String className = Nat.class.getName();


  /**
   * Seeded into both tables as the pair " " and "0" whenever they are first built, so lookups of
   * that name or ID succeed even when the node holds no keys.
   */
  public final static String DEFAULT_ID = "0";
  public final static String DEFAULT_NAME = " ";

  /*
   * Configuration node for NAT settings.
   */
  public static String CONFIG_NODE  = "/resources/ip/nats";
  /**
   * Both stay null until the first populateTable call, which is how that method tells whether
   * loading has already happened.
   */
  private static Hashtable natNames = null;
  private static Hashtable natIDs = null;

  /*
   * Retrieve NAT ID for a given name.
   *
   * @param name The name of the NAT.
   * @return String The ID of the name.
   */
  public static String getID(String name) {
	  if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		  AbstractLoggers.trace.entry(16384L, className, "getID");
	  }
    try
    {
      // A null name returns null before the tables are touched, so it never triggers loading.
      if (name == null)
        return null;
      populateTable ();
      // An unknown name yields null from the Hashtable.
      return (String)natIDs.get (name);
    }
    finally
    {
		if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
			AbstractLoggers.trace.exit(16384L, className, "getID");
		}
    }
  }

  /*
   * Gets the NAT IDs.
   *
   * @return Iterator containing all the NAT IDs.
   */
  public static Iterator getIDs()
  {
 	  if (((IGate) AbstractLoggers.trace).isLogging()) {
		  AbstractLoggers.trace.entry(16384L, className, "getIDs");
	  }
    populateTable ();
    if (((IGate) AbstractLoggers.trace).isLogging()) {
		  AbstractLoggers.trace.exit(16384L, className, "getIDs");
	  }
    return natIDs.values ().iterator ();
  }

  /*
   * Return the NAT labels and IDs as sorted TreeMap.
   */
  public static TreeMap getKeyValueMap() {

	  if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		  AbstractLoggers.trace.entry(16384L, className,
				  "getKeyValueMap");
	  }
	  
	  try {
		  populateTable ();
		  
		  TreeMap m = new TreeMap();
		  
		  // The keys of natIDs are names, so the TreeMap maps name to ID sorted by name; for
		  // example, entries "edge"="2" and the default " "="0" come out as {" "="0", "edge"="2"},
		  // since a space sorts before letters.
		  for (Enumeration e = natIDs.keys(); e.hasMoreElements();) {
			  String id = (String) e.nextElement ();
			  m.put (id, natIDs.get(id));
		  }
		  
		  return m;
	  } finally {
		  if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
			  AbstractLoggers.trace.exit(16384L, className,
					  "getKeyValueMap");
		  }
	  }
  }

  /*
   * Retrieve the name of a NAT, given its ID.
   *
   * @param id The ID of the NAT.
   * @return String The name of the ID.
   */
  public static String getName( String id ) 
  {
	  if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		  AbstractLoggers.trace.entry(16384L, className, "getName");
	  }
    
	  try {
      if ( id == null )
        return null;
      populateTable();
      return (String) natNames.get ( id );
    } finally {
		if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
			AbstractLoggers.trace.exit(16384L, className, "getName");
		}
    }
  }

  /**
   * Synchronized so that concurrent first calls build the tables and register the listener only
   * once.
   */
  private static synchronized void populateTable()
  {
	  if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		  AbstractLoggers.trace.entry(8192L, className,
				  "populateTable");
	  }
    if ((natNames == null) || (natIDs == null))
    {
      natNames = new Hashtable ();
      natIDs = new Hashtable ();
      natIDs.put( DEFAULT_NAME, DEFAULT_ID );
      natNames.put( DEFAULT_ID, DEFAULT_NAME );
      ExtendedPreferences pref = ( ExtendedPreferences )
          ExtendedPreferences.forName( CONFIG_NODE );
      // With no preferences node the method returns with only the default pair, and because the
      // tables are now non-null the node is not read again.
      if (pref == null)
        return;
      String[] keys = pref.keys ();
      String   name = null;
      String   id   = null;
      for ( int ii = 0; ii < keys.length; ii++ )
      {
        // Actual key
        name = keys [ ii ];
        id = pref.get ( name, null );
        // Keys with no value are skipped rather than stored with a null ID, which Hashtable would
        // reject.
        if (id != null)
        {
          natIDs.put ( name, id );
          natNames.put ( id, name );
        }
      }
      pref.addPropertyChangeListener (
          new PropertyChangeListener ()
          {
            public void propertyChange( PropertyChangeEvent evt )
            {
              if (!(evt.getSource () instanceof ExtendedPreferences))
                return;
              // Only events raised for the NAT node itself are applied, and other nodes are
              // ignored.
              if (!(((ExtendedPreferences) evt.getSource ()).fullName ()).equals (CONFIG_NODE))
                return;
              String value = (String)evt.getNewValue ();
              String name = evt.getPropertyName ();
              // A null new value means the key was removed, so the name and the ID it held are
              // dropped from both tables.
              if (value == null)
              {
                String id = (String)natIDs.get(name);
                if (id != null)                
                {
                  natIDs.remove (name);
                  natNames.remove (id);
                }
              }
              else
              {
                // If the ID is already held by another name, that name is dropped so the ID maps
                // to one name; for example, with "a"="5" stored, setting "b" to "5" removes "a"
                // and stores "b"="5" and "5"="b".
                String temp = (String)natNames.get (value);
                if (temp != null)
                  natIDs.remove (temp);
                natIDs.put (name, value);
                natNames.put (value, name);
              }
            }
          }
          );
    }
    if ( ((IGate) AbstractLoggers.trace).isLogging() ) {
		  AbstractLoggers.trace.exit(8192L, className,
				  "populateTable");
	  }  
  }
}
