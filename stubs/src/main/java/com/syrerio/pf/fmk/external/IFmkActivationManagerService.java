// Replacement for the console framework's com.syrerio.pf.fmk.external.IFmkActivationManagerService (stand-in): performs the actions registered by the plug-ins.
package com.syrerio.pf.fmk.external;

import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyMap;

public interface IFmkActivationManagerService {

  IFmkActionResults performAction(IFmkContext context, McrID action, boolean inOrder,
                                  McrPropertyMap inputProperties, FmkTransientMap inputTransients);

  void performAsyncAction(IFmkContext context, McrID action, boolean inOrder,
                          McrPropertyMap inputProperties, FmkTransientMap inputTransients, APfResponder responder);
}
