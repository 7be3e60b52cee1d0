/*
 * Gives a flat sequence of the versions of installed components, taken from the component
 * distribution service. Its scope is all installed components, or only the top-level ones when the
 * provider is built with topLevelOnly set to true. getComponentsIterator wraps the service's
 * component iterator in InternalIterator, which walks each component's version collection in turn.
 * getObjectToAdd wraps a VersionedComponentCache in a new ComponentNode.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.mmcd.Component;
import com.syrerio.core.mmcd.IComponentDistributionService;

import java.util.Collection;
import java.util.Iterator;

public class AllComponentsDataProvider extends com.syrerio.core.console.mmcd.AbstractComponentsDataProvider {

    private static final String COPYRIGHT = 
        "\nLicensed Materials - Property of Acme Software\n\n5698-TKS\n\nCopyright Acme Software 1999, 2001 All Rights Reserved"
        + "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
        + "\nrestricted by GSA ADP Schedule Contract with Acme Software.\n";
    private static final String sClassRevision = "$Revision: @(#)19 1.1 mac/src/com/syrerio/core/console/mmcd/AllComponentsDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:32:46 $";
    private static final String className = AllComponentsDataProvider.class.getName();

    /**
     * Passing false means the provider lists all installed components, not just the top-level
     * ones.
     */
    public AllComponentsDataProvider() {
        this(false);
    }

    /**
     * Constructor.
     */
    public AllComponentsDataProvider(boolean topLevelOnly) {
        super(topLevelOnly);

        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "Constructor";
            AbstractLoggers.trace.entry(18432L, className, methodName);
            AbstractLoggers.trace.exit(18432L, className, methodName);
        }
    }

    /**
     * Get the versions of all installed components. Throws any exceptions up the stack.
     *
     * @return Iterator over the versions of the installed components, or of the top-level
     *         components only if so configured.
     */
    public Iterator getComponentsIterator() throws Throwable {
        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "getComponentsIterator";
            AbstractLoggers.trace.entry(16384L, className, methodName);
        }

        // The finally block writes the exit trace even when the service lookup or listing throws,
        // and the throwable itself still propagates unchanged.
        try {
            IComponentDistributionService svc = getComponentDistributionService();
            Iterator iterator;
            if (isTopLevelOnly()) {
                iterator = svc.getInstalledTopLevelComponents().iterator();
            } else {
                iterator = svc.getInstalledComponents().iterator();
            }
            // The caller iterates over versions instead of components.
            return new InternalIterator(iterator);
        } finally {
            if (AbstractLoggers.trace.isLogging()) {
                final String methodName = "getComponentsIterator";
                AbstractLoggers.trace.exit(16384L, className, methodName);
            }
        }
    }

    /**
     * Wraps the component in a new <code>ComponentNode</code>.
     *
     * @param component The component.
     * @return Object The node to add.
     */
    protected Object getObjectToAdd(VersionedComponentCache component) {
        return new ComponentNode(component);
    }

    /**
     * Iterates over the versions of each component in turn.
     */
    private class InternalIterator implements Iterator {

        /**
         * This is set to null once the components are exhausted, and that null is what ends the
         * advance loop.
         */
        private Iterator mainIterator;
        /**
         * After an advance, this is non-null only when it has a next version, so hasNext can
         * simply test it for null.
         */
        private Iterator currentIterator;

        public InternalIterator(Iterator iterator) {
            mainIterator = iterator;
        }

        /**
         * Elements that are not a Component, components whose getVersions returns null, and empty
         * version lists are all skipped. For example, take A=[v1], then B with null versions, then
         * C=[]. The first call takes A and returns at once. After v1 is read, A's iterator is
         * dropped, B leaves nothing, C's empty iterator is dropped, and the main iterator is
         * nulled.
         */
        private void advanceCurrentIteratorWithNext() {
            while (mainIterator != null) {
                if (currentIterator == null) {
                    if (mainIterator.hasNext()) {
                        Object obj = mainIterator.next();
                        if (obj instanceof Component) {
                            Collection versions = ((Component)obj).getVersions();
                            if (versions != null) {
                                currentIterator = versions.iterator();
                            }
                        }
                    } else {
                        mainIterator = null;
                    }
                } else {
                    if (currentIterator.hasNext()) {
                        return;
                    } else {
                        currentIterator = null;
                    }
                }
            }
        }

        /**
         * Calling this again before next does not skip an element, because an iterator that
         * already has a next element returns at once.
         */
        public boolean hasNext() {
            advanceCurrentIteratorWithNext();
            return (currentIterator != null);
        }

        /**
         * At the end this returns null instead of throwing NoSuchElementException, so a null
         * result cannot be told apart from a null version.
         */
        public Object next() {
            advanceCurrentIteratorWithNext();
            if (currentIterator == null) {
                return null;
            } else {
                return currentIterator.next();
            }
        }

        /**
         * Removal is refused because the versions come from collections owned by the components.
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }
}
