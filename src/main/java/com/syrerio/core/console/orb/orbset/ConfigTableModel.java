package com.syrerio.core.console.orb.orbset;

import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.impl.BasePreferences;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

/**
 * Table model with one row per launcher: column 0 holds the launcher, which shows its displayable
 * name, and column 1 holds the version string.
 */
public class ConfigTableModel extends DefaultTableModel
{
   private String[] fColumnNames;
   public static final int COMPONENT_COLUMN = 0;
   public static final int VERSION_COLUMN = 1;

   private final static String COPYRIGHT = "\nLicensed Materials - Property of Acme Widgets\n\n5698-TKS\n\nCopyright Acme Widgets Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Widgets Inc.\n";
   private final static String sClassRevision = "$Revision: @(#)85 1.1 mac/src/com/syrerio/core/console/orb/orbset/ConfigTableModel.java, mm_mac, tks_1.1.0 00/12/11 16:28:03 $";

   public ConfigTableModel(IAbstractJcFUGUI FUGUI, Object resource)
   {
      // Get the Orbset resource bundle.
      ResourceBundle componentNameBundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.orbset.OrbsetResourceBundle");

      // Add the column names
      fColumnNames = new String[2];
      // getString throws MissingResourceException if the "component" or "version" key is missing;
      // only the per-component lookup below has a fallback.
      fColumnNames[COMPONENT_COLUMN] = componentNameBundle.getString("component");
      fColumnNames[VERSION_COLUMN] = componentNameBundle.getString("version");
      setColumnIdentifiers(fColumnNames);

      // Get the registered component nodes.
      Preferences[] componentsNode = ((Preferences) ExtendedPreferences.forName(BasePreferences.METADATA_RESOURCE, "/components")).children();

      // Add Logging Utility at the top of the list; its version column is null.
      ConfigActionLauncher cal = new ConfigActionLauncher(FUGUI, componentNameBundle.getString("loggingUtility"), 
                                           resource, null, null, "Configure Logging", "MACImpl", "5.1.2");
      // The logging row is added first and has a null version. getColumnClass therefore falls back
      // to the default class for the version column.
      Object[] loggingRow = { cal, null };
      addRow(loggingRow);

      // Fill the table with the components the user can choose from
      // where each row looks like:
      // | html | 1.1 |
      // | help | 1.1 |
      for(int i = 0; i < componentsNode.length; i++)
      {
         // Add the displayable name of the component.  
         String componentNodeName = componentsNode[i].name();
         String componentName;
         try {
            // A component with no bundle entry is shown under its raw preferences node name.
            componentName = componentNameBundle.getString(componentNodeName);
         }
         catch (MissingResourceException e) {
            componentName = componentNodeName;
         }

         // Determine if the component name should be displayed
         if (!componentName.equals("util")) {

            // Get the versions of the current component.
            Preferences[] versionNodes = componentsNode[i].children();

            // Add all versions of the component to the table
            for(int j = 0; j < versionNodes.length; j++) {

               String versionNodeName = versionNodes[j].name();
               // componentName is the localized label, used only for display. The override lookup
               // uses the raw node names.
               cal = ConfigActionLauncher.createLauncher(FUGUI, componentName, 
                                                         resource,
                                                         componentNodeName, 
                                                         versionNodeName);
               // A component with no version children adds no rows.
               Object[] row = { cal, versionNodeName };
               addRow(row);
            }
         }
      }
   }

   /*
    * Use the class of the first row's value; fall back to the default
    * column class when that value is null.
    */
   public Class getColumnClass(int c)
   {
      // getValueAt(0, c) assumes there is at least one row; the logging row guarantees that here.
      Object obj = getValueAt(0, c);
      if(obj != null)
         return obj.getClass();
      return super.getColumnClass(c);
   }


   /**
    * Overridden to ensure that the cells are not-editable.
    *
    * @param row  row in the table model
    * @param column  column in the table model
    *
    * @return false
    */
   public boolean isCellEditable(int row, int column)
   {
      // No cell is ever editable, so a click only changes the selection, and the selection
      // triggers the launch.
      return false;
   }
}
