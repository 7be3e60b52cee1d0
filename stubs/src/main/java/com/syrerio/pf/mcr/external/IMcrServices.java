// Replacement for the console framework's com.syrerio.pf.mcr.external.IMcrServices (stand-in): the registry service
// of a context; the console only fetches it.
package com.syrerio.pf.mcr.external;

public interface IMcrServices {
}
