package com.syrerio.core.console.mmcd;

/**
 * Common constants for the MMCD console classes.
 */
public interface IConstants
{
	// constants
	final static String FMK_TRANSIENT_ORBINTERFACE = "OrbInterface";
}
