package com.syrerio.tes;

import java.lang.reflect.InvocationTargetException;

/**
 * Creates TES factories by type. Type 3 is the message-queue implementation, loaded by name so
 * that callers do not depend on it at build time.
 */
public class FactoryFactory
{
    /**
     * The message-queue implementation.
     */
    public static final int MQSERIES = 3;

    /**
     * Loaded by name at run time. The class needs a public constructor taking three Strings.
     */
    private static final String MQSERIES_FACTORY = "com.syrerio.tes.mqseries.FactoryImpl";

    /**
     * Creates a factory of the given type connected to serverParm ("host[:port]"; null means the
     * servers of the local TES component), logging to the default TES loggers.
     */
    public static Factory createFactory(int type, String serverParm)
        throws FactoryCreationFailedException, UnknownFactoryTypeException
    {
        // Takes the same path as createDemoFactory, so only MQSERIES is accepted.
        return createDemoFactory(type, serverParm, null, "tesTraceLogger");
    }

    /**
     * Creates a factory of the given type connected to serverParm, logging to the named message
     * and trace loggers.
     */
    public static Factory createDemoFactory(int type, String serverParm, String msgLoggerName,
                                            String traceLoggerName)
        throws FactoryCreationFailedException, UnknownFactoryTypeException
    {
        // Any other type fails before any class is loaded.
        if (type != MQSERIES) {
            throw new UnknownFactoryTypeException("Unknown TES factory type " + type);
        }
        try {
            Class factoryClass = Class.forName(MQSERIES_FACTORY);
            // The arguments are in the order server, message logger name, trace logger name.
            return (Factory) factoryClass.getConstructor(new Class[] { String.class, String.class, String.class })
                .newInstance(new Object[] { serverParm, msgLoggerName, traceLoggerName });
        }
        catch (InvocationTargetException ite) {
            // Reports the exception thrown inside the constructor rather than its reflection
            // wrapper.
            throw new FactoryCreationFailedException(ite.getTargetException().toString());
        }
        catch (Exception e) {
            // Covers a missing class or constructor, access errors and a failed cast. Only the
            // exception text is kept.
            throw new FactoryCreationFailedException(e.toString());
        }
    }
}
