/*
 * Holds process-wide references to the local ORB vault, the trusted code-signer vault and the
 * certification authority in static fields. Each public accessor traces entry, checks its own
 * named NetSecurityFactoryPermission with AccessController, then returns or replaces the field. A
 * getter returns null until the matching setter has run. The private Priv wrappers call those
 * accessors inside doPrivileged, and main drives them in set-then-get pairs.
 */
package com.syrerio.core.ns;

import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * <CODE>NetSecurityFactory</CODE>
 * Static methods for obtaining the network
 * security components used within the
 * Voyager ORB.
 */
public class NetSecurityFactory {

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplecorp\n\n5698-TKS\n\nCopyright Examplecorp 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplecorp.\n";
    private static final String sClassRevision = "$Revision: @(#)91 1.1 orb/src/com/syrerio/core/ns/NetSecurityFactory.java, mm_orb, tks_1.1.0 00/12/11 20:31:04 $";

    /**
     * Shared by all callers and null until set; each getter returns whatever was last stored.
     */
    private static LocalOrbVault systemVault = null;
    private static TrustedCodeSignerVault codeSignerVault = null;
    private static NSCA certAuthority = null;
    private static IRegistrationAuthority regAuthority = null;

    /**
     * Each operation has its own permission name, so a policy can grant reading a store without
     * writing it, or one store without the others. Since these are BasicPermissions, a grant of
     * "*" covers all six.
     */
    private static NetSecurityFactoryPermission getLocalOrbVaultPermission =
        new NetSecurityFactoryPermission("getLocalOrbVault");

    private static NetSecurityFactoryPermission setLocalOrbVaultPermission =
        new NetSecurityFactoryPermission("setLocalOrbVault");

    private static NetSecurityFactoryPermission getTrustedCodeSignerVaultPermission =
        new NetSecurityFactoryPermission("getTrustedCodeSignerVault");

    private static NetSecurityFactoryPermission setTrustedCodeSignerVaultPermission =
        new NetSecurityFactoryPermission("setTrustedCodeSignerVault");

    private static NetSecurityFactoryPermission getCertificationAuthorityPermission =
        new NetSecurityFactoryPermission("getCertificationAuthority");

    private static NetSecurityFactoryPermission setCertificationAuthorityPermission =
        new NetSecurityFactoryPermission("setCertificationAuthority");

    /**
     * Trace logger used by every accessor; thisModule labels each entry and exit record.
     */
    private static ILogger aTrace = LogManagerFactory.getTraceLogger("ns.tracer");
    private static String thisModule = "NetSecurityFactory";

    /**
     * If any frame on the call stack lacks the permission, checkPermission throws
     * AccessControlException, and the exit trace is never written.
     */
    public static NSCA getCertificationAuthority() {
        aTrace.entry(0L,thisModule,"getCertificationAuthority");
        AccessController.checkPermission(getCertificationAuthorityPermission);
        aTrace.exit(0L,thisModule,"getCertificationAuthority",certAuthority);
        return certAuthority;
    }

    /**
     * Inside doPrivileged the stack walk stops at this class, so only its own protection domain
     * needs the permission, not its callers'. In this class only main calls it.
     */
    private static NSCA getCertificationAuthorityPriv() {
        return (NSCA) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return NetSecurityFactory.getCertificationAuthority();
            }
        });
    }

    public static LocalOrbVault getLocalOrbVault() {
        aTrace.entry(0L,thisModule,"getLocalOrbVault");
        AccessController.checkPermission(getLocalOrbVaultPermission);
        aTrace.exit(0L,thisModule,"getLocalOrbVault",systemVault);
        return systemVault;
    }

    private static LocalOrbVault getLocalOrbVaultPriv() {
        return (LocalOrbVault) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return NetSecurityFactory.getLocalOrbVault();
            }
        });
    }

    public static TrustedCodeSignerVault getTrustedCodeSignerVault() {
        aTrace.entry(0L,thisModule,"getTrustedCodeSignerVault");
        AccessController.checkPermission(getTrustedCodeSignerVaultPermission);
        aTrace.exit(0L,thisModule,"getTrustedCodeSignerVault",codeSignerVault);
        return codeSignerVault;
    }

    private static TrustedCodeSignerVault getTrustedCodeSignerVaultPriv() {
        return (TrustedCodeSignerVault) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return NetSecurityFactory.getTrustedCodeSignerVault();
            }
        });
    }

    /**
     * Each store is set and then read, so each getter should see the object just stored. Every
     * call has its own try block, so a denied permission is printed and the remaining pairs still
     * run.
     */
    public static void main(String[] args) {
        System.out.println("Testing NetSecurityFactory calls...");

        try {
            LocalOrbVault lov = new LocalOrbVault();
            System.out.println("\nTrying setLocalOrbVault("+lov+")...");
            setLocalOrbVaultPriv(lov);
        } catch (Exception e) {
            System.out.println("Caught exception: "+e);
        }

        try {
            System.out.println("\nTrying getLocalOrbVault()...");
            LocalOrbVault lov = getLocalOrbVaultPriv();
            System.out.println("lov = "+lov);
        } catch (Exception e) {
            System.out.println("Caught exception: "+e);
        }

        try {
            TrustedCodeSignerVault tcsv = new TrustedCodeSignerVault();
            System.out.println("\nTrying setTrustedCodeSignerVault("+tcsv+")...");
            setTrustedCodeSignerVaultPriv(tcsv);
        } catch (Exception e) {
            System.out.println("Caught exception: "+e);
        }

        try {
            System.out.println("\nTrying getTrustedCodeSignerVault()...");
            TrustedCodeSignerVault tcsv = getTrustedCodeSignerVaultPriv();
            System.out.println("tcsv = "+tcsv);
        } catch (Exception e) {
            System.out.println("Caught exception: "+e);
        }

        try {
            NSCA nsca = new NSCA();
            System.out.println("\nTrying setCertificationAuthority("+nsca+")...");
            setCertificationAuthorityPriv(nsca);
        } catch (Exception e) {
            System.out.println("Caught exception: "+e);
        }

        try {
            System.out.println("\nTrying getCertificationAuthority()...");
            NSCA nsca = getCertificationAuthorityPriv();
            System.out.println("nsca = "+nsca);
        } catch (Exception e) {
            System.out.println("Caught exception: "+e);
        }
    }

    /**
     * The check comes before the assignment, so a denied caller leaves the stored authority
     * unchanged. Passing null clears it.
     */
    public static void setCertificationAuthority(NSCA nsca) {
        aTrace.entry(0L,thisModule,"setCertificationAuthority");
        AccessController.checkPermission(setCertificationAuthorityPermission);
        certAuthority = nsca;
        aTrace.exit(0L,thisModule,"setCertificationAuthority");
    }

    /**
     * nsca must be final because the anonymous PrivilegedAction captures it. The action has
     * nothing to return, so run yields null.
     */
    private static void setCertificationAuthorityPriv(final NSCA nsca) {
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                setCertificationAuthority(nsca);
                return null;
            }
        });
    }

    /**
     * Same order as setCertificationAuthority: check first, then replace the shared vault.
     */
    public static void setLocalOrbVault(LocalOrbVault lov) {
        aTrace.entry(0L,thisModule,"setLocalOrbVault");
        AccessController.checkPermission(setLocalOrbVaultPermission);
        systemVault = lov;
        aTrace.exit(0L,thisModule,"setLocalOrbVault");
    }

    private static void setLocalOrbVaultPriv(final LocalOrbVault lov) {
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                setLocalOrbVault(lov);
                return null;
            }
        });
    }

    /**
     * A denied check throws before codeSignerVault is replaced.
     */
    public static void setTrustedCodeSignerVault(TrustedCodeSignerVault tcsv) {
        aTrace.entry(0L,thisModule,"setTrustedCodeSignerVault");
        AccessController.checkPermission(setTrustedCodeSignerVaultPermission);
        codeSignerVault = tcsv;
        aTrace.exit(0L,thisModule,"setTrustedCodeSignerVault");
    }

    private static void setTrustedCodeSignerVaultPriv(final TrustedCodeSignerVault tcsv) {
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                setTrustedCodeSignerVault(tcsv);
                return null;
            }
        });
    }
}
