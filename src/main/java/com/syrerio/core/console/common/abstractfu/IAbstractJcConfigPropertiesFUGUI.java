package com.syrerio.core.console.common.abstractfu;

import com.syrerio.core.console.config.ConfigController;
import com.syrerio.core.console.config.ConfigUtilities;

/**
 *  Supplies an interface for all GUI implementations which support Config Properties
 *  functionality.
 */
public interface IAbstractJcConfigPropertiesFUGUI extends IAbstractJcPropertiesFUGUI 
{
    /**
     *  Returns the ConfigController instance created for this FU.
     */
    ConfigController getConfigController();


    /**
     *  Returns the ConfigUtilities instance created for this FU.
     */
    ConfigUtilities getConfigUtilities();
}
