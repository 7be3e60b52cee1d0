/*
 * Describes the thirteen columns of a formatted log message record, such as severity, time, id,
 * text, origin and exception data, for the console's metadata, filter and editor layers. Each
 * instance holds only a column index, and every getter uses that index to read one slot of the
 * same-ordered static tables: names, display names, defaults, filter operators and editors.
 * formatMsgData turns a LogRecord into an Object array laid out by those same indexes.
 * getMetaObjectDescriptor builds one shared descriptor from MSG_PROPERTIES on its first call and
 * returns it on every later call.
 */
package com.syrerio.core.console.logging;

import com.ibm.logging.LogRecord;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.AbstractMetaPropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaObjectDescriptor;
import com.syrerio.core.console.meta.EditorNotFoundException;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.IMetaObjectDescriptor;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.pf.jc.external.JcNLSMessageTextParser;

import java.beans.PropertyEditor;

/**
 * The meta property descriptor for an RAS log field.
 */
public class MsgFieldPropertyDescriptor 
    extends AbstractMetaPropertyDescriptor
    implements IMetaFilterablePropertyDescriptor {

  private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of Example\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + 
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Corp.\n"; 


  private static final String sClassRevision = "$Revision: @(#)06 1.1 mac/src/com/syrerio/core/console/logging/MsgFieldPropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 16:11:48 $";

  public static final String MSG_SET_NAME = "MsgEventFieldProperties";

  /**
   * The class is loaded once and cached in rasPfResourcesClass, and only its name is kept as the
   * bundle base name for the lookups below. If the class is missing, loadClass throws
   * NoClassDefFoundError and initialization of this class fails.
   */
  private static final String RES_BUNDLE = 
      ( MsgFieldPropertyDescriptor.rasPfResourcesClass == null ? 
          MsgFieldPropertyDescriptor.rasPfResourcesClass = loadClass( "com.syrerio.core.console.logging.RasPfResources" ) 
        : MsgFieldPropertyDescriptor.rasPfResourcesClass ).getName();

  public static final String EMPTY_STRING = "";

  public static final int MSG_SEV_INDEX     = 0;
  public static final int MSG_TIME_INDEX    = 1;
  public static final int MSG_ID_INDEX      = 2;
  public static final int MSG_TEXT_INDEX    = 3;
  public static final int MSG_SERVER_INDEX  = 4;
  public static final int MSG_CLIENT_INDEX  = 5;

  /**
   * Indexes 0 through 5 come first, so this count is 6.
   */
  public static final int N_MSG_DISP_COLUMNS = MSG_CLIENT_INDEX + 1;

  public static final int MSG_ORG_INDEX     = 6;
  public static final int MSG_PROD_INDEX    = 7;
  public static final int MSG_COMP_INDEX    = 8;
  public static final int MSG_CLASS_INDEX   = 9;
  public static final int MSG_METHOD_INDEX  = 10;
  public static final int MSG_EXCEPT_INDEX  = 11;
  public static final int MSG_STACK_INDEX   = 12;

  /**
   * With the last index at 12, each record has 13 slots. Every per-field table below must have
   * exactly this length, in this order.
   */
  public static final int N_MSG_DATA_COLUMNS = MSG_STACK_INDEX + 1;

  /**
   * Element i is built with index i, so the position of a descriptor in this array equals its
   * whichField.
   */
  public static final IMetaPropertyDescriptor [] MSG_PROPERTIES = {
    new MsgFieldPropertyDescriptor( MSG_SEV_INDEX ),
    new MsgFieldPropertyDescriptor( MSG_TIME_INDEX ),
    new MsgFieldPropertyDescriptor( MSG_ID_INDEX ),
    new MsgFieldPropertyDescriptor( MSG_TEXT_INDEX ),
    new MsgFieldPropertyDescriptor( MSG_SERVER_INDEX ),
    new MsgFieldPropertyDescriptor( MSG_CLIENT_INDEX ),
    new MsgFieldPropertyDescriptor( MSG_ORG_INDEX ),
    new MsgFieldPropertyDescriptor( MSG_PROD_INDEX ),
    new MsgFieldPropertyDescriptor( MSG_COMP_INDEX ),
    new MsgFieldPropertyDescriptor( MSG_CLASS_INDEX ),
    new MsgFieldPropertyDescriptor( MSG_METHOD_INDEX ),
    new MsgFieldPropertyDescriptor( MSG_EXCEPT_INDEX ),
    new MsgFieldPropertyDescriptor( MSG_STACK_INDEX )
  };

  public static final String [] FIELD_NAMES = {
    "MSG_SEV",
    "MSG_TIME",
    "MSG_ID",
    "MSG_TEXT",
    "MSG_SERVER",
    "MSG_CLIENT",
    "MSG_ORG",
    "MSG_PROD",
    "MSG_COMP",
    "MSG_CLASS",
    "MSG_METHOD",
    "MSG_EXCEPT",
    "MSG_STACK"
  };

  public static final String NONE_STRING = "(none)";

  public static final String [] MSG_SEVERITIES = {
    "Unknown",
    "Informational",
    "Warning", 
    "Error",
    "Fatal"
  };
  
  /**
   * The severity default is read as MSG_SEVERITIES[MSG_SEV_INDEX], and because that index is 0 it
   * gives "Unknown". The other string fields default to "(none)", while formatMsgData fills
   * missing attributes with EMPTY_STRING instead.
   */
  public static final Object [] MSG_VALUE_DEFAULTS = {
    MSG_SEVERITIES[MSG_SEV_INDEX],
    DatePropertyEditor.DEFAULT,
    NONE_STRING, 
    NONE_STRING, 
    NONE_STRING, 
    NONE_STRING, 
    NONE_STRING,
    NONE_STRING, 
    NONE_STRING, 
    NONE_STRING, 
    NONE_STRING, 
    NONE_STRING, 
    NONE_STRING
  };

  /**
   * Looked up once during static initialization, which works only because RES_BUNDLE is declared,
   * and so initialized, earlier in the class.
   */
  public static final String MSG_SET_DISPLAY_NAME = 
      ResourceLoader.getString( RES_BUNDLE, "MSG_ENTRIES" );

  public static final String [] DISPLAY_NAMES = {
    ResourceLoader.getString( RES_BUNDLE, "MSG_SEV" ),
    ResourceLoader.getString( RES_BUNDLE, "MSG_TIME" ),
    ResourceLoader.getString( RES_BUNDLE, "MSG_ID" ),
    ResourceLoader.getString( RES_BUNDLE, "MSG_TEXT" ),
    ResourceLoader.getString( RES_BUNDLE, "MSG_SERVER" ),
    ResourceLoader.getString( RES_BUNDLE, "MSG_CLIENT" ),
    ResourceLoader.getString( RES_BUNDLE, "MSG_ORG" ),
    ResourceLoader.getString( RES_BUNDLE, "MSG_PROD" ),
    ResourceLoader.getString( RES_BUNDLE, "MSG_COMP" ),
    ResourceLoader.getString( RES_BUNDLE, "MSG_CLASS" ),
    ResourceLoader.getString( RES_BUNDLE, "MSG_METHOD" ),
    ResourceLoader.getString( RES_BUNDLE, "MSG_EXCEPT" ),
    ResourceLoader.getString( RES_BUNDLE, "MSG_STACK" )
  };

  /**
   * The first operator in each row is the default returned by getDefaultFilterOperator. Only the
   * time row uses date operators.
   */
  public static final IMetaFilterOperator [] [] FILTER_OPS = {
    RasLogFilterOperator.STR_OPERATORS,   // msgSev
    RasLogFilterOperator.DATE_OPERATORS,  // msgTime
    RasLogFilterOperator.STR_OPERATORS,   // msgId
    RasLogFilterOperator.STR_OPERATORS,   // msgText
    RasLogFilterOperator.STR_OPERATORS,   // msgServer
    RasLogFilterOperator.STR_OPERATORS,   // msgClient
    RasLogFilterOperator.STR_OPERATORS,   // msgOrg
    RasLogFilterOperator.STR_OPERATORS,   // msgProd
    RasLogFilterOperator.STR_OPERATORS,   // msgComp
    RasLogFilterOperator.STR_OPERATORS,   // msgClass
    RasLogFilterOperator.STR_OPERATORS,   // msgMethod
    RasLogFilterOperator.STR_OPERATORS,   // msgEx
    RasLogFilterOperator.STR_OPERATORS,   // msgStack
  };

  /**
   * These instances are shared by all descriptors of a field, so getPropertyEditor hands out
   * copies rather than these objects.
   */
  public static final ICopyablePropertyEditor [] EDITORS = {
    new TagStringPropertyEditor( MSG_SEVERITIES ),
    new DatePropertyEditor(),
    new AnyStringPropertyEditor(),   // msgId
    new AnyStringPropertyEditor(),   // msgText
    new AnyStringPropertyEditor(),   // msgServer
    new AnyStringPropertyEditor(),   // msgClient
    new AnyStringPropertyEditor(),   // msgOrg
    new AnyStringPropertyEditor(),   // msgProd
    new AnyStringPropertyEditor(),   // msgComp
    new AnyStringPropertyEditor(),   // msgClass
    new AnyStringPropertyEditor(),   // msgMethod
    new AnyStringPropertyEditor(),   // msgEx
    new AnyStringPropertyEditor(),   // msgStack
  };

  /**
   * Stays null until the first getMetaObjectDescriptor call builds it.
   */
  private static DefaultMetaObjectDescriptor MSG_META_OBJ_DESCRIPTOR = null;

  /**
   * One helper is shared by every formatMsgData call.
   */
  private static RasPfFormatHelper FORMAT_HELPER = new RasPfFormatHelper();

  /**
   * Index into every per-field table. A value outside 0 to 12 makes the getters throw
   * ArrayIndexOutOfBoundsException.
   */
  private int whichField = -1;


  public MsgFieldPropertyDescriptor( int f ) {
    whichField = f;
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so it can be used in static
   * field initializers.
   */
  static Class loadClass( String className ) {
    try {
      return Class.forName( className );
    } catch( java.lang.ClassNotFoundException e ) {
      throw new java.lang.NoClassDefFoundError( e.getMessage() );
    }
  }


  /**
   * Returns the default value for this field.
   */
  public Object createDefaultValue() {
    return MSG_VALUE_DEFAULTS[ whichField ];
  }


  private static final String FORMATMSGDATA = "formatMsgData";


  /**
   * Format the appropriate message and event fields from the specified 
   * <code>LogRecord</code> for display in the table or outline views.
   *
   * @param msgEvent The <code>LogRecord</code> to be formatted.
   * @param nlsOnly If true, do not return a result if the log event 
   *  is not for an NLS message.
   * @return An array of values that have been extracted and formatted
   *  from the message.
   */
  public static Object [] formatMsgData( 
    LogRecord msgEvent,
    boolean nlsOnly )
  {
    JcNLSMessageTextParser eventMsgText = 
      FORMAT_HELPER.formatMsgEventText( msgEvent );
    String msgId = eventMsgText.getMsgId();

    // When the parser finds no message id, the event is treated as a non-message and dropped in
    // NLS-only mode. Callers must be ready for a null result.
    if ( nlsOnly && 
         msgId.length() == 0 ) 
    {
      // Not a message, so don't show it
      return null; 
    }

    // Each slot is filled by its index constant, so the result lines up with FIELD_NAMES and the
    // other tables.
    Object [] entry = new Object[ N_MSG_DATA_COLUMNS ];
    
    entry[ MSG_SEV_INDEX ] = eventMsgText.getSev();
    entry[ MSG_TIME_INDEX ] = FORMAT_HELPER.formatEventTime( msgEvent );
    entry[ MSG_ID_INDEX ] = msgId;
    entry[ MSG_TEXT_INDEX ] = eventMsgText.getStripText();
    
    // Each attribute is cast directly, so a non-String value throws ClassCastException. A missing
    // attribute becomes an empty string.
    String server = (String)msgEvent.getAttribute( "server" );
    if ( server == null ) { server = EMPTY_STRING; }
    entry[ MSG_SERVER_INDEX ] = server;
    
    String client = (String)msgEvent.getAttribute( "client" );
    if ( client == null ) { client = EMPTY_STRING; }
    entry[ MSG_CLIENT_INDEX ] = client;
    
    String msgOrg = (String)msgEvent.getAttribute( "organization" );
    if ( msgOrg == null ) { msgOrg = EMPTY_STRING; }
    entry[ MSG_ORG_INDEX ] = msgOrg;
    
    String msgProduct = (String)msgEvent.getAttribute( "product" );
    if ( msgProduct == null ) { msgProduct = EMPTY_STRING; }
    entry[ MSG_PROD_INDEX ] = msgProduct;
    
    String msgComponent = (String)msgEvent.getAttribute( "component" );
    if ( msgComponent == null ) { msgComponent = EMPTY_STRING; }
    entry[ MSG_COMP_INDEX ] = msgComponent;
    
    String msgClass = (String)msgEvent.getAttribute( "loggingClass" );
    if ( msgClass == null ) { msgClass = EMPTY_STRING; }
    entry[ MSG_CLASS_INDEX ] = msgClass;
    
    String msgMethod = (String)msgEvent.getAttribute( "loggingMethod" );
    if ( msgMethod == null ) { msgMethod = EMPTY_STRING; }
    entry[ MSG_METHOD_INDEX ] = msgMethod;
    
    // Only the exception's message text is stored, and Throwable.getMessage may be null, so this
    // slot can hold null.
    Exception msgEx = (Exception)msgEvent.getAttribute( "throwable" );
    if ( msgEx == null ) {
      entry[ MSG_EXCEPT_INDEX ] = EMPTY_STRING;
    } else {
      entry[ MSG_EXCEPT_INDEX ] = msgEx.getMessage();
    }
    
    String stackTrc =  (String)msgEvent.getAttribute( "throwableTrace" );
    if ( stackTrc == null ) { stackTrc = EMPTY_STRING; }
    entry[ MSG_STACK_INDEX ] = stackTrc;

    return entry;
  }


  /**
   * @see com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor#getDefaultFilterOperator
   */
  public IMetaFilterOperator getDefaultFilterOperator() {
    // For example, whichField 1 (time) gives the first entry of DATE_OPERATORS.
    return FILTER_OPS[ whichField ][ 0 ];
  }


  /**
   * Message fields have no description.
   */
  public String getDisplayDescription() { 
    return EMPTY_STRING;
  }


  /**
   * Returns the localized display name for this field.
   */
  public String getDisplayName() { 
    return DISPLAY_NAMES[ whichField ];
  }


  /**
   * @see com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor#getFilterOperator
   */
  public IMetaFilterOperator getFilterOperator( String opName ) {
 
    // A null name falls back to the field's default operator instead of searching.
    if ( opName == null ) {
      return getDefaultFilterOperator();
    }

    IMetaFilterOperator op = null;

    IMetaFilterOperator [] allOps = FILTER_OPS[ whichField ];
    // Linear search by exact name that stops at the first match. It returns null when no operator
    // of this field has that name.
    for ( int i = 0; i < allOps.length && op == null; ++i ) {
      if ( opName.equals( allOps[ i ].getName() ) ) {
        op = allOps[ i ];
      }
    }

    return op;
  }


  /**
   * @see com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor#getFilterOperatorCount
   */
  public int getFilterOperatorCount() {
    return FILTER_OPS[ whichField ].length;
  }


  /**
   * @see com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor#getFilterOperators
   */
  public IMetaFilterOperator [] getFilterOperators() {
    // Returns the shared table row itself, so changing the returned array changes it for every
    // descriptor of this field.
    return FILTER_OPS[ whichField ];
  }


  /**
   * This function builds and returns the meta data object
   * descriptor to be used with this class.
   */
  protected static IMetaObjectDescriptor getMetaObjectDescriptor() {
    
    // Built only on the first call. Properties are added in index order, so the descriptor lists
    // the fields in the same order as a formatMsgData row.
    if ( MSG_META_OBJ_DESCRIPTOR == null ) {

      MSG_META_OBJ_DESCRIPTOR = 
        new DefaultMetaObjectDescriptor( MSG_SET_NAME );

      // First do the object display name
      MSG_META_OBJ_DESCRIPTOR.setDisplayName( MSG_SET_DISPLAY_NAME );

      // Now process the property descriptor array
      for ( int i = 0; i < MSG_PROPERTIES.length; ++i ) {

        // Add the built-in property
        MSG_META_OBJ_DESCRIPTOR.addMetaPropertyDescriptor( MSG_PROPERTIES[ i ] );
      }
    }

    return MSG_META_OBJ_DESCRIPTOR;
  }


  /**
   * Return the name of the attribute maintained by this property descriptor.
   *
   * @return A <code>String</code>
   */
  public String getName() { return FIELD_NAMES[ whichField ]; }


  /**
   * Returns a copy of the property editor for this field.
   */
  public PropertyEditor getPropertyEditor() throws EditorNotFoundException {
    ICopyablePropertyEditor original = EDITORS[ whichField ];
    // The shared editor is passed to its own copy method, and the caller receives the result.
    return original.copy( original );
  }


  /**
   * Neither field has an initializer, so a value stored during earlier static initialization, as
   * RES_BUNDLE does, is not reset when these declarations are reached.
   */
  static Class rasPfResourcesClass;
  static Class stringClass;


  /**
   * Message field values are strings.
   */
  public Class getValueClass() { 
    // Caches the String class on first call, and every field reports that class.
    return ( stringClass == null ? 
               stringClass = loadClass( "java.lang.String" ) 
             : stringClass );
  }

}
