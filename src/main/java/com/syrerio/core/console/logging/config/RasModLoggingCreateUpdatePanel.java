/*
 * Builds a Swing panel that stacks one custom editor per property held by a
 * RasModLoggingPropUpdatHelper in a single GridBag column, or shows one localized label when the
 * helper reports no properties. The helper is read once in the constructor, so it must already
 * hold its entries when the panel is built. addSpecialScrollPane wraps the panel in a nested
 * scroll pane whose minimum and preferred sizes both come from the helper's getPrefMinSize at
 * every layout query. Trace entry and exit calls bracket each method and run only when the trace
 * logger is active.
 */
package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.logging.IRasLogConstants;
import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkIntlService;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RasModLoggingCreateUpdatePanel extends JPanel implements IRasLogConstants {

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String sClassRevision = "$Revision: @(#)95 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingCreateUpdatePanel.java, mm_mac, tks_1.1.0 00/12/11 16:09:34 $";

  private static final String CLASS_NAME = RasModLoggingCreateUpdatePanel.class.getName();

  private static final String CONSTRUCTOR = "Constructor";
  
  private static final String ADDSPECIALSCROLLPANE = "addSpecialScrollPane";
  
  private IFmkContext context_;
  
  private IFmkIntlService fmkIntlService_;

  /**
   * Read again by ForceSizeScrollPane on every size query, so it has to stay non-null for as long
   * as a scroll pane from addSpecialScrollPane is displayed.
   */
  private RasModLoggingPropUpdatHelper updateHelper_;
  
  /**
   * Static nested class, so it has no implicit link to the panel and keeps an explicit outer
   * reference instead. It reports the helper's size as both its minimum and its preferred size,
   * which keeps layout managers from sizing the pane to the full stacked view.
   */
  private static class ForceSizeScrollPane
  extends JScrollPane
{
  private final RasModLoggingCreateUpdatePanel outer;
  
  
  private static final String GETPREFERREDSIZE = "getPreferredSize";

  private static final String GETMINIMUMSIZE = "getMinimumSize";

  public ForceSizeScrollPane(RasModLoggingCreateUpdatePanel outer, java.awt.Component view)
  {
    super(view);
    this.outer = outer;
  }

  public Dimension getMinimumSize()
  {
    // trace method entry
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16544L))
        RasPfLoggers.TraceLogger.entry(16416L,
          FORCESIZESCROLLPANE, GETMINIMUMSIZE);

    }

    // trace method exit
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
        RasPfLoggers.TraceLogger.exit(8224L, FORCESIZESCROLLPANE,
          GETMINIMUMSIZE);
    }

    System.out.println("getMinimum size for force size");
    // Minimum and preferred size are the same helper value, so a layout cannot shrink the pane
    // below the size it prefers.
    return outer.updateHelper_.getPrefMinSize();
  }

  public Dimension getPreferredSize()
  {
    // trace method entry
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
        RasPfLoggers.TraceLogger.entry(16384L,
          FORCESIZESCROLLPANE, GETPREFERREDSIZE);

    }

    // trace method exit
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
        RasPfLoggers.TraceLogger.exit(8224L, FORCESIZESCROLLPANE,
          GETPREFERREDSIZE);
    }

    System.out.println("getPreferred size for force size");
    return outer.updateHelper_.getPrefMinSize();
  }
}
  
  /**
   * Used only as the class label in the nested pane's trace calls. As a static field it is set
   * when the class initializes, before any pane instance can trace.
   */
  private static final String FORCESIZESCROLLPANE = CLASS_NAME
  + "/ForceSizeScrollPane";
  
  private static final String RESOURCE_BUNDLE_NAME = com.syrerio.core.console.logging.RasPfResources.class
      .getName();

  private static final String MESSAGE_RBNAME = com.syrerio.core.console.logging.RasPfMessageResources.class
    .getName();

  
  public RasModLoggingCreateUpdatePanel(IFmkContext context, RasModLoggingPropUpdatHelper updateHelper)
  {
    super();
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L))
        RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME,
          CONSTRUCTOR);
    }

    this.context_ = context;
    this.updateHelper_ = updateHelper;
    fmkIntlService_ =
      ((IFmkIntlService)this.context_.getService(IFmkIntlService.class));
    
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gb);
    
    // One constraints object serves every add. GridBagLayout keeps its own copy on each add, so
    // bumping gridy afterwards does not move rows that were already placed.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    // Top inset 5 and bottom 0 gives a 5 pixel gap above each row. Weights of 0 keep the rows
    // packed at the top left instead of spreading them.
    gbc.insets = new Insets(5, 5, 0, 5);
    
    RasModLoggingPropUpdatHelperEntry[] helperArray = 
      updateHelper.getHelperArray();
    // The row count comes from getCurrentNum, not from the array length, so only the first
    // numProps entries are used and that count must not exceed the array length.
    int numProps = updateHelper.getCurrentNum();
    // A count of zero or less takes the else branch and shows the localized BAD_UPDATE_ELEMENT
    // text in place of editors.
    if (numProps > 0)
    {
      // one editor row per property
      for (int i = 0; i < numProps; i++)
      {
        add(helperArray[i].getEditor().getCustomEditor(), gbc);
        gbc.gridy++;
      }
    }
    else 
    {
      JLabel noPropLabel = 
        new JLabel(fmkIntlService_.getString(context_,
            RESOURCE_BUNDLE_NAME, "BAD_UPDATE_ELEMENT"));
 
      add(noPropLabel, gbc);      
    }
    
    // trace method exit
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L))
        RasPfLoggers.TraceLogger.exit(49152L, CLASS_NAME,
          CONSTRUCTOR);
    }
  }
  
  public JScrollPane addSpecialScrollPane()
  {
    // trace method entry
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
        RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME,
          ADDSPECIALSCROLLPANE);
    }


    // The panel is both the outer reference and the scrolled view. Each call builds a new pane,
    // and because a Swing component has one parent, the panel leaves any pane made earlier.
    ForceSizeScrollPane specialPane = 
      new ForceSizeScrollPane(this, this);
    
    // trace method exit
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
        RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME,
          ADDSPECIALSCROLLPANE, specialPane);
    }
    
    return (specialPane); 
  }

}
