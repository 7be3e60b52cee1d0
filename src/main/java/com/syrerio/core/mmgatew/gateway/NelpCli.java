package com.syrerio.core.mmgatew.gateway;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.ipop.client.NELNetworkObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class NelpCli implements ICliBundle {

	private static final String sClassRevision = "$Revision: @(#)42 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/NelpCli.java, mm_gatew, tks_1.1.0 00/12/11 12:35:50 $";
	private static final String COPYRIGHT = 
	"\nLicensed Materials - Property of IBM\n" + 
	"\n5698-TKS\n" + 
	"\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n" + 
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" + 
	"restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	
    private String[] commands = new String[] {
					   "list",
					   "status",
					   "listNats",
					   "listGateway {SNMP | IP }",
					   "resolveEndpoint {SNMP | IP } <ipaddress{:natid | natname}> ",
    };
    /**
     * Shared across all instances and filled on first use, so the login in getPrivilegedSecCtxt
     * runs at most once while it succeeds.
     */
    private static ISecurityContext sctxt=null;
 
    /**
     * Returns the info name of the gateway ORB, falling back to the oid string
     * when the name cannot be looked up.
     */ 
    private String getGatewayName( ORBOid theGatewayOid, IInfoService iis ){
      	// A null oid prints " Not defined."; a failed name lookup prints the oid text instead, so
      	// listing never stops on one bad entry.
      	String aname;
        if (theGatewayOid == null)  aname = " Not defined."; 
       	else {
       	    try { aname = iis.getInfoName(theGatewayOid); 
       	    } catch (InfoException e) { aname = ((Oid)theGatewayOid).toString(); }
       	}            		
	return new String( aname );	
    }

    /**
     * Switches to the privileged context only for the service lookup; the finally block restores
     * the caller's context even when the lookup throws, so the shell thread never keeps the system
     * identity.
     */
    private INelp getNelp(Writer out) 
	throws 
	Exception {
      	// obtain the Nelp service from the service manager
        INelp nelp = null;
	ISecurityContext saved_sctxt = null; 
        ISecurityContext priv_sctxt = null;
	try {
	    // save off the current security context
	    saved_sctxt = SecurityContextUtils.getCurrentSecurityContext();
	    // get security context
	    priv_sctxt = getPrivilegedSecCtxt();
	    // set current security context to one returned
	    SecurityContextUtils.setCurrentSecurityContext( priv_sctxt );
	    IAccessManager sm = (IAccessManager)Directory.lookup("AccessManager");
	    nelp = (INelp)sm.getService("NelService",null);
	} catch( Exception e ) {
	    throw e;
	} finally {
	    // always remember to restore the current security context
	    SecurityContextUtils.setCurrentSecurityContext( saved_sctxt );
	}


	return nelp;
    }
    
    /**
     * Returns the cached context when present; otherwise logs in with the system service profile
     * and caches the result. A failed login leaves sctxt null, so the next call tries again.
     */
    private ISecurityContext getPrivilegedSecCtxt() 
    throws Exception {
	if(sctxt != null) return sctxt;
	try {
	    AuthenticationContext actxt = new AuthenticationContext();
	    AccessController.doPrivileged(new AcnInitializeAction(actxt, "system/services/principals/nels/NELS"));  // get this system service's profile
	    actxt.loginNoThread();
	    sctxt=actxt.getSecurityContext();
	} catch(Exception e) {
	    Exception e1 = e;
	    // doPrivileged wraps checked exceptions, so the inner cause is rethrown to show callers
	    // the real failure.
	    if (e1 instanceof PrivilegedActionException) {                  // unwrap a PrivilegedActionException before rethrowing
		PrivilegedActionException pae = (PrivilegedActionException)e1;
		e1 = pae.getException();
	    }
	    throw e1;
	}
	return sctxt;
   }
   
   /**
    * Maps the gateway type argument to the numeric type passed to the service: SNMP 0, IP 4,
    * GENERIC 5. Any other word prints a note and falls back to IP rather than failing.
    */
   private int getType( String s, Writer out ) throws IOException {
	int theType;
	if ( s.equalsIgnoreCase("SNMP") )  {
	    theType = 0;
	} else if ( s.equalsIgnoreCase("IP") ) {
	    theType = 4;
	} else if ( s.equalsIgnoreCase("GENERIC") ) {
	    theType = 5;
	} else {
	    out.write("Note:Unrecognized gateway type.  Using type IP.\n");
	    theType = 4;
	}
	return theType;
    }


    /**
     *  The list command.
     */
    public int list(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {	 	
      	out.write("\n* * * * * * * * * * * * * * * * * * * * * * * *\n");
	out.write("Following are possible nel service commands:"+"   \n");
	for (int i=0; i< commands.length;i++){
	    String s= new String( "wcmd NelService "+commands[i]+"\n" );
	    out.write(  s ); 
        }
      	out.write("\n* * * * * * * * * * * * * * * * * * * * * * * *\n");
	out.write("\n");
	return 0;
    }

    /**
     *  The listGateway command.  Lists all gateways of the specified type.
     */
    public int listGateway(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {	 	

	// Declarations and initializations
	String msg = "\n";
	// Declare an instance of the NELP service
	INelp inelp = null;
	// Return codes shared by the commands: 1 bad syntax, 4 service or call error, 5 service
	// missing or unavailable, 0 success.
	try {
	    inelp = getNelp(out) ;
	} catch( Exception e ){
	    msg = msg +  e.toString();
	    msg = msg + "\n";
	    out.write( msg );
	    out.flush();
	    return 4;
	}
	// check to see if the service is available
	if ( inelp == null ){
	    msg = "Nels service not found.\n\n";
	    out.write( msg );
	    out.flush();
	    return 5;
	}
	// do the error checking on the input
	if ( args.length<1 ) {
	    out.write("Incorrect Syntax.\nEnter wcmd NelService list for command format.\n");
	    return 1;
	} 
        Vector thegw=null;
        ORBOid theGatewayOid = null;
        int theType = getType(args[0], out);
	IInfoService iis = InfoService.getInfoService();
        try {
            // call the service method
            thegw = inelp.listGateway(theType);
            theGatewayOid = inelp.getDefaultGateway(theType);	
        } catch( Exception e ){
    	    msg = msg +  e.toString();
            msg = msg + "\n";
            out.write( msg );
            out.flush();
	    return 4;
        }   
        // print out the contents of the return object
        String theGatewayName;
       	out.write("* * * * * * * * * * * * * * * * * * * * * * * *\n");
       	theGatewayName = getGatewayName( theGatewayOid, iis );
        out.write("Current " + args[0] + " default gateway:  " + theGatewayName + "\n\n");
        // A null and an empty vector are treated alike as no configured gateways.
        if ( thegw == null || thegw.size()==0) {
            out.write("No gateways are configured for " + args[0] + ".\n");        
        } else    {
            for (int i=0; i<thegw.size(); i++) {
	       	theGatewayOid = ((NelpGatewayElement)thegw.elementAt(i)).getOid();
		theGatewayName = getGatewayName( theGatewayOid, iis );
        	out.write("Gateway "+(i+1)+"\n");
        	out.write("        ORB/Oid         : "+theGatewayName+"\n");
        	out.write("        Subnet Address  : "+((NelpGatewayElement)thegw.elementAt(i)).getGatewayAddr()+"\n");
        	out.write("        Subnet Mask     : "+((NelpGatewayElement)thegw.elementAt(i)).getSubnetMask()+"\n");
        	out.write("        Nat id          : "+((NelpGatewayElement)thegw.elementAt(i)).getNat()+"\n\n");
            }}
	out.write("* * * * * * * * * * * * * * * * * * * * * * * *\n");
	return 0;
    }


    /**
     *  The listNats command.  Lists all the nat ids and nat names in the configuration.
     */
    public int listNats(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {	 	

  	// Declarations and initializations
  	String msg = "\n";
  	// Declare an instance of the NELP service
 	INelp inelp = null;
 	try {
  	  inelp = getNelp(out) ;
  	} catch( Exception e ){
  	  msg = msg +  e.toString();
  	  msg = msg + "\n";
  	  out.write( msg );
  	  out.flush();
	    return 4;
  	}
  	// check to see if the service is available
  	if ( inelp == null ){
  	  msg = "Nels service not found.\n\n";
  	  out.write( msg );
  	  out.flush();
	    return 5;
  	}
  	// do the error checking on the input
  	if ( args.length>1 ) {
  	  out.write("Incorrect Syntax.\nEnter wcmd NelService list for command format.\n");
	    return 1;
  	} 
	String theResults = "";
  	try {
	    // call the service method
	    theResults = inelp.dumpNats();
	} catch( Exception e ){
	    msg = msg +  e.toString();
	    msg = msg + "\n";
	    out.write( msg );
	    out.flush();
	    return 4;
  	}	    
	
	// print out return results
	out.write("\n* * * * * * * * * * * * * * * * * * * * * * * *\n");
	out.write(theResults);	
	out.write("\n* * * * * * * * * * * * * * * * * * * * * * * *\n");
	return 0;
    }


    /**
     *  The parseAddress method.  The ipaddress may contain the natid or nat name.  This method will
     *  parse the input and return an unresolved NELNetworkObject containing the ipaddress and natId.
     */
    protected NELNetworkObject parseAddress( Writer out, String s, INelp inelp ) throws Exception    {
	
	// Declarations and initializations
	String msg = "\n";
	int natId = 0;
	NELNetworkObject addr=null;

	StringTokenizer token = new StringTokenizer( s, ":") ;
	try {
	    // parse the input string
	    String address;
	    // A string made only of colons, or an empty one, gives no tokens and is passed through
	    // whole, so the null address check below rejects it.
	    if (token.countTokens()==0) {
		address = s;
	    }   else {
		address = token.nextToken();
		if (token.hasMoreElements())
		{
		    String natIdDescription = token.nextToken();
		    try {
			natId = Integer.parseInt(natIdDescription);
			// given a natid, let the service check that it is valid
			natId = inelp.resolveNatId( natId );
		    } catch (NumberFormatException e)  {
			// this is a nat name, now we find the corresponding natid
			natId = inelp.resolveNatId( natIdDescription );
		    }
		}}
	    // create an unresolved NELNetworkObject
	    addr = new NELNetworkObject(address);
	    // The address counts as invalid when NELNetworkObject cannot derive a network address from
	    // the text; returning null makes the caller print its invalid-endpoint message.
	    if ((addr!=null) && (addr.getNetworkAddress()==null)) {
		addr=null;
	    }
	    if (addr!=null) {
		addr.setPrivateNetworkID(natId) ;
	    }

	} catch( Exception e ){
            msg = msg +  e.toString();
            msg = msg + "\n";
            out.write( msg );
            out.flush();
            addr = null;
        }	    

	return addr;

    }



    /**
     *  Helper method to print out a NELNetworkObject.  This potentially can become an Exception
     *  hot zone.
     */
    private void printNelNetworkObject( NELNetworkObject end, Writer out ) throws Exception {
	// Any failure partway through leaves the lines already written and adds a single error line,
	// so output may be partial.
	try {
	    out.write("IP Address:          "+end.getIPAddressString()+"\n"); 
	    out.write("SubMask:             "+end.getSubnetMaskString()+"\n");
	    out.write("Action Object Type:  "+end.getActionObjectType()+"\n");	
	    out.write("Private Network Id:  "+end.getPrivateNetworkID()+"\n");
	    out.write("NEL Status:          "+end.getNELStatus()+"\n");
	    out.write("Protocol:            "+end.getProtocol()+"\n");
            if (end.getService()!=null)  out.write("Service:              "+end.getService()+"\n"); 
            else        out.write("Service:             Not defined\n");
	    IInfoService iis = InfoService.getInfoService();

	    String theGatewayName = getGatewayName( end.getGatewayOid(), iis );
	    out.write("Gateway Route:       "+theGatewayName+"\n") ;    
	    theGatewayName = null;
        } catch( Exception e ){
            out.write("Exception in the printing of the object.");
	}
    }


    /**
     *  The resolveEndpoint command.  This method will take an unresolved NelpEndpointObject, parse it,
     *  and attempt to resolve it.
     */
    public int resolveEndpoint(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {	 	

	// Declarations and initializations
	NELNetworkObject[]  ends = new NELNetworkObject[1];
	String msg = "\n";
	// Declare an instance of the NELP service
	INelp inelp = null;
	try {
	    inelp = getNelp(out) ;
	} catch( Exception e ){
	    msg = msg +  e.toString();
	    msg = msg + "\n";
	    out.write( msg );
	    out.flush();
	    return 4;
	}
	// check to see if the service is available
	if ( inelp == null ){
	    msg = "Nels service not found.\n\n";
	    out.write( msg );
	    out.flush();
	    return 5;
	}
    // args[0] is the gateway type and args[1] the address; the address is parsed before the type
    // so a bad address is reported first.
    if ( args.length<2 ) {
	    out.write("Insufficient number of arguments.\n");
	    out.write("Refer to list command for correct syntax.\n");
	    return 1;
	} 
	ends[0] = parseAddress( out, args[1], inelp );
	if ( ends[0] == null) 
	{	
	    out.write("The endpoint address is not valid and cannot be used to execute the command.\n");
	    return 1;
	}
	int gwType = getType(args[0], out);
	// The requested gateway type travels inside the endpoint object, because resolve takes only
	// the array.
	ends[0].setActionObjectType( gwType );
	try {
	    // call the method
	    ends=inelp.resolve(ends);
	} catch (NelNotAvailableException e) {
	    out.write("Nel service not available.\n");
	    return 5;
	} catch (Exception e2) {
	    msg = msg +  e2.toString();
	    msg = msg + "\n";
	    out.write( msg );
	    out.flush();
	    return 4;
	} 

	// print out the results
	out.write("\n* * * * * * * * * * * * * * * * * * * * * * * *\n");
	out.write("Contents of resolved endpoint:                 \n\n");
	printNelNetworkObject( ends[0], out );
	out.write("* * * * * * * * * * * * * * * * * * * * * * * *\n");
	return 0;
    }

    /**
    *  The status command
    */
    public int status (Locale locale, String [] args, Reader in, Writer out, Writer err)
	throws Exception    {
	// Declarations and initializations
	String msg = "\n";
	INelp inelp = null;
	try {
	    inelp = getNelp(out) ;
	} catch( Exception e ){
	    msg = msg +  e.toString();
	    msg = msg + "\n";
	    out.write( msg );
	    out.flush();
	    return 4;
	}
	// check to see if the service is available
	if ( inelp == null ){
	    msg = "Nels service not found.\n\n";
	    out.write( msg );
	    out.flush();
	    return 5;
	}
	String theMsg = "";
	try {
	    theMsg = inelp.getCliStatus();
	    out.write(theMsg);
	    out.write("\n");
	    out.flush();
	    return 0;
	} catch( Exception e ){
	    msg = msg +  e.toString();
	    msg = msg + "\n";
	    out.write( msg );
	    out.flush();
	    return 4;
	}	 
    }


}
