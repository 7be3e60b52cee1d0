/*
 * Sets up a seconds editor whose allowed range comes from the stored metadata of the SSL session
 * timeout preference rather than from fixed numbers.
 */
package com.syrerio.core.console.orb.config;

import com.syrerio.core.console.common.gui.editors.SecondsEditor;
import com.syrerio.core.console.common.gui.editors.SecondsSlider;
import com.syrerio.util.configuration.ExtendedPreferences;

public class SessionTimeoutEditor extends SecondsEditor
{
    private SecondsSlider slider;
    private int minValue;
    private int maxValue;
    private static final String sClassRevision = "$Revision: @(#)80 1.1 mac/src/com/syrerio/core/console/orb/config/SessionTimeoutEditor.java, mm_mac, tks_1.1.0 00/12/11 16:26:59 $";

    public SessionTimeoutEditor()
    {
        ExtendedPreferences preference = ExtendedPreferences.forName(".orbdefaults", "/com/syrerio/core/orb/SSLVoyagerStartup");
        ExtendedPreferences md = preference.metadata("voyagerx.security.ssl.sessionTimeout");
        // When the metadata has no minValue or maxValue entry, that bound falls back to the int
        // extreme, which leaves that side effectively unbounded.
        init(md.getInt("minValue", Integer.MIN_VALUE), md.getInt("maxValue", Integer.MAX_VALUE), true);
    }
}
