// Replacement for the console framework's com.syrerio.pf.fmk.external.IFmkFUGUIInitializer (stand-in): what the FUGUI loader hands each screen it loads; opaque to the screen.
package com.syrerio.pf.fmk.external;

public interface IFmkFUGUIInitializer {
}
