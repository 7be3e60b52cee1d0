/*
 * Backs the edit-mode version of the same data-source properties dialog, with seven editors and no
 * name field. Values come in through getComponentWrapper, are shown by getPropertiesPanel, are
 * checked by validate and go back out through setComponentWrapper. All of these share the editors
 * array built in the constructor. The wrapper's label is never read or changed, and getNameEnabled
 * returns false.
 */
package com.syrerio.core.console.dcm;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.gui.editors.IntegerEditor;
import com.syrerio.core.console.common.gui.editors.PasswordEditor;
import com.syrerio.core.console.common.gui.editors.StringUilLabelCompEditor;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.DefaultMetaPropertyDescriptor;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.das.javax.simpleDataSource;
import com.syrerio.pfdk.uil.IUilConstants;
import com.syrerio.pfdk.uil.util.UilGridBagHelper;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;
import com.syrerio.pfdk.uil.util.UilTitledPanel;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * The index constants are one lower than the add bridge's because there is no name editor, so code
 * copied between the two must use the constants and not raw numbers.
 */
public class DcmSimplePropertiesBridgeEdit
 implements IDcmPropertiesBridge
{
	private static final String COPYRIGHT="\n"+
		"Licensed Materials - Property of Example Corp\n\n"+
		"5698-TKS\n\n"+
		"Copyright Example Corp 1999, 2001 All Rights Reserved\n\n"+
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
		"restricted by GSA ADP Schedule Contract with Example Corp\n";

	private static final String sClassRevision="$Revision: @(#)44 1.1 mac/src/com/syrerio/core/console/dcm/DcmSimplePropertiesBridgeEdit.java, mm_mac, tks_1.1.0 00/12/11 16:19:23 $";
	private static final String className=DcmSimplePropertiesBridgeEdit.class.getName();
    private ResourceBundle bundle    = null;
    private String         title     = null;
    
	// Define port number range
	private static final int PORT_MIN = 0;
	/**
	 * Limits the port editor to 0 through 32767.
	 */
	private static final int PORT_MAX = 32767;
	private static final int PORT_DEFAULT = 0;
	
    // Define indices for editors
    private final int DBASE       = 0;
    private final int DESCRIPTION = 1;
    private final int USER        = 2;
    private final int PASSWORD    = 3;
    private final int CONFIRM     = 4;
    private final int SERVER      = 5;
    private final int PORT        = 6;

	/**
	 * Sets the array size and the bound of validate's loops, so it must match the seven indices 0
	 * through 6.
	 */
	private final int NBR_EDITORS = 7;
    private MetaPropertyEditor[] editors;


public DcmSimplePropertiesBridgeEdit() {
	super();

	init();
}
	/**
	 * Loads the DCM_SIMPLE_TITLE pattern and builds each editor with indent off.
	 */
	private void init() {
        DefaultMetaPropertyDescriptor pd = null;
		
		bundle=ResourceLoader.getBundle(DcmResources.class.getName());
        title=bundle.getString("DCM_SIMPLE_TITLE");
        
		// This 25-column string descriptor is shared by the database, description and user
		// editors.
		pd = new DefaultMetaPropertyDescriptor("", "");
		pd.setPropertyEditorPrototype(new StringUilLabelCompEditor(25, ""));
		editors = new MetaPropertyEditor[NBR_EDITORS];
		
		editors[DBASE] = new MetaPropertyEditor(pd, "", true);
		editors[DBASE].setIndent(false);
		
		editors[DESCRIPTION] = new MetaPropertyEditor(pd, "", true);
		editors[DESCRIPTION].setIndent(false);
		
		editors[USER] = new MetaPropertyEditor(pd, "", true);
		editors[USER].setIndent(false);
		
		// The password and confirmation editors share the masked-input prototype.
		pd = new DefaultMetaPropertyDescriptor("", "");
		pd.setPropertyEditorPrototype(new PasswordEditor(25, ""));
		editors[PASSWORD] = new MetaPropertyEditor(pd, "", true);
		editors[PASSWORD].setIndent(false);
		
		editors[CONFIRM] = new MetaPropertyEditor(pd, "", true);
		editors[CONFIRM].setIndent(false);
		
		pd = new DefaultMetaPropertyDescriptor("", "");
		pd.setPropertyEditorPrototype(new StringUilLabelCompEditor(25, ""));
		editors[SERVER] = new MetaPropertyEditor(pd, "", true);
		editors[SERVER].setIndent(false);
		
		pd = new DefaultMetaPropertyDescriptor("", "");
		pd.setPropertyEditorPrototype(new IntegerEditor(PORT_MIN, PORT_MAX));
		// Port starts as Integer 0 and is built without the third argument the text editors
		// receive.
		editors[PORT] = new MetaPropertyEditor(pd, new Integer(PORT_DEFAULT));
		editors[PORT].setIndent(false);
	}
	/**
	 * The tokens fill the title's placeholders; for example the pattern "Properties: {0}" with
	 * tokens {"SAMPLE"} gives "Properties: SAMPLE". Any index without a token stays as literal {n}
	 * text.
	 */
	public String parseTitle(String[] tokens) {
		String result = null;
		result = MessageFormat.format(title,
						tokens);
		return result;
	}
    /**
     * Pins the editor's minimum size to its preferred size so the grid cannot squeeze it.
     */
    private UilLabelledComponent createUilLabelledComponent(String label,
                                                            MetaPropertyEditor component)
    {	

        final UilLabelledComponent result = new UilLabelledComponent (label, component);				
        final Dimension d = component.getPreferredSize();
		component.setMinimumSize(d);
		return result;
	}

	/**
	 * The stored password goes into both password fields, so an untouched dialog passes
	 * validation. A component that is not a simpleDataSource causes a ClassCastException.
	 */
	public void getComponentWrapper(DcmPropertiesComponentWrapper wrapper) {
		final simpleDataSource ds=(simpleDataSource)wrapper.getComponent();
        editors[DBASE].setEditValue(ds.getDatabaseName());
        editors[DESCRIPTION].setEditValue(ds.getDescription());
        editors[USER].setEditValue(ds.getUser());
        editors[PASSWORD].setEditValue(ds.getPassword());
        editors[CONFIRM].setEditValue(ds.getPassword());
        editors[SERVER].setEditValue(ds.getNameServerHost());
        editors[PORT].setEditValue(new Integer(ds.getNameServerPort()));
	}

	public String getFUGUIName() {
		return "DcmPropertiesFUGUI";
	}
	public boolean getNameEnabled() {
		return (false);
	}
	
	/**
	 * Builds a new panel on each call, with the database, user and server sections on successive
	 * rows. Side margins are 15 pixels wider than the helper's default, and a trace entry named
	 * addPropertySheets is written only when tracing is on.
	 */
	public JPanel getPropertiesPanel() {
		final JPanel panel = new JPanel (new GridBagLayout());
		final UilGridBagHelper mainHelper = new UilGridBagHelper(panel);
		final Insets insets = mainHelper.getDefaultInsets();

		insets.left += 15;
		insets.right += 15;
		mainHelper.setDefaultInsets(insets);
  		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "addPropertySheets");
		
		final UilTitledPanel databasePanel =
			new UilTitledPanel(bundle.getString("DATABASE_INFO"));
		
		final UilGridBagHelper databaseHelper = new UilGridBagHelper(databasePanel);
		databaseHelper.addItem(createUilLabelledComponent (bundle.getString("DBASE_NAME_L"),
																		editors[DBASE]),
										   1, 1, 0.0, 0.0, IUilConstants.RIGHT_ITEM_BORDER);
		// Not wrapped by createUilLabelledComponent, so its minimum size is not pinned; width 2
		// and weights 1.0 let it take the row's spare space.
		databaseHelper.addItem(new UilLabelledComponent (bundle.getString("DESCRIPTION"),
																		 editors[DESCRIPTION]),
												   2, 1, 1.0,
												   1.0, IUilConstants.RIGHT_ITEM_BORDER);
		mainHelper.addItem(databasePanel, 2, 1, 1.0, 1.0, IUilConstants.RIGHT_ITEM_BORDER);
		
		final UilTitledPanel userPanel = new UilTitledPanel(bundle.getString("USER_INFO"));
		final UilGridBagHelper userHelper = new UilGridBagHelper(userPanel);
		userHelper.addItem(createUilLabelledComponent (bundle.getString("USER"),
																		editors[USER]),
										   1, 1, 0.0, 0.0, IUilConstants.RIGHT_ITEM_BORDER);
		userHelper.nextRow();
		userHelper.addItem(createUilLabelledComponent (bundle.getString("PASSWORD"),
																		editors[PASSWORD]),
										   1, 1, 0.0, 0.0, IUilConstants.RIGHT_ITEM_BORDER);
		userHelper.addItem(createUilLabelledComponent (bundle.getString("PASSWORD_CONFIRM"),
																		editors[CONFIRM]),
												   1, 1, 0.0, 0.0, IUilConstants.RIGHT_ITEM_BORDER);
		mainHelper.nextRow();
		mainHelper.addItem(userPanel, 2, 1, 1.0, 1.0, IUilConstants.RIGHT_ITEM_BORDER);
		
		// Server and port share one row, and the glue on the next row absorbs extra height.
		final UilTitledPanel serverPanel = new UilTitledPanel(bundle.getString("SERVER_INFO"));
		final UilGridBagHelper serverHelper = new UilGridBagHelper(serverPanel);
		serverHelper.addItem(createUilLabelledComponent (bundle.getString("SERVER"),
																		editors[SERVER]),
										   1, 1, 0.0, 0.0, IUilConstants.RIGHT_ITEM_BORDER);
		serverHelper.addItem(createUilLabelledComponent (bundle.getString("PORT"),
																		editors[PORT]),
												   1, 1, 0.0, 0.0, IUilConstants.RIGHT_ITEM_BORDER);
		serverHelper.nextRow();
		// Add glue to force elements to top of panel
		serverHelper.addItem(Box.createVerticalGlue(), 2, 1, 1.0, 1.0);

		mainHelper.nextRow();
		mainHelper.addItem(serverPanel, 2, 1, 1.0, 1.0, IUilConstants.RIGHT_ITEM_BORDER);
		return (panel);
	}
	public String getPropsName() {
		return("DcmProps");
	}
	/**
	 * Only the description reaches the wrapper, and the confirmation value is not stored. The
	 * casts expect String values and an Integer in the port editor.
	 */
	public void setComponentWrapper(DcmPropertiesComponentWrapper wrapper) throws SQLException {
		final simpleDataSource ds=(simpleDataSource)wrapper.getComponent();
	    wrapper.setDesc((String)editors[DESCRIPTION].getEditValue());
		
		ds.setDatabaseName((String)editors[DBASE].getEditValue());
        ds.setDescription((String)editors[DESCRIPTION].getEditValue());
        ds.setUser((String)editors[USER].getEditValue());
        ds.setPassword((String)editors[PASSWORD].getEditValue());
        ds.setNameServerHost((String)editors[SERVER].getEditValue());
        ds.setNameServerPort(((Integer)editors[PORT].getEditValue()).intValue());
	}
	/**
	 * Flags and throws on the first failure, in this order: null values become empty strings, an
	 * editor in state 2 reports its own error, an empty description gives FNGMC1201I and unequal
	 * passwords give FNGMC1202I. There is no name check because there is no name editor.
	 */
	public void validate() throws ValidateException {
		ValidateException ex=null;
		for (int i=0; i<NBR_EDITORS;i++) {
			if (editors[i].getEditValue()==null)
				editors[i].setEditValue("");
		}
		// Edit state 2 marks an editor holding an invalid value
		for (int i=0; i<NBR_EDITORS;i++) {
			if (editors[i].getEditState()== 2) {
				ex=new ValidateException(editors[i].getLastErrorMessage(),editors[i].getEditComponent());
				editors[i].indicateError(ex.getMessage());
				throw ex;
			}
		}
		if (editors[DESCRIPTION].getEditValue()==null||editors[DESCRIPTION].getEditValue().equals("")) {
			ex=new ValidateException("FNGMC1201I",editors[DESCRIPTION].getEditComponent());
			editors[DESCRIPTION].indicateError(ex.getMessage());
			throw ex;
		}
		// Two empty fields count as equal and pass, while "abc" against "abd" fails and marks the
		// password field.
		if (editors[PASSWORD].getEditValue()!=null&&editors[CONFIRM].getEditValue()!=null) {
			if (!editors[PASSWORD].getEditValue().equals(editors[CONFIRM].getEditValue())) {
				ex=new ValidateException("FNGMC1202I",editors[PASSWORD].getEditComponent());
				editors[PASSWORD].indicateError(ex.getMessage());
				throw ex;
			}
		}
	}
}
