/*
 * Callbacks for creation, renaming and destruction of namespaces, orbs and orbsets, and for the
 * join and nest links between them. Listeners are registered through IInfoService.addListener;
 * each callback gets oids, plus the new name for renames.
 */
package com.syrerio.core.orb.info;

/**
 * Listener registration for ObjectSpace data and structure changes.
 */

public interface IInfoListener
{
    static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of Acme Systems\n\n" +
        "5698-TKS\n\n" +
        "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

    static final String  sClassRevision = "$Revision: 1.1$";

    public void newNamespace(NamespaceOid nsOid);
    public void namespaceNameChange(NamespaceOid nsOid, String newName);
    public void destroyedNamespace(NamespaceOid nsOid);

    public void newOrb(ORBOid orbOid);
    public void orbNameChange(ORBOid orbOid, String newName);
    public void destroyedOrb(ORBOid orbOid);

    public void newOrbset(OrbsetOid orbsetOid);
    public void orbsetNameChange(OrbsetOid orbsetOid, String newName);
    /**
     * Join and leave report an orb entering or leaving an orbset; nest and unnest report a child
     * orbset placed under or removed from a parent.
     */
    public void orbsetJoin(OrbsetOid orbsetOid, ORBOid orb);
    public void orbsetLeave(OrbsetOid orbsetOid, ORBOid orb);
    public void orbsetNest(OrbsetOid orbsetParent, OrbsetOid orbsetChild);
    public void orbsetUnnest(OrbsetOid orbsetParent, OrbsetOid orbsetChild);
    public void destroyedOrbset(OrbsetOid orbsetOid);
}
