package com.syrerio.dms.dmserver;

import com.syrerio.dms.common.DBOperation;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * This class provides the API for the DM JobManager to register job
 * activation listeners.
 */
public class JobActivationMonitor
	implements DMRASConstants
{
	public static final String copyright = "\n\n(C) Copyright Acme Software 2000, 2002\n\n";

	private static long timeDifference = 0;
	private static Processor processor = null;
	private static HashMap listeners = new HashMap();
	private static boolean initialized = false;

	private JobActivationMonitor()
	{
	}

	// init()
	// Only the first call does any work; later calls return at once.
	public static synchronized void init()
	{
		if (!initialized)
		{
			try
			{
				Date dbDate = new DBOperation().getDateTime();
				// The database clock minus the local clock; database times are shifted by this
				// before comparing with System.currentTimeMillis(). If the database is 2000 ms
				// ahead, an activation at 10:00:02 database time fires at 10:00:00 local time.
				timeDifference = dbDate.getTime() - System.currentTimeMillis();
				DMRASTraceLogger.debug(JobActivationMonitor.class.getName(),
					"init", 0,
					"Database and system time difference = " + timeDifference + "(ms)");
			}
			catch (DMCommonException e)
			{
				// Go on without a time difference between the database
				// server and the system.
				e.printStackTrace();
			}
			// The processor thread starts only here, so add() must go through init() before using
			// processor.
			processor = new Processor();
			initialized = true;
		}
	}

	// add()
	public static void add(Long jobId, JobActivationListener listener)
	{
		if (!initialized)
			init();
		processor.add(jobId, listener);
	}

	private static class Processor
		implements Runnable
	{
		private static final String SELECT_JOB_TIME = "SELECT ACTIVATION_TIME, EXPIRATION_TIME FROM SUBMITTED_JOB WHERE JOB_ID = ";
		private static final String SELECT_JOB_ID = "SELECT JOB_ID FROM SUBMITTED_JOB WHERE JOB_ID = ";

		private Thread myThread;
		private LinkedList jobQueue = new LinkedList();

		Processor()
		{
			myThread = new Thread(this);
			myThread.setDaemon(true);
			myThread.setName("JobActivationMonitor");
			myThread.start();
		}

		synchronized void add(Long jobId, JobActivationListener listener)
		{
			QueueElement job = null;
			try
			{
				// One Listener wrapper per JobActivationListener, keyed by the caller's object, so
				// all jobs for that listener share one delivery thread at a time.
				Listener myListener = (Listener)listeners.get(listener);
				if (myListener == null)
				{
					myListener = new Listener(listener);
					listeners.put(listener, myListener);
				}

				String sql = SELECT_JOB_TIME + jobId;
				DBRequest dbReq = new DBRequest();
				ArrayList results = dbReq.processSelect(sql, 1);
				// A job with no row in SUBMITTED_JOB is silently not queued.
				if (results.size() > 0)
				{
					HashMap result = (HashMap)results.get(0);
					job = new QueueElement(
						jobId,
						(Date)result.get("ACTIVATION_TIME"),
						(Date)result.get("EXPIRATION_TIME"),
						myListener);
				}
			}
			catch (DMCommonException e)
			{
				e.printStackTrace();
			}

			if (job != null)
			{
				synchronized (jobQueue)
				{
					// An empty queue means run() may be in its 30 second idle wait, so it is woken
					// at once.
					if (jobQueue.size() == 0) // make sure thread is running
					{
						jobQueue.addFirst(job);
						notify();
					}
					else // make sure insert picks the correct position
					{
						boolean done = false;
						// Scans from the tail so the queue stays sorted by activation time; a job
						// equal to an existing one goes after it, keeping arrival order for ties.
						for (int i = jobQueue.size() - 1; i >= 0 && !done; i--)
						{
							if (!job.activationTime.before(((QueueElement)jobQueue.get(i)).activationTime))
							{
								jobQueue.add(i + 1, job);
								done = true;
							}
						}

						// The new job is earliest, so the thread waiting on the old head is woken
						// to recompute its timeout.
						if (!done)
						{
							jobQueue.addFirst(job);
							notify();
						}
					}
				}
			}
		}

		public void run()
		{
			while (true)
			{
				QueueElement job = null;
				try
				{
					// Reads the head without removing it, so a job added ahead of it during the
					// wait is picked up on the next pass.
					job = (QueueElement)jobQueue.getFirst();
					DMRASTraceLogger.debug(this, "run",
						0,
						"got a job");
				}
				catch (NoSuchElementException e)
				{
				}

				if (job == null) // no job in the queue, just wait
				{
					synchronized (this)
					{
						try
						{
							DMRASTraceLogger.debug(this, "run",
								0,
								"wait for a job");
							// Bounded wait, so a missed notify delays work by at most 30 seconds.
							wait(30000);
							DMRASTraceLogger.debug(this, "run",
								0,
								"awake while waiting for a job");
						}
						catch (InterruptedException e)
						{
						}
					}
				}

				if (job != null)
				{
					// Converts the database activation time to local clock time.
					long jobActivationTime = job.activationTime.getTime() - timeDifference;

					long timeout = jobActivationTime - System.currentTimeMillis();

					if (timeout > 0)
					{
						synchronized (this)
						{
							try
							{
								DMRASTraceLogger.debug(this, "run",
									0,
									"wait for activation time");
								wait(timeout);
								DMRASTraceLogger.debug(this, "run",
									0,
									"awake while waiting for activation time");
							}
							catch (InterruptedException e)
							{
							}
						} // notify executed or timeout happen

						// While waiting for timeout, some other thread could
						// get another job that needs to be scheduled before
						// this one.
						if (jobActivationTime > System.currentTimeMillis()) // not time yet
							job = null;
					}
				}

				// It is possible that the job could be late.  So we only
				// remove it from the queue after the timeout pass.
				if (job != null)
				{
					synchronized (jobQueue)
					{
						try
						{
							// Removes whatever is first now, which is due by the check above since
							// the queue is sorted.
							job = (QueueElement)jobQueue.removeFirst();
							DMRASTraceLogger.debug(this, "run",
								0,
								"removed a job from queue");
						}
						catch (NoSuchElementException e)
						{
							job = null;
						}
					}
				}

				// verify the job is still valid
				// This is a precaution because right after we take it out
				// of the queue, it could be deleted from the database.
				if (job != null)
				{
					try
					{
						// A job deleted from the database after queueing is dropped here instead
						// of delivered.
						String sql = SELECT_JOB_ID + job.jobId;
						DBRequest dbReq = new DBRequest();
						ArrayList results = dbReq.processSelect(sql, 1);
						if (results.size() > 0)
						{
							job.myListener.addJob(job);
							DMRASTraceLogger.debug(this, "run",
								0,
								"sent a job to its listener for processing");
						}
					}
					catch (DMCommonException e)
					{
						e.printStackTrace();
					}
				}
			} // end while
		}
	}

	// A simple no frill data structure.  DO NOT create accessors.
	private static class QueueElement
	{
		Long jobId;
		Date activationTime;
		Date expirationTime;
		Listener myListener;

		QueueElement(Long jobId, Date activationTime, Date expirationTime, Listener myListener)
		{
			this.jobId = jobId;
			this.activationTime = activationTime;
			this.expirationTime = expirationTime;
			this.myListener = myListener;

			DMRASTraceLogger.debug(this, "QueueElement",
				0,
				"a new job, job ID = " + jobId +
				", activation time = " + activationTime.toString() +
				", expiration time = " + expirationTime.toString());
		}
	}

	private static class Listener
	{
		private ArrayList jobs = new ArrayList();
		private boolean processing = false;
		JobActivationListener listener;

		Listener(JobActivationListener listener)
		{
			this.listener = listener;
		}

		synchronized void addJob(QueueElement job)
		{
			jobs.add(job);

			if (!processing)
			{
				// processing is cleared by getJobs() once the thread runs out of jobs
				new ListenerThread(this);
				// At most one ListenerThread runs per Listener; jobs added meanwhile are picked up
				// by its next getJobs() call.
				processing = true;
			}
		}

		synchronized ArrayList getJobs()
		{
			ArrayList temp = jobs;
			jobs = new ArrayList();
			// Clearing processing only when an empty batch is handed out, under the same lock as
			// addJob, ensures no added job is left without a thread.
			if (temp.size() == 0)
				processing = false;
			return temp;
		}
	}

	// A thread takes care of delivering activation information to
	// each job activation listener.
	private static class ListenerThread
		implements Runnable
	{
		private static final String SELECT_JOB_DEVICE = "SELECT DEVICE_ID FROM EligibleView WHERE JOB_ID = ";

		private Listener myListener;

		ListenerThread(Listener myListener)
		{
			this.myListener = myListener;
			new Thread(this).start();
		}

		public void run()
		{
			DMRASTraceLogger.entry(this, "run",
				0);
			ArrayList jobs = myListener.getJobs();
			while (jobs.size() > 0)
			{
				for (int i = 0; i < jobs.size(); i++)
				{
					try
					{
						QueueElement job = (QueueElement)jobs.get(i);
						String sql = SELECT_JOB_DEVICE + job.jobId;
						DBRequest dbReq = new DBRequest();
						// -1 asks for all rows, one per eligible device.
						ArrayList results = dbReq.processSelect(sql, -1);
						Long[] deviceIds = new Long[results.size()];
						DMRASTraceLogger.debug(this, "run",
							0,
							"get device IDs, results size = " + results.size());

						for (int j = 0; j < results.size(); j++)
						{
							HashMap result = (HashMap)results.get(j);
							deviceIds[j] = (Long)result.get("DEVICE_ID");
						}

						// Expired jobs are not reported to the listener; the expiration time is
						// shifted to the local clock like the activation time.
						if (job.expirationTime.getTime() - timeDifference > System.currentTimeMillis())
						{
							myListener.listener.jobActivated(job.jobId, deviceIds);
						}
					}
					catch (DMCommonException e)
					{
						e.printStackTrace();
					}
					catch (RuntimeException e)
					{
						e.printStackTrace();
					}
				}

				jobs = myListener.getJobs();
			}
			DMRASTraceLogger.exit(this, "run",
				0);
		}
	}
}
