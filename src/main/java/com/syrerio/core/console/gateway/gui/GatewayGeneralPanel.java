/*
 * Builds a form that edits two integer settings held in the given ConfigCache: the numberOfThreads
 * and numberOfQueues preference items. For each, it wraps the cache item in metadata with an
 * Integer value, sets an IntegerEditor prototype on that metadata, asks the cache for the matching
 * editor and adds it with a localized label. The threads row sits above the queues row in one
 * column of a GridBagLayout.
 */
package com.syrerio.core.console.gateway.gui;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.gui.editors.IntegerEditor;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.config.model.ConfigPreferenceItem;
import com.syrerio.core.console.config.model.CustomConfigPropertyMetaData;
import com.syrerio.core.console.gateway.GatewayNLS;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class GatewayGeneralPanel extends JPanel {
	private static final String COPYRIGHT = 
   "\nLicensed Materials - Property of Example Vendor\n" +
   "\n5698-TKS\n"+
   "\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n"+
   "\nUS Government Users Restricted Rights - Use, duplication or disclosure"+
   "\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
    
private static final String sClassRevision =
    "$Revision: @(#)16 1.1 mac/src/com/syrerio/core/console/gateway/gui/GatewayGeneralPanel.java, mm_mac, tks_1.1.0 00/12/11 14:27:40 $";
    
private static final String className = GatewayGeneralPanel.class.getName();
    /**
     * Both preference items and both editors are obtained from this cache.
     */
    private ConfigCache configCache;

    public GatewayGeneralPanel(ConfigCache myConfigCache) {	
	if (AbstractLoggers.trace.isLogging()) {
	    AbstractLoggers.trace.entry(18432L, className, "Constructor");
        }
	
	configCache = myConfigCache;
	
	GridBagLayout gb = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();

	setLayout(gb);
	this.setBorder(new EmptyBorder(10,10,10,10));
	// With fill NONE and zero weights, each labelled editor keeps its preferred size and stays in
	// the top-left corner.
	gbc.fill = GridBagConstraints.NONE;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	gbc.insets = new Insets(10,10,0,10);
		
	// Number of Threads
	ConfigPreferenceItem configPreferenceItem = configCache.getPreferenceItem("numberOfThreads");
	 
	// Pairs the numberOfThreads item with the Integer 64 in the metadata from which the editor is
	// built.
	CustomConfigPropertyMetaData metaData = new CustomConfigPropertyMetaData(configPreferenceItem,new Integer(64));		
	
	// The prototype is created with 10 and 128, the queues row below uses 10 and 1000, and it must
	// be set before the metadata is handed to the cache.
	metaData.setPropertyEditorPrototype(new IntegerEditor(10, 128, false));

	// The visible editor is produced by the cache from the metadata, not built directly from the
	// prototype.
	MetaPropertyEditor configPropertyEditor = configCache.getConfigPropertyEditor(metaData);	
	UilLabelledComponent numOfThreadsField=new UilLabelledComponent(GatewayNLS.getBundle().getString("NUM_OF_THREADS"),configPropertyEditor);	    		
	gbc.gridx = 0;
	gbc.gridy = 0;
	this.add(numOfThreadsField,gbc);
	
	// Number of Queues
	configPreferenceItem = configCache.getPreferenceItem("numberOfQueues");
	 
	// Same steps for numberOfQueues, reusing the variables from the threads row and pairing the
	// item with the Integer 32.
	metaData = new CustomConfigPropertyMetaData(configPreferenceItem,new Integer(32));		

	metaData.setPropertyEditorPrototype(new IntegerEditor(10, 1000, false));

	configPropertyEditor = configCache.getConfigPropertyEditor(metaData);	
	numOfThreadsField=new UilLabelledComponent(GatewayNLS.getBundle().getString("NUM_OF_QUEUES"),configPropertyEditor);	    		
	gbc.gridx = 0;
	gbc.gridy = 1;
	// Row 1 places the queues editor directly below the threads editor in the same column.
	this.add(numOfThreadsField,gbc);
	
	if (AbstractLoggers.trace.isLogging()) {
	    AbstractLoggers.trace.exit(18432L, className, "Constructor");
	}	
    }
}
