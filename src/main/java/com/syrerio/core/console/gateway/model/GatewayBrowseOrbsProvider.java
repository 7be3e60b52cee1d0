package com.syrerio.core.console.gateway.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;

import java.util.Collection;
import java.util.Iterator;

/**
 * This provider is designed to provide the data to the all ORBs
 * table based on some filters.  
 */
public class GatewayBrowseOrbsProvider
    implements IDataProvider
{
    //********************************
    // LOGGING REQUIRED CONSTANTS
    //********************************
    // Unused variable warning can be ignored
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)36 1.1 mac/src/com/syrerio/core/console/gateway/model/GatewayBrowseOrbsProvider.java, mm_mac, tks_1.1.0 00/12/11 14:31:58 $";
    private static final String className = GatewayBrowseOrbsProvider.class.getName();
    // Iterator of all orbs based on filters
    private Iterator iterator = null;
    /**
     * Holds -1 and is never read or changed.
     */
    private int cursor = -1;
    
    
    /** The name of column we are filtering on */
    private String nameFilter;
    /** The namespace of the column we are filtering on */
    private NamespaceOid namespace;
    
    /** Default Constructor */
    public GatewayBrowseOrbsProvider()
    { 
        //if trace.isLogging()
        if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.entry(18432L, className, "Constructor");
                AbstractLoggers.trace.exit(18432L, className, "Constructor");
            }// end if trace.isLogging
    }
    
    /**
     * Copy constructor
     * @param provider - provider to copy
     */
    public GatewayBrowseOrbsProvider(GatewayBrowseOrbsProvider provider)
    { 
        //if trace.isLogging()
        if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.entry(18432L, className, "Constructor");
            }// end if trace.isLogging
        
        // Copies only the filter settings; the copy has no iterator until open is called on it.
        nameFilter = provider.nameFilter;
        namespace = provider.namespace;
        
        //  if trace.isLogging()
        if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.exit(18432L, className, "Constructor");
            }// end if trace.isLogging
        
    } 
    
    
    /**
     * This will close the readEngine of the Browse Orbs table.
     * @param readEngine  The parent read engine (read thread object)
     * @exception Throwable  Rethrown exception from read
     */
    public void close(IReadEngine readEngine) throws Throwable
    {
        final String methodName = "close";
        //if trace.isLogging()
        if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.entry(16384L, className, methodName);
            }// end if trace.isLogging
     
        // Dropping the iterator makes any later read report end of data.
        iterator = null;
        
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(16384L, className, methodName);
        } // end if trace.isLogging
    }
    
    /**
     * This will open the ReadEngine.  
     * @param readEngine  The parent read engine (read thread object)
     * @exception Throwable  Rethrown exception from read
     */
    public void open(IReadEngine readEngine) throws Throwable
    {
        final String methodName = "open";
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, methodName);
        } // end if trace.isLogging

        try
        {
            // The iterator is built once per open from the namespace set at this moment; a later
            // setNamespace takes effect only on the next open.
            iterator = InfoService.getInfoService().getOrbsIterator(namespace);
        }
        finally
        {
            // if trace.isLogging
            if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.exit(16384L, className, methodName);
            } // end if trace.isLogging
        }

    }
    
    /**
     * This will perform the read.  
     * @param readEngine  The parent read engine (read thread object)
     * @param data  The actual data set
     * @param maxRows  The maximum number of rows to read
     * @return ReadStatus  The status information for the read operation performed
     * @exception Throwable  Rethrown exception from read
     */
    public ReadStatus read(IReadEngine readEngine, Collection data, int maxRows) 
    throws Throwable
    {
        // Rows the filter rejects still count toward rowsRead and maxRows, so a batch may add
        // fewer names to data than rowsRead reports.
        int rowsRead = 0;
        final String methodName = "read";
        
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, methodName);
        } // end if trace.isLogging

        try
        {
            // With no open, or after close, read reports zero rows and end of data rather than
            // throwing.
            if (iterator == null)
                return new ReadStatus(0, true);
           
            // Walk the ORB List and pull out names.
            boolean eof = false;
            // eof is set on every test, so it is true only when the iterator ran dry; a stop on
            // maxRows or an interrupt leaves it false and the next read resumes from the same
            // iterator.
            for(rowsRead = 0;!(eof = !iterator.hasNext()) &&
                (rowsRead < maxRows) && !readEngine.interruptRequested();rowsRead++)
            {
                ORBOid oid = (ORBOid) iterator.next();
                String orbName = ORB.getName(oid.toString());
                // nameFilter must be set before reading, since the comparison calls methods on the
                // filter string.
                if (stringComparison(nameFilter, orbName))
                    data.add(orbName);
            }
            
            
            return new ReadStatus(rowsRead, eof);
        }
        finally
        {
            // if trace.isLogging
            if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.exit(16384L, className, methodName);
            } // end if trace.isLogging
        }
    }
    
    /**
     * Set the name to Filter on.
     * @param nameFilter String of the name to Filter on.
     */
    public void setNameFilter(String nameFilter)
    {
        this.nameFilter = nameFilter;
    }

    /**
     * Set the NamespaceOid.
     * @param namespace NamespaceOid
     */
    public void setNamespace(NamespaceOid namespace)
    {
        this.namespace = namespace;
    }
      
    /**
     * Matches with '*' as a wildcard for any run of characters, so "ab*" matches "abc" and "*x*"
     * matches "axb". An empty filter with no wildcard matches everything. The entry trace has no
     * paired exit on the early returns.
     */
    private boolean stringComparison(String filterString, String stringToCompare)
    {
        final String methodName = "stringComparison";
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(8192L, className, methodName);
        
        // If there are no wild cards then it is a simple compare
        char wildCard = '*';
        
        // Find wildcard location
        int iWildCardStartIndex = filterString.indexOf(wildCard);
        String checkString = stringToCompare;
        
        // If no wild card then do a simple compare
        if (iWildCardStartIndex == -1)
        {
            // An empty filter means no filtering, so every name is accepted.
            if (filterString.equals(checkString) || filterString.equals(""))
                return true;
            return false;
        }
        
        // Found wild card start position
        // Need to find if there is a second possible wildcard present
        int iWildCardAfterStartIndex = -1;
        if (iWildCardStartIndex+1 < filterString.length())
        {
            iWildCardAfterStartIndex = filterString.indexOf(wildCard, 
                                        iWildCardStartIndex+1);
        }
        
        // Now need to check if string matches to wildcard start point.
        if (iWildCardStartIndex != 0)
        {
            // Wildcard not at beginning of string so they should 
            // match the first x letters
            String tempFilter = filterString.substring(0, iWildCardStartIndex);
            if (checkString.startsWith(tempFilter) == false)
                return false;
            // Strips the matched prefix so later checks look only at the rest; "ab*c" against
            // "abxc" leaves "xc".
            checkString = checkString.substring(tempFilter.length());
        }
        
        // First check done.  Now determine if there is a second wildcard
        String tempFilter;
        if (iWildCardAfterStartIndex == -1)
        {
            tempFilter = "";
            // No second wildcard so just filter off the first wildcard
            if (iWildCardStartIndex + 1 < filterString.length())
                tempFilter = filterString.substring(iWildCardStartIndex + 1);
            // With one wildcard the rest of the filter must be a suffix; "*c" leaves suffix "c",
            // and a trailing '*' leaves an empty suffix that matches anything.
            if (checkString.endsWith(tempFilter) || tempFilter.equals(""))
                return true;
            return false;
        }
        
        // Found possible second wildcard.  
        // Search looking for match of stuff between two wildcards
        // in the string.
        tempFilter = filterString.substring(iWildCardStartIndex+1, iWildCardAfterStartIndex);
        // Takes the first occurrence of the text between two wildcards, then recurses on the
        // filter from the second '*' against what follows, so "*b*d" against "abcd" recurses with
        // "*d" on "cd".
        int iIndex = checkString.indexOf(tempFilter);
        if (iIndex != -1 && iIndex+tempFilter.length() <= checkString.length())
            return stringComparison(filterString.substring(iWildCardAfterStartIndex), 
                                            checkString.substring(iIndex+tempFilter.length()));

        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(8192L, className, methodName);
        
        return false;
    }
}
