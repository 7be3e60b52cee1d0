/*
 * Supplies the rows of the DCM table. open asks the cached DCM service for the data source names
 * and descriptions and fetches each data source by name. It wraps only the simpleDataSource ones
 * and stores them in a WrapperIterator. read then drains that iterator in batches into the
 * caller's collection and reports how many items were added and whether the end was reached. close
 * only traces, so the iterator stays until the next open replaces it. Calling read before open
 * reports zero rows and a finished read.
 */
package com.syrerio.core.console.dcm.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.dcm.DcmPropertiesComponentWrapper;
import com.syrerio.core.console.dcm.DcmSimplePropertiesBridgeEdit;
import com.syrerio.core.console.dcm.SecurityUtilInternal;
import com.syrerio.core.console.hf.HFTableModel;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.das.javax.simpleDataSource;

import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.sql.DataSource;

/**
 * Each wrapper that is created receives the table model, so the rows keep a reference back to
 * their model.
 */
public class DcmDataProvider implements IDataProvider {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n" +
                                            "5698-TKS\n\n" +
                                            "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
                                            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                            "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    //  Class revision information.
    private static final String sClassRevision =
             "$Revision: @(#)49 1.1 mac/src/com/syrerio/core/console/dcm/model/DcmDataProvider.java, mm_mac, tks_1.1.0 00/12/11 16:20:26 $";

    //  Class information for AbstractLogger
    private static final String  className = DcmDataProvider.class.getName();

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Data members
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private final ResourceBundle bundle;
    /**
     * The field is null until open runs, and each open replaces it, so a fresh read from the first
     * row needs another open.
     */
    private WrapperIterator values = null;
    /**
     * This model is handed to every wrapper that open builds.
     */
    private HFTableModel model = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public DcmDataProvider(HFTableModel model) {
        if(AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        }
        bundle = ResourceLoader.getBundle(com.syrerio.core.console.dcm.DcmResources.class.getName());
        this.model = model;

        if(AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void close(IReadEngine engine)
        throws Throwable {
        // No resource is released here; the iterator built by open remains in place.
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "close");
        }

        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "close");
        }
    }

    public void open(IReadEngine engine)
        throws Throwable {
        DataSource ds = null;
        DcmPropertiesComponentWrapper[] wrap = null;
        Hashtable keys = null;
        Enumeration elements = null;
        String nextKey = null;

        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "open");
        }

         //  Query the resource's DataSources.
        keys = SecurityUtilInternal.getIDCMService().listDataSource();
        // The hashtable keys are the data source names, and the value for each key is its
        // description.
        elements = keys.keys();

         //  Initialize the wrapper objects.
        wrap = new DcmPropertiesComponentWrapper[keys.size()];
        // wrapCount counts only the kept entries, while the array is first sized for every key and
        // trimmed afterwards.
        int wrapCount = 0;
        // The loop runs keys.size() times and takes exactly one element from the enumeration per
        // pass.
        for (int i = 0; i < keys.size(); i++) {
             //  Get the next DataSource name and data source.
             nextKey = (String) elements.nextElement();
             // After the first call has filled the cache, each repeated getIDCMService call
             // returns the same cached service and does not log in again.
             ds =  SecurityUtilInternal.getIDCMService().getDataSource(nextKey);

             //  Instatiate a DcmPropertiesComponentWrapper for the retrieved DataSource.
             if (ds instanceof simpleDataSource) {
                // A wrapper is created only for a simpleDataSource. Any other type is skipped.
                wrap[wrapCount] = new DcmPropertiesComponentWrapper(ds , new DcmSimplePropertiesBridgeEdit(), model, false);

                //  Set the Name and Description of the DataSource.
                wrap[wrapCount].setLabel(nextKey);
                // Example: keys {"A"->"first", "B"->"second"} gives wrappers labelled A and B with
                // descriptions first and second.
                wrap[wrapCount].setDesc((String) keys.get(nextKey));
                wrapCount++;
             }
        }
        // Trimming removes the unused trailing null slots; for example, with 3 names of which 1 is
        // not a simpleDataSource, the array of 3 becomes 2. With no matches, the array is empty
        // and the first read reports done.
        wrap = Arrays.copyOf(wrap, wrapCount);
        // The previous iterator is discarded, so a reopen starts over from the first row.
        values = new WrapperIterator(wrap);

        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "open");
        }
    }

    public ReadStatus read(IReadEngine engine, Collection collection, int size) throws Exception   {
        int count = 0;
        DcmPropertiesComponentWrapper wrap = null;

        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "read");
        }

        try {
            // If open has not run, there is nothing to read.
            if (values == null) {
                //  There are no values to read.
                return new ReadStatus(0, true);
            } else {
                //  Add up to size elements of the values array into the collection;
                while(values.hasNext() && (count < size) && !engine.interruptRequested()) {
                    wrap = values.nextWrapper();
                    //  Add the object to the collection.
                    collection.add(wrap);
                    count++;
                }
                // Example: with 5 wrappers and size 2, successive reads return (2, false), (2,
                // false) and (1, true). An interrupt leaves the second value false while items
                // remain.
                return new ReadStatus(count, !values.hasNext());
            }
        } finally {
            if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "read");
            }
        }
    }
}


////////////////////////////////////////////////////////////////////////////////////////////////
// End of class
////////////////////////////////////////////////////////////////////////////////////////////////
