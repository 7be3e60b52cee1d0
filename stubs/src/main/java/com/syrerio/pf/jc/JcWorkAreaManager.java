// Part of the replacement for the console framework's Java-console shell (stand-in): the work area. A page is shown
// in a frame (present, presentAndWait) or a dialog (presentModal, presentNonModal) built from its contributions:
// title, menu bar, toolbar and information line above the page's component (in a scroll pane unless it scrolls
// itself), button bar and status line below. Closing the window asks the page (notifyClosing); a veto keeps it open.
// close() disposes of the window and calls notifyClosed; the waiting forms return then.
package com.syrerio.pf.jc;

import com.syrerio.pf.jc.external.IJcUIContext;
import com.syrerio.pf.jc.external.IJcWorkAreaManager;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcCloseVetoException;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcToolbarItemInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.IdentityHashMap;
import java.util.concurrent.CountDownLatch;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class JcWorkAreaManager implements IJcWorkAreaManager {

  private static final int FRAME = 0, MODAL = 1, NONMODAL = 2;

  /** page -> its Shown */
  private final IdentityHashMap shown = new IdentityHashMap();

  private static final class Shown {
    Window window;
    final CountDownLatch closed = new CountDownLatch(1);
    SecondaryLoop loop;
  }

  public void present(IJcUIContext page) {
    show(page, FRAME, false);
  }

  public void presentAndWait(IJcUIContext page) {
    show(page, FRAME, true);
  }

  public void presentModal(IJcUIContext page) {
    show(page, MODAL, true);
  }

  public void presentNonModal(IJcUIContext page) {
    show(page, NONMODAL, false);
  }

  public void close(final IJcUIContext page) {
    final Shown s;
    synchronized (this) {
      s = (Shown) shown.remove(page);
    }
    if (s == null)
      return;
    run(new Runnable() {
      public void run() {
        if (s.window != null)
          s.window.dispose();
      }
    });
    page.notifyClosed();
    s.closed.countDown();
    if (s.loop != null)
      s.loop.exit();
  }

  private void show(final IJcUIContext page, final int kind, boolean wait) {
    final Shown s = new Shown();
    synchronized (this) {
      if (shown.containsKey(page))
        throw new IllegalStateException("page already shown");
      shown.put(page, s);
    }
    Runnable r = new Runnable() {
      public void run() {
        s.window = build(page, kind);
        s.window.setVisible(true);
      }
    };
    if (SwingUtilities.isEventDispatchThread()) {
      if (wait && kind != MODAL)
        s.loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
      r.run();
      if (s.loop != null && s.closed.getCount() > 0)
        s.loop.enter();
    } else {
      SwingUtilities.invokeLater(r);
      if (wait)
        try {
          s.closed.await();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
    }
  }

  private Window build(final IJcUIContext page, int kind) {
    Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    Window window;
    if (kind == FRAME)
      window = new JFrame();
    else
      window = new JDialog(owner, kind == MODAL ? JDialog.DEFAULT_MODALITY_TYPE : JDialog.ModalityType.MODELESS);
    String title = page.getTitleContribution() == null ? null : page.getTitleContribution().getTitle();
    if (window instanceof JFrame)
      ((JFrame) window).setTitle(title);
    else
      ((JDialog) window).setTitle(title);
    JRootPane root = ((RootPaneContainer) window).getRootPane();
    JMenuBar bar = menuBar(page.getMenuContribution());
    if (bar != null)
      root.setJMenuBar(bar);

    JPanel north = new JPanel(new BorderLayout());
    if (page.getToolbarContribution() != null) {
      JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);
      JcToolbarItemInfo[] items = page.getToolbarContribution().getItems();
      for (int i = 0; i < items.length; i++) {
        AbstractButton b = items[i].createButton();
        if (b == null)
          toolbar.addSeparator();
        else
          toolbar.add(b);
      }
      north.add(toolbar, BorderLayout.NORTH);
    }
    if (page.getInfoContribution() != null)
      north.add(page.getInfoContribution().getComponent(), BorderLayout.SOUTH);

    JPanel south = new JPanel(new BorderLayout());
    JcButtonInfo[] buttons = page.getButtonContribution() == null ? null : page.getButtonContribution().getButtons();
    if (buttons != null) {
      JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      for (int i = 0; i < buttons.length; i++) {
        // a page may leave slots of its button array empty
        if (buttons[i] == null)
          continue;
        AbstractButton b = buttons[i].createButton();
        buttonBar.add(b);
        if (buttons[i].isDefaultButton())
          root.setDefaultButton((JButton) b);
      }
      south.add(buttonBar, BorderLayout.NORTH);
    }
    if (page.getStatusContribution() != null)
      south.add(page.getStatusContribution().getComponent(), BorderLayout.SOUTH);

    JComponent component = page.getJComponent();
    JPanel content = new JPanel(new BorderLayout());
    content.add(north, BorderLayout.NORTH);
    content.add(page.isSelfScrolling() ? component : new JScrollPane(component), BorderLayout.CENTER);
    content.add(south, BorderLayout.SOUTH);
    ((RootPaneContainer) window).setContentPane(content);

    if (window instanceof JFrame)
      ((JFrame) window).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    else
      ((JDialog) window).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    window.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        try {
          page.notifyClosing();
          close(page);
        } catch (JcCloseVetoException veto) {
          // the page stays open and closes itself when it is ready
        }
      }
    });
    window.pack();
    window.setLocationRelativeTo(owner);
    return window;
  }

  /** The menu bar of a menu contribution; null if it has no menus. Menus of one name (Edit) are one menu. */
  static JMenuBar menuBar(JcMenuContribution menus) {
    if (menus == null || menus.size() == 0)
      return null;
    JMenuBar bar = new JMenuBar();
    for (int i = 0; i < menus.size(); i++) {
      JMenuItem item = menus.getAt(i).createMenuItem();
      JMenu same = null;
      for (int j = 0; item instanceof JMenu && j < bar.getMenuCount(); j++)
        if (bar.getMenu(j) != null && java.util.Objects.equals(item.getText(), bar.getMenu(j).getText()))
          same = bar.getMenu(j);
      while (same != null && ((JMenu) item).getMenuComponentCount() > 0)
        same.add(((JMenu) item).getMenuComponent(0));
      if (item != null && same == null)
        bar.add(item);
    }
    return bar;
  }

  private static void run(Runnable r) {
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }
}
