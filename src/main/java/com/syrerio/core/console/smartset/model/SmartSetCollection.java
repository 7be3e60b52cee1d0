/*
 * Represents one location of a smart set provider, holding the location string and the provider,
 * and turns what the provider's service proxy reports for that location into smart set objects.
 * getSmartSet fetches the details for one name and picks BasicSmartSet, JoinedSmartSet or
 * SubSmartSet from them. getSmartSets and getSmartSetCount both fetch the full listing for the
 * location from the proxy. getSmartSets then resolves each listed name through getSmartSet, so
 * every entry costs a second lookup. createSmartSet builds a new BasicSmartSet from a filter tree,
 * and each method records trace entry and exit when logging is on.
 */
package com.syrerio.core.console.smartset.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.smartSets.IQueryInfo;

import java.util.ArrayList;
import java.util.Vector;

public class SmartSetCollection
{
    // <p>Class Variables</p>
    private static final String sClassRevision = "$Revision: @(#)27 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetCollection.java, mm_mac, tks_1.1.0 00/12/11 13:48:52 $";
    private static final String className = SmartSetCollection.class.getName();
    
    // <p>Instance Variables</p>
    private SmartSetProvider provider;
    private String location;
    
    // <p>Constructors</p>
    
    protected SmartSetCollection(String location, SmartSetProvider provider)
    {
        if (AbstractLoggers.trace.isLogging())
        {
            Object parms[] = {location, provider};
            AbstractLoggers.trace.entry(18432L, className, "Constructor", parms);
        }        
        
        this.location = location;
        this.provider = provider;
                
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }        
    }
    
    // <p>Instance Methods</p>
    public BasicSmartSet createSmartSet(FilterTree filter, String[] groupnames) throws SmartSetCreationFailedException
    {
        // Delegates with a push interval of 0; how zero is interpreted is up to BasicSmartSet.
        return createSmartSet(filter, groupnames, 0);
    }    
    
    public BasicSmartSet createSmartSet(FilterTree filter, String[] groupnames, int pushInterval) throws SmartSetCreationFailedException
    {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className, "createSmartSet");
        
        BasicSmartSet smartSet = null;
        
        // The try/finally only makes sure the trace exit is written when the BasicSmartSet
        // constructor throws; the exception itself propagates unchanged to the caller.
        try
        {
            smartSet = new BasicSmartSet(this, filter, groupnames, pushInterval);
        }
        finally
        {
            if (AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, className, "createSmartSet");
        }

        // Success
        return smartSet;
    }
    
    public String getLocation()
    {
        return location;
    }
    
    public SmartSetProvider getProvider()
    {
        return provider;
    }
    
    public SmartSet getSmartSet(String name) throws SmartSetNotFoundException
    {
        if (AbstractLoggers.trace.isLogging())
        {
            Object parms[] = {name};
            AbstractLoggers.trace.entry(16384L, className, "getSmartSet", parms);
        }
        
        SmartSet smartset = null;
        
        try
        {
            // Details are looked up by name and this collection's location through the provider,
            // its service and its proxy in turn.
            IQueryInfo details = getProvider().getService().getProxy().listSmartsetDetails(name, getLocation());

            // A null result means no smart set of this name exists at this location, reported with
            // both name and location.
            if (details == null)
            {
                throw new SmartSetNotFoundException(name, getLocation());
            }
            else
            {
                // The kind is chosen from the details: a non-null clause gives a BasicSmartSet;
                // otherwise a query string of "join" gives a JoinedSmartSet and any other string a
                // SubSmartSet. For example, clause null and query string "join" yields a
                // JoinedSmartSet.
                if (details.getClause() != null)
                {
                    smartset = new BasicSmartSet(this, name, details);
                }
                else
                {
                    if (details.getQueryString().equals("join"))        // this is a joined smartset
                    {
                        smartset = new JoinedSmartSet(this, name, details);
                    }
                    else                                                // this is a subscription
                    {
                        smartset = new SubSmartSet(this, name, details);
                    }
                }
            }
        }
        finally
        {
            if (AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, className, "getSmartSet");
        }

        // Success
        return smartset;
    }
    
    public int getSmartSetCount()
    {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className, "getSmartSetCount");
        
        // Get a list of SmartSets in this location
        Vector smartsets = getProvider().getService().getProxy().listSmartsets(getProvider().getName(), false, getLocation());
        
        // The whole listing is fetched on every call just to take its size, so the count reflects
        // the proxy's state at call time.
        int count = smartsets.size();
        
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, "getSmartSetCount", count);
        
        // Success
        return count;
    }

    public SmartSet[] getSmartSets()
    {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className, "getSmartSets");
        
        SmartSet[] ret = null;
        
        // Get a list of SmartSets in this location
        Vector smartsets = getProvider().getService().getProxy().listSmartsets(getProvider().getName(), false, getLocation());
        
        // With no smart sets at this location the method returns null rather than an empty array,
        // so callers must check for null.
        if (smartsets.size() > 0)
        {
            // Create each SmartSet
            ArrayList array = new ArrayList();
            for (int i = 0; i < smartsets.size(); i++)
            {
                // Each listed element is cast to IQueryInfo, but only its name is used;
                // getSmartSet fetches the details again.
                IQueryInfo details = (IQueryInfo)smartsets.elementAt(i);
                String name = details.getSmartsetName();
                
                // If a name that was just listed is then not found, the checked exception becomes
                // an unchecked SmartSetRuntimeException, which aborts the whole listing.
                try
                {
                    // Create the SmartSet object
                    array.add( getSmartSet(name) );
                }
                catch (SmartSetNotFoundException ex)
                {
                    // This should not happen
                    throw new SmartSetRuntimeException(ex);
                }
            }
            
            // Success
            ret = (SmartSet[])array.toArray(new SmartSet[1]);
        }
        
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, "getSmartSets");
        
        return ret;
    }

    /**
     * Shows the collection by its location string.
     */
    public String toString()
    {
        return getLocation();
    }
}
