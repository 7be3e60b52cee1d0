package com.syrerio.core.cli;

/**
 * Framing for sub-channels on one connection. Every control message starts with the two marker
 * bytes.
 */
interface MpxConstants
{
    /////////////////////////////////////////////////////////////////////////////
    //
    //  Description: Sub-channel control constants for the CLI multiplexer protocol.
    //
    /////////////////////////////////////////////////////////////////////////////

    public static final int PciMarkerHi  = 0xCA;
    public static final int PciMarkerLo  = 0xFE;

    /**
     * Both marker values are above 127, so the casts give negative bytes that keep the same bit
     * pattern on the wire.
     */
    public static final byte[] PciMarker  =
                                new byte[] {(byte)PciMarkerHi,
                                            (byte)PciMarkerLo};

    // Sub-channel control messages ID
    public static final byte PciData    = 0x01;  // data
    public static final byte PciClose   = 0x02;  // close request

    // Control header lengths for the short suffix (no user suffx)
    public static final int DataHdrLen  = 6;    // PCI(2), CM(1), sub-channel(1), slen(2)
    public static final int CloseHdrLen = 4;    // PCI(2), CM(1), sub-channel(1)

}
