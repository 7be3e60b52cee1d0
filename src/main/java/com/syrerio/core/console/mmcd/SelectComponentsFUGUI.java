/*
 * Builds a dialog with two stacked tables: a selectable upper table of components and a
 * display-only lower table of their prerequisites. The upper table is fed by a lazily created
 * DataController with a SelectComponentsDataProvider. The lower table is driven by a
 * PrereqsDataController. Each selection change on the upper table adds or removes prerequisites
 * for every VersionedComponentCache row in the changed range. toLocalModelFromGUI unwraps the
 * selected rows into VersionedComponents and hands them to the impl's setComponents. notifyClosed
 * closes the prerequisites controller before the superclass.
 */
package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.DataController;
import com.syrerio.core.console.hf.HFUilSFSelectionTableModel;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.sfselectiontable.IUilSFSelectionTableSelectionListener;
import com.syrerio.pfdk.uil.sfselectiontable.UilSFSelectionTable;
import com.syrerio.pfdk.uil.sfselectiontable.UilSFSelectionTableSelectionEvent;
import com.syrerio.pfdk.uil.util.UilTitledPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * This class extends AbstractHFJcFUGUI and contributes the "Select Components to
 * Distribute Dialog".  The top table lists the components to select from; the
 * bottom table shows the prerequisites of the selected components.
 * 
 * When the GUI is closed, the selection is passed to the SelectComponentsFUImpl
 * with getImpl().setComponents( getSelectedVersionedComponents() ).
 */
public class SelectComponentsFUGUI 
    extends com.syrerio.core.console.common.abstractfu.AbstractHFJcFUGUI {
 
        /** This is the corresponding File Locator version string
            for this class file.  */
        private static final String sClassRevision =
            "$Revision: @(#)34 1.1 mac/src/com/syrerio/core/console/mmcd/SelectComponentsFUGUI.java, mm_mac, tks_1.1.0 00/12/11 15:35:38 $";
            
        /**
         * Loading by name means a missing class becomes a NoClassDefFoundError during class
         * initialization.
         */
        private static final String className = load("com.syrerio.core.console.mmcd.SelectComponentsFUGUI").getName();

        /**
         * Assigned once in the constructor and used for the panel titles, the window title and the
         * fallback name.
         */
        private final ResourceBundle bundle;
        
        /**
         * Very similar objects.  Need two sets of data.  One for the
         * top of this View and the other for the bottom of this one.
         */
        private ComponentLeavesTableModel tableModel;  // tableModel
        /**
         * Created lazily by getDataController. Always read it through that getter, because the
         * field is null before the first call.
         */
        private DataController controller;        // data
        
        /**
         * Assigned only in createJComponent. getSelectedVersionedComponents dereferences it, so
         * calling that method before the view is built throws NullPointerException.
         */
        private UilSFSelectionTable table;        // view

        /**
         * The lower model is built on the same upper DataController, but with a different second
         * constructor argument than the upper model.
         */
        private final ComponentLeavesTableModel prereqsTableModel;
        private final PrereqsDataController prereqsDataController;

        /**
         * Creates the GUI for a SelectComponentsFUImpl.
         */
        public SelectComponentsFUGUI()
        {
            // The superclass receives the impl class, and getImpl later casts getFUImpl to
            // SelectComponentsFUImpl.
            super (load("com.syrerio.core.console.mmcd.SelectComponentsFUImpl"));
            if (((IGate) AbstractLoggers.trace).isLogging())
            {
                String funcName = "Constructor";
                final long flow = 18432L;
    
                AbstractLoggers.trace.entry(flow, className, funcName);
            }

            // Get a bundle
            bundle = ResourceLoader.getBundle( load("com.syrerio.core.console.mmcd.DistributionResources").getName() );
            
            // Prereqs DataController and TableModel. Upper one is initialized in getTableModel().
            prereqsTableModel = new ComponentLeavesTableModel(getDataController(), 32);
            // The preceding line already forces the upper controller into existence through
            // getDataController. Both final prerequisites objects exist before any view or
            // selection event can use them.
            prereqsDataController = new PrereqsDataController(this, prereqsTableModel);

            if (((IGate) AbstractLoggers.trace).isLogging())
            {
                String funcName = "Constructor";
                final long flow = 18432L;
    
                AbstractLoggers.trace.exit(flow, className, funcName);
            }
        }


        /**
         * Returns the limited button contribution.
         * @return JcButtonContribution
         */
        public com.syrerio.pf.jc.external.JcButtonContribution createButtonContribution()
        {
            // Delegates to the superclass's limited contribution; the finally block still writes
            // the exit trace if that call throws.
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                String funcName = "createButtonContribution";
                final long flow = 16384L;
                AbstractLoggers.trace.entry(flow, className, funcName);
            }
            try {
                return createLimitedButtonContribution();
            } finally {
                if (((IGate) AbstractLoggers.trace).isLogging()) {
                    String funcName = "createButtonContribution";
                    final long flow = 16384L;
                    AbstractLoggers.trace.exit(flow, className, funcName);
                }
            }
        }


        /**
         * This creates a data controller state and a data provider.
         * @return IDataControllerState
         */
        public com.syrerio.core.console.hf.IDataControllerState createDataControllerState()
        {
            if (((IGate) AbstractLoggers.trace).isLogging())
            {
                String funcName = "createDataControllerState";
                final long flow = 16384L;
    
                AbstractLoggers.trace.entry(flow, className, funcName);
            }
            
            // It extends DataController. So use it.
            DataController controller = getDataController();

            // Give controller a data provider.
            controller.setDataProvider(new SelectComponentsDataProvider());

            if (((IGate) AbstractLoggers.trace).isLogging())
            {
                String funcName = "createDataControllerState";
                final long flow = 16384L;
    
                AbstractLoggers.trace.exit(flow, className, funcName);
            }
            // The state returned is the upper controller itself, now carrying the data provider.
            // The same object is returned by getDataController().
            return controller;
        }


        /**
         * Create and return the view shown in this dialog.
         * @return JComponent
         */
        public javax.swing.JComponent createJComponent() {
            if (((IGate) AbstractLoggers.trace).isLogging())
            {
                String funcName = "createJComponent";
                final long flow = 16384L;
    
                AbstractLoggers.trace.entry(flow, className, funcName);
            }

            // BorderLayout lets the split pane added at the center fill the whole panel.
            JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(com.syrerio.pfdk.uil.IUilConstants.OUTSIDE_BORDER);
            
            // Selection table over the component table model.
            this.table = new UilSFSelectionTable(
                            new HFUilSFSelectionTableModel(getTableModel()),
                            getIntlPreferences());
            // A 450 by 200 preferred viewport. With AUTO_RESIZE_OFF the columns keep their widths,
            // and the scroll pane scrolls sideways instead of squeezing them.
            table.setPreferredScrollableViewportSize(new Dimension(450, 200));
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            table.setRowSelectionAllowed(true);
            // Whole rows are selected, never single cells, so each selection maps to one row
            // object.
            table.setCellSelectionEnabled(false);
            
            // Listen for selection changes.
            // Adds or removes the prereqs of the indicated vc.
            UilSFSelectionTable uilTable = table;
            // Any selection change on the upper table is mirrored into the prerequisites table.
            uilTable.addUilSFSelectionTableSelectionListener(
                new IUilSFSelectionTableSelectionListener()
                    {
                        public void selectionChanged(UilSFSelectionTableSelectionEvent event)
                        {
                            // The event range is inclusive. For example, start 2 and end 4 with
                            // isSel true calls handleSelectComponent for rows 2, 3 and 4, skipping
                            // any row whose object is not a VersionedComponentCache.
                            ComponentLeavesTableModel model = getTableModel();
                            boolean isSel = event.getIsSelected();
                            int endRow = event.getEndRow();
                            for ( int i=event.getStartRow(); i<=endRow; i++ ) {
                                Object o = model.getRowObject(i);
                                // Only VersionedComponentCache rows are handled.
                                if ( o instanceof VersionedComponentCache ) {
                                    if (isSel) {
                                        handleSelectComponent((VersionedComponentCache)o);
                                    } else {
                                        handleDeselectComponent((VersionedComponentCache)o);
                                    }
                                }
                            }
                        }
                    }
                );
                
                // Topmost - MAC components
                UilTitledPanel topPanel = new UilTitledPanel(bundle.getString("SELECT_COMPONENTS"));
                topPanel.setLayout(new BorderLayout());
                topPanel.add("Center", new JScrollPane(table));
                
                // Bottom: Prereqs
                UilTitledPanel bottomPanel = new UilTitledPanel(bundle.getString("PREREQS"));
                bottomPanel.setLayout(new BorderLayout());
                // All three selection modes are turned off, so the lower table only displays
                // prerequisites.
                HFUilSFTable prereqsTable = new HFUilSFTable(prereqsTableModel, getIntlPreferences());
                prereqsTable.setColumnSelectionAllowed(false);
                prereqsTable.setRowSelectionAllowed(false);
                prereqsTable.setCellSelectionEnabled(false);
                bottomPanel.add("Center", new JScrollPane(prereqsTable));
                
                // Splitter
                JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, bottomPanel);
                // A 5-pixel divider without one-touch arrows; the user drags it to resize the two
                // halves.
                splitPane.setDividerSize(5);
                splitPane.setOneTouchExpandable(false);
                
                // Add it all at once
                panel.add("Center", splitPane);

            // Start reading data once the view is built.
            getDataControllerState().startReading();

            // Reading starts only after the table, its listener and the prerequisites view exist,
            // so rows arriving from the controller have somewhere to go.
            if (((IGate) AbstractLoggers.trace).isLogging())
            {
                String funcName = "createJComponent";
                final long flow = 16384L;
    
                AbstractLoggers.trace.exit(flow, className, funcName);
            }
            return panel;
        }

        /**
         * @see com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI#createTitleContribution()
         */
        public com.syrerio.pf.jc.external.JcTitleContribution createTitleContribution() {
            String funcName = "createTitleContribution";
            final long flow = 16384L;
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.entry(flow, className, funcName);
            }

            String str;
            try {
                // Any Throwable from the impl or its ORB interface is absorbed, and the bundle's
                // UNKNOWN text is used as the name instead.
                str = getImpl().getOrbInterface().getName();
            } catch (Throwable t) {
                // Absorb all.
                str = bundle.getString("UNKNOWN");
            }
            
            // The name is the only argument substituted into the SELECT_COMPONENTS_TITLE pattern
            // by MessageFormat.
            Object args[] = new Object[] { str };
            String title = MessageFormat.format(
                bundle.getString("SELECT_COMPONENTS_TITLE"), args);

            JcTitleContribution c = new JcTitleContribution(title);
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exit(flow, className, funcName);
            }
            return c;
        }

        /**
         * the data controller for the upper table
         * @return DataController
         */
        public DataController getDataController()
        {
            // Lazy creation happens once; the buffer size of 5 is set only on that first call.
            if (this.controller == null)
            {
                this.controller = new DataController();
                this.controller.setBufferSize(5);
            }
            return this.controller;
        }

        /**
         * 
         * @return the FU Implementation cast to SelectComponentsFUImpl
         */
        public SelectComponentsFUImpl getImpl() {
            // Throws ClassCastException if the framework's impl is not a SelectComponentsFUImpl.
            return (SelectComponentsFUImpl)getFUImpl();
        }


        /**
         * Present non-modally and wait
         * @return PresentType
         */
        public IAbstractJcFUGUI.PresentType getPresentMode()
        {
            if (((IGate) AbstractLoggers.trace).isLogging())
            {
                String funcName = "getPresentMode";
                final long flow = 16384L;
    
                AbstractLoggers.trace.entry(flow, className, funcName);
    
                AbstractLoggers.trace.exit(flow, className, funcName, IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT);
            }
            // The dialog is shown non-modally, and the caller waits for it.
            return IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT;
        }


        /**
         * @return the set of versions that are selected.
         */
        public VersionedComponent[] getSelectedVersionedComponents()
        {
            String funcName = "getSelectedVersionedComponents";
            final long flow = 16384L;
            if (((IGate) AbstractLoggers.trace).isLogging())
            {
                AbstractLoggers.trace.entry(flow, className, funcName);
            }

            ComponentLeavesTableModel model = getTableModel();
            // The selection array is indexed by row, matching the row indexes of the upper model.
            Boolean booleans[] = this.table.getSelectionArray();
            // The capacity of 1000 only preallocates; the result array below is sized to the
            // actual count.
            ArrayList<VersionedComponent> l = new ArrayList<VersionedComponent>(1000);
            for (int i=0; i<booleans.length; i++) {
                // For example, selections [true, false, true] where row 2 holds some other object
                // type give a result of length 1, holding only row 0's component.
                if ( booleans[i] )
                {
                    Object o = model.getRowObject(i);
                    if (o instanceof VersionedComponentCache)
                    {
                            l.add( ((VersionedComponentCache)o).getComponent() );
                    }
                }
            }

            // An exact-size array means toArray fills it in place without allocating another.
            VersionedComponent result[] = new VersionedComponent[l.size()];
            l.toArray(result);
            
            if (((IGate) AbstractLoggers.trace).isLogging())
            {
                AbstractLoggers.trace.exit(flow, className, funcName, result.length);
            }
            return result;
        }


        /**
         * the table model for the top half
         * @return ComponentLeavesTableModel
         */
        public ComponentLeavesTableModel getTableModel()
        {
            // The model is created and registered as a data consumer only once, so the
            // controller's data reaches exactly this model.
            if (tableModel == null)
            {
                DataController controller = getDataController();
                tableModel = new ComponentLeavesTableModel(controller, 5);

                // link the data controller to the table model  (listener)
                controller.addDataConsumer(tableModel);
            }
            return tableModel;
        }


        /**
         * Remove the prereqs of the component just deselected
         */
        protected void handleDeselectComponent(VersionedComponentCache vc) {
                String funcName = "handleDeselectComponent";
                final long flow = 16384L;
                if (((IGate) AbstractLoggers.trace).isLogging())
                {
                    AbstractLoggers.trace.entry(flow, className, funcName, vc);
                }

                // Only the prerequisites controller is told; the upper table's data is untouched.
                prereqsDataController.removeVersionedComponent(vc.getComponent());
                
                if (((IGate) AbstractLoggers.trace).isLogging())
                {
                    AbstractLoggers.trace.exit(flow, className, funcName);
                }
        }

        /**
         * Add the prereqs of the component just selected
         */
        protected void handleSelectComponent(VersionedComponentCache vc) {
                String funcName = "handleSelectComponent";
                final long flow = 16384L;
                if (((IGate) AbstractLoggers.trace).isLogging())
                {
                    AbstractLoggers.trace.entry(flow, className, funcName, vc);
                }

                // Passes the unwrapped VersionedComponent, not the cache wrapper, to the
                // prerequisites controller.
                prereqsDataController.addVersionedComponent(vc.getComponent());

                if (((IGate) AbstractLoggers.trace).isLogging())
                {
                    AbstractLoggers.trace.exit(flow, className, funcName);
                }
        }

        /**
         * Always reports true.
         */
        public boolean isSelfScrolling() {
                if (((IGate) AbstractLoggers.trace).isLogging()) {
                    String funcName = "isSelfScrolling";
                    final long flow = 16384L;
                    AbstractLoggers.trace.entry(flow, className, funcName);
                    AbstractLoggers.trace.exit(flow, className, funcName, true);
                }
                return true;
        }

        /**
         * This dialog going away
         */
        public void notifyClosed()
        {
                String funcName = "notifyClosed";
                final long flow = 16384L;
                if (((IGate) AbstractLoggers.trace).isLogging())
                {
                    AbstractLoggers.trace.entry(flow, className, funcName);
                }

                // The prerequisites controller is notified before the superclass handles the
                // close.
                prereqsDataController.notifyClosed();
                super.notifyClosed();
                
                if (((IGate) AbstractLoggers.trace).isLogging())
                {
                    AbstractLoggers.trace.exit(flow, className, funcName);
                }
        }

        /**
         * This dialog closing
         */
        public void notifyClosing()
        {
                String funcName = "notifyClosing";
                final long flow = 16384L;
                // Closing does no work beyond tracing; cleanup happens in notifyClosed.
                if (((IGate) AbstractLoggers.trace).isLogging())
                {
                    AbstractLoggers.trace.entry(flow, className, funcName);

                    // Do nothing

                    AbstractLoggers.trace.exit(flow, className, funcName);
                }
        }

        /**
         * Builds the local model from the GUI and gives it to the FU Impl.
         */
        public void toLocalModelFromGUI() throws Throwable
        {
            final String funcName = "toLocalModelFromGUI";
            final long flow = 16384L;
            if (((IGate) AbstractLoggers.trace).isLogging())
            {
                AbstractLoggers.trace.entry(flow, className, funcName);
            }
            // Exceptions from getImpl or setComponents propagate to the caller after the exit
            // trace is written.
            try {
                // Pass the selection to the impl - in array form
                getImpl().setComponents( getSelectedVersionedComponents() );
            } finally {
                if (((IGate) AbstractLoggers.trace).isLogging())
                {
                    AbstractLoggers.trace.exit(flow, className, funcName);
                }
            }
        }

        /**
         * Converts ClassNotFoundException into NoClassDefFoundError, which the static field and
         * the constructor rely on.
         */
        static Class load(String theClass)
        {
            try {
                return Class.forName(theClass);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
}
