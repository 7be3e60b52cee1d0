/*
 * The non-visual side of the data source properties unit, paired with DcmPropertiesFUGUI.
 * loadFromBackendModel takes a DcmPropertiesComponentWrapper from the input transient. The GUI
 * reads and writes that wrapper, and toBackendModelFromLocalModel saves it through the IDCM
 * service: it inserts when the wrapper is new and updates otherwise. The isDirty flag is set and
 * cleared by the GUI and cleared again after a save. invokeAsyncAction is a static entry point
 * that starts this unit asynchronously for a given wrapper.
 */
package com.syrerio.core.console.dcm;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyName;

import javax.sql.DataSource;

public class DcmPropertiesFUImpl extends AbstractGUIFUImpl
{      
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n";
   private static final String sClassRevision = "$Revision: @(#)41 1.1 mac/src/com/syrerio/core/console/dcm/DcmPropertiesFUImpl.java, mm_mac, tks_1.1.0 00/12/11 16:18:49 $";

   private static final String className = DcmPropertiesFUImpl.class.getName();

   private DcmPropertiesComponentWrapper component;
   private boolean isDirty = false;
   private McrID fMcrID = null;

   public DcmPropertiesFUImpl()
   {
      super(DcmPropertiesFUGUI.class);

      if (AbstractLoggers.trace.isLogging())
      {
         AbstractLoggers.trace.entry(18432L, className, "Constructor");
         AbstractLoggers.trace.exit(18432L, className, "Constructor");
      }
   }
   
   /**
    * Only writes trace records. Loading the wrapper happens in loadFromBackendModel.
    */
   public void fromBackendModelToLocalModel() throws Throwable 
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "fromBackendModelToLocalModel");

      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "fromBackendModelToLocalModel");
   }

   public DcmPropertiesComponentWrapper getComponent()
   {
      return component;
   }

   /**
    * Returns the override ID when one is set. Otherwise it builds an ID from fixed strings and the
    * bridge's FUGUI name, which needs a wrapper to be loaded first.
    */
   public McrID getFUGUIMcrID()
   {
      // If an overriding McrID is set, return it.

      if (fMcrID != null)
      {
         return fMcrID;
      }
      else
      {
         return new McrID("MACImpl", "5.1.2", getFUGUIName());
      }
   }

   public String getFUGUIName()
   {
      return component.getPropertiesBridge().getFUGUIName();
   }

   /**
    * Passes the resource as a transient under the property name Resource, which is the value
    * loadFromBackendModel reads back. The cast to the wrapper type throws ClassCastException for
    * any other object. Cancel and normal responses are ignored, and failures only print a stack
    * trace.
    */
   public static void invokeAsyncAction(Object Resource, IFmkActivationManagerService act, IFmkContext context)
   {
	  FmkTransientMap inputTransients = new FmkTransientMap();
	  McrPropertyName propertyName = new McrPropertyName("Resource", "java.lang.Object");
	  FmkTransient inputObject = new FmkTransient(propertyName, Resource);
	  inputTransients.put(inputObject);

      McrID id = new McrID("MACImpl", "5.1.2", ((DcmPropertiesComponentWrapper)Resource).getPropertiesBridge().getPropsName());
      act.performAsyncAction(context, id, true, null, inputTransients,
                             new APfResponder() {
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

   public boolean isLocalModelDirty()
   {
      return isDirty;
   }

   public void loadFromBackendModel()
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "loadFromBackendModel");

      Object o = getInputTransientResourceValue();

      // Any other input leaves the current wrapper in place, which is null on a first load.
      if (o instanceof DcmPropertiesComponentWrapper)
         setComponent((DcmPropertiesComponentWrapper)o);

      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "loadFromBackendModel");
   }

   protected void setComponent(DcmPropertiesComponentWrapper comp)
   {
      component = comp;
   }

   public void setDirty(boolean isDirty)
   {
      this.isDirty = isDirty;
   }

   public void toBackendModelFromLocalModel() throws Throwable
   {
      DataSource wrap = null;
      DcmPropertiesComponentWrapper oldComp = null;
      DcmPropertiesComponentWrapper newComp = null;

      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "toBackendModelFromLocalModel");

      wrap = getComponent().getComponent();

      // After inserting, the wrapper is replaced by one marked not new, with an edit bridge, the
      // same label and description, and the same table model. The new row is then added to that
      // model. As a result, a second save on this unit takes the update branch instead of
      // inserting twice.
      if (getComponent().isNew())
      {
          SecurityUtilInternal.getIDCMService().insertDataSource(getComponent().getLabel(), wrap);

         oldComp = getComponent();
         newComp = new DcmPropertiesComponentWrapper(wrap, new DcmSimplePropertiesBridgeEdit(), oldComp.getTableModel(), false);
         newComp.setLabel(oldComp.getLabel());
         newComp.setDesc(oldComp.getDesc());
         setComponent(newComp);
         newComp.getTableModel().addRowObject(newComp);
      }
      else
      {
          SecurityUtilInternal.getIDCMService().updateDataSource(getComponent().getLabel(), wrap);
      }

      // This line is reached only if the service call returned normally. If the service throws,
      // the exception propagates and the dirty flag stays set.
      isDirty = false;

      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "toBackendModelFromLocalModel");
   }
}
