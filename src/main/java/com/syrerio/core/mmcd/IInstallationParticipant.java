package com.syrerio.core.mmcd;

import java.util.jar.JarFile;

/**
 * A component that takes part in the installation and uninstallation of other components.
 * The ComponentDistributionService calls each registered participant with the installed
 * component and its jar file.
 */
public interface IInstallationParticipant
{
    /** The participant's name; participants are registered and looked up by it. */
    public String getName();

    /** A short text telling what the participant does with installed components. */
    public String getInstallObjective();

    /**
     * Returning false counts as failure: InstallComponentAction then uninstalls the participants
     * that succeeded before, in reverse order, and fails the install.
     */
    public boolean install(VersionedComponent vc, JarFile jarFile) throws InstallException;

    /**
     * Called during backout only for participants whose install returned true; the return value is
     * not checked there.
     */
    public boolean uninstall(VersionedComponent vc, JarFile jarFile) throws InstallException;
}
