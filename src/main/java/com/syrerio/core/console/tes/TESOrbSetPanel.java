package com.syrerio.core.console.tes;

import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ActionLauncher;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.core.console.orb.IImages;
import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.pfdk.uil.sftable.IUilSFTableModel;
import com.syrerio.pfdk.uil.util.UilButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
JPanel that is added to the dialog when the action to launch the TESOrbSetFU is invoked.
**/

public class TESOrbSetPanel
	extends JPanel
	implements ListSelectionListener
{
		private static final String COPYRIGHT =
	"\n" +
	"Licensed Materials - Property of IBM\n" +
	"\n" +
	"5698-TKS\n" +
	"\n" +
	"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
	"\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private static final String sClassRevision =
	"$Revision: @(#)61 1.1 mac/src/com/syrerio/core/console/tes/TESOrbSetPanel.java, mm_mac, tks_1.1.0 00/12/11 16:44:19 $";

	// constants used by the UI
    ImageIcon UNKNOWN_ICON = new ImageIcon(TESPanel.class.getResource("image/unknown.gif"));
    ImageIcon BLANK_ICON = new ImageIcon(TESPanel.class.getResource("image/16x16space.gif"));

	private ResourceBundle bundle;
	private HFUilSFTable orbSetTable;
    private IUilSFTableModel sftm;
	private OrbSetTableModel orbSetTableModel;

	private ListSelectionModel orbSetTableSM;
	OrbSetProvider orbSetProvider;
	private IOrbCollection orbset;

	private String orbsetName;

	private javax.swing.JButton btnViewDetails;
	private ActionLauncher actionLauncher;

    int selectedRow;

	public TESOrbSetPanel(final IOrbCollection orbset, final String name, final HFUilSFTable table, final OrbSetTableModel model, final IUilSFTableModel sftm, IAbstractJcFUGUI fugui)
	{
		this.orbset = orbset;
		this.orbsetName = name;
		this.orbSetTable = table;
		this.orbSetTableModel = model;
        this.sftm = sftm;
		bundle = ResourceLoader.getBundle(TESResourceBundle.class.getName());

		actionLauncher = new ActionLauncher(fugui);

		JPanel tablePanel = createTablePanel();
		setLayout(new BorderLayout(0, 0));
		add(tablePanel, "Center");
	}

	/**
	Create the panel that contains the table and default buttons.
	@return a <code>JPanel</code> containing the Table and default buttons
	*/

    public JPanel createTablePanel()
	{
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.setBorder(new EmptyBorder(5, 5, 5, 5));

		JScrollPane scrollPane = new JScrollPane((Component)orbSetTable);

		orbSetProvider = new OrbSetProvider(orbset);
		orbSetTableModel.setProvider(orbSetProvider);

		// Set cell renderer for first table column - will display status-icon and value
        TableCellRenderer renderer = new DefaultTableCellRenderer() {
            private ImageIcon icon = null;

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
                //First configure the icon
                icon = null;
                // The icon is cleared on every call so a renderer reused from an icon row does not
                // carry the icon to a row that needs none.
                setIcon(null); // if the return statements doesn't reset it, lame JTable does, check called super.getTableCellRendererComponent()

                if (column == 0) {
                    // Column 0 holds the key string used to look up the orb; only that column gets
                    // a status icon.
                    String s = (String)(table.getModel().getValueAt(row,0));
                    TESOrb orb = orbSetProvider.getOrbFromKey(s);
                    // A key with no known orb gets no icon. A running orb without a running TES
                    // gets the unknown icon, a stopped orb the down icon.
                    if (orb != null) {
                        if (orb.isRunning()) {
                            if (orb.isTESRunning()) {
                                icon = BLANK_ICON;
                            } else {
                                icon = UNKNOWN_ICON;
                            }
                        } else {
                            icon = IImages.DOWN_ICON;
                        }
                    }
                }

                //Then let the inherited renderer do the rest
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,column);
            }

            // The superclass calls setValue while building the cell, so the icon chosen above is
            // applied here along with the text.
            public void setValue(Object obj) {
                setIcon(icon);
                super.setValue(obj);
            }
        };
        // The renderer is registered for String cells, so it applies only to columns whose class
        // is String.
        orbSetTable.setDefaultRenderer(java.lang.String.class, renderer);

        orbSetTableSM = ((JTable)orbSetTable).getSelectionModel();
        orbSetTableSM.addListSelectionListener(this);
        ((Component)orbSetTable).addMouseListener(
           new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    // A double click acts on the row stored by the selection listener, and only
                    // when that row has TES data.
                    if((e.getClickCount() > 1) && (tableRowHasTESData(selectedRow))) {
			            launchTESDetailsFU();
                    }
                }
            }
        );

		UilButtonPanel buttonPanel = new UilButtonPanel();

        btnViewDetails = new JButton(getLabel("VIEW_DETAILS"));
		// Stays disabled until a row with TES data is selected.
		btnViewDetails.setEnabled(false);
		btnViewDetails.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					launchTESDetailsFU();
				}
			}
		);
		buttonPanel.add(btnViewDetails);

		p.add(scrollPane, "Center");
		p.add(buttonPanel, "South");

		return p;
	}

	/**
	Retrieves the String from the ResourceBundle associated with the given key.
    @param key the key to retrieve the String.
	@return a <code>String</code> from the ResourceBundle. Or the key, if the ResourceBundle does not contain the key
	*/

    private String getLabel(String key)
	{
		String label;

		try {
			label = bundle.getString(key);
		}
		catch(MissingResourceException e) {
			// Last resort is just to use the property name itself
			label = key;
		}

		return label;
	}

    final void launchTESDetailsFU()
	{
		// selectedRow is a view row; it is mapped to the model row so sorting does not launch the
		// wrong orb.
		int originalRow = sftm.getOriginalRowIndex(selectedRow);
		Orb orb = orbSetProvider.getOrbAtIndex(originalRow);
		if (orb != null) {
            String orbName = orb.getHostName();
            // The host name is passed as the display name for the launched action.
            actionLauncher.launchAsyncMACAction("TESOrb", orb, orbName);
        }
	}

	/**
	* Refreshes the table contents
	*/
	public void refreshTable()
	{
		if(orbSetProvider != null) {
			// The new provider is built from the current one and set on the model so the table
			// reloads its rows.
			orbSetProvider = new OrbSetProvider(orbSetProvider);
			orbSetTableModel.setProvider(orbSetProvider);
		}
	}

	/**
	* Used to determine whether or not row being actioned is of relevance to this TES panel.
	* If orb at selectedRow does not have associated TES Data then no action should be taken.
	* @param selectedRow   The selected row from the table
	*/
    final boolean tableRowHasTESData(int selectedRow)
	{
		boolean hasTESData = false;
        // A selection index of -1 means no row is selected and always yields false.
        if(selectedRow != -1) {
    		int originalRow = sftm.getOriginalRowIndex(selectedRow);
            // Column 1 is read as the factory count; a row counts as having TES data only when it
            // holds an Integer of 1 or more.
            Object object =  orbSetTableModel.getValueAt(originalRow, 1);
			Integer numberOfFactories;
            if (object instanceof Integer) {
                numberOfFactories = (Integer) object;
            } else {
                // Any value that is not an Integer counts as zero factories.
                numberOfFactories = new Integer(0);
            }
            if (numberOfFactories.intValue() >= 1) {
				 hasTESData = true;
			}
		}
		return hasTESData;
    }

    /**
     *  Must implement method defined in interface to receive table list select events.
     */
	public void valueChanged(ListSelectionEvent e)
	{
        Object obj = e.getSource();
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		// Only events from the table's own selection model update selectedRow and the button
		// state.
		if (obj == orbSetTableSM) {
            selectedRow = ((JTable)orbSetTable).getSelectedRow();
            if ((selectedRow != -1) && (tableRowHasTESData(selectedRow))) {
            	btnViewDetails.setEnabled(true);
			} else {
                btnViewDetails.setEnabled(false);
			}
        }
    }

}
