/*
 * Describes the OS_TYPE filter property, whose value is a String limited to five operating-system
 * names, with a single EQ operator and labels from WorkstationMetaData.getLabel. The constructor
 * registers that operator, and getDefaultFilterOperator later looks it up by the same name.
 * getPropertyEditor hands out a new MyEditor whose tags and validation both read ALLOWED_VALUES.
 * Editing that array therefore changes the offered choices, the accepted input and the default
 * value together.
 */
package com.syrerio.core.console.meta.test;

import com.syrerio.core.console.meta.AbstractMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaFilterOperator;
import com.syrerio.core.console.meta.EditorNotFoundException;
import com.syrerio.core.console.meta.IMetaFilterOperator;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

public class OSTypeDescriptor
   extends
      AbstractMetaFilterablePropertyDescriptor
{

   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n" +
             "\n" +
             "5698-TKS\n" +
             "\n" +
             "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
             "\n" +
             "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
             "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)97 1.1 mac/src/com/syrerio/core/console/meta/test/OSTypeDescriptor.java, mm_mac, tks_1.1.0 00/12/11 13:20:28 $";

   /**
    * The first entry doubles as the value returned by createDefaultValue.
    */
   private static String[] ALLOWED_VALUES = {
      "WinNT",
      "Win98",
      "Solaris",
      "AIX",
      "Linux"
   };

   private static String ALLOWED_OPERATOR = "EQ";

   // Offers only the allowed values as tags.
   private static class MyEditor
      extends
         PropertyEditorSupport
   {

      private final OSTypeDescriptor outer;

      MyEditor( OSTypeDescriptor outer ) {
         this.outer = outer;
      }

      public String
      getAsText( )
      {
         String value = new String( (String) getValue( ) );
         return value;
      }

      public String[]
      getTags( )
      {
         return ALLOWED_VALUES;
      }

      public void
      setAsText( String string )
         throws
            IllegalArgumentException
      {
         // A linear, case-sensitive scan: "AIX" is stored, while "aix" or an empty string falls
         // through to the throw below, which carries no message.
         for ( int i = 0; i < ALLOWED_VALUES.length; ++i ) {
            if ( string.equals( ALLOWED_VALUES[ i ] ) ) {
               setValue( new String( string ) );
               return;
            }
         }
         throw new IllegalArgumentException( );
      }

   }

   public
   OSTypeDescriptor( )
   {
      // The labels resolve through the keys EQ_NAME and EQ_DESC, which the workstation bundle maps
      // to "=" and "equal to".
      DefaultMetaFilterOperator operator = new DefaultMetaFilterOperator( ALLOWED_OPERATOR );
      operator.setDisplayName(
         WorkstationMetaData.getLabel( String.valueOf( ALLOWED_OPERATOR ).concat( "_NAME" ) )
      );
      operator.setDisplayDescription(
         WorkstationMetaData.getLabel( String.valueOf( ALLOWED_OPERATOR ).concat( "_DESC" ) )
      );
      addFilterOperator( operator );
   }

   // Loads a class by name; a missing class becomes an error.
   static Class
   classForName( String className )
   {
      try {
         return Class.forName( className );
      } catch ( ClassNotFoundException classNotFoundException ) {
         // Turning the checked exception into an Error lets getValueClass call this inline, in a
         // conditional expression, without a try block.
         throw new NoClassDefFoundError( classNotFoundException.getMessage( ) );
      }
   }

   public Object
   createDefaultValue( )
   {
      return new String( ALLOWED_VALUES[ 0 ] );
   }

   public IMetaFilterOperator
   getDefaultFilterOperator( )
   {
      // Depends on the constructor having added an operator named EQ, since the lookup is by that
      // name.
      return getFilterOperator( ALLOWED_OPERATOR );
   }

   public String
   getDisplayDescription( )
   {
      return WorkstationMetaData.getLabel( "OS_TYPE_DESC" );
   }

   public String
   getDisplayName( )
   {
      return WorkstationMetaData.getLabel( "OS_TYPE_NAME" );
   }

   public String
   getName( )
   {
      return "OS_TYPE";
   }

   public PropertyEditor
   getPropertyEditor( )
      throws
         EditorNotFoundException
   {
      // Each call returns a new editor, so separate editing sessions hold separate values.
      return new MyEditor( this );
   }

   // Cached lookup of the value class.
   static Class stringClass;

   public Class
   getValueClass( )
   {
      // The first call loads String and caches it in the static field. Concurrent first calls may
      // both load it, but they store the same Class.
      return stringClass != null ? stringClass : ( stringClass = classForName( "java.lang.String" ) );
   }

}
