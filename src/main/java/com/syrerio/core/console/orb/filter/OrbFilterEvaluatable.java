package com.syrerio.core.console.orb.filter;

import com.syrerio.core.console.filter.model.IFilterEvaluatable;
import com.syrerio.core.console.orb.ComponentWrapper;
import com.syrerio.core.console.orb.Orb;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;

/**
 * Evaluates the filter property and value.
 *<P>
 * This class takes a filter expression and evaluates it against an {@link Orb}.
 *<P>
 * A filter has the following format:
 * <BLOCKQUOTE><PRE> idFilterable "ComparisonOp" "value" </PRE></BLOCKQUOTE>
 * <UL>
 *   <LI><B>idFilterable</B> is an identifier for a filterable property.
 *   <LI><B>ComparisonOp</B> is the comparison operation between the property and the value.
 *   <LI><B>value</B> is a literal string.
 * </UL>
 * String defined comparison operator between the property and value: <code>&lt;=</code>, <code>&gt;=</code>, and <code>=</code>
 * <P>
 */

public class OrbFilterEvaluatable implements IFilterEvaluatable {
   // The Orb
   private Orb fOrb;
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
   private final static String sClassRevision = "$Revision: @(#)28 1.1 mac/src/com/syrerio/core/console/orb/filter/OrbFilterEvaluatable.java, mm_mac, tks_1.1.0 00/12/11 16:37:29 $";

   /**
    * Evaluate a property and value.
    *<P>
    * <b>Parameters:</b>
    * <UL>
    * <LI> <b>leftPropertyName</b> contains the name of a filterable property.
    * <LI> <b>operator</b> identifies the comparison operation between the property and value.
    * <LI> <b>rightPropertyName</b> is the value to compare against.
    * </UL>
    * @return <B>true</B> when the expression evaluates to <B>true</B>, otherwise <B>false</B> when it is false.
    *<P>
    *</br>Filter identifier names:
    *<TABLE ALIGN="CENTER" WIDTH="70%" BORDER="1" BGCOLOR="#009999">
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">Filter Identifier</FONT>                     </TH> <TH> <FONT COLOR="#009999" SIZE="2">String Meaning</FONT></TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">namespace</FONT>                    </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Namespace</FONT>                   </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">hostname</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Machine Name</FONT>                 </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">IPAddress</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Machine IP Addresses</FONT>                 </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">orbName</FONT>                    </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Name</FONT>                  </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">Component</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Framework or Component Name</FONT>                 </TH> </TR>
    *
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">os</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Operating System Name</FONT>                 </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">osArch</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Operating System Architecture</FONT>                 </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">osVersion</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Operating System Version</FONT>                 </TH> </TR>
    * </TABLE>
    */
   private boolean evaluate (String leftPropertyName, String operator, String rightPropertyName) {
      // Evaluate - every
      if (rightPropertyName.equals ("*")) {
         // A value of "*" matches every property name, even one the evaluator does not recognise,
         // and skips the Orb lookups entirely.
         return (true);
      }

      // Console trace of every non-wildcard evaluation.
      System.out.println ("processing " + leftPropertyName + operator + rightPropertyName);
      // ORB's Name
      if (leftPropertyName.equals (OrbNameFilterablePropertyDescriptor.NAME)) {
         String orbName = fOrb.getName ();
         // The right side is the pattern and the Orb value the subject; swapping the arguments
         // would treat Orb values as patterns.
         return stringComparison (rightPropertyName, orbName);
      }

      // ORB's Host Name
      if (leftPropertyName.equals ("hostname")) {
         String hostName = fOrb.getHostName ();
         return stringComparison (rightPropertyName, hostName);
      }

      // ORB's IP Address
      if (leftPropertyName.equals ("IPAddress")) {
         try {
            String hostName = fOrb.getHostName ();
            // A host may resolve to several addresses; the filter matches if any one of them
            // matches.
            InetAddress[] ipadd = InetAddress.getAllByName (hostName);
               for (int i = 0; i < ipadd.length; i++) {
                  if (stringComparison (rightPropertyName, ipadd[i].getHostAddress ())) {
                     return true;
                  }
               }
               return false;
            } catch (UnknownHostException ex) {
               // An unresolvable host is reported and then treated as no match rather than an
               // error.
               ex.printStackTrace ();
            }
         return false;
      }

      // ORB's Attached Component
      if (leftPropertyName.equals (ServicesFilterablePropertyDescriptor.NAME)) {
         // Matches if any attached service name matches; an Orb with no services never matches.
         Iterator iterator = fOrb.getServices ();
         while (iterator.hasNext ()) {
            String serviceName = ((ComponentWrapper)iterator.next ()).getName ();
            if (stringComparison (rightPropertyName, serviceName)) {
               return true;
            }
         }
         return false;
    }

    // ORB's Operating System
      if (leftPropertyName.equals (OSFilterablePropertyDescriptor.NAME)) {
         String os = fOrb.getOsName ();
         return stringComparison (rightPropertyName, os);
      }
      // ORB's Operating System Version
      if (leftPropertyName.equals (OSVersionFilterablePropertyDescriptor.NAME)) {
         String version = fOrb.getOsVersion ();
         // Equality keeps the '*' wildcard; the ordered operators below compare literally, so a
         // '*' there is just a character.
         if (operator.equals ("=")) {
            return stringComparison (rightPropertyName, version);
         } else {
            if (operator.equals ("<=")) {
               // "<=" holds when the filter value sorts at or after the Orb version, ignoring
               // case. The comparison is lexical: "10" sorts before "9".
               int compareValue = rightPropertyName.compareToIgnoreCase (version);
               return (compareValue >= 0);
            } else {
               if (operator.equals (">=")) {
                  // ">=" holds when the filter value sorts at or before the Orb version, e.g.
                  // filter "5.7" matches version "5.8".
                  int compareValue = rightPropertyName.compareToIgnoreCase (version);
                  return (compareValue <= 0);
               } else {
                  // Any other operator never matches.
                  return false;
               }
            }
         }
      }

      // ORB's Operating System Architecture (x86, sparc, etc.)
      if (leftPropertyName.equals (OSArchFilterablePropertyDescriptor.NAME)) {
         String os = fOrb.getOsArchitecture ();
         return stringComparison (rightPropertyName, os);
      }

      // ORB's Namespace
      if (leftPropertyName.equals ("namespace")) {
         String namespace = fOrb.getNamespaceName ();
         return stringComparison (rightPropertyName, namespace);
      }

     // Unknown property names evaluate to false.
     return false;
   }

   /**
    * Evaluate a property and value.
    *<P>
    * <b>Parameters:</b>
    * <UL>
    * <LI> <b>leftPropertyName</b> contains the name of a filterable property.
    * <LI> <b>operator</b> identifies the comparison operation between the property and value.
    * <LI> <b>rightLiteral</b> is a literal value, compared by its string form.
    * </UL>
    * @return <B>true</B> when the expression evaluates to <B>true</B>, otherwise <B>false</B> when it is false.
    *<P>
    *</br>Filter identifier names:
    *<TABLE ALIGN="CENTER" WIDTH="70%" BORDER="1" BGCOLOR="#009999">
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">Filter Identifier</FONT>                     </TH> <TH> <FONT COLOR="#009999" SIZE="2">String Meaning</FONT></TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">namespace</FONT>                    </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Namespace</FONT>                   </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">hostname</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Machine Name</FONT>                 </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">IPAddress</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Machine IP Addresses</FONT>                 </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">orbName</FONT>                    </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Name</FONT>                  </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">Component</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Framework or Component Name</FONT>                 </TH> </TR>
    *
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">os</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Operating System Name</FONT>                 </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">osArch</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Operating System Architecture</FONT>                 </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">osVersion</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Operating System Version</FONT>                 </TH> </TR>
    * </TABLE>
    */
   public boolean evaluateLiteralExpression (String leftPropertyName, String operator, Object rightLiteral) {
      // The literal is compared only through its toString form; a null literal throws.
      return (evaluate (leftPropertyName, operator, rightLiteral.toString ()));
   }

   /**
    * Evaluate a property and value.
    *<P>
    * <b>Parameters:</b>
    * <UL>
    * <LI> <b>leftPropertyName</b> contains the name of a filterable property.
    * <LI> <b>operator</b> identifies the comparison operation between the property and value.
    * <LI> <b>rightPropertyName</b> is the value to compare against.
    * </UL>
    * @return <B>true</B> when the expression evaluates to <B>true</B>, otherwise <B>false</B> when it is false.
    *<P>
    *</br>Filter identifier names:
    *<TABLE ALIGN="CENTER" WIDTH="70%" BORDER="1" BGCOLOR="#009999">
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">Filter Identifier</FONT>                     </TH> <TH> <FONT COLOR="#009999" SIZE="2">String Meaning</FONT></TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">namespace</FONT>                    </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Namespace</FONT>                   </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">hostname</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Machine Name</FONT>                 </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">IPAddress</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Machine IP Addresses</FONT>                 </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">orbName</FONT>                    </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Name</FONT>                  </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">Component</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Framework or Component Name</FONT>                 </TH> </TR>
    *
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">os</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Operating System Name</FONT>                 </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">osArch</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Operating System Architecture</FONT>                 </TH> </TR>
    * <TR BGCOLOR="#009966"> <TH><FONT COLOR="#009999" SIZE="2">osVersion</FONT>                   </TH> <TH> <FONT COLOR="#009999" SIZE="2">Orb's Operating System Version</FONT>                 </TH> </TR>
    * </TABLE>
    */
   public boolean evaluatePropertyExpression (String leftPropertyName, String operator, String rightPropertyName) {
      // Property expressions and literal expressions go through the same evaluation.
      return (evaluate (leftPropertyName, operator, rightPropertyName));
   }

   /**
    * Sets the Orb for the evaluator.
    *<P>
    * <b>Parameters:</b>
    * <UL>
    * <LI> orb is a platform resource {@link Orb}
    * </UL>
    */
   public void setOrb (Orb orb) {
      // Must be set before any non-wildcard evaluation, since evaluate dereferences the Orb.
      fOrb = orb;
   }

   //
   // Local methods
   //

   // Matches the token against the Orb value; a '*' in the token stands for any run of characters.
   private boolean stringComparison (String token, String orbString) {
      // Console trace of each comparison.
      System.out.println ("compare " + orbString + " against " + token);
      // Only the first '*' acts as a wildcard; any later '*' is matched literally in the suffix.
      int splatIndex = token.indexOf ('*');
      if (splatIndex == -1) {
         if (token.equals (orbString)) {
            return true;
         }
      } else
         if (orbString.startsWith (token.substring (0, splatIndex)) && orbString.endsWith (token.substring (splatIndex + 1))) {
            return true;
      }
      return false;
   }
}
