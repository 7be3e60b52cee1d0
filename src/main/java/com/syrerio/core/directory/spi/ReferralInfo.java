/*
 * Holds a context, two names and a skip flag as one serializable value. The constructor sets all
 * four, and the getters return them unchanged.
 */
package com.syrerio.core.directory.spi;

import java.io.Serializable;

import javax.naming.Context;
import javax.naming.Name;

/**
 * This class holds the context, names and skip flag used to
 * continue a referral.
 *
 */

public class ReferralInfo implements IReferralInfo, Serializable
{

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n" +
                                            "\n" +
                                            "5698-TKS\n" +
                                            "\n" +
                                            "Copyright Acme Systems Inc. 1999, 2001 All Rights Reserved\n" +
                                            "\n" +
                                            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                            "restricted by GSA ADP Schedule Contract with Acme Systems Inc.\n";

    private static final String sClassRevision = "$Revision: @(#)78 1.1 orb/src/com/syrerio/core/directory/spi/ReferralInfo.java, mm_dir, tks_1.1.0 00/12/11 18:49:48 $";


  /**
   * Public and non-final, so callers can read or replace these values directly, bypassing the
   * getters.
   */
  public Context ctx;
  public Name mainName;
  public Name otherName;
  public boolean skipBool;

  /**
   * Stores the arguments as given, with no null checks or copies; serializing an instance with a
   * non-null ctx that is not serializable throws NotSerializableException.
   */
  public ReferralInfo(Context ctx, Name name, Name oname, boolean skipBool)
  {
    this.ctx = ctx;
    mainName = name;
    otherName = oname;
    this.skipBool = skipBool;
  }

  public Context getContinueCtx()
  {
    return ctx;
  }

  public Name getNameOne()
  {
    // The name passed as the constructor's second argument.
    return mainName;
  }

  public Name getNameTwo()
  {
    // The name passed as the constructor's third argument.
    return otherName;
  }

  public boolean getSkip()
  {
    return skipBool;
  }



}
