package com.syrerio.core.console.common.abstractfu;

import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.common.external.PfResponderAdapter;
import com.syrerio.pf.fmk.external.FmkSession;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUCommand;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.fmk.external.IFmkInvokableService;
import com.syrerio.pf.fmk.external.IFmkPropertyManagerService;
import com.syrerio.pf.mcr.external.IMcrServices;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrProperty;
import com.syrerio.pf.mcr.external.McrPropertyMap;
import com.syrerio.pf.mcr.external.McrPropertyName;

/**
 * 
 * Default implementation of the feature unit methods, meant to be extended by
 * concrete feature units.
 * 
 */
public abstract class AbstractFUImpl implements IAbstractFUImpl {
	
	// Internal attributes
	private IFmkFUCommand FUCommand;

	private IFmkContext context;

	private boolean inTransaction;

	/**
	 * Starts true, so a unit that is never sent OK or Cancel commits its transaction in end().
	 */
	private boolean finalCommit = true;

	/**
	 * Starts as DEFAULT_PROPERTY_BLOCK; all single-name block property methods use whatever value
	 * this holds at call time.
	 */
	private String defaultPropertyBlock = DEFAULT_PROPERTY_BLOCK;
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n"; //$NON-NLS-1$

	private static final String sClassRevision = "$Revision: @(#)81 1.1 mac/src/com/syrerio/core/console/common/abstractfu/AbstractFUImpl.java, mm_mac, tks_1.1.0 00/12/11 13:39:00 $"; //$NON-NLS-1$
	/**
	 * Default property block name, used when getting or setting a property
	 * through the Property Manager Service without an explicit block name.
	 */

	private static final String DEFAULT_PROPERTY_BLOCK = "Abstract Property Block"; //$NON-NLS-1$
	// Construct the trace class name
	private static final String className = (AbstractFUImpl.abstractFUImplClass != null ? AbstractFUImpl.abstractFUImplClass
			: (AbstractFUImpl.abstractFUImplClass = classForName("com.syrerio.core.console.common.abstractfu.AbstractFUImpl")))
					.getName();

	/**
	 * 
	 * Create a new AbstractFUImpl
	 * 
	 *  
	 */
	protected AbstractFUImpl() {
		super();
		// The entry and exit trace are both inside one check, so the constructor trace is all or
		// nothing.
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor"); //$NON-NLS-1$
			AbstractLoggers.trace.exit(18432L, className, "Constructor"); //$NON-NLS-1$
		}
	}

	/**
	 * 
	 * Loads the backend model into the local model. Does nothing by default
	 * apart from tracing.
	 * 
	 */
	public void fromBackendModelToLocalModel() throws Throwable {

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "fromBackendModelToLocalModel"); //$NON-NLS-1$
			AbstractLoggers.trace.exit(16384L, className, "fromBackendModelToLocalModel"); //$NON-NLS-1$
		}
	}

	/**
	 * 
	 * @return IFmkActivationManagerService
	 */
	public IFmkActivationManagerService getActivationManagerService() {
		// The service interface class is resolved once and cached in a static field; getService
		// then asks the current context for it.
		return (IFmkActivationManagerService) getService(AbstractFUImpl.activationManagerServiceClass != null ? AbstractFUImpl.activationManagerServiceClass
				: (AbstractFUImpl.activationManagerServiceClass = classForName("com.syrerio.pf.fmk.external.IFmkActivationManagerService"))); //$NON-NLS-1$
	}

	/**
	 * Retrieves a property from the default property block.
	 * 
	 * @param propertyName
	 * @return McrProperty
	 */
	public McrProperty getBlockProperty(String propertyName) {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace
					.entry(16384L, className, "getBlockProperty", propertyName);
		McrProperty aMcrProperty = getBlockProperty(getDefaultPropertyBlockName(), propertyName);
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "getBlockProperty");
		return aMcrProperty;
	}

	/**
	 * This method will retrieve a property with the given block name and property
	 * name from the property manager service
	 * 
	 * @param blockName
	 * @param propertyName
	 * @return McrProperty
	 */
	public McrProperty getBlockProperty(String blockName, String propertyName) {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "getBlockProperty",
					blockName, propertyName);
		IFmkPropertyManagerService anIFmkPropertyManagerService = getPropertyManagerService();
		IFmkContext aContext = getContext();
		// Reads from the private property space of the current context. A null result is passed
		// through to the caller.
		McrProperty aMcrProperty = anIFmkPropertyManagerService.getPrivateProperty(aContext,
				blockName, propertyName);
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "getBlockProperty");
		return aMcrProperty;

	}

	/**
	 * Retrieves the value of a property from the default property block.
	 * 
	 * @param propertyName
	 * @return Object
	 */
	public Object getBlockPropertyValue(String propertyName) {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "getBlockPropertyValue",
					propertyName);
		Object result = getBlockPropertyValue(getDefaultPropertyBlockName(), propertyName);
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "getBlockPropertyValue");
		return result;
	}

	/**
	 * This method will retrieve a property with the given name from the property
	 * manager service and will return its value
	 * 
	 * @param String
	 *            blockName
	 * @param String
	 *            propertyName
	 * @return Object
	 */
	public Object getBlockPropertyValue(String blockName, String propertyName) {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "getBlockPropertyValue",
					blockName, propertyName);
		McrProperty aMcrProperty = getBlockProperty(blockName, propertyName);
		// An absent property gives null, the same as a property whose value is null, so callers
		// cannot tell the two apart.
		Object result = aMcrProperty == null ? (Object) null : aMcrProperty.getValue();
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className,
					"getBlockPropertyValue");
		}
		return result;
	}

	/**
	 * Returns the completion value, 0 by default.
	 */
	public int getCompletionValue() {
		// Subclasses override this; processFUCommand copies the value onto the command after
		// handling.
		return 0;
	}

	/**
	 * 
	 * @return IFmkContext
	 */
	public IFmkContext getContext() {
		return context;
	}

	/**
	 * Gets the defaultPropertyBlockName.
	 * 
	 * @return Returns a String
	 */
	public String getDefaultPropertyBlockName() {
		return defaultPropertyBlock;
	}

	/**
	 * @return IFmkFUCommand
	 */
	public IFmkFUCommand getFUCommand() {
		return FUCommand;
	}

	/**
	 * 
	 * This method will retrieve the input property from the FU command.
	 * 
	 * @return McrProperty
	 *  
	 */
	public McrProperty getInputProperty(String name) {

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "getInputProperty", name); //$NON-NLS-1$
		}
		// Needs a command set through processFUCommand; before that getFUCommand returns null and
		// this call throws.
		McrProperty result = getFUCommand().getInputProperty(name);

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "getInputProperty"); //$NON-NLS-1$
		}
		return result;

	}

	/**
	 * Returns the value of the input property with the given name, or null.
	 * 
	 * @param name
	 * @return Object
	 */
	public Object getInputPropertyValue(String name) {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className,
					"getInputPropertyValue", name);

		McrProperty inputProperty = getInputProperty(name);
		Object result = (inputProperty == null) ? null : inputProperty.getValue();
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className,
					"getInputPropertyValue");
		}
		return result;
	}

	/**
	 * 
	 * This method will retrieve the input transient from the FU command.
	 * 
	 * @return FmkTransient
	 *  
	 */

	public FmkTransient getInputTransient(String name) {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace
					.entry(16384L, className, "getInputTransient", name);
		FmkTransient result = getFUCommand().getInputTransient(name);
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "getInputTransient");
		}
		return result;
	}

	/**
	 * Convenience method to get the "Name" input transient value if it is a String.
	 * 
	 * @return String
	 */
	public String getInputTransientNameValue() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className,
					"getInputTransientNameValue"); //$NON-NLS-1$

		Object result = getInputTransientValue("Name"); //$NON-NLS-1$
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className,
					"getInputTransientNameValue"); //$NON-NLS-1$

		// Any non-String value, and an absent transient, both give null.
		if (result instanceof String)
			return (String) result;
		else
			return null;
	}

	/**
	 * Convenience method to get the "Resource" input transient value.
	 * 
	 * @return Object
	 */
	public Object getInputTransientResourceValue() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className,
					"getInputTransientResourceValue"); //$NON-NLS-1$

		Object result = getInputTransientValue("Resource"); //$NON-NLS-1$
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className,
					"getInputTransientResourceValue"); //$NON-NLS-1$

		return result;
	}

	/**
	 * 
	 * Convenience method to get the value of the input transient with the given
	 * name, or null.
	 * 
	 * @param name
	 * @return Object
	 */
	public Object getInputTransientValue(String name) {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className,
					"getInputTransientValue", name); //$NON-NLS-1$

		FmkTransient inputTransient = getInputTransient(name);
		Object value = (inputTransient == null) ? null : inputTransient.getValue();
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className,
					"getInputTransientValue"); //$NON-NLS-1$
		}

		return value;
	}

	/**
	 * @return IFmkIntlService
	 */
	public IFmkIntlService getIntlService() {
		return (IFmkIntlService) getService(AbstractFUImpl.intlServiceClass != null ? AbstractFUImpl.intlServiceClass
				: (AbstractFUImpl.intlServiceClass = classForName("com.syrerio.pf.fmk.external.IFmkIntlService"))); //$NON-NLS-1$
	}

	/**
	 * @return IFmkInvokableService
	 */
	public IFmkInvokableService getInvokableService() {
		return (IFmkInvokableService) getService(AbstractFUImpl.invokableServiceClass != null ? AbstractFUImpl.invokableServiceClass
				: (AbstractFUImpl.invokableServiceClass = classForName("com.syrerio.pf.fmk.external.IFmkInvokableService")));
	}

	/**
	 * @return IMcrServices
	 */
	public IMcrServices getMcrServices()

	{
		return (IMcrServices) getService(AbstractFUImpl.mcrServicesClass != null ? AbstractFUImpl.mcrServicesClass
				: (AbstractFUImpl.mcrServicesClass = classForName("com.syrerio.pf.mcr.external.IMcrServices"))); //$NON-NLS-1$
	}

	/**
	 * @return IFmkPropertyManagerService
	 */
	public IFmkPropertyManagerService getPropertyManagerService() {
		// Requires a context set by init or processFUCommand; with a null context getService
		// throws a NullPointerException.
		return (IFmkPropertyManagerService) getService(AbstractFUImpl.propertyManagerServiceClass != null ? propertyManagerServiceClass
				: (AbstractFUImpl.propertyManagerServiceClass = classForName("com.syrerio.pf.fmk.external.IFmkPropertyManagerService"))); //$NON-NLS-1$
	}

	/**
	 * 
	 * Looks up a service in the context.
	 * 
	 * @param serviceInterface
	 * @return Object
	 */
	public Object getService(Class serviceInterface) {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "getService",
					serviceInterface.getName());
		}
		// Depends on the context being set beforehand. The result is returned as is, so callers
		// cast it to the requested interface.
		Object result = getContext().getService(serviceInterface);
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "getService");
		}
		return result;
	}

	/**
	 * This method will retrieve the session from the context.
	 * 
	 * @return FmkSession
	 *  
	 */
	public FmkSession getSession() {
		return getContext().getSession();
	}

	/**
	 * 
	 * Apply handling: if the local model is dirty it is stored into the backend
	 * model; for transactional feature units the transaction is then committed
	 * and the backend model reloaded.
	 * 
	 *  
	 */
	public void handleApply() throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handleApply"); //$NON-NLS-1$
		}
		try {
			// When the local model is clean, Apply neither commits nor reloads, so any open
			// transaction stays open.
			if (isLocalModelDirty()) {
				toBackendModelFromLocalModel();

				// A non-transactional unit only pushes its changes here. A transactional one
				// commits and then starts a fresh transaction through loadFromBackendModel, so the
				// dialog can go on editing after Apply.
				if (isTransactional()) {
					endTransaction(true);
					loadFromBackendModel();
				}

			}
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "handleApply"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Cancel handling: marks the final commit as not wanted.
	 *  
	 */
	public void handleCancel() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handleCancel"); //$NON-NLS-1$

		}
		// Only the flag changes here; the rollback happens later when end() passes false to
		// endTransaction.
		setFinalCommit(false);
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "handleCancel"); //$NON-NLS-1$
		}
		return;
	}

	/**
	 * OK handling: stores a dirty local model into the backend model and
	 * requests the final commit only if there were changes.
	 *  
	 */
	public void handleOK() throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handleOK"); //$NON-NLS-1$

		}
		try {
			// Read once and reused, so the commit decision matches whether the store actually ran.
			boolean localModelDirty = isLocalModelDirty();
			if (localModelDirty) {
				toBackendModelFromLocalModel();
			}
			// Overwrites any earlier value, including a false set by handleCancel, so OK after
			// Cancel commits again when there are changes.
			setFinalCommit(localModelDirty);
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "handleOK"); //$NON-NLS-1$
			}
		}
		return;
	}

	/**
	 * 
	 * Default handling of a processed FU command; delegates to handleOK.
	 *  
	 */

	public void handleProcessFUCommand() throws Throwable {
		try {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.entry(16384L, className,
						"handleProcessFUCommand"); //$NON-NLS-1$
			}
			handleOK();
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className,
						"handleProcessFUCommand"); //$NON-NLS-1$
			}
		}
		return;
	}

	/**
	 * 
	 * Undo handling: rolls back the current transaction and reloads the local
	 * model from the backend model.
	 *  
	 */
	public void handleUndo() throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handleUndo"); //$NON-NLS-1$
		}
		try {
			// Rolls back unconditionally, even when the local model is clean, and then reloads;
			// loadFromBackendModel reopens the transaction for transactional units.
			endTransaction(false);
			loadFromBackendModel();
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "handleUndo"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * 
	 * Initializes the feature unit by setting its context.
	 * 
	 * @param IFmkContext
	 * 
	 *  
	 */

	public void init(IFmkContext context) {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "init"); //$NON-NLS-1$
		}
		setContext(context);
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "init"); //$NON-NLS-1$
		}
	}

	/**
	 * Returns true if finalCommit has been set.
	 * 
	 * @see IAbstractFUImpl#isFinalCommit()
	 */
	public boolean isFinalCommit() {
		return finalCommit;
	}

	/**
	 * 
	 * @return boolean
	 */
	protected boolean isInTransaction() {
		return inTransaction;
	}

	/**
	 * Returns whether this feature unit has any local changes that need to be stored
	 * into the backend model.
	 * 
	 * By default, this method will answer false.
	 * 
	 * @return boolean
	 */
	public boolean isLocalModelDirty() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "isLocalModelDirty"); //$NON-NLS-1$
			AbstractLoggers.trace.exit(16384L, className, "isLocalModelDirty",
					false); //$NON-NLS-1$
		}
		// Being clean by default means handleOK clears finalCommit and handleApply does nothing
		// unless a subclass overrides this.
		return false;
	}

	/**
	 * Returns whether this feature unit is transactional or not.
	 * 
	 * By default, this returns false.
	 * 
	 * @return boolean
	 */
	public boolean isTransactional() {
		// By default there are no transactions, so startTransaction never sets inTransaction.
		return false;
	}

	/**
	 * 
	 * Method loadFromBackendModel.
	 * 
	 * @throws java.lang.Throwable
	 */
	protected void loadFromBackendModel() throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className,
					"loadFromBackendModel"); //$NON-NLS-1$
		}
		try {
			// startTransaction does nothing for non-transactional units and is a no-op when
			// already in a transaction, so repeated loads never nest.
			startTransaction();
			fromBackendModelToLocalModel();
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className,
						"loadFromBackendModel"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Method performAction, without input properties or transients.
	 * 
	 * @param definingPackage
	 * @param definingVersion
	 * @param actionName
	 * @param inOrder
	 * @return IFmkActionResults
	 */
	public IFmkActionResults performAction(String definingPackage, String definingVersion,
			String actionName, boolean inOrder) {
		// Passes null for both maps; how the activation manager treats null maps is up to it.
		return performAction(definingPackage, definingVersion, actionName, inOrder, null, null);
	}

	/**
	 * Method performAction.
	 * 
	 * @param definingPackage
	 * @param definingVersion
	 * @param actionName
	 * @param inOrder
	 * @param inputPropertyMap
	 * @param inputTransientMap
	 * @return IFmkActionResults
	 */
	public IFmkActionResults performAction(String definingPackage, String definingVersion,
			String actionName, boolean inOrder, McrPropertyMap inputPropertyMap,
			FmkTransientMap inputTransientMap) {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "performAction", //$NON-NLS-1$
					new Object[] {
							definingPackage,
							definingVersion,
							actionName,
							new Boolean(inOrder)
					});
		}

		McrID anMcrID = new McrID(definingPackage, definingVersion, actionName);
		IFmkActivationManagerService anIFmkActivationManagerService = getActivationManagerService();
		IFmkActionResults aFmkActionResults = anIFmkActivationManagerService.performAction(
				getContext(), anMcrID, inOrder, inputPropertyMap, inputTransientMap);

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "performAction", //$NON-NLS-1$
					aFmkActionResults.getCompletionValue());
		}
		return aFmkActionResults;
	}

	/**
	 * Method performAsyncAction. A PfResponderAdapter is used when no responder
	 * is given.
	 * 
	 * @param definingPackage
	 * @param definingVersion
	 * @param actionName
	 * @param inOrder
	 * @param inputPropertyMap
	 * @param inputTransientMap
	 * @param pfResponder
	 */
	public void performAsyncAction(String definingPackage, String definingVersion,
			String actionName, boolean inOrder, McrPropertyMap inputPropertyMap,
			FmkTransientMap inputTransientMap, APfResponder pfResponder) {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "performAsyncAction",
					new Object[] {
							definingPackage,
							definingVersion,
							actionName,
							new Boolean(inOrder)
					});
		}

		McrID anMcrID = new McrID(definingPackage, definingVersion, actionName);
		IFmkActivationManagerService anIFmkActivationManagerService = getActivationManagerService();
		APfResponder newPfResponder = pfResponder;
		// A PfResponderAdapter is used when the caller passes no responder, so the activation
		// manager always receives a responder.
		if (newPfResponder == null) {
			newPfResponder = new PfResponderAdapter();
		}
		anIFmkActivationManagerService.performAsyncAction(getContext(), anMcrID, inOrder,
				inputPropertyMap, inputTransientMap, newPfResponder);
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "performAsyncAction");
	}

	/**
	 * 
	 * Method processFUCommand. Loads the backend model, handles the command,
	 * sets the completion value and ends the transaction. Non-runtime failures
	 * are rethrown wrapped in a ThrowableWrapper.
	 * 
	 * @param FUCommand
	 * @param context
	 */

	public void processFUCommand(IFmkFUCommand FUCommand, IFmkContext context) {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "processFUCommand"); //$NON-NLS-1$
		}
		try {
			setFUCommand(FUCommand);
			setContext(context);
			// Runs before handleProcessFUCommand so a transactional unit is inside a transaction
			// and the local model is filled before the command is handled.
			loadFromBackendModel();
			handleProcessFUCommand();
			// Reads getCompletionValue only after handling, so a subclass can base it on the
			// outcome; set before end() so the command carries the value even if ending the
			// transaction is overridden.
			setFUCommandCompletionValue(getCompletionValue());
			// Commits only when finalCommit is still true. handleOK leaves it true only if the
			// local model was dirty, and handleCancel clears it, so both steer this call.
			end();
		} catch (RuntimeException runtimeException) {
			runtimeException.printStackTrace();
			if (AbstractLoggers.trace.isLogging())
				AbstractLoggers.trace.exception(16384L, className,
						"processFUCommand", runtimeException); //$NON-NLS-1$
			if (AbstractLoggers.message.isLogging())
				AbstractLoggers.message.message(16386L, className,
						"processFUCommand", "FNGMC0200E", // $NON-NLS-1$ $NON-NLS-2$
						(AbstractFUImpl.abstractMessagesClass != null ? AbstractFUImpl.abstractMessagesClass
								: (AbstractFUImpl.abstractMessagesClass = classForName("com.syrerio.core.console.common.abstractfu.AbstractMessages")))
										.getName(),

						new Object[] {
								runtimeException.getClass().getName(),
								runtimeException.getLocalizedMessage()
						});

			throw runtimeException;
		} catch (Throwable e) {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exception(16384L, className,
						"processFUCommand", e);
			}
			if (AbstractLoggers.message.isLogging()) {
				AbstractLoggers.message.message(16386L, className,
						"processFUCommand", "FNGMC0200E", (AbstractFUImpl.abstractMessagesClass != null ? AbstractFUImpl.abstractMessagesClass
								: (AbstractFUImpl.abstractMessagesClass = classForName("com.syrerio.core.console.common.abstractfu.AbstractMessages")))
										.getName(),

						new Object[] {
								e.getClass().getName(),
								e.getLocalizedMessage()
						});
			}
			// No end() happens on any failure path, so inTransaction can stay true after an
			// exception until the next endTransaction call.
			throw new ThrowableWrapper(e);
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "processFUCommand"); //$NON-NLS-1$
			}

		}
	}

	/**
	 * Loads a class by name, turning a missing class into a NoClassDefFoundError.
	 * 
	 * @param clazz
	 * @return Class
	 */
	static Class classForName(String clazz) {
		try {
			// Uses the class loader of this class; a missing class turns into a
			// NoClassDefFoundError that keeps only the message text.
			return Class.forName(clazz);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class abstractFUImplClass;

	static Class propertyManagerServiceClass;

	static Class intlServiceClass;

	static Class activationManagerServiceClass;

	static Class invokableServiceClass;

	static Class mcrServicesClass;

	static Class abstractMessagesClass;

	static Class mcrPropertyNameClass;

	static Class mcrPropertyClass;

	
	/**
	 * This method encapsulates the creation of an internal property from its name,
	 * type and value.
	 */
	protected McrProperty constructMcrProperty(String name, String type, Object value)
			throws IllegalArgumentException {
		try {
			// The constructor is looked up by the value's runtime class, so the value must be an
			// exact match for a public McrProperty constructor parameter type; a null value fails
			// here with a NullPointerException.
			Class[] parameterTypes = new Class[] {
					(AbstractFUImpl.mcrPropertyNameClass != null) ? AbstractFUImpl.mcrPropertyNameClass
							: (AbstractFUImpl.mcrPropertyNameClass = classForName("com.syrerio.pf.mcr.external.McrPropertyName")),
					value.getClass()
			};
			java.lang.reflect.Constructor constructor = ((AbstractFUImpl.mcrPropertyClass != null) ? AbstractFUImpl.mcrPropertyClass
					: (AbstractFUImpl.mcrPropertyClass = classForName("com.syrerio.pf.mcr.external.McrProperty"))).getConstructor(parameterTypes);

			Object[] args = new Object[] {
					new McrPropertyName(name, type, false), value
			};
			// McrPropertyName is built with false as its third argument, while
			// setOutputTransientValue passes true for transients.
			return (McrProperty) constructor.newInstance(args);
		} catch (Exception pfe) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Does nothing by default.
	 */
	public void destroy() {
	}

	/**
	 * 
	 * Ends the transaction, committing it if the final commit is set.
	 */
	protected void end() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "end");
		endTransaction(isFinalCommit());
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "end");
	}

	/**
	 * 
	 * Leaves the current transaction, if any.
	 * 
	 * @param committAction
	 *            boolean indicates whether the changes should be committed to the
	 *            backend (true) or rolled back.
	 *  
	 */

	protected void endTransaction(boolean committAction) {
		// Only clears the flag; the commit/rollback argument is ignored here, so subclasses that
		// really commit or roll back must override this and still clear inTransaction.
		if (isInTransaction())
			setInTransaction(false);
	}

	/**
	 * @param context
	 */
	protected void setContext(IFmkContext context) {
		this.context = context;
	}

	/**
	 * Sets the defaultPropertyBlockName.
	 * 
	 * @param defaultPropertyBlockName
	 *            defaultPropertyBlockName to set
	 */
	public void setDefaultPropertyBlockName(String defaultPropertyBlockName) {
		defaultPropertyBlock = defaultPropertyBlockName;
	}

	/**
	 * @param command
	 */
	protected void setFUCommand(IFmkFUCommand command) {
		FUCommand = command;
	}

	/**
	 * 
	 * Sets the completion value on the FU command.
	 * 
	 * @param completionValue
	 *  
	 */
	protected void setFUCommandCompletionValue(int completionValue) {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className,
					"setFUCommandCompletionValue", new Integer(completionValue));
		getFUCommand().setCompletionValue(completionValue);
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className,
					"setFUCommandCompletionValue");
	}

	/**
	 * @param finalCommit
	 *            The finalCommit to set.
	 */
	public void setFinalCommit(boolean finalCommit) {
		this.finalCommit = finalCommit;
	}

	/**
	 * @param inTransaction
	 */
	protected void setInTransaction(boolean inTransaction) {
		this.inTransaction = inTransaction;
	}

	/**
	 * 
	 * Puts the given property into the FU command's output properties.
	 * 
	 * @param property
	 */

	public void setOutputProperty(McrProperty property) {
		if (AbstractLoggers.trace.isLogging()) {
			// Property name and type are read only while tracing, so a null property fails before
			// the put only when tracing is on.
			AbstractLoggers.trace.entry(16384L, className, "setOutputProperty",
					property.getPropertyName().getName(), property.getPropertyName().getType());

			AbstractLoggers.trace.exit(16384L, className, "setOutputProperty");
		}
		getFUCommand().putOutputProperty(property);

	}

	/**
	 * Convenience Method to set an ouput property with the given name, type, and
	 * value
	 * 
	 * @param name
	 * @param type
	 * @param value
	 */
	public void setOutputPropertyValue(String name, String type, Object value)
			throws IllegalArgumentException {
		setOutputProperty(constructMcrProperty(name, type, value));
	}

	/**
	 * Puts the given transient into the FU command's output transients.
	 * 
	 * @param fmkTransient
	 */
	public void setOutputTransient(FmkTransient fmkTransient) {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "setOutputTransient",
					fmkTransient.getTransientName().getName(), fmkTransient.getTransientName().getType());
			AbstractLoggers.trace.exit(16384L, className, "setOutputTransient");
		}
		getFUCommand().putOutputTransient(fmkTransient);
	}

	/**
	 * Convenience method to set an output transients value
	 * 
	 * @param name
	 * @param type
	 * @param value
	 */
	public void setOutputTransientValue(String name, String type, Object value) {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "setOutputTransientValue");
		// Transient names are built with true as the third McrPropertyName argument, while
		// properties use false.
		setOutputTransient(new FmkTransient(new McrPropertyName(name, type, true), value));

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "setOutputTransientValue");
	}

	/**
	 * Stores the given property in the default property block.
	 * 
	 * @param property
	 */
	public void setBlockProperty(McrProperty property)
			throws IllegalArgumentException {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace
					.entry(16384L, className, "setBlockProperty", property.getPropertyName()
							.getName(), property.getPropertyName().getType());
		}
		try {
			setBlockProperty(getDefaultPropertyBlockName(), property);
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "setBlockProperty");
			}
		}
	}

	/**
	 * Stores the given property in the property block with the given name.
	 * 
	 * @param String
	 *            blockName
	 * @param McrProperty
	 *            mcrProperty
	 * @exception IllegalArgumentException
	 */
	public void setBlockProperty(String blockName, McrProperty mcrProperty)
			throws IllegalArgumentException {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className,
					"setBlockProperty", new Object[] {
							blockName,
							mcrProperty.getPropertyName().getName(),
							mcrProperty.getPropertyName().getType()
					});
		}
		try {
			// Writes to the private property space of the current context, the same space
			// getBlockProperty reads from.
			getPropertyManagerService().setPrivateProperty(getContext(), blockName, mcrProperty);
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "setBlockProperty");
			}
		}
	}

	/**
	 * Convenience method to set the property with the given propertyname and
	 * propertytype in the default property block
	 * 
	 * @param propertyName
	 * @param propertyType
	 * @param value
	 */
	public void setBlockPropertyValue(String propertyName, String propertyType, Object value) {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className,
					"setBlockPropertyValue", propertyName, propertyType);
		}
		setBlockPropertyValue(getDefaultPropertyBlockName(), propertyName, propertyType, value);

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className,
					"setBlockPropertyValue");
		}
	}

	/**
	 * Convenience method to set the property with the given block name, propertyname,
	 * and propertytype
	 * 
	 * @param String
	 *            blockName
	 * @param String
	 *            propertyName
	 * @param String
	 *            propertyType
	 * @param Object
	 *            value
	 * @exception IllegalArgumentException
	 */
	public void setBlockPropertyValue(String blockName, String propertyName, String propertyType,
			Object value) throws IllegalArgumentException {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className,
					"setBlockPropertyValue", new Object[] {
							blockName,
							propertyName,
							propertyType
					});
		}
		try {
			// constructMcrProperty can throw IllegalArgumentException before anything is stored;
			// the finally block still traces the exit.
			setBlockProperty(blockName, constructMcrProperty(propertyName, propertyType, value));
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className,
						"setBlockPropertyValue");
			}
		}
	}

	/**
	 * Method startTransaction. Marks the feature unit as being in a transaction
	 * if it is transactional and not already in one.
	 */
	protected void startTransaction() {
		// The transactional check comes first, so inTransaction stays false for units whose
		// isTransactional returns false.
		if (!isTransactional())
			return;
		if (!isInTransaction())
			setInTransaction(true);
	}

	/**
	 * 
	 * Method toBackendModelFromLocalModel.
	 * 
	 * @throws java.lang.Throwable
	 */
	public void toBackendModelFromLocalModel() throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className,
					"toBackendModelFromLocalModel"); //$NON-NLS-1$
			AbstractLoggers.trace.exit(16384L, className,
					"toBackendModelFromLocalModel"); //$NON-NLS-1$
		}
	}

}
