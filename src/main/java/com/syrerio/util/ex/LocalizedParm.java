package com.syrerio.util.ex;

/**
 * A message parameter that is itself localized: a key in a message file, optionally
 * with a value already rendered.
 */
public class LocalizedParm extends com.syrerio.dms.ras.LocalizedParm
{
    public LocalizedParm(String key, String file)
    {
        super(key, file);
    }

    /**
     * value is the already rendered form; the two-argument form has none.
     */
    public LocalizedParm(String key, String file, Object value)
    {
        super(key, file, value);
    }
}
