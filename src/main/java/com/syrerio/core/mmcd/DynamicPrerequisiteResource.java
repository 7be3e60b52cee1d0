package com.syrerio.core.mmcd;

import java.io.IOException;
import java.util.List;

/** DynamicPrerequisiteResource part of the Modular Maintenance Common Denominator (MMCD) programming interface.<br><br>

*
* The DynamicPrerequisiteResource interface describes a resource that can be contain users and can itself be used by something else.<br><br>

* Note that lists/pairs could be used here, but in most cases there are sets of VersionedComponents<br><br>

*/
public interface DynamicPrerequisiteResource
{

    /** add the specified VersionedComponent to the list of VersionedComponents that use the this PrerequisiteResource in their DPR set<br>
    * @param vc the VersionedComponent to add.<br>
    * @throws IOException<br>
    */
    public void addUsedByVersionedComponent(VersionedComponent vc)
    throws IOException;

    /** add the specified VersionedComponents to the list of VersionedComponents that use the this PrerequisiteResource in their DPR set<br>
    * @param vcs a List of VersionedComponents to add (if the list has duplicates, the list shall contain exactly one instance of the member).<br>
    * @throws IOException<br>
    */
    public void addUsedByVersionedComponents(List vcs)
    throws IOException;

    /** add the specified VersionedComponent to the list of VersionedComponents that are used by the this PrerequisiteResource<br>
    * @param vc the VersionedComponent to add.<br>
    * @throws IOException<br>
    */
    public void addUserVersionedComponent(VersionedComponent vc)
    throws IOException;

    /** add the specified VersionedComponent to the list of VersionedComponents that are used by the this PrerequisiteResource<br>
    * @param vcs a List of VersionedComponents to add (if the list has duplicates, the list shall contain exactly one instance of the member).<br>
    * @throws IOException<br>
    */
    public void addUserVersionedComponents(List vcs)
    throws IOException;

    /**
     *returns the resources' name
    * @return String the name
    */
    public java.lang.String getName();

    /** get the list of VersionedComponents that need this PrerequisiteResource in order to meet their upgrade criteria<br>
    * The VersionedComponent list returned is a copy<br>
    * @return List may be empty (but not null) can be headed by a "nil" VersionedComponent.<br>
    * @throws IOException.
    */
    public List getUsedByVersionedComponents()
    throws IOException;

    /** get the list of VersionedComponents that this PrerequisiteResource lists as a prerequisite<br>
    * The VersionedComponent list returned is a copy<br>
    * @return List may be empty (but not null)<br>
    * @throws IOException<br>
    */
    public List getUserVersionedComponents()
    throws IOException;

    /** remove the specified VersionedComponent from the list of VersionedComponents that use the this PrerequisiteResource in their DPR set<br>
    * @param vc the VersionedComponent to remove.<br>
    * @throws IOException<br>
    */
    public void removeUsedByVersionedComponent(VersionedComponent vc)
    throws IOException;

    /** remove the specified VersionedComponents from the list of VersionedComponents that use the this PrerequisiteResource in their DPR set<br>
    * @param vcs the VersionedComponents to remove.  Can be null.<br>
    * @throws IOException<br>
    */
    public void removeUsedByVersionedComponents(List vcs)
    throws IOException;

    /** remove the specified VersionedComponent to the list of VersionedComponents that are used by the this PrerequisiteResource<br>
    * @param vc the VersionedComponent to remove.<br>
    * @throws IOException<br>
    */
    public void removeUserVersionedComponent(VersionedComponent vc)
    throws IOException;

    /** remove the specified VersionedComponents to the list of VersionedComponents that are used by the this PrerequisiteResource<br>
    * @param vcs the List of componets to remove.  Can be null.<br>
    * @throws IOException<br>
    */
    public void removeUserVersionedComponents(List vcs)
    throws IOException;

    /** Sets the resources' name.
    * @param name the name<br>
    */
    public void setName(String name);

    /** set the list of VersionedComponents that need this PrerequisiteResource in order to meet their upgrade criteria<br>
    * The VersionedComponent list passed in should be a copy (not shared).<br>
    * @param vcs a List of VersionedComponents (can have duplicates removed)<br>
    * @throws IOException.  Note that if the list of passed in VersionedComponents contains nulls, the implementation is free to remove them<br>
    */
    public void setUsedByVersionedComponents(List vcs)
    throws IOException;

    /** set the list of VersionedComponents that this PrerequisiteResource lists as a prerequisite<br>
    * The VersionedComponent list passed in should be a copy (not shared).<br>
    * @param vcs a List of the specified type of VersionedComponents to be used<br>
    * @throws IOException.  Note that if the list of passed in VersionedComponents contains nulls, the implementation is free to remove them<br>
    */
    public void setUserVersionedComponents(List vcs)
    throws IOException;
}
