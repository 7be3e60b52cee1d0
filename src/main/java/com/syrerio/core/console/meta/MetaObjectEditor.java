/*
 * A Swing panel that holds pages of property editors above OK, Apply and Cancel buttons, and
 * enables the buttons from the combined edit state of all fields. Each added MetaObjectEditPanel
 * is wrapped in a property sheet and registered so that any field's "EditState" change calls
 * propertyChange, which rescans every field. Pressing a button calls saveChanges or
 * handleRefreshFromBean and then a matching handle…Pressed hook. Those methods have empty bodies
 * here, so a press does nothing beyond what an overriding subclass adds.
 */
package com.syrerio.core.console.meta;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class MetaObjectEditor extends JPanel implements PropertyChangeListener
{

    private static final transient String sClassRevision = "$Revision: @(#)09 1.1 mac/src/com/syrerio/core/console/meta/MetaObjectEditor.java, mm_mac, tks_1.1.0 00/12/11 13:23:08 $";
    
    /**
     * Holds each panel passed to addEditPanel, in order. propertyChange scans all of them.
     */
    private transient ArrayList editSets;
    private transient UilTreePropertiesPanel tabPane;
    private transient JButton okButton;
    private transient JButton cancelButton;
    private transient JButton applyButton;
    public static final transient BevelBorder BEVEL_BORDER_RAISED = new BevelBorder(0);
    public static final transient EmptyBorder EMPTY_BORDER_10_10_10_10 = new EmptyBorder(10,10,10,10);
    public static final transient EmptyBorder EMPTY_BORDER_10_0_10_0 = new EmptyBorder(10,0,10,0);


    /**
     * All three buttons start disabled and stay so until some field reports edit state 1 or 2.
     */
    public MetaObjectEditor(String titleString)
    {
        this.setLayout(new BorderLayout());
        Border outside = MetaObjectEditor.BEVEL_BORDER_RAISED;
        Border inside = MetaObjectEditor.EMPTY_BORDER_10_10_10_10;
        this.setBorder(new CompoundBorder(outside, inside));
        
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, 1));
        this.add(content, BorderLayout.CENTER);
        content.setBorder(MetaObjectEditor.EMPTY_BORDER_10_0_10_0);
        this.tabPane = new UilTreePropertiesPanel(ResourceLoader.getIntlPreferences());
        this.editSets = new ArrayList();
        content.add(this.tabPane);
        content.add(Box.createVerticalStrut(10));
        content.add(Box.createVerticalGlue());
        JPanel buttonPanel = new JPanel();
        // One row of three equal-width cells with 10-pixel gaps.
        buttonPanel.setLayout(new GridLayout(1, 3, 10, 10));
        this.okButton = new JButton();
        okButton.setEnabled(false);
        this.okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                okButtonPressed();
            }
        });
        buttonPanel.add(this.okButton);

        this.applyButton = new JButton();
        applyButton.setEnabled(false);
        this.applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                applyButtonPressed();
            }
        });
        buttonPanel.add(this.applyButton);
        
        this.cancelButton = new JButton();
        cancelButton.setEnabled(false);
        this.cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cancelButtonPressed();
            }
        });
        buttonPanel.add(this.cancelButton);

        // Runs only after all three buttons exist, because setButtonText sets the text of each
        // one.
        setButtonText();

        // Capping the button row at its preferred size, with horizontal glue before it, keeps the
        // buttons at their natural width against the right edge.
        buttonPanel.setMaximumSize(buttonPanel.getPreferredSize());
        JPanel holder = new JPanel();
        holder.setLayout(new BoxLayout(holder, BoxLayout.X_AXIS));
        holder.add(Box.createHorizontalGlue());
        holder.add(buttonPanel);
        content.add(holder);
    }

    public void addEditPanel(String title, MetaObjectEditPanel p)
    {
        p.setBorder(MetaObjectEditor.EMPTY_BORDER_10_10_10_10);
        // The sheet is titled with the display name of the page's first property, so p needs at
        // least one field. editObject never adds an empty page.
        UilPropertySheet sheet = new UilPropertySheet(p.getFields()[0].getPropertyDescriptor().getDisplayName(), null, null);
        JPanel pane = sheet.getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(p, BorderLayout.CENTER);
        this.tabPane.addPropertySheet(null, sheet, null);

        this.editSets.add(p);
        // Registers this editor on every field of p, so an edit on any page triggers
        // propertyChange.
        p.addMetaPropertyEditFieldStateListener(this);
    }
    
    /**
     * saveChanges runs before the apply hook.
     */
    protected void applyButtonPressed()
    {
        this.saveChanges();
        this.handleApplyButtonPressed();
    }

    /**
     * Fields are refreshed from the bean before the cancel hook runs.
     */
    protected void cancelButtonPressed()
    {
        this.handleRefreshFromBean();
        this.handleCancelButtonPressed();
    }

    public void clearHilites()
    {
    }

    protected void handleApplyButtonPressed()
    {
    }

    protected void handleCancelButtonPressed()
    {
    }

    protected void handleOkButtonPressed()
    {
    }

    protected void handleRefreshFromBean()
    {
    }

    /**
     * Returns false in this class.
     */
    protected boolean handleSaveToBean()
    {
        return false;
    }

    protected void okButtonPressed()
    {
        this.saveChanges();
        this.handleOkButtonPressed();
    }

    /**
     * The event's contents are ignored, and the state is recomputed from every field. The inner
     * break ends the scan of a panel at the first 2, and the outer condition then stops scanning
     * panels, so a 2 is final; a 1 only raises a 0. Example: one panel with states {0, 1} and
     * another with {2} give 2.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // combined edit state of all fields; a state of 2 on any field wins over 1
        int state = 0;
        MetaPropertyEditor fields[];

        for( int p = 0; state != 2 && p < this.editSets.size(); p++ )
        {
            fields = ((MetaObjectEditPanel)this.editSets.get(p)).getFields();
            for( int i = 0; i < fields.length; i++ )
            {
                if( fields[i].getEditState() == 2 )
                {
                    state = 2;
                    break;
                }
                if( fields[i].getEditState() == 1 )
                {
                    state = 1;
                }
            }
        }
        // State 1 enables all three buttons, state 2 leaves only Cancel enabled, and 0 or any
        // other value disables all three.
        switch( state )
        {
        case 1:
            this.setOkEnabled(true);
            this.setApplyEnabled(true);
            this.setCancelEnabled(true);
            break;
        case 2:
            this.setOkEnabled(false);
            this.setApplyEnabled(false);
            this.setCancelEnabled(true);
            break;
        default:
            this.setOkEnabled(false);
            this.setApplyEnabled(false);
            this.setCancelEnabled(false);
            break;
        }
    }

    /**
     * Empty here. okButtonPressed and applyButtonPressed both call it.
     */
    public void saveChanges()
    {
    }

    public void saveToBean(Object argument)
    {
    }

    protected void setApplyEnabled(boolean state)
    {
        if( this.applyButton.isEnabled() != state )
        {
            this.applyButton.setEnabled(state);
        }
    }

    /**
     * Uses the same bundle as editObject. A missing key makes getString throw
     * MissingResourceException.
     */
    protected void setButtonText()
    {
        ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.meta.MetaResources");
        this.okButton.setText(bundle.getString("OK"));
        this.cancelButton.setText(bundle.getString("CANCEL"));
        this.applyButton.setText(bundle.getString("APPLY"));
    }

    protected void setCancelEnabled(boolean state)
    {
        if( this.cancelButton.isEnabled() != state )
        {
            this.cancelButton.setEnabled(state);
        }

    }

    protected void setOkEnabled(boolean state)
    {
        if(this.okButton.isEnabled() != state )
        {
            this.okButton.setEnabled(state);
        }
    }

    public void silentSaveToBean(Object argument)
    {
    }

    public void updatePropertyPageBean(Object argument)
    {
    }
}
