/*
 * Builds a browser function unit: the constructor loads the GUI class by name, hands it to the
 * base class and writes trace entry and exit when tracing is on. The static classForName helper
 * turns a missing class into NoClassDefFoundError, so a lookup failure in a static initializer or
 * the constructor surfaces as an Error rather than a checked exception. getFUGUIName returns the
 * GUI's simple name as a fixed string.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

public class IPConfigBrowserFUImpl extends AbstractGUIFUImpl {

	/***************************************************************************************************************************************************************
	 Browser FU implementation that uses the IPConfigBrowserFUGUI as its GUI.
	***************************************************************************************************************************************************************/

   
   private static final String className = IPConfigBrowserFUImpl.classForName("com.syrerio.core.console.ipconfig.IPConfigBrowserFUImpl").getName();
   
   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";   //$NON-NLS-4$

   private static final String sClassRevision =
      "$Revision: @(#)67 1.1 mac/src/com/syrerio/core/console/ipconfig/IPConfigBrowserFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:17:55 $"; //$NON-NLS-1$

   public IPConfigBrowserFUImpl() {
	   // If the GUI class cannot be found, the NoClassDefFoundError from classForName aborts
	   // construction before any trace is written.
	   super(IPConfigBrowserFUImpl.classForName("com.syrerio.core.console.ipconfig.IPConfigBrowserFUGUI"));

      // Trace
      if (AbstractLoggers.trace.isLogging()) {
         // Entry and exit are both logged after super returns, so the trace records only that
         // construction completed.
         AbstractLoggers.trace.entry(18432L, className, "Constructor"); //$NON-NLS-4$
         AbstractLoggers.trace.exit(18432L, className, "Constructor"); //$NON-NLS-4$

      }
   }

   /**
    * Returns the simple name of the same GUI class the constructor loads, written as a literal
    * rather than derived from that class.
    */
   public String getFUGUIName() {
      return "IPConfigBrowserFUGUI";
   }
   /**
    * Wraps Class.forName so callers, including static field initializers, need no try/catch; only
    * the ClassNotFoundException message is carried into the Error.
    */
   static Class classForName(String name) {	   
	   try {
		   return Class.forName(name);
	   } catch (ClassNotFoundException e) {
		   throw new NoClassDefFoundError(e.getMessage());
	   }
   }

}
