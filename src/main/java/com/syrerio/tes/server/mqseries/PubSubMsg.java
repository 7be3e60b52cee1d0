/*
 * Builds and parses publish/subscribe command messages that carry an RFH header ahead of any body.
 * The constructor maps a command code to a command word, adds tag/value pairs to an inner RFH
 * holder, and then writeRFH serializes that header into the message buffer; a publish also gets
 * its text written after it. readRFH goes the other way: it fills the holder from the buffer and
 * splits its name/value string into a token list, which the holder's lookup methods walk with two
 * shared cursors, tagpos and duppos.
 */
package com.syrerio.tes.server.mqseries;

import com.ibm.mq.MQMD;
import com.ibm.mq.MQMessage;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class PubSubMsg extends MQMessage
{
	public static final int PUB_REG   = 0;
	public static final int PUB_DEREG = 1;
	public static final int SUB_REG   = 2;
	public static final int SUB_DEREG = 3;
	public static final int PUBLISH   = 4;

	public int RFHStructLength = 0;

	private RFH MQRFH = null;

	// Class constructor
	public PubSubMsg()
	{
		MQRFH = new RFH();
		super.encoding = MQRFH.Encoding;
		super.replyToQueueName = "SYSTEM.DEFAULT.LOCAL.QUEUE";
		super.format = "MQHRF   ";
	}


	/**
	 * topic, stream and subq are each optional, and a null one adds no tag; pubText is written
	 * only for PUBLISH.
	 */
	public PubSubMsg(int command, String topic, String stream,
			String subq, String pubText)
	{
		this();
		String commandStr = null;

		// An unknown command code ends the whole process instead of throwing.
		switch(command)
		{
			case PUB_REG:    commandStr = "RegPub"; break;
			case PUB_DEREG:  commandStr = "DeregPub"; break;
			case SUB_REG:    commandStr = "RegSub"; break;
			case SUB_DEREG:  commandStr = "DeregSub"; break;
			case PUBLISH:    commandStr = "Publish"; break;
			default:         System.out.println("Unknown Pub/Sub command!");
							 System.exit(-1);
		}

		// The tag names carry surrounding spaces, so the pairs that are appended one after another
		// stay separated in the name/value string.
		MQRFH.addTagValue(" MQPSCommand ",    commandStr);

		if (topic != null)
			MQRFH.addTagValue(" MQPSTopic ",      topic);

		if (stream != null)
			MQRFH.addTagValue(" MQPSStreamName ", stream);

		if (subq != null)
			MQRFH.addTagValue(" MQPSQName ",      subq);

		// Format has to be set before writeRFH, because writeRFH copies it into the header.
		if(command == PUBLISH) MQRFH.Format = "MQSTR   ";

		writeRFH();

		if(command == PUBLISH)
		{
			try{
				this.writeString(pubText);
			}catch(java.io.IOException ex){
				System.out.println("An error occurred writing message buffer: " + ex);
			}
		}
	}

		/**
		 * The fixed fields are read in the order writeRFH writes them, and they total 32 bytes: 8
		 * for id and version, 4 each for length, encoding and CCSID, 8 for format and 4 for flags.
		 * That is why the string length is StrucLength minus 32.
		 */
		void readRFH()
	{
		try{
			// RFH struc id and ver
			this.skipBytes(8);

			MQRFH.StrucLength    = this.readInt();
			MQRFH.Encoding       = this.readInt();
			MQRFH.CodedCharSetId = this.readInt();
			MQRFH.Format         = this.readString(8);
			this.skipBytes(4); // flags
			MQRFH.NameValueString = this.readString(MQRFH.StrucLength - 32);
			RFHStructLength = MQRFH.StrucLength;
		}catch(java.io.IOException ex){
			System.out.println("An error occurred reading message buffer: " + ex);
		}

		MQRFH.getTagsValues();
	}

	void writeRFH()
	{
		/* Adjust string length to multiple of 16 */
		String nv = MQRFH.NameValueString + "               ";
		// Appending 15 spaces and truncating to a multiple of 16 rounds the length up: 40
		// characters become 55 and are cut to 48, while 48 become 63 and stay at 48.
		int nvl = (nv.length()/16) * 16;
		MQRFH.NameValueString = nv.substring(0,nvl);

		try{
			// clearMessage drops anything written earlier, so each call rewrites the header from
			// the start.
			super.clearMessage();

			// RFH structure id and version
			this.writeString("RFH ");
			this.writeInt(1);

			// The length written here is the 32 fixed bytes plus the padded string, not the
			// StrucLength that addTagValue accumulates.
			this.writeInt(32+nvl);
			this.writeInt(MQRFH.Encoding);
			this.writeInt(MQRFH.CodedCharSetId);
			this.writeString(MQRFH.Format);
			this.writeInt(0); /* flags */

			this.writeString(MQRFH.NameValueString);
		}catch(java.io.IOException ex){
			System.out.println("An error occurred writing message buffer: " + ex);
		}
	}

	class RFH
	{
		public int    StrucLength;
		public int    Encoding;
		public int    CodedCharSetId;
		public String Format;
		public String NameValueString;

		/**
		 * tvs alternates names and values, so a name sits at an even index and its value at the
		 * next one; duppos moves by two to stay on names.
		 */
		Vector tvs = new Vector();
		int tagpos  = 0;
		int duppos = 0;

		RFH()
		{
			StrucLength    = 32;
			Encoding       = 546;
			CodedCharSetId = 437;
			Format         = "        ";
			NameValueString = "";
		}

		void addTagValue(String n, String v)
		{
			NameValueString += n+v;
			StrucLength += (n.length() + v.length());
		}

		String getTagFirstValue(String n)
		{
			duppos  = 0;
			return getTagNextValue(n);
		}

		String getTagNextValue(String n)
		{
			String v = "";

			if(tagMoreValues(n))
			{
				v = (String)tvs.elementAt(duppos+1);
				duppos += 2;
			}

			return v;
		}

		/** Separate name and value pairs.*/
		void getTagsValues()
		{
			tvs = new Vector();
			String rtv = NameValueString;
			/* Cut the string off at the first NUL */
			int index0 = rtv.indexOf(0);
			if (index0 >= 0) rtv = rtv.substring(0, index0);
			int ix, iq;

			String quoted = "";
			tagpos = 0;
			duppos  = 0;
			do{
				String tv;
				// 0x22 is the double-quote character. Text before a quote is split on spaces, and
				// a quoted run becomes a single token with doubled quotes collapsed. For example,
				// "x""y" yields the token x"y.
				ix=rtv.indexOf(0x22);
				if(ix == -1){
					tv = rtv;
					rtv = "";
				}else{
					tv = rtv.substring(0, ix);
					rtv = rtv.substring(ix);
				}
				StringTokenizer st = new StringTokenizer(tv," ");
				while(st.hasMoreTokens()) tvs.addElement(st.nextToken());
				if(rtv.length() > 0){
					quoted = "";
					do{
						iq = rtv.indexOf(0x22,1);
						quoted += rtv.substring(1,iq);
						rtv = rtv.substring(iq+1);
						if(rtv.indexOf(0x22) == 0) quoted += '\"';
					}while(rtv.indexOf(0x22) == 0);
					tvs.addElement(quoted);
				}
			}while(rtv.length() > 0);
		}

		boolean moreTags()
		{
			return tagpos < tvs.size();
		}

		String nextTag()
		{
			String t = "";
			if(tagpos < tvs.size()){
				t = (String)tvs.elementAt(duppos);
				tagpos += 2;
			}
			return t;
		}

		/**
		 * The scan runs forward from duppos over names only and stops on the first match. Repeated
		 * getTagNextValue calls therefore return the successive values of a repeated tag, and
		 * getTagFirstValue restarts the scan from zero.
		 */
		boolean tagMoreValues(String n)
		{
			String nn = n.trim();
			boolean f = false;
			while(duppos < tvs.size()){
				if(nn.equals((String)tvs.elementAt(duppos))){
					f = true;
					break;
				}
				duppos += 2;
			}
			return f;
		}

		String value()
		{
			String v = "";
			if(tagpos <= tvs.size()){
				v = (String)tvs.elementAt((tagpos-1));
			}
			duppos = tagpos;
			return v;
		}
	}
}
