package com.syrerio.core.console.component;

import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.jc.external.JcStatusContribution;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.util.ResourceBundle;

/**
 * Concrete subclass of an AbstractComponentFUImpl which gets from an
 * Orb its canonical instance of the interface IComponentManager and invokes the
 * <code>install()</code> method.
 * <p>
 * A completion value of 0 is returned if the install succeeded.
 * A nonzero completion value indicates that the install failed.
 * </p>
 *
 * @see AbstractComponentFUImpl
 */
public class ComponentInstallFUImpl extends AbstractComponentFUImpl
{

   /** A copyright */
   private static final String COPYRIGHT =
   "\nLicensed Materials - Property of Example Corp\n" +
   "\n5698-TKS\n" +
   "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
   "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
   "restricted by GSA ADP Schedule Contract with Example Corp.\n";

   /** A revision string */
   private static final String sClassRevision = "$Revision: @(#)14 1.1 mac/src/com/syrerio/core/console/component/ComponentInstallFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:31:50 $";

   /**
    * The completion value: 0 on success, 1 otherwise.
    */
   private int fCompletionValue;

   /**
    * Public constructor.
    */
   public ComponentInstallFUImpl()
   {
      super();
   }

   /**
    * Entry point called to get completion value.  Return value has been
    * put into a local field.
    */
   public int getCompletionValue()
   {
      return fCompletionValue;
   }

   /**
    * Method where real IComponent API is called, and real work is performed.
    */
   public void handleProcessFUCommand()
               throws Throwable
   {
      // fCompletionValue is initially set to non-zero.  It will change to 0 only if the install
      // succeeds.
      fCompletionValue = 1;
      // When the Orb is not running nothing is attempted and the completion value stays 1.
      if (getOrb().isRunning())
      {
         // get the component manager from the orb
         IComponentManager compMgr = getOrb().getComponentManager();
         // validate
         if (compMgr == null)
         {
            ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentMessages");
            // A missing component manager ends the call with an exception rather than a completion
            // value.
            throw new NullPointerException(bundle.getString("FNGMC0802E"));
         }
         
         // A false result from install() leaves the value at 1, which the responder reports as
         // "installFail".
         if (compMgr.install(getComponentName(), getComponentVersion(), null))
            fCompletionValue = 0;
      }
   }
   
   /**
    * <p>
    * Invoke the ComponentInstall action, asynchronously.
    * </p>
    * <p>
    * This method effectively performs the same function as the generated client stub class.
    * </p>
    * 
    * @param Resource the component input transient
    * @param Version the version input transient (may be null, if the first input transient is a component object)
    * @param Orb the local Orb input transient
    * @param act an instance of the local action manager
    * @param context an instance of the local action context
    * @param status an object which should be pushed final results to, for ultimate display to the user
    */
   public static void invokeAsyncAction(Object Resource, String Version, Object Orb, IFmkActivationManagerService act, IFmkContext context, final JcStatusContribution status)
   {
      // create the input transients
      FmkTransientMap inputTransients = new FmkTransientMap();
      // The transient names "Orb", "Version" and "Resource" must match what
      // retrieveInputTransients() reads on the server side.
      McrPropertyName propertyName = new McrPropertyName("Orb", "java.lang.Object");
      FmkTransient inputObject = new FmkTransient(propertyName, Orb);
      inputTransients.put(inputObject);
      // Version is sent only when given; an IComponent resource carries its own version.
      if (Version != null)
      {
         propertyName = new McrPropertyName("Version", "java.lang.String");
         inputObject = new FmkTransient(propertyName, Version);
         inputTransients.put(inputObject);
      }
      propertyName = new McrPropertyName("Resource", "java.lang.Object");
      inputObject = new FmkTransient(propertyName, Resource);
      inputTransients.put(inputObject);

      // perform the action
      McrID id = new McrID("MACImpl", "5.1.2", "ComponentInstall");
        
      // The responder runs when the action completes; any nonzero completion value is shown as a
      // failed install.
      act.performAsyncAction(context, id, true, null, inputTransients, new APfResponder()
      {
         protected void handleCancelled()
         {
        	//we could do something with this status object later, if desired
         }

         protected void handleRespond()
         {
            // report the outcome
        	ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentResources");
            IFmkActionResults results = (IFmkActionResults)getResponse();
            if (results.getCompletionValue().intValue() == 0)
               status.setText(bundle.getString("installOK"));
            else
               status.setText(bundle.getString("installFail"));
         }

         protected void handleThrowable()
         {
            // Exceptions from the action are only printed; the status text is left unchanged.
            getThrowable().printStackTrace();
         }
      });
   }
}
