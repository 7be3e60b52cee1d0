/*
 * Sets up a SecondsEditor for the SSL connection-timeout setting. Its allowed range comes from
 * metadata stored with that preference.
 */
package com.syrerio.core.console.orb.config;

import com.syrerio.core.console.common.gui.editors.SecondsEditor;
import com.syrerio.core.console.common.gui.editors.SecondsSlider;
import com.syrerio.util.configuration.ExtendedPreferences;

/**
 * Editor for the connection-timeout preference.
 */
public class ConnectionTimeoutEditor extends SecondsEditor
{
    private SecondsSlider slider;

    private int minValue;

    private int maxValue;

	private static final String COPYRIGHT = "\nLicensed Materials - Property of ExampleSoft\n\n5698-TKS\n\nCopyright ExampleSoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleSoft.\n";

	/** RCS Revision string */
	private static final String sClassRevision = "$Revision: @(#)79 1.1 mac/src/com/syrerio/core/console/orb/config/ConnectionTimeoutEditor.java, mm_mac, tks_1.1.0 00/12/11 16:26:45 $";

    /// Constructor ////

    public ConnectionTimeoutEditor()
    {
        // Opens the same preferences node as ConnectTimeoutEditor; the two editors differ only in
        // the metadata key they read.
        ExtendedPreferences prefs = ExtendedPreferences.forName
			(".orbdefaults", "/com/syrerio/core/orb/SSLVoyagerStartup"); // NON-NLS-1
        // Reads metadata for connectionTimeout, not connectTimeout, so this editor's limits come
        // from a separate entry.
        prefs = prefs.metadata("voyagerx.security.ssl.connectionTimeout"); //NON-NLS-1
        // A missing minValue or maxValue falls back to Integer.MIN_VALUE or Integer.MAX_VALUE,
        // leaving that end of the range open.
        init(prefs.getInt("minValue", Integer.MIN_VALUE), //NON-NLS-1
            prefs.getInt("maxValue", Integer.MAX_VALUE), //NON-NLS-1
            true);
    }
}
