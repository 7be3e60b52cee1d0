package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.common.external.PfResponderAdapter;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.awt.Component;

import javax.naming.NameClassPair;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.swing.SwingUtilities;

public
class OUEditorFUImpl extends InstanceEditorFUImpl
{
/**
 * Static variable referencing the revision control module id.
 */
private static final String sClassRevision =
	"$Revision: @(#)56 1.1 mac/src/com/syrerio/core/console/sec/fu/OUEditorFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:58:05 $";

/**
 * Copyright string.
 */
private static final String COPYRIGHT =
"\nLicensed Materials - Property of Example Vendor\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

/**
 * Constructor
 */
public 
OUEditorFUImpl() {
}

/**
 * This method is used to launch an TMD editor.
 *
 * @param comp The <code>Component</code> to use in error popups, etc.
 * @param name The fully qualified name of the instance to edit.
 * @param objClassName specifies the class of the object to be edited.
 * @param toDir is the context directory to be acted on.
 * @param action specifies whether the editor should be opened in EDIT mode or not. Valid values are... (NEW)
 * @param cacheOnly Whether the editor is invoked to return a cache object, not save changes to the TMD.
 * @param responder receives the editor's result; may be null.
 */
public 
static void doEditAction(Component comp,
						 String name,
						 String objClassName,
						 DirContext toDir,
						 String action,
						 boolean cacheOnly,
					  OUEditorResponder responder) {
// Get the GUI for this component
AbstractJcFUGUI gui = AbstractJcFUGUI.getFUGUIFor(comp);
	// The action and GUI are stored before launching so the responder can pick the NEW or modified
	// handler and report errors even if the launch itself fails.
	if (responder != null) {
		responder.setAction(action);
		responder.setAbstractJcFUGUI(gui);
	}
	try {
	// Use the same editor impl as the parent
	TmdLauncher launcher = new TmdLauncher(name, TmdModel.getTmdModel().getRootDir(), objClassName, ((AbstractFUGUI) gui).getFUImpl(), gui);
		FmkTransientMap inputTransients = new FmkTransientMap();
		// The editor reads CacheOnly in handleSaveToTMD; when true, nothing is written to the TMD
		// and only the cache object is returned.
		McrPropertyName propertyName = new McrPropertyName("CacheOnly", "java.lang.Boolean");
		FmkTransient property = new FmkTransient(propertyName, new Boolean(cacheOnly));
		inputTransients.put(property);
		// A null target directory falls back to the TMD root, so the editor always receives a
		// non-null Resource transient.
		if (toDir == null){
			toDir = TmdModel.getTmdModel().getRootDir();
		}
		McrPropertyName resourceName = new McrPropertyName("Resource", "java.lang.Object");
		FmkTransient resourceProperty = new FmkTransient(resourceName, toDir);
		inputTransients.put(resourceProperty);
		
		launcher.launchEditor(action, null, inputTransients, "MACImpl", "5.1.2", "OUEditor", responder);
	}
	catch (Throwable t) {
		// Any failure while building or launching the editor is shown in the caller's GUI instead
		// of being thrown to the caller.
		gui.showThrowable(t);
	}

}

/* (non-Javadoc)
 * @see com.syrerio.core.console.common.abstractfu.AbstractFUImpl#getFUGUIName()
 */
public
String
getFUGUIName() {
	return "OUEditorFUGUI";
}

/* (non-Javadoc)
 * @see com.syrerio.core.console.common.abstractfu.AbstractFUImpl#getInputObjClassName()
 */
public
String
getInputObjClassName() {
	return "OU";
}

/* (non-Javadoc)
 * @see com.syrerio.core.console.common.abstractfu.AbstractFUImpl#handleCancel()
 */
public
void
handleCancel() {
	// Make sure Nobody tries to get a real OU object.
	setOutputTransientValue("OU", "java.lang.Object", new Object());
	super.handleCancel();
}

/* (non-Javadoc)
 * @see com.syrerio.core.console.sec.fu.InstanceEditorFUImpl#handleNew(java.lang.String, java.lang.String)
 */
protected
void
handleNew(String objClassName,
		  String name) throws NamingException {
CacheBinding cache;
	super.handleNew(objClassName, name);
	cache = getCache();
	// By definition, an OU is a context	
	cache.setIsContext(true);
}

/* (non-Javadoc)
 * @see com.syrerio.core.console.sec.fu.InstanceEditorFUImpl#handleSaveToTMD(javax.naming.directory.DirContext)
 */
public
void
handleSaveToTMD(DirContext dir) throws Throwable {
Boolean bool;
CacheBinding ou;
	bool = (Boolean) getInputTransientValue("CacheOnly");
	// With CacheOnly true the unsaved cache is returned; otherwise the entry is saved first and a
	// fresh binding of name and OU class in dir is returned.
	if ((bool != null) && (bool.booleanValue() == true)) {
		ou = getCache();
	}
	else {
		super.handleSaveToTMD(dir);
		ou = new CacheBinding(dir, new NameClassPair(getCache().getName(), "OU"));
	}
	
	setOutputTransientValue("OU", "java.lang.Object", ou);
}


// OUEditorResponder *********************************************************************************

public static class OUEditorResponder extends PfResponderAdapter implements Runnable {
private AbstractJcFUGUI gui;
private CacheBinding OU;
private String action;

public
OUEditorResponder() {
	super();
	// These self-assignments leave the fields null; setAction and setAbstractJcFUGUI must be
	// called before a response arrives.
	gui = gui;
	action = action;
}

public
AbstractJcFUGUI
getAbstractJcFUGUI() {
	return gui;
}

public 
String 
getAction(){ 
	return action; 
}

/**
 * Empty hook run for any action other than NEW; subclasses override it.
 */
protected
void
	handleModifiedOU(CacheBinding OU){
}

protected
void
handleNewOU(CacheBinding OU) {
}

protected
void
handleRespond() {
IFmkActionResults results;
FmkTransientMap outputList;
FmkTransient output;
Object obj;
McrPropertyName propertyName;

	results = (IFmkActionResults) getResponse();
	// Is there an output transient
	outputList = results.getOutputTransients();
	propertyName = new McrPropertyName("OU", "java.lang.Object");
	output = outputList.get(propertyName);
	// Handlers are scheduled only when the output is a real CacheBinding, which skips the
	// placeholder a cancel sets.
	if (output != null) {
		obj = output.getValue();
	if (obj instanceof CacheBinding) {
		OU = (CacheBinding) obj;
			// Handlers run later on the event dispatch thread because they may touch Swing
			// components.
			SwingUtilities.invokeLater(this);
		}
	}
}

protected
void
handleThrowable() {
	gui.showThrowable(getThrowable());
}

public
void
run() {
	// A null action here throws NullPointerException, so setAction must have been called.
	if (action.equals("NEW"))
		handleNewOU(OU);
	else
		handleModifiedOU(OU);
}

public 
void 
setAbstractJcFUGUI(AbstractJcFUGUI gui){ 
	this.gui = gui; 
}

public 
void 
setAction(String action){ 
	this.action = action; 
}


}



}
