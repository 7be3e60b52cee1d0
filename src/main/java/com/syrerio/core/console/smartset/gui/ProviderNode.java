/*
 * Explorer tree node for one smart set provider; it fills its children with one
 * SmartSetCollectionNode per collection through the IDataProvider open, read and close cycle. open
 * takes a snapshot of the provider's collections and resets the cursor, each read appends a batch
 * of child nodes, and close drops the snapshot. A nested table model shows each child's location
 * and smart set count. Notices of added or removed smart sets are passed to the matching child
 * only when children are cached.
 */
package com.syrerio.core.console.smartset.gui;

import com.syrerio.core.console.hf.HFBaseTableModel;
import com.syrerio.core.console.hf.HFExplorerNode;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.console.smartset.model.SmartSetCollection;
import com.syrerio.core.console.smartset.model.SmartSetNotFoundException;
import com.syrerio.core.console.smartset.model.SmartSetProvider;

import java.util.Collection;
import java.util.Enumeration;

public class ProviderNode extends HFExplorerNode implements IDataProvider {
	/**
	 * Column indices shared with the nested table model, which reads them because it is nested in
	 * this class.
	 */
	protected static final int COLUMN_NAME = 0;
	protected static final int COLUMN_NUM_SMARTSETS = 1;
	
	protected static final int numberColumns = 2;
	private SmartSetProvider provider;
	
	/**
	 * Snapshot taken in open; it is null before open and after close, and read then reports an
	 * empty end.
	 */
	private SmartSetCollection[] collections;
	/**
	 * Cursor into collections; it is kept across read calls so batches continue where the last one
	 * stopped, and open and close reset it to 0.
	 */
	private int i=0;
	private String[] tableColumnNames;
	private static final String COPYRIGHT =
	"\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)44 1.1 mac/src/com/syrerio/core/console/smartset/gui/ProviderNode.java, mm_mac, tks_1.1.0 00/12/11 13:52:30 $";
	
	/**
	 * Headers are filled before the table model is created; the node then registers itself as the
	 * data provider, so the open, read and close calls go to this node.
	 */
	public ProviderNode(int bufferSize, SmartSetProvider provider ) {
		super(bufferSize);
		this.provider = provider;
		
		tableColumnNames = new String[numberColumns];
		tableColumnNames[COLUMN_NAME] = SmartSetNLS.getBundle().getString("COLLECTION_COL_NAME");
		tableColumnNames[COLUMN_NUM_SMARTSETS] = SmartSetNLS.getBundle().getString("COLLECTION_COL_NUM_SMARTSETS");
		
		setData(new MyTable(this, bufferSize));
		setDataProvider(this);
	}
	
	public ProviderNode(SmartSetProvider provider) {
		// Uses a default buffer size of 25.
		this(25, provider);
	}
	
	public void close(IReadEngine engine) throws Exception {
		i=0;
		collections = null;
	}
	
	/**
	 * Scans the children in order and returns the first collection node whose location equals
	 * collectionName, or null if there is none.
	 */
	public SmartSetCollectionNode findCollection(String collectionName) {
		
		for(Enumeration en = children(); en.hasMoreElements(); ) {
			Object obj = en.nextElement();
			if (obj instanceof SmartSetCollectionNode) {
				SmartSetCollectionNode cnode = (SmartSetCollectionNode) obj;
				if (cnode.getSmartSetCollection().getLocation().equals(collectionName)) {
					return cnode;
				}
			}
		}
		return null;
	}
	
	
	
	public SmartSetProvider getProvider() {
		return provider;
	}
	
	public void open(IReadEngine engine) throws Exception {
		
		i=0;
		
		// Fetched once per open, so provider changes after this call appear only after the next
		// open.
		collections = provider.getSmartSetCollections();
	}
	
	public ReadStatus read(IReadEngine engine, Collection collection, int maxNum) throws Exception {
		int num;
		boolean notEOF;
		
		if (collections == null) {
			// Reports zero rows and end of data.
			return new ReadStatus(0, true);
		}
		
		// Stops at the end of the array, at maxNum, or on interrupt; notEOF is tested first. With
		// 5 collections and maxNum 2, calls return (2,false), (2,false) and then (1,true) because
		// i reaches 5. An interrupt leaves notEOF true, so the result is not at end.
		for(num=0; ((notEOF = i < collections.length) && num < maxNum) && !engine.interruptRequested(); num++) {
			SmartSetCollection ssCollection = collections[i];
			// Each child node gets this node's buffer size.
			collection.add(new SmartSetCollectionNode(getBufferSize(), ssCollection));
			i++;
		}
		
		return new ReadStatus(num, !notEOF);
	}
	
	public String toString() {
		// The tree shows the provider's name for this node.
		return provider.getName();
	}
	
	public void updateWithNewSmartSet(String collectionName, String smartSetName) throws SmartSetNotFoundException {
		// Returns when children are not cached, because there is no collection node to update.
		if (!isCached()) {
			return;
		}
		
		SmartSetCollectionNode cnode = findCollection(collectionName);
		// Notices for an unknown collection are ignored; SmartSetNotFoundException can only come
		// from the child call.
		if (cnode == null) {
			return;
		}
		
		cnode.updateWithNewSmartSet(smartSetName);
	}
	
	public void updateWithRemovedSmartSet(String collectionName, String smartSetName) {
		// Returns when children are not cached, because there is no collection node to update.
		if (!isCached()) {
			return;
		}
		
		SmartSetCollectionNode cnode = findCollection(collectionName);
		// Notices for an unknown collection are ignored without error.
		if (cnode == null) {
			return;
		}
		
		cnode.updateWithRemovedSmartSet(smartSetName);
	}
	
	
	/**
	 * A static nested class, so the owning node is passed in explicitly and its header array is
	 * read through it.
	 */
	static class MyTable extends HFBaseTableModel {
		private final ProviderNode owner;
		
		MyTable(ProviderNode owner, int bufferSize) {
			super(bufferSize);
			this.owner = owner;
		}
		
		/**
		 * The classes returned here let a JTable choose a renderer per column; Integer matches the
		 * boxed count from getColumnObject.
		 */
		public Class getColumnClass(int c) {
			switch(c) {
				case COLUMN_NAME:
				return classForName("java.lang.String");
				
				case COLUMN_NUM_SMARTSETS:
				return classForName("java.lang.Integer");
				
				default:
				return classForName("java.lang.Object");
			}
		}
		
		public int getColumnCount() {
			return numberColumns;
		}
		
		public String getColumnName(int col) {
			return owner.tableColumnNames[col];
		}
		
		/**
		 * rowObj must be a SmartSetCollectionNode; column indices other than the two handled ones
		 * return null.
		 */
		public Object getColumnObject(Object rowObj, int col) {
			Object ret = null;
			SmartSetCollectionNode ssCollection = (SmartSetCollectionNode)rowObj;
			switch(col) {
				case COLUMN_NAME:
				ret = ssCollection.getSmartSetCollection().getLocation();
				break;
				case COLUMN_NUM_SMARTSETS:
				ret = new Integer(ssCollection.getSmartSetCollection().getSmartSetCount());
				
			}
			return ret;
		}
		
	}
	
	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError so callers such as
	 * getColumnClass need no try block.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException classNotFoundException) {
			throw new NoClassDefFoundError(classNotFoundException.getMessage());
		}
		
	}
	
}
