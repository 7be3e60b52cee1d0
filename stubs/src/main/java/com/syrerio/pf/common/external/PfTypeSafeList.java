// Replacement for the console framework's com.syrerio.pf.common.external.PfTypeSafeList (stand-in): a list that only
// takes elements of the class given at construction.
package com.syrerio.pf.common.external;

import java.util.ArrayList;

public class PfTypeSafeList {

  private final Class elementClass;
  private final ArrayList elements = new ArrayList();

  public PfTypeSafeList(Class elementClass) {
    this.elementClass = elementClass;
  }

  public void add(Object element) {
    if (!elementClass.isInstance(element))
      throw new ClassCastException(element + " is not a " + elementClass.getName());
    elements.add(element);
  }

  public int size() {
    return elements.size();
  }

  public Object get(int index) {
    return elements.get(index);
  }
}
