/*
 * Builds a debug window that browses the directory for the PERSON object class. The constructor
 * asks TmdModel for the PERSON class handle and its base property descriptors, and wraps them in a
 * root TmdDirContextNode. That node goes to an HFExplorerFactory whose renderer uses TMDIconUtil
 * icons. Table selection changes and double-clicks go to two protected hooks. The static helpers
 * pull a NameClassPair out of either a raw pair or a TmdDirContextNode.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.hf.HFExplorer;
import com.syrerio.core.console.hf.HFExplorerCellRenderer;
import com.syrerio.core.console.hf.HFExplorerFactory;
import com.syrerio.core.console.hf.IHFExplorerModel;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.TmdDirContextNode;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.naming.NameClassPair;
import javax.naming.NamingException;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TmdDebugFrame extends JFrame{


    private static final String COPYRIGHT =
                 "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\n" +
	         "Copyright Sample Vendor 1999, 2001 All Rights Reserved\n\n" +
	         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	         "restricted by GSA ADP Schedule Contract with Sample Vendor.\n";

  /**
   * Revision tag
   */
   private static final String sClassRevision = "$Revision: @(#)26 1.1 mac/src/com/syrerio/core/console/sec/gui/TmdDebugFrame.java, mm_mac, tks_1.1.0 00/12/11 14:51:44 $";


    public TmdDebugFrame() throws NamingException{
        super("Debug");

        // The returned directory is discarded.
        TmdModel.getTmdModel().getRootDir();

        ObjClassHandle och = TmdModel.getTmdModel().getObjClassHandle("PERSON");
        TmdPropertyDescriptor[] descriptors = och.getBasePropertyDescriptors();
        TmdDirContextNode rootNode = new TmdDirContextNode("PERSON", descriptors);

        // The anonymous factory leaves tree setup as the base does, swaps in the TMD renderer and
        // turns on the SF table.
        HFExplorerFactory factory = new HFExplorerFactory(rootNode){
            protected void handleConfigureExplorerTree(JTree tree){
                super.handleConfigureExplorerTree(tree);
            }
            protected HFExplorerCellRenderer handleCreateExplorerRenderer(IHFExplorerModel exModel){
                return new TMDDirectoryCellRenderer(TmdDebugFrame.this, exModel);
            }
            protected boolean useSFTable(){
                return true;
            }
        };
        HFExplorer explorer = new HFExplorer(factory);
        JTable table = explorer.getTable();
        // Each selection change calls checkSelectionEnablement. It is empty here, but subclasses
        // can override it.
        table.getSelectionModel().addListSelectionListener(
	    new ListSelectionListener(){
		public void valueChanged(ListSelectionEvent e){
		    checkSelectionEnablement();
		}
	    }
	);

	table.addMouseListener(
	    new MouseAdapter() {
		public void mouseReleased(MouseEvent e) {
		    // More than one click that is not a popup trigger counts as an edit request.
		    if(e.getClickCount() > 1 && !e.isPopupTrigger()) {
			doEdit();
		    }
		}
    	    }
	);

        getContentPane().add("Center", new HFExplorer(factory));
    }
    /**
     * Dummy
     */
    protected void doEdit(){
    }

    /**
     * Dummy
     */
    protected void checkSelectionEnablement(){
    }


    /**
     * Helper method, check for a NameClassPair and add it if present
     */
    public static void addNameClassPair(Object obj, Collection col){
            // When getNameClassPair yields null, the collection is left unchanged.
            NameClassPair p = getNameClassPair(obj);
            if (p != null){
                col.add(p);
            }
    }

    /**
     * Helper method, get a NameClassPair from a TmdDirContextNode
     */
    public static NameClassPair getNameClassPair(Object obj){
        // A NameClassPair is returned as is and a TmdDirContextNode yields its own pair. Anything
        // else, including null, gives null.
        NameClassPair pair = null;
        if (obj instanceof NameClassPair){
            pair = (NameClassPair)obj;
        } else if (obj instanceof TmdDirContextNode){
            pair = ((TmdDirContextNode)obj).getPair();
        }
        return pair;
    }


    static class TMDDirectoryCellRenderer extends HFExplorerCellRenderer{

        private final TmdDebugFrame outer;

        public TMDDirectoryCellRenderer(TmdDebugFrame outer, IHFExplorerModel model){
            super(model);
            this.outer = outer;
        }
        /**
         * TMDIconUtil returns null for a row that is not a NameClassPair, for a class it does not
         * match, or after a NamingException. In that case the base renderer chooses the icon;
         * otherwise the TMD icon is set.
         */
        protected void setRowObjectsIcon(Object rowObject){
            ImageIcon icon = TMDIconUtil.getObjectsIcon(rowObject);
            if (icon == null){
                super.setRowObjectsIcon(rowObject);
            } else {
                setIcon(icon);
            }
        }
    }
}
