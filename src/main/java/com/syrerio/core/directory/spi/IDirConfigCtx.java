/*
 * Declares one bind method taking schema URL strings and Attributes arrays.
 */
package com.syrerio.core.directory.spi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public interface IDirConfigCtx {
	
	void bind (String[] initSchemaUrls, Attributes[] attrs) throws NamingException;

}
