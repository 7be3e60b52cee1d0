package com.syrerio.core.configuration;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.component.VersionHelper;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.impl.BasePreferences;
import com.syrerio.util.configuration.impl.PerThread;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * this static class implements the data access layer for maintaining
 * ownership information for nodes stored in the Store. <p>
 *
 * There are three kinds of data associated with ownership:
 * <ul>
 * <li> a list of nodes registered to a (component,version) pair.
 * <li> for metadata:
 *   <ul>
 *   <li> a list of (node,key) pairs.
 *   <li> for each (node,key) pair, a list of (component,version,meta-key).
 *   </ul>
 * <li> for default files (".orbdefaults:/"):
 *   <ul>
 *   <li> for each node, a list of keys in that node.
 *   <li> for each key, a list of (component,version) that own this key.
 *   </ul>
 * </ul>
 *
 * These data are organized into 3 subnamespaces of the metadata root:<br>
 *
 *   <b>components/<em>component_name</em>/<em>version</em></b><br>
 *     (entry) <em>node_name</em> = timestamp<br><br>
 *
 *   <b>owners.defaults/<em>node_name</em>/<em>key_name</em></b><br>
 *     (entry) <em>component</em>@<em>version</em> = timestamp<br><br>
 *
 *   <b>owners.metadata/<em>metadata_node_name</em>/key.<em>key_name</em>/<em>meta_key</em></b><br>
 *     (entry) <em>component</em>@<em>version</em> = timestamp<br><br>
 *
 **/

public class Ownership {

  //
  // Class variable definitions
  //

  // class revision
  private static final String sClassRevision = "$Revision: @(#)29 1.1 orb/src/com/syrerio/core/configuration/Ownership.java, mm_config, tks_1.1.0 00/12/11 19:23:00 $";
  private static final String CLASS_NAME = "com.syrerio.core.configuration.Ownership";

  static ILogger trcLogger = LogManagerFactory.getTraceLogger( "cfg.owner" );

  // the package-level Store root node
  private static ExtendedPreferences packageNode = ExtendedPreferences.root( BasePreferences.METADATA_RESOURCE );

  protected static final String COMPONENT_NODE = "components";
  protected static final String DEFAULTS_OWNER_NODE = "owners.defaults";
  protected static final String METADATA_OWNER_NODE = "owners.metadata";


  // does the work of adding a given component/version to the list of
  // owners of a key.
  protected static void addKeyOwner(ExtendedPreferences ep, String key, String component, String version) 
  {
    Preferences p;
    Object res = ep.resource();

    // Only the default-import resource and the metadata resource keep ownership records. A key in
    // any other resource returns here without any record.
    if (ResourceHandler.getDefaultHandler().resourceEquals(res, ResourceHandler.getDefaultHandler().getDefaultImportResource()))
    {
      p = packageNode.node(DEFAULTS_OWNER_NODE);
    }
    else if (ResourceHandler.getDefaultHandler().resourceEquals(res, BasePreferences.METADATA_RESOURCE))
    {
      p = packageNode.node ( METADATA_OWNER_NODE );
    }
    else
      return; // nothing to do!

    // Must get rid of root designator (string = "/") - private internal names.
    String pad = ((Preferences) ep).fullName();
    // Drops the leading "/" of the full name so the path nests under the ownership node instead of
    // being taken as an absolute path from the root.
    p = p.node(pad.substring(1));
    p = p.node(key);

    // Register this component/version as owner of the key
    p.put( component + "@" + version, PerThread.getTimeString() );
    // Nothing is written to the store here. The node is queued, and PerThread flushes it later.
    PerThread.addToFlushList( p );
  }


  // does the work of adding a given component/version to the list of
  // owners of a node.
  protected static void addNodeOwner( Object resource, String node, String component, String version ) {
    // Node ownership is tracked only for the default-import resource. The component and version
    // are checked only after this test, so nulls passed for any other resource are ignored without
    // an error.
    if(! ResourceHandler.getDefaultHandler().resourceEquals(resource, ResourceHandler.getDefaultHandler().getDefaultImportResource()))
      return; // nothing to do!

    // Check component and version are specified.
    if (component == null || version == null)
      throw new IllegalArgumentException("component or version not specified");

    // Register this component/version as owner of the node.
    Preferences p = packageNode.node(COMPONENT_NODE);

    p = p.node( component );
    p = p.node( version );
    // The node name is the entry key and the current time string is its value. Registering the
    // same node again overwrites the time.
    p.put(node, PerThread.getTimeString() );
    PerThread.addToFlushList( p );
  }


  /**
   * Maps a store path to its metadata path by putting "node." before each segment. For example,
   * "/a/b" with key "k" gives "/node.a/node.b/key.k". Empty segments are skipped by the tokenizer,
   * so "/" with a null key gives "".
   */
  protected static String getMetadataNode(String node, String key) {
    StringBuffer sb = new StringBuffer();
    StringTokenizer st = new StringTokenizer( node, "/" );
    while( st.hasMoreTokens() ) {
      sb.append("/node.");
      sb.append( st.nextToken() );
    }

    if (key != null) {
      sb.append("/key.");
      sb.append( key );
    }

    return sb.toString();
  } // getMetadataNode



  // gets all nodes owned by all components, converted to their
  // metadata node names, plus the internal ownership nodes.
  protected static NodeData getMetadataNodeData() {
    NodeData nd = new NodeData();

    Preferences p = packageNode.node( COMPONENT_NODE );
    Preferences[] components = ((BasePreferences) p).children(false);

    for (int i=0; i<components.length; i++) {
      Preferences[] versions = ((BasePreferences) components[i]).children(false);
      for (int j=0; j<versions.length; j++) {
  String[] nodes = versions[j].keys();
  for (int k=0; k<nodes.length; k++)
    nd.owned.add( getMetadataNode(nodes[k], null) );
      }
    }

    // The internal bookkeeping subtrees always count as owned, whatever the components have
    // registered.
    nd.owned.add ( "/" + COMPONENT_NODE );
    nd.owned.add ( "/" + DEFAULTS_OWNER_NODE );
    nd.owned.add ( "/" + METADATA_OWNER_NODE );
    nd.owned.add ( "/.coalescing" );
    nd.owned.add ( "/.timestamp" );

    return nd;
  } // getMetadataNodeData


  // gets all nodes owned by all components.
  protected static NodeData getNodeData() {
    NodeData nd = new NodeData();
    Preferences p = packageNode.node( COMPONENT_NODE );
    Preferences[] components = ((BasePreferences) p).children(false);

    for (int i=0; i<components.length; i++) {
      Preferences[] versions = ((BasePreferences) components[i]).children(false);
      for (int j=0; j<versions.length; j++) {
        String[] nodes = versions[j].keys();
        for (int k=0; k<nodes.length; k++)
          nd.owned.add( nodes[k] );
      }
    }

    // Node names are kept as registered, without conversion to metadata names. Unlike the metadata
    // variant, this set holds no ownership roots.
    nd.owned.add( "/.coalescing");
    nd.owned.add( "/.timestamp");

    return nd;
  } // getNodeData


  protected static class NodeData {
    Set owned = new HashSet();

    /**
     * A node is owned if it matches an owned entry exactly or lies beneath one. The "/" suffix
     * makes "/ab" a non-match for an owned "/a".
     */
    protected boolean nodeIsOwned(String node) {
      if (owned.contains( node ))
        return true;
      else {
        Iterator i = owned.iterator();
        while (i.hasNext())
          if (node.startsWith( (String)i.next() + "/" ))
            return true;
      }
      return false;
    } // nodeIsOwned

  } // class NodeData


  /**
   * Picks the registered version that best matches the request and returns its node names. Returns
   * an empty array when the component or a matching version is missing.
   */
  protected static String[] getNodes(String component, String version) {
    Preferences p = packageNode.node( COMPONENT_NODE );

    if (p.nodeExists( component )) {
      p=p.node(component);
      Preferences[] children = ((BasePreferences) p).children(false);
      String[] versions = new String[children.length];
      for (int i=0; i<children.length; i++)
        versions[i] = children[i].name();

      // get the best fit
      String bestMatch = VersionHelper.getBestMatch(versions, version);

      if (bestMatch != null)
        return p.node( bestMatch ).keys();
    }
    return new String[0];
  } // getNodes



  // used by removeOwnership below.  removes empty "directories".
  private static void removeEmptyNodes(Preferences p, String msg) {
    // Walks upward from p, removing each node that has no keys and no children, and stops at the
    // first non-empty ancestor. Each parent is queued for flushing because it lost a child.
    while (p != null && p.keys().length == 0 && ((BasePreferences)p).childNames().length == 0) {
      if (((IGate) trcLogger).isLogging())
        trcLogger.text( 1024L, CLASS_NAME, "removeEmptyNodes", msg + " " + p.fullName());
      p.removeNode ("");
      p = p.parent();
      PerThread.addToFlushList(p);
    }
  } // removeEmptyNodes


  /**
   * Reads the node list before any removal, because the component/version node it comes from is
   * deleted at the end.
   */
  protected static void removeOwnership(String component, String version) {
    if (((IGate) trcLogger).isLogging())
      trcLogger.entry( 0L, CLASS_NAME, "removeOwnership", component, version );

    String compVer = component + "@" + version;

    // Longest paths are handled first, so a child is processed before its ancestors. The string
    // tie-break stops two different paths of equal length from being merged as duplicates by the
    // set.
    TreeSet toRemove = new TreeSet(new LongestFirst());
    toRemove.addAll(Arrays.asList(getNodes(component, version)));

    //
    // remove entries in ".orbdefaults"
    //
    Iterator i = toRemove.iterator();
    while(i.hasNext()) {
      String node = (String)i.next();

      if (((IGate) trcLogger).isLogging())
        trcLogger.text( 1024L, CLASS_NAME, "removeOwnership", "processing .orbdefaults node " + node);

      Preferences defOwner = packageNode.node(DEFAULTS_OWNER_NODE);
      defOwner = defOwner.node(node.substring(1));

      Preferences[] ownedKeys = ((BasePreferences)defOwner).children(false);
      Preferences def = ExtendedPreferences.forName(".orbdefaults", node);

      for (int j=0; j<ownedKeys.length; j++) {
        // remove this cv as owner of each key
        String key = ownedKeys[j].name();

        if (((IGate) trcLogger).isLogging())
          trcLogger.text( 1024L, CLASS_NAME, "removeOwnership", "deregsitering " + compVer + " as owner of .orbdefaults key " + key + " in node " + node);

        // A key's record is dropped only once it has no owner left, so a key shared with another
        // component/version stays in the store.
        ownedKeys[j].remove( compVer );
        PerThread.addToFlushList( ownedKeys[j] );

        // if this is the only owner, then the key can be removed
        // from the store.
        if (ownedKeys[j].keys().length == 0)  {

          if (((IGate) trcLogger).isLogging())
            trcLogger.text( 1024L, CLASS_NAME, "removeOwnership", "removing unowned key " + key + " in node " + node);

          def.remove( key );
          PerThread.addToFlushList( def );
          // The ownership record is removed only after the key itself is removed, so a surviving
          // record always points at a live key.
          ownedKeys[j].removeNode("");
        } else {
          if (((IGate) trcLogger).isLogging())
            trcLogger.text( 1024L, CLASS_NAME, "removeOwnership", "key " + key + " in node " + node + " still owned by " + Arrays.asList(ownedKeys[j].keys()));
        }
      }

      removeEmptyNodes(defOwner, "removing empty ownership node");
      removeEmptyNodes(def, "removing empty orbdefaults node");
    }

    //
    // remove entries in metadata nodes following the exact same logic
    // as the logic above for .orbdefaults above.
    //

    i = toRemove.iterator();
    while(i.hasNext()) {
      String node = (String)i.next();
      String metaNode = getMetadataNode(node, null);

      if (((IGate) trcLogger).isLogging())
        trcLogger.text( 1024L, CLASS_NAME, "removeOwnership", "processing .metadata node " + metaNode);

      Preferences metaOwner = packageNode.node(METADATA_OWNER_NODE);
      metaOwner = metaOwner.node(metaNode.substring(1));
      Preferences[] ownedKeys = ((BasePreferences)metaOwner).children(false);

      for (int j=0; j<ownedKeys.length; j++) {

        // Only the "key." children hold per-key owners. The "node." children are nested nodes,
        // which the loop visits through their own entries in the node list.
        if (ownedKeys[j].name().startsWith("key.")) {
          if (((IGate) trcLogger).isLogging())
            trcLogger.text( 1024L, CLASS_NAME, "removeOwnership", "processing .metadata node " + ownedKeys[j].fullName());

          Preferences meta = ExtendedPreferences.forName(BasePreferences.METADATA_RESOURCE, metaNode + "/" + ownedKeys[j].name());
          Preferences[] ownedMetaKeys = ((BasePreferences)ownedKeys[j]).children(false);

          for(int k=0; k<ownedMetaKeys.length; k++) {
            // remove this cv as owner of each key
            String metaKey = ownedMetaKeys[k].name();

            if (((IGate) trcLogger).isLogging())
              trcLogger.text( 1024L, CLASS_NAME, "removeOwnership", "deregsitering " + compVer + " as owner of .metadata key " + metaKey + " in node " + ownedKeys[j].fullName());

            ownedMetaKeys[k].remove( compVer );
            PerThread.addToFlushList( ownedMetaKeys[k] );

            // if this is the only owner, then the key can be removed
            // from the store.
            if (ownedMetaKeys[k].keys().length == 0) {
              if (((IGate) trcLogger).isLogging())
                trcLogger.text( 1024L, CLASS_NAME, "removeOwnership", "removing unowned meta-key " + metaKey + " for key " + ownedKeys[j].name().substring(4) + " in node " + metaNode);
              meta.remove( metaKey );
              PerThread.addToFlushList(meta);
              ownedMetaKeys[k].removeNode("");
            }
          }

          removeEmptyNodes(ownedKeys[j], "removing empty ownership node");
          removeEmptyNodes(meta, "removing empty metadata node");
        }
      }
    }

    // remove own component node;
    Preferences compNode = packageNode.node(COMPONENT_NODE);
    compNode = compNode.node(component);
    // Removes the version node itself, not just its entries. The component node goes too if no
    // other version is left.
    compNode.removeNode(version);

    if (((BasePreferences)compNode).childNames().length == 0)
      compNode.removeNode("");

    PerThread.addToFlushList( compNode );
    try
    {
      // Flushes the queued changes. An I/O failure is printed and not passed on to the caller.
      PerThread.cleanup();
    }catch (IOException ioe){ioe.printStackTrace();}

  } // removeOwnership

  static class LongestFirst implements Comparator {
    public int compare(Object str1, Object str2) {
      int len1 = ((String)str1).length();
      int len2 = ((String)str2).length();
      // Orders longer strings first and breaks ties by natural string order. Returns 0 only for
      // equal strings.
      return len1 != len2 ? len2-len1 : ((String)str1).compareTo((String)str2);
    }
  }
}
