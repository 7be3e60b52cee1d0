package com.syrerio.dms.plugin.syncmldm.script;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** Scripts of DMSSyncMLDMScriptJob, parsed into the parameters of a SYNCMLDM_CMD job. */
class ScriptParserTest {

    static ScriptParser parser(String script) {
        ScriptParser p = new ScriptParser(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)));
        HashMap vars = new HashMap();
        vars.put("DMS_MAKE", "Acme");
        vars.put("DMS_MODEL", "M1");
        vars.put("DMS_DEVICENAME", "dev1");
        p.init(vars);
        return p;
    }

    @Test
    void twoCommandsBecomeNumberedCommandParameters() throws Exception {
        ScriptParser p = parser("# read the model, then name the device\n"
            + "Get ./DevInfo/Mod;\n"
            + "Replace ./Vendor/Name \"dev-\" + $DMS_MODEL;\n");
        p.Input();
        Map expected = new HashMap();
        expected.put("1#GET_CMD_NUMBER", "1");
        expected.put("1#GET_CMD_GROUP", "0");
        expected.put("1#GET_ITEM_1_TARGET_URI", "./DevInfo/Mod");
        expected.put("2#REPLACE_CMD_NUMBER", "2");
        expected.put("2#REPLACE_CMD_GROUP", "0");
        expected.put("2#REPLACE_ITEM_1_TARGET_URI", "./Vendor/Name");
        expected.put("2#REPLACE_ITEM_1_DATA", "dev-M1");
        assertEquals(expected, p.getParms());
    }

    @Test
    void onlyTheTakenBranchIsEmittedAndGroupsAreMarked() throws Exception {
        ScriptParser p = parser("If ($DMS_MAKE != \"Acme\") { Delete ./a; } Else { Atomic { Delete ./b; Get ./c; } }"
            + " Alert 4 \"Pick\" choice=\"x\" choice=\"y\";");
        p.Input();
        Map parms = p.getParms();
        assertEquals("./b", parms.get("1#DELETE_ITEM_1_TARGET_URI"));
        assertEquals("1", parms.get("1#DELETE_CMD_GROUP"));
        assertEquals("1", parms.get("2#GET_CMD_GROUP"));
        assertEquals("y", parms.get("3#ALERT_PARM_CHOICE_2"));
        assertEquals(12, parms.size());
    }

    @Test
    void errorsCarryTheirLineAndColumn() {
        ParseException pe = assertThrows(ParseException.class, () -> parser("Get ./a;\n  Get $NOPE;").Input());
        assertEquals(2, ScriptParser.getExceptionLineNumber(pe));
        assertEquals(7, ScriptParser.getExceptionColumnNumber(pe));
        pe = assertThrows(ParseException.class, () -> parser("Atomic { Sequence { Get ./a; } }").Input());
        assertEquals(10, ScriptParser.getExceptionColumnNumber(pe));
        TokenMgrError te = assertThrows(TokenMgrError.class, () -> parser("Get ./a;\nGet @;").Input());
        assertEquals(2, te.errorLine);
        assertEquals(5, te.errorColumn);
    }
}
