package com.syrerio.core.mmgatew.gateway;

import com.syrerio.snmp.SnmpMetaPDU;
import com.syrerio.snmp.SnmpPDU;
import com.syrerio.snmp.SnmpVarBind;
import com.syrerio.snmp.data.OID;
import com.syrerio.snmp.data.OctetString;

import java.io.Serializable;

/**
 *  SnmpActionResult
 */

public class SnmpActionResult implements Serializable
{

   /** Indicates success. */
   public static final int SUCCESS = 0;
   /**
    * Codes 1 and 4 are unused here; FAILURE_SECURITY matches IPActionResult's value of 2.
    */
   public static final int FAILURE_SECURITY = 2;
   public static final int PDU_ERROR = 3;
   public static final int NO_RESULT_YET = 5;

   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Corp.\n\n" +
      "5698-TKS\n\n" +
      "Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision = "$Revision: @(#)%M 1.4 gatew/src/com/syrerio/core/mmgatew/gateway/SnmpActionResult.java, mm_gatew, mm_gatew_dev 00/03/01 15:14:45 $";

	/** Status code. */
	int status;
	/**
	 * Holds the resulting OID.
	 */
	String nextOid;
   String[] oids;
   Object[] dataArray;

   /**
    * Nothing here reads or changes this flag.
    */
   boolean dataSet = true;

	/**
	 * Both arrays get the same size, and toString relies on oids being at least as long as
	 * dataArray. A negative size throws NegativeArraySizeException.
	 */
	public SnmpActionResult(int size)
	{
		super();
		dataArray= new Object[size];
      oids = new String[size];
		// A new result is NO_RESULT_YET until a caller sets a status.
		status = NO_RESULT_YET;
		nextOid = null;
	}
	/**
	 * Generic constructor used internally.
    */
   public SnmpActionResult(int initialStatus, int size)
	{
		// Runs after this(size), so initialStatus replaces NO_RESULT_YET.
		this(size);
		status = initialStatus;
	}

	/**
	 * Used as part of the genericized MM action results.
	 *
	 * @param d Results data returned by the SNMP request
	 * @param s Command status
	 */
	public SnmpActionResult(Object d, int s)
	{
      // The single-value constructors all build one-slot arrays; index 0 holds the data or the
      // detailed status.
      this(1);
		dataArray[0] = d;
		status = s;
		nextOid = null;
      oids[0] = null;
	}

	/**
	 * Used to support the genericization of the MM actions.
	 *
	 * @param d Results data returned by the SNMP request
	 * @param s  Command status (@see SUCCESS)
	 * @param n OID of the result
	 */
	public SnmpActionResult(Object d, int s, String n)
	{
      this(1);
      dataArray[0] = d;
		status = s;
		nextOid = n;
      // The OID is stored in both nextOid and oids[0], so both getters agree.
      oids[0] = n;

	}

	/**
	 * Used as part of the genericized MM action results.
	 *
	 * @param detailedStatus SNMP detailed status information.
	 * @param s Command status.
	 */
	public SnmpActionResult(String detailedStatus, int s)
	{
      this(1);
		dataArray[0] = detailedStatus;
		status = s;
		nextOid = null;
      oids[0] = null;

	}
      /**
	 * Used to support the genericization of the MM actions.
	 *
	 * @param detailedStatus Detailed status information
	 * @param s Command status
	 * @param n OID of the result
	 */
	public SnmpActionResult(String detailedStatus, int s, String n)
	{
      this(1);

      dataArray[0] = detailedStatus;
		status = s;
      nextOid = n;
      oids[0] = n;
	}

 	/**
 	 * Returns slot 0 only; use getMultipleData for multi-varbind results.
 	 */
 	public Object getData()
 	{
		return(dataArray[0]);
 	}
 	/**
 	 * Returns a single data object in a SnmpActionResult.
 	 * @param location index of the data object.
 	 * @return the data object at that index.
 	 */
 	public Object getData(int location)
 	{
		return(dataArray[location]);
 	}
 	/**
	 * SNMP detailed status information.
	 *
	 * @return The first data entry as a String.
	 */
	public String getDetailedStatus()
	{
		// Throws ClassCastException if slot 0 holds non-String data, for example a varbind value.
		return((String)dataArray[0]);
	}

		/**
	 * SNMP detailed status information.
	 *
	 * @return The data entry at the given location as a String.
	 */
	public String getDetailedStatus(int location)
	{
		return((String)dataArray[location]);
	}
	/**
	 * Gets a list of all the current action results data.
	 * @return Object[] array of all the ActionResults data.
	 */
	public Object[] getMultipleData()
	{
		// Returns the internal array itself, so changes by the caller alter this result.
		return(dataArray);
	}
	/**
	 * Gets a list of all the Default oids.
	 * @return String[] array of supplied oids.
	 */
	public String[] getMultipleOids()
	{
		return(oids);
	}
	/**
    * Next OID String. Default is null
	 * @return      Next OID available.
	 */
	public String getNextOid()
	{
		return(nextOid);
	}

	/**
	 * Returns an SnmpActionResult from a response pdu.
	 * Pulls data from all varbinds in the response.
	 *
	 * @param  pdu  Snmp pdu.
	 * @return the resulting SnmpActionResult.
	 */
	public static SnmpActionResult getResult(SnmpPDU pdu)
	{
    SnmpVarBind vb;
    Object var;
    // Starts as SUCCESS with one slot; the error branch overwrites both the status and slot 0.
    SnmpActionResult results = new SnmpActionResult(SUCCESS, 1);

		// error status 0 means no error
		if (pdu.errorStatus == 0)
		{
			int numVarBinds = 1;
			// The varBindListSize call assumes the PDU is an SnmpMetaPDU; any other type throws
			// ClassCastException. A size of 0 also takes this branch and yields empty arrays.
			if (((SnmpMetaPDU) pdu).varBindListSize()  != 1)
			{
			   numVarBinds = ((SnmpMetaPDU) pdu).varBindListSize();
			   SnmpVarBind[] vbs = new SnmpVarBind[numVarBinds];
			   String[] pduOIDs = new String[numVarBinds];
			   Serializable[] vars = new Serializable[numVarBinds];

			   for (int i =0; i < numVarBinds; i++)
			   {
				   vbs[i] = ((SnmpMetaPDU) pdu).varBindAt(i);
				   pduOIDs[i] = vbs[i].getOID().toString();
				   vars[i] = vbs[i].getVar();
			   }

			   // setData copies into a new array sized to the varbind count, while setOids stores
			   // the array reference as given. nextOid stays null, which marks a multi-varbind
			   // reply.
			   results.setData(vars);
            results.setOids(pduOIDs);
			   results.setNextOid(null);

			   return(results);
			}
				//One Shot return
            vb =((SnmpMetaPDU) pdu).varBindAt(0);
			   // A single varbind also records its OID as nextOid, so GETNEXT walks can continue
			   // from it.
			   OID pduOID = vb.getOID();
			   var = vb.getVar();
			   results.setData(var);
			   results.setOids(new String[]{pduOID.toString()});
			   results.setNextOid(pduOID.toString()); //last successful oid
		}
		else
		{
			// decode error status into string
		   results.setDetailedStatus(pdu.getErrorStatusString());
			// The error text goes into slot 0, so getDetailedStatus reads it back.
			results.setStatus(PDU_ERROR);
		}
		return(results);
	}

	/**
	 * Command status.
	 *
	 * @return the status code.
	 */
	public int getStatus()
	{
		return(status);
	}

	/**
	 * Used to support the genericization of the MM actions.
	 * @param   d    Results data returned by the SNMP request.
	 */
	public void setData(Object d)
	{
		// Writes slot 0 only; the array length is unchanged.
		dataArray[0] = d;
	}

	/**
 	 * Replaces all data objects in a SnmpActionResult with a copy of the given array.
 	 * @param d data objects.
 	 */
 	public void setData(Object[] d)
	{
		// A null argument throws NullPointerException. The oids array is not resized, so callers
		// must keep it in step, as getResult does.
		dataArray = new Object[d.length];
		System.arraycopy(d,0,dataArray,0,d.length);
	}
	/**
	 * SNMP detailed status information.
	 *
	 * @param  detail  Status string.
	 */
	public void setDetailedStatus(String detail)
	{
		dataArray[0] = detail ;
	}

	/**
	 * SNMP detailed status information.
	 *@param location   int  For which array location you want the status to apply to.
	 *@param  detail  Status string.
	 */
	public void setDetailedStatus(String detail, int location)
	{
		dataArray[location] = detail ;
	}

	/**
	 * Sets the next SNMP oid to be accessed.
	 *
	 * @param n   SNMP OID. String.
	 */
	public void setNextOid(String n)
	{
		nextOid = n;
	}
	/**
	 * Sets the list of oids.
	 * @param newOids the oids.
	 */
	public void setOids(String[] newOids)
	{
		// Stores the reference without copying it.
		oids = newOids;
	}
	/**
	 * Command status.
	 *
	 * @param s the status code.
	 */
	public void setStatus(int s)
	{
		status = s;
	}

   /**
    * Prints a toString array list consisting of a SnmpActionResult data, OID, and status.
    *
    */
   public String toString()
   {
	   String[] dataString = null;
	   int numItems = 1;
	   String retStr;
	   // A null or empty data array returns a fixed message before oids is touched.
	   if ( (dataArray == null) || (dataArray.length == 0) )
		{
			return("SnmpActionResult: No Data.");
		}
		retStr = new String();
	   numItems = dataArray.length;
	   dataString = new String[numItems];
		try
		{
		   for (int i =0; i < numItems; i ++)
		   {
		   		//Check to see if it is an OctetString
		   		if (dataArray[i] == null)
				{
					dataString[i] = "";
				}
				else if (dataArray[i].getClass() == Class.forName("com.syrerio.snmp.data.OctetString"))
				{
					OctetString octetString = new OctetString((OctetString)dataArray[i]);
			   		dataString[i] = octetString.toDisplayString();
			   	}
			   	else
			   	{
				   	dataString[i] = dataArray[i].toString();
			   	}
			}
		}
		catch (Exception e)
		{
		   // Any conversion failure prints to standard output and returns a fixed marker instead
		   // of partial output.
		   System.out.println(e.toString());
		   return("SnmpActionResult: Exception.");
		}

		for (int i =0; i < numItems; i ++)
	   {
			retStr = retStr.concat("OID:       ");
			// Indexes oids by the data length, so oids shorter than dataArray throws
			// ArrayIndexOutOfBoundsException, for example after setData with a larger array. This
			// exception is outside the try block.
			retStr = retStr.concat(oids[i] + "\n");
			retStr = retStr.concat("Data:      ");
			retStr = retStr.concat(dataString[i] + "\n");
	   }
	   retStr = retStr.concat("Status:    ");
	   retStr = retStr.concat(getStatus() + "\n");
	   return(retStr);
   }


}
