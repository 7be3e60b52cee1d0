/*
 * Shows a panel in which the user edits the filter for one log view, then reports the outcome once
 * the work area manager closes it. The constructor seeds a FilterComplexBuilder from the
 * provider's current filter and filter metadata. It puts the builder, with OK and Cancel buttons
 * below it, in a titled panel that getJComponent hands to the framework. actionPerformed records
 * the accepted filter and the cancel flag and asks the manager to close the dialog; callers then
 * read getFilter and wasCancelled. Every contribution getter except the title one returns null, so
 * the dialog adds no menus, toolbars, buttons or help.
 */
package com.syrerio.core.console.logging;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.filter.gui.FilterComplexBuilder;
import com.syrerio.core.console.filter.gui.InvalidFilterSyntaxException;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;
import com.syrerio.pf.jc.external.IJcUIContext;
import com.syrerio.pf.jc.external.IJcWorkAreaManager;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcCloseVetoException;
import com.syrerio.pf.jc.external.JcHelpContribution;
import com.syrerio.pf.jc.external.JcInfoContribution;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcStatusContribution;
import com.syrerio.pf.jc.external.JcTaskButtonContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.jc.external.JcToolbarContribution;
import com.syrerio.pfdk.uil.util.UilTitledPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A user dialog for specifying the filtering format for a log view.
 */
public class RasLogFilterDialog implements IJcUIContext, ActionListener {
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp\n\n"
            + "5698-TKS\n\n"
            + "Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)20 1.1 mac/src/com/syrerio/core/console/logging/RasLogFilterDialog.java, mm_mac, tks_1.1.0 00/12/11 16:14:36 $";

    private static final String CLASS_NAME = RasLogFilterDialog.class.getName();
    private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class.getName();
    private static final String ABSTRACT_BUNDLE_NAME =
        com.syrerio.core.console.common.abstractfu.AbstractResources.class.getName();

    /**
     * Resolved once, when the class loads, and used as the window title. The panel border shows
     * the log description instead.
     */
    private static final String FILTER_TITLE =
        ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "FILTER_FRAME_TITLE");

    private String logName_ = null;
    private FilterTree filter_ = null;
    /**
     * Stays false until Cancel is pressed, and a later OK resets it.
     */
    private boolean wasCancelled_ = false;

    private IFmkContext context_ = null;
    private IFmkFUGUIInitializer fuGuiInitializer_ = null;
    private IJcWorkAreaManager workAreaMgr_ = null;

    private FilterComplexBuilder filterPanel_ = null;
    private UilTitledPanel titlePanel_ = null;
    private JButton okayButton_ = null;
    private JButton cancelButton_ = null;
    private JcTitleContribution titleContribution = null;

    /**
     * Constructor.
     *
     * @param provider Supplies the log description, current filter and filter metadata.
     * @param context The framework context.
     * @param fuGuiInitializer The framework GUI initializer.
     * @param wam The work area manager that closes this dialog.
     */
    public RasLogFilterDialog(
        IRasProviderNode provider,
        IFmkContext context,
        IFmkFUGUIInitializer fuGuiInitializer,
        IJcWorkAreaManager wam) {
        final String CONSTRUCTOR = "Constructor";
        // Both checks guard the trace call, so the entry record is produced only when this trace
        // point is enabled.
        if (((IGate) RasPfLoggers.TraceLogger).isLogging()
            && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CTOR_ENTRY_TRACE)) {
            RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR);
        }
        context_ = context;
        fuGuiInitializer_ = fuGuiInitializer;
        workAreaMgr_ = wam;

        logName_ = provider.getDescription();
        filter_ = provider.getFilter();
        IMetaPropertySetDescriptor metadata = provider.getFilterMetadata();
        // With no existing filter the builder starts empty; otherwise it is prefilled, so the user
        // edits the current filter.
        if (filter_ == null)
            filterPanel_ = new FilterComplexBuilder(metadata);
        else
            filterPanel_ = new FilterComplexBuilder(metadata, filter_);

        okayButton_ = new JButton(ResourceLoader.getString(ABSTRACT_BUNDLE_NAME, "OK"));
        cancelButton_ = new JButton(ResourceLoader.getString(ABSTRACT_BUNDLE_NAME, "CANCEL"));
        // Both buttons share this listener, and actionPerformed tells them apart by event source.
        okayButton_.addActionListener(this);
        cancelButton_.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(okayButton_);
        buttonPanel.add(cancelButton_);

        titlePanel_ = new UilTitledPanel(provider.getDescription(), 1);
        titlePanel_.setLayout(new BorderLayout());
        titlePanel_.add(filterPanel_, BorderLayout.CENTER);
        titlePanel_.add(buttonPanel, BorderLayout.SOUTH);
        if (((IGate) RasPfLoggers.TraceLogger).isLogging()
            && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CTOR_EXIT_TRACE)) {
            RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
        }
    }

    /**
     * Events from any other source do nothing beyond tracing.
     */
    public void actionPerformed(ActionEvent ev) {
        final String ACTIONPERFORMED = "actionPerformed";

        Object src = ev.getSource();
        String cmd = ev.getActionCommand();
        if (((IGate) RasPfLoggers.TraceLogger).isLogging()
            && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CALLBACK_ENTRY_TRACE)) {
            RasPfLoggers.TraceLogger.entry(16416L, CLASS_NAME, ACTIONPERFORMED, src, cmd);
        }

        if (src == okayButton_) {
            wasCancelled_ = false;
            try {
                // When the builder rejects the filter syntax, the catch only beeps. The dialog
                // stays open, filter_ keeps its previous value and the user can correct the entry.
                FilterTree newFilter = filterPanel_.getFilter();
                // A tree without a root node means the user cleared every condition, and storing
                // null reports that no filter applies.
                if (newFilter.getRootTreeNode() == null)
                    newFilter = null;
                filter_ = newFilter;
                // filter_ is assigned before close, so the new value is in place by the time the
                // dialog is closed.
                workAreaMgr_.close(this);
            } catch (InvalidFilterSyntaxException e) {
                okayButton_.getToolkit().beep();
            }
        } else if (src == cancelButton_) {
            wasCancelled_ = true;
            // Cancel also clears the filter, so a null from getFilter does not tell Cancel apart
            // from an emptied filter; check wasCancelled for that.
            filter_ = null;
            workAreaMgr_.close(this);
        }

        if (((IGate) RasPfLoggers.TraceLogger).isLogging()
            && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CALLBACK_EXIT_TRACE)) {
            RasPfLoggers.TraceLogger.exit(16416L, CLASS_NAME, ACTIONPERFORMED);
        }
    }

    public JcButtonContribution getButtonContribution() {
        return null;
    }
    public IFmkContext getContext() {
        return context_;
    }
    public IFmkFUGUIInitializer getFUGUIInitializer() {
        return fuGuiInitializer_;
    }

    /**
     * Get the filter accepted by this dialog.
     * @return The accepted filter.
     */
    public FilterTree getFilter() {
        // Before any button press this is the provider's filter. After OK it is the built filter,
        // or null if empty, and after Cancel it is null.
        return filter_;
    }
    public JcHelpContribution getHelpContribution() {
        return null;
    }
    public JcInfoContribution getInfoContribution() {
        return null;
    }
    public JComponent getJComponent() {
        return titlePanel_;
    }
    public JcMenuContribution getMenuContribution() {
        return null;
    }
    public JcStatusContribution getStatusContribution() {
        return null;
    }
    public JcTaskButtonContribution getTaskButtonContribution() {
        return null;
    }
    public JcTitleContribution getTitleContribution() {
        // Created lazily on first request and reused afterwards.
        if (titleContribution == null)
            titleContribution = new JcTitleContribution(FILTER_TITLE);
        return titleContribution;
    }
    public JcToolbarContribution getToolbarContribution() {
        return null;
    }
    public boolean isSelfScrolling() {
        return false;
    }

    /**
     * No cleanup is needed when the dialog closes.
     */
    public void notifyClosed() {
    }

    /**
     * The empty body never throws, so this dialog never vetoes being closed.
     */
    public void notifyClosing() throws JcCloseVetoException {
    }

    /**
     * Indicate if the user pressed the cancel button to close this dialog.
     * @return <B>true</B> if the user pressed the cancel button.
     */
    public boolean wasCancelled() {
        // Returns false when the dialog was closed through OK, or when no button was ever pressed.
        return wasCancelled_;
    }
}
