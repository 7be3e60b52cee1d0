package com.syrerio.managed.install.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.testutil.StdOut;
import java.net.InetAddress;
import org.junit.jupiter.api.Test;

class NetworkUtilTest {

    @Test
    void mainPrintsTheLocalHostNameAndAddress() throws Exception {
        String out = StdOut.capture(() -> NetworkUtil.main(new String[0]));
        String address = InetAddress.getLocalHost().getHostAddress();
        assertTrue(out.contains("getLocalHostaddress() = " + address), out);
        // the expected name is the one resolved back from the local address, not the name the host
        // was asked for
        assertTrue(out.contains("getLocalHostname() = " + InetAddress.getByName(address).getHostName()), out);
    }
}
