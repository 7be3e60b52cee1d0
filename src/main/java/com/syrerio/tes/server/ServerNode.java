package com.syrerio.tes.server;

import com.ibm.logging.ILogger;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.util.logging.LogManagerFactory;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * ServerNode represents a single node (i.e., manager) in the heirarchy.  
 * These nodes can describe either local manager nodes or remote manager nodes.
 */
public class ServerNode extends DefaultMutableTreeNode
{

    /**
     * The hostname of this node.
     */
    private final String hostname;
    
    /**
     * The port of this node.  This alone or in conjunction with hostname uniquely identifies
     * this node (i.e., manager).
     */
    private final int port;
    
    /**
     * The Oid of the local ORB of this node.  If ths node is remote, this field will be set 
     * to null.
     */
    private ORBOid oid;
    
    /**
     * Whether or not this node is connected.
     */
    private boolean connected;
    
    
    protected final static ILogger trcLogger = LogManagerFactory.getTraceLogger("MSManagerTrc");
    
    private static final String COPYRIGHT =  "\nLicensed Materials - Property of Acme Systems\n\n" +
        "5698-TKS\n\n" + "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme Systems.\n";
    private static final String sClassRevision = "$Revision: @(#)36 1.1 tes/src/com/syrerio/tes/server/ServerNode.java, mm_tes, tks_1.1.0 00/12/11 21:49:17 $";
    
    /**
     * Builds a new server node with the specified parameters.  The connected
     * flag will be set to false by default.
     */
    public ServerNode(
        String hostnameParam,
        int portParam, 
        ORBOid oidParam)
    {
        
        hostname = hostnameParam;
        port = portParam;
        oid = oidParam;
        connected = false;
    }
    
    /**
     * Dumps the heirarchy rooted at this node to a string and returns
     * the result.
     */
    public String dumpToString()
    {
        return dumpToString(0, getOrbName());
    }
    
    /**
     * Helper for dumpToString() method taking the current indent level
     * and the orb name of the last "manager" node encountered in the tree.
     */
    private String dumpToString(int numFree, String lastManager)
    {
        
        StringBuffer retval = new StringBuffer();
        
        // The "remote.root.monitor" node prints only a header line and is not counted as a level,
        // so its children are dumped at the same indent it started with.
        if(!hostname.equals("remote.root.monitor"))
        {
            for (int i = 0; i < numFree; i++)
            {
                retval.append("  ");
            }
            retval.append(toString());
            retval.append(" managed by ");
            
            // A remote node has no ORB of its own, so it is reported under the nearest local node
            // above it, which is passed down as lastManager.
            if (isRemote())
            {
                retval.append(lastManager);
            }
            else
            {
                // A local node becomes the manager that its remote descendants will report under.
                lastManager = getOrbName();
                retval.append(lastManager);
            }
            // Each printed level adds two spaces, so a node three levels below the start gets six
            // leading spaces.
            numFree++;
        }
        else
        {
            retval.append("Remote Monitor Running on Orb: ");
            retval.append(getOrbName());
            retval.append('\n');
        }
        // The header branch already ended its line, so the header is followed by a blank line.
        retval.append('\n');
        
        java.util.Enumeration children = children();
        while (children.hasMoreElements())
        {
            // Every child is cast to ServerNode; a child of any other type makes this throw
            // ClassCastException.
            retval.append(((ServerNode) children.nextElement()).dumpToString(numFree, lastManager));
        }
        return retval.toString();
    }
    
    /**
     * Finds the nearest local MS manager on the path from this node up to
     * the root, starting with this node itself.  If no node on that path is
     * local, the root of the tree is returned.
     */
    public ServerNode findManager()
    {
        
        // getPath() runs from the root down to this node, so walking it backwards finds the
        // nearest local node first.
        TreeNode[] path = getPath();
        
        for (int i = path.length - 1; i >= 0; i--)
        {
            ServerNode checkNode = (ServerNode) path[i];
            if (!checkNode.isRemote())
            {
                return checkNode;
            }
        }
        // Reached only when every node on the path is remote, so the root is returned even though
        // it is remote too.
        return (ServerNode) path[0];
    }
    
    /**
     * Accessor for the hostname field.
     */
    public final String getHostname()
    {
        
        return hostname;
    }
    
    /**
     * Accessor for the oid field.
     */
    public final ORBOid getOid()
    {
        
        return oid;
    }
    
    /**
     * Gets the orb name for this node from the info service.  If the info
     * service cannot resolve it, the OID string of the ORB is returned.  If
     * this Node is remote (<code>isRemote()</code> returns true), then
     * <code>"No Local Monitor"</code> will be returned.
     */
    public final String getOrbName()
    {
        
        // A null oid is what makes a node remote, so this branch is the remote case.
        if (oid == null)
        {
            return "No Local Monitor";
        }
        else
        {
            try
            {
                return InfoService.getInfoService().getInfoName(oid);
            }
            catch (InfoException ie)
            {
                // If the lookup fails, the ORB's own OID text is used so that callers still get a
                // non-null name.
                return ((Oid) oid).toString();
            }
        }
    }
    
    /**
     * Accessor for the port field.
     */
    public final int getPort()
    {
        
        return port;
    }
    
    /**
     * Builds a string rep for this node (either OID or "remote" if this
     * is a remote node (isRemote() returns true).
     */
    private final String getStringRep()
    {
        
        StringBuffer retval = new StringBuffer();
        retval.append(hostname);
        retval.append(':');
        retval.append(port);
        retval.append(':');
        // Produces text such as host:1414:"remote" or host:1414:"<oid>", which is the element
        // format unparse() builds on.
        if (isRemote())
        {
            retval.append("\"remote\"");
        }
        else
        {
            retval.append('"');
            retval.append(oid);
            retval.append('"');
        }
        return retval.toString();
    }
    
    /**
     * Returns the direct child with the passed-in hostname and port, or null
     * if there is none.
     */
    public ServerNode hasChild(String hostnameParam, int portParam) 
    {
        
        java.util.Enumeration children = children();
        while (children.hasMoreElements())
        {
            ServerNode child = (ServerNode) children.nextElement();
            // The port is compared first; hostname matching is exact and case-sensitive, and a
            // null hostnameParam throws.
            if ((portParam == child.getPort()) && hostnameParam.equals(child.getHostname()))
            {
                return child;
            }
        }
        return null;
    }
    
    /**
     * Accessor for the connected field.
     */
    public final boolean isConnected()
    {
        
        return connected;
    }
    
    /**
     * True if the oid of this node is null.  This indicates that this Node
     * is remote (i.e., not on a locally managed ORB).
     */
    public final boolean isRemote()
    {
        
        return oid == null;
    }
    
    /**
     * Searches the subtree rooted at this node (breadth first) for the node
     * with the passed-in hostname and port; returns null if there is none.
     */
    public ServerNode search(String hostnameParam, int portParam)
    {
        
        // Breadth-first order means the shallowest match is returned when the same host and port
        // appear more than once, and this node itself is checked first.
        java.util.Enumeration nodes = breadthFirstEnumeration();
        while (nodes.hasMoreElements())
        {
            ServerNode node = (ServerNode) nodes.nextElement();
            if ((portParam == node.getPort()) && hostnameParam.equals(node.getHostname()))
            {
                return node;
            }
        }
        return null;
    }
    
    /**
     * Setter for the connected field.
     */
    public final void setConnected(boolean connectedParam)
    {
        
        connected = connectedParam;
    }
    
    /**
     * Setter for oid field.
     */
    public final void setOid(ORBOid oidParam)
    {
        
        oid = oidParam;
    }
    
    /**
     * Returns the hostname followed by the connection state of this node.
     */
    public String toString()
    {
        
        // There is no separator before the state tag, and a trailing space is left after it.
        StringBuffer buf = new StringBuffer(hostname);
        if (connected)
        {
            buf.append("[connected] ");
        }
        else
        {
            buf.append("[disconnected] ");
        }
        return buf.toString();
    }
    
    /**
     * Returns a string representation of the heirarchy rooted at this node.  The
     * format is <code>node(node,...)</code>.
     */
    String unparse()
    {
        if (trcLogger.isLogging())
        {
            trcLogger.entry(0, this, "unparse");
        }
        StringBuffer retval = new StringBuffer();
        retval.append(getStringRep());
        retval.append('(');
        java.util.Enumeration children = children();
        while (children.hasMoreElements())
        {
            retval.append(((ServerNode) children.nextElement()).unparse());
            // The comma is added only between siblings, so a leaf comes out as rep() and a node
            // with two children as rep(a(),b()).
            if (children.hasMoreElements())
            {
                retval.append(',');
            }
        }
        retval.append(')');
        String rawrsp = retval.toString();
        if (trcLogger.isLogging())
        {
            trcLogger.exit(0, this, "unparse", rawrsp);
        }
        return rawrsp;
    }
}
