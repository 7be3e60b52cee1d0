// Replacement for the development tools' generic SOAP serializer (not served by any public
// registry). An Apache SOAP serializer and deserializer for any mapped type, which hands the
// value on to the matching Apache SOAP 2.3.1 serializer: calendars, dates, maps, arrays and
// beans.
package com.ibm.etools.webservice.runtime;

import java.io.IOException;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.soap.encoding.soapenc.ArraySerializer;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.encoding.soapenc.CalendarSerializer;
import org.apache.soap.encoding.soapenc.DateSerializer;
import org.apache.soap.encoding.soapenc.MapSerializer;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.Bean;
import org.apache.soap.util.xml.Deserializer;
import org.apache.soap.util.xml.NSStack;
import org.apache.soap.util.xml.QName;
import org.apache.soap.util.xml.Serializer;
import org.apache.soap.util.xml.XMLJavaMappingRegistry;
import org.w3c.dom.Node;

public class XSDAnyTypeSerializer implements Serializer, Deserializer {

    public void marshall(String inScopeEncStyle, Class javaType, Object src, Object context, Writer sink,
                         NSStack nsStack, XMLJavaMappingRegistry xjmr, SOAPContext ctx)
            throws IllegalArgumentException, IOException {
        Class type = (src != null) ? src.getClass() : javaType;
        ((Serializer) delegateFor(type)).marshall(inScopeEncStyle, javaType, src, context, sink, nsStack, xjmr, ctx);
    }

    public Bean unmarshall(String inScopeEncStyle, QName elementType, Node src, XMLJavaMappingRegistry xjmr,
                           SOAPContext ctx) throws IllegalArgumentException {
        Class type = xjmr.queryJavaType(elementType, inScopeEncStyle);
        return ((Deserializer) delegateFor(type)).unmarshall(inScopeEncStyle, elementType, src, xjmr, ctx);
    }

    static Object delegateFor(Class type) {
        if (type != null) {
            if (Calendar.class.isAssignableFrom(type))
                return new CalendarSerializer();
            if (Date.class.isAssignableFrom(type))
                return new DateSerializer();
            if (Map.class.isAssignableFrom(type))
                return new MapSerializer();
            if (type.isArray())
                return new ArraySerializer();
        }
        return new BeanSerializer();
    }
}
