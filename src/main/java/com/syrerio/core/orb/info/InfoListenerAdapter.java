/*
 * Implements every IInfoListener callback as an empty method, so a subclass overrides only the
 * events it handles and silently ignores the rest.
 */
package com.syrerio.core.orb.info;

public class InfoListenerAdapter implements IInfoListener
{
    public static final String sClassRevision = "$Revision: 1.1$";
    public static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of Acme Systems\n\n" +
        "5698-TKS\n\n" +
        "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

    /**
     * Each method returns at once, so calling super from an override has no effect.
     */
    public void destroyedNamespace(NamespaceOid nsOid){}
    public void destroyedOrb(ORBOid orbOid){}
    public void destroyedOrbset(OrbsetOid orbsetOid){}
    public void namespaceNameChange(NamespaceOid nsOid, String newName){}
    public void newNamespace(NamespaceOid nsOid){}
    public void newOrb(ORBOid orbOid){}
    public void newOrbset(OrbsetOid orbsetOid){}
    public void orbNameChange(ORBOid orbOid, String newName){}
    public void orbsetNest(OrbsetOid orbsetParent, OrbsetOid orbsetChild){}
    /**
     * The parameter named nsOid is the renamed orbset's oid, as in IInfoListener.orbsetNameChange.
     */
    public void orbsetNameChange(OrbsetOid nsOid, String newName){}
    public void orbsetJoin(OrbsetOid orbsetOid, ORBOid orb){}
    public void orbsetLeave(OrbsetOid orbsetOid, ORBOid orb){}
    /**
     * IInfoChangeListener's orbTypeChange and orbRegionChange are not defined here; subclasses
     * that also implement it must supply them.
     */
    public void orbsetUnnest(OrbsetOid orbsetParent, OrbsetOid orbsetChild){}
}
