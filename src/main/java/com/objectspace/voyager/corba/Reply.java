/*
 * Lets a caller wait for the reply to a numbered request. The constructor registers the Reply in a
 * static table keyed by message id, and received wakes the matching entry with its stream.
 * connectionClosed fails and cancels every entry on a closed connection, and sleep blocks until
 * input or a throwable arrives.
 */
package com.objectspace.voyager.corba;

import com.objectspace.voyager.transport.ITransportConnection;

import java.io.IOException;
import java.util.Hashtable;

final class Reply {
  /**
   * Entries stay until cancel removes them; received does not remove them.
   */
  private static final Hashtable Replies = new Hashtable();

  private Integer id;

  ITransportConnection connection;
  Throwable throwable = null;
  IiopInputStream input;

  Reply(int msgid, ITransportConnection connection) {
    id = new Integer(msgid);
    this.connection = connection;
    Replies.put(id, this);
  }

  void cancel() {
    Replies.remove(id);
  }

  static void connectionClosed(ITransportConnection connection,
                               Throwable throwable) {
    try {
      // Iterates over a copied array, so cancel can remove entries while looping.
      Reply[] replies = (Reply[]) Replies.values().toArray(new Reply[0]);

      if (replies != null) {
        for (int i = 0; i < replies.length; i++) {
          if (replies[i].connection == connection) {
            replies[i].throwable = throwable;
            replies[i].wakeup(null);
            replies[i].cancel();
          }
        }
      }
    } catch (Throwable ignored) {
    }
  }

  static void received(int msgid, IiopInputStream input) {
    Reply reply = (Reply) Replies.get(new Integer(msgid));

    if (reply != null) {
      reply.wakeup(input);
    }
  }

  /**
   * Waits only if neither input nor throwable is set yet, so an earlier wakeup returns at once.
   * After an interrupt it may return with input still null. A throwable that is not an
   * IOException, RuntimeException or Error is not thrown.
   */
  synchronized void sleep() throws IOException {
    if (input == null) {
      try {
        if (throwable == null) {
          wait();
        }
      } catch (InterruptedException interrupt) {
      }

      if (throwable != null) {
        if (throwable instanceof IOException) {
          throw (IOException) throwable;
        } else if (throwable instanceof RuntimeException) {
          throw (RuntimeException) throwable;
        }

        if (throwable instanceof Error) {
          throw (Error) throwable;
        }
      }
    }
  }

  synchronized void wakeup(IiopInputStream input) {
    this.input = input;
    notifyAll();
  }
}
