package com.syrerio.core.console.common.abstractfu;

import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pf.jc.external.IJcContextMenuService;
import com.syrerio.pf.jc.external.IJcUIContext;
import com.syrerio.pf.jc.external.IJcWorkAreaManager;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcHelpContribution;
import com.syrerio.pf.jc.external.JcInfoContribution;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcStatusContribution;
import com.syrerio.pf.jc.external.JcTaskButtonContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.jc.external.JcToolbarContribution;

import javax.swing.JComponent;

/**
 * Root interface for MCR-hosted GUIs: it creates the component and its contributions and exposes
 * the services the MCR provides.
 */
public interface IAbstractJcFUGUI extends IAbstractFUGUI, IJcUIContext 
{
    //------------------------------------------------------------------------
    //  CREATION METHODS
    //------------------------------------------------------------------------

 
    /**
     *  Creates an instance of JComponent suitable for use
     *  directly in the MCR.
     */
    JComponent createJComponent();
 

    /**
     *  Creates a button contribution suitable for use in the MCR.
     */
    JcButtonContribution createButtonContribution();
 
 
    /**
     *  Creates a Help contribution suitable for use in the MCR.
     */
    JcHelpContribution createHelpContribution();
 
 
    /**
     *  Creates an Info contribution suitable for use in the MCR.
     */
    JcInfoContribution createInfoContribution();
 
 
    /**
     *  Creates a Status contribution suitable for use in the MCR.
     */
    JcStatusContribution createStatusContribution();
 
 
    /**
     *  Creates a Title contribution suitable for use in the MCR.
     */
    JcTitleContribution createTitleContribution();
 

    //------------------------------------------------------------------------
    //  CONTRIBUTION CREATION METHODS
    //------------------------------------------------------------------------
 
 
    /**
     *  Creates a JcButtonInfo for the Apply button.
     */
    JcButtonInfo createApplyButton();
 
 
    /**
     *  Creates a JcButtonInfo for the Cancel button.
     */
    JcButtonInfo createCancelButton();
 
 
    /**
     *  Creates a JcButtonInfo for the Close button.
     */
    JcButtonInfo createCloseButton();
 
 
    /**
     *  Creates a JcButtonInfo for the OK button.
     */
    JcButtonInfo createOKButton();
 

    /**
     *  Creates a JcButtonInfo for the Undo button.
     */
    JcButtonInfo createUndoButton();
 
 
    /**
     *  Creates a menu suitable for use in the MCR.
     */
    JcMenuContribution createMenuContribution();

 
    /**
     *  Creates a JcTaskButtonContribution.
     */
    JcTaskButtonContribution createTaskButtonContribution();
 
 
    /**
     *  Creates a toolbar suitable for use in the MCR.
     */
    JcToolbarContribution createToolbarContribution();

 
    /**
     *  Creates a JcButtonContribution for the standard
     *  Close button.
     */
    JcButtonContribution createCloseButtonContribution();
 

    /**
     *  Creates a JcButtonContribution with a limited set of buttons.
     */
    JcButtonContribution createLimitedButtonContribution();
 

    /**
     *  Creates a JcButtonContribution with the standard set of buttons.
     */
    JcButtonContribution createStandardButtonContribution();


    /**
     *  Returns the IJcContextMenuService provided by the MCR.
     */
    IJcContextMenuService getContextMenuService();


    /**
     *  Returns the IFmkMessageService provided by the MCR for use during
     *  activities like generating messages.
     */
    IFmkMessageService getMessageService();


    /**
     *  Returns the PresentType which was supplied during a 
     *  prior call to present().
     */
    PresentType getPresentMode();


    /**
     *  Returns the IJcWorkAreaManager provided by the MCR.
     */
    IJcWorkAreaManager getWorkAreaManager();


    /**
     *  Provides a method of presenting the FU.
     */
    void present(PresentType presentationMode);


    /**
     *  Presentation mode type; instances are created only within this package.
     */
    class PresentType { PresentType() {} }


    //------------------------------------------------------------------------
    //  PRESENTATION MODES ACCEPTED BY present()
    //------------------------------------------------------------------------

    PresentType PRESENT = new PresentType();


    /**
     * The mode constants are distinct instances compared by identity, and the package-private
     * constructor keeps other packages from adding new modes.
     */
    PresentType PRESENT_AND_WAIT = new PresentType();


    PresentType PRESENT_MODAL = new PresentType();


    PresentType PRESENT_NONMODAL = new PresentType();


    PresentType PRESENT_NONMODAL_AND_WAIT = new PresentType();
}
