package com.syrerio.core.smartSets;

import java.io.Serializable;
import java.util.Vector;

/**
 * A clause of a smart set provider: a name that a query may compare with a value of its type.
 */
public class ProviderClause implements Serializable
{
    /** Value types. */
    public static final int STRING = 1;
    /**
     * Types are 1 to 4 and 6; none is 5.
     */
    public static final int INTEGER = 2;
    public static final int DATE = 3;
    public static final int TIMESTAMP = 4;
    public static final int LONG = 6;

    private final String name;
    private final int valueType;

    public ProviderClause(String name, int valueType)
    {
        this.name = name;
        this.valueType = valueType;
    }

    public String getName()
    {
        return name;
    }

    public int getValueType()
    {
        return valueType;
    }

    /**
     * The name of a smart set made of a clause vector (name, operator, value, ...): each clause as
     * name_operator_value, spaces made underscores, joined by "_AND_"; "ALL" for no clause.
     */
    public static String toName(Vector clauseVector)
    {
        StringBuffer sb = new StringBuffer();
        // Only whole triples count: a trailing one or two elements are dropped, so [a, =, 1, b, >]
        // gives "a_=_1". clauseVector must not be null.
        for (int i = 0; i + 2 < clauseVector.size(); i += 3) {
            if (sb.length() > 0)
                sb.append("_AND_");
            sb.append(clauseVector.elementAt(i)).append('_').append(clauseVector.elementAt(i + 1)).append('_')
              .append(clauseVector.elementAt(i + 2));
        }
        // The replace runs on the joined text, so spaces in names, operators and values all turn
        // into underscores: [name, =, "a b"] gives "name_=_a_b". Fewer than three elements give
        // "ALL".
        return sb.length() == 0 ? "ALL" : sb.toString().replace(' ', '_');
    }
}
