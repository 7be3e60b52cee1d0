/*
 * Exercises the security directory by hand: run opens the root, creates a subcontext, binds the
 * same Instance under two names and binds an ObjClass, prints listings and attributes, then shows
 * the tree in a Swing window. Errors in the creation step are printed and the listing steps still
 * run. Any other Throwable ends run with a stack trace.
 */
package com.syrerio.core.console.sec.model.test;

import com.syrerio.tmd.Instance;
import com.syrerio.tmd.TmdInitialDirCtxFactory;
import com.syrerio.tmd.TmdNameParser;
import com.syrerio.tmd.schema.ObjClass;
import com.syrerio.tmd.schema.SchemaName;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.swing.JFrame;

public class BuildTmd implements Runnable {

   private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n"
        + "5698-TKS\n\n"
        + "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
        
   private static final String sClassRevision = "$Revision: @(#)86 1.1 mac/src/com/syrerio/core/console/sec/model/test/BuildTmd.java, mm_mac, tks_1.1.0 00/12/11 15:04:42 $";
    
   public BuildTmd() {
   }

   /**
    * @param argv the array of arguments.
    */
   public BuildTmd(String[] argv) {
      this.argv = argv;
   }
   
   /**
    * Builds a set holding one attribute; callers add more with put.
    */
   public static Attributes createAttributes(String name, Object value)
		{ Attributes attrs = new BasicAttributes();
		  attrs.put(name, value);
		  return attrs;
		}

   /**
    * Opened once and cached. Unlike the schema model, it registers no object factories, so lookups
    * return whatever the provider gives by default.
    */
   public DirContext getRoot() throws NamingException {
      if(root == null) {
         //First, get the root:
         Hashtable env = new Hashtable();
         //Make sure that we always get the Security directory, and nothing more:
         env.put("com.syrerio.tmd.DirFactory", "com.syrerio.tmd.SecurityDirFactory");
         root = (DirContext)new TmdInitialDirCtxFactory().getInitialContext(env);
      }
      return root;      
   }

	public static void list(String path, NamingEnumeration e) throws NamingException {
		System.out.println("Listing " + path);
		list(e);
	}   

	/**
	 * Prints each element's toString; the enumeration is used up afterwards.
	 */
	public static void list(NamingEnumeration e) throws NamingException
		{ while(e.hasMore()) { Object obj = e.next();
			System.out.println(obj);
		  }
		}

	public static void listAttributes(Attributes attrs) throws NamingException
		{ NamingEnumeration attrEnum = attrs.getIDs();
		  NamingEnumeration valueEnum=null;
		  Attribute currentAttr = null;
		  String attrID = null;

		    while(attrEnum.hasMore())
			{ attrID = (String)attrEnum.next();
			  System.out.print(attrID + " = ");
			  currentAttr = attrs.get(attrID);
			  // For values x, y, z this prints "ID = x" and then ", y, z" on the next line. A
			  // single value is followed by a blank line instead.
			  if (currentAttr.size() > 1)
				{ valueEnum = currentAttr.getAll();
			      System.out.println(valueEnum.next());
				  while (valueEnum.hasMore() )
				    { System.out.print(", " + valueEnum.next());
					}
				}
			  else
				{ System.out.println(currentAttr.get());
				}
		      System.out.println("");
		    }
		  System.out.println("");
		}

		public static void listAttributes(DirContext context, String n) throws NamingException {
			// Uses the shared parser, so compound names such as "Child1/Child2" are split by its
			// rules.
			Name name = Parser.parse(n);
			Attributes attrs = context.getAttributes(name);
			System.out.println(n + " Attributes:");
			listAttributes(attrs);
		}

   public void run() {
      try {
         DirContext root = getRoot();
         DirContext child = null;
         {
            try {
               System.out.println("root=" + root + "starting directory");
            	Attributes attrs = createAttributes("objectClass", "OU");
						attrs.put("A", "aaaaa");
						attrs.put("b", "bbb");
						// Child1 is created with the objectClass OU and two extra attributes.
						child = root.createSubcontext(Parser.parse("Child1"), attrs);
						Instance inst = new Instance("SnarferClass");
						attrs = createAttributes("objectClass", "SnarferClass");
						attrs.put("Z", "aaaaa");
						attrs.put("G", "bbb");
						System.out.println("zoo = " + inst);
						// The same Instance and attribute set are bound as Zoo at the root and as
						// X inside Child1.
						root.bind("Zoo", inst, attrs);
						child.bind("X", inst, attrs);
						attrs = createAttributes("objectClass", "OU");
						// A separate try, so a failure creating Child2 does not skip binding
						// myClass.
						try {
							child.createSubcontext(Parser.parse("Child2"), attrs);
						} catch (Exception ee) {
							ee.printStackTrace();
						}
						ObjClass oc = new ObjClass(new SchemaName("myClass"), 
										false, false, null, null, null, null);
						attrs = createAttributes("objectClass", "objectClass");
						System.out.println("oc = " + oc);
						root.bind("myClass", oc, attrs);
               }
            catch(Exception ex) {
               ex.printStackTrace();
            }
			// Runs outside the creation try, so listing happens even when creation failed, for
			// example on a second run against the same directory.
			list("Child1", root.list("Child1"));
			listAttributes(root, "Child1");
			listAttributes(root, "Zoo");
            Object obj = root.lookup("Zoo");
            System.out.println("lookup Zoo=" + obj);
            obj = root.lookup("myClass");
            System.out.println("lookup myClass = " + obj);
            listAttributes(root, "myClass");
            listAttributes(root, "Child1/Child2");

 			// The explorer is rooted at "/" of the same root context that was just populated.
 			com.syrerio.core.console.directory.DirectoryExplorer explorer
 				= new com.syrerio.core.console.directory.DirectoryExplorer(
 								root, "/");
 			JFrame frame = new JFrame("Tivoli Management Directory");
 			frame.getContentPane().add(explorer, BorderLayout.CENTER);
 			frame.pack();
 			// Called after pack, so the window is 800x600 whatever size pack chose.
 			frame.setSize(800, 600);
 			frame.setVisible(true);
		}

         } catch(Throwable t) {
         t.printStackTrace();
      }
   }

  private String[] argv;
  private DirContext root;

  public static NameParser Parser = new TmdNameParser();

}
