// Replacement for the development tools' generic SOAP serializer (not served by any public
// registry). An Apache SOAP serializer and deserializer for any mapped type, which hands the
// value on to the matching Apache SOAP 2.3.1 serializer: dates, maps, arrays and beans;
// calendars (which that library serializes only as dates, and only when declared GregorianCalendar)
// it writes itself as an xsd:dateTime instant.
package com.ibm.etools.webservice.runtime;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;

import org.apache.soap.encoding.soapenc.ArraySerializer;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.encoding.soapenc.DateSerializer;
import org.apache.soap.encoding.soapenc.HashtableSerializer;
import org.apache.soap.encoding.soapenc.MapSerializer;
import org.apache.soap.encoding.soapenc.SoapEncUtils;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.Bean;
import org.apache.soap.util.xml.DOMUtils;
import org.apache.soap.util.xml.Deserializer;
import org.apache.soap.util.xml.NSStack;
import org.apache.soap.util.xml.QName;
import org.apache.soap.util.xml.Serializer;
import org.apache.soap.util.xml.XMLJavaMappingRegistry;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSDAnyTypeSerializer implements Serializer, Deserializer {

    public void marshall(String inScopeEncStyle, Class javaType, Object src, Object context, Writer sink,
                         NSStack nsStack, XMLJavaMappingRegistry xjmr, SOAPContext ctx)
            throws IllegalArgumentException, IOException {
        Class type = (src != null) ? src.getClass() : javaType;
        if (type != null && Calendar.class.isAssignableFrom(type)) {
            marshallCalendar(inScopeEncStyle, javaType, (Calendar) src, context, sink, nsStack, xjmr);
            return;
        }
        if (type != null && Map.class.isAssignableFrom(type)) {
            // under the mapped type, not as the library's own Map type, so that it reads back as this class
            new HashtableSerializer().marshall(inScopeEncStyle, javaType, (src == null) ? null : new Hashtable((Map) src),
                    context, sink, nsStack, xjmr, ctx);
            return;
        }
        ((Serializer) delegateFor(type)).marshall(inScopeEncStyle, javaType, src, context, sink, nsStack, xjmr, ctx);
    }

    public Bean unmarshall(String inScopeEncStyle, QName elementType, Node src, XMLJavaMappingRegistry xjmr,
                           SOAPContext ctx) throws IllegalArgumentException {
        Class type = xjmr.queryJavaType(elementType, inScopeEncStyle);
        if (type != null && Calendar.class.isAssignableFrom(type))
            return unmarshallCalendar((Element) src);
        Bean bean = ((Deserializer) delegateFor(type)).unmarshall(inScopeEncStyle, elementType, src, xjmr, ctx);
        // the library reads every map as a Hashtable; hand back the mapped class (HashMap)
        if (type != null && Map.class.isAssignableFrom(type) && bean.value != null && !type.isInstance(bean.value)) {
            try {
                Map map = (Map) type.getDeclaredConstructor().newInstance();
                map.putAll((Map) bean.value);
                return new Bean(type, map);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot make a " + type.getName() + ": " + e);
            }
        }
        return bean;
    }

    /** A calendar travels as its instant in xsd:dateTime form (GMT, milliseconds), under its mapped type. */
    static void marshallCalendar(String inScopeEncStyle, Class javaType, Calendar src, Object context, Writer sink,
                                 NSStack nsStack, XMLJavaMappingRegistry xjmr) throws IOException {
        nsStack.pushScope();
        if (src == null) {
            SoapEncUtils.generateNullStructure(inScopeEncStyle, javaType, context, sink, nsStack, xjmr);
        } else {
            SoapEncUtils.generateStructureHeader(inScopeEncStyle, javaType, context, sink, nsStack, xjmr);
            sink.write(dateTimeFormat().format(src.getTime()) + "</" + context + '>');
        }
        nsStack.popScope();
    }

    static Bean unmarshallCalendar(Element root) {
        if (SoapEncUtils.isNull(root))
            return new Bean(Calendar.class, null);
        String value = DOMUtils.getChildCharacterData(root).trim();
        try {
            Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            cal.setTime(dateTimeFormat().parse(value));
            return new Bean(Calendar.class, cal);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not an xsd:dateTime: " + value);
        }
    }

    static DateFormat dateTimeFormat() {
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    static Object delegateFor(Class type) {
        if (type != null) {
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
