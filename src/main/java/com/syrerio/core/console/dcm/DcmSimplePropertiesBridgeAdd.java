/*
 * Backs an add-mode data-source properties dialog. It keeps eight field editors, fills them from
 * the simpleDataSource inside a DcmPropertiesComponentWrapper, lays them out in three titled
 * sections, checks the entries and writes them back. The editors array, built once in the
 * constructor and addressed by the index constants, is the state all methods share. The expected
 * order is getComponentWrapper, getPropertiesPanel, validate, then setComponentWrapper. validate
 * throws on the first bad field, so the copy back should only follow a normal return.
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

public class DcmSimplePropertiesBridgeAdd
 implements IDcmPropertiesBridge
{
	private static final String COPYRIGHT="\n"+
		"Licensed Materials - Property of Example Corp\n\n"+
		"5698-TKS\n\n"+
		"Copyright Example Corp 1999, 2001 All Rights Reserved\n\n"+
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
		"restricted by GSA ADP Schedule Contract with Example Corp\n";

	private static final String sClassRevision="$Revision: @(#)43 1.1 mac/src/com/syrerio/core/console/dcm/DcmSimplePropertiesBridgeAdd.java, mm_mac, tks_1.1.0 00/12/11 16:19:12 $";
	private static final String className=DcmSimplePropertiesBridgeAdd.class.getName();
    private ResourceBundle bundle    = null;
    private String         title     = null;
    
	// Define port number range
	private static final int PORT_MIN = 0;
	/**
	 * With PORT_MIN this bounds the port IntegerEditor to 0 through 32767 inclusive, and
	 * PORT_DEFAULT 0 is the value a fresh port editor starts with.
	 */
	private static final int PORT_MAX = 32767;
	private static final int PORT_DEFAULT = 0;
	
    /**
     * Characters refused anywhere in the name; validate looks up each name character here with
     * indexOf.
     */
    private final String INVALID_TOKENS = "~`!@#$%^&*()_-+=|\\}]{[:;\"'<,>.?/";

    // Define indices for editors
    private final int NAME        = 0;
    private final int DBASE       = 1;
    private final int DESCRIPTION = 2;
    private final int USER        = 3;
    private final int PASSWORD    = 4;
    private final int CONFIRM     = 5;
    private final int SERVER      = 6;
    private final int PORT        = 7;

	/**
	 * Sizes the array in init and bounds both loops in validate, so it must equal the count of
	 * index constants (0 through 7); a new field needs a new index and a higher count.
	 */
	private final int NBR_EDITORS = 8;
    private MetaPropertyEditor[] editors;


public DcmSimplePropertiesBridgeAdd() {
	super();

	init();
}
	/**
	 * Each editor gets indent turned off so labels line up in the grid.
	 */
	private void init() {
        DefaultMetaPropertyDescriptor pd = null;
		
		bundle=ResourceLoader.getBundle(DcmResources.class.getName());
        title=bundle.getString("DCM_SIMPLE_ADD_TITLE");
        
		// One 25-column string descriptor is reused for the name, database, description and user
		// editors; a new descriptor is made only when the editor kind changes.
		pd = new DefaultMetaPropertyDescriptor("", "");
		pd.setPropertyEditorPrototype(new StringUilLabelCompEditor(25, ""));
		editors = new MetaPropertyEditor[NBR_EDITORS];
		editors[NAME] = new MetaPropertyEditor(pd, "", true);
		editors[NAME].setIndent(false);
		
		editors[DBASE] = new MetaPropertyEditor(pd, "", true);
		editors[DBASE].setIndent(false);
		
		editors[DESCRIPTION] = new MetaPropertyEditor(pd, "", true);
		editors[DESCRIPTION].setIndent(false);
		
		editors[USER] = new MetaPropertyEditor(pd, "", true);
		editors[USER].setIndent(false);
		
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
		
		// The port editor uses the two-argument constructor and starts at Integer 0 rather than an
		// empty string.
		pd = new DefaultMetaPropertyDescriptor("", "");
		pd.setPropertyEditorPrototype(new IntegerEditor(PORT_MIN, PORT_MAX));
		editors[PORT] = new MetaPropertyEditor(pd, new Integer(PORT_DEFAULT));
		editors[PORT].setIndent(false);
	}
	/**
	 * The tokens argument is ignored: with a null argument array MessageFormat leaves any {n}
	 * placeholder in the title as literal text, though its quote rules still apply.
	 */
	public String parseTitle(String[] tokens) {
		String result = null;
		result = MessageFormat.format(title,
						(Object[])null);
		return result;
	}
    /**
     * Pins the editor's minimum size to its preferred size so GridBagLayout cannot shrink the
     * field below its natural width when space is short.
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
	 * The cast throws ClassCastException if the wrapped component is not a simpleDataSource.
	 */
	public void getComponentWrapper(DcmPropertiesComponentWrapper wrapper) {
		final simpleDataSource ds=(simpleDataSource)wrapper.getComponent();
        editors[NAME].setEditValue(wrapper.getLabel());
        editors[DBASE].setEditValue(ds.getDatabaseName());
        editors[DESCRIPTION].setEditValue(ds.getDescription());
        editors[USER].setEditValue(ds.getUser());
        editors[PASSWORD].setEditValue(ds.getPassword());
        // The stored password also fills the confirmation field, so an unchanged dialog passes the
        // match check in validate.
        editors[CONFIRM].setEditValue(ds.getPassword());
        editors[SERVER].setEditValue(ds.getNameServerHost());
        editors[PORT].setEditValue(new Integer(ds.getNameServerPort()));
	}

	public String getFUGUIName() {
		return "DcmPropertiesAddFUGUI";
	}
	public boolean getNameEnabled() {
		return (true);
	}
	
	/**
	 * Builds a new panel on every call, stacking the database, user and server sections on
	 * successive rows, each spanning two columns with weight 1.0.
	 */
	public JPanel getPropertiesPanel() {
		final JPanel panel = new JPanel (new GridBagLayout());
		final UilGridBagHelper mainHelper = new UilGridBagHelper(panel);
		final Insets insets = mainHelper.getDefaultInsets();

		// Adds 15 pixels to the default side margins, and setDefaultInsets makes the later items
		// use them.
		insets.left += 15;
		insets.right += 15;
		mainHelper.setDefaultInsets(insets);
  		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "addPropertySheets");
		
		final UilTitledPanel databasePanel =
			new UilTitledPanel(bundle.getString("DATABASE_INFO"));
		
		final UilGridBagHelper databaseHelper = new UilGridBagHelper(databasePanel);
		// The name sits alone on the first row; nextRow moves the database name and description to
		// the row below.
		databaseHelper.addItem(createUilLabelledComponent (bundle.getString("NAME"),
																		editors[NAME]),
										   1, 1, 0.0, 0.0, IUilConstants.RIGHT_ITEM_BORDER);
		databaseHelper.nextRow();
		databaseHelper.addItem(createUilLabelledComponent (bundle.getString("DBASE_NAME_L"),
																		editors[DBASE]),
										   1, 1, 0.0, 0.0, IUilConstants.RIGHT_ITEM_BORDER);
		// Added without createUilLabelledComponent, so its minimum size is not pinned; width 2 and
		// weights 1.0 let it take the row's spare room.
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
		return("DcmPropsAdd");
	}
	/**
	 * The name becomes the wrapper label, and the description goes to both the wrapper and the
	 * data source. The confirmation value is not stored. The casts expect a String in each text
	 * editor and an Integer in the port editor.
	 */
	public void setComponentWrapper(DcmPropertiesComponentWrapper wrapper) throws SQLException {
		final simpleDataSource ds=(simpleDataSource)wrapper.getComponent();
		wrapper.setLabel((String)editors[NAME].getEditValue());
	    wrapper.setDesc((String)editors[DESCRIPTION].getEditValue());
		
		ds.setDatabaseName((String)editors[DBASE].getEditValue());
        ds.setDescription((String)editors[DESCRIPTION].getEditValue());
        ds.setUser((String)editors[USER].getEditValue());
        ds.setPassword((String)editors[PASSWORD].getEditValue());
        ds.setNameServerHost((String)editors[SERVER].getEditValue());
        ds.setNameServerPort(((Integer)editors[PORT].getEditValue()).intValue());
	}
	/**
	 * The checks run in a fixed order and the first failure wins; before each throw the offending
	 * editor is told to show the message.
	 */
	public void validate() throws ValidateException {
		ValidateException ex=null;
		String nameValue=null;
		int currentPosition;
		int maxPosition=0;
		// Unset fields become empty strings so the later checks see them as empty values.
		for (int i=0; i<NBR_EDITORS;i++) {
			if (editors[i].getEditValue()==null)
				editors[i].setEditValue("");
		}
		// Edit state 2 marks an editor holding an invalid value
		for (int i=0; i<NBR_EDITORS;i++) {
			// An editor in state 2 is reported with its own last error message instead of a fixed
			// code.
			if (editors[i].getEditState()== 2) {
				ex=new ValidateException(editors[i].getLastErrorMessage(),editors[i].getEditComponent());
				editors[i].indicateError(ex.getMessage());
				throw ex;
			}
		}
        nameValue=(String)editors[NAME].getEditValue();
        maxPosition=nameValue.length();
        // For example, the name "sales_db" stops at index 5 on the underscore and throws with
        // FNGMC1204I. An empty name passes this loop and is caught by the next check.
        for (currentPosition=0;currentPosition<maxPosition;currentPosition++) {
            if (INVALID_TOKENS.indexOf(nameValue.charAt(currentPosition))>-1) {
                ex = new ValidateException("FNGMC1204I",
                                            editors[NAME].getEditComponent());
                editors[NAME].indicateError(ex.getMessage());
                throw ex;
            }
        }
        
		if (editors[NAME].getEditValue()==null||editors[NAME].getEditValue().equals("")) {
			ex=new ValidateException("FNGMC1205I",editors[NAME].getEditComponent());
			editors[NAME].indicateError(ex.getMessage());
			throw ex;
		}
		if (editors[DESCRIPTION].getEditValue()==null||editors[DESCRIPTION].getEditValue().equals("")) {
			ex=new ValidateException("FNGMC1201I",editors[DESCRIPTION].getEditComponent());
			editors[DESCRIPTION].indicateError(ex.getMessage());
			throw ex;
		}
		// Two empty password fields are equal and pass.
		if (editors[PASSWORD].getEditValue()!=null&&editors[CONFIRM].getEditValue()!=null) {
			if (!editors[PASSWORD].getEditValue().equals(editors[CONFIRM].getEditValue())) {
				ex=new ValidateException("FNGMC1202I",editors[PASSWORD].getEditComponent());
				editors[PASSWORD].indicateError(ex.getMessage());
				throw ex;
			}
		}
	}
}
