/*
 * Wraps an AttributesEditor panel as an inline custom property editor whose value is a JNDI
 * Attributes set. The constructor builds the panel from the descriptor's attribute descriptors and
 * listens to each sub-editor's "EditState" changes, so propertyChange can push a fresh Attributes
 * built from the panel into the stored value. setValue loads the given Attributes into the panel
 * before storing them, and getValue writes the panel's controls back into the stored Attributes,
 * so callers always get the values currently shown.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.core.console.sec.gui.AttributesEditor;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

public class TmdComplexPropertyEditor extends TmdPropertyEditor implements PropertyChangeListener
{
    private static final String sClassRevision = "$Revision: @(#)02 1.1 mac/src/com/syrerio/core/console/sec/model/TmdComplexPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 15:08:34 $";
    
    private static final String className = TmdComplexPropertyEditor.class.getName();

    private TmdComplexPropertyDescriptor descriptor;
    private AttributesEditor editorPanel;
    
    /**
     * Any NamingException raised while the panel is built propagates, so no editor is created.
     */
    public TmdComplexPropertyEditor(TmdComplexPropertyDescriptor descriptor) throws NamingException
    {
        this.descriptor = descriptor;
        editorPanel = new AttributesEditor(descriptor.getAttributeDescriptorSet().getTmdPropertyDescriptors());
        
        //listen to property editors on panel for changes so that we can throw state change events
        MetaPropertyEditor propEditors[] = editorPanel.getPropertyEditors();
        // Only "EditState" changes are subscribed to; other property changes from the sub-editors
        // never reach propertyChange.
        for(int i = 0; i < propEditors.length; i++)
            propEditors[i].addPropertyChangeListener("EditState", this);
    }
    
    public Component getCustomEditor()
    {
        // The minimum size is pinned to the preferred size so a layout cannot shrink the panel
        // below what its controls need.
        editorPanel.setMinimumSize(editorPanel.getPreferredSize());
        return editorPanel;
    }
    
    protected Object getEditorValue() throws Throwable 
    {
        // A new BasicAttributes is built on every call, unlike getValue, which fills the already
        // stored object in place.
        Attributes attrs;
        attrs = new BasicAttributes();
        editorPanel.saveAllToCache(attrs);
        return attrs;
    }
    
    public boolean getInline()
    {
        return true;
    }
    
    //sync cached values in attrs with current Attribute Editor values before returning the cached values.
    public Object getValue() 
    {
        final String m = "getValue";
        
        // The stored value must be an Attributes; anything else fails here with a
        // ClassCastException.
        Attributes attrs = (Attributes)super.getValue();
        
        try
        {
            //load all attributes from controls into cache
            editorPanel.saveAllToCache(attrs);
        }
        catch(NamingException ex)
        {
            // A failed save is only traced, and the stored attributes are returned as they are.
            AbstractLoggers.trace.exception(16384L, className, m, ex);
        }
        
        return attrs;
    }
    
    //when the state changes in our embedded editor panel, update our value accordingly
    public void propertyChange(PropertyChangeEvent evt) 
    {
        if (editorPanel != null)
        {
            int currState = editorPanel.getPropertyEditorState();
            
            // The stored value is replaced only when the panel reports state 1; any other state
            // leaves it untouched.
            if (currState == 1)
            {
                try
                {
                    // super.setValue is used rather than this.setValue, so the panel is not
                    // reloaded through editCache with the value it just produced.
                    super.setValue(getEditorValue());
                }
                catch(Throwable t)
                {
                    // Any failure is reported through indicateError with its message, and the
                    // stored value stays as it was.
                    indicateError(t.getMessage());
                }

            }
        }
    }
    
    public void setValue(Object value)
    {
        try
        {
            // The panel is loaded first. If editCache throws, super.setValue is skipped and the
            // NamingException goes to throwIllegalArgumentException. A non-Attributes value fails
            // on the cast.
            editorPanel.editCache((Attributes)value);
            super.setValue(value);
        }
        catch(NamingException ex)
        {
            throwIllegalArgumentException(ex);
        }

    }
    
    public boolean supportsCustomEditor()
    {
        return true;
    }
}
