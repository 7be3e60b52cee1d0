/*
 * Presents one cache binding as an AttributesEditor. The editor is built from the base property
 * descriptors of the binding's object class and the binding's current attributes. Error queries,
 * error appending and saving are forwarded to that inner editor. Saving hands it the binding's
 * modified-attribute collection.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.naming.NamingException;

public class InstanceEditor extends BaseEditor {
private static final String COPYRIGHT =
"\n" +
"Licensed Materials - Property of Acme Inc.\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Inc. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Inc.\n";
private static final String sClassRevision =
"$Revision: @(#)68 1.1 mac/src/com/syrerio/core/console/sec/gui/InstanceEditor.java, mm_mac, tks_1.1.0 00/12/11 14:39:02 $";
private CacheBinding cache;
private ObjClassHandle och;
private ResourceBundle bundle;
private AttributesEditor editor;

public InstanceEditor(CacheBinding binding) throws NamingException {
 // Looks up the class handle through the TmdModel singleton, using the object class name stored in
 // the binding.
 this(TmdModel.getTmdModel().getObjClassHandle(binding.getObjClassName()),
	binding);
}

public InstanceEditor(ObjClassHandle och, CacheBinding binding) throws NamingException {
 super();
 this.setLayout(new BorderLayout());
 this.bundle = SecUtil.getResourceBundle();
 this.och = och;
 this.cache = binding;
 TmdPropertyDescriptor[] descriptors = och.getBasePropertyDescriptors();
 editor = new AttributesEditor(descriptors, cache.getAttributes());
 this.add(editor, BorderLayout.CENTER);
}

public void appendErrors(Collection formattedErrorList) {
  editor.appendErrors(formattedErrorList);
}

public CacheBinding getCache() {
  return cache;
}

public ObjClassHandle getObjClassHandle() {
  return och;
}

public Iterator getOwnedCacheBindings() {
 // Always returns an iterator over a new empty list, so this editor reports no owned bindings.
 return (new ArrayList()).iterator();
}

public boolean hasErrors() {
  return editor.hasErrors();
}

public void saveToCache() throws NamingException {
  // Passes the binding's modified attributes, not the attributes the editor was built from.
  editor.saveToCache(cache.getModifiedAttributes());
}

}
