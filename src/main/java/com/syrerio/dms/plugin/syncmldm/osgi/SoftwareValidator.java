package com.syrerio.dms.plugin.syncmldm.osgi;

/**
 * isValid gets a software database ID and decides whether a device may take that software. The
 * default is to use no validator.
 */
public interface SoftwareValidator
{
    public final static String copyright =
        "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    public final static String copyrightLong =
        "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
	//
	//  The purpose of this interface is to allow the hiding of details of
	//  which class actually queries DEVICE_DENIES_SOFTWARE. We want
	//  the default to be for no SoftwareValidator to be used at all.
	//
    public boolean isValid(
	    Long softwareDBID
    );
}
