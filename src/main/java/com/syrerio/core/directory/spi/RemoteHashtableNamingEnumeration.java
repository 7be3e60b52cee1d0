/*
 * Enumerates one RemoteHashtableContext level for list, turning each key and its value into a
 * NameClassPair that holds the key and the value's class name. It walks the Hashtable's keys and
 * elements side by side, so the pairing depends on the table not changing during the walk.
 * Reaching the end closes the enumeration and throws NoSuchElementException.
 */
package com.syrerio.core.directory.spi;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class RemoteHashtableNamingEnumeration implements NamingEnumeration {
    
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft Inc.\n\n5698-TKS\n\nCopyright Examplesoft Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n";
    private static final String sClassRevision = "$Revision: @(#)83 1.1 orb/src/com/syrerio/core/directory/spi/RemoteHashtableNamingEnumeration.java, mm_dir, tks_1.1.0 00/12/11 18:50:46 $";
    
    private static ILogger trace
      = LogManagerFactory.getTraceLogger("directory.remotehashtablecontexttrace");
    private static ILogger logger
      = LogManagerFactory.getMessageLogger("directory.msglogger");
    
	static {
            ((ILoggerCfg)logger).setMessageFile("com.syrerio.core.directory.spi.tms.FNG_dr_msg");
	}

    /**
     * The two cursors are advanced together in next, and keys alone decides whether more entries
     * remain.
     */
    Enumeration keys;
    Enumeration values;

    public RemoteHashtableNamingEnumeration(Hashtable bindings){
        keys = bindings.keys();
	    values = bindings.elements();
    }
    
    /**
     * Swaps both cursors for enumerations over an empty table, so hasMore returns false from then
     * on.
     */
    public void close() throws NamingException{
        Hashtable tempHash = new Hashtable();
	    keys = tempHash.keys();
        values = tempHash.keys();
    }
    
    public boolean hasMore() throws NamingException{
        return hasMoreElements();
    }
    
    public boolean hasMoreElements(){
        return keys.hasMoreElements();
    }
    
    public Object next() throws NamingException{
        if(keys.hasMoreElements()){
            String key = (String) keys.nextElement();
            Object value = values.nextElement();
            // Only the value's class name is exposed; a child context, for example, gives the
            // class name of RemoteHashtableContext.
            return new NameClassPair(key, (value != null) ? value.getClass().getName() : null);
        }
        else{
            close();
            throw new NoSuchElementException();
        }
    }
    
    public Object nextElement(){
        try{
            return next();
        }
        catch(NamingException e){
            return null;
        }
    }
}
