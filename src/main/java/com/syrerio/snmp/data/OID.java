package com.syrerio.snmp.data;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * An SNMP OBJECT IDENTIFIER, held as its sub-identifiers.
 */
public class OID implements Serializable, Comparable {

    public long[] value;

    /**
     * @param oid dotted form, e.g. "1.3.6.1.2.1.1.1.0" (a leading dot is allowed)
     */
    public OID(String oid) {
        // The tokenizer skips empty tokens, so a leading or doubled dot adds no sub-identifier. A
        // non-numeric token throws NumberFormatException.
        StringTokenizer st = new StringTokenizer(oid, ".");
        value = new long[st.countTokens()];
        for (int i = 0; i < value.length; i++)
            value[i] = Long.parseLong(st.nextToken().trim());
    }

    public OID(long[] value) {
        this(value, false);
    }

    /**
     * @param value the sub-identifiers
     * @param share true to keep the given array, false to copy it
     */
    public OID(long[] value, boolean share) {
        // When shared, later writes to the caller's array change this OID and its hash.
        this.value = share ? value : value.clone();
    }

    /**
     * @return a new OID made of this one followed by the sub-identifiers of suffix
     */
    public OID concatenate(OID suffix) {
        long[] v = new long[value.length + suffix.value.length];
        System.arraycopy(value, 0, v, 0, value.length);
        System.arraycopy(suffix.value, 0, v, value.length, suffix.value.length);
        // v was just built and is held nowhere else, so it is kept without another copy.
        return new OID(v, true);
    }

    public boolean startsWith(OID prefix) {
        // A prefix longer than this OID never matches. An empty prefix always matches.
        if (prefix.value.length > value.length)
            return false;
        for (int i = 0; i < prefix.value.length; i++)
            if (value[i] != prefix.value[i])
                return false;
        return true;
    }

    /**
     * Lexicographic order of the sub-identifiers, as an agent orders its MIB.
     */
    public int compareTo(Object o) {
        long[] other = ((OID)o).value;
        int n = Math.min(value.length, other.length);
        for (int i = 0; i < n; i++)
            if (value[i] != other[i])
                return value[i] < other[i] ? -1 : 1;
        // Equal up to the shorter length, so the shorter OID sorts first. For example, 1.3 comes
        // before 1.3.6.
        return value.length - other.length;
    }

    /**
     * @return the length of the BER contents (first two arcs in one byte, then base 128)
     */
    public int getBERlength() {
        // The first two arcs share one byte (1.3 encodes as 40*1+3 = 0x2b). An OID with fewer than
        // two arcs still counts that byte.
        int len = 1;
        for (int i = 2; i < value.length; i++) {
            long v = value[i];
            if (v < 0) { len += 8; continue; }
            int n = 1;
            while ((v >>>= 7) != 0 && n < 8) n++;
            len += n;
        }
        return len;
    }

    public boolean equals(Object o) {
        // Compares array contents, matching hashCode, so OIDs work as map keys.
        return (o instanceof OID) && java.util.Arrays.equals(value, ((OID)o).value);
    }

    public int hashCode() {
        return java.util.Arrays.hashCode(value);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length; i++) {
            if (i > 0) sb.append('.');
            sb.append(value[i]);
        }
        return sb.toString();
    }
}
