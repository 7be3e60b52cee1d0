package com.syrerio.core.console.config;

import com.syrerio.core.console.common.abstractfu.AbstractFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.gui.editors.IPropertyEditorComponents;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFUilFilterHelper;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pfdk.uil.IUilConstants;
import com.syrerio.pfdk.uil.sftable.IUilSFTableModel;
import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;
import com.syrerio.pfdk.uil.sftable.UilSFTable;
import com.syrerio.pfdk.uil.util.UilGridBagHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.metal.MetalComboBoxButton;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * This class houses utility methods shared between the various panel and table GUIs in the
 * Configuration FU.
 *
 */
public class ConfigUtilities {

    private AbstractJcFUGUI            fFUGUI;
    private JcMenuItemInfo             fShowDetailsMenuItem;
    private boolean                    fShowDetails;
    private Object                     fPreviousValue;
    private boolean                    fPreviousIsLocal;
    private ConfigProperty             fPreviousProperty;
    private PropertyChangeListener     fPreviousPropertyChangeListener;
    private ConfigProperty             fCurrentProperty;
    private PropertyChangeListener     fCurrentPropertyChangeListener;
    private boolean                    fCurrentlyShowingError;
    private Hashtable                  fPropertiesInError; // contains ConfigProperty objects
    private boolean                    fHandlingVetoedException;
    private ResourceBundle             fBundle;
    private String                     fSourceString;
    private String                     fPropertyString;
    private String                     fFormatString;
    private String                     fLocalSourceString;

    public static final int SET_VALUE   = 0;
    public static final int FORCE_LOCAL = 1;
    public static final int REMOVE      = 2;

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n" +
                                            "5698-TKS\n\nCopyright Example Vendor 1999, 2001" +
                                            " All Rights Reserved\n\nUS Government Users Restricted" +
                                            " Rights - Use, " +
                                            "duplication or disclosure\nrestricted by GSA ADP" +
                                            " Schedule Contract with Example Vendor\n"; 
    private static final String sClassRevision = "$Revision: @(#)09 1.1 "+
                                                 "mac/src/com/syrerio/core/console/config/ConfigUtilities.java, "+
                                                 "mm_mac, tks_1.1.0 00/12/11 14:05:44 $";

    /**
     * Creates a new ConfigUtilities object and initially constructs instances of some of the
     * classes used by this class.
     *
     * @param  showDetailsMenuItem a JcMenuItemInfo object (used to set whether property display
     *                             names appear as short display names vs full display names)
     * @param  abstractFUGUI       an AbstractJcFUGUI object (used to display the status
     *                             line as well as the "loaded from" line)
     */
    public ConfigUtilities(JcMenuItemInfo showDetailsMenuItem, AbstractJcFUGUI abstractFUGUI) {

        fShowDetailsMenuItem = showDetailsMenuItem;
        // This copies the menu item's checked state once at construction. After that, the
        // ItemListener added below keeps fShowDetails in step, and createConfigPanel reads it to
        // choose between the short and the detailed display name.
        fShowDetails         = showDetailsMenuItem.isChecked();
        fFUGUI               = abstractFUGUI;
        fBundle              = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigResourceBundle");
        String[] localArgs   = { fBundle.getString("local") };
        fSourceString        = fBundle.getString("source");
        // This is the source line for locally set properties. The "source" pattern is filled with
        // the localized word for local, so it is built once here instead of on every focus change.
        fLocalSourceString   = MessageFormat.format(fSourceString, localArgs);
        fPropertyString      = fBundle.getString("property");
        fFormatString        = fBundle.getString("format");

        /* Save previous property (and its value) for undo. */
        fPreviousValue    = null;
        fPreviousProperty = null;

        /* Add new PropertyChangeListener to temporarily handle what will happen
           if the previous property's editor fires a "vetoed" exception for the undo. */
        fPreviousPropertyChangeListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent event) {
                if (fFUGUI.getStatusContribution() != null) {
                    // Edit state 2 is treated as the editor's error state; the same test appears
                    // in the current-property listener, handleUndo and updateProperty, so all four
                    // must change together.
                    if (fPreviousProperty.getMetaPropertyEditor().getEditState() == 2) {
                        fFUGUI.getStatusContribution().setText(fPreviousProperty.
                                getMetaPropertyEditor().
                                getLastErrorMessage());
                        // This flag is shared with the current-property listener, so either
                        // listener can clear a message the other one set. The status line is
                        // blanked only if one of them put an error there, which leaves a source or
                        // property line shown by setSourceField in place.
                        fCurrentlyShowingError = true;
                    } else if (fCurrentlyShowingError) {
                        fFUGUI.getStatusContribution().setText(null);
                        fCurrentlyShowingError = false;
                    }
                }
            }
        };

        /* Add new PropertyChangeListener to handle what will happen
           if the current property's editor fires a "vetoed" exception.  This shows the
           editor's error message in the status line while the current property is in error
           and clears it again once the error goes away. */
        fCurrentProperty                 = null;
        fCurrentPropertyChangeListener   = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent event) {
                if (fFUGUI.getStatusContribution() != null) {
                    // fCurrentProperty is set in setSourceField before this listener is registered
                    // and it is removed before the field is replaced, so it is not null when an
                    // event arrives.
                    if (fCurrentProperty.getMetaPropertyEditor().getEditState() == 2) {
                        fFUGUI.getStatusContribution().setText(fCurrentProperty.
                                getMetaPropertyEditor().
                                getLastErrorMessage());
                        fCurrentlyShowingError = true;
                    } else if (fCurrentlyShowingError) {
                        fFUGUI.getStatusContribution().setText(null);
                        fCurrentlyShowingError = false;
                    }
                }
            }
        };
        fCurrentlyShowingError = false;

        /* Properties currently in error, keyed by their full name. */
        fPropertiesInError          = new Hashtable();
        fHandlingVetoedException    = false;

        /* Add new ItemListener to Show Details menu item so that the appropriate string
           (short display name or long display name) can be inserted into the
           status line. */
        fShowDetailsMenuItem.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    fShowDetails = true;
                    // The status line is written only when a property is selected. When Show
                    // Details is turned off the line is cleared unconditionally, which also
                    // removes any error message shown there.
                    if (fFUGUI.getStatusContribution() != null && fCurrentProperty != null) {
                        String[] args = { fCurrentProperty.getFullName() };

                        fFUGUI.getStatusContribution().setText(MessageFormat.format(fPropertyString, args));
                    }
                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    fShowDetails = false;
                    if (fFUGUI.getStatusContribution() != null) {
                        fFUGUI.getStatusContribution().setText(null);
                    }
                }
            }
        });
    }

    /**
     * Adds a property editor component to a ConfigurationPanel (using the specified UilGridBagHelper
     * object) and adds a ConfigPropertyListener to the property editor component (or the components
     * in the case of a custom editor).
     *
     * @param  property a ConfigProperty object
     * @param  gbh      a UilGridBagHelper object
     */
    public void addPropertyToGBH(ConfigProperty property, UilGridBagHelper gbh) {
        addPropertyToGBH(property, gbh, true, true);
    }

    /**
     * Adds a property editor component to a ConfigurationPanel (using the specified UilGridBagHelper
     * object), optionally adds a format label underneath the property editor, and adds a
     * ConfigPropertyListener to the property editor component (or the components in the
     * case of a custom editor).
     *
     * @param  property           a ConfigProperty object
     * @param  gbh                a UilGridBagHelper object
     * @param  includeLocalCheckBox true if a "local" checkbox should be displayed to the left
     *                            of the property editor component, false if not.
     * @param  includeFormat      true if a format label should be displayed under the property
     *                            editor, false if not.
     */
    public void addPropertyToGBH(ConfigProperty property, UilGridBagHelper gbh, boolean includeLocalCheckBox, boolean includeFormat) {
        // The return value is discarded. The call is kept only for whatever the property does when
        // its metadata is first requested.
        property.getMetaData();
        JCheckBox              isLocalCheckbox = null;

        //first add a Local check box, if desired
        if (includeLocalCheckBox) {
            JPanel checkboxPanel = createInternalPanel();

            isLocalCheckbox = new JCheckBox(property.getLocalSourceName());
            isLocalCheckbox.setSelected(property.isLocalSource());
            // This 16-pixel strut pushes the checkbox down so it lines up with the editor and not
            // with the label above it. It matches the strut used for format labels in
            // createConfigPanel.
            checkboxPanel.add(Box.createVerticalStrut(16), BorderLayout.NORTH);
            checkboxPanel.add(isLocalCheckbox, BorderLayout.SOUTH);
            // Column 1 holds the Local checkbox. The property panel then goes in column 2 with a
            // middle border; without the checkbox it gets the left border.
            gbh.addItem(checkboxPanel, 1, 1, 0.0, 0.0, IUilConstants.LEFT_ITEM_BORDER);
        }

        JPanel                 propertyPanel = createConfigPanel(includeFormat, true, false, null, property);
        // The listener is created after the panel so that it attaches to the same edit components
        // the panel holds. The checkbox may be null when includeLocalCheckBox is false.
        ConfigPropertyListener listener      = createListener(property, isLocalCheckbox);

        if (includeLocalCheckBox) {
            gbh.addItem(propertyPanel, 2, 1, 1.0, 0.0, IUilConstants.MIDDLE_ITEM_BORDER);
        } else {
            gbh.addItem(propertyPanel, 2, 1, 1.0, 0.0, IUilConstants.LEFT_ITEM_BORDER);
        }

        //now add a Value field for the expression, if the property has an expression
        if (property.hasExpression()) {
            JPanel     valuePanel           = createInternalPanel();
            JLabel     expressionValueLabel = new JLabel(fBundle.getString("value"));
            valuePanel.add(expressionValueLabel, BorderLayout.NORTH);

            JTextField expressionValue = new JTextField(15);
            // This fails with a NullPointerException if a property with an expression has a null
            // value. The field is read-only and is refreshed through updateFields by the listener.
            expressionValue.setText(property.getValue().toString());
            expressionValue.setEditable(false);
            valuePanel.add(expressionValue, BorderLayout.CENTER);
            listener.setExpressionValue(expressionValue);
            gbh.addItem(valuePanel, 1, 1, 0.0, 0.0, IUilConstants.RIGHT_ITEM_BORDER);
        }
    }

    /**
     * Returns true if there are no error'd properties, false if there are.
     *
     * @return true if there are no error'd properties, false if there are.
     */
    public boolean areAllPropertiesOK() {
        return fPropertiesInError.isEmpty();
    }

    /**
     * Creates a ConfigPanel (containing a property editor component) for a particular
     * ConfigProperty and adds a ConfigPropertyListener to the property editor component
     * (or the components in the case of a custom editor).
     *
     * @param  configProperty a ConfigProperty object
     *
     * @return a ConfigPanel
     */
    public ConfigPanel createConfigPanel(ConfigProperty configProperty) {
        if (configProperty == null) {
            return null;
        }

        ConfigPanel configPanel = new ConfigPanel(new GridBagLayout(), configProperty);
        UilGridBagHelper gbh = new UilGridBagHelper(configPanel);
        // A format row is added only if the metadata defines a format, so properties without one
        // get no 16-pixel spacer.
        addPropertyToGBH(configProperty, gbh, false, configProperty.getMetaData().getFormat() != null);
        return configPanel;
    }

    /**
     * Creates a ConfigPanel (containing a property editor component) for a particular
     * ConfigProperty and adds a ConfigPanelListener to the property editor component
     * (or the components in the case of a custom editor).
     *
     * @param  includeFormat      true if a format label should be displayed under the property
     *                            editor, false if not.
     * @param  includeLabel       true if a label should be displayed next to the property
     *                            editor (or, in the case of an AbstractButton, if text
     *                            should be displayed next to the property editor), false if not.
     * @param  spaceAboveAbstractButton true if space should be left above an AbstractButton
     *                            editor when a format is included, false if not.
     * @param  tableCellEditor    The Table CellEditor associated with this ConfigPanel, or null if
     *                            no Table CellEditor is associated with this ConfigPanel.
     * @param  configProperty     a ConfigProperty object
     *
     * @return a ConfigPanel
     */
    public ConfigPanel createConfigPanel(boolean includeFormat,
                                         boolean includeLabel,
                                         boolean spaceAboveAbstractButton,
                                         final TableCellEditor tableCellEditor,
                                         ConfigProperty configProperty) {

        if (configProperty == null) {
            return null;
        }

        ConfigPropertyMetaData metaData = configProperty.getMetaData();
        EmptyBorder            border   = new EmptyBorder(0, 16, 0, 0);

        ConfigPanel propertyPanel = new ConfigPanel(configProperty);
        Component component = configProperty.getMetaPropertyEditor().getEditComponent();
        Component[] focusableComponents;

        // Custom editors expose several edit components and each one gets the listeners. A plain
        // editor is wrapped in a one-element array so that the loops below can handle both cases
        // the same way.
        if (component instanceof IPropertyEditorComponents) {
            IPropertyEditorComponents customComponent = (IPropertyEditorComponents)component;
            focusableComponents = customComponent.getEditComponents();
        } else {
            focusableComponents    = new Component[1];
            focusableComponents[0] = component;
        }

        ConfigPanelListener listener = new ConfigPanelListener(configProperty, this,
                focusableComponents, tableCellEditor);

        if (includeLabel) {
            String displayName;

            if (fShowDetails) {
                displayName = metaData.getDetailedDisplayName();
            } else {
                displayName = metaData.getDisplayName();
            }

            // A single button editor carries the display name as its own text instead of a
            // separate label, and it also reports changes through ItemEvents.
            if (focusableComponents.length == 1 && focusableComponents[0] instanceof AbstractButton) {
                AbstractButton button = (AbstractButton)focusableComponents[0];
                button.setText(displayName);
                button.addItemListener(listener);
                if (spaceAboveAbstractButton && includeFormat) {
                    propertyPanel.add(Box.createVerticalStrut(16), BorderLayout.NORTH);
                }
                // A new Show Details listener is added to the shared menu item each time a panel
                // is built, and none is ever removed, so panels that are rebuilt keep adding
                // listeners.
                fShowDetailsMenuItem.addItemListener(new showDetailsCheckboxListener(metaData, button));
            } else {
                JLabel propertyName = new JLabel(displayName);
                propertyName.setBorder(border);
                propertyPanel.add(propertyName, BorderLayout.NORTH);
                fShowDetailsMenuItem.addItemListener(new showDetailsCheckboxListener(metaData, propertyName));
            }
        }

        propertyPanel.add(configProperty.getMetaPropertyEditor(), BorderLayout.CENTER);
        for (int loop=0; loop<focusableComponents.length; loop++) {
            focusableComponents[loop].addMouseListener(listener);
            focusableComponents[loop].addKeyListener(listener);
            if (focusableComponents[loop] instanceof JComboBox) {
                ((JComboBox)focusableComponents[loop]).addActionListener(listener);
            }
        }

        if (includeFormat) {

            String format = metaData.getFormat();
            JLabel formatLabel = null;

            if (format != null) {
                String[] args = { format };
                formatLabel = new JLabel(MessageFormat.format(fFormatString, args));
                Font    oldFont = formatLabel.getFont();
                // The font keeps the label's face and style but uses a fixed 10-point size, so the
                // format hint reads smaller than the property name.
                Font    newFont = new Font(oldFont.getName(), oldFont.getStyle(), 10);
                formatLabel.setFont(newFont);
                formatLabel.setBorder(border);
                propertyPanel.add(formatLabel, BorderLayout.SOUTH);
            } else {
                // Without a format, this strut keeps the editor at the same height as editors that
                // do have a format label, so that grid rows line up.
                propertyPanel.add(Box.createVerticalStrut(16), BorderLayout.SOUTH);
            }
        }

        return propertyPanel;
    }

    /**
     * This is a helper method for creating the internal panels used by configuration panels.
     * The border for these panels is an EmptyBorder with an inset of 5 pixels on the
     * top and bottom, and these panels are given a vertical gap of 1 pixel between components.
     *
     * @return a JPanel
     */
    public static JPanel createInternalPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 0, 5, 0));
        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setVgap(1);
        panel.setLayout(borderLayout);
        return panel;
    }

    /**
     * This method is a factory method for creating a single ConfigPropertyListener for all
     * Focus Listeners/Property Change Listeners used in configuration panels.
     *
     * @param  configProperty   a ConfigProperty object
     * @param  isLocalCheckbox  a JCheckBox (Local)
     *
     * @return a ConfigPropertyListener object
     */
    public ConfigPropertyListener createListener(ConfigProperty configProperty, JCheckBox isLocalCheckbox) {
        // This builds the same component list as createConfigPanel. The two must stay in step, or
        // focus and mouse or key events will go to different components.
        Component component = configProperty.getMetaPropertyEditor().getEditComponent();
        Component[] focusableComponents;

        if (component instanceof IPropertyEditorComponents) {
            IPropertyEditorComponents customComponent = (IPropertyEditorComponents)component;
            focusableComponents = customComponent.getEditComponents();
        } else {
            focusableComponents    = new Component[1];
            focusableComponents[0] = component;
        }

        ConfigPropertyListener listener = new ConfigPropertyListener(configProperty,
                configProperty.getMetaData(),
                configProperty.getMetaPropertyEditor(),
                this, focusableComponents, isLocalCheckbox);

        for (int loop=0; loop<focusableComponents.length; loop++) {
            focusableComponents[loop].addFocusListener(listener);

            if (focusableComponents[loop] instanceof JComboBox) {
                /* For combo boxes, also listen for focus on the internal editor component
                   and on the arrow button. */
                JComboBox editableCombo = (JComboBox)focusableComponents[loop];
                // The focus goes to the combo box's inner editor and arrow button, not to the
                // JComboBox itself. Without these listeners, focus changes inside a combo would
                // not be seen.
                editableCombo.getEditor().getEditorComponent().addFocusListener(listener);

                Component comps[] = editableCombo.getComponents();

                for (int loop2 = 0; loop2 < comps.length; loop2++) {
                    // Only the Metal look-and-feel arrow button is recognized, so under another
                    // look and feel the arrow button gets no focus listener. The loop stops at the
                    // first one found.
                    if (comps[loop2] instanceof MetalComboBoxButton) {
                        comps[loop2].addFocusListener(listener);
                        break;
                    }
                }
            }
        }

        configProperty.addPropertyChangeListener(listener);
        return listener;
    }

    /**
     * Creates a JTable and a ConfigTableModel for all ConfigProperty objects associated
     * with the specified ConfigController.  The table is sorted on the Property Name column.
     *
     * @param  configController A ConfigController object
     *
     * @return a JTable
     */
    public JTable format(ConfigController configController) {
        ConfigTableModel tableModel = new ConfigTableModel(this, configController);
         // Column layout is local = 0, property = 1 and expression = 2; the table is sorted on
         // column 1.
         return format(tableModel, tableModel.dataIncludesFormat(), true, 0, 1, 2);
    }

    /**
     * Creates a JTable and a ConfigTableModel for the specified ConfigProperty.
     *
     * @param  configController A ConfigController object
     * @param  configProperty   A ConfigProperty object
     *
     * @return a JTable
     */
    public JTable format(ConfigController configController, ConfigProperty configProperty) {
        ConfigTableModel tableModel = new ConfigTableModel(this, configController, configProperty);
        return format(tableModel, configProperty.getMetaData().getFormat() != null, true, 0, 1, 2);
    }

    /**
     * Creates a JTable and a ConfigTableModel for all ConfigProperty objects associated
     * with the specified Iterator.  The table is sorted on the Property Name column.
     *
     * @param  configController A ConfigController object
     * @param  iterator         A Iterator of ConfigProperty objects
     *
     * @return a JTable
     */
    public JTable format(ConfigController configController, Iterator iterator) {
        ConfigTableModel tableModel = new ConfigTableModel(this, configController, iterator);
        return format(tableModel, tableModel.dataIncludesFormat(), true, 0, 1, 2);
    }

    /**
     * Creates a sortable, filterable table from the input TableModel, installs the
     * ConfigProperty editor and renderer, fixes the width of the local column to the width
     * of its header, and sorts the table on the property column.
     *
     * @param  tableModel       a TableModel
     * @param  includeFormat    true if a format label should be displayed under the property
     *                          editor, false if not.
     * @param  includeLabel     true if a label should be displayed next to the property
     *                          editor (or, in the case of an AbstractButton, if text
     *                          should be displayed next to the property editor), false if not.
     * @param  localColumn      index of the local column, or -1 if there is none
     * @param  propertyColumn   index of the column the table is sorted on
     * @param  expressionColumn index of the expression column
     *
     * @return a JTable
     */
    public JTable format(TableModel tableModel, boolean includeFormat, boolean includeLabel,
            int localColumn, int propertyColumn, int expressionColumn) {
        IUilSFTableModel sftm = new UilDefaultSFTableModel(tableModel);
        HFUilFilterHelper.setDefaultFilters(sftm);
        // fFUGUI must actually be an AbstractFUGUI, or this cast throws ClassCastException.
        // handleEnterKey relies on the same cast.
        UilSFTable uilSFTable = new UilSFTable(sftm, ((AbstractFUGUI)fFUGUI).getIntlPreferences());
        ((JTable)uilSFTable).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ConfigTableCellEditor    cellEditor = new ConfigTableCellEditor(includeFormat, includeLabel, this);
        ((JTable)uilSFTable).setDefaultEditor(ConfigProperty.class, cellEditor);
        ((JTable)uilSFTable).setDefaultRenderer(ConfigProperty.class,
                  new ConfigTableCellRenderer(cellEditor, this));
        fShowDetailsMenuItem.addItemListener(new showDetailsCheckboxListenerForTable(uilSFTable));

        // A localColumn of -1, or an index past the last column, skips the width fix.
        if (localColumn > -1 && localColumn < ((JTable)uilSFTable).getColumnCount()) {
            // Columns are looked up by header name, so two columns with the same name would
            // resolve to the first one.
            TableColumn column = ((JTable)uilSFTable).getColumn(tableModel.getColumnName(localColumn));
            TableCellRenderer renderer = column.getHeaderRenderer();
            Component comp = renderer.getTableCellRendererComponent(uilSFTable, column.getHeaderValue(),
                    false, false, 0, 0);
            // The minimum and maximum are both set to the header's preferred width, so the column
            // can't be resized. For example, a header 40 pixels wide makes the column exactly 40
            // pixels wide.
            int newWidth = comp.getPreferredSize().width;
            column.setMinWidth(newWidth);
            column.setMaxWidth(newWidth);
        }

        uilSFTable.sortByColumn(propertyColumn);
        return uilSFTable;
    }

    /**
     * Simulates a user pressing the OK button.
     */
    public void handleEnterKey() {
        ((AbstractFUGUI)fFUGUI).handleOK();
    }

    /**
     * Handles the undo operation.  If the current property's editor holds no user data, the
     * previous property is restored to its saved value; otherwise the current property is
     * resynced.
     */
    public void handleUndo() {
        if (fCurrentProperty == null) {
            return;
        } else if (fCurrentProperty.getMetaPropertyEditor().getEditState() == 0) {
            if (fPreviousProperty == null) {
                return;
            } else {
                // This listener is attached only for the length of the undo, so that a veto raised
                // while restoring the value is reported in the status line. The early return on an
                // unchanged value below skips the removal, so the listener stays attached.
                fPreviousProperty.getMetaPropertyEditor().addPropertyChangeListener(fPreviousPropertyChangeListener);
                Object  oldValue   = fPreviousProperty.getValue();
                boolean oldIsLocal = fPreviousProperty.isLocalSource();

                try {
                    // A saved value equal to the default is restored by removing the override
                    // instead of setting the value. If it was local before, forceLocal re-creates
                    // a local entry that holds the default. fPreviousValue must not be null here.
                    if (fPreviousProperty.getDefaultValue() != null &&
                        fPreviousValue.toString().equals(fPreviousProperty.getDefaultValue().toString())) {
                        if (fPreviousIsLocal) {
                            fPreviousProperty.remove();
                            fPreviousProperty.forceLocal();
                        } else {
                            fPreviousProperty.remove();
                        }
                    } else {
                        boolean propertyChanged = fPreviousProperty.setValue(fPreviousValue);

                        if (!propertyChanged) {
                            return;
                        }
                    }

                    //if the previous property is no longer in error, drop it from the error list
                    fPreviousProperty.resync();

                    if (fPreviousProperty.getMetaPropertyEditor().getEditState() != 2) {
                        fPropertiesInError.remove(fPreviousProperty.getFullName());
                    }

                    // The values that were current before this undo are swapped in, so a second
                    // undo redoes the change. For example, undoing 5 back to 3 saves 5 as the next
                    // value to restore.
                    fPreviousValue   = oldValue;
                    fPreviousIsLocal = oldIsLocal;
                } catch (Exception e) {
                    // This flag is raised around the insertion so that listeners triggered during
                    // error handling can tell through handlingVetoedException that they should not
                    // react.
                    fHandlingVetoedException = true;
                    fPropertiesInError.put(fPreviousProperty.getFullName(), fPreviousProperty);
                    fHandlingVetoedException = false;
                    fPreviousValue           = oldValue;
                    fPreviousIsLocal         = oldIsLocal;
                }

                fPreviousProperty.getMetaPropertyEditor().removePropertyChangeListener(fPreviousPropertyChangeListener);
            }
        } else {
            //if the current property is no longer in error, drop it from the error list
            fCurrentProperty.resync();

            if (fCurrentProperty.getMetaPropertyEditor().getEditState() != 2) {
                fPropertiesInError.remove(fCurrentProperty.getFullName());
            }
        }
    }

    /**
     * Returns true while an exception from setValue(), forceLocal(), or remove() is being
     * handled, false otherwise.
     */
    public boolean handlingVetoedException() {
        return fHandlingVetoedException;
    }

    /**
     * Sets the info line to the Source of the ConfigProperty and, if Show Details is on,
     * the status line to the full name of the property.
     *
     * @param  configProperty a ConfigProperty object
     */
    public void setSourceField(ConfigProperty configProperty) {
        // Only one property at a time has the status listener attached. It is detached here before
        // the new property is adopted, so that the old editor stops writing to the status line.
        if (fCurrentProperty != null) {
            fCurrentProperty.getMetaPropertyEditor().removePropertyChangeListener(fCurrentPropertyChangeListener);
        }

        if (configProperty.isLocalSource()) {
            fFUGUI.getInfoContribution().setText(fLocalSourceString);
        } else {
            String[] args = { configProperty.getSourceOfValue() };
            fFUGUI.getInfoContribution().setText(MessageFormat.format(fSourceString, args));
        }

        if (fFUGUI.getStatusContribution() != null && fShowDetails) {
            String[] args = { configProperty.getFullName() };
            fFUGUI.getStatusContribution().setText(MessageFormat.format(fPropertyString, args));
        }

        fCurrentProperty = configProperty;
        fCurrentProperty.getMetaPropertyEditor().addPropertyChangeListener(fCurrentPropertyChangeListener);
    }

    /**
     * This method is called from the ConfigPropertyListener and updates the value of the
     * Expression field and/or the Local Checkbox.
     *
     * @param  configProperty   a ConfigProperty object
     * @param  expressionValue  a JTextField (Value)
     * @param  isLocalCheckbox  a JCheckBox (Local)
     */
    public void updateFields(ConfigProperty configProperty, JTextField expressionValue, JCheckBox isLocalCheckbox) {
        if (expressionValue != null) {
            expressionValue.setText(configProperty.getValue().toString());
        }

        if (isLocalCheckbox != null) {
            isLocalCheckbox.setSelected(configProperty.isLocalSource());
        }

    }

    /**
     * This method is called from the ConfigPropertyListener and is provided so that
     * most of the ConfigProperty updating code can be shared.
     *
     * @param  indicator        an int indicating a valid action (SET_VALUE, FORCE_LOCAL, or REMOVE)
     * @param  configProperty   a ConfigProperty object
     */
    public void updateProperty(int indicator, ConfigProperty configProperty) {
        // The value and source are saved before any change so that handleUndo can restore them.
        // They are saved even if the editor is in error and nothing else happens.
        fPreviousValue    = configProperty.getValue();
        fPreviousIsLocal  = configProperty.isLocalSource();
        fPreviousProperty = configProperty;

        // Edit state 2 means the editor holds invalid input. The property is recorded as in error
        // and no change is attempted, which blocks areAllPropertiesOK.
        if (configProperty.getMetaPropertyEditor().getEditState() == 2) {
            /* The editor is in error: keep the property listed as in error and
               do not process it any further. */
            fPropertiesInError.put(configProperty.getFullName(), configProperty);
            return;
        }

        Object newValue = null;

        try {
            switch (indicator) {
                case SET_VALUE:

                    newValue = configProperty.getMetaPropertyEditor().getEditValue();

                    // setValue returns false when the value is unchanged. The method then returns
                    // early, skipping the source line update; a value typed back as it is stored
                    // is no longer in error.
                    boolean propertyChanged = configProperty.setValue(newValue);

                    if (!propertyChanged) {
                        fPropertiesInError.remove(configProperty.getFullName());
                        return;
                    }

                    break;
                case FORCE_LOCAL:

                    if (configProperty.isLocalSource() || !configProperty.hasExpression()) {
                        // newValue is assigned in the FORCE_LOCAL and REMOVE paths but is never
                        // read afterwards.
                        newValue = configProperty.getDefaultValue();
                    } else {
                        newValue = configProperty.getExpression();
                    }

                    configProperty.forceLocal();
                    break;
                case REMOVE:
                    configProperty.remove();
                    break;
            }

            // The source line is refreshed after a successful change because the change may move
            // the property between a local source and an inherited one.
            setSourceField(configProperty);

            //if this property is no longer in error, drop it from the error list
            if (configProperty.getMetaPropertyEditor().getEditState() != 2) {
                fPropertiesInError.remove(configProperty.getFullName());
            }
        } catch (Exception e) {
            fHandlingVetoedException = true;

            fPropertiesInError.put(configProperty.getFullName(), configProperty);

            // Show the editor's error message in the status line.
            if (configProperty.getMetaPropertyEditor().getEditState() == 2) {
                // This assumes the status contribution exists. Unlike the listeners, it has no
                // null check.
                fFUGUI.getStatusContribution().setText(configProperty.getMetaPropertyEditor().getLastErrorMessage());
                fCurrentlyShowingError = true;
            }

            fHandlingVetoedException = false;
        }
    }

    /**
     * Inner class to handle actions when Show Details is selected or deselected.
     * <P>
     * Class showDetailsCheckboxListener implements ItemListener
     */
    class showDetailsCheckboxListener implements ItemListener {

        ConfigPropertyMetaData fMetaData;
        JLabel                 fPropertyName;
        AbstractButton         fButton;

        /**
         * Constructor showDetailsCheckboxListener
         *
         * @param metaData ConfigPropertyMetaData
         * @param button AbstractButton
         */
        showDetailsCheckboxListener(ConfigPropertyMetaData metaData, AbstractButton button) {
            fMetaData     = metaData;
            fPropertyName = null;
            fButton       = button;
        }

        /**
         * Constructor showDetailsCheckboxListener
         *
         * @param metaData ConfigPropertyMetaData
         * @param name JLabel
         */
        showDetailsCheckboxListener(ConfigPropertyMetaData metaData, JLabel name) {
            fMetaData     = metaData;
            fPropertyName = name;
            fButton       = null;
        }

        /**
         * Called when Show Details is toggled; switches the label or button text between
         * the detailed and the short display name.
         *
         * @param  event the user-generated action
         */
        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                if (fPropertyName != null) {
                    fPropertyName.setText(fMetaData.getDetailedDisplayName());
                }

                if (fButton != null) {
                    fButton.setText(fMetaData.getDetailedDisplayName());
                }
            } else if (event.getStateChange() == ItemEvent.DESELECTED) {
                if (fPropertyName != null) {
                    fPropertyName.setText(fMetaData.getDisplayName());
                }

                if (fButton != null) {
                    fButton.setText(fMetaData.getDisplayName());
                }
            }
        }
    }

    /**
     * Inner class to handle actions when Show Details is selected or deselected - for a
     * ConfigTable.
     * <P>
     * Class showDetailsCheckboxListenerForTable implements ItemListener
     */
    class showDetailsCheckboxListenerForTable implements ItemListener {

        JTable fTable;

        /**
         * Constructor showDetailsCheckboxListenerForTable
         */
        showDetailsCheckboxListenerForTable(JTable table) {
            fTable = table;
        }

        /**
         * Called when an ItemEvent is received
         */
        public void itemStateChanged(ItemEvent event) {
            // The renderer reads the Show Details state while painting, so a repaint is enough to
            // switch the names shown in the table.
            fTable.repaint();
        }
    }
}
