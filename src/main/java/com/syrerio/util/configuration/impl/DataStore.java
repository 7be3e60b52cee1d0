package com.syrerio.util.configuration.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A persistent store of configuration data, one per function. It hands out
 * the root <code>PersistedPreferences</code> of each resource and says whether
 * it is ready; changes of readiness are delivered to the ReadyListeners, highest
 * priority first, on a thread of the store, in the order they were set.
 */
public abstract class DataStore {

    /** told when the store becomes ready or stops being ready */
    public interface ReadyListener {
        int getPriority();

        void ready(ReadyEvent re);

        void notReady(ReadyEvent re);
    }

    public static class ReadyEvent extends EventObject {
        public ReadyEvent(Object source) {
            super(source);
        }
    }

    protected String function;

    /** the readiness last set (its delivery may still be pending) */
    protected boolean queuedReady = false;

    /** the readiness being or last delivered */
    protected boolean ready = false;

    List listeners = new ArrayList();
    LinkedList queue = new LinkedList();
    Thread deliverer;

    protected DataStore(String function) {
        this.function = function;
    }

    public String getFunction() {
        return function;
    }

    public abstract PersistedPreferences root(Object resource);

    public abstract Object[] listResources() throws IOException;

    public abstract void removeResource(Object resource) throws IOException;

/** @return 1: this store is the master, 2: temporary master, 3: backup of another store */
    public abstract int getAuthority(Object resource, String pathName);

    public abstract void setAuthority(Object resource, String pathName, int auth);

    public boolean isReady(Object resource, String pathName) {
        return ready;
    }

    public void addReadyListener(ReadyListener rl) {
        synchronized (listeners) {
            // A listener added twice is held once.
            if (!listeners.contains(rl))
                listeners.add(rl);
        }
    }

    public void removeReadyListener(ReadyListener rl) {
        synchronized (listeners) {
            listeners.remove(rl);
        }
    }

    public void setReady(boolean r) {
        synchronized (queue) {
            // A readiness equal to the last one queued is ignored, so the queue always alternates
            // true and false.
            if (r == queuedReady)
                return;
            queuedReady = r;
            queue.add(r ? Boolean.TRUE : Boolean.FALSE);
            // At most one deliverer runs. It clears this field under the queue lock once the queue
            // is empty, so a later setReady starts a new thread.
            if (deliverer == null) {
                deliverer = new Thread("cfg-ready-" + function) {
                    public void run() {
                        deliver();
                    }
                };
                // Daemon, so pending deliveries never keep the JVM alive.
                deliverer.setDaemon(true);
                deliverer.start();
            }
        }
    }

    void deliver() {
        while (true) {
            Boolean b;
            synchronized (queue) {
                if (queue.isEmpty()) {
                    deliverer = null;
                    return;
                }
                b = (Boolean) queue.removeFirst();
            }
            List l;
            synchronized (listeners) {
                // Delivery uses a copy of the listeners, so they may add or remove listeners while
                // being called. Such changes apply from the next event.
                l = new ArrayList(listeners);
            }
            Collections.sort(l, new Comparator() {
                public int compare(Object o1, Object o2) {
                    int p1 = ((ReadyListener) o1).getPriority();
                    int p2 = ((ReadyListener) o2).getPriority();
                    // Higher priority comes first. Collections.sort is stable, so equal priorities
                    // keep their order of addition.
                    return p1 > p2 ? -1 : (p1 < p2 ? 1 : 0);
                }
            });
            // ready changes only here, just before listeners are told. isReady can therefore lag
            // behind setReady.
            ready = b.booleanValue();
            ReadyEvent re = new ReadyEvent(this);
            for (Iterator i = l.iterator(); i.hasNext();) {
                ReadyListener rl = (ReadyListener) i.next();
                try {
                    if (ready)
                        rl.ready(re);
                    else
                        rl.notReady(re);
                } catch (RuntimeException e) {
                    Logging.msgLogger.exception(2L, this, "deliver", e);
                }
            }
        }
    }
}
