package com.syrerio.core.security;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.orb.IOrbConstants;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.SecurityConfig;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.io.File;
import java.io.FileWriter;
import java.security.AccessController;
import java.security.Policy;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Orb.checkAuthorization refuses an identity without the configured right. */
class OrbCheckAuthorizationTest {
    @TempDir
    File dir;

    @AfterEach
    void clear() {
        SecurityContextUtils.clearThread();
        System.clearProperty(SecurityConfig.CONFIG_PROPERTY);
        SecurityConfig.reload();
    }

    @Test
    void unauthorizedIdentityGetsUnauthorizedException() throws Exception {
        File f = new File(dir, "security.properties");
        try (FileWriter w = new FileWriter(f)) {
            w.write("principal.orb.roles=orbAdmin\nprincipal.guest.password=g\n"
                  + "acl.system/services/*=orbAdmin:control,query;guest:query\n");
        }
        System.setProperty(SecurityConfig.CONFIG_PROPERTY, f.getPath());
        SecurityConfig.reload();
        System.setProperty("java.security.policy", "=" + new File("orb/java.policy").getAbsolutePath());
        Policy.getPolicy().refresh();                // the ORB's policy, as the ORB runs

        AuthenticationContext guest = new AuthenticationContext();
        guest.initialize("guest", "g");
        guest.login();
        Orb.checkAuthorization(IOrbConstants.queryRight, IOrbConstants.secId);
        assertThrows(UnauthorizedException.class,
            () -> Orb.checkAuthorization(IOrbConstants.controlRight, IOrbConstants.secId));

        AuthenticationContext orb = new AuthenticationContext();
        AccessController.doPrivileged(new AcnInitializeAction(orb, "system/services/principals/orb"));
        orb.login();
        Orb.checkAuthorization(IOrbConstants.controlRight, IOrbConstants.secId);
    }
}
