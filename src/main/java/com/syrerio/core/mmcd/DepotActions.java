/*
 * Finds a depot from which every file of a versioned component can be read, by getting the
 * component depots from the orb configuration and probing them in turn. The constructor supplies
 * the orb wrapper, either a new OrbConfigWrapper or a DepotOrbConfigWrapper passed in.
 * findGoodDepotForComponent walks the depots and asks thisDepotWorks about each one.
 * thisDepotWorks builds the component's URLs with getURLsFromDepotForComponent and opens each of
 * them, and the first depot that passes is returned.
 */
package com.syrerio.core.mmcd;

import com.ibm.logging.ILogger;
import com.syrerio.core.mmcd.util.FileUtilities;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * DepotActions class which provides functionality to perform actions 
 * on the depots.
 *
 */
public class DepotActions
{
  private static final String COPYRIGHT = "\n" +
    "Licensed Materials - Property of Examplesoft\n" + "\n" +
    "5698-TKS\n" + "\n" +
    "Copyright Examplesoft 1999, 2001 All Rights Reserved\n" + "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Examplesoft.\n";

  private static final String sClassRevision = "$Revision: @(#)99 1.1 orb/src/com/syrerio/core/mmcd/DepotActions.java, mm_pnd, tks_1.1.0 00/12/11 20:15:00 $";  

  /** Trace name */
  static final String TRACE_NAME = "cds.LocalInstallerTrace";

  /** Trace logger */
  private static ILogger trace = LogManagerFactory.getTraceLogger(TRACE_NAME);
  
  /** The orb */
  private DepotOrbConfigWrapper orb;

  /**
   * Constructor
   */
  public DepotActions() 
  {
    // An OrbConfigWrapper is stored in the DepotOrbConfigWrapper field, so the no-argument
    // constructor takes its depot list from a fresh orb configuration wrapper.
    orb = new OrbConfigWrapper();
  }
  
  /**
   * Constructor 
   * @param oi the <CODE>DepotOrbConfigWrapper</CODE> containing depot 
   *                      information.
   */
  public DepotActions(DepotOrbConfigWrapper oi) 
  {
    orb = oi;
  }
  
  /**
   * Find a good depot for specified component
   * @param vc the component.
   * @return the good depot for component and null if not found.
   * @exception InfoException      when there is a info problem.
   * @exception MalformedURLException when there is a parsing error. 
   */  
  public DepotOrbConfigWrapper findGoodDepotForComponent(VersionedComponent vc)
                                     throws InfoException, MalformedURLException
  {
    if (trace.isLogging()) 
      trace.entry(
        128L, this, "findGoodDepotForComponent");
    // Starts as an empty list, so a failure in getComponentDepots, which is only traced, reaches
    // the empty-list branch and returns null instead of throwing.
    Collection depots = new ArrayList();
    try {
      depots = orb.getComponentDepots();
    } catch (Exception e){
        if (trace.isLogging())
        trace.text(2L, "DepotActions",
        "findGoodDepotForComponent", 
        "There are no configured depots for this orb!");
    }
    vc.getRelativePath();
    if (depots.isEmpty()) {
      if (trace.isLogging()) {
        trace.text(1024L, this, 
                        "findGoodDepotForComponent",
                        "Component Depot List is empty!!");
        trace.exit(256L, 
                   "DepotActions",
                   "findGoodDepotForComponent");
      }
      return null;
    }
    // Depots are tried in the order the collection returns them, so that order decides which
    // working depot is chosen.
    Iterator itSDs = depots.iterator();
    while (itSDs.hasNext()) {
      DepotOrbConfigWrapper currentDepot = 
                        (DepotOrbConfigWrapper) itSDs.next();
      if (thisDepotWorks(currentDepot, vc)) {
        if (trace.isLogging()) {                   
          trace.text(
            1024L, this, "findGoodDepotForComponent",
            "Using depot {0} for this component", currentDepot.getName());
          trace.exit(
            256L, this, "findGoodDepotForComponent");
        }
        return currentDepot;
      }
    }   
    if (trace.isLogging())
      trace.exit(256L, this, "findGoodDepotForComponent");
    return null;
  }

  /**
   * Builds one URL for each relative path of the component, in the order getRelativePath returns
   * them; a combined string that is not a valid URL throws MalformedURLException to the caller.
   */
  public Collection getURLsFromDepotForComponent(DepotOrbConfigWrapper depot,
    VersionedComponent vc)
    throws MalformedURLException
  {
    Collection c = vc.getRelativePath();
    String baseStr = depot.getURL().toString();
    ArrayList urls = new ArrayList();
    Iterator paths = c.iterator();
    while (paths.hasNext()) {
      // Each URL is built from the depot base. For example,
      // base plus "a" then "b" gives base/a and base/b.
      String urlStr = FileUtilities.URLCombineParts(baseStr, (String)paths.next());
      urls.add(new URL(urlStr));
    }
    return urls;
  }
  
  public boolean thisDepotWorks(DepotOrbConfigWrapper depot, VersionedComponent vc)
    throws MalformedURLException
  {
    // rc turns true only after at least one URL opens, so a component with no relative paths fails
    // on every depot.
    boolean rc = false;
    Collection urls = getURLsFromDepotForComponent(depot, vc);
    if (trace.isLogging()) {
      Iterator it = urls.iterator();
      while (it.hasNext()) {
        trace.text(1024L, this, "thisDepotWorks", 
          "Using {0} for component  {1} url.", 
          (URL)it.next(), vc.getName());
      }
    }
    
    if (trace.isLogging()) {
      trace.text(1024L, this, "thisDepotWorks", 
        "Url collection size = {0}", new Integer(urls.size()));
    }

    // every URL of the component must be reachable on this depot
    Iterator compUrls = urls.iterator();
    while (compUrls.hasNext()) {
      try {
        URL url = (URL)compUrls.next();
        if (trace.isLogging()) {
          trace.text(1024L, this, "thisDepotWorks", 
            "testing the connection {0}", url.toString());
        }
        // Opening and then closing the stream is the whole reachability check, and no data is
        // read; any failure returns false at once and skips the remaining URLs.
        InputStream is = url.openStream();
        is.close();
        if (trace.isLogging()) {
          trace.text(1024L, this, "thisDepotWorks",
            "Successfully found component at "+url.toString());
        }
        rc = true;
      } catch (MalformedURLException ma) {
        if (trace.isLogging())
          trace.exception(512L, "DepotActions",
            "thisDepotWorks", ma);
        return false;
      } catch (FileNotFoundException e) {
        if (trace.isLogging())
          trace.exception(512L, "DepotActions", 
            "thisDepotWorks", e);
        return false;
      } catch (IOException ioe) {
        if (trace.isLogging()) 
          trace.exception(512L, "DepotActions",
            "thisDepotWorks", ioe);
        return false;
      }
    }
    return rc;
  }
}
