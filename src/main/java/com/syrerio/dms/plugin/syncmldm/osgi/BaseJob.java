/*
 * Collects the values a device returns in SyncML Results commands into the results map, keyed by
 * each item's source URI. process only logs Status commands. For Results it works out the data
 * format from the Results meta first and then from the item's own meta, and it stores the data
 * only when that format is chr. Any other command is ignored. The map is a field, so entries build
 * up across several process calls.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlResults;
import com.ibm.syncml.subdtds.SmlMetInf;
import com.syrerio.dms.common.JobConstants;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.plugin.syncmldm.DMSJob;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Job that keeps character data from Results items, keyed by source URI.
 */
public class BaseJob
    extends DMSJob
    implements
        DMAPIConstants,
        JobConstants
{
    public final static String copyright = "\n\n(C) Copyright Example Software Inc 2000, 2002\n\n";


    /**
     * Character data received in Results, keyed by source URI.
     */
    protected HashMap results = new HashMap();

    public BaseJob(DeviceJob dj)
    {
        super(dj);
    }

    public void init()
    {
    }

    /**
     * Adds at most one entry per call: the first Results item that has a source, and only when its
     * resolved format is chr.
     */
    public void process(SmlCmd cmd)
    {
        DMRASTraceLogger.debug(this, "process", 3, "");

        SmlResults e = null;
        SmlItem item = null;
        Vector itemsList = null;
        String token = null;


        // Element IDs 37 and 30 are taken to be Status and Results; all other commands are
        // ignored.
        switch(cmd.getElementID()) {
            case 37:
                DMRASTraceLogger.debug(this, "process", 3, "STATUS");
                break;
            case 30:
                DMRASTraceLogger.debug(this, "process", 3, "RESULTS");
                e = (SmlResults) cmd;
                itemsList = e.getItemList();
                Enumeration itemsEnum = itemsList.elements();
                SmlMetInf metaTop = null;

                String formatMeta = null;
                String typeMeta = null;
                SmlMetInf metaItem = null;
                String formatItem = null;
                String typeItem = null;


                PCData data = null;
                String dataString = null;
                String source = null;

                // check SmlResults meta as defaults to SmlItems
                    if (e.getMeta() == null) {
                        // Without Results meta the defaults are chr and text/plain, so items that
                        // have no meta of their own are stored as character data.
                        formatMeta =  "chr";
                        typeMeta = "text/plain";
                    } else {
                        metaTop = (SmlMetInf) e.getMeta().getContentAsSubDTD();
                        // Meta may be present yet lack Format or Type, and each missing field
                        // falls back to its own default independently.
                        if ((metaTop != null) && (metaTop.getFormat() != null)) {
                            formatMeta = metaTop.getFormat().getContentAsString();
                        } else {
                            formatMeta = "chr";
                        }
                        if ((metaTop != null) && (metaTop.getType() != null)) {
                            typeMeta = metaTop.getType().getContentAsString();
                        } else {
                            typeMeta = "text/plain";
                        }
                    }

                    // loop through the SmlItems
                    while (itemsEnum.hasMoreElements()) {
                        item = (SmlItem) itemsEnum.nextElement();
                        dataString = null;

						// Items without a source are skipped
						if (item.getSource() != null) {
                     	     source = item.getSource().getLocURI().getContentAsString();
                       	 } else {
							continue;
						 }
						if (item.getMeta() == null) {
                            // no meta override in Item
                            formatItem = formatMeta;    // default
                            typeItem = typeMeta;
                        } else {
                            // Item meta overrides each field separately: if the Results format is
                            // b64 and the item meta gives only a Type, formatItem stays b64 and
                            // nothing is stored.
                            metaItem = (SmlMetInf) item.getMeta().getContentAsSubDTD();
                            if ((metaItem != null) && (metaItem.getFormat() != null)) {
                                formatItem = metaItem.getFormat().getContentAsString();
                            } else {
                                formatItem = formatMeta;
                            }
                            if ((metaItem != null) && (metaItem.getType() != null)) {
                                typeItem = metaItem.getType().getContentAsString();
                            } else {
                                typeItem = typeMeta;
                            }

						}
						// Only character data is stored
						if (formatItem.equals("chr")) {
							data = item.getData();
							// A null Data element is stored as an empty string. A later item with
							// the same source URI replaces the earlier value, because the map
							// persists across process calls.
							results.put(source, (data != null) ? data.getContentAsString() : "");
                        }
						// Only the first item that has a source is handled
						break;
					}
					// Ends the Results case, after at most one item has been handled.
					break;
				default:
					break;
        }
    }

    /**
     * Always returns false.
     */
    public boolean complete(int transactionStatus)
    {
        return false;
    }
}
