// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: a panel of property sheets, one shown at a time,
// whose listeners may refuse a change of sheet.
package com.syrerio.pfdk.uil.propsheet;

import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

import javax.swing.JPanel;

/**
 * Keeps the listeners of the sheet selection. Before the shown sheet changes, every listener is
 * asked (selectionChangeRequested); if one refuses, the current sheet stays and no further listener
 * is asked. After the change, every listener is told (selectionChanged).
 */
public class UilPropertiesPanel extends JPanel {

  private final List<SelectionChangeListener> listeners = new ArrayList<SelectionChangeListener>();

  public UilPropertiesPanel(LayoutManager layout) {
    super(layout);
  }

  public void addSelectionChangeListener(SelectionChangeListener listener) {
    listeners.add(listener);
  }

  /** @return false when a listener refused the change */
  protected boolean requestSelectionChange(Object from, Object to) {
    SelectionEvent event = new SelectionEvent(this, from, to);
    SelectionChangeListener[] now = listeners.toArray(new SelectionChangeListener[listeners.size()]);
    try {
      for (int i = 0; i < now.length; i++) {
        now[i].selectionChangeRequested(event);
      }
    } catch (SelectionVetoException e) {
      return false;
    }
    return true;
  }

  protected void fireSelectionChanged(Object from, Object to) {
    SelectionEvent event = new SelectionEvent(this, from, to);
    SelectionChangeListener[] now = listeners.toArray(new SelectionChangeListener[listeners.size()]);
    for (int i = 0; i < now.length; i++) {
      now[i].selectionChanged(event);
    }
  }

  public interface SelectionChangeListener extends EventListener {

    /** Throws SelectionVetoException to keep the current sheet. */
    void selectionChangeRequested(SelectionEvent event) throws SelectionVetoException;

    void selectionChanged(SelectionEvent event);
  }

  /** A change of the shown sheet, from one sheet's key to another's; from is null at the first. */
  public static class SelectionEvent extends EventObject {

    private final Object from;
    private final Object to;

    public SelectionEvent(Object source, Object from, Object to) {
      super(source);
      this.from = from;
      this.to = to;
    }

    public Object getFrom() {
      return from;
    }

    public Object getTo() {
      return to;
    }
  }

  public static class SelectionVetoException extends Exception {

    public SelectionVetoException() {
      super();
    }
  }
}
