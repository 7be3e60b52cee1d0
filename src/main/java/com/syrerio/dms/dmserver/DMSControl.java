/*
 * Command-line utility that checks option pairs and then sends one HTTP GET to an application's
 * TraceServlet, to set tracing and/or turn job logging on or off. main runs Do_work, which calls
 * ParseInput to fill parms_table. When parsing succeeds, it calls HandleTrace to build and send
 * the query URL, and the process then exits. All output goes to standard output through the
 * printit overloads.
 */
package com.syrerio.dms.dmserver;

import com.syrerio.dms.dmapi.DMAPIConstants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

class DMSControl implements DMAPIConstants
{
  public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
  
  /**
   * Maps each lowercased option key to its trimmed value, plus KEY_KEY, which records -app as the
   * command once that option is seen.
   */
  Hashtable parms_table = new Hashtable();
  /**
   * Cleared when help is printed or parsing succeeds; it stays true after an argument is rejected.
   */
  boolean error=true;
  static final String KEY_KEY="-key";
  static final String APP_KEY="-app";
  static final String TRACE_KEY="-trace";
  static final String JOBLOGGING_KEY="-joblogging";
  static final String HOST_KEY="-host";
  
  String[] key_list = {
      TRACE_KEY,
      JOBLOGGING_KEY,
      HOST_KEY,
      APP_KEY};
  
  static final String DMSERVER="dmserver";
  static final String SET="set";
  static final String ON="on";
  static final String OFF="off";
  
  
  
  public static void main(String[] args)
  {
    new DMSControl().Do_work(args);
    
    // The exit status is 0 whatever the outcome; failures are reported only as printed text.
    System.exit(0);
  }
  
  
  
  
  void Do_work(String[] args)
  {
    if (!ParseInput(args))
    {
      if (error)
      {
      }
      return;
    }
    
    // ParseInput succeeds only when -app is present, and storing -app also stores KEY_KEY, so cmd
    // is non-null here.
    String cmd = (String)parms_table.get(KEY_KEY);
    String host = (String)parms_table.get(HOST_KEY);
    
    if (cmd.equals(APP_KEY))
    {
      if (!HandleTrace((String)parms_table.get(APP_KEY),(String)parms_table.get(TRACE_KEY),(String)parms_table.get(JOBLOGGING_KEY), host))
      {
        return;
      }
    }
    else
    {
      printit("Invalid command - " + cmd,"");
      return;
    }
    
    printit("Command completed successfully","CMD_WORKED",cmd);
  }
  
  
  boolean ParseInput(String[] args)
  {
    String parm = null;
    
    if (args.length ==0 ||
        args[0].equals("/?") ||
        args[0].equals("-help") ||
        args[0].equals("?") ||
        args[0].equals("-?"))
    {
      printit("\nDMS Server Control Utility\n","HELP_MSG1");
      
      printit("server -app dmserver [-trace set] [-joblogging on|off] [-host hostname[:port]]","HELP_MSG2");
      
      error=false;
      return false;
    }
    
    // Arguments are read as key/value pairs: "-app dmserver -trace set" gives i = 0 and 2. With an
    // odd count, the last key gets a null value and is reported missing.
    for (int i=0;i<args.length;i+=2)
    {
      // Keys are lowercased so "-APP" matches; values are only trimmed, and they are compared
      // case-insensitively below.
      String key=args[i].toLowerCase().trim();
      
      if ((i+1) <args.length)
        parm = args[i+1].trim();
      else
        parm = null;
      
      boolean found=false;
      int ctr=0;
      
      for (int j=0;j<key_list.length;j++)
      {
        if (key_list[j].equals(key))
        {
          found = true;
        }
        
        // A value that is itself an option key, as in "-trace -host x", means the key's own value
        // was left out.
        if (key_list[j].equals(parm))
        {
          printit("Missing " + key + " parameter" ,"MISSING_PARM",key);
          
          return false;
        }
      }
      
      if (!found)
      {
        printit("Invalid command: " + key,"INVALID_COMMAND",key);
        
        return false;
      }
      
      if (parms_table.containsKey(key))
      {
        printit("Duplicate command: " + key,"DUPLICATE_COMMAND",key);
        
        return false;
      }
      
      //validate the command
      if (key.equals(APP_KEY))
      {
        // A null value passes this check and is rejected by the missing-value test below.
        if (parm != null && !parm.toLowerCase().equals(DMSERVER))
        {
          printit("App must be set to dmserver","");
          
          return false;
        }
        
        parms_table.put(KEY_KEY, key);
      }
      
      if (parm == null)
      {
        printit("Missing " + key + " parameter ","MISSING_PARM",key);
        
        return false;
      }
      
      if (key.equals(TRACE_KEY))
      {
        if (!parm.toLowerCase().equals(SET))
        {
          printit("Trace option must be set","");
          
          return false;
        }
      }
      
      if (key.equals(JOBLOGGING_KEY))
      {
        if (!parm.toLowerCase().equals(ON) &&
            !parm.toLowerCase().equals(OFF))
        {
          printit("joblogging option must be on or off","");
          
          return false;
        }
      }
      
      parms_table.put(key,parm);
    }
    
    // At least -app and one of -trace or -joblogging are required; -host is optional.
    if (!parms_table.containsKey(APP_KEY))
    {
      printit("Missing Command keyword (" + APP_KEY +")","");
      
      return false;
    }
    
    if (!parms_table.containsKey(TRACE_KEY) &&
        !parms_table.containsKey(JOBLOGGING_KEY))
    {
      printit("Nothing to do. Specify " + TRACE_KEY + " or " + JOBLOGGING_KEY + ".","");
      
      return false;
    }
    
    error=false;
    
    return true;
  }
  
  
  String[] GetInput(String[] inargs)
  {
    // Regroups raw tokens: tokens before the first key are kept one by one, each key is kept, and
    // the non-key tokens after a key are joined with single spaces. For example
    // ["x","-host","a","b","-trace","set"] gives ["x","-host","a b","-trace","set"]. Key matching
    // here is case-sensitive.
    Vector v=new Vector();
    String[] attrs=null;
    String token=null;
    StringBuffer parms = new StringBuffer();
    boolean found=false;
    boolean got_key=false;
    
    int index=0;
    
    while (index<=inargs.length-1)
    {
      found=false;
      token=inargs[index];
      
      for (int j=0;j<key_list.length;j++)
      {
        if (key_list[j].equals(token))
          found=true;
      }
      
      if (found)
      {
        if (!got_key)
        {
          got_key=true;
        }
        else
        {
          if (parms.length()>0)
          {
            v.addElement(parms.toString());
          }
        }
        
        v.addElement(token);
        parms = new StringBuffer();
        index++;
        continue;
      }
      
      // not a parameter - must be part of a parm set
      if (!got_key)
        v.addElement(token);
      else
      {
        if (parms.length() == 0)
          parms.append(token);
        else
          parms.append(" " + token);
      }
      
      index++;
    }
    
    if (parms.length() >0)
    {
      v.addElement(parms.toString());
    }
    
    attrs=new String[v.size()];
    
    v.copyInto(attrs);
    
    return attrs;
  }
  
  
  boolean HandleTrace(String server,String trace_parm,String joblog_parm, String hostname)
  {
    HttpURLConnection urlcon=null;
    int response=-1;
    String resp_msg=null;
    String port=null;
    
    int index;
    
    // Without -host the local host name is used with no port; otherwise the text after the first
    // colon becomes the port.
    if (hostname == null)
    {
      try
      {
        InetAddress myAddr = InetAddress.getLocalHost();
        hostname=myAddr.getHostName();
      }
      catch (UnknownHostException une)
      {
        printit("Could not retreive local hostname of server","");
        return false;
      }
    }
    else
    {
      //host name should have form hostname[:port]
      if ((index= hostname.indexOf(":")) != -1)
      {
        port = hostname.substring(index+1);
        
        hostname=hostname.substring(0,index);
      }
    }
    
    String urlstr;
    
    // For example host "srv:9080" with app "dmserver" gives port 9080 and path
    // /dmserver/TraceServlet; the app value keeps the case it was typed in.
    if (port == null)
      urlstr = "http://" + hostname + "/" + server + "/TraceServlet" + "?";
    else
      urlstr = "http://" + hostname + ":" + port + "/" + server + "/TraceServlet" + "?";
    
    // The ampersand is added only when both options are given, giving trace=set&joblogging=on.
    // Joblogging is lowercased here because ParseInput stores it as typed.
    if (trace_parm != null)
    {
      urlstr = urlstr + "trace=set";
      
      if (joblog_parm != null)
        urlstr = urlstr + "&";
    }
    
    if (joblog_parm !=null)
      urlstr = urlstr + "joblogging=" + joblog_parm.toLowerCase();
    
    //connect to servlet
    try
    {
      URL url = new URL(urlstr);
      
      urlcon = (HttpURLConnection) url.openConnection();
      urlcon.connect();
      
      response = urlcon.getResponseCode();
      resp_msg = urlcon.getResponseMessage();
      
      urlcon.disconnect();
      
      // Only 200 and 204 count as success; for any other status the connection is already closed,
      // and the code and message are printed.
      if (response != 204 && response != 200)
      {
        printit("Command failed. HTTP Response code = " + response + " Message = " + resp_msg,"");
        return false;
      }
    }
    catch (MalformedURLException e)
    {
      printit("Error connecting to servlet - " + e,"");
      return false;
    }
    catch (IOException e)
    {
      printit("Error connecting to servlet -  " + e,"");
      return false;
    }
    
    return true;
  }
  
  
  boolean HandleCache(String cmd_line, String host)
  {
    return true;
  }
  
  
  /**
   * Each overload prints only s; the message key and arguments are ignored.
   */
  void printit(String s, String key, Object arg1, Object arg2)
  {
    System.out.println(s);
  }
  
  void printit(String s, String key, Object arg1)
  {
    System.out.println(s);
  }
  
  void printit(String s, String key)
  {
    System.out.println(s);
  }
}

// End of file
