package com.syrerio.core.mmcd;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.util.configuration.Preferences;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/** DepotOrbConfigWrapper is a Depot ORB Configuration Wrapper.  It is a class that knows how to manipulate the
* preferences repository in accordance with the agreed upon schema for handling depot & orb like data.<br><br>
*
* Note: that depots ,orbsets & orbsnels are really all the same thing - depots (aka orbsnels) can "contain" embedded orbsets.
* Orbsets can hold many orbsnels - and often do.<br><br>
*
*
* @version $Revision: @(#)13 1.1 orb/src/com/syrerio/core/mmcd/DepotOrbConfigWrapper.java, mm_pnd, tks_1.1.0 00/12/11 20:17:26 $
*
*/
public class DepotOrbConfigWrapper
    extends OrbReadWriteConfigWrapper
{
    static private final String sClassRevision =
        "$Revision: @(#)13 1.1 orb/src/com/syrerio/core/mmcd/DepotOrbConfigWrapper.java, mm_pnd, tks_1.1.0 00/12/11 20:17:26 $";
    /**
     * Constructor for DepotOrbConfigWrapper
     */
    public DepotOrbConfigWrapper()
{
    super();
}

    /**
     * Constructor for DepotOrbConfigWrapper
     */
    public DepotOrbConfigWrapper(OrbInterface that)
{
    super(that);
}

    /**
     * Constructor for DepotOrbConfigWrapper
     */
    public DepotOrbConfigWrapper(com.syrerio.core.oid.Oid orbOrOrbsetOid)
{
    super(orbOrOrbsetOid);
}

    /**
     * Constructor for DepotOrbConfigWrapper
     * @param orbOid
     */
    public DepotOrbConfigWrapper(ORBOid orbOid)
{
    super(orbOid);
}

    /**
     * Constructor for DepotOrbConfigWrapper
     * @param orbsetOid
     */
    public DepotOrbConfigWrapper(OrbsetOid orbsetOid)
{
    super(orbsetOid);
}

    /** Add the list of <code>VersionedComponent</code>'s to the <code>Collection</code> of "desired" <code>VersionedComponent</code>'s<br>
    * @param candidates should be a <code>Collection</code> of <code>VersionedComponent</code>'s<br>
    * @return void<br>
    * @throws IOException<br>
    */
    public void addAllDesiredAvailableComponents(Collection candidates)
    throws IOException
{
    Preferences prefs =  getNode(Constants.DESIRED_AVAILABLE_PATH);

    Collection currentDesired = getDesiredAvailableComponents();
    Iterator i = candidates.iterator();
    while (i.hasNext())
    {
        VersionedComponent vc = (VersionedComponent) i.next();
        // This skips components that are already desired, although put would simply overwrite an
        // existing key with the same empty value.
        if ( !currentDesired.contains(vc) )
        {
            // Only the key matters, because the value is always the empty string. This method
            // stores getName(), as the single add and remove methods do.
            prefs.put(vc.getName(), Constants.EMPTY_STRING);
        }
    }

    // The flush runs once after the whole batch. It still runs when candidates is empty.
    prefs.flush();
}

    /** Add the specified <code>VersionedComponent</code> to the <code>Collection</code> of "available" <code>VersionedComponent</code>'s<br>
    * note: this does NOT mean that the particular <code>VersionedComponent</code> should be "desired" but it does mean<br>
    * that either this orb or at least one parent can provide it. <br>
    * @param vc is the <code>VersionedComponent</code> to add to the "available" <code>Collection</code> of <code>VersionedComponent</code>'s<br>
    * @return void<br>
    * @throws IOException<br>
    */
    public void addAvailableComponent(VersionedComponent vc)
    throws IOException
{
    // The available set is kept as keys with empty values. Adding the same name twice leaves one
    // entry.
    getNode(Constants.AVAILABLE_PATH).put(vc.getName(), Constants.EMPTY_STRING);
    getNode(Constants.AVAILABLE_PATH).flush();
}

    /** Add the specified <code>VersionedComponent</code> to the <code>Collection</code> of "desired" <code>VersionedComponent</code>'s<br>
    * @param candidate is the <code>VersionedComponent</code> to add to the "desired" <code>Collection</code> of <code>VersionedComponent</code>'s<br>
    * @return void<br>
    * @throws IOException<br>
    */
    public void addDesiredAvailableComponent(VersionedComponent candidate)
    throws IOException
{
    Preferences prefs =  getNode(Constants.DESIRED_AVAILABLE_PATH);
    prefs.put(candidate.getName(), Constants.EMPTY_STRING);
    prefs.flush();
}

    /** Add the specified <code>OrbInterface</code> to the <code>Collection</code> of parent depots<br>
    * @param index is the index at which to add the parent depot<br>
    * @param depot is the <code>OrbInterface</code> to add to the <code>Collection</code> of parent depots<br>
    * @return void<br>
    * @throws IOException<br>
    */
    public void addParentDepot(int index, OrbInterface depot)
    throws IOException
{
    // This cast holds because getParentDepots always builds an ArrayList. If that return type
    // changes, the cast breaks.
    ArrayList current = (ArrayList) getParentDepots();
    // The index must lie between 0 and the current size, or add throws IndexOutOfBoundsException
    // before anything is written.
    current.add(index, depot);

    setParentDepots(current);
}

    /** Add the specified <code>OrbInterface</code> to the <code>Collection</code> of parent depots<br>
    * @param depot is the <code>OrbInterface</code> to add to the <code>Collection</code> of parent depots<br>
    * @return void<br>
    * @throws IOException<br>
    */
    public void addParentDepot(OrbInterface depot)
    throws IOException
{
    ArrayList current = (ArrayList) getParentDepots();
    current.add(depot);

    setParentDepots(current);
}

    /** Add the specified <code>URL</code> to the front of the <code>Collection</code>
    * of "acceptable" urls.  If the url is already present it is moved to the front; otherwise
    * the last entry is dropped when the number of current entries is >= max (the maximum allowable number of
    * urls in the list).<br>
    *
    * @param urls the <code>Collection</code> of distinct <code>URL</code>'s
    * @param u the url to add
    * @param max the maximum number of urls allowed in the list
    * @return the modified list of <code>URL</code>s
    */
    public Collection addUrlToList(Collection urls, URL u, int max)
{
    // Working on a copy means the caller's collection is never modified.
    ArrayList list = new ArrayList(urls);

    // For an existing URL, the result is a move to the front, and the size stays the same.
    if (list.contains(u))
    {
        list.remove(u);
        list.add(0, u);
        return list;
    }

    // Example with max 10: nine entries grow to ten, while ten entries drop the last one and then
    // add the new URL at the front. If max is 0 and the list is empty, remove(-1) throws.
    if (list.size() < max)
    {
        list.add(0, u);
    }
    else
    {
        list.remove(list.size()-1);
        list.add(0, u);
    }

    return list;
}

    /** Add all the parent depots (and their parents, etc.) to the indicated set
    * @param accumulator the intended <code>Set</code> that this orb will be added to (along with the parents (and parents of parents etc)).
    */
    public void addWithAllParentDepotsTo(java.util.Set accumulator)
{
    // The depot is added before its parents are walked, so the contains check stops cycles between
    // depots from recursing forever.
    accumulator.add(this);
    Iterator i = getParentDepots().iterator();
    while( i.hasNext() )
    {
        // getParentDepots builds OrbConfigWrapper instances, so this cast depends on that method.
        OrbConfigWrapper depot = (OrbConfigWrapper) i.next();
        if( ! accumulator.contains(depot))
        {
            depot.addWithAllParentDepotsTo(accumulator);
        }
    }
}

    /** Get the <code>Collection</code> of "available" <code>VersionedComponent</code>'s<br>
    * note that this <code>Collection</code> does <b>NOT</b> mean "desired", but means that this orb knows how to get it<br>
    * @return Collection of <code>VersionedComponent</code>'s<br>
    */
    public Collection getAvailableComponents()
{
    Preferences pref = getNode(Constants.AVAILABLE_PATH);

    String[] ucStrings = pref.keys();

    // A TreeSet needs VersionedComponentConfigWrapper to be Comparable. It also orders and removes
    // duplicates by that comparison.
    Collection answer = new TreeSet();
    for (int i=0;i<ucStrings.length;i++)
    {
        answer.add(new VersionedComponentConfigWrapper(ucStrings[i]));
    }

    return answer;
}

    /** Get the <code>Collection</code> of "desired" <code>VersionedComponent</code>'s<br>
    * @return Collection of <code>VersionedComponent</code>'s<br>
    */
    public Collection getDesiredAvailableComponents()
{
    Preferences pref = getNode(Constants.DESIRED_AVAILABLE_PATH);
    String[] desiredComp = pref.keys();
    TreeSet answer = new TreeSet();
    for (int i=0;i<desiredComp.length;i++)
    {
        answer.add(new VersionedComponentConfigWrapper(desiredComp[i]));
    }
    return answer;
}

    /**
     * get the <code>Collection</code> of non-orb composite depots. May not be URLs pointing to files. Maybe a URL pointing to a CORBA
     * object - may have to be a proprietary protocol, nntp maybe, HTTP yes most likely.<br>
     * @return Collection of <code>URL</code>'s<br>
     * @throws MalformedURLException
     */
    public Collection getNonOrbParentDepotURLs()
    throws MalformedURLException
{
    // The stored value is a delimited string of URLs. An unparsable entry makes the whole call
    // throw MalformedURLException.
    StringTokenizer st = getTokenizerForOrbPref("nonOrbParentDepotURLs");
    ArrayList answer = new ArrayList();
    while( st.hasMoreTokens() )
    {
        answer.add(new URL(st.nextToken()));
    }

    return answer;
}

    /**
     * get the <code>Collection</code> of Orb Parent Depot URL's. May not be URLs pointing to files. Maybe a URL pointing to a CORBA
     * object - may have to be a proprietary protocol, nntp maybe, HTTP yes most likely.<br>
     * @return Collection of <code>URL</code>s<br>
     * @throws MalformedURLException if one of the depot references cannot be translated into a URL
     */
    public Collection getOrbParentDepotURLs()
    throws MalformedURLException
{
    ArrayList answer = new ArrayList();
    Iterator pDepots = getParentDepots().iterator();

    while( pDepots.hasNext() )
    {
        answer.add(((OrbConfigWrapper) pDepots.next()).getURL());
    }

    return answer;
}

    /**
     * get the aggregated <code>Collection</code> of Parent Depot URL's. May not be URLs pointing to files. Maybe a URL pointing to a CORBA
     * object - may have to be a proprietary protocol, nntp maybe, HTTP yes most likely.<br>
     * @return Collection of <code>URL</code>'s<br>
     * @throws MalformedURLException
     */
    public Collection getParentDepotURLs()
    throws MalformedURLException
{
    ArrayList answer = new ArrayList();
    answer.addAll(getNonOrbParentDepotURLs());
    // Non-orb URLs come first, followed by URLs resolved from the orb parent depots.
    answer.addAll(getOrbParentDepotURLs());

    return answer;
}

    /** get the parent depots of this depot
    * @return Collection of OrbInterface objects
    */
    public Collection getParentDepots()
{
    StringTokenizer tokenizer = getTokenizerForOrbPref("parentDepots");

    ArrayList answer = new ArrayList();

    while (tokenizer.hasMoreTokens() )
    {
        // Each token is an Oid in string form, written by setParentDepots.
        OrbConfigWrapper wrapper = new OrbConfigWrapper((com.syrerio.core.oid.Oid) Oid.fromString(tokenizer.nextToken()));
        answer.add(wrapper);
    }

    return answer;
}

    /** get the name of the pending directory
    *
    * @return String the unqualified pending directory
    */
    public String getPendingDir()
{
    return getNode(Constants.INVENTORY_PATH).get("pendingDir", Constants.EMPTY_STRING);
}

    /** get the name of the repository
    *
    * @return String the unqualified repository
    */
    public String getRepositoryDirName()
{
    return getNode(Constants.INVENTORY_PATH).get("repositoryDir", Constants.EMPTY_STRING);
}

    /** get this orb configuration plus all parents to the root of the tree
    *
    * @return Set this orb plus all parent orbsets
    */
    public Set getThisWithAllParentDepots()
{
    return withAllParentDepots();
}

    /** get the URL
    * @return URL the URL of the URL (what a concept, eh?).  This resolves hidden indirection in the case of referencing an orb versus the orb itself.  See setURL<br>
    * @throws MalformedURLException<br>
    */
    public URL getURL()
    throws MalformedURLException
{
    // A type of 2 is treated as an orbset id. For an orbset, the URL is taken from its first
    // member orb.
    if (id.getType() == 2)
    {
         try
        {
            // make an info service &
            // evaluate the orbset
            IInfoService is = com.syrerio.core.orb.info.InfoService.getInfoService();
            // If the orbset evaluates to an empty list, get(0) throws IndexOutOfBoundsException,
            // which is not caught here.
            ArrayList al = is.evaluateOrbset( (OrbsetOid) id, true );

            // use the first ORB of the orbset
            ORBOid oid = (ORBOid) al.get(0);
            DepotOrbConfigWrapper aDepot = new DepotOrbConfigWrapper(oid);
            // This recursive call ends because the member is built from an ORBOid, not an orbset.
            return aDepot.getURL();
        }
        catch(InfoException e )
        {
            // Info service failures are reported as MalformedURLException so that the method's
            // throws clause stays the same.
            throw new MalformedURLException( "Unable to determine URL for depot." );
        }
    }

    String urlName = getOrbPref("URL");
    return new URL(urlName);
}

    /**
     *
     * @return String the string value of the url
     * @param c
     */
    public String getURLStringFromCollection(Collection c)
{
    String answer = "";
    Iterator urls = c.iterator();
    while( urls.hasNext() )
    {
        URL u = (URL) urls.next();
        // Each URL is followed by a delimiter, trailing one included, so two URLs give "a;b;".
        // StringTokenizer skips the empty last token when the string is read back.
        answer = answer.concat(u.toString() + Constants.DELIMETER);
    }
    return answer;
}

    /** determines if <b>this</b> <b>OrbInterface</b> can provide the supplied <b>VersionedComponent</b><br>
    * @param candidate a <b>VersionedComponent</b> that may be available to this orb<br>
    * @return boolean. true <b>if</b> the supplied <b>VersionedComponent</b> is available to <b>this</b> orb<br>
    * false otherwise<br>
    */
    public boolean isDesiredAvailable(VersionedComponent candidate)
{
    return getDesiredAvailableComponents().contains(candidate);
}

    /** simple method that wraps a list FROM a tokenized string.
    * @param aString the <code>String</code> containing the list data
    * @return List <code>List</code>.  may be empty
    */
    protected List listFrom(String aString)
{
    ArrayList answer = new ArrayList();
    StringTokenizer tokenizer = new StringTokenizer(aString, Constants.DELIMETER);
    while (tokenizer.hasMoreTokens())
    {
        answer.add(tokenizer.nextToken());
    }

    return answer;
}

    /** put the data in the node and preference specified
    * @param key the name of the key
    * @param value the value to put
    */
    protected void putOrbPref(String key, String value)
    throws IOException
{
    getOrbNode().put(key,value);
    getOrbNode().flush();
}

    /** remove the specifed <b>VersionedComponent</b> from this orb.<br>
    * if the versioned component isn't in this orb or is hidden from this orb, nothing is done
    * @param vc the <b>VersionedComponent</b> to remove<br>
    * @throws IOException<br>
    */
    public void removeAvailableComponent(VersionedComponent vc)
    throws IOException

{
    getNode(Constants.AVAILABLE_PATH).remove(vc.getName());
    getNode(Constants.AVAILABLE_PATH).flush();
}

    /** Remove the <code>VersionedComponent</code> specified from the <code>Collection</code> of desired <code>VersionedComponents</code>
    * @param candidate is the <code>VersionedComponent</code> to remove
    * @return void<br>
    * @throws IOException
    */
    public void removeDesiredAvailableComponent(VersionedComponent candidate)
    throws IOException
{
    Preferences prefs =  getNode(Constants.DESIRED_AVAILABLE_PATH);
    prefs.remove(candidate.getName());
    prefs.flush();
}

    /** Remove the specified <code>OrbInterface</code> from the list of parent depots
    * @param depot is the <code>OrbInterface</code> to remove from the list of parent depots
    */
    public void removeParentDepot( OrbInterface depot )
    throws IOException
{
    ArrayList current = (ArrayList) getParentDepots();
    // remove relies on equals. A depot that matches nothing leaves the list unchanged, but the
    // list is still rewritten.
    current.remove(depot);

    setParentDepots(current);
}

    /**
     *
     * add or move the specified URL to the ordered <code>List</code>
     * @param freshUrl the new URL to add or move
     * @throws IOException if the stored URLs are malformed or the preferences cannot be written
     */
    public void setNonOrbParentDepotURL(URL freshUrl)
    throws IOException
{
    Collection list = getNonOrbParentDepotURLs();
    // The maximum list length is read from this class's own preferences, and it defaults to 10
    // when unset.
    Preferences p = Preferences.forClass(this);
    int maxUrlsInList = p.getInt("maxUrlsInList", 10);

    list = addUrlToList(list, freshUrl, maxUrlsInList);

    putOrbPref("nonOrbParentDepotURLs", getURLStringFromCollection(list));
}

    /** set the parent depot list to the given <code>OrbInterface</code>s
    * @param depots the <code>Collection</code> of depots that are the parents of this one
    */
    public void setParentDepots(Collection depots)
    throws IOException
{
    StringBuffer buffer = new StringBuffer();
    Iterator iterator = depots.iterator();
    if(iterator.hasNext())
    {
        // IDs are joined with no trailing delimiter, so an empty collection stores an empty
        // string, which reads back as no parents.
        buffer.append(((OrbInterface) iterator.next()).getId());
    }
    while( iterator.hasNext() )
    {
        buffer.append(Constants.DELIMETER);
        buffer.append(((OrbInterface) iterator.next()).getId());
    }

    putOrbPref("parentDepots", buffer.toString());
}

    /** set the pending directory name
    *
    * @param dir the unqualified name of the pending directory
    */
    public void setPendingDir(String dir)
    throws IOException
{
    getNode(Constants.INVENTORY_PATH).put("pendingDir", dir);
    getNode(Constants.INVENTORY_PATH).flush();
}

    /** set the repository directory name
    *
    * @param dir the unqualified name of the repository
    */
    public void setRepositoryDirName(String dir)
    throws IOException
{
    getNode(Constants.INVENTORY_PATH).put("repositoryDir", dir);
    getNode(Constants.INVENTORY_PATH).flush();
}

    /** set the URL information
    * @param urlName the urlName as a String
    */
    public void setURL(String urlName)
    throws IOException
{
    putOrbPref("URL", urlName);
}

    /** set the URL information
    * @param newURL the URL value of the orb
    * @exception IOException if the preferences cannot be written
    */
    public void setURL(URL newURL)
    throws IOException
{
    setURL(newURL.toString());
}

    /** get a set of this orb plus all parent orbs.
    *
    * @return Set this orb plus all parent orbsets
    */
    public Set withAllParentDepots()
{
    Set accumulator = new HashSet();
    addWithAllParentDepotsTo(accumulator);
    return accumulator;
}
};
