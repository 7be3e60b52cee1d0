package com.syrerio.core.console.logging.config;

/**
 * Carries the data needed to open an associated table from a chosen logging element: the model
 * data, the panel it was chosen on, the element, an association type, and one of the ACTION_*
 * values. Every field is set only in the constructors and has no setter.
 */
public final class RasModLoggingAssociatedTableInitObj {
    //************************************************************************
    // Header Information
    //************************************************************************
    private static final String COPYRIGHT = "\n"
            + "Licensed Materials - Property of Acme Software\n" + "\n"
            + "5698-TKS\n" + "\n"
            + "Copyright Acme Software 1999, 2001 All Rights Reserved\n" + "\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Software\n";

    private static final String sClassRevision = "$Revision: @(#)72 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingAssociatedTableInitObj.java, mm_mac, tks_1.1.0 00/12/11 16:04:00 $";
    private static final String CLASS_NAME = RasModLoggingAssociatedTableInitObj.class
            .getName();
    /**
     * The action codes are plain ints, and neither constructor checks the value passed in, so a
     * caller can supply any number as the action type.
     */
    public static final int ACTION_LIST = 0;
    public static final int ACTION_DETACH = 1;
    public static final int ACTION_ATTACHEXIST = 2;
    private RasModLoggingData modLoggingData_ = null;
    private RasModLoggingPanel modLoggingPanel_ = null;
    private RasModLoggingElement chosenElement_ = null;
    /**
     * associatedType_ is stored and returned as given, with no check against any range.
     */
    private int associatedType_ = 0;
    private int actionType_ = 0;

    /**
     ************************************************************************
     * Create the init object with the list action
     ************************************************************************
     * 
     * @param initModLoggingData  The model data of this element
     * @param initModLoggingPanel Where this record has been selected
     * @param chosenElement       The chosen element row by user
     * @param initAsscType        What to associate them with
     */
    public RasModLoggingAssociatedTableInitObj(
            RasModLoggingData initModLoggingData,
            RasModLoggingPanel initModLoggingPanel,
            RasModLoggingElement chosenElement, int initAsscType) {

        // The references are stored as passed, and null is accepted for any of them, so getters
        // can return null when the caller passed null.
        modLoggingData_ = initModLoggingData;
        modLoggingPanel_ = initModLoggingPanel;
        chosenElement_ = chosenElement;
        associatedType_ = initAsscType;
        // This constructor always uses the list action. A detach or attach-existing action needs
        // the five-argument constructor.
        actionType_ = ACTION_LIST;

    }

    /**
     ************************************************************************
     * Create the init object with the given action
     ************************************************************************
     * 
     * @param initModLoggingData  The model data of this element
     * @param initModLoggingPanel Where this record has been selected
     * @param chosenElement       The chosen element row by user
     * @param initAsscType        What to associate them with
     * @param initActionType      The action that needs to be taken
     */
    public RasModLoggingAssociatedTableInitObj(
            RasModLoggingData initModLoggingData,
            RasModLoggingPanel initModLoggingPanel,
            RasModLoggingElement chosenElement, int initAsscType,
            int initActionType) {

        modLoggingData_ = initModLoggingData;
        modLoggingPanel_ = initModLoggingPanel;
        chosenElement_ = chosenElement;
        associatedType_ = initAsscType;
        actionType_ = initActionType;

    }

    /**
     ************************************************************************
     * Get actionType of what needs to be done
     ************************************************************************
     * 
     * @return int the action type
     */
    public int getActionType() {
        return actionType_;
    }

    /**
     ************************************************************************
     * Get the asscType
     ************************************************************************
     * 
     * @return int the associated type
     */
    public int getAssociatedType() {
        return associatedType_;
    }

    /**
     ************************************************************************
     * Get the chosen element
     ************************************************************************
     * 
     * @return RasModLoggingElement the chosen element
     */
    public RasModLoggingElement getChosenElement() {
        return chosenElement_;
    }

    /**
     ************************************************************************
     * Get the model data
     ************************************************************************
     * 
     * @return RasModLoggingData The model data
     */
    public RasModLoggingData getModLoggingData() {
        return modLoggingData_;
    }

    /**
     ************************************************************************
     * Get the origin panel
     ************************************************************************
     * 
     * @return RasModLoggingPanel The origin panel
     */
    public RasModLoggingPanel getModLoggingPanel() {
        return modLoggingPanel_;
    }
}
