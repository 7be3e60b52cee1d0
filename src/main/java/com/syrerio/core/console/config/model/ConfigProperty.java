/*
 * Wraps one property's metadata descriptor so the console can read and write it. Values are loaded
 * and saved through the descriptor's converter. The constructor records, once, which resource
 * supplied the effective value and whether a coalesced, inherited source exists. setValue marks
 * the property modified, and that flag together with the metadata restart flag drives
 * requiresRestart until resetModified clears it. validateValue lets registered vetoers object to a
 * proposed value without saving it.
 */
package com.syrerio.core.console.config.model;

import com.syrerio.core.configuration.OrbUtilities;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.ResourceHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

/**
 * <code>Property</code>
 * @version $Revision: @(#)81 1.1 mac/src/com/syrerio/core/console/config/model/ConfigProperty.java, mm_mac, tks_1.1.0 00/12/11 13:59:59 $
 */
public class ConfigProperty
{
	private static final String sClassRevision  = "$Revision: @(#)81 1.1 mac/src/com/syrerio/core/console/config/model/ConfigProperty.java, mm_mac, tks_1.1.0 00/12/11 13:59:59 $";

    // Source of the value that is in effect for this attribute.
    private String                       sourceOfValue_;
    private String                       resourceName_;
    //Source of the value that is not in effect for this attribute.
    private String                       sourceOfInheritedValue_;
    /**
     * True only when initializeValues found a coalesced source for the name; it stays false for
     * new properties.
     */
    private boolean                      hasInheritedValue_;
    private IConfigMetaPropertyDescriptor  metaData_;
    /**
     * Set by setValue and cleared only by resetModified; it is not compared with the stored value,
     * so saving an equal value still counts as a change.
     */
    private boolean                      isModified_;

    public ConfigProperty(IConfigMetaPropertyDescriptor metadata, String resourceName)
    {
        sourceOfValue_ = "TBD";
        sourceOfInheritedValue_ = "TBD";
        hasInheritedValue_ = false;
        isModified_ = false;

        resourceName_ = resourceName;
        metaData_ = metadata;

        // Must run after metaData_ and resourceName_ are assigned, since the lookups read the
        // descriptor's name and preference node.
        initializeValues();
    }

    public String getExpression()
    {
        return this.getPreferenceNode().getRaw(this.getName());
    }

    public boolean getHasInheritedValue()
    {
        return this.hasInheritedValue_;
    }

    public String getInheritedSourceName() {
        return sourceOfInheritedValue_;
    }

	public Object getInheritedValue() {
		return getMetaData().loadInheritedValue();
	}

    public String getLocalSourceName() {
        return resourceName_;
    }

    public IConfigMetaPropertyDescriptor getMetaData() {
        return metaData_;
    }

    public String getName()
    {
        return getMetaData().getName();
    }

	public ExtendedPreferences getPreferenceNode() {
        return getMetaData().getPreferenceNode();
    }

    public String getSourceOfValue() {
        // For a new property sourceOfValue_ keeps "TBD", so "TBD" is returned unless resourceName_
        // is itself "TBD".
        if (isLocalSource()) {
            return resourceName_;
        }
        return sourceOfValue_;
    }

    public Object getValue() {
        return getMetaData().loadValue();
    }

    public boolean hasExpression()
    {
        // Compares the raw stored text with the descriptor's resolved string (node value, else
        // default). For example raw "a" and value "b" give true, while a null on either side gives
        // false.
        String exp = getExpression();
        String val = getMetaData().getValueAsString();

        if ( exp == null || val == null )
            return false;
        else
            return !( exp.equals(val) );
    }

    private void initializeValues()
    {
        //  A new property has no stored source to look up.
        //
        if ( getMetaData().isNewProperty() )
        	return;

        // The node's whence result for this name, rendered as text by the default ResourceHandler,
        // becomes the effective source.
        sourceOfValue_ = ResourceHandler.getDefaultHandler().resourceToString(getPreferenceNode().whence(getName()));

        // A non-null whenceCoalesced result is recorded as the inherited source and sets the
        // inherited flag; null leaves both at their initial values.
        Object resource = getPreferenceNode().whenceCoalesced(getName());
        if ( resource != null )
        {
            sourceOfInheritedValue_ = resource.toString();
            hasInheritedValue_ = true;
        }
    }

    public boolean isLocalSource() {
        // A source starting with "orb." counts as local, as does one equal to the resource name.
        // With resourceName_ "site", the sources "orb.x" and "site" are local and "other" is not.
        return (sourceOfValue_.startsWith("orb.") ||
            sourceOfValue_.equals(resourceName_));
    }

	/**
	 * Return the value of the modified flag for this property.
	 */
	public boolean isModified()
	{
		return this.isModified_;
	}

    public boolean requiresRestart()
    {
        // An unchanged property never asks for a restart, even if its metadata flags one.
        return isModified() && getMetaData().isRequiresRestart();
    }

    /**
     * Reset the modified flag to false.
     */
    protected void resetModified()
    {
        this.isModified_ = false;
    }

	/**
	 * Set the value for this Property.
     */
    public void setValue( Object newValue )
    {
        getMetaData().saveValue( newValue );
        this.isModified_ = true;
    }

    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append(getMetaData().toString());
        buff.append( "Value :" );
		Object val = getValue();
        if ( val == null )
            buff.append( "NULL" );
        else
            buff.append( val.toString() );
        buff.append( "\n" );

        return buff.toString();
    }

    public void validateValue( Object newValue )
        throws PropertyVetoException 
    {
        // The event only carries the name and new value into the poll; building it also loads the
        // current value through the converter.
        PropertyChangeEvent pce = 
            new PropertyChangeEvent( getMetaData().getPreferenceNode(), 
                                     getMetaData().getName(), 
                                     getValue(), 
                                     newValue );

        // newValue must be non-null, since its toString is what the vetoers receive.
        OrbUtilities.pollVetoers( getMetaData().getPreferenceNode(), 
                                  pce.getPropertyName(), 
                                  pce.getNewValue().toString() );                       
    }
}
