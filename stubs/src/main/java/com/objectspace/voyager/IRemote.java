// Replacement for the ORB library interface com.objectspace.voyager.IRemote (stand-in): objects implementing it
// are passed to and from remote calls by reference (as a proxy), not by copy.
package com.objectspace.voyager;

public interface IRemote {
}
