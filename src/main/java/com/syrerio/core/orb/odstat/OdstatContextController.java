/*
 * Propagates a method-call header id across Voyager remote calls. Outgoing calls send the current
 * thread's MethHeader id, or 0 when the thread has none. Incoming calls take a header from
 * MethLogger, store it in methHeader and link it to the sender's id as its parent. Loading the
 * class registers one instance with the default context adapter.
 */
package com.syrerio.core.orb.odstat;

import com.objectspace.voyager.context.Context;
import com.objectspace.voyager.context.ContextContainer;
import com.objectspace.voyager.context.IContextController;
import com.objectspace.voyager.reference.Function;
import com.objectspace.voyager.reference.IProxy;
import com.objectspace.voyager.transport.ITransportConnection;
import com.syrerio.core.orb.MethHeader;
import com.syrerio.core.orb.MethLogger;

public class OdstatContextController implements IContextController
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Company\n" +
      "\n5698-TKS\n" +
      "\nCopyright Example Company 1999, 2001 All Rights Reserved\n" +
      "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Company.\n";

   private static String Id = "OdstatCtrl";

   /**
    * Child threads start with the result of clone() on the parent's header, or null when the
    * parent has none.
    */
   public static InheritableThreadLocal methHeader =
     new InheritableThreadLocal()
     {  public Object childValue(Object parentVal)
        { Object result = null;
          result = (parentVal == null)? null :
                    ((MethHeader)parentVal).clone();
          return result;
        }
     };

   static
   { // register this controller with the default context adapter
     Context.getDefaultAdapter().addController(new OdstatContextController());
   }

   public OdstatContextController()
   { // do nothing

   }

   public Object getID()
   { return Id;
   }

   public Object getPropagationContext(ContextContainer container,
     IProxy proxy, Function func, Object[] parms, int type)
   {
     MethHeader m = (MethHeader)methHeader.get();
     if ( m == null )
       return new Long(0L);
     else
       return new Long(m.getId());
   }

   public void updateContainer(ContextContainer container,
     Object context, int type, ITransportConnection connection)
   {
     // Type 1 leaves both the thread's header and the container untouched.
     if (type == 1)
       return;

     MethHeader m = MethLogger.getHeader();
     methHeader.set(m);
     // A null context leaves the parent id as MethLogger supplied it; the header is still marked
     // non-local.
     if (context != null)
       m.setParentId((Long)context);
     m.setLocal(false);
     m.setState((byte) 9);
   }

}
