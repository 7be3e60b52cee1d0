/*
 * Builds a Swing panel for running a directory search and showing its results in a table. The
 * panel also serves as the IDirContextSearchInput that the table model's data provider reads the
 * filter, recursion flag and limits from. createDataControllerState must run before
 * createJComponent, because it creates tableModel and the table is built on that model. The start
 * button is enabled only while the inherited state allows starting and the filter is not empty. A
 * popup trigger on the table maps the selected row back to its model row and shows a menu for that
 * row's SearchResult.
 */
package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractHFJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.MessageInfo;
import com.syrerio.core.console.common.util.AbstractPopupHelper;
import com.syrerio.core.console.common.util.PopupHelper;
import com.syrerio.core.console.common.util.PopupTrigger;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.core.console.hf.IDataControllerState;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.IUilConstants;
import com.syrerio.pfdk.uil.sftable.IUilSFTableModel;
import com.syrerio.pfdk.uil.util.UilGridBagHelper;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;
import com.syrerio.pfdk.uil.util.UilTitledPanel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.naming.directory.SearchResult;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

/**
 * DirContextSearchFUGUI
 * 
 * @see com.syrerio.core.console.directory.DirContextSearchFUImpl
 */
public class DirContextSearchFUGUI extends AbstractHFJcFUGUI implements IDirContextSearchInput
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
	
	private static final String sClassRevision =
		"$Revision: @(#)54 1.1 mac/src/com/syrerio/core/console/directory/DirContextSearchFUGUI.java, mm_mac, tks_1.1.0 00/12/11 15:19:43 $";

	/**
	 * Used as the source name in every trace entry, exit and exception call in this class.
	 */
	private static final String className = DirContextSearchFUGUI.class.getName();
	/**
	 * Loaded once in the constructor and used for every label, button text and the title pattern.
	 */
	private final ResourceBundle bundle;
	/**
	 * Both fields are package-private. tableModel is set by createDataControllerState and later
	 * read by createJComponent and the popup trigger.
	 */
	HFUilSFTable table;
	DirContextSearchTableModel tableModel;
	private JTextField filter;
	private JButton startButton;
	private JCheckBox subFolders;
	private JTextField countLimit;
	private JTextField timeLimit;
	private JButton stopButton;
	/**
	 * Built during field initialisation, so it already exists before the constructor body runs.
	 */
	private PopupHelper popupHelper = new PopupHelper(this);
	/**
	 * 
	 * Constructor DirContextSearchFUGUI
	 */
	public DirContextSearchFUGUI()
	{
		// Passes the paired implementation class; DirContextSearchFUImpl passes this GUI class to
		// its own superclass in the same way.
		super(com.syrerio.core.console.directory.DirContextSearchFUImpl.class);

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		}

		bundle = ResourceLoader.getBundle(DirectoryResources.class.getName());

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	/**
	 * 
	 * Contributes only a close button.
	 * 
	 * @return JcButtonContribution
	 */
	public JcButtonContribution createButtonContribution()
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "createButtonContribution");
		}

		try
		{
			return createCloseButtonContribution();
		}
		finally
		{
			if (AbstractLoggers.trace.isLogging())
			{
				AbstractLoggers.trace.exit(16384L, className, "createButtonContribution");
			}
		}
	}

	/**
	 * 
	 * Creates the table model and returns its data controller.
	 * 
	 * @return IDataControllerState
	 */
	public IDataControllerState createDataControllerState()
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "createDataControllerState");
		}

		// The model gets this GUI as its search input, so the filter and limits are read from the
		// live fields whenever the model asks for them, not copied here.
		tableModel = new DirContextSearchTableModel(getImpl().getDirContext(), this);

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "createDataControllerState");
		}

		// Returns the controller that the model's constructor stored through setDataController.
		return tableModel.getDataController();
	}

	/**
	 * 
	 * Builds the search setup panel and the results table.
	 * 
	 * @return JComponent
	 */
	public JComponent createJComponent()
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "createJComponent");
		}

		JPanel content = new JPanel(new BorderLayout());

		UilTitledPanel setup = new UilTitledPanel(bundle.getString("SETUP"));
		setup.setLayout(new GridBagLayout());
		content.add("North", setup);
		UilGridBagHelper builder = new UilGridBagHelper(setup);
		filter = new JTextField("");
		// The filter spans 4 grid columns with weightx 1.0, so it takes the spare width. Together
		// with the one-column start button, the row is 5 columns wide, matching the glue added
		// below.
		builder.addItem(new UilLabelledComponent(bundle.getString("FILTER"), filter), 4, 1, 1.0d, 0.0d, IUilConstants.LEFT_ITEM_BORDER);
		startButton = new JButton(bundle.getString("START_SEARCH"));
		// Stays disabled until setStartEnabled() sees a non-empty filter.
		startButton.setEnabled(false);
		builder.addItem(new UilLabelledComponent(startButton), 1, 1, 0.0d, 0.0d, IUilConstants.RIGHT_ITEM_BORDER);
		builder.nextRow();
		// Ticked by default, so searches are recursive unless the user clears the box.
		subFolders = new JCheckBox(bundle.getString("SEARCH_SUBFOLDERS"), null, true);
		builder.addItem(new UilLabelledComponent(subFolders), 1, 1, 0.0d, 0.0d, IUilConstants.LEFT_ITEM_BORDER);
		countLimit = new JTextField(10);
		// The document limits entry to integers from 1 to Integer.MAX_VALUE, but the field may
		// still be empty, and then getInt returns 0.
		countLimit.setDocument(new IntegerDocument(countLimit, 1, Integer.MAX_VALUE));
		builder.addItem(new UilLabelledComponent(bundle.getString("COUNT_LIMIT"), countLimit), 1, 1, 0.0d, 0.0d, IUilConstants.MIDDLE_ITEM_BORDER);
		timeLimit = new JTextField(10);
		// The upper bound keeps getTimeLimit from overflowing: 2147483 * 1000 = 2147483000 fits
		// below Integer.MAX_VALUE (2147483647), while 2147484 * 1000 would not.
		timeLimit.setDocument(new IntegerDocument(timeLimit, 1, 2147483));
		builder.addItem(new UilLabelledComponent(bundle.getString("TIME_LIMIT"), timeLimit), 1, 1, 0.0d, 0.0d, IUilConstants.MIDDLE_ITEM_BORDER);
		// Horizontal glue with weightx 1.0 absorbs the extra width and pushes the stop button to
		// the right edge.
		builder.addItem(Box.createHorizontalGlue(), 1, 1, 1.0d, 0.0d);
		stopButton = new JButton(bundle.getString("STOP_SEARCH"));
		stopButton.setEnabled(false);
		builder.addItem(new UilLabelledComponent(stopButton), 1, 1, 0.0d, 0.0d, IUilConstants.RIGHT_ITEM_BORDER);
		builder.nextRow();
		// Vertical glue spanning all 5 columns with weighty 1.0 takes up any extra height in the
		// setup panel.
		builder.addItem(Box.createVerticalGlue(), 5, 1, 1.0d, 1.0d);
		UilTitledPanel results = new UilTitledPanel(bundle.getString("RESULTS"));
		content.add("Center", results);
		results.setLayout(new BorderLayout());
		// Relies on tableModel having been set by createDataControllerState; if it was not, the
		// table is built with a null model.
		table = new HFUilSFTable(tableModel, getIntlPreferences());
		// Single selection ensures the popup trigger, which reads getSelectedRow, always refers to
		// exactly one row.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		results.add("Center", new JScrollPane(table));
		// Must run after every control above exists, because setupListeners dereferences each of
		// them.
		setupListeners();

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "createJComponent");
		}

		return content;
	}

	/**
	 * 
	 * Builds the title from the name of the searched context.
	 * 
	 * @return JcTitleContribution
	 */
	public JcTitleContribution createTitleContribution()
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "createTitleContribution");
		}

		String[] tokens = { getImpl().getName()};
		// The context name fills argument {0} of the SEARCH_TITLE pattern.
		String title = MessageFormat.format(bundle.getString("SEARCH_TITLE"), tokens);
		JcTitleContribution jcTitleContribution = new JcTitleContribution(title);

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "createTitleContribution");
		}

		return jcTitleContribution;
	}

	/**
	 *  @see com.syrerio.core.console.directory.IDirContextSearchInput#getCountLimit()
	 */
	public int getCountLimit()
	{
		// Returns 0 when the field is empty.
		return getInt(countLimit);
	}

	/**
	 * 
	 * @see com.syrerio.core.console.directory.IDirContextSearchInput#getFilter()
	 * 
	 * @return String
	 */
	public String getFilter()
	{
		return filter.getText();
	}

	/**
	 * 
	 * @return DirContextSearchFUImpl
	 */
	private DirContextSearchFUImpl getImpl()
	{
		return (DirContextSearchFUImpl) getFUImpl();
	}

	/**
	 * 
	 * Parses the field's text, or returns 0 if it is not a number.
	 * 
	 * @param textField JTextField
	 * 
	 * @return int
	 */
	protected int getInt(JTextField textField)
	{
		int result = 0;

		try
		{
			// Any failure, such as empty or non-numeric text, leaves result at 0. For example, ""
			// gives 0 and "25" gives 25.
			result = Integer.parseInt(textField.getText());
		}
		catch (Exception e)
		{
		}

		return result;
	}

	/**
	 *  @see com.syrerio.core.console.directory.IDirContextSearchInput#getTimeLimit()
	 */
	public int getTimeLimit()
	{
		// Converts the entered seconds to milliseconds: 30 gives 30000, and an empty field gives
		// 0.
		return getInt(timeLimit) * 1000;
	}

	/**
	 * 
	 * Handle a popup event.
	 * 
	 * Builds the popup menu from the search result's object and name.
	 * 
	 * @param table HFUilSFTable
	 * @param sr SearchResult
	 * @param mouseEvent MouseEvent
	 */
	protected void handlePopup(HFUilSFTable table, SearchResult sr, MouseEvent mouseEvent)
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "handlePopup");
		}

		try
		{
			// The menu is built from the bound object and the name carried in the search result.
			JPopupMenu popup = popupHelper.createJPopupMenu(sr.getObject(), sr.getName());
			// A null or empty menu is not shown, so right-clicking a row that has no actions does
			// nothing.
			if (popup != null && popup.getComponentCount() > 0)
			{
				AbstractPopupHelper.show(popup, table, mouseEvent.getX(), mouseEvent.getY());
			}
		}
		catch (Throwable t)
		{
			if (AbstractLoggers.trace.isLogging())
			{
				AbstractLoggers.trace.exception(16384L, className, "handlePopup", t);
			}

			// Any error while building or showing the popup is traced and reported to the user
			// instead of escaping the mouse handler.
			showThrowable(t);
		}
		finally
		{
			if (AbstractLoggers.trace.isLogging())
			{
				AbstractLoggers.trace.exit(16384L, className, "handlePopup");
			}
		}
	}

	/**
	 * 
	 * @see com.syrerio.core.console.common.abstractfu.AbstractHFJcFUGUI#handleStart()
	 */
	protected void handleStart()
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "handleStart");
		}

		super.handleStart();

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "handleStart");
		}
	}

	/**
	 * 
	 * @see com.syrerio.core.console.common.abstractfu.AbstractHFJcFUGUI#handleStop()
	 */
	protected void handleStop()
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "handleStop");
		}

		super.handleStop();

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "handleStop");
		}
	}

	/**
	 *  @see com.syrerio.core.console.directory.IDirContextSearchInput#isRecursiveSearch()
	 *  @return boolean
	 */
	public boolean isRecursiveSearch()
	{
		return subFolders.isSelected();
	}

	/**
	 *  @see com.syrerio.core.console.common.abstractfu.AbstractHFJcFUGUI#isSelfScrolling()
	 */
	public boolean isSelfScrolling()
	{
		boolean returnValue;
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "isSelfScrolling");
		}

		// Always true; the results table sits inside its own JScrollPane, added in
		// createJComponent.
		returnValue = true;

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "isSelfScrolling", returnValue);
		}

		return returnValue;
	}

	/**
	 * 
	 * Maps directory exceptions first, then falls back to the inherited mapping.
	 * 
	 * @param t
	 * 
	 * @return MessageInfo
	 */
	public MessageInfo mapThrowable(Throwable t)
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "mapThrowable");
		}

		MessageInfo message = DirectoryMapThrowable.mapThrowable(t);
		// A null result means the directory mapping had no message for this throwable, so the
		// inherited mapping is tried next.
		if (message == null)
		{
			message = super.mapThrowable(t);
		}

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "mapThrowable");
		}

		return message;
	}

	/**
	 * 
	 * Enables the start button only when starting is allowed and a filter is entered.
	 */
	protected void setStartEnabled()
	{
		// startButton and filter are null until createJComponent runs, so calls made before then
		// change nothing.
		if (startButton != null)
		{
			// For example, starting is allowed but the filter is empty, so the button stays
			// disabled; typing one character enables it.
			startButton.setEnabled(isStartEnabled() && filter != null && filter.getText().length() != 0);
		}
	}

	/**
	 * 
	 * @see com.syrerio.core.console.common.abstractfu.AbstractHFJcFUGUI#setStartEnabled(boolean)
	 * 
	 * @param newValue
	 */
	public void setStartEnabled(boolean newValue)
	{
		// The inherited state is updated first, then the button is recomputed from it together
		// with the filter text.
		super.setStartEnabled(newValue);
		setStartEnabled();
	}

	/**
	 * 
	 * @see com.syrerio.core.console.common.abstractfu.AbstractHFJcFUGUI#setStopEnabled(boolean)
	 * 
	 * @param newValue
	 */
	public void setStopEnabled(boolean newValue)
	{
		super.setStopEnabled(newValue);

		// The stop button only mirrors the flag once createJComponent has created it.
		if (stopButton != null)
		{
			stopButton.setEnabled(newValue);
		}
	}

	/**
	 * 
	 * Setup listeners for controls on the GUI
	 */
	private void setupListeners()
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(8192L, className, "setupListeners");
		}

		startButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				handleStart();
			}
		});

		stopButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				handleStop();
			}
		});

		// Pressing Enter in the filter or either limit field starts the search only when the start
		// button is enabled, so the same filter rule applies as for clicking.
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				if (startButton.isEnabled())
				{
					handleStart();
				}
			}
		};

		filter.addActionListener(actionListener);
		countLimit.addActionListener(actionListener);
		timeLimit.addActionListener(actionListener);

		// Every insert, remove or attribute change in the filter text recomputes the start button
		// state.
		DocumentListener documentListener = new DocumentListener()
		{
			public void changedUpdate(DocumentEvent ev)
			{
				handleTextEdit();
			}
			private void handleTextEdit()
			{
				setStartEnabled();
			}
			public void insertUpdate(DocumentEvent ev)
			{
				handleTextEdit();
			}
			public void removeUpdate(DocumentEvent ev)
			{
				handleTextEdit();
			}
		};
		filter.getDocument().addDocumentListener(documentListener);

		table.addMouseListener(new PopupTrigger()
		{
			public void triggerPopup(MouseEvent mouseEvent)
			{
				// Uses the current selection, not the row under the mouse; with no selection (-1)
				// nothing is shown.
				int row = table.getSelectedRow();
				if (row != -1)
				{
					// A sorted view reports view indices; map back to the model row.
					TableModel model = table.getModel();
					if (model instanceof IUilSFTableModel)
					{
						row = ((IUilSFTableModel) model).getOriginalRowIndex(row);
					}
					// tableModel is indexed by the model row, which is why the view index is
					// mapped back first.
					Object rowObj = tableModel.getRowObject(row);
					// Rows holding any other object type are ignored.
					if (rowObj instanceof SearchResult)
					{
						handlePopup(table, (SearchResult) rowObj, mouseEvent);
					}
				}
			}
		});

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(8192L, className, "setupListeners");
		}
	}
}
