/*
 * Presents a modal dialog that asks for a new component version and hands the entered text to its
 * ComponentUpgradeFUImpl when the user confirms. The constructor gives the implementation class to
 * the base class, which later supplies the instance through setFUImpl. That instance supplies the
 * current name and version for the dialog title. createJComponent builds the single text field
 * that handleOK reads, so the panel must be created before OK is handled.
 */
package com.syrerio.core.console.component;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.IUilConstants;
import com.syrerio.pfdk.uil.util.UilGridBagHelper;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ComponentUpgradeFUGUI extends AbstractJcFUGUI {
    private ComponentUpgradeFUImpl fComponentUpgradeFUImpl = null;
    private JTextField fNewVersion = null;

     /**
      * Passed as the source class name in the trace entry and exit records.
      */
     private final static String className = ComponentUpgradeFUGUI.class.getName();

    /**
     * Shared by all instances: the first constructor call loads the class by name and stores it
     * here, and later calls reuse it.
     */
    static Class implClass;

    /**
     * Constructor
     */
      public ComponentUpgradeFUGUI() {
        super( (null!=implClass) ? implClass : (implClass = loadClass("com.syrerio.core.console.component.ComponentUpgradeFUImpl")) );
    }

    static Class loadClass (String className) {
        try{
           return Class.forName(className);
        }
     catch( ClassNotFoundException e ) {
           // Turns the checked lookup failure into an Error, so callers, including the super
           // argument in the constructor, need no throws clause.
           throw new NoClassDefFoundError(e.getMessage() );
        }
    }

    /**
     * @see AbstractJcFUGUI#createButtonContribution()
     */
    public JcButtonContribution createButtonContribution() {
        return createLimitedButtonContribution();
    }

    /**
     * @see AbstractJcFUGUI#createJComponent()
     */
    public JComponent createJComponent() {
        ResourceBundle resources = ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentResources");
        
	    EmptyBorder emptyBorder = new EmptyBorder(5,0,5,0);

	    //Create the main panel         
	    JPanel contentsPanel = new JPanel(new GridBagLayout());
	    contentsPanel.setBorder(new EmptyBorder(20,20,20,20));
	    UilGridBagHelper gbh = new UilGridBagHelper(contentsPanel);
	
        // Kept in a field because handleOK reads it later; 40 is the width in columns.
        fNewVersion = new JTextField(40); 
        UilLabelledComponent uilLabelledComponent = new UilLabelledComponent(resources.getString("newCompVer"), fNewVersion);
        gbh.addItem(uilLabelledComponent, 1, 1, 1.0, 0, IUilConstants.RIGHT_ITEM_BORDER);
        
        gbh.nextRow();
	
	    return contentsPanel;
    }

    public JcTitleContribution createTitleContribution() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "createTitleContribution");
		}

        ResourceBundle resources = ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentResources");
        String args[] = new String[2];
        // Needs setFUImpl to have run first, since the field starts null; the name and version
        // become arguments 0 and 1 of the upgradeTitle pattern.
        args[0]= fComponentUpgradeFUImpl.getComponentName();
        args[1]=fComponentUpgradeFUImpl.getComponentVersion();
        String title = MessageFormat.format( resources.getString("upgradeTitle"), args );
        JcTitleContribution result = new JcTitleContribution(title);
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "createTitleContribution");
		}
        return result;
    }

    /**
     * @see AbstractJcFUGUI#getPresentMode()
     */
    public IAbstractJcFUGUI.PresentType getPresentMode() {
        return IAbstractJcFUGUI.PRESENT_MODAL;
    }

    /**
     * @see AbstractJcFUGUI#handleOK()
     */
    public void handleOK() {
    	// The entered version reaches the implementation before the base class handles OK, so
    	// whatever the base class then triggers already sees it.
    	fComponentUpgradeFUImpl.setNewVersion(fNewVersion.getText());
    	super.handleOK();	
    }
    
    /**
     * @see AbstractJcFUGUI#setFUImpl(IAbstractGUIFUImpl)
     */
    protected void setFUImpl(IAbstractGUIFUImpl impl) {
        super.setFUImpl(impl);
        // The cast throws ClassCastException if the base class hands in any other implementation
        // type.
        fComponentUpgradeFUImpl = (ComponentUpgradeFUImpl)impl;
    }

}
