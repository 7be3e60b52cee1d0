/*
 * The test commands call these operations on objects they fetch from a database and cast to this
 * interface.
 */
package com.syrerio.core.ds.persistence.samples;

public interface IDerivedObject
{
   // Accessors
   public int getId();
   public String getName();
   public int getValue();

   // Modifiers
   public void incValue();
   public void setId(int id);
   public void setName(String name);

   // Methods
   public Object thisObject();
   public String toString();

}
