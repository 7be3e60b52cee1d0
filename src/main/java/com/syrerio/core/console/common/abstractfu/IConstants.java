package com.syrerio.core.console.common.abstractfu;

/**
 *  Common constants.
 */
public interface IConstants
{
    /**
     * Package name and version strings used to identify the MCR package.
     */
    String MCR_PACKAGE_NAME = "MACImpl";
    String MCR_VERSION = "5.1.2";

    /**
     *  Special pre-defined resource attribute names.
     */
    String FMK_TRANSIENT_RESOURCE = "Resource";
    /**
     * The pre-defined resource attribute names are literal keys, so changing them changes the
     * attribute looked up.
     */
    String FMK_TRANSIENT_NAME = "Name";
}
