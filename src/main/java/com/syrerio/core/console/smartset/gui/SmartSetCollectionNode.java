/*
 * A tree node for a smart set collection that also acts as its own data provider. open takes the
 * collection's smart sets, read hands them out in batches as SmartSetNode children, and close
 * resets the cursor. The nested MyTable shows each child's name, type label, member count and
 * column count, using labels looked up once in the constructor. The two update methods add or
 * remove a single child node when the children are cached, finding existing nodes by name. read
 * only returns data between open and close.
 */
package com.syrerio.core.console.smartset.gui;

import com.syrerio.core.console.hf.HFBaseTableModel;
import com.syrerio.core.console.hf.HFExplorerNode;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.console.smartset.model.BasicSmartSet;
import com.syrerio.core.console.smartset.model.JoinedSmartSet;
import com.syrerio.core.console.smartset.model.SmartSet;
import com.syrerio.core.console.smartset.model.SmartSetCollection;
import com.syrerio.core.console.smartset.model.SmartSetNotFoundException;
import com.syrerio.core.console.smartset.model.SubSmartSet;

import java.util.Collection;
import java.util.Enumeration;

/**
 * The <code>SmartSetCollectionNode</code> is an <code>HFExplorerNode</code>
 * that represents a <code>SmartSetCollection</code>.
 */
public class SmartSetCollectionNode extends HFExplorerNode
   implements IDataProvider
{

   /**
    * These indexes serve both as slots in tableColumnNames and as the switch cases in MyTable, so
    * numberColumns must stay one above the highest index.
    */
   protected static final int COLUMN_NAME = 0;
   protected static final int COLUMN_SS_TYPE = 1;
   protected static final int COLUMN_NUM_MEMBERS = 2;
   protected static final int COLUMN_NUM_COLUMNS = 3;

   protected static final int numberColumns = 4;

   private SmartSetCollection ssCollection;
   /**
    * Set by open and cleared by close; read treats null as end of data.
    */
   private SmartSet[]         smartsets;


   private String basicTypeLabel;
   private String subsetTypeLabel;
   private String joinedTypeLabel;

   /**
    * Read cursor into smartsets: open and close set it to 0 and read advances it, so each call
    * continues where the previous batch stopped.
    */
   private int i = 0;

   /**
    * Localized headers indexed by the COLUMN_ constants; MyTable.getColumnName reads them through
    * its owner.
    */
   private String[] tableColumnNames;

   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Vendor Inc.\n\n" +
      "5698-TKS\n\n" +
      "Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
      "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

   private static final String sClassRevision =
      "$Revision: @(#)50 1.1 mac/src/com/syrerio/core/console/smartset/gui/SmartSetCollectionNode.java, mm_mac, tks_1.1.0 00/12/11 13:53:46 $";

   //----------------------------
   // public constructor...
   //----------------------------

   public SmartSetCollectionNode(int bufsiz, SmartSetCollection ssCollection)
   {
      super(bufsiz);
      this.ssCollection = ssCollection;

      tableColumnNames = new String[ numberColumns ];
      tableColumnNames[ COLUMN_NAME ] = SmartSetNLS.getBundle().getString( "SMARTSET_COL_NAME" );
      tableColumnNames[ COLUMN_SS_TYPE ] = SmartSetNLS.getBundle().getString( "SMARTSET_COL_TYPE" );
      tableColumnNames[ COLUMN_NUM_MEMBERS ] = SmartSetNLS.getBundle().getString( "SMARTSET_COL_NUM_MEMBERS" );
      tableColumnNames[ COLUMN_NUM_COLUMNS ] = SmartSetNLS.getBundle().getString( "SMARTSET_COL_NUM_COLUMNS" );

      basicTypeLabel = SmartSetNLS.getBundle().getString( "SS_TYPE_BASIC" );
      subsetTypeLabel = SmartSetNLS.getBundle().getString( "SS_TYPE_SUBSET" );
      joinedTypeLabel = SmartSetNLS.getBundle().getString( "SS_TYPE_JOINED" );

      // The table model keeps a reference to this node to reach its labels, and registering this
      // node as data provider routes child loading through open, read and close below.
      setData(new MyTable( this, bufsiz ));
      setDataProvider(this);
   }
   public SmartSetCollectionNode(SmartSetCollection ssCollection)
   {
      // Uses a default buffer size of 25.
      this(25, ssCollection);
   }


   /**
    * Static caches filled lazily by MyTable.getColumnClass, so every instance shares one lookup
    * per class.
    */
   static Class stringClass;
   static Class integerClass;
   static Class objectClass;
   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so that
    * callers need no catch block.
    */
   static Class loadClass(
                         String name
   )
   {
      try
      {
         return Class.forName(name);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }




   //----------------------------
   // IDataProvider
   //----------------------------

   public void close(IReadEngine engine) throws Exception
   {
      // Dropping the array makes any later read report zero items and end of data.
      i = 0;
      smartsets = null;
   }
   public SmartSetNode findSmartSet(String smartSetName)
   {
      // Linear scan of the current children: children that are not SmartSetNode are skipped, names
      // must match exactly, and null means no match.
      Enumeration en = children();
      while (en.hasMoreElements())
      {
         Object obj = en.nextElement();
         if (obj instanceof SmartSetNode)
         {
            SmartSetNode ssnode = (SmartSetNode)obj;
            if (ssnode.getSmartSet().getName().equals(smartSetName))
            {
               return ssnode;
            }
         }
      }
      return null;
   }

   public SmartSetCollection getSmartSetCollection()
   {
      return ssCollection;
   }




   public void open(IReadEngine engine) throws Exception
   {
      i = 0;

      smartsets = ssCollection.getSmartSets();
   }

   //----------------------------
   // IDataProvider
   //----------------------------

   public ReadStatus read(
                         IReadEngine engine,
                         Collection  collection,
                         int         size
   ) throws Exception
   {

      // Covers a read before open or after close.
      if (smartsets==null)
      {

         // close returns EOF
         return new ReadStatus(0, true);
      }

      int read = 0;
      boolean notEof;
      // notEof is evaluated first on each pass, so it is correct whichever test ends the loop.
      // With 5 smart sets and size 2, the reads return (2,false), (2,false) and then (1,true).
      // With 4 smart sets the second read ends with i=4 and returns (2,true). An interrupt stops
      // the batch early but does not signal end of data.
      for (; (notEof = (i < smartsets.length)) &&
           (read < size) &&
           !engine.interruptRequested(); ++read)
      {
         SmartSet S = smartsets[i];
         collection.add(new SmartSetNode(this.getBufferSize(), S));
         ++i;
      }
      return new ReadStatus(read, !notEof);
   }

   public String toString()
   {
      // The tree shows the collection by its location.
      return ssCollection.getLocation();
   }

   public void updateWithNewSmartSet(String smartSetName) throws SmartSetNotFoundException
   {
      // When the node's children are not cached, no node is built.
      if (!isCached())
      {
         return;
      }

      // check to see if we have a node for this one already
      if (null!=findSmartSet(smartSetName))
      {
         return;
      }

      // get the smart set
      SmartSet smartSet = getSmartSetCollection().getSmartSet(smartSetName);


      // now create the node and add it to this one
      this.handleNewDataObject (new SmartSetNode(getBufferSize(), smartSet));
   }

   public void updateWithRemovedSmartSet(String smartSetName)
   {
      if (!isCached())
      {
         return;
      }

      // check to see if we have a node for this one already
      SmartSetNode snode = findSmartSet(smartSetName);
      // An unknown name is ignored rather than treated as an error.
      if (null==snode)
      {
         return;
      }

      this.handleRemoveDataObject(snode);
   }

   //--------------------------------
   // the TABLE MODEL for the smart set
   //--------------------------------

   static class MyTable extends HFBaseTableModel
   {

      /**
       * The node whose localized labels and headers this model reads.
       */
      private final SmartSetCollectionNode owner;


      MyTable( SmartSetCollectionNode owner,
               int bufsiz )
      {
         super(bufsiz);
         this.owner = owner;
      }


      public Class getColumnClass( int c )
      {

         // Columns 0 and 1 are String and columns 2 and 3 are Integer. Any other index falls back
         // to Object.
         switch ( c )
         {

            case COLUMN_NAME :
               return stringClass != null ? stringClass : ( stringClass = loadClass( "java.lang.String" ) );

            case COLUMN_SS_TYPE :
               return stringClass != null ? stringClass : ( stringClass = loadClass( "java.lang.String" ) );

            case COLUMN_NUM_MEMBERS :
               return integerClass != null ? integerClass : ( integerClass = loadClass( "java.lang.Integer" ) );

            case COLUMN_NUM_COLUMNS :
               return integerClass != null ? integerClass : ( integerClass = loadClass( "java.lang.Integer" ) );

            default :
               return objectClass != null ? objectClass : ( objectClass = loadClass( "java.lang.Object" ) );

         }
      }
      public int getColumnCount()
      {
         return numberColumns;
      }
      public String getColumnName( int col )
      {
         // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
         return owner.tableColumnNames[ col ];
      }
      public Object getColumnObject(
                                   Object rowObj,
                                   int    col
      )
      {

         Object ret = null;
         // Rows are the SmartSetNode children added by read; any other row type throws
         // ClassCastException.
         SmartSetNode smartSet = (SmartSetNode)rowObj;

         switch ( col )
         {

            case COLUMN_NAME :
            {

               ret = smartSet.getSmartSet().getName();
               break;
            }

            case COLUMN_SS_TYPE :
            {

               // The type tests run in order and the first match wins. A smart set that is none of
               // the three types leaves the cell null.
               if ( smartSet.getSmartSet() instanceof BasicSmartSet )
               {
                  ret = owner.basicTypeLabel;
               }
               else if ( smartSet.getSmartSet() instanceof SubSmartSet )
               {
                  ret = owner.subsetTypeLabel;
               }
               else if ( smartSet.getSmartSet() instanceof JoinedSmartSet )
               {
                  ret = owner.joinedTypeLabel;
               }

               break;
            }

            case COLUMN_NUM_MEMBERS :
            {

               ret = new Integer( smartSet.getSmartSet().countMembers() );
               break;
            }

            case COLUMN_NUM_COLUMNS :
            {

               // Shows the number of column names the smart set returns, not the width of this
               // table.
               ret = new Integer( smartSet.getSmartSet().getColumns().length );
               break;
            }
         }
         // For an index outside the four known columns, ret is still null here.
         return ret;
      }
   }
}
