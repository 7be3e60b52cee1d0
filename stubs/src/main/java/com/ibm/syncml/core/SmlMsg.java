// Replacement for the SyncML toolkit's SmlMsg (not served by any registry): a SyncML message
// (SyncHdr, commands, Final). Built incrementally it keeps the encoded size of its parts, so that
// commands are only added while the message stays within the size given to startIncremental.
package com.ibm.syncml.core;

import java.util.Vector;

public class SmlMsg {

    private final SmlHeader header;
    private final Vector cmds;
    private SmlFlag finalFlag;

    private boolean wbxml;
    private int maxSize = Integer.MAX_VALUE;
    private int envelopeSize = 0;
    private int cmdSize = 0;

    public SmlMsg(SmlHeader header) {
        this(header, new Vector());
    }

    public SmlMsg(SmlHeader header, Vector cmds) {
        this.header = header;
        this.cmds = (cmds == null) ? new Vector() : cmds;
    }

    public SmlHeader getHeader() {
        return header;
    }

    public Vector getCmdList() {
        return cmds;
    }

    public SmlFlag getFinal() {
        return finalFlag;
    }

    public void setFinal(SmlFlag finalFlag) {
        this.finalFlag = finalFlag;
    }

    /**
     * Starts an empty body that may take maxSize bytes in the given encoding (1 WBXML, else XML),
     * counted from the SyncML start tag to its end tag with room for Final.
     */
    public void startIncremental(int maxSize, short contentType, String charset)
            throws MissingMandatoryElementException {
        this.wbxml = (contentType == 1);
        this.maxSize = maxSize;
        cmds.removeAllElements();
        finalFlag = null;
        cmdSize = 0;
        SmlCodec.Writer w = new SmlCodec.Writer(wbxml);
        try {
            SmlCodec.writeStart(w, header);
            int start = w.sizeForNext();
            SmlCodec.Writer end = new SmlCodec.Writer(wbxml);
            SmlCodec.writeEnd(end, true);
            envelopeSize = start + end.bytes().length;
        } catch (MissingMandatoryElementException e) {
            throw e;
        } catch (SmlException e) {
            throw new MissingMandatoryElementException(e.getMessage());
        }
    }

    /** Adds cmd if it fits, else throws BufferFullException and leaves the message as it was. */
    public void addIncremental(SmlCmd cmd) throws BufferFullException, MissingMandatoryElementException {
        SmlCodec.Writer w = new SmlCodec.Writer(wbxml);
        try {
            SmlCodec.writeCmd(w, cmd);
        } catch (MissingMandatoryElementException e) {
            throw e;
        } catch (SmlException e) {
            throw new MissingMandatoryElementException(e.getMessage());
        }
        int size = w.sizeForNext();
        if (envelopeSize + cmdSize + size > maxSize) {
            throw new BufferFullException(size, maxSize - envelopeSize - cmdSize);
        }
        cmds.addElement(cmd);
        cmdSize += size;
    }

    public void endIncremental(boolean isFinal) {
        finalFlag = isFinal ? new SmlFlag((short) 14) : null;
    }

    /** The encoded size of the message built so far (without the XML declaration or WBXML header). */
    public int estimatedTotalMsgSize() {
        return envelopeSize + cmdSize;
    }

    /** The encoded size of the commands added so far. */
    public int commandBufferSize() {
        return cmdSize;
    }

    public String toXMLString() throws SmlException {
        return new String(SmlCodec.encode(this, false), java.nio.charset.StandardCharsets.UTF_8);
    }
}
