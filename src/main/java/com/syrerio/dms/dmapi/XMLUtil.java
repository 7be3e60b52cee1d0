/*
 * Writes one device's inventory rows to an XML file. getInventory reads the device's name and
 * class from DeviceView and collects the tables listed for that class in DEV_CLASS_INVENTORY that
 * have a DEVICE_ID column. It optionally narrows them to one requested table and reads each
 * table's rows for the device. It builds a DOM tree of DEVICE, TABLE, RECORD and COLUMN elements
 * with nullability, type and size from the column metadata. The tree is then written with
 * indentation to the named file or to the device name plus .xml.
 */
package com.syrerio.dms.dmapi;

import com.syrerio.dms.common.DBConstants;
import com.syrerio.dms.ras.DMRASConstants;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLUtil extends DM_Object implements Serializable, DMRASConstants, DBConstants{
    public final static String copyright = 
"\n\n" +
"(C) Copyright Example Corp 2000, 2002\n\n";
private final static String s=copyright;
    
    private static final String CLASS_NAME = "com.syrerio.dms.dmapi.XMLUtil";

    private static final String WORD_NULL = "NULL";

    protected XMLUtil() {

    }

    /**
     * Static and package-private; it creates its own XMLUtil instance only to call the database
     * helpers it inherits.
     */
    static void getInventory( long DEVICEid,String inventoryTableName,String fileName )throws DMAPIException {
        Long deviceID = new Long( DEVICEid );
        PrintWriter out = null;
        Document xmldoc = null;
        XMLSerializer xs    = null;
        XMLUtil X = new XMLUtil();
        String deviceName = "null";
        long devClassID = 0;

        HashSet inventoryTables = new HashSet();

        // The id is concatenated into the WHERE clause, and only the first row returned is used.
        ArrayList list = X.readDataBaseEntries( "DeviceView",null,"WHERE DEVICE_ID = " + deviceID,null,1 );
        HashMap map;
        if ( list.size() > 0 ) {
            map = ( HashMap )list.get( 0 );
            deviceName = ( String )map.get( "DEVICE_NAME" );
            devClassID = ( ( Long )map.get( "DEVICE_CLASS_ID" ) ).longValue();
        } else {
            // An id with no DeviceView row fails before any file is opened.
            throw ( new DMAPIException( "DeviceDoesNotExist", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null ) );
        }

        // Without a file name the device name is used, so a device named srv01 is written to
        // srv01.xml, resolved against the working directory.
        if ( fileName == null )
            fileName=deviceName + ".xml";
        String dcwhere="WHERE DEVICE_CLASS_ID=" + devClassID;
        
        ArrayList selection = new ArrayList();
        selection.add( "DISTINCT TABLE_NAME" );

        list = X.readDataBaseEntries( "DEV_CLASS_INVENTORY",selection,dcwhere,null,-1 );

        for ( int x = 0; x < list.size(); x++ ) {
            HashMap hm = ( HashMap )list.get( x );
            String table_name = ( String )hm.get( "TABLE_NAME" );
            HashMap hmap = X.getDataTypeMap( table_name );
            // Tables without a DEVICE_ID column are dropped, since rows are later selected by that
            // column; the HashSet also removes repeated names.
            if ( hmap.containsKey( "DEVICE_ID" ) )
                inventoryTables.add( table_name );
        }

        // A requested table must be one of the collected ones and then becomes the only table
        // exported. With null, every collected table is exported in HashSet order, which is
        // unspecified.
        if ( inventoryTableName != null ) {
            if ( ! inventoryTables.contains( inventoryTableName ) )
                throw ( new DMAPIException( "InvalidInventoryTable", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",inventoryTableName, null ) );
            inventoryTables.clear(); inventoryTables.add( inventoryTableName );
        }     
 
        xmldoc=new DocumentImpl();
        Element element;
        Element device_element = xmldoc.createElement( "DEVICE" );
        xmldoc.appendChild( device_element  );
        
        element = xmldoc.createElement( "DEVICE_NAME" );
        element.appendChild( xmldoc.createTextNode( deviceName ) );
        device_element.appendChild( element );
                
        Iterator itr = inventoryTables.iterator();
        
        while ( itr.hasNext() ) {
            String table_name = ( String )itr.next();

            ArrayList entries = X.readDataBaseEntries( table_name,null,"WHERE DEVICE_ID= " + deviceID,null,-1 );
            // The rows are stored in the device's row map under the table name and read straight
            // back below, reusing list.
            map.put( table_name,entries );
            ArrayList attrs  = X.getColumnMetaData( table_name );

            Element table_element = xmldoc.createElement( "TABLE" );
            device_element.appendChild( table_element );
            element = xmldoc.createElement( "TABLE_NAME" );
            element.appendChild( xmldoc.createTextNode( table_name ) );
            table_element.appendChild( element );
            
            list = ( ArrayList )map.get( table_name );
            for ( int i = 0; i < list.size(); i++ ) {
                HashMap rec = ( HashMap )list.get( i );
                Element record_element = xmldoc.createElement( "RECORD" );
                table_element.appendChild( record_element );
                
                // Columns appear in the row map's iteration order, not the table's column order.
                Iterator itr2 = rec.entrySet().iterator();
                while ( itr2.hasNext() ) {
                    Element column_element = xmldoc.createElement( "COLUMN" );
                    record_element.appendChild( column_element  );
                    Map.Entry me2 = ( Map.Entry )itr2.next();
                    String col_name = ( String )( me2.getKey() );
                    element = xmldoc.createElement( "COLUMN_NAME" );
                    element.appendChild( xmldoc.createTextNode( col_name ) );
                    column_element.appendChild( element );

                    element = xmldoc.createElement( "COLUMN_VALUE" );
                    Object obj = me2.getValue();
                    // A null column value is written as the text null.
                    String value = "null";
                    if ( obj != null)
                        value = obj.toString();
                    element.appendChild( xmldoc.createTextNode( value ) );
                    column_element.appendChild( element );
                    // Scans the metadata for an exact, case-sensitive name match; a column with no
                    // match gets only COLUMN_NAME and COLUMN_VALUE.
                    for ( int j = 0; j < attrs.size(); j++ ) {
                        HashMap h = ( HashMap )attrs.get( j );
                        if ( h.get( "COLUMN_NAME" ).equals( col_name ) ) {
                            element = xmldoc.createElement( "IS_NULLABLE" );
                            element.appendChild( xmldoc.createTextNode( ( String )h.get( "IS_NULLABLE" ) ) );
                            column_element.appendChild( element );
                            element = xmldoc.createElement( "DATA_TYPE" );
                            element.appendChild( xmldoc.createTextNode( ( String )h.get( "DATA_TYPE_NAME" ) ) );
                            column_element.appendChild( element );
                            element = xmldoc.createElement( "MAX_SIZE" );
                            element.appendChild( xmldoc.createTextNode( h.get( "MAX_SIZE" ).toString() ) );
                            column_element.appendChild( element );
                            break;
                        }
                    }
                }
            }
        }
        // Failure to open the file or build the serializer becomes XML_SerializerCreateError.
        try {
            out = new PrintWriter( new FileWriter( fileName ) );
            // The true argument turns on indenting of the output.
            xs = new XMLSerializer( out, new OutputFormat( xmldoc, null, true ) );

            xs.asDOMSerializer();
        } catch ( Exception e ) {
            throw ( new DMAPIException( "XML_SerializerCreateError", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", e ) );
        }

        // Write errors become XML_SerializationError, and the finally block closes the writer
        // whether or not serialization succeeded.
        try {
            xs.serialize( xmldoc.getDocumentElement() );
        } catch ( IOException ee ) {
            throw ( new DMAPIException( "XML_SerializationError", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", ee ) );
        } finally {
            out.close();
        }
    }
}
