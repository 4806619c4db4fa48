/*
 * Holds one public notice: a date string, its description text and a numeric long timestamp.
 */
package com.selvoto.math.Models.Others;

public class PublicNotification {

    private String notificationDate;
    /**
     * Unlike the other fields this one is public, so it can be read or changed without the
     * accessors.
     */
    public String notificationDescription;

    /**
     * Set independently of notificationDate; nothing keeps the two in agreement.
     */
    private long timestamp;

    public PublicNotification() {
    }

    public PublicNotification(String notificationDate, String notificationDescription, long timestamp) {
        this.notificationDate = notificationDate;
        this.notificationDescription = notificationDescription;
        this.timestamp = timestamp;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public String getNotificationDescription() {
        return notificationDescription;
    }

    public void setNotificationDescription(String notificationDescription) {
        this.notificationDescription = notificationDescription;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
