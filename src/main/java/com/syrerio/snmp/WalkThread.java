package com.syrerio.snmp;

import com.syrerio.snmp.data.OID;
import com.syrerio.snmp.utils.Queue;

import java.util.Vector;

/**
 * WalkThread class
 * <br>
 * A walk thread will be created for each table that has to be walked to complete
 * walking a management tree.
 */
class WalkThread extends Thread
{
    //---------------------------------------------------------------------------------------
    // Attributes
    //---------------------------------------------------------------------------------------

  private TableWalker walker;


    //---------------------------------------------------------------------------------------
    // Constructors
    //---------------------------------------------------------------------------------------

  public WalkThread(TableWalker tableWalker)
    {
    walker = tableWalker;
    }


    //---------------------------------------------------------------------------------------
    // Methods
    //---------------------------------------------------------------------------------------

/**
 * Run()
 * <br>
 * Walks the column and updates the walker's rows and pollers with the differences.
 */
  public void run()
    {
    setName("Walker - " + walker.trustedColumn.toString());
    // Each send is paired with taking one response from this queue before the next request is
    // built.
    Queue rspQ = new Queue(true);
    boolean done = false;
    boolean noErrors = true;

    SnmpSession session = walker.session;
    Vector rows = new Vector();
    SnmpPDU pdu = session.makePDU();
    pdu.operation = 1;   // GET-NEXT

       /* Use GET-NEXT to walk the column, but stop when we notice that the
        * returned oid is not totally contained within our region. */
    OID oid = walker.trustedColumn.concatenate(walker.index);
    ((SnmpMetaPDU)pdu).addVarBind(oid);

    // The loop ends when the column is exhausted, an error occurs, or the walker is marked
    // removed. Only a complete walk with no error reaches the diff below.
    while (true)
    {
      if (done)
      {
        break;
      }

      else if (!walker.removed)
      {
        session.send(pdu, rspQ);
        SnmpPDU rsp = (SnmpPDU)rspQ.dequeue();

        if (rsp.errorStatus == 0)
        {
          OID rowOID = ((SnmpMetaPDU)rsp).varBindAt(0).get_oid();
          // GET-NEXT returns the next oid in the agent's tree. Once that oid falls outside the
          // column-plus-index prefix, this region has been walked.
          if(rowOID.startsWith(oid))
          {
            rows.addElement(rowOID);
            // The response carries the last oid returned, so sending it again asks for the row
            // after it.
            pdu = rsp;
            pdu.operation = 1;   // GET-NEXT
          }
          else
          {
            done = true;
          }
          continue;
        }
        else
        {
          done = true;
          noErrors = false;
          // On status 100 the partial rows are dropped, and the walk restarts from the first oid
          // after sleeping walker.interval milliseconds. Any other error ends the walk and leaves
          // the existing rows as they were.
          if (rsp.errorStatus == 100)
          {
            // wait for the polling interval and restart the walk
            rows.removeAllElements();      // clear old rows

            pdu = walker.session.makePDU();  // make the next PDU
            pdu.operation = 1;   // GET-NEXT
            ((SnmpMetaPDU)pdu).addVarBind(oid);
            try {
              Thread.currentThread();
              Thread.sleep(walker.interval);
            }
            catch (Exception bcInterruptedException) {}
            done = false;
            noErrors = true;
          }

        }
      }
      else
      {
        done = true;
        noErrors = false;
      }
    }

    // now, diff rows against existing rows
    if(noErrors)
    {
      // Holding the walker lock keeps rows and the per-poller vectors in step while they are
      // edited. wait() releases the lock until notified, and polling is checked once, not in a
      // loop.
      synchronized (walker)
      {
        int ix = 0;
        if (walker.polling)
        {    // wait until the current poll is finished
          try
          {
            walker.wait();
          }
          catch (Exception bcInterruptedException) {}
        }
                // clear the changed flag for each thing being polled
        for (int i = 0; i < walker.pollers.size(); i++)
        {
          TablePollingInfo info = (TablePollingInfo)walker.pollers.elementAt(i);
          info.anyChanges = false;
        }
        // This merges two ascending lists. GET-NEXT yields rows in increasing oid order, and
        // walker.rows is kept in that order. Each poller's newValues, oldValues and rowCookie are
        // parallel to walker.rows, so every insert or remove at ix is repeated in all of them.
        // Example: with existing [1,3] and new [2,3], row 1 is deleted, row 2 is inserted before
        // 3, and row 3 is kept.
        int i = 0;
        while (i < rows.size())
        {
          if (ix >= walker.rows.size())
              // reached end of existing rows; just add new ones onto end
          {
            OID rowOID = (OID)rows.elementAt(i);
            walker.rows.addElement(rowOID);
            for (int j = 0; j < walker.pollers.size(); j++)
            {
              TablePollingInfo info = (TablePollingInfo)walker.pollers.elementAt(j);
              // There is one value slot per oid the poller reads.
              int numVals = (((TablePoller)info.poller).oids).length;
              info.anyChanges = true;
              info.newValues.addElement(new java.io.Serializable[numVals]);
              info.oldValues.addElement(new java.io.Serializable[numVals]);
              // The cookie from rowAdded is stored at the row's index and handed back to
              // rowDeleted.
              Object rowCookie = ((TablePoller)info.poller).tableRef.rowAdded(info.cookie, rowOID);
              info.rowCookie.addElement(rowCookie);
            }
            i++;
            ix++;
          }
          else
          {
            // When c < 0, i does not advance, so the same new row is compared with the next
            // existing row.
            int c = ((OID)walker.rows.elementAt(ix)).compareTo((OID)rows.elementAt(i));
            if (c < 0)
                    // existing row now deleted; delete entry and recheck the same new row
            {
              for (int j = 0; j < walker.pollers.size(); j++)
              {
                TablePollingInfo info = (TablePollingInfo)walker.pollers.elementAt(j);
                info.anyChanges = true;
                ((TablePoller)info.poller).tableRef.rowDeleted(info.cookie, info.rowCookie.elementAt(ix));
                info.rowCookie.removeElementAt(ix);
                info.newValues.removeElementAt(ix);
                info.oldValues.removeElementAt(ix);
              }
              walker.rows.removeElementAt(ix);
            }
            else if (c > 0)
                    // new row; insert it and maintain index
            {
              OID rowOID = (OID)rows.elementAt(i);
              walker.rows.insertElementAt(rowOID, ix);
              for (int j = 0; j < walker.pollers.size(); j++)
              {
                TablePollingInfo info = (TablePollingInfo)walker.pollers.elementAt(j);
                info.anyChanges = true;
                int numVals = (((TablePoller)info.poller).oids).length;
                info.newValues.insertElementAt(new java.io.Serializable[numVals], ix);
                info.oldValues.insertElementAt(new java.io.Serializable[numVals], ix);
                Object rowCookie = ((TablePoller)info.poller).tableRef.rowAdded(info.cookie, rowOID);
                info.rowCookie.insertElementAt(rowCookie, ix);
              }
              i++;
              ix++;
            }
            else
            {
              i++;
              ix++;
            }
          }

        }

        // Existing rows past the last new row are gone. Each removal shifts the next row into ix,
        // so ix stays put.
        while (ix < walker.rows.size())
        {
          for (int j = 0; j < walker.pollers.size(); j++)
          {
            TablePollingInfo info = (TablePollingInfo)walker.pollers.elementAt(j);
            ((TablePoller)info.poller).tableRef.rowDeleted(info.cookie, info.rowCookie.elementAt(ix));
            info.anyChanges = true;
            info.newValues.removeElementAt(ix);
            info.oldValues.removeElementAt(ix);
            info.rowCookie.removeElementAt(ix);
          }
          walker.rows.removeElementAt(ix);
        }
                // if there are no rows in the table, make sure that all
                // existing rows are removed.

        if (ix == 0 && rows.size() == 0)
        {
          while (walker.rows.size() > 0)
          {
            for (int j = 0; j < walker.pollers.size(); j++)
            {
              TablePollingInfo info = (TablePollingInfo)walker.pollers.elementAt(j);
              info.anyChanges = true;
              ((TablePoller)info.poller).tableRef.rowDeleted(info.cookie, info.rowCookie.elementAt(0));
              info.newValues.removeElementAt(0);
              info.oldValues.removeElementAt(0);
              info.rowCookie.removeElementAt(0);
            }
            walker.rows.removeElementAt(0);
          }
        }
      }
    }
  }

}
