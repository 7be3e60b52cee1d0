package com.syrerio.core.console.gateway.gui;

import com.syrerio.core.console.common.util.ActionLauncher;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.gateway.GatewayNLS;
import com.syrerio.core.console.gateway.fu.NELOrbFUGUI;
import com.syrerio.core.console.gateway.model.GatewayScope;
import com.syrerio.core.console.gateway.model.GatewayScopeModel;
import com.syrerio.core.console.gateway.model.GatewayScopeProvider;
import com.syrerio.core.console.gateway.model.GatewayScopeTableModel;
import com.syrerio.core.console.gateway.model.GatewayServiceEnum;
import com.syrerio.core.console.hf.HFTable;
import com.syrerio.pf.common.external.PfResponderAdapter;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The gateway scopes of the NEL service: a table of the scopes read from the configuration, with
 * buttons to add, edit and remove one. A scope is edited in the GatewayScope page; each change goes
 * to the scope model, which the NEL page saves on OK.
 */
public class GatewayScopePanel extends JPanel implements ActionListener
{
  private final GatewayScopeModel gatewayScopeModel;
  private final NELOrbFUGUI fuGUI;
  private final ActionLauncher actionLauncher;
  private final GatewayScopeTableModel tableModel = new GatewayScopeTableModel();
  private final JTable table = new HFTable(tableModel);
  private final JButton addButton = new JButton(GatewayNLS.getBundle().getString("ADD"));
  private final JButton editButton = new JButton(GatewayNLS.getBundle().getString("EDIT"));
  private final JButton removeButton = new JButton(GatewayNLS.getBundle().getString("REMOVE"));

  public GatewayScopePanel(ConfigCache configCache, GatewayScopeModel gatewayScopeModel, NELOrbFUGUI fuGUI)
  {
    super(new BorderLayout());
    this.gatewayScopeModel = gatewayScopeModel;
    this.fuGUI = fuGUI;
    actionLauncher = new ActionLauncher(fuGUI);
    table.addMouseListener(new GatewayScopePanelMouseAdapter(this));
    add(new JScrollPane(table), BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JButton[] all = { addButton, editButton, removeButton };
    for (int i = 0; i < all.length; i++)
    {
      all[i].addActionListener(this);
      buttons.add(all[i]);
    }
    add(buttons, BorderLayout.SOUTH);
    tableModel.setProvider(new GatewayScopeProvider(configCache, gatewayScopeModel));
  }

  /**
   * Any source other than the add and edit buttons is taken as remove. With no selected row,
   * remove does nothing. The scope leaves the model first, by key and scope string, and then
   * leaves the table.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == addButton)
      edit(null);
    else if (e.getSource() == editButton)
      doEdit();
    else if (selected() != null)
    {
      GatewayScope scope = selected();
      gatewayScopeModel.delete(key(scope), scope.getGatewayScopeString());
      tableModel.handleRemoveRowObject(scope);
    }
  }

  /**
   * Edits the selected scope in the GatewayScope page.
   */
  public void doEdit()
  {
    if (selected() != null)
      edit(selected());
  }

  /**
   * The view row is converted to a model row, so a sorted table still yields the scope the user
   * picked. Returns null when nothing is selected.
   */
  private GatewayScope selected()
  {
    int row = table.getSelectedRow();
    return row < 0 ? null : (GatewayScope) tableModel.getRowObject(table.convertRowIndexToModel(row));
  }

  /**
   * The scope model's key of a scope: its service's configuration node and its ORB.
   */
  private static String key(GatewayScope scope)
  {
    // The two names are joined as they are. Add, edit and delete must all build the key this same
    // way, or the model will not find its entry.
    return scope.getNodeName() + scope.getOrbId();
  }

  /**
   * Opens the GatewayScope page on a copy of the scope (a new SNMP gateway scope when old is null);
   * the scope it hands back on OK replaces the old one.
   */
  private void edit(final GatewayScope old)
  {
    // The page works on a new object. The old scope stays the table's row until the edited one
    // replaces it. A new scope starts as an SNMP gateway scope.
    GatewayScope scope = old == null ? new GatewayScope() : new GatewayScope(old);
    if (old == null)
      scope.setGatewayService(GatewayServiceEnum.GATEWAY_SERVICE_SNMP);
    actionLauncher.launchMACAction("GatewayScope", scope, null, true, new PfResponderAdapter()
    {
      protected void handleRespond()
      {
        // The result is looked up by the page name and Object's class name. With no output, or an
        // output that is not a GatewayScope, nothing changes.
        FmkTransient output = ((IFmkActionResults) getResponse()).getOutputTransients()
          .get(new McrPropertyName("GatewayScope", Object.class.getName()));
        if (output == null || !(output.getValue() instanceof GatewayScope))
          return;
        GatewayScope edited = (GatewayScope) output.getValue();
        if (old == null)
        {
          gatewayScopeModel.add(key(edited), edited.getGatewayScopeString());
          tableModel.addRowObject(edited);
        }
        else
        {
          // The new key comes before the old key, and the new scope string before the old one.
          gatewayScopeModel.edit(key(edited), key(old), edited.getGatewayScopeString(), old.getGatewayScopeString());
          // The old row's index is taken before its removal, so the edited scope goes back at the
          // same place. indexOf matches by equals.
          int row = tableModel.getClonedData().indexOf(old);
          tableModel.handleRemoveRowObject(old);
          tableModel.insertRowObject(row, edited);
        }
      }

      protected void handleThrowable()
      {
        // A failure in the page is shown by the NEL page and leaves the model and table unchanged.
        fuGUI.showThrowable(getThrowable());
      }
    });
  }
}
