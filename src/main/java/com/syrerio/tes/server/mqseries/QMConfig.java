package com.syrerio.tes.server.mqseries;

import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

/**
   Configuration objects for Event Server internal queues.
*/
public class QMConfig
{
	/**
	 * Used for every queue operation, so it must be non-null before any method other than the
	 * constructor is called.
	 */
	TESQueueManager qMgr;
	/**
	 * Cached queue names from the queue manager, shared by canTalkTo, isConfigured and the rename
	 * loop; null means the next reader refetches.
	 */
	private String[] queues = null;

	public static final String TRIGGER_QUEUE  = "TES.TRIGGER.QUEUE";
	public static final String SUB_INFO_QUEUE = "TES.ADMIN.SUBSCRIBERS";
	public static final String REPLY_QUEUE    = "TES.REPLY.QUEUE";

	private static String TRIGGER_PROCESS = "tes.trigger.process";
	private static String TRIGGER = "trigger";

	private final static ILogger trcLogger = LogManagerFactory.getTraceLogger("MSManagerTrc");

	public QMConfig(TESQueueManager qMgr)
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "QMConfig", qMgr);
		}//end if
		this.qMgr = qMgr;
		if(trcLogger.isLogging())
		{
			trcLogger.exit(0L, this, "QMConfig", this);
		}//end if
	}//end QMConfig

	/**
	called to determine if this server can communicate with another named queue manager.
	the name literally be the queue manager name, in uppercase.  this function does
	not return a fully qualified name.
	@param qmgrname name of other queue manager.  Must be uppercase.
	@return whether this server can talk to the other Queue Manager or not.
	*/
	public synchronized boolean canTalkTo(String qmgrname)
	{
		boolean retval = false;
		try
		{
			// The list is fetched only once and then reused until configure or configureRemoteConn
			// resets it, so queues made elsewhere stay unseen until then.
			if (queues == null)
			{
				queues = qMgr.getAllQueueNames();
			}//end if

			for (int i=0; i<queues.length; i++)
			{
				// Entries are trimmed before comparing because the returned names can carry
				// trailing blanks; the match is exact and case-sensitive.
				if (queues[i].trim().equals(qmgrname))
				{
					retval=true;
				}//end if
			}//end for
		}
		catch(Exception e)
		{
			if(trcLogger.isLogging())
			{
				trcLogger.exception(512L, this, "cantalkTo", e);
			}//end if
			// just return false
		}
		return retval;
	}//end canTalkTo

	/**
	 * configures queues for an Event Server
	 *
	 * @see QMConfig#isConfigured
	 * @see QMConfig#configureRemoteConn
	 */
	public synchronized void configure()
				throws Exception
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "configure");
		}//end if
		try
		{
			// Reset first because this method creates queues, so the next check has to read a
			// fresh list.
			queues = null;

			//create JMS queues
			qMgr.createLocalQueue("SYSTEM.JMS.ADMIN.QUEUE", true, "JMS Administration queue", true, false);
			qMgr.createLocalQueue("SYSTEM.JMS.REPORT.QUEUE", true, "JMS Report queue", true, true);
			qMgr.createModelQueue("SYSTEM.JMS.MODEL.QUEUE", true, "JMS Subscription Model queue", false, false, true);
			qMgr.createModelQueue("TES.JMS.MODEL.QUEUE", true, "JMS Subscription Model queue", false, true, true);
			qMgr.createModelQueue("AMQSPSD.PERMDYN.MODEL.QUEUE", true, "Message Broker Dumper queue", false, true, true);

			//create non-JMS queues
			qMgr.createLocalQueue(SUB_INFO_QUEUE, true, "Administration sub information queue", false, true);
			qMgr.createLocalQueue(REPLY_QUEUE, true, "Tes Reply queue", false, true);
			// Created last, and isConfigured only looks for this queue, so a failure part way
			// through leaves the server reported as unconfigured.
			qMgr.createTriggerQueue(TRIGGER_QUEUE, TRIGGER_PROCESS);

			qMgr.setDeadLetterQueue("SYSTEM.DEAD.LETTER.QUEUE");
		}
		catch (Exception e)
		{
			if(trcLogger.isLogging())
			{
				trcLogger.exception(0L, this, "configure", e);
			}//end if
			throw e;
		}
		finally
		{
			if(trcLogger.isLogging())
			{
				trcLogger.exit(0L, this, "configure");
			}//end if
		}
	}//end configure

	/**
	 * configures messaging channels between two Event Servers
	 *
	 * @see QMConfig#isConfigured
	 * @see QMConfig#configure
	 */
	public synchronized void configureRemoteConn(String remoteQmgr, String localQmgr,
		         String remoteHost, int remotePort)
		         throws Exception
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "configureRemoteConn", new Object[]{remoteQmgr, localQmgr, remoteHost, new Integer(remotePort)});
		}//end if
		try
		{
			// Forces a fresh read below so the rename check sees queues made by earlier calls.
			queues = null;

			String localShortName = getShortName(localQmgr);
			String remoteShortName = getShortName(remoteQmgr);

			String remoteQueueName = remoteShortName + ".RECEIVE.QUEUE";
			try
			{
				// Always true here because of the reset above.
				if (queues == null)
				{
					queues = qMgr.getAllQueueNames();
				}//end if
				int tries = 0;

				for (int i=0; i<queues.length; i++)
				{
					if(queues[i].trim().equals(remoteQueueName))
					{
						// rename so we don't have an existing queue
						tries++;
						// Each clash adds a growing counter to the base short name, for example
						// "host1" and then "host2" when "host.RECEIVE.QUEUE" and
						// "host1.RECEIVE.QUEUE" already exist.
						remoteShortName= getShortName(remoteQmgr)+tries;
						remoteQueueName = remoteShortName+".RECEIVE.QUEUE";
						// Set to -1 so the loop increment brings it to 0 and the new name is
						// checked against every queue again.
						i=-1; // restart loop from the first queue
					}//end if
				}//end for
			}
			catch(Exception e)
			{
				if(trcLogger.isLogging())
				{
					trcLogger.exception(512L, this, "configureRemoteConn", e);
				}//end if
			}

			// Channel names are built from short names, so the sender name on one side matches the
			// receiver name on the other.
			String senderChannel = localShortName + '/' + getShortName(remoteQmgr);

			String receiveChannel = getShortName(remoteQmgr) + '/' + localShortName;

			//create generic data queue
			qMgr.createLocalQueue("DEFAULT.RECEIVE.QUEUE", true, "Queue for all incoming messages", false, true);

			//create remote queue definition
			qMgr.createRemoteQueue(remoteQueueName, "DEFAULT.RECEIVE.QUEUE", remoteQmgr);

			//create transmission queue for the remote queue
			qMgr.createXmitQueue(remoteQmgr, senderChannel);

			//create sender channel
			qMgr.createSenderChannel(senderChannel, remoteHost, remotePort, remoteQmgr);
			//create reciever channel
			qMgr.createReceiverChannel(receiveChannel);
		}
		catch(Exception e)
		{
			if(trcLogger.isLogging())
			{
				trcLogger.exception(0L, this, "configureRemoteConn", e);
			}//end if
			throw e;
		}
		finally
		{
			queues = null;
			if(trcLogger.isLogging())
			{
				trcLogger.exit(0L, this, "configureRemoteConn");
			}//end if
		}
	}//end configureRemoteConn

	/**
	 * Example: "my-Host" gives "QM_my_host"; only hyphens are replaced, so dots stay in the name.
	 */
	public static String getQMName(String hostname)
	{
		hostname=hostname.toLowerCase();

		String qmName = "QM_"+hostname;

		// replaces all hyphens
		return qmName.replace('-', '_');

	}//end getQMName

	/**
	 * Expects a queue manager name beginning with a three-character prefix; a name shorter than 3
	 * characters throws StringIndexOutOfBoundsException.
	 */
	private static String getShortName(String hostname)
	{
		hostname=hostname.toLowerCase();
		// replace all dots and hyphens with _ before truncating
		String safename=hostname.replace('.', '_');
		safename = safename.replace('-', '_');
		// skip the "QM_" prefix and keep at most seven characters
		return safename.substring(3, Math.min(10, safename.length()));
	}//end getShortName

	/**
	 * determines if the queues have been configured for the Event Server
	 *
	 * @see QMConfig#configure
	 * @see QMConfig#configureRemoteConn
	 */
	public synchronized boolean isConfigured()
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "isConfigured");
		}//end if
		boolean retval = false;
		try
		{
			if (queues == null)
			{
				queues = qMgr.getAllQueueNames();
			}//end if

			for (int i=0; i<queues.length; i++)
			{
				// The trigger queue is the marker for a configured server, because configure
				// creates it after all the other queues.
				if(queues[i].trim().equals(TRIGGER_QUEUE))
				{
					retval=true;
					break;
				}//end if
			}//end for
		}
		catch(Exception e)
		{
			if(trcLogger.isLogging())
			{
				trcLogger.exception(512L, this, "isConfigured", e);
			}//end if
			// just return false
		}
		if(trcLogger.isLogging())
		{
			trcLogger.exit(0L, this, "isConfigured", new Boolean(retval));
		}//end if
		return retval;
	}//end isConfigured

	public void setTriggerCommand(String newCommand)
	throws Exception
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "setTriggerCommand", newCommand);
		}//end if
		try
		{
			// Redefines the process that the trigger queue starts, so the new command applies to
			// later triggers.
			qMgr.createProcess(TRIGGER_PROCESS,TRIGGER,newCommand);
		}
		catch(Exception e)
		{
			if(trcLogger.isLogging())
			{
				trcLogger.exception(0L, this, "setTriggerCommand", e);
			}//end if
			throw e;
		}
		finally
		{
			if(trcLogger.isLogging())
			{
				trcLogger.exit(0L, this, "setTriggerCommand");
			}//end if
		}//end finally
	}//end setTriggerCommand

	private static final String COPYRIGHT =
	"\nLicensed Materials - Property of IBM\n" +
	"\n5698-TKS\n" +
	"\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private static final String sClassRevision =
			"$Revision: @(#)28 1.1 tes/src/com/syrerio/tes/server/mqseries/QMConfig.java, mm_tes, tks_1.1.0 00/12/11 21:47:49 $";
}//end QMConfig
