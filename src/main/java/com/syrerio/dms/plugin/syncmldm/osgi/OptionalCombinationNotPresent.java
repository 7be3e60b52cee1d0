/*
 * Its text form is always the single digit 0.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

class OptionalCombinationNotPresent {

    public String toString() {
	return 0 + "";
    }
}
