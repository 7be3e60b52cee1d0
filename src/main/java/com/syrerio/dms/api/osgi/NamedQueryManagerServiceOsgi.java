package com.syrerio.dms.api.osgi;

import com.syrerio.dms.api.APIException;
import com.syrerio.dms.api.DeviceManager;
import com.syrerio.dms.api.DeviceManagerException;
import com.syrerio.dms.api.NamedQuery;
import com.syrerio.dms.api.NamedQueryManager;
import com.syrerio.dms.api.NamedQueryManagerService;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Locale;

import org.w3c.dom.Element;

/** This class defines access to all information about stored queries
 *  in the Tivoli Device Manager system.
 *  A query is a request to select devices from the Tivoli Device 
 *  Manager database.
 * 
 *  @see com.syrerio.dms.api.AbstractQuery
 */
public class NamedQueryManagerServiceOsgi
  implements NamedQueryManagerService{

/**
 * Each method follows the same pattern as JobManagerServiceOsgi: read the default locale, trace,
 * delegate, and turn an APIException into an exception holding only the localized message. Methods
 * that return String[] replace a null result with an empty array, so callers can iterate without a
 * null check.
 */
public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
private static final String API_MSG_FILE   = "com.syrerio.dms.api.APIExceptionMsgs";


    /** This method returns the list of attribute names of the
     *  specified query view.
     * 
     *  @param queryViewName  The name of the query view from 
     *         which to get attribute names.  See getQueryViews() for the list of
     *         the current possible query views.
     *  
     *  @return  List of attribute names, or an empty array
     *                      
     *  @exception java.rmi.RemoteException
     */
    public String[] getQueryAttributeNames (String queryViewName) throws java.rmi.RemoteException{
        Locale locale = Locale.getDefault(); 
        DMRASTraceLogger.entry(this, "getQueryAttributeNames", 11, "queryViewName = " + queryViewName + " locale = " + locale);        

        try {
            // This method alone reads from DeviceManager rather than NamedQueryManager. It reports
            // failures as java.rmi.RemoteException instead of DeviceManagerException, so callers
            // must catch a different type. Only the localized message is carried over, with no
            // cause attached.
            String[] viewnames = DeviceManager.getQueryAttributeNames(queryViewName);
            if (viewnames != null)		
            	return viewnames;
            else
            	return new String[0];
        } catch (APIException apie) {
            apie.setLocale(locale);
            throw new java.rmi.RemoteException(apie.getMessage());
        }

    }



	/**
	* This operation returns all the named queries.
	*
	*  @param none	
	*  
	* @return query names
	* @exception DeviceManagerException
	*/
   public String[] getNamedQueries() throws DeviceManagerException {

      Locale locale = Locale.getDefault(); 
      DMRASTraceLogger.entry(this, "getNamedQueries", 11, "Locale = " + locale);        

         try {	 
		 String[] viewnames = NamedQueryManager.getNamedQueries();
		 if (viewnames != null)		
			return viewnames;
		 else
			return new String[0];
		} catch (APIException apie) {
			apie.setLocale(locale);
			throw new DeviceManagerException(apie.getMessage());
		}   			

	        
   }	


	/**
	* This operation returns the connection query views of 
	* a particular device class.
	*
	* @param deviceClassName  The name of a deviceClass.
	*
	* @return query views
	* @exception DeviceManagerException
	*/
        public String[] getConnectionQueryViews( String deviceClassName) throws DeviceManagerException {
      
      Locale locale = Locale.getDefault(); 
      DMRASTraceLogger.entry(this, "getConnectionQueryViews", 11, "deviceClassName = " + deviceClassName + " Locale = " + locale);        

         try {	 
		 String[] viewnames = NamedQueryManager.getConnectionQueryViews(deviceClassName);
		 if (viewnames != null)		
			return viewnames;
		 else
			return new String[0];
		} catch (APIException apie) {
			apie.setLocale(locale);
			throw new DeviceManagerException(apie.getMessage());
		}   

	} 

	/**
	* This operation returns query views names.
	* 
	* @param none	
	*
	* @return query view names
	* @exception DeviceManagerException
	*/
        public String[] getQueryViews() throws DeviceManagerException {
               
      Locale locale = Locale.getDefault(); 
      DMRASTraceLogger.entry(this, "getQueryViews", 11, "Locale = " + locale);        

         try {	 
		 String[] viewnames = NamedQueryManager.getQueryViews();
		 if (viewnames != null)		
			return viewnames;
		 else
			return new String[0];
		} catch (APIException apie) {
			apie.setLocale(locale);
			throw new DeviceManagerException(apie.getMessage());
		}   


	
	}	


	/**
	* This operation deletes the named query with the query ID specified.
	*
	*  @param query_id  The query ID.
	*
	* @return N/A.
	* @exception DeviceManagerException
	*/
         public void deleteNamedQuery( long query_id ) throws DeviceManagerException {
               
      Locale locale = Locale.getDefault(); 
      DMRASTraceLogger.entry(this, "deleteNamedQuery", 11, "query_id = " + query_id + " Locale = " + locale);        

         try {	
		 NamedQueryManager.deleteNamedQuery(query_id);
		} catch (APIException apie) {
			apie.setLocale(locale);
			throw new DeviceManagerException(apie.getMessage());
		}   


	

      }	


	/**
	* This operation returns a named query with the specified name.
	*
	*  @param  queryName  The name of the named query.
	*
	* @return NamedQuery object
	* @exception DeviceManagerException
	*/
   public NamedQuery getNamedQueryFromName( String queryName) throws DeviceManagerException {
         
      Locale locale = Locale.getDefault(); 
      DMRASTraceLogger.entry(this, "getNamedQueryFromName", 11, "queryName = " + queryName + " Locale = " + locale);        

         try {	
		 // The result is returned as NamedQueryManager gives it. Unlike the list methods, a null
		 // result is not replaced here, and the same holds for getNamedQuery.
		 return NamedQueryManager.getNamedQueryFromName(queryName);
		} catch (APIException apie) {
			apie.setLocale(locale);
			throw new DeviceManagerException(apie.getMessage());
		}   


      
      }	


	/**
	* This operation returns a named query with the specified ID
	*
	*  @param  queryID   The query identifier.
	*
	* @return NamedQuery object
	* @exception DeviceManagerException
	*/
	   public NamedQuery getNamedQuery( long queryID) throws DeviceManagerException {
      
     Locale locale = Locale.getDefault(); 
      DMRASTraceLogger.entry(this, "getNamedQuery", 11, "queryID = " + queryID + " Locale = " + locale);        

         try {	
		 return NamedQueryManager.getNamedQuery(queryID);
		} catch (APIException apie) {
			apie.setLocale(locale);
			throw new DeviceManagerException(apie.getMessage());
		}   
   

	}	

   /**
    * This operation creates the named query represented by the NamedQuery
    * object.
    *
    *  @param   namedQuery   A NamedQuery object.
    *
    * @return query id of newly created query
    * @exception DeviceManagerException
    */
   public long createNamedQuery( NamedQuery namedQuery ) throws DeviceManagerException {
         
         Locale locale = Locale.getDefault(); 
         // namedQuery.toString() runs before NamedQueryManager is reached, so a null namedQuery
         // throws NullPointerException and nothing is created.
         DMRASTraceLogger.entry(this, "createNamedQuery", 11, namedQuery.toString() + " Locale = " + locale);        

         try {	
            return NamedQueryManager.createNamedQuery(namedQuery);
         } catch (APIException apie) {
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         }   

   }


   /* Runs the given SQL select statement, returning at most maxRecords rows.
    */
   public Element processSelect(String SQLStatement, long maxRecords)
	  throws DeviceManagerException {
          // No trace entry is written here, so the SQL text never reaches the trace log. The
          // locale serves only the error message. SQLStatement and maxRecords go to
          // NamedQueryManager unchanged.
          Locale locale = Locale.getDefault(); 
      try {	
         return NamedQueryManager.processSQLSelect(SQLStatement,maxRecords);
      } catch (APIException apie) {
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         }   

	}


}
