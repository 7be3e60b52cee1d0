package com.syrerio.core.orb;

import static org.junit.jupiter.api.Assertions.*;

import com.objectspace.voyager.Namespace;
import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.RuntimeRemoteException;
import com.objectspace.voyager.Voyager;
import com.objectspace.voyager.message.OneWay;
import com.syrerio.core.configuration.RetryContext;
import com.syrerio.core.directory.spi.DirRetryException;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import org.junit.jupiter.api.Test;

/**
 * The tree's RetryContext, bound in the namespace of a second JVM, called through its proxy from this one over
 * the ORB stand-in.
 */
class OrbRemoteCallTest {

    /** Child JVM: binds a RetryContext over a small in-memory context and waits for stdin to close. */
    public static void main(String[] args) throws Exception {
        final Hashtable bound = new Hashtable();
        final int[] busyCalls = {0};
        Context inner = (Context) java.lang.reflect.Proxy.newProxyInstance(Context.class.getClassLoader(),
            new Class[] {Context.class}, (p, m, a) -> {
                if (m.getName().equals("bind")) {
                    bound.put(a[0], a[1]);
                    return null;
                }
                if (!m.getName().equals("lookup"))
                    throw new UnsupportedOperationException(m.getName());
                if (a[0].equals("busy")) {
                    busyCalls[0]++;
                    throw new DirRetryException();
                }
                if (a[0].equals("busyCalls"))
                    return busyCalls[0];
                if (bound.containsKey(a[0]))
                    return bound.get(a[0]);
                throw new NameNotFoundException(a[0].toString());
            });
        Voyager.startup(args[0]);
        Namespace.bind("RetryContext", new RetryContext(inner));
        System.out.println("READY");
        System.out.flush();
        while (System.in.read() >= 0) {
        }
        Voyager.shutdown();
    }

    @Test
    void objectBoundInAnotherJvmIsCalledThroughItsProxy() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), OrbRemoteCallTest.class.getName(), String.valueOf(port))
            .redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream()));
            assertEquals("READY", out.readLine());

            Context ctx = (Context) Namespace.lookup("//127.0.0.1:" + port + "/RetryContext");
            assertFalse(((Proxy) ctx).isLocal());

            // a one-way call returns at once; the binding shows up in the other JVM
            OneWay.invoke(ctx, "bind(java.lang.String,java.lang.Object)", new Object[] {"answer", 42});
            Object answer = null;
            for (int i = 0; i < 100 && answer == null; i++) {
                try {
                    answer = ctx.lookup("answer");
                } catch (NameNotFoundException notYet) {
                    Thread.sleep(20);
                }
            }
            assertEquals(42, answer);

            // a declared exception of the remote method reaches the caller as itself
            assertThrows(NameNotFoundException.class, () -> ctx.lookup("missing"));
            // RetryContext retries DirRetryException until its threshold, then passes it on
            assertThrows(DirRetryException.class, () -> ctx.lookup("busy"));
            assertEquals(5, ctx.lookup("busyCalls"));

            child.getOutputStream().close();
            assertTrue(child.waitFor(10, TimeUnit.SECONDS));
            RuntimeRemoteException gone = assertThrows(RuntimeRemoteException.class, () -> ctx.lookup("answer"));
            assertTrue(gone.detail instanceof ConnectException, String.valueOf(gone.detail));
        } finally {
            child.destroyForcibly();
        }
    }
}
