/*
 * Contract for a data-source properties dialog bridge: load editors from a wrapper, supply the
 * panel, title, names and name-enabled flag, validate the entries, then write them back.
 */
package com.syrerio.core.console.dcm;

import java.sql.SQLException;

import javax.swing.JPanel;

public interface IDcmPropertiesBridge {
	public abstract void getComponentWrapper(DcmPropertiesComponentWrapper wrapper);
    public abstract String getFUGUIName();
	public abstract boolean getNameEnabled();
	public abstract JPanel getPropertiesPanel();
	public abstract String getPropsName();
	public abstract String parseTitle(String[] tokens);
	public abstract void setComponentWrapper(DcmPropertiesComponentWrapper wrapper) throws SQLException;
	public abstract void validate() throws ValidateException;
}
