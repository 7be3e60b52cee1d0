package com.syrerio.util.protocol.ocp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.LinkedList;

/**
 * Receives OCP messages on a datagram socket: run() (on a thread of the owner's) reads
 * datagrams and queues the messages, getMsg() takes them off the queue. Datagrams that are
 * not OCP messages are dropped.
 */
public abstract class Listener implements Runnable {

    protected DatagramSocket socket;

    private final LinkedList queue = new LinkedList();
    private boolean stopped = false;

    protected Listener(DatagramSocket socket) {
        this.socket = socket;
    }

    public void run() {
        // One buffer serves every packet; receive truncates a datagram longer than MAX_SIZE.
        byte[] buffer = new byte[Message.MAX_SIZE];
        while (!isStopped()) {
            // A new packet each time, because receive shrinks a packet's length to the datagram
            // received; a reused packet would cap the next one.
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            }
            catch (IOException e) {
                // the socket was closed by stopServer, or failed: either way the listener ends
                stop();
                return;
            }
            Message m;
            try {
                m = new Message(packet.getAddress(), null);
                m.parse(packet.getData(), packet.getLength());
            }
            catch (IllegalArgumentException e) {
                // A datagram that fails to parse is dropped, and listening goes on.
                continue;
            }
            synchronized (queue) {
                queue.addLast(m);
                queue.notifyAll();
            }
        }
    }

    /**
     * Waits for the next message. After the listener has stopped it returns at once, with
     * an empty message when none is queued.
     */
    public Message getMsg() {
        synchronized (queue) {
            // Messages queued before the stop are still handed out; the wait ends on a new message
            // or on stop.
            while (queue.isEmpty() && !stopped) {
                try {
                    queue.wait();
                }
                catch (InterruptedException e) {
                    // An interrupt ends the wait; with nothing queued the caller then gets an
                    // empty message.
                    break;
                }
            }
            if (queue.isEmpty())
                return new Message(null, null);
            return (Message) queue.removeFirst();
        }
    }

    /**
     * Stops listening and closes the socket.
     */
    public void stopServer() throws IOException {
        // stop comes first, so that run() takes the receive failure caused by close as the end.
        stop();
        socket.close();
    }

    private boolean isStopped() {
        // stopped is guarded by the queue monitor, because getMsg reads it while waiting.
        synchronized (queue) {
            return stopped;
        }
    }

    private void stop() {
        synchronized (queue) {
            stopped = true;
            queue.notifyAll();
        }
    }
}
