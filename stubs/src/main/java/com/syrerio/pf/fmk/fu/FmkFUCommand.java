// Replacement for the console framework's com.syrerio.pf.fmk.fu.FmkFUCommand (stand-in): the command the activation
// manager hands a feature unit: the action id, the input properties and transients, and what the unit puts out.
package com.syrerio.pf.fmk.fu;

import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkFUCommand;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrProperty;
import com.syrerio.pf.mcr.external.McrPropertyMap;

import java.util.Iterator;

public class FmkFUCommand implements IFmkFUCommand {

  private final McrID actionID;
  private final McrPropertyMap inputProperties;
  private final FmkTransientMap inputTransients = new FmkTransientMap();
  private final McrPropertyMap outputProperties = new McrPropertyMap();
  private final FmkTransientMap outputTransients = new FmkTransientMap();
  private int completionValue;

  public FmkFUCommand(McrID actionID, McrPropertyMap inputProperties) {
    this.actionID = actionID;
    this.inputProperties = inputProperties == null ? new McrPropertyMap() : inputProperties;
  }

  public void putAllInputTransients(FmkTransientMap transients) {
    if (transients != null)
      for (Iterator i = transients.iterator(); i.hasNext();)
        inputTransients.put((FmkTransient) i.next());
  }

  public McrID getActionID() {
    return actionID;
  }

  public McrProperty getInputProperty(String name) {
    return inputProperties.get(name);
  }

  public FmkTransient getInputTransient(String name) {
    return inputTransients.get(name);
  }

  public void setCompletionValue(int value) {
    completionValue = value;
  }

  public int getCompletionValue() {
    return completionValue;
  }

  public void putOutputProperty(McrProperty property) {
    outputProperties.put(property);
  }

  public void putOutputTransient(FmkTransient fmkTransient) {
    outputTransients.put(fmkTransient);
  }

  public FmkTransientMap getOutputTransients() {
    return outputTransients;
  }
}
