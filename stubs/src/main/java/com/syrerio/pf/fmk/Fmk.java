// Replacement for the console framework's kernel entry com.syrerio.pf.fmk.Fmk (stand-in): signs a user on through the
// ORB's authentication service and makes the user's context. The credentials are proved the way the tree's clients
// prove them to IAcnEngine.verifyMAC: the user name and a MAC of fresh data keyed with the password. The ORB is the
// one of this process, or the one at -Dorb.xurl=//host:port (its directory is looked up there). The lookup is made as the
// console's service principal, so the process needs the ORB's base directory (-Dorb.baseDir) and policy.
package com.syrerio.pf.fmk;

import com.objectspace.voyager.Namespace;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.ns.MAC;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.server.IAcnEngine;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.intl.IntlPreferencesImpl;
import com.syrerio.pf.fmk.external.FmkSession;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.jc.external.JcUserUtils;
import com.syrerio.pf.mcr.McrRegistry;
import com.syrerio.tes.Tes;

import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.SecureRandom;
import javax.naming.Context;

public class Fmk {

  public static final String ORB_PROPERTY = "orb.xurl";
  static final String CONSOLE_PRINCIPAL = "system/services/principals/mac";

  public IFmkContext signOn(String user, String password) throws Exception {
    String orb = System.getProperty(ORB_PROPERTY);
    // the console's own principal looks the service up, as the console's SecurityUtilInternal classes do
    AuthenticationContext console = new AuthenticationContext();
    try {
      AccessController.doPrivileged(new AcnInitializeAction(console, CONSOLE_PRINCIPAL));
    } catch (PrivilegedActionException e) {
      throw e.getException();
    }
    SecurityContextUtils.setCurrentSecurityContext(console.loginNoThread());
    // a process that is no ORB has no directory of its own: the ORB's is looked up by name, as
    // Directory.lookupDirectoryByOrbXURL does
    IAccessManager am = (IAccessManager) (orb == null ? Directory.lookup("AccessManager")
        : ((Context) Namespace.lookup(orb + "/Directory")).lookup("AccessManager"));
    IAcnEngine acn = (IAcnEngine) am.getService("AuthenticationService", null);
    byte[] data = new byte[32];
    new SecureRandom().nextBytes(data);
    MAC mac = new MAC(data, password.getBytes(StandardCharsets.UTF_8));
    ISecurityContext securityContext = acn.verifyMAC(user.getBytes(StandardCharsets.UTF_8), data, mac.getHash());
    // the pages' messaging factories reach the servers that the ORB's configuration names, as in the ORB (its
    // configuration is loaded before the user's context is set: the loading thread takes the configuration's)
    if (orb != null && Tes.getTes() == null)
      new Tes().startup();
    SecurityContextUtils.setCurrentSecurityContext(securityContext);
    IFmkContext context = new FmkContext(new FmkSession(user, IntlPreferencesImpl.getDefault()),
                                         McrRegistry.getDefault());
    JcUserUtils.setBaseContext(context);
    return context;
  }
}
