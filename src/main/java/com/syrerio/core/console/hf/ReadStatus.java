package com.syrerio.core.console.hf;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

/**
 * 
 *
 * <pre>
 *  Class Name:  ReadStatus
 *
 *  Purpose:     structure that holds the results of a Data Provider read
 *
 * </pre>
 *
 */
public class ReadStatus
{
	private static final String COPYRIGHT =
"\nLicensed Materials - Property of Acme Systems\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Systems Ltd. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Systems Ltd.\n"
;

	/**
	 * sClassRevision - revision of this class
	 */
	private static final String sClassRevision =
"$Revision: @(#)07 1.1 mac/src/com/syrerio/core/console/hf/ReadStatus.java, mm_mac, tks_1.1.0 00/12/11 15:50:02 $"
;
	 /**
     * className - the trace tag
     */
    private static final String className = (ReadStatus.cachedClass != null ? ReadStatus.cachedClass : (ReadStatus.cachedClass = loadClass("com.syrerio.core.console.hf.ReadStatus"))).getName();


	static Class cachedClass;

	static Class loadClass(String className){
		try{
			return Class.forName(className);}
		catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());}
	}
	
	/**
	 * <pre>
	 * The number of records read.  
	 * how many records were read 
	 * Comments: is less than or equals to the amount fetched for.
	 * </pre>
	 */
	public int numberRead;

	/**
	 * true indicates that the reader has reached the end of its data.
	 */
	public boolean eof;
	/**
	 * <pre>
	 *  Constructor
	 *   Purpose:  
	 *   Comments:
	 * </pre>
	 */
	public ReadStatus(int _numberRead, boolean _eof)
	{
        if (((IGate) AbstractLoggers.trace).isLogging())
        {
            // The wrappers are built only when tracing is on.
            AbstractLoggers.trace.entry(18432L, className, "Constructor", new Integer(_numberRead), new Boolean(_eof));
        }
		numberRead = _numberRead;
		eof = _eof;		
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
	}
	/**
	 * <pre>
	 * 
	 *  Purpose:    is this at EOF?
	 *   Comments:
	 * </pre>
	 */
	public boolean isEof()
	{
		return eof;
	}
}
