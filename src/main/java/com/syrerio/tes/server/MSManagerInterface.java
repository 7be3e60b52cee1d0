package com.syrerio.tes.server;

import com.syrerio.core.orb.info.ORBOid;

/**
 * The remote interface of an MSManager: the server managers of a hierarchy call it on each
 * other to add and remove child queue managers and to announce a new manager.
 */
public interface MSManagerInterface
{
    /**
     * Every method can fail with a ServerManagerException carrying a key in
     * MSConstants.MESSAGE_FILE.
     */
    public String addRemoteServer(String server, String parent) throws ServerManagerException;

    public void removeRemoteServer(String server) throws ServerManagerException;

    public void setNewManager(String hostname, int port, ORBOid newManager) throws ServerManagerException;
}
