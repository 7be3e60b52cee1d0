/*
 * Feeds the members of one smart set to a read engine page by page as an IDataProvider. open
 * records the member count, each read asks the proxy for at most charge members starting at index,
 * and close resets the cursor. index and remaining are cursor state shared across these calls, so
 * read must follow open. Without open, remaining stays 0 and read reports the end at once.
 */
package com.syrerio.core.console.smartset.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;

import java.util.Collection;

public class SmartSetMembers implements IDataProvider
{
    // <p>Class Variables</p>
    private static final String sClassRevision = "$Revision: @(#)25 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetMembers.java, mm_mac, tks_1.1.0 00/12/11 13:48:28 $";
    private static final String className = SmartSetMembers.class.getName();
    
    // <p>Instance Variables</p>
    private SmartSet smartSet;
    
    /**
     * index is the offset of the next member to request; remaining is how many members are still
     * expected out of the count taken at open.
     */
    private int index = 0;
    private int remaining = 0;
    
    // <p>Constructors</p>
    protected SmartSetMembers(SmartSet smartSet)
    {
        if (AbstractLoggers.trace.isLogging())
        {
            Object parms[] = {smartSet};
            AbstractLoggers.trace.entry(18432L, className, "Constructor", parms);
        }
        
        this.smartSet = smartSet;
        
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }        
    }
    
    // <p>Instance Methods</p>
    
    // This method is called when we close the Collection
    public void close(IReadEngine readEngine) throws Throwable
    {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className, "close");

        // Reset all variables
        index = 0;
        // With remaining zeroed, a read after close reports the end of the collection straight
        // away.
        remaining = 0;
        
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, "close");
    }
    
    public SmartSet getSmartSet()
    {
        return smartSet;
    }
    
    public void open(IReadEngine readEngine) throws Throwable
    {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className, "open");
        
        // Reset variables
        index = 0;
        // The member count is taken once here; members added or removed later do not change how
        // many the reads will fetch.
        remaining = getSmartSet().countMembers();
        
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, "open");
    }
    
    public ReadStatus read(IReadEngine readEngine, Collection rowImages, int charge) throws Throwable
    {
        if (AbstractLoggers.trace.isLogging())
        {
            Object parms[] = {new Integer(charge)};
            AbstractLoggers.trace.entry(16384L, className, "read", parms);
        }
        
        // Once the counted members are used up, zero rows and the end flag are returned without
        // calling the proxy.
        if (remaining == 0)
        {
            if (AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, className, "read", 0);
            
            return new ReadStatus(0, true);
        }

        // Never requests past the counted members: with remaining 7 and charge 50, only 7 members
        // are requested, starting at index.
        if (charge > remaining)
            charge = remaining;
        
        Object[] members = smartSet.getProvider().getService().getProxy().listMembers(smartSet.getName(), index, charge, false, smartSet.getLocation());
        // A null page from the proxy is treated as the end, and index and remaining are left
        // unchanged.
        if (members == null)
        {
            if (AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, className, "read", 0);
            
            return new ReadStatus(0, true);
        }
        
        boolean endOfCollection = false;
        int countRead = 0;
        // Each returned member advances index and lowers remaining. A short page leaves remaining
        // positive, so the next read continues from the new index.
        for (int i = 0; i < members.length; i++)
        {
            rowImages.add(members[i]);
                        
            index++;
            countRead++;
            remaining--;
        }
        
        // All members have been read
        if (remaining == 0)
        {
            // The end is signalled in the same call that reads the last counted member, so the
            // engine does not need an extra empty read.
            endOfCollection = true;
        }

        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, "read", countRead);
        
        return new ReadStatus(countRead, endOfCollection);      
    }
}
