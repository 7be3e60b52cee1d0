package com.syrerio.core.ds.persistence;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SerializedPersistenceTest {

  @Test
  void mapSurvivesReopenAndReadOnlyRefusesChanges(@TempDir Path dir) throws Exception {
    System.setProperty("orb.baseDir", dir.toString());
    String path = Constants.SP_SERVICE_DIR_PREFIX + "test" + Constants.SP_SERVICE_OID_OBJ_SUFFIX;
    SerializedPersistence sp = (SerializedPersistence) SerializedPersistence.open(path, Persistence.openReadWrite, false);
    sp.put("a", "1");
    sp.put("b", new Short((short) 2));
    assertEquals("1", sp.remove("a"));
    sp.close();

    Map ro = SerializedPersistence.open(path, Persistence.openReadOnly, false);
    assertEquals(1, ro.size());
    assertEquals((short) 2, ro.get("b"));
    assertThrows(UnsupportedOperationException.class, () -> ro.put("c", "3"));
    assertFalse(ro.containsKey("c"));
    assertTrue(dir.resolve(path).toFile().isFile());
  }
}
