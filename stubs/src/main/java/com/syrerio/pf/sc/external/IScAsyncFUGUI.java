// Replacement for the console framework's com.syrerio.pf.sc.external.IScAsyncFUGUI (stand-in): marks a screen that
// loads its data in the background.
package com.syrerio.pf.sc.external;

public interface IScAsyncFUGUI {
}
