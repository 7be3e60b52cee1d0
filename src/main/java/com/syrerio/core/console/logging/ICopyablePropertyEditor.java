package com.syrerio.core.console.logging;

import java.beans.PropertyEditor;

/*
 * Identifies a PropertyEditor object that can be copied.
 */
public interface ICopyablePropertyEditor extends PropertyEditor  {

  /**
   * The returned editor is a separate instance; whether it takes over any state from original is
   * up to the implementation.
   */
  ICopyablePropertyEditor copy(ICopyablePropertyEditor original);
} // ICopyablePropertyEditor
