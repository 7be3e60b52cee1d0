package com.syrerio.core.console;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.intl.IntlPreferencesImpl;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.fmk.FmkContext;
import com.syrerio.pf.fmk.external.FmkSession;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.jc.external.JcUserUtils;
import com.syrerio.pf.mcr.McrRegistry;
import com.syrerio.pf.mcr.external.McrID;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * A command bundle for the tests, added to a running ORB: the console's pages need the ORB runtime of
 * their own process (its directory, info service and security), so the tests run them in the ORB.
 * It signs a user on with the ORB's security (user and password), makes the user's framework
 * context as the framework's tests do, performs the console's actions through the framework's
 * activation manager and reads and drives the windows they open, as a user does:
 * <pre>
 *   signon USER PASSWORD        perform ACTION             result              run CLASS ARG...
 *   show WINDOW                 select WINDOW ROW          popup WINDOW tree|table ROW
 *   choose ITEM                 click WINDOW BUTTON|LABEL [N]   type WINDOW INDEX TEXT
 *   pick WINDOW INDEX ITEM      edit WINDOW CELL TEXT [typed]   close WINDOW
 *   list ITEM                   check WINDOW ROW
 * </pre>
 * WINDOW is the start of a window's title; ROW the text of a tree row or of a table row's first
 * cell; N the Nth enabled button of that text. Each command waits up to 60 seconds (a slow machine) for what it names and prints what the user would see.
 */
public class ConsoleScreensBundle implements ICliBundle
{
    public static IFmkContext context;
    /** the signed-on user's context: also set on the Swing thread at each step, as the JVM may replace that thread */
    public static ISecurityContext security;
    /**
     * Holds how the last performed action ended. perform clears it, so result waits for that
     * action and not an earlier one.
     */
    private static final AtomicReference results = new AtomicReference();

    interface Step
    {
        String run(String[] a) throws Exception;
    }

    /**
     * Any Throwable, errors included, becomes a "FAILED ..." line and exit code 2; success gives
     * 0. Nothing is thrown to the caller.
     */
    private static int step(Writer out, String[] a, Step step) throws Exception
    {
        try {
            out.write(step.run(a) + "\n");
            return 0;
        } catch (Throwable t) {
            out.write("FAILED " + t + "\n");
            return 2;
        }
    }

    /** Runs on the Swing thread and returns what it gives. */
    private static Object onSwing(final Callable c) throws Exception
    {
        // r[0] holds the result and r[1] what was thrown. The throwable is rethrown on the calling
        // thread as its cause.
        final Object[] r = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                try {
                    // The context is set on every call, because the Swing thread that runs this
                    // may be a new one.
                    if (security != null)
                        SecurityContextUtils.setCurrentSecurityContext(security);
                    // invokeAndWait cannot be called from the Swing thread itself, so commands
                    // must run on another thread.
                    r[0] = c.call();
                } catch (Throwable t) {
                    r[1] = t;
                }
            }
        });
        if (r[1] != null)
            throw new IllegalStateException(String.valueOf(r[1]), (Throwable) r[1]);
        return r[0];
    }

    /** Repeats c until it gives something or 60 seconds have passed. */
    private static Object await(String what, Callable c) throws Exception
    {
        // Polls every 100 ms. The deadline is checked after each call, so c always runs at least
        // once, and an answer found just at the deadline still counts.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            Object o = onSwing(c);
            if (o != null)
                return o;
            if (System.currentTimeMillis() > end)
                throw new IllegalStateException("no " + what);
            Thread.sleep(100);
        }
    }

    private static String title(Window w)
    {
        String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
        return t == null ? "" : t;
    }

    /**
     * Matches on the start of the title, so an empty title matches any showing window.
     */
    private static Window window(final String title) throws Exception
    {
        return (Window) await("window " + title, () -> {
            Window[] all = Window.getWindows();
            // Searches from the end of Window.getWindows(), so of several matching windows the
            // last one in that array is chosen.
            for (int i = all.length - 1; i >= 0; i--)
                if (all[i].isShowing() && title(all[i]).startsWith(title))
                    return all[i];
            return null;
        });
    }

    private static List all(Container in, Class type, List found)
    {
        for (Component c : in.getComponents()) {
            // Collects only showing components, in depth-first order. That order is what INDEX
            // counts in type and pick.
            if (type.isInstance(c) && c.isShowing())
                found.add(c);
            if (c instanceof Container)
                all((Container) c, type, found);
        }
        return found;
    }

    /** The label of the check box that shows a cell, or null */
    private static String label(JTable t, int r, int c)
    {
        // prepareRenderer gives the component as set up for this cell, so a check box's label text
        // can be read from it.
        Component shown = t.prepareRenderer(t.getCellRenderer(r, c), r, c);
        String label = shown instanceof AbstractButton ? ((AbstractButton) shown).getText() : null;
        return label == null || label.length() == 0 ? null : label;
    }

    private static String text(Object value)
    {
        // A null value shows as "null".
        return value instanceof JLabel ? ((JLabel) value).getText() : String.valueOf(value);
    }

    /** The window's trees (rows), tables (header and rows), texts and buttons. */
    private static String describe(Window w)
    {
        StringBuffer sb = new StringBuffer("[" + title(w) + "]");
        for (Object o : all(w, JTree.class, new ArrayList())) {
            JTree t = (JTree) o;
            sb.append("\ntree:");
            // A row's text is the toString of its node, not the text the tree renders.
            for (int r = 0; r < t.getRowCount(); r++)
                sb.append(r == 0 ? " " : " | ").append(t.getPathForRow(r).getLastPathComponent());
        }
        for (Object o : all(w, JTable.class, new ArrayList())) {
            JTable t = (JTable) o;
            sb.append("\ntable:");
            for (int c = 0; c < t.getColumnCount(); c++)
                sb.append(c == 0 ? " " : " | ").append(t.getColumnName(c));
            for (int r = 0; r < t.getRowCount(); r++) {
                sb.append("\n  row:");
                for (int c = 0; c < t.getColumnCount(); c++) {
                    String label = label(t, r, c);
                    sb.append(c == 0 ? " " : " | ").append(text(t.getValueAt(r, c))).append(label == null ? "" : " " + label);
                }
            }
        }
        for (Object o : all(w, JTextComponent.class, new ArrayList()))
            sb.append("\ntext: ").append(((JTextComponent) o).getText());
        // Labels with blank text are left out.
        for (Object o : all(w, JLabel.class, new ArrayList()))
            if (((JLabel) o).getText() != null && ((JLabel) o).getText().trim().length() > 0)
                sb.append("\nlabel: ").append(((JLabel) o).getText());
        for (Object o : all(w, AbstractButton.class, new ArrayList()))
            if (((AbstractButton) o).getText() != null && ((AbstractButton) o).getText().length() > 0)
                sb.append("\nbutton: ").append(((AbstractButton) o).getText())
                  .append(((AbstractButton) o).isEnabled() ? "" : " (disabled)");
        return sb.toString();
    }

    /** signon USER PASSWORD: the user's context, with the user's security context on this and the Swing thread */
    public int signon(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return step(out, a, args -> {
            AuthenticationContext login = new AuthenticationContext();
            login.initialize(args[0], args[1]);
            // The security context is set on this thread too, not only on the Swing thread through
            // the security field.
            security = login.loginNoThread();
            SecurityContextUtils.setCurrentSecurityContext(security);
            context = new FmkContext(new FmkSession(args[0], IntlPreferencesImpl.getDefault()),
                                     McrRegistry.getDefault());
            JcUserUtils.setBaseContext(context);
            return "signed on " + security.getPrincipalName();
        });
    }

    /** perform ACTION: the console's action, performed asynchronously as a task of the shell */
    public int perform(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return step(out, a, args -> {
            // The empty onSwing call gives the current Swing thread the user's context before the
            // action opens any windows.
            results.set(null);
            // the Swing thread ends while no window is open, and the next one starts without the user's context
            onSwing(() -> null);
            ((IFmkActivationManagerService) context.getService(IFmkActivationManagerService.class))
                .performAsyncAction(context, new McrID("MACImpl", "5.1.2", args[0]), true, null, new FmkTransientMap(),
                    new APfResponder() {
                        protected void handleRespond()
                        {
                            results.set("completed " + ((IFmkActionResults) getResponse()).getCompletionValue());
                        }

                        protected void handleThrowable()
                        {
                            results.set("threw " + getThrowable());
                        }

                        protected void handleCancelled()
                        {
                            results.set("cancelled");
                        }
                    });
            return "performing " + args[0];
        });
    }

    /** run CLASS ARG...: a console launcher (a Runnable made from its arguments), as a host of the console starts it */
    public int run(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return step(out, a, args -> {
            // (Object) rest passes the array as the single constructor argument; without the cast,
            // newInstance would spread it into separate arguments. The class needs a public
            // String[] constructor and must be a Runnable.
            String[] rest = java.util.Arrays.copyOfRange(args, 1, args.length);
            // The launcher runs on its own thread, so this command returns while it is still
            // running.
            new Thread((Runnable) Class.forName(args[0]).getConstructor(String[].class).newInstance((Object) rest)).start();
            return "running " + args[0];
        });
    }

    /** result: how the last action performed ended */
    public int result(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        // Waits until one of the responder callbacks in perform has set a result.
        return step(out, a, args -> (String) await("result", () -> results.get()));
    }

    /** show WINDOW */
    public int show(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return step(out, a, args -> {
            final Window w = window(args[0]);
            return (String) onSwing(() -> describe(w));
        });
    }

    private static JTree tree(Window w, final String row) throws Exception
    {
        // A row matches only by exact equality with its node's toString.
        return (JTree) await("tree row " + row, () -> {
            for (Object o : all(w, JTree.class, new ArrayList())) {
                JTree t = (JTree) o;
                for (int r = 0; r < t.getRowCount(); r++)
                    if (String.valueOf(t.getPathForRow(r).getLastPathComponent()).equals(row))
                        return t;
            }
            return null;
        });
    }

    /**
     * The row is looked up again on the Swing thread because rows may have moved since tree()
     * found it. Returns -1 when the row is gone.
     */
    private static int row(JTree t, String row)
    {
        for (int r = 0; r < t.getRowCount(); r++)
            if (String.valueOf(t.getPathForRow(r).getLastPathComponent()).equals(row))
                return r;
        return -1;
    }

    private static Object[] tableRow(Window w, final String row) throws Exception
    {
        return (Object[]) await("table row " + row, () -> {
            for (Object o : all(w, JTable.class, new ArrayList())) {
                JTable t = (JTable) o;
                // Any cell can match, not only the first one, either by its text or by its check
                // box label. Returns the table, the row and the column of the match.
                for (int r = 0; r < t.getRowCount(); r++)
                    for (int c = 0; c < t.getColumnCount(); c++)
                        if (text(t.getValueAt(r, c)).equals(row) || row.equals(label(t, r, c)))
                            return new Object[] { t, Integer.valueOf(r), Integer.valueOf(c) };
            }
            return null;
        });
    }

    /** select WINDOW ROW: selects and expands a tree row, or selects a table row */
    public int select(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return step(out, a, args -> {
            final Window w = window(args[0]);
            // A third argument "table" selects a table row; without it a tree row is selected.
            if (args.length > 2 && args[2].equals("table")) {
                final Object[] t = tableRow(w, args[1]);
                onSwing(() -> {
                    int r = ((Integer) t[1]).intValue();
                    ((JTable) t[0]).setRowSelectionInterval(r, r);
                    return null;
                });
            } else {
                final JTree t = tree(w, args[1]);
                onSwing(() -> {
                    int r = row(t, args[1]);
                    t.setSelectionRow(r);
                    t.expandRow(r);
                    return null;
                });
            }
            return "selected " + args[1];
        });
    }

    /** edit WINDOW CELL TEXT [typed]: edits a table cell and types the text, then presses Enter unless "typed" follows */
    public int edit(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return step(out, a, args -> {
            final Object[] t = tableRow(window(args[0]), args[1]);
            return (String) onSwing(() -> {
                JTable table = (JTable) t[0];
                // The editor is either a text component or a container that holds one; in the
                // second case the first text component inside is used.
                table.editCellAt(((Integer) t[1]).intValue(), ((Integer) t[2]).intValue());
                Component editor = table.getEditorComponent();
                JTextComponent field = editor instanceof JTextComponent ? (JTextComponent) editor
                    : (JTextComponent) all((Container) editor, JTextComponent.class, new ArrayList()).get(0);
                field.setText(args[2]);
                // Any fourth argument, not only "typed", skips Enter and leaves the cell editing.
                // Enter commits the edit as a user's keystroke would.
                if (args.length < 4)
                    field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_PRESSED,
                        System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_ENTER, '\n'));
                return "edited " + args[1];
            });
        });
    }

    /** check WINDOW ROW: clicks the check box in the first cell of a table row */
    public int check(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return step(out, a, args -> {
            final Object[] t = tableRow(window(args[0]), args[1]);
            return (String) onSwing(() -> {
                JTable table = (JTable) t[0];
                // Edits column 0 whatever column the row was matched in, because the check box is
                // expected to be in the first cell.
                table.editCellAt(((Integer) t[1]).intValue(), 0);
                ((AbstractButton) table.getEditorComponent()).doClick();
                // Stops editing if the click has not already done so, so the new value is
                // committed to the table.
                if (table.isEditing())
                    table.getCellEditor().stopCellEditing();
                return "checked " + args[1];
            });
        });
    }

    /** popup WINDOW tree|table ROW: the context menu of a row, as a right click opens it */
    public int popup(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return step(out, a, args -> {
            final Window w = window(args[0]);
            final Component c;
            final Rectangle r;
            // The second argument is "tree" for a tree; anything else means a table.
            if (args[1].equals("tree")) {
                final JTree t = tree(w, args[2]);
                c = t;
                r = (Rectangle) onSwing(() -> {
                    int row = row(t, args[2]);
                    t.setSelectionRow(row);
                    return t.getRowBounds(row);
                });
            } else {
                final Object[] t = tableRow(w, args[2]);
                final JTable table = (JTable) t[0];
                c = table;
                r = (Rectangle) onSwing(() -> {
                    int row = ((Integer) t[1]).intValue();
                    table.setRowSelectionInterval(row, row);
                    return table.getCellRect(row, 0, true);
                });
            }
            onSwing(() -> {
                // A popup trigger on a press and on a release, because platforms differ on which
                // of the two opens a context menu. Every event is sent at (2, 2) inside the row,
                // with the same timestamp.
                MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                                              r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3);
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, e.getWhen(), 0, r.x + 2, r.y + 2, 1, true,
                                               MouseEvent.BUTTON3));
                c.dispatchEvent(e);
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, e.getWhen(), 0, r.x + 2, r.y + 2, 1, false,
                                               MouseEvent.BUTTON3));
                return null;
            });
            JPopupMenu menu = (JPopupMenu) await("popup menu", () -> {
                // First looks for the popup inside w. A popup that does not fit inside w is shown
                // in a window of its own, which popupInAnyWindow finds.
                for (Object o : all(w, JPopupMenu.class, new ArrayList()))
                    return o;
                return popupInAnyWindow();
            });
            return (String) onSwing(() -> items(menu, new StringBuffer("menu:")).toString());
        });
    }

    /**
     * Returns the first popup found in any showing window, or null.
     */
    private static Object popupInAnyWindow()
    {
        for (Window x : Window.getWindows())
            if (x.isShowing())
                for (Object o : all(x, JPopupMenu.class, new ArrayList()))
                    return o;
        return null;
    }

    /**
     * Lists items depth first, so items of submenus are included, and marks disabled ones.
     */
    private static StringBuffer items(MenuElement menu, StringBuffer sb)
    {
        for (MenuElement e : menu.getSubElements()) {
            if (e instanceof JMenuItem)
                sb.append(" | ").append(((JMenuItem) e).getText()).append(((JMenuItem) e).isEnabled() ? "" : " (disabled)");
            items(e, sb);
        }
        return sb;
    }

    /**
     * Returns the first item with exactly this text, searching submenus too.
     */
    private static JMenuItem item(MenuElement menu, String text)
    {
        for (MenuElement e : menu.getSubElements()) {
            if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
                return (JMenuItem) e;
            JMenuItem found = item(e, text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** choose ITEM: clicks an item of the open context menu */
    public int choose(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return step(out, a, args -> {
            final JMenuItem item = (JMenuItem) await("menu item " + args[0], () -> {
                JPopupMenu menu = (JPopupMenu) popupInAnyWindow();
                return menu == null ? null : item(menu, args[0]);
            });
            // Runs later instead of waiting, because an item that opens a modal dialog blocks
            // until that dialog closes.
            SwingUtilities.invokeLater(() -> {
                item.doClick();
                MenuElement p = item;
                // Walks up to the popup and hides it, so the next popup or choose command does not
                // find this menu still showing.
                while (p instanceof Component && !(p instanceof JPopupMenu))
                    p = (MenuElement) ((Component) p).getParent();
                if (p != null)
                    ((JPopupMenu) p).setVisible(false);
            });
            return "chose " + args[0];
        });
    }

    /** click WINDOW BUTTON [N] */
    public int click(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return step(out, a, args -> {
            final Window w = window(args[0]);
            final Component b = (Component) await("button " + args[1], () -> {
                // n is set inside the callable, so each retry counts again from the first button.
                // N counts only enabled buttons with exactly this text. Labels are tried only when
                // no such button is found, and N does not apply to them.
                int n = args.length > 2 ? Integer.parseInt(args[2]) : 1;
                for (Object o : all(w, AbstractButton.class, new ArrayList()))
                    if (args[1].equals(((AbstractButton) o).getText()) && ((AbstractButton) o).isEnabled() && --n == 0)
                        return o;
                for (Object o : all(w, JLabel.class, new ArrayList()))
                    if (args[1].equals(((JLabel) o).getText()))
                        return o;
                return null;
            });
            SwingUtilities.invokeLater(() -> {
                // Clicked later rather than waited for, for the same reason as in choose: a modal
                // dialog would block.
                if (b instanceof AbstractButton)
                    ((AbstractButton) b).doClick();
                else  // a label that answers clicks
                    b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
            });
            return "clicked " + args[1];
        });
    }

    /** type WINDOW INDEX TEXT: the text of the window's INDEXth text field */
    public int type(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return step(out, a, args -> {
            final Window w = window(args[0]);
            return (String) onSwing(() -> {
                // INDEX counts from 0 over every showing text component in the window, text areas
                // and read-only fields included.
                JTextComponent t = (JTextComponent) all(w, JTextComponent.class, new ArrayList()).get(Integer.parseInt(args[1]));
                t.requestFocusInWindow();
                // Without TEXT, the field is cleared.
                t.setText(args.length > 2 ? args[2] : "");
                return "typed " + t.getText();
            });
        });
    }

    /** pick WINDOW INDEX ITEM: an item of the window's INDEXth combo box */
    public int pick(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return step(out, a, args -> {
            final Window w = window(args[0]);
            return (String) onSwing(() -> {
                JComboBox b = (JComboBox) all(w, JComboBox.class, new ArrayList()).get(Integer.parseInt(args[1]));
                // Items are compared by String.valueOf. When several match, the last one is
                // selected; when none match, the selection is left as it was.
                for (int i = 0; i < b.getItemCount(); i++)
                    if (String.valueOf(b.getItemAt(i)).equals(args[2]))
                        b.setSelectedIndex(i);
                return "picked " + b.getSelectedItem();
            });
        });
    }

    /** list ITEM: picks an item of a list that a window or an open popup shows (by its shown text) */
    public int list(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return step(out, a, args -> {
            final Object[] found = (Object[]) await("list item " + args[0], () -> {
                // Searches every showing window, because a list may be in a popup window of its
                // own.
                for (Window x : Window.getWindows())
                    if (x.isShowing())
                        for (Object o : all(x, javax.swing.JList.class, new ArrayList())) {
                            javax.swing.JList list = (javax.swing.JList) o;
                            // An item matches on the text its renderer shows, not on the item's
                            // value.
                            for (int i = 0; i < list.getModel().getSize(); i++)
                                if (text(list.getCellRenderer().getListCellRendererComponent(list,
                                        list.getModel().getElementAt(i), i, false, false)).equals(args[0]))
                                    return new Object[] { list, Integer.valueOf(i) };
                        }
                return null;
            });
            onSwing(() -> {
                ((javax.swing.JList) found[0]).setSelectedIndex(((Integer) found[1]).intValue());
                return null;
            });
            return "listed " + args[0];
        });
    }

    /** close WINDOW */
    public int close(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return step(out, a, args -> {
            final Window w = window(args[0]);
            onSwing(() -> {
                // Sends the same event as the window's close box, so the window's own close
                // handling decides what happens.
                w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
                return null;
            });
            return "closed " + args[0];
        });
    }
}
