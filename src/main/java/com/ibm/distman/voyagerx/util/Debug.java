/*
 * Holds one static PrintStream, debug, that other code writes diagnostics to, plus static methods
 * that point it at standard output, standard error, a caller's stream or a discarding stream.
 * Callers read the field at each write, so a switch takes effect on their next println. main runs
 * each switch in turn and prints a label to standard output and to the current debug stream.
 */
package com.ibm.distman.voyagerx.util;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class Debug
{
    private static final String sClassRevision =
        "$Revision: @(#)21 1.1 orb/src/com/ibm/distman/voyagerx/util/Debug.java, mm_orb, tks_1.1.0 00/12/11 20:54:19 $" ;

    /**
     * Built on a FileDescriptor that refers to no open file. Writes fail inside PrintStream, which
     * records the error instead of throwing, so the text is discarded.
     */
    public static PrintStream nullStream =
        new PrintStream(new FileOutputStream(new FileDescriptor()));

    /**
     * Output is discarded until a setter or turnOn is called.
     */
    public static PrintStream debug = nullStream;

    public static String IBM_Copyright()
    {
        return "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    }

    public static void main(String args[])
    {
        turnOn();
        System.out.println("Debug.turnOn();");
        debug.println("Debug.turnOn();");

        turnOff();
        System.out.println("Debug.turnOff();");
        debug.println("Debug.turnOff();");

        setDebug(System.out);
        System.out.println("Debug.setDebug(System.out);");
        debug.println("Debug.setDebug(System.out);");

        setDebug(System.err);
        System.out.println("Debug.setDebug(System.err);");
        debug.println("Debug.setDebug(System.err);");

        setDebug(nullStream);
        System.out.println("Debug.setDebug(null);");
        debug.println("Debug.setDebug(null);");

        setSystemOut();
        System.out.println("Debug.setSystemOut();");
        debug.println("Debug.setSystemOut();");

        setSystemErr();
        System.out.println("Debug.setSystemErr();");
        debug.println("Debug.setSystemErr();");
    }

    public static void printStackTrace()
    {
        try
        {
            // Throwing and catching at once prints the current call stack to standard error
            // without interrupting the caller.
            throw new Exception("Stack tracing");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void setDebug(PrintStream ps)
    {
        // Null is mapped to the discarding stream, so this method never leaves debug set to null.
        if (ps == null)
        {
            debug = nullStream;
        }
        else
        {
            debug = ps;
        }
    }

    public static void setSystemErr()
    {
        debug = System.err;
    }

    public static void setSystemOut()
    {
        debug = System.out;
    }

    public static void turnOff()
    {
        debug = nullStream;
    }

    public static void turnOn()
    {
        // Turning debugging on means writing to standard output.
        setSystemOut();
    }
}
