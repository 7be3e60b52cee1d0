package com.syrerio.core.directory;

import javax.naming.NamingException;

/*
 * Maintenance operations of the directory service.
 */

public interface IDirMaintenance{

    /**
     * Maintenance mode, as reported by isMaintenanceMode().
     */
    static public final boolean MaintenanceMode = true;

    /**
     * Normal mode, ie, where the combination of the primary and secondary 
     * appear as a single entity.
     */
    static public final boolean NormalMode = false;
    
    /**
     * Disconnects the primary directory and switches operations to the 
     * secondary.
     */
    public void enterMaintenanceMode() throws NamingException;
    
    /**
	 * Reconnects the secondary directory and mirrors the data on 
	 * the primary directory.
	 */
	public void reconnectSecondary() throws NamingException;
	
	/**
	 * Reconnect the primary directory and mirrors the data on the secondary directory
	 * (vice versa).
	 */
	public void reconnectPrimary() throws NamingException;
	
	/**
	 * Enter normal mode (ie, where the combination of the primary and temp appear as a single entity). 
	 */
	public void enterNormalMode() throws NamingException;
	
	/**
	 * returns a boolean True if in maintenance mode, false if in normal mode
	 */
	public boolean isMaintenanceMode() throws NamingException;
}
