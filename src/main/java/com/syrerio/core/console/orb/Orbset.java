/*
 * Keeps the members of one orbset, both orbs and nested orbsets, in a name-sorted map and keeps
 * that map current from info events. Members are loaded in batches by open, read and close. open
 * drops the old members and gets a membership iterator of oids, read walks that iterator and
 * resolves each oid, and close clears it. Orb oids are resolved through an OrbDatabase chosen by
 * namespace string from a hashtable shared with every nested Orbset. Join, leave, nest, unnest and
 * destroy events that carry this orbset's oid add or remove members, and notifyClosing ends the
 * listening that the constructor begins.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoListener;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetInfo;
import com.syrerio.core.orb.info.OrbsetOid;

import java.text.Collator;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

public class Orbset extends OrbsetInfo implements IDataProvider, IOrbCollection, IInfoListener
{
    
    /**
     * Set by read once the membership iterator is exhausted, and reset by open.
     */
    private boolean fFinishedReading;
    /**
     * Maps a namespace string to its OrbDatabase and is passed by reference to each nested Orbset
     * this one creates.
     */
    private Hashtable fOrbDatabasesHashtable;
    private String fName;
    /**
     * Non-null only between a successful open and the next close; read walks it.
     */
    private Iterator fMembershipIterator;
    /**
     * Maps a member name to an Orb or an Orbset. A member whose name the Collator compares equal
     * to an existing key replaces the earlier entry.
     */
    private TreeMap fMembers; 
    /**
     * Fetched once at construction. The timestamp and description getters read it, and
     * setDescription writes through it.
     */
    private Properties fAttributes;
         
    /**
     * Builds a new Orbset for the same oid and database table; it carries no members over, so they
     * must be read again.
     */
    public Orbset(Orbset orbset) throws InfoException
    {
        this(orbset.fOrbDatabasesHashtable, orbset.getOid());
    }
   
    public Orbset(Hashtable orbDatabasesHashtable, 
                  OrbsetOid oid) throws InfoException
    {
        super(oid);
        
        fOrbDatabasesHashtable = orbDatabasesHashtable;
        
        fMembers = new TreeMap(Collator.getInstance());
        fMembershipIterator = null;
        fFinishedReading = false;
        fName = null;
        
        // Registration happens before the attributes are fetched, so each instance, even one that
        // is only briefly used, needs notifyClosing later.
        is.addListener(this);
        fAttributes = is.getInfoProperties(getOid(), false);
    }
    
    
    public void close(IReadEngine engine) 
    {
        fMembershipIterator = null;
    }
    
    
    public void destroyedNamespace(NamespaceOid oid) 
    {
    }
    
    
    
    /**
     * Finds the orb member by oid rather than by key and removes only the first match; an unknown
     * oid leaves the map unchanged. orbsetLeave also reaches this method.
     */
    synchronized public void destroyedOrb(ORBOid oid) 
    {
        Iterator iter = fMembers.values().iterator();
        
        while (iter.hasNext())
        {
              Object obj = iter.next();
              
              if (obj instanceof Orb)
              {
                  Orb orb = (Orb)obj;
                      
                  if (orb.getOid().equals(oid))
                  {
                      // Removed through the iterator, since the key is the name the orb had when it
                      // joined and a rename since then changes getName.
                      iter.remove();
                      break;
                  }
              }
        }
    }
    
    
    /**
     * Removes the first nested orbset whose oid matches and stops its listening; orbsetUnnest also
     * reaches this method.
     */
    synchronized public void destroyedOrbset(OrbsetOid oid) 
    {
        Iterator iter = fMembers.values().iterator();
        
        while (iter.hasNext())
        {
              Object obj = iter.next();
              
              if (obj instanceof Orbset)
              {
                  Orbset orbset = (Orbset)obj;
                      
                  if (orbset.getOid().equals(oid))
                  {
                      iter.remove();
                      orbset.notifyClosing();
                      break;
                  }
              }
        }
    }
        
    
    
    public Date getCreationTimestamp()
    {
        // createTime holds epoch milliseconds as decimal text, so "1000" gives a Date one second
        // after the epoch; a missing property gives null.
        String createTime = fAttributes.getProperty("createTime"); 
        
        if (createTime == null)
        {
            return null;
        }
        
        return new Date(Long.parseLong(createTime));
    }
    
    
    public String getDescription()
    {
        return fAttributes.getProperty("Description");
    }
    
    
    /**
     * Loads all members in one pass only when the map is empty, passing a null engine so that read
     * never checks for interruption. An orbset with no members is therefore read again on each
     * call, and a failure is printed before the current values are returned.
     */
    public Iterator getMembership()
    {
        try {
            if (fMembers.size() == 0)
            {
                open(null);
                read(null, null, Integer.MAX_VALUE);
                close(null);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

        
        return fMembers.values().iterator();
    }
    
    
	public Date getModifiedTimestamp()
	{
        String modTime = fAttributes.getProperty("modTime");
        
        if (modTime == null)
        {
            return null;
        }
        
        return new Date(Long.parseLong(modTime));
	}
	
	
    /**
     * Caches the superclass name on the first call, and orbsetNameChange overwrites it later. If
     * the lookup fails the field stays null, so the next call tries again.
     */
    public String getName()
    {
        if (fName == null)
        {
            try {
                fName = super.getName();
            } catch (com.syrerio.core.orb.info.InfoException ex){
                ex.printStackTrace();
            }
        }
        
        return fName;
    }
        
    
    public boolean isFinishedReading()
    {
        return fFinishedReading;
    }
    
    
    public void namespaceNameChange(NamespaceOid oid, String name) 
    {
    }
    
    
    public void newNamespace(NamespaceOid oid) 
    {
    }
    
    
    public void newOrb(ORBOid oid) 
    {
    }
    
    
    public void newOrbset(OrbsetOid oid) 
    {
    }
    
    
    public void notifyClosing()
    {
        try {
            is.removeListener(this);
        } catch (InfoException ex){
            // ignored
        }
        
    }
    
    
    /**
     * Nested orbsets are told to stop listening before the clear, so dropped members receive no
     * more events. If the iterator cannot be obtained it stays null.
     */
    public void open(IReadEngine engine) 
    {
        close(engine);
                
        fFinishedReading = false;
        Iterator iter = fMembers.values().iterator();
        while (iter.hasNext())
        {
            Object obj = iter.next();
            if (obj instanceof Orbset)
            {
                ((Orbset)obj).notifyClosing();
            }
        }
        fMembers.clear();
        
        try {
            fMembershipIterator = is.getOrbsetMembershipIterator(getOid());
            
        } catch (InfoException ex){
            ex.printStackTrace();
            fMembershipIterator = null;
        }
    }
    
    
    public void orbNameChange(ORBOid oid, String name) 
    {
    }
    
    
    /**
     * The namespace string of the joining orb selects the database that resolves its oid, and the
     * orb is stored under its current name.
     */
    public void orbsetJoin(OrbsetOid orbsetOid, ORBOid orbOid) 
    {
        if (getOid().equals(orbsetOid))
        {
            try
            { 
                 NamespaceOid namespaceOid;
                 namespaceOid = is.getNamespaceOf(orbOid);
            
                 OrbDatabase orbDatabase = (OrbDatabase)fOrbDatabasesHashtable.get(namespaceOid.toString());
                 Orb orb;
                 orb = orbDatabase.getUsingORBOid(orbOid);
             
                 fMembers.put(orb.getName(), orb);
            }
            catch (InfoException ex)
            {
                ex.printStackTrace();
            }    
        }
    }
    
    
    public void orbsetLeave(OrbsetOid orbsetOid, ORBOid orbOid) 
    {
        if (getOid().equals(orbsetOid))
        {
            destroyedOrb(orbOid);
        }
    }
    
    
    /**
     * Only the cached name changes. The key under which a parent Orbset filed this one stays the
     * name it had when it was stored.
     */
    public void orbsetNameChange(OrbsetOid oid, String name) 
    {
        if (getOid().equals(oid))
        {
            fName = name;
        }
    }
    
    
    public void orbsetNest(OrbsetOid orbsetOid, OrbsetOid nestedOrbsetOid) 
    {
          if (getOid().equals(orbsetOid))
          {
              try 
              {
                  // The new Orbset starts listening in its own constructor.
                  Orbset  orbset = new Orbset(fOrbDatabasesHashtable, nestedOrbsetOid);
                  
                  fMembers.put(orbset.getName(), orbset);
              } 
              catch (InfoException ex)
              {
                  ex.printStackTrace();
              }
          }
    }
    
    
    public void orbsetUnnest(OrbsetOid orbsetOid, OrbsetOid nestedOrbsetOid) 
    {
        if (getOid().equals(orbsetOid))
        {
            destroyedOrbset(nestedOrbsetOid);
        }
    }

    
    /**
     * Reads until numberToRead oids have been consumed, the iterator runs out, or the engine asks
     * to stop; a null engine never stops the loop. An oid whose orb lookup fails still counts. For
     * example, 5 remaining oids and numberToRead 3 give a count of 3 and not finished.
     */
    public ReadStatus read(IReadEngine engine, Collection collection, int numberToRead) 
        throws Exception
    {
        int i;
        
        for (i = 0; (engine == null || engine.interruptRequested() == false) && 
                        fMembershipIterator.hasNext() && i < numberToRead; i++)
        {
            Oid oid = (Oid)fMembershipIterator.next();
            
            if (oid instanceof OrbsetOid)
            {
                OrbsetOid orbsetOid = (OrbsetOid)oid;
                Orbset orbset = new Orbset(fOrbDatabasesHashtable, orbsetOid);
                
                if (collection != null)
                {
                    collection.add(orbset);    
                }
                
                fMembers.put(orbset.getName(), orbset);
            }
            else if (oid instanceof ORBOid)
            {
                try
                {    
                     NamespaceOid namespaceOid;
                     namespaceOid = is.getNamespaceOf(oid);
            
                     OrbDatabase orbDatabase = (OrbDatabase)fOrbDatabasesHashtable.get(namespaceOid.toString());
                     Orb orb;
                     orb = orbDatabase.getUsingORBOid((ORBOid)oid);
             
                     if (collection != null)
                     {
                         collection.add(orb);    
                     }
                     
                     fMembers.put(orb.getName(), orb);
                }
                catch (InfoException ex)
                {
                     ex.printStackTrace();
                 }
            }    
        }
        
        fFinishedReading = !fMembershipIterator.hasNext();
        return new ReadStatus(i, fFinishedReading); 
    }
       
    
    /**
     * The local attributes change first and the whole set is then written back, so if that write
     * throws, the local value has already changed.
     */
    public void setDescription(String description) throws InfoException
    {
        fAttributes.setProperty("Description", description);
        is.setInfoProperties(getOid(), fAttributes);
    }

    
    public void setFinishedReading(boolean finishedReading)
    {
        fFinishedReading = finishedReading;
    }
}
