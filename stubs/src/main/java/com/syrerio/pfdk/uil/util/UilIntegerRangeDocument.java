// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: a text document that holds only an integer of a
// range.
package com.syrerio.pfdk.uil.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Refuses (with a beep) every insertion or removal after which the text would not be empty, a lone
 * minus sign while the minimum is below zero, or an integer from the minimum to the maximum written
 * in decimal digits with an optional leading minus sign. Any prefix of a number in range is
 * therefore accepted only when it is itself in range; the console uses minimums of 0 and -1, for
 * which every prefix is.
 */
public class UilIntegerRangeDocument extends PlainDocument {

  private final int minimum;
  private final int maximum;

  public UilIntegerRangeDocument(int minimum, int maximum) {
    this.minimum = minimum;
    this.maximum = maximum;
  }

  public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
    if (text == null || text.length() == 0) {
      return;
    }
    String current = getText(0, getLength());
    if (accepts(current.substring(0, offset) + text + current.substring(offset))) {
      super.insertString(offset, text, attributes);
    } else {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  public void remove(int offset, int length) throws BadLocationException {
    String current = getText(0, getLength());
    if (accepts(current.substring(0, offset) + current.substring(offset + length))) {
      super.remove(offset, length);
    } else {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /** @return true when the document may hold this text */
  public boolean accepts(String text) {
    if (text.length() == 0) {
      return true;
    }
    if (text.equals("-")) {
      return minimum < 0;
    }
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (!(c >= '0' && c <= '9') && !(c == '-' && i == 0)) {
        return false;
      }
    }
    try {
      long value = Long.parseLong(text);
      return value >= minimum && value <= maximum;
    } catch (NumberFormatException e) {
      return false; // longer than any long
    }
  }
}
