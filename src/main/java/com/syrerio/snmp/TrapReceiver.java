package com.syrerio.snmp;

import com.syrerio.snmp.data.IPAddress;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Vector;


/**
 * TrapReceiver Class
 *<br>
 * This class provides the functionality to receive Snmp Traps asynchronously.
 * The trap receive runs on a separate thread to ensure the asynchronous nature of the
 * operation.
 * <p>
 * The trap receiver can be hooked up to a trap listener for traps by issuing the
 * subscribe() / unsubscribe() requests passing the message handler. The message handler
 * receives trap messages via the handle() method
 * 
 * @see     TrapFilter
 * @see     TrapListener
 */
public  class TrapReceiver implements TrapInterface,Runnable
{
    //-----------------------------------------------------------------------------------------
    // Attributes
    //-----------------------------------------------------------------------------------------
  private   static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp.\n" +
        "\n5698-TKS\n" +
        "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
  private DatagramSocket sock;
  /**
   * One buffer is reused for every packet; a datagram longer than 1500 bytes is truncated to this
   * size by receive.
   */
  private byte buffer[] = new byte[1500];
  private DatagramPacket packet;
  private SnmpTrap trap;
  private Vector listeners = new Vector();

    //-----------------------------------------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------------------------------------

  public TrapReceiver() throws java.net.SocketException
    {
    // Port 162 is the standard SNMP trap port. The 2099 registry port is ignored by initialize.
    initialize(162, 2099);
    }

  public TrapReceiver(int trap_port) throws java.net.SocketException
    {
    initialize(trap_port, 2099);
    }


  public TrapReceiver(int trap_port, int reg_port) throws java.net.SocketException
    {
    initialize(trap_port, reg_port);
    }

    //-----------------------------------------------------------------------------------------
    // Methods
    //-----------------------------------------------------------------------------------------

/**
 * Change filter Method
 *<br>
 * Change the filter for a subscribed messages.
 *
 * @param hand          TrapListener to change the filter for
 * @param old           old trap filter
 * @param newFilter     new trap filter
 */
    public synchronized void changeFilter (TrapListener hand,
                                           TrapFilter old,
                                           TrapFilter newFilter)
        {
        // A null listener matches nothing.
        if (hand != null)
            {
            int limit = listeners.size();
            for (int i = 0; i < limit; i++)
                {
                SingleListener inst = (SingleListener)listeners.elementAt(i);
                // A null old filter stands for the default, which SingleListener stores as itself;
                // other filters match by equals, and only the first match changes.
                if (hand.equals(inst.listener) &&
                    (old == null ? inst.filter == inst : old.equals(inst.filter)))
                    {
                    inst.filter = newFilter;
                    return;
                    }
                }
            }
        }


/**
 * Initialize Method
 *<br>
 * Open the datagram socket on the trap port. The registry port is not used.
 *
 * @param trap_port     trap port
 * @param reg_port      registry port
 */
  private void initialize(int trap_port, int reg_port)
                          throws java.net.SocketException
    {
    // Binds on all local addresses; a port already in use raises SocketException here.
    sock = new DatagramSocket(trap_port);
    }


/**
 * Run Method
 *<br>
 * Implements the run method of the Runnable interface.
 */
  public void run()
    {
    // Renames whichever thread runs this receiver.
    Thread.currentThread().setName("TrapReceiver");
    // Only a terminate message ends this loop; decode errors and listener failures do not.
    while (true)
      {
      // A fresh packet on each pass resets the length to the full buffer, which receive shrinks to
      // the size of each datagram.
      packet = new DatagramPacket(buffer, buffer.length);
      try
        {
        sock.receive(packet);
        }
      catch (java.io.IOException e)
        {
        System.out.println(new StringBuffer("Receive failed - error : ").append(e.toString()).toString());
        }

      /* terminate() sends a 1-byte message from this socket that we
       * recognize here as a terminate message. */
      if (isTerminateMessage(packet))
        {
        // The socket is closed here, on the receiving thread, so terminate() can still send from
        // it until then.
        sock.close();
        return;
        }

      try
        {
        // getData returns the whole shared buffer, not just the received bytes.
        byte[] buf = packet.getData();
        trap = SnmpAsn1.decodeTrap(buf);
        trap.senderAddr = new IPAddress(packet.getAddress().getAddress(), 0);

        // limit is read once and lowered as failing listeners are removed, so the loop stays in
        // range.
        int limit = listeners.size();
        for (int i = 0; i < limit; i++)
            {
            try
                {
                SingleListener l = (SingleListener)listeners.elementAt(i);
                if (l.filter.filter(trap))
                  l.listener.handle(trap);
                }
            catch (Throwable t)
                {
                System.out.println("listener died.");
                // A listener whose filter or handle throws is removed for good; i is stepped back
                // so the next listener, now at i, is not skipped.
                listeners.removeElementAt(i);
                i--;
                limit--;
                System.out.println(new StringBuffer("error in handling listener:").append(t.toString()).toString());
                }
            }
        }

      catch (java.lang.Throwable e) {} // drop bad pkt
      }
    }

  private boolean isTerminateMessage(DatagramPacket p)
    {
    // Only a 1-byte datagram from this socket's own port counts as terminate; every other packet
    // goes on to decoding.
    if (p.getLength() != 1 || p.getPort() != sock.getLocalPort())
      return false;
    InetAddress from = p.getAddress();
    if (from == null)
      return false;
    try
      {
      // The source must be loopback or an address of a local interface, so only packets from this
      // host are taken as terminate.
      return from.isLoopbackAddress() || NetworkInterface.getByInetAddress(from) != null;
      }
    catch (SocketException e)
      {
      // If the interface lookup fails, the packet is not treated as terminate.
      return false;
      }
    }


/**
 * Subscribe Method
 *<br>
 * Subscribe the TrapListener using the trap filter.
 *
 * @param hand          TrapListener
 * @param filter        trap filter
 */
  public synchronized void subscribe(TrapListener hand, TrapFilter filter)
    {
    // Duplicates are allowed: each subscribe adds its own entry, and unsubscribe removes only the
    // first match.
    SingleListener l = new SingleListener(hand, filter);
    listeners.addElement(l);
    }


/**
 * terminate() Method
 * <br>
 * Terminate the thread by sending a 1-byte message to the trap port - see run() method of 
 * the Trap Receiver.
 */
  public void terminate()
    {
    byte terminateData[] = new byte[1];
    try
      {
      // Sent to the local host at the receiver's own port from this same socket, which makes the
      // source port match isTerminateMessage.
      DatagramPacket d = new DatagramPacket(terminateData,
                                            terminateData.length,
                                            InetAddress.getLocalHost(),
                                            sock.getLocalPort());
      sock.send(d);
      }
    catch (Exception e)
      {
      // If the send fails, the receiver keeps running.
      System.out.println(new StringBuffer("TrapReceiver: not terminated:").append(e.toString()).toString());
      }
    }


/**
 * Unsubscribe Method
 *<br>
 * UnSubscribe the TrapListener using the trap filter.
 *
 * @param hand          TrapListener
 * @param filter        trap filter
 */
  public synchronized void unsubscribe(TrapListener hand, TrapFilter filter)
    {
    // Same matching as changeFilter: a null filter means the default one.
    if (hand != null)
      {
      int limit = listeners.size();
      for (int i = 0; i < limit; i++)
          {
          SingleListener inst = (SingleListener)listeners.elementAt(i);
          if (hand.equals(inst.listener) &&
              (filter == null ? inst.filter == inst : filter.equals(inst.filter)))
            {
            listeners.removeElementAt(i);
            return;
            }
          }
      }
    }


 /**
  * Single Listener 
  *<br> 
  * This class will contain a listener reference to each listener requirement in the Trap
  * Receiver class. All the requirements are tethered together using a vector.
  */
class SingleListener implements TrapFilter
  {
  protected TrapListener listener;
  protected TrapFilter filter;

  protected SingleListener (TrapListener l, TrapFilter f)
      {
      listener = l;
      // With no filter the instance serves as its own filter, which accepts every trap;
      // changeFilter and unsubscribe look for this when given a null filter.
      if (f != null)
          filter = f;
      else
          filter = this;
      }
    
    // Default filter used when no filter is given: accepts every trap.
    
  public boolean filter (SnmpTrap t)
      {
      return true;
      }
  }
    
    
} // TrapReceiver
