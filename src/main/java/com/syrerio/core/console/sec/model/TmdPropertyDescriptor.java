/*
 * Describes one directory schema attribute as a filterable, editable console property, and reads
 * or writes its value in a JNDI Attributes set by name. The static initializer builds the operator
 * tables, the operator-name index and the set of attribute names forced to the "bool" syntax,
 * which the constructors consult. The five-argument constructor, and the three-argument one
 * through it, then runs initDescriptor, which turns the syntax common name and SQL type ID into
 * value class, default value, editor class and filter operators. getPropertyEditor later
 * instantiates that editor class; loaded Class objects are cached in static fields.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.meta.AbstractMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaFilterOperator;
import com.syrerio.core.console.meta.EditorNotFoundException;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.tmd.schema.AttributeDefinition;
import com.syrerio.tmd.schema.SchemaInstance;
import com.syrerio.tmd.schema.SyntaxDefinition;

import java.beans.PropertyEditor;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

public class TmdPropertyDescriptor extends AbstractMetaFilterablePropertyDescriptor
{
    /**
     * Used as the source name when getPropertyEditor traces instantiation failures.
     */
    private static final String className = TmdPropertyDescriptor.class.getName();

    // PROPERTIES:

    private AttributeDefinition attrDef;
    /**
     * When null, initDescriptor returns at once, so cls, defValue, editorCls and defaultOp keep
     * their defaults.
     */
    private SyntaxDefinition syntaxDef;
    /**
     * Stays null if initDescriptor never ran or returned early, for example after the protected
     * two-argument constructor.
     */
    private Class cls;
    /**
     * Handed out as the same instance on every createDefaultValue call; date and time defaults
     * therefore hold the moment initDescriptor ran, not the moment of the call.
     */
    private Object defValue;
    /**
     * Left null for BINARY, VARBINARY, LONGVARBINARY, "bin" and unknown types, which makes
     * getPropertyEditor fall back to the superclass lookup.
     */
    private Class editorCls;
    /**
     * Set to true only by the five-argument constructor, which the three-argument constructor
     * reaches by delegation.
     */
    private boolean inline;
    private String name;
    private String displayName;
    private String displayDescription;
    /**
     * True only through the three-argument constructor or setRequired.
     */
    private boolean required;
    /**
     * Every constructor sets this to true; initDescriptor clears it for "bool" properties.
     */
    private boolean needsLabel;

    // PRIVATE FIELDS:

    private String cn;

    /**
     * Derived from cn inside initDescriptor, so it stays false until that method runs past its
     * null syntaxDef check.
     */
    private boolean isCrypt;

    /**
     * Value class shared by all binary SQL types.
     */
    private static final Class             BYTE_ARRAY      = (new byte[0]).getClass();
    /**
     * Element 0 of each array is "=", which the add methods install as the default operator.
     */
    protected static IMetaFilterOperator[] StringOperators;
    protected static IMetaFilterOperator[] NumericOperators;
    /**
     * The index of a name in this array is the number getRelOp returns; for example "<" gives 2
     * and "isNot" gives 10.
     */
    public static final String[]           OP_NAMES        = { "=", "!=", "<", ">", "<=", ">=", "startsWith", "endsWith", "contains", "is", "isNot" };

    private static HashMap opNameToInt;
    /**
     * Set by whichever of addStringOps or addNumericOps ran last; null if neither ran.
     */
    private IMetaFilterOperator defaultOp;

    /**
     * Only key membership is read; the "true" values are never inspected.
     */
    private static HashMap boolSyntaxMap;

    // ---------------------------------------------------------------------------

    static
    {
        // Display labels are looked up under the operator symbol itself, so every operator in the
        // two tables needs a key in this bundle or getString throws and class initialization
        // fails.
        ResourceBundle rb = SecUtil.getResourceBundle();
        opNameToInt = new HashMap();

        // Maps each operator name to its position in OP_NAMES.
        for (int i = 0; i < OP_NAMES.length; i++)
        {
            opNameToInt.put(OP_NAMES[i], new Integer(i));
        }

        // String properties get five operators: equality, inequality and the three substring
        // tests.
        IMetaFilterOperator[] sops =
            { new DefaultMetaFilterOperator("=", rb.getString("=")), new DefaultMetaFilterOperator("!=", rb.getString("!=")),
                    new DefaultMetaFilterOperator("contains", rb.getString("contains")), new DefaultMetaFilterOperator("startsWith", rb.getString("startsWith")),
                    new DefaultMetaFilterOperator("endsWith", rb.getString("endsWith")) };
        // Numeric properties get all eleven operators, including the substring tests and
        // "is"/"isNot".
        IMetaFilterOperator[] nops =
            { new DefaultMetaFilterOperator("=", rb.getString("=")), new DefaultMetaFilterOperator(">", rb.getString(">")),
                    new DefaultMetaFilterOperator("<", rb.getString("<")), new DefaultMetaFilterOperator(">=", rb.getString(">=")),
                    new DefaultMetaFilterOperator("<=", rb.getString("<=")), new DefaultMetaFilterOperator("!=", rb.getString("!=")),
                    new DefaultMetaFilterOperator("contains", rb.getString("contains")), new DefaultMetaFilterOperator("startsWith", rb.getString("startsWith")),
                    new DefaultMetaFilterOperator("endsWith", rb.getString("endsWith")), new DefaultMetaFilterOperator("is", rb.getString("is")),
                    new DefaultMetaFilterOperator("isNot", rb.getString("isNot")) };
        StringOperators = sops;
        NumericOperators = nops;

        // attributes whose syntax is treated as boolean, determined by schema name

        boolSyntaxMap = new HashMap();

        // An attribute with any of these names gets the "bool" syntax regardless of the syntax its
        // caller passes in.
        boolSyntaxMap.put("isAbstract", "true");
        boolSyntaxMap.put("isActiveMember", "true");
        boolSyntaxMap.put("isActiveRole", "true");
        boolSyntaxMap.put("isActiveTarget", "true");
        boolSyntaxMap.put("isAuditable", "true");
        boolSyntaxMap.put("isContext", "true");
        boolSyntaxMap.put("isEnabled", "true");
        boolSyntaxMap.put("isFinal", "true");
        boolSyntaxMap.put("isHidden", "true");
        boolSyntaxMap.put("isSignOnTarget", "true");
        boolSyntaxMap.put("isSingleValue", "true");

    }

    // ---------------------------------------------------------------------------

    /**
     * Class constructor.
     */
    protected TmdPropertyDescriptor()
    {
    }

    /**
     * Class constructor. Convenience constructor.
     */
    protected TmdPropertyDescriptor(String cn, AttributeDefinition attrDef)
    {
        // The attribute name must be known before the bool check on the next line can use it.
        this.name = ((SchemaInstance) attrDef).getSchemaName().getName();
        this.cn = internalBoolSyntaxHACK(cn, this.name);
        this.attrDef = attrDef;
        this.displayName = TmdModel.formatMessage(((SchemaInstance) attrDef).getSchemaName().getNameMessage());
        this.displayDescription = TmdModel.formatMessage(((SchemaInstance) attrDef).getSchemaName().getDescriptionMessage());
        // Neither syntaxDef nor initDescriptor is touched here, so value class, editor class and
        // operators stay unset unless a subclass fills them in.
        this.needsLabel = true;
    }

    /**
     * Class constructor. Convenience constructor.
     */
    public TmdPropertyDescriptor(String cn, AttributeDefinition attrDef, SyntaxDefinition syntaxDef)
    {
        // initDescriptor runs inside the delegated constructor before attrDef is assigned below;
        // it reads only cn and syntaxDef, so that order works.
        this(cn, ((SchemaInstance) attrDef).getSchemaName().getName(), TmdModel.formatMessage(((SchemaInstance) attrDef).getSchemaName().getNameMessage()), TmdModel
                .formatMessage(((SchemaInstance) attrDef).getSchemaName().getDescriptionMessage()), syntaxDef); // evaluate
                                                                                                                // the
                                                                                                                // NLS
                                                                                                                // message
        this.attrDef = attrDef;
        // Descriptors built from an attribute definition through this constructor start out
        // required.
        this.required = true;
    }

    /**
     * Class constructor.
     */
    public TmdPropertyDescriptor(String cn, String name, String displayName, String displayDescription, SyntaxDefinition syntaxDef)
    {
        // cn has to be resolved before initDescriptor, because that method chooses the bool and
        // crypt branches from it; a null cn with a non-null syntaxDef would fail in
        // initDescriptor.
        this.cn = internalBoolSyntaxHACK(cn, name);
        this.name = name;
        this.displayName = displayName;
        this.displayDescription = displayDescription;
        this.syntaxDef = syntaxDef;
        this.inline = true;
        this.needsLabel = true;
        // Must stay last, after cn and syntaxDef are assigned.
        initDescriptor();
    }

    // ---------------------------------------------------------------------------

    protected void addNumericOps()
    {
        // At most one of the two add methods runs for a descriptor, so operators are not
        // registered twice.
        this.defaultOp = NumericOperators[0];
        for (int i = 0; i < NumericOperators.length; i++)
        {
            this.addFilterOperator(NumericOperators[i]);
        }
    }

    protected void addStringOps()
    {
        this.defaultOp = StringOperators[0];
        for (int i = 0; i < StringOperators.length; i++)
        {
            this.addFilterOperator(StringOperators[i]);
        }
    }

    // Loads a class by name, failing with NoClassDefFoundError if it is missing.
    static Class classForName(String qualifiedName)
    {
        // Turns the checked ClassNotFoundException into an Error, so callers such as
        // initDescriptor need no throws clause while a missing class still aborts them.
        try
        {
            return Class.forName(qualifiedName);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // ---------------------------------------------------------------------------

    /**
     * Clones the specified value of the PropertyDescriptor.
     */
    public Object cloneValue(Object obj) throws CloneNotSupportedException
    {
        Object ret = null;

        // JNDI Attribute and Attributes supply their own clone; any other value is handled by the
        // superclass.
        if (obj instanceof Attribute)
        {
            ret = ((Attribute) obj).clone();
        }
        else if (obj instanceof Attributes)
        {
            ret = ((Attributes) obj).clone();
        }
        else
        {
            ret = super.cloneValue(obj);
        }

        return ret;
    }

    /**
     * Returns the default value for this property.
     */
    public Object createDefaultValue()
    {
        return this.defValue;
    }

    /**
     * Gets the Attribute type description for this PropertyDescriptor.
     */
    public AttributeDefinition getAttributeDef()
    {
        return this.attrDef;
    }

    /**
     * Gets the syntax common name of this property, such as "bool" or "crypt".
     */
    public String getCN()
    {
        return this.cn;
    }

    /**
     * Gets the default filter operator for the bounded property.
     */
    public IMetaFilterOperator getDefaultFilterOperator()
    {
        return this.defaultOp;
    }

    /**
     * Gets the display description for this PropertyDescriptor.
     */
    public String getDisplayDescription()
    {
        return this.displayDescription;
    }

    /**
     * Gets the display name for this PropertyDescriptor.
     */
    public String getDisplayName()
    {
        return this.displayName;
    }

    /**
     * <em>Inline means the editor is embedded within the GUI, and no OK or Cancel button should be shown.</em>
     */
    public boolean getInline()
    {
        return this.inline;
    }

    /**
     * Gets the name of this PropertyDescriptor.
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Gets a new instance of this PropertyDescriptor's PropertyEditor.
     *
     * @throws EditorNotFoundException
     *             EditorNotFoundException means you are trying to request a PropertyEditor when none matches your parameters.
     */
    public PropertyEditor getPropertyEditor() throws EditorNotFoundException
    {
        PropertyEditor editor = null;
        // A null editorCls defers to the superclass editor lookup.
        if (this.editorCls == null)
        {
            editor = super.getPropertyEditor();
        }
        else
        {
            try
            {
                // Class.newInstance needs an accessible no-argument constructor; when it fails,
                // throwEditorNotFoundException always throws, so null is never returned from this
                // branch.
                editor = (PropertyEditor) this.editorCls.newInstance();
                // Gives the editor access to this descriptor, and through it to the syntax
                // definition.
                if (editor instanceof TmdPropertyEditor)
                {
                    ((TmdPropertyEditor) editor).setPropertyDescriptor(this);
                }
            }
            catch (InstantiationException ex)
            {
                // The failure is traced before being rethrown as EditorNotFoundException.
                AbstractLoggers.trace.exception(16384L, className, "ReadStatus", ex);
                TmdPropertyEditor.throwEditorNotFoundException(ex);
            }
            catch (IllegalAccessException ex)
            {
                AbstractLoggers.trace.exception(16384L, className, "ReadStatus", ex);
                TmdPropertyEditor.throwEditorNotFoundException(ex);
            }
        }

        return editor;
    }

    public static int getRelOp(String stringOp)
    {
        // Looks the name up in the index built from OP_NAMES; for example "contains" gives 8.
        Integer i = (Integer) opNameToInt.get(stringOp);
        // An unknown or null name yields 0, the same as "=".
        return (i != null) ? i.intValue() : 0;
    }

    /**
     * Vet the crypt type, then get String property editor.
     */
    protected Class getStringPropertyEditor()
    {
        Class c;
        // Crypt properties get the crypt editor and all other string properties the plain string
        // editor; each class is loaded once and then reused from its static field.
        if (this.isCrypt())
        {
            if (cryptEditorClass != null)
            {
                c = cryptEditorClass;
            }
            else
            {
                c = classForName("com.syrerio.core.console.sec.model.TmdCryptPropertyEditor");
                cryptEditorClass = c;
            }
        }
        else
        {
            if (stringEditorClass != null)
            {
                c = stringEditorClass;
            }
            else
            {
                c = classForName("com.syrerio.core.console.sec.model.TmdStringPropertyEditor");
                stringEditorClass = c;
            }
        }
        return c;
    }

    /**
     * Gets the SQL type meta data for values of this object.
     */
    public SyntaxDefinition getSyntaxDef()
    {
        return this.syntaxDef;
    }

    /**
     * Performs a get operation on the attribute.
     */
    public Object getValue(Attributes attrs) throws NamingException
    {
        // Returns null when the attribute is missing from the set; otherwise the single value
        // Attribute.get returns.
        Attribute attr = attrs.get(this.getName());
        return (attr != null) ? attr.get() : null;
    }

    /**
     * Gets the base Class that this PropertyDescriptor describes.
     */
    public Class getValueClass()
    {
        return this.cls;
    }

    /**
     * Derives the value class, default value, editor class and filter operators from the CN and the SQL syntax.
     */
    protected void initDescriptor()
    {
        if (this.syntaxDef == null) { return; }
        // The type ID is tested against the SQL types below in order, and the first match wins.
        String typeID = syntaxDef.getSqlType().getTypeID();

        // Computed first, because the CHAR and VARCHAR branches pick their editor from it.
        this.isCrypt = this.cn.equals("crypt");
        // The "bool" syntax overrides the SQL type entirely, so every name in boolSyntaxMap ends
        // up here.
        if (this.cn.equals("bool"))
        {
            // Boolean type
            this.cls = (booleanClass != null) ? booleanClass : (booleanClass = classForName("java.lang.Boolean"));
            this.defValue = new Boolean(true);
            this.editorCls = (booleanEditorClass != null) ? booleanEditorClass : (booleanEditorClass = classForName("com.syrerio.core.console.sec.model.TmdBooleanPropertyEditor"));
            // The boolean editor is shown without a separate label.
            this.needsLabel = false;
            addStringOps();
        }
        else
        {
            // SQL types
            if (SyntaxDefinition.Type.BINARY.getTypeID().equals(typeID))
            {
                // BINARY gets no editor class and no filter operators, so defaultOp stays null.
                this.cls = BYTE_ARRAY;
                this.defValue = new byte[0];
            }
            else if (SyntaxDefinition.Type.CHAR.getTypeID().equals(typeID))
            {
                this.cls = (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"));
                this.defValue = new String();
                // CHAR picks the crypt or plain string editor according to isCrypt.
                this.editorCls = getStringPropertyEditor();
                addStringOps();
            }
            else if (SyntaxDefinition.Type.DATE.getTypeID().equals(typeID))
            {
                this.cls = (sqlDateClass != null) ? sqlDateClass : (sqlDateClass = classForName("java.sql.Date"));
                // The default is the time this descriptor was initialized.
                this.defValue = new java.sql.Date((new java.util.Date()).getTime());
                this.editorCls = (sqlDateEditorClass != null) ? sqlDateEditorClass : (sqlDateEditorClass = classForName("com.syrerio.core.console.meta.jdbc.SQLDatePropertyEditor"));
                addStringOps();
            }
            else if (SyntaxDefinition.Type.DOUBLE.getTypeID().equals(typeID))
            {
                this.cls = (doubleClass != null) ? doubleClass : (doubleClass = classForName("java.lang.Double"));
                this.defValue = new Double(0.0);
                this.editorCls = (doubleEditorClass != null) ? doubleEditorClass : (doubleEditorClass = classForName("com.syrerio.core.console.sec.model.TmdDoublePropertyEditor"));
                // Numeric types get the numeric operator set.
                addNumericOps();
            }
            else if (SyntaxDefinition.Type.INTEGER.getTypeID().equals(typeID))
            {
                this.cls = (integerClass != null) ? integerClass : (integerClass = classForName("java.lang.Integer"));
                this.defValue = new Integer(0);
                this.editorCls = (integerEditorClass != null) ? integerEditorClass : (integerEditorClass = classForName("com.syrerio.core.console.sec.model.TmdIntegerPropertyEditor"));
                addNumericOps();
            }
            else if (this.cn.equals("bin") || SyntaxDefinition.Type.LONGVARBINARY.getTypeID().equals(typeID))
            {
                // A "bin" syntax is only reached here if no earlier SQL type matched; for example
                // a "bin" attribute with INTEGER type is handled as an integer.
                this.cls = BYTE_ARRAY;
                this.defValue = new byte[0];
                addStringOps();
            }
            else if (SyntaxDefinition.Type.LONGVARCHAR.getTypeID().equals(typeID))
            {
                this.cls = (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"));
                this.defValue = new String();
                // LONGVARCHAR is the only string type that uses the long string editor.
                this.editorCls = (longStringEditorClass != null) ? longStringEditorClass : (longStringEditorClass = classForName("com.syrerio.core.console.sec.model.TmdLongStringPropertyEditor"));
                addStringOps();
            }
            else if (SyntaxDefinition.Type.TIME.getTypeID().equals(typeID))
            {
                this.cls = (sqlTimeClass != null) ? sqlTimeClass : (sqlTimeClass = classForName("java.sql.Time"));
                this.defValue = new java.sql.Time((new java.util.Date()).getTime());
                this.editorCls = (sqlTimeEditorClass != null) ? sqlTimeEditorClass : (sqlTimeEditorClass = classForName("com.syrerio.core.console.meta.jdbc.SQLTimePropertyEditor"));
                addStringOps();
            }
            else if (SyntaxDefinition.Type.TIMESTAMP.getTypeID().equals(typeID))
            {
                this.cls = (sqlTimestampClass != null) ? sqlTimestampClass : (sqlTimestampClass = classForName("java.sql.Timestamp"));
                this.defValue = new java.sql.Timestamp((new java.util.Date()).getTime());
                this.editorCls = (sqlTimestampEditorClass != null) ? sqlTimestampEditorClass : (sqlTimestampEditorClass = classForName("com.syrerio.core.console.meta.jdbc.SQLTimestampPropertyEditor"));
                addStringOps();
            }
            else if (SyntaxDefinition.Type.VARBINARY.getTypeID().equals(typeID))
            {
                // Like BINARY, no editor class and no operators.
                this.cls = BYTE_ARRAY;
                this.defValue = new byte[0];
            }
            else if (SyntaxDefinition.Type.VARCHAR.getTypeID().equals(typeID) || this.isCrypt)
            {
                // A crypt property whose type matched no earlier branch lands here, so it still
                // gets a String value class and the crypt editor.
                this.cls = (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"));
                this.defValue = new String();
                this.editorCls = getStringPropertyEditor();
                addStringOps();
            }
            else
            {
                // Unknown SQLType. Playing safe
                System.out.println("cn=" + this.cn + ", syntaxDef=" + this.syntaxDef);
                // Unknown types get Object as value class, with no default value, editor class or
                // operators.
                this.cls = (objectClass != null) ? objectClass : (objectClass = classForName("java.lang.Object"));
                Thread.dumpStack();
            }
        }
    }

    /**
     * Maps attributes known to be boolean to the "bool" syntax; other attributes keep the given syntax.
     */
    private static String internalBoolSyntaxHACK(String syntax, String attrName)
    {
        // For example "isHidden" always maps to "bool", while any name not in the map keeps the
        // given syntax, even null.
        return (boolSyntaxMap.get(attrName) != null ? "bool" : syntax);
    }

    // Classes loaded on first use by classForName
    static Class booleanClass;
    /**
     * These caches are shared by all descriptors and filled by initDescriptor and
     * getStringPropertyEditor.
     */
    static Class booleanEditorClass;
    static Class stringClass;
    static Class sqlDateClass;
    static Class sqlDateEditorClass;
    static Class doubleClass;
    static Class doubleEditorClass;
    static Class integerClass;
    static Class integerEditorClass;
    static Class longStringEditorClass;
    static Class sqlTimeClass;
    static Class sqlTimeEditorClass;
    static Class sqlTimestampClass;
    static Class sqlTimestampEditorClass;
    static Class objectClass;
    static Class cryptEditorClass;
    static Class stringEditorClass;

    /**
     * Query if this is "crypt" syntax.
     */
    public boolean isCrypt()
    {
        return isCrypt;
    }

    /**
     * Gets the multi-value affirmative indicator for this attribute.
     */
    public boolean isMultivalued()
    {
        // Requires an attribute definition; descriptors built with the five-argument constructor
        // have none.
        return this.attrDef.isMultivalued();
    }

    /**
     * Determines the need of this Attribute to be displayed.
     */
    public boolean isRequired()
    {
        return this.required;
    }

    /**
     * Whether the label (name) of this PropertyDescriptor needs to be displayed.
     */
    public boolean needsLabel()
    {
        return this.needsLabel;
    }

    /**
     * Sets the syntax common name of this property.
     */
    public void setCN(String cn)
    {
        // initDescriptor does not run again, so isCrypt, the value class and the editor still
        // reflect the earlier cn.
        this.cn = cn;
    }

    /**
     * Turns display of the label on or off.
     */
    public void setNeedsLabel(boolean value)
    {
        this.needsLabel = value;
    }

    /**
     * Sets the Attribute required status in the descriptor.
     */
    public void setRequired(boolean value)
    {
        this.required = value;
    }

    /**
     * Performs a put operation on the attribute.
     */
    public void setValue(Attributes attrs, Object value) throws NamingException
    {
        // Attributes.put replaces any existing attribute of the same name.
        attrs.put(this.getName(), value);
    }
}
