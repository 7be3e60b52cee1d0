// Replacement for the console framework's com.syrerio.pf.sc.external.IScFUGUI (stand-in): a feature unit's screen,
// presented and closed by its feature unit.
package com.syrerio.pf.sc.external;

public interface IScFUGUI extends IScCloseable {

  void present();
}
