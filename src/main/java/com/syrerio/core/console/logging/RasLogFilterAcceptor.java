/*
 * Decides whether one formatted log entry, held as an array of field values, passes a filter tree.
 * The static accept builds a fresh evaluator per entry, stores the entry and whether it is a
 * message or trace entry, and passes itself as the IFilterEvaluatable to the inherited evaluate
 * along with the filter. Property names become array positions by matching them against the
 * message or trace field-name list. The entry array must therefore follow that list's order.
 */
package com.syrerio.core.console.logging;

import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.filter.model.FilterTreeEvaluator;
import com.syrerio.core.console.filter.model.IFilterEvaluatable;

import java.util.Date;

/**
 * A logic for evaluating if a log entry has values that meet a filter.
 */
public class RasLogFilterAcceptor extends FilterTreeEvaluator implements IFilterEvaluatable {
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp\n\n"
            + "5698-TKS\n\n"
            + "Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)22 1.1 mac/src/com/syrerio/core/console/logging/RasLogFilterAcceptor.java, mm_mac, tks_1.1.0 00/12/11 16:15:00 $";

    private static final String CLASS_NAME = RasLogFilterAcceptor.class.getName();
    private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class.getName();

    private Object[] currentLog_ = null;
    private boolean isMessage_ = false;

    /**
     * Returns the very array it was given when the entry passes, and null when it fails, so
     * callers drop rejected entries with a null check. A new instance per call keeps one entry's
     * state from carrying into the next.
     */
    public static Object[] accept(Object[] candidate, boolean isMsg, FilterTree filter) {
        RasLogFilterAcceptor acc = new RasLogFilterAcceptor();
        acc.setLogEntry(candidate, isMsg);
        if (acc.evaluate(filter, acc))
            return candidate;
        return null;
    }

    /**
     * Two null dates count as equal, and a null left value never equals a non-null right value.
     */
    private static boolean dateEqual(Date leftVal, Date rightVal) {
        if (leftVal == null)
            return (rightVal == null);

        return leftVal.equals(rightVal);
    }

    /**
     * A null field value never satisfies a less-than comparison.
     */
    private static boolean dateLess(Date leftVal, Date rightVal) {
        if (leftVal == null)
            return false;

        return leftVal.before(rightVal);
    }

    /**
     * A null field value never satisfies a greater-than comparison.
     */
    private static boolean dateMore(Date leftVal, Date rightVal) {
        if (leftVal == null)
            return false;

        return leftVal.after(rightVal);
    }

    /**
     * The operator's prefix picks the cast applied to both sides, so the field value and the
     * literal must have the matching type. For example, INT_LE with field 5 and literal 7 gives
     * intLess true, so the result is true. An operator that no branch names, such as STR_LT or
     * DATE_NE, falls through to the IllegalArgumentException.
     */
    public boolean evaluateLiteralExpression(
        String leftPropertyName,
        String op,
        Object rightLiteral) {
        Object leftPropertyValue = getValue(leftPropertyName);

        // The int helpers unbox both values, so both sides must be non-null for INT operators.
        if (op.startsWith("INT")) {
            Integer lVal = (Integer) leftPropertyValue;
            Integer rVal = (Integer) rightLiteral;
            if (op.equals("INT_EQ"))
                return intEqual(lVal, rVal);
            else if (op.equals("INT_NE"))
                return !intEqual(lVal, rVal);
            else if (op.equals("INT_LT"))
                return intLess(lVal, rVal);
            else if (op.equals("INT_LE"))
                return (intLess(lVal, rVal) || intEqual(lVal, rVal));
            else if (op.equals("INT_GT"))
                return intMore(lVal, rVal);
            else if (op.equals("INT_GE"))
                return (intMore(lVal, rVal) || intEqual(lVal, rVal));
        } else if (op.startsWith("STR")) {
            String lVal = (String) leftPropertyValue;
            String rVal = (String) rightLiteral;

            if (op.equals("STR_EQ"))
                return strEqual(lVal, rVal);
            else if (op.equals("STR_NE"))
                return !strEqual(lVal, rVal);
        } else if (op.startsWith("DATE")) {
            // Only equal, before and after are offered for dates.
            Date lVal = (Date) leftPropertyValue;
            Date rVal = (Date) rightLiteral;

            if (op.equals("DATE_EQ"))
                return dateEqual(lVal, rVal);
            else if (op.equals("DATE_LT"))
                return dateLess(lVal, rVal);
            else if (op.equals("DATE_GT"))
                return dateMore(lVal, rVal);
        }
        
        throw new IllegalArgumentException(op);
    }

    /**
     * Looks up the right-hand field in the same entry and compares its value as if it were a
     * literal. Both fields therefore go through the same typed comparison.
     */
    public boolean evaluatePropertyExpression(
        String leftPropertyName,
        String op,
        String rightPropertyName) {
        Object rightPropertyValue = getValue(rightPropertyName);

        return evaluateLiteralExpression(leftPropertyName, op, rightPropertyValue);
    }

    private Object[] getLogEntry() {
        return currentLog_;
    }

    /**
     * Uses a linear search in which index i of the name list is index i of the entry. An unknown
     * name or an unset entry yields null.
     */
    private Object getValue(String propertyName) {
        if (currentLog_ == null)
            return null;

        String fieldNames[] = null;
        if (isMessage_)
            fieldNames = MsgFieldPropertyDescriptor.FIELD_NAMES;
        else
            fieldNames = TraceFieldPropertyDescriptor.FIELD_NAMES;

        for (int i = 0; i < fieldNames.length; i++) {
            if (fieldNames[i].equals(propertyName))
                return currentLog_[i];
        }

        return null;
    }

    private static boolean intEqual(Integer leftVal, Integer rightVal) {
        return leftVal.intValue() == rightVal.intValue();
    }

    private static boolean intLess(Integer leftVal, Integer rightVal) {
        return (leftVal.intValue() < rightVal.intValue());
    }

    private static boolean intMore(Integer leftVal, Integer rightVal) {
        return (leftVal.intValue() > rightVal.intValue());
    }

    private boolean isMessageLogEntry() {
        return isMessage_;
    }
    /**
     * Must be called before evaluation; until then getValue returns null for every property.
     */
    private void setLogEntry(Object[] logEntry, boolean isMsg) {
        currentLog_ = logEntry;
        isMessage_ = isMsg;
    }

    /**
     * Uses case-sensitive comparison, and two nulls count as equal.
     */
    private static boolean strEqual(String leftVal, String rightVal) {
        if (leftVal == null)
            return (rightVal == null);

        return leftVal.equals(rightVal);
    }
}
