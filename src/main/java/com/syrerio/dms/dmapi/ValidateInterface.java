/*
 * Contract for the validators: each method gets a table or subject name plus an input object, and
 * accepts by returning normally or rejects by throwing DMAPIException.
 */
package com.syrerio.dms.dmapi;

public interface ValidateInterface {
    public final static String copyright = 
"\n\n" +
"(C) Copyright Example Corp 2000, 2002\n\n";
public final static String s=copyright;

	public abstract void validateInsert(String subject, Object validationInput) throws DMAPIException;
	public abstract void validateDelete(String subject, Object validationInput) throws DMAPIException;
	public abstract void validateUpdate(String subject, Object validationInput) throws DMAPIException;
	public abstract void validateRead(String subject, Object validationInput) throws DMAPIException;
}
