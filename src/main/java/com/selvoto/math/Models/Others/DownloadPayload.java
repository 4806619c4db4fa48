package com.selvoto.math.Models.Others;

/**
 * A purchase or download record; initiatedStamp is the Unix time it was started, used to list
 * records newest first.
 */
public class DownloadPayload {
    /**
     * Stays 0 until set or deserialized, so in a newest-first list such a record comes last.
     */
    private long initiatedStamp;

    /**
     * Required for reflective deserialization.
     */
    public DownloadPayload() {
    }

    public long getInitiatedStamp() {
        return initiatedStamp;
    }

    public void setInitiatedStamp(long initiatedStamp) {
        this.initiatedStamp = initiatedStamp;
    }
}
