/*
 * Oid whose own payload is one long orbset id, next to the namespace id kept by the Oid base. The
 * template methods fill in the base class's equality, string and byte forms. Text is the id in hex
 * and the binary form is the id's 8 bytes. Parse or stream failures are rethrown as
 * OidRuntimeException with a key from MESSAGE_FILE.
 */
package com.syrerio.core.orb.info;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.oid.OidRuntimeException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;

/**
*
* An implementation of the IOid interface that represents an
* OrbsetOid.
*
*/

public class OrbsetOid extends Oid implements
  IInfo, Serializable {

  private static final String COPYRIGHT =
  "\nLicensed Materials - Property of Example Company\n" +
  "\n5698-TKS\n" +
  "\nCopyright Example Company 1999, 2001 All Rights Reserved\n" +
  "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
  "restricted by GSA ADP Schedule Contract with Example Company.\n";
  private static final String sClassRevision = "$Revision: 1.0 $";

  private static final String MESSAGE_FILE = "com.syrerio.core.oid.tms.FNG_orb_msg";


  public OrbsetOid()
  { super();
  }


  /**
   * Copies only the namespace id from nsi, so nsi must be non-null.
   */
  OrbsetOid(long orbsetId, NamespaceOid nsi)
  { super();
    setNamespaceId(nsi.getNamespaceId());
    setOrbsetId(orbsetId);
  }


  public short getType()
  { return 2;
  }


  protected boolean templateEquals(Object oa)
  { if (!(oa instanceof OrbsetOid))
      return false;

    OrbsetOid that = (OrbsetOid)oa;
    // Both ids must match; any object that is not an OrbsetOid, null included, is unequal.
    return ((that.getOrbsetId() == getOrbsetId()) &&
            (that.getNamespaceId() == getNamespaceId()));
  }

  /**
   * Parsing through BigInteger and keeping the low 64 bits lets the output of templateToString
   * round-trip for negative ids: -1 prints as ffffffffffffffff and parses back to -1. An empty or
   * non-hex string ends as OidRuntimeException.
   */
  protected void templateFromString(String str)
  { try
    { setOrbsetId( new BigInteger(str, 16).longValue());
    } catch (NumberFormatException nfe)
      { throw new OidRuntimeException("INVALID_STRING_FORMAT", MESSAGE_FILE);
    }
  }

  /**
   * Matches the 8 bytes written by writeLong in templateWriteBytes.
   */
  protected int templateGetLength()
  { return 8;
  }

  public boolean templateIsValid()
  { return true;
  }

  protected void templateReadBytes(DataInputStream dis)
  { try
    { setOrbsetId(dis.readLong());
    } catch (IOException ioe)
      { throw new OidRuntimeException("INVALID_OID_INPUTSTREAM", MESSAGE_FILE);
    }
  }

  protected String templateToString()
  { return Long.toHexString(this.getOrbsetId());
  }

  protected void templateWriteBytes(DataOutputStream dos)
  { try
    { dos.writeLong(this.getOrbsetId());
    } catch (IOException ioe)
      { throw new OidRuntimeException("INVALID_OID_OUTPUTSTREAM", MESSAGE_FILE);
    }
  }

}
