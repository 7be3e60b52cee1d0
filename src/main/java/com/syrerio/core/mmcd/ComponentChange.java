package com.syrerio.core.mmcd;

/**
 * One difference between the wanted and the present components: a component to add (new)
 * or to remove.
 */
public class ComponentChange
{
    private Object component;
    /**
     * True when the component is to be added, false when it is to be removed.
     */
    private boolean isNew;

    public ComponentChange(Object component, boolean isNew)
    {
        this.component = component;
        this.isNew = isNew;
    }

    public Object getComponent()
    {
        return component;
    }

    public boolean isNew()
    {
        return isNew;
    }
}
