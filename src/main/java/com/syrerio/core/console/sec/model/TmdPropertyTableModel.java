package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.hf.HFTableModel;

import javax.naming.NamingException;

/**
 * The table model.
 */
public abstract class TmdPropertyTableModel extends HFTableModel
{

    /**
     * Each descriptor defines one column, in array order. The array is stored as given, not
     * copied.
     */
    private TmdPropertyDescriptor[]     descriptors;

    /**
	 * Class constructor.
	 */
	public TmdPropertyTableModel()
	{
	}

	/**
	 * Class constructor.
	 */
	public TmdPropertyTableModel(TmdPropertyDescriptor[] descriptors)
	{
	    this.descriptors = descriptors;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Gets the number of columns in the model.
	 * @return an int containing the number of columns in the model.
	 */
	public int getColumnCount()
	{
		// With no descriptors the model has zero columns.
		return (this.descriptors != null) ? this.descriptors.length: 0;
	}
    
    /**
     * Gets the column name.
     * @return a string containing the name of the column.
     */
    public String getColumnName(int c)
    {
        String ret = null;
        // A column at or beyond the end gives null. A negative column index still throws
        // ArrayIndexOutOfBoundsException.
        if (this.descriptors != null && c < this.descriptors.length)
        {
            ret = this.descriptors[c].getDisplayName();
        }
        return ret;
    }

	/**
	 * Gets the object for the specified row and column.
	 * @param obj the object containing the property information.
	 * @param c the column.
	 * @return an Object containing the property information.
	 */
	public Object getColumnObject(Object obj, int c)
	{
        if (this.descriptors != null && c < this.descriptors.length)
        {
            try
            {
                // The column index is passed along with its descriptor, so subclasses can use
                // either one.
                return this.handleGetValue(obj, this.descriptors[c], c);
            }
            catch (NamingException ex)
            {
                // A naming failure is printed and shown as an empty cell instead of stopping
                // rendering of the table.
                ex.printStackTrace();
                return null;
            }
        }
        else
        {
            return null;
        }
	}
    
    /**
     * Gets the property descriptors.
     * @return an array of TmdPropertyDescriptor objects.
     */
    public TmdPropertyDescriptor[] getDescriptors()
    {
        return this.descriptors;
    }
    
    /**
     * Implementations should override this method to return their managed Object's property value
     * based on the specified property and column.
     * @return Object a property value.
     */
    protected abstract Object handleGetValue(Object managedObject, TmdPropertyDescriptor descriptor, int column) throws NamingException;
    
	// ---------------------------------------------------------------------------------
    
    public void setDescriptors(TmdPropertyDescriptor[] descriptors)
    {
        // Replaces the array reference only. The columns change on the next call that reads them.
        this.descriptors = descriptors;
    }
}
