package com.syrerio.util.interp;

/**
 * Names the platform ("interp") that native libraries are built for, from the os.name,
 * os.version and os.arch system properties. The ORB class loader extracts the native
 * libraries of a component from lib/&lt;interp&gt;/ in its jars.
 */
public class InterpResolver {

    private InterpResolver() {
    }

    /**
     * @return the interp name, e.g. "linux-ix86" or "w32-ix86", or "unknown"
     */
    public static String getInterp(String osName, String osVersion, String osArch) {
        // A null os name gives "unknown"; a null arch counts as empty, so it is neither x86 nor
        // x64.
        if (osName == null)
            return "unknown";
        String os = osName.toLowerCase();
        String arch = (osArch == null) ? "" : osArch.toLowerCase();
        // Only "x86" and i386 to i686 count as 32-bit x86; "amd64" and "x86_64" count as 64-bit.
        boolean x86 = arch.equals("x86") || arch.matches("i[3-6]86");
        boolean x64 = arch.equals("amd64") || arch.equals("x86_64");

        // Every Windows arch other than the two 64-bit names, unknown ones included, gives
        // "w32-ix86".
        if (os.startsWith("windows"))
            return x64 ? "w64-ix86" : "w32-ix86";
        if (os.equals("linux")) {
            if (x86)
                return "linux-ix86";
            if (x64)
                return "linux-x86_64";
            if (arch.startsWith("s390"))
                return "linux-s390";
            if (arch.startsWith("ppc"))
                return "linux-ppc";
            return "unknown";
        }
        if (os.equals("sunos") || os.equals("solaris"))
            return x86 || x64 ? "solaris2-ix86" : "solaris2";
        if (os.equals("aix"))
            return "aix4-r1";
        if (os.startsWith("hp-ux"))
            return "hpux10";
        if (os.startsWith("os/400"))
            return "os400";
        return "unknown";
    }
}
