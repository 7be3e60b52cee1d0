/*
 * Presents a configuration controller's visible nodes as property sheets in a tree panel, ordered
 * by display name. addPropertySheets creates one sheet for each non-null node, sorts the nodes
 * with a case-insensitive collator, and registers each sheet with the panel. Only the first sheet
 * in sorted order builds its table at once. flushTheData stops editing in every sheet before the
 * superclass flushes.
 */
package com.syrerio.core.console.config;

import com.syrerio.core.console.common.abstractfu.AbstractJcConfigPropertiesFUGUI;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.text.Collator;
import java.util.Iterator;
import java.util.TreeMap;

public class ConfigFUGUI 
  extends AbstractJcConfigPropertiesFUGUI
{
  private UilTreePropertiesPanel       fUilTreePropertiesPanel;
  private GenericConfigTablePropertySheet [] fPropertySheets         = null;

public ConfigFUGUI()
{
  // The ConfigFUImpl class is looked up once and cached in a static field for every later
  // instance.
  super( configFUImplClass != null ? configFUImplClass :
        (configFUImplClass = classForName("com.syrerio.core.console.config.ConfigFUImpl")));
}

public void addPropertySheets(UilTreePropertiesPanel uilTreePropertiesPanel)
{
  ExtendedPreferences node;
  String displayName;

  int nbrOfNodes = getConfigController().getExtendedPreferencesLength();
  fPropertySheets = new GenericConfigTablePropertySheet[nbrOfNodes];
  Collator collator = Collator.getInstance();
  collator.setStrength(Collator.SECONDARY); //Case insensitive
  // At secondary strength, "Alpha" and "alpha" compare equal, so such names share one entry and
  // the later index replaces the earlier one.
  TreeMap dictionary = new TreeMap(collator);
  for (int index = 0; index < nbrOfNodes; index++)
  {
    node = getConfigController().getExtendedPreferences(index);

    if (node == null)
      fPropertySheets[index] = null;
    else
    {
      displayName = AbstractJcConfigPropertiesFUGUI.getDisplayNameForNode(node, null, null);
      fPropertySheets[index] = new GenericConfigTablePropertySheet(displayName, null, null,
          getConfigUtilities(), getConfigController(), ((Preferences)node).fullName());
      // The index is stored as a String and parsed back when the sheets are added in sorted order.
      dictionary.put(displayName, Integer.toString(index));
    }
  }
  boolean first = true;
  for (Iterator iter = dictionary.values().iterator(); iter.hasNext();)
  {
    int index = Integer.parseInt((String)iter.next());
    uilTreePropertiesPanel.addPropertySheet(null, fPropertySheets[index], fPropertySheets[index].getNodeName());
    uilTreePropertiesPanel.addSelectionChangeListener(fPropertySheets[index]);
    if (first == true)
    {
      // Only the first sheet in display order builds its table here.
      fPropertySheets[index].createTable();
      first = false;
    }
  }
}

static Class classForName(String name)
{
  try
  {
    return Class.forName(name);
  }
  catch (ClassNotFoundException ex)
  {
    throw new NoClassDefFoundError(ex.getMessage());
  }
}

public UilTreePropertiesPanel createUilTreePropertiesPanel()
{
  fUilTreePropertiesPanel = super.createUilTreePropertiesPanel();
  return fUilTreePropertiesPanel;
}

protected boolean flushTheData ()
{
  // Make sure all editor cells loose focus
  for (int i = 0; i < fPropertySheets.length; i++)
  {
    if (fPropertySheets[i] != null)
      fPropertySheets[i].editingStopped();
  }

  return super.flushTheData();
}
public boolean isSelfScrolling()
    {
        return true;
}

protected void setInitObject(Object initObject)
{
  super.setInitObject(initObject);
  // Runs after the superclass setup, and only affects properties built after this call.
  getConfigController().setInlineAllEditors(false);
}

static Class configFUImplClass;
}
