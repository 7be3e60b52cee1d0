// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: a read-only text that wraps at word ends.
package com.syrerio.pfdk.uil.util;

import com.syrerio.intl.IntlPreferences;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.View;

/**
 * Text shown like a label and wrapped to a width: the given one, or 300 pixels when none (or none
 * above zero) is given. Its preferred height is that of the wrapped text.
 */
public class UilWrappingLabel extends JTextArea {

  private static final int DEFAULT_WIDTH = 300;

  private final int wrapWidth;

  public UilWrappingLabel(String text) {
    this(null, text, 0);
  }

  public UilWrappingLabel(IntlPreferences intl, String text) {
    this(intl, text, 0);
  }

  /** @param width the width in pixels at which lines wrap */
  public UilWrappingLabel(IntlPreferences intl, String text, int width) {
    super(text);
    wrapWidth = width > 0 ? width : DEFAULT_WIDTH;
    if (intl != null && intl.getLanguageLocale() != null) {
      setLocale(intl.getLanguageLocale());
    }
    setEditable(false);
    setFocusable(false);
    setOpaque(false);
    setLineWrap(true);
    setWrapStyleWord(true);
    setFont(UIManager.getFont("Label.font"));
    setForeground(UIManager.getColor("Label.foreground"));
  }

  public Dimension getPreferredSize() {
    if (isPreferredSizeSet()) {
      return super.getPreferredSize();
    }
    Insets insets = getInsets();
    View view = getUI().getRootView(this);
    view.setSize(wrapWidth - insets.left - insets.right, Integer.MAX_VALUE);
    int height = (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS));
    return new Dimension(wrapWidth, height + insets.top + insets.bottom);
  }
}
