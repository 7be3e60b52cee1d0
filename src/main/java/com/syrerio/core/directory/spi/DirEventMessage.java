package com.syrerio.core.directory.spi;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.tes.TESTopicImpl;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.Serializable;

import javax.naming.Name;
import javax.naming.event.NamingEvent;

/**
 * A message sent to event listeners on the Directory Server
 */
public class DirEventMessage 
    extends TESTopicImpl
    implements Cloneable, Serializable
{
    private final static String COPYRIGHT =
        "\nLicensed Materials - Property of Example Company\n\n5698-TKS\n\nCopyright Example Company 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company\n";

    private final static String sClassRevision =
        "$Revision: " +
        "@(#)64 1.1 orb/src/com/syrerio/core/directory/spi/DirEventMessage.java, mm_dir, tks_1.1.0 00/12/11 18:47:01" +
        " $";

    //========================================================================
    //  Logger elements ...
    //========================================================================

    private static transient ILogger trace = 
        LogManagerFactory.getTraceLogger("directory.direventservice");
    private static transient ILogger logger = 
        LogManagerFactory.getMessageLogger("directory.msglogger");

    static { 
        ((ILoggerCfg) logger).setMessageFile("com.syrerio.core.directory.spi.tms.FNG_dr_msg");
    }

    /**
     * Action value indicating that events were lost, though it cannot
     * be determined exactly which ones.
     **/
    public static final int EVENTS_LOST = 9999;

    /**********************************************************************
     *  Internal fields ...
     **********************************************************************/
    Name target;
    int action;
    int seqNum;
    Object newValue;
    String[] attrKeys;

    /**********************************************************************
     *  Constructor(s) ...
     **********************************************************************/
    /**
     * Creates a message for an event on the given target.
     * <p>
     * The newValue argument is not stored in the message.
     *</p>
     *
     * @param target Name of the target of the event
     * @param action The action (one of OBJECT_ADDED, OBJECT_REMOVED, etc)
     * @param newValue Value associated with the event
     * @param attrKeys Keys associated with the Attributes
     */
    public DirEventMessage(Name target, 
                           int action, 
                           Object newValue,
                           String[] attrKeys)
    {
        String methodname = "constructor";
        if (trace.isLogging())
            trace.entry(128L,
                        this,
                        methodname,
                        target,
                        new Integer(action));

        this.target = target;
        this.action = action;
        this.attrKeys = attrKeys;

        if (trace.isLogging())
            trace.exit(256L,
                       this,
                       methodname);
    }

    /**********************************************************************
     *  Public methods ...
     **********************************************************************/

    /**
     * Creates an empty message.
     */
    public DirEventMessage()
    {
    }

    public int getAction() {
        return action;
    }

    public String[] getAttrKeys() {
        return attrKeys;
    }

    public Object getNewValue() {
        return newValue;
    }

    public int getSeqNum() {
        return seqNum;
    }        

    public Name getTarget() {
        return target;
    }

    /**
     * Sets the sequence number of this event.
     */

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }
        
    /**
     * A String representation of this event.
     */
    public String toString() {
        String sAction;

        switch (action) {
        case NamingEvent.OBJECT_ADDED:
            sAction = "OBJECT_ADDED";
            break;
        case NamingEvent.OBJECT_REMOVED:
            sAction = "OBJECT_REMOVED";
            break;
        case NamingEvent.OBJECT_RENAMED:
            sAction = "OBJECT_RENAMED";
            break;
        case NamingEvent.OBJECT_CHANGED:
            sAction = "OBJECT_CHANGED";
            break;
        case EVENTS_LOST:
            sAction = "EVENTS_LOST";
            break;
        default:
            sAction = ("Unknown Action (" + action + ")");
            break;
        }

        String result = new String(("#" + seqNum + " " +
                                    sAction + " " +
                                    "\"" + target + "\" " +
                                newValue));

        return (result);
    }
}
