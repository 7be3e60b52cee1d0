/*
 * Lets the user build a list of addresses with an entry panel created by the subclass, an Add
 * button, a list, and a Delete button. Subclasses supply createAddressPanel, getAddressToAdd and
 * fireAddressListPropertyChange, and must call createGUI, because every component is made there.
 * Each change in the entry panel's EditState re-evaluates whether Add is enabled. Add appends the
 * value from getAddressToAdd to the list model and clears the entry, and Delete removes the
 * selected rows. Each of these marks the panel modified and asks context_ for a state transition,
 * and MyEditorContext.changeState republishes the result as this panel's own EditState property.
 */
package com.syrerio.core.console.ip.gui.editors;

import com.syrerio.core.console.common.gui.editors.DefaultEditorContext;
import com.syrerio.core.console.common.gui.editors.EditorInvalidState;
import com.syrerio.core.console.common.gui.editors.IEditorState;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AbstractAddressListPanel extends JPanel
{
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Vendor Ltd.\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Example Vendor Ltd. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n";

  private static final String sClassRevision = "$Revision: @(#)37 1.1 mac/src/com/syrerio/core/console/ip/gui/editors/AbstractAddressListPanel.java, mm_mac, tks_1.1.0 00/12/11 14:11:37 $";

  /**
   * Used both as the property this panel fires and as the property it listens for on the entry
   * panel.
   */
  public static final String EDIT_STATE = "EditState";

  /**
   * The edit state of the whole list panel is decided through the hooks overridden in
   * MyEditorContext below.
   */
  private DefaultEditorContext context_ = new MyEditorContext();
  private AbstractAddressPanel txtAddress_;
  private JList lstAddress_;
  private DefaultListModel lstModel_;
  private JButton btnAdd_, btnDelete_;

  private ListSelectionListener lstListener_ = new MyListSelectionListener();
  private PropertyChangeListener txtListener_ = new MyTextStateChangedListener();

  /**
   * Only ever set to true in this class; because it is private, no subclass can set it back.
   */
  private boolean isModified_ = false;

  protected abstract AbstractAddressPanel createAddressPanel();

  /**
   * The list panel goes in row 0 with zero weights. The filler in row 1 has weights of 1 and takes
   * the spare space, so the list stays at the top-left.
   */
  protected void createGUI()
  {
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    setLayout(gb);

    JPanel listPanel = createListPanel();

    // layout the controls

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(5, 5, 0, 5);

    add(listPanel,gbc);

    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridheight = 1;
    gbc.gridwidth = 2;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.insets = new Insets(5, 5, 0, 5);

    add(new JPanel(),gbc);
  }

  private JPanel createListPanel()
  {
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    // panel
    JPanel panel = new JPanel();
    panel.setLayout(gb);

    // txtAddress_
    txtAddress_ = createAddressPanel();
    // The entry starts blank and is cleared again after each Add, so blanks must be allowed. Add
    // is still kept off for blank text by the isBlank check in MyTextStateChangedListener.
    txtAddress_.setBlankAllowed(true);
    // clear empties the octet fields with their document listeners detached, so no validation runs
    // for this initial reset.
    txtAddress_.clear();
    txtAddress_.addPropertyChangeListener(EDIT_STATE,txtListener_);

    // lstAddress_
    lstModel_ = new DefaultListModel();
    lstAddress_ = new JList(lstModel_);
    // Shows four rows before the scroll pane starts scrolling.
    lstAddress_.setVisibleRowCount(4);
    lstAddress_.addListSelectionListener(lstListener_);
    JScrollPane scrollPane = new JScrollPane(lstAddress_);

    // btnAdd_
    btnAdd_ = new JButton(EditorNLS.getBundle().getString("ADD"));
    // Starts disabled; only MyTextStateChangedListener turns it on, once the entry panel reports a
    // valid, non-blank address.
    btnAdd_.setEnabled(false);
    btnAdd_.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The object returned by the subclass is stored as is; the JList's default renderer shows
        // its toString.
        Object address = getAddressToAdd(txtAddress_);

        lstModel_.addElement(address);
        // clear runs with document listeners detached, so no EditState event re-evaluates Add.
        // That is why the button is switched off explicitly on the next line.
        txtAddress_.clear();
        btnAdd_.setEnabled(false);

        isModified_ = true;
        context_.requestStateTransition();
        fireAddressListPropertyChange();
      }
    });

    // btnDelete_
    btnDelete_ = new JButton(EditorNLS.getBundle().getString("DELETE"));
    btnDelete_.setEnabled(false);
    btnDelete_.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        int[] indices = lstAddress_.getSelectedIndices();

        // Removing from the highest index down keeps the lower indices valid. With rows {1, 3}
        // selected, row 3 goes first and then row 1; going upward would shift the old row 3 to
        // index 2 and remove the wrong row.
        for(int i=indices.length-1; i>=0; i--)
          lstModel_.remove(indices[i]);

        // Delete stays off until the user makes a new selection, which MyListSelectionListener
        // picks up.
        btnDelete_.setEnabled(false);

        isModified_ = true;
        context_.requestStateTransition();
        fireAddressListPropertyChange();
      }
    });

    // layout the controls

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(5, 5, 0, 5);

    panel.add(txtAddress_,gbc);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;

    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(5, 5, 0, 5);

    panel.add(btnAdd_,gbc);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(5, 5, 0, 5);

    panel.add(scrollPane,gbc);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;

    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(5, 5, 0, 5);

    panel.add(btnDelete_,gbc);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;

    gbc.gridx = 2;
    gbc.gridy = 1;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 1;
    gbc.insets = new Insets(5, 5, 0, 5);

    // An empty label in column 2 with weighty 1 takes the spare vertical space inside the list
    // panel.
    panel.add(new JLabel(),gbc);

    return panel;
  }

  protected void disableDeleteButton()
  {
    btnDelete_.setEnabled(false);
  }

  protected abstract void fireAddressListPropertyChange();

  private void fireEditStatePropertyChange(IEditorState oldState)
  {
    // java.beans suppresses the event when the old and new states are equal and non-null, so
    // listeners hear only real transitions.
    firePropertyChange(EDIT_STATE,oldState,context_.getState());
  }

  protected abstract Object getAddressToAdd(AbstractAddressPanel panel);

  public IEditorState getEditState()
  {
    return context_.getState();
  }

  /**
   * Subclasses get the live model. Changes they make through it are not flagged until they call
   * indicateModified.
   */
  protected DefaultListModel getListModel()
  {
    return lstModel_;
  }

  /**
   * Flags a change the way Add and Delete do, but without firing fireAddressListPropertyChange.
   */
  protected void indicateModified()
  {
    isModified_ = true;
    context_.requestStateTransition();
  }

  private class MyEditorContext extends DefaultEditorContext
  {
    public void changeState(IEditorState newState)
    {
      // The old state is read before super.changeState replaces it, so the event can carry both
      // values.
      IEditorState oldState = getState();
      super.changeState(newState);

      fireEditStatePropertyChange(oldState);
    }

    public String getErrorMessage()
    {
      // The error text comes from the entry panel's state only; the list contents never produce an
      // error.
      IEditorState state = txtAddress_.getEditState();

      if(state instanceof EditorInvalidState)
        return ((EditorInvalidState)state).getMessage();

      return null;
    }

    public boolean hasInvalidEntry()
    {
      IEditorState state = txtAddress_.getEditState();

      // state ID 2 denotes an invalid entry
      if (state.getID() == 2)
        return true;
      return false;
    }

    public boolean hasModification()
    {
      return isModified_;
    }
  }

  private class MyListSelectionListener implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent e)
    {
      // Events sent while the user is still dragging a selection are skipped; only the settled
      // selection decides whether Delete is enabled.
      if(!e.getValueIsAdjusting())
      {
        if(lstAddress_.isSelectionEmpty())
          btnDelete_.setEnabled(false);
        else
          btnDelete_.setEnabled(true);
      }
    }
  }

  private class MyTextStateChangedListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      IEditorState state = txtAddress_.getEditState();
      // state ID 1 denotes a valid entry
      if((state.getID() == 1) && !txtAddress_.isBlank())
        btnAdd_.setEnabled(true);
      else
        btnAdd_.setEnabled(false);

      // Any EditState change from the entry panel, even one to an invalid state, marks this panel
      // modified and asks for a new state.
      isModified_ = true;
      context_.requestStateTransition();
    }
  }
}
