package com.syrerio.util.configuration;

/**
 * Converts resources (configuration layers) to and from their string form and
 * names the default resource.
 * <p>
 * This base handler treats every resource as its string form. A subclass set by
 * <code>setDefaultHandler</code> gives the resources of an application.
 */
public class ResourceHandler {

    private static ResourceHandler defaultHandler;

    private Object defaultResource;

/** @return the handler used by the configuration classes */
    public static synchronized ResourceHandler getDefaultHandler() {
        // Created lazily under the class lock, so concurrent first callers share one instance. A
        // handler set later is seen only by callers that ask after it is set.
        if (defaultHandler == null)
            defaultHandler = new ResourceHandler();
        return defaultHandler;
    }

    public static synchronized void setDefaultHandler(ResourceHandler rh) {
        defaultHandler = rh;
    }

/** @return the resource used when none is given */
    public Object getDefaultResource() {
        return defaultResource;
    }

    public void setDefaultResource(Object resource) {
        defaultResource = resource;
    }

/** @return the resource that imports go to when none is given */
    public Object getDefaultImportResource() {
        return getDefaultResource();
    }

/** @return the canonical form of resource (a string form is converted) */
    public Object getCanonicalResource(Object resource) {
        if (resource instanceof String)
            return stringToResource((String) resource);
        return resource;
    }

    /**
     * Throws on null rather than returning a string form for it.
     */
    public String resourceToString(Object resource) {
        if (resource == null)
            throw new IllegalArgumentException("null resource");
        return resource.toString();
    }

    public Object stringToResource(String resString) throws IllegalArgumentException {
        // Null and the empty string name no resource. The base handler returns every other string
        // unchanged as the resource.
        if (resString == null || resString.length() == 0)
            throw new IllegalArgumentException(String.valueOf(resString));
        return resString;
    }

/** @return true if r1 and r2 name the same resource */
    public boolean resourceEquals(Object r1, Object r2) {
        if (r1 == r2)
            return true;
        if (r1 == null || r2 == null)
            return false;
        // Plain equals is tried first. Canonical forms then let a string form equal the resource
        // it converts to. A string that cannot be converted makes the pair unequal rather than
        // raising an error.
        if (r1.equals(r2))
            return true;
        try {
            return getCanonicalResource(r1).equals(getCanonicalResource(r2));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
