package com.syrerio.tes;

import javax.jms.Message;

/**
 * Base class of the topics; a subclass names a topic below its superclass. Every message matches
 * unless a subclass says otherwise.
 */
public class TESTopicImpl implements TESTopic
{
    /**
     * A public no-argument constructor, which topic classes need.
     */
    public TESTopicImpl()
    {
    }

    public boolean matches(Message message)
    {
        return true;
    }
}
