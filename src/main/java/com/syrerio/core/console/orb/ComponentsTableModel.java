package com.syrerio.core.console.orb;

import com.objectspace.voyager.Proxy;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.IComponentListener;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.component.Status;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.IDataConsumer;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.text.Collator;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Table model listing the components of an orb and tracking their status
 * through a component listener.
 */
public class ComponentsTableModel extends DefaultTableModel
	implements IDataConsumer {
	private String[] fColumnNames;
	protected static final int kNameColumn = 0;
	protected static final int kDescription = 1;
	protected static final int kVersion = 2;
	protected static final int kRuntimeStatus = 3;
	protected static final int kInstallStatus = 4;
	protected static final int kTotalColumns = 5;
	private static final String MAC_PRINCIPAL = "system/services/principals/mac";
	private TreeMap fData;
	private Object[] fKeys;
	private Orb fOrb;
	private IComponentListener fProxy;
	private boolean fAddedListener;
	private ISecurityContext fMACContext;
	private static final String KEY_SEPARATOR = "|";
	private static final String COPYRIGHT = "" +
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
		"";
	private static final String sClassRevision =
		"$Revision: @(#)70 1.1 mac/src/com/syrerio/core/console/orb/ComponentsTableModel.java, mm_mac, tks_1.1.0 00/12/11 16:24:47 $";

	private final transient Runnable dscRunnable = new Runnable() {
		public void run() {
			fireTableStructureChanged();
		}
	};

	private final transient Runnable dcRunnable = new Runnable() {
		public void run() {
			fireTableDataChanged();
		}
	};

	public ComponentsTableModel(OrbNode node) {
		super();
		// SECONDARY strength makes keys that differ only in letter case share one entry, so such
		// rows replace each other and sort together.
		Collator comparator = Collator.getInstance();
		comparator.setStrength(Collator.SECONDARY);
		fData = new TreeMap(comparator);
		fKeys = null;
		fOrb = (Orb)node.getUserObject();
		// The listener is wrapped in a Voyager proxy so the remote component manager can call back
		// into this model.
		fProxy = (IComponentListener) Proxy.of(new ComponentsTableModelListener());
		fAddedListener = false;
		fMACContext = null;

		ResourceBundle bundle =
			ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");

		fColumnNames = new String[kTotalColumns];
		fColumnNames[kNameColumn] = bundle.getString("name");
		fColumnNames[kDescription] = bundle.getString("description");
		fColumnNames[kVersion] = bundle.getString("version");
		fColumnNames[kRuntimeStatus] = bundle.getString("runtimeStatus");
		fColumnNames[kInstallStatus] = bundle.getString("installStatus");


		// Registers the component listener with the orb's component manager.
		init();
		setColumnIdentifiers(fColumnNames);
	}

	private void cleanup() {
		// Only removes a listener this model added, and only while the orb still runs.
		if (fAddedListener == true && fOrb.isRunning()) {
			IComponentManager cm = fOrb.getComponentManager();
			if (cm != null) {
				ISecurityContext usersContext = SecurityContextUtils.getCurrentSecurityContext();
				try {
				    // The listener is removed as the MAC principal; the finally block always puts
				    // the user's context back, even on failure.
				    getMACContext();
					SecurityContextUtils.setCurrentSecurityContext(fMACContext);

					cm.removeComponentListener(fProxy);
				}
				catch (AuthenticationException ex) {
					ex.printStackTrace();
				}
				finally {
					//
					// Restore users context
					//
					SecurityContextUtils.setCurrentSecurityContext(usersContext);
				}
			}
			// Cleared even if removal failed, so a later init can register again.
			fAddedListener = false;
		}
	}
	/**
	 * DataConsumer support
	 */
	public void clearData(final IReadEngine engine) {
		// fKeys is reset with fData under the same lock so getValueAt never indexes stale keys.
		synchronized (fData) {
			fData.clear();
			fKeys = null;
		}

		// When the read is being interrupted the table is not refreshed.
		if (engine.interruptRequested() == true)
			return;

		SwingUtilities.invokeLater(dscRunnable);
	}

	/**
	 * Returns the most specific superclass for all the cell values in the
	 * column.  This is used by the <code>JTable</code> to set up a default
	 * renderer and editor for the column.
	 *
	 * @param c  the index of the column
	 * @return the common ancestor class of the object values in the model.
	 */
	public Class getColumnClass(int c) {
		// Uses the first row's cell class when rows exist; otherwise falls back to the default.
		if (fKeys != null) {
			Object obj = getValueAt(0, c);

			if (obj != null)
				return obj.getClass();
		}

		return super.getColumnClass(c);
	}

	/**
	 * Returns the number of columns in the model. A <code>JTable</code> uses this
	 * method to determine how many columns it should create and display by
	 * default.
	 *
	 * @return the number of columns in the model
	 * @see #getRowCount
	 */
	public int getColumnCount() {
		return kTotalColumns;
	}

	/**
	 * Logs in as the MAC principal only once and caches the context; callers capture and restore
	 * the user's context themselves.
	 */
	private void getMACContext() throws AuthenticationException {
		//
		// Log in once as the MAC principal
		//
		if (fMACContext == null) {
			AuthenticationContext acxt = new AuthenticationContext();
			try {
				AccessController.doPrivileged(
					new AcnInitializeAction(acxt, MAC_PRINCIPAL));
			}
			catch (PrivilegedActionException e) {
				Exception x = e.getException();

				// Assumes the wrapped failure is an AuthenticationException; any other checked
				// type makes this cast throw.
				throw (AuthenticationException) x;
			}
			acxt.login();
			fMACContext = acxt.getSecurityContext();
		}
	}

	/**
	 * Returns the number of rows in the model. A <code>JTable</code> uses this
	 * method to determine how many rows it should display.  This method should be
	 * quick, as it is called frequently during rendering.
	 *
	 * @return the number of rows in the model
	 * @see #getColumnCount
	 */
	public int getRowCount() {
		if (fData == null)
			return 0;

		return fData.size();
	}

	/**
	 * Returns the value for the cell at <code>col</code> and
	 * <code>row</code>.
	 *
	 * @param row  the row whose value is to be looked up
	 * @param col the column whose value is to be looked up
	 * @return the value Object at the specified cell
	 */
	public Object getValueAt(int row, int col) {
		Object[] tmpRow = null;

		synchronized (fData) {
			// A row beyond the current key snapshot yields null rather than failing.
			if (fKeys == null || row >= fKeys.length)
				return null;

			tmpRow = (Object[]) fData.get(fKeys[row]);
		}
		// Read outside the lock; the row array was already taken, so it stays usable if the map
		// changes.
		return tmpRow[col];
	}

	/**
	 * DataConsumer support
	 */
	public void handleNewData(java.util.Collection newData, IReadEngine engine) {
		Object[] items = newData.toArray();
		synchronized (fData) {
			for (int i = 0; i < items.length; i++) {
				setDataUsing((ComponentWrapper) items[i]);
			}
			// The key snapshot is rebuilt after each batch so row indexes match the sorted map
			// order.
			fKeys = fData.keySet().toArray();
		}

		if (engine.interruptRequested() == true)
			return;

		SwingUtilities.invokeLater(dscRunnable);
	}

	/**
	 * DataConsumer support
	 */
	public void handleOpen(IDataProvider dataProvider, IReadEngine engine) {
	}
	/**
	 * DataConsumer support
	 */
	public void handleReadThrowable(IReadEngine engine, Throwable t) {
	}
	private void init() {
		// Registers once per orb and only when the orb is running; failures are printed and leave
		// the flag false.
		if (fAddedListener == false && fOrb.isRunning()) {
			IComponentManager cm = fOrb.getComponentManager();
			if (cm != null) {
				ISecurityContext usersContext = SecurityContextUtils.getCurrentSecurityContext();
				try {
					getMACContext();
					SecurityContextUtils.setCurrentSecurityContext(fMACContext);

					cm.addComponentListener(fProxy);
					fAddedListener = true;
				}
				catch (Throwable ex) {
					ex.printStackTrace();
				}
				finally {
					//
					// Restore users context
					//
					SecurityContextUtils.setCurrentSecurityContext(usersContext);
				}
			}
		}
	}
	/**
	 * Returns false regardless of parameter values.
	 *
	 * @param   row             the row whose value is to be looked up
	 * @param   col             the column whose value is to be looked up
	 * @return  false
	 * @see #setValueAt
	 */
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * DataConsumer support
	 */
	public void notifyClosing() {
		cleanup();
	}

	/**
	 * This method is used in case the OrbNode from the view has been
	 * refreshed, but the Orb contained within it may have changed.
	 *
	 * This method will perform a cleanup then an init using the OrbNode.
	 */
	public void resetOrb(OrbNode node) {
		// Holding the old orb's lock keeps updateComponent from asking the component manager
		// during the swap.
		synchronized (fOrb) {
			cleanup();

			fOrb = (Orb)node.getUserObject();
			init();
		}
	}

	private void setDataUsing(ComponentWrapper wrapper) {
		this.setDataUsing(wrapper, null);
	}

	private void setDataUsing(ComponentWrapper wrapper, Status backupStatus) {
		Object[] row = new Object[fColumnNames.length];
		IComponent component = wrapper.getIComponent();
		row[kNameColumn] = wrapper;
		row[kDescription] = wrapper.getDescription();
		Status status = null;
		if ( component != null ) {
			status = component.getStatus();
			row[kRuntimeStatus] = new RuntimeStatusWrapper(status);
			row[kInstallStatus] = new InstallStatusWrapper(status);
			row[kVersion] = component.getVersion();
    	} else { // the component is not loaded
    	    // For an unloaded component, Status(1) is used when no backup is given, and then the
    	    // install status cell stays empty.
    	    status = backupStatus;
    	    if (status == null)
    	    	status = new Status(1);
    	    else
   	        	row[kInstallStatus] = new InstallStatusWrapper(status);
			row[kRuntimeStatus] = new RuntimeStatusWrapper(status);
			row[kVersion] = wrapper.getVersion();
		}

		// Rows are keyed by name, separator and version, for example "Foo|1.0"; the other methods
		// rebuild this key to find a row, so the two must stay in step.
		fData.put(row[kNameColumn].toString() + KEY_SEPARATOR + row[kVersion], row);
	}

	/**
	 * Replaces the row for this name and version with fresh data read from the component manager.
	 */
	private void updateComponent(String name, String version) {
		try {
			IComponent comp = null;

			synchronized (fOrb) {
				comp =
					(IComponent) fOrb.getComponentManager().getComponent(
						name,
						version);
			}

			ComponentWrapper wrapper = new ComponentWrapper(comp);

			synchronized (fData) {
				fData.remove(name + KEY_SEPARATOR + version);
				setDataUsing(wrapper);

				fKeys = fData.keySet().toArray();
			}

			SwingUtilities.invokeLater(dcRunnable);
		}
		catch (NoClassDefFoundError e) {
			synchronized (fData) {
				fData.remove(name + KEY_SEPARATOR + version);
				setDataUsing(new ComponentWrapper(name, version), new Status(-1, -1));
				fKeys = fData.keySet().toArray();
			}
			SwingUtilities.invokeLater(dcRunnable);

		}
		catch (Exception cex) {
			cex.printStackTrace();
		}
	}

	// Listeners--------------------------------------------------------------

	class ComponentsTableModelListener implements IComponentListener {
		public void componentBackedoff(
			final String name,
			final String oldVersion,
			final String newVersion) {
			Object[] row = null;

			synchronized (fData) {
				row =
					(Object[]) fData.get(
						name + KEY_SEPARATOR + oldVersion);
				fData.remove(name + KEY_SEPARATOR + oldVersion);
				fKeys = fData.keySet().toArray();
			}

			// A row with no live IComponent is rebuilt under the new version as an unloaded entry;
			// otherwise the component is fetched again.
			if (row != null
				&& ((ComponentWrapper) row[kNameColumn]).getIComponent()
					== null) {
				synchronized (fData) {
					setDataUsing(
						new ComponentWrapper(name, newVersion),
						new Status(6, 1)
					);
					fKeys = fData.keySet().toArray();
				}

				SwingUtilities.invokeLater(dcRunnable);
			} else {
				updateComponent(name, newVersion);
			}
		}

		public void componentFailed(String name, String version, int phase) {
			Object[] row = null;

			synchronized (fData) {
				row =
					(Object[]) fData.get(name + KEY_SEPARATOR + version);
				if (row != null) {
					// Sets the existing runtime status wrapper to Status(6) in place; the row
					// keeps its key.
					Status status = new Status(6);
					RuntimeStatusWrapper statusWrapper =
						(RuntimeStatusWrapper) row[kRuntimeStatus];
					statusWrapper.setStatus(status);
					row[kRuntimeStatus] = statusWrapper;

					fData.put(
						row[kNameColumn].toString()
							+ KEY_SEPARATOR
							+ row[kVersion],
						row);
				}
			}

			if (row != null) {
				SwingUtilities.invokeLater(dcRunnable);
			}
		}

		public void componentInstalled(String name, String version) {
			Object[] row = null;

			synchronized (fData) {
				row =
					(Object[]) fData.get(name + KEY_SEPARATOR + version);

				if (row != null) {
					InstallStatusWrapper installStatusWrapper =
						new InstallStatusWrapper(2);
					row[kInstallStatus] = installStatusWrapper;

					fData.put(
						name + KEY_SEPARATOR + version,
						row);
				}
			}

			if (row != null)
				SwingUtilities.invokeLater(dcRunnable);
		}

		public void componentStarted(String name, String version) {
			updateComponent(name, version);
		}

		public void componentStopped(String name, String version) {
			Object[] row = null;

			synchronized (fData) {
				row =
					(Object[]) fData.get(name + KEY_SEPARATOR + version);

				if (row != null) {
					// -1 means no install status is known, and the row is rebuilt without a backup
					// status.
					int installStatus = -1;
					if (row[kInstallStatus] != null) {
						installStatus =
							((InstallStatusWrapper) row[kInstallStatus]).getInstallStatus();
					}

					if ( installStatus == -1 ) {
						setDataUsing(new ComponentWrapper(name, version));
					} else {
						setDataUsing(new ComponentWrapper(name, version), new Status(installStatus, 1));
					}
					fKeys = fData.keySet().toArray();
				}
			}

			if (row != null) {
				SwingUtilities.invokeLater(dcRunnable);
			}
		}

		public void componentUninstalled(String name, String version) {
			Object[] row = null;

			synchronized (fData) {
				row =
					(Object[]) fData.get(name + KEY_SEPARATOR + version);
				if (row != null) {
					fData.remove(name + KEY_SEPARATOR + version);
					fKeys = fData.keySet().toArray();
				}
			}

			if (row != null)
				SwingUtilities.invokeLater(dcRunnable);
		}

		public void componentUpgraded(
			final String name,
			final String oldVersion,
			final String newVersion) {
			Object[] row = null;

			synchronized (fData) {
				row =
					(Object[]) fData.get(name + KEY_SEPARATOR + oldVersion);
				fData.remove(name + KEY_SEPARATOR + oldVersion);
				fKeys = fData.keySet().toArray();
			}

			// Same as a back-off, but the unloaded row gets Status(4, 1).
			if (row != null
				&& ((ComponentWrapper) row[kNameColumn]).getIComponent()
					== null) {
				synchronized (fData) {
					setDataUsing(
						new ComponentWrapper(name, newVersion),
						new Status(4, 1)
					);
					fKeys = fData.keySet().toArray();
				}

				SwingUtilities.invokeLater(dcRunnable);
			} else {
				updateComponent(name, newVersion);
			}

		}
	}
}
