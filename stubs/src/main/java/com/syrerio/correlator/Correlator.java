/*
 * Replacement (stand-in) for the event-correlation engine com.syrerio.correlator, which is outside
 * code and not in the tree. Only what the SNMP gateway calls.
 */
package com.syrerio.correlator;

import com.syrerio.correlator.engine.IRuleManager;
import com.syrerio.correlator.engine.providers.generic.Event;
import com.syrerio.correlator.engine.providers.generic.EventList;
import com.syrerio.correlator.engine.providers.generic.Rule;
import com.syrerio.correlator.parser.ParserException;
import com.syrerio.snmp.SnmpTrap;
import com.syrerio.snmp.SnmpVarBind;
import com.syrerio.snmp.TrapFilter;
import com.syrerio.snmp.TrapListener;
import com.syrerio.snmp.TrapReceiver;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

/**
 * Correlator over SNMP traps: receives the traps on engine.provider.listenPort (with the SNMP
 * library's TrapReceiver), turns each into an Event and hands it to the processor of every
 * rule that matches. Only the snmpTrap engine is provided; the parser's labels file is not read.
 */
public class Correlator implements ICorrelator, IRuleManager, TrapListener, TrapFilter {
    private Hashtable rules = new Hashtable();
    private Hashtable processors = new Hashtable();
    private Hashtable parameters;
    private TrapReceiver receiver;
    private boolean trace;

    private Correlator(Hashtable params) throws CorrelatorException {
        parameters = new Hashtable(params);
        trace = "true".equals(parameters.get("engine.provider.trace"));
        listen((String) parameters.get("engine.provider.listenPort"));
    }

    public static ICorrelator create(Hashtable parameters) throws CorrelatorException {
        return new Correlator(parameters);
    }

    private synchronized void listen(String port) throws CorrelatorException {
        if (receiver != null) {
            receiver.terminate();
            receiver = null;
        }
        if (port == null) {
            return;
        }
        try {
            receiver = new TrapReceiver(Integer.parseInt(port));
        } catch (Exception e) {
            throw new CorrelatorException("cannot listen for traps on port " + port + ": " + e);
        }
        receiver.subscribe(this, this);
        Thread t = new Thread(receiver);
        t.setDaemon(true);
        t.start();
    }

    public synchronized void addOrReplaceRule(String text, IEventProcessor processor, Object context) throws ParserException {
        Rule r = new Rule(text);
        rules.put(r.getRuleID(), r);
        processors.put(r.getRuleID(), processor);
    }

    public void changeParameters(String key, String value) throws CorrelatorException {
        parameters.put(key, value);
        if ("engine.provider.listenPort".equals(key)) {
            listen(value);
        } else if ("engine.provider.trace".equals(key)) {
            trace = "true".equals(value);
        }
    }

    public synchronized Collection getAllRules() {
        return new ArrayList(rules.values());
    }

    public synchronized void deleteRule(String ruleID) throws CorrelatorException {
        if (rules.remove(ruleID) == null) {
            throw new CorrelatorException("no rule " + ruleID);
        }
        processors.remove(ruleID);
    }

    public synchronized void clear() {
        rules.clear();
        processors.clear();
    }

    public boolean filter(SnmpTrap trap) {
        return true;
    }

    public void handle(SnmpTrap trap) {
        Event e = new Event();
        if (trap.enterprise != null) e.setAttribute("enterprise", trap.enterprise.toString());
        if (trap.agentAddr != null) e.setAttribute("agentAddr", trap.agentAddr.toString());
        e.setAttribute("genericTrap", String.valueOf(trap.genericTrap));
        e.setAttribute("specificTrap", String.valueOf(trap.specificTrap));
        for (int i = 0; i < trap.varBindListSize(); i++) {
            SnmpVarBind vb = trap.varBindAt(i);
            e.setAttribute(vb.getOID().toString(), String.valueOf(vb.getVar()));
        }
        if (trace) {
            System.err.println("Correlator: trap " + e);
        }
        Object[] ids;
        synchronized (this) {
            ids = rules.keySet().toArray();
        }
        for (int i = 0; i < ids.length; i++) {
            Rule r = (Rule) rules.get(ids[i]);
            IEventProcessor p = (IEventProcessor) processors.get(ids[i]);
            if (r == null || p == null || !r.matches(e)) {
                continue;
            }
            EventList list = new EventList();
            list.addEvent(e);
            try {
                p.processEvents(r.getRuleID(), list);
            } catch (RuntimeException re) {
                if (trace) {
                    System.err.println("Correlator: processor of rule " + r.getRuleID() + " failed: " + re);
                }
            }
        }
    }
}
