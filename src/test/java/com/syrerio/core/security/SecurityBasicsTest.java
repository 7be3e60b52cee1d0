package com.syrerio.core.security;

import static com.syrerio.core.security.SecurityDefinitions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.directory.spi.DirAuthorizationException;
import com.syrerio.core.directory.spi.DirAuthorize;
import com.syrerio.core.mmgatew.gateway.GatewaySNMP;
import com.syrerio.core.ns.NetSecurityFactoryPermission;
import com.syrerio.core.orb.security.SecurityBase;
import com.syrerio.core.orb.security.TivoliOrbSecurityException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.acn.server.AuthenticationService;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.Permission;
import java.security.Policy;
import java.security.PrivilegedActionException;
import java.security.ProtectionDomain;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sign-on and authorization through the tree's callers, on security definitions installed in the
 * security directory by the authorization engine.
 */
class SecurityBasicsTest {

    /**
     * Static because install sets JVM-wide properties and the policy once, before any test runs.
     */
    @TempDir
    static File dir;

    @BeforeAll
    static void define() throws Exception {
        // Both service principals get every right on everything. alice may only read the directory
        // and bob may read and write it. admin gets everything plus execute on the security
        // command resource.
        install(dir, service("Directory", "services") + service("gateway/Gateway", "services")
            + grant("services", "all", "filterTarget", "/", "read", "write", "create", "delete")
            + user("alice", "pw1", "dirReader") + grant("dirReader", "dir", "staticTarget", "system/services/directory", "read")
            + user("bob", "pw2", "dirWriter") + grant("dirWriter", "dir", "staticTarget", "system/services/directory", "read", "write")
            + user("admin", "pw3", "administrators")
            + grant("administrators", "all", "filterTarget", "/", "read", "write", "create", "delete")
            + grant("administrators", "wcmds", "staticTarget", "system/services/security/wcmds", "execute")
            + resource("system/services/directory", "DIRECTORY") + resource("system/services/security/wcmds", "SECURITYSERVICE")
            + resource("test/secret", "TESTRESOURCE"));
    }

    @AfterEach
    void clear() {
        // Each login leaves its context on the thread, so clearing it keeps one test from running
        // as another test's principal.
        SecurityContextUtils.clearThread();
    }

    @Test
    void dirAuthorizeEvaluatesTheRightExpressionForTheRolesOfThePrincipal() throws Exception {
        AccessRight rw = DirAuthorize.readWrite_AR;

        login("alice", "pw1");                       // dirReader: read only
        DirAuthorize.authorize(DirAuthorize.read_AR);
        assertThrows(DirAuthorizationException.class, () -> DirAuthorize.authorize(rw));

        login("bob", "pw2");                         // dirWriter: read and write
        DirAuthorize.authorize(rw);
    }

    @Test
    void noContextAndBadCredentialsAreRefused() throws Exception {
        // With no current context, even a read is refused.
        assertThrows(DirAuthorizationException.class, () -> DirAuthorize.authorize(DirAuthorize.read_AR));
        assertThrows(AuthenticationException.class, () -> login("alice", "wrong"));
        // An unknown user fails the same way as a wrong password.
        assertThrows(AuthenticationException.class, () -> login("mallory", "pw1"));
        AuthenticationContext ac = new AuthenticationContext();
        // doPrivileged wraps the checked AuthenticationException from a principal with no
        // definitions in a PrivilegedActionException.
        PrivilegedActionException pae = assertThrows(PrivilegedActionException.class, () ->
            AccessController.doPrivileged(new AcnInitializeAction(ac, "system/services/principals/nobody")));
        assertTrue(pae.getException() instanceof AuthenticationException);

        final Policy orb = Policy.getPolicy();         // a service login needs the permission of the ORB's vault
        // This policy withholds only NetSecurityFactoryPermission and grants everything else as
        // the ORB's does, so the expected failure can only come from that permission.
        Policy.setPolicy(new Policy() {
            public boolean implies(ProtectionDomain d, Permission p) {
                return !(p instanceof NetSecurityFactoryPermission) && orb.implies(d, p);
            }
        });
        try {
            assertThrows(AccessControlException.class, () ->
                AccessController.doPrivileged(new AcnInitializeAction(ac, "system/services/principals/Directory")));
        } finally {
            // Restored in finally, or later tests would run without the vault permission.
            Policy.setPolicy(orb);
        }
    }

    /** A context as a peer sends it: whatever it claims. */
    private static ISecurityContext sent(final String principal, final String account, final String mac) {
        // The expiry is always a minute ahead, so only the claimed principal, account and MAC can
        // make the check fail. clone returns the same object.
        return new ISecurityContext() {
            public String getPrincipalName() {
                return principal;
            }
            public String getSignableProperty(String name) {
                return "account".equals(name) ? account : "mac".equals(name) ? mac
                    : "expTimeStamp".equals(name) ? String.valueOf(System.currentTimeMillis() + 60000) : null;
            }
            public Object clone() {
                return this;
            }
        };
    }

    private static ISecurityContext received(ISecurityContext c) throws Exception {
        // A round trip through Java serialization gives a copy like the one a peer receives,
        // sharing no object with the login.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(b)) {
            out.writeObject(c);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b.toByteArray()))) {
            return (ISecurityContext) in.readObject();
        }
    }

    @Test
    void aReceivedContextCountsOnlyWithTheMacTheAuthenticationServiceSigned() throws Exception {
        ISecurityContext bob = login("bob", "pw2");
        // The deserialized copy of a genuine context still authorizes.
        SecurityContextUtils.setCurrentSecurityContext(received(bob));
        DirAuthorize.authorize(DirAuthorize.readWrite_AR);

        String mac = bob.getSignableProperty("mac");
        // The forgeries: an invented MAC, bob's MAC with each 0 turned to 1, bob's MAC claimed by
        // a service principal with no account, and bob's account and MAC under alice's name.
        for (ISecurityContext forged : new ISecurityContext[] {
                sent("root/users/bob", "bob", "00"), sent("root/users/bob", "bob", mac.replace('0', '1')),
                sent("system/services/principals/security", null, mac), sent("root/users/alice", "bob", mac)}) {
            SecurityContextUtils.setCurrentSecurityContext(forged);
            assertThrows(DirAuthorizationException.class, () -> DirAuthorize.authorize(DirAuthorize.read_AR));
        }

        AuthenticationContext ac = new AuthenticationContext();
        ac.initialize("bob", "pw2");
        ISecurityContext loggedOut = ac.login();
        ac.logout();                                 // a copy sent after the logout no longer counts
        SecurityContextUtils.setCurrentSecurityContext(received(loggedOut));
        assertThrows(DirAuthorizationException.class, () -> DirAuthorize.authorize(DirAuthorize.read_AR));
    }

    @Test
    void theCommandLinesUserIsCheckedByTheAuthenticationService() throws Exception {
        SecurityBase.setUserAuthenticationService(new AuthenticationService());  // as it starts; CmdHandler then calls setSecurityInfoFor
        // Checking the user against the authentication service puts the resulting context on the
        // current thread.
        SecurityBase.setSecurityInfoFor(null, "bob", "pw2");
        assertEquals("root/users/bob", SecurityContextUtils.getCurrentSecurityContext().getPrincipalName());
        DirAuthorize.authorize(DirAuthorize.readWrite_AR);
        // Bad credentials surface here as TivoliOrbSecurityException, not AuthenticationException.
        assertThrows(TivoliOrbSecurityException.class, () -> SecurityBase.setSecurityInfoFor(null, "bob", "wrong"));
        assertThrows(TivoliOrbSecurityException.class, () -> SecurityBase.setSecurityInfoFor(null, "mallory", "pw2"));
        // All nulls clear the thread's context.
        SecurityBase.setSecurityInfoFor(null, null, null);
        assertNull(SecurityContextUtils.getCurrentSecurityContext());
    }

    private static int ssm(String command, String... args) throws Exception {
        // The command is looked up by name with the signature (Locale, String[], Reader, Writer,
        // Writer). Input is empty and output is thrown away, so only the int return code is seen.
        // A failing command arrives wrapped by the reflective call, which is why the refusal below
        // is caught as plain Exception.
        return (Integer) SSMCli.class.getMethod(command, Locale.class, String[].class, java.io.Reader.class,
            java.io.Writer.class, java.io.Writer.class)
            .invoke(new SSMCli(), Locale.US, args, new StringReader(""), new StringWriter(), new StringWriter());
    }

    @Test
    void aRightGrantedWithTheSecurityCommandLineLetsTheCheckThrough() throws Exception {
        AccessRight execute = new AccessRight("execute");
        ISecurityIdentity secret = new SecurityIdentity(SecurityIdentity.PATH_NAME, "test/secret");
        login("alice", "pw1");
        // No role of alice's has the execute right on test/secret yet.
        assertFalse(SecurityServiceManager.isAuthorized(execute, secret));
        // alice has no create right, so she cannot give her own role the capability.
        assertThrows(Exception.class, () -> ssm("crtInstance", "-p", "root/roles/dirReader/secret", "-oc", "CAPABILITY"));

        login("admin", "pw3");
        // A capability of dirReader aimed at test/secret itself, then its rights condition holding
        // execute.
        assertEquals(0, ssm("crtInstance", "-p", "root/roles/dirReader/secret", "-oc", "CAPABILITY", "staticTarget=test/secret"));
        assertEquals(0, ssm("crtInstance", "-p", "root/roles/dirReader/secret/rights", "-oc", "ACCESSCONDITION", "right=execute"));

        login("alice", "pw1");
        assertTrue(SecurityServiceManager.isAuthorized(execute, secret));
        // The expression needs both rights, and write was never granted on test/secret.
        assertFalse(SecurityServiceManager.isAuthorized(new AccessRight("execute & write"), secret));
    }

    /** a file the parser refuses is not applied, then or by the next import */
    @Test
    void aRefusedDefinitionsFileLeavesNothingForTheNextImport() throws Exception {
        File bad = new File(dir, "bad.xml"), good = new File(dir, "good.xml");
        // The user entry is valid; the empty person element that follows it is what the parser
        // refuses.
        java.nio.file.Files.writeString(bad.toPath(), HEAD + "<securityDefs>" + user("dave", "pw4", "dirReader") + "<person/></securityDefs>");
        java.nio.file.Files.writeString(good.toPath(), HEAD + "<securityDefs>" + resource("test/good", "TESTRESOURCE") + "</securityDefs>");
        login("admin", "pw3");
        // A refused file returns 4.
        assertEquals(4, ssm("importxml", bad.getPath()));
        assertEquals(0, ssm("importxml", good.getPath()));
        assertNotNull(SecurityServiceManager.getResAttributes(SecurityIdentity.PATH_NAME, "test/good"));
        // dave came only from the refused file, so he is not a user even after a later import
        // succeeds.
        assertThrows(AuthenticationException.class, () -> login("dave", "pw4"));
    }

    @Test
    void aGatewayRegistersItsResourceWhetherItExistsOrNot() throws Exception {
        GatewayResource gw = new GatewayResource();
        ISecurityIdentity first = gw.register();     // missing: the lookup answers UnauthorizedException
        ISecurityIdentity second = gw.register();    // present: removed and made again
        // Each registration gives a new identity, whether or not the resource existed before.
        assertNotEquals(first, second);
        login("admin", "pw3");
        assertThrows(UnauthorizedException.class, () -> SecurityServiceManager.getResAttributes(SecurityIdentity.PATH_NAME, "system/services/gateway/none"));
    }

    /** The SNMP gateway's registration of its security resource. */
    static class GatewayResource extends GatewaySNMP {
        /**
         * Gives the test a call to GatewaySNMP's createSecId for the "SNMP" resource.
         */
        ISecurityIdentity register() throws Exception {
            return createSecId("SNMP");
        }
    }
}
