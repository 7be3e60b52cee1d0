package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFExplorerCellEditor;
import com.syrerio.core.console.hf.IHFExplorerModel;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoListener;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;

import java.awt.Component;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Table cell editor that shows namespace oids by name. Names are cached per oid and kept current
 * through namespaceNameChange, and all other info callbacks do nothing.
 */
public class OrbCollectionTableCellEditor
   extends HFExplorerCellEditor
   implements IInfoListener
{

   /**
    * Static and shared like the one in OrbCollectionNode, and only looked up when still null.
    */
   private static IInfoService fInfoService;

   private Hashtable fNamespaceNames;
   private ResourceBundle fBundle;


   private static final String COPYRIGHT = "\n" + 
      "Licensed Materials - Property of Exemplar\n\n" + 
      "5698-TKS\n\n" + 
      "Copyright Exemplar Ltd. 1999, 2001 All Rights Reserved\n\n" + 
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
      "restricted by GSA ADP Schedule Contract with Exemplar Ltd.\n";


   // ============================================================================
   //                        REVISION STRING
   // ============================================================================

   private static final String sClassRevision=
      "$Revision: @(#)19 1.1 mac/src/com/syrerio/core/console/orb/OrbCollectionTableCellEditor.java, mm_mac, tks_1.1.0 00/12/11 16:35:34 $";



   public OrbCollectionTableCellEditor(IHFExplorerModel model)
   {
      super(model);

      // A failed lookup or registration fails construction, since the cache needs the service
      // and its rename callbacks.
      try
      {
         if (fInfoService == null)
            fInfoService = InfoService.getInfoService();

         fInfoService.addListener(this);
      }
      catch (Exception e)
      {
         e.printStackTrace();
         throw new RuntimeException("Info service unavailable", e);
      }

      // Hashtable is synchronized, which matters because rename callbacks may arrive off the Swing
      // thread while the editor reads the cache.
      fNamespaceNames = new Hashtable();
      // The bundle is loaded only the first time a name lookup fails.
      fBundle = null;
   }



   /**
     * @desc  Called to let the component know that a namespace with the name
     *        of the specified name space will no longer be accessible (ie.
     *        being removed).
     * @param namespace The namespace being removed
     */

   public void destroyedNamespace(NamespaceOid namespace)
   {
   }     //--destroyedNamespace



   /**
     * @desc  Called to let the component know the ORB specified by that oid has
     *        completed its unexport process and is no longer accessible.
     * @param orb The oid of an exported ORB
     */

   public synchronized void destroyedOrb(ORBOid orb)
   {
   }     //--destroyedOrb



   /**
     * @desc  Called to let the component know that the specified orb set
     *        will no longer be accessible (ie. being removed).
     * @param orbset The name of the orbset being removed
     */

   public void destroyedOrbset(OrbsetOid orbset)
   {
   }     //--destroyedOrbset



   /**
    * Swaps the displayed text for the namespace name when the value is a NamespaceOid. Other
    * values keep the base editor's component unchanged.
    */
   public Component getTableCellEditorComponent(JTable table,
                                                Object   value,
                                                boolean  isSelected,
                                                int row,
                                                int column)
   {
      Component comp;

      comp = super.getTableCellEditorComponent(table, value, isSelected, row, column);

      if ((value instanceof NamespaceOid) == true)
      {
         NamespaceOid ns = (NamespaceOid)value;
         String name;

         // A cached name, including a fallback, is reused and is never looked up again. Only a
         // rename callback replaces it.
         name = (String)fNamespaceNames.get(ns);
         if (name == null)
         {
            try
            {
               name = fInfoService.getInfoName(ns);
               // With no name on record, the numeric namespace id is shown, for example "42".
               if (name == null)
                  name = Long.toString(((Oid)ns).getNamespaceId());
            }
            catch (InfoException e)
            {
               e.printStackTrace();
               if (fBundle == null)
               {
                  fBundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");
               }
               // A lookup error gives the localized "unknown" label. That label is then cached for
               // this oid.
               name = fBundle.getString("unknown");
            }

            fNamespaceNames.put(ns, name);
         }

         ((JTextField)comp).setText(name);
      }

      return comp;
   }     //--getTableCellEditorComponent



   /**
     * @desc  Called to let the component know the namespace with oid has
     *        changed its name to name
     * @param namespace The ORBID of the namespace who's name has been changed
     * @param name The new namespace name.
     */

   public void namespaceNameChange(NamespaceOid namespace, String name)
   {
      // Updates or inserts the entry, so the next edit shows the new name without asking the
      // service. A null name throws NullPointerException from Hashtable.
      fNamespaceNames.put(namespace, name);
   }     //--namespaceNameChange



   /**
     * @desc  Called to let the component know that a new namespace with the name
     *        of the specified name space has become accessible.
     * @param namespace The namespace being added
     */

   public void newNamespace(NamespaceOid namespace)
   {
   }     //--newNamespace



   /**
     * @desc  Called to let the component know that a new ORB with the
     *        specified identifier has become accessible (i.e., exported).
     * @param orb The ORBID of a new ORB
     */

   public void newOrb(ORBOid orb)
   {
   }     //--newOrb



   /**
     * @desc  Called to let the component know that a new orbset with the
     *        name OrbsetName has become accessible (ie. being added)
     * @param orbsetName The new orbset that is being created
     */

   public void newOrbset(OrbsetOid orbsetName)
   {
   }     //--newOrbset



   /**
    * @desc  This is here to tell everyone that this component is closing.
    *        Notifies listeners so that everyone can deregister.
    */

   public void notifyClosing()
   {
      try
      {
         // Ignores a failed deregistration. The service is always set once construction succeeds.
         fInfoService.removeListener(this);
      }
      catch (InfoException ie)
      {
      }
   }     //--notifyClosing



   /**
     * @desc  Called to let the component know that the orb with oid has
     *        changed its name to name
     * @param orbName The ORBOID of the orb who's name has been changed
     * @param name The new name for the orb that has changed its name
     */

   public void orbNameChange(ORBOid orbName, String name)
   {
   }     //--orbNameChange



   /**
     * @desc  Called to let the component know that the orb specified
     *        by ORBID has joined the orbset specified by orbsetName
     * @param orbset The name of the orbset being joined
     * @param orb The ORBOID of the orb who is joining orbset
     */

   public void orbsetJoin(OrbsetOid orbset, ORBOid orb)
   {
   }     //--orbsetJoin



   /**
     * @desc  Called to let the component know that the orb specified
     *        by ORBID has left the orbset specified by orbset
     * @param orbset The name of the orbset being left
     * @param orb The ORBOID of the orb who is leaving orbset
     */

   public void orbsetLeave(OrbsetOid orbset, ORBOid orb)
   {
   }     //--orbsetLeave



   /**
     * @desc  Called to let the component know that the orbset with oid has
     *        changed its name to name
     * @param orbsetName The ORBOID of the orbset who's name has been changed
     * @param name The new name for the orbset that has changed its name
     */

   public void orbsetNameChange(OrbsetOid orbsetName, String name)
   {
   }     //--orbsetNameChange



   /**
     * @desc  Called to let the component know that the orbset specified
     *        by childNode has been nested inside of the orbset specified
     *        by node which is the parent
     * @param parentNode The parent orbset that has had child[ren] added
     * @param childNode The child[ren] be added
     */

   public void orbsetNest(OrbsetOid parentNode, OrbsetOid childNode)
   {
   }     //--orbsetNest



   /**
     * @desc  Called to let the component know that the orbset specified
     *        by childNode is being unnested from the orbset specified
     *        by node which is the parent
     * @param parentNode The parent orbset that has had child[ren] removed
     * @param childNode The child[ren] being removed
     */

   public void orbsetUnnest(OrbsetOid parentNode, OrbsetOid childNode)
   {
   }     
}     //--OrbCollectionTableCellEditor
