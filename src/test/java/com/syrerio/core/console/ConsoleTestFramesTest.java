package com.syrerio.core.console;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.console.common.gui.editors.IntegerRangeDocumentEditor;
import com.syrerio.core.console.common.gui.editors.TestPropertyEditors;
import com.syrerio.core.console.filter.test.TestFilterFrame;
import com.syrerio.core.console.filter.test.TestFilterViewer;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The console's test frames, which need no ORB, and the rule of the integer field the configuration
 * pages edit whole numbers in.
 */
class ConsoleTestFramesTest {

    /** a whole-number field keeps only digits that stay in its range; typed text reaches the property */
    @Test
    void integerRangeEditorRefusesLettersAndNumbersOutOfRange() throws Exception {
        IntegerRangeDocumentEditor editor = new IntegerRangeDocumentEditor(0, 500);
        editor.setValue(Integer.valueOf(42));
        // The custom editor is a container. The first text field found, depth first, is the one it
        // edits.
        JTextField field = (JTextField) all((Container) editor.getCustomEditor(), JTextField.class).get(0);
        Document text = field.getDocument();
        assertEquals("42", field.getText());

        // The letter is refused, so the text stays "42" and the next digit is appended to it.
        insert(text, "x");
        insert(text, "9");          // 429 is in the range
        assertEquals("429", field.getText());
        assertEquals(Integer.valueOf(429), editor.getValue());
        insert(text, "1");          // 4291 is not
        assertEquals("429", field.getText());

        // setAsText checks the whole string and throws instead of trimming it, and the exact
        // messages are part of what is checked.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> editor.setAsText("12x"));
        assertEquals("The value must be a whole number.", e.getMessage());
        e = assertThrows(IllegalArgumentException.class, () -> editor.setAsText("501"));
        assertEquals("The whole number is out of the allowed range.", e.getMessage());
        // 500 is accepted, so the upper bound is inclusive; 501 above is the first value refused.
        editor.setAsText("500");
        assertEquals("500", field.getText());
    }

    /**
     * Appends at the end of the document, as typing after the existing text would.
     */
    private static void insert(Document d, String s) throws BadLocationException {
        d.insertString(d.getLength(), s, null);
    }

    /** the property editor, filter builder and filter viewer test frames open their windows */
    @Test
    void testFramesOpenTheirWindows() throws Exception {
        // Without a display the test is skipped rather than failed.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        TestPropertyEditors.main(new String[0]);
        TestFilterFrame.main(new String[] { "simple", "nosave" });
        TestFilterViewer.main(new String[0]);
        try {
            List editors = texts(frame("Test Property Editors"), JLabel.class);
            assertTrue(editors.containsAll(List.of("TimeIntervalEditor", "IntegerEditor", "BooleanEditor")), editors.toString());

            List properties = new ArrayList();
            Frame builder = frame("Test Filter Builder GUI");
            SwingUtilities.invokeAndWait(() -> {
                JComboBox box = (JComboBox) all(builder, JComboBox.class).get(0);
                for (int i = 0; i < box.getItemCount(); i++)
                    properties.add(((IMetaPropertyDescriptor) box.getItemAt(i)).getDisplayName());
            });
            assertTrue(properties.containsAll(List.of("Date", "Memory Usage", "OS Type")), properties.toString());

            assertTrue(texts(frame("Test Filter Viewer GUI"), AbstractButton.class).contains("Load"));
        } finally {
            // Runs even when an assertion fails, so no frame titled "Test …" stays open for later
            // tests.
            for (Window w : Window.getWindows())
                if (w instanceof Frame && ((Frame) w).getTitle().startsWith("Test "))
                    w.dispose();
        }
    }

    private static Frame frame(String title) throws Exception {
        // Windows may appear after main returns, so this polls up to 100 times at 100 ms, about 10
        // s, before giving up.
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof Frame && title.equals(((Frame) w).getTitle()))
                    return (Frame) w;
        throw new AssertionError("no window " + title);
    }

    /**
     * Depth first and in component order, including components nested in inner containers.
     */
    private static List all(Container in, Class type) {
        List found = new ArrayList();
        for (Component c : in.getComponents()) {
            if (type.isInstance(c))
                found.add(c);
            if (c instanceof Container)
                found.addAll(all((Container) c, type));
        }
        return found;
    }

    /**
     * Reads the texts on the event thread. Every match must be a JLabel or an AbstractButton, or
     * the cast fails.
     */
    private static List texts(Container in, Class type) throws Exception {
        List texts = new ArrayList();
        SwingUtilities.invokeAndWait(() -> {
            for (Object c : all(in, type))
                texts.add(c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText());
        });
        return texts;
    }
}
