/*
 * A mutable holder that keeps a DataSource together with its properties bridge, the table model it
 * is listed in, and a flag saying whether it still needs inserting. DcmPropertiesFUImpl reads
 * isNew to choose between inserting and updating the data source. After an insert it builds a
 * replacement wrapper with the flag false and adds that wrapper to the same table model.
 */
package com.syrerio.core.console.dcm;

import com.syrerio.core.console.hf.HFTableModel;

import javax.sql.DataSource;

public class DcmPropertiesComponentWrapper
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n";
   private static final String sClassRevision = "$Revision: @(#)39 1.1 mac/src/com/syrerio/core/console/dcm/DcmPropertiesComponentWrapper.java, mm_mac, tks_1.1.0 00/12/11 16:18:25 $";

   private static final String className = DcmPropertiesComponentWrapper.class.getName();

   /**
    * The component, model and newComponent fields are set only by the constructor and have no
    * setters, so marking a saved wrapper as not new means building a new wrapper.
    */
   private DataSource component = null;
   private HFTableModel model = null;
   private boolean newComponent = false;
   /**
    * The label and description stay null until a caller sets them. The label is the key passed to
    * the data source insert and update calls.
    */
   private String label = null;
   private String desc = null;
   private IDcmPropertiesBridge bridge = null;

   public DcmPropertiesComponentWrapper(DataSource component, IDcmPropertiesBridge bridge, HFTableModel model, boolean newComponent)
   {
      this.model = model;
      this.component = component;
      this.newComponent = newComponent;
      this.bridge = bridge;
   }

   public DataSource getComponent()
   {
      return component;
   }

   public String getDesc()
   {
      return desc;
   }

   public String getLabel()
   {
      return label;
   }

   public IDcmPropertiesBridge getPropertiesBridge()
   {
      return bridge;
   }

   public HFTableModel getTableModel()
   {
      return model;
   }

   public boolean isNew()
   {
      return newComponent;
   }

   public void setDesc(String description)
   {
      desc = description;
   }

   public void setLabel(String label)
   {
      this.label = label;
   }

   public void setPropertiesBridge(IDcmPropertiesBridge bridge)
   {
      this.bridge = bridge;
   }
}
