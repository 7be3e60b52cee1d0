/*
 * Runs a command on a local server and relays its I/O. The arguments, the locale and an invoke
 * request go out as control messages, and a background thread streams standard input. The Drain
 * thread copies the server's output back until a return-code message arrives. Outgoing messages
 * are PDUs of a two-byte marker, a PCI byte (1 data, 2 close), a file number and, for data, a
 * 16-bit length and payload. Writers share one header buffer and the output stream, so they
 * serialise on outStreamLock. The exit status is the server's return code, or 1 when none arrives.
 */
package com.syrerio.core.cli;

import com.syrerio.util.GetOpt;
import com.syrerio.util.ex.LocalizedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class Wcmd
implements MpxConstants
{
   private static final String COPYRIGHT = 
  "\nLicensed Materials - Property of Example Corp\n" +

"\n5698-TKS\n" +

"\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +

"\nUS Government Users Restricted Rights - " +
  "Use, duplication or disclosure\nrestricted by GSA ADP Schedule " +
  "Contract with Example Corp.\n";
   
   private static final String sClassRevision = 
      "$Revision: @(#)13 1.1 orb/src/com/syrerio/core/cli/Wcmd.java, mm_orb, tks_1.1.0 00/12/11 18:37:56 $";


   /**
    * cmdIn is copied to the server's stdin; cmdErr receives the server's stderr and local
    * warnings.
    */
   InputStream cmdIn;
   OutputStream cmdOut;
   OutputStream cmdErr;
   String lineSep;
   String[] args;
   String portPrefix = null;
   int port = 9990;
   ClientComm clientComm;
   InputStream in;
   OutputStream out;
   /**
    * Guards out and dataBuf so that PDUs from the main thread and the stdin thread never
    * interleave.
    */
   Object outStreamLock = new Object();
   Drain drain;
   /**
    * Starts empty, so the first getDataBuf call always allocates the buffer and fills in the fixed
    * header bytes.
    */
   byte[] dataBuf = new byte[0];
   /**
    * Set by the Drain thread on an RC: message, which ends the Drain loop; until then returnCode
    * keeps its initial 1.
    */
   boolean haveReturnCode = false;
   int returnCode = 1;
   /**
    * Taken from the wcmd.debug property: above 0 prints progress, above 1 also dumps each received
    * data buffer.
    */
   public int debugLevel = 0;
   boolean isTextMode = true;

   /**
    * File numbers carried in every PDU: 0 for control messages and 1 to 3 for the command's
    * standard streams.
    */
   static final int CtlFileNum = 0;
   static final int StdInFileNum = 1;
   static final int StdOutFileNum = 2;
   static final int StdErrFileNum = 3;

   /**
    * Largest payload per data PDU; write splits longer buffers, and a value above 65535 would not
    * fit the two length bytes.
    */
   public static int MaxPduSize = 8192;        // set default to 8k

   // Control messages

   static final String ArgsMsg = "Args:";
   /**
    * Control-message tags: Args: and RC: are followed by a number, while the others are sent or
    * matched whole.
    */
   static final String InvokeMsg = "Invoke";
   static final String ReturnCodeMsg = "RC:";
   static final String LocaleMsg = "Locale:";
   static final String SetTextModeMsg = "SetTextMode";
   static final String SetBinaryModeMsg = "SetBinaryMode";
   static final String ServerAckMsg      = "IAM_READY";

   public static final String ResourceBundleName = "com.syrerio.core.cli.tms.FNG_orb_msg";


   public Wcmd(String[] args,
                 InputStream cmdIn,
                 OutputStream cmdOut,
                 OutputStream cmdErr
                 )
   {
   	  this.args = args;
   	  this.cmdIn = cmdIn;
   	  this.cmdOut = cmdOut;
   	  this.cmdErr = cmdErr;
   	  lineSep = System.getProperty("line.separator"); //$NON-NLS-1$
      String wcmdDebug = System.getProperty("wcmd.debug"); //$NON-NLS-1$
      if (wcmdDebug != null) {
        try
        {
          debugLevel = Integer.parseInt(wcmdDebug);
        } catch (NumberFormatException nfe) {
          System.err.println("Invalid number for wcmd.debug: "+wcmdDebug);
        }
      }
   }


   public void close(int fileNum)
   		throws IOException
   {
   	  byte[] buf = new byte[4];
   	  // A close PDU is the marker, PCI 2 and the file number; the server's demuxer expects the
   	  // marker before every PDU.
   	  buf[0] = PciMarker[0];
   	  buf[1] = PciMarker[1];
   	  buf[2] = 2; // close PCI
   	  buf[3] = (byte)fileNum;
   	  // Locked like write, so these four bytes never land inside another writer's segment.
   	  synchronized (outStreamLock) {
         out.write(buf, 0, buf.length);
      }
   }
   
   void dump(byte[] buf)
   {
      for (int i = 0; i < buf.length; i++) {
         StringBuffer sb = new StringBuffer();
         int v = buf[i];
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


   public int execute()
   {
   	  try {
         // Resolves the port from the system properties and the -o option before connecting; an
         // unparsable value leaves 9990.
         getPortNum();
         if (debugLevel > 0) {
         	System.out.println("Openning to port: "+port);
         }
   	  	 try
   	  	 {
            // Setting the useUnixSockets property to any value selects UnixClientComm; otherwise
            // the factory chooses the client.
            if (System.getProperty("useUnixSockets") != null) {
               clientComm = new UnixClientComm();
            } else {
               clientComm = ClientCommServerFactory.newClient();
            }
   	  	 	clientComm.init(portPrefix, String.valueOf(port));
   	  	 } catch (IOException ioe) {
   	  	    System.err.println("Could not connect to server with port "+port+" (path "+clientComm.getName()+")");
   	  	    return returnCode;
   	  	 }

   	  	 in = clientComm.getInputStream();
   	  	 out = clientComm.getOutputStream();
   	  	 // Drain starts before anything is sent, so server output is consumed while the request is
   	  	 // still being written.
   	  	 drain = new Drain(this);
   	  	 drain.start();

         // Send the locale before the args.
         sendLocale();

   	  	 sendArgs();
   	  	 sendInvoke();
   	  	 out.flush();
   	  	 // Only Drain is joined, so execute returns once Drain finishes, even if the stdin thread
   	  	 // is still blocked reading cmdIn.
   	  	 sendStdIn();
   	  	 drain.join();
   	  } catch (Exception e) {
   	  	e.printStackTrace();
   	  } finally {
   	  	if (clientComm != null) {
   	  	   try {
                  clientComm.close();
   	  	   } catch (IOException ioe) {
   	  	   }
   	  	}
   	  }

   	  return returnCode;
   }

   // Returns the shared buffer with a 6-byte data header (marker, PCI,
   // file number, 16-bit length) for a segment of the given size.
   byte[] getDataBuf(int fileNum, int size)
   {
   	  // The buffer only grows, so bytes 0-2 set at allocation stay valid; callers must hold
   	  // outStreamLock because the buffer is shared.
   	  if (dataBuf.length < size+6) {
   	  	 dataBuf = new byte[size+6];
   	  	 dataBuf[0] = PciMarker[0];
   	  	 dataBuf[1] = PciMarker[1];
   	  	 dataBuf[2] = 1; // data PCI
   	  }
   	  dataBuf[3] = (byte)fileNum;
      // The length is big-endian: size 300 gives bytes 1 and 44.
      dataBuf[4] = (byte)((size >>> 8) & 0xff);
      dataBuf[5] = (byte)(size & 0xff);
      return dataBuf;
   }
   

   /**
    * localCli.port sets the port and a -o option overrides it; -o is the only option acted on
    * here. If the chosen text is not a number, a warning goes to cmdErr and port keeps 9990.
    * localCli.portPrefix is kept for the client's init.
    */
   void getPortNum()
   {
   	  portPrefix = System.getProperty("localCli.portPrefix");
   	  String p = System.getProperty("localCli.port");
   	  GetOpt opts = new GetOpt(args, "ki:vu:p:o:z");
   	  int ch;
   	  while ((ch = opts.getopt()) != -1) {
   	  	switch (ch) {
  	  	case 'o':
  	  	   p = opts.optArgGet();
   	  	   break;
   	  	}
   	  }
   	  if (p != null) {
   	  	try {
   	  	   port = Integer.parseInt(p);
   	  	} catch (NumberFormatException nfe) {
   	  	   String msg = "Illegal port number: "+p+", using default"+lineSep;
   	  	   try {
   	  	      cmdErr.write(msg.getBytes());
   	  	   } catch (IOException ioe) {
   	  	   	   ioe.printStackTrace();
   	  	   }
   	  	}
   	  }
   }


   public static void main(String[] args)
   {
      Wcmd myWcmd = new Wcmd(args, System.in, System.out, System.err);
      int rc = myWcmd.execute();
      System.exit(rc);
   }

   
   /**
    * Sends one control PDU holding "Args:" plus the argument count, then each argument, all UTF-8
    * and NUL-terminated; for args {"-o", "9"} the payload is Args:2, -o and 9, each followed by
    * NUL, 12 bytes in all.
    */
   void sendArgs()
   		throws IOException
   {
      String nargs = ArgsMsg + String.valueOf(args.length);
      byte[] nargsBytes = nargs.getBytes("UTF8");
   	  int dataLen = nargsBytes.length + 1;  // +1 for terminating null
      byte[][] argBytes = new byte[args.length][];
      for (int i = 0; i < args.length; i++) {
      	  argBytes[i] = args[i].getBytes("UTF8");
      	  dataLen += argBytes[i].length + 1; // +1 for terminating null
      }
      byte[] buf = new byte[dataLen];
      System.arraycopy(nargsBytes, 0, buf, 0, nargsBytes.length);
      int off = nargsBytes.length;
      buf[off++] = 0;
      for (int i = 0; i < args.length; i++) {
      	 int argLen = argBytes[i].length;
      	 System.arraycopy(argBytes[i], 0, buf, off, argLen);
      	 off += argLen;
      	 buf[off++] = 0;
      }
      write(0, buf, 0, dataLen);
      if (debugLevel > 0) {
      	 System.out.println("Sent args");
      }
   }


   void sendInvoke()
   		throws IOException
   {
      // The trailing NUL ends the tag in the same way as in the other control messages.
      byte[] buf = (InvokeMsg+"\0").getBytes("UTF8");
   	  write(0, buf, 0, buf.length);
   	  if (debugLevel > 0) {
   	  	 System.out.println("Sent Invoke");
   	  }
   }
   
   // The "locale" control message passes, each NUL-terminated:
   //   java.util.Locale.getDefault().getLanguage() - the language code
   //   java.util.Locale.getDefault().getCountry() - the country code
   //   java.util.Locale.getDefault().getVariant() - the variant
   //   the file.encoding system property
   void sendLocale()
   		throws IOException
   {
   	     java.util.Locale locale = Locale.getDefault();
   	     // The tag itself is the first NUL-terminated field, followed by the four values listed
   	     // above.
   	     String [] args = new String[]
                     {
                          LocaleMsg,
                          locale.getLanguage(),
                          locale.getCountry(),
                          locale.getVariant(),
                          System.getProperty("file.encoding")
                     };
         int dataLen = 0;
   	     for (int i=0; i<args.length; i++)
   	     {
   	       dataLen += args[i].length()+1; // +1 for terminating null
   	     }
         byte[] buf = new byte[dataLen];
         int off = 0;

         for (int i=0; i<args.length; i++)
         {
            int argLen =args[i].length();
            System.arraycopy(args[i].getBytes(), 0, buf, off, argLen);
            off += argLen;
            buf[off++] = 0;
         }
         write(0, buf,0, dataLen);
   	     if (debugLevel > 0)
   	     {
   	        System.out.println("Sent locale: " + args[1] + ", " + args[2] + ", " + args[3] + ", " + args[4]);
   	     }
   }

   /**
    * Starts a thread that copies cmdIn to the server as one data PDU per byte on file 1, each
    * flushed by write. At end of input it sends a close PDU for file 1. An IOException is printed
    * and ends the thread without sending that close.
    */
   void sendStdIn()
   {
      Thread t = new Thread() {
      	 public void run() {
      	 	if (debugLevel > 0) {
      	 	   System.out.println("Sending stdin");
      	 	}
            try {
      	       while (true) {
      	       	  int c = cmdIn.read();
      	       	  if (c == -1) {
                      close(StdInFileNum); // send close stdin
      	       	  	 break;
      	       	  }
      	       	  byte[] buf = new byte[1];
      	       	  buf[0] = (byte)c;
      	       	  write(StdInFileNum, buf, 0, 1);
      	       }
      	    } catch (IOException ioe) {
      	       ioe.printStackTrace();
      	    }
      	    if (debugLevel > 0) {
      	 	   System.out.println("Finished sending stdin");
      	 	}
      	 }
      };
      t.start();
   }


   /**
    * Checks the bounds the same way OutputStream.write does and returns at once for a zero length.
    * It then sends the range as consecutive data PDUs under outStreamLock and flushes once. For
    * example, 20000 bytes with MaxPduSize 8192 go as segments of 8192, 8192 and 3616, each behind
    * its own 6-byte header.
    */
   void write(int fileNum, byte[] b, int off, int len)
   		throws IOException
   {
     if (b == null) {
     	throw new NullPointerException();
     } else if ((off < 0) || (off > b.length) || (len < 0) ||
		((off + len) > b.length) || ((off + len) < 0)) {
    	throw new IndexOutOfBoundsException();
    } else if (len == 0) {
    	return;
    }

   	 synchronized (outStreamLock) {
   	    while (len > 0) {
   	       int segLen = len < MaxPduSize ? len : MaxPduSize;
   	 	   byte[] buf = getDataBuf(fileNum, segLen);
   	 	   System.arraycopy(b, off, buf, 6, segLen);
   	 	   out.write(buf, 0, segLen+6);
   	 	   len -= segLen;
   	 	   off += segLen;
   	    }
   	    out.flush();
   	 }
   }


   /**
    * Reads PDUs from the server and dispatches them until a return code arrives, the stream ends
    * or a protocol error occurs; it is the only reader of wcmd.in.
    */
   static class Drain
   		extends Thread
   {
   	  private final
   	  Wcmd wcmd;

   	  boolean isRunning;
   	  byte[] ctlBuf;

   	  Drain(Wcmd wcmd)
   	  {
   	  	 this.wcmd = wcmd;
   	  	 isRunning = true;
      }

         /**
          * A close for stdout or stderr flushes the matching local stream; a close for any other
          * file number is only logged.
          */
         void doClose(int fileNum)
         {
            try
            {
            	if (wcmd.debugLevel > 0) {
            		System.out.println("Close for file: "+fileNum);
            	}
            	switch (fileNum) {
            	case StdOutFileNum:
                   wcmd.cmdOut.flush();
            	   break;
            	case StdErrFileNum:
                   wcmd.cmdErr.flush();
            	   break;
            	}

            } catch (IOException ioe) {
               ioe.printStackTrace();
            }
         }

         // Reads the 16-bit length and the data that follows it, then
         // dispatches the data by file number.
         void doData(int fileNum)
         		throws LocalizedException, IOException
         {
            int hi = wcmd.in.read();
            if (hi == -1) {
   		  		throw new ProtocolException("PREMATURE_EOF", ResourceBundleName);
            }
            int lo = wcmd.in.read();
            if (lo == -1) {
   		  		throw new ProtocolException("PREMATURE_EOF", ResourceBundleName);
            }
            // For example, bytes 0x01 and 0x2c give 300; lengths range from 0 to 65535.
            int len = (hi << 8) + lo;
            byte[] buf = new byte[len];
            // End of stream inside the payload is a protocol error, since the length promised more
            // bytes.
            for (int i = 0; i < len; i++) {
               int b = wcmd.in.read();
		   	   if (b == -1) {
   		  		  throw new ProtocolException("PREMATURE_EOF", ResourceBundleName);
		   	   }
		   	   buf[i] = (byte)b;
            }
            if (wcmd.debugLevel > 1) {
               System.out.println("Have data for file "+fileNum+", buffer:");
               wcmd.dump(buf);
            }

   	 		// Data for file numbers other than 0, 2 and 3 is read and dropped, which keeps the
   	 		// stream aligned on the next PDU.
   	 		switch (fileNum) {
            case CtlFileNum:
               handleCtl(buf);
   	 		   break;
   	 		case StdOutFileNum:
   	 		   System.out.write(buf, 0, buf.length);
   	 		   break;
   	 		case StdErrFileNum:
                  // Stderr data from the server is written to cmdErr.
                  wcmd.cmdErr.write(buf, 0, buf.length);
   	 		   break;
   	 		}
         }

         /**
          * The command is the text before the first NUL, and a payload without a NUL is ignored.
          * For example "RC:0" followed by NUL sets returnCode to 0 and sets haveReturnCode, which
          * stops the Drain loop after this PDU. A non-numeric code throws IOException, which ends
          * Drain with returnCode unchanged.
          */
         void handleCtl(byte[] buf)
         		throws IOException
         {  String cmd = (String)null;
   	   	 
         	ctlBuf = buf;
         	boolean found = false;
         	
         	// Look for NUL terminating a "command name"
         	//
   	   	 	int i;
   	   	 	for (i = 0; i < ctlBuf.length; i++) {
   	   	 		if (ctlBuf[i] == 0) {
   	   	 			found = true;
   	   	 			break;
   	   	 		}
   	   	 	}
   	   	 	if (found) {
   	   	 		cmd = new String(ctlBuf, 0, i); // assume default encoding ok
   	   	 		if (wcmd.debugLevel > 0) {
   	   	 			System.out.println("Have control command : "+cmd);
   	   	 			System.out.flush();
   	   	 		}
                byte[] newBuf = new byte[ctlBuf.length-i-1];
                System.arraycopy(ctlBuf, i+1, newBuf, 0, newBuf.length);
   	   	 		
   	   	 		// RETURN-CODE
   	   	 		//
   	   	 		if (cmd.startsWith(ReturnCodeMsg)) {
   	   	 			String s = cmd.substring(ReturnCodeMsg.length());
   	   	 			try {
   	   	 			   wcmd.returnCode = Integer.parseInt(s);
   	   	 			   wcmd.haveReturnCode = true;
   	   	 			} catch (NumberFormatException nfe) {
   	   	 				throw new IOException("return code format error: "+s);
   	   	 			}
   	   	 		}
   	   	 		
   	   	 		// SetTextMode
   	   	 		//
   	   	 		else if (cmd.equals(SetTextModeMsg)) {
   	   	 			setMode(true /*isNewModeText*/);
   	   	 		}
   	   	 		
   	   	 		// SetBinaryMode
   	   	 		//
   	   	 		else if (cmd.equals(SetBinaryModeMsg)) {
   	   	 			setMode(false /*isNewModeText*/);
   	   	 		}

   	   	 		// Server is ready
   	   	 		//
   	   	 		else if (cmd.equals(ServerAckMsg)) {
   	   	 		   if (wcmd.debugLevel > 0) System.err.println("received server ack");
   	   	 		   wcmd.clientComm.clientAck();
   	   	 		}

   	   	 		// Unrecognized
   	   	 		//
   	   	 		else {
   	   	 			System.out.println("**** unrecognized control msg: "+cmd);
   	   	 		}
   	   	 	}
   	   	 }

         public void run()
         {
            try {
   	  			if (wcmd.debugLevel > 0) {
   	   	 			System.out.println("Starting Drain()");
   	   	 		}
                // The return-code check runs before each PDU, so frames the server sends after RC:
                // are never read.
                while (isRunning && ! wcmd.haveReturnCode) {
   	  			   int markerHi = wcmd.in.read();
   	  			   // End of stream before a PDU starts is a normal finish; end of stream anywhere
   	  			   // later in the header is a protocol error.
   	  			   if (markerHi == -1) {
   	  			   	  break;
                   }
   	  			   int markerLo = wcmd.in.read();
   	  			   // The marker bytes must be 0xca then 0xfe, in that order, or reading stops with
   	  			   // a protocol error.
   	  			   if (markerLo == -1 || markerLo != 0xfe || markerHi != 0xca) {
   		  			  throw new ProtocolException("EXPECTED_PCI_MARKER", ResourceBundleName);
   	     		   }
   	  			   int pci = wcmd.in.read();
   	  			   if (pci == -1) {
   	  			   	  throw new ProtocolException("EXPECTED_PCI", ResourceBundleName);
   	  			   }
   	  			   int fileNum = wcmd.in.read();
   	  			   if (fileNum == -1) {
   	  			   	  throw new ProtocolException("EXPECTED_FILE_NUMBER", ResourceBundleName);
   	  			   }
   	  			   switch (pci) {
   	  			   case 1: // data
                      doData(fileNum);
   	  			      break;
   	  			   case 2: // close
                       doClose(fileNum);
   	  			      break;
   	  			   default:
   	  			   	  throw new ProtocolException("EXPECTED_PCI", ResourceBundleName);
   	  			   }
                }
            } catch (Exception ioe) {
               ioe.printStackTrace();
            } finally {
            	try {
                   // Runs on every exit path, errors included, so the input side of the connection
                   // is closed before execute's join returns.
                   wcmd.in.close();
            	} catch (IOException ioe) {
            	   ioe.printStackTrace();
            	}
   	  			if (wcmd.debugLevel > 0) {
   	   	 			System.out.println("Finished Drain()");
   	   	 		}
         	}
         }
         
         /**
          * Only records the new mode in wcmd.isTextMode and logs when it actually changes; a
          * repeated mode message does nothing.
          */
         void setMode(boolean isNewModeText)
         {
            if (wcmd.isTextMode != isNewModeText)
            {
            	wcmd.isTextMode = isNewModeText;
   	   	 		if (wcmd.debugLevel > 0) {
                   System.out.println("Changing isTextMode: "+wcmd.isTextMode);
   	   	 		   System.out.flush();
   	   	 		}
            }
         }
   }
}
