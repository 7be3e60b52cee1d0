/*
 * A Runnable whose run calls doTest and catches every Throwable it throws, printing the stack
 * trace, so a failing test never escapes the thread that runs it.
 */
package com.syrerio.core.console.sec.model.test;

public class TestTmd implements Runnable {

   private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n"
        + "5698-TKS\n\n"
        + "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
        
   private static final String sClassRevision = "$Revision: @(#)87 1.1 mac/src/com/syrerio/core/console/sec/model/test/TestTmd.java, mm_mac, tks_1.1.0 00/12/11 15:04:58 $";
    
   public TestTmd() {
   }

   /**
    * @param argv the array of arguments.
    */
   public TestTmd(String[] argv) {
      this.argv = argv;
   }

   /**
    * The test body goes here; whatever it throws is caught and printed by run.
    */
   public void doTest() throws Throwable {
   } 

   public void run() {
      try {
         doTest();
         } catch(Throwable t) {
         t.printStackTrace();
      }
   }

  private String[] argv;

}
