/*
 * Opens the TmdDebugFrame window when this command-line bundle is displayed. It ignores its
 * arguments and streams, and it reports success to the caller whether or not the window could be
 * built.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.tmd.ITmdConstants;

import java.io.Reader;
import java.io.Writer;
import java.util.Locale;

public class TmdDebug implements ICliBundle, ITmdConstants{

    private static final String COPYRIGHT =
                 "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\n" +
	         "Copyright Sample Vendor 1999, 2001 All Rights Reserved\n\n" +
	         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	         "restricted by GSA ADP Schedule Contract with Sample Vendor.\n";

  /**
   * Revision tag
   */
   private static final String sClassRevision = "$Revision: @(#)27 1.1 mac/src/com/syrerio/core/console/sec/gui/TmdDebug.java, mm_mac, tks_1.1.0 00/12/11 14:51:57 $";

    /**
     * The locale, args and streams are unused. The method builds, packs and shows the frame, then
     * always returns 0.
     */
    public int display(Locale locale, String[] args,
                       Reader in, Writer out, Writer err)
    throws Exception{

        System.out.println("display enterred");
        try {
            TmdDebugFrame debugFrame = new TmdDebugFrame();
            debugFrame.pack();
            debugFrame.setVisible(true);
        } catch(Throwable t){
            t.printStackTrace();
        }
        return 0;
    }
}
