package com.syrerio.core.console.component;

import com.syrerio.core.component.IComponent;
import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.common.util.IStateChecker;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.pf.fmk.external.IFmkFUCommand;

import java.util.ResourceBundle;

/**
 * Base class for a Frontend Function associated with a resource of type Component.
 * <p>
 * This class extracts the attributes which identify a component, i.e. its
 * <code>name</code> and <code>version</code>, together with the local Orb, from the
 * input transients, and puts them into fields.
 * </p>
 *
 * @see AbstractFUImpl
 * @see IStateChecker
 */
public class AbstractComponentFUImpl extends AbstractFUImpl implements IStateChecker
{

   /** A copyright */
   private static final String COPYRIGHT =
   "\nLicensed Materials - Property of Example Corp\n" +
   "\n5698-TKS\n" +
   "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
   "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
   "restricted by GSA ADP Schedule Contract with Example Corp.\n";

   /** A revision string */
   private static final String sClassRevision = "$Revision: @(#)06 1.1 mac/src/com/syrerio/core/console/component/AbstractComponentFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:30:18 $";

   /** the name of the component being targeted */
   private String fComponentName;

   /** the version of the component being targeted */
   private String fComponentVersion;

   /** The local Orb */
   private Orb fOrb;

   /**
    * Public constructor.
    */
   public AbstractComponentFUImpl()
   {
      super();
   }

   /**
    * Overridden to initialize fields.
    */
   public void fromBackendModelToLocalModel()
             throws Throwable
   {
      // initialize the attributes from the local model
      retrieveInputTransients();
   }

   /**
    * Returns the name of the component being targeted.
    */
   public String getComponentName()
   {
      return fComponentName;
   }

   /**
    * Returns the version of the component being targeted.
    */
   public String getComponentVersion()
   {
      return fComponentVersion;
   }

   /**
    * Returns the local Orb.
    */
   public Orb getOrb()
   {
      return fOrb;
   }

   /**
    * Overridden to validate the input transients of the specified command.
    * Returns null if they are valid, otherwise the error message.
    */
   public String getPopupToolTipText(IFmkFUCommand cmd)
   {
      // save the local model
      setFUCommand(cmd);

      // initialize the attributes from the local model
      try
      {
         // Validation errors become the tool tip text, so the menu entry can show why it is
         // unavailable; a valid command yields null.
         retrieveInputTransients();
      }
      catch (Throwable ex)
      {
         // The exception is used only for its message; fields already set before the failure keep
         // their new values.
         return ex.getLocalizedMessage();
      }

      return null;
   }

   /**
    * Helper routine to retrieve and validate "input transient properties".
    * Called by fromBackendModelToLocalModel() and getPopupToolTipText().
    */
   protected void retrieveInputTransients()
             throws Throwable
   {
      // validate and apply the Component object or the Component name and Version
      Object resource = getInputTransientValue("Resource");
      // An IComponent carries its own name and version, so no "Version" transient is read on this
      // path; the Orb is still required.
      if (resource instanceof IComponent)
      {
         fComponentName = ((IComponent)resource).getName();
         fComponentVersion = ((IComponent)resource).getVersion();
         // validate the attribute value
         Object orb = getInputTransientValue("Orb");
         // A missing or wrongly typed "Orb" transient fails here before any field is used, so
         // getOrb() never returns a stale value after a successful call.
         if (orb instanceof Orb)
            fOrb = (Orb)orb;
         else
         {
            ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentMessages");
            throw new IllegalArgumentException(bundle.getString("FNGMC0800E"));
         }
      }
      else if (resource instanceof String)
      {
         fComponentName = (String)resource;
         // With a name string the version comes from a separate "Version" transient; a missing one
         // leaves the version null rather than failing.
         fComponentVersion = (String)getInputTransientValue("Version");
         // validate the attribute value
         Object orb = getInputTransientValue("Orb");
         if (orb instanceof Orb)
            fOrb = (Orb)orb;
         else
         {
            ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentMessages");
            throw new IllegalArgumentException(bundle.getString("FNGMC0800E"));
         }
      }
      else
      {
         // Any other resource, including null, is rejected; a NullPointerException is thrown so
         // callers get the localized message text.
         ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentMessages");
         throw new NullPointerException(bundle.getString("FNGMC0801E"));
      }
   }

}
