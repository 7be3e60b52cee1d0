package com.syrerio.managed.connectionpool;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class RDBConnectionSourceTest {

    @Test
    void driverThatCannotBeLoadedFailsWithItsLocalizedMessageAndCause() {
        Hashtable config = new Hashtable();
        config.put(ConnectionSource.DRIVER, "no.such.Driver");
        config.put(ConnectionSource.DATABASE_URL, "jdbc:none");

        ConnectionFailureException e = assertThrows(ConnectionFailureException.class,
            () -> RDBConnectionSource.getConnectionSource("noDriver", config));

        assertEquals("DYA1004E A problem exists with the specified database driver. : "
            + "java.lang.ClassNotFoundException: no.such.Driver", e.getMessage());
    }
}
