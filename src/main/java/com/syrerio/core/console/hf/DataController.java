/*
 * Runs one background read from an IDataProvider into any number of IDataConsumer objects and
 * publishes the reader's progress as bound property changes. startReading moves the shared
 * readerState from idle to reading and starts a ReaderThread. That thread clears each consumer,
 * opens the provider, passes each batch to every consumer, closes the provider and then calls
 * handleReaderComplete. stopReading only flags the thread and marks the read interrupted. Every
 * state change goes through testSetState, which checks and sets under the controller's monitor and
 * fires a "readerState" event on the Swing event thread; failures are fired there as "throwable"
 * events.
 */
package com.syrerio.core.console.hf;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public class DataController
        implements IDataControllerState
{
    /**
     * copyright statement included in the generated class file
     */
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
    
    /**
     * RCS revision string
     */
    private static final String sClassRevision = "$Revision: @(#)86 1.1 mac/src/com/syrerio/core/console/hf/DataController.java, mm_mac, tks_1.1.0 00/12/11 15:45:49 $";

    /**
     * Used as the source name in every trace call of this class and its nested ReaderThread.
     */
    private static final String className = DataController.class.getName();
    
    // Reader states are bit flags: 1 complete, 2 interrupted, 8 reading, 16 changing state
    static final int READ_START = 0, 
            READ_RESUME = 1;
            
    /**
     * Holds the "readerState" and "throwable" listeners, with this controller as the event source.
     */
    private PropertyChangeSupport propSup;
    /**
     * Holds a single flag at a time, because testSetState replaces the whole value rather than
     * or-ing bits in; it is guarded by this object's monitor.
     */
    private int readerState;
    /**
     * Each ReaderThread captures this at creation, so replacing it does not affect a read already
     * running.
     */
    private IDataProvider dataProvider;
    //How large of a buffer to pass to IDataProvider.read.
    private int bufsiz;
    /**
     * The thread of the read in progress. startReading sets it, and stopReading or
     * handleReaderComplete clear it, so a stopped or finished thread no longer matches it.
     */
    private ReaderThread readerThread;
    /**
     * A copy-on-write list, so the reader thread can iterate the list it holds without locking
     * while consumers are added or removed.
     */
    private CopyOnWriteArrayList  consumers;
    /**
     * Held by a reader thread from clearing consumers until the provider is closed, so a new read
     * waits for the previous one to close.
     */
    private final Object providerLock = new Object();

    
    public DataController() {
        // Defaults to no consumer and a batch size of 255.
        this(null, 255);
    }

    public DataController(IDataConsumer c) {
        this(c, 255);
    }

    public DataController(IDataConsumer c, int bufsiz) {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        }
        // The size is not checked here. A negative value makes the reader thread's new ArrayList
        // throw, and that is reported like any other read failure.
        this.setBufferSize(bufsiz);
        propSup = new PropertyChangeSupport(this);
        // Starting with the complete bit makes isIdle true, so startReading can begin the first
        // read.
        readerState = READ_RESUME;
        consumers = new CopyOnWriteArrayList();
        addDataConsumer(c);
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }
    
    public void addDataConsumer(IDataConsumer c) {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "addDataConsumer");
        }
        // A null consumer is ignored. Adding the same consumer twice keeps both entries, so it
        // gets every callback twice. A consumer added during a read joins at the next phase or
        // batch the thread iterates, having missed clearData and handleOpen.
        if (c != null) {
            consumers.add(c);
        }
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "addDataConsumer");
        }
    
    }
    public void addReaderStateChangeListener(PropertyChangeListener pcl) 
    {
        if (((IGate) AbstractLoggers.trace).isLogging()) 
        {
            AbstractLoggers.trace.entry(16384L, className, "addReaderStateChangeListener",
                pcl);
        }

        // Listeners get "readerState" events with Integer old and new values and "throwable"
        // events with a null old value; this class fires both on the Swing event thread.
        propSup.addPropertyChangeListener(pcl);

        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "addReaderStateChangeListener");
        }
    }

    /**
     * An exception thrown by a listener is printed and turned into a "throwable" event instead of
     * reaching the caller of testSetState.
     */
    protected void fireStateChange(int oldState, int newState){
        try {
            propSup.firePropertyChange("readerState", oldState, newState);
        } catch (Throwable t) {
            t.printStackTrace();
            fireThrowableOnSwingThread(t);
        }
    }

    /**
     * A failing listener here is only printed, so a faulty throwable listener cannot start another
     * throwable event and loop.
     */
    protected void fireThrowable(Throwable t){
        try {
            propSup.firePropertyChange("throwable", null, t);
        } catch (Throwable t2) {
            t2.printStackTrace();
        }
    }

    /**
     * Runs the listeners directly when already on the event thread and otherwise queues them with
     * invokeLater, so they always run on the event thread in the order posted.
     */
    public void fireThrowableOnSwingThread(Throwable t){
        if (SwingUtilities.isEventDispatchThread()){
            fireThrowable(t);
        } else {
            SwingUtilities.invokeLater(new FireThrowableRunnable(t));
        }
    }
        
    public int getBufferSize(){
        return bufsiz;
    }

    /**
     * Synchronized so it returns the value last written by testSetState.
     */
    public synchronized int getReaderState() {
        return readerState;
    }

    /**
     * Hook called after every reader thread finishes, whether stopped or not, after
     * handleReaderComplete's state work and outside the monitor; here it only traces.
     */
    protected void handleReadEngineComplete(IReadEngine re){
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "handleReadEngineComplete", re);
            AbstractLoggers.trace.exit(16384L, className, "handleReadEngineComplete");
        }
    }

    /**
     * The reader thread calls this as its last step, after releasing providerLock.
     */
    void handleReaderComplete(ReaderThread in_readerThread){
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "handleReaderComplete", in_readerThread);
        }

        synchronized(this){
           // completed as expected, not from a stop request
           if (!in_readerThread.interruptRequested()) {
               // Only a thread still in the reading state moves on. If stopReading already set 16
               // or 2, the check fails (for example 2 & 8 = 0) and the state is left as
               // stopReading put it.
               if (testSetState(8, 16)) {
                   // Only the registered thread clears the field and finishes the move from 16 to
                   // complete (1).
                   if(readerThread == in_readerThread) {
                       readerThread = null;
                       // now mark the read as complete
                       testSetState(16, 1);
                   }
               }                       
           }
        }

        handleReadEngineComplete(in_readerThread);
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "handleReaderComplete");
        }
    }

    
    /**
     * @return true if reading has completed
     */       
    public synchronized boolean isComplete(){
        // Bit 1 is the complete flag, and READ_RESUME has the same value.
        return (readerState & READ_RESUME) != 0;
    }

    /**
     * @return true if it is Interrupted or Complete
     */       
    public synchronized boolean isIdle(){
        // 3 combines complete (1) and interrupted (2). For example, state 2 gives 2 & 3 = 2, which
        // is idle, while state 16 gives 0.
        return (readerState & 3) != 0;
    }

    
    /**
     * Bit 2 is set only after stopReading or after a failed thread start.
     */
    public synchronized boolean isInterrupted(){
        return (readerState & 2) !=0;
    }
    
    /**
     * @return true if it is Reading
     */       
    public synchronized boolean isReading(){
        // During the 16 transition state, isReading, isIdle, isComplete and isInterrupted all
        // return false.
        return (readerState & 8) != 0;
    }
        
    /**
     * Removing a consumer that is not in the list does nothing. The reader thread also removes,
     * through here, any consumer that throws from a callback.
     */
    public void removeDataConsumer(IDataConsumer c){
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "removeDataConsumer", c);
        }
        // A reader thread keeps iterating the copy of the list it already holds.
        consumers.remove(c);
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "removeDataConsumer");
        }
    }
    
    public void removeReaderStateChangeListener
        (PropertyChangeListener pcl)
    {
        if (((IGate) AbstractLoggers.trace).isLogging()) 
        {
            AbstractLoggers.trace.entry(16384L, className, "removeReaderStateChangeListener",
                pcl);
        }
        propSup.removePropertyChangeListener(pcl);
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "removeReaderStateChangeListener");
        }
    }
    

    /**
     * Takes effect from the next batch of a running read, because the reader thread reads bufsiz
     * for every read call.
     */
    public void setBufferSize(int i) {
        this.bufsiz = i;
    }

    public void setDataProvider(IDataProvider dataProvider){
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "setDataProvider", dataProvider);
        }
        // A read in progress is flagged and marked interrupted first. The old thread still
        // finishes with its own provider, and the new provider is used from the next startReading.
        stopReading();
        this.dataProvider = dataProvider;
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "setDataProvider");
        }
    }
    
    /**
     * Spawns a read thread.
     */
    public void startReading() {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "startReading");
        }
        // Mask 3 allows a start only from complete or interrupted. From reading, 8 & 3 = 0, so the
        // call returns without an error or event. While the state is 16, concurrent startReading,
        // stopReading and handleReaderComplete calls fail their checks until 8 is set.
        if (!testSetState(3, 16))
        {
            return;
        }
        // move from the changing state to reading
        if (!testSetState(16, 8))
        {
            // report the unexpected state as a throwable
            fireThrowableOnSwingThread(new RuntimeException("Illegal State" +  readerState));
        }
        try {
            // Always READ_START, so the thread opens the provider; the provider set at this moment
            // is the one the thread keeps.
            readerThread = new ReaderThread(this, READ_START, this.dataProvider);
            readerThread.setPriority(Thread.MIN_PRIORITY);
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.text(16384L, className, "startReading.readerThread id", 
                readerThread.toString());
            }
            readerThread.start();
        } catch(Throwable t) {
            // Creating or starting the thread failed. The state backs out through 16 to
            // interrupted, so the controller is idle and can be started again.
            if (testSetState(8, 16)){
                testSetState(16, 2);
            }            
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exception(16384L, className, "startReading", t);
            }
            fireThrowableOnSwingThread(t);
        } finally {
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "startReading");
            }
        }
    }

    public void stopReading() {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "stopReading");
        }
        // Acts only while reading; from any other state it returns without events.
        if (!testSetState(8, 16)){
            return;
        }
        synchronized(this){
            if (readerThread != null){
                if (((IGate) AbstractLoggers.trace).isLogging()) {
                    AbstractLoggers.trace.text(16384L, className, "stopReading.readerThread id", 
                        readerThread.toString());
                }
                // The thread is not joined. It stops only after its current read returns, then
                // closes the provider and calls handleReaderComplete, which sees the request and
                // leaves the state alone. Meanwhile providerLock makes the thread of a new read
                // wait for that close.
                readerThread.requestInterrupt();
                readerThread = null;
            }
        }

        // Ends interrupted (2), which is idle, so startReading may follow at once.
        if (!testSetState(16, 2)){
            // report the unexpected state as a throwable
            fireThrowableOnSwingThread(
                new RuntimeException("Illegal State" + readerState) );
        }
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "stopReading");
        }
    }
    
    /**
     * If readerState shares any bit with checkState, it is replaced by newState and true is
     * returned; otherwise nothing changes. Example: state 1 with testSetState(3, 16) gives 1 & 3 =
     * 1, so the state becomes 16 and an event from 1 to 16 is fired.
     */
    protected boolean testSetState(int checkState, int newState) {
        synchronized(this) {
            if ((readerState & checkState) != 0) {
                int oldState = readerState;
                readerState = newState;
                // On the event thread the listeners run at once, with this monitor still held.
                // From other threads the event is queued, so a listener may receive it after the
                // state has already moved on.
                if (SwingUtilities.isEventDispatchThread()) {
                    fireStateChange(oldState, newState);
                } else {
                    SwingUtilities.invokeLater(new FirePropRunnable(oldState, newState));
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Reads readerState without taking the monitor, unlike getReaderState.
     */
    public int unsyncGetReadEngineState() {
        return readerState;
    }

    /**
     * Performs one read for the controller and is the IReadEngine handed to the provider and to
     * the consumers.
     */
    static class ReaderThread extends Thread implements IReadEngine {

        private final DataController controller;
        /**
         * READ_START or READ_RESUME; only READ_START opens the provider.
         */
        private int runtype;
        private IDataProvider dataProvider;
        /**
         * Set by requestInterrupt from another thread and checked before each read.
         */
        private boolean interruptRequested;
        /**
         * Holds the first failure of the read or the close.
         */
        private Throwable throwable;

        public ReaderThread(DataController in_controller, int runtype, IDataProvider idpItr) {
            controller = in_controller;
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.entry(18432L, className, "readerThread.Constructor", 
                    new Object[]{this, new Integer(runtype), idpItr});
            }
            this.runtype = runtype;
            this.interruptRequested = false;
            this.dataProvider = idpItr;
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.entry(18432L, className, "readerThread.Constructor");
            }
        }

        public IDataProvider getDataProvider(){
            return dataProvider;
        }
    
        public Throwable getThrowable() {
            return throwable;
        }
    
        public boolean interruptRequested(){
            return interruptRequested;
        }

        /**
         * Passes the failure to every consumer. A consumer that throws while handling it is
         * reported and removed, and the loop goes on over the rest because the iterator is a
         * snapshot.
         */
        public void readThrowable(Throwable t) {
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.entry(16384L, className, "readThrowable", t);
            }
            Iterator i = controller.consumers.iterator();
            while(i.hasNext()){
                IDataConsumer idc = (IDataConsumer) i.next();
                try{
                    idc.handleReadThrowable(this, t);
                } catch (Throwable t2){
                    if (((IGate) AbstractLoggers.trace).isLogging()) {
                        AbstractLoggers.trace.exception(16384L, className, "readThrowable", t2);
                    }
                    t2.printStackTrace();
                    controller.fireThrowableOnSwingThread(t2);
                    controller.removeDataConsumer(idc);
                }            
            }    
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "readThrowable");
            }
        }
    
        public void requestInterrupt(){
            this.interruptRequested = true;
        }
        
        public void run(){
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.entry(16384L, className, "readerThread.run");
            }
            boolean eof = false;
    
            // Held from clearData through close, so the thread of a later read blocks here until
            // this one has closed the provider.
            synchronized (controller.providerLock) {
            try {
                if (((IGate) AbstractLoggers.trace).isLogging()) {
                    AbstractLoggers.trace.text(16384L, className, "readerThread.run", "clearData");
                }
                // Each consumer clears its data before the open. A consumer that throws is
                // reported and removed, so later iterators in this read and in later reads skip
                // it.
                Iterator i = controller.consumers.iterator();
                while(i.hasNext()){
                    IDataConsumer consumer = (IDataConsumer) i.next();
                    try {
                        consumer.clearData(this);
                    } catch (Throwable t){
                        if (((IGate) AbstractLoggers.trace).isLogging()) {
                            AbstractLoggers.trace.exception(16384L, className, "readerThread.run", t);
                        }
                        t.printStackTrace();
                        controller.fireThrowableOnSwingThread(t);
                        controller.removeDataConsumer(consumer);
                    }
                }
        
                if (runtype == READ_START) {
                    if (((IGate) AbstractLoggers.trace).isLogging()) {
                        AbstractLoggers.trace.text(16384L, className, "readerThread.run", "open");
                    }
                    // An exception from open skips handleOpen and all reads and goes to the catch
                    // below; close is still attempted.
                    dataProvider.open(this);
                    if (((IGate) AbstractLoggers.trace).isLogging()) {
                        AbstractLoggers.trace.text(16384L, className, "readerThread.run", "handleOpen");
                    }
                    i = controller.consumers.iterator();
                    while(i.hasNext()){
                        IDataConsumer consumer = (IDataConsumer) i.next();
                        try {
                            consumer.handleOpen(dataProvider, this);
                        } catch (Throwable t){
                            if (((IGate) AbstractLoggers.trace).isLogging()) {
                                AbstractLoggers.trace.exception(16384L, className, "readerThread.run", t);
                            }
                            t.printStackTrace();
                            controller.fireThrowableOnSwingThread(t);
                            controller.removeDataConsumer(consumer);
                        }
                    }
                }
        
                // The stop request is seen only between reads, so a read that blocks delays the
                // stop.
                while(!interruptRequested() && !eof){
                    // A fresh list for each batch, sized to bufsiz, because consumers receive the
                    // list itself.
                    ArrayList buffer = new ArrayList(controller.bufsiz);
                    if (((IGate) AbstractLoggers.trace).isLogging()) {
                        AbstractLoggers.trace.text(16384L, className, "readerThread.run", "read");
                    }
                    // eof ends the loop after this batch is delivered. A read returning numberRead
                    // 0 with eof false sends nothing and the loop reads again.
                    ReadStatus rs = dataProvider.read(this, buffer,
                        controller.bufsiz);
                    eof = rs.eof;
                    if (rs.numberRead > 0){
                        if (((IGate) AbstractLoggers.trace).isLogging()) {
                            AbstractLoggers.trace.text(16384L, className, "readerThread.run", "handleNewData");
                        }
                        i = controller.consumers.iterator();
                        while(i.hasNext()){
                            IDataConsumer consumer = (IDataConsumer) i.next();
                            try {
                                // Every consumer receives the same list object for a batch.
                                consumer.handleNewData(buffer, this);
                            } catch (Throwable t){
                                if (((IGate) AbstractLoggers.trace).isLogging()) {
                                    AbstractLoggers.trace.exception(16384L, className, "readerThread.run", t);
                                }
                                t.printStackTrace();
                                controller.fireThrowableOnSwingThread(t);
                                controller.removeDataConsumer(consumer);
                            }
        
                        }
                    }
                    buffer = null;
                }
            } catch (Throwable t) { 
                if (((IGate) AbstractLoggers.trace).isLogging()) {
                    AbstractLoggers.trace.exception(16384L, className, "readerThread.run", t);
                }
                // Recorded for getThrowable, then reported to listeners and to each consumer
                // through readThrowable.
                this.throwable = t;
                t.printStackTrace();
                controller.fireThrowableOnSwingThread(t);
                readThrowable(t);
            }
    
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.text(16384L, className, "readerThread.run", "close");
            }
            // Close is attempted after both normal and failed reads.
            try {
                dataProvider.close(this);
            } catch (Throwable t){
                if (((IGate) AbstractLoggers.trace).isLogging()) {
                    AbstractLoggers.trace.exception(16384L, className, "readerThread.run", t);
                }
                // An earlier read failure is kept; a close failure is recorded only when nothing
                // failed before.
                if (this.throwable == null){
                    this.throwable = t;
                }
                t.printStackTrace();
                controller.fireThrowableOnSwingThread(t);
                readThrowable(t);
            }
            }
            controller.handleReaderComplete(this);
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "readerThread.run");
            }
        }
    }

    /**
     * Carries one state transition to the event thread for fireStateChange.
     */
    class FirePropRunnable implements Runnable {
        private int oldState, newState;
        public FirePropRunnable(int o, int n){
            this.oldState = o;
            this.newState = n;
        }

        public void run(){
            fireStateChange(oldState, newState);
        }
    }

    /**
     * Carries a throwable to the event thread for fireThrowable.
     */
    class FireThrowableRunnable implements Runnable {
        private Throwable t;
        private int  newState;
        public FireThrowableRunnable(Throwable t){
            this.t = t;
        }

        public void run(){
            fireThrowable(t);
        }
    }

}
