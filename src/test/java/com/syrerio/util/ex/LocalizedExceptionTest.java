package com.syrerio.util.ex;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.managed.connectionpool.ConnectionFailureException;
import org.junit.jupiter.api.Test;

class LocalizedExceptionTest {

    private static final String CP_MESSAGES = "com.syrerio.managed.connectionpool.dya_dm_msg_conpool";

    @Test
    void poolExceptionResolvesItsKeyAndAppendsTheCause() {
        // as RDBConnection throws it for a driver that cannot be loaded
        Exception cause = new ClassNotFoundException("no.such.Driver");
        ConnectionFailureException e = new ConnectionFailureException("DYA1004", CP_MESSAGES, "no.such.Driver", cause);

        assertEquals("DYA1004E A problem exists with the specified database driver. : "
            + "java.lang.ClassNotFoundException: no.such.Driver", e.getMessage());
        assertSame(cause, e.getNestedException());
        assertEquals("DYA1004", ((ILocalizedException) e).getMessageKey());
    }
}
