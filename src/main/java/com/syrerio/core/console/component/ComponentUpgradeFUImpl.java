/*
 * Upgrades one component to a new version through the component manager of an Orb, and reports the
 * outcome as a localized status message. invokeAsyncAction packs the Orb, an optional Version and
 * the Resource into named input transients, asks the activation manager to run the upgrade action
 * asynchronously, and turns the returned completion value into status text. On the function-unit
 * side, retrieveInputTransients reads those same transients into the name, version and orb fields.
 * The new version must be supplied with setNewVersion before toBackendModelFromLocalModel runs the
 * upgrade and records its result code. That result code is what the responder later reads back.
 */
package com.syrerio.core.console.component;

import com.syrerio.core.component.ComponentNotFoundException;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUCommand;
import com.syrerio.pf.jc.external.JcStatusContribution;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.util.ResourceBundle;

public class ComponentUpgradeFUImpl extends AbstractGUIFUImpl
{
  private String            fComponentName;
  private String            fComponentVersion;
  private String            fNewVersion;
  private Orb               fOrb;
  private int               fCompletionValue;


/**
 * Loading the local model only fills the name, version and orb fields from the input transients,
 * which toBackendModelFromLocalModel later relies on.
 */
public void fromBackendModelToLocalModel() throws Throwable
{
  retrieveInputTransients();
}


/**
 * Holds the code written by toBackendModelFromLocalModel: 0 means upgraded, 1 means failed or the
 * orb was not running, and 2 means not installed; it reads 0 until that method runs.
 */
public int getCompletionValue()
{
  return fCompletionValue;
}


public String getComponentName()
{
  return fComponentName;
}


public String getComponentVersion()
{
  return fComponentVersion;
}


public McrID getFUGUIMcrID()
{
  return new McrID("MACImpl", "5.1.2", "ComponentUpgradeFUGUI");
}


public Orb getOrb()
{
  return fOrb;
}


/**
 * Validates the input for a popup: null means the transients are usable, otherwise the exception's
 * localized message becomes the tooltip, for example when the Resource is neither an IComponent
 * nor a String.
 */
public String getPopupToolTipText(IFmkFUCommand fuc)
{
  setFUCommand(fuc);

  try {
    retrieveInputTransients();
  } catch (Throwable t) {
    return t.getLocalizedMessage();
  }

  return null;
}


/*
 * Common method to be invoked by an Action to perform the backend
 * function of upgrading the component associated with the
 * specified query-nature Resource (JCEntity, JCGroup or JCOrb).
 */

public static void invokeAsyncAction(
  Object                 Resource,
  String                 Version,
  Object                 Orb,
  IFmkActivationManagerService act,
  IFmkContext            context,
  final JcStatusContribution status)
{
  // The names and types used here must match those read back by retrieveInputTransients: "Orb",
  // "Version" and "Resource".
  FmkTransientMap   inputTransients = new FmkTransientMap();
  McrPropertyName   propertyName;
  FmkTransient      inputObject;

  propertyName = new McrPropertyName("Orb", "java.lang.Object");
  inputObject = new FmkTransient(propertyName, Orb);
  inputTransients.put(inputObject);

  // Version is only sent when non-null; an IComponent resource supplies its own version, so
  // callers passing one can leave it null.
  if (Version != null) {
    propertyName = new McrPropertyName("Version", "java.lang.String");
    inputObject = new FmkTransient(propertyName, Version);
    inputTransients.put(inputObject);
  }

  propertyName = new McrPropertyName("Resource", "java.lang.Object");
  inputObject = new FmkTransient(propertyName, Resource);
  inputTransients.put(inputObject);

  McrID id = new McrID("MACImpl", "5.1.2", "ComponentUpgrade");

  act.performAsyncAction(context, id, true, null, inputTransients, new APfResponder() {
    // A cancelled action leaves the status text unchanged.
    protected void handleCancelled()
    {
    }

    protected void handleRespond()
    {
      ResourceBundle bundle =   // localized messages bundle
        ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentResources"); // NLS

      IFmkActionResults actResult = (IFmkActionResults)getResponse();
      // The codes mirror toBackendModelFromLocalModel: 0 shows upgradeOK, 2 shows notInstalled,
      // and any other value, such as 1, shows upgradeFail.
      if (actResult.getCompletionValue().intValue() == 0)
        status.setText(bundle.getString("upgradeOK"));              // NLS
      else if (actResult.getCompletionValue().intValue() == 2)
        status.setText(bundle.getString("notInstalled"));           // NLS
      else
        status.setText(bundle.getString("upgradeFail"));            // NLS
    }

    // A failed action is only printed, and the status text is left as it was.
    protected void handleThrowable()
    {
      getThrowable().printStackTrace();
    }
  });
}


public boolean isLocalModelDirty()
{
  return true;
}


/**
 * Two shapes of Resource are accepted: an IComponent supplies both name and version, while a
 * String is the name and its version comes from the "Version" transient. In both cases the "Orb"
 * transient must be an Orb. Otherwise a NullPointerException is thrown with a ComponentMessages
 * text: FNGMC0800E for a bad orb, FNGMC0801E for a bad resource.
 */
protected void retrieveInputTransients() throws Throwable
{
  Object o = getInputTransientValue("Resource");
  if (o instanceof IComponent) {
    fComponentName = ((IComponent)o).getName();
    fComponentVersion = ((IComponent)o).getVersion();

    Object orbObj = getInputTransientValue("Orb");
    if (orbObj instanceof Orb) {
      fOrb = (Orb)orbObj;
    } else {
      ResourceBundle bundle =   // To get localized messages
          ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentMessages");  // NLS
      throw new NullPointerException(bundle.getString("FNGMC0800E"));      // NLS
    }
  } else if (o instanceof String) {
    fComponentName = (String)o;
    fComponentVersion = (String)getInputTransientValue("Version");

    Object orbObj = getInputTransientValue("Orb");
    if (orbObj instanceof Orb) {
      fOrb = (Orb)orbObj;
    } else {
      ResourceBundle bundle =   // To get localized messages
          ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentMessages");  // NLS
      throw new NullPointerException(bundle.getString("FNGMC0800E"));      // NLS
    }
  } else {
    ResourceBundle bundle =   // To get localized messages
        ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentMessages");    // NLS
    throw new NullPointerException(bundle.getString("FNGMC0801E"));    // NLS
  }
}


public void setNewVersion(String v)
{
  fNewVersion = v;
}


/**
 * The code starts at 1, so any path that does not reach success reports failure, such as a stopped
 * orb or upgrade returning false. A running orb whose upgrade returns true gives 0, and a
 * ComponentNotFoundException gives 2.
 */
public void toBackendModelFromLocalModel() throws Throwable
{
  // 0 = upgraded, 1 = upgrade failed, 2 = component not installed
  fCompletionValue = 1;

  if (getOrb().isRunning()) {
    IComponentManager compMgr = getOrb().getComponentManager();
    if (compMgr != null) {
      try {
       if (compMgr.upgrade(getComponentName(), getComponentVersion(), fNewVersion, null))
        fCompletionValue = 0;
      } catch (ComponentNotFoundException ex) {
        fCompletionValue = 2;
      }
    } else {
      // A running orb without a component manager throws here instead of setting a code, so
      // fCompletionValue stays 1.
      ResourceBundle bundle =   // To get localized messages
          ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentMessages");    // NLS
      throw new NullPointerException(bundle.getString("FNGMC0802E"));    // NLS
    }
  }
}
}
