package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.DataController;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.OrbsetOid;

import java.util.Iterator;

/**
 * A table model for Orbsets.
 */
public class OrbsetsTableModel extends AbstractIInfoTableModel
{
   private static final String COPYRIGHT =
         "\nLicensed Materials - Property of Acme Systems\n\n" +
         "5698-TKS\n\n" +
         "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n" +
         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
         "restricted by GSA ADP Schedule Contract with Acme Systems\n";
   private static final String sClassRevision = "$Revision: @(#)67 1.1 mac/src/com/syrerio/core/console/mmcd/OrbsetsTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:41:59 $";
   /**
    * The class name is resolved by name through loadClass and cached in orbsetsTableModelClass, so
    * later lookups reuse the same Class object.
    */
   private static final String className = (OrbsetsTableModel.orbsetsTableModelClass != null ? OrbsetsTableModel.orbsetsTableModelClass : (OrbsetsTableModel.orbsetsTableModelClass = OrbsetsTableModel.loadClass("com.syrerio.core.console.mmcd.OrbsetsTableModel"))).getName();

   static Class orbsetsTableModelClass;
   static Class orbsetNodeClass;

   /**
    * Constructor.
    *
    * @param pDataController the handler for any fetched
    *   or updated data.
    * @param pBufsiz the buffer size.
    */
   public OrbsetsTableModel(DataController pDataController,
      int pBufsiz)
   {
      super(pDataController, pBufsiz);

      if (AbstractLoggers.trace.isLogging())
      {
         AbstractLoggers.trace.entry(18432L, className, "Constructor");
         AbstractLoggers.trace.exit(18432L, className, "Constructor");
      }
   }

   /**
    * Turns a missing class into NoClassDefFoundError, an unchecked error, so static initializers
    * and getters need no checked exception handling.
    */
   static Class loadClass(final String name)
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

   /**
    * Returns the class of the indicated column.
    * @param pColumnIndex
    * @return the class of the column
    */
   public Class getColumnClass(int pColumnIndex)
   {
      // Column 0 reports OrbsetNode so the table renders and edits it as a node; every other
      // column falls back to the superclass.
      if (pColumnIndex == 0)
      {
         // Loaded lazily on first use and cached; the unsynchronized check may load it twice under
         // contention, which yields the same class.
         return orbsetNodeClass != null ? orbsetNodeClass : (orbsetNodeClass = loadClass(
            "com.syrerio.core.console.mmcd.OrbsetNode"));
      }
      else return super.getColumnClass(pColumnIndex);
   }

   /**
    * Returns the row object for the given orbset OID.
    * @param pOrbsetOid the orbset OID to find.
    * @return match or null
    */
   public OrbsetNode getOrbsetRowObject(OrbsetOid pOrbsetOid)
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className,
            "getOrbsetRowObject", pOrbsetOid);

      // Stays null when no row matches, which is what the caller receives.
      OrbsetNode resultObject = null;

      // look up in a clone of the cached data.
      Iterator iData = this.getClonedData().iterator();
      // Walks a clone so rows added or removed by a concurrent fetch cannot break the iteration;
      // the first match wins.
      while (iData.hasNext())
      {
         Object rowObject = iData.next();
         // Rows that are not OrbsetNode are skipped rather than cast.
         if (rowObject instanceof OrbsetNode)
         {
            OrbsetNode rowInfoNode = (OrbsetNode)rowObject;
            // does the orbset OID match the current row object?
            if (((Oid)rowInfoNode.getOrbsetOid()).equals(pOrbsetOid))
            {
               resultObject = rowInfoNode;
               break;
            }
         }

      }  // while there are more row objects

      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className,
            "getOrbsetRowObject", resultObject);
      return resultObject;
   }

   /**
    * This method gets called when a cell value is changed by the user.
    * @param pAValue             New value for the cell
    * @param pRowIndex           Row index of the object
    * @param pColumnIndex        Column index of the object
    */
   public void setValueAt(Object pAValue, int pRowIndex, int pColumnIndex)
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "setValueAt",
            new Object[] { pAValue, new Integer(pRowIndex), new Integer(pColumnIndex) });

      // Only a String typed into column 0 is treated as a rename; other columns and value types
      // are ignored.
      if (pColumnIndex == 0 && pAValue instanceof String)
      {
         // retrieve the row object
         Object rowObject = this.getRowObject(pRowIndex);
         if (rowObject instanceof OrbsetNode)
         {
            OrbsetNode node = (OrbsetNode)rowObject;
            String currentName = pAValue.toString();

            // compare the new name to the node's name.
            // if it's different, then set the name in the repository.
            String nodeName = node.getName();
            if (AbstractLoggers.trace.isLogging())
               AbstractLoggers.trace.text(16384L, className,
                  "setValueAt", nodeName, currentName);
            // An unchanged name causes no repository write and no rename event.
            if (!nodeName.equals(currentName))
            {
               // set name in the repository
               try
               {
                  OrbsetOid orbsetOid = node.getOrbsetOid();
                  com.syrerio.core.orb.info.IInfoService infoService = InfoService.getInfoService();
                  // The repository is updated before the event fires, so listeners see the new
                  // name already stored.
                  infoService.setInfoName(orbsetOid, currentName);

                  // let the namespace tree know about the renaming.
                  BogusInfoServiceEventSource.fireOrbsetRenamed(node.getNamespaceOid(), orbsetOid, currentName);
               }
               catch (Throwable throwable)
               {
                  // Any failure, including from the event, is shown to the user instead of
                  // propagating into the table editor.
                  showThrowable(throwable);
               }
            }
        }
      }
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "setValueAt");
   }
}
