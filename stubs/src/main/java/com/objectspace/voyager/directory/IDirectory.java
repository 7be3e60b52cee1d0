// Replacement for the ORB library interface com.objectspace.voyager.directory.IDirectory (stand-in): the ORB
// library's directory; ManagedTcpTransport names it in the access check for changing its policy.
package com.objectspace.voyager.directory;

public interface IDirectory {
}
