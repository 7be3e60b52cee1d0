/*
 * Declares read-only access to two names, a Context and a flag.
 */
package com.syrerio.core.directory.spi;

import javax.naming.Context;
import javax.naming.Name;

public interface IReferralInfo {
	public Name getNameOne();
	public Name getNameTwo();
	public Context getContinueCtx();
	public boolean getSkip();
}
