package com.syrerio.util.protocol.ocp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

/**
 * An OCP listener that joins a multicast group, on the network interface of the address that
 * the system property ocp.multicastInterface names (127.0.0.1 when unset, so that the group
 * stays on this machine).
 */
public class MulticastListener extends Listener {

    public MulticastListener(InetAddress group, int port) throws IOException {
        // The socket is bound to the port before it joins the group.
        super(new MulticastSocket(port));
        ((MulticastSocket) socket).joinGroup(new InetSocketAddress(group, port), multicastInterface());
    }

    static NetworkInterface multicastInterface() throws IOException {
        // The property names an address, not an interface; the interface used is the one that
        // holds that address. Message.multicast calls this too, so sending and listening use the
        // same interface.
        return NetworkInterface.getByInetAddress(InetAddress.getByName(System.getProperty("ocp.multicastInterface", "127.0.0.1")));
    }
}
