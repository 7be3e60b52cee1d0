// Replacement for the ORB library interface com.objectspace.voyager.reference.IProxy (stand-in): the type of
// every proxy, as handed to context controllers.
package com.objectspace.voyager.reference;

public interface IProxy {
}
