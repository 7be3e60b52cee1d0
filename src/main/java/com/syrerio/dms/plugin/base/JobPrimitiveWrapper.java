package com.syrerio.dms.plugin.base;

/**
 * Pairs a primitive with whether it is being restarted.
 */
class JobPrimitiveWrapper  {
    public final static String copyrightString = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
    
    JobPrimitive p;
    boolean isRestarted = false;

    
    JobPrimitiveWrapper(JobPrimitive c, boolean restart) {
	p = c;
	isRestarted = restart;
    }

    
    /* Raw file offset kept for debugging. */
    int __debugFileOffset = -1; 	/* -1 means no offset set. */
    /**
     * Negative offsets are ignored, so -1 keeps meaning no offset was set.
     */
    void __debugSetFileOffset(int ofs) {
	if (ofs>=0) {
	    __debugFileOffset = ofs;
	}
    }
}
