/*
 * Builds a console panel that runs a directory filter, shows the results in a table and lets the
 * user delete selected entries. The paired TMDFilterFUImpl, stored by setFUImpl, supplies the
 * contexts, input name and descriptors that build the FilterAndResultsPanel. The menu and toolbar
 * contributions create the delete items, which row selection then enables or disables. Delete and
 * popup actions map selected view rows to model rows, hand the work to TMDCommonUtil or
 * TmdPopupHelper, and show any throwable through showThrowable.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.common.image.ImageCache;
import com.syrerio.core.console.common.util.PopupTrigger;
import com.syrerio.core.console.sec.gui.FilterAndResultsPanel;
import com.syrerio.core.console.sec.gui.ResultsPanel;
import com.syrerio.core.console.sec.model.InstanceTableModel;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcMenuInfo;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.jc.external.JcToolbarContribution;
import com.syrerio.pf.jc.external.JcToolbarItemInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.naming.NameClassPair;
import javax.naming.NamingException;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Filter from the dir Context
 */
public class TMDFilterFUGUI extends TMDBaseJcFUGUI implements TableModelListener
{
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
  private static final String sClassRevision = "$Revision: @(#)52 1.1 mac/src/com/syrerio/core/console/sec/fu/TMDFilterFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:57:13 $";

  /**
   * Set by setFUImpl, which must run before createJComponent and every action that reads it.
   */
  private TMDFilterFUImpl imp;
  private JcToolbarItemInfo deleteTbInfo;
  private JcMenuItemInfo deleteMenuItem;

  /**
   * The table and model are taken from the results panel in createJComponent; they stay null if
   * building the panel failed before filterPanel was assigned.
   */
  private transient JTable table;
  private InstanceTableModel model;
  private FilterAndResultsPanel filterPanel;

  /**
   * Enables both delete items when at least one row is selected and disables them otherwise; it
   * expects createToolbarContribution and createMenuContribution to have created them already.
   */
  protected void checkSelectionEnablement()
  {
    int c = table.getSelectedRowCount();
    if (c == 0)
    {
      ( ( JcMenuItemInfo ) deleteTbInfo ).setEnabled( false );
      deleteMenuItem.setEnabled(false);
    }
    else if (c == 1)
    {
      ( (JcMenuItemInfo) deleteTbInfo ).setEnabled( true );
      deleteMenuItem.setEnabled(true);
    }
    else
    {
      deleteMenuItem.setEnabled(true);
      ( ( JcMenuItemInfo ) deleteTbInfo ).setEnabled( true );
    }
  }

  public JcButtonContribution createButtonContribution()
  {
    JcButtonContribution buttons = new JcButtonContribution();
    JcButtonInfo runButton = new JcButtonInfo(getSRBundle().getString("RUN"));
    runButton.setDefaultButton(true);
    // Run is marked as the default button and re-executes the filter through doRun.
    runButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        doRun();
      }
    });

    JcButtonInfo[] infos =
    {runButton};
    buttons.setButtons(infos);
    return buttons;
  }

  public JComponent createJComponent()
  {
    try
    {
      // If this throws, filterPanel may still be null; the error is shown and an empty panel
      // is returned in its place.
      filterPanel = new FilterAndResultsPanel(
          imp.getParentDirContext(),
          imp.getDirContext(),
          imp.getInputName());
      setFilter(imp.getObjClassHandle(),
          imp.getFilterDescriptors(),
          imp.getTableDescriptors());
    }
    catch (NamingException ne)
    {
      showThrowable(ne);
      // If the panel was built but setFilter failed, setup goes on with the panel's table so the
      // user can still run it.
      if (filterPanel == null)
        return new JPanel();
    }

    // remember the table in case we have to get selected rows from it
    ResultsPanel resultsPanel = filterPanel.getResultsPanel();
    table = resultsPanel.getTable();
    this.model = resultsPanel.getModel();
    // Every selection change recomputes the delete enablement.
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        checkSelectionEnablement();
      }
    });

    // PopupTrigger calls triggerPopup with the mouse position, and the popup is built for the
    // currently selected row.
    table.addMouseListener(new PopupTrigger()
    {
      public void triggerPopup(MouseEvent e) {
        doPopup(e.getX(), e.getY());
      }
    });

    return filterPanel;
  }

  public JcMenuContribution createMenuContribution()
  {
    JcMenuContribution contrib = new JcMenuContribution();
    JcMenuInfo menuInfo = new JcMenuInfo(getSRBundle().getString("EDIT"));
    deleteMenuItem = new JcMenuItemInfo(getSRBundle().getString("DELETE"));
    deleteMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        doDelete();
      }
    });
    menuInfo.add(deleteMenuItem);
    contrib.add(menuInfo);

    return contrib;
  }

   public JcTitleContribution createTitleContribution()
   {
     return new JcTitleContribution(getSRBundle().getString("TMD_BROWSER_USERS"));
   }

  public JcToolbarContribution createToolbarContribution()
  {
    getSRBundle();
    JcToolbarContribution contrib = new JcToolbarContribution();
    deleteTbInfo = new JcToolbarItemInfo(ImageCache.get("TB_delete_24.gif"));
    deleteTbInfo.setDisabledIcon(ImageCache.get("TB_delete_unavail_24.gif"));
    deleteTbInfo.setRolloverIcon(ImageCache.get("TB_delete_mouseov_24.gif"));
    deleteTbInfo.setPressedIcon(ImageCache.get("TB_delete_pushed_24.gif"));
    ((JcMenuItemInfo) deleteTbInfo).addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        doDelete();
      }
    });
    contrib.add(deleteTbInfo);
    return contrib;
  }

  protected void doDelete()
  {
    try
    {

      ArrayList deleteList = new ArrayList();

      int[] r = table.getSelectedRows();
      // With no selection there is no confirmation dialog and no refresh.
      if (r.length == 0)
        return;

      // for each row that was selected in the table get the object
      // the row returned is the row in the View, so we convert
      // to get the model row
      for (int i = r.length - 1; i >= 0; i--)
      {
        // Rows are visited from last to first, so deleteList holds the objects in reverse view
        // order; rows whose model object is not a NameClassPair are skipped.
        int index  = filterPanel.getResultsPanel().convertRow(r[i]);
        Object obj = model.getRowObject(index);
        if (obj instanceof NameClassPair)
        {
          deleteList.add(obj);
        }
      }
      // delete everything on the deleteList
      getUtil().delete(imp.getDirContext(), deleteList);
      // Reruns the filter after the delete attempt so the table shows what was removed, even when
      // the user declined or stopped part way.
      doRun();
    }
    catch (Throwable t)
    {
      showThrowable(t);
    }
  }

  protected void doPopup(int x, int y)
  {
    try
    {

      // Only the first selected row is used, so with several rows selected the popup refers to a
      // single object.
      int r = table.getSelectedRow();
      if (r == -1)
        return;

      int i         = filterPanel.getResultsPanel().convertRow(r);
      Object obj    = model.getRowObject(i);

      TmdPopupHelper.doPopup(x, y, obj, table, imp, this);

    }
    catch (Throwable t)
    {
      showThrowable(t);
    }
  }

  public void doRun()
  {
    try
    {
      // Errors from running the filter are shown, not thrown to the caller.
      filterPanel.doRun();
    }
    catch (Throwable ex)
    {
      showThrowable(ex);
    }
  }

  protected boolean hasErrors() {
    return false;
  }

  public boolean isSelfScrolling()
  {
    return true;
  }

  protected void setFUImpl(IAbstractGUIFUImpl fuImpl)
  {
    // Keeps a typed reference; the cast throws ClassCastException for any other implementation
    // type.
    super.setFUImpl(fuImpl);
    imp = (TMDFilterFUImpl) fuImpl;
  }

  public void setFilter(ObjClassHandle och,
      TmdPropertyDescriptor[] filterDescriptors,
      TmdPropertyDescriptor[] tableDescriptors)
      throws NamingException
  {
    // Passes the object class and the filter and table descriptors to the panel, so filterPanel
    // must already exist.
    filterPanel.setFilterData(och, filterDescriptors, tableDescriptors);
  }

  /* (non-Javadoc)
   * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
   */
  public void tableChanged(TableModelEvent e)
  {
  }

}
