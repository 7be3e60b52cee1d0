/*
 * Tests the console's popup helper and page presentation. The first test shows a JLabel page in
 * the work area of a real FmkContext, so it needs a display. It builds the popup on the event
 * thread through a dynamic proxy of the page interface and checks that the menu contribution's
 * item appears. The second test uses proxies for the implementation and the work area, and the
 * work area closes the page as soon as it is presented, so a thread waiting in present must
 * finish. find polls the showing windows and searches their component trees depth-first.
 */
package com.syrerio.core.console;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.component.IComponent;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ComponentPopupHelper;
import com.syrerio.intl.IntlPreferencesImpl;
import com.syrerio.pf.fmk.FmkContext;
import com.syrerio.pf.fmk.external.FmkSession;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.jc.external.IJcContextMenuService;
import com.syrerio.pf.jc.external.IJcWorkAreaManager;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcMenuInfo;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.jc.external.JcUIContextAdapter;
import com.syrerio.pf.mcr.McrRegistry;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Locale;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The console's popup helper on a page of the console framework stand-in. */
class ConsoleFrameworkTest {

    /**
     * Each call builds a new context for user "tester" with an English locale and the default
     * registry.
     */
    private static IFmkContext context() throws Exception {
        return new FmkContext(new FmkSession("tester", new IntlPreferencesImpl(Locale.ENGLISH)),
                              McrRegistry.getDefault());
    }

    @Test
    void contextMenuOfAComponentHoldsTheItemsOfTheTreesContribution() throws Exception {
        // On a headless machine the test is skipped rather than failed.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        final IFmkContext context = context();
        final JLabel page = new JLabel("components");
        final IJcWorkAreaManager workArea = (IJcWorkAreaManager) context.getService(IJcWorkAreaManager.class);
        JcUIContextAdapter adapter = new JcUIContextAdapter(page, new JcTitleContribution("Components"), context, null,
                                                            false, null, null, null, null, null, null, null);
        // Waits up to 10 s for a showing window that holds a JLabel, so the page is on screen
        // before the popup is built.
        workArea.present(adapter);
        find(JLabel.class, 10000);
        final JcMenuContribution contribution = new JcMenuContribution();
        JcMenuInfo extra = new JcMenuInfo("Extra");
        extra.add(new JcMenuItemInfo("Refresh"));
        contribution.add(extra);
        // the console page as the popup helper sees it
        IAbstractJcFUGUI fugui = (IAbstractJcFUGUI) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { IAbstractJcFUGUI.class }, (proxy, method, args) -> {
                switch (method.getName()) {
                case "getJComponent": return page;
                case "getContext": return context;
                case "getMenuContribution": return contribution;
                case "getContextMenuService": return context.getService(IJcContextMenuService.class);
                default: return null;
                }
            });
        // Every IComponent call returns null.
        IComponent component = (IComponent) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { IComponent.class }, (proxy, method, args) -> null);
        // A one-element array lets the lambda run on the event thread hand back the menu.
        final JPopupMenu[] popup = new JPopupMenu[1];
        // invokeAndWait blocks until the menu is built on the event thread, so popup[0] is set by
        // the next line.
        SwingUtilities.invokeAndWait(() -> popup[0] = new ComponentPopupHelper(fugui)
            .createJPopupMenu(component, "cm", false, null, contribution));
        ArrayList texts = new ArrayList();
        // Assumes every child of the popup is a JMenuItem; any other child would throw
        // ClassCastException.
        for (int i = 0; i < popup[0].getComponentCount(); i++)
            texts.add(((JMenuItem) popup[0].getComponent(i)).getText());
        assertTrue(texts.contains("Refresh"), texts.toString());
        // Closes the page so its window does not stay open after the test.
        workArea.close(adapter);
    }

    /** a page presented non-modal and waited for, which the user closes before the caller starts waiting, lets the caller go on */
    @Test
    void pageClosedAtOnceEndsTheWaitOfItsPresent() throws Exception {
        final IAbstractGUIFUImpl impl = (IAbstractGUIFUImpl) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { IAbstractGUIFUImpl.class }, (proxy, method, args) -> null);
        final AbstractJcFUGUI[] page = new AbstractJcFUGUI[1];
        // presentNonModal calls notifyClosed at once, before present can begin to wait; this is
        // the case under test.
        final IJcWorkAreaManager workArea = (IJcWorkAreaManager) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { IJcWorkAreaManager.class }, (proxy, method, args) -> {
                if (method.getName().equals("presentNonModal"))
                    page[0].notifyClosed();
                return null;
            });
        // Assigned after the work area proxy is made; the proxy's lambda reads page[0] only when
        // called, so it sees this page.
        page[0] = new AbstractJcFUGUI() {
            public JComponent createJComponent() {
                return new JLabel("page");
            }
            public JcTitleContribution createTitleContribution() {
                return new JcTitleContribution("Page");
            }
            public IJcWorkAreaManager getWorkAreaManager() {
                return workArea;
            }
            public IAbstractGUIFUImpl getFUImpl() {
                return impl;
            }
        };
        // present runs on its own thread so a wait that never ends cannot hang the test thread;
        // daemon so such a thread does not keep the JVM alive.
        Thread caller = new Thread(() -> page[0].present(IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT));
        caller.setDaemon(true);
        caller.start();
        caller.join(60000);  // returns as soon as present ends
        // Still alive after 60 s means present never returned.
        assertFalse(caller.isAlive());
    }

    /** Waits for a showing window holding a component of the given class. */
    private static Component find(Class type, long millis) throws Exception {
        // Polls every 50 ms until the deadline; fail throws, so the return after it is never
        // reached.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                // Hidden windows are skipped.
                Component c = w.isShowing() ? find(type, w) : null;
                if (c != null)
                    return c;
            }
            Thread.sleep(50);
        }
        fail("no window with a " + type.getName());
        return null;
    }

    /**
     * Depth-first over the children in component order, returning the first match; the container
     * passed in is not itself tested.
     */
    private static Component find(Class type, Container in) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c))
                return c;
            if (c instanceof Container) {
                Component found = find(type, (Container) c);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
