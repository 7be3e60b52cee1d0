/*
 * Builds the role properties panel: a browser of the role's attributes, a table of its static
 * members, an Edit button and an assignment editor for the role's capabilities. The layout code
 * reads the directory context and role name from the RoleFUImpl handed in through setFUImpl, so
 * that call must come before createJComponent. Pressing Edit runs imp.doEditRole with the shared
 * RoleResponder. When the editor replies, the responder may switch the input name to the returned
 * role name and then calls refreshRole. refreshRole rereads the browser and the member table, and
 * points the capabilities editor at the role context looked up again.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.sec.gui.DefaultAssignmentEditor;
import com.syrerio.core.console.sec.gui.IConstants;
import com.syrerio.core.console.sec.gui.ObjClassSelectionJcFUGUI;
import com.syrerio.core.console.sec.gui.ObjectBrowser;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.CapabilitiesDataProvider;
import com.syrerio.core.console.sec.model.InstanceTableModel;
import com.syrerio.core.console.sec.model.RoleMemberDataProvider;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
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
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

public class RoleFUGUI extends com.syrerio.core.console.sec.fu.TMDBaseJcFUGUI 
{
  private RoleFUImpl imp;
  private ObjectBrowser browser;  
  public static final transient EmptyBorder EMPTY_BORDER_0_5_5_5 = new EmptyBorder(0, 5, 5, 5);
  public static final transient EmptyBorder EMPTY_BORDER_10_20_10_10 = new EmptyBorder(10, 20, 10, 10);  
  /**
   * Passed to CapabilityEditorFUImpl.doEditAction as the flag for more than one access condition
   * per capability; it stays false here.
   */
  private static final boolean ENABLE_MULTIPLE_ACCESS_CONDITIONS = false;
  
  private TmdPropertyDescriptor[] tableDescriptors;
  private InstanceTableModel staticMembersModel;
  private UilDefaultSFTableModel sfTableModel;
  private JTable table;

  /**
   * Attribute names used to pick the PRINCIPAL descriptors that become the member table's columns,
   * so the table shows only "cn".
   */
  public static final String TABLE_ATTR_NAMES[] = 
  {
    "cn"
  };
  
  /**
   * One responder per GUI, built with the object and reused for every Edit, so every editor reply
   * comes back to this panel.
   */
  private RoleResponder roleResponder = new RoleResponder(this);
  
  /**
   * Assigned only inside the capabilities section of createJComponent; refreshRole calls it.
   */
  private InternalCapabilitiesEditor capEditor;
  
  public RoleFUGUI() 
  {
    super();
  }

  public void toLocalModelFromGUI() throws Throwable
  {
  }

  public JcButtonContribution createButtonContribution() 
  {
    return null;
  }
  /**
   * Grid layout: column 0 holds, row by row, the properties label, the browser, the users label,
   * the member table, the resources label and the capability table. Column 1 holds the two button
   * panels. Any Throwable outside the inner try blocks is shown and an empty JPanel is returned.
   */
  public JComponent createJComponent() 
  {
    try
    {
    ResourceBundle bundle = getSRBundle();
    JPanel content = new JPanel();
    
    GridBagLayout gb = new GridBagLayout();
    content.setLayout(gb);
    content.setBorder(EMPTY_BORDER_10_20_10_10);    
    GridBagConstraints cons = new GridBagConstraints();
    cons.fill = GridBagConstraints.BOTH;
    cons.anchor = GridBagConstraints.CENTER;
  
    // cRow is the next free grid row; each section increments it before it places its component.
    int cRow = 0;
    cons.weightx = 1.0;
    cons.weighty = 0.0;
    cons.gridx = 0;
    cons.gridy = cRow;  
    cons.insets = new Insets(0, 0, 5, 0);
    UilLabelledComponent lc = new UilLabelledComponent(bundle.getString("PROPERTIES"), null);
    gb.setConstraints(lc, cons);
    content.add(lc);

    // Browser panel
    cons.insets = new Insets(0, 0, 0, 0);
    // Uses imp, so setFUImpl must already have run; the browser shows the ROLE information
    // attributes of the current input name.
    browser = new ObjectBrowser(imp.getDirContext(), "ROLE", IConstants.IRole.InformationAttrs);
    browser.readObject(imp.getInputName());
    // weighty 1 lets the browser take extra vertical space, while labels keep weighty 0 and their
    // natural height.
    cons.weighty = 1.0;
    cRow++;
    cons.gridy = cRow;
    JScrollPane bScroll = new JScrollPane(browser);
    gb.setConstraints(bScroll, cons);
    content.add(bScroll);

    // Members panel
    cons.weighty = 0.0;
    cRow++;
    cons.gridy = cRow;    
    cons.insets = new Insets(5, 0, 5, 0);
    UilLabelledComponent lc1 = new UilLabelledComponent(bundle.getString("USERS"), null);    
    gb.setConstraints(lc1, cons);
    content.add(lc1);
    cons.insets = new Insets(0, 0, 0, 0);
    // Table
    com.syrerio.core.console.sec.model.ObjClassHandle principalOCH = com.syrerio.core.console.sec.model.TmdModel.getTmdModel().getObjClassHandle("PRINCIPAL");
    tableDescriptors = principalOCH.getDescriptors(TABLE_ATTR_NAMES);
    staticMembersModel = new InstanceTableModel();
    staticMembersModel.setEnablePathNameColumn(false);
    staticMembersModel.setDescriptors(tableDescriptors);
    table = new HFUilSFTable(staticMembersModel, ResourceLoader.getIntlPreferences());
    
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    JScrollPane scroll = new JScrollPane(table);
    cons.weighty = 1.0;
    
    cRow++;
    cons.gridy = cRow;    
    gb.setConstraints(scroll, cons);
    content.add(scroll);
    // If loading the members fails, the stack trace is printed and the panel is still built with
    // an empty table.
    try
    {
      refreshStaticMembers();
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    JPanel buttonPanel = new JPanel();
    buttonPanel.setBorder(EMPTY_BORDER_0_5_5_5);
    buttonPanel.setLayout(new javax.swing.BoxLayout(buttonPanel, javax.swing.BoxLayout.Y_AXIS));
    JButton editRoleButton = new JButton(bundle.getString("EDIT"));
    Dimension d = editRoleButton.getPreferredSize();
    // The unbounded maximum width lets the vertical BoxLayout stretch the button to the panel's
    // width while keeping its preferred height.
    editRoleButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, d.height));
    editRoleButton.addActionListener(new ActionListener()
    {
      /**
       * actionPerformed
       *
       * @param e ActionEvent
       */
      public void actionPerformed(ActionEvent e) 
      {
        try
        {
          doEditRole();
        }
        catch (Throwable ex)
        {
          showThrowable(ex);
        }
      }
    });
    buttonPanel.add(editRoleButton);
    buttonPanel.add(javax.swing.Box.createVerticalStrut(10));
    cons.weightx = 0.0;
    cons.weighty = 0.0;
    // Rows so far: 0 label, 1 browser, 2 users label, 3 table, so cRow is 3. The gridheight of
    // cRow+1 = 4 makes the Edit panel span rows 1 to 4 beside the browser and the members.
    cons.gridx = 1;
    cons.gridy = 1;
    cons.gridheight = cRow+1;
    gb.setConstraints(buttonPanel, cons);    
    content.add(buttonPanel);
    
    // Capabilities panel
      cons.gridx = 0;
      cons.weightx = 1.0;
      cons.weighty = 0.0;
      cons.gridheight = 1;
      cRow++;
      cons.gridy = cRow;    
      cons.insets = new Insets(5, 0, 5, 0);
      UilLabelledComponent lc2 = new UilLabelledComponent(bundle.getString("RESOURCES"), null);    
      gb.setConstraints(lc2, cons);
      content.add(lc2);
      cons.insets = new Insets(0, 0, 0, 0);
      // A failure while building the capabilities editor is only printed; the panel is returned
      // without that section.
      try
      {      
        capEditor = new InternalCapabilitiesEditor(this);
        com.syrerio.core.console.sec.gui.AssignmentEditorFactory factory 
          = new com.syrerio.core.console.sec.gui.AssignmentEditorFactory(capEditor)
          {
            // Overridden so the capability table, like the member table, has no path-name column.
            protected InstanceTableModel handleCreateTableModel()
            {
              InstanceTableModel model = new InstanceTableModel();
              model.setEnablePathNameColumn(false);
              return model;
            }
          };
        factory.getTable();
        JPanel tablePanel = factory.getTablePanel();
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.gridx = 0;
        cRow++;
        cons.gridy = cRow;
        gb.setConstraints(tablePanel, cons);
        content.add(tablePanel);
        JPanel buttonPanel2 = factory.getButtonPanel();
        buttonPanel2.setBorder(EMPTY_BORDER_0_5_5_5);
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.gridx = 1;
        cons.gridy = cRow;
        // Button panel for the capabilities sits in column 1 at the capability table's row and
        // spans two rows.
        cons.gridheight = 2;
        gb.setConstraints(buttonPanel2, cons);  
        content.add(buttonPanel2);
        
      }
      catch(Throwable t)
      {
        t.printStackTrace();
      }    
      return content;
    }
    catch(Throwable ex)
    {
      showThrowable(ex);
    }
    return new JPanel();
  }
  public JcMenuContribution createMenuContribution() 
  {
    return null;
  }
  /**
   * Each call builds a provider for the members of the role named by the current input name, so a
   * renamed role is read under its new name.
   */
  public IDataProvider createStaticMembersDataProvider() throws NamingException
  {
    return new RoleMemberDataProvider(imp.getDirContext(), imp.getInputName());
  }
  public JcTitleContribution createTitleContribution() 
  {
    return new JcTitleContribution(getSRBundle().getString("ROLE_PROPERTIES"));
  }      
  /**
   * The responder gets the editor's result, which updates the name and refreshes this panel.
   */
  public void doEditRole() throws Throwable
  {
    imp.doEditRole(roleResponder);
  }
  public boolean isSelfScrolling()
  {
    return true;
  }
  /**
   * Order matters: the browser and members use the input name, which the responder may have
   * changed, and then the capabilities editor looks up the role context again. A NamingException
   * is shown rather than thrown.
   */
  public void refreshRole()
  {
    try
    {
      browser.readObject(imp.getInputName());
      refreshStaticMembers();
        capEditor.refreshRole();
    }
    catch(NamingException ex)
    {
        showThrowable(ex);
    }
  }
  /**
   * Installs a fresh provider and restarts reading, so the rows are reloaded from the directory
   * rather than kept.
   */
  protected void refreshStaticMembers() throws NamingException
  {
    IDataProvider provider = createStaticMembersDataProvider();
    staticMembersModel.setDataProvider(provider);
    staticMembersModel.startReading();
  }
  /**
   * Keeps a typed reference to the implementation; the cast fails if the implementation is not a
   * RoleFUImpl.
   */
  protected void setFUImpl(com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl absImp)
  {
    super.setFUImpl(absImp);
    imp = (RoleFUImpl)absImp;
  }
  /**
   * Assignment editor for the capabilities stored under the role's DirContext; it works on the
   * role context captured at construction and replaced by refreshRole.
   */
  static class InternalCapabilitiesEditor extends DefaultAssignmentEditor
  {      
      private final RoleFUGUI gui;
      
      private DirContext role;
      
        public InternalCapabilitiesEditor(RoleFUGUI gui) throws NamingException
        {
            // Looks up the role context at construction, so building the panel throws
            // NamingException if the role name no longer resolves.
            super(false, TmdModel.getCnAndDescription(), 7);
            this.gui = gui;
            this.role = gui.imp.getRole();
        }
        public IDataProvider createDataProvider(CacheBinding cache, TmdPropertyDescriptor[] columnNames) throws NamingException
        {            
            // Ignores the cache and column arguments and always lists the capabilities of the
            // current role context.
            return new CapabilitiesDataProvider(role);
        }
    public int deleteFromCache(CacheBinding cache, Object objToDelete) throws NamingException
    {
      NameClassPair pair = (NameClassPair)objToDelete;
      // The name is reduced to its base name before deletion because deletion is relative to the
      // role context.
      pair = new NameClassPair(CacheBinding.getBaseName(pair.getName()), pair.getClassName());
      return gui.getUtil().delete(role, pair);
    }
    public boolean deleteOk(CacheBinding cache, ArrayList objsToDelete)
    {
      boolean deleteOk = gui.getUtil().deleteOk(objsToDelete);
      return deleteOk;
    }
    public void doAdd() throws NamingException
    {      
      com.syrerio.tmd.schema.ObjClass[] objClassArray = TmdModel.getTmdModel().getConcreteObjClassList();

      // Each selected object class gets a new capability under the role. A failure does not stop
      // the loop, and only the last exception is shown after it. The table is then refreshed and
      // the first capability created opens in the capability editor.
      Iterator i = ObjClassSelectionJcFUGUI.selectObjClasses(gui, objClassArray);
      NameClassPair first = null;
      NamingException lastException = null;
      
      while(i.hasNext())
      {
        String objClassName = i.next().toString();
        try
        {
          com.syrerio.core.console.sec.model.CapabilityHandle capHandle = new com.syrerio.core.console.sec.model.CapabilityHandle(objClassName);        	
          CacheBinding newCap = capHandle.createNewCache(role, objClassName);
          if(first == null)
            first = newCap;
        }
        catch(NamingException ex)
        {
          lastException = ex;
        }
      }
      if(lastException != null)
        gui.showThrowable(lastException);
      
      refresh();
      
      if(first != null)
        editObject(role, first);
            
    }    
    /**
     * The instance argument is not used; editing always targets the role field, using the base
     * name of the chosen pair.
     */
    public void editObject(DirContext instance, Object candidate) throws NamingException
    {
      NameClassPair pair = (NameClassPair)candidate;
      String objectName = CacheBinding.getBaseName(pair.getName());
      // Passes this editor's own table and a responder that refreshes that table after a
      // capability is created or changed.
      com.syrerio.core.console.sec.fu.CapabilityEditorFUImpl.doEditAction(
        factory.getTable(), role, objectName, null, "EDIT",
        ENABLE_MULTIPLE_ACCESS_CONDITIONS,
        new InternalCapabilityEditorResponder(this));
    }
              
    public void refresh()
    {
      factory.refresh();
    }
    public void refreshRole() throws NamingException
    {
        // Looks up the role context again under the current input name, so later adds and deletes
        // work on the role after a rename.
        role = gui.imp.getRole();
    }
    
    static class InternalCapabilityEditorResponder extends CapabilityEditorFUImpl.CapabilityEditorResponder
    {
        private final InternalCapabilitiesEditor editor;
        
        InternalCapabilityEditorResponder(InternalCapabilitiesEditor editor)
        {          
            this.editor = editor;
        }
        
        protected void handleModifiedCapability(CacheBinding cap)
        {
              editor.refresh();
        }
        protected void handleNewCapability(CacheBinding cap)
        {            
              editor.refresh();
        }
    }
  }
    
  static class RoleResponder extends PfResponderAdapter
  {
    private final RoleFUGUI gui;
    RoleResponder(RoleFUGUI gui)
    {      
      this.gui = gui;
    }
    /**
     * Looks for an output transient "Name" of type java.lang.String. When it is present and not
     * null, it becomes the new input name, for example after the editor renames the role.
     * refreshRole then runs in every case.
     */
    protected void handleRespond()
    {
      IFmkActionResults results = (IFmkActionResults)getResponse();
      FmkTransientMap outputList = results.getOutputTransients();
      McrPropertyName propertyName = new McrPropertyName("Name", "java.lang.String");
      FmkTransient output = (FmkTransient)outputList.get(propertyName);
      if(output != null && output.getValue() != null)
      {
        String name = (String)output.getValue();
        gui.imp.setInputName(name);
      }
    
      gui.refreshRole();
    }    
    /**
     * Errors from the edit action are shown in the panel that started it.
     */
    protected void handleThrowable()
    {
      gui.showThrowable(getThrowable());
    }
  }

}
