package com.syrerio.eDMS;

import com.ibm.pvcws.proxy.wsj2me.ClassDescriberMarshalFactory;
import com.ibm.pvcws.proxy.wsj2me.ComplexMarshal;
import com.ibm.pvcws.proxy.wsj2me.DefaultMarshalFactory;
import com.ibm.pvcws.proxy.wsj2me.Marshal;
import com.ibm.pvcws.wsdlgleaner.CustomClassDescriber;
import com.ibm.pvcws.wsdlgleaner.QPart;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * Lets the marshalling layer describe java.util.Calendar (and its subclasses) and Calendar arrays
 * as a type with two parts: "timeInMillis" (the instant, a long) and "timeZone" (the zone id).
 */
public class CalendarMarshalFactory implements ClassDescriberMarshalFactory {

    static final QName calendarQType = DefaultMarshalFactory.defaultGetClassQName(Calendar.class.getName());
    static final QName longQType = new QName("http://www.w3.org/2001/XMLSchema", "long");
    static final QName stringQType = new QName("http://www.w3.org/2001/XMLSchema", "string");

    static CustomClassDescriber.ClassDescriptor cd =
        new CustomClassDescriber.ClassDescriptor(calendarQType, 0, 1, true);
    /**
     * Differs from cd only in Integer.MAX_VALUE in place of 1; getQType hands this one out for
     * array classes.
     */
    static CustomClassDescriber.ClassDescriptor arrayCd =
        new CustomClassDescriber.ClassDescriptor(calendarQType, 0, Integer.MAX_VALUE, true);
    /**
     * The part order must match the member ids in CalendarMarshaller: part 0 is timeInMillis and
     * part 1 is timeZone.
     */
    static CustomClassDescriber.PartsDescriptor parts =
        new CustomClassDescriber.PartsDescriptor(
            new QName[] { new QName("timeInMillis"), new QName("timeZone") },
            new Class[] { Long.class, String.class });

    public Marshal getMarshaller(QName qType) {
        // Only the Calendar name is recognised; any other qType yields null.
        if (qType.equals(calendarQType))
            return new CalendarMarshaller();
        return null;
    }

    public boolean canDescribe(Class cls) {
        // Arrays are judged by their component type, so Calendar[] and GregorianCalendar[] are
        // describable too.
        if (cls.isArray())
            cls = cls.getComponentType();
        return Calendar.class.isAssignableFrom(cls);
    }

    public CustomClassDescriber.ClassDescriptor getQType(Class cls) {
        if (!canDescribe(cls))
            return null;
        return cls.isArray() ? arrayCd : cd;
    }

    public CustomClassDescriber.PartsDescriptor getParts(Class cls) {
        return canDescribe(cls) ? parts : null;
    }

    public Class getClassForQName(ClassLoader cl, QName qName) {
        return qName.equals(calendarQType) ? Calendar.class : null;
    }

    /**
     * Member 0 is the time in milliseconds (Long), member 1 the time zone id (String).
     */
    static class CalendarMarshaller implements ComplexMarshal {

        public Object newArray(int sz) {
            return new Calendar[sz];
        }

        public Object newArray(Vector list) {
            return list.toArray(new Calendar[0]);
        }

        public Object newHandle() {
            return new GregorianCalendar();
        }

        /**
         * The handle from newHandle is already filled in by setMember, so it is returned as is.
         */
        public Object newInstance(Object obj) {
            return obj;
        }

        public void setMember(Object set, int memberId, Object member) {
            // A missing member leaves the handle as newHandle made it: the current time in the
            // default zone.
            if (member == null)
                return;
            Calendar c = (Calendar) set;
            if (memberId == 0) {
                c.setTimeInMillis(((Number) member).longValue());
            } else {
                // keep the instant when the zone changes
                long t = c.getTimeInMillis();
                c.setTimeZone(TimeZone.getTimeZone((String) member));
                // Either order of members gives the same instant: time 0 set first and then zone
                // "UTC" still reads back as 0.
                c.setTimeInMillis(t);
            }
        }

        public Object getMember(Object set, int memberId) {
            Calendar c = (Calendar) set;
            if (memberId == 0)
                return new Long(c.getTimeInMillis());
            return c.getTimeZone().getID();
        }

        public int getMemberCount() { return 2; }

        public QPart getPart(int memberId) {
            if (memberId == 0)
                return new QPart(new QName("timeInMillis"), longQType, 1, 1, false, true);
            // Any memberId other than 0 is taken as the zone, as in getMember and setMember.
            return new QPart(new QName("timeZone"), stringQType, 0, 1, true, true);
        }
    }
}
