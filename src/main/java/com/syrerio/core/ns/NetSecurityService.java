package com.syrerio.core.ns;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.objectspace.voyager.Namespace;
import com.objectspace.voyager.Proxy;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.orb.OrbImpl_Version;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.core.service.IService;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;

/**
 * The network security service of the ORB that keeps the certification authority (the ID ORB,
 * whose <orb.baseDir>/private/ca IDNSInstall made): it starts the CA from its vault, hands it to
 * NetSecurityFactory, and binds itself as "NetSecurityService" in the ORB namespace, where
 * BootPrintNSInstall and NSRecover reach the registration authorities of ORBs (OrbRaServer) and
 * of components (RaServer). The authorities work under the service's own login (principal
 * system/services/principals/NetSecurityService); they check each caller's credentials themselves.
 */
public class NetSecurityService implements INetSecurityService, IOrbRegistrationAuthority, IRegistrationAuthority, IService
{
    /**
     * The name bound in the namespace, and the last part of the login principal used in run.
     */
    static final String NAME = "NetSecurityService";

    private static final String tmsFile = "com.syrerio.core.ns.tms.FNG_ns_msg";

    private static ILogger logger = LogManagerFactory.getMessageLogger("ns.logger");

    static {
        ((ILoggerCfg) logger).setMessageFile(tmsFile);
    }

    /**
     * startup moves this through 3 to 2 on success or 6 on failure; shutdown sets it back to 1.
     */
    private Status status = new Status(1);
    private NSCA ca;
    private OrbRaServer orbRa;
    private RaServer ra;

    public synchronized void startup() throws Exception
    {
        status = new Status(3);
        try {
            // Without orb.baseDir the working directory is used: the vault is
            // ./private/ca/CAVault.keyring and its stash ./private/ca/CAVault.keyring.sth.
            File caDir = new File(new File(System.getProperty("orb.baseDir", "."), "private"), "ca");
            String vault = new File(caDir, "CAVault.keyring").getPath();
            ca = new NSCA();
            ca.startCA(vault, vault + ".sth", caDir.getPath());
            // The CA is started and registered, then the authorities are built, and the service is
            // bound last, so it cannot be found in the namespace before everything is in place.
            NetSecurityFactory.setCertificationAuthority(ca);
            orbRa = new OrbRaServer();
            ra = new RaServer();
            try {
                Namespace.bind(NAME, Proxy.of(this));
            } catch (Exception e) {
                // Logged here so the binding failure is named; the outer catch still marks status
                // 6.
                logger.message(4L, this, "startup", INetSecMsgKeys.COULD_NOT_BIND_SERVICE);
                throw e;
            }
            status = new Status(2);
        } catch (Exception e) {
            // Any failure sets status 6 and rethrows the original exception.
            status = new Status(6);
            throw e;
        }
    }

    public synchronized void shutdown()
    {
        status = new Status(1);
        // Once the authorities are null, calls get CA_NOT_STARTED from orbRa and ra.
        orbRa = null;
        ra = null;
        // ca is null when startup never got as far as creating it or shutdown already ran, so a
        // second shutdown does nothing more.
        if (ca != null) {
            ca.close();
            ca = null;
        }
    }

    public byte[] issueNewOrbCertificate(byte[][] certChain, byte[] orbRequest) throws NetworkSecurityException
    {
        return (byte[]) run(orbRa(), "issueNewOrbCertificate", new Object[] { certChain, orbRequest });
    }

    public byte[] issueNewOrbCertificateForRecovery(byte[][] certChain, byte[] orbRequest) throws NetworkSecurityException
    {
        return (byte[]) run(orbRa(), "issueNewOrbCertificateForRecovery", new Object[] { certChain, orbRequest });
    }

    public void confirmOrbCertificate(byte[] newData) throws NetworkSecurityException
    {
        run(orbRa(), "confirmOrbCertificate", new Object[] { newData });
    }

    public byte[] updateOrbCertificate(byte[] currentData) throws NetworkSecurityException
    {
        return (byte[]) run(orbRa(), "updateOrbCertificate", new Object[] { currentData });
    }

    public byte[] issueNewCertificate(byte[][] certChain, byte[] data) throws NetworkSecurityException
    {
        return (byte[]) run(ra(), "issueNewCertificate", new Object[] { certChain, data });
    }

    public void confirmCertificate(byte[] newData) throws NetworkSecurityException
    {
        run(ra(), "confirmCertificate", new Object[] { newData });
    }

    public byte[] updateCertificate(byte[] currentData) throws NetworkSecurityException
    {
        return (byte[]) run(ra(), "updateCertificate", new Object[] { currentData });
    }

    public byte[] getTrustedRootCertificates(byte[] currentData) throws NetworkSecurityException
    {
        return (byte[]) run(ra(), "getTrustedRootCertificates", new Object[] { currentData });
    }

    /** calls the authority's method of that name under the service's login */
    private Object run(Object authority, String name, Object[] args) throws NetworkSecurityException
    {
        // The first public method with the given name is taken, whatever its parameters, so
        // overloading one of these names on OrbRaServer or RaServer would make the choice depend
        // on getMethods order.
        Method method = null;
        Method[] methods = authority.getClass().getMethods();
        for (int i = 0; i < methods.length && method == null; i++)
            if (methods[i].getName().equals(name))
                method = methods[i];
        try {
            AuthenticationContext login = new AuthenticationContext();
            // A fresh login is made for every call, and the authority runs under the service's
            // principal, not the caller's.
            AccessController.doPrivileged(new AcnInitializeAction(login, "system/services/principals/" + NAME));
            return SecurityContextUtils.runAs(authority, method, args, login.loginNoThread());
        } catch (InvocationTargetException ite) {
            // Exceptions thrown by the authority arrive wrapped: NetworkSecurityException, runtime
            // exceptions and errors are rethrown as they are, any other checked exception becomes
            // UNKNOWN_ERROR.
            Throwable t = ite.getTargetException();
            if (t instanceof NetworkSecurityException)
                throw (NetworkSecurityException) t;
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            if (t instanceof Error)
                throw (Error) t;
            throw new NetworkSecurityException(INetSecMsgKeys.UNKNOWN_ERROR, tmsFile, (Exception) t);
        } catch (Exception e) {
            // Any other failure, login included, becomes UNKNOWN_ERROR with the cause kept.
            throw new NetworkSecurityException(INetSecMsgKeys.UNKNOWN_ERROR, tmsFile, e);
        }
    }

    /**
     * Synchronized with startup and shutdown, so a caller waits for a running startup and then
     * gets either the authority or CA_NOT_STARTED.
     */
    private synchronized OrbRaServer orbRa() throws NetworkSecurityException
    {
        if (orbRa == null)
            throw new NetworkSecurityException(INetSecMsgKeys.CA_NOT_STARTED, tmsFile, null);
        return orbRa;
    }

    private synchronized RaServer ra() throws NetworkSecurityException
    {
        if (ra == null)
            throw new NetworkSecurityException(INetSecMsgKeys.CA_NOT_STARTED, tmsFile, null);
        return ra;
    }

    /** The CA's vault stays with the ORB. */
    public boolean remove()
    {
        return false;
    }

    public boolean saveState()
    {
        return true;
    }

    public boolean restore()
    {
        return true;
    }

    public String getName()
    {
        return NAME;
    }

    public String getVersion()
    {
        return OrbImpl_Version.getFullVersion();
    }

    public Status getStatus()
    {
        return status;
    }

    public Statistics getStats()
    {
        return new Statistics(status, 0);
    }

    public DisplayableText getDescription()
    {
        return new DisplayableText(tmsFile, "NET_SECURITY_SERVICE_DESCRIPTION", "Registration authorities of ORBs and components");
    }
}
