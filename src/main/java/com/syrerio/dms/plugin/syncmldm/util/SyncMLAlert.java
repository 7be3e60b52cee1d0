/*
 * Holds the fields of one SyncML alert (version, device id, timestamp, severity, category,
 * sequence numbers, description, language and type) plus a map of SyncMLAlertDetail objects keyed
 * by each detail's key. Callers fill it through the full constructor or through the setters and
 * addDetail, then render it with toString for logging or with toXMLString as an XML fragment. The
 * details map is created only on the first addDetail, so every detail accessor first checks it for
 * null. toXMLString hands each detail to SyncMLAlertDetail.toXMLString, which reuses escapeXml
 * from this class.
 */
package com.syrerio.dms.plugin.syncmldm.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
* This class represents a (basic) SyncMLAlert message.
*
*/
public class SyncMLAlert {

	public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

	/**
	 * Element names used by toXMLString. The KEY_SEV_* and KEY_CAT_* strings are candidate values
	 * for sev and cat, and toXMLString writes such a value as an empty element named after it,
	 * e.g. sev "minor" gives <Sev><minor/></Sev>.
	 */
	public static final String KEY_SYNCML_ALERT	= "SyncMLAlert";
	public static final String KEY_VERDTD	= "VerDTD";
	public static final String KEY_DEVID	= "DevId";
	public static final String KEY_TIMESTAMP= "TimeStamp";
	public static final String KEY_SEV		= "Sev";
	public static final String KEY_SEV_FATAL		= "fatal";
	public static final String KEY_SEV_CRITICAL		= "critical";
	public static final String KEY_SEV_MINOR		= "minor";
	public static final String KEY_SEV_WARNING		= "warning";
	public static final String KEY_SEV_HARMLESS		= "harmless";
	public static final String KEY_SEV_UNKNOWN		= "unknown";
	public static final String KEY_CAT		= "Cat";
	public static final String KEY_CAT_RAISE		= "raise";
	public static final String KEY_CAT_CLEAR		= "clear";
	public static final String KEY_SEQNUM	= "SeqNum";
	public static final String KEY_REFSEQNUM= "RefSeqNum";
	public static final String KEY_DESC		= "Desc";
	public static final String KEY_LANG		= "Lang";
	public static final String KEY_TYPE		= "Type";

	private String				verDTD = null;
	private String				devId = null;
	private Date				timestamp = null;
	private String				sev = null;
	private String				cat = null;
	private String				type = null;
	private String				seqNum = null;
	private String				refSeqNum = null;
	private String				desc = null;
	private String				lang = null;
	/**
	 * Maps a detail key to its SyncMLAlertDetail; stays null until addDetail is first called.
	 */
	private HashMap				details = null;

	public SyncMLAlert(){
		super();
	}

	public SyncMLAlert(String verDTD, String devId, Date timestamp, String sev, String cat, String type, String seqNum, String refSeqNum, String desc, String lang){
		super();
		this.verDTD = verDTD;
		this.devId = devId;
		this.timestamp = timestamp;
		this.sev = sev;
		this.cat = cat;
		this.type = type;
		this.seqNum = seqNum;
		this.refSeqNum = refSeqNum;
		this.desc = desc;
		this.lang = lang;
	}

	/**
	 * The map is keyed by detail.getKey(), so adding a second detail with the same key replaces
	 * the first and getNumDetails does not grow.
	 */
	public void addDetail(SyncMLAlertDetail detail){
		if (details == null){
			details = new HashMap();
		}
		details.put(detail.getKey(), detail);
	}

	public SyncMLAlertDetail getDetail(String key){
		if (details == null){
			return null;
		}else{
			return (SyncMLAlertDetail)details.get(key);
		}
	}

	/**
	 * Returns null, not an empty iterator, when no detail was ever added, so callers must check
	 * for null; keys come in HashMap order, not insertion order.
	 */
	public Iterator getDetailKeys(){
		if (details == null){
			return null;
		}else{
			return details.keySet().iterator();
		}
	}

	public int getNumDetails(){
		if (details == null){
			return 0;
		}else{
			return details.size();
		}
	}

	public String getVerDTD() {
		return verDTD;
	}

	public void setVerDTD(String verDTD) {
		this.verDTD = verDTD;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public Date getTimeStamp() {
		return timestamp;
	}

	public void setTimeStamp(Date TStamp) {
		this.timestamp = TStamp;
	}


	/**
	 * Parses the text with DateConverter.fromVDate using a second argument of 0; toString and
	 * toXMLString write the timestamp back through DateConverter.toVDate.
	 */
	public void setTimeStamp(String TStamp) {
		this.timestamp = DateConverter.fromVDate(TStamp, 0);
	}

	public String getSeverity() {
		return sev;
	}

	public void setSeverity(String sev) {
		this.sev = sev;
	}

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


	public String getSeqNum() {
		return seqNum;
	}


	public void setSeqNum(String seqNum) {
		this.seqNum = seqNum;
	}


	public String getRefSeqNum() {
		return refSeqNum;
	}


	public void setRefSeqNum(String refSeqNum) {
		this.refSeqNum = refSeqNum;
	}


	public String getDesc() {
		return desc;
	}


	public void setDesc(String desc) {
		this.desc = desc;
	}


	public String getLang() {
		return lang;
	}


	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * Multi-line form for logging. Each detail's own toString is appended after the alert fields,
	 * in HashMap iteration order.
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("\n" + KEY_SYNCML_ALERT);
		s.append("\n\t verDTD: " + verDTD);
		s.append("\n\t devId: " + devId);
		s.append("\n\t timestamp: " + DateConverter.toVDate(timestamp));
		s.append("\n\t severity: " + sev);
		s.append("\n\t category: " + cat);
		s.append("\n\t seqNum: " + seqNum);
		s.append("\n\t refSeqNum: " + refSeqNum);
		s.append("\n\t description: " + desc);
		s.append("\n\t lang: " + lang);
		s.append("\n\t type: " + type);
		if (details != null) {
			SyncMLAlertDetail aDetail = null;
			Iterator i = details.keySet().iterator();
			while(i.hasNext()) {
				aDetail = (SyncMLAlertDetail)details.get(i.next());
				s.append(aDetail.toString());
			}
		}
		return s.toString();
	}

	/**
	 * Text values are escaped for XML element content. A
	 * null field is written as the text "null".
	 */
	public String toXMLString() {
		// Fields are written in a fixed order under one SyncMLAlert root. The timestamp is
		// formatted by DateConverter.toVDate, and the Sev and Cat values are placed inside angle
		// brackets as element names rather than as escaped text.
		StringBuffer s = new StringBuffer(80);
		s.append("<" + KEY_SYNCML_ALERT + ">");

		s.append("<" + KEY_VERDTD + ">");
		s.append(escapeXml(verDTD));
		s.append("</" + KEY_VERDTD + ">");

		s.append("<" + KEY_DEVID + ">");
		s.append(escapeXml(devId));
		s.append("</" + KEY_DEVID + ">");

		s.append("<" + KEY_TIMESTAMP + ">");
		s.append(DateConverter.toVDate(timestamp));
		s.append("</" + KEY_TIMESTAMP + ">");

		s.append("<" + KEY_SEV + ">");
		s.append("<" + sev + "/>");
		s.append("</" + KEY_SEV + ">");

		s.append("<" + KEY_CAT + ">");
		s.append("<" + cat + "/>");
		s.append("</" + KEY_CAT + ">");

		s.append("<" + KEY_SEQNUM + ">");
		s.append(escapeXml(seqNum));
		s.append("</" + KEY_SEQNUM + ">");

		s.append("<" + KEY_REFSEQNUM + ">");
		s.append(escapeXml(refSeqNum));
		s.append("</" + KEY_REFSEQNUM + ">");

		s.append("<" + KEY_DESC + ">");
		s.append(escapeXml(desc));
		s.append("</" + KEY_DESC + ">");

		s.append("<" + KEY_LANG + ">");
		s.append(escapeXml(lang));
		s.append("</" + KEY_LANG + ">");

		s.append("<" + KEY_TYPE + ">");
		s.append(escapeXml(type));
		s.append("</" + KEY_TYPE + ">");

		// Details are nested inside the same root after the alert's own fields, in HashMap
		// iteration order.
		if (details != null) {
			SyncMLAlertDetail aDetail = null;
			Iterator i = details.keySet().iterator();
			while(i.hasNext()) {
				aDetail = (SyncMLAlertDetail)details.get(i.next());
				s.append(aDetail.toXMLString());
			}
		}

		s.append("</" + KEY_SYNCML_ALERT + ">");
		return s.toString();
	}

	/**
	 * Replaces &, < and > with entities and copies every other character unchanged, so "a<b&c"
	 * becomes "a&lt;b&amp;c"; quotes are not replaced. It is package-private so SyncMLAlertDetail
	 * can call it.
	 */
	static String escapeXml(String v) {
		if (v == null) {
			return null;
		}
		StringBuffer b = new StringBuffer(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '&') {
				b.append("&amp;");
			} else if (c == '<') {
				b.append("&lt;");
			} else if (c == '>') {
				b.append("&gt;");
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

}
