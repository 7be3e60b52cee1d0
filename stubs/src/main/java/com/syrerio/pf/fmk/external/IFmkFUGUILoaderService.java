// Replacement for the console framework's com.syrerio.pf.fmk.external.IFmkFUGUILoaderService (stand-in): makes the screen registered under an id.
package com.syrerio.pf.fmk.external;

import com.syrerio.pf.mcr.external.McrID;

public interface IFmkFUGUILoaderService {

  /** Creates the FUGUI registered under id and initialises it for fuImpl. */
  Object load(IFmkContext context, McrID id, IFmkFUImpl fuImpl, Object initObject);
}
