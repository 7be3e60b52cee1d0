package com.syrerio.core.console.component;

import com.syrerio.core.component.IComponent;
import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

/**
 * Holds the IComponent that the properties dialog shows; it is paired with
 * ComponentPropertiesFUGUI through the class passed to super.
 */
public class ComponentPropertiesFUImpl extends AbstractGUIFUImpl
{
    //***************************************************************************
    // Constants
    //***************************************************************************

    private static final String COPYRIGHT =
              "\nLicensed Materials - Property of Northwind Labs\n\n5698-TKS\n\nCopyright Northwind Labs 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Labs.\n";

    private static final String sClassRevision =
             "$Revision: @(#)03 1.1 mac/src/com/syrerio/core/console/component/ComponentPropertiesFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:29:43 $";

    // class references resolved on first use
    static Class componentPropertiesFUImplClass;
    static Class componentPropertiesFUGUIClass;

    private static final java.lang.String className =
            (componentPropertiesFUImplClass != null ?
             componentPropertiesFUImplClass :
             (componentPropertiesFUImplClass = loadClass("com.syrerio.core.console.component.ComponentPropertiesFUImpl"))).getName();

    //***************************************************************************
    // Members
    //***************************************************************************

    private IComponent component;

    //***************************************************************************
    // Methods
    //***************************************************************************

    /**
     * Creates a new ComponentPropertiesFUImpl
     */
    public ComponentPropertiesFUImpl()
    {
        super((componentPropertiesFUGUIClass != null ?
               componentPropertiesFUGUIClass :
               (componentPropertiesFUGUIClass = loadClass("com.syrerio.core.console.component.ComponentPropertiesFUGUI"))));

        if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.entry(18432L, className, "Constructor");
        if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }

    static Class loadClass(String arg) {
        try {
            return Class.forName (arg);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError
            (e.getMessage());
        }
    }

    /**
     * Returns the <code>IComponent</code> being managed by this facility.
     *
     * @return the <code>IComponent</code> being managed by this facility
     */
    public IComponent
             getComponent()
    {
        // Null until loadFromBackendModel receives an IComponent; the GUI then leaves its fields
        // as they are.
        return component;
    }

    /**
     * Returns the name of the <I>GUI</I> class, less the package name.
     *
     * @return the name of the <I>GUI</I> class
     */
    public String
             getFUGUIName()
    {
     // Must match the simple name of the GUI class given to the constructor.
     return "ComponentPropertiesFUGUI";
    }

    /**
     * Takes the <code>IComponent</code> placed on the input transient map
     * as the component managed by this <I>FU</I>; any other input value is
     * ignored.
     */
    public void
             loadFromBackendModel()
    {
        if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.entry(16384L, className, "loadFromBackendModel");

        final Object resource = getInputTransientResourceValue();
        // Any input that is not an IComponent, including null, leaves the component loaded earlier
        // unchanged.
        if(resource instanceof IComponent)
            setComponent((IComponent) resource);

        if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.exit(16384L, className, "loadFromBackendModel");
    }

    /**
     * Sets the <code>IComponent</code> to be managed by this facility.
     *
     * @param component  the <code>IComponent</code> to be managed by this
     * facility.
     */
    protected void
              setComponent(IComponent component)
    {
        this.component = component;
    }
}
