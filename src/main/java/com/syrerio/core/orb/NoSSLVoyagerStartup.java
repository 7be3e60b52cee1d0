package com.syrerio.core.orb;

import com.ibm.distman.voyagerx.security.ssl.sslite.SSLToken;
import com.ibm.logging.ILogger;
import com.objectspace.voyager.Voyager;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Properties;
import java.util.Vector;

/**
 * Startup hook that edits Voyager's autoload class list before the ORB starts: it drops the RMI
 * services and may swap in the Tivoli TCP transport.
 */
public class NoSSLVoyagerStartup implements IVoyagerStartup
{
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\n" +
    "Copyright Examplesoft 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Examplesoft.\n";

  private static final String sClassRevision =
    "$Revision: @(#)85 1.1 orb/src/com/syrerio/core/orb/NoSSLVoyagerStartup.java, mm_orb, tks_1.1.0 00/12/11 18:13:34 $";

  /**
   * Snapshot of Voyager's autoload list, taken at construction. Edits go to alc and reach Voyager
   * only when setAutoloadClasses is called.
   */
  protected String valc[] = Voyager.getAutoloadClasses();
  protected Vector alc    = new Vector();
  
  /**
    * trc is the logger that writes SSL trace messages
    *
    */

  private static ILogger trc = null;
  private static ILogger log = null;
  
  private static String className = "NoSSLVoyagerStartup";
  
  private Preferences config;

  public static final String TIVOLI_TCP_KEY = "tivoliTcp";
  public static final boolean DEFAULT_TIVOLI_TCP = true;
  
  /**
    * Constructor, initializes vector of autoload classes
    *
    */

  public NoSSLVoyagerStartup ()
  {
    // Copy the array into a Vector so entries can be removed and replaced by name.
    for (int i = 0; i < valc.length; i++) 
      alc.addElement(valc[i]);

    log = LogManagerFactory.getMessageLogger("orb.msgLogger");
    trc = LogManagerFactory.getTraceLogger("ns.ssltracer");

    config = Preferences.forClass(this);
  }


  /**
   * Transport name passed as the argument of the USING_TIVOLI_TRANSPORT message.
   */
  String getTivoliTransportType() { return "TCP"; }
      

  public void initializeVoyagerStartup (SSLToken securityToken)
  {
    // The token is passed as the secret with a null keyring. This class sets up no SSL, so neither
    // value is used.
    initializeVoyagerStartup(null, securityToken);
  }
  
  /**
    * Figure out which TCP transport to use, Voyager's or Tivoli's
    *
    * @param   keyring  The name of the key ring
    * @param   secret   The secret password for the key ring
    */
  
  public void initializeVoyagerStartup (String keyring, String secret)
  {
    //
    // Remove unused services
    //
    alc.removeElement("com.objectspace.voyager.rmi.RmiNamingService");
    // removeElement does nothing if the name is absent, so calling this more than once is
    // harmless.
    alc.removeElement("com.objectspace.voyager.rmi.RmiRequestHandler");

    //
    // Determine whether to use Voyager TCP transport or Tivoli TCP transport
    //
    
    if (config.getBoolean(TIVOLI_TCP_KEY, DEFAULT_TIVOLI_TCP)) {
      // Runs only when the tivoliTcp preference is true, which is also its default. Otherwise the
      // Voyager TCP transport stays in the list.
      replaceElement(alc, "com.objectspace.voyager.tcp.TcpTransport", "com.syrerio.core.orb.tcp.TcpTransport");
      log.msg(1L, this, "initializeVoyagerStartup", "USING_TIVOLI_TRANSPORT", "com.syrerio.core.orb.tms.FNG_orb_msg", getTivoliTransportType());
    }
    // else nothing to do because the Voyager Tcp transport is the default

    
    //
    // Update Voyager list of autoload classes,
    //
    valc = new String[alc.size()];
    alc.copyInto(valc);
    // This must come after every edit to alc. Voyager sees only the array passed here.
    Voyager.setAutoloadClasses(valc);
  }
  

  public void initializeVoyagerStartup(Properties props) {
    // The properties are ignored; startup depends only on the tivoliTcp preference.
    initializeVoyagerStartup((String) null, (String) null);
  }


  /**
   * Same steps as initializeVoyagerStartup(String, String). A change to one should be made in
   * both.
   */
  public void initializeVoyagerStartup(Properties props, SSLToken securityToken) {
    
    //
    // Remove unused services
    //
    alc.removeElement("com.objectspace.voyager.rmi.RmiNamingService");
    alc.removeElement("com.objectspace.voyager.rmi.RmiRequestHandler");

    //
    // Determine whether to use Voyager TCP transport or Tivoli TCP transport
    //
    
    if (config.getBoolean(TIVOLI_TCP_KEY, DEFAULT_TIVOLI_TCP)) {
      replaceElement(alc, "com.objectspace.voyager.tcp.TcpTransport", "com.syrerio.core.orb.tcp.TcpTransport");
      log.msg(1L, this, "initializeVoyagerStartup", "USING_TIVOLI_TRANSPORT", "com.syrerio.core.orb.tms.FNG_orb_msg", getTivoliTransportType());
    }
    // else nothing to do because the Voyager Tcp transport is the default

    
    //
    // Update Voyager list of autoload classes,
    //
    valc = new String[alc.size()];
    alc.copyInto(valc);
    Voyager.setAutoloadClasses(valc);
  }

 
  /**
   * Puts newE at oldE's position, so load order is kept. If oldE is absent, indexOf returns -1,
   * setElementAt throws, and newE is appended instead.
   */
  void replaceElement (Vector v, Object oldE, Object newE)
  { try {
      v.setElementAt (newE, v.indexOf(oldE));
    }
    catch (ArrayIndexOutOfBoundsException AIOOBe) {
      v.addElement(newE);
    }
  }
}
