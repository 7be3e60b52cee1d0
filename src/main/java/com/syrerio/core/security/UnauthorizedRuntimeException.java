package com.syrerio.core.security;

/**
 * The unchecked form of UnauthorizedException, for methods that cannot declare it.
 */
public class UnauthorizedRuntimeException extends TivoliSecurityRuntimeException
{
    /**
     * Same keys and parameters as UnauthorizedException, without the need to declare it.
     */
    public UnauthorizedRuntimeException(String key, Object parm1, Object parm2, Exception e)
    {
        super(key, parm1, parm2, e);
    }
}
