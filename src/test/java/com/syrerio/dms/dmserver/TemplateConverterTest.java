package com.syrerio.dms.dmserver;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The converter turns a device class template file into a job parameter XML file. */
class TemplateConverterTest {

    @Test
    void templateBecomesJobParmsXml(@TempDir Path dir) throws Exception {
        Path template = dir.resolve("device.tpl");
        // [General] with type=Tab declares a tab, and the SERVER item is placed on it by naming
        // that section in tab=. The leading # line must not stop the conversion.
        Files.write(template, ("# sample\n[General]\ntype=Tab\nlabel=General settings\n"
            + "[SERVER]\ntype=String\nlabel=Server name\ntab=General\nlength=20\n").getBytes(StandardCharsets.UTF_8));
        TemplateConverter.main(new String[] { template.toString() });
        String xml = new String(Files.readAllBytes(dir.resolve("device.tpl.xml")), StandardCharsets.UTF_8);
        assertTrue(xml.contains("<TAB_LABEL>General settings</TAB_LABEL>"), xml);
        assertTrue(xml.contains("<PARM_KEY>SERVER</PARM_KEY>"), xml);
        assertTrue(xml.contains("<MAX_LENGTH>20</MAX_LENGTH>"), xml);
    }

    @Test
    void anItemOnAnUndeclaredTabWritesNoFile(@TempDir Path dir) throws Exception {
        Path template = dir.resolve("bad.tpl");
        Files.write(template, "[SERVER]\ntype=String\nlabel=Server\ntab=Nowhere\n".getBytes(StandardCharsets.UTF_8));
        // main returns normally here. The undeclared tab shows only in that no output file is
        // written next to the template.
        TemplateConverter.main(new String[] { template.toString() });
        assertFalse(Files.exists(dir.resolve("bad.tpl.xml")));
    }
}
