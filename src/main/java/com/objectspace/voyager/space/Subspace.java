package com.objectspace.voyager.space;

import com.objectspace.lib.util.Console;
import com.objectspace.voyager.ClassManager;
import com.objectspace.voyager.IRemote;
import com.objectspace.voyager.ObjectNotFoundException;
import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.RuntimeRemoteException;
import com.objectspace.voyager.ThreadManager;
import com.objectspace.voyager.reference.Function;
import com.objectspace.voyager.reference.IReceiver;
import com.objectspace.voyager.reference.Type;
import com.objectspace.voyager.space.multicasting.Multicast;
import com.syrerio.core.orb.security.ISecurityInfo;
import com.syrerio.core.orb.security.SecurityBase;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * A container for objects and child subspaces that propagates actions
 * to its contents, children and connected neighbors.
 *
 */
public class Subspace implements ISubspace, IRemote, Serializable, IReceiver {
    private static final long serialVersionUID = 31200L;

    /* ************************************************
                   constants used for subspace cleanup
      =============================================== */
    /**
     * purge subspaces when they die
     */
    public static final byte DIED = 1;

    /**
     * purge subspaces when they disconnect
     */
    public static final byte DISCONNECTED = 2;

    /**
     * purge subspaces if they die or when they disconnect
     */
    public static final byte ALL = 3;

    /**
     * no automatic removal should be performed (default)
     */
    public static final byte NONE = 4;

    /**
     * The maximum number of messages that can be received before
     * automatic garbage collection kicks in.
     */
    public static int MESSAGE_THRESHOLD = 10000;

    /**
     * The maximum about of time in milliseconds that can elapse since the
     * last garbage collection before one is forced.
     */
    public static long TIME_THRESHOLD = 300000;

    /* ************************************************
                      private constants / fields
    =============================================== */
    private static java.util.Random random = new java.util.Random();
    /**
     * This value is in milliseconds: 300000 ms is 5 minutes.
     */
    static final int DEFAULT_LIFETIME = 300000;    // 5 minuites
    private Vector neighbors = new Vector();    // connected neighbor spaces
    private Vector children = new Vector();    // the children (subspaces) to this one
    private Vector contents = new Vector();    // the contents of this subspace
    private Vector listeners = new Vector();    // any registered listeners
    private byte purgePolicy = NONE;    // object cleanup policy
    private transient Hashtable markers = new Hashtable();    // stored markers with their expiration times
    private transient Object purgeLock = new Object();    // the purge lock
    private transient int messagesSinceLastPurge;    // the number of messages received since the last purge
    private transient long timeOfLastPurge;    // the last time a purge occurred
    private transient Vector actionQueue = new Vector();
    private transient Propagator propagator = null;

    /**
     * Constructs a new subspace.
     */
    public Subspace() {
        initializePropagator();
    }

    /**
     * This method is called when a backwards reference to neighbor space
     * has connected to this space.  At this point the spaces establish
     * connectivity.
     *
     * @param space the <code>ISubspace</code> being back connected
     */
    public void __backConnect(ISubspace space) {
        // The connect event fires before the neighbor is recorded, so listeners see the event
        // while isNeighbor is still false.
        fire(new SubspaceEvent(this, 2, space));    // connect event
        __connect(space);
    }

    /**
     * Signal that the specified space is disconnecting.
     *
     * @param space the <code>ISubspace</code> being disconnected
     */
    public void __backDisconnect(ISubspace space) {
        fire(new SubspaceEvent(this, 3, space));    // disconnect event
        __disconnect(space);
    }

    /**
     * Add a neighbor to the list of attached neighbors.
     *
     * @param space the <code>ISubspace</code> that is now a neighbor
     */
    private void __connect(ISubspace space) {
        neighbors.addElement(space);
    }

    /**
     * This space has disconnected so remove it from my list of neighbors.
     *
     * @param space the disconnectiong <code>ISubspace</code>
     */
    private void __disconnect(ISubspace space) {
        neighbors.removeElement(space);
    }

    /**
     * Add the specified object to this subspace.  If the object is a subspace,
     * it will be added to the list of children of this space.  If the object is
     * not a subspace it will be added to the list of contents.
     */
    public synchronized void add(Object object) {
        fire(new SubspaceEvent(this, 0, object));    // add event

        if (object instanceof ISubspace) {
            // Objects implementing ISubspace are stored as children. They receive the action as
            // forwarded perform calls rather than through action.perform.
            children.addElement(object);
        } else {
            contents.addElement(object);
        }
    }

    /**
     * Add a subspace listener to listen to new objects that are added
     * and objects that are removed.  When an object is added, an event
     * is fired.
     *
     * @param l the subspace listener
     */
    public void addSubspaceListener(SubspaceListener l) {
        listeners.addElement(l);
    }

    /**
     * Connect the specified subspace to this subspace.
     *
     * @param space the IRemote <code>ISubspace</code> that is the newly attached space.
     */
    public synchronized void connect(ISubspace space) {
        // Connecting to itself or to an existing neighbor does nothing, so a connect repeated from
        // either side does not add duplicates.
        if (!space.equals(this) && !isNeighbor(space)) {
            // A proxy whose local object is this space counts as self and is skipped too. Without
            // this, a space could become its own neighbor through a proxy.
            if (!(space instanceof Proxy) || (((Proxy) space).getLocal() != this)) {
                // Tell the other space to establish a backwards connection to me  
                fire(new SubspaceEvent(this, 2, space));    // connect event
                // The other space is told first, and it adds this space and fires its own connect
                // event. Only then is it added locally, so if __backConnect throws, no local
                // neighbor entry is made.
                space.__backConnect(this);

                // Locally track this entity as being associated with this space.
                __connect(space);
            }
        }
    }

    /**
     * Answer whether the specified object is contained by
     * this <code>ISubspace</code>.
     *
     * @param object
     * @return true if this object a member of this space
     */
    public boolean contains(Object object) {
        if (object instanceof ISubspace) {
            return children.contains(object);
        } else {
            return contents.contains(object);
        }
    }

    /**
     * Disconnect the specified subspace from this subspace.
     *
     * @param space <code>ISubspace</code> being disconnected from this object
     */
    public synchronized void disconnect(ISubspace space) {
        // Unlike connect, disconnect does not check neighborhood. It always fires the event and
        // calls the other side, even for a space that is not a neighbor.
        fire(new SubspaceEvent(this, 3, space));    // disconnect event

        // Tell the other neighbor to disconnect.
        space.__backDisconnect(this);

        // Disconnect him locally on my side, too.
        __disconnect(space);
    }

    /**
     * Fire an event to any subspace listeners.
     */
    private void fire(SubspaceEvent e) {
        // Listeners are called on a copy, so a listener can add or remove listeners during an
        // event without disturbing this loop.
        Vector clone = (Vector) listeners.clone();
        for (int i = 0; i < clone.size(); i++) {
            ((SubspaceListener) clone.elementAt(i)).subspaceEvent(e);
        }
    }

    /**
     * Return the children of this space
     */
    private synchronized ISubspace[] getChildren() {
        ISubspace children[] = new ISubspace[this.children.size()];

        for (int i = 0; i < this.children.size(); i++) {
            children[i] = (ISubspace) this.children.elementAt(i);
        }

        return children;
    }

    /**
     * Return all of the contents of this subspace.
     */
    public synchronized Object[] getContents() {
        // The array is sized from both vectors under this monitor. add and remove are synchronized
        // too, so the sizes cannot change while it is filled.
        Object[] result = new Object[contents.size() + children.size()];

        // add the contents
        for (int i = 0; i < contents.size(); i++) {
            result[i] = contents.elementAt(i);
        }

        // and the children
        for (int i = contents.size(); i < result.length; i++) {
            // Children follow the contents in the result. With 3 contents and 2 children,
            // result[3] is children[0] and result[4] is children[1].
            result[i] = children.elementAt(i - contents.size());
        }

        return result;
    }

    /**
     * Get the object associated with the Object key.  If the key is not
     * found, <code>null</code> is returned.
     */
    public synchronized Object getMarker(Object key) {
        return markers.get(new Marker(key, 0));
    }

    /**
     * Returns a multicast proxy associated with this subspace for the
     * specified interface.  The interface must be specified by its fully
     * qualified name ( i.e. foo.bar.interface ) or an exception thrown.
     */
    public Proxy getMulticastProxy(String className) throws ClassNotFoundException {
        Class type = ClassManager.getClass(className);

        // Only interfaces are accepted, because the gateway proxy is generated for an interface
        // type.
        if (!type.isInterface()) {
            throw new IllegalArgumentException("only interfaces can act as gateways to a space");
        }

        try {
            Proxy local = Proxy.of(this);
            Class proxy = ClassManager.getProxyClass(type.getName());
            Proxy gateway = (Proxy) proxy.newInstance();
            // The gateway shares the reference of this space's own proxy. Calls made through it
            // therefore reach this subspace, which multicasts them.
            gateway.osSetReference(local.osGetReference());
            // The gateway is made asynchronous, so calls through it return without waiting for the
            // multicast.
            gateway.osSetAsync(true);
            return gateway;
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged, while checked failures from proxy
            // creation are wrapped.
            throw e;
        } catch (Exception e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Return the neighbors of this subspace
     */
    public synchronized ISubspace[] getNeighbors() {
        ISubspace[] neighbors = new ISubspace[this.neighbors.size()];

        for (int i = 0; i < this.neighbors.size(); i++) {
            neighbors[i] = (ISubspace) this.neighbors.elementAt(i);
        }

        return neighbors;
    }

    /**
     * Return the next action queued for propagation.
     *
     * @returns the action
     */
    private QueuedAction getNextAction() {
        synchronized (actionQueue) {
            // The wait sits in a loop because a wakeup does not guarantee the queue has an
            // element. Interrupts are swallowed, so this thread only leaves once an action
            // arrives.
            while (actionQueue.isEmpty()) {
                try {
                    actionQueue.wait();
                } catch (InterruptedException e) {
                }
            }

            // The queue is first-in, first-out: the oldest action is taken and removed while the
            // queue's monitor is still held.
            QueuedAction action = (QueuedAction) actionQueue.firstElement();
            actionQueue.removeElementAt(0);
            return action;
        }
    }

    /**
     * Return the contents of this space except for children.
     */
    private synchronized Object[] getNonSubspaceContents() {
        Object[] result = new Object[contents.size()];

        for (int i = 0; i < contents.size(); i++) {
            result[i] = contents.elementAt(i);
        }
        return result;
    }

    /**
     * Return the purge policy associated with this subspace
     *
     * @returns the purge policy
     */
    public synchronized byte getPurgePolicy() {
        return purgePolicy;
    }

    /**
     * Start the propagator that delivers queued actions, if not yet running.
     */
    private void initializePropagator() {
        if (propagator == null) {
            propagator = new Propagator();
            ThreadManager.assignThreadTo(propagator);
        }
    }

    /**
     * Invokes the corresponding function on this subspace itself.
     * <p>
     * @param type    The object type
     * @param fnc    The function to be performed on the local object.
     * @param args    The function args
     * @param async    Whether the call is asynchronous
     * @param cback    Set to true if the result should be returned as a proxy
     */
    public Object invoke(Type type, Function fnc, Object[] args, boolean async, boolean cback) throws IOException, InvocationTargetException {
        try {
            Object result = type.functions[fnc.index].invoke(this, args);
            // When cback is set, the result is returned as a proxy rather than the object itself.
            return cback ? Proxy.of(result) : result;
        } catch (IllegalAccessException e) {
            throw new IOException(e.toString());
        }
    }

    /**
     * Invokes the corresponding function on any objects in the
     * subspace that match the multicasting interface type.  Without an
     * interface type the function is invoked on this subspace itself.
     * <p>
     * @param type    The object type
     * @param fnc    The function to be performed on the local object.
     * @param args    The function args
     * @param async    Whether the call is asynchronous
     * @param cback    Set to true if the result should be returned as a proxy
     * @param filter    The interface the multicast is restricted to, or null
     */
    public Object invoke(Type type, Function fnc, Object[] args, boolean async, boolean cback, Class filter) throws IOException, InvocationTargetException {
        if (filter == null) {
            return invoke(type, fnc, args, async, cback);
        } else {
            // A filtered call is multicast to matching objects, and there is no single result, so
            // null is returned.
            Multicast.invoke(this, fnc.getSignature(), args, filter.getName());
            return null;
        }
    }

    /**
     * Answer whether the specified subspace is a neighbor of this space.
     * A <code>true</code> response means that this space is a neighbor,
     * as established by a call to connect.
     *
     * @param space a <code>ISubspace</code>
     */
    public boolean isNeighbor(ISubspace space) {
        return neighbors.contains(space);
    }

    /**
     * Perform the specified action in this space and propagate to all
     * objects with a lifetime of 5 minutes.
     *
     * @param action which will be performed
     */
    public void perform(IAction action) {
        // Each new action gets a random message ID and the default lifetime. An equal ID from
        // another message would be treated as a duplicate while its marker lives.
        perform(action, DEFAULT_LIFETIME, null, random.nextLong());
    }

    /**
     * Perform the specified action in this subsapce and propagate to all
     * relavent objects in this space.
     *
     * @param action which will be performed
     * @param lifetime the duration for which this action is valid
     * @param from the subspace the action came from, or null
     * @param messageID the identifier used to detect duplicate deliveries
     */
    public void perform(IAction action, long lifetime, ISubspace from, long messageID) {
        synchronized (actionQueue) {
            // The action is only queued here, and perform returns at once. Propagation happens
            // later on the propagator thread, in arrival order.
            actionQueue.addElement(new QueuedAction(action, lifetime, from, messageID));
            // This wakes the propagator, which may be blocked in getNextAction waiting for a
            // non-empty queue.
            actionQueue.notifyAll();
        }
    }

    /**
     * Propagate the action.  This is done by performing the action in each
     * object within the subspace.
     */
    private void propagate(IAction action, long lifetime, ISubspace from, long messageID) {
        long currentTime = System.currentTimeMillis();

        // Periodically clean up expired markers and apply the purge policy
        purgeCheck(currentTime);

        // Check if we've seen this multicast before.  This is done by storing
        // the ID for the multicast in the local marker table.  Duplicates are
        // tossed.  If this is new (i.e. does not exist in the table) put it and
        // continue.  Note - put answers with the previous value or null.
        if (markers.put(new Marker(new Long(messageID), currentTime + lifetime), new Long(lifetime)) == null) {
            // put returns null only when no equal marker was already stored. So the first delivery
            // of a message ID is forwarded, and later deliveries of the same ID are dropped while
            // that marker lives. Each marker expires at currentTime + lifetime; for example, 1000
            // + 300000 gives 301000 ms.
            this.propagate(getNeighbors(), action, lifetime, from, messageID);
            this.propagate(getChildren(), action, lifetime, from, messageID);
            this.propagate(getNonSubspaceContents(), action, lifetime, messageID);
        }
    }

    /**
     * Propagate the action.  This is done by performing the action in each
     * object within the subspace.
     */
    private void propagate(QueuedAction queuedAction) {
        propagate(queuedAction.action, queuedAction.lifetime, queuedAction.source, queuedAction.key);
    }

    /**
     * Propagation to neighbors
     */
    private void propagate(ISubspace[] list, IAction action, long lifetime, ISubspace from, long messageID) {
        for (int i = 0; i < list.length; i++) {
            // The sender is skipped, so an action is never echoed straight back to the space it
            // came from.
            if (!list[i].equals(from)) {
                try {
                    // This space is passed as the sender, so the receiver will not forward the
                    // action back here. Failures from one unreachable neighbor or child are
                    // ignored, so the rest still get the action.
                    list[i].perform(action, lifetime, this, messageID);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Propagation to objects.
     */
    private void propagate(Object[] list, IAction action, long lifetime, long messageID) {
        for (int i = 0; i < list.length; i++) {
            try {
                Object object = list[i];
                action.perform(object);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Purge disconnected objects from this subspace based on the
     * specified policy.
     */
    public synchronized void purge(byte policy) {
        synchronized (purgeLock) {
            removeObjectsFrom(getNeighbors(), neighbors, policy);
            removeObjectsFrom(getChildren(), children, policy);
            removeObjectsFrom(getNonSubspaceContents(), contents, policy);
        }
    }

    /**
     * Purge markers that are no long needed to avoid duplicate multicasts.
     */
    private synchronized void purgeCheck(long currentTime) {
        // Shall we perform a purge?
        if (++messagesSinceLastPurge > MESSAGE_THRESHOLD || currentTime - timeOfLastPurge > TIME_THRESHOLD) {
            // Both counters reset together. A purge runs on the message after 10000 have been
            // counted, or once more than 300000 ms have passed since the last purge, whichever
            // comes first.
            messagesSinceLastPurge = 0;
            timeOfLastPurge = currentTime;

            this.purgeOldMarkers(currentTime);

            if (purgePolicy != NONE) {
                // This is called while the monitor of this space is held. purge then takes
                // purgeLock and re-enters synchronized getters on this same thread, which is
                // allowed.
                purge(purgePolicy);
            }
        }
    }

    /**
     * Purge the markers of objects that have timed out.
     */
    protected synchronized void purgeOldMarkers(long currentTime) {
        // Get all of my markers
        Enumeration markerList = markers.keys();

        // Go through every marker to see if any can be removed.  The mechanism is to look at
        // the lifetime remaining for this marker.  If it's expired the marker can be removed.
        while (markerList.hasMoreElements()) {
            Marker marker = (Marker) markerList.nextElement();
            // A marker is removed only when the current time is strictly after its die time. A
            // marker expiring at 301000 is still kept at 301000.
            if (currentTime > marker.dieTime) {
                // Remove this object
                markers.remove(marker);
            }
        }
    }

    /**
     * Add the specified marker object to the subspace.  This method returns
     * the object currently in the subspace or null if no object could be found.
     *
     * @param object the object to be stored
     */
    public synchronized Object putMarker(Object name, Object object, long lifetime) {
        return markers.put(new Marker(name, System.currentTimeMillis() + lifetime), object);
    }

    /**
     * On deserialization the propagator is restarted
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        markers = new Hashtable();
        purgeLock = new Object();
        actionQueue = new Vector();
        // The propagator is transient, so a deserialized subspace needs a fresh propagator thread
        // to process its actions.
        initializePropagator();
    }

    /**
     * Remove the specified object from this subspace.  Return true if
     * the object was found and removed.
     *
     * @param object the object to be removed
     * @returns true if the object was removed.
     */
    public synchronized boolean remove(Object object) {
        fire(new SubspaceEvent(this, 1, object));    // remove event

        if (object instanceof ISubspace) {
            return children.removeElement(object);
        } else {
            return contents.removeElement(object);
        }
    }

    /**
     * Remove any objects from this subspace according to the specified policy.
     */
    void removeObjectsFrom(Object list[], Vector vector, byte policy) {
        for (int i = 0; i < list.length; i++) {
            Object object = list[i];

            try {
                // remoteHashCode serves only as a reachability probe, and its result is discarded.
                // Objects that are not proxies never throw here and are always kept.
                if (object instanceof Proxy) {
                    ((Proxy) object).remoteHashCode();
                }
            } catch (ObjectNotFoundException e) {
                // This object does not exist on the platform that raised the exception
                // but may exist elsewhere
                if (policy == DIED || policy == ALL) {
                    // ObjectNotFoundException means the object is gone from the platform that
                    // answered. It is removed only under the DIED or ALL policies.
                    vector.removeElement(object);
                }
            } catch (Exception e) {
                if (Proxy.osIsRemoteException(e)) {
                    // Could not get a hold of the object.  It may exist elsewhere
                    // but it no long resides in the local vm.
                    if (policy == DISCONNECTED || policy == ALL) {
                        // A remote failure means the object could not be reached. It is removed
                        // only under the DISCONNECTED or ALL policies.
                        vector.removeElement(object);
                    }
                } else {
                    // Any other exception is logged and the object is kept.
                    Console.logStackTrace(e, 2);
                }
            }
        }
    }

    /**
     * Remove a subspace listener
     *
     * @param l the subspace listener
     */
    public void removeSubspaceListener(SubspaceListener l) {
        listeners.removeElement(l);
    }

    /**
     * Set the purge policy of this subspace.  Unknown policies are ignored.
     *
     * @param purgePolicy one of DIED, DISCONNECTED, ALL or NONE
     */
    public synchronized void setPurgePolicy(byte purgePolicy) {
        // Values other than the four policy constants leave the current policy unchanged.
        if (purgePolicy == DIED || purgePolicy == DISCONNECTED
                || purgePolicy == ALL || purgePolicy == NONE) {
            this.purgePolicy = purgePolicy;
        }
    }

    /**
     * Return the number of objects in this space.
     */
    public int size() {
        // This count includes children but not neighbors.
        return contents.size() + children.size();
    }

    /**
     * Return the string representation of this subspace.
     */
    public String toString() {
        return new StringBuffer("Subspace( objects: ").append(contents.size()).append(", neighbors: ").append(neighbors.size()).append(" )" ).toString();
    }

    class Propagator implements Runnable {

        private boolean isValidFlag = true;
        /**
         * The security info of the thread that creates the propagator is captured here. Queued
         * actions therefore run under the creator's security context, not the context of whichever
         * thread calls perform.
         */
        private ISecurityInfo secInfo = (ISecurityInfo) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return SecurityBase.getSecurityInfo();
            }
        });

        public Propagator() {
        }

        synchronized boolean isValid() {
            return isValidFlag;
        }

        public void run() {
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    // The captured security info is installed on the propagator thread before any
                    // action is processed.
                    SecurityBase.setSecurityInfo(secInfo);
                    return null;
                }
            });
            try {
                // Validity is checked only between actions. After setIsValid(false), the loop can
                // still sit in getNextAction until one more action is queued.
                while (isValid()) {
                    QueuedAction action = getNextAction();
                    propagate(action);
                }
            } finally {
                AccessController.doPrivileged(new PrivilegedAction() {
                    public Object run() {
                        // The security info is cleared in finally, so the pooled thread does not
                        // keep this space's context after the loop ends or throws.
                        SecurityBase.setSecurityInfo(null);
                        return null;
                    }
                });
            }
        }

        synchronized void setIsValid(boolean isValid) {
            isValidFlag = isValid;
            notifyAll();
        }
    }
}
