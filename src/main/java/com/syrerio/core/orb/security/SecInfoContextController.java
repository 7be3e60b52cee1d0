/*
 * Carries the calling thread's ISecurityInfo across Voyager remote calls through SecurityBase's
 * thread-local. SecurityBase registers one instance of this controller when it initializes.
 * Outgoing calls send that info. Incoming calls put it into the container under
 * SecurityBase.ContextKey and make it the receiving thread's info.
 */
package com.syrerio.core.orb.security;

import com.objectspace.voyager.context.ContextContainer;
import com.objectspace.voyager.context.IContextController;
import com.objectspace.voyager.reference.Function;
import com.objectspace.voyager.reference.IProxy;
import com.objectspace.voyager.transport.ITransportConnection;

import java.security.AccessController;
import java.security.PrivilegedAction;

class SecInfoContextController implements IContextController
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Company\n" +
      "\n5698-TKS\n" +
      "\nCopyright Example Company 1999, 2001 All Rights Reserved\n" +
      "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Company.\n";

   private static String Id = "SecInfoCtlr";

   PrivilegedAction privActGet = null;

   public Object getID()
   {  return Id;
   }

   public Object getPropagationContext(ContextContainer container,
      IProxy proxy, Function func, Object[] parms, int type)
   {
     // Built on first use and reused by later calls.
     if ( privActGet == null )
     { privActGet = new PrivilegedAction ()
          { public Object run()
            { return SecurityBase.orbGetSecInfo();
            }
          };
     }
     ISecurityInfo info =
         (ISecurityInfo)AccessController.doPrivileged(privActGet);
     return info;
   }

   public synchronized void updateContainer(final ContextContainer container,
           final Object context, int type,
           ITransportConnection connection)
   {
     if (type == 1)
       return;

     if (context != null)
         container.put(SecurityBase.ContextKey, context);

     // Runs under doPrivileged so the stack walk of the permission check inside orbSetSecInfo
     // stops at this method, and code below it on the stack is not checked. A null context still
     // reaches orbSetSecInfo and clears the thread's info.
     PrivilegedAction privActSet = new PrivilegedAction ()
          { public Object run()
            { SecurityBase.orbSetSecInfo((ISecurityInfo)context);
              return null;
            }
          };
     AccessController.doPrivileged(privActSet);
   }

}
