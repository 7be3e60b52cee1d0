/*
 * Shared 12-point plain monospaced font used by the numeric editor's fields.
 */
package com.syrerio.core.console.common.gui;

import java.awt.Font;

public interface IGUIConstants 
{
    Font TEXT_FONT = new Font ("monospaced", Font.PLAIN, 12);
}
