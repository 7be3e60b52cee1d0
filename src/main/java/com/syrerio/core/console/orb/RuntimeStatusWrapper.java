package com.syrerio.core.console.orb;

import com.syrerio.core.component.Status;
import com.syrerio.core.console.common.util.ResourceLoader;

import java.util.ResourceBundle;

/**
 * This class provides an easy way to obtain the runtime status of
 * a given Status.
 **/
public class RuntimeStatusWrapper {
    private Status fStatus;
    private String fRuntimeStatusDescription;
    private int    fRuntimeStatusValue;
    private ResourceBundle fBundle;

    // Constructors
    /**
     * Creates a wrapper for the given status.
     *
     * @param status the status to encapsulate.
     **/
    public RuntimeStatusWrapper(Status status) {
        this.fStatus = status;
        this.fBundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");
        // All derived fields are filled from the status right away, so the getters never
        // recompute.
        this.init();
    }

    /**
     * Returns the runtime status as an int value.  This is exactly
     * the same value as returned in getStatus().getRunStatus(),
     * or -1 if there is no status.
     *
     * @return an int representaion of the status
     **/
    public int getRunStatus(){
        return fRuntimeStatusValue;
    }

    /**
     * Returns the runtime status in textual form for display
     * purposes.
     *
     * @return a textual status.
     **/
    public String getRunStatusAsText() {
        return fRuntimeStatusDescription;
    }

    /**
     * Returns the status this wrapper is encapsulating.
     *
     * @return the encapsulated status
     **/
    public Status getStatus() {
        return fStatus;
    }
        
    /**
     * Initializes the members of this object to represent this status.
     **/
    private void init() {
        if (fStatus == null) {
            // A null status gives a run status of -1 and the localized "unknown" text.
            fRuntimeStatusValue       = -1;
            fRuntimeStatusDescription = this.fBundle.getString("unknown");
        } else {
            fRuntimeStatusValue       = fStatus.getRunStatus();
            fRuntimeStatusDescription = fStatus.getRunStatusAsText().getDisplayText(ResourceLoader.getLocale());
            // Blank or whitespace-only text from the status also shows as "unknown", so callers
            // never get an empty label.
            if (fRuntimeStatusDescription == null ||
                fRuntimeStatusDescription.trim().equals("")) {
                fRuntimeStatusDescription = this.fBundle.getString("unknown");
            }
        }
    }

    /**
     * Set the status to be encapsulated
     * 
     * @param status the status to be encapsulated.
     **/
    public void setStatus(Status status) {
        this.fStatus = status;
        // Setting a new status recomputes the cached value and text; assigning the field without
        // this would leave them stale.
        this.init();
    }

    /**
     * Textual representation of the status
     *
     * @return the text description of the status
     **/
    public String toString() {
        return fRuntimeStatusDescription;
    }
}
