package com.syrerio.snmp;

class toobighandler extends Thread
{
  private   static final String COPYRIGHT =
  "\nLicensed Materials - Property of Example Corp.\n" +
  "\n5698-TKS\n" +
  "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
  "\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  private SnmpPDU rspPDU;
  private PendingResponse pend;



  toobighandler(PendingResponse pend)
  {
    this.pend = pend;
    // The response is decoded when the handler is built, so run() works on a PDU rather than raw
    // packet bytes.
    rspPDU = pend.session.decodeMessage(pend.pack.getData(), pend.pack.getLength());
  }



  public void run()
  {
    // The split point is numvarbinds / 2. With 5 varbinds, the original keeps indices 0-1 and
    // secondPDU keeps 2-4. Both removal loops run from high to low index, so the indices still to
    // be removed do not shift.
    int numvarbinds = ((SnmpMetaPDU)rspPDU).varBindListSize();
    if (numvarbinds < 2)
    {
                // with fewer than two varbinds the request cannot be split,
                // so the 'too big' error cannot be handled.

      return;
    }

                // make a second PDU to contain the second half of the varbinds.
    SnmpPDU secondPDU = pend.session.makePDU(rspPDU);

                // keep the second half of the vb's in secondPDU and get rid of 
                // the rest.
    for (int i = (numvarbinds / 2 - 1); i >= 0; i-- ) {
       ((SnmpMetaPDU)secondPDU).removeVarBindAt(i);
    }

                // Should have only the first half of the vb in the original response.
    for (int i = (numvarbinds - 1); i >= (numvarbinds / 2); i-- ) {
       ((SnmpMetaPDU)rspPDU).removeVarBindAt(i);
    }

                // now send the rspPDU again and wait for the response.
    rspPDU = pend.session.send(rspPDU);

    // If the first half fails, the second half is never sent, and the first half's error status
    // and index are kept.
    if (rspPDU.errorStatus == 0) {
                // Went okay so do the rest of the secondPDU
       secondPDU = pend.session.send(secondPDU);

                // Must fix the secondPDU's error index. it should be offset from the
                // total number of vb's in the first PDU that we just got.
       if (secondPDU.errorIndex != 0) {
          // The error index is 1-based and 0 means none. With 2 varbinds in the first half, index
          // 1 in the second half becomes 3.
          secondPDU.errorIndex += ((SnmpMetaPDU)rspPDU).varBindListSize();
       }
    }

                // Now combine the response PDUs back together.
                // Copy the varbinds from the second PDU
    for (int i = 0 ; i < ((SnmpMetaPDU)secondPDU).varBindListSize(); i++) {
       ((SnmpMetaPDU)rspPDU).addVarBind( ((SnmpMetaPDU)secondPDU).varBindAt(i) );
    }

                // Now set the error status and index code if necessary
    if (rspPDU.errorStatus == 0) {
                // First PDU worked so just set it from the second PDU
       rspPDU.errorStatus = secondPDU.errorStatus;
       rspPDU.errorIndex = secondPDU.errorIndex;
    }

                // Now we have a combined result..Send it out
    rspPDU.correlator = pend.correlator;
    // The correlator is copied from pend just above, so the combined response matches the original
    // request.
    pend.handleResponse(rspPDU);

                // update session and global stats
    int elapsedTime = (int)(System.currentTimeMillis() - pend.sendTime);
    // Elapsed time runs from the original send, so it includes both resends.
    pend.session.stats.incrReceives
      (elapsedTime, ((SnmpMetaPDU)rspPDU).varBindListSize());
    SnmpV1API.getSnmpStats().incrReceives
      (elapsedTime, ((SnmpMetaPDU)rspPDU).varBindListSize());


    if (SnmpV1API.isTracing()) {
       SnmpV1API.trace(new StringBuffer("<== Response received thread = ").append( Thread.currentThread()).append("\n").append( rspPDU).toString());
    }
  }

  }
