package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.util.Enumeration;

import javax.naming.Binding;
import javax.naming.CompositeName;

/**
 * Resolves a binding's name in the console tree, matching one name component per DirectoryNode
 * level starting at the given root.
 */
public class SlashTreeWalker {
   
////////////////////////////////////////////////////////////////////////////
    private static final String className = SlashTreeWalker.class.getName();

    /**
     * Last DirectoryNode searched; when getObject() is null this is the level where the component
     * lookup failed.
     */
    private DirectoryNode parentNode; 
   
    /** The object of interest described in the String. */
    private Object       object;
   
    /** The last name component of the composite name. */
    private String       lastName;
    
////////////////////////////////////////////////////////////////////////////

    /**
     * The Constructor is supplied with a Binding, and a reference to the
     * root node. The Constructor attempts to locate of the Object pointed
     * to by the Binding. Assuming the Constructor is successful, the getXxx()
     * methods can be called to get the necessary information about the
     * Object of interest.
     */

    public SlashTreeWalker(SlashNode root, Binding   binding)
  {
      if (((IGate)AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(18432L, className, "Constructor");

      // Any Throwable is only traced, e.g. a cast failure when a node's data is not a
      // DirectoryTableModel; fields keep whatever the walk reached.
      try {
         String bindName = binding.getName();
         CompositeName composite = null;
         composite = new CompositeName(bindName);
         int compositeSize = composite.size();

         if (compositeSize > 0) {
            boolean leadingSlash    = bindName.startsWith("/");
            // Relative names are walked from the supplied node directly.
            boolean relationalMatch = !leadingSlash;
            
            Enumeration names       = composite.getAll();
            
            // CompositeName("/a/b") yields "", "a", "b", so the empty leading component is
            // skipped. An absolute name is walked only when root is named "/"; otherwise all
            // fields stay null.
            if (leadingSlash) {
               names.nextElement();
               if (root.getName().equals("/"))
                  relationalMatch = true;
            }

            if (relationalMatch) {
               // A name of just "/" has no components left here, so nothing is set.
               if (names.hasMoreElements()) {
                  object = root;
                  // Stops at the first component with no matching row, or when names run out. For
                  // "/a/b" with both found: parentNode is a's node, lastName "b", object b's row.
                  do {
                     if (object instanceof DirectoryNode) {
                        parentNode = (DirectoryNode)object;
                        
                        /** Get the next name from the composite. */
                        lastName = names.nextElement().toString();
                        
                        /**
                         ** Get the data from the current parentNode. We look
                         ** to see if our Object of interest is in this data.
                         ** If it is, the value of Object will be that of the
                         ** Object of interest. Object retrieval is delegated
                         ** to the Model.
                         */
                        DirectoryTableModel model;
                        model = (DirectoryTableModel)parentNode.getData();
                        object = model.getRowObjectByName(lastName);
                        
                     } else {
                        /** This is a problem. We have a JNDI name component
                         ** that doesn't match a node in our JTree.
                         */
                        object       = null;
                        // A non-directory reached before the last component clears all three
                        // fields.
                        parentNode   = null;
                        lastName     = null;
                     }
                     
                  } while(object != null && names.hasMoreElements());
               }
            }
         }
      } catch (Throwable t) {
         if (((IGate)AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exception(18432L, className, "Constructor", t);
      } finally {
         if (((IGate)AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
      }
   }

////////////////////////////////////////////////////////////////////////////
   
   public String getLastName() {
      return(lastName);
   }
   
////////////////////////////////////////////////////////////////////////////
   
   public Object getObject() {
      return(object);
   }
   
////////////////////////////////////////////////////////////////////////////
   
   public DirectoryNode getParentNode() {
      return(parentNode);
   }
   
////////////////////////////////////////////////////////////////////////////
}
