package com.syrerio.core.orb;

import static org.junit.jupiter.api.Assertions.*;

import com.objectspace.voyager.Namespace;
import com.objectspace.voyager.Voyager;
import com.objectspace.voyager.tcp.managed.ManagedTcpTransport;
import com.objectspace.voyager.transport.ITransportConnection;
import com.syrerio.core.configuration.RetryContext;
import com.syrerio.core.directory.spi.DirRetryException;
import com.syrerio.core.orb.security.ISecured;
import com.syrerio.core.orb.security.SecurityBase;
import com.syrerio.core.orb.security.TivoliOrbSecurityException;
import com.syrerio.core.security.IMBASecured;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityDefinitions;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.ISecurityContext;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Policy;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import javax.naming.Context;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Objects bound in the namespace of a second JVM, called from this one: the tree's RetryContext retries a busy
 * directory; a secured object answers only a caller whose security context holds the configured right.
 */
class OrbRemoteCallTest {

    @TempDir
    File dir;

    /** A secured object: its calls need the right that the security definitions name for its method. */
    public static class Secret implements Callable, IMBASecured {
        public Object call() {
            return "secret";
        }

        public ISecurityIdentity getSecurityIdentity() {
            return new SecurityIdentity(SecurityIdentity.PATH_NAME, "test/secret");
        }
    }

    /** A context that claims a principal, as a peer may send it. */
    static class Claimed implements ISecurityContext {
        public String getPrincipalName() {
            return "system/services/principals/security";
        }

        public String getSignableProperty(String name) {
            return "expTimeStamp".equals(name) ? String.valueOf(System.currentTimeMillis() + 60000) : "mac".equals(name) ? "00" : null;
        }

        public Object clone() {
            return this;
        }
    }

    /** Child JVM: binds a RetryContext over a context that is always busy and waits for stdin to close. */
    public static void main(String[] args) throws Exception {
        final int[] busyCalls = {0};
        Context inner = (Context) java.lang.reflect.Proxy.newProxyInstance(Context.class.getClassLoader(),
            new Class[] {Context.class}, (p, m, a) -> {
                if (!m.getName().equals("lookup"))
                    throw new UnsupportedOperationException(m.getName());
                if (a[0].equals("busy")) {
                    busyCalls[0]++;
                    throw new DirRetryException();
                }
                return busyCalls[0];
            });
        SecurityBase.setSecurityChecker(new SecurityServiceManager.SecurityChecker());  // as Orb installs it
        Voyager.startup(args[0]);
        Namespace.bind("RetryContext", new RetryContext(inner));
        Namespace.bind("Secret", new Secret());
        System.out.println("READY");
        System.out.flush();
        while (System.in.read() >= 0) {
        }
        Voyager.shutdown();
    }

    @Test
    void retryAndSecurityOfCallsToAnotherJvm() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        SecurityDefinitions.install(dir, SecurityDefinitions.user("alice", "pw", "readers")
            + SecurityDefinitions.grant("readers", "secret", "staticTarget", "test/secret", "read")
            + SecurityDefinitions.resource("test/secret", "TESTRESOURCE")
            + "<javaClass fqc=\"" + Secret.class.getName() + "\"><method name=\"call\" signature=\"()\" needs=\"read\"/></javaClass>\n");
        AuthenticationContext alice = new AuthenticationContext();
        alice.initialize("alice", "pw");
        ISecurityContext aliceContext = alice.loginNoThread();  // the security service installs the definitions
        // this VM and the child run with the ORB's policy, as the ORB does
        String policy = new File("orb/java.policy").getAbsolutePath();
        Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.security.policy==" + policy, "-Dorb.baseDir=" + dir, "-Dcom.syrerio.util.logging.logDir=" + dir,
            "-cp", System.getProperty("java.class.path"), OrbRemoteCallTest.class.getName(), String.valueOf(port))
            .redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream()));
            assertEquals("READY", out.readLine());

            Context ctx = (Context) Namespace.lookup("//127.0.0.1:" + port + "/RetryContext");
            // RetryContext retries DirRetryException until its threshold, then passes it on
            assertThrows(DirRetryException.class, () -> ctx.lookup("busy"));
            assertEquals(5, ctx.lookup("busyCalls"));

            // a secured object answers only a caller whose security context holds the right its method needs
            Callable secret = (Callable) Namespace.lookup("//127.0.0.1:" + port + "/Secret");
            assertThrows(TivoliOrbSecurityException.class, secret::call);
            SecurityBase.setSecurityInfo(new Claimed());          // not signed by the authentication service
            assertThrows(TivoliOrbSecurityException.class, secret::call);
            SecurityBase.setSecurityInfo(aliceContext);
            assertEquals("secret", secret.call());

            child.getOutputStream().close();
            assertTrue(child.waitFor(10, TimeUnit.SECONDS));
        } finally {
            child.destroyForcibly();
        }
    }

    /** a pooled connection of the managed tcp transport to a port where nothing listens gives its caller the failed connect */
    @Test
    void managedConnectionReportsAFailedConnect() throws Exception {
        ITransportConnection connection = new ManagedTcpTransport().getNewConnection(null, "tcp://127.0.0.1:" + OrbStartTest.freePort());
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> assertThrows(IOException.class, connection::lockOutput));
    }
}
