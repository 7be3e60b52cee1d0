package com.syrerio.core.security.acn.server;

import com.syrerio.core.ns.MAC;
import com.syrerio.core.orb.security.ISecurityInfo;
import com.syrerio.core.orb.security.IUserAuthenticationService;
import com.syrerio.core.orb.security.SecurityBase;
import com.syrerio.core.orb.security.TivoliOrbSecurityException;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.cache.acn.ISDSRepository;
import com.syrerio.core.security.cache.acn.ITMDAccess;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.core.service.AbstractService;
import com.syrerio.tmd.DirFactoryManager;
import com.syrerio.tmd.NameImpl;
import com.syrerio.tmd.NameObjAttrsTriple;
import com.syrerio.tmd.SecurityDirFactory;
import com.syrerio.tmd.TmdNameNotFoundException;
import com.syrerio.tmd.server.Directory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

/**
 * The authentication service ("AuthenticationService") of the ORB, over the security
 * directory. Users sign on with an account: an entry of an *ACCOUNT class below "root" whose cn
 * is the login name, with a password and the principal (the path of a PERSON entry) it stands
 * for. Service principals (system/services/principals/...) sign on without a password, as the
 * entry of their path; the directory's administrator (system/services/principals/security)
 * always can. A principal's roles are the ROLE entries that list it in staticMember and those
 * its entry names in staticRole.
 * <p>
 * A context carries the principal, the account and the expiry, signed with a MAC: with the
 * account's password for a user, with the secret of the kernel sign-on target (the password of
 * system/services/signOnTargets/KernelService, made at the first need) for a service. Contexts
 * issued by this process are trusted as they are; any other (sent by a peer) counts only once
 * its MAC is verified. With authentication disabled, no user can sign on. The first sign-on
 * starts the security service, which installs the security definitions on its first start.
 */
public class AuthenticationService extends AbstractService implements IAcnEngine, IUserAuthenticationService,
    ISDSRepository, ITMDAccess, ITestRepositoryAccess
{
    public static final String KERNEL_SERVICE = "system/services/signOnTargets/KernelService";
    public static final String ACCOUNT_INIT_CONTEXT = "root";
    /** How long a context stays valid, in milliseconds (8 hours). */
    public static final long LIFETIME = 28800000L;
    private static final String MSG_FILE = "com.syrerio.core.security.tms.FNG_sec_msg";

    /**
     * Every directory call here passes this table, which names SecurityDirFactory as the directory
     * factory.
     */
    private static final Hashtable env = new Hashtable();
    /**
     * Directory reads run under this context. It is built by the private constructor, so verify
     * trusts it as issued. With expiry Long.MAX_VALUE it stays current unless logout clears it.
     */
    private static final SecurityContext ADMINISTRATOR =
        new SecurityContext(SecurityDirFactory.ADMINISTRATOR, null, Long.MAX_VALUE, null);
    /**
     * Holds peer contexts already checked, keyed by the received object. Weak keys drop an entry
     * once that object is unreachable. It is synchronized because verify runs on any thread.
     */
    private static final Map verified = Collections.synchronizedMap(new WeakHashMap());
    /**
     * Static, so disabling through any instance blocks every user sign-on in the process.
     */
    private static volatile boolean enabled = true;
    /**
     * Guarded by the synchronized secret(). It stays null until the KernelService entry can be
     * read.
     */
    private static byte[] kernelSecret;

    static {
        env.put("com.syrerio.tmd.DirFactory", "com.syrerio.tmd.SecurityDirFactory");
    }

    public AuthenticationService()
    {
        super("AuthenticationService", "5.1.0", "Authentication of principals and accounts of the security directory");
    }

    /** Signs the user with the account of the login name on, checking the password. */
    public static ISecurityContext login(String account, String password) throws AuthenticationException
    {
        // Started before any lookup, so the security definitions exist when the account is
        // searched.
        SecurityServiceManager.start();
        if (!enabled)
            throw new AuthenticationException("authenticationDisabled", account);
        Attributes a = findAccount(account);
        // An account without a principal counts as not found.
        if (a == null || value(a, "principal") == null)
            throw new AuthenticationException("principalNotFound", account);
        String pw = value(a, "password");
        // Requires an exact, case-sensitive match. A missing password on either side is rejected.
        if (pw == null || password == null || !pw.equals(password))
            throw new AuthenticationException("invalidCredentials", account);
        // Keyed with the current password. After it changes, verify recomputes the key and rejects
        // contexts signed before.
        return issue(value(a, "principal"), account, pw.getBytes(StandardCharsets.UTF_8));
    }

    /** Signs the service principal of the path on. */
    public static ISecurityContext loginService(String principalPath) throws AuthenticationException
    {
        SecurityServiceManager.start();
        // The administrator needs no entry, so it can sign on before the directory is installed.
        if (!SecurityDirFactory.ADMINISTRATOR.equals(principalPath) && !exists(principalPath))
            throw new AuthenticationException("principalNotFound", principalPath);
        // Before KernelService exists, secret() is null and the context gets no MAC. A verify in
        // another process then fails on the missing "mac" property.
        return issue(principalPath, null, secret());
    }

    /** The context as this service vouches for it, or null when it is not authentic or no longer valid. */
    public static ISecurityContext verify(ISecurityContext c)
    {
        if (c == null)
            return null;
        // issued is transient, so a copy that arrives serialized has it false and goes through the
        // MAC check below.
        if (c instanceof SecurityContext && ((SecurityContext) c).issued)
            return ((SecurityContext) c).isCurrent() ? c : null;
        // A hit skips the directory and MAC work; expiry is still checked at the end.
        SecurityContext v = (SecurityContext) verified.get(c);
        if (v == null) {
            try {
                // A missing or non-numeric expiry throws, and the catch turns that into null.
                long exp = Long.parseLong(c.getSignableProperty("expTimeStamp"));
                String account = c.getSignableProperty("account");
                // Must match the layout issue signs, or no MAC will ever agree.
                byte[] data = encode(c.getPrincipalName(), account, exp);
                byte[] mac = unhex(c.getSignableProperty("mac"));
                byte[] key = keyFor(account != null ? account : c.getPrincipalName());
                // The account must still name the principal the context claims.
                if (account != null && !c.getPrincipalName().equals(value(findAccount(account), "principal")))
                    return null;
                // isEqual takes the same time wherever the bytes differ.
                if (!MessageDigest.isEqual(new MAC(data, key).getHash(), mac))
                    return null;
                // The cached copy is built here, so later callers get a context that verify trusts
                // directly.
                v = new SecurityContext(c.getPrincipalName(), account, exp, mac);
                verified.put(c, v);
            } catch (Exception e) {
                return null;
            }
        }
        return v.isCurrent() ? v : null;
    }

    /** Ends a context issued here: it no longer counts, here or where it was sent. */
    public static void logout(ISecurityContext c)
    {
        // Other ISecurityContext types are left untouched. Copies serialized after this carry
        // valid false, report expTimeStamp "0" and fail their MAC.
        if (c instanceof SecurityContext)
            ((SecurityContext) c).valid = false;
    }

    /**
     * The roles of a principal, as paths or as directory ids: the ROLE entries that list it in
     * staticMember and those its own entry names in staticRole.
     */
    public static String[] getRoles(String principal, boolean doids)
    {
        Vector roles = new Vector();
        ISecurityContext caller = SecurityContextUtils.getCurrentSecurityContext();
        // Reads as administrator so the caller's own rights do not hide roles; the caller's
        // context is restored in finally.
        SecurityContextUtils.setCurrentSecurityContext(ADMINISTRATOR);
        try {
            Attribute own = null;
            // A null or unknown principal can only match through staticMember.
            if (principal != null && exists(principal))
                own = dir().getAttributes(new NameImpl(principal), env, new NameImpl(""), new String[] {"staticRole"}).get("staticRole");
            SearchControls sub = new SearchControls();
            sub.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // Scans every ROLE entry of the directory on each call.
            for (Iterator i = dir().search(new NameImpl(""), env, new NameImpl(""), "(objectClass=ROLE)", sub); i.hasNext();) {
                NameObjAttrsTriple t = (NameObjAttrsTriple) i.next();
                Attribute m = t.getAttributes().get("staticMember");
                // Each role entry is added at most once, even when both rules match.
                if ((m != null && m.contains(principal)) || (own != null && own.contains(t.getName().toString())))
                    roles.add(doids ? value(t.getAttributes(), "DOID") : t.getName().toString());
            }
        } catch (Exception e) {
            // no directory: no roles
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(caller);
        }
        // Empty when the directory cannot be read.
        return (String[]) roles.toArray(new String[roles.size()]);
    }

    private static ISecurityContext issue(String principal, String account, byte[] key)
    {
        // E.g. a context issued at 1,000 ms expires at 28,801,000 ms.
        long exp = System.currentTimeMillis() + LIFETIME;
        // A null key leaves the context without a MAC.
        byte[] mac = key == null ? null : new MAC(encode(principal, account, exp), key).getHash();
        return new SecurityContext(principal, account, exp, mac);
    }

    private static byte[] encode(String principal, String account, long exp)
    {
        // A service context encodes its null account as the text "null", e.g.
        // "system/services/principals/x\nnull\n28801000".
        return (principal + "\n" + account + "\n" + exp).getBytes(StandardCharsets.UTF_8);
    }

    /** The MAC key of an account (its password) or of a service principal (the kernel secret). */
    private static byte[] keyFor(String credentials) throws AuthenticationException
    {
        Attributes a = findAccount(credentials);
        // An account with a password wins over a principal entry of the same name.
        if (a != null && value(a, "password") != null)
            return value(a, "password").getBytes(StandardCharsets.UTF_8);
        // The kernel secret is used only for a name that is no account and is either the
        // administrator or an existing entry. An account without a password gets no key.
        byte[] s = (a == null && (SecurityDirFactory.ADMINISTRATOR.equals(credentials) || exists(credentials))) ? secret() : null;
        if (s == null)
            throw new AuthenticationException("principalNotFound", credentials);
        return s;
    }

    /** The entry of the account with the login name below "root" (for the kernel sign-on target), or null. */
    private static Attributes findAccount(String name)
    {
        ISecurityContext caller = SecurityContextUtils.getCurrentSecurityContext();
        SecurityContextUtils.setCurrentSecurityContext(ADMINISTRATOR);
        try {
            SearchControls sub = new SearchControls();
            sub.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // Subtree search below "root" for every object class ending in "Account".
            for (Iterator i = dir().search(new NameImpl(ACCOUNT_INIT_CONTEXT), env, new NameImpl(""), "(objectClass=*Account)", sub); i.hasNext();) {
                Attributes a = ((NameObjAttrsTriple) i.next()).getAttributes();
                String target = value(a, "signOnTarget");
                // The first match in search order wins. Accounts for other sign-on targets are
                // skipped, and a null name matches none.
                if (name != null && name.equals(value(a, "cn")) && (target == null || target.equals(KERNEL_SERVICE)))
                    return a;
            }
        } catch (Exception e) {
            // no accounts
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(caller);
        }
        return null;
    }

    private static boolean exists(String path)
    {
        ISecurityContext caller = SecurityContextUtils.getCurrentSecurityContext();
        SecurityContextUtils.setCurrentSecurityContext(ADMINISTRATOR);
        try {
            dir().getAttributes(new NameImpl(path), env, new NameImpl(""));
            // An empty path names the root and counts as missing.
            return path.length() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(caller);
        }
    }

    /** The kernel secret; made and kept in the directory at the first need; null before that entry exists. */
    private static synchronized byte[] secret()
    {
        // Cached for the life of the process, so a later change of the directory password is not
        // picked up.
        if (kernelSecret != null)
            return kernelSecret;
        ISecurityContext caller = SecurityContextUtils.getCurrentSecurityContext();
        SecurityContextUtils.setCurrentSecurityContext(ADMINISTRATOR);
        try {
            Directory d = dir();
            String s = value(d.getAttributes(new NameImpl(KERNEL_SERVICE), env, new NameImpl(""), new String[] {"password"}), "password");
            if (s == null) {
                // 32 random bytes give a 64-character hex password.
                byte[] r = new byte[32];
                new SecureRandom().nextBytes(r);
                s = hex(r);
                Attributes pw = new BasicAttributes(true);
                pw.put(new BasicAttribute("password", s));
                // Stored so that other processes reading the entry derive the same key.
                d.modifyAttributes(new NameImpl(KERNEL_SERVICE), env, new NameImpl(""), DirContext.ADD_ATTRIBUTE, pw);
            }
            // The key is the UTF-8 bytes of the hex text, not the 32 raw bytes.
            kernelSecret = s.getBytes(StandardCharsets.UTF_8);
        } catch (TmdNameNotFoundException e) {
            // not installed yet
        } catch (Exception e) {
            // unreadable directory: no secret yet
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(caller);
        }
        // Null when the entry is missing or unreadable; the next call tries again.
        return kernelSecret;
    }

    private static Directory dir() throws Exception
    {
        return DirFactoryManager.getDirectory(env);
    }

    private static String value(Attributes a, String id)
    {
        try {
            Attribute at = a.get(id);
            // Only the first value of a multivalued attribute is used.
            return at == null || at.size() == 0 ? null : String.valueOf(at.get());
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(byte[] b)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; b != null && i < b.length; i++)
            sb.append(Integer.toHexString(0x100 | (b[i] & 0xff)).substring(1));
        return sb.toString();
    }

    private static byte[] unhex(String s)
    {
        // An odd last character is ignored. A non-hex pair throws NumberFormatException.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    // IAcnEngine

    public void enableAuthentication()
    {
        enabled = true;
    }

    public void disableAuthentication()
    {
        // Static flag, so it applies to every instance.
        enabled = false;
    }

    /** MAC of data with the key of the context's account or service principal. */
    public MAC generateMAC(ISecurityContext context, byte[] data)
    {
        // An expired, logged-out or unverifiable context is refused with IllegalArgumentException.
        ISecurityContext c = verify(context);
        if (c == null)
            throw new IllegalArgumentException("the security context is not valid");
        String account = c.getSignableProperty("account");
        try {
            return new MAC(data, keyFor(account != null ? account : c.getPrincipalName()));
        } catch (AuthenticationException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Checks a MAC of data made with the key of the credentials (a login name or a service
     * principal's path) and returns a new context of that principal.
     */
    public ISecurityContext verifyMAC(byte[] credentials, byte[] data, byte[] mac) throws AuthenticationException
    {
        String name = new String(credentials, StandardCharsets.UTF_8);
        // An unknown name fails here as principalNotFound, before any MAC is computed.
        byte[] key = keyFor(name);
        if (mac == null || !MessageDigest.isEqual(new MAC(data, key).getHash(), mac))
            throw new AuthenticationException("invalidCredentials", name);
        Attributes a = findAccount(name);
        // Not an account, so this issues a service principal's context, even while authentication
        // is disabled.
        if (a == null)
            return issue(name, null, key);
        if (!enabled)
            throw new AuthenticationException("authenticationDisabled", name);
        return issue(value(a, "principal"), name, key);
    }

    public Object getRepository()
    {
        return this;
    }

    // IUserAuthenticationService: the ORB's check of command-line users (Wcmd -u -p)

    public ISecurityInfo getSecurityInfoFor(String localUser, String remoteUser, String remotePassword)
        throws TivoliOrbSecurityException
    {
        // With no remote user, returns null without checking anything.
        if (remoteUser == null)
            return null;
        try {
            return login(remoteUser, remotePassword);
        } catch (AuthenticationException e) {
            throw new TivoliOrbSecurityException("invalidCredentials", MSG_FILE, remoteUser, e);
        }
    }

    // ITMDAccess, ITestRepositoryAccess

    public Iterator search(String base, String filter, SearchControls constraints) throws Exception
    {
        return dir().search(new NameImpl(base), env, new NameImpl(""), filter, constraints);
    }

    public String getInitContextPathName()
    {
        return ACCOUNT_INIT_CONTEXT;
    }

    // IService

    public void startup()
    {
        // Order: the security service starts first, then this service is installed as the ORB's
        // user check, then the base start runs.
        SecurityServiceManager.startup();
        SecurityBase.setUserAuthenticationService(this);
        super.startup();
    }

    /** A security context issued (or verified) by the authentication service. */
    static final class SecurityContext implements ISecurityContext
    {
        private final String principal;
        private final String account;
        private final long expires;
        private final byte[] mac;
        /**
         * Transient, so deserialized copies arrive untrusted.
         */
        private transient boolean issued;
        /**
         * Volatile so that a logout on one thread is seen by verify on another.
         */
        private volatile boolean valid = true;

        private SecurityContext(String principal, String account, long expires, byte[] mac)
        {
            this.principal = principal;
            this.account = account;
            this.expires = expires;
            this.mac = mac;
            issued = true;
        }

        boolean isCurrent()
        {
            return valid && expires > System.currentTimeMillis();
        }

        public String getPrincipalName()
        {
            return principal;
        }

        public String getSignableProperty(String name)
        {
            if ("account".equals(name))
                return account;
            if ("expTimeStamp".equals(name))
                return valid ? String.valueOf(expires) : "0";
            if ("mac".equals(name))
                return mac == null ? null : hex(mac);
            if ("roles".equals(name) || "staticRoleInName".equals(name) || "staticRoleInDoid".equals(name)) {
                // Looked up in the directory on every call. Names ending in "Doid" give directory
                // ids.
                String[] roles = getRoles(principal, name.endsWith("Doid"));
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < roles.length; i++)
                    sb.append(i == 0 ? "" : ",").append(roles[i]);
                return sb.toString();
            }
            return null;
        }

        public Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }

        public String toString()
        {
            return "SecurityContext[" + principal + "]";
        }
    }
}
