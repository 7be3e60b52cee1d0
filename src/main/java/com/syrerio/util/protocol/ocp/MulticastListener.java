package com.syrerio.util.protocol.ocp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * An OCP listener that joins a multicast group.
 */
public class MulticastListener extends Listener {

    public MulticastListener(InetAddress group, int port) throws IOException {
        super(new MulticastSocket(port));
        ((MulticastSocket) socket).joinGroup(group);
    }
}
