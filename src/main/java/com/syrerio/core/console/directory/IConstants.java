/*
 * Holds a shared string constant for the directory console.
 */
package com.syrerio.core.console.directory;

public interface IConstants {

	public static final String FMK_TRANSIENT_CONTEXT = "Context";
}
