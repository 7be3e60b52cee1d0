package com.syrerio.core.console.mmcd;

/**
 * An integer wrapper.
 */
public class IntegerWrapper
{	
	// variables
	private Integer value;

	/**
	 * Constructor.
	 * @param value the integer value
	 */
	public IntegerWrapper(final int value) 
	{
		this.value = new Integer(value);
	}

	/**
	 *	Gets the integer.
	 * @return the integer
	 */
	public Integer getInteger() 
	{
		return value;
	}

	/**
	 * Gets the integer as a string.
	 * @return the integer as a string
	 */
	public String toString() 
	{
		final Integer aInteger = getInteger();
		
		// The field is set once in the constructor from an int, so this null branch is only
		// reached if a subclass overrides getInteger.
		return ((aInteger != null) ?
			aInteger.toString() :
		null);
	}
}
