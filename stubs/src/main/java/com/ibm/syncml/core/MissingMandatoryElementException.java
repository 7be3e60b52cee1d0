// Replacement for the SyncML toolkit's MissingMandatoryElementException (not served by any
// registry): an element the SyncML DTD requires is missing.
package com.ibm.syncml.core;

public class MissingMandatoryElementException extends SmlException {

    public MissingMandatoryElementException(String element) {
        super("missing mandatory element " + element);
    }
}
