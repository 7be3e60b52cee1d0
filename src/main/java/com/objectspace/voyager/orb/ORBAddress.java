/*
 * Keeps one shared, process-wide cache from each address to its reference, together with a
 * per-address lock object, and hands references out through bind, replace and unbind. bind takes
 * an unlocked fast path, then falls back to acquireReference, which re-checks the cache under the
 * single management lock before creating and caching a reference. Subclasses supply
 * createReference and getURL, and may redirect the cache through getCache; cached references are
 * always wrapped first.
 */
package com.objectspace.voyager.orb;

import com.objectspace.lib.sync.InvokerHashtable;
import com.objectspace.lib.sync.invocable.Invocable;
import com.objectspace.lib.util.Console;
import com.objectspace.voyager.reference.IAddress;
import com.objectspace.voyager.reference.IReference;
import com.objectspace.voyager.transport.Transport;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

/**
 * An address within the ORB.
 */

public abstract class ORBAddress implements IORBAddress {
  /**
   * Keyed by the address itself, so subclass equals and hashCode decide which addresses share one
   * cached reference.
   */
  private static InvokerHashtable References = new InvokerHashtable(40);
  /**
   * Holds one lock object per cached address; it is replaced whenever a reference is cached again
   * and dropped on unbind.
   */
  private static Hashtable ReferenceLocks = new Hashtable(40);
  /**
   * One lock shared by every address, so creation, caching and replacement across all addresses
   * run one at a time.
   */
  private static Object ManagementLock = new Float(11);
  /**
   * Stored by setTargetHashCode and read by getTargetHashCode; it is separate from
   * Object.hashCode.
   */
  private int hashCode;

  private final IReference acquireReference(boolean now) throws IOException {
    synchronized (getManagementLock()) {
      IReference ref = getCachedReference();
      // The cache is checked again here because another thread may have cached a reference between
      // bind's unlocked check and this lock.
      if (ref == null) {
        ref = cacheReference(createReference(now));
      }
      else if (now) {
        // With now set, an existing reference is kept but has a freshly created one placed in it
        // through replaceFinal.
        ref = ref.replaceFinal(createReference(now));
      }
      return ref;
    }
  }

  public IReference bind(boolean now) throws IOException {
    IReference ref = getCachedReference();
    if (ref == null) {
      ref = acquireReference(now);
    }
    else if (now) {
      ref = ref.replaceFinal(createReference(now));
    }
    return ref;
  }

  /**
   * Builds the reference through the reference cache by invoking
   * completeCreateReference, then returns the cached reference.
   */
  private final IReference buildAndCacheReference(boolean now) throws IOException {
    try {
      Class[] params = {
        boolean.class
      };
      Object[] args = {
        new Boolean(now)
      };
      // Runs completeCreateReference through the cache; the result is then read back with
      // getCachedReference.
      References.buildValue(this,
        Invocable.create(getClass(), this, "completeCreateReference", args));
    }
    catch (NoSuchMethodException exception) {
      Console.logStackTrace(exception, 1);
    }
    catch (InvocationTargetException exception) {
      Throwable throwable = exception.getTargetException();
      // IOException from the creation call reaches the caller, while any other failure is only
      // logged, leaving the return value to the cache.
      if (throwable instanceof IOException)
        throw (IOException)throwable;
      Console.logStackTrace(throwable, 1);
    }
    return getCachedReference();
  }

  protected void cacheReference(ORBAddress addr, IReference ref) {
    addr.cacheReference(ref);
  }

  /**
   * Wraps and caches the specified reference, and creates a lock
   * object for this address.
   */
  protected IReference cacheReference(IReference ref) {
    // Wrapping happens before storage, so a cached value is always a ReferenceHolder.
    ref = wrap(ref);
    getCache().put(this, ref);
    // A fresh lock object replaces any earlier one, so holders of the old lock no longer match
    // getReferenceLock.
    ReferenceLocks.put(this, new Object());
    return ref;
  }

  public IReference completeCreateReference(boolean now) throws IOException {
    IReference ref = createReference(now);
    ref = wrap(ref);
    return ref;
  }

  protected abstract IReference createReference(boolean now) throws IOException;

  public IReference getBinding() {
    return getCachedReference();
  }

  /**
   * Returns the cache used for this address.
   */
  protected Hashtable getCache() {
    return References;
  }

  /**
   * Returns the cached IReference object for this address.
   */
  protected IReference getCachedReference() {
    return (IReference)getCache().get(this);
  }

  public IORBAddress getExternal() {
    return this;
  }

  public static Object getManagementLock() {
    return ManagementLock;
  }

  public Object getReferenceLock() {
    return ReferenceLocks.get(this);
  }

  public int getTargetHashCode() {
    return hashCode;
  }

  public abstract String getURL();


  /**
   * Returns true if the address is in the local VM.
   */
  public boolean isLocal()
  {
    return Transport.isLocal(getURL());
  }



  /**
   * Returns true if the address is a reserved address.
   */
  public boolean isReserved()
  {
    return false;
  }


  public IReference newReference(boolean now) throws IOException {
    return createReference(now);
  }

  public IReference replace(IAddress another) throws IOException {
    IReference ref;
    synchronized (getManagementLock()) {
      // Takes the other address's reference out of its cache, then re-caches it under this address
      // after replaceFinal.
      ref = another.unbind();
      IReference newref = createReference(false);
      ref = ref.replaceFinal(newref);
      ref = cacheReference(ref);
    }
    return ref;
  }

  protected void setTargetHashCode(int hashCode)
  {
    this.hashCode = hashCode;
  }

  public abstract String toExternalForm();

  public IReference unbind() {
    // Returns the removed reference, or null when nothing was cached for this address.
    ReferenceLocks.remove(this);
    return (IReference)getCache().remove(this);
  }

  /**
   * Wrap the reference into a ReferenceHolder and return it.
   */
  protected IReference wrap(IReference ref)
  {
    // Returning a holder unchanged keeps repeated wrapping from nesting holders.
    return (ref instanceof ReferenceHolder)?
      ref
    :
      new ReferenceHolder(ref);
  }
}
