// Replacement for the console framework's com.syrerio.pf.fmk.external.IFmkPropertyManagerService (stand-in): the user's private properties, in named blocks.
package com.syrerio.pf.fmk.external;

import com.syrerio.pf.mcr.external.McrProperty;

public interface IFmkPropertyManagerService {

  McrProperty getPrivateProperty(IFmkContext context, String blockName, String propertyName);

  void setPrivateProperty(IFmkContext context, String blockName, McrProperty property);
}
