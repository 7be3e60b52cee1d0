package com.syrerio.core.smartSets;

import com.syrerio.tes.TESTopicImpl;

/**
 * The TES topic of the smart set service's changes, and the object its messages carry. A message
 * tells what changed in its properties: "messageType" (an int, one of the TYPE_ constants),
 * "providerName", "locationURL" (the location's name) and "smartSetName".
 */
public class SSMessage extends TESTopicImpl
{
    /**
     * Values of the "messageType" property: 1 is published after a smart set is stored, 2 after
     * one is removed.
     */
    public static final int TYPE_ADD_SMARTSET = 1;
    public static final int TYPE_REMOVE_SMARTSET = 2;

    public SSMessage()
    {
    }
}
