/*
 * Pluggable eviction step for a cache: SimpleFileCache calls setCache with itself and then execute
 * whenever a put would exceed its size limit.
 */
package com.syrerio.dms.plugin.syncmldm.util;

public interface ReplacementAlgorithm {
    public final static String copyright = 
        "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    public final static String copyrightString =
        "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    public void setCache(Cache cache);
    public void execute();
}
