package com.syrerio.core.console.smartset.gui;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.gui.editors.DefaultEditorContext;
import com.syrerio.core.console.common.gui.editors.IEditorState;
import com.syrerio.core.console.common.gui.editors.IntegerEditor;
import com.syrerio.core.console.common.gui.editors.KeyValueMapEditor;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.filter.gui.FilterComplexBuilder;
import com.syrerio.core.console.filter.gui.InvalidFilterSyntaxException;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.meta.DefaultMetaPropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.core.console.smartset.model.BasicSmartSet;
import com.syrerio.core.console.smartset.model.SmartSetCollection;
import com.syrerio.core.console.smartset.model.SmartSetProvider;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;
import com.syrerio.pfdk.uil.sfselectiontable.IUilSFSelectionTableSelectionListener;
import com.syrerio.pfdk.uil.sfselectiontable.UilSFSelectionTable;
import com.syrerio.pfdk.uil.sfselectiontable.UilSFSelectionTableModel;
import com.syrerio.pfdk.uil.sfselectiontable.UilSFSelectionTableSelectionEvent;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

/**
 * The panel which exposes the user interface provided for building the complex
 * SmartSet. Because this should be a complex GUI and should be embedded in a
 * dialog whose construction we don't control, the class uses the Builder Pattern
 * to allow a two-phase object constructor. The construction can be done either as
 * a new SmartSet with a preset provider, using one of the createNewSmartSet() methods, or
 * as an edit initializing all settings with one of the editSmartSet() methods.
 */
public class SmartSetBuilder extends JPanel {


/*-----------------------------------------------* 
 | Variables and Constants                       |
 *-----------------------------------------------*/
  
  // The property which gets fired if the interactive edition state changed
  public static final String EDIT_STATE = "EditState";

  static Class smartSetBuilderClass;
  /**
   * The class object is cached in a static field and resolved by name only once; the name is used
   * as the trace source for all methods.
   */
  private static final String className = (smartSetBuilderClass != null ? smartSetBuilderClass :
      (smartSetBuilderClass = loadClass("com.syrerio.core.console.smartset.gui.SmartSetBuilder"))).getName();

  
/*-----------------------------------------------* 
 | Static Methods                                |
 *-----------------------------------------------*/

  // This method is required to allow lazy loading of classes
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException exc) {
      // A missing class is turned into an Error, so class initialization fails instead of
      // returning a checked exception.
      throw new NoClassDefFoundError(exc.getMessage());
    }
  }
  
/*-----------------------------------------------* 
 | Instance variables                            |
 *-----------------------------------------------*/

  // The result column selection and ordering table
  private UilSFSelectionTable columnsTable_;
  // The table meta data describing the possible output columns
  private IMetaPropertySetDescriptor metadata_;
  // The update collection name selection
  private MetaPropertyEditor locationEdit_;
  // The text field for the push interval
  private MetaPropertyEditor pushMinEdit_;
  // The SmartSet push mode check box
  private JCheckBox pushModeCB_;
  // The filter construction panel
  private FilterComplexBuilder filterPanel_;
  // The resp. smartset provider
  private SmartSetProvider provider_;
  // The edition state context
  private DefaultEditorContext context_ = new MyEditorContext();
  // internal variable which tracks modifications
  private boolean isModified_ = false;

/*-----------------------------------------------* 
 | Constructurs                                  |
 *-----------------------------------------------*/
  /**
   * Creates a new instance of <code>SmartSetBuilder</code>
    */  
  public SmartSetBuilder() {
    final String thisMethod = "Constructor";
    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.entry(18432L, className, thisMethod);
    // Empty constructor. Not doing any default initialization. We leave this to the builder
    // methods.
    setLayout(new BorderLayout());
    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.exit(18432L, className, thisMethod);
  }

/*-----------------------------------------------* 
 | Private Methods                               |
 *-----------------------------------------------*/

  // creates the GUI panel for defining the columns
  private UilPropertySheet createColumnSelectionPanel(final String[] columns) {
    final UilPropertySheet sheet = new UilPropertySheet(SmartSetNLS.getBundle().getString("SELECT_RESULTS_TITLE"), 
        SmartSetNLS.getBundle().getString("SELECT_RESULTS_DESC"), null);
    final JPanel root = sheet.getContentPane();
    // get the columns meta data from the provider and build a table
    metadata_ = provider_.getColumnMetaData();
    final UilSFSelectionTableModel model = new UilSFSelectionTableModel(new ProviderColumnTableModel(metadata_));
    columnsTable_ = new UilSFSelectionTable(model, ResourceLoader.getIntlPreferences());
    // if no columns are given deselect all columns
    if (columns != null) {
      // Selection is matched by name against the provider's descriptors; requested names the
      // provider does not know are silently ignored, and duplicates in columns select the same row
      // once.
      final IMetaPropertyDescriptor[] set = metadata_.getPropertyDescriptors();
      for (int i = 0; i < set.length; i++) {
        final String name = set[i].getName();
        for (int j = 0; j < columns.length; j++) {
          if (name.equals(columns[j])) {
            // The metadata index i is used as a view row index, which only matches while the view
            // is unsorted at construction time.
            columnsTable_.setViewRowSelected(i, true);
            break;
          }
        }
      }
    } else {
      // A null columns array means a new smartset, so every column starts unselected and the user
      // must pick at least one before the entry becomes valid.
      columnsTable_.setAllUserRowsSelected(false);
    }
    // The listener is attached after the initial selection so that presetting columns does not
    // mark the builder as modified.
    columnsTable_.addUilSFSelectionTableSelectionListener(new ResultColumnChange());
    final JScrollPane scrollPane = new JScrollPane(columnsTable_);
    root.setLayout(new BorderLayout());
    root.add(scrollPane, BorderLayout.CENTER);
    return sheet;
  }

  // Per default the filter creates support for all filter build options. We override these methods
  // here to return only the currently supported feature list
  private static class MyFilterBuilder extends FilterComplexBuilder {
    private final SmartSetBuilder owner;
    MyFilterBuilder(SmartSetBuilder owner) {
      this.owner = owner;
    }
    /**
     * Nesting, NOT, OR and property operands are turned off, so the user can only build flat
     * filters made of AND-joined value clauses.
     */
    public boolean isNestOperationSupported() { return false; }
    public boolean isNotOperationSupported() { return false; }
    public boolean isOrOperationSupported() { return false; }
    public boolean isPropertyOperandSupported() { return false; }
  }

  // creates the GUI panel for defining the filter
  private UilPropertySheet createFilterBuilderPanel(final FilterTree filter) {
    final UilPropertySheet sheet = new UilPropertySheet(SmartSetNLS.getBundle().getString("BUILD_FILTER_TITLE"), 
        SmartSetNLS.getBundle().getString("BUILD_FILTER_DESC"), null);
    final JPanel root = sheet.getContentPane();
    root.setLayout(new BorderLayout());
    // Set up the panel that allows to construct a complex filter expression from the
    // provider's clause meta data.
    filterPanel_ = new MyFilterBuilder(this);
    filterPanel_.addPropertyChangeListener(EDIT_STATE, new ComplexEditorChange());
    if (filter == null) {
      filterPanel_.createNewFilter(provider_.getClauseMetaData());
    } else {
      filterPanel_.editFilter(provider_.getClauseMetaData(), filter);
    }
    // Add the filter builder to the filter panel and display it.
    root.add(filterPanel_,BorderLayout.CENTER);
    return sheet;
  }

  // Creates the UI personality of the dialog.
  private void createGUIElements(final FilterTree filter, final String[] columns, final int pushMin, final String location, boolean editLocation) {
    // create a container which contains the different panels
    final UilTreePropertiesPanel panel = new UilTreePropertiesPanel(ResourceLoader.getIntlPreferences());
    // create the different panels
    panel.addPropertySheet(null, createFilterBuilderPanel(filter), null);
    // The column panel must be created after the filter panel; the error checks in the editor
    // context use both fields and fail with null if either is missing.
    panel.addPropertySheet(null, createColumnSelectionPanel(columns), null);
    // The options panel reads provider_ through getProvider, so provider_ must be set before
    // createGUIElements runs.
    panel.addPropertySheet(null, createOptionsPanel(pushMin, location, editLocation), null);
    add(panel, BorderLayout.CENTER);
  }

  // create the GUI structure for the case where we create a completely new smartset
  public void createNewSmartSet(final SmartSetCollection collection) {
    final String thisMethod = "createNewSmartSet";
    if (((IGate) AbstractLoggers.trace).isLogging()) {
      final Object [] inserts = { collection };
      AbstractLoggers.trace.entry(16384L, className, thisMethod, inserts);
    }
    provider_ = collection.getProvider();
    // Every builder call throws away the previous panels, so the builder can be reused for another
    // smartset.
    this.removeAll();
    // create the individual panels
    createGUIElements(null, null, 10, collection.getLocation(), false);
    // Components were added after the panel may already be shown, so the layout has to be
    // revalidated.
    this.validate();
    // New smartsets start empty, so a state transition is requested right away to report the
    // initially invalid state; editSmartSet does not do this.
    context_.requestStateTransition();
    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.exit(16384L, className, thisMethod);
  }

  // create the GUI structure for the case where we create a completely new smartset
  public void createNewSmartSet(final SmartSetProvider provider) {
    final String thisMethod = "createNewSmartSet";
    if (((IGate) AbstractLoggers.trace).isLogging()) {
      final Object [] inserts = { provider };
      AbstractLoggers.trace.entry(16384L, className, thisMethod, inserts);
    }
    provider_ = provider;
    this.removeAll();
    // create the individual panels
    createGUIElements(null, null, 10, null, true);
    this.validate();
    context_.requestStateTransition();
    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.exit(16384L, className, thisMethod);
  }

  // create the options panel which is used for collecting data which is not related to either the
  // column selection or the filter.
  private UilPropertySheet createOptionsPanel(final int pushMin, final String location, final boolean editLocation) {
    // Create the push interval parameters
    DefaultMetaPropertyDescriptor p = new DefaultMetaPropertyDescriptor("PushMinutes", new Integer(10));
    // Accepted push interval range is 1 to 10000 minutes; values outside it put the editor into
    // the invalid state checked by the error logic.
    p.setPropertyEditorPrototype(new IntegerEditor(1, 10000));
    // A positive interval means push mode and is shown as given; zero or negative means pull mode
    // and the editor falls back to 10 minutes but is disabled.
    if (pushMin > 0) {
      pushMinEdit_ = new MetaPropertyEditor(p, new Integer(pushMin));
    } else {
      pushMinEdit_ = new MetaPropertyEditor(p, new Integer(10));
    }
    pushMinEdit_.setIndent(false);
    pushMinEdit_.addPropertyChangeListener(SmartSetBuilder.EDIT_STATE, new ComplexEditorChange());
    final UilLabelledComponent pushMin2 = new UilLabelledComponent(SmartSetNLS.getBundle().getString("PUSH_INTERVAL_FIELD"), pushMinEdit_);
    // Create the push check box
    pushModeCB_ = new JCheckBox(SmartSetNLS.getBundle().getString("PROVIDER_PUSH_CB"));
    if (pushMin > 0) pushModeCB_.setSelected(true);
    else pushMinEdit_.setEnabled(false);
    pushModeCB_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        if (pushModeCB_.isSelected()) pushMinEdit_.setEnabled(true);
        else pushMinEdit_.setEnabled(false);
        isModified_ = true;
        context_.requestStateTransition();
      }
    });
    // Create SmartSet location editor
    final SmartSetCollection[] collections = getProvider().getSmartSetCollections();
    final HashMap map = new HashMap();
    SmartSetCollection initLocation = null;
    for (int i = 0; i < collections.length; i++) {
      // Collections sharing a location overwrite each other, so the last one listed wins.
      map.put(collections[i].getLocation(), collections[i]);
    }
    if (location != null) {
      // A location not among the provider's collections yields null here, leaving the location
      // editor without an initial value.
      initLocation = (SmartSetCollection) map.get(location);
    } else {
      // With no location given, the first collection is the default, so the provider must return
      // at least one collection or this throws.
      initLocation = collections[0];
    }
    p = new DefaultMetaPropertyDescriptor("Location", initLocation);
    p.setPropertyEditorPrototype(new KeyValueMapEditor(map));
    locationEdit_ = new MetaPropertyEditor(p, initLocation);
    locationEdit_.setIndent(false);
    locationEdit_.addPropertyChangeListener(SmartSetBuilder.EDIT_STATE, new ComplexEditorChange());
    final UilLabelledComponent loc = new UilLabelledComponent(SmartSetNLS.getBundle().getString("COLLECTION_NAME_FIELD"), locationEdit_);
    // Create the options panel, which is a GridBag structure
    final UilPropertySheet sheet = new UilPropertySheet(SmartSetNLS.getBundle().getString("SPECIFY_OPTIONS_TITLE"), 
        SmartSetNLS.getBundle().getString("SPECIFY_OPTIONS_DESC"), null);
    final JPanel root = sheet.getContentPane();
    root.setLayout(new GridBagLayout());
    root.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
    GridBagConstraints gbc = new GridBagConstraints();
    // Use the default building constraints
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    // if possible we nail one at the top
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    // construct the components and add them in
    gbc.gridy = 0;
    gbc.insets = new Insets(5, 5, 0, 5);
    root.add(pushModeCB_, gbc);
    gbc.gridy = 1;
    // The last row added gets weighty 1.0 so the remaining vertical space collects below it and
    // the components stay pinned to the top; which row is last depends on editLocation.
    if (!editLocation) gbc.weighty = 1.0;
    gbc.insets = new Insets(10, 20, 0, 5);
    root.add(pushMin2, gbc);
    if (editLocation) {
      gbc.gridy = 2;
      gbc.weighty = 1.0;
      gbc.insets = new Insets(10, 5, 0, 5);
      root.add(loc, gbc);
    }
    return sheet;
  }

  // create the GUI structure for the case where we edit an existing smartset
  public void editSmartSet(final BasicSmartSet smartSet) {
    editSmartSet(smartSet.getProvider(), smartSet.getFilter(), smartSet.getColumns(),
        smartSet.getPushMinutes(), smartSet.getLocation());
  }

  // create the GUI structure for the case where we edit an existing smartset
  public void editSmartSet(final SmartSetProvider provider, final FilterTree filter, final String[] columns, final int pushMin, final String location) {
    final String thisMethod = "editSmartSet";
    if (((IGate) AbstractLoggers.trace).isLogging()) {
      final Object [] inserts = { provider, filter, columns == null ? null : Arrays.asList(columns), new Integer(pushMin), location };
      AbstractLoggers.trace.entry(16384L, className, thisMethod, inserts);
    }
    provider_ = provider;
    this.removeAll();
    // create the individual panels
    createGUIElements(filter, columns, pushMin, location, true);
    this.validate();
    if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.exit(16384L, className, thisMethod);
  }

  private void fireEditStatePropertyChange(final IEditorState oldState) {
    firePropertyChange(EDIT_STATE, oldState, context_.getState());
  }
  
  // returns the location of the selected smartset collection
  public String getCollectionName() {
    return ((SmartSetCollection) locationEdit_.getEditValue()).getLocation();
  }

  /**
   * Returns the names of the currently selected result columns.
   * @return a <code>String []</code> containing the selected column names.
   */
  public String[] getColumns() {
    return getResultColumns();
  }
  
  /**
   * Returns the current edit state of the interactive SmartSet builder.
   */
  public IEditorState getEditState() {
    return context_.getState();
  }

  /**
   * Returns the currently configured value for the filter, or <code>null</code> if no
   * valid filter can be built which would represent this builder's contents.
   */
  public FilterTree getFilter() {
    try {
      return filterPanel_.getFilter();
    } catch (InvalidFilterSyntaxException exc) {
      // An invalid filter expression is reported as null rather than an exception; callers must
      // check for null.
      return null;
    }
  }

  /**
   * @return the resp. smartset provider.
   */
  public SmartSetProvider getProvider() {
    return provider_;
  }

  /**
   * Returns the push interval used for this smartset. if the smartset is in PULL mode
   * the value returned is 0.
   */
  public int getPushInterval() {
    // In pull mode the edited interval is ignored and 0 is returned, even if the editor still
    // holds a value.
    if (this.isPushMode()) {
      return ((Integer) pushMinEdit_.getEditValue()).intValue();
    }
    return 0;
  }

  private int getResultColumnCount() {
    final TableModel booleanTableModel = columnsTable_.getBaseModel();
    final int rows = booleanTableModel.getRowCount();
    int count = 0;
    for (int r = 0; r < rows; r++) {
      // Column 0 of the base model holds the selection flag as a Boolean; a null or non-Boolean
      // value here would throw.
      boolean selected = ((Boolean) booleanTableModel.getValueAt(r, 0)).booleanValue();
      if (selected) {
        count++;
      }
    }
    return count;
  }
  
  private String[] getResultColumns() {
    // create the list of selected result columns into a list
    final TableModel booleanTableModel = columnsTable_.getBaseModel();
    // The array is sized by a separate pass over the same base model, so it relies on no selection
    // changing between the count and the fill loop; otherwise the fill would overrun or leave
    // trailing null entries.
    final String[] selectedColumns = new String[getResultColumnCount()];
    final int rows = booleanTableModel.getRowCount();
    int count = 0;
    for (int r = 0; r < rows; r++) {
      boolean selected = ((Boolean) booleanTableModel.getValueAt(r, 0)).booleanValue();
      if (selected) {
        // Row r of the base model is mapped to descriptor r, so the base model rows must stay in
        // metadata order; view sorting or reordering must not leak into this index.
        selectedColumns[count++] = metadata_.getDescriptor(r).getName();
      }
    }
    return selectedColumns;
  }

  /**
   * Returns if the selected smartset operational type is pull mode or push mode.
   */
  public boolean isPushMode() {
    return pushModeCB_.isSelected();
  }
  
/*-----------------------------------------------* 
 | Inner classes                                 |
 *-----------------------------------------------*/

  private class ResultColumnChange implements IUilSFSelectionTableSelectionListener {
    public void selectionChanged(UilSFSelectionTableSelectionEvent e) {
      isModified_ = true;
      context_.requestStateTransition();
    }
  }
  
  private class ComplexEditorChange implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent e) {
      isModified_ = true;
      context_.requestStateTransition();
    }
  }
  
  private class MyEditorContext extends DefaultEditorContext {
    public void changeState(IEditorState newState) {
      final IEditorState oldState = getState();
      super.changeState(newState);
      // Listeners receive the old and new state through the EDIT_STATE property of this panel, so
      // observers outside the dialog see every transition.
      fireEditStatePropertyChange(oldState);
    }

    // edit state 2 marks an invalid entry
    public String getErrorMessage() {
      // Checks run in a fixed order, so only the first failing rule is reported: filter syntax,
      // empty filter, no result columns, then the push interval.
      if (filterPanel_.getEditState() == 2) return "FNGMC0009E";
      else if (filterPanel_.hasNoEntries()) return "FNGMC0010E";
      else if (getResultColumnCount() == 0) return "FNGMC0011E";
      else if (pushModeCB_.isSelected() && pushMinEdit_.getEditState() == 2) return "FNGMC0012E";
      return null;
    }

    public boolean hasInvalidEntry() {
      // These conditions must stay in step with getErrorMessage so that an invalid entry always
      // has a message.
      if (filterPanel_.getEditState() == 2) return true;
      else if (filterPanel_.hasNoEntries()) return true;
      else if (getResultColumnCount() == 0) return true;
      else if (pushModeCB_.isSelected() && pushMinEdit_.getEditState() == 2) return true;
      return false;
    }

    public boolean hasModification() {
      return isModified_;
    }
  }

}
