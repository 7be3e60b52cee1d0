// Replacement for the console framework's com.syrerio.pf.fmk.external.IFmkFUImpl (stand-in): a feature unit, made by the activation manager for each action performed.
package com.syrerio.pf.fmk.external;

public interface IFmkFUImpl {

  void init(IFmkContext context);

  void processFUCommand(IFmkFUCommand command, IFmkContext context);

  void destroy();
}
