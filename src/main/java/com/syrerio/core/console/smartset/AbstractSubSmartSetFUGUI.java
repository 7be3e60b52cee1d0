package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.gui.editors.EditorInvalidState;
import com.syrerio.core.console.common.gui.editors.IEditorState;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.smartset.gui.SubSmartSetBuilder;
import com.syrerio.pf.jc.external.JcButtonContribution;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base class for all Subscription SmartSet function generators (GUIs).  This
 * base class installs the Subscription SmartSet Builder, as well as log and
 * trace and the type of presentation: non-modal and self controlled.
 *
 * @see		com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI
 * @see		com.syrerio.core.console.smartset.gui.SubSmartSetBuilder
 */
public abstract class AbstractSubSmartSetFUGUI extends AbstractJcFUGUI
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n\n5698-TKS"
		+ "\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved"
		+ "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
		+ "\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)72 1.1 mac/src/com/syrerio/core/console/smartset/AbstractSubSmartSetFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:58:09 $";
	private static final String className = AbstractSubSmartSetFUGUI.class.getName();

	private ResourceBundle bundle;
	/**
	 * One builder instance is created per GUI object and shared by the content pane, the OK check
	 * and the filter transfer, so all three always see the same editor state.
	 */
	private SubSmartSetBuilder builderGUI = new SubSmartSetBuilder();

////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Instantiates an AbstractSubSmartSetFUGUI object.
 *
 * @param fuImplClass Implementation class for this abstract function unit 
 * generator class. It must be an extension of com.syrerio.core.console.smartset.AbstractSubSmartSetFUImpl.class.
 */
public AbstractSubSmartSetFUGUI(Class fuImplClass)
{
	super(fuImplClass);
	final String method = "Constructor";
	// Trace calls are guarded by isLogging so that no entry or exit record is produced when
	// tracing is off; the finally block pairs every entry with an exit even if loading the bundle
	// throws.
	if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(18432L, className, method);
	try
	{
		// The bundle is loaded once here and returned by getResourceBundle; subclasses read their
		// title strings from it, so it must be set before any title contribution is built.
		bundle = ResourceLoader.getBundle(SmartSetResources.class.getName());
	}
	finally
	{
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(18432L, className, method);
	}
}
	/**
	Uses the limited button contribution instead of the default one.
	@return The limited button contribution.
	*/
	public JcButtonContribution createButtonContribution()
	{
		final String method = "createButtonContribution";
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, method);
		// The limited contribution replaces the default button set for every Subscription SmartSet
		// GUI; subclasses inherit this unless they override it again.
		JcButtonContribution result = createLimitedButtonContribution();
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, method);
		return result;
	}
	/**
	Creates the content pane for the non-modal build-a-SmartSet GUI.
	@return The content pane for this GUI.
	@see com.syrerio.core.console.smartset.gui.SubSmartSetBuilder
	*/
	public JComponent createJComponent()
	{
		final String method = "createJComponent";
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, method);
		JPanel panel = new JPanel(new BorderLayout());
		// The builder fills the CENTER region so it takes all space the panel is given;
		// isSelfScrolling returns true because no outer scroll pane is expected around it.
		panel.add(builderGUI, BorderLayout.CENTER);
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, method);
		return panel;
	}
	/**
	Returns the type of presentation that this non-modal builder uses.
	@return The type of presentation.
	*/
	public IAbstractJcFUGUI.PresentType getPresentMode()
	{
		final String method = "getPresentMode";
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, method);
			// The exit record carries the returned presentation type, so the trace shows which
			// mode was chosen.
			AbstractLoggers.trace.exit(16384L, className, method, IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT);
		}
		return IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT;
	}
	public ResourceBundle getResourceBundle()
	{
		return bundle;
	}
	/**
	Returns the SubscriptionSmartSet builder.
	@return The builder.
	@see com.syrerio.core.console.smartset.gui.SubSmartSetBuilder
	*/
	public SubSmartSetBuilder getSmartSetBuilder()
	{
		return builderGUI;
	}
	/**
	Checks to see if the builderGUI is in an invalid state, displaying an error message and not permitting the OK if it is.
	*/
	public void handleOK()
	{
		IEditorState editState = builderGUI.getEditState();
		if (editState instanceof EditorInvalidState)
		{
			// The message dialog is owned by the window holding this GUI's component, so it
			// appears over the builder rather than detached from it.
			Window owner = SwingUtilities.windowForComponent(getJComponent());
			String message = ((EditorInvalidState) editState).getMessage();
			// While the builder reports an invalid state, the inherited OK handling is skipped
			// entirely, so the dialog stays open and no filter reaches the implementation.
			getMessageService().showMessage(getContext(), message, SmartSetMessages.class.getName(), owner, true);
		}
		else
		{
			super.handleOK();
		}
	}
	/**
	Returns true, means that the GUI is self-scrolling.
	@return True, means that the GUI is self-scrolling.
	*/
	public boolean isSelfScrolling()
	{
		return true;
	}
	/**
	Does nothing when the GUI closes.
	*/
	public void notifyClosing()
	{
	}
	/**
	Gets the filter from the GUI and sets it into the implementation class.
	*/
	public void toLocalModelFromGUI() throws Throwable
	{
		final String method = "toLocalModelFromGUI";
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, method);
		try
		{
			// The cast holds only when the implementation class passed to the constructor extends
			// AbstractSubSmartSetFUImpl; any other class fails here with a ClassCastException.
			AbstractSubSmartSetFUImpl impl = (AbstractSubSmartSetFUImpl) getFUImpl();
			// Setting the filter always marks the local model dirty, even when the filter read
			// from the builder is unchanged or null.
			impl.setFilter(builderGUI.getFilter());
		}
		finally
		{
			if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, method);
		}
	}
}
