package com.syrerio.core.mmcd;

import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.core.service.AbstractService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The service "PndScheduler": runs the actions that the component distribution service hands
 * it, one after the other in the order received, in its own thread and in the security
 * context of the caller that scheduled each. The caller follows an action through its
 * PnDActionStatus.
 */
public class PndScheduler extends AbstractService implements IScheduler
{
    private ExecutorService worker;

    public PndScheduler()
    {
        super("PndScheduler", "5.1.6", "Planning and distribution scheduler");
    }

    public synchronized void startup()
    {
        // A single thread runs actions one at a time in the order scheduled. It is a daemon, so
        // pending actions do not keep the JVM alive.
        worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "PndScheduler");
            t.setDaemon(true);
            return t;
        });
        super.startup();
    }

    public synchronized void shutdown()
    {
        // Actions already queued still run; schedule calls after this are rejected by the
        // executor.
        worker.shutdown();
        super.shutdown();
    }

    /**
     * startup must come first, since worker is null until then.
     */
    public synchronized void schedule(final PnDAction action)
    {
        // Captured on the caller's thread, because the worker thread has no context of its own.
        final ISecurityContext context = SecurityContextUtils.getCurrentSecurityContext();
        worker.execute(() -> {
            SecurityContextUtils.setCurrentSecurityContext(context);
            try
            {
                action.run();
            }
            finally
            {
                // Cleared after each action, so the worker thread holds no caller's context
                // between actions.
                SecurityContextUtils.setCurrentSecurityContext(null);
            }
        });
    }
}
