package com.syrerio.core.ds.persistence;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.oid.OidRuntimeException;
import com.syrerio.core.orb.Orb;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The POid class represents a persistent object identifier, used by the Persistence Service 
 * to track persistent objects.
 * <p>
 * A <code>POid</code> consists of:
 * <ul>
 * <li><code>Oid</code> - the orb id and namespace id of the local orb.</li>
 * <li>database key  -  the persistent key for the repository for the object.</li>
 * <li>instance key  -  the persistent key for the object within the repository.</li>
 * </ul>
 * </p>
 */
public class POid extends Oid
{

    /**
     * Type tag returned by getType; it must differ from every other Oid subtype's tag, or readers
     * would misread serialized ids.
     */
    private static final short poidType_  = 11;
    /**
     * Separator for the string form; a negative database key would put a minus sign in front of
     * it, which indexOf then takes as the separator and parsing fails.
     */
    private static final String delimiter_= "-";

    /**
     * The repository key identifier.  This key is the persistent repository database.
     */
    private short databaseKey_              = 0;

    /**
     * The key that represents the name/value instance in the repository.
     */
    private int   instanceKey_              = 0;


   /**
    * Version String for this class.
    */
   private static final String sClassRevision = "$Revision: @(#)69 1.1 ds/src/com/syrerio/core/ds/persistence/POid.java, mm_ds, tks_1.1.0 00/12/11 12:21:55 $";


   /**
    * The Copyright for this class.
    */
   private static final String COPYRIGHT =   "\nLicensed Materials - " +
                             "Property of Acme\n\n5698-TKS\n\nCopyright " +
                             "Acme 1999, 2001 All Rights " +
                             "Reserved\n\nUS Government Users " +
                             "Restricted Rights - Use, duplication or " +
                             "disclosure\nrestricted by GSA ADP Schedule " +
                             "Contract with Acme.\n";


    /**
     * The default constructor for the POid.
     */
    public POid()
    {
    }
    
    /**
     * POid constructor.
     *
     * @param dbKey The database key in the new POid.
     * @param objKey The instance key in the new POid.
     */
    POid( short dbKey, int objKey )
    {
        // The orb and namespace ids are always taken from the local orb, so a POid built here
        // belongs to this process's orb.
        databaseKey_ = dbKey;
        instanceKey_ = objKey;

        // orbId and namespaceId.
        long id;
        id = ((Oid)(Orb.getOid())).getOrbId();
        setOrbId( id );
        id = ((Oid)(Orb.getOid())).getNamespaceId();
        setNamespaceId( id );
    }

    /**
     * Get the repository key identifier in the POid.
     *
     * @return The databaseKey in the POid.
     */
    short getDatabaseKey()
    {
        return databaseKey_;
    }

    /**
     * Get the instanceKey in the POid.
     *
     * @return The instanceKey in the POid.
     */
    int getInstanceKey()
    {
        return instanceKey_;
    }


    /**
     * The type of this <code>template</code>.
     *
     * @return The type of this template.
     */
    public short getType()
    {
        return poidType_;
    }

    /**
     * Get the hash code for this object.
     *
     * @return The hashCode for this object.
     */
    public int hashCode()
    {
        // Uses only the instance key, which agrees with templateEquals: equal POids share an
        // instance key and therefore a hash.
        return instanceKey_;
    }


    /**
     * Compare the "this" object to the passed in object.
     * This is the actual implementation for equals.
     *
     * <p>
     * 
     * NOTE:  Two POid's are "equal" if the repository Id and the 
     * instance Id are equal.  The <code>Oid</code> part is not considered for the 
     * comparison of two POid's.
     * @param obj The object to compare.
     * @return True if the POid's are equal, false otherwise.
     */
    protected boolean templateEquals( Object obj )
    {
        // The inherited orb and namespace ids are ignored, so ids made on different orbs compare
        // equal when both keys match.
        return     obj != null 
               &&  obj instanceof POid 
               && (databaseKey_ == ((POid)obj).getDatabaseKey()) 
               && (instanceKey_ == ((POid)obj).getInstanceKey());
    }


    /**
     * Set the <code>POid</code> from the string form passed in.  The string
     * passed in should be the same as passed by an <code>Oid.toString</code>.
     *
     * <p>Format of the <code>POid</code> string:
     * <dl><dd>
     * shortKeyValue-intKeyValue
     * </dd></dl>
     * </p>
     * @param stringform The externalized String form of this <code>POid</code>
     * @exception OidRuntimeException Thrown if the String is not a properly 
     *      formatted <code>POid</code> String.
     */
    protected void templateFromString( String stringform )
    {
        try
        {
            // The first dash splits the two keys, so "3-17" gives database key 3 and instance key
            // 17; a missing dash is rejected.
            int index = stringform.indexOf( delimiter_ );


            if( index == -1 )
            {
                throw new OidRuntimeException( "invalidOidDIS", Constants.EXCEPTIONS_FILE );
            }

            // A database key outside the short range, or non-digits on either side, raises
            // NumberFormatException, which is mapped to an OidRuntimeException below.
            databaseKey_ = Short.parseShort( stringform.substring( 0 , index ) );
            instanceKey_ = Integer.parseInt( stringform.substring( index +1 ) );
        }
        catch( NumberFormatException nfe )
        {
            throw new OidRuntimeException( "invalidOidStrFormat", Constants.EXCEPTIONS_FILE );
        }
    }


    /**
     * Get the length of the representation of the POid when presented as a 
     * Byte[].
     *
     * @return The length of the POid that is a Byte[].
     */
    protected int templateGetLength()
    {
        // 2 bytes for the short database key plus 4 for the int instance key make 6; this must
        // stay in step with templateWriteBytes.
        return 6;
    }


    /**
     * Validate that this POid currently has a valid value.
     *
     * @return True if a value has been set, false otherwise.
     */
    protected boolean templateIsValid()
    {
        // Zero is the unset value for both keys, so a key generator must never hand out zero.
        return databaseKey_ != 0 && instanceKey_ != 0;
    }


    /**
     * Read the <code>databaseKey</code> and the <code>instanceKey</code> from the
     * given DataInputStream.
     *
     * @param din The DataInputStream for this POid.
     * @exception OidRuntimeException If an IOException occurs. 
     */
    protected void templateReadBytes( DataInputStream din )
    {
        try
        {
            // The read order must match templateWriteBytes exactly: the short first, then the int.
            databaseKey_ = din.readShort();
            instanceKey_ = din.readInt();
        }
        catch( IOException ioe )
        {
            throw new OidRuntimeException( "invalidOidDIS", Constants.EXCEPTIONS_FILE );
        }
    }

    /**
     * Externalize the POid in string form.
     *
     * <p>Format of the <code>POid</code> String:<dl><dd>
     * shortKeyValue-intKeyValue
     * </dd></dl>
     * <p>The format in "English":
     * <ul>
     * <li>Database Key(databaseKey_) for the database.
     * <li>'-' literal
     * <li>Instance Key(instanceKey_) for the instance.
     * </ul>
     * @return The externalized form for this POid.
     */
    protected String templateToString()
    {
        // Produces the same text templateFromString accepts, so for non-negative keys the two
        // round-trip.
        return Short.toString( databaseKey_ ) + delimiter_ + Integer.toString( instanceKey_ );
    }


    /**
     * Write the POid to a DataOutputStream.
     *
     * @param dout The DataOutputStream for the POid to be written to.
     * @exception OidRuntimeException If an IOException occurs during the 
     *      writing of bytes for this POid.
     */
    protected void templateWriteBytes( DataOutputStream dout )
    {
        try
        {
            // This byte layout is the persisted and wire format, so any change has to be mirrored
            // in templateReadBytes and templateGetLength.
            dout.writeShort( databaseKey_ );
            dout.writeInt( instanceKey_ );
        }
        catch( IOException ioe )
        {
            throw new OidRuntimeException( "invalidOidDOS", Constants.EXCEPTIONS_FILE );
        }
    }
}
