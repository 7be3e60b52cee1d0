/*
 * Command-line utility that registers, deletes, modifies and lists software types in the SW_TYPE
 * table, along with their links to job classes in SW_TYPE_JOB_CLASS_ASSOC. Do_work loads the
 * message catalog and then calls ParseInput, which first regroups the raw arguments through
 * GetInput and fills parms_table. The command keyword stored there picks one branch, which reads
 * and writes through DM_API. getJobClassID resolves a job type and device class pair to a
 * JOB_CLASS_ID, and readFile supplies such pairs from a text file. The printit overloads print
 * every message and keep the last non-success one for getMessage.
 */
package com.syrerio.dms.dmserver;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * SoftwareTypeCfg manages the SW_TYPE table and its job class associations.
 */
public class SoftwareTypeCfg implements DMAPIConstants {
	
	
	public static final String copyright =
			"\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
  /**
   * Maps each keyword given on the command line to its value, plus a "key" entry holding the
   * command keyword (-register, -delete, -modify or -list). A value is never null, because a
   * keyword without a value makes ParseInput return before the put.
   */
  Hashtable parms_table = new Hashtable();
  	/**
  	 * Static, so it is shared by all instances and set again on each Do_work run; while it is
  	 * null, the printit overloads print the plain English text passed to them.
  	 */
  	static MessageCatalog cat = null;
   		   private final static String MSG_BUNDLE = "com.syrerio.dms.dmserver.SoftwareTypeCfgMsgs";
	static final String ADD_KEY = "-register";
    static final String DEL_KEY = "-delete";
    static final String MOD_KEY = "-modify";
    static final String LIST_KEY = "-list";
    static final String PARSER_KEY = "-parser";
    static final String DEVICECLASS_KEY = "-deviceclass";
    static final String JOBTYPE_KEY = "-jobtype";
    static final String FILE_KEY = "-file";

        /**
         * The eight recognized keywords. GetInput matches raw arguments against them exactly,
         * while ParseInput lowercases a keyword before matching and also rejects a value that
         * equals one of them.
         */
        String [] key_list= {ADD_KEY, DEL_KEY, MOD_KEY, LIST_KEY, PARSER_KEY, DEVICECLASS_KEY,
								JOBTYPE_KEY, FILE_KEY};

    /**
     * Text of the last message printed through printit other than the CMD_WORKED success message;
     * getMessage returns it.
     */
    String error_message = null;

public SoftwareTypeCfg() {
	super();

}

/**
 * Runs one command, then exits with status 0 whether the command succeeded or printed an error.
 */
public static void main(String args[]) {
	new SoftwareTypeCfg().Do_work(args);
	System.exit(0);
}
/**
 * After parsing, exactly one branch runs, chosen by which command keyword is in parms_table; -list
 * is the fall-through when none of -register, -delete or -modify is present. Every failure prints
 * a message and returns at once, so rows already written by earlier steps of the same command stay
 * in the tables.
 */
public void Do_work(String[] args) {
    
	Vector parse_results=null;
	// Cleared so getMessage reports only messages from this run.
	error_message = null;
		/* 
            * Create a message catalog to get product specific messages.
            * If the JRE is localized, get localized messages.
            * If the JRE is english, get english messages.
            */
		   
            try {
                ResourceBundle rsb = null;
                // getBundle throws MissingResourceException when no bundle is found, which leaves
                // cat as it was; the printit overloads then print their English fallback text.
                rsb = ResourceBundle.getBundle(MSG_BUNDLE);
                if (rsb != null) {
                cat = new MessageCatalog(rsb);
                 } else {
                cat = new MessageCatalog(MSG_BUNDLE);
                }
            } catch (MissingResourceException e1) {
                System.out.println("The RAS message file, "
                        + MSG_BUNDLE + ", was not found.  Localized RAS messages cannot be displayed.\n");
                System.out.println("cat = " + cat);
            
            }
    
	 
	// ParseInput has already printed the help text or the reason for failure when it returns
	// false.
	if(!ParseInput(args)) {
		return;
	}
   
    
    // Each of these is null when its option was not given; the branches below test them to decide
    // what to do.
    String  parser=(String)parms_table.get(PARSER_KEY);
    String  jobType = (String)parms_table.get(JOBTYPE_KEY);
    String  deviceClass  = (String)parms_table.get(DEVICECLASS_KEY);
    String  file = (String)parms_table.get(FILE_KEY);
    
    if(parms_table.containsKey(ADD_KEY)) {
        // The value given after -register is the software type name, used in every WHERE clause of
        // this branch.
        String sw_type = (String)parms_table.get(ADD_KEY);
        
        boolean sw_type_inserted = false;
        // Without -parser, the SW_TYPE row is neither read nor created here, so it must already
        // exist for the association step below.
        if (parser != null) {
        
        /*
         * read the software type table looking for the record.
         */
        
        ArrayList results = null;
       
        try {
            results=DM_API.read("SW_TYPE", null,
                                "WHERE SW_TYPE = '"+sw_type+"'", null, -1);
            		                   
        } catch (DMAPIException e2) {
            printit("Error reading SW_TYPE table - " + e2.getMessage(),
                        "READ_EXCEPT1", "SW_TYPE", e2.getMessage());
            return;
        }
        
        /*
         * if the record exists, but the classes do not match, issue
         * an error
         */
        
        if(results != null && results.size() > 0) {
            // Only the first matching row is compared. An existing row with the same parser class
            // is accepted as it is, so registering again only to add job associations does not
            // fail; a different parser class is reported as an existing type, and changing it is
            // the job of the -modify branch.
            HashMap hm = (HashMap)results.get(0);
            String p = (String)hm.get("SW_TYPE_PARSER_CLASS");
            if(!p.equals(parser)) {
                printit("Software type " + sw_type  + " already exists",
                            "SWTYPE_EXISTS", sw_type);
                return;
            }
        }
            /*
            * if the record does not exist, insert it into the table
            */
        else { 
            // No row exists yet, so the type is created with its parser class.
            HashMap insertData = new HashMap();
            insertData.put("SW_TYPE",sw_type);
            insertData.put("SW_TYPE_PARSER_CLASS",parser);
            try {
                DM_API.insert("SW_TYPE", insertData );
                sw_type_inserted = true;
            } catch (DMAPIException e2) {
                printit("Error writing SW_TYPE table - " + e2.getMessage(),
                            "WRITE_EXCEPT", "SW_TYPE", e2.getMessage());
                return;
            }
        }
        }
        // Parallel lists: entry i of job_types pairs with entry i of device_classes. They are
        // filled from -jobtype and -deviceclass or from the lines of the -file file.
        ArrayList job_types = new ArrayList();
        ArrayList device_classes = new ArrayList();
        
        // When neither -jobtype nor -file is given, the lists stay empty, the loop below does
        // nothing, and success is reported after the parser step alone.
        if(jobType != null || file != null) {
            // the SW_TYPE record must exist before job type
            // associations can be added
            
   		
            try {
                // This check also covers a registration without -parser, where the row was not
                // read above.
                long  howMany=DM_API.count("SW_TYPE","WHERE SW_TYPE = '"+sw_type+"'");
                if(howMany == 0) {
                    printit("SW_TYPE record does not exist", "SW_TYPE_NOT_EXISTS");
                    return;
                }
                
            } catch (DMAPIException e2) {
                printit("Error reading SW_TYPE table - " + e2.getMessage(),
                            "READ_EXCEPT1", "SW_TYPE", e2.getMessage());
                return;
            }
            
            if(jobType != null) {
                job_types.add(jobType);
                // ParseInput rejects -jobtype without -deviceclass, so deviceClass is set here
                // whenever jobType is.
                device_classes.add(deviceClass);}
                
                else {
                    // readFile prints its own error; the command stops here, so no pair from a bad
                    // file is linked.
                    if(!readFile(job_types, device_classes, file))
                    return;
                }
            }
            
            
            // Pairs are looked up and linked one at a time. An unknown pair stops the command, and
            // links added for earlier pairs stay in the table.
            for(int i=0; i< job_types.size(); i++) {
                
                
                /*
                 *get the job class id
                 */
                
                Long job_class_id = getJobClassID((String)job_types.get(i),
                                                                (String)device_classes.get(i));
                
                if(job_class_id == null)
                return;
                
                /*
                 * read the association table looking for the record.
                 */
                
                
                try {
                    String where = "WHERE JOB_CLASS_ID = " + job_class_id + 
                    " AND SW_TYPE = '"+sw_type+"'";
                    
                    // Counting first makes registration repeatable: a pair already linked to this
                    // software type is skipped rather than inserted a second time.
                    long  howMany=DM_API.count("SW_TYPE_JOB_CLASS_ASSOC", where );
                    
                    if(howMany == 0) {
                        /*
                         * if the record does not exist, insert it into the table
                         */
                    
                      
                        HashMap insertData = new HashMap();
                        insertData.put("SW_TYPE",sw_type);
                        insertData.put("JOB_CLASS_ID",job_class_id);
                        DM_API.insert("SW_TYPE_JOB_CLASS_ASSOC", insertData );
                    }
                }
                catch (DMAPIException e) {
                    printit("Error accessing SW_TYPE_JOB_CLASS_ASSOC table - " + 
                                                                e.getMessage(),
                                "TABLE_ACCESS_ERROR", "SW_TYPE_JOB_CLASS_ASSOC", e.getMessage());
                    return;
                }
            }   // for(int i=0; i< job_types.size(); i++) {
            // CMD_WORKED is printed but not kept in error_message, so a successful register leaves
            // getMessage null.
            printit("Software Type " + ADD_KEY +
                "command completed successfully","CMD_WORKED", ADD_KEY);
        }   // if(parms_table.containsKey(ADD_KEY)) {
    
    else if(parms_table.containsKey(DEL_KEY)) {
        // With -jobtype, and its paired -deviceclass, only that one association is removed;
        // otherwise the SW_TYPE row itself is deleted.
        String sw_type = (String)parms_table.get(DEL_KEY);
        
        if (jobType != null) {
            // An unknown job type and device class pair stops the command before anything is
            // deleted.
            Long job_class_id = getJobClassID(jobType, deviceClass);
            if(job_class_id == null)
                return;
		    String where = "WHERE SW_TYPE = '" + sw_type +
		                       "' AND JOB_CLASS_ID = "  + 
						        job_class_id; 
        	try {
                // DM_API.delete returns the number of rows removed; zero means no such link
                // existed, and that is reported as an error.
                long  howMany=DM_API.delete("SW_TYPE_JOB_CLASS_ASSOC", where);
                if(howMany == 0) {
                    printit("SW_TYPE_JOB_CLASS_ASSOC record does not exist",
                                "SW_TYPE_JOB_ASSOC_NOT_EXISTS");
                    return;
                }
        	} catch (DMAPIException e) {
				printit("Error accessing SW_TYPE_JOB_CLASS_ASSOC table - " +
							e.getMessage(),
		         			"TABLE_ACCESS_ERROR", "SW_TYPE_JOB_CLASS_ASSOC", e.getMessage());
        		return;
        	}
        } else {   // if (jobType != null)
		    // This statement deletes only from SW_TYPE; no association rows are named in it.
		    String where = "WHERE SW_TYPE='" + sw_type +"'";
        	try {
                long  howMany=DM_API.delete("SW_TYPE", where);
                if(howMany == 0) {
                    printit("SW_TYPE record does not exist", "SW_TYPE_NOT_EXISTS");
                    return;
                }
	        } catch (DMAPIException e) {
				printit("Error accessing SW_TYPE table - " +
							e.getMessage(),
			         	"TABLE_ACCESS_ERROR", "SW_TYPE", e.getMessage());
	       		return;
    	    }
        }
        printit("Software Type " + DEL_KEY + "command completed successfully",
            		"CMD_WORKED", DEL_KEY);
    }
    else if(parms_table.containsKey(MOD_KEY)) {
        // ParseInput requires -parser on -modify, so parser is set here. The read only confirms
        // that the row exists before the update.
        String sw_type = (String)parms_table.get(MOD_KEY);
        /*
         * read the table looking for the record.
         */
        
        ArrayList results = null;
       
        try {
            results=DM_API.read("SW_TYPE", null,
                                "WHERE SW_TYPE = '"+sw_type+"'", null, -1);
            // A null result skips this check and goes on to the update.
            if(results != null && results.size() == 0) {
                printit("SW_TYPE record does not exist", "SW_TYPE_NOT_EXISTS");
                return;
            }
            		                   
        } catch (DMAPIException e2) {
            printit("Error reading SW_TYPE table - " + e2.getMessage(),
                        "READ_EXCEPT1", "SW_TYPE", e2.getMessage());
            return;
        }
        
	String uWhere = "WHERE SW_TYPE='" + sw_type + "'";
	HashMap uHM = new HashMap();
	// Only the parser class column is changed, and the row count returned by the update is not
	// checked.
	uHM.put("SW_TYPE_PARSER_CLASS", parser);
	try {
		long upNum = DM_API.update("SW_TYPE", uHM, uWhere);
	} catch (DMAPIException e) {
		printit("Error accessing SW_TYPE table - " +
					e.getMessage(),
			 	"TABLE_ACCESS_ERROR", "SW_TYPE", e.getMessage());
		return;
	}
        printit("Software Type " + MOD_KEY + 
            "command completed successfully","CMD_WORKED", MOD_KEY);
    } 
    else {  // LIST_KEY
        // Null means plain -list, which prints every type without its associations. A name prints
        // that type together with its job types.
        String sw_type = (String)parms_table.get(LIST_KEY);
        if(sw_type == null) {
            ArrayList results = null;
            try {
                // A null WHERE clause reads every row of SW_TYPE.
                results=DM_API.read("SW_TYPE", null, null, null, -1);
            } catch (DMAPIException e2) {
                printit("Error reading SW_TYPE table - " + e2.getMessage(),
                        "READ_EXCEPT1", "SW_TYPE", e2.getMessage());
                return;
            }
            
            printit("Software Types","LIST_LABEL3");
            System.out.println("---------------------------------------------");
            
            if(results != null && results.size() > 0) {
                
                for(int i=0; i< results.size();i++) {
                    HashMap hm = (HashMap)results.get(i);
                    String sw_type2 = (String)hm.get("SW_TYPE");
                    String sw_parser = (String)hm.get("SW_TYPE_PARSER_CLASS");
                    printit("Software type - " + sw_type2 + 
                    " parser class - " + sw_parser, "LIST_LABEL1",sw_type2, sw_parser);
                }
            }
		    
		    		   
        }
        
        
        
        if(sw_type != null) {
            
			// table_name is updated before each read below, so the shared catch names the table
			// whose access failed.
			String table_name = "SW_TYPE";
            ArrayList results  = null;
            try {
                results=DM_API.read("SW_TYPE", null,
                  "WHERE SW_TYPE = '"+sw_type+"'", null, -1);
            
                if(results != null && results.size() == 0) {
                    printit("SW_TYPE record does not exist", "SW_TYPE_NOT_EXISTS");
                    return;
                }
            
                printit("Software Types","LIST_LABEL3");
                System.out.println("---------------------------------------------");
            
                //
                //  for each record in the table
                //
             
                for(int i=0; i< results.size();i++) {
                    HashMap hm = (HashMap)results.get(i);
                    // sw_type takes the stored value, which the association read below then uses.
                    sw_type = (String)hm.get("SW_TYPE");
                    String sw_parser = (String)hm.get("SW_TYPE_PARSER_CLASS");
                    printit("Software type - " + sw_type + 
                    " parser class - " + sw_parser, "LIST_LABEL1",
						sw_type, sw_parser);
                    //
                    // get the list of job types associated with this software
                    // type.  first read all the association records for this
                    // software type.  then for each, read the job type record
                    //  and display the device class & job type.
                    //
					
                    ArrayList results2 = null;
					table_name = "SW_TYPE_JOB_CLASS_ASSOC";
                    // Any of the reads in these loops can throw; a failure ends the whole listing
                    // through the catch at the end.
                    results2=DM_API.read("SW_TYPE_JOB_CLASS_ASSOC", null,
                                         "WHERE SW_TYPE = '"+sw_type+"'", null, -1);
                    
                    if(results2 != null && results2.size() > 0) {
                                        
                        for(int j=0; j< results2.size();j++) {
                            HashMap hm2 = (HashMap)results2.get(j);
                            Long job_class_id = (Long)hm2.get("JOB_CLASS_ID");
                            table_name = "JOB_TYPE";
                            
							// Only the first JOB_TYPE row for the job class is shown. An
							// association whose job class has no JOB_TYPE row prints nothing.
							ArrayList results3 = DM_API.read("JOB_TYPE", null,
                                                        					"WHERE JOB_CLASS_ID = "+job_class_id,
                                                                    null, -1);
                            if(results3 != null && results3.size() > 0)
                            {
                                HashMap hm3 = (HashMap)results3.get(0);
                                jobType = (String)hm3.get("JOB_TYPE");
                                String dcName = (String)hm3.get("DEVICE_CLASS_NAME");
                                // The catalog message receives both the device class and the job
                                // type, while the fallback text shows only the job type.
                                printit("Job type - " + jobType,"LIST_LABEL4",
											dcName, jobType);
                                
                            }
                        }
						// A blank gap follows each type that has associations.
						System.out.println("\n");
                    }
                }
				System.out.println("\n");

            }  catch (DMAPIException e2) {
                
                printit("Error accessing DB table - " + e2.getMessage(),
                            "TABLE_ACCESS_ERROR", table_name, e2.getMessage());
                return;
            }
        }
    }


  	
}
   /**
    * Fills parms_table from the arguments and returns false after printing help or an error.
    * Keyword and value pairs are taken from the GetInput result, then the combination is
    * validated. Example: -register Scanner -parser a.B -deviceclass DC -jobtype JT gives the pairs
    * (-register, Scanner), (-parser, a.B), (-deviceclass, DC) and (-jobtype, JT), sets key to
    * -register, and passes because -parser is present.
    */
   boolean ParseInput(String[] inargs) { 
      
      String key=null;
      String parm=null;
      String []args = GetInput(inargs);
      // No arguments, or any of the four help spellings, prints the usage lines; returning false
      // makes Do_work stop.
      if(args.length == 0 || args[0].equals("/?") || 
		args[0].equals("-help") ||
      	args[0].equals("?") || args[0].equals("-?")) {
		printit("\nsoftwaretype Registration Utility\n", "HELP_MSG1");
		printit("softwaretype -register SoftwareType [-parser JavaClass] "+
					" [-deviceclass DeviceClassName] [-jobtype JobType]\n",
					"HELP_MSG2");
	     printit("softwaretype -register SoftwareType [-parser JavaClass] "+
					" [-file JobTypesFiles]\n", "HELP_MSG3");
        printit("softwaretype -delete SoftwareType\n", "HELP_MSG4");
	     printit("softwaretype -delete SoftwareType [-deviceclass DeviceClassName]"+
					" [-jobtype JobType]\n", "HELP_MSG5");
        printit("softwaretype -modify SoftwareType  [-parser JavaClass]\n",
				"HELP_MSG6");
		printit("softwaretype -list [SoftwareType]", "HELP_MSG7");
		return false;
      }
  	
      /*
         * if only one parm and -list then set the command
         */
  	
      if(args.length == 1 && args[0].toLowerCase().equals(LIST_KEY)) {
       	key=args[0].toLowerCase().trim();
  		parms_table.put("key", key);
  		return true;
      }
  	
      // Steps two at a time because GetInput leaves each keyword followed by its whole value as
      // one element.
      for(int i=0;i< args.length;i+=2) {
        key=null;
        parm=null;
	   	key=args[i].toLowerCase().trim();
  		if(i+1 < args.length) 
		   	parm=args[i+1].trim();
        else
		   	parm=null;
            	
        boolean  found = false;
        int ctr=0;
        // A value that is itself a keyword means the keyword before it had none. For example,
        // -register -parser X fails with a missing parameter for -register.
        for(int j=0;j< key_list.length; j++){
   		   if(key_list[j].equals(key)) 
    		 	found=true;
   		   if(key_list[j].equals(parm)) {
      			printit("Missing " + key +
                 	" parameter", "MISSING_PARM", key);
      			return false;
   		   }
		}
  		
        if(!found) {
		         printit("Invalid command: " + key,"INVALID_COMMAND", key);
		       	return false;
             }
	     // Each keyword may appear only once.
	     if (parms_table.containsKey(key)) {
	       printit("Duplicate command: " + key, "DUPLICATE_COMMAND", key);
	       return false;
	     }
  			
       // Only one of the four command keywords is allowed, so -register A -delete B fails at the
       // second one with COMMAND_EXISTS.
       if(key.equals(ADD_KEY) ||
       	 key.equals(DEL_KEY) ||	
         key.equals(MOD_KEY) ||
         key.equals(LIST_KEY))
       {
	      if(parms_table.containsKey("key")) {
		      printit("Command already specified", "COMMAND_EXISTS");
		      return false;
	      }
	      parms_table.put("key",key);
       }
  		
       // Reached when the keyword is the last argument. Both branches print an error and return
       // false; they differ only in the message.
       if(parm == null){
	      if(key.equals(LIST_KEY) && parms_table.size() != 1) {
		      printit("Invalid format of list command", 
                    "LIST_BAD", "list");
	      		return false;
          	} else {
			       printit("Missing " + key + "parameter ",
                            "MISSING_PARM", key);
               	return false;
                }
          }
            parms_table.put(key, parm);
       } // loop to parse input
  	
      //     
      // verify the command was specified
      //
  	
      if(!parms_table.containsKey("key")) {
      	   printit("Missing Command keyword (-register, -delete,"+
					"-list,-modify)",
			"MISSING_KEYWORD");
	   return false;
      }     
      
      // For register and delete, -deviceclass and -jobtype form one pair, and giving only one of
      // them is rejected.
      if((parms_table.containsKey(ADD_KEY) || parms_table.containsKey(DEL_KEY)) &&
         ((parms_table.containsKey(DEVICECLASS_KEY) && !parms_table.containsKey(JOBTYPE_KEY)) ||
          (!parms_table.containsKey(DEVICECLASS_KEY) && parms_table.containsKey(JOBTYPE_KEY))))
      {
	      printit("-deviceclass and -jobtype must be specified together.",
              "VALIDATION_ERR1");
	      return false;
	  }
  		
       // Register returns as soon as its own checks pass, so the checks further down never apply
       // to it.
       if(parms_table.containsKey(ADD_KEY)) {
  			
           if(parms_table.containsKey(FILE_KEY) &&
              (parms_table.containsKey(DEVICECLASS_KEY) ||
               parms_table.containsKey(JOBTYPE_KEY)))
           {
     	       printit("-deviceclass or -jobtype cannot be specified wiht"+
		      		" -file command.","VALIDATION_ERR2");
		      	return false;
           }
  			
           // -deviceclass here implies -jobtype because of the pair check above, so a register
           // needs a parser class, a job type pair or a file.
           if(parms_table.containsKey(PARSER_KEY) ||
              parms_table.containsKey(DEVICECLASS_KEY) ||
              parms_table.containsKey(FILE_KEY)) {
		      return true;
	       }
	       // parser, device class or file must be specified
	       else {
     	       printit("-parser must be specified if job type association "+
			           "data not specified","VALIDATION_ERR6");
		       return false;
	       }
       }
  	
       if(parms_table.containsKey(MOD_KEY)) {
	      // -modify only changes the parser class, so the command would have nothing to update
	      // without it.
	      if(!parms_table.containsKey(PARSER_KEY)) {
     	       printit("-parser command must be specified on -modify",
					"VALIDATION_ERR3");
		      return false;
	      }
       }
  	
       // Modify and list work only on whole software types, so they take no job type pair.
       if((parms_table.containsKey(MOD_KEY) || parms_table.containsKey(LIST_KEY)) &&
          (parms_table.containsKey(DEVICECLASS_KEY) || parms_table.containsKey(JOBTYPE_KEY))) {
   	       	printit("-deviceclass or -jobtype cannot be specified on modify"+
				" command.","VALIDATION_ERR5");
            return false;
           
       }
  	
       // Only register reads a job type file.
       if((parms_table.containsKey(MOD_KEY) || parms_table.containsKey(DEL_KEY) || parms_table.containsKey(LIST_KEY)) &&
	      parms_table.containsKey(FILE_KEY)) {
   	       	printit("-file command not alloed on -delete or modify",
				"VALIDATION_ERR4");
		    return false;
       }
  	
       // Delete and list take no parser class.
       if((parms_table.containsKey(DEL_KEY) || parms_table.containsKey(LIST_KEY)) && 
  		      parms_table.containsKey(PARSER_KEY)) {
   	       	printit("-parser not allowed on delete","VALIDATION_ERR7");
		    return false;
       }
       return true;
  	
 }	 	
 		
    /**
     * Regroups the raw arguments so that each keyword is followed by one value element, with the
     * words of a value joined by single spaces. Arguments before the first keyword stay separate
     * elements. Once a value has started, any later argument beginning with '-' counts as a
     * keyword even if it is not in key_list, and ParseInput then rejects it as invalid.
     */
    String[] GetInput(String[] inargs)	{
      
      Vector v= new Vector();
      String[]attrs = null;
         
      String token=null;
      StringBuffer parms = new StringBuffer();
      boolean found=false;
      boolean got_key=false;
      int index=0;
    	
      while( index <= inargs.length - 1) {
             found=false;

		  token = inargs[index];
		
           for(int j=0;j< key_list.length; j++) {
                if(key_list[j].equals(token)) 
                    found=true;
                    
                //
                // once a parameter value has been started, any argument
                // beginning with '-' is also treated as a keyword
                //
                
                if(parms.length() > 0 && token.startsWith("-"))
                  found = true;
            }
           
           if (found) {
               // The first keyword has no earlier value to save.
               if (!got_key) {
                   got_key=true;
               }
               else {
                   // if a parameter value has been accumulated, save it.
                   if (parms.length() > 0) {
                       v.addElement(parms.toString());
                   }
               }
               
               // add the keyword to the list, and start a new string buffer
               // for the parameter   
                    v.addElement(token);
                    // A fresh buffer makes the next argument start this keyword's value.
                    parms=new StringBuffer();
		    index++;
               continue;
            }
           
           // A non-keyword before any keyword is kept as its own element, unjoined.
           if (!got_key)  {
               // if a key has not occured yet, simply save each token which
               // may contain a command (at the end of the list)
               v.addElement(token);
           }
           else {
               // either start or continue the parameter value.
               if (parms.length() == 0) {
                   parms.append(token);
               }
               else {
                   // Later words are joined with one space, so -register My Type gives the single
                   // value My Type.
                   parms.append(new StringBuffer().append(" ").append(token).toString());
            }
        }
        index++;
    }
         	
        // add the parameter value for last key

        if (parms.length() > 0) {
            v.addElement(parms.toString());}
     	
        attrs=new String[v.size()];
        v.copyInto(attrs);
     	
        return attrs;
     }
     
   /**
    * Returns true without inspecting anything.
    */
   boolean CheckParms() {
       return true;
   }
     
   /**
    * Finds the JOB_CLASS_ID of the JOB_TYPE row that matches both the job type and the device
    * class name, taking the first row when several match. It returns null after printing a message
    * when nothing matches or the read fails, and each caller stops the command on null.
    */
   private Long getJobClassID(String job_type, String device_class_name) {
       
    ArrayList selection = new ArrayList();
    // Only the id column is requested.
    selection.add("JOB_CLASS_ID");
    String where = "WHERE job_type = '" + job_type +
                       "' AND device_class_name = '" + device_class_name + "'";
    try {
        ArrayList results=DM_API.read("JOB_TYPE", selection, where, null, -1);
        if(results != null && results.size() > 0) {
            HashMap hm = (HashMap)results.get(0);
            Long job_class_id = (Long)hm.get("JOB_CLASS_ID");
            return job_class_id;
            
        } else {
            printit("Unknown job_type or device class - ",
                            "BAD_DC_JOBTYPE", device_class_name, job_type);
            return null;
        }
    
    } catch (DMAPIException e2) {
            printit("Error reading SW_TYPE table - " + e2.getMessage(),
                    "READ_EXCEPT1", "SW_TYPE", e2.getMessage());
            return null;
    }
  }

  /**
   * Appends one device class and job type pair per non-blank line, in file order. Each line splits
   * at its first space: the text before it is the device class, and the trimmed rest is the job
   * type, so "Printer  Daily Run" gives Printer and Daily Run. A line without a space, or any
   * exception while opening or reading, prints an error and returns false, leaving earlier pairs
   * in the lists.
   */
  private boolean readFile(ArrayList jobtypes, ArrayList deviceclasses,
                                                   String filename) 
  {
      try {
          BufferedReader in = new BufferedReader(new FileReader(filename));
          String str;
          while ((str = in.readLine()) != null) {
              // After trimming, a line of only whitespace counts as blank. The separator must be a
              // space, so a line split by a tab fails the format check.
              str = str.trim();
              
              // skip blank lines
              
              if(str.equals(""))
                  continue;
                  
              int i=  str.indexOf(" ");
              if(i==-1)   {
                  printit("File " + filename + " is not in correct format.",
                          "FILE_BAD_FORMAT", filename);
                  return false;
              }
              String table_str = str.substring(0, i);
              String type_str = str.substring(i, str.length());
              
              type_str = type_str.trim();
              
              deviceclasses.add(table_str);
              jobtypes.add(type_str);
              
          }
          in.close();
          return true;
          } catch (Exception e) { 
              printit("Error reading file - " + e.getMessage(), "FILE_READ_ERROR", filename, e.getMessage());
              return false;
          }
  }
  /**
   * Prints the catalog message for key with two arguments, or the plain text s while no catalog is
   * loaded. The same text goes into error_message unless key is CMD_WORKED. If the catalog lacks
   * the key, it prints s and the key name instead and leaves error_message unchanged.
   */
  void printit(String s, String key, Object p1, Object p2) {
  		try {
		  if(cat != null)
		  	System.out.println(cat.getMessage(key, p1,p2));
		  else
		 	 System.out.println(s);
         if(!key.equals("CMD_WORKED")) {
    		if(cat != null)
	  		error_message=cat.getMessage(key, p1,p2);
		  else
		  	error_message=s;
		  }
		} catch(MissingResourceException m) {
			System.out.println(s);
			System.out.println("Can't find Message key - " + key);
		}
	 }
	
	 /**
	  * Same as the two-argument form, with one message argument.
	  */
	 void printit(String s, String key, Object p1){
  		try {
		  if(cat != null)
		  	System.out.println(cat.getMessage(key, p1));
		  else
		 	 System.out.println(s);
         if(!key.equals("CMD_WORKED")) {
    		if(cat != null)
	  		error_message=cat.getMessage(key, p1);
		  else
		  	error_message=s;
		  }
		} catch(MissingResourceException m) {
			System.out.println(s);
			System.out.println("Can't find Message key - " + key);
		}
	 }
	
	
	
	 /**
	  * Same as the other forms, with no message arguments.
	  */
	 void printit(String s, String key){
  		try {
		  if(cat != null)
		  	System.out.println(cat.getMessage(key));
		  else
		 	 System.out.println(s);
         if(!key.equals("CMD_WORKED")) {
    		if(cat != null)
	  		error_message=cat.getMessage(key);
		  else
		  	error_message=s;
		  }
		} catch(MissingResourceException m) {
			System.out.println(s);
			System.out.println("Can't find Message key - " + key);
		}
	 }
	
  
  /**
   * Returns the last message kept by printit during the latest Do_work, or null if none was kept.
   * Listing lines are kept too, so a non-null value does not by itself mean failure.
   */
  public String getMessage() {
  		return error_message;
  }
  	
  
     
 }
