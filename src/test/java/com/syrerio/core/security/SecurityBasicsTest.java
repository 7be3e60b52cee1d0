package com.syrerio.core.security;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.directory.spi.DirAuthorizationException;
import com.syrerio.core.directory.spi.DirAuthorize;
import com.syrerio.core.ns.NetSecurityFactoryPermission;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.CredentialsInvalidException;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityConfig;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.Permission;
import java.security.Policy;
import java.security.PrivilegedActionException;
import java.security.ProtectionDomain;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Authentication and authorization from configured principals and rights, through DirAuthorize. */
class SecurityBasicsTest {

    @TempDir
    File dir;

    @BeforeEach
    void configure() throws Exception {
        File f = new File(dir, "security.properties");
        try (FileWriter w = new FileWriter(f)) {
            w.write("principal.directory.roles=dirAdmin\n"
                  + "principal.alice.password=pw1\nprincipal.alice.roles=dirReader\n"
                  + "principal.bob.password=pw2\n"
                  + "acl.system/services/directory=dirReader:read;bob:read,write\n"
                  + "acl.system/services/*=dirAdmin:read,write\n");
        }
        System.setProperty(SecurityConfig.CONFIG_PROPERTY, f.getPath());
        SecurityConfig.reload();
        System.setProperty("java.security.policy", "=" + new File("orb/java.policy").getAbsolutePath());
        Policy.getPolicy().refresh();                // the ORB's policy, as the ORB runs
    }

    @AfterEach
    void clear() {
        SecurityContextUtils.clearThread();
        System.clearProperty(SecurityConfig.CONFIG_PROPERTY);
        SecurityConfig.reload();
    }

    private static ISecurityContext login(String user, String pw) throws AuthenticationException {
        AuthenticationContext ac = new AuthenticationContext();
        ac.initialize(user, pw);
        return ac.login();
    }

    @Test
    void dirAuthorizeEvaluatesTheRightExpressionAgainstConfiguredRights() throws Exception {
        AccessRight rw = DirAuthorize.readWrite_AR;

        login("alice", "pw1");                       // dirReader: read only
        DirAuthorize.authorize(DirAuthorize.read_AR);
        assertThrows(DirAuthorizationException.class, () -> DirAuthorize.authorize(rw));

        login("bob", "pw2");                         // read and write granted to the principal
        DirAuthorize.authorize(rw);
    }

    @Test
    void noContextAndBadCredentialsAreRefused() throws Exception {
        assertThrows(DirAuthorizationException.class, () -> DirAuthorize.authorize(DirAuthorize.read_AR));
        assertThrows(AuthenticationException.class, () -> login("alice", "wrong"));
        assertThrows(AuthenticationException.class, () -> login("mallory", "pw1"));
        AuthenticationContext ac = new AuthenticationContext();
        PrivilegedActionException pae = assertThrows(PrivilegedActionException.class, () ->
            AccessController.doPrivileged(new AcnInitializeAction(ac, "system/services/principals/nobody")));
        assertTrue(pae.getException() instanceof AuthenticationException);

        final Policy orb = Policy.getPolicy();         // a service login needs the permission of the ORB's vault
        Policy.setPolicy(new Policy() {
            public boolean implies(ProtectionDomain d, Permission p) {
                return !(p instanceof NetSecurityFactoryPermission) && orb.implies(d, p);
            }
        });
        try {
            assertThrows(AccessControlException.class, () ->
                AccessController.doPrivileged(new AcnInitializeAction(ac, "system/services/principals/directory")));
        } finally {
            Policy.setPolicy(orb);
        }
    }

    /** A context as a remote caller may send it: any principal, roles and expiry. */
    private static ISecurityContext sent(final String principal, final String roles, final long expires) {
        return new ISecurityContext() {
            public String getPrincipalName() {
                return principal;
            }
            public String getSignableProperty(String name) {
                return "roles".equals(name) ? roles : "expTimeStamp".equals(name) ? String.valueOf(expires) : null;
            }
            public Object clone() {
                return this;
            }
        };
    }

    @Test
    void aReceivedContextGetsTheConfiguredRolesOfAConfiguredPrincipalAndAnIssuableExpiry() throws Exception {
        long now = System.currentTimeMillis();
        SecurityContextUtils.setCurrentSecurityContext(sent("alice", "dirAdmin", now + 60000));
        DirAuthorize.authorize(DirAuthorize.read_AR);  // dirReader, from the configuration
        assertThrows(DirAuthorizationException.class, () -> DirAuthorize.authorize(DirAuthorize.readWrite_AR));
        SecurityContextUtils.setCurrentSecurityContext(sent("mallory", "dirAdmin", now + 60000));
        assertThrows(DirAuthorizationException.class, () -> DirAuthorize.authorize(DirAuthorize.read_AR));
        SecurityContextUtils.setCurrentSecurityContext(sent("alice", "", now + SecurityConfig.getContextLifetime() + 60000));
        assertThrows(DirAuthorizationException.class, () -> DirAuthorize.authorize(DirAuthorize.read_AR));
    }

    @Test
    void runAsSeesTheContextItWasGiven() throws Exception {
        AuthenticationContext service = new AuthenticationContext();
        AccessController.doPrivileged(new AcnInitializeAction(service, "system/services/principals/directory"));
        ISecurityContext directory = service.loginNoThread();
        ISecurityContext alice = login("alice", "pw1");
        Method authorize = DirAuthorize.class.getMethod("authorize", AccessRight.class);

        SecurityContextUtils.runAs(null, authorize, new Object[] {DirAuthorize.readWrite_AR}, directory);
        assertSame(alice, SecurityContextUtils.getCurrentSecurityContext());
        InvocationTargetException ite = assertThrows(InvocationTargetException.class, () ->
            SecurityContextUtils.runAs(null, authorize, new Object[] {DirAuthorize.readWrite_AR}, alice));
        assertTrue(ite.getTargetException() instanceof DirAuthorizationException);

        service.logout();
        assertThrows(CredentialsInvalidException.class, () ->
            SecurityContextUtils.runAs(null, authorize, new Object[] {DirAuthorize.read_AR}, directory));
    }
}
