package com.syrerio.core.console;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.component.IComponent;
import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ComponentPopupHelper;
import com.syrerio.core.console.directory.DirectoryMessages;
import com.syrerio.intl.IntlPreferencesImpl;
import com.syrerio.pf.common.external.PfResponderAdapter;
import com.syrerio.pf.fmk.FmkContext;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.fmk.external.FmkSession;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pf.jc.external.IJcContextMenuService;
import com.syrerio.pf.jc.external.IJcWorkAreaManager;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcMenuInfo;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.jc.external.JcUIContextAdapter;
import com.syrerio.pf.mcr.McrRegistry;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyName;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The console framework stand-in driven through the console's own base classes and helpers. */
class ConsoleFrameworkTest {

    /** A feature unit of the test plug-in: completes with the length of its "Name" input and echoes it. */
    public static class CountFUImpl extends AbstractFUImpl {
        private int count;

        public void handleProcessFUCommand() throws Throwable {
            String name = getInputTransientNameValue();
            count = name.length();
            setOutputTransientValue("Echo", String.class.getName(), name.toUpperCase());
        }

        public int getCompletionValue() {
            return count;
        }
    }

    private static IFmkContext context() throws Exception {
        return new FmkContext(new FmkSession("tester", new IntlPreferencesImpl(Locale.ENGLISH)),
                              McrRegistry.getDefault());
    }

    private static FmkTransientMap name(String value) {
        FmkTransientMap map = new FmkTransientMap();
        map.put(new FmkTransient(new McrPropertyName("Name", String.class.getName()), value));
        return map;
    }

    @Test
    void actionIsPerformedByTheFeatureUnitItsPlugInRegisters() throws Exception {
        IFmkContext context = context();
        IFmkActivationManagerService activation =
            (IFmkActivationManagerService) context.getService(IFmkActivationManagerService.class);
        McrID count = new McrID("ConsoleTest", "1.0", "Count");

        IFmkActionResults results = activation.performAction(context, count, true, null, name("orb12"));
        assertNull(results.getThrowable());
        assertEquals(5, results.getCompletionValue().intValue());
        assertEquals("ORB12", results.getOutputTransients().get(new McrPropertyName("Echo", null)).getValue());

        // an action no plug-in registers
        results = activation.performAction(context, new McrID("ConsoleTest", "1.0", "Missing"), true, null, null);
        assertTrue(results.getThrowable() instanceof IllegalArgumentException);

        // asynchronously, the responder gets the results
        final ArrayBlockingQueue answers = new ArrayBlockingQueue(1);
        activation.performAsyncAction(context, count, true, null, name("abc"), new PfResponderAdapter() {
            protected void handleRespond() {
                answers.add(getResponse());
            }
        });
        IFmkActionResults async = (IFmkActionResults) answers.poll(10, TimeUnit.SECONDS);
        assertEquals(3, async.getCompletionValue().intValue());

        // the console's registration names its own feature units, found by their action command
        assertEquals("com.syrerio.core.console.component.ComponentStartupFUImpl",
                     McrRegistry.getDefault().getActionClass(new McrID("MACImpl/5.1.2/ComponentStartup")).getName());
    }

    @Test
    void decisionMessageIsFormattedFromItsBundleAndAnswersTheButtonKey() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        final IFmkContext context = context();
        final IFmkMessageService messages = (IFmkMessageService) context.getService(IFmkMessageService.class);
        final ArrayBlockingQueue answers = new ArrayBlockingQueue(1);
        new Thread() {
            public void run() {
                answers.add(messages.showDecisionMessage(context, "FNGMC0113I", DirectoryMessages.class.getName(),
                    new FmkMessageServiceButtonInfo[] {
                        new FmkMessageServiceButtonInfo("REMOVE", "REMOVE_MNEMONIC", true),
                        new FmkMessageServiceButtonInfo("NO_REMOVE", "NO_REMOVE_MNEMONIC", false) },
                    null, new Object[] { "orb1" }));
            }
        }.start();
        JOptionPane pane = (JOptionPane) find(JOptionPane.class, 10000);
        assertEquals("FNGMC0113I Remove the entry orb1?", pane.getMessage());
        AbstractButton keep = button(pane, "Keep");
        assertNotNull(button(pane, "Remove"));
        SwingUtilities.invokeAndWait(() -> keep.doClick());
        assertEquals("NO_REMOVE", answers.poll(10, TimeUnit.SECONDS));
    }

    @Test
    void contextMenuOfAComponentHoldsTheActionsRegisteredForItsType() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        final IFmkContext context = context();
        final JLabel page = new JLabel("components");
        final IJcWorkAreaManager workArea = (IJcWorkAreaManager) context.getService(IJcWorkAreaManager.class);
        JcUIContextAdapter adapter = new JcUIContextAdapter(page, new JcTitleContribution("Components"), context, null,
                                                            false, null, null, null, null, null, null, null);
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
        IComponent component = (IComponent) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { IComponent.class }, (proxy, method, args) -> null);
        final JPopupMenu[] popup = new JPopupMenu[1];
        SwingUtilities.invokeAndWait(() -> popup[0] = new ComponentPopupHelper(fugui)
            .createJPopupMenu(component, "cm", false, null, contribution));
        ArrayList commands = new ArrayList();
        ArrayList texts = new ArrayList();
        for (int i = 0; i < popup[0].getComponentCount(); i++) {
            JMenuItem item = (JMenuItem) popup[0].getComponent(i);
            texts.add(item.getText());
            commands.add(item.getActionCommand());
        }
        assertTrue(texts.contains("Refresh"), texts.toString());
        assertTrue(texts.contains("Properties..."), texts.toString());
        for (String action : new String[] { "ComponentProperties", "Config" })
            assertTrue(commands.contains("MACImpl/5.1.2/" + action), commands.toString());
        assertFalse(commands.contains("MACImpl/5.1.2/OrbShutdown"), commands.toString());
        workArea.close(adapter);
    }

    /** Waits for a showing window holding a component of the given class. */
    private static Component find(Class type, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                Component c = w.isShowing() ? find(type, w) : null;
                if (c != null)
                    return c;
            }
            Thread.sleep(50);
        }
        fail("no window with a " + type.getName());
        return null;
    }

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

    private static AbstractButton button(Container in, String text) {
        for (Component c : in.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
                return (AbstractButton) c;
            if (c instanceof Container) {
                AbstractButton b = button((Container) c, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }
}
