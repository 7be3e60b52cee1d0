package com.syrerio.snmp;

/**
 * Defines the fields for an SNMPv3Session.
 */
public class SnmpV3Session extends SnmpSession {
/**
 * <p>
 * Contains copyright statement.
 * </p>
 */
private final static String COPYRIGHT =
    "\nLicensed Materials - Property of Northwind Labs\n\n5698-TKS\n\n" +
    "Copyright Northwind Labs 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Northwind Labs.\n";

    public final static int DEFAULT_MAXMSGSIZE              = 1472;

    /* These are all reserved as msgSecurityModels */
    public final static int NOAUTH_NOPRIV_MSGSECURITYMODEL  = 1;
    public final static int AUTH_NOPRIV_MSGSECURITYMODEL    = 2;
    public final static int AUTH_PRIV_MSGSECURITYMODEL      = 3;

    // For now we'll use the AUTH_PRIV as our default
    public final static int DEFAULT_MSGSECURITYMODEL        =
        AUTH_PRIV_MSGSECURITYMODEL;

    /* These are the bits within the msgFlags field */
    public final static byte AUTH_BIT                         = 0x01;
    public final static byte PRIV_BIT                         = 0x02;
    public final static byte REPORTABLE_BIT                   = 0x04;

    /* These are the msgFlags fields in human readable form */
    public final static byte NOAUTH_NOPRIV                    = 0x00;
    public final static byte AUTH_NOPRIV                      = 0x01;
    public final static byte AUTH_PRIV                        = 0x03;

    // hex form of the default security parameters
    public final static com.syrerio.snmp.data.OctetString DEFAULT_MSGSECURITYPARAMETERS =
                            new com.syrerio.snmp.data.OctetString("302D040C00000002000000000943DE62" +
                                 "0201000201000407696E697469616C" +
                                 "040C0000000000000000000000000400");

    // hex form of the default context engine ID
    public final static com.syrerio.snmp.data.OctetString DEFAULT_CONTEXTENGINEID =
                            new com.syrerio.snmp.data.OctetString("0000000200000" +
                                 "0000943DE62");

    public final static com.syrerio.snmp.data.OctetString DEFAULT_CONTEXTNAME =
                            new com.syrerio.snmp.data.OctetString("");

    public int msgMaxSize;

    public final static String DEFAULT_USER_NAME = "initial";

    public final static String DEFAULT_USER_PASSWORD = "maplesyrup";

    public final static int DEFAULT_AUTH_PROTOCOL =  1;

    public final static int DEFAULT_PRIV_PROTOCOL =  0;

    protected SnmpV3Session(SnmpV3Session source) {
                super(source);
        msgMaxSize = source.msgMaxSize;
    }

    /**
     * Constructor for SnmpV3Session
     */
    protected SnmpV3Session(String hostNameOrIpAddress,
                            int defaultRetries,
                            int defaultTimeoutMsec,
                            int defaultRemotePort,
                            int msgMaxSize,
                            int msgSecurityModel,
                            com.syrerio.snmp.data.OctetString contextEngineID,
                            com.syrerio.snmp.data.OctetString contextName,
                            String userName,
                            String userPassword,
                            com.syrerio.snmp.data.OctetString authKey,
                            com.syrerio.snmp.data.OctetString privKey,
                            boolean keysAreLocal,
                            int authProto, int privProto,
                            SnmpSocket snmpSock)
                                    throws Exception  {

        super(hostNameOrIpAddress,"","",
              defaultRetries, defaultTimeoutMsec,
              defaultRemotePort, snmpSock);

        this.msgMaxSize = msgMaxSize;

        V3SessionInfo temp_sessionInfo = new V3SessionInfo();
        securityInfo = (Object)temp_sessionInfo;

        SnmpV3Timers mytimers;
        User myUser;
        boolean doTimerLearn = true;

        if (userName == null)
            throw new Exception("SnmpV3Session: userName required");

        if ((msgSecurityModel==NOAUTH_NOPRIV_MSGSECURITYMODEL) ||
            (userPassword != null) || (authKey != null)) {
            // Either no authentication is needed or we have a password or key
            // from which we can make the keys.
        } else {
            temp_sessionInfo.version = 3;
        }

        // create a V3SecParams.
        // 1) set the timers

        temp_sessionInfo.engineID = contextEngineID;

        if (contextName != null)
            temp_sessionInfo.contextName = contextName;

        temp_sessionInfo.msgSecurityModel = AUTH_PRIV_MSGSECURITYMODEL;

        temp_sessionInfo.localTimers = new SnmpV3Timers(0,0);

        // 2) now create a V3SessionInfo.initialise the sessionInfo
        mytimers = new SnmpV3Timers(0,0);

        myUser =
           new User(DEFAULT_USER_NAME.getBytes(), 0, 0);

        temp_sessionInfo.securityData =
            new SnmpV3SecParams(myUser, "".getBytes(), mytimers);

        temp_sessionInfo.engineID = new com.syrerio.snmp.data.OctetString("");
        temp_sessionInfo.contextName = new com.syrerio.snmp.data.OctetString("");

        // 3) learn the users details (engineID primarily) from the agent ...

        // Now to get engineID and initialise engineTimers

        learnEngineId(temp_sessionInfo, myUser, mytimers);

        if (contextName != null)
            temp_sessionInfo.contextName = contextName;

        // The engineID is known by a few places ... (SecParams and the tempSession var)

        switch (msgSecurityModel) {

        case (AUTH_PRIV_MSGSECURITYMODEL) :

            canReplayMessages = false;
            temp_sessionInfo.msgFlags = AUTH_PRIV;

            if (authProto == 0) {
                System.out.println("SnmpV3Session:Session.open called with Auth/Priv but specified noAuth protocol. Choosing MD-5");
                authProto = 1;
            }
            if (privProto == 0) {
                System.out.println("SnmpV3Session:Session.open called with Auth/Priv but specified noPriv protocol. Choosing DES");
                privProto = 1;
            }

            // cannot replay if we are AUTH_PRIV
            // user.{auth or priv} indicate the appropriate protocol
            myUser = Usm.fetchUser(userName.getBytes());
            if (myUser == null) {
                myUser =
                    new User(
                        userName.getBytes(),
                        authProto,
                        privProto);
                Usm.addUser(myUser);
            }
            else {
                // Here's a spot to check if this user corresponds to one already defined ...
                if (authProto != myUser.getAuthProtocol() || privProto != myUser.getPrivProtocol())
                    throw new Exception("SnmpV3Session: user definitions do not match");
            }

            SnmpLKey myAuthLKey = null;
            SnmpLKey myPrivLKey = null;

            if ((userPassword != null) && ((authKey == null) || (privKey == null))) {
                if (authProto == 1) {
                    myAuthLKey = new SnmpMD5LKey(userPassword, temp_sessionInfo.engineID.value);
                }
                else {
                    myAuthLKey = new SnmpShaLKey(userPassword, temp_sessionInfo.engineID.value);
                }
                myPrivLKey = myAuthLKey;

            } else if ((authKey != null) && (privKey != null)) {
                if (keysAreLocal) {
                    myAuthLKey = new SnmpLKey(authKey.value, temp_sessionInfo.engineID.value) {};
                    myPrivLKey = new SnmpLKey(privKey.value, temp_sessionInfo.engineID.value) {};
                }
                else {
                    if (authProto == 1) {
                        myAuthLKey = new SnmpMD5LKey(authKey.value, temp_sessionInfo.engineID.value);
                        myPrivLKey = new SnmpMD5LKey(privKey.value, temp_sessionInfo.engineID.value);
                    }
                    else {
                        myAuthLKey = new SnmpShaLKey(authKey.value, temp_sessionInfo.engineID.value);
                        myPrivLKey = new SnmpShaLKey(privKey.value, temp_sessionInfo.engineID.value);
                    }
                }
            } else {
                throw new Exception("SnmpV3Session:AuthNoPriv security requires a password or key");
            }

            // Add the keys to the user
            myUser.addAuthLKey(myAuthLKey);
            myUser.addPrivLKey(myPrivLKey);

            // Now the authEngine and privEngine
            temp_sessionInfo.authEngine = Usm.createAuthEngine(authProto);
            temp_sessionInfo.privEngine = Usm.createPrivEngine(privProto);

            break;

        case (AUTH_NOPRIV_MSGSECURITYMODEL) :

            canReplayMessages = false;
            temp_sessionInfo.msgFlags = AUTH_NOPRIV;

            if (authProto == 0) {
                System.out.println("SnmpV3Session:Session.open called with Auth/noPriv but specified noAuth protocol. Choosing MD-5");
                authProto = 1;
            }
            privProto = 0;

            // cannot replay if we are AUTH_NOPRIV
            // user.{auth or priv} indicate the appropriate protocol
            myUser = Usm.fetchUser(userName.getBytes());
            if (myUser == null) {
                myUser =
                    new User(
                        userName.getBytes(),
                        authProto,
                        privProto);
                Usm.addUser(myUser);
            }
            else {
                // Here's a spot to check if this user corresponds to one already defined ...
                if (authProto != myUser.getAuthProtocol() || privProto != myUser.getPrivProtocol())
                    throw new Exception("SnmpV3Session: user definitions do not match");
            }

            SnmpLKey authLKey = null;

            if (userPassword != null && authKey == null) {
                if (authProto == 1)
                    authLKey = new SnmpMD5LKey(userPassword, temp_sessionInfo.engineID.value);
                else
                    authLKey = new SnmpShaLKey(userPassword, temp_sessionInfo.engineID.value);

            } else if (authKey != null) {
                if (keysAreLocal)
                    authLKey = new SnmpLKey(authKey.value, temp_sessionInfo.engineID.value) {};
                else {
                    if (authProto == 1)
                        authLKey = new SnmpMD5LKey(authKey.value, temp_sessionInfo.engineID.value);
                    else
                        authLKey = new SnmpShaLKey(authKey.value, temp_sessionInfo.engineID.value);
                }
            } else {
               throw new Exception("SnmpV3Session:AuthNoPriv security requires a password or key");
            }


            // Add the authLKey to the user
            myUser.addAuthLKey(authLKey);

            // Now the authEngine and privEngine
            temp_sessionInfo.authEngine = Usm.createAuthEngine(authProto);
            temp_sessionInfo.privEngine = null; // none in authnopriv

            break;

        case (NOAUTH_NOPRIV_MSGSECURITYMODEL) :

            canReplayMessages = true;
            temp_sessionInfo.msgFlags = NOAUTH_NOPRIV;

            authProto = 0;
            privProto = 0;

            // user.{auth or priv} indicate the appropriate protocol
            myUser = Usm.fetchUser(userName.getBytes());
            if (myUser == null) {
                myUser =
                    new User(
                        userName.getBytes(),
                        authProto,
                        privProto);
                Usm.addUser(myUser);
            }
            else {
                // Here's a spot to check if this user corresponds to one already defined ...
                if (authProto != myUser.getAuthProtocol() || privProto != myUser.getPrivProtocol())
                    throw new Exception("SnmpV3Session: user definitions do not match");
            }

            // there are no keys since we have no secrecy ...

            // Now the authEngine and privEngine
            temp_sessionInfo.authEngine = null;
            temp_sessionInfo.privEngine = null;

            // There is no timertuning on noAuth ..
            doTimerLearn = false;

            break;

        default:
            // set this guy up anyway with noAuthProtocols ...
            myUser = new User(userName.getBytes(), 0, 0);
            Usm.addUser(myUser);

            System.out.println(new StringBuffer("SnmpV3Session:constructor:msgSecurityModel is illegal:").append(msgSecurityModel).toString());
        }

        // Now create a proper SecParams for the proper model ...
        mytimers = new SnmpV3Timers(0,0);

        temp_sessionInfo.securityData =
        new SnmpV3SecParams(
            myUser,
            temp_sessionInfo.engineID.value,
            mytimers);



        // There is no point in letting us be replayed until we have some
        // semblance of authentication (learned from the timer stuff)
        byte tmpFlag = temp_sessionInfo.msgFlags;
        temp_sessionInfo.msgFlags = AUTH_NOPRIV;

        if (doTimerLearn)
            learnTimerValues();  // a get- removing the MAC (by zeroing it)

        temp_sessionInfo.msgFlags = tmpFlag;   // set it back to whence it came.

        if (SnmpV1API.isTracing())
                SnmpV1API.trace("SnmpV3Session: Session establishement completed");
    }

    /**
     * Method to decode an incoming PDU.
     * @param buffer a byte array with the response PDU encoded.
     * @param messageLength the length of the response PDU
     * @return a decoded SnmpPDU
     */
    public SnmpPDU decodeMessage(byte [] buffer, int messageLength) {
        return SnmpAsn1.decodeV3PDU(buffer, messageLength, this);
    }

    /**
     * NOT VALID - just a placeholder to keep the SnmpV1Session class happy.
     * @return the community name.
     */
    public String getCommName() {
        return "V3 Sessions do not have communityNames";
    }

    /**
     * NOT VALID - just a placeholder to keep the SnmpV1Session class happy.
     * @return the community name.
     */
    public String getSetCommName() {
        return "V3 Sessions do not have communityNames";
    }

    /**
     * Determine engineID
     * @param sec The sessionInfo to set the engineID into
     * @param user the initial user
     * @param t the initial timers
     */
    private void learnEngineId(V3SessionInfo sec, User user, SnmpV3Timers t) {

        if (SnmpV1API.isTracing())
            SnmpV1API.trace("SnmpV3Session: learning initial info for V3 session ...");

        // build a get with no varbinds for the V3 protocol, send it to the agent,
        // parse the response to obtain the engineID for this agent.

        SnmpV3PDU p = new SnmpV3PDU();   // now a null PDU on a v3 packet we will send ...

        p.operation = 0;

        SnmpV3PDU res = (SnmpV3PDU)send(p);  // block until a response arrives

        // parse the response and fetch the msgSecParms from it ...
        if (res != null) {
            if (res.get_vb_count() > 0) {
                SnmpVarBind v = res.firstVarBind();

                if (v != null) {
                    // parse the msgSecParams and set the engineID

                    ((SnmpV3SecParams)sec.securityData).setMessageEngineId(res.msgSecurityParameters.getMessageEngineId());

                    if (SnmpV1API.isTracing())
                            SnmpV1API.trace("SnmpV3Session: contextEngineID learned is:" + com.syrerio.snmp.data.Hex.toString(res.contextEngineID.value));

                    ((V3SessionInfo)securityInfo).engineID
                        = new com.syrerio.snmp.data.OctetString(res.msgSecurityParameters.getMessageEngineId());

                } else System.out.println("SnmpV3Session: empty var bind list in report 1");
            }
        }

    }

    /**
     * Determine timer values
     */
    private void learnTimerValues() {

        // build a get with no varbinds for the V3 protocol, send it to the agent,
        // parse the response to obtain the timers for this agent

        SnmpV3PDU p = new SnmpV3PDU();   // now a null PDU on a v3 packet we will send ...

        ((SnmpV3SecParams)((V3SessionInfo)securityInfo).securityData).zeroizeMAC();

        p.operation = 0;

        SnmpV3PDU res = send(p);  // block until a response arrives

        // parse the response and fetch the msgSecParms from it ...
        if (res != null) {
            if (res.get_vb_count() > 0) {
                SnmpVarBind v = res.firstVarBind();

                if (v != null) {
                    // parse the msgSecParams and set the engineTimers

                    SnmpV3Timers mt = res.msgSecurityParameters.getMessageTimers();

                    // now set these timers into the session info param.

                    ((SnmpV3SecParams)((V3SessionInfo)securityInfo).securityData).setMessageTimers(new SnmpV3Timers(mt.getEngineBoots(), mt.getEngineTime()));


                    if (SnmpV1API.isTracing())
                            SnmpV1API.trace("SnmpV3Session: timer values are:" + mt.getEngineBoots() + ", " + mt.getEngineTime());

                }
            }
        }

    }
    /**
     * Method makes a SnmpV3PDU
     * @return the newly created SnmpV3PDU
     * @see SnmpV3PDU
     */
    public SnmpPDU makePDU() {
        return (SnmpPDU)new SnmpV3PDU();
    }

    /**
     * Method makes a SnmpPDU
     * @param request copy the request
     * @return the newly created SnmpV3PDU
     * @see SnmpV3PDU
     */
    public SnmpPDU makePDU(SnmpV3PDU request) {
        return (SnmpPDU)new SnmpV3PDU(request);
    }

    /**
     * Static method for opening a SnmpV3Session
     * @return a SnmpV3Session.
     * @return null if the sessions could not be opened.
     */

    public static SnmpV3Session open(String hostNameOrIpAddress,
                                     int defaultRemotePort)
    throws SnmpUnknownHostException, SnmpSocketException, Exception {
        return SnmpV3Session.open(hostNameOrIpAddress,
                                3, // retries
                                1000, // timeout
                                defaultRemotePort,
                                DEFAULT_MAXMSGSIZE,
                                AUTH_PRIV_MSGSECURITYMODEL,
                                DEFAULT_CONTEXTENGINEID,
                                DEFAULT_CONTEXTNAME);

    }

    /**
     * Static method for opening a SnmpV3Session with the default user name and password
     * @return a SnmpV3Session.
     * @return null if the sessions could not be opened.
     */
    public static SnmpV3Session open(String hostNameOrIpAddress,
                                     int defaultRetries,
                                     int defaultTimeoutMsec,
                                     int defaultRemotePort,
                                     int msgMaxSize,
                                     int msgSecurityModel,
                                     com.syrerio.snmp.data.OctetString contextEngineID,
                                     com.syrerio.snmp.data.OctetString contextName)
    throws    SnmpUnknownHostException,
              SnmpSocketException,
              Exception {

        return open(hostNameOrIpAddress,
                    defaultRetries,
                    defaultTimeoutMsec,
                    defaultRemotePort,
                    msgMaxSize,
                    msgSecurityModel,
                    contextEngineID,
                    contextName,
                    DEFAULT_USER_NAME,
                    DEFAULT_USER_PASSWORD,
                    DEFAULT_AUTH_PROTOCOL,
                    DEFAULT_PRIV_PROTOCOL);
    }

    /**
     * Static method for opening a SnmpV3Session
     * @return a SnmpV3Session.
     * @return null if the sessions could not be opened.
     */
    public static SnmpV3Session open(String hostNameOrIpAddress,
                                     int defaultRetries,
                                     int defaultTimeoutMsec,
                                     int defaultRemotePort,
                                     int msgMaxSize,
                                     int msgSecurityModel,
                                     com.syrerio.snmp.data.OctetString contextEngineID,
                                     com.syrerio.snmp.data.OctetString contextName,
                                     String userName,
                                     String userPassword,
                                     int authProto,
                                     int privProto)
    throws    SnmpUnknownHostException,
              SnmpSocketException,
              Exception {
        SnmpSocket snmpSock;
        if (SnmpSession.validateInfo(hostNameOrIpAddress)) {
            snmpSock = SnmpSocket.getSocket(hostNameOrIpAddress);
            return new SnmpV3Session( hostNameOrIpAddress,
                                      defaultRetries,
                                      defaultTimeoutMsec,
                                      defaultRemotePort,
                                      msgMaxSize,
                                      msgSecurityModel,
                                      contextEngineID,
                                      contextName,
                                      userName,
                                      userPassword,
                                      null,
                                      null,
                                      false,
                                      authProto,
                                      privProto,
                                      snmpSock);
        }
        return null;
    }

    /**
     * Static method for opening a SnmpV3Session
     * @return a SnmpV3Session.
     * @return null if the sessions could not be opened.
     */
    public static SnmpV3Session open(String hostNameOrIpAddress,
                                     int defaultRetries,
                                     int defaultTimeoutMsec,
                                     int defaultRemotePort,
                                     int msgMaxSize,
                                     int msgSecurityModel,
                                     com.syrerio.snmp.data.OctetString contextEngineID,
                                     com.syrerio.snmp.data.OctetString contextName,
                                     String userName,
                                     String userPassword,
                                     com.syrerio.snmp.data.OctetString authKey,
                                     com.syrerio.snmp.data.OctetString privKey,
                                     boolean keysAreLocal,
                                     int authProto,
                                     int privProto)
    throws    SnmpUnknownHostException,
              SnmpSocketException,
              Exception {
        SnmpSocket snmpSock;
        if (SnmpSession.validateInfo(hostNameOrIpAddress)) {
            snmpSock = SnmpSocket.getSocket(hostNameOrIpAddress);
            return new SnmpV3Session( hostNameOrIpAddress,
                                      defaultRetries,
                                      defaultTimeoutMsec,
                                      defaultRemotePort,
                                      msgMaxSize,
                                      msgSecurityModel,
                                      contextEngineID,
                                      contextName,
                                      userName,
                                      userPassword,
                                      authKey,
                                      privKey,
                                      keysAreLocal,
                                      authProto,
                                      privProto,
                                      snmpSock);
        }
        return null;
    }

    /**
     * Static method for opening a SnmpV3Session with the default user name and password
     * @return a SnmpV3Session.
     * @return null if the sessions could not be opened.
     */

    public static SnmpV3Session open( String hostNameOrIpAddress,
                                      int defaultRemotePort,
                                      int maxMsgSize,
                                      int msgSecurityModel,
                                      com.syrerio.snmp.data.OctetString contextEngineID,
                                      com.syrerio.snmp.data.OctetString contextName )
    throws SnmpUnknownHostException,
           SnmpSocketException,
           Exception {
        return SnmpV3Session.open( hostNameOrIpAddress,
                                   3, // retries
                                   1000, // timeout
                                   defaultRemotePort,
                                   maxMsgSize,
                                   msgSecurityModel,
                                   contextEngineID,
                                   contextName );

    }

    /**
     * Sends a V3 request. Currently blocking.
     */
    public SnmpV3PDU send(SnmpV3PDU request) {

        request.msgMaxSize = msgMaxSize;
        request.msgID = request.requestId;  // the msgID mirrors the request id
        return (SnmpV3PDU)super.send(request);

    }

    /**
     * setter to set the contextName
     */
    public void setContextName(com.syrerio.snmp.data.OctetString contextName) {

        V3SessionInfo tempSessionInfo = (V3SessionInfo)securityInfo;
        tempSessionInfo.contextName = new com.syrerio.snmp.data.OctetString(contextName);
    }

}
