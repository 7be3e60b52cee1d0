// Replacement for the console framework's com.syrerio.pf.sc.external.IScCloseable (stand-in): a screen that can be
// closed by its feature unit.
package com.syrerio.pf.sc.external;

public interface IScCloseable {

  void close();
}
