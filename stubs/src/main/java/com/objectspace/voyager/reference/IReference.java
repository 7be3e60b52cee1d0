// Replacement for the ORB library interface com.objectspace.voyager.reference.IReference (stand-in): a reference
// to an exported object; only the type is used outside the library.
package com.objectspace.voyager.reference;

public interface IReference {
}
