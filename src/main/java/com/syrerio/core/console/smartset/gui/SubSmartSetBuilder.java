/*
 * Hosts a filter-builder editor inside a Swing panel for defining a sub smart set of a
 * BasicSmartSet, and reports its editing status through an editor context. createNewSubSmartSet or
 * editSubSmartSet stores the parent set and rebuilds the panel: a tree properties panel holding
 * one property sheet with a restricted filter builder, fed with the parent's column metadata.
 * Edit-state events from that builder mark the panel modified and ask the context for a state
 * transition. The context re-fires each of its state changes to this panel's listeners under
 * EDIT_STATE. filterPanel_ and smartSet_ stay null until a create or edit method has run, so
 * getFilter and the context's checks need that call first.
 */
package com.syrerio.core.console.smartset.gui;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.gui.editors.DefaultEditorContext;
import com.syrerio.core.console.common.gui.editors.IEditorState;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.filter.gui.FilterComplexBuilder;
import com.syrerio.core.console.filter.gui.InvalidFilterSyntaxException;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.smartset.model.BasicSmartSet;
import com.syrerio.core.console.smartset.model.SubSmartSet;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

public class SubSmartSetBuilder extends JPanel {
	private static final String COPYRIGHT = "\n"
			+ "Licensed Materials - Property of Example Corp\n"
			+ "\n"
			+ "5698-TKS\n"
			+ "\n"
			+ "Copyright Example Corp. 1999, 2001 All Rights Reserved\n"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)53 1.1 mac/src/com/syrerio/core/console/smartset/gui/SubSmartSetBuilder.java, mm_mac, tks_1.1.0 00/12/11 13:54:26 $";

	/**
	 * Property name for the events this panel fires on state changes, and also for the builder
	 * events it listens to.
	 */
	public static final String EDIT_STATE = "EditState";

	private BasicSmartSet smartSet_;
	private FilterComplexBuilder filterPanel_;
	private DefaultEditorContext context_ = new MyEditorContext();
	/**
	 * Set true by the first edit-state event from the builder and read by the context's
	 * hasModification.
	 */
	private boolean isModified_ = false;

	private static final String className = SubSmartSetBuilder.class.getName();

	public SubSmartSetBuilder() {
		super();
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(18432L, className,
					"Constructor");
		}

		setLayout(new BorderLayout());

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(18432L, className,
					"Constructor");
		}
	}

	/**
	 * Replaces filterPanel_ on each call; a null filter starts an empty filter, otherwise the
	 * builder edits the given tree, and both use smartSet_'s column metadata, so smartSet_ must be
	 * set first.
	 */
	private UilPropertySheet createFilterBuilderPanel(FilterTree filter) {
		UilPropertySheet propertySheet = new UilPropertySheet(SmartSetNLS
				.getBundle().getString("BUILD_FILTER_TITLE"), SmartSetNLS
				.getBundle().getString("BUILD_FILTER_DESC"), null);
		JPanel propertyPanel = propertySheet.getContentPane();
		propertyPanel.setLayout(new BorderLayout());

		filterPanel_ = new MyFilterBuilder(this);
		// The listener is attached before the filter is loaded, so any event fired while loading
		// already marks the panel modified.
		filterPanel_.addPropertyChangeListener(EDIT_STATE,
				new ComplexEditorChange());

		if (filter == null) {
			filterPanel_.createNewFilter(smartSet_.getColumnMetaData());
		} else {
			filterPanel_.editFilter(smartSet_.getColumnMetaData(), filter);
		}

		propertyPanel.add(filterPanel_, BorderLayout.CENTER);

		return propertySheet;
	}

	private void createGUIElements(FilterTree filter) {
		// Create the filter panel and place it in the center
		UilTreePropertiesPanel treePropertiesPanel = new UilTreePropertiesPanel(
				ResourceLoader.getIntlPreferences());
		treePropertiesPanel.addPropertySheet(null,
				createFilterBuilderPanel(filter), null);
		add(treePropertiesPanel, BorderLayout.CENTER);
	}

	public void createNewSubSmartSet(BasicSmartSet smartSet) {
		if (AbstractLoggers.trace.isLogging()) {
			Object[] args = { smartSet };
			AbstractLoggers.trace.entry(16384L,
					className, "createNewSubSmartSet", args);
		}

		smartSet_ = smartSet;

		// Clean up the pane and re-create GUI objects
		removeAll();
		// removeAll just before this drops content from any earlier call, so repeated calls
		// replace the tree panel instead of stacking it; validate then lays out the new children.
		createGUIElements(null);
		validate();

		// Lets the context re-evaluate its state against the new, empty filter.
		context_.requestStateTransition();

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L,
					className, "createNewSubSmartSet");
		}
	}

	public void editSubSmartSet(BasicSmartSet smartSet, FilterTree filter) {
		if (AbstractLoggers.trace.isLogging()) {
			Object[] args = { smartSet, filter };
			AbstractLoggers.trace.entry(16384L,
					className, "editSubSmartSet", args);
		}

		smartSet_ = smartSet;

		// Clean up the pane and re-create GUI objects
		removeAll();
		createGUIElements(filter);
		validate();

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L,
					className, "editSubSmartSet");
		}
	}

	public void editSubSmartSet(SubSmartSet subSmartSet) {
		editSubSmartSet(subSmartSet.getSmartSet(), subSmartSet.getFilter());
	}

	private void fireEditStatePropertyChange(IEditorState oldState) {
		// Following java.beans rules, no event is delivered when the old and new states are equal
		// and non-null.
		firePropertyChange(EDIT_STATE, oldState, context_.getState());
	}

	public IEditorState getEditState() {
		return context_.getState();
	}

	public FilterTree getFilter() {
		try {
			// Invalid syntax yields null instead of an exception, so null means the current input
			// cannot be used.
			return filterPanel_.getFilter();
		} catch (InvalidFilterSyntaxException ex) {
			return null;
		}
	}

	public BasicSmartSet getSmartSet() {
		return smartSet_;
	}

	private class ComplexEditorChange implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			isModified_ = true;
			context_.requestStateTransition();
		}
	}

	/**
	 * Reports nesting, NOT, OR and property operands as unsupported, limiting what a sub smart set
	 * filter can contain.
	 */
	private static class MyFilterBuilder extends FilterComplexBuilder {
		private final SubSmartSetBuilder outer;

		MyFilterBuilder(SubSmartSetBuilder outer) {
			this.outer = outer;
		}

		public boolean isNestOperationSupported() {
			return false;
		}

		public boolean isNotOperationSupported() {
			return false;
		}

		public boolean isOrOperationSupported() {
			return false;
		}

		public boolean isPropertyOperandSupported() {
			return false;
		}
	}

	private class MyEditorContext extends DefaultEditorContext {
		MyEditorContext() {
			super();
		}

		public void changeState(IEditorState newState) {
			// The old state is captured before the change so the forwarded event carries both
			// states.
			IEditorState oldState = getState();
			super.changeState(newState);
			fireEditStatePropertyChange(oldState);
		}

		public String getErrorMessage() {
			// Same checks in the same order as hasInvalidEntry: a builder edit state of 2 first,
			// then an empty builder; each maps to its own message key, and null means neither
			// applies.
			if (filterPanel_.getEditState() == 2)
				return "FNGMC0009E";
			if (filterPanel_.hasNoEntries()) {
				return "FNGMC0010E";
			}

			return null;
		}

		public boolean hasInvalidEntry() {
			if (filterPanel_.getEditState() == 2)
				return true;
			if (filterPanel_.hasNoEntries()) {
				return true;
			}

			return false;
		}

		public boolean hasModification() {
			return isModified_;
		}
	}
}
