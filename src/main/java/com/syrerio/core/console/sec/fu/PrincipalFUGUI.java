/*
 * Builds the principal properties panel: an object browser showing the principal's information
 * attributes, an Edit button that launches the principal editor, and an accounts table listing the
 * principal's accounts. The GUI reads everything through the PrincipalFUImpl handed to setFUImpl,
 * so that call must come before createJComponent. Editing the principal goes through
 * PrincipalResponder, which takes any new Name from the editor's results and rereads the browser.
 * Adding or editing an account goes through InternalAccountsEditor, whose responder refreshes the
 * table when the account editor reports a new or modified account.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.sec.gui.AssignmentEditorFactory;
import com.syrerio.core.console.sec.gui.DefaultAssignmentEditor;
import com.syrerio.core.console.sec.gui.ObjClassSelectionJcFUGUI;
import com.syrerio.core.console.sec.gui.ObjectBrowser;
import com.syrerio.core.console.sec.model.AccountsDataProvider;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.InstanceTableModel;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.common.external.PfResponderAdapter;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.mcr.external.McrPropertyName;
import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;
import com.syrerio.tmd.schema.ObjClass;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.naming.NameClassPair;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

public class PrincipalFUGUI extends TMDBaseJcFUGUI
{

    
     private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n" + "\n" +
       "5698-TKS\n" +
 "\n" +
       "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + "\n" +
       "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
       "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)69 1.1 mac/src/com/syrerio/core/console/sec/fu/PrincipalFUGUI.java, mm_mac, tks_1.1.0 00/12/11 15:00:58 $";
    
    private static final String className = PrincipalFUGUI.class.getName();

	/**
	 * Set by setFUImpl; the principal's name, directory context, object class and title are all
	 * read through it.
	 */
	private PrincipalFUImpl imp;
    /**
     * Created in createJComponent and reread by refreshPrincipal, so refreshPrincipal relies on
     * createJComponent having run first.
     */
    private ObjectBrowser browser;

    /**
     * Returns no toolbar button; the Edit button is placed inside the panel instead.
     */
    public JcButtonContribution createButtonContribution(){
    	return null;
	}

	/**
	 * Lays out a two-column GridBag. Column 0 holds the properties label (row 0), the browser (row
	 * 1), the accounts label (row 3) and the accounts table (row 4). Column 1 holds the Edit
	 * button panel and the account buttons. Any Throwable is shown to the user, and an empty panel
	 * is returned in place of the content.
	 */
	public JComponent createJComponent(){
		try {
			ResourceBundle bundle = ((TMDBaseJcFUGUI) this).getSRBundle();
			JPanel content = new JPanel();
			GridBagLayout gb = new GridBagLayout();
			content.setLayout(gb);
	
			content.setBorder(EMPTY_BORDER_10_20_10_10);
				
			GridBagConstraints cons = new GridBagConstraints();
			// Fill BOTH makes the browser and table grow to fill their cells.
			cons.fill = GridBagConstraints.BOTH;
			cons.anchor = GridBagConstraints.CENTER;
				
			int cRow = 0;	
				
			// attributes label
			cons.weightx = 1.0;
			cons.weighty = 0.0;
			cons.gridx = 0;
			cons.gridy = cRow;
			cons.insets = new Insets(0,0,5,0);
            UilLabelledComponent propertiesLabel = new UilLabelledComponent(((TMDBaseJcFUGUI)this).getSRBundle().getString("PROPERTIES"), null);
			gb.setConstraints(propertiesLabel, cons);
			content.add(propertiesLabel);
			// One constraints object is reused for every component, so insets are reset after each
			// padded component.
			cons.insets = new Insets(0,0,0,0);
				
			// object browser
			browser = new ObjectBrowser(((TMDBaseFUImpl)imp).getDirContext(), imp.getObjClassName(), imp.getInformationAttrNames());
			// A NamingException here reaches the outer catch, which replaces the whole panel with
			// an empty one.
			browser.readObject(((TMDBaseFUImpl)imp).getInputName());
			// Only the browser row and the table row get vertical weight, so extra height is split
			// between them.
			cons.weighty = 1.0;
			cRow++;
			cons.gridy = cRow;
			JScrollPane bScroll = new JScrollPane(browser);
			gb.setConstraints(bScroll, cons);
			content.add(bScroll);			
			// Weight is reset so that later rows do not stretch unless they set it again.
			cons.weighty = 0.0;
				
			// buttons
			JComponent pad;
			cRow++;
			cons.gridy = cRow;
			cons.insets = new Insets(5,0,5,0);
			// When the impl is not editable, an empty panel still fills column 1, so the layout
			// keeps its shape.
			if(imp.isEditable()) {
				JPanel buttonPanel = new JPanel();
				buttonPanel.setBorder(EMPTY_BORDER_0_5_5_5);
				buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
				JButton editButton = new JButton(bundle.getString("EDIT"));
				Dimension d = editButton.getPreferredSize(); 
				// Unbounded width with the preferred height lets the button stretch across the
				// BoxLayout column without growing taller.
				editButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, d.height));
				editButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// Failures from launching the editor are shown to the user and not
							// rethrown into the event thread.
							doEditPrincipal();
						} catch (Throwable ex) {
							showThrowable(ex);
						}
					}
				});
				buttonPanel.add(editButton);
				buttonPanel.add(Box.createVerticalStrut(10));
				pad = buttonPanel;
			}
			else {
				pad = new JPanel();
			}
			cons.weightx = 0.0;
			cons.weighty = 0.0;
			cons.gridx = 1;
			cons.gridy = 1;
			// cRow is 2 here, so the pad starts at row 1 and spans 3 rows (1, 2 and 3), sitting
			// beside the browser and the accounts label.
			cons.gridheight = cRow+1;
			gb.setConstraints(pad, cons);
			content.add(pad);				

			// Column 0 defaults are restored. gridheight must go back to 1, or the later cells
			// would span rows as well.
			cons.gridx = 0;
			cons.weightx = 1.0;
			cons.weighty = 0.0;
			cons.gridheight = 1;

			// accounts label
			cRow++;
			cons.gridy = cRow;
			cons.insets = new Insets(5,0,5,0);
            UilLabelledComponent accountsLabel = new UilLabelledComponent(((TMDBaseJcFUGUI)this).getSRBundle().getString("ACCOUNTS"), null);
			gb.setConstraints(accountsLabel, cons);
			content.add(accountsLabel);
			cons.insets = new Insets(0,0,0,0);

            // A failure while building the accounts editor only prints its stack trace. The panel
            // is still returned with the browser and the Edit button.
            try
            {
                // The constructor reads imp's object class, so imp must already be set.
                this.accountsEditor = new InternalAccountsEditor(this);
                AssignmentEditorFactory factory = new AssignmentEditorFactory(accountsEditor);
                factory.getTable();
                JPanel tablePanel = factory.getTablePanel();
                cons.weightx = 1.0;
                cons.weighty = 1.0;
                cons.gridx = 0;
                cRow ++;
                cons.gridy = cRow;
                gb.setConstraints(tablePanel, cons);
                content.add(tablePanel);

                JPanel buttonPanel = factory.getButtonPanel();
                buttonPanel.setBorder(EMPTY_BORDER_0_5_5_5);
                cons.weightx = 0.0;
                cons.weighty = 0.0;
                cons.gridx = 1;
                cons.gridy = cRow;
                // cRow is 4 here, so the account buttons span rows 4 and 5.
                cons.gridheight = 2;
                gb.setConstraints(buttonPanel, cons);
                content.add(buttonPanel);
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
			
			return content;		
		} catch (Throwable ex) {
			showThrowable(ex);
			return new JPanel();
		}
	}

	public JcMenuContribution createMenuContribution(){
		return null;
	}

	public JcTitleContribution createTitleContribution(){
		return new JcTitleContribution(imp.getTitle());
	}

	/**
	 * principalResponder receives the editor's results once it finishes.
	 */
	public void doEditPrincipal() throws Throwable {
		imp.doEditPrincipal(principalResponder);
	}

	/**
	 * Returns true; createJComponent already wraps the browser in its own JScrollPane.
	 */
	public boolean isSelfScrolling(){
		return true;
	}

	/**
	 * Rereads the browser under the impl's current input name, which handleRespond may just have
	 * changed. A NamingException is shown to the user, not thrown.
	 */
	public void refreshPrincipal() {
		try {
			browser.readObject(((TMDBaseFUImpl)imp).getInputName());
		} catch (NamingException ex) {
			showThrowable(ex);
		}
	}

	protected void setFUImpl(IAbstractGUIFUImpl iAbstractGUIFUImpl){
		super.setFUImpl(iAbstractGUIFUImpl);
		// Any impl that is not a PrincipalFUImpl fails this cast with a ClassCastException.
		imp = (PrincipalFUImpl)iAbstractGUIFUImpl;
	}

	/**
	 * Nothing to copy, because principal properties are changed through the launched editor, not
	 * in this panel.
	 */
	public void toLocalModelFromGUI() throws Throwable {
	}

	public static final transient javax.swing.border.EmptyBorder EMPTY_BORDER_0_5_5_5 =
	new javax.swing.border.EmptyBorder(0, 5, 5, 5);

	public static final transient javax.swing.border.EmptyBorder EMPTY_BORDER_10_20_10_10 =
	new javax.swing.border.EmptyBorder(10, 20, 10, 10);

	private static final boolean ENABLE_MULTIPLE_ACCESS_CONDITIONS = false;
	private InstanceTableModel accountsModel;
    private UilDefaultSFTableModel sfTableModel;
    private JTable table;

    /**
     * Built together with the GUI and reused for every Edit click.
     */
    private PrincipalResponder principalResponder = new PrincipalResponder(this);

    private InternalAccountsEditor accountsEditor;

	/**
	 * Receives the result of the principal editor and brings the panel up to date.
	 */
	static class PrincipalResponder extends PfResponderAdapter {

		private final PrincipalFUGUI owner;

		PrincipalResponder(PrincipalFUGUI owner) {
			this.owner = owner;
		}

		protected void handleRespond() {
			// The response is cast to IFmkActionResults. The principal's name is looked up among
			// its output transients under the String property Name.
			IFmkActionResults results = (IFmkActionResults) ((APfResponder) this).getResponse();
			FmkTransientMap outputList = results.getOutputTransients();
			McrPropertyName propertyName = new McrPropertyName("Name", "java.lang.String");
			FmkTransient output = outputList.get(propertyName);
			// A missing transient or a null value leaves the input name unchanged; the browser is
			// reread in every case.
			if (output != null) {
				if (output.getValue() != null) {
					String name = (String) output.getValue();
					((TMDBaseFUImpl)owner.imp).setInputName(name);
				}
			}
			owner.refreshPrincipal();
		}

		/**
		 * Errors from the editor are shown through the owning GUI.
		 */
		protected void handleThrowable() {
			owner.showThrowable(((APfResponder)this).getThrowable());
		}
	}

    /**
     * Assignment editor behind the accounts table. It lists the principal's accounts, deletes them
     * through the GUI's utility, and opens the account editor for new or existing accounts. It
     * reads the principal's name and context through the owner's impl.
     */
    static class InternalAccountsEditor extends DefaultAssignmentEditor
	{

        private final PrincipalFUGUI owner;

		private TmdPropertyDescriptor[] tableDescriptors;
        private DirContext dir;
        public InternalAccountsEditor(PrincipalFUGUI owner) throws NamingException
		{
            this.owner = owner;
			// Account rows and deletions are resolved against the model's root directory.
			this.dir = TmdModel.getTmdModel().getRootDir();

            ObjClassHandle och = TmdModel.getTmdModel().getObjClassHandle(owner.imp.getObjClassName());
            // The cn and objectClass descriptors become the table's columns.
            this.tableDescriptors = och.getDescriptors(TABLE_ATTR_NAMES);

			init(false, this.tableDescriptors, 7);
		}

 //       output the accounts table

        public IDataProvider createDataProvider(CacheBinding cache, TmdPropertyDescriptor[] descriptors) throws NamingException
		{
            // Ignores the cache argument. Rows come from the root directory, and the provider is
            // given the principal's full path name, built from the impl's context and input name.
            return new AccountsDataProvider(TmdModel.getTmdModel().getRootDir(), CacheBinding.getFullPathName(((TMDBaseFUImpl)owner.imp).getDirContext(),
                                                                                 ((TMDBaseFUImpl)owner.imp).getInputName()), descriptors);
		}
        public int deleteFromCache(CacheBinding cache, Object obj) throws NamingException
		{
            NameClassPair pair = (NameClassPair) obj;
            // Casts the row object to a NameClassPair and returns whatever count the utility's
            // delete reports.
            return ((TMDBaseJcFUGUI)owner).getUtil().delete(TmdModel.getTmdModel().getRootDir(), (NameClassPair) pair) ;
        }

        public boolean deleteOk(CacheBinding cache, ArrayList objsToDelete)
		{
            // Whether the deletion may proceed is left entirely to the GUI utility.
            return ((TMDBaseJcFUGUI)owner).getUtil().deleteOk(objsToDelete);
        }

        /**
         * Offers every account object class from the model and adds an account of the first class
         * the user picks. If nothing is selected, the loop body never runs and no account is
         * added.
         */
        public void doAdd() throws NamingException
		{
            ArrayList list = new ArrayList();
            Iterator objClassIterator = TmdModel.getTmdModel().getAllAccountObjClasses();
            while(objClassIterator.hasNext())
                list.add(objClassIterator.next());
            ObjClass[] objClassAr = new ObjClass[list.size()];
            objClassAr =  (ObjClass[]) list.toArray(objClassAr);


            for(Iterator selectedObjClasses  = ObjClassSelectionJcFUGUI.selectObjClasses(owner, objClassAr, ((TMDBaseJcFUGUI)owner).getSRBundle().getString("SELECT_ACCOUNT_TYPE"));
                selectedObjClasses.hasNext();)
            {
                String actObjClassName = selectedObjClasses.next().toString();
                doAdd(actObjClassName);
                break; //only one
            }
        }
        public void doAdd(String actObjClassName) throws NamingException
		{
            // The new binding is handed to the editor as its cache, so the editor starts from this
            // unsaved account and not from a directory entry.
            CacheBinding cb = owner.imp.createNewAccount(actObjClassName);
            AccountEditorFUImpl.doEditAction(factory.getTable(),
                                             ((TMDBaseFUImpl)owner.imp).getDirContext(),
                                             cb.getName(),
                                             cb.getClassName(),
                                             cb, "EDIT", false,
                                             new InternalAccountsEditorResponder(this));
        }
		public void editObject(DirContext dir, Object obj) throws NamingException
		{
            final javax.naming.NameClassPair pair = (javax.naming.NameClassPair) obj;
            // A null cache makes the editor work from the directory entry named by the pair.
            AccountEditorFUImpl.doEditAction(factory.getTable(),
                                             dir,
                                             pair.getName(),
                                             pair.getClassName(),
                                             null, "EDIT", false,
                                             new InternalAccountsEditorResponder(this));
		}
		public void refresh()
		{
            // Reloads the table through the inherited factory.
            factory.refresh();
		}
        /**
         * Reloads the accounts table when the account editor reports either a new or a modified
         * account.
         */
        static class InternalAccountsEditorResponder extends AccountEditorFUImpl.AccountEditorResponder {

			private final InternalAccountsEditor owner;

			InternalAccountsEditorResponder(InternalAccountsEditor owner) {
				this.owner = owner;
			}

            protected void handleModifiedAccount(CacheBinding account) {
				owner.refresh();
            }

            protected void handleNewAccount(CacheBinding account) {
				owner.refresh();
            }
        }

    } // InternalAccountsEditor

	/**
	 * Attributes shown as table columns; the InternalAccountsEditor constructor turns them into
	 * descriptors.
	 */
	public static final String[] TABLE_ATTR_NAMES = {
		"cn",
		"objectClass",
	};

}
