package com.syrerio.tes.metates;

/**
 * The monitoring view of a TES factory.
 */
public interface MetaBaseFactory
{
    /**
     * Listeners receive onTesObjectClosed when this factory closes.
     */
    public void addCloseListener(CloseListener listener);

    public void removeCloseListener(CloseListener listener);

    public String getComponentName();

    public void kill() throws Exception;
}
