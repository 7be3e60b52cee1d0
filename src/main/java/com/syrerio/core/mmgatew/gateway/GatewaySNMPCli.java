package com.syrerio.core.mmgatew.gateway;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.ipop.client.NELNetworkObject;
import com.syrerio.util.ex.LocalizedException;

import java.io.Reader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

public class GatewaySNMPCli extends GatewayCli implements ICliBundle
{
  // Revision information
  private final static String sClassRevision =
      "$Revision: @(#)95 1.4 gatew/src/com/syrerio/core/mmgatew/gateway/GatewaySNMPCli.java, mm_gatew, mm_gatew_dev, ss13E 00/07/27 16:52:54 $";


  // Remember the CLI variables in the event they are needed
  // for multiple calls to the CLI command:
  //
  private String getCommunityName;
  private String setCommunityName;
  private NELNetworkObject t;
  private String theOID[];
  private Object theData[];
  private ActionObjectSNMP ao=null;

  // Argument check modes for getRequiredArguments
  private final static int READ_COMMAND=0;
  private final static int WRITE_COMMAND=1;

  // Some sample oids that the user might be interested in...
  //
  private String mib_oids[] = {
    "\nSysContact        :  1.3.6.1.2.1.1.4.0",
    "\nSysName           :  1.3.6.1.2.1.1.5.0",
    "\nSysLocation       :  1.3.6.1.2.1.1.6.0"
    };

  // CLI commands offered by this gateway, returned by getCommands()
  private String commands[] = {
        "list",
        "status",
        "query queue|dispatch",
        "stop [accept|dispatch]",
        "resume accept|dispatch",
        "remove <ActionObjectID>",
        "finish",
        "statistics ",
	    "oids",
	    "tracesnmp  <traceMask>",
        "tracecorrelator  <traceMask>",
	    "getOid     <ip_address{:natid | natname}> <oid> {<communityname>}",
	    "getnextOid <ip_address{:natid | natname}> <oid> {<communityname>}",
	    "setOid     <ip_address{:natid | natname}> <oid> <data> {<communityname>}"
        };

  // Local SNMP component constant
  private static final String GATEWAY_NAME = "GatewaySNMPService";



    /**
     * Method to execute the Action Object just created.
     * @param out
     */
    private void actionObjectExecute (Writer out) throws Exception
    {
	Vector result = null;

	// An IncorrectModeException prints its localized message; any other failure prints only a
	// generic message and drops the exception detail.
	try {
	    result = ao.execute();
	}
	catch (IncorrectModeException ie) {
	    out.write( ((LocalizedException)ie).getMessage());
	    out.write("\n");
	    return;
	}
	catch (Exception e) {
	    out.write(clibundle.getString("SNMP_CLI_EXCEPTION"));
	    return;
	}

	// Only SnmpActionResult[] elements are printed. Elements of other types are skipped without
	// output, and a null or empty result prints the failure text.
	if (result != null && result.size()!=0) {
	    for(int i = 0; i< result.size();i++) {
		if (result.elementAt(i) instanceof SnmpActionResult[]) {
		    SnmpActionResult[] sar = (SnmpActionResult[])result.elementAt(i);
		    for (int j = 0; j < sar.length; j++) {
			out.write("\n"+sar[j].toString());
		    }
		}
	    }
	}
	else {
	    out.write(clibundle.getString("SNMP_CLI_FAILED"));
	}
	out.write("\n");
    }

    public String[] getCommands()
    {
	return commands;
    }

    public String getGatewayName()
    {
      return GATEWAY_NAME;
    }

    public int getOid(Locale locale, String[] args, Reader in,
	    Writer out,	Writer err) throws Exception
    {
	// Now, check to make sure that the other arguments are there
	if (!getRequiredArguments(args,GatewaySNMPCli.READ_COMMAND,out))
	    return 1;

	// Mode 2 is used for get, 3 for getnext and 1 for set. A constructor never returns null, so
	// the null check below never fires.
	ao = new ActionObjectSNMP(t,2);
	if (ao == null) {
	    out.write(clibundle.getString("AOSNMP_NOTCREATED"));
	    return 5;
	}
	else
	    ao.setOid(theOID[0]);

	if (getCommunityName != null)
	    ao.OverrideGetCommunityName(getCommunityName);

	// do the work
	actionObjectExecute (out);
	return 0;
    }


    /**
     * Verify the required arguments and remember them.
     * @param args
     * @param type
     * @param out
     * @return
     */
    private boolean getRequiredArguments (String args[], int type, Writer out)
	throws Exception
    {
	// Read commands take the address and the OID; write commands also take the data. Each allows
	// one more argument, the community name.
	int required;
	if (type == GatewaySNMPCli.READ_COMMAND)
	    required = 2;
	else
	    required = 3;

	// Clears what the previous command left behind, so a missing optional community name cannot
	// reuse an old one.
	this.setCommunityName = null;
	this.getCommunityName = null;
	t = null;
	theOID = null;
	theData = null;

	theOID = new String[1];
	// Now, check to make sure that the other arguments are there
	if (args.length < required) {
	    out.write(clibundle.getString("NOT_ENOUGH"));
	    out.write("\n");
	    return false;
	}
	// For example, a read command with args {addr, oid, community, extra} has 4 arguments, more
	// than 2+1, and is rejected.
	if (args.length > (required+1)) { // one is optional...
	    out.write(clibundle.getString("TOO_MANY"));
	    out.write("\n");
	    return false;
	}

	t = parseAddress(out,args[0]);
	if (t==null) {
	    out.write(clibundle.getString("CLI_BAD_ENDPOINT_ADDRESS"));
	    out.write("\n");
	    return false;
	}

	theOID[0] = args[1];
	if (type == GatewaySNMPCli.WRITE_COMMAND){
	    theData = new Object[1]; // just to be general, but really just one....
	    theData[0] = args[2];
	}

	// If the optional communityname is there, save it off
	if (args.length == (required+1)) { // communityname optional

	    if(type==GatewaySNMPCli.READ_COMMAND)
		getCommunityName = args[required];
	    else
		setCommunityName=args[required];
	    }

	return true;
    }

    public int getnextOid(Locale locale, String[] args, Reader in,
	    Writer out,	Writer err) throws Exception
    {
	if (!getRequiredArguments (args, GatewaySNMPCli.READ_COMMAND, out))
	    return 1;

	ao = new ActionObjectSNMP (t,3);

	if (ao == null) {
	    out.write(clibundle.getString("AOSNMP_NOTCREATED"));
	    out.write("\n");
	    return 5;
	}
	else
	    ao.setOid(theOID[0]);

	if (getCommunityName != null)
	    ao.OverrideGetCommunityName(getCommunityName);

	// do the work....
	actionObjectExecute (out);
	return 0;
    }


    /**
     * Lists some sample OIDs.
     * @param locale
     * @param args
     * @param in
     * @param out
     * @param err
     * @return
     */
    public int oids(Locale locale, String[] args, Reader in,
        Writer out, Writer err) throws Exception
    {
	out.write(clibundle.getString("SAMPLE_OID"));
	for(int i=0; i!=mib_oids.length; i++)
        {
            out.write(mib_oids[i]);
        }
        out.write("\n");
	// This returns 5 even though the listing succeeded, the same code used elsewhere for a service
	// that is not running.
	return 5;
    }

    public int setOid (Locale locale, String[] args, Reader in,
	    Writer out,	Writer err) throws Exception
    {
	if (!getRequiredArguments (args, GatewaySNMPCli.WRITE_COMMAND, out))
	    return 1;

	ao = new ActionObjectSNMP (t,1);
	if (ao == null) {
	    out.write(clibundle.getString("AOSNMP_NOTCREATED"));
	    out.write("\n");
	    return 5;
	}
	else
	    ao.setOid(theOID[0]);

	((ActionObject)ao).setData (theData[0]);

	if (setCommunityName != null)
	    ao.OverrideSetCommunityName(setCommunityName);

	// do the work...
	actionObjectExecute (out);
	return 0;
    }

    /**
     * statistics
     */
    public int statistics(Locale locale, String[] args, Reader in,
        Writer out, Writer err) throws Exception
    {
	// check we have the right number of arguments
	if (args.length >= 1) {
	    out.write(clibundle.getString("WCMD_SYNTAX_ERROR"));
	    out.write("\n");
	    return 1;
	}
	//our Component, i.e. GatewaySNMPService
	IGateway igateway = getGateway(out,GATEWAY_NAME);
	if(igateway==null) {
	    out.write(MessageFormat.format
		(clibundle.getString("NOT_RUNNING"), new String[] {GATEWAY_NAME, "\n" }));
	    return 5;
	}
	// ask it to give me all of it's basic statistics
	Vector results = igateway.getGatewayStatus();
	GatewayStatus gStatus = null;
	for (int j=0;j<results.size();j++){
	    gStatus = (GatewayStatus)results.elementAt(j);
	    out.write(gStatus.getDescriptor()+"   : "+ gStatus.getContents()+"\n");
	}
	return 0;
    }

    public int status(Locale locale, String[] args, Reader in, Writer out,
        Writer err) throws Exception
    {
        String theMsg;

        IGatewaySNMP igatewaySNMP = (IGatewaySNMP)getGateway(out,GATEWAY_NAME);
        if(igatewaySNMP==null)
        {
            out.write
		(MessageFormat.format(clibundle.getString("NOT_RUNNING"), new String[] {GATEWAY_NAME, "\n" }));
            return 5;
        }
        theMsg = igatewaySNMP.getCliStatus();
	out.write( theMsg );        
	out.write("\n");
	return 0;
}

    public int tracecorrelator(Locale locale, String[] args, Reader in,
        Writer out, Writer err) throws Exception
    {
	IGatewaySNMP igatew = (IGatewaySNMP)getGateway(out,GATEWAY_NAME);

	if(igatew==null)
	{
		out.write(MessageFormat.format
			(clibundle.getString("NOT_RUNNING"), new String[] {GATEWAY_NAME, "\n" }));
		return 5;
	}

	// Now, check to make sure that the other arguments are there
	if (args.length < 1) {
	    out.write(clibundle.getString("NOT_ENOUGH"));
	    out.write("\n");
	    return 1;
	}
	if (args.length >=2) {
	    out.write(clibundle.getString("TOO_MANY"));
	    out.write("\n");
	    return 1;
	}

        int traceMask=0;
        try
        {
          traceMask = (Integer.parseInt(args[0]));
        }
        catch (NumberFormatException nfe)
        {
          out.write(clibundle.getString("BAD_TRACE_VALUE"));
          out.write("\n");          
        }
        igatew.setCorrelatorTrace(traceMask); 

	return 0;
    }

    public int tracesnmp(Locale locale, String[] args, Reader in,
        Writer out, Writer err) throws Exception
    {
        IGatewaySNMP igatew = (IGatewaySNMP)getGateway(out,GATEWAY_NAME);

        if(igatew==null)
        {
            out.write(MessageFormat.format
                (clibundle.getString("NOT_RUNNING"), new String[] {GATEWAY_NAME, "\n" }));
            return 5;
        }

        // Now, check to make sure that the other arguments are there
        if (args.length < 1) {
            out.write(clibundle.getString("NOT_ENOUGH"));
            out.write("\n");
            return 1;
        }
        if (args.length >=2) {
            out.write(clibundle.getString("TOO_MANY"));
            out.write("\n");
            return 1;
        }

        int traceMask=0;
        try
        {
          traceMask = (Integer.parseInt(args[0]));
        }
        catch (NumberFormatException nfe)
        {
          out.write(clibundle.getString("BAD_TRACE_VALUE"));
          out.write("\n");          
        }
        igatew.setSnmpTrace(traceMask); 

        return 0;
	}

}
