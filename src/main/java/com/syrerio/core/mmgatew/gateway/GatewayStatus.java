package com.syrerio.core.mmgatew.gateway;

import java.io.Serializable;

/** A skeleton Status for Gateway implementation.
  * This class can be used as a base for Gateways.
  *
  * @see IGatewayStatus
  * */
public class GatewayStatus implements IGatewayStatus, Serializable  
{
   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n"   +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

   /**
    * The descriptor identifies the status, and the contents carry its current value.
    */
   private String Descriptor;
   private String Contents;

   /** Class constructor.
     * Sets the descriptor and leaves the contents empty.
     */
   public GatewayStatus(String descriptor)
   {
      // The contents start as null until setContents is called, so getContents can return null.
      Descriptor = descriptor;
      Contents = null;
   }

   /**
    * Retrieves the contents of this status.
    * @return The contents of this status.
    */
   public String getContents() {return Contents;}

   /**
    * Retrieves the descriptor associated with this status.
    * @return The descriptor associated with this status.
    */
   public String getDescriptor() {return Descriptor;}

   /**
    * Establishes the contents of this status.
    * @param newContents The Contents to be set.
    */
   public void setContents(String newContents) {Contents = newContents;}

   /**
    * Establishes the descriptor associated with this status.
    * @param newDescriptor The descriptor to be set.
    */
   public void setDescriptor(String newDescriptor) {Descriptor = newDescriptor;}
}

// End class GatewayStatus
