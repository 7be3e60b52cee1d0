/*
 * Provides a one-column table model whose only column shows a name for each row object, read
 * through the subclass's getObjectName. The column header is loaded from the directory resource
 * bundle in the constructor. Errors raised while reading a cell are reported through the
 * subclass's DataController. Repeated remote connection failures are shown only once until a cell
 * read succeeds again.
 */
package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.objectspace.voyager.RuntimeRemoteException;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.DataController;
import com.syrerio.core.console.hf.HFBaseTableModel;

import java.net.ConnectException;
import java.util.ResourceBundle;

/**
 * An AbstractDirectoryTableModel is an HFBaseTableModel type for displaying the
 * contents of a given directory context.
 */
public abstract class AbstractDirectoryTableModel extends HFBaseTableModel
{
   private static final String COPYRIGHT = "\n" +
      "Licensed Materials - Property of Example Corp.\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision = "$Revision: @(#)77 1.1 mac/src/com/syrerio/core/console/directory/AbstractDirectoryTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:24:40 $";

/******************************************************************************/
/* Declaration of CONSTANTS.                                                  */
/******************************************************************************/
   static protected final int COLUMN_NAME=0;

   /**
    * Must equal the length of tableColumnNames, since getColumnName indexes that array directly.
    */
   static protected final int numberColumns = 1;

/******************************************************************************/
/* Declaration of Trace related objects.                                      */
/******************************************************************************/
   private static final String className = AbstractDirectoryTableModel.class.getName();

/******************************************************************************/
/* Declaration of INSTANCE variables.                                         */
/******************************************************************************/
   private String[] tableColumnNames;
   /**
    * Set when a remote connection failure is first shown, and cleared by the next cell read that
    * returns a non-null value; while set, further connection failures are not shown.
    */
   private boolean connectExceptionAlreadyEncountered;

   protected AbstractDirectoryTableModel(int bufsiz)
   {
      super(bufsiz);

      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(18432L, className, "Constructor");

      loadTableColumnNames();

      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.exit(18432L, className, "Constructor");
   }

   /**
    * Every column reports Object, so cells use the table's default Object rendering.
    */
   public Class getColumnClass(int c)
   {
      return Object.class;
   }

   public int getColumnCount()
   {
      return numberColumns;
   }

   /**
    * Any index other than COLUMN_NAME falls outside the one-element array and throws
    * ArrayIndexOutOfBoundsException.
    */
   public String getColumnName(int col)
   {
      return tableColumnNames[col];
   }

   /**
    * Returns null for any column but COLUMN_NAME and for any failed read. Example: three rows each
    * fail with a RuntimeRemoteException wrapping a ConnectException, and only the first failure is
    * shown. A later read that returns a name resets the flag, so the next connection failure is
    * shown again. Any other Throwable is always shown.
    */
   public Object getColumnObject(Object rowObj, int col)
   {
      Object ret = null;

      try
      {
         if(col == COLUMN_NAME)
            ret = getObjectName(rowObj);

         // If we got info back, then assume connected.
         if(ret != null)
            connectExceptionAlreadyEncountered = false;
      }
      catch(Throwable t)
      {
         boolean show = true;
         // If this is a connect error, only show once
         if(t instanceof RuntimeRemoteException &&
          ((RuntimeRemoteException)t).detail instanceof ConnectException)
            if(connectExceptionAlreadyEncountered)
               show = false;
            else
               connectExceptionAlreadyEncountered = true;

         if(show)
            showThrowable(t);
      }
      return ret;
   }

   protected abstract DataController getDataController();

   /**
    * Supplies the cell value for a row; a null return leaves the connection-failure flag
    * unchanged.
    */
   protected abstract Object getObjectName(Object rowObj);

   private void loadTableColumnNames()
   {
      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(16384L, className, "loadTableColumnNames");

      // A missing NAME entry makes getString throw MissingResourceException, which escapes from
      // the constructor.
      ResourceBundle bundle = ResourceLoader.getBundle(DirectoryResources.class.getName());
      String[] tmp = {
         bundle.getString("NAME")
      };
      tableColumnNames = tmp;

      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.exit(16384L, className, "loadTableColumnNames");
   }

   /**
    * Without a DataController the error is only traced, and only when tracing is on.
    */
   protected void showThrowable(Throwable t)
   {
      if(((IGate) AbstractLoggers.trace).isLogging())
      {
         AbstractLoggers.trace.entry(16384L, className, "showThrowable");
         AbstractLoggers.trace.exception(16384L, className, "showThrowable", t);
      }

      DataController dc = getDataController();
      if(dc != null)
         dc.fireThrowableOnSwingThread(t);

      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.exit(16384L, className, "showThrowable");
   }
}
