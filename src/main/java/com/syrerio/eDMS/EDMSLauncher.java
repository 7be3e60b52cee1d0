package com.syrerio.eDMS;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import org.eclipse.ui.IStartup;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Does the part of the framework and the workbench for the eDMS bundle: starts Equinox with the
 * bundles of a directory (org.eclipse.core.runtime, the HttpService of org.eclipse.equinox.http.jetty
 * and what they need), installs and starts the eDMS bundle, and calls its earlyStartup().
 * <br>
 * Usage: EDMSLauncher &lt;bundle directory&gt; &lt;eDMS bundle jar&gt;
 * <br>
 * The HttpService listens on 127.0.0.1 (org.eclipse.equinox.http.jetty.http.host), port
 * org.osgi.service.http.port or else a free one. The plug-in's state location lies under the working
 * directory (osgi.instance.area). Classes that no bundle exports, such as org.eclipse.ui.IStartup and
 * the libraries of the DMS code, come from this class path.
 */
public class EDMSLauncher {

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("Usage: EDMSLauncher <bundle directory> <eDMS bundle jar>");
            System.exit(1);
        }
        Properties props = System.getProperties();
        // A port given with -D is kept. Otherwise the OS picks a free loopback port, and the
        // socket is closed only so the HttpService can bind that port later.
        if (props.getProperty("org.osgi.service.http.port") == null) {
            ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            props.setProperty("org.osgi.service.http.port", Integer.toString(socket.getLocalPort()));
            socket.close();
        }
        if (props.getProperty("org.eclipse.equinox.http.jetty.http.host") == null)
            props.setProperty("org.eclipse.equinox.http.jetty.http.host", "127.0.0.1");
        if (props.getProperty("osgi.instance.area") == null)
            props.setProperty("osgi.instance.area", new File("").getAbsoluteFile().toURI().toString());

        Map config = new HashMap();
        // Lets the framework see the port, host and instance area set above as system properties.
        config.put("osgi.framework.useSystemProperties", "true");
        // With the app parent loader and boot delegation, classes that no bundle exports resolve
        // from this class path.
        config.put("osgi.parentClassloader", "app");
        config.put("osgi.compatibility.bootdelegation", "true");
        // Storage from earlier runs is discarded, so the bundles are installed fresh each time.
        config.put("org.osgi.framework.storage.clean", "onFirstInit");
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
            .newFramework(config);
        framework.start();
        BundleContext context = framework.getBundleContext();
        // If args[0] is not a readable directory, listFiles returns null and jars.length throws.
        File[] jars = new File(args[0]).listFiles();
        Bundle[] bundles = new Bundle[jars.length];
        // Everything is installed before anything is started, so the bundles can resolve against
        // each other whatever order the listing has.
        for (int i = 0; i < jars.length; i++)
            bundles[i] = context.installBundle(jars[i].toURI().toString());
        // Fragments cannot be started; they attach to their host instead.
        for (int i = 0; i < bundles.length; i++)
            if (bundles[i].getHeaders().get("Fragment-Host") == null)
                bundles[i].start();

        // Installed after the directory bundles, so the runtime and the HttpService are already
        // running.
        Bundle eDMS = context.installBundle(new File(args[1]).toURI().toString());
        eDMS.start();
        // The workbench calls earlyStartup() on the plug-in object itself (plugin.xml names no startup
        // class); Equinox keeps that object, the bundle's activator, in the bundle's context.
        Field activator = eDMS.getBundleContext().getClass().getDeclaredField("activator");
        activator.setAccessible(true);
        ((IStartup) activator.get(eDMS.getBundleContext())).earlyStartup();
        System.out.println("eDMS started: http://127.0.0.1:" + props.getProperty("org.osgi.service.http.port")
            + "/dmserver/");
        // A timeout of 0 waits with no limit, so main returns only once the framework stops.
        framework.waitForStop(0);
    }

}
