package com.syrerio.dms.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Element;

/*

This interface provides named query access using RMI protocol

*/

public interface NamedQueryManagerService extends Remote {

	/** Attribute names of a query view. */
	public String[] getQueryAttributeNames(String queryViewName)
		throws RemoteException;

	/** Names of all named queries. */
	public String[] getNamedQueries()
		throws DeviceManagerException, RemoteException;

	/** Query views that a connection query of the device class may use. */
	public String[] getConnectionQueryViews(String deviceClassName)
		throws DeviceManagerException, RemoteException;

	/** Names of all query views. */
	public String[] getQueryViews()
		throws DeviceManagerException, RemoteException;

	/**
	 * Each method of a Remote interface must declare RemoteException; failures of the manager
	 * itself come back as DeviceManagerException with the localized text.
	 */
	public void deleteNamedQuery(long query_id)
		throws DeviceManagerException, RemoteException;

	public NamedQuery getNamedQueryFromName(String queryName)
		throws DeviceManagerException, RemoteException;

	public NamedQuery getNamedQuery(long queryID)
		throws DeviceManagerException, RemoteException;

	/** Stores the named query and returns its id. */
	public long createNamedQuery(NamedQuery namedQuery)
		throws DeviceManagerException, RemoteException;

	/** Runs a select statement, returning at most maxRecords rows. */
	public Element processSelect(String SQLStatement, long maxRecords)
		throws DeviceManagerException, RemoteException;
}
