// Replacement for the SyncML toolkit's SmlItem (not served by any registry): Item with Target,
// Source, Meta, Data and MoreData.
package com.ibm.syncml.core;

public class SmlItem {

    private SmlTargetSource target;
    private SmlTargetSource source;
    private PCData meta;
    private PCData data;
    private SmlFlag moreData;

    public SmlItem() {
    }

    public SmlTargetSource getTarget() {
        return target;
    }

    public void setTarget(SmlTargetSource target) {
        this.target = target;
    }

    public SmlTargetSource getSource() {
        return source;
    }

    public void setSource(SmlTargetSource source) {
        this.source = source;
    }

    public PCData getMeta() {
        return meta;
    }

    public void setMeta(PCData meta) {
        this.meta = meta;
    }

    public PCData getData() {
        return data;
    }

    public void setData(PCData data) {
        this.data = data;
    }

    public SmlFlag getMoreData() {
        return moreData;
    }

    public void setMoreData(SmlFlag moreData) {
        this.moreData = moreData;
    }
}
