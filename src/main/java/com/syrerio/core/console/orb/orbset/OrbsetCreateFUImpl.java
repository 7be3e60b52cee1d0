/*
 * Holds the model behind the orb-set creation dialog and creates the orb set itself. The
 * constructor obtains the info service and checks whether the user has the "control" right on the
 * ORB. Without that right, fromBackendModelToLocalModel leaves the defaults alone and
 * handleProcessFUCommand cancels. Otherwise the "Resource" and "SuggestedName" input transients
 * seed the namespace and name. The GUI pushes edited values through the setters and then calls
 * process, which allocates an OrbsetOid and creates the orb set. toBackendModelFromLocalModel
 * publishes that oid as "NewOrbsetOid", and the static invokeAction and invokeAsyncAction methods
 * launch the action with matching transients and read the oid back.
 */
package com.syrerio.core.console.orb.orbset;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.NoSuchResourceException;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.UnresolvedResourceException;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;

public class OrbsetCreateFUImpl extends AbstractGUIFUImpl
{
	private IInfoService fInfoService;
	/**
	 * Null until set by the two-argument constructor, the Resource transient or setNamespaceOid;
	 * process allocates the new id in this namespace.
	 */
	private NamespaceOid fNamespaceOid = null;
	private OrbsetOid fOrbsetOid;
	private String fOrbsetName = null;
	private String fOrbsetDescription = null;
	/**
	 * Computed once in the constructor; it gates both loading input transients and processing the
	 * command.
	 */
	private boolean fUserHasOrbControlAccess;
	/**
	 * Loaded lazily, only when getNamespaceName needs its "unknown" fallback text.
	 */
	private ResourceBundle fBundle = null;
	
	/**
	 * Resource path whose "control" right decides whether the user may create orb sets.
	 */
	private static final String ORB_PATHNAME = "system/services/orb";

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)83 1.1 mac/src/com/syrerio/core/console/orb/orbset/OrbsetCreateFUImpl.java, mm_mac, tks_1.1.0 00/12/11 16:27:37 $";
	static Class orbsetCreateFUGUIClass;

	public OrbsetCreateFUImpl() throws Exception
	{
		super((orbsetCreateFUGUIClass != null ? orbsetCreateFUGUIClass : (orbsetCreateFUGUIClass = classForName("com.syrerio.core.console.orb.orbset.OrbsetCreateFUGUI"))) );
		try
		{
			fInfoService = InfoService.getInfoService();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Rethrown after printing, so the impl cannot be built without an info service.
			throw ex;
		}
		fNamespaceOid = null;
		fOrbsetOid = null;
		fBundle = null;
		// Empty rather than null, so the dialog's length check and the Description attribute have
		// a string to work with.
		fOrbsetName = "";
		fOrbsetDescription = "";
		// Determine if the user has 'control' access to the ORB.
		try
		{
			ISecurityIdentity secId = new SecurityIdentity(1, ORB_PATHNAME);
			AccessRight controlRight = new AccessRight("control");
			// Either resource exception below leaves access denied; any other exception propagates
			// out of the constructor.
			fUserHasOrbControlAccess = SecurityServiceManager.isAuthorized(controlRight, secId);
		}
		catch (NoSuchResourceException nsre)
		{
			nsre.printStackTrace();
			fUserHasOrbControlAccess = false;
		}
		catch (UnresolvedResourceException ure)
		{
			ure.printStackTrace();
			fUserHasOrbControlAccess = false;
		}
	}

	public OrbsetCreateFUImpl(NamespaceOid namespaceOid, String orbsetName) throws Exception
	{
		// Runs the full default setup first, then overrides it; fromBackendModelToLocalModel may
		// later overwrite both values when access is granted.
		this();
		fNamespaceOid = namespaceOid;
		fOrbsetName = orbsetName;
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName( className );
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	public void fromBackendModelToLocalModel()
	{
		// Without control access, the constructor's values stay as they are.
		if ( !fUserHasOrbControlAccess )
		{
			return;
		}
		Object resource = getInputTransientValue("Resource");
		if ( resource instanceof NamespaceOid )
		{
			fNamespaceOid = (NamespaceOid)resource;
		}
		else
		{
			// Falls back to the ORB's own namespace when the Resource transient is absent or not a
			// NamespaceOid.
			fNamespaceOid = Orb.getNamespaceOid();
		}
		Object name = getInputTransientValue("SuggestedName");
		// The name changes only when the transient is a String; otherwise the prior value, such as
		// "", remains.
		if ( name instanceof String )
		{
			fOrbsetName = (String)name;
		}
	}

	public Iterator getAllNamespaces() throws InfoException
	{
		return fInfoService.getNamespacesIterator();
	}

	public McrID getFUGUIMcrID()
	{
		return new McrID("MACImpl", "5.1.2", "OrbsetCreateFUGUI");
	}

	public String getNamespaceName(NamespaceOid namespaceOid)
	{
		String namespaceName = null;
		// Check if we have been passed null.
		if ( namespaceOid == null )
		{
			// Null input yields the bundle's "unknown" text instead of a lookup.
			if ( fBundle == null )
			{
				fBundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");
			}
			namespaceName = fBundle.getString("unknown");
			return namespaceName;
		}
		// Get the name. If there is none, then use the namespace ID.
		try
		{
			namespaceName = fInfoService.getInfoName(namespaceOid);
			if ( namespaceName == null )
			{
				// With no recorded name, the numeric namespace id becomes the text, so id 7
				// displays as "7".
				namespaceName = Long.toString( ((Oid)namespaceOid).getNamespaceId() );
			}
		}
		catch (InfoException ex)
		{
			ex.printStackTrace();
			if ( fBundle == null )
			{
				fBundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");
			}
			// A lookup failure also shows "unknown", so the combo box still renders an entry.
			namespaceName = fBundle.getString("unknown");
		}
		return namespaceName;
	}

	public NamespaceOid getNamespaceOid()
	{
		return fNamespaceOid;
	}

	public String getOrbsetName()
	{
		return fOrbsetName;
	}

	public void handleProcessFUCommand() throws Throwable
	{
		// If the user doesn't have control access to the ORB, then
		// don't process the command.
		if ( !fUserHasOrbControlAccess )
		{
			// Cancelling here means process never runs and no orb set is created.
			handleCancel();
		}
		else
		{
			super.handleProcessFUCommand();
		}
	}


	public static OrbsetOid invokeAction(NamespaceOid resource, String suggestedName, IFmkActivationManagerService act, IFmkContext context)
	{
		// Only non-null arguments become transients, so a null resource lets
		// fromBackendModelToLocalModel fall back to the ORB namespace.
		FmkTransientMap inputTransients = setInputTransients(resource, suggestedName, null);
		McrID id = new McrID("MACImpl", "5.1.2", "OrbsetCreate");
		IFmkActionResults results = act.performAction(context, id, true, null, inputTransients);
		// A thrown error is printed and reported as null, the same result as a missing output, so
		// callers cannot tell the two apart.
		Throwable ex = results.getThrowable();
		if ( ex != null )
		{
			ex.printStackTrace();
			return null;
		}
		FmkTransientMap outputList = results.getOutputTransients();
		// The name and type must match what toBackendModelFromLocalModel writes, or the lookup
		// finds nothing.
		McrPropertyName outputName = new McrPropertyName("NewOrbsetOid", "com.syrerio.core.orb.info.OrbsetOid");
		FmkTransient output = outputList.get(outputName);
		if ( output != null )
		{
			return (OrbsetOid)output.getValue();
		}
		return null;
	}

	public static void invokeAsyncAction(NamespaceOid resource, String suggestedName, IFmkActivationManagerService act, IFmkContext context, APfResponder responder)
	{
		FmkTransientMap inputTransients = setInputTransients(resource, suggestedName, null);
		McrID id = new McrID("MACImpl", "5.1.2", "OrbsetCreate");
		// The outcome, including any new OrbsetOid, goes to the responder rather than being
		// returned.
		act.performAsyncAction(context, id, true, null, inputTransients, responder);
	}

	public boolean isLocalModelDirty()
	{
		return true;
	}

	public void process() throws Exception
	{
		// The id is allocated before creation, so the oid stored here is what
		// toBackendModelFromLocalModel later publishes.
		fOrbsetOid = InfoService.allocOrbsetId(fNamespaceOid);
		Properties attributes = new Properties();
		// The description is stored under "Description"; it is "" when the user left the field
		// blank.
		attributes.setProperty("Description", fOrbsetDescription);
		fInfoService.createOrbset( fOrbsetOid, fOrbsetName, attributes );
	}

	public static FmkTransientMap setInputTransients(NamespaceOid resource, String suggestedName, FmkTransientMap inputTransients)
	{
		// Passing an existing map adds the entries to it and returns that same map.
		if ( inputTransients == null )
		{
			// If there are no existing transients, then create some.
			inputTransients = new FmkTransientMap();
		}
		// Set the 'namespace OId' transient.
		if ( resource != null )
		{
			McrPropertyName propertyName = new McrPropertyName("Resource", "java.lang.Object");
			FmkTransient inputNamespace = new FmkTransient(propertyName, resource);
			inputTransients.put(inputNamespace);
		}
		// Set the 'suggested name' transient.
		if ( suggestedName != null )
		{
			McrPropertyName propertyName = new McrPropertyName("SuggestedName", "java.lang.String");
			FmkTransient inputName = new FmkTransient(propertyName, suggestedName);
			inputTransients.put(inputName);
		}
		// All set.
		return inputTransients;
	}

	public void setNamespaceOid(NamespaceOid namespaceOid)
	{
		fNamespaceOid = namespaceOid;
	}

	public void setOrbsetDescription(String desc)
	{
		if ( desc != null )
		{
			// Trimmed before storing; null is ignored, so the previous description is kept.
			fOrbsetDescription = desc.trim();
		}
	}

	public void setOrbsetName(String name)
	{
		if ( name != null )
		{
			// Trimmed, so "  a  " is stored as "a"; null leaves the earlier name in place.
			fOrbsetName = name.trim();
		}
	}

	public void toBackendModelFromLocalModel()
	{
		// Publishes null when process has not run, since fOrbsetOid starts null.
		setOutputTransientValue("NewOrbsetOid", "com.syrerio.core.orb.info.OrbsetOid", fOrbsetOid);
	}

}
