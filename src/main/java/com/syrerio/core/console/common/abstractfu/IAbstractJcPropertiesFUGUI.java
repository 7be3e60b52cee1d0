package com.syrerio.core.console.common.abstractfu;

import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

/**
 *  Supplies an interface for all GUI implementations which support Properties
 *  functionality for the MCR package.
 */
public interface IAbstractJcPropertiesFUGUI extends IAbstractJcFUGUI
{
    /**
     *  Adds all appropriate property sheets to the given UilTreePropertiesPanel.
     */
    void addPropertySheets(UilTreePropertiesPanel propPanel);


    /**
     *  Creates an UilTreePropertiesPanel suitable for use in the MCR.
     */
    UilTreePropertiesPanel createUilTreePropertiesPanel();
}
