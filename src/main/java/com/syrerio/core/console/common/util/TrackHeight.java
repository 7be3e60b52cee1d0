/*
 * Keeps a target Swing component's height equal to a source component's preferred height by adding
 * a resize listener to the source. Each call adds a new listener, so calling it twice for the same
 * pair runs the update twice on each resize.
 */
package com.syrerio.core.console.common.util;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

public final class TrackHeight
{
    private static final String COPYRIGHT =
"\nLicensed Materials - Property of Acme\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Ltd. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Ltd.\n";

    private static final String sClassRevision =
    "$Revision: @(#)01 1.1 mac/src/com/syrerio/core/console/common/util/TrackHeight.java, mm_mac, tks_1.1.0 00/12/11 13:43:25 $";


    private TrackHeight() {}

    /**
     * Only the height is copied. The target keeps its own preferred width: for example, a target
     * preferred at 120x20 next to a source with preferred height 35 becomes 120x35.
     */
    public static void trackHeight(final JComponent source,
                                   final JComponent target)
    {
        source.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e)
            {
                Dimension dim = target.getPreferredSize();
                dim.height = source.getPreferredSize().height;
                // setSize changes the bounds right away, and setPreferredSize keeps the new height
                // when a layout manager next lays the target out.
                target.setSize(dim);
                target.setPreferredSize(dim);
                // The source's vertical alignment is copied as well, so layouts that align by Y
                // place the two components the same way.
                target.setAlignmentY(source.getAlignmentY());
            }
        });
    }
}
