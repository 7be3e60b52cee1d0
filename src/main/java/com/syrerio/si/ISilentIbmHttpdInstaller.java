package com.syrerio.si;

/**
 * The component "SilentIbmHttpdInstaller": it installs and runs the web server that a
 * component depot serves its jar files from.
 */
public interface ISilentIbmHttpdInstaller
{
    /** @return the state of the web server service; 3 when it is running */
    public int serviceStatus() throws Exception;

    /**
     * Any failure while checking is thrown rather than reported as false; the same holds for the
     * other methods here.
     */
    public boolean isCurrentInstallComplete() throws Exception;

    public void restartService() throws Exception;

    /** Serves the directory dirName under the alias aliasName, described by description. */
    public boolean addDirectoryAccess(String description, String dirName, String aliasName, boolean restart) throws Exception;
}
