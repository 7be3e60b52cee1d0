// Replacement for the console framework's com.syrerio.pf.fmk.external.IFmkFUCommand (stand-in): the command a feature unit processes: the action, its inputs and its outputs.
package com.syrerio.pf.fmk.external;

import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrProperty;

public interface IFmkFUCommand {

  McrID getActionID();

  McrProperty getInputProperty(String name);

  FmkTransient getInputTransient(String name);

  void setCompletionValue(int value);

  void putOutputProperty(McrProperty property);

  void putOutputTransient(FmkTransient fmkTransient);
}
