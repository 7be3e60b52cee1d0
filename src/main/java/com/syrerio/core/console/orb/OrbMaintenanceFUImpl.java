/*
 * Backs the console's orb maintenance view. It first checks whether the user may query the orb
 * info service. It then turns an input resource (an orb, orb oid, filtered collection, filter
 * holder, orbset or orbset oid) into either an orb filtered collection or an orbset collection,
 * and hands that to a DataController as its data provider. A static table holding one OrbDatabase
 * per namespace is built by the first authorized instance, shared by every instance and passed
 * into each collection. Filter editing, filter choosing and orbset creation run as framework
 * actions whose responders update the owner's collection and restart reading.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.filter.FilterFUImpl;
import com.syrerio.core.console.filter.FilterObjectHolder;
import com.syrerio.core.console.hf.DataController;
import com.syrerio.core.console.orb.filter.OrbMetaPropertySetDescriptor;
import com.syrerio.core.console.orb.orbset.OrbsetCreateFUImpl;
import com.syrerio.core.console.orb.orbset.filter.OrbsetFilterFUImpl;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfo;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbInfo;
import com.syrerio.core.orb.info.OrbsetInfo;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyMap;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * Holds at most one orb filtered collection and one orbset collection at a time; getCollection
 * returns the orb one when both are set.
 */
public class OrbMaintenanceFUImpl extends AbstractGUIFUImpl {

	/*
	 * Data that is shared between all Orb Maintenance instances
	 * (one OrbDatabase per namespace, keyed by the namespace oid string).
	 */
	static private Hashtable fOrbDatabases = null;
	
	
	// Data Controller
        private DataController fDataController;
	
	// Collection of Orbs (will be null is this is Orbsets collection)
	private IOrbFilteredCollection fOrbFilteredCollection;

    // Collection of Orbsets
    private OrbsetCollection fOrbsetCollection;
    
	// Resource bundle for the Orb console strings
	private ResourceBundle fBundle;

	// The Orb passed in as the resource, if any
	private Orb fOrb;

	// My Resource ID, or initialization object (although both won't likely be set)
	// (Possible for both to not be set if creating new filter in Orb Maintenance)
	private Object fInitObject;
	
	// Optional McrID of the FU GUI to open
	private McrID fMcrID;
	
	/**
	 * Used for namespace lookups and orbset destruction; set only when the constructor's query
	 * check passes.
	 */
	private IInfoService fInfoService;
	
	/**
	 * True when the query right is refused; the constructor then leaves the data controller,
	 * bundle and info service unset, so the model load returns at once and the command is
	 * cancelled with a message.
	 */
	private boolean fNoSecurityAccess;
	
	// set when the info service could not be read
	private boolean fNoInfoService = false;

	/**
	 * Resource path whose query right the constructor checks before any other field is set up.
	 */
	private static final String ORB_PATHNAME = "system/services/orb";

	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Corp\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision =
		"$Revision: " +
			"@(#)57 " +
			"1.1 " +
			"mac/src/com/syrerio/core/console/orb/OrbMaintenanceFUImpl.java, mm_mac, tks_1.1.0 " +
			"00/12/11 16:22:05 " +
			"$";

	// cached interface classes, looked up by name on first use
	static Class iAbstractFUGUIClass;
	/**
	 * Resolved through classForName the first time handleProcessFUCommand needs the message
	 * service, then reused.
	 */
	static Class iFmkMessageServiceClass;
	
	public OrbMaintenanceFUImpl() throws Exception	{
		// The interface class is looked up once and cached in the static field, so later
		// constructions pass the cached Class.
		super(iAbstractFUGUIClass != null? iAbstractFUGUIClass :
			(iAbstractFUGUIClass =
				classForName("com.syrerio.core.console.common.abstractfu.IAbstractFUGUI")));
				
		try {
			
			// Default: prove that we can read from the info service
			ISecurityIdentity secId = new SecurityIdentity(
										1, 
										ORB_PATHNAME);
			AccessRight queryRight = new AccessRight("query");
			
			// Every field below is set only in this branch; on refusal the controller, bundle and
			// service stay null, and later methods test fNoSecurityAccess to stay away from them.
			if (SecurityServiceManager.isAuthorized(queryRight, secId)) {
				
				if (fInfoService == null) {
					fInfoService = InfoService.getInfoService();
				}
				// The table is built only while null, so namespaces are read once, by whichever
				// instance gets here first, and reused afterwards; keys are namespace oid strings,
				// rebuilt the same way by the lookups in fromBackendModelToLocalModel and refresh.
				if (fOrbDatabases == null) {
					fOrbDatabases = new Hashtable();
					// loop through the namespaces and add them to the list of databases
		       		Iterator iter = fInfoService.getNamespacesIterator();
		       		while (iter.hasNext()) {
		       			NamespaceOid namespaceOid = (NamespaceOid)iter.next();
						OrbDatabase orbDatabase = new OrbDatabase(fInfoService, namespaceOid);
						fOrbDatabases.put(((Oid)namespaceOid).toString(), orbDatabase);
		       		}
				}
				fDataController = new DataController();
				fOrbFilteredCollection = null;
		       	fOrbsetCollection = null;
		       	fBundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");
		       	fMcrID = null; 
				fOrb = null;
		       	fInitObject = null;          	
		       	fNoSecurityAccess = false;
		    } else {
		    	fNoSecurityAccess = true;
		    }
		} catch (Exception ex) {
			// The failure is printed and rethrown, so construction fails as a whole.
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Adds a resource to the orbset through its OrbsetInfo view: an orb oid joins as a member, an
	 * orbset oid is nested, and a filtered collection joins every orb its membership iterator
	 * yields. Any other resource, including null, leaves the orbset unchanged.
	 */
	public void addToOrbset(Orbset orbset, Object resource) throws InfoException {
		if (resource instanceof IInfo) {
			if (resource instanceof ORBOid) {
				((OrbsetInfo)orbset).join((ORBOid)resource, false);
			} else if (resource instanceof OrbsetOid) {
				((OrbsetInfo)orbset).nest((OrbsetOid)resource, false);
			}
		} else if (resource instanceof IOrbFilteredCollection) {
			Iterator iter = ((IOrbFilteredCollection)resource).getMembership();
			while (iter.hasNext()) {
				Orb orb = (Orb)iter.next();
				((OrbsetInfo)orbset).join(((OrbInfo)orb).getOid(), false);
			} // end while (iter.hasNext())
			return;
		}
	}
    
    
	/**
	 * Runs the chooser action with an orb meta descriptor and reads the selected filter holder
	 * from its output. A holder whose descriptor is named orb becomes a new orb filtered
	 * collection; any other becomes an orbset collection built from the returned oid iterator,
	 * which may be null. Returns true only when a holder came back; no output, no holder or an
	 * exception gives false.
	 */
	public boolean callOrbChooser() {
	
		// create input transients
		FmkTransientMap inputTransients = FilterFUImpl.setInputTransients(
										null, // orbFilteredCollection
										new OrbMetaPropertySetDescriptor(), // orbMetaPropertySetDescriptor
										null, // orbsetFilteredCollection
										null, // orbsetMetaPropertySetDescriptor
										null); // iteratorOfOrbsetOids
	
		try {
			// create McrId
  			McrID id = new McrID("MACImpl", "5.1.2", "OrbChooser");
  			
  			IFmkActivationManagerService act = getActivationManagerService();

			// invoke 'performAction' & obtain IFmkActionResults results
			IFmkActionResults results = act.performAction(
											getContext(),
											id,
											true,
											null,
											inputTransients );
										
			// An error in the results is only printed; the outputs are still read below.
			Throwable error = results.getThrowable();
			
			if (error != null)
				error.printStackTrace();
			
			
			// from output transients, get the selected filter
			FmkTransientMap outputList = results.getOutputTransients();
			if (outputList != null) {
				McrPropertyName outputName = new McrPropertyName("SelectedFilterObjectHolder", "com.syrerio.core.console.filter.FilterObjectHolder");
				FmkTransient output = outputList.get(outputName);
				if (output != null) {
					FilterObjectHolder holder = (FilterObjectHolder)output.getValue();
					if (holder.getFilterObject().getMetaPropertySetDescriptor().getName().equals("orb")) {
						fOrbFilteredCollection = new OrbTransientFilteredCollection(fOrbDatabases, holder);
						fDataController.setDataProvider(fOrbFilteredCollection);
					} else {
						outputName = new McrPropertyName("IteratorOfOrbsetOIDs", "java.util.Iterator");
						FmkTransient outIterator = outputList.get(outputName);
						Iterator iter = null;
						if (outIterator != null) {
							iter = (Iterator)outIterator.getValue();
						}
						// The previous orbset collection is told it is closing before it is
						// replaced.
						if (fOrbsetCollection != null) {
							fOrbsetCollection.notifyClosing();
						}
						fOrbsetCollection = new OrbsetCollection(fOrbDatabases, fInfoService, this, iter, holder);
						fDataController.setDataProvider(fOrbsetCollection);
					}
					return true;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}
		
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked error, so
	 * the lookup can sit inside the constructor's super call and the conditional expressions that
	 * fill the cached Class fields.
	 */
	static Class classForName(String className) {
		try { 
			return Class.forName(className); 
		} catch (ClassNotFoundException forName) { 
			throw new NoClassDefFoundError(forName.getMessage()); 
		}
	}
	
	/**
	 * Starts the asynchronous orbset creation and leaves the rest to the responder. The proposed
	 * name depends on the resource: for an info object it is the bundle's orbsetFromOrbName
	 * pattern with the info name as argument 0, for a filtered collection it is the collection's
	 * own name, and for null there is no name. A resource of any other type starts no action.
	 */
	public void createOrbset(Object resource, OrbMaintenanceFUGUI FUGUI) throws InfoException {
		if (resource instanceof IInfo) {
			String[] args = {fInfoService.getInfoName((IInfo)resource)};
			String name = MessageFormat.format(fBundle.getString("orbsetFromOrbName"), args);
	  		OrbsetCreateFUImpl.invokeAsyncAction(
	  								null, // optionalOrbsetOid
	  								name, // name
	  								getActivationManagerService(), 
	  								getContext(),
	  								new OrbsetCreateResponderWithResource(this, resource, FUGUI));
	    } else if (resource instanceof IOrbFilteredCollection) {
	  		OrbsetCreateFUImpl.invokeAsyncAction(
	  								null, // optionalOrbsetOid
	  								((IOrbFilteredCollection)resource).getName(), // name
	  								getActivationManagerService(), 
	  								getContext(),
	  								new OrbsetCreateResponderWithResource(this, resource, FUGUI));
		} else if (resource == null) {
			OrbsetCreateFUImpl.invokeAsyncAction(
								null, // optionalOrbsetOid
								null, // name
								getActivationManagerService(),
								getContext(),
								new OrbsetCreateResponderWithResource(this, resource, FUGUI));
		}
    }

    /**
     * Receives the new orbset oid from the create action, adds the pending resource to that orbset
     * and shows the orbset collection in the GUI.
     */
    static class OrbsetCreateResponderWithResource extends APfResponder {
    	
      private final OrbMaintenanceFUImpl fOwner;
      private Object fResource;
      private OrbMaintenanceFUGUI fFUGUI;

      OrbsetCreateResponderWithResource(OrbMaintenanceFUImpl owner, Object resource, OrbMaintenanceFUGUI FUGUI) {
      	super();
      	fOwner = owner;
      	fResource = resource;
      	fFUGUI = FUGUI;
      }

      protected void handleCancelled() {}

      /**
       * Nothing happens when the output has no NewOrbsetOid.
       */
      protected void handleRespond() {
        IFmkActionResults results = (IFmkActionResults)getResponse();
        FmkTransientMap outputList = results.getOutputTransients();
        
        McrPropertyName outputName = new McrPropertyName("NewOrbsetOid", "com.syrerio.core.orb.info.OrbsetOid");
		FmkTransient output = outputList.get(outputName);
		if (output != null) {
			// add the resource to the new orbset and show the updated orbset collection
			fFUGUI.setEnabled(false);
  			fFUGUI.getStatusContribution().start();
  			fFUGUI.getStatusContribution().setText(fOwner.fBundle.getString("addingOrbs"));
  			try {
		  		OrbsetOid newOrbsetOid = (OrbsetOid)output.getValue();
			    Orbset orbset = new Orbset(fOrbDatabases, newOrbsetOid);
			    // A null resource, as passed by createOrbset when nothing was selected, leaves the
			    // new orbset empty.
			    if (fResource != null) {
				    fOwner.addToOrbset(orbset, fResource);
			    }
			    // An existing orbset collection gains the new orbset under its name; otherwise a
			    // collection holding only this orbset is created.
			    if (fOwner.fOrbsetCollection != null) {
					fOwner.fOrbsetCollection.put(orbset.getName(), orbset);
				} else {
			    	fOwner.fOrbsetCollection = new OrbsetCollection(fOrbDatabases, fOwner.fInfoService, fOwner, orbset);
			    }
			    // Resetting the provider and restarting reading makes the view show the updated
			    // collection.
			    fOwner.fDataController.setDataProvider(fOwner.fOrbsetCollection);
			    fFUGUI.fOrbExplorerFactory.setOrbsetCollectionName(fOwner.fOrbsetCollection);
			    fOwner.fDataController.startReading();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
  			fFUGUI.setEnabled(true);
  			fFUGUI.getStatusContribution().stop();
  			fFUGUI.getStatusContribution().setText(fOwner.fBundle.getString("createOrbsetDone"));
		}
      }

      protected void handleThrowable() {
        getThrowable().printStackTrace();
      }
    }

	/**
	 * Opens the filter action asynchronously. With a current orb collection, its holder is passed
	 * so that filter is edited; otherwise a fresh orb meta descriptor starts a new filter. The
	 * result arrives in EditOrbFilterResponder.
	 */
	public void editOrbFilter(OrbMaintenanceFUGUI FUGUI) {
		if (fOrbFilteredCollection != null) {
			FilterFUImpl.invokeAsyncAction(
							fOrbFilteredCollection.getObjectHolder(), // objectHolder
							null, // orbMetaPropertySetDescriptor
							null, // orbFilteredCollection
							null, // optionalFuGuiMcrId
							getActivationManagerService(), 
							getContext(),
							new EditOrbFilterResponder(this, FUGUI));
		} else {
			FilterFUImpl.invokeAsyncAction(
									null, // objectHolder
									new OrbMetaPropertySetDescriptor(), // orbMetaPropertySetDescriptor
									null, // orbFilteredCollection
									null, // optionalFuGuiMcrId
									getActivationManagerService(), 
									getContext(),
									new EditOrbFilterResponder(this, FUGUI));
		}
	}
	
	/**
	 * Applies the orb filter chosen in the filter action to its owner; cancel does nothing and
	 * errors are only printed.
	 */
	static class EditOrbFilterResponder extends APfResponder {
		
		private final OrbMaintenanceFUImpl fOwner;
		private OrbMaintenanceFUGUI fFUGUI;

		EditOrbFilterResponder(OrbMaintenanceFUImpl owner, OrbMaintenanceFUGUI FUGUI) {
			super();
			fOwner = owner;
			fFUGUI = FUGUI;
		}

		protected void handleCancelled() {}

		/**
		 * A returned holder replaces the orb filtered collection, renames it in the explorer and
		 * restarts reading; without one, the current collection stays.
		 */
		protected void handleRespond() {
			IFmkActionResults results = (IFmkActionResults)getResponse();
			FmkTransientMap outputList = results.getOutputTransients();
			McrPropertyName outputName = new McrPropertyName("SelectedFilterObjectHolder", "com.syrerio.core.console.filter.FilterObjectHolder");
			FmkTransient output = outputList.get(outputName);
			if (output != null) {
				FilterObjectHolder holder = (FilterObjectHolder)output.getValue();
				
				fOwner.fOrbFilteredCollection = new OrbTransientFilteredCollection(fOrbDatabases, holder);
				fOwner.fDataController.setDataProvider(fOwner.fOrbFilteredCollection);
        		fFUGUI.fOrbExplorerFactory.setOrbFilteredCollectionName(fOwner.fOrbFilteredCollection);
				fOwner.fDataController.startReading();
        		
			}
		}

		protected void handleThrowable() {
			getThrowable().printStackTrace();
		}
	}

	/**
	 * Opens the orbset filter action, passing the current collection's holder when one exists so
	 * that filter is edited, or null to start a new one.
	 */
	public void editOrbsetFilter(OrbMaintenanceFUGUI FUGUI) {
		if (fOrbsetCollection != null) {
			OrbsetFilterFUImpl.invokeAsyncAction(
							fOrbsetCollection.getObjectHolder(), // objectHolder
							getActivationManagerService(), 
							getContext(),
							new EditOrbsetFilterResponder(this, FUGUI));
		} else {
			OrbsetFilterFUImpl.invokeAsyncAction(
									null, // objectHolder
									getActivationManagerService(), 
									getContext(),
									new EditOrbsetFilterResponder(this, FUGUI));
		}
	}
	
	/**
	 * Applies an edited orbset filter to its owner, closing the previous orbset collection first.
	 */
	static class EditOrbsetFilterResponder extends APfResponder {
		
		private final OrbMaintenanceFUImpl fOwner;
		private OrbMaintenanceFUGUI fFUGUI;

		EditOrbsetFilterResponder(OrbMaintenanceFUImpl owner, OrbMaintenanceFUGUI FUGUI) {
			super();
			fOwner = owner;
			fFUGUI = FUGUI;
		}

		protected void handleCancelled() {}

		protected void handleRespond() {
			IFmkActionResults results = (IFmkActionResults)getResponse();
			FmkTransientMap outputList = results.getOutputTransients();
			
			// first get the iterator
			McrPropertyName outputName = new McrPropertyName("IteratorOfOrbsetOIDs", "java.util.Iterator");
			FmkTransient transientIterator = outputList.get(outputName);
			
			// then get the filter
			outputName = new McrPropertyName("SelectedFilterObjectHolder", "com.syrerio.core.console.filter.FilterObjectHolder");
			FmkTransient transientHolder = outputList.get(outputName);

			// Both the oid iterator and the holder must be present; if either is missing, the
			// current collection is kept.
			if (transientIterator != null && transientHolder != null) {
				Iterator iterator = (Iterator)transientIterator.getValue();
				FilterObjectHolder holder = (FilterObjectHolder)transientHolder.getValue();
				// close the previous orbset collection
				if (fOwner.fOrbsetCollection != null) {
					fOwner.fOrbsetCollection.notifyClosing();
				}
				fOwner.fOrbsetCollection = new OrbsetCollection(fOrbDatabases, fOwner.fInfoService, fOwner, iterator, holder);
	            fOwner.fDataController.setDataProvider(fOwner.fOrbsetCollection);
	        	fFUGUI.fOrbExplorerFactory.setOrbsetCollectionName(fOwner.fOrbsetCollection);
	            fOwner.fDataController.startReading();
        	}
		}

		protected void handleThrowable() {
			getThrowable().printStackTrace();
		}
	}
	
	/**
	 * Reads the input transients written by invokeAction and picks the data provider from the
	 * resource type. Orbs and orb oids become single-orb filtered collections built with the
	 * session login name; an orb oid is first resolved through its namespace's database. Orbsets
	 * and orbset oids become one-orbset collections, and a filter holder follows the same
	 * orb-or-orbset split as callOrbChooser. Without a resource, an init object opens the orb
	 * chooser; with neither, no collection is set.
	 */
	public void fromBackendModelToLocalModel() {
		
		// if no security access...
		if (fNoSecurityAccess) {
			// Without the query right, the data controller and info service are null, so nothing
			// below may run.
			return;
		}

		fMcrID = (McrID)getInputTransientValue("optionalFuGuiMcrId");
		fInitObject = getInputTransientValue("optionalInitObject");
		
		// if the resource is set, generate an Orb or Orbset collection from it;
		// otherwise, with an initialization object, let the user choose a filter
		Object resource = getInputTransientValue("Resource");
		if (resource != null) {
			try {
			if (resource instanceof Orb) {
				// get the orb right now
				fOrb = (Orb)resource;
				fOrbFilteredCollection = new OrbTransientFilteredCollection(fOrbDatabases, fOrb, getSession().getLoginName());
				fDataController.setDataProvider(fOrbFilteredCollection);
			} else if (resource instanceof ORBOid) {
				ORBOid oid = (ORBOid)resource;
	      		NamespaceOid namespaceOid = fInfoService.getNamespaceOf(oid);
			    // The key is built the same way as in the constructor, from the namespace oid's
			    // string.
			    OrbDatabase orbDatabase = (OrbDatabase)fOrbDatabases.get(((Oid)namespaceOid).toString());
				fOrb = orbDatabase.getUsingORBOid(oid);
				fOrbFilteredCollection = new OrbTransientFilteredCollection(fOrbDatabases, fOrb, getSession().getLoginName());
				fDataController.setDataProvider(fOrbFilteredCollection);
		    } else if (resource instanceof IOrbFilteredCollection) {
		    	fOrbFilteredCollection = (IOrbFilteredCollection)resource;
		    	fDataController.setDataProvider(fOrbFilteredCollection);
			} else if (resource instanceof OrbsetOid) {
				// create 'set' of orbsets
				Orbset orbset = new Orbset(fOrbDatabases, (OrbsetOid)resource);
				fOrbsetCollection = new OrbsetCollection(fOrbDatabases, fInfoService, this, orbset);
	            fDataController.setDataProvider(fOrbsetCollection);
			} else if (resource instanceof Orbset) {
				Orbset orbset = (Orbset)resource;
				fOrbsetCollection = new OrbsetCollection(fOrbDatabases, fInfoService, this, orbset);
	            fDataController.setDataProvider(fOrbsetCollection);
			} else if (resource instanceof FilterObjectHolder) {
				FilterObjectHolder holder = (FilterObjectHolder)resource;
				if (holder.getFilterObject().getMetaPropertySetDescriptor().getName().equals("orb")) {
					fOrbFilteredCollection = new OrbTransientFilteredCollection(fOrbDatabases, holder);
					fDataController.setDataProvider(fOrbFilteredCollection);
				} else {
					fOrbsetCollection = new OrbsetCollection(fOrbDatabases, fInfoService, this, null, holder);
					fDataController.setDataProvider(fOrbsetCollection);
				}
			} // end if/else if
			} catch (InfoException ex) {
				// Recording the info service failure makes handleProcessFUCommand cancel the
				// command later.
				fNoInfoService = true;
				ex.printStackTrace();
			} // end try/catch
		} else if (fInitObject != null) {
			callOrbChooser();
		} 
	}

	/**
	 * Returns the orb filtered collection when set, else the orbset collection, else null.
	 */
	public IOrbCollection getCollection() {
		if (fOrbFilteredCollection != null) {
			return getFilteredCollection();
		} else {
			if (fOrbsetCollection != null) {
				return getOrbsetCollection();
			}
		}		
		return null;
	}
	
    public DataController getDataController() {
        return fDataController;
    }

    /**
     * Uses the McrID passed in as optionalFuGuiMcrId, falling back to the default maintenance GUI
     * id.
     */
    public McrID getFUGUIMcrID() {
        if ( fMcrID != null ) {
        	return fMcrID;
        } else {
            return new McrID("MACImpl", "5.1.2", "OrbMaintenanceFUGUI");
        }
    }

    public IOrbFilteredCollection getFilteredCollection() {
        return fOrbFilteredCollection;
    }

    public Object getInitObject() {
    	return fInitObject;
    }
    
	public Orb getOrb() {
    	return fOrb;
    }
    
    public Hashtable getOrbDatabases() {
    	return fOrbDatabases;
    }

    public OrbsetCollection getOrbsetCollection() {
    	return fOrbsetCollection;
    }
    
    /**
     * Call only once isOrbsetsInitialized is true; the collection is cast to TreeMap and its
     * values are iterated.
     */
    public Iterator getOrbsets() {
    	return ((TreeMap)fOrbsetCollection).values().iterator();
    }
    
    public String getTitle() {
        return fBundle.getString("orbTitle");
    }
    
    /**
     * When access was refused or the info service failed, the command is cancelled instead of
     * passed on, and only the refused case shows the FNGMC0508E message first. fNoInfoService is
     * set in fromBackendModelToLocalModel, so it counts only if that ran earlier.
     */
    public void handleProcessFUCommand() throws Throwable {
    	if (fNoSecurityAccess || fNoInfoService) {
    		if (fNoSecurityAccess) {
				IFmkMessageService msgService = (IFmkMessageService)
						getContext().getService((iFmkMessageServiceClass != null) ? iFmkMessageServiceClass : 
					 (iFmkMessageServiceClass = classForName(
					 "com.syrerio.pf.fmk.external.IFmkMessageService")));
    			msgService.showMessage(getContext(), "FNGMC0508E", "com.syrerio.core.console.orb.OrbMessages",true);
			}
			handleCancel();
			return;
		} else {
			super.handleProcessFUCommand();
		}
    }
    
	/**
	 * Starts the maintenance action with the arguments as input transients. Each one is added only
	 * when non-null, under the names fromBackendModelToLocalModel reads. Exceptions are printed
	 * and not passed to the caller.
	 */
	public static void invokeAction(McrID optionalFuGuiMcrId, Object resource, Object optionalInitObject, 
					IFmkActivationManagerService act, IFmkContext context) {

		McrPropertyMap inputProperties = null;

		FmkTransientMap inputTransients = new FmkTransientMap();
		
		if (optionalFuGuiMcrId != null) {
			McrPropertyName propertyName = new McrPropertyName("optionalFuGuiMcrId", "com.syrerio.pf.mcr.external.McrID");
			FmkTransient inputFuGuiMcrId = new FmkTransient(propertyName, optionalFuGuiMcrId);
			inputTransients.put(inputFuGuiMcrId);
		}
		if (resource != null) {
			McrPropertyName propertyName = new McrPropertyName("Resource", "java.lang.Object");
			FmkTransient inputResource = new FmkTransient(propertyName, resource);
			inputTransients.put(inputResource);
		}
		if (optionalInitObject != null) {
			McrPropertyName propertyName = new McrPropertyName("optionalInitObject", "java.lang.Object");
			FmkTransient inputInitObject = new FmkTransient(propertyName, optionalInitObject);
			inputTransients.put(inputInitObject);
		}

		try {
			// create McrId
  			McrID id = new McrID("MACImpl", "5.1.2", "OrbMaintenance");

  			act.performAction(
					context,
					id,
					true,
					inputProperties,
					inputTransients );

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    /**
     * Reports that there are no local changes to save.
     */
    public boolean isLocalModelDirty() {
    	return false;
    }
    
    public boolean isOrbsetsInitialized() {
    	return fOrbsetCollection != null;
    }
    
    /**
     * Notifies every database in the static table, which all instances share, and then the orbset
     * collection if one exists. The table is built only by an authorized constructor, so one must
     * have run.
     */
    public void notifyClosing() {
    	// for each OrbDatabase, call the notifyClosing method
    	Enumeration enumeration = fOrbDatabases.elements();
    	while (enumeration.hasMoreElements()) {
			OrbDatabase db = (OrbDatabase)enumeration.nextElement();
			db.notifyClosing();
    	}
    	// and for orbset as well!
    	if (fOrbsetCollection != null) {
    		fOrbsetCollection.notifyClosing();
    	}
    }
    
    /**
     * Finds the orb's namespace database by the oid string key, rebuilds the orb from its oid and
     * checks whether it is running; callers must use the returned orb, not the argument.
     */
    public Orb refresh(Orb orb) {
    	OrbDatabase orbDatabase = (OrbDatabase)fOrbDatabases.get(((OrbInfo)orb).getNamespaceOid().toString());
    	Orb newOrb = orbDatabase.refresh(((OrbInfo)orb).getOid());
    	newOrb.checkIsRunning();
    	return newOrb;
    }
    
    /**
     * Orbs leave the orbset and orbsets are unnested from it; any other resource is ignored.
     */
    public void removeFromOrbset(Orbset orbset, Object resource) throws InfoException {
    	if (resource instanceof Orb) {
			((OrbsetInfo)orbset).leave(((Orb)resource).getOid(), false);
    	} else if (resource instanceof Orbset) {
			((OrbsetInfo)orbset).unnest(((Orbset)resource).getOid(), false);
    	}
    }
    
    /**
     * Destroys the orbset through the info service; the local orbset collection is not changed
     * here.
     */
    public void removeOrbset(Orbset orbset) throws InfoException {
    	fInfoService.destroyOrbset(((OrbsetInfo)orbset).getOid(), true);
    }

}
