/*
 * Exposes the meta property editors that a component holds, as an array.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.meta.MetaPropertyEditor;

public interface IMetaPropertyEditorContainer {

  public MetaPropertyEditor[] getPropertyEditors();
}
