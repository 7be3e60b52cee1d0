/*
 * Turns command-line style arguments into a path, search settings and a set of directory
 * attributes, and gives access to a security directory for searches. Each argument-taking
 * constructor calls parse, which first calls toHashtable to group the arguments into a table from
 * key to a Vector of values. On a help request or malformed input, toHashtable sets helpFlag and
 * returns null, and every parsed field keeps its default. Otherwise parse takes the known option
 * keys out of the table one by one, and whatever keys remain become attributes. search and
 * searchObjClass use the lazily created directory and the path given to setPaths, so setPaths
 * should come first because that path starts empty.
 */
package com.syrerio.core.security.azn;

import com.syrerio.tmd.DirFactoryManager;
import com.syrerio.tmd.NameImpl;
import com.syrerio.tmd.NameObjAttrsTriple;
import com.syrerio.tmd.TmdNameParser;
import com.syrerio.tmd.server.Directory;

import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;

/**
 * TMDArgs.java
 *
 * Parses the parameter keys and values into its component parts of 
 * pathname, attributes, etc ...  and then manipulates the resulting Security
 * Directory.
 */
public class TMDArgs implements ITMDArgs {
        
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Acme\n" +
		"\n5698-TKS\n" +
		"\nCopyright Acme Corp. 1999, 2001 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Acme Corp.\n";
	private static final String sClassRevision = 
		"$Revision: @(#)47 1.1 sec/src/com/syrerio/core/security/azn/TMDArgs.java, mm_sec, tks_1.1.0 00/12/11 21:15:59  $";


	private final boolean debug = false;

	// in general we will end up with elements in each of the following
	private String pathName       = null; // path name relative to kernel service
	private String secDirId       = null; // secDirId (overrides -c and -n)
	private String roleName       = null; // roleName
	private String objClassName   = null; // objectClassName
	private String principal      = null; // principal
	private String type           = null; // type
	private String operation      = null; // operation
	private String scope          = null; // search scope
	private String filter         = null; // search filter
	private Name   context        = null; // first parse parent of pathName
	private Name   name           = null; // second parse relative name of kernel service
	/**
	 * Set to the last component of a non-empty -p, but a later -sc replaces it because -sc is read
	 * after -p.
	 */
	private Name   subContext     = null; // used for partial pathName
	private Name   newName        = null; // used for the new name of a secDirId
	private Name   oldName        = null; // used for the old name of a secDirId
	/**
	 * Filled only by the last step of parse, with every key left in the table after the known
	 * options are removed.
	 */
	private BasicAttributes attrs = new BasicAttributes(); // basic object attributes
	private Writer out_           = null; // for writing out error messages
    /**
     * Argument table built by toHashtable; parse removes each key as it consumes it, and it is
     * null when toHashtable rejected the input.
     */
    private Hashtable ht          = null;
    private boolean helpFlag      = false;
    private String  initContextPathName     = new String(); // InitialContext path
	private String kernelServicePathName    = new String(); // Kernel service path
    /**
     * Created together with env on the first getDirectoryProxy call; env is also passed to each
     * directory search.
     */
    private Directory dir         = null; // Directory Object
	private Hashtable env;                // Directory environment

	/**
	 * Parses nothing, so helpFlag is false and every path, name and search field stays null.
	 */
	public TMDArgs() { }

	public TMDArgs(String args[]) {
        parse(args, false);
	} //TMDArgs

	public TMDArgs(String args[], Writer out) {
    	out_ = out;
        parse(args, false);
	} //TMDArgs

	/**
	 * With singleargs true, non-option words are kept as bare keys with empty value lists instead
	 * of needing key=value form.
	 */
	public TMDArgs(String args[], Writer out, boolean singleargs) {
    	out_ = out;
        parse(args,singleargs);
	} //TMDArgs
    
    public boolean checkNeedHelp(){ return helpFlag;}
    public Attributes getAttributes()
	{ return attrs; }

	public Name getContext()
	{ return context; }

	/**
	 * When dir is null, builds an environment that names the factory class and asks
	 * DirFactoryManager for a directory. On an exception it prints the message and returns null,
	 * and because dir stays null the next call tries again.
	 */
	public Directory getDirectoryProxy() throws Exception {
		String methodName = "getDirectoryProxy";
		try{
			if(dir == null){
				env  = new Hashtable();
				env.put("com.syrerio.tmd.DirFactory",
					"com.syrerio.tmd.SecurityDirFactory");
				dir = DirFactoryManager.getDirectory(env);
			}
		}catch(Exception e){
			print(" exception in TMDArgs.getDirectoryProxy() " + e.getMessage());
		}
		return dir;
	}

    public String getFilter()
	{ return filter; }

	public Name getName()
	{ return name; }

	public Name getNewName()
	{ return newName; }


	public String getObjClassName()
	{ return objClassName; }

	public Name getOldName()
	{ return oldName; }

	public String getOperation()
	{ return operation; }

	public String getPathName()
	{ return pathName; }

	public String getSecDirId(){
	return secDirId; }

	/**
	 * Returns the first value stored under key, or null when the key is absent; parse calls it
	 * only after toHashtable has produced the table.
	 */
	private String getSingleValue(String key) {
	Vector value = (Vector)ht.get(key);
	    if (value != null) {
	        return (String)value.get(0);
	    }
	    return null;
	} //getSingleValue

    public Name getSubContext()
	{ return subContext; }
    
    /**
     * Order matters: toHashtable treats entries 0 to 2 as the help options, and the 17 entries
     * fill the capacity given in toHashtable.
     */
    public void initVect(Vector vect)
	{
	   vect.add("-help");
       vect.add("-usage");
       vect.add("-?");
       vect.add("-c");
       vect.add("-n");
       vect.add("-oldname");
       vect.add("-newname");
       vect.add("-p");
       vect.add("-d");
       vect.add("-sc");
       vect.add("-r");
	   vect.add("-oc");
	   vect.add("-principal");
	   vect.add("-scope");
	   vect.add("-type");
	   vect.add("-op");
	   vect.add("-f");

	}

    /**
     * parse the argumented args into the various subelements
     *
     * @param args Object names for element heirarchy
     * @param singleArgs Don't parse elements for '=' value assignment 
     */
	private void parse(String args[], boolean singleArgs) {
		
        // A null table means help was requested or the input was rejected, so every field stays
        // unset.
        if ((ht = toHashtable(args, singleArgs)) == null){
			return;
		}
				      
        TmdNameParser np = new TmdNameParser();

		try{
	    // allow path name to be entered as a path name,
	    // concatenation of context and name
            if (ht.containsKey("-p")) {
                pathName = getSingleValue("-p");
                if (pathName != null){
                    ht.remove("-p");
                    try {
	    		        // An empty path gives an empty context and name but leaves subContext
	    		        // unchanged.
	    		        if (pathName.equals("")) {
	    		    		context = new NameImpl("");
                            name    = new NameImpl("");
	    		        }else{
                            // The parsed name is split before its last component: for a
                            // three-component path, context holds the first two components and
                            // name holds the third.
                            Name tmpName = np.parse(pathName);
                            context = tmpName.getPrefix(tmpName.size()-1);
                            name = tmpName.getSuffix(tmpName.size()-1);
                            subContext = name;
                        }
		            }
                    catch (ArrayIndexOutOfBoundsException aiobe) {
			        aiobe.printStackTrace();
                    }
                }
            } // if (ht.containsKey("-p"))
    
			// When -d is present, -c and -n are not read here, so they stay in the table and reach
			// the attribute loop below.
			if (ht.containsKey("-d")){
				secDirId = getSingleValue("-d");
				if (secDirId != null) {
				    ht.remove("-d");
                }
			}
	    // otherwise take context and name separately
			else {
                String tmp = getSingleValue("-c");
		        if (tmp != null) {
                    context = np.parse(tmp);
                    ht.remove("-c");
		        }

                tmp = getSingleValue("-n");
		        if (tmp != null) {
	    			name = np.parse(tmp);
		    		ht.remove("-n");
		        }
            } // else

	    if (ht.containsKey("-sc")) {
                subContext = np.parse(getSingleValue("-sc"));
                ht.remove("-sc");
            } // if

            if (ht.containsKey("-oc")) {
                objClassName = getSingleValue("-oc");
                ht.remove("-oc");
            } // if(oc)

	    if (ht.containsKey("-principal")) {
                principal = getSingleValue("-principal");
                ht.remove("-principal");
            } // if(principal)

            if (ht.containsKey("-f")) {
                filter = getSingleValue("-f");
                ht.remove("-f");
            } // if(f)

	    if (ht.containsKey("-scope")) {
                scope = getSingleValue("-scope");
                ht.remove("-scope");
            } // if(scope)

		if (ht.containsKey("-type")) {
                type = getSingleValue("-type");
                ht.remove("-type");
            } // if(type)

			if (ht.containsKey("-r")){
				roleName = getSingleValue("-r");
				ht.remove("-r");
			}
			if (ht.containsKey("-oldname")) {
	    		oldName = np.parse(getSingleValue("-oldname"));
				ht.remove("-oldname");
			}

			if (ht.containsKey("-newname")) {
	    		newName = np.parse(getSingleValue("-newname"));
				ht.remove("-newname");
			}

	    if (ht.containsKey("-op")) {
                operation = getSingleValue("-op");
                if (operation != null) {
                    ht.remove("-op");
		        }
            } // if(op)

	    // if there are any more-- treat them as attributes
	    if (! ht.isEmpty()) {
            String tmp = null;
            for (Enumeration keys = ht.keys(); keys.hasMoreElements(); ) {
                String key = (String)keys.nextElement();
                // keys starting with a hyphen are not valid attributes
		        if (key.startsWith("-")) {
                   // This only prints a message; the key is still turned into an attribute below.
                   print (" invalid attribute ... starts with minus"); 
		 		}

                Vector value = (Vector)ht.get(key);

                Attribute attr;
                // An empty list comes from a bare word in singleArgs mode and gives an attribute
                // with a null value.
                if (value.size() == 0){
                    attr = new BasicAttribute(key,null);
                }
                else if (value.size() != 1){
                    attr = new BasicAttribute(key,(String)value.get(0));
                    for (int i = 1; i < value.size(); i++) {
                        attr.add((String)value.get(i));
                    } // for
                }
                else{
                    attr = new BasicAttribute(key,(String)value.get(0));
                }

		        attrs.put(attr);
	    	} // for
        } // if (ht lenght)
        } // try
        catch(Exception e){
        // Any exception ends parsing at that point, and the fields already set keep their values.
        print(" exception in TMDArgs.parse() " + e.getMessage());
		}

		return;

    } //parse

	/**
	 * Writes the line to the supplied Writer and flushes it, or prints to standard output when
	 * there is none; a write failure is reported on standard output.
	 */
	private void print(String s) {
		if (out_ == null) {
		System.out.println(s);
		} else {
			try {
				out_.write(s + "\n");
				out_.flush();
			} catch (Exception e) {
				System.out.println("Exception while printing data..." + e.getMessage());
			}
		}

	} //print
    public void resetHelpFlag(){ helpFlag = false;}

    /**
     * Tries the initial context path as the search context with an empty subcontext. If that
     * throws, it retries with an empty context and the path as the subcontext. If both fail, it
     * prints the message and returns null. The parameter filter and the local names hide the
     * fields of the same name.
     */
    public Iterator search (String filter, SearchControls ctrls) throws Exception {
       String methodName = "search";
       Iterator it = null;
       try{
           try{
               Name context = new NameImpl (initContextPathName);
               Name subContext = new NameImpl ("");
               // getDirectoryProxy runs before its arguments are evaluated, so env is set by the
               // time it is passed.
               it = getDirectoryProxy().search(context, env, subContext, filter, ctrls);
           }catch(Exception e){
               Name context = new NameImpl ("");
               Name subContext = new NameImpl (initContextPathName);
               it = getDirectoryProxy().search(context, env, subContext, filter, ctrls);
           }

       }catch(Exception e){
           System.out.print("\nexception in TMDArgs.search() " + e.getMessage());
       }
       return it;
    }
	
	/**
	 * Collects the name of each result into a TreeSet, which keeps the names sorted and drops
	 * duplicates. If search returns null, the result is an empty set.
	 */
	public TreeSet searchObjClass (String filter, SearchControls constraints) 
	throws Exception {
			
		Iterator it = search(filter, constraints);
		TreeSet tree = new TreeSet();
		
		if (it != null) {			
    		while (it.hasNext()) {      
        		NameObjAttrsTriple noat = (NameObjAttrsTriple) it.next();
				tree.add(noat.getName().toString());     
            } // while
		} // if
		else{return tree;}
		
		return tree;
	}

    public void setNeedHelp(){ helpFlag = true;}

    public void setPaths (String initPath,String kernelPath){

        initContextPathName = initPath;
		kernelServicePathName = kernelPath;
    }

    /**
     * Makes two passes over the arguments. The first pass looks only for help requests. The second
     * builds the table and returns null, with helpFlag set, on the first malformed argument.
     */
    private Hashtable toHashtable(String args[],boolean singleArgs) {
	
        Hashtable ht = new Hashtable();
		Vector comVect = new Vector(17);
       
		// check for -help, -usage and -?
        initVect(comVect);
	    for (int i = 0; i < args.length; i++) {
			// Any argument that equals -help, -usage or -? with case ignored stops parsing,
			// wherever it appears.
			if (args[i].startsWith("-") && args[i].equalsIgnoreCase((String)comVect.get(0)) ||
				args[i].equalsIgnoreCase((String)comVect.get(1)) ||
				args[i].equalsIgnoreCase((String)comVect.get(2)) ){
		
	    	    setNeedHelp();
	    		return null;
        	}
	    }
		
		for (int i = 0; i < args.length; i++) {
        String name;
        String valueStr;

	    Vector value;
	    // Option keys must match exactly, including case, and take the next argument as their
	    // value: for example, -p x k=v gives -p mapped to [x] and k mapped to [v].
	    if (args[i].startsWith("-") && comVect.contains(args[i])) {
	                name = args[i];
					i++;
					
					// You've reached the end of array...
					if (i >= args.length){
						setNeedHelp();
						return null;
					}	
	                
					valueStr = args[i];
					                    
					value = (Vector) ht.get(name);
	                // A repeated option is rejected as a whole rather than overwritten.
	                if (value != null) {
						print("illegal argument discarded = " + args[i]);
						setNeedHelp();
	        			return null;
	                }
	
	                value = new Vector();
	                value.add(valueStr);
	                ht.put(name, value);
			} //if
	    	else {
	    		if (singleArgs){
	    			// A repeated bare word replaces its earlier entry with a new empty list.
	    			ht.put(args[i], new Vector());
	    		}
	    		else{
		    		int index;
		    		// The word is split at its first equals sign, so k=a=b gives the name k and
		    		// the value a=b; a repeated name appends its value to the existing list.
		    		if ((index = args[i].indexOf("=")) == -1) {
						print("illegal argument discarded = " + args[i]);
						setNeedHelp();
		        		return null;
		    		}
		    		name  = args[i].substring(0,index);
		    		valueStr = args[i].substring(index+1);
		    		value = (Vector) ht.get(name);
		    		if (value == null) {
						value = new Vector();
						value.add(valueStr);
		        		ht.put(name,value);
					} //if
		   			else {
		        		value.add(valueStr);
			            ht.put(name,value);
					} //else
        		} // !singleargs
	    } //else
        } //for

        return ht;
    } //toHashtable

} //class TMDArgs
