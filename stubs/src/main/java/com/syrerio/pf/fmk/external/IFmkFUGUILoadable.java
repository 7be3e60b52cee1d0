// Replacement for the console framework's com.syrerio.pf.fmk.external.IFmkFUGUILoadable (stand-in): a screen the FUGUI loader can make and initialise.
package com.syrerio.pf.fmk.external;

public interface IFmkFUGUILoadable {

  void init(IFmkContext context, IFmkFUImpl fuImpl, Object initObject, IFmkFUGUIInitializer initializer);
}
