/*
 * Shows the attributes of one directory context as a scrolling table, with a title built from the
 * input name and only a close button. The constructor loads the directory resource bundle, which
 * createTitleContribution later uses. createDataControllerState builds the table model from the
 * context held by DirContextAttributesFUImpl, and createJComponent wraps that model in a table and
 * starts reading rows. Because tableModel is assigned only in createDataControllerState, that
 * method must run before createJComponent, or startReading is called on null. Errors are mapped by
 * DirectoryMapThrowable first, and the superclass mapping is used only when it returns null.
 */
package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractHFJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.MessageInfo;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.core.console.hf.IDataControllerState;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DirContextAttributesFUGUI extends AbstractHFJcFUGUI
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
   private static final String sClassRevision = "$Revision: @(#)89 1.1 mac/src/com/syrerio/core/console/directory/DirContextAttributesFUGUI.java, mm_mac, tks_1.1.0 00/12/11 15:26:59 $";

   private static final String className = DirContextAttributesFUGUI.class.getName();
   /**
    * Loaded once in the constructor and read only when the title is built.
    */
   private ResourceBundle bundle;
   /**
    * Stays null until createDataControllerState runs; createJComponent needs it set.
    */
   private DirContextAttributesTableModel tableModel;

   public DirContextAttributesFUGUI()
   {
      // Registers the paired impl class, which in turn names this class in its own constructor.
      super(DirContextAttributesFUImpl.class);
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(18432L,className,"Constructor");

      bundle = ResourceLoader.getBundle(DirectoryResources.class.getName());

      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(18432L,className,"Constructor");
   }

   public JcButtonContribution createButtonContribution()
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L,className,"createButtonContribution");
      try
      {
         // The finally block logs the exit even when the superclass call throws.
         return createCloseButtonContribution();
        }
      finally
      {
         if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L,className,"createButtonContribution");
      }
   }

   public JcButtonInfo createCloseButton()
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L,className,"createCloseButton");

      // Starts from the superclass button and changes only its default-button flag.
      JcButtonInfo jbi = super.createCloseButton();

      jbi.setDefaultButton(false);

      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L,className,"createCloseButton");
      return jbi;
   }

   public IDataControllerState createDataControllerState()
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L,className,"createDataControllerState");

      // If the impl received no DirContext, this passes null, and the model then gets no data
      // provider, so the table has no rows to read.
      tableModel = new DirContextAttributesTableModel(getImpl().getDirContext(),this);

      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L,className,"createDataControllerState");
      return tableModel;
   }

   public JComponent createJComponent()
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L,className,"createJComponent");

      JPanel     jPanel = new JPanel(new BorderLayout());
      HFUilSFTable table = new HFUilSFTable(tableModel,getIntlPreferences());
      JScrollPane scrollPane = new JScrollPane(table);

      // The string "Center" is the BorderLayout.CENTER constraint, so the scroll pane fills the
      // whole panel.
      jPanel.add("Center",scrollPane);

      // Start reading the attribute rows into the table model
      tableModel.startReading();

      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L,className,"createJComponent");
      return jPanel;
   }

   /**
    * Create and return the title contribution object.
    */
   public JcTitleContribution createTitleContribution()
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L,className,"createTitleContribution");
      // The single argument fills {0} in the bundle pattern, so an impl name of "ou=People"
      // appears wherever the pattern places {0}.
      String args[] = {getImpl().getName() };
      String s      = MessageFormat.format(bundle.getString("DIRCONTEXT_ATTRIBUTES_TITLE"), args);
      JcTitleContribution jtc = new JcTitleContribution(s);
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L,className,"createTitleContribution");
      return jtc;
   }

   private DirContextAttributesFUImpl getImpl()
   {
      // Casts so callers can reach getDirContext and getName; any other impl type would throw
      // ClassCastException here.
      return (DirContextAttributesFUImpl)getFUImpl();
   }

   public boolean isSelfScrolling()
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L,className,"isSelfScrolling");
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L,className,"isSelfScrolling",true);
      // Returns true to match createJComponent, which already puts the table in its own
      // JScrollPane.
      return true;
   }

   public MessageInfo mapThrowable(Throwable t)
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L,className,"mapThrowable");

      // A null result means the directory mapper did not recognize the throwable, so the generic
      // mapping handles it.
      MessageInfo mi = DirectoryMapThrowable.mapThrowable(t);
      if (mi == null)
         mi = super.mapThrowable(t);

      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L,className,"mapThrowable");
      return mi;
   }

}
