// Replacement for the message-queue server that the messaging service connects to (the maker's
// server program; no registry serves it): an ActiveMQ broker, persistent, listening on
// tcp://127.0.0.1:<port>. As a component of the ORB it listens where the first entry of the
// /com/syrerio/tes "servers" setting points (host:port; port 1414 when none is given) and keeps
// its messages under <orb.baseDir>/mq; as a program it takes the port and the data directory as
// arguments and runs until its input ends.
package com.ibm.mq.server;

import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.configuration.Preferences;

import java.io.File;

import org.apache.activemq.broker.BrokerService;

public class QueueManagerServer implements IComponent
{
    private BrokerService broker;

    /**
     * Starts a broker on 127.0.0.1:port with its data in dataDir.
     */
    public static BrokerService start(int port, File dataDir) throws Exception
    {
        BrokerService broker = new BrokerService();
        broker.setBrokerName("QM_" + port);
        broker.setDataDirectoryFile(dataDir);
        broker.setUseJmx(false);
        broker.setUseShutdownHook(false);
        broker.addConnector("tcp://127.0.0.1:" + port);
        broker.start();
        return broker;
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length != 2) {
            System.out.println("Usage: QueueManagerServer <port> <data directory>");
            System.exit(1);
        }
        BrokerService broker = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Message-queue server listening on 127.0.0.1:" + args[0] + "; end the input to stop it");
        while (System.in.read() >= 0)
            ;
        broker.stop();
    }

    public void startup() throws Exception
    {
        String server = Preferences.root().node("/com/syrerio/tes").get("servers", "");
        if (server.indexOf(',') >= 0)
            server = server.substring(0, server.indexOf(','));
        int port = server.indexOf(':') < 0 ? 1414 : Integer.parseInt(server.substring(server.indexOf(':') + 1).trim());
        broker = start(port, new File(System.getProperty("orb.baseDir", "."), "mq"));
    }

    public void shutdown()
    {
        try {
            if (broker != null)
                broker.stop();
        }
        catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
        broker = null;
    }

    public boolean remove()
    {
        return true;
    }

    public boolean saveState()
    {
        return true;
    }

    public boolean restore()
    {
        return true;
    }

    public String getName()
    {
        return "QueueManager";
    }

    public String getVersion()
    {
        return "1.0";
    }

    public Status getStatus()
    {
        return new Status(broker != null && broker.isStarted() ? 2 : 0);
    }

    public Statistics getStats()
    {
        return null;
    }

    public DisplayableText getDescription()
    {
        return new DisplayableText("Message-queue server (ActiveMQ)");
    }
}
