/*
 * Wraps one component and version as a table entry that, when run, invokes an MCR through the base
 * launcher's performAction. createLauncher chooses which MCR: it loads a shared override table
 * once, looks up "component@version" and then "component", and otherwise uses the Config MCR in
 * MACImpl 5.1.2. performAction combines createMcrID, the inherited createInputMap and
 * createTransientMap, which passes the resource, component and version as transients. toString
 * supplies the label shown in the table.
 */
package com.syrerio.core.console.orb.orbset;

import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.AbstractActionLauncher;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The ConfigActionLauncher is used to invoke the Config MCR for launching components.
 */
public class ConfigActionLauncher extends AbstractActionLauncher
{
   private String fDisplayableName;
   private Object fResource;
   /**
    * Component and version node names, passed on as transients; both are null for the logging
    * utility row, so neither transient is added for it.
    */
   private String fComponent;
   private String fVersion;
   /**
    * The name, package and version that createMcrID turns into the MCR ID; they are fixed at
    * construction.
    */
   private String fMcrName;
   private String fMcrPackage;
   private String fMcrVersion;

   /**
    * Component (or component@version) to "name;package;version" MCR ID overrides,
    * loaded lazily from ConfigComponentMcrIDOverrides.properties.
    */
   private static Properties COMPONENT_MCR_IDS = null;

   private final static String COPYRIGHT = "\nLicensed Materials - Property of Acme Widgets\n\n5698-TKS\n\nCopyright Acme Widgets Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Widgets Inc.\n";
   private final static String sClassRevision = "$Revision: @(#)84 1.1 mac/src/com/syrerio/core/console/orb/orbset/ConfigActionLauncher.java, mm_mac, tks_1.1.0 00/12/11 16:27:49 $";

   /**
    * Only stores its arguments and skips the override lookup, so callers that use it directly,
    * such as the logging utility row, must give the full MCR identity themselves.
    */
   public ConfigActionLauncher(IAbstractJcFUGUI FUGUI, String displayableName, Object resource, 
                               String component, String version, String McrName, String McrPackage, String McrVersion)
   {
      super(FUGUI);
      fDisplayableName = displayableName;
      fResource = resource;
      fComponent = component;
      fVersion = version;
      fMcrName = McrName;
      fMcrPackage = McrPackage;
      fMcrVersion = McrVersion;
   }

   /**
    * Creates a launcher for the given component/version, using the MCR ID
    * override from the properties file if one exists, else the Config MCR.
    */

   public static ConfigActionLauncher createLauncher(IAbstractJcFUGUI FUGUI,
                                                     String displayableName,
                                                     Object resource,
                                                     String componentNodeName,
                                                     String versionNodeName)
   {
      // The override table is loaded on the first call and shared by every later launcher. On an
      // IOException the trace is printed, and lookups fall back to the defaults below for any key
      // that was not read.
      if ( COMPONENT_MCR_IDS == null ) {
         COMPONENT_MCR_IDS = new Properties();
         InputStream stream = ConfigActionLauncher.class.getResourceAsStream("ConfigComponentMcrIDOverrides.properties");
         try {
            COMPONENT_MCR_IDS.load(new BufferedInputStream(stream));
         } catch (IOException ex) {
            ex.printStackTrace();
         }
      }

      String McrInfo = COMPONENT_MCR_IDS.getProperty(componentNodeName + "@" + versionNodeName);
      if ( McrInfo == null ) {
         McrInfo = COMPONENT_MCR_IDS.getProperty(componentNodeName);
      }

      // Defaults used when neither key has an override.
      String McrPackage = "MACImpl";
      String McrVersion = "5.1.2";
      String McrName = "Config";

      if ( McrInfo != null ) {
         StringTokenizer st = new StringTokenizer(McrInfo, ";");

         // An override value must hold at least three fields in the order name;package;version,
         // and extra fields are ignored; with fewer, nextToken throws NoSuchElementException.
         McrName = st.nextToken();
         McrPackage = st.nextToken();
         McrVersion = st.nextToken();		 
      }

      return new ConfigActionLauncher(FUGUI, displayableName, resource, 
                                      componentNodeName, versionNodeName, 
                                      McrName, McrPackage, McrVersion);
   }

   protected McrID createMcrID()
   {
      // McrID takes package, version and name in that order, which differs from the order of the
      // fields in the override file.
      return new McrID(fMcrPackage, fMcrVersion, fMcrName);
   }

   /**
    * OrbOrOrbSet is always added, even when the resource is null. Resource carries the component
    * node name and Version carries the version, and each is added only when it is non-null.
    */
   protected FmkTransientMap createTransientMap()
   {
      // Start from the base class map and add this launcher's values.
      FmkTransientMap transientMap = super.createTransientMap();
      McrPropertyName name = new McrPropertyName("OrbOrOrbSet", "java.lang.Object", true);
      FmkTransient trans = new FmkTransient(name, fResource);
      transientMap.put(trans);

      if (fComponent != null)
      {
         name = new McrPropertyName("Resource", "java.lang.Object", true);
         trans = new FmkTransient(name, fComponent);
         transientMap.put(trans);
      }
      if (fVersion != null)
      {
         name = new McrPropertyName("Version", "java.lang.String", true);
         trans = new FmkTransient(name, fVersion);
         transientMap.put(trans);
      }
      return transientMap;
   }

   /**
    * Builds the ID and both maps fresh on each call and hands them to the base launcher.
    */
   public void performAction()
   {
      super.performAction(createMcrID(), createInputMap(), createTransientMap());
   }

   public String toString()
   {
      // The table shows this launcher by its displayable name.
      return fDisplayableName;
   }
}
