/*
 * The dialog side of the data source properties unit, paired with DcmPropertiesFUImpl. init takes
 * the properties bridge from the implementation's wrapper. The framework methods then route
 * everything through that bridge: it builds the panel, fills it from the wrapper, writes edits
 * back, validates and formats the title. The local name string and the cached panel are shared
 * across these calls. init must run after the implementation's wrapper is loaded, and the other
 * methods use propImpl only after init has run.
 */
package com.syrerio.core.console.dcm;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;
import com.syrerio.pf.fmk.external.IFmkFUImpl;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DcmPropertiesFUGUI extends AbstractJcFUGUI
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n";
   private static final String sClassRevision = "$Revision: @(#)40 1.1 mac/src/com/syrerio/core/console/dcm/DcmPropertiesFUGUI.java, mm_mac, tks_1.1.0 00/12/11 16:18:37 $";

   private static final String className = DcmPropertiesFUGUI.class.getName();

   private IDcmPropertiesBridge propImpl = null;
   private ResourceBundle bundle;
   private String nameString = "";
   private JComponent component = null;

   public DcmPropertiesFUGUI()
   {
      // Passing the implementation class lets the base class pair this GUI with
      // DcmPropertiesFUImpl.
      super(DcmPropertiesFUImpl.class);

      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(18432L, className, "Constructor");

      bundle = ResourceLoader.getBundle(DcmResources.class.getName());

      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(18432L, className, "Constructor");
   }

   /**
    * Returns exactly two buttons, in order: OK first, then Cancel.
    */
   public JcButtonContribution createButtonContribution()
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "createButtonContribution");

      JcButtonInfo bi[] = null;
      JcButtonContribution buttonContrib = null;

      try {
         buttonContrib = new JcButtonContribution();

         // Creates a button array to be passed into setButtons
         bi = new JcButtonInfo[2];
         bi[0] = createOKButton();
         bi[1] = createCancelButton();

         buttonContrib.setButtons(bi);

         return buttonContrib;
      }
      finally
      {
         if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, "createButtonContribution");
      }
   }

   /**
    * The trace records here use the name addPropertySheets. The panel comes from the same cached
    * builder that getJComponent uses.
    */
   public JComponent createJComponent()
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "addPropertySheets");

      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "addPropertySheets");

      return getPropertiesPanel();
   }

   /**
    * The title text is produced by the bridge from a one-element argument array. nameString is the
    * empty string until localModelUpdatedFromBackendModel copies the wrapper label into it.
    */
   public JcTitleContribution createTitleContribution()
   {
      String args[] = new String[1];
      args[0] = nameString;

      return new JcTitleContribution(propImpl.parseTitle(args));
   }

   /**
    * The cast holds because the constructor registers DcmPropertiesFUImpl as the implementation
    * class.
    */
   public DcmPropertiesFUImpl getImpl()
   {
      return (DcmPropertiesFUImpl) getFUImpl();
   }

   public JComponent getJComponent()
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "getJComponent");

      try
      {
         return getPropertiesPanel();
      }
      finally
      {
         if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, "getJComponent");
      }
   }

   public IAbstractJcFUGUI.PresentType getPresentMode()
   {
     if (AbstractLoggers.trace.isLogging())
     {
        AbstractLoggers.trace.entry(16384L, className, "getPresentMode");
        AbstractLoggers.trace.exit(16384L, className, "getPresentMode", IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT);
     }
      return IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT;
   }

   /**
    * Builds the panel once, from the bridge, and returns the cached instance afterwards. This
    * means createJComponent, getJComponent and the error handling in handleOK all work on the same
    * panel. If the bridge returns a component that is not a JPanel, the cast throws
    * ClassCastException.
    */
   private javax.swing.JPanel getPropertiesPanel()
   {
      if (component != null)
         return (javax.swing.JPanel) component;

      component = propImpl.getPropertiesPanel();

      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "addPropertySheets");

      return (javax.swing.JPanel) component;
   }

   /**
    * Validation runs before the base OK handling. When validation fails, super.handleOK is skipped
    * and the dialog stays open with the error shown.
    */
   public void handleOK()
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "handleOK");

      try {
         validate();
         super.handleOK();
      }
      catch (ValidateException ve)
      {
         // The message is attached to the window that contains the properties panel, so it appears
         // over this dialog.
         Window w = SwingUtilities.windowForComponent(getJComponent());
         getMessageService().showMessage(getContext(), ve.getMessage(), DcmMessages.class.getName(), w, true);

         // Set the focus in the dialog to the field that is wrong.
         ve.getComponent().requestFocus();
      }
      finally
      {
         if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, "handleOK");
      }
   }

   /**
    * super.init runs first so that getImpl works. The bridge lookup then needs the
    * implementation's wrapper to be set already; if it is null, a NullPointerException is thrown.
    */
   public void init(IFmkContext c, IFmkFUImpl fUImpl, Object o, IFmkFUGUIInitializer initer)
   {
      super.init(c, fUImpl, o, initer);

      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "init");

      setContext(c);
      propImpl = getImpl().getComponent().getPropertiesBridge();

      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "init");
   }

   public boolean isSelfScrolling()
   {
      if (AbstractLoggers.trace.isLogging())
      {
         AbstractLoggers.trace.entry(16384L, className, "isSelfScrolling");
         AbstractLoggers.trace.exit(16384L, className, "isSelfScrolling", true);
      }

      return true;
   }

   /**
    * Copies the wrapper label for the title and hands the wrapper to the bridge to fill the panel.
    * It then clears the dirty flag, because freshly loaded data has no unsaved edits.
    */
   public void localModelUpdatedFromBackendModel() throws Throwable
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "localModelUpdatedFromBackendModel");

      nameString = getImpl().getComponent().getLabel();
      propImpl.getComponentWrapper(getImpl().getComponent());
      getImpl().setDirty(false);

      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "localModelUpdatedFromBackendModel");
   }

   /**
    * The bridge writes the panel values into the wrapper. Setting the dirty flag makes
    * isLocalModelDirty on the implementation report unsaved changes.
    */
   public void toLocalModelFromGUI() throws Throwable
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "toLocalModelFromGUI");

      propImpl.setComponentWrapper(getImpl().getComponent());
      getImpl().setDirty(true);

      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "toLocalModelFromGUI");
   }

   public void validate() throws ValidateException
   {
      propImpl.validate();
   }
}
