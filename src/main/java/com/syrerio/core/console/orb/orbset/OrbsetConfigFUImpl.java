/*
 * Holds the resource whose components are configured, and provides static entry points that start
 * the OrbsetConfig MCR for a resource. The resource comes from a constructor, from setResource, or
 * from fromBackendModelToLocalModel, which reads the "Resource" input transient, and the GUI then
 * reads it with getResource. invokeAction and invokeAsyncAction both pack the resource with
 * setInputTransients and call the activation manager. The first waits for the results, and the
 * second passes a responder that only prints errors.
 */
package com.syrerio.core.console.orb.orbset;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyName;

public class OrbsetConfigFUImpl extends AbstractGUIFUImpl
{
   // Input transient values
   private Object fResource = null;

   private final static String COPYRIGHT = "\nLicensed Materials - Property of Acme Widgets\n\n5698-TKS\n\nCopyright Acme Widgets Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Widgets Inc.\n";
   private final static String sClassRevision = "$Revision: @(#)87 1.1 mac/src/com/syrerio/core/console/orb/orbset/OrbsetConfigFUImpl.java, mm_mac, tks_1.1.0 00/12/11 16:28:29 $";

   public OrbsetConfigFUImpl() throws Exception
   {
      // Pairs this implementation with OrbsetConfigFUGUI, the mirror of the GUI's constructor.
      super(OrbsetConfigFUGUI.class);
   }

   public OrbsetConfigFUImpl(Object resource) throws Exception
   {
      // Runs the base setup first and only then stores the resource.
      this();
      fResource = resource;
   }

   /**
    * Initialize this FU with data from the backend model.
    */

   public void fromBackendModelToLocalModel()
   {
      // Replaces any resource set by a constructor or setResource; the key matches the name
      // setInputTransients writes.
      fResource = getInputTransientValue("Resource");
   }

   /**
    * Returns the MCR ID of the presentation for this FU.
    * @return the MCR ID
    */

   public McrID getFUGUIMcrID()
   {
      // Same package and version as the OrbsetConfig action ID below.
      return new McrID("MACImpl", "5.1.2", "OrbsetConfigFUGUI");
   }

   public Object getResource()
   {
      return fResource;
   }

   /**
    * Runs the OrbsetConfig action synchronously for the given resource.
    */

   public static void invokeAction(Object resource, IFmkActivationManagerService act, IFmkContext context)
   {
      // Passing null makes setInputTransients create a new map.
      FmkTransientMap inputTransients = setInputTransients(resource, null);
	  
      // ID of the OrbsetConfig MCR.
      McrID id = new McrID("MACImpl", "5.1.2", "OrbsetConfig");
	
      // Sync Action
      IFmkActionResults results = act.performAction(context, id, true, null, inputTransients);
      // A failure is only printed, and the caller gets no sign of it.
      Throwable ex = results.getThrowable();
      if (ex != null)
         ex.printStackTrace();
   }


   /**
    * Runs the OrbsetConfig action asynchronously for the given resource.
    */

   public static void invokeAsyncAction(Object resource, IFmkActivationManagerService act, IFmkContext context)
   {
      FmkTransientMap inputTransients = setInputTransients(resource, null);

      // ID of the OrbsetConfig MCR.
      McrID id = new McrID("MACImpl", "5.1.2", "OrbsetConfig");

      // Async Action.
      act.performAsyncAction(context, id, true, null, inputTransients,
            new APfResponder() {
                // Cancellation and a normal response are ignored; only a throwable is acted on.
                protected void handleCancelled()
                {
                }

                protected void handleRespond()
                {
                }

                protected void handleThrowable()
                {
                   getThrowable().printStackTrace();
                }
            });
   }

   /**
    * A null map is replaced by a new one. A null resource adds nothing, so invokeAction(null, ...)
    * sends an empty map. Unlike the launcher's transients, this uses the two-argument
    * McrPropertyName.
    */
   public static FmkTransientMap setInputTransients(Object resource, FmkTransientMap inputTransients)
   {
      if (inputTransients == null)
         inputTransients = new FmkTransientMap();
      if (resource != null)
      {
         McrPropertyName propertyName = new McrPropertyName("Resource", "java.lang.Object");
         FmkTransient input = new FmkTransient(propertyName, resource);
         inputTransients.put(input);
      }
      return inputTransients;
   }

   public void setResource(Object resource)
   {
      fResource = resource;
   }
}
