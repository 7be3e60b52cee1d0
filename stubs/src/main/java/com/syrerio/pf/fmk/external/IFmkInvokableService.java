// Replacement for the console framework's com.syrerio.pf.fmk.external.IFmkInvokableService (stand-in): the invocation service of a context; the console only fetches it.
package com.syrerio.pf.fmk.external;

public interface IFmkInvokableService {
}
