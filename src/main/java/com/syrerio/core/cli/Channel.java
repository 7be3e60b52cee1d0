/*
 * Carries several numbered logical streams over one pair of raw streams to a remote peer. Outgoing
 * numbered streams come from a StreamMuxer that writes to the raw output. Incoming ones come from
 * a StreamDemuxer that reads the raw input on its own thread. Callers construct it, open the
 * numbered streams they need, call start() to begin reading, and call close() when done.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Channel
{
   private static final String COPYRIGHT = 
                  "\nLicensed Materials - Property of Example Vendor\n"
                  +"\n5698-TKS\n"
                  +"\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n"
                  +"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
                  +"restricted by GSA ADP Schedule Contract with Example Vendor.\n";
   private static final String sClassRevision = "$Revision: @(#)87 1.1 orb/src/com/syrerio/core/cli/Channel.java, mm_orb, tks_1.1.0 00/12/11 18:33:20 $";
                  
   InputStream in;
   OutputStream out;
   StreamMuxer muxer;
   StreamDemuxer demuxer;
   Thread demuxerThread;
  
   private Channel()
   {
   }
   
   public Channel(InputStream fromRemote, OutputStream toRemote)
   {
      in = fromRemote;
      out = toRemote;
      muxer = new StreamMuxer(out);
      demuxer = new StreamDemuxer(in);
      // The thread is only created here; nothing is read from the peer until start() runs it.
      demuxerThread = new Thread(demuxer);
   }
   
   public void close() throws IOException
   {
      // The demuxer is stopped and its streams closed before the raw input itself is closed.
      demuxer.stop();
      demuxer.closeAll();
      demuxerThread.interrupt(); // flush demuxerThread out of read()-ing
                                 // the channel
      in.close();
      out.flush();
      out.close();
   }
   
   public InputStream openInputStream(int fileNum) throws IOException
   {
      return demuxer.open(fileNum);
   }
   
   public OutputStream openOutputStream(int fileNum) throws IOException
   {
      return muxer.open(fileNum);
   }
   
   public void start()
   {
      // A Thread can be started once only, so a second call throws IllegalThreadStateException.
      demuxerThread.start();
   }
}
