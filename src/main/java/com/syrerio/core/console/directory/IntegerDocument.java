/*
 * A text document that accepts an insertion only when the whole resulting text parses as an int
 * within the inclusive min and max bounds, and beeps otherwise. It reads the current text from the
 * attached text component rather than from itself, so that component must be displaying this
 * document.
 */
package com.syrerio.core.console.directory;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class IntegerDocument extends PlainDocument {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String sClassRevision = "$Revision: @(#)62 1.1 mac/src/com/syrerio/core/console/directory/IntegerDocument.java, mm_mac, tks_1.1.0 00/12/11 15:21:50 $";
	private JTextComponent component;
	private int min;
	private int max;

	/**
	 * The bounds default to the whole int range, so only whether the text parses is checked.
	 */
	public IntegerDocument(JTextComponent component) {
		this(component, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public IntegerDocument(JTextComponent component, int min, int max) {
		setComponent(component);
		setMin(min);
		setMax(max);
	}

	public JTextComponent getComponent() {
		return component;
	}

	public int getMax() {
		return max;
	}

	public int getMin() {
		return min;
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null || str.length() == 0) {
			return;
		}
		String currentString = getComponent().getText();
		String beginningString = currentString.substring(0, offs);
		String endingString = currentString.substring(offs);
		String newString = beginningString + str + endingString;
		// Accept the insertion only if the resulting text is an integer within range
		try {
			// With bounds 0 to 100 and text "10", inserting "5" at offset 2 gives "105", which is
			// above 100 and is rejected. A lone "-" or a value beyond the int range fails to parse
			// and is rejected too.
			int i = Integer.parseInt(newString);
			if (i < getMin() || i > getMax()) {
				throw new NumberFormatException();
			}
			super.insertString(offs, str, a);
		}
		catch (Exception processingException) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	protected void setComponent(JTextComponent component) {
		this.component = component;
	}

	protected void setMax(int max) {
		this.max = max;
	}

	protected void setMin(int min) {
		this.min = min;
	}
}
