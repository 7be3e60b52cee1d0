package com.syrerio.core.directory;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.event.EventContext;
import javax.naming.event.NamespaceChangeListener;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingExceptionEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dirservice's "/" store as InfoService uses it: contexts with attributes, searched by attributes. */
class PersistentDirContextTest {

    @TempDir
    Path dir;

    @Test
    void entriesAndAttributesSurviveReopenAndAreFoundBySearch() throws Exception {
        File store = new File(dir.toFile(), "slash.dir");
        DirContext root = new PersistentDirContext(store);
        root.createSubcontext("/deadbeef", null);
        root.createSubcontext("/deadbeef/Orb", null);
        BasicAttributes a = new BasicAttributes(true);
        a.put("name", "orbA");
        a.put("oid", "3.1a.1.deadbeef");
        root.createSubcontext("/deadbeef/Orb/1a", a);
        root.createSubcontext("/deadbeef/Orb/1b", new BasicAttributes("name", "orbB", true));

        DirContext reopened = new PersistentDirContext(store);
        NamingEnumeration ne = reopened.search("/deadbeef/Orb", new BasicAttributes("name", "orbA", true));
        SearchResult sr = (SearchResult) ne.next();
        assertEquals("1a", sr.getName());
        assertEquals("3.1a.1.deadbeef", ((BasicAttributes) sr.getAttributes()).get("oid").get());
        assertFalse(ne.hasMore());

        SearchControls sub = new SearchControls();
        sub.setSearchScope(SearchControls.SUBTREE_SCOPE);
        ne = reopened.search("deadbeef", "(&(name=orb*)(!(oid=*)))", sub);
        assertEquals("Orb/1b", ((SearchResult) ne.next()).getName());
        assertFalse(ne.hasMore());

        reopened.destroySubcontext("/deadbeef/Orb/1b");
        assertThrows(NameNotFoundException.class, () -> new PersistentDirContext(store).lookup("/deadbeef/Orb/1b"));
    }

    /** As InfoService's cache listens to a namespace's Orb subtree: only changes inside the target and scope arrive. */
    @Test
    void listenersHearChangesWithinTheirScope() throws Exception {
        DirContext root = new PersistentDirContext(new File(dir.toFile(), "events.dir"));
        root.createSubcontext("/ns", null);
        DirContext orbs = root.createSubcontext("/ns/Orb", null);
        final BlockingQueue events = new LinkedBlockingQueue();
        ((EventContext) orbs).addNamingListener("", EventContext.ONELEVEL_SCOPE, new NamespaceChangeListener() {
            public void objectAdded(NamingEvent e) { events.add("added " + e.getNewBinding().getName()); }
            public void objectRemoved(NamingEvent e) { events.add("removed " + e.getOldBinding().getName()); }
            public void objectRenamed(NamingEvent e) {
                events.add("renamed " + e.getOldBinding().getName() + " " + e.getNewBinding().getName());
            }
            public void namingExceptionThrown(NamingExceptionEvent e) { }
        });
        root.createSubcontext("/ns/Orb/1a", null);
        root.createSubcontext("/ns/Orb/1a/deeper", null);
        root.bind("/ns/other", "x");
        root.rename("/ns/Orb/1a", "/ns/Orb/1b");
        root.destroySubcontext("/ns/Orb/1b/deeper");
        root.destroySubcontext("/ns/Orb/1b");
        assertEquals("added 1a", events.poll(5, TimeUnit.SECONDS));
        assertEquals("renamed 1a 1b", events.poll(5, TimeUnit.SECONDS));
        assertEquals("removed 1b", events.poll(5, TimeUnit.SECONDS));
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
    }
}
