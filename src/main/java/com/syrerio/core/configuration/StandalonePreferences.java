package com.syrerio.core.configuration;

import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.impl.FileDataStore;
import com.syrerio.util.configuration.impl.MetadataPreferences;

import java.io.File;

/**
 * The ORB's preferences in a process that runs no ORB: a tool working on the configuration store
 * of a base directory (system property <code>orb.baseDir</code>, default the current directory).
 * The Preferences factory uses this class when no implementation is named (the ORB names its own
 * from boot.properties before it reads any configuration). Loading it does for the tool what
 * Orb.runOrb does for an ORB: the store is <code>&lt;baseDir&gt;/cfg</code> unless
 * <code>com.syrerio.util.configuration.rootDirectory</code> names another, the default resource is
 * ".orbdefaults" (the settings every ORB of the directory starts from), <code>${ORBBASEDIR}</code>
 * is the base directory, and the loading thread works as the configuration principal, as the
 * configuration does for its own work.
 */
public class StandalonePreferences extends OrbMetadataPreferences {

	static {
		// The default "." makes every path derived below relative to the working directory.
		String baseDir = System.getProperty("orb.baseDir", ".");
		// A root directory set in advance wins; only without one does the store go under the base
		// directory, e.g. orb.baseDir=/opt/orb gives /opt/orb/cfg.
		if (System.getProperty(FileDataStore.ROOT_PROPERTY) == null)
			System.setProperty(FileDataStore.ROOT_PROPERTY, new File(baseDir, "cfg").getPath());
		ResourceHandler.setDefaultHandler(new OrbResourceHandler(OrbResourceHandler.ORBDEFAULTS_RESOURCE));
		MetadataPreferences.setVariable("ORBBASEDIR", baseDir);
		setEnvInitialized(true);
		// This applies to the thread that loads the class, as the class description says.
		SecurityContextUtils.setCurrentSecurityContext(ConfigSecurity.configSC);
	}

	public StandalonePreferences() {
		this(null);
	}

	public StandalonePreferences(Object resource) {
		super(resource);
	}
}
