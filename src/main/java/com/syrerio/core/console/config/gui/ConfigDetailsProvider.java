/*
 * Turns configuration properties into table rows for a read engine by walking two parallel
 * iterators in step: one of ConfigProperty objects and one of MetaPropertyEditor objects. open
 * resets the row cursor. Each read call drains as many properties as it can into the collection,
 * one Object array per property, and stops when the engine requests an interrupt or the properties
 * run out. close drops both iterators, so any later read reports zero rows and end of data.
 */
package com.syrerio.core.console.config.gui;

import com.syrerio.core.console.config.model.ConfigProperty;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.console.meta.MetaPropertyEditor;

import java.util.Collection;
import java.util.Iterator;

class ConfigDetailsProvider implements IDataProvider {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Systems\n" +
										    "\n" +
											"5698-TKS\n" +
											"\n" +
											"Copyright Example Systems 1999, 2001 All Rights Reserved\n" +
											"\n" +
											"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
											"restricted by GSA ADP Schedule Contract with Example Systems.\n";

	private static final String sClassRevision = "$Revision: @(#)98 1.1 mac/src/com/syrerio/core/console/config/gui/ConfigDetailsProvider.java, mm_mac, tks_1.1.0 00/12/11 14:03:34 $";

	private Iterator iConfigProperties;
	private Iterator iMetaPropertyEditors;

	private int cursor = -1;

	/**
	 * Shares the other provider's iterators rather than restarting them, so reading through either
	 * provider advances both; the cursor is not copied and starts at -1.
	 */
	public ConfigDetailsProvider(ConfigDetailsProvider provider) {
		iConfigProperties = provider.iConfigProperties;
		iMetaPropertyEditors = provider.iMetaPropertyEditors;
	}
	

	public ConfigDetailsProvider(Iterator properties, Iterator metaData) {
		iConfigProperties = properties;
		iMetaPropertyEditors = metaData;
	}

	/**
	 * @see IDataProvider#close
	 */
	public void close(IReadEngine engine) throws Throwable {
		iConfigProperties = null;
		iMetaPropertyEditors = null;
	}
	
	/**
	 * @see IDataProvider#open
	 */
	public void open(IReadEngine engine) throws Throwable {
		cursor = 0;
	}
	/**
	 * @see IDataProvider#read
	 */
	public ReadStatus read(IReadEngine engine, Collection collection, int size) throws Throwable {
		// A provider that has been closed, or was built with null properties, yields no rows and
		// signals end of data.
		if (iConfigProperties == null)
			return new ReadStatus(0, true);

		int count = 0;
		boolean notEof = false;
		
		// notEof is updated only when hasNext is actually evaluated; an interrupt short-circuits
		// the test and leaves the previous value.
		while (!engine.interruptRequested() && (notEof = iConfigProperties.hasNext())) {
			ConfigProperty property = (ConfigProperty)iConfigProperties.next();
			// The editors iterator is advanced without a hasNext check, so it must supply one
			// editor per property in the same order; if it runs short, next throws
			// NoSuchElementException.
			MetaPropertyEditor editor = (MetaPropertyEditor)iMetaPropertyEditors.next();
			
			Object propertyObject = property;
			String name = property.getName();
			String source = property.getSourceOfValue();
			Object value = property.getValue();
			Object editValue = editor.getEditValue();			
			Object inheritedValue = null;
			if (property.getHasInheritedValue()) {
				inheritedValue = property.getInheritedValue();
			}
			String expression = "";
			if (property.hasExpression()) {
				expression = property.getExpression();
			}			
			boolean restart = property.requiresRestart();
			// Element 0 holds the property itself, and elements 1 to 7 hold the table columns. The
			// inherited value stays null when there is none, and the expression is "" when there
			// is none.
			Object[] data = new Object[] { propertyObject, name, editValue, value, inheritedValue, source, new Boolean(restart), expression };
			collection.add(data);
			cursor++;
				
			count++;
		}
		// Returns the number of rows added; the end flag is true when the last hasNext returned
		// false.
		return new ReadStatus(count, !notEof);
	}
}
