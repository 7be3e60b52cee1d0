/*
 * Implements a client Unix domain socket on top of native methods that work through an integer
 * handle. It exposes the socket as an InputStream and an OutputStream that both route back to this
 * object. Reads come from native code as whole chunks, which SockInputStream hands out one byte at
 * a time. Writes go straight to native code with no Java-side buffering. A handle of 0 marks the
 * socket unusable: checkHandle rejects I/O, and close, clientAck and flush skip the native call.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class UnixDomSocket
{
   private static final String COPYRIGHT = 
  "\nLicensed Materials - Property of Example Corp\n" +

"\n5698-TKS\n" +

"\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +

"\nUS Government Users Restricted Rights - " +
  "Use, duplication or disclosure\nrestricted by GSA ADP Schedule " +
  "Contract with Example Corp.\n";
   
   private static final String sClassRevision = 
      "$Revision: @(#)12 1.1 orb/src/com/syrerio/core/cli/UnixDomSocket.java, mm_orb, tks_1.1.0 00/12/11 18:37:45 $";


   static {
      System.loadLibrary("UnixDomSockets");
   }

   /**
    * Read by both streams; because it is volatile, the unsynchronized checks in clientAck and
    * flush see the latest value.
    */
   volatile int handle;
   String pathName;
   SockInputStream in = new SockInputStream(this);
   SockOutputStream out = new SockOutputStream(this);

   /**
    * Turns on close and read-failure traces on System.err.
    */
   public static boolean Debug = false;

   /**
    * Takes its handle from create0 applied to a server handle; pathName stays null on this path.
    */
   UnixDomSocket(int serverHandle)
   {
      handle = create0(serverHandle);
   }


   public UnixDomSocket(String pathName)
   		throws IOException
   {
      this.pathName = pathName;
      handle = create0(pathName);
   }


   private synchronized void checkHandle()
      throws IOException
   {
      if (handle == 0) {
         throw new IOException("Unusable handle");
      }
   }

   private native void cleanup0()
      throws IOException;

   public void clientAck()
      throws IOException
   {
      if (handle != 0) {
         cleanup0();
      }
   }


   public synchronized void close()
   		throws IOException
   {
      if (handle != 0) {
      	if (Debug) System.err.println("Closing socket");
      	close0();
      }
   }

   private synchronized native void close0()
   		throws IOException;


   private native int create0(int serverHandle);


   private native int create0(String pathName);


   /**
    * Prints each byte as its index, its hex value masked to 0-255 and, when it is not a control
    * character, the character itself; for example byte -1 prints as ff.
    */
   static void dump(byte[] buf)
   {
      System.out.println("Dumping " + buf);
      for (int i = 0; i < buf.length; i++) {
         StringBuffer sb = new StringBuffer();
         int v = buf[i];
         v = v & 0xff;
         sb.append("[")
         	.append(i)
         	.append("] ")
         	.append(Integer.toHexString(v))
         	.append(" ");
         if (!Character.isISOControl((char)buf[i])) {
         	Character c = new Character((char)buf[i]);
         	sb.append("'")
         		.append(c)
         		.append("'");
         }
         System.out.println(sb.toString());
      }
   }


   protected void finalize()
   		throws IOException
   {
      close();
   }


   private native void flush0()
   		throws IOException;


   public synchronized String getClientIdentity()
   {
      return getClientIdentity0();
   }

   private native String getClientIdentity0();


   public InputStream getInputStream()
   		throws IOException
   {
      return in;
   }


   public OutputStream getOutputStream()
   		throws IOException
   {
      return out;
   }


   private native byte[] read0()
   		throws IOException;


   public void setSoTimeout(int timeout)
            throws IOException
   {
      setSoTimeout0(timeout);
      // Flags the input stream so that a read failing with InterruptedIOException around this
      // change is retried instead of closing the socket.
      in.setTimeoutChanged();
   }

   private native void setSoTimeout0(int timeout)
                throws IOException;

   private native void write0(byte[] b, int off, int len)
   		throws IOException;


   /**
    * Keeps the last chunk returned by read0 in buf, with pos as the next byte and count as the
    * chunk length; pos == count means a new chunk is needed.
    */
   static class SockInputStream extends InputStream
   {
   	  private final
   	  UnixDomSocket socket;
   	  private byte[] buf;
   	  private int pos;
   	  private int count;
   	  private boolean timeoutChanged;

      SockInputStream(UnixDomSocket socket)
      {
         this.socket = socket;
         buf = null;
         pos = 0;
         count = 0;
         timeoutChanged = false;
      }

     
      public void close()
         throws IOException
      {
         socket.close();
      }

     // A timeout raised while the timeout setting was being changed is
     // ignored and the read is retried.
     public synchronized int read()
         throws IOException
     {
         int value = -1;

         // A zero-length chunk leaves pos equal to count, so the loop fetches again instead of
         // indexing into it; a null chunk means end of stream and yields -1.
         while (pos == count) {
            socket.checkHandle();
            try {
               // Cleared before each read0, so only a setSoTimeout call made while this read was
               // pending causes a retry.
               timeoutChanged = false;
               buf = socket.read0();
            } catch (InterruptedIOException iioe) {
               if (timeoutChanged)
               {
                  if (UnixDomSocket.Debug) {
                     System.err.println("****** read failed (timeout ignored) ************");
                     iioe.printStackTrace();
                  }
                  continue;
               }
               else
               {
                  // Any other failure closes the socket before rethrowing; errors from close are
                  // dropped so the original exception is the one that propagates.
                  try { close(); } catch (IOException ignored) { }
                  throw iioe;
               }

            } catch (IOException ioe) {
               if (UnixDomSocket.Debug) {
                  System.err.println("*********** read failed ************");
                  ioe.printStackTrace();
               }
               try { close(); } catch (IOException ignored) { }
               throw ioe;
            }
            if (buf == null) {
               break;
            }
            count = buf.length;
            pos = 0;
         }

         if (buf != null) {
            // Masking to 0-255 keeps a data byte of -1 apart from the -1 that signals end of
            // stream.
            value = buf[pos++] & 0xff;
         }

         return value;
   }

   void setTimeoutChanged() { timeoutChanged = true; }
   }


   static class SockOutputStream extends OutputStream
   {
   	  private final
      UnixDomSocket socket;

      SockOutputStream(UnixDomSocket socket)
      {
         this.socket = socket;
      }

     
      public void close()
         throws IOException
      {
         socket.close();
      }

     
      public void flush()
          throws IOException
      {
          if (socket.handle != 0) {
            socket.flush0();
          }
      }


      /**
       * Wraps the byte in a one-element array so every write passes the handle check and goes
       * through write0.
       */
      public void write(int b)
         throws IOException
      {
          byte[] x = new byte[1];
          x[0] = (byte)b;
          write(x, 0, 1);
      }

      public void write(byte[] b, int off, int len)
          throws IOException
      {
          socket.checkHandle();
          socket.write0(b, off, len);
      }
   }

}
