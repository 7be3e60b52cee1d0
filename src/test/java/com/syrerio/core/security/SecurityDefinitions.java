package com.syrerio.core.security;

import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.ISecurityContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Policy;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Security definitions for tests, installed the way the example ORB's are: as the component jar
 * cd/Test@1.0.jar of the ORB base directory, which the authorization engine imports at its
 * first start in this JVM.
 */
public final class SecurityDefinitions {
    /**
     * Opens the document as the authorization engine's parser expects: XML declaration, then the
     * securityDefs DOCTYPE.
     */
    static final String HEAD = "<?xml version=\"1.0\"?>\n"
        + "<!DOCTYPE securityDefs PUBLIC \"-//TIVOLI/DTD TMF securityDefs 1.0//EN\" \"securityDefs.1.0.dtd\">\n";

    private SecurityDefinitions() {
    }

    /** Writes the definitions and makes baseDir this JVM's ORB base directory, with the ORB's policy. */
    public static void install(File baseDir, String definitions) throws Exception {
        File cd = new File(baseDir, "cd");
        // The directory may already exist; its result is ignored.
        cd.mkdirs();
        // Named name@version, like the component jars the ORB's tools read. Each call overwrites
        // the same jar.
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(cd, "Test@1.0.jar")))) {
            jar.putNextEntry(new JarEntry("TIVOLI/Test.xml"));
            jar.write(document(definitions).getBytes(StandardCharsets.UTF_8));
        }
        // JVM-wide. The engine imports the jar at its first start in this JVM, so only the
        // definitions present then take effect.
        System.setProperty("orb.baseDir", baseDir.getPath());
        // The leading "=" gives "==" semantics: this file alone is the policy. The relative path
        // resolves against the working directory.
        System.setProperty("java.security.policy", "=" + new File("orb/java.policy").getAbsolutePath());
        // Makes the current policy read the property again now, not only at its first use.
        Policy.getPolicy().refresh();
    }

    /** Signs the user on: its context becomes the current thread's. */
    public static ISecurityContext login(String user, String pw) throws AuthenticationException {
        AuthenticationContext ac = new AuthenticationContext();
        // An unknown user or a wrong password fails in initialize or login with
        // AuthenticationException.
        ac.initialize(user, pw);
        return ac.login();
    }

    /** The definitions after what roles and service logins need (roles add the persons of
     * security/SuperAdministrators; service contexts are signed with the kernel sign-on target's secret). */
    static String document(String definitions) {
        // The two fixed resources come before the test's own, because every user account names the
        // KernelService sign-on target.
        return HEAD + "<securityDefs>\n" + resource("security/SuperAdministrators", "OU")
            + resource("system/services/signOnTargets/KernelService", "KERNELSERVICE") + definitions + "</securityDefs>\n";
    }

    /** A service principal (system/services/principals/name) with a role. */
    public static String service(String name, String role) {
        return "<resource pathName=\"system/services/principals/" + name + "\" resTypeName=\"SERVICE\">"
            + attr("staticRole", "root/roles/" + role) + "</resource>\n";
    }

    /** A user (root/users/name) with a role, and its kernel account with the password. */
    public static String user(String name, String password, String role) {
        // For example, user("alice", "pw1", "dirReader") yields person root/users/alice with role
        // root/roles/dirReader, and account root/accounts/alice with password pw1.
        return "<resource pathName=\"root/users/" + name + "\" resTypeName=\"PERSON\">" + attr("staticRole", "root/roles/" + role)
            + "</resource>\n<resource pathName=\"root/accounts/" + name + "\" resTypeName=\"KERNELACCOUNT\">"
            + attr("signOnTarget", "system/services/signOnTargets/KernelService") + attr("principal", "root/users/" + name)
            + attr("password", password) + "</resource>\n";
    }

    /** A resource of the type. */
    public static String resource(String path, String type) {
        return "<resource pathName=\"" + path + "\" resTypeName=\"" + type + "\"/>\n";
    }

    /** A role with a capability: rights on the target ("filterTarget": with everything below it; "staticTarget": itself). */
    public static String grant(String role, String capability, String targetKind, String target, String... rights) {
        // Values go in unescaped, so names, targets and rights must not contain quotes, "<" or
        // "&".
        StringBuilder sb = new StringBuilder("<role pathName=\"root/roles/" + role + "\" resTypeName=\"ROLE\">"
            + "<capability name=\"" + capability + "\" resTypeName=\"CAPABILITY\">" + attr(targetKind, target)
            + "<accessCondition name=\"rights\" resTypeName=\"ACCESSCONDITION\">");
        // With no rights the access condition is empty.
        for (String r : rights)
            sb.append(attr("right", r));
        return sb.append("</accessCondition></capability></role>\n").toString();
    }

    static String attr(String name, String value) {
        return "<resAttribute name=\"" + name + "\">" + value + "</resAttribute>";
    }
}
