/*
 * Builds the Swing view for a list of data sources: a single-selection table in a scroll pane,
 * backed by a table model, with right-click menus that offer add, properties, delete and test
 * actions. createDataControllerState must run before createJComponent, because createJComponent
 * hands tableModel to the new table and then calls startReading on it. Menus are assembled as
 * JcMenuContribution objects and turned into popups by a DcmPopupHelper. Each menu action catches
 * any Throwable and passes it to showThrowable, and mapThrowable tries DcmMapThrowable before
 * falling back to the superclass mapping.
 */
package com.syrerio.core.console.dcm;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractHFJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.MessageInfo;
import com.syrerio.core.console.common.util.PopupTrigger;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.dcm.gui.DcmPopupHelper;
import com.syrerio.core.console.dcm.model.DcmTableModel;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.core.console.hf.IDataControllerState;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcMenuInfo;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 *  A class that is used to display the DCM data sources
 */
public class DcmFUGUI extends AbstractHFJcFUGUI
{
    //----------  CLASS -----------
    private static final String sClassRevision = "$Revision: @(#)36 1.1 mac/src/com/syrerio/core/console/dcm/DcmFUGUI.java, mm_mac, tks_1.1.0 00/12/11 16:17:50 $";
    /**
     * Passed to every trace entry, exit and exception call in this class as the class identifier.
     */
    private static final String className =
        DcmFUGUI.class.getName();

	/**
	 * Created at field initialisation with this GUI as its owner. Both the panel popup and the row
	 * popup go through it to turn a menu contribution into a JPopupMenu.
	 */
	private DcmPopupHelper popupHelper = new DcmPopupHelper(this);

    //--------  INSTANCE  ---------

    ResourceBundle bundle;
    /**
     * Null until createDataControllerState runs. It is shared by the table, the add action (which
     * passes it into the new wrapper) and the delete action (which removes rows from it). The
     * table popup listener checks it for null before use.
     */
    DcmTableModel tableModel;
    /**
     * Assigned in createJComponent. It is the invoker that every popup is shown on, so popups can
     * only appear once the component has been built.
     */
    HFUilSFTable table;
    //---------------  CONSTRUCTORS  ----------------------------

    public DcmFUGUI()
    {
        // Pairs this GUI with DcmFUImpl, whose own constructor passes DcmFUGUI.class back, and
        // getImpl relies on that pairing for its cast.
        super(DcmFUImpl.class);

        // Every trace call in this class is guarded by isLogging, so entry and exit records are
        // written only while tracing is switched on.
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(18432L, className, "Constructor");
        // Must be loaded before any menu or title is built, since all labels and the YES text
        // compared in the delete action come from this bundle.
        bundle = ResourceLoader.getBundle(DcmResources.class.getName());
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(18432L, className, "Constructor");
    } // end constructor

	/**
	 * Adds the single add-simple menu and returns the same contribution object. The panel popup
	 * uses it on its own, and createMenuContribution calls it to append the add item after the row
	 * items.
	 */
	public JcMenuContribution appendAddMenuContribution(JcMenuContribution contrib)
	{
		contrib.add(createAddSimpleMenuItem());
		return contrib;
	} // end appendAddMenuContribution

    /**
     * Returns a menu with an empty title holding one item. Clicking that item creates a new simple
     * data source through the IDCM service and opens its properties asynchronously.
     */
    private JcMenuInfo createAddSimpleMenuItem()
    {
        JcMenuInfo result = null;
        JcMenuItemInfo propsMenuItem = null;

        result = new JcMenuInfo("");
        propsMenuItem = new JcMenuItemInfo (bundle.getString("DCM_ADD_SIMPLE"));
        result.add(propsMenuItem);
        propsMenuItem.addActionListener
            (new ActionListener()
                {
                    public void actionPerformed (ActionEvent e)
                    {
                        try
                        {
                            // The wrapper bundles the freshly created data source, an add bridge,
                            // the shared tableModel and a true flag. It is handed to
                            // invokeAsyncAction along with the activation manager service and
                            // context taken from the implementation.
                            DcmPropertiesFUImpl.invokeAsyncAction(
                                  new DcmPropertiesComponentWrapper
                                  (SecurityUtilInternal.getIDCMService().createSimpleDataSource(),
                            	   new DcmSimplePropertiesBridgeAdd(),
                            		tableModel,
                            		true),
                                  ((AbstractFUImpl) getImpl()).getActivationManagerService(),((AbstractFUImpl)getImpl()).getContext());

                        }
                        catch (Throwable ex)
                        {
                            // Any failure, including one from the service lookup or from creating
                            // the data source, is shown to the user instead of escaping into the
                            // event thread.
                            showThrowable(ex);
                        }
                    } // end actionPerformed
                }
            ); // end addActionListener

        return result;
    } // end createAddSimpleMenuItem

    /**
     * Builds a new model with this GUI as its owner and returns it as the controller state. Any
     * earlier model held in tableModel is replaced.
     */
    public IDataControllerState createDataControllerState()
    {
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "createDataControllerState");

        tableModel = new DcmTableModel(this);

        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "createDataControllerState");

        return tableModel;
    } // end createDataControllerState


    /**
     * node is final so the listener captures it. The menu acts on the row the popup was built for,
     * not on whatever is selected when the item is clicked.
     */
    private JcMenuInfo createDeleteMenuItem(final DcmPropertiesComponentWrapper node)
    {
        JcMenuInfo result = null;
        JcMenuItemInfo propsMenuItem = null;

        result = new JcMenuInfo("");
        propsMenuItem = new JcMenuItemInfo (bundle.getString("DCM_DELETE"));
        result.add(propsMenuItem);
        propsMenuItem.addActionListener
            (new ActionListener()
                {
                    public void actionPerformed (ActionEvent e)
                    {
                        try
                        {

		                  String choice = null;
		                  Window owner = null;
  		                   IFmkMessageService ms = null;
		                   IFmkIntlService is = null;
		                   FmkMessageServiceButtonInfo[] bi = null;

                           // pop up Confirmation dialog
  		                            owner = SwingUtilities.windowForComponent(getJComponent());
                                    ms = (IFmkMessageService) getContext().getService(IFmkMessageService.class);
		 	                        is = (IFmkIntlService) getContext().getService(IFmkIntlService.class);

									bi =
			  		                  new FmkMessageServiceButtonInfo[] {new FmkMessageServiceButtonInfo("YES", "YES_MNEMONIC", false),
			                                                         new FmkMessageServiceButtonInfo("NO", "NO_MNEMONIC", true)};

                                    	// Shows message FNGMC1200I from DcmMessages with YES and
                                    	// NO buttons, and returns the chosen answer as a string.
                                    	choice = ms.showDecisionMessage(getContext(),
                                                	"FNGMC1200I",
                                                 	DcmMessages.class.getName(),
                                                 	bi,
                                                	owner);


                          // Deletes only when the answer equals the bundle's YES text. A null
                          // answer or any other choice leaves everything unchanged, and the null
                          // check keeps equals from being called on null.
                          if ((choice != null) && (choice.equals(bundle.getString("YES"))))
                          {
	                          // The backend delete by label runs first. The row is removed from
	                          // the model only if that call returns normally, so a failed delete
	                          // leaves the row in place and goes to showThrowable.
	                          SecurityUtilInternal.getIDCMService().deleteDataSource(node.getLabel());
                          	   tableModel.handleRemoveRowObject(node);

                          }

                        }
                        catch (Throwable ex)
                        {
                            showThrowable(ex);
                        }
                    } // end actionPerformed
                }
            ); // end addActionListener

        return result;
    } // end createDeleteMenuItem

    /**
     * Expects tableModel to be set already, because it builds the table from it and then starts
     * reading data into it. The returned panel holds the table in a scroll pane.
     */
    public JComponent createJComponent()
    {
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "createJComponent");
        JPanel panel = new JPanel(new BorderLayout());
        // Single selection ensures that the row menu always refers to exactly one row object.
        table = new HFUilSFTable(tableModel, getIntlPreferences());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Registers the table with the implementation, so that the implementation's getComponent
        // returns this table.
        getImpl().setComponent(table);
        panel.add("Center", new JScrollPane(table));

        // Popup triggers on the panel itself open the add-only menu.
        panel.addMouseListener(new PopupTrigger()
        {
            public void triggerPopup(MouseEvent e)
            {
                if (e.isPopupTrigger())
                handlePanelPopupTrigger(e);
            }
        } );

        table.addMouseListener(new PopupTrigger()
        {
            public void triggerPopup(MouseEvent e)
            {
                int selectedRow = table.getSelectedRow();

                if (e.isPopupTrigger() && tableModel!=null)
                {
	                int pointRow = table.rowAtPoint(new Point(e.getX(),e.getY()));
	                // When a row is already selected and the user right-clicks a different row,
	                // the selection moves to the clicked row. For example, with row 2 selected, a
	                // right-click on row 5 selects row 5 and opens row 5's menu. When nothing is
	                // selected (-1), the selection is not moved, so the add-only panel menu is
	                // shown even if the click landed on a row.
	                if (selectedRow!=-1 && pointRow!=-1 && selectedRow!=pointRow)
	                {
		            	selectedRow = pointRow;
		            	table.setRowSelectionInterval(pointRow,pointRow);
	                }
	                if (selectedRow!=-1)
	                {
		            	// The model's row objects are cast to DcmPropertiesComponentWrapper, so
		            	// the model must hold only that type.
		            	DcmPropertiesComponentWrapper wrap =
		                    (DcmPropertiesComponentWrapper)
		                    tableModel.getRowObject(selectedRow);
		                handleTablePopupTrigger(wrap, e);
	                }
	                else
					{
					  handlePanelPopupTrigger(e);
					}

                }
            }
        } );


        // Start reading the table data
        tableModel.startReading();
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "createJComponent");
        return panel;

    } // end createJComponent

    /**
     * Items are added in the order properties, delete, test, and the add-simple menu is appended
     * last.
     */
    public JcMenuContribution createMenuContribution(DcmPropertiesComponentWrapper wrap)
    {
        JcMenuContribution result = new JcMenuContribution();

        result.add(createPropertiesMenuItem(wrap));
        result.add(createDeleteMenuItem(wrap));
        result.add(createTestMenuItem(wrap));

        // Add AddSimple menu item
 		appendAddMenuContribution(result);

        return result;
    } // end createMenuContribution

    private JcMenuInfo createPropertiesMenuItem(final DcmPropertiesComponentWrapper node)
    {
        JcMenuInfo result = null;
        JcMenuItemInfo propsMenuItem = null;

        result = new JcMenuInfo("");
        propsMenuItem = new JcMenuItemInfo (bundle.getString("DCM_PROPERTIES"));
        result.add(propsMenuItem);
        propsMenuItem.addActionListener
            (new ActionListener()
                {
                    public void actionPerformed (ActionEvent e)
                    {
                        try
                        {
                            // Opens the properties of the existing node asynchronously, using the
                            // same activation manager service and context that the add action
                            // uses.
                            DcmPropertiesFUImpl.invokeAsyncAction(
                                      node,
                                      ((AbstractFUImpl) getImpl()).getActivationManagerService(),
                                      ((AbstractFUImpl) getImpl()).getContext());
                         }

			            catch (Throwable ex)
			            {
			                showThrowable(ex);
			            }
                    } // end actionPerformed
                }
            ); // end addActionListener

        return result;
    } // end createPropertiesMenuItem


    private JcMenuInfo createTestMenuItem(final DcmPropertiesComponentWrapper node)
    {
        JcMenuInfo result = null;
        JcMenuItemInfo propsMenuItem = null;

        result = new JcMenuInfo("");
        propsMenuItem = new JcMenuItemInfo (bundle.getString("DCM_TEST"));
        result.add(propsMenuItem);

        propsMenuItem.addActionListener
            (new ActionListener()
                {
                    public void actionPerformed (ActionEvent e)
                    {
                        try
                        {
                        	// handleTest catches Exception itself, so this catch sees only
                        	// throwables that get past it, such as an Error or an exception raised
                        	// while showing the failure message.
                        	handleTest(node);

                         }
                        catch (Throwable ex)
                        {
                            showThrowable(ex);
                        }
                    } // end actionPerformed
                }
            ); // end addActionListener

        return result;
    } // end createTestMenuItem

    public JcTitleContribution createTitleContribution()
    {
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "createTitleContribution");
        JcTitleContribution result = new JcTitleContribution(bundle.getString("DCM"));
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "createTitleContribution");
        return result;
    } // end createTitleContribution

    /**
     * The cast relies on the implementation being the DcmFUImpl named in the constructor.
     */
    final DcmFUImpl getImpl()
    {
        return (DcmFUImpl)getFUImpl();
    } // end getImpl


    /**
     * Builds a contribution that holds only the add-simple item and passes a null wrapper, because
     * no row is involved. It shows the menu on the table at the event's coordinates.
     */
    final void handlePanelPopupTrigger(MouseEvent e)
    {
    	JPopupMenu popup = null;
    	JcMenuContribution contrib = null;
    	try
    	{
    		// Get the popup menu contribution and create the popup
			contrib =  new JcMenuContribution();
    		appendAddMenuContribution(contrib);
			popup = popupHelper.createJPopupMenu(null, null, contrib);
			// An empty or missing popup is never shown.
			if (popup != null && popup.getComponentCount() > 0)
				popup.show(table, e.getX(), e.getY());
    	}
    	catch (Throwable t)
    	{
    		// Any failure while building or showing the popup is traced and then reported to the
    		// user. The finally block records a trace exit on both paths.
    		if (((IGate) AbstractLoggers.trace).isLogging())
    			AbstractLoggers.trace.exception(16384L,
    				className,
    				"handleTablePopupTrigger",
    				t);
    		showThrowable(t);
    	}
    	finally
    	{
    		if (((IGate) AbstractLoggers.trace).isLogging())
    			AbstractLoggers.trace.exit(16384L,
    				className,
    				"handleTablePopupTrigger");
    	}


    }

	/**
	 * Builds the full row menu for the given wrapper and shows it at the click position on the
	 * table.
	 */
	final void handleTablePopupTrigger(DcmPropertiesComponentWrapper wrap, MouseEvent e)
	{
		JPopupMenu popup = null;
		JcMenuContribution contrib = null;
       	try
    	{
			// Get the popup menu contribution and create the popup
			contrib = createMenuContribution(wrap);
			// The wrapper is passed to the helper along with the contribution built for it.
			popup = popupHelper.createJPopupMenu(wrap, null, contrib);
			if (popup != null && popup.getComponentCount() > 0)
				popup.show(table, e.getX(), e.getY());
    	}
    	catch (Throwable t)
    	{
    		// Show a popup message for the exception
    		if (((IGate) AbstractLoggers.trace).isLogging())
    			AbstractLoggers.trace.exception(16384L,
    				className,
    				"handleTablePopupTrigger",
    				t);
    		showThrowable(t);
    	}
    	finally
    	{
    		if (((IGate) AbstractLoggers.trace).isLogging())
    			AbstractLoggers.trace.exit(16384L,
    				className,
    				"handleTablePopupTrigger");
    	}

	}

    /**
     * Tests the data source by its label and reports the result as a message rather than returning
     * it. A normal return shows FNGMC1203I. Any Exception, including one thrown while showing the
     * success message, is traced and shows FNGMC1206I instead of reaching the caller.
     */
    final void handleTest(DcmPropertiesComponentWrapper wrap) throws Throwable
    {
          Connection connect = null;
          Window window = null;
        	if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(8192L, className, "handleTest");
        try
        {

          // The success message is reached only if testDataSource returns without throwing.
          SecurityUtilInternal.getIDCMService().testDataSource(wrap.getLabel());
          window = SwingUtilities.windowForComponent(getJComponent());
          getMessageService().showMessage(getContext(),
          								  "FNGMC1203I",
  										   DcmMessages.class.getName(),
  										   window,
  										   true);

		}

		catch (Exception ex)
			{
	          if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exception(8192L, className, "handleTest", ex);
	          window = SwingUtilities.windowForComponent(getJComponent());
              getMessageService().showMessage(getContext(),
	          								  "FNGMC1206I",
	  										   DcmMessages.class.getName(),
	  										   window,
	  										   true);
		}
		finally
		{
		  if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(8192L, className, "handleTest");
		}
	} // end handleTest

      /**
       * Always returns true, which is consistent with createJComponent already wrapping the table
       * in its own JScrollPane.
       */
      public boolean isSelfScrolling()
    {
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "isSelfScrolling");
        boolean result = true;
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "isSelfScrolling", result);
        return result;
    } // end isSelfScrolling

    /**
     * The feature-specific mapping takes precedence, and the superclass mapping is used only when
     * DcmMapThrowable returns null for the throwable.
     */
    public MessageInfo mapThrowable(Throwable t)
    {
         if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "mapThrowable");

        MessageInfo result = DcmMapThrowable.mapThrowable(t);

        if (result == null)
            result = super.mapThrowable(t);
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "mapThrowable");
		return result;
    } // end mapThrowable

} // end class DcmFUGUI
