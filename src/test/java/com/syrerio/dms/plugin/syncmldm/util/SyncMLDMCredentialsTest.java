package com.syrerio.dms.plugin.syncmldm.util;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.syncml.core.SmlHeader;
import com.ibm.syncml.core.SmlToolkit;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A client's first package, decoded, and its credentials checked as the server checks them. */
class SyncMLDMCredentialsTest {

    static String b64md5(String s) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * A client's package 1 as sent on the wire. The LocName in Source is the client name the
     * credentials are checked against.
     */
    static String package1(String credType, String credData) {
        return "<?xml version=\"1.0\"?><SyncML xmlns=\"SYNCML:SYNCML1.2\"><SyncHdr><VerDTD>1.2</VerDTD>"
            + "<VerProto>DM/1.2</VerProto><SessionID>1</SessionID><MsgID>1</MsgID>"
            + "<Target><LocURI>http://127.0.0.1/dmserver/OMADMServlet</LocURI></Target>"
            + "<Source><LocURI>IMEI:493005100592800</LocURI><LocName>clientA</LocName></Source>"
            + "<Cred><Meta><Format xmlns=\"syncml:metinf\">b64</Format><Type xmlns=\"syncml:metinf\">" + credType
            + "</Type></Meta><Data>" + credData + "</Data></Cred>"
            + "<Meta><MaxMsgSize xmlns=\"syncml:metinf\">10000</MaxMsgSize></Meta></SyncHdr><SyncBody>"
            + "<Alert><CmdID>1</CmdID><Data>1201</Data></Alert><Replace><CmdID>2</CmdID>"
            + "<Item><Source><LocURI>./DevInfo/Mod</LocURI></Source><Data>Model X</Data></Item>"
            + "<Item><Source><LocURI>./DevInfo/DevId</LocURI></Source><Data>IMEI:493005100592800</Data></Item>"
            + "</Replace><Final/></SyncBody></SyncML>";
    }

    static SmlHeader header(String credType, String credData) throws Exception {
        // Decoding with the SyncML toolkit means the credential data is the string the server
        // would receive.
        return new SmlToolkit(Locale.ENGLISH).decode(package1(credType, credData).getBytes(StandardCharsets.UTF_8), (short) 0).getHeader();
    }

    @AfterEach
    void defaultFile() {
        // setFilename is static, so without this reset the temporary path would carry over into
        // other tests.
        SimpleDeviceData.setFilename("SyncMLDMDeviceData.properties");
    }

    @Test
    void md5AndBasicCredentialsAreCheckedAgainstTheStoredDeviceData(@TempDir Path dir) throws Exception {
        SimpleDeviceData.setFilename(dir.resolve("SyncMLDMDeviceData.properties").toString());
        SimpleDeviceData.addDevice("dev1", "5550100", "clientA", "secret", "clientNonce", "server", "spwd", "serverNonce");

        // MD5 credential: B64(MD5(B64(MD5(name:password)) + ":" + nonce)), using the client nonce
        // stored for dev1.
        String digest = b64md5(b64md5("clientA:secret") + ":clientNonce");
        SmlHeader hdr = header("syncml:auth-md5", digest);
        String locName = hdr.getSource().getLocName().getContentAsString();
        String sent = hdr.getCred().getData().getContentAsString();
        assertTrue(SimpleMD5Authorization.isClientAuthorized("dev1", locName, sent, true));
        // The same digest sent under another client name is refused.
        assertFalse(SimpleMD5Authorization.isClientAuthorized("dev1", "clientB", sent, true));
        String wrongPwd = b64md5(b64md5("clientA:guess") + ":clientNonce");
        assertFalse(SimpleMD5Authorization.isClientAuthorized("dev1", locName,
            header("syncml:auth-md5", wrongPwd).getCred().getData().getContentAsString(), true));
        // Server credentials are stored separately, so a client digest does not pass as the
        // server's.
        assertFalse(SimpleMD5Authorization.isServerAuthorized("dev1", "server", sent, true));

        // Basic credential: plain B64 of name:password, with no nonce.
        String basic = Base64.getEncoder().encodeToString("clientA:secret".getBytes(StandardCharsets.UTF_8));
        assertTrue(SimpleBasicAuthorization.isClientAuthorized("dev1",
            header("syncml:auth-basic", basic).getCred().getData().getContentAsString()));
        assertFalse(SimpleBasicAuthorization.isClientAuthorized("dev1",
            Base64.getEncoder().encodeToString("clientA:guess".getBytes(StandardCharsets.UTF_8))));
        assertFalse(SimpleBasicAuthorization.isServerAuthorized("dev1", basic));
    }
}
