package com.syrerio.core.console.meta;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * The listener support objects are created lazily and marked transient, so they are not
 * serialized. A deserialized descriptor starts with no listeners.
 */
public abstract class AbstractMetaObjectDescriptor extends AbstractMetaPropertySetDescriptor implements IMetaObjectDescriptor {
	  private final static String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n";
 private final static String sClassRevision = "$Revision: @(#)85 1.1 mac/src/com/syrerio/core/console/meta/AbstractMetaObjectDescriptor.java, mm_mac, tks_1.1.0 00/12/11 13:17:58 $";

	private transient PropertyChangeSupport boundSupport;
	private transient VetoableChangeSupport vetoSupport;

	/**
	* Adds a PropertyChangeListener to the listener list for all properties.
	* The listener is registered for all properties.
	* @param listener the PropertyChangeListener to be added
	*/
	public void addPropertyChangeListener(PropertyChangeListener listener){
		getPropertyChangeSupport().addPropertyChangeListener(listener);
	}


	/**
	* Adds a PropertyChangeListener to the listener list for a specific property.
	* The listener is registered for a single property.
	* @param propertyName the name of the property to listen on
	* @param listener the PropertyChangeListener to be added
	*/
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener){
		getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
	}


	/**
	* Adds a VetoableChangeListener to the listener list for all properties.
	* @param listener the VetoableChangeListener to be added
	*/
	public void addVetoableChangeListener(VetoableChangeListener listener){
		getVetoableChangeSupport().addVetoableChangeListener(listener);
	}


	/**
	* Adds a VetoableChangeListener to the listener list for a specific property.
	* @param propertyName the name of the property to listen on
	* @param listener the VetoableChangeListener to be added
	*/
	public void addVetoableChangeListener(String propertyName, VetoableChangeListener listener){
		getVetoableChangeSupport().addVetoableChangeListener(propertyName, listener);
	}


	public abstract Object cloneObject(Object metaObject) throws java.lang.CloneNotSupportedException;


	public abstract Object createDefaultObject();


	/**
	* Reports a bound property change to the registered PropertyChangeListeners.
	* Nothing is reported if no PropertyChangeListener has ever been added.
	* This is a convenience method.
	*
	*
	* @param propertyName  The programmatic name of the property that was changed.
	* @param oldValue  The old value of the property.
	* @param newValue  The new value of the property.
	*/
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue){
		// Checks the field directly instead of calling the lazy getter, so firing with no
		// listeners registered allocates nothing.
		if(boundSupport != null){
			boundSupport.firePropertyChange(propertyName, oldValue, newValue);
		}
	}


	/**
	* Reports a vetoable property change to the registered VetoableChangeListeners.
	* Nothing is reported if no VetoableChangeListener has ever been added.
	* This is a convenience method.
	*
	* @param propertyName  The programmatic name of the property that is about to change.
	* @param oldValue  The old value of the property.
	* @param newValue  The new value of the property.
	* @throws java.beans.PropertyVetoException if the recipient wishes the property change to be rolled back
	*/
	protected void fireVetoableChange(String propertyName, Object oldValue, Object newValue) throws java.beans.PropertyVetoException {
		// A PropertyVetoException from a listener propagates to the caller.
		// DefaultMetaObjectDescriptor relies on this so that the value is not stored when the
		// change is vetoed.
		if(vetoSupport != null){
			vetoSupport.fireVetoableChange(propertyName, oldValue, newValue);
		}
	}


	/**
	 * Lazily created. Each removeXxx call goes through this getter, so calling remove on a fresh
	 * descriptor still allocates the support object.
	 */
	private PropertyChangeSupport getPropertyChangeSupport(){
		if(boundSupport == null){
			boundSupport = new PropertyChangeSupport(this);
		}
		return boundSupport;
	}


	public abstract Object getPropertyValue(int propertyIndex, Object metaObject);


	/**
	* Gets the value of a property by name.
	* This is a convenience method.
	*
	* @param propertyName The name of the property.
	* @param metaObject the meta object to get the property from.
	* @return The value of the property.  (Returns null if the property does not exist).
	*/
	public abstract Object getPropertyValue(String propertyName, Object metaObject);


	/**
	 * Same lazy pattern as getPropertyChangeSupport, for vetoable listeners.
	 */
	private VetoableChangeSupport getVetoableChangeSupport(){
		if(vetoSupport == null){
			vetoSupport = new VetoableChangeSupport(this);
		}
		return vetoSupport;
	}


	/**
	* Removes a PropertyChangeListener from the listener list for all properties.
	* @param listener the PropertyChangeListener to be removed
	*/
	public void removePropertyChangeListener(PropertyChangeListener listener){
		getPropertyChangeSupport().removePropertyChangeListener(listener);
	}


	/**
	* Removes a PropertyChangeListener from the listener list for a specific property.
	* @param propertyName the name of the property that was listened on
	* @param listener the PropertyChangeListener to be removed
	*/
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener){
		getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
	}


	/**
	* Removes a VetoableChangeListener from the listener list for all properties.
	* @param listener the VetoableChangeListener to be removed
	*/
	public void removeVetoableChangeListener(VetoableChangeListener listener){
		getVetoableChangeSupport().removeVetoableChangeListener(listener);
	}


	/**
	* Removes a VetoableChangeListener from the listener list for a specific property.
	* @param propertyName the name of the property that was listened on
	* @param listener the VetoableChangeListener to be removed
	*/
	public void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener){
		getVetoableChangeSupport().removeVetoableChangeListener(propertyName, listener);
	}


	public abstract void setPropertyValue(int propertyIndex, Object metaObject, Object newValue) throws java.beans.PropertyVetoException;


	/**
	* Sets the value of a property by name.
	* This is a convenience method.
	*
	* @param propertyName The name of the property to set.
	* @param metaObject the meta object to set the property into.
	* @param newValue The value to set as the property value.
	* @throws java.beans.PropertyVetoException if the recipient wishes the property change to be rolled back
	*/
	public abstract void setPropertyValue(String propertyName, Object metaObject, Object newValue) throws java.beans.PropertyVetoException;

}
