package com.syrerio.core.console.directory;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.console.hf.GUIReadEngine;

import java.lang.reflect.Proxy;
import java.util.concurrent.CyclicBarrier;

import javax.naming.Binding;
import javax.naming.Context;

import org.junit.jupiter.api.Test;

/**
 * A directory page's node: a new entry is told of by the console's own event and by the shared
 * directory's, on two threads at once (CreateSubdirectory, SlashNode), and the page lists it once.
 */
class DirectoryNodeTest {

    @Test
    void anEntryToldOfTwiceAtOnceIsListedOnce() throws Throwable {
        // Many rounds, because the duplicate shows only on some interleavings of the two threads.
        for (int i = 0; i < 200; i++) {
            // a context of its own for each node: the console's events are keyed by their context
            final Context context = (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Context.class},
                (proxy, method, args) -> method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy)
                    : method.getName().equals("equals") ? (Object) (proxy == args[0]) : null);
            DirectoryNode node = (DirectoryNode) new DirectoryTreeModel(context, "/").getRoot();
            node.handleOpen(null, GUIReadEngine.ENGINE);
            // Two parties, so both threads leave await together and their events race.
            final CyclicBarrier together = new CyclicBarrier(2);
            Runnable told = () -> {
                try {
                    together.await();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                BogusEventContext.fireObjectAdded(context, new Binding("New Folder", "entry"));
            };
            Thread console = new Thread(told), shared = new Thread(told);
            console.start();
            shared.start();
            console.join();
            shared.join();
            // Exactly one row: the second notice of the same name must not add another.
            assertEquals(1, node.getData().getRowCount(), "round " + i);
        }
    }
}
