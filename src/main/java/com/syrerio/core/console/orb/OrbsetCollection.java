/*
 * Holds a name-sorted set of Orbset objects, taken either from one given orbset or from evaluating
 * an orbset filter, and supplies them through the same open, read and close cycle that Orbset
 * uses. The map itself is the store, keyed by orbset name under the default Collator. The filter
 * tree in the FilterObjectHolder is evaluated into an iterator of OrbsetOids, which read turns
 * into Orbset objects. It registers as an info listener when built but acts only on
 * destroyedOrbset, and notifyClosing ends the listening.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.console.filter.FilterObject;
import com.syrerio.core.console.filter.FilterObjectHolder;
import com.syrerio.core.console.filter.model.FilterLiteralOperand;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.console.orb.orbset.filter.OrbsetFilterFUImpl;
import com.syrerio.core.console.orb.orbset.filter.OrbsetMPSD;
import com.syrerio.core.orb.info.IInfoListener;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;

import java.text.Collator;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class OrbsetCollection extends TreeMap implements IOrbCollection, IInfoListener
{
    /**
     * OrbsetOids still to be read. close sets it to null, which is what lets open evaluate the
     * filter again.
     */
    private Iterator fIterator;
    private FilterObjectHolder fFilterObjectHolder;
    private Hashtable fOrbDatabases;
    private IInfoService fInfoService;
    private OrbMaintenanceFUImpl fFUImpl;
    
    /**
     * Builds a filter named after the given orbset that matches orbsetName equal to that name, but
     * seeds the iterator with only that orbset's oid, so the first read needs no evaluation.
     */
    public OrbsetCollection(Hashtable orbDatabases, IInfoService infoService,
            OrbMaintenanceFUImpl orbMaintenanceFUImpl, Orbset orbset)
    {
        super(Collator.getInstance());
        
        fInfoService = infoService;
        fFUImpl = orbMaintenanceFUImpl;
        fOrbDatabases = orbDatabases;
    
        try {   
            fInfoService.addListener(this);
        } catch (InfoException e){
            e.printStackTrace();
        }
        
        FilterObject filterObject = new FilterObject();
        filterObject.setName(orbset.getName());
        
        IMetaPropertySetDescriptor mpsd = new OrbsetMPSD();
        filterObject.setMetaPropertySetDescriptor(mpsd);
        
        FilterLiteralOperand flo1 = new FilterLiteralOperand("orbsetName", "=", orbset.getName());
        FilterTree filterTree = new FilterTree(flo1);
        filterObject.setFilterTree(filterTree);
        
        fFilterObjectHolder = new FilterObjectHolder(filterObject);
        
        Vector v = new Vector();
        v.add(orbset.getOid());
        fIterator = v.iterator();
    }
    
    /**
     * Uses a given iterator as it is, and evaluates the filter now only when the iterator is null
     * and a holder exists. With both null, open does nothing and read reports zero entries.
     */
    public OrbsetCollection(Hashtable orbDatabases, IInfoService infoService,
            OrbMaintenanceFUImpl orbMaintenanceFUImpl, Iterator iterator,
            FilterObjectHolder foh)
    {
        super(Collator.getInstance());
        
        fInfoService = infoService;
        fFUImpl = orbMaintenanceFUImpl;
        fFilterObjectHolder = foh;
        fIterator = iterator;
        fOrbDatabases = orbDatabases;
        
        if (fIterator == null && fFilterObjectHolder != null)
        {
            FilterObject filterObject = fFilterObjectHolder.getFilterObject();
            FilterTree filterTree = filterObject.getFilterTree();
            fIterator = OrbsetFilterFUImpl.evaluate(filterTree);
        }
    
        try {   
            fInfoService.addListener(this);
        } catch (InfoException e){
            e.printStackTrace();
        }
    }
    
    public void close(IReadEngine readEngine)
    {
        fIterator = null;
    }

    public void destroyedNamespace(NamespaceOid namespaceOid) {}

    public void destroyedOrb(ORBOid orbOid) {}

    /**
     * The cast to Orbset holds because read stores only Orbset values in the map.
     */
    public void destroyedOrbset(OrbsetOid orbsetOid) 
    {
        Iterator iter = getMembership();
        
        while (iter.hasNext())
        {
            Orbset orbset = (Orbset)iter.next();
            
            if (orbset.getOid().equals(orbsetOid))
            {
                // Removed through the iterator, since the key is the name the orbset had when it
                // was read and a rename since then changes getName.
                iter.remove();
                orbset.notifyClosing();
                break;
            }
        }
    }

    /**
     * A live view of the map, so removal through it changes the map, which destroyedOrbset relies
     * on.
     */
    public Iterator getMembership()
    {
        return values().iterator();
    }

    /**
     * An empty or all-space filter name comes back as null, so "  " gives null while " a " is
     * returned untrimmed.
     */
    public String getName()
    {
        String filterObjectName = getObjectHolder().getFilterObject().getName();
        
        if (filterObjectName != null && filterObjectName.trim().equals(""))
        {
            filterObjectName = null;
        }
        
        return filterObjectName;
    }
    

    public FilterObjectHolder getObjectHolder()
    {
        return fFilterObjectHolder;
    }

    public void namespaceNameChange(NamespaceOid namespaceOid, String name)
    {
    }

    public void newNamespace(NamespaceOid namespaceOid) {}

    public void newOrb(ORBOid orbOid) {}

    public void newOrbset(OrbsetOid orbsetOid) {}

    public void notifyClosing()
    {
        try {   
            fInfoService.removeListener(this);
        } catch (InfoException e){
            // ignored
        }
    }

    public void open(IReadEngine readEngine)
    {
        // Re-evaluates only after close has cleared the iterator; an open iterator is kept and the
        // entries already read remain. The orbsets dropped by the clear stop listening.
        if (fIterator == null && fFilterObjectHolder != null)
        {
            Iterator iter = values().iterator();
            while (iter.hasNext())
            {
                ((Orbset)iter.next()).notifyClosing();
            }
            clear();
            
            FilterObject filterObject = fFilterObjectHolder.getFilterObject();
            FilterTree filterTree = filterObject.getFilterTree();
            fIterator = OrbsetFilterFUImpl.evaluate(filterTree);
        }
    }

    public void orbNameChange(ORBOid orbOid, String name) {}

    public void orbsetJoin(OrbsetOid orbsetOid, ORBOid orbOid) {}

    public void orbsetLeave(OrbsetOid orbsetOid, ORBOid orbOid) {}

    public void orbsetNameChange(OrbsetOid orbsetOid, String name) {}

    public void orbsetNest(OrbsetOid orbsetOid, OrbsetOid orbsetOid1) {}

    public void orbsetUnnest(OrbsetOid orbsetOid, OrbsetOid orbsetOid1) {}

    /**
     * Drains the iterator completely, then adds every map value to the collection, including
     * values from earlier reads. The count returned is the map size, and reading is always
     * reported as finished.
     */
    public ReadStatus read(IReadEngine readEngine, Collection collection,
            int numberToRead)
    {
        // read all
        while (fIterator != null && fIterator.hasNext())
        {
            // Always fill from the first record on, ignoring the numberToRead.
            try
            {
                OrbsetOid orbsetOid = (OrbsetOid)fIterator.next();
                Orbset orbset = new Orbset(fOrbDatabases, orbsetOid);
                // An orbset with a duplicate name replaces the earlier one, which stops listening,
                // so size can be smaller than the number of oids read.
                Orbset replaced = (Orbset)put(orbset.getName(), orbset);
                if (replaced != null)
                {
                    replaced.notifyClosing();
                }
            } 
            catch (InfoException e) {
                // A failed oid is skipped and the loop goes on to the next one.
                e.printStackTrace();
            }
        }
        
        if (collection != null)
        {
            collection.addAll(values());
        }
        
        return new ReadStatus(this.size(), true);
    }

}
