/*
 * Turns the permission entries in component XML descriptors into a Java security policy file. main
 * reads the options and builds a list of component jar names from -c, -s or a list file, then
 * calls generatePolicyFile. That method fills a Hashtable with one grant block per jar from
 * genCodeBasePermissions. On a fresh write it also adds the default grant blocks from
 * getDefaultPermissions, then writes every value to the output file. parsePermissions and
 * createPermissionString turn each permissionEntry element into one "permission" line. The blocks
 * come out in Hashtable enumeration order, not in the order the jars were given.
 */
package com.syrerio.core.component.policy.util;

import com.syrerio.core.mmcd.PndXmlDomTree;
import com.syrerio.util.GetOpt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//***************************************************************************
// This class reads a component's xml file and generates a java permission
// file.
//***************************************************************************

public class GenJavaPolicyFile
{

    /** Copyright */
private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp\n" + "\n" +
        "5698-TKS\n" + "\n" +
        "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    /** Revision string */
    private static final String sClassRevision = "$Revision: @(#)51 1.1 orb/src/com/syrerio/core/component/policy/util/GenJavaPolicyFile.java, mm_comp, tks_1.1.0 00/12/11 18:26:47 $";
    /**
     * Tag name searched for both in component descriptors and in the default policy XML; each
     * matching element becomes one permission line.
     */
    private static final String permissionEntry = "permissionEntry";
    /**
     * Classpath resource read by getDefaultPermissions when no default policy XML path is given;
     * being public and non-final, callers can point it elsewhere before generating.
     */
    public static String res = "com/syrerio/core/component/policy/util/DefaultPermissions.xml";


    /**
     * Method for creating a permission string from the permission passed in.
     *
     * @param permClass the permission class
     * @param target the target
     * @param actionList the actions to be performed
     */
    public static String createPermissionString(      String permClass
                                              ,       String target
                                              ,       String actionList
                                               ) throws Exception
    {
        // A null or blank class aborts with all three inputs in the message; parsePermissions
        // catches this, so such an entry is silently left out of the output.
        if (permClass == null || permClass.trim().equals("")) 
        {
            throw new Exception("Permission Class is null\n" + "Perm class: "
                                + permClass + "\n" + "Target: " + target + "\n"
                                + "Action: " + actionList);
        }
        
        // Example: class java.io.FilePermission, target /tmp/x and actions read give the line `
        // permission java.io.FilePermission "/tmp/x", "read";` followed by a newline.
        StringBuffer perm = new StringBuffer();
        perm.append("   permission ");
        perm.append(permClass);

        // The target is wrapped in double quotes as policy syntax requires; the else branch covers
        // the null or blank target, which only java.security.AllPermission may have.
        if (target != null && ! target.trim().equals(""))
            perm.append(new StringBuffer(" \"").append(target).append("\"").toString());
        else if (target == null || target.trim().equals(""))
        {
            if (! permClass.equals("java.security.AllPermission"))
                throw new Exception("Target is null");
        }

        // Actions are optional; a null or blank list leaves out both the comma and the quoted
        // string.
        if (actionList != null && ! actionList.trim().equals(""))
        {
            perm.append(", ");
            perm.append(new StringBuffer("\"").append(actionList).append("\"").toString());
        }
        
        perm.append(";\n");
        return perm.toString();
    }

    /**
     * Lazily filled by getDefaultPermissions so the class lookup by name happens only once; it
     * then supplies the class loader used to find the default resource.
     */
    static Class cachedGenJavaPolicyFileClass;

    /**
     * Implementation of a classForName method that essentially allows
     * a call from a static context.
     *
     * @param name the name of the class
     *
     * @return the class of the name
     */
    static Class classForName(String name) {
        // Wraps the checked ClassNotFoundException in an unchecked error so the lookup can sit
        // inside the conditional expression in getDefaultPermissions.
        try {
            return Class.forName(name);
        } catch ( ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Generates the codebase permissions for the resources 
     * contained in the specified component jar file
     *
     * @param compJar the component jar file
     * @param cdDir the installation cd directory
     */
    private static String genCodeBasePermissions(String compJar, String cdDir) throws Exception
    {
        String codeBase = null;
        String permString = null;
        StringBuffer codeBasePerms = null;
        String signer = null;
        NodeList permEntries = null;
        NamedNodeMap attrs = null;
        Attr attr = null;
        InputStream inputStream;

        String absPath = cdDir;
        absPath = absPath.replace('\\', '/');
        if (!absPath.endsWith("/")) {
            absPath += "/";
        }
	absPath += compJar;

	inputStream = CacheComp.getXmlInputStream(absPath);

	// No XML stream for the jar yields null, and the caller then adds no entry for that jar.
	if (inputStream == null) {
	  return null;
	}
          
        PndXmlDomTree domTree;
        domTree = new PndXmlDomTree(inputStream);
        if (domTree != null)
        {
            domTree.getComponentName();
            domTree.getComponentVersion();
            Element topTree = domTree.getSecurityPolicyEntryElement();
            codeBasePerms = new StringBuffer();
            String absCompJar = absPath;
            System.out.println("Parsing JVM Policy from: " + absCompJar);
            absCompJar = absCompJar.replace('\\', '/');
            // The grant codeBase is the jar's relative cache path under ${orb.baseDir}/boot/; the
            // ${...} property is expanded by the Java policy parser when the file is loaded, not
            // here.
            codeBase = CacheComp.getRelativeCachePath(absCompJar);
            codeBase = new StringBuffer("${orb.baseDir}/boot/").append(codeBase).toString();
            codeBasePerms.append(new StringBuffer("\n\ngrant codeBase \"file:").append(codeBase).append("\" {\n").toString());
                
            // Without a security policy entry element the jar still gets an empty grant block for
            // its codebase.
            if (topTree != null)
            {
                attrs = topTree.getAttributes();
                for (int i = 0; i < attrs.getLength(); i++)
                {
                    attr = (Attr) attrs.item(i);
                    if (attr.getName().trim().equals("signer"))
                    {
                        signer = attr.getValue();
                    }
                }
                // getElementsByTagName matches permissionEntry elements at any depth below the
                // entry element, not just direct children.
                permEntries = topTree.getElementsByTagName(permissionEntry);
                if (permEntries != null)
                {
                    permString = parsePermissions(permEntries);
                    if (permString != null)
                    {
                        codeBasePerms.append(permString);
                    }
                }
            }

            // Closes the grant block opened above, so every returned string holds exactly one
            // complete grant.
            codeBasePerms.append("};");
        }

        return codeBasePerms.toString();
    }

    /**
     * 
     * Generates the policy file for the component jar files listed
     * in the specified file.
     *
     * This is used when the -f option is selected.
     *
     * @param fileName   - the component list file 
     * @param cdDir - the path to the ID
     * @param append - indicate whether file will replace existing file 
     * @param outPolicyFile - the generated policy file
     * @param defaultPolicyXmlFile - the default policy xml file
     */
    public static void generatePolicyFile(String          fileName
                                        , String          cdDir
                                        , boolean         append
                                        , String          outPolicyFile
                                        , String          defaultPolicyXmlFile
                                         ) throws Exception
    {
        // The list file is turned into a Vector of jar names, and that list goes through the same
        // path as the -c and -s options.
        Vector compList = null;
        compList = CacheComp.readFile(fileName);
        generatePolicyFile(compList, cdDir, append, outPolicyFile, defaultPolicyXmlFile);
    }


    /**
     * Accumulates into the table it is given and returns it. A null or empty list leaves the table
     * unchanged. The first block stored for a jar name is kept, although duplicates are still
     * parsed. Jars whose descriptor stream is missing are skipped.
     */
    private static Hashtable generatePolicyFile(Vector compJars
                                        , String          cdDir
                                        , Hashtable       codeBases
                                         ) throws Exception
    {
        String compJar = null;
        String javaPolicyFileName = null;
        String codeBasePerms = null;
        Vector prereqs = null;

        if (compJars == null || compJars.size() == 0)
        {
            return codeBases;
        }

        Enumeration compEnum = compJars.elements();
        while (compEnum.hasMoreElements()) 
        {
            compJar = (String) compEnum.nextElement();
            codeBasePerms = genCodeBasePermissions(compJar, cdDir);
            if (! codeBases.containsKey(compJar) && codeBasePerms != null)
            {
                codeBases.put(compJar, codeBasePerms);
            }
        }
        return codeBases;
    }


    /** Generates the policy file the specified component jar file
     *
     * This is used by the depot cd processing.
     *
     * @param compJars - a Vector of the component jar files
     * @param cdDir - the path to the ID
     * @param append flag
     * @param outPolicyFile - the generated policy file
     * @param defaultPolicyXmlFile - the default policy xml file
     */
    public static void generatePolicyFile(        Vector       compJars
                                                , String       cdDir
                                                , boolean      append
                                                , String       outPolicyFile
                                                , String       defaultPolicyXmlFile
                                         ) throws Exception
    {
        // Keys are jar names plus "defaultPerms" for the default blocks; values are full
        // grant-block strings written in table order.
        Hashtable codeBases = new Hashtable();
        String compJar = null;
        String outPolicyFileName = null;
        String codeBasePerms = null;
        Vector prereqs = null;

        // Only a null list is rejected; an empty list still writes a file holding the header and
        // default permissions, or nothing new when appending.
        if (compJars == null)
        {
            throw new Exception("Component jarfile is null");
        }


        // Exceptions from parsing any one jar propagate, so no output file is touched if a
        // descriptor fails to parse.
        codeBases = generatePolicyFile(compJars, cdDir, codeBases);

        // default permissions are only added when the file is written anew
        if ( ! append) {
            codeBases = getDefaultPermissions(codeBases, defaultPolicyXmlFile);
        }

        // outPolicyFile must be non-null here. Backslashes are normalised so that, e.g.,
        // out\java.policy gives the parent directory out, which is created with all its missing
        // ancestors.
        outPolicyFileName = outPolicyFile;
        outPolicyFileName = outPolicyFileName.replace('\\', '/');
        int lastIndex = outPolicyFileName.lastIndexOf("/");
        if (lastIndex > -1) {
            String outPolicyDir = outPolicyFileName.substring(0, lastIndex);
            File dir = new File(outPolicyDir);
            if (! dir.exists()) {
                dir.mkdirs();
            }
        }

        // if appending, create the file only when it is missing; otherwise
        // delete the existing file
        if (append) {
            // In append mode an existing file is kept so new grant blocks are added after its
            // current contents.
            File file = new File(outPolicyFileName);
            if (! file.exists()) {
                file.createNewFile();
            }
        }
        else {
            // In replace mode the old file is deleted and recreated empty before the writer opens
            // it.
            File file = new File(outPolicyFileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        }

        // The second argument makes FileWriter write at the end of the file when appending and
        // from the start otherwise.
        FileWriter policyFile = new FileWriter(outPolicyFileName, append);

        // if not appending then print header info
        if (! append) {
        // The header is written only for a fresh file, so repeated appends do not repeat it.
        policyFile.write("\n//**********************************************\n");
        policyFile.write("//This is a generated file!!!");
        policyFile.write("\n//**********************************************\n\n");
        }

        // Each value already begins with blank lines and ends with "};", so the blocks are written
        // back to back with no separator.
        Enumeration codeBaseEnum = codeBases.elements();
        String perms = null;
        while (codeBaseEnum.hasMoreElements())
        {
            perms = (String) codeBaseEnum.nextElement();
            policyFile.write(perms);
        }

        policyFile.close();
        System.out.println("Creating: " + outPolicyFileName + "\n");
    }


    /**
     * Methods for gathering default permissions
     *
     * @param cb - the codebases hashtable 
     * @param defaultPolicyXmlFile - the default policy xml file
     */
    private static Hashtable getDefaultPermissions(Hashtable cb, String defaultPolicyXmlFile) throws Exception
    {
        NodeList permEntries = null;
        NamedNodeMap attrs = null;
        Attr attr = null;
        String signer = null;
        String jarBase = null;
        String permString = null;
        StringBuffer codeBasePerms = null;
        InputStream inputStream = null;

        // Without an explicit path, the default XML comes from the classpath resource res. The
        // system class loader is used when this class reports no loader, which happens when it was
        // loaded by the bootstrap loader.
        if (defaultPolicyXmlFile == null) {
            ClassLoader loader = ((cachedGenJavaPolicyFileClass != null) ?
                cachedGenJavaPolicyFileClass :
                (cachedGenJavaPolicyFileClass = classForName("com.syrerio.core.component.policy.util.GenJavaPolicyFile")))
                .getClassLoader();

            if (loader == null)
                inputStream = ClassLoader.getSystemResourceAsStream(res);
            else
                inputStream = loader.getResourceAsStream(res);
    
            if (inputStream == null) {
                throw new Exception("File " + res + " is bad.\n");
            }
        } else {
            // An explicit path must name an existing file, otherwise generation stops with an
            // exception before any output is written.
            File defaultXmlFile = new File(defaultPolicyXmlFile);
            if (! defaultXmlFile.exists()) {
                throw new Exception("Default policy xml file " + defaultPolicyXmlFile + " not found\n");
            }
            inputStream = new FileInputStream(defaultXmlFile);
    
            if (inputStream == null) {
                throw new Exception("File " + defaultPolicyXmlFile + " is bad.\n");
            }
        }
        PndXmlDomTree domTree;
        domTree = new PndXmlDomTree(inputStream);
        if (domTree != null)
        {
            codeBasePerms = new StringBuffer();
            // Only direct children of the deployment element are examined, and only those named
            // securityPolicyEntry produce grant blocks.
            NodeList nodeList = domTree.getDeploymentElement().getChildNodes();
            Node node = null;
            for (int i = 0; i < nodeList.getLength(); i++) {
                node = nodeList.item(i);
                if (node.getNodeName().equals("securityPolicyEntry")) {
                    attrs = node.getAttributes();
                    // The jarBase and signer attributes are read by name in any order; other
                    // attributes on the entry are ignored.
                    for (int j = 0; j < attrs.getLength(); j++) {
                        attr = (Attr) attrs.item(j);
                        if (attr.getName().trim().equals("signer")) {
                            signer = attr.getValue();
                        }
                        else if (attr.getName().trim().equals("jarBase")) {
                            jarBase = attr.getValue();
                        }
                    }
                    codeBasePerms.append("\n\ngrant ");
                    if (jarBase != null) {
                        System.out.println("Generating default permissions for " + jarBase);
                        codeBasePerms.append(new StringBuffer("codeBase \"").append(jarBase).append("\"").toString());
                    }
                    if (signer != null) {
                        codeBasePerms.append(new StringBuffer("signer \"").append(signer).append("\"").toString());
                    }
                    codeBasePerms.append("{\n");
                    // As in the component case, nested permissionEntry elements at any depth are
                    // collected for this policy entry.
                    permEntries = ((Element) node).getElementsByTagName(permissionEntry);
                    if (permEntries != null) {
                        permString = parsePermissions(permEntries);
                        if (permString != null) {
                            codeBasePerms.append(permString);
                        }
                    }
                    codeBasePerms.append("};");
                }
                // Reset after each child so a jarBase or signer from one policy entry cannot leak
                // into the next one.
                jarBase = null;
                signer = null;
                permString = null;
            }
            // All default blocks are joined into one string under the key defaultPerms; put
            // replaces any entry already stored under that key.
            if (codeBasePerms != null) {
                cb.put("defaultPerms", codeBasePerms.toString());
            }
            return cb;
        }

        return cb;
    }

    /**
     * Main method for running the GenJavaPolicyFile class.
     *
     * @param args - contains the options specified
     */
    public static void main(String args[])
    {
        // Printed only when the -i component directory is missing.
        String usage =
            "\n" +
            "Usage: java GenJavaPolicyFile -c <compJar> -i <comp-dir> -o" +
            "<out-policy-file>" +
            "-d <default-java-policy-file> -a append\n" +
            "Usage: java GenJavaPolicyFile -f <file-list> -i <comp-dir> -o" +
            "<out-policy-file>" +
            "-d <default-policy-xml-file> -a append \n" +
            "Ex: java GenJavaPolicyFile -c OrbImp@5.1.0.jar" +
            " -i /snapshot/orb.1/cd -o /temp" +
            " -d defaultJavaPolicy.xml -a false\n" +
            "Ex: java GenJavaPolicyFile -f jarlist -i /snapshot/orb.1/cd " +
            "-o /temp -d defaultJavaPolicy.xml -a true";

        try {
            // Letters followed by a colon in the option string take an argument; the loop ends
            // when getopt returns -1.
            GetOpt opt = new GetOpt(args, "a:c:d:f:i:o:p:s:z");
            int ch;
            String compJar = null;
            String compDir = null;
            String policyFile = null;
            String outPolicyFile = null;
            String fileName = null;
            String defaultPolicyXmlFile = null;
            String inString = null;
            boolean append = false;
            boolean badOpt = false;
            
            // Process options.
            while ((ch = opt.getopt()) != -1) {
                switch (ch) {
                    case 'a':  // get append flag
                      // Only the value true, in any letter case and ignoring surrounding spaces,
                      // turns on append mode; any other value leaves it false.
                      String app = (opt.optArgGet());
                      if (app.trim().toLowerCase().equals("true")) 
                          append = true;
                      break;
                    case 'c':  // get comp jar
                        compJar = opt.optArgGet();
                        break;
                    case 'd':
                        defaultPolicyXmlFile = opt.optArgGet();
                        break;
                    case 'f':  // get component list file
                        fileName = opt.optArgGet();
                        break;
                    case 'i':  // get component directory
                        compDir = opt.optArgGet();
                        break;
                    case 'o':
                        outPolicyFile = opt.optArgGet();
                        break;
                    case 's':
                        inString = opt.optArgGet();
                        break;
                }
            }

            // The component directory is the one required option; without it nothing is generated.
            if (compDir == null) { 
                System.out.println(usage);
                return;
            }
            // Normalised to forward slashes with a trailing slash, e.g. C:\cd becomes C:/cd/.
            compDir = compDir.trim().replace('\\', '/');
            if (!compDir.endsWith("/")) {
                compDir += "/";
            }

            // The sources are chosen in a fixed order: -c first, then -s, then the -f list file,
            // and only one of them is used.
            if (compJar  != null) { 
                Vector comps = new Vector();
                comps.addElement(compJar.trim());
                generatePolicyFile(comps, compDir, append, outPolicyFile, defaultPolicyXmlFile);
            }
            else if (inString != null) {
                Vector compNames = new Vector();
                // The -s value is split on single spaces, so "A.jar B.jar" yields two jar names;
                // tabs are not treated as separators.
                StringTokenizer tokens = new StringTokenizer(inString, " ");
                while (tokens.hasMoreTokens()) {
                    String compName = (String) tokens.nextToken();
                    compNames.add(compName.trim());
                }
                generatePolicyFile(compNames, compDir, append, outPolicyFile, defaultPolicyXmlFile);
            }
            else {
                generatePolicyFile(fileName, compDir, append, outPolicyFile, defaultPolicyXmlFile);
            }
        }    
        catch (Exception e) {
            // Any failure, including a missing -o output path, is only printed; main then returns
            // normally.
            e.printStackTrace();
        }
    }
    

    /**
     * Parses the permission entries
     *
     * @param permEntries the permission entry nodes
     * @return the permissions
     */
    private static String parsePermissions(NodeList permEntries) throws Exception
    {
        // Holds the concatenated permission lines for all entries; it stays empty, never null,
        // when there are none.
        StringBuffer permString = new StringBuffer();
        String permClass = null;
        String actionList = null;
        String target = null;
        
        Node permEntry = null;
        NamedNodeMap attrs = null;
        Attr attr = null;
        for (int i = 0; i < permEntries.getLength(); i++) {
            permEntry = permEntries.item(i);
            attrs = permEntry.getAttributes();
            // Attribute names are trimmed before comparison; an attribute absent from an entry
            // leaves its value null.
            for (int j = 0; j < attrs.getLength(); j++) {
                attr = (Attr) attrs.item(j);
                if (attr.getName().trim().equals("permissionClass")) {
                    permClass = attr.getValue().trim();
                }
                else if (attr.getName().trim().equals("actionList")) {
                    actionList = attr.getValue().trim();
                }
                else if (attr.getName().trim().equals("targetName")) {
                    target = attr.getValue().trim();
                    // Both spellings map to the special <<ALL FILES>> target used by
                    // java.io.FilePermission to mean every file.
                    if (target.equals("ALLFILES") || target.equals("ALL FILES")) {
                        target = "<<ALL FILES>>";
                    }
                }
            }
            String perm = null;
            try {
                // A failing entry, such as one with no class or a non-AllPermission with no
                // target, is dropped without a message, and parsing goes on with the rest.
                perm = (createPermissionString(permClass, target, actionList));
            }
            catch (Exception e) {}
            if (perm != null) {
                permString.append(perm);
            }
            // Reset for each entry so values from one permissionEntry never carry over into the
            // next.
            permClass = null;
            actionList = null;
            target = null;
        }
        return permString.toString();
    }
}
