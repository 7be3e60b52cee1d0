/*
 * Shows one configuration node's properties as a table on a property-sheet page. The table is
 * built from ConfigController data by ConfigUtilities the first time the panel's selection moves
 * to this sheet. When the selection leaves the sheet, pending cell edits are committed, and the
 * move is vetoed if ConfigUtilities reports a property that is not valid.
 */
package com.syrerio.core.console.config;

import com.syrerio.pfdk.uil.propsheet.UilPropertiesPanel;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;

public class GenericConfigTablePropertySheet extends UilPropertySheet
   implements UilPropertiesPanel.SelectionChangeListener
{
    private JTable                     fTable;
    private ConfigUtilities            fConfigUtilities;
    private ConfigController           fConfigController;
    private String                     fNodeName;

    private static final String    COPYRIGHT =
        "\nLicensed Materials - Property of IBM\n" +
        "\n5698-TKS\n" +
        "\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

   /**
    *    The source code revision.
    */
    private static final String    sClassRevision =
        "$Revision: @(#)22 1.1 mac/src/com/syrerio/core/console/config/GenericConfigTablePropertySheet.java, mm_mac, tks_1.1.0 00/12/11 14:08:12 $";

    public GenericConfigTablePropertySheet( String           heading,
                                            String           tip,
                                            Icon             icon,
                                            ConfigUtilities  configUtilities,
                                            ConfigController configController,
                                            String           nodeName )
    {
        //  Invoke the parent constructor
        super( heading, tip, icon );

        fConfigUtilities  =  configUtilities;
        fConfigController =  configController;
        fNodeName         =  nodeName;
        fTable            =  null;
    }

    /**
     * The null check makes the table build only once, however often the sheet is selected. It
     * stays null until then, so later callers must allow for that.
     */
    public void createTable(){
        if ( fTable == null ) {
            //     Create the properties table
            Container container =  getContentPane();

            container.setLayout( new BorderLayout() );

            ArrayList properties =  fConfigController.getProperties( fNodeName );

            fTable  =  fConfigUtilities.format( fConfigController, properties.iterator() );

            JScrollPane scrollPane = new JScrollPane( fTable );

            container.add( scrollPane, BorderLayout.CENTER );
        }
    }

    /**
     * Commits any cell edit in progress. It does nothing while the table has not been built.
     */
    public void editingStopped(){
        if ( fTable != null ){
            fTable.editingStopped( new ChangeEvent( this ) );
        }
    }

    public String getNodeName() {
        return fNodeName;
    }

    public void selectionChangeRequested( UilPropertiesPanel.SelectionEvent ev )
        throws UilPropertiesPanel.SelectionVetoException
    {
        // Both ends of the selection are matched by their toString text against the node name.
        // Arriving at this sheet builds the table; leaving it runs the validation below.
        if ( ev.getTo().toString().equals( fNodeName ) == true ){
            createTable();
        }
        else if ( ev.getFrom().toString().equals( fNodeName ) == true ){
            fTable.editingStopped( new ChangeEvent( this ) );

            //     Now determine whether it is OK for the sheet to change selection
            if ( fConfigUtilities.areAllPropertiesOK() == false ){
                // Throwing the veto keeps the panel on this sheet, so invalid values cannot be
                // left behind by navigating away.
                throw new UilPropertiesPanel.SelectionVetoException();
            }
        }
    }

    /**
     * All work happens in selectionChangeRequested, before the change is accepted.
     */
    public void selectionChanged( UilPropertiesPanel.SelectionEvent ev ){
    }
}
