/*
 * Builds the Swing panel for the dialog that creates an orb set, and passes the user's input to
 * the paired OrbsetCreateFUImpl. The panel has a namespace combo box, a name field and a
 * description field. They are filled from the impl's namespace list and from its current namespace
 * and name. setFUImpl must store the impl before createJComponent runs, because the panel, the OK
 * handler and the namespace renderer all read it through fOrbsetCreateFUImpl. On OK, the edited
 * values are copied into the impl, process creates the orb set, and only then is the superclass OK
 * handling reached.
 */
package com.syrerio.core.console.orb.orbset;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.IUilConstants;
import com.syrerio.pfdk.uil.util.UilGridBagHelper;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

//* Create an Orb Set dialog.
public class OrbsetCreateFUGUI extends AbstractJcFUGUI
{
	/**
	 * Stays null until setFUImpl assigns it; createJComponent, handleOK and NamespaceRenderer all
	 * dereference it.
	 */
	private OrbsetCreateFUImpl fOrbsetCreateFUImpl = null;
	private JComboBox fNamespaceComboBox = null;
	private JTextField fOrbsetName = null;
	private JTextField fOrbsetDescription = null;
	private ResourceBundle fBundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.orbset.OrbsetResourceBundle");
   
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)82 1.1 mac/src/com/syrerio/core/console/orb/orbset/OrbsetCreateFUGUI.java, mm_mac, tks_1.1.0 00/12/11 16:27:24 $";
	/**
	 * Filled on first construction so later instances skip the Class.forName lookup.
	 */
	static Class orbsetCreateFUImplClass;

	public OrbsetCreateFUGUI()
	{
		// Hands the impl class to the superclass; a missing class surfaces as NoClassDefFoundError
		// from classForName.
		super((orbsetCreateFUImplClass != null ? orbsetCreateFUImplClass : (orbsetCreateFUImplClass = classForName("com.syrerio.core.console.orb.orbset.OrbsetCreateFUImpl"))) );
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName( className );
		}
		catch (ClassNotFoundException e)
		{
			// Rethrown as an Error so it can escape from the constructor's super argument without
			// a throws clause.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	public JcButtonContribution createButtonContribution()
	{
		return createLimitedButtonContribution();
	}

	public JComponent createJComponent()
	{
		EmptyBorder lineBorder = new EmptyBorder(5, 0, 5, 0);
		// Add the contents.
		JPanel contentsPanel = new JPanel(new GridBagLayout());
		// Set up the EmptyBorder.
		contentsPanel.setBorder(new EmptyBorder(20, 20, 20, 20));
		UilGridBagHelper gbh = new UilGridBagHelper(contentsPanel);
		// Add the namespace
		fNamespaceComboBox = new JComboBox();
		// Without this renderer, each entry would show NamespaceOid.toString() instead of the
		// namespace name.
		fNamespaceComboBox.setRenderer(new NamespaceRenderer(this));
		try
		{
			// If listing fails part way, the trace is printed and the combo box keeps the entries
			// added before the failure.
			Iterator iter = fOrbsetCreateFUImpl.getAllNamespaces();
			while ( iter.hasNext() )
			{
				fNamespaceComboBox.addItem( (NamespaceOid)iter.next() );
			}
		}
		catch (InfoException ex)
		{
			ex.printStackTrace();
		}
		// Preselects the namespace the impl already holds, from its constructor or from the
		// Resource input transient.
		fNamespaceComboBox.setSelectedItem(fOrbsetCreateFUImpl.getNamespaceOid());
		UilLabelledComponent uilLabelledComponent = new UilLabelledComponent(fBundle.getString("namespace"), fNamespaceComboBox); 
		gbh.addItem(uilLabelledComponent, 1, 1, 1.0, 0.0);
		gbh.nextRow();
		// Add the Orb set name.
		String msg = fOrbsetCreateFUImpl.getOrbsetName();
		// Names longer than 21 characters size the field to the text; shorter ones get a fixed
		// 21-column field, so "ab" still shows 21 columns wide.
		if ( msg.length() > 21 )
		{
			fOrbsetName = new JTextField(msg);
		}
		else
		{
			fOrbsetName = new JTextField(21);
			fOrbsetName.setText(msg);
		}
		uilLabelledComponent = new UilLabelledComponent(fBundle.getString("name"), fOrbsetName); 
		// The name and description rows pass RIGHT_ITEM_BORDER, unlike the namespace row above.
		gbh.addItem(uilLabelledComponent, 1, 1, 1.0, 0.0, IUilConstants.RIGHT_ITEM_BORDER);
		gbh.nextRow();
		// Add the Orb set description.
		fOrbsetDescription = new JTextField(40);
		uilLabelledComponent = new UilLabelledComponent(fBundle.getString("description"), fOrbsetDescription);
		gbh.addItem(uilLabelledComponent, 1, 1, 1.0, 0.0, IUilConstants.RIGHT_ITEM_BORDER);
		gbh.nextRow();
		// All set.
		return contentsPanel;
	}

	public JcTitleContribution createTitleContribution()
	{
		return new JcTitleContribution(fBundle.getString("createMainTitle"));
	}

	public IAbstractJcFUGUI.PresentType getPresentMode()
	{
		return IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT;
	}
 
	private void handleNamespaceComboBox()
	{
		// getSelectedItem gives null when the list is empty, which falls into the else branch and
		// clears the impl's namespace.
		Object obj = fNamespaceComboBox.getSelectedItem();
		if ( obj instanceof NamespaceOid )
		{
			fOrbsetCreateFUImpl.setNamespaceOid((NamespaceOid)obj);
		}
		else
		{
			fOrbsetCreateFUImpl.setNamespaceOid(null);
		}
	}

	public void handleOK()
	{
		try
		{
			// The dialog is disabled during processing; the finally block re-enables it even on
			// failure, and a thrown error skips super.handleOK, so the dialog stays open showing
			// it.
			setEnabled(false);
			handleNamespaceComboBox();
			fOrbsetCreateFUImpl.setOrbsetName(fOrbsetName.getText());
			fOrbsetCreateFUImpl.setOrbsetDescription(fOrbsetDescription.getText());
			fOrbsetCreateFUImpl.process();
			super.handleOK();
		}
		catch (Throwable ex)
		{
			showThrowable(ex);
		}
		finally
		{
			setEnabled(true);
		}
	}

	protected void setFUImpl(IAbstractGUIFUImpl iAbstractGUIFUImpl)
	{
		super.setFUImpl(iAbstractGUIFUImpl);
		// The cast throws ClassCastException for any other impl type; the superclass keeps its own
		// untyped reference.
		this.fOrbsetCreateFUImpl = (OrbsetCreateFUImpl)iAbstractGUIFUImpl;
	}

	static class NamespaceRenderer extends DefaultListCellRenderer
	{
		private final OrbsetCreateFUGUI owner;

		public NamespaceRenderer(OrbsetCreateFUGUI owner)
		{
			super();
			this.owner = owner;
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// The superclass sets the colours and the default text from value.toString(); the text
			// is replaced only for NamespaceOid values, so null keeps the default.
			super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
			if ( value instanceof NamespaceOid )
			{
				NamespaceOid namespaceOid = (NamespaceOid)value;
				// Uses the outer dialog's impl, so the name lookup and its fallback text come from
				// OrbsetCreateFUImpl.getNamespaceName.
				String namespaceName = owner.fOrbsetCreateFUImpl.getNamespaceName(namespaceOid);
				setText( namespaceName );
			}
			return this;
		}
	}
}
