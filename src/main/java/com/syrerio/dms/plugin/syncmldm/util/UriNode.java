/*
 * Value holder for one management tree node: its URI, meta format, meta type and optional data.
 * The constructor copies the arguments and substitutes defaults for null values, and equals
 * compares format, type and data.
 */
package com.syrerio.dms.plugin.syncmldm.util;

public class UriNode {

    public final static String copyright = 
						"\n\n" +
						"(C) Copyright Acme 2000, 2002" + 
						"\n\n";


  private String uri;
  private String format; //METAFORMAT
  private String type;   //METATYPE
  private String data=null; 
		
  /**
   * A null uri becomes "", a null format becomes "chr" and a null type becomes "text/plain". A
   * null data value stays null, which callers of getData must allow for.
   */
  public UriNode(String uri, String format, String type, String data) {
  	if (uri != null) {
    	this.uri = new String(uri);
  	}
  	else {
    	this.uri = new String("");
  	}

  	if (format != null) {
    	this.format = new String(format);
  	}
  	else {
    	this.format = new String("chr");
  	}

  	if (type != null) {
    	this.type = new String(type);
  	}
  	else {
    	this.type = new String("text/plain");
  	}

  	if (data != null) {
    	this.data = new String(data);
  	}
  }
		
	public String getUri() {
			return this.uri;
	}
  
	public String getFormat() {
			return this.format;
	}

	public String getType() {
			return this.type;
	}
	
	public String getData() {
			return this.data;
	}

   /**
    * The URI is not compared, so two nodes at different URIs with the same format, type and data
    * are equal. Data values match when both are null, and one null with one non-null gives false.
    */
   public boolean equals(Object obj) {

		if (null == obj || !(obj instanceof UriNode)) {
			return false;
		}

    UriNode compareNode = (UriNode)obj;
                
    if ( !format.equals(compareNode.getFormat()) ) {
    	return false;
    } 
    
    if ( !type.equals(compareNode.getType()) ) {
    	return false;
    } 
    
    if ( (data == null) && (compareNode.getData() == null) )  {
    	return true;
    } 
    
    if ( ((data == null) && (compareNode.getData() != null)) || 
    		 ((data != null) && (compareNode.getData() == null)) ||
    		 !data.equals(compareNode.getData())  ) {
    	return false;
    } 
        
    return true;
   }
  
	public String toString() {
 
 		StringBuffer sb = new StringBuffer();

    sb.append("UriNode");
		sb.append("\n   URI: " + uri);
	  sb.append("\n   Meta Format: " + format); 
 	  sb.append("\n   Meta Type: " + type); 
 	  sb.append("\n   Data: " + data); 
    return sb.toString(); 
  }
}
