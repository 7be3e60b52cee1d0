// Replacement for the console framework's com.syrerio.pf.jc.external.JcItemInfo (stand-in): the state common to the shell's button, menu and toolbar items (text, icon, tooltip, enabled,
// action command, listeners). The Swing buttons made from an item follow its later changes, and their events go to
// the item's listeners.
package com.syrerio.pf.jc.external;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import javax.swing.AbstractButton;
import javax.swing.Icon;

public abstract class JcItemInfo {

  private String text;
  private Icon icon;
  private String tooltipText;
  private String actionCommand;
  private char mnemonic;
  private boolean enabled = true;
  private final ArrayList actionListeners = new ArrayList();
  private final ArrayList itemListeners = new ArrayList();
  private final Map buttons = new WeakHashMap();

  protected JcItemInfo(String text) {
    this.text = text;
  }

  public void setText(String text) {
    this.text = text;
    for (Iterator i = bound(); i.hasNext();)
      ((AbstractButton) i.next()).setText(text);
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
    for (Iterator i = bound(); i.hasNext();)
      ((AbstractButton) i.next()).setIcon(icon);
  }

  public void setTooltipText(String tooltipText) {
    this.tooltipText = tooltipText;
    for (Iterator i = bound(); i.hasNext();)
      ((AbstractButton) i.next()).setToolTipText(tooltipText);
  }

  public void setActionCommand(String actionCommand) {
    this.actionCommand = actionCommand;
    for (Iterator i = bound(); i.hasNext();)
      ((AbstractButton) i.next()).setActionCommand(actionCommand);
  }

  public void setMnemonic(char mnemonic) {
    this.mnemonic = mnemonic;
    for (Iterator i = bound(); i.hasNext();)
      ((AbstractButton) i.next()).setMnemonic(mnemonic);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    for (Iterator i = bound(); i.hasNext();)
      ((AbstractButton) i.next()).setEnabled(enabled);
  }

  public synchronized void addActionListener(ActionListener listener) {
    actionListeners.add(listener);
  }

  public synchronized void removeActionListener(ActionListener listener) {
    actionListeners.remove(listener);
  }

  public synchronized void addItemListener(ItemListener listener) {
    itemListeners.add(listener);
  }

  private synchronized Iterator bound() {
    return new ArrayList(buttons.keySet()).iterator();
  }

  /** Gives button this item's state and routes its events to this item's listeners. */
  protected AbstractButton bind(AbstractButton button) {
    button.setText(text);
    if (icon != null)
      button.setIcon(icon);
    button.setToolTipText(tooltipText);
    if (actionCommand != null)
      button.setActionCommand(actionCommand);
    if (mnemonic != 0)
      button.setMnemonic(mnemonic);
    button.setEnabled(enabled);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ActionListener[] listeners;
        synchronized (JcItemInfo.this) {
          listeners = (ActionListener[]) actionListeners.toArray(new ActionListener[0]);
        }
        // the listeners see this item as the event's source, as they do the framework's items
        ActionEvent event = new ActionEvent(JcItemInfo.this, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers());
        for (int i = 0; i < listeners.length; i++)
          listeners[i].actionPerformed(event);
      }
    });
    button.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        selected(e.getStateChange() == ItemEvent.SELECTED);
        ItemListener[] listeners;
        synchronized (JcItemInfo.this) {
          listeners = (ItemListener[]) itemListeners.toArray(new ItemListener[0]);
        }
        for (int i = 0; i < listeners.length; i++)
          listeners[i].itemStateChanged(e);
      }
    });
    synchronized (this) {
      buttons.put(button, null);
    }
    return button;
  }

  /** A bound check box was (de)selected by the user. */
  void selected(boolean selected) {
  }

  /** Sets the selection of the bound buttons. */
  void setSelected(boolean selected) {
    for (Iterator i = bound(); i.hasNext();)
      ((AbstractButton) i.next()).setSelected(selected);
  }
}
