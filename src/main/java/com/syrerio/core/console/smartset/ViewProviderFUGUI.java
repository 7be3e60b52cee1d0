/*
 * Builds the window that shows a single smart-set provider, working with ViewProviderFUImpl, which
 * holds that provider. The constructor loads the resource bundle used for the window title.
 * createJComponent places one shared ProviderViewer in a panel, and
 * localModelUpdatedFromBackendModel passes the impl's current provider to that viewer. The title
 * is built from the provider's name, so the impl must already hold a provider when
 * createTitleContribution runs; otherwise calling getName on null throws a NullPointerException.
 */
package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.smartset.gui.ProviderViewer;
import com.syrerio.core.console.smartset.model.SmartSetProvider;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ViewProviderFUGUI extends AbstractJcFUGUI {
    //{{{ Class declaration
	private static final String COPYRIGHT = "\n" +
		"Licensed Materials - Property of IBM\n\n" +
		"5698-TKS\n\n" +
		"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)64 1.1 mac/src/com/syrerio/core/console/smartset/ViewProviderFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:56:37 $";
	private static final String className = ViewProviderFUGUI.class.getName();
    //}}}

    //{{{ Private Members
    private ResourceBundle bundle;
    /**
     * The viewer is created once per GUI object and reused. Each createJComponent call adds this
     * same instance, and Swing moves a component that is already in one container into the new
     * one.
     */
    private ProviderViewer viewerGUI = new ProviderViewer();
    //}}}
    
    //{{{ Constructors
	public ViewProviderFUGUI() {
		super(ViewProviderFUImpl.class );
 		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		}
		// try/finally makes sure the exit trace is written even when the bundle lookup throws.
		try {
			bundle = ResourceLoader.getBundle(SmartSetResources.class.getName());
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(18432L, className, "Constructor");
			}
		}		
	}
    //}}}

    //{{{ Implemented methods
    public com.syrerio.pf.jc.external.JcButtonContribution createButtonContribution() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "createButtonContribution");
		}
		try {
			// The button area holds only the close button built by the superclass helper. The
			// finally block logs the exit after the return value has been computed.
			return createCloseButtonContribution();	
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "createButtonContribution");
			}
		}
    }
    public javax.swing.JComponent createJComponent() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "createJComponent");
		}

		// With BorderLayout, the CENTER slot lets the viewer fill the whole panel.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(viewerGUI, BorderLayout.CENTER);

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "createJComponent");
		}

		return panel;
	}
    public com.syrerio.pf.jc.external.JcTitleContribution createTitleContribution() {
            Object[] params = new Object[1];

            // The single parameter fills {0} in the bundle pattern. For example, a provider named
            // Payroll puts Payroll wherever {0} appears in VIEW_PROVIDER_TITLE.
            params[0] = getProvider().getName();

            String title = MessageFormat.format(bundle.getString("VIEW_PROVIDER_TITLE"), params);

            return new JcTitleContribution(title);
    }

    public com.syrerio.core.console.smartset.ViewProviderFUImpl getImpl() {
		// The cast assumes that getFUImpl returns an instance of the ViewProviderFUImpl class
		// passed to the constructor.
		return (ViewProviderFUImpl) getFUImpl();
	}
    public com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI.PresentType getPresentMode() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "getPresentMode");
		}

		// The same constant is returned on every call: a non-modal window, with the wait behaviour
		// named by the constant.
		IAbstractJcFUGUI.PresentType result = IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT;

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "getPresentMode", result);
		}

		return result;		
	}

	public SmartSetProvider getProvider() {
		return getImpl().getProvider();
	}
    public boolean isSelfScrolling() {
        // Reports that the component handles its own scrolling.
        return true;
    }
    public void localModelUpdatedFromBackendModel() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "localModelUpdatedFromBackendModel");
		}
		
		// The provider is read through the impl on every update, so the viewer always shows
		// whatever the impl stored most recently.
		viewerGUI.viewProvider(getProvider());

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "localModelUpdatedFromBackendModel");
		}
    }
    /**
     * Nothing is done when the window closes.
     */
    public void notifyClosing() {
    }
    //}}}

}
