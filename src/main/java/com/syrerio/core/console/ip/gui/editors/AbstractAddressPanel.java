/*
 * Shows four text fields separated by dot labels for entering an address one octet at a time, and
 * publishes its validity as the bound EditState property. Subclasses call createGUI to build the
 * fields, may override createOctetEditor for individual fields, and implement validateGUI.
 * validateGUI runs on every document change and reports its verdict through indicateError or
 * indicateModified. Either call asks context_ for a transition, and MyEditorContext.changeState
 * then fires EditState with the old and new states. clear detaches the document listeners while it
 * empties the fields, so no validation runs during it.
 */
package com.syrerio.core.console.ip.gui.editors;

import com.syrerio.core.console.common.gui.editors.DefaultEditorContext;
import com.syrerio.core.console.common.gui.editors.IEditorState;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel for editing an address made up of four octet fields.
 *
 */
public abstract class AbstractAddressPanel extends JPanel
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

  private static final String sClassRevision = "$Revision: @(#)36 1.1 mac/src/com/syrerio/core/console/ip/gui/editors/AbstractAddressPanel.java, mm_mac, tks_1.1.0 00/12/11 14:11:23 $";

  /**
   * The number of octets contained within an address.

   @see com.syrerio.core.console.ip.gui.editors.AbstractAddressPanel
  */
  public static final int OCTET_NUMBER = 4;

  /**
   * The name of the bean property that describes the current editing state of the address panel.

   @see com.syrerio.core.console.ip.gui.editors.AbstractAddressPanel
  */
  public static final String EDIT_STATE = "EditState";

  /**
   * One listener instance is shared by all four field documents.
   */
  private DocumentListener listener_ = new MyDocumentListener();
  private DefaultEditorContext context_ = new MyEditorContext();
  /**
   * The slots stay null until createGUI fills them, so clear, isBlank and the listener methods all
   * need createGUI to have run first.
   */
  private JTextField[] txtOctet_ = new JTextField[OCTET_NUMBER];
  private boolean blankAllowed_ = false;

  /**
    * Constructor
  */
  public AbstractAddressPanel()
  {
  }

  protected void activateListeners()
  {
    for(int i=0; i<txtOctet_.length; i++)
    {
      txtOctet_[i].getDocument().addDocumentListener(listener_);
    }
  }

  public void clear()
  {
    // The fields are emptied silently: validateGUI does not run, and the edit state keeps whatever
    // value it had before.
    deactivateListeners();
    for(int i=0; i<txtOctet_.length; i++)
      txtOctet_[i].setText("");
    activateListeners();
  }

  protected void createGUI()
  {
    setLayout(new FlowLayout(FlowLayout.LEFT,2,0));

    // The bold font applies only to the dot separators.
    Font boldFont = new Font("SansSerif", Font.BOLD, 16);
    for (int i=0; i<txtOctet_.length; i++)
    {
      txtOctet_[i] = createOctetEditor(i);
      txtOctet_[i].getDocument().addDocumentListener(listener_);
    }

    // Three dots fill the gaps between the four fields.
    JLabel[] labels = new JLabel[3];
    for (int i=0; i<labels.length; i++)
    {
      labels[i] = new JLabel(".");
      labels[i].setFont(boldFont);
    }

    for(int i=0; i<txtOctet_.length; i++)
    {
      add(txtOctet_[i]);
      // A dot follows every field except the last, which gives the layout field0 . field1 . field2
      // . field3.
      if(i<3)
        add(labels[i]);
    }
  }

  protected JTextField createOctetEditor(int octetIndex)
  {
    // Three columns by default; subclasses can return a different field for each index.
    return new JTextField(3);
  }

  protected void deactivateListeners()
  {
    for(int i=0; i<txtOctet_.length; i++)
    {
      txtOctet_[i].getDocument().removeDocumentListener(listener_);
    }
  }

  private void fireEditStatePropertyChange(IEditorState oldState)
  {
    firePropertyChange(EDIT_STATE,oldState,context_.getState());
  }

  public IEditorState getEditState()
  {
    return context_.getState();
  }

  protected String getOctetEditorText(int octetIndex)
  {
    // Trimmed, so a field holding " 12 " yields "12".
    return txtOctet_[octetIndex].getText().trim();
  }

  protected void indicateError(String message)
  {
    // The flag and the message are set before the transition request, so the context decides the
    // new state with both already in place.
    context_.setInvalidFlag(true);
    context_.setErrorMessage(message);
    context_.requestStateTransition();
  }

  protected void indicateModified()
  {
    // Clears any earlier invalid flag, so a corrected entry leaves the invalid state.
    context_.setInvalidFlag(false);
    context_.setModifiedFlag(true);
    context_.requestStateTransition();
  }

  public boolean isBlank()
  {
    for(int i=0; i<txtOctet_.length; i++)
    {
      String text = txtOctet_[i].getText().trim();
      // The panel counts as blank only if all four fields are empty after trimming; fields holding
      // only spaces count as blank.
      if(text.length() > 0)
        return false;
    }
    return true;
  }

  public boolean isBlankAllowed()
  {
    return blankAllowed_;
  }

  public void setBlankAllowed(boolean blankAllowed)
  {
    blankAllowed_ = blankAllowed;
  }

  protected void setOctetEditorText(int octetIndex, String text)
  {
    // Unlike clear, this keeps the document listeners attached, so setting text triggers
    // validateGUI.
    txtOctet_[octetIndex].setText(text);
  }

  protected abstract void validateGUI();

  private class MyDocumentListener implements DocumentListener
  {
    public void changedUpdate(DocumentEvent e)
    {
      // Attribute changes also trigger validation, along with inserts and removals.
      validateGUI();
    }

    public void insertUpdate(DocumentEvent e)
    {
      validateGUI();
    }

    public void removeUpdate(DocumentEvent e)
    {
      validateGUI();
    }
  }

  private class MyEditorContext extends DefaultEditorContext
  {
    public void changeState(IEditorState newState)
    {
      IEditorState oldState = getState();
      super.changeState(newState);

      fireEditStatePropertyChange(oldState);
    }
  }
}
