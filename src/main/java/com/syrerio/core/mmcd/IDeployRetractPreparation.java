package com.syrerio.core.mmcd;

import java.util.Collection;

/**
 * The preparation hooks of a component, named by the "deployRetractClass" key of its
 * inventory node. The local component installer calls them around deploying, retracting,
 * upgrading and rolling back the component; each is given the URLs of the component's jars.
 * A pre-hook returning false stops the operation.
 */
public interface IDeployRetractPreparation
{
    /**
     * Returning false stops the deploy before anything is changed.
     */
    public boolean preDeploy(Collection urls);

    /**
     * Post-hooks return nothing, so they cannot stop an operation that has already been carried
     * out.
     */
    public void postDeploy(Collection urls);

    public boolean preRetract(Collection urls);

    public void postRetract(Collection urls);

    /**
     * source and target are the versions the upgrade goes from and to; the same holds for the
     * rollback hooks.
     */
    public boolean preUpgrade(Collection urls, VersionedComponent source, VersionedComponent target);

    public void postUpgrade(Collection urls, VersionedComponent source, VersionedComponent target);

    public boolean preRollback(Collection urls, VersionedComponent source, VersionedComponent target);

    public void postRollback(Collection urls, VersionedComponent source, VersionedComponent target);
}
