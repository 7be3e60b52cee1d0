/*
 * Builds a modal filter dialog in which the user edits a filter's name, description and tree with
 * either a simple or an advanced builder. The two builders are two cards of one CardLayout, and
 * two grouped radio buttons choose between them. The FilterFUImpl given to setFUImpl holds the
 * data. OK, Save, Remove, Browse and each builder switch first copy the name, description and the
 * current builder's tree into it, then call it. fFilterBuilder is reassigned together with every
 * card switch, so later actions read the tree from the builder on screen. setFUImpl must run
 * before createButtonContribution and createJComponent, because both dereference fFilterFUImpl,
 * and createJComponent must run before any handler that uses the fields it builds.
 */
package com.syrerio.core.console.filter;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.common.util.TrackHeight;
import com.syrerio.core.console.filter.gui.FilterComplexBuilder;
import com.syrerio.core.console.filter.gui.FilterSimpleBuilder;
import com.syrerio.core.console.filter.gui.IFilterBuilder;
import com.syrerio.core.console.filter.gui.InvalidFilterSyntaxException;
import com.syrerio.core.console.filter.model.FilterOperandNode;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.filter.model.FilterTreeNode;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcStatusContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.IUilConstants;
import com.syrerio.pfdk.uil.util.UilGridBagHelper;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;
import com.syrerio.pfdk.uil.util.UilTitledPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Filter dialog GUI.
 */
public class FilterFUGUI extends AbstractJcFUGUI
{
  /**
   * Filter dialog implementation object.
   */
  private FilterFUImpl fFilterFUImpl = null;

  /**
   * Filter description text field.
   */
  private JTextField fFilterDescription = null;

  /**
   * Filter browse button.
   */
  private JButton fFilterBrowseButton = null;

  // Member variable - Status bar.
  private JcStatusContribution fStatus = null;

  /**
   * Filter name field.
   */
  private JTextField fName = null;

  /**
   * Modify filter button. This button switches to the simple
   * filtering screen.
   */
  private JRadioButton fSimpleFilterButton = null;

  /**
   * Modify filter button. This button switches to the advanced
   * or complex filtering screen.
   */
  private JRadioButton fAdvancedFilterButton = null;

  /**
   * Remove filter button.
   */
  private JcButtonInfo fRemoveFilterButton = null;

  /**
   * Save filter button. Save the user's filter and description.
   */
  private JcButtonInfo fSaveFilterButton = null;

  /**
   * Simple filter.
   */
  private FilterSimpleBuilder fSimpleFilter = null;

  /**
   * Complex filter.
   */
  private FilterComplexBuilder fComplexFilter = null;

  /**
   * The current filter.
   */
  private IFilterBuilder fFilterBuilder = null;

  /**
   * Panel to place filter in.
   */
  private JPanel fFilterPanel = null;

  /**
   * Customization panel.
   */
  private UilTitledPanel fCustomizerPanel = null;

  /**
   * Card layout.
   */
  private CardLayout fFilterBuilderCardLayout;

  /**
   * Resource bundle.
   */
  private ResourceBundle fBundle;

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Northwind Software\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Northwind Software 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Northwind Software.\n";
  private static final String sClassRevision = "$Revision: @(#)75 1.1 mac/src/com/syrerio/core/console/filter/FilterFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:15:59 $";

  /**
   * Fully qualified class name, passed to the trace entry and exit calls in
   * createTitleContribution.
   */
  private static final String className = FilterFUGUI.class.getName();

  /**
   * Standard constructor.
   */
  public FilterFUGUI()
  {
    // Hands the implementation class to the base class; fFilterFUImpl stays null until setFUImpl
    // casts the instance it receives.
    super(FilterFUImpl.class);
    fFilterBuilder = null;
    fCustomizerPanel = null;
    // Every caption and label below is read from this bundle by key, so a missing key makes
    // getString throw MissingResourceException while the components are being built.
    fBundle = ResourceLoader.getBundle("com.syrerio.core.console.filter.FilterResourceBundle");
  }

  /**
   * Buttons appear in the order OK, optional Save, optional Remove, Clear, Cancel, and the
   * implementation decides for the current context whether Save and Remove are present. With both
   * present index ends at 5; with neither it ends at 3 and the array is trimmed to three entries.
   */
  public JcButtonContribution createButtonContribution()
  {
    JcButtonContribution buttons = new JcButtonContribution();

    // Five slots cover OK, Save, Remove, Clear and Cancel. When Save or Remove is left out, only
    // the filled slots are handed on (setEnabled enables every button it is given).
    JcButtonInfo[] infos = new JcButtonInfo[5];

    int index = 0;

    // OK button.
    infos[index++] = createOKButton();

    // Save button.
    if (fFilterFUImpl.includeSaveFilter(getContext()))
    {
      // Save is kept in a field, and its listener routes clicks to handleSaveFilter.
      fSaveFilterButton =
        new JcButtonInfo(fBundle.getString("saveTitle"));
      fSaveFilterButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent actionEvent)
        {
          handleSaveFilter();
        }
      });

      infos[index++] = fSaveFilterButton;
    }

    // Remove button.
    if (fFilterFUImpl.includeRemoveFilter(getContext()))
    {
      fRemoveFilterButton  =
        new JcButtonInfo(fBundle.getString("removeTitle"));
      fRemoveFilterButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent actionEvent)
        {
          handleRemoveFilter();
        }
      });

      infos[index++] = fRemoveFilterButton;
    }

    // Clear button.
    JcButtonInfo clearButton = new JcButtonInfo(fBundle.getString("clear"));
    clearButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent actionEvent)
      {
        handleClear();
      }
    });
    infos[index++] = clearButton;

    // Cancel button.
    infos[index++] = createCancelButton();

    // copyOf keeps only the first index slots, which drops the trailing nulls left by skipped
    // buttons.
    buttons.setButtons(java.util.Arrays.copyOf(infos, index));
    return buttons;
  }
  
  /**
   * Lays out, top to bottom, a titled selection box holding the radio buttons, the name with an
   * optional Browse button and the description, then a titled properties box holding the card
   * panel. It then picks the starting card from the implementation's current tree and wires the
   * radio buttons.
   */
  public JComponent createJComponent()
  {
    // Five pixels above and below each row item, none at the sides.
    EmptyBorder emptyBorder = new EmptyBorder(5,0,5,0);

    JPanel contentsPanel = new JPanel(new GridBagLayout());
    contentsPanel.setBorder(new EmptyBorder(20, 20, 20, 20)); // Top, left, bottom, right

    UilGridBagHelper gbh = new UilGridBagHelper(contentsPanel);

    JPanel filterButtonsPanel = new JPanel(new GridBagLayout());
    UilGridBagHelper fbpgbh = new UilGridBagHelper(filterButtonsPanel);

    // Create the advanced button.
    fAdvancedFilterButton = new JRadioButton(fBundle.getString("advancedButton"));
    // Create the simple button.
    fSimpleFilterButton = new JRadioButton(fBundle.getString("simpleButton"));

    // Grouping makes the radio buttons mutually exclusive, so selecting one deselects the other
    // and fires an item event on both; the listeners below ignore the DESELECTED event.
    ButtonGroup filtersGUIButtonGroup = new ButtonGroup();
    filtersGUIButtonGroup.add(fAdvancedFilterButton);
    filtersGUIButtonGroup.add(fSimpleFilterButton);

    // Add button to the panel.
    fbpgbh.addItem(fSimpleFilterButton, 1, 1,
                   0.0, 0.0, emptyBorder);
    fbpgbh.nextRow();
    fbpgbh.addItem(fAdvancedFilterButton, 1, 1,
                   0.0, 0.0, emptyBorder);

    JPanel filterTextPanel = new JPanel(new GridBagLayout());
    UilGridBagHelper ftpgbh = new UilGridBagHelper(filterTextPanel);

    fName  = new JTextField();
    // The name and description fields start from the implementation's current values.
    fName.setText(fFilterFUImpl.getName());
    UilLabelledComponent uilLabelledComponent =
      new UilLabelledComponent(fBundle.getString("name"), fName);
    ftpgbh.addItem(uilLabelledComponent, 1, 1,
                   1.0, 0.0, IUilConstants.LEFT_ITEM_BORDER);

    // Browse is offered only when the implementation allows finding a filter in this context;
    // otherwise fFilterBrowseButton stays null.
    if (fFilterFUImpl.includeFindFilter(getContext()))
    {
      fFilterBrowseButton = new JButton(fBundle.getString("browse"));
      fFilterBrowseButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          // Update the implementation first.
          fFilterFUImpl.setName(fName.getText());
          fFilterFUImpl.setDescription(fFilterDescription.getText());
          // If the current builder's tree is invalid, only the status text is set, the
          // implementation keeps its previous tree, and the find still runs.
          try
          {
            fFilterFUImpl.setFilterTree(fFilterBuilder.getFilter());
          }
          catch (InvalidFilterSyntaxException e)
          {
            if (getStatusContribution() != null)
            {
              getStatusContribution().setText(fFilterBuilder.getEditErrorMessage());
            }
          }
          // The dialog is refilled from the implementation's tree, name and description only when
          // findFilter returns true.
          if (fFilterFUImpl.findFilter(getContext()))
          {
            FilterTree filterTree = fFilterFUImpl.getFilterTree();
            FilterTreeNode node = filterTree.getRootTreeNode();
            // A tree with no root, or with a single operand node at the root, is loaded into the
            // simple builder; any other root goes to the advanced builder, and the simple button
            // is then disabled.
            if ((node == null) || (node instanceof FilterOperandNode))
            {
              fSimpleFilter.editFilter(fFilterFUImpl.getIMetaPropertySetDescriptor(),
                                       filterTree);
              fFilterBuilder = fSimpleFilter;
              fFilterBuilderCardLayout.show(fFilterPanel, "simpleFilter");
              fSimpleFilterButton.setSelected(true);
            }
            else
            {
              fComplexFilter.editFilter(fFilterFUImpl.getIMetaPropertySetDescriptor(),
                                        filterTree);
              fFilterBuilder = fComplexFilter;
              fFilterBuilderCardLayout.show(fFilterPanel, "complexFilter");
              fSimpleFilterButton.setEnabled(false);
              fAdvancedFilterButton.setSelected(true);
            }
            // Now get the data and update the GUI.
            fName.setText(fFilterFUImpl.getName());
            fFilterDescription.setText(fFilterFUImpl.getDescription());
            // validate lays the card panel out again after the shown card has changed.
            fFilterPanel.validate();
          }
        }
      });

      TrackHeight.trackHeight(fName, fFilterBrowseButton);
      ftpgbh.addItem(new UilLabelledComponent(fFilterBrowseButton),
                     1, 1, 0.0, 0.0, IUilConstants.RIGHT_ITEM_BORDER);
    }

    fFilterDescription  = new JTextField();
    fFilterDescription.setText(fFilterFUImpl.getDescription());
    uilLabelledComponent = new UilLabelledComponent(fBundle.getString("description"),
                                                    fFilterDescription);
    ftpgbh.nextRow();
    ftpgbh.addItem(uilLabelledComponent, 2, 1,
                   1.0, 0.0, emptyBorder);
    UilTitledPanel filterBoxPanel =
      new UilTitledPanel(fBundle.getString("selectTitle"),
                         0);

    UilGridBagHelper fpgbh = new UilGridBagHelper(filterBoxPanel);

    fpgbh.addItem(filterButtonsPanel, 1, 1,
                  0.0, 0.0);
    // A 20-pixel strut separates the radio buttons from the text fields.
    fpgbh.addItem(Box.createHorizontalStrut(20), 1, 1,
                  0.0, 0.0);
    fpgbh.addItem(filterTextPanel, 1, 1,
                  1.0, 0.0);

    gbh.addItem(filterBoxPanel, 1, 1,
                1.0, 0.0);
    gbh.nextRow();

    fCustomizerPanel =
      new UilTitledPanel(fBundle.getString("propertiesTitle"),
                         0);

    // The 5 is the vertical gap CardLayout leaves above and below the shown card; the horizontal
    // gap is 0.
    fFilterBuilderCardLayout =
      new CardLayout(0, 5);
    fFilterPanel = new JPanel(fFilterBuilderCardLayout);

    // Map the simple filter to the first radio button.
    fSimpleFilter = new FilterSimpleBuilder(fFilterFUImpl.getIMetaPropertySetDescriptor());

    JPanel simpleFilterPanel = new JPanel(new BorderLayout());
    simpleFilterPanel.add(fSimpleFilter, BorderLayout.NORTH);
    simpleFilterPanel.add(Box.createHorizontalStrut(174),
                          BorderLayout.CENTER);
    // Size the filter panel to the width of the complex filter builder.
    fComplexFilter = new FilterComplexBuilder(fFilterFUImpl.getIMetaPropertySetDescriptor());
    // The panel's preferred width comes from the advanced builder and stays the same when cards
    // switch; the height is fixed at 200. A builder preferring 480.7 wide gives a panel of 480 by
    // 200, because intValue truncates.
    Double width = new Double(fComplexFilter.getPreferredSize().getWidth());
    Dimension dimension = new Dimension(width.intValue(), 200);
    fFilterPanel.setPreferredSize(dimension);

    fFilterBuilderCardLayout.addLayoutComponent(simpleFilterPanel, "simpleFilter");
    fFilterPanel.add(simpleFilterPanel, "simpleFilter");
    fFilterBuilderCardLayout.addLayoutComponent(fComplexFilter, "complexFilter");
    fFilterPanel.add(fComplexFilter, "complexFilter");

    // A null tree starts on the simple card with nothing loaded, leaving the simple builder as it
    // was built from the descriptor.
    FilterTree filterTree = fFilterFUImpl.getFilterTree();
    if (filterTree == null)
    {
      fFilterBuilder = fSimpleFilter;
      fFilterBuilderCardLayout.show(fFilterPanel, "simpleFilter");
      fSimpleFilterButton.setSelected(true);
    }
    else
    {
      FilterTreeNode node = filterTree.getRootTreeNode();
      // Same operand-or-empty rule as in the Browse handler, applied here to the tree the dialog
      // opens with.
      if ((node == null) || (node instanceof FilterOperandNode))
      {
        fSimpleFilter.editFilter(fFilterFUImpl.getIMetaPropertySetDescriptor(), filterTree);
        fFilterBuilder = fSimpleFilter;
        fFilterBuilderCardLayout.show(fFilterPanel, "simpleFilter");
        fSimpleFilterButton.setSelected(true);
      }
      else
      {
        fComplexFilter.editFilter(fFilterFUImpl.getIMetaPropertySetDescriptor(), filterTree);
        fFilterBuilder = fComplexFilter;
        fFilterBuilderCardLayout.show(fFilterPanel, "complexFilter");
        fSimpleFilterButton.setEnabled(false);
        fAdvancedFilterButton.setSelected(true);
      }
    }

    fCustomizerPanel.add(fFilterPanel);
    gbh.addItem(fCustomizerPanel, 1, 1,
                1.0, 0.0);

    // Add a listener for the simple and complex filter buttons.
    fSimpleFilterButton.addItemListener(new ItemListener()
    {
      // Returns early on deselect and when the simple builder is already current. Otherwise the
      // advanced builder's tree is checked, stored in the implementation, then loaded into the
      // simple builder. Every failure reselects the advanced button, which fires the group's
      // events again; that second pass stops at the identity check in the advanced listener
      // because fFilterBuilder is still the advanced builder.
      public void itemStateChanged(ItemEvent evt)
      {
        if (evt.getStateChange() != ItemEvent.SELECTED)
        {
          return;
        }
        if (fFilterBuilder == fSimpleFilter)
        {
          return;
        }
        getStatusContribution().setText(null);
        // When the builder reports edit state 2, the switch is refused without reading the tree,
        // and the builder's error message is shown instead.
        if (fFilterBuilder.getEditState() == 2)
        {
          if (getStatusContribution() != null)
          {
            getStatusContribution().setText(fFilterBuilder.getEditErrorMessage());
          }
          fAdvancedFilterButton.setSelected(true);
          return;
        }
        try
        {
          fFilterFUImpl.setFilterTree(fFilterBuilder.getFilter());
        }
        catch (InvalidFilterSyntaxException e)
        {
          if (getStatusContribution() != null)
          {
            getStatusContribution().setText(fFilterBuilder.getEditErrorMessage());
          }
          fAdvancedFilterButton.setSelected(true);
          return;
        }
        // If editFilter throws IllegalArgumentException, fFilterBuilder and the shown card stay on
        // the advanced builder, while the implementation keeps the tree stored just above.
        try
        {
          fSimpleFilter.editFilter(fFilterFUImpl.getIMetaPropertySetDescriptor(),
                                   fFilterFUImpl.getFilterTree());
          fFilterBuilder = fSimpleFilter;
          fFilterBuilderCardLayout.show(fFilterPanel, "simpleFilter");
          fFilterPanel.validate();
        }
        catch (IllegalArgumentException e)
        {
          // The filter cannot be shown by the simple builder.
          fAdvancedFilterButton.setSelected(true);
          fSimpleFilterButton.setEnabled(false);
        }
      }
    });

    fAdvancedFilterButton.addItemListener(new ItemListener()
    {
      // Mirrors the simple listener, but editFilter is not guarded here, so an exception from it
      // propagates out of the listener after the tree has already been stored in the
      // implementation.
      public void itemStateChanged(ItemEvent evt)
      {
        if (evt.getStateChange() != ItemEvent.SELECTED)
        {
          return;
        }
        if (fFilterBuilder == fComplexFilter)
        {
          return;
        }
        getStatusContribution().setText(null);
        if (fFilterBuilder.getEditState() == 2)
        {
          if (getStatusContribution() != null)
          {
            getStatusContribution().setText(fFilterBuilder.getEditErrorMessage());
          }
          fSimpleFilterButton.setSelected(true);
          return;
        }
        try
        {
          fFilterFUImpl.setFilterTree(fFilterBuilder.getFilter());
        }
        catch (InvalidFilterSyntaxException e)
        {
          if (getStatusContribution() != null)
          {
            getStatusContribution().setText(fFilterBuilder.getEditErrorMessage());
          }
          fSimpleFilterButton.setSelected(true);
          return;
        }
        fComplexFilter.editFilter(fFilterFUImpl.getIMetaPropertySetDescriptor(),
                                  fFilterFUImpl.getFilterTree());
        fFilterBuilder = fComplexFilter;
        fFilterBuilderCardLayout.show(fFilterPanel, "complexFilter");
        fFilterPanel.validate();
      }
    });

    return contentsPanel;
  }

  public JcStatusContribution createStatusContribution()
  {
    JcStatusContribution contrib = new JcStatusContribution();
    contrib.start();
    return contrib;
  }

  public JcTitleContribution createTitleContribution()
  {
    // The trace gate is checked before each call, so entry and exit records are written only while
    // logging is on.
    if (((IGate) AbstractLoggers.trace).isLogging())
    {
      AbstractLoggers.trace.entry(16384L,
       className, "createTitleContribution");
    }

    // The dialog title is the implementation's text.
    JcTitleContribution result = new JcTitleContribution(fFilterFUImpl.getText());
    if (((IGate) AbstractLoggers.trace).isLogging())
    {
      AbstractLoggers.trace.exit(16384L,
        className, "createTitleContribution");
    }
    return result;
  }

  public IAbstractJcFUGUI.PresentType getPresentMode()
  {
    return IAbstractJcFUGUI.PRESENT_MODAL;
  }

  /**
   * Resets the current builder to a new filter and clears the name, description and tree both on
   * screen and in the implementation. The simple button is re-enabled because loading an advanced
   * tree may have disabled it; the card shown does not change.
   */
  public void handleClear()
  {
    getStatusContribution().setText(null);
    fSimpleFilterButton.setEnabled(true);
    fFilterBuilder.createNewFilter(fFilterFUImpl.getIMetaPropertySetDescriptor());
    fFilterFUImpl.setFilterTree(null);
    fFilterPanel.validate();
    fName.setText(null);
    fFilterFUImpl.setName(null);
    fFilterDescription.setText(null);
    fFilterFUImpl.setDescription(null);
  }

  public void handleOK()
  {
    getStatusContribution().setText(null);

    // OK is refused while the builder reports edit state 2. Otherwise the name, description and
    // tree are copied into the implementation, and the base class completes OK.
    if (fFilterBuilder.getEditState() == 2)
    {
      if (getStatusContribution() != null)
      {
        getStatusContribution().setText(fFilterBuilder.getEditErrorMessage());
      }
      return;
    }

    // Be sure to update the implementation.
    try
    {
      fFilterFUImpl.setName(fName.getText());
      fFilterFUImpl.setDescription(fFilterDescription.getText());
      fFilterFUImpl.setFilterTree(fFilterBuilder.getFilter());
    }
    catch (Throwable throwable)
    {
      // Any throwable raised while copying, including invalid filter syntax, is shown, and
      // super.handleOK is skipped.
      showThrowable(throwable);
      return;
    }
    super.handleOK();
    return;
  }
 
  /**
   * Copies the dialog's values into the implementation and asks it to remove the filter. An
   * invalid tree only sets the status text, so removal still runs with whatever tree the
   * implementation already held.
   */
  protected void handleRemoveFilter()
  {
    getStatusContribution().setText(null);
    try
    {
      fFilterFUImpl.setName(fName.getText());
      fFilterFUImpl.setDescription(fFilterDescription.getText());
      try
      {
        fFilterFUImpl.setFilterTree(fFilterBuilder.getFilter());
      }
      catch (InvalidFilterSyntaxException e)
      {
        if (getStatusContribution() != null)
        {
          getStatusContribution().setText(fFilterBuilder.getEditErrorMessage());
        }
      }
      fFilterFUImpl.handleRemoveFilter(getContext());
    }
    catch (Throwable throwable)
    {
      showThrowable(throwable);
    }
    // handleClear runs whether or not removal threw, so the dialog is emptied after every remove
    // attempt.
    handleClear();
  }

  /**
   * Saving needs the builder not to be in edit state 2 and a non-empty name. Both checks happen
   * before anything is written to the implementation, so a refused save leaves it unchanged.
   */
  protected void handleSaveFilter()
  {
    getStatusContribution().setText(null);

    if (fFilterBuilder.getEditState() == 2)
    {
      if (getStatusContribution() != null)
      {
        getStatusContribution().setText(fFilterBuilder.getEditErrorMessage());
      }
      return;
    }
    // Name must be non-null and non-empty.
    String name = fName.getText();
    // An empty or null name shows a message from the filter message catalog and stops; a name of
    // only spaces, such as "  ", passes this test.
    if ((name == null) || name.equals(""))
    {
      IFmkMessageService msg = getMessageService();
      msg.showMessage(getContext(), "FNGMC0602I", "com.syrerio.core.console.filter.FilterMessages", true);
      return;
    }

    // Be sure to update the implementation.
    try
    {
      fFilterFUImpl.setName(name);
      fFilterFUImpl.setDescription(fFilterDescription.getText());
      fFilterFUImpl.setFilterTree(fFilterBuilder.getFilter());
      // The save runs only after the tree is set, so a syntax error from getFilter skips the save
      // and is shown through showThrowable, with the name and description already copied.
      fFilterFUImpl.handleSaveFilter(getContext());
    }
    catch (Throwable throwable)
    {
      showThrowable(throwable);
    }
    return;
  }

  /**
   * Stores the implementation under its concrete type, and every other method reads it through
   * fFilterFUImpl; passing an object of another implementation type throws ClassCastException
   * here.
   */
  protected void setFUImpl(IAbstractGUIFUImpl iAbstractGUIFUImpl)
  {
    super.setFUImpl(iAbstractGUIFUImpl);

    fFilterFUImpl = (FilterFUImpl) iAbstractGUIFUImpl;

    fStatus = new JcStatusContribution("Style Text", null);
  }
}
