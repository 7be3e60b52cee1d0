package com.syrerio.core.console.config;

import com.syrerio.core.configuration.OrbUtilities;
import com.syrerio.core.console.common.gui.editors.IPropertyEditorComponents;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A ConfigProperty provides default property parameters that are used by the configuration
 * utilities to build a property editor for Manager configuration files.
 *
 */
public class ConfigProperty {


  private String fName;
  private Object fValue;
  private boolean fDefaultBoolean = false;
  private int fDefaultInt = 0;
  private String fDefaultString = null;
  private String fValueClass;
  private String fExpression;
  private boolean fHasExpression;
  private ConfigController fConfigController;
  private int fIndexOfPreference;
  private ExtendedPreferences fPreferences;
  private ExtendedPreferences fDefaults;
  private Object fInheritedValue;
  private String fSourceOfValue;
  private String fSourceOfInheritedValue;
  private boolean fHasInheritedValue;
  private String fResourceName;
  private ConfigPropertyMetaData fMetaData;
  private MetaPropertyEditor fMetaPropertyEditor;

  private transient Vector listeners;
  private boolean fInlineEditor;

  private IFmkContext fContext;

  private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

  // Class Name and Revision for Technical Support
  private static final String sClassRevision = "$Revision: @(#)03 1.1 mac/src/com/syrerio/core/console/config/ConfigProperty.java, mm_mac, tks_1.1.0 00/12/11 14:04:33 $";

  // Lazily resolved java.lang.Boolean class
  static Class booleanClass;


  /**
   * Metadata and values are not read here; every public accessor calls init() on first use, so
   * construction stays cheap until the property is shown. The controller is registered as the
   * first listener.
   */
  public ConfigProperty(String name, ConfigController configController, int index, ExtendedPreferences defaults, ExtendedPreferences preference, boolean inlineEditor, IFmkContext context) {

    super();
    fName = name;
    fConfigController = configController;
    fIndexOfPreference = index;
    fDefaults = defaults;
    fResourceName = configController.getResourceName();
    fPreferences = preference;
    fMetaData = null;
    fValueClass = null;
    fMetaPropertyEditor = null;
    fInlineEditor = inlineEditor;
    fContext = context;
    
    addPropertyChangeListener(fConfigController);
  } // end constructor


   /**
   * Adds a property change listener.
   *
   * @param   listener the property change listener to add.
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {

    // The listener list is created on first registration; hasListeners and firePropertyChange
    // treat a null list as having no listeners.
    if (listeners == null) {
      listeners = new Vector();
    }
    listeners.addElement(listener);
    return;
  } // method addPropertyChangeListener


   /**
   * Returns the class named by the specified string.
   *
   * @param   className        the name of the class to load.
   * @return  the class object for the named class.
   */
  static Class classForName(String className) {

    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());

    } // end try
  } // method classForName


  /**
   * Fires a property change event to all listeners.
   *
   * @param   evt  the property change event to fire.
   */
  public void firePropertyChange(ConfigPropertyChangeEvent evt) {

    // Only old and new values and resources decide whether to fire; the property name does not
    // take part.
    Object oldValue = evt.getOldValue();
    Object newValue = evt.getNewValue();
    Object oldResource = evt.getOldResource();
    Object newResource = evt.getNewResource();
    evt.getPropertyName();

    // The equals check excludes null comparisons.
    if (oldValue != null && newValue != null && oldValue.equals(newValue) && oldResource != null && newResource != null && ResourceHandler.getDefaultHandler().resourceEquals(oldResource, newResource)) {
      return;
    } // end if

    Vector targets = null;
    synchronized(this) {
      if (listeners != null) {
        // Listeners are notified from a copy taken under the lock, so a listener may add or remove
        // listeners during the callback without disturbing this loop.
        targets = (Vector) listeners.clone();
      }
    } // end sync

    // we got listeners to invoke.  fire!
    if (targets != null) {
      for (int i=0; i<targets.size(); i++) {
        PropertyChangeListener target = (PropertyChangeListener)targets.elementAt(i);
        target.propertyChange(evt);
      } // end for
    }
  } // method firePropertyChange


  /**
   * Transforms the coalesced property value into a local property value.
   *
   * @throws  PropertyVetoException lets caller know attempt to failed.
   */
  public void forceLocal()
    throws PropertyVetoException {

    // forceLocal writes the value that is now coalesced from a parent into the local resource. It
    // does nothing if the value already comes from the local resource.
    if (fMetaData == null) {
      init();
    } // end if

    if (isLocalSource()) {
      return;
    } // end if

    if (hasExpression()) {
      // With an expression, the raw expression text is written rather than its evaluated value, so
      // the local copy keeps the expression.
      ConfigPropertyChangeEvent pce = new ConfigPropertyChangeEvent(fPreferences, getName(), getExpression(), fInheritedValue, fPreferences.whenceCoalesced(fName), fPreferences.resource());
      setPreferenceValue(fExpression, pce);
    } else {
      ConfigPropertyChangeEvent pce = new ConfigPropertyChangeEvent(fPreferences, getName(), getValue(), fInheritedValue, fPreferences.whenceCoalesced(fName), fPreferences.resource());
      setPreferenceValue(fInheritedValue, pce);
    } // end if

  } // method forceLocal

  /**
   * ConfigProperty objects are associated with their controller that allows updates to the
   * file.
   *
   * @return  An associated ConfigController.
   */
  ConfigController getConfigController() {

    return fConfigController;
  } // method getConfigController


  /**
   *
   * @return The inherited/default value from the resource.
   */
  public Object getDefaultValue() {

    if (fMetaData == null) {
      init();
    } // end if
    return fInheritedValue;
  } // method getDefaultValue


  /**
   * @return   A string describing an expression.
   */
  public String getExpression() {

    if (fMetaData == null) {
      init();
    } // end if
    return fExpression;
  } // method getExpression


  /**
   * @return the full name of the property.  This includes the path information.
   */
  public String getFullName() {

    // The full name is the preferences node path, a slash, then the property name, for example
    // "a/b" and "port" give "a/b/port".
    return new StringBuffer(String.valueOf(((Preferences)fPreferences).fullName())).
                               append("/").
                               append(fName).toString();
  } // method getFullName

  /**
   * @return True if there is an inherited value for this property.
   */
  public boolean getHasInheritedValue() {

    if (fMetaData == null) {
      init();
    } // end if
    return fHasInheritedValue;
  } // method getHasInheritedValue


  /**
   * Returns the name of the property's inherited parent resource.
   *
   * @return  The name of the directly inherited parent resource.
   */
  public String getInheritedSourceName() {

    if (fMetaData == null) {
      init();
    } // end if

    return fSourceOfInheritedValue;
  } // method getInheritedSourceName


  /**
   * @return   The local source resource for the property.
   */
  public String getLocalSourceName() {

    return fResourceName;
  } // method getLocalSourceName


  /**
   * Supplies meta information about the property contained within an associated
   * ConfigPropertyMetaData object.
   *
   * @return The ConfigPropertyMetaData object containing information about this property.
   */
  public ConfigPropertyMetaData getMetaData() {

    if (fMetaData == null) {
      init();
    } // end if

    return fMetaData;
  } // method getMetaData


  /**
   * Returns an appropriate override editor for editing.  If the override editor does not exist,
   * one is created new and returned.  Subsequent calls will return the same editor.
   *
   * @return   The override editor that will be used to edit this property.
   */
  public MetaPropertyEditor getMetaPropertyEditor() {

    if (fMetaPropertyEditor == null) {

      // A Boolean property always gets an inline editor, whatever the constructor was given. The
      // Boolean class is looked up once and then cached in a static field.
      if (getMetaData().getValueClass() == ((booleanClass != null) ? booleanClass : (booleanClass = classForName("java.lang.Boolean")))) {
        fInlineEditor = true;
      } // end if

      // Warn the user when a custom editor does not implement IPropertyEditorComponents.
      ConfigPropertyEditor configPropertyEditor = (ConfigPropertyEditor) getMetaData().getPropertyEditor();
      // A custom editor that does not supply its own components is logged and drops back to the
      // non-inline form.
      if (configPropertyEditor != null && configPropertyEditor.supportsCustomEditor() && !(configPropertyEditor.getWrappedPropertyEditor() instanceof IPropertyEditorComponents)) {
        ResourceBundle rb = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigMessages");
        String[] args = {configPropertyEditor.getWrappedPropertyEditor().getClass().getName()};
        System.out.println(MessageFormat.format(rb.getString("FNGMC0905E"), args));
        fInlineEditor = false;
      }

      if (hasExpression()) {
        fMetaPropertyEditor = new MetaPropertyEditor(getMetaData(), getExpression(), fInlineEditor);
      } else {
        fMetaPropertyEditor = new MetaPropertyEditor(getMetaData(), getValue(), fInlineEditor);
      } // end if

    } // end if
    return fMetaPropertyEditor;
  } // method getMetaPropertyEditor

  /**
   * @return Get the property name that is used within the resource.
   */
  public String getName() {

    return fName;
  } // method getName


  /**
   * @return the name of the source resource from which the property is currently derived.
   */
  public String getSourceOfValue() {

    if (fMetaData == null) {
      init();
    } // end if

    if (isLocalSource()) {
      return fResourceName;
    } else {
      return fSourceOfValue;
    } // end if
  } // method getSourceOfValue


  /**
   * @return the current value associated with the property.
   *         A coalesced value may be the inherited, default value.
   */
  public Object getValue() {

    if (fMetaData == null) {
      init();
    } // end if
    return fValue;
  } // method getValue


  /**
   * @return The value of the property as a string and can involve coalescing.
   */
  private String getValueAsString() {

    // A missing local key falls back to the default tree; the result is null if neither tree holds
    // the key.
    String def = ((Preferences)fDefaults).get(fName, null);
    return ((Preferences)fPreferences).get(fName, def);
  } // method getValueAsString


  /**
   * @return   A boolean to indicate that an expression is active for this property.
   */
  public boolean hasExpression() {

    if (fMetaData == null) {
      init();
    } // end if

    return fHasExpression;
  } // method hasExpression


  /**
   * Checks to see if there are any property change listeners.
   *
   * @param   propertyName the name of the property.
   * @return  true if there are listeners.  false othewise.
   */
  public synchronized boolean hasListeners(String propertyName) {

    if (listeners != null && !listeners.isEmpty()) {
      return true;
    }
    return false;
  } // method


  /**
   * Initializes the ConfigProperty by creating the ConfigPropertyMetaData.
   */
  private void init() {

    // The metadata is built from the raw string value. The value class comes from the metadata,
    // and initializeValues branches on it.
    fMetaData = new ConfigPropertyMetaData(this, fPreferences, fIndexOfPreference, getValueAsString(), fResourceName, fContext);
    fValueClass = fMetaData.getValueClass().getName();

    initializeValues();
  } // method init


  /**
   * Initializes the local variables used to represent the property value.
   */
  private void initializeValues() {

    if (fValueClass.equals("java.lang.Boolean") || fValueClass.equals("boolean")) {
      // The default is read from fDefaults only while the cached default is false (or 0, or null,
      // in the branches below). A stored false, 0 or null is therefore read again each time.
      if (fDefaultBoolean == false) {
        fDefaultBoolean = ((Preferences)fDefaults).getBoolean(fName, false);
      } // end if

      fValue = new Boolean(((Preferences)fPreferences).getBoolean(fName, fDefaultBoolean));
      String inherited = fPreferences.getCoalesced(fName);
      if (inherited == null) {
        fInheritedValue = null;
      } else {
        // A coalesced string that is not "true", ignoring case, becomes false.
        fInheritedValue = new Boolean(inherited);
      } // end if
    } else if (fValueClass.equals("java.lang.Integer") || fValueClass.equals("int")) {
      if (fDefaultInt == 0) {
        fDefaultInt = ((Preferences)fDefaults).getInt(fName, 0);
      } // end if
      fValue = new Integer(((Preferences)fPreferences).getInt(fName, fDefaultInt));
      String inherited = fPreferences.getCoalesced(fName);

      if (inherited == null) {
        fInheritedValue = null;
      } else {
        // A coalesced value that does not parse as an integer throws NumberFormatException from
        // here.
        fInheritedValue = new Integer(inherited);
      } // end if
    } else {
      if (fDefaultString == null) {
        fDefaultString = ((Preferences)fDefaults).get(fName, null);
      } // end if
      fValue = ((Preferences)fPreferences).get(fName, fDefaultString);
      fInheritedValue = fPreferences.getCoalesced(fName);
    } // end if

    fSourceOfValue = ResourceHandler.getDefaultHandler().resourceToString(fPreferences.whence(fName));
    Object resource = fPreferences.whenceCoalesced(fName);
    if (resource != null) {
      fSourceOfInheritedValue = resource.toString();
      fHasInheritedValue = true;
    } else {
      ResourceBundle rb = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigResourceBundle");
      fSourceOfInheritedValue = rb.getString("TBD");
      fHasInheritedValue = false;
    } // end if

    fExpression = fPreferences.getRaw(fName);
    // An expression is active when the raw stored text differs from the resolved value's text.
    // This needs a non-null raw value and a non-null fValue.
    fHasExpression = !fExpression.equals(fValue.toString());

  } // method initializeValues


  /**
   * Indicates if the active property value is coming from the
   * active resource.
   *
   * @return A boolean indicating the property's source.
   */
  public boolean isLocalSource() {

    if (fMetaData == null) {
      init();
    } // end if

    // Local means the store the value currently comes from is the controller's own resource.
    return ResourceHandler.getDefaultHandler().resourceEquals(fConfigController.getResource(), fPreferences.whence(fName));
  } // method isLocalSource


  /**
   * Removes the property value from the resource tree.
   *
   * @throws  PropertyVetoException lets caller know attempt to failed,
   *          or that no inherited value exists.
   */
  public void remove()
    throws PropertyVetoException {

    if (fMetaData == null) {
      init();
    } // end if

    if (isLocalSource()) {

      // A local value with nothing to inherit cannot be removed, because removing it would leave
      // the property with no value.
      if (fInheritedValue == null) {
        ResourceBundle rb = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigMessages");
        throw new PropertyVetoException(rb.getString("FNGMC0906E"), null);
      } // end if

      ConfigPropertyChangeEvent pce = null;

      if (hasExpression()) {
        // For a removal the resources run the other way round: the old resource is the local one
        // and the new one is the coalesced parent.
        pce = new ConfigPropertyChangeEvent(fPreferences, getName(), getExpression(), fInheritedValue, fPreferences.resource(), fPreferences.whenceCoalesced(fName));
      } else {
        pce = new ConfigPropertyChangeEvent(fPreferences, getName(), getValue(), fInheritedValue, fPreferences.resource(), fPreferences.whenceCoalesced(fName));
      } // end if

      try {
        // Vetoers are asked before the store changes, using the value that will be inherited. Any
        // failure is shown in the editor and raised as a veto, so the store stays as it was.
        OrbUtilities.pollVetoers(fPreferences, pce.getPropertyName(), pce.getNewValue().toString());
      } catch (PropertyVetoException ex) {
        getMetaPropertyEditor().indicateError(ex.getMessage());
        throw ex;
      } catch (Throwable ex) {
        getMetaPropertyEditor().indicateError(ex.getMessage());
        throw new PropertyVetoException(ex.getMessage(), pce);
      } // end try / catch

      ((Preferences)fPreferences).remove(fName);

      // The cached values are read again before listeners run, so listeners see the state after
      // the removal.
      initializeValues();

      firePropertyChange(pce);
      fConfigController.setFlushIndicator(fIndexOfPreference);
      resync();

    } // end if

  } // method remove


  /**
   * Removes a property change listener.
   *
   * @param   listener the PropertyChangeListener to be removed.
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {

    if (listeners == null) {
      return;
    }
    listeners.removeElement(listener);
    return;
  } // method removePropertyChangeListener


  /**
   * Resynchronizes the override property editor and custom editor with the most recent
   * property value.
   */
  public void resync() {

    if (hasExpression()) {
      getMetaPropertyEditor().setEditValue(getExpression(), false);
    } else {
      getMetaPropertyEditor().setEditValue(getValue(), false);
    } // end if
  } // method resync


  /**
   * Sets the value into the active resource.
   *
   * @param   newValue        The property value that is to be set.
   * @throws  PropertyVetoException lets caller know attempt to failed.
   */
  private void setPreferenceValue(Object newValue)
    throws PropertyVetoException {

    ConfigPropertyChangeEvent pce = null;

    if (hasExpression()) {
      // The old resource is the one the value now comes from, and the new resource is the local
      // one being written.
      pce = new ConfigPropertyChangeEvent(fPreferences, getName(), getExpression(), newValue, fPreferences.whence(fName), fPreferences.resource());
    } else {
      pce = new ConfigPropertyChangeEvent(fPreferences, getName(), getValue(), newValue, fPreferences.whence(fName), fPreferences.resource());
    } // end if
    setPreferenceValue(newValue, pce);
  } // method setPreferenceValue


  /**
   * Sets the value into the active resource.
   *
   * @param   newValue the property value that is to be set.
   * @param   pce the ConfigPropertyChangeEvent that describes the property update that is to occur.
   * @throws  PropertyVetoException lets caller know attempt to failed.
   */
  private void setPreferenceValue(Object newValue, ConfigPropertyChangeEvent pce)
    throws PropertyVetoException {

    try {
      OrbUtilities.pollVetoers(fPreferences, pce.getPropertyName(), pce.getNewValue().toString());

      // The value is stored through the typed setter that matches its runtime type. Any other type
      // is stored as its toString text.
      if (newValue instanceof Boolean) {
        ((Preferences)fPreferences).putBoolean(fName, (Boolean)newValue);
      } else if (newValue instanceof Integer) {
        ((Preferences)fPreferences).putInt(fName, (Integer)newValue);
      } else {
        ((Preferences)fPreferences).put(fName, newValue.toString());
      } // end if

    } catch (PropertyVetoException ex) {
      getMetaPropertyEditor().indicateError(ex.getMessage());
      throw ex;
    } catch (Throwable ex) {
      getMetaPropertyEditor().indicateError(ex.getMessage());
      throw new PropertyVetoException(ex.getMessage(), pce);
    } // end try / catch

    // The order matters: the cache is refreshed, then listeners are told, then the controller
    // marks this index for flushing, then the editor is resynced.
    initializeValues();

    firePropertyChange(pce);
    fConfigController.setFlushIndicator(fIndexOfPreference);
    resync();

  } // method setPreferenceValue


  /**
   * Sets the value of this property and updates its associated resource appropriately.
   *
   * @param   newValue        The object that is to represent the property's new value.
   * @return  A boolean indicating if the set was successful.
   * @throws  PropertyVetoException lets caller know attempt to failed.
   */
  public boolean setValue(Object newValue)
    throws PropertyVetoException {

    if (fMetaData == null) {
      init();
    } // end if

    // no change if the new value is null or equals the current value
    if (newValue == null) {
      return false;
    } // end if
    // With an expression active, a new value is compared with the expression text, not with the
    // evaluated value.
    if (fHasExpression) {
      if (newValue.equals(fExpression)) {
        return false;
      } // end if
    }else {
      if (newValue.equals(fValue)) {
        return false;
      } // end if
    } // end if

    // set the value into the preference store, remove it if it matches
    // an inherited value
    if (fInheritedValue != null && newValue.toString().equals(fInheritedValue.toString()) && isLocalSource()) {

      remove();
    } else {
      setPreferenceValue(newValue);
    } // end if

    return true;
  } // method setValue


  /**
   * @return  The property name in a user-friendly form.
   */
  public String toString() {

    if (fMetaData == null) {
      init();
    } // end if

    // The display name is lower-cased, so it must be non-null once init() has run.
    return fMetaData.getDisplayName().toLowerCase();
  } // method toString



} // end ConfigProperty
