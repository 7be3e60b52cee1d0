/*
 * Builds an X500Name either from a distinguished-name string or from an SSLName. For an SSLName,
 * it reads every value held for each of eleven component ids and hands the superclass one row of
 * strings per component position.
 */
package com.ibm.distman.voyagerx.security.ssl.sslite;

import com.ibm.distman.voyagerx.security.ssl.IX500Name;
import com.ibm.distman.voyagerx.security.ssl.X500Name;

import java.util.Vector;

public class SsliteX500Name extends X500Name implements IX500Name
{
    private static final String sClassRevision =
        "$Revision: @(#)15 1.1 orb/src/com/ibm/distman/voyagerx/security/ssl/sslite/SsliteX500Name.java, mm_orb, tks_1.1.0 00/12/11 20:53:02 $" ;

    // map X500Name component indices to SSLName component ids
    static final int mapping[] = { 316535, 316532,
        -863829813, 316536,
        316539, 316540,
        316534, 316537,
        316538, 316541, 316546 };

    SSLName sslName;

    public SsliteX500Name(SSLName sslName)
    {
        super(toStringArray(sslName));
    }

    public SsliteX500Name(String dn)
    {
        super(dn);
    }

    public static String[][] toStringArray(SSLName sslName)
    {
        // There is one row per entry of mapping, so the loop bound of 11 must match the length of
        // mapping.
        String result[][] = new String[11][];

        for (int i = 0; i < 11; i++)
        {
            Vector v = new Vector();

            // Values for a component are indexed from 0 and read until getComponent returns null.
            // A component missing from the name therefore gives a zero-length row, never a null
            // row.
            for (int j = 0; ; ++j)
            {
                String s = sslName.getComponent(mapping[i], j);
                if (s == null) break;
                v.addElement(s);
            }

            String s[] = new String[v.size()];
            v.copyInto(s);
            result[i] = s;
        }

        return result;
    }
}
