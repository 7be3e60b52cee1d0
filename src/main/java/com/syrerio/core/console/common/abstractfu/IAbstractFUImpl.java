package com.syrerio.core.console.common.abstractfu;

import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.fmk.external.FmkSession;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUCommand;
import com.syrerio.pf.fmk.external.IFmkFUImpl;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.fmk.external.IFmkInvokableService;
import com.syrerio.pf.fmk.external.IFmkPropertyManagerService;
import com.syrerio.pf.mcr.external.IMcrServices;
import com.syrerio.pf.mcr.external.McrProperty;
import com.syrerio.pf.mcr.external.McrPropertyMap;

/**
 * IAbstractFUImpl is the interface implemented by the implementation class for
 * any FUImpl in the MAC Plug-in.  This interface is internal to the MAC Plug-in.
 */
public interface IAbstractFUImpl extends IConstants, IFmkFUImpl {
	/**
	 * Gets the defaultPropertyBlockName.
	 * <br>
	 * @return the property block name.  May return null.
	 */
	abstract public String getDefaultPropertyBlockName();
	/**
	 * Sets the defaultPropertyBlockName.
	 * <br>
	 * @param blockName the defaultPropertyBlockName.
	 */
	abstract public void setDefaultPropertyBlockName(String blockName);
	/**
	 * Gets a block property.
	 *
	 * @param blockName the name of the block to get.
	 * @return the block property or null.
	 */
	abstract public McrProperty getBlockProperty(String blockName);

	/**
	 * Gets a property of a block.
	 *
	 * @param blockName the block name.
	 * @param propertyName the property name.
	 * @return the block property.
	 */
	abstract public McrProperty getBlockProperty(String blockName, String propertyName);

	/**
	 * Gets the value of a block.
	 *
	 * @param name the block name.
	 * @return the value of the block.
	 */
	abstract public Object getBlockPropertyValue(String name);
	/**
	 * Sets the value of a block property.
	 *
	 * @param blockName
	 * @param name
	 * @param value
	 */
	abstract public void setBlockPropertyValue(
			String blockName,
			String name,
			Object value);

	/**
	 * Gets the value of a block property.
	 *
	 * @param blockName The block name
	 * @param propertyName The property name.
	 * @return the value of the block.
	 */
	abstract public Object getBlockPropertyValue(String blockName, String propertyName);

	/**
	 * Sets the value of a block property.
	 *
	 * @param blockName The block name
	 * @param subBlockName The sub-block name
	 * @param propertyName The property name.
	 * @param value the new value
	 * @throws IllegalArgumentException
	 */
	abstract public void setBlockPropertyValue(
			String blockName,
			String subBlockName,
			String propertyName, Object value) throws IllegalArgumentException;

	/**
	 * Gets the activation manager
	 * @return IFmkActivationManagerService the activation manager.
	 */
	abstract public IFmkActivationManagerService getActivationManagerService();

	/**
	 * Gets the Internationalization Service
	 * @return IFmkIntlService the Internationalization service.
	 */
	abstract public IFmkIntlService getIntlService();

	/**
	 * Gets the Invokable Service
	 * @return the Invokable service.
	 */
	abstract public IFmkInvokableService getInvokableService();
	
	/**
	 * Gets the Property Manager Service
	 * @return IFmkPropertyManagerService the property manager.
	 */
	abstract public IFmkPropertyManagerService getPropertyManagerService();

	/**
	 * Gets the mcr services.
	 * @return IMcrServices the MCR services.
	 */
	abstract public IMcrServices getMcrServices();

	/**
	 * Gets the context.
	 * <br>
	 * @return the context.
	 */
	abstract public IFmkContext getContext();

	/* (non-Javadoc)
	 * @param serviceClass
	 * @return Object
	 * @see com.syrerio.pf.fmk.external.IFmkFUGUI#getService(java.lang.Class)
	 */
	abstract public Object getService(Class serviceClass);

	/**
	 * Gets the command
	 * @return FmkFUCommand the FU command.
	 */
	abstract public IFmkFUCommand getFUCommand();

	/**
	 * Gets the final commit flag
	 * @return boolean the final commit flag
	 */
	abstract public boolean isFinalCommit();
	/**
	 * Sets the final commit flag
	 * @param finalCommit boolean the final commit flag
	 */
	abstract public void setFinalCommit(boolean finalCommit);

	/**
	 * Sets a property in the outputPropertyMap.
	 * <br>
	 * @param property the output property.
	 */
	abstract public void setOutputProperty(McrProperty property);

	/**
	 * Gets an input property.
	 * <br>
	 * @param propertyName the name of the input property.
	 */
	abstract public McrProperty getInputProperty(String propertyName);

	/**
	 * Sets a block property.
	 * <br>
	 * @param blockName the name of the block to set.
	 * @param property the new property.
	 * @throws IllegalArgumentException
	 */
	abstract public void setBlockProperty(String blockName, McrProperty property)
		throws IllegalArgumentException;

	/**
	 * Sets a block property in the default property block.
	 * <br>
	 * @param property the new property.
	 * @throws IllegalArgumentException
	 */
	abstract public void setBlockProperty(McrProperty property)
		throws IllegalArgumentException;

	/**
	 * Gets the value of an input property.
	 * <br>
	 * @param propertyName the name of the property to get.
	 * @return Returns the value of the property.
	 */
	abstract public Object getInputPropertyValue(String propertyName);

	/**
	 * Sets the value of a property in the outputPropertyMap.
	 * <br>
	 * @param blockName the name of the block.
	 * @param name the name of the property.
	 * @param value the new value of the property.
	 * @throws IllegalArgumentException
	 */
	abstract public void setOutputPropertyValue(
			String blockName,
			String name,
			Object value) throws IllegalArgumentException;

	/**
	 * sets a transient in the output map
	 */
	abstract public void setOutputTransient(FmkTransient t);

	/**
	 * Sets a transient key and object in the output transient map.
	 *
	 * @param name  the name of the transient to set
	 * @param resourceName the resource name of the transient
	 * @param value the value of the transient to set
	 */
	abstract public void setOutputTransientValue(String name, String resourceName, Object value);
	/**
	 * Gets a transient by name
	 */
	abstract public FmkTransient getInputTransient(String name);
	
	/**
	 * Gets the transient's value by name
	 */
	abstract public Object getInputTransientValue(String name);
	
	/**
	 * Gets an input transient resource value
	 * @return the value.
	 */
	abstract public Object getInputTransientResourceValue();
	
	/**
	 * Gets an input transient name
	 * @return the transient name or null  if one doesn't exist.
	 */
	abstract public String getInputTransientNameValue();
	
	/**
	 * Gets the completion value.
	 * @return int
	 */
	abstract public int getCompletionValue();

	/**
	 * Must be overridden for completion value
	 */
	abstract public void handleProcessFUCommand() throws Throwable;

	/**
	 * @see IFmkFUCommand#handleCancel(FmkSession)
	 */
	abstract public void handleCancel();

	/**
	 * Access the session for this FU (if there is one)
	 */
	abstract public FmkSession getSession();

	/**
	 * Handles the OK action.
	 */
	abstract public void handleOK() throws Throwable;

	/**
	 * Returns whether this FU is transactional.
	 */
	abstract public boolean isTransactional();

	/**
	 * This must be overridden in order to support the transaction lifecycle
	 */
	abstract public void handleApply() throws Throwable;

	/**
	 * This must be overridden in order to support the transaction lifecycle
	 */
	abstract public void handleUndo() throws Throwable;

   	/**
   	 * Copies the local model to the backend model.
	 */
	abstract public void toBackendModelFromLocalModel() throws Throwable;

	/**
	 * Returns whether the local model has been modified.
	 * @return boolean
	 */
	abstract public boolean isLocalModelDirty();

   	/**
   	 * This must be overridden to perform the fromBackendModelToLocalModel function
	 */
	abstract public void fromBackendModelToLocalModel() throws Throwable;

	/* (non-Javadoc)
	 * @param target
	 * @param action
	 * @param value
	 * @param waitForResponse
	 * @return
	 * @see com.syrerio.pf.fmk.external.IFmkFUImpl#performAction
	 */
	abstract public IFmkActionResults performAction(
		String target,
		String action,
		String value,
		boolean waitForResponse);
	/**
	 * This overload also takes output property and transient maps; the four-argument form carries
	 * none.
	 */
	public IFmkActionResults performAction(
		String target,
		String action,
		String value,
		boolean waitForResponse,
		McrPropertyMap outputPropertyMap,
		FmkTransientMap outputTransientMap);
	/**
	 * This is the asynchronous form: the result is delivered to the responder rather than being
	 * returned.
	 */
	public void performAsyncAction(
                String target,
                String action,
                String value,
                boolean waitForResponse,
                McrPropertyMap outputPropertyMap,
                FmkTransientMap outputTransientMap,
                APfResponder responder);
}
