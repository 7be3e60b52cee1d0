package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.common.gui.editors.CustomPropertyEditorSupport;
import com.syrerio.core.console.meta.EditorNotFoundException;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.tmd.schema.SyntaxDefinition;

import java.util.ResourceBundle;

/**
 * TDMG PropertyEditor support.
 */
public abstract class TmdPropertyEditor extends CustomPropertyEditorSupport
{

    // IMPLEMENTATION:  TmdPropertyEditor
    
	// PRIVATE FIELDS:

	private TmdPropertyDescriptor descriptor;
	
	// ---------------------------------------------------------------------------------

	/**
	 *	Class constructor.
	 */
	protected TmdPropertyEditor()
	{
	}

	// ---------------------------------------------------------------------------------

	/**
	 *	Gets the current value from the editor.
	 * @return the current value from the editor.
	 */
	protected abstract Object getEditorValue() throws Throwable;

	/**
	 *	Gets the <code>TmdPropertyDescriptor</code> for this editor. 
	 * @return the <code>TmdPropertyDescriptor</code> for this editor. 
	 */
	public TmdPropertyDescriptor getPropertyDescriptor()
	{
		// This is null until getPropertyDescriptor on a TmdPropertyDescriptor has created the
		// editor and set it.
		return this.descriptor;
	}
    
    public SyntaxDefinition getSyntaxDefinition()
    {
        // Without a descriptor this returns null instead of throwing.
        return (this.descriptor != null) ? this.descriptor.getSyntaxDef() : null;
    }
    
	/**
	 *	Sets the  <code>TmdPropertyDescriptor</code> for this editor. 
	 * @param descriptor the descriptor to set.
	 */
	public void setPropertyDescriptor(TmdPropertyDescriptor descriptor)
	{
		this.descriptor = descriptor;
	}
    
    /**
     * Converts a <code>Throwable</code> instance to a <code>EditorNotFoundException</code> instance.
     */
    public static void throwEditorNotFoundException(Throwable t) throws EditorNotFoundException
    {
        // This method never returns normally. Callers that need a value still need a return
        // statement after calling it.
        String msg = t.getMessage();
        // A message that is already formatted passes through unchanged. Any other message is
        // wrapped in the FNGMC0706E text, so messages are not wrapped twice.
        if (!SecUtil.isFormatted(msg))
        {
            ResourceBundle rb = SecUtil.getMessageBundle();
            msg = SecUtil.format(rb, "FNGMC0706E", msg);
        }
        throw new EditorNotFoundException(msg);
    }

    /**
     * Converts a <code>Throwable</code> instance to a <code>IllegalArgumentException</code> instance.
     */
    public static void throwIllegalArgumentException(Throwable t) throws IllegalArgumentException
    {
        String msg = t.getMessage();
        if (!SecUtil.isFormatted(msg))
        {
            ResourceBundle rb = SecUtil.getMessageBundle();
            // This follows the same rule as above, using the FNGMC0705E text.
            msg = SecUtil.format(rb, "FNGMC0705E", msg);
        }
        throw new IllegalArgumentException(msg);
    }
    
	/**
	 *	Updates the associated property value with the current editor value.
	 */
	public void updateValue()
	{
		try
        {
            // Any failure, including an Error, is reported through indicateError and not
            // propagated. In that case the stored value stays as it was.
            Object obj = this.getEditorValue();
            super.setValue(obj);
        }
        catch (Throwable ex)
        {
            this.indicateError(ex.getMessage());
        }
	}
}
