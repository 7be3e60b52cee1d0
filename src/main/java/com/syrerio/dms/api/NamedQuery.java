package com.syrerio.dms.api;

import java.io.Serializable;

/**
 * NamedQueries represent named queries with a name, description,
 * query string and query.
  * 
 */
public class NamedQuery implements Serializable
{
	public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
	private static final String copyrightLong = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    /**
     * String name of this preset query
     */
    private String queryName;
    /**
     * String description to this preset query.
     */
    private String description;
    
    /**
     * The query text and the parsed Query are held separately and set independently; nothing here
     * keeps them consistent.
     */
    private String queryString;
    private Query query;
	/**
	 * flag that tells if this query can be used over a connection
	 */
   private String connectionQueryCapable;

    /**
	 * Q ID of this preset query.
	 */
	private long queryID;
	
	/**
	 * A plain serializable bean with no validation; every field may be null or zero until set.
	 */
	public void setQueryID(long query_id) 
 	{
   		queryID = query_id;
 	}

	public long getQueryID()
	{
	    return queryID;
	}

	public void setQueryName(String query_name) 
	{
	    queryName = query_name;
	 }
	 public String getQueryName()
	  {
	     return queryName;
	  }
	  
	public void setQueryString(String query_string)
	{
	    queryString = query_string;
	}
	 public String getQueryString()
	 {
	     return queryString;
	 }
	 
	public void setDescription(String description)
	{
	    this.description = description;
	}
	 public String getDescription()
	{
	    return description;
	}

	public void setConnectionQueryCapable(String connectionQueryCapable) 
	{
	    this.connectionQueryCapable = connectionQueryCapable;
	 }
	 public String getConnectionQueryCapable() 
	 {
	    return connectionQueryCapable;
	  }
		/**
	  	* Set query to be preset namedQuery
	   	*/
	  	public void setQuery(Query query) 
	  	{
	  		this.query = query;
	  	}
	  	
	  	/**
	  	* Get query for this preset namedquery
	   	*/
	  	public Query getQuery()
	  	{
			return query;
	  	}
	
		/**
		 *<p>
		 * Get trace string for the namedQuery
		 *
		*/
	public String toString()
	{	    
	    // Null fields are appended as "null" and the query is rendered through its own toString.
	    StringBuffer stb = new StringBuffer();
	    stb.append("NamedQuery: ");
	    stb.append(" queryID - ").append(queryID);
	    stb.append(" queryName - ").append(queryName);
	    stb.append(" description - ").append(description);
	    stb.append(" queryString - ").append(queryString);
	    stb.append(" query - ").append(query);
	    stb.append(" connectionQueryCapable - ").append(connectionQueryCapable);
	    return stb.toString();
	}
}
