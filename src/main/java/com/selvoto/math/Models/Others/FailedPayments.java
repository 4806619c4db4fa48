/*
 * Plain data holder for a record made of a user name, an integer selectedAmount, a mail id, an
 * identifying phone number, classToBePrime and a timestamp map. It has a no-argument constructor
 * for empty creation and a getter and setter for each field.
 */
package com.selvoto.math.Models.Others;

import java.util.Map;

public class FailedPayments {

    /**
     * Under JavaBean naming the accessors getGetUserName and setGetUserName describe a property
     * called getUserName, the same as this field.
     */
    private String getUserName;
    private int selectedAmount;

    private String gmailId;

    private String userIdentificationPhNumber;

    private String classToBePrime;

    private Map<String,String> timestamp;

    public FailedPayments() {
    }

    /**
     * Keeps the caller's timestamp map itself rather than a copy, so later changes to that map
     * show through getTimestamp.
     */
    public FailedPayments(String getUserName, int selectedAmount, String gmailId, String userIdentificationPhNumber, String classToBePrime, Map<String, String> timestamp) {
        this.getUserName = getUserName;
        this.selectedAmount = selectedAmount;
        this.gmailId = gmailId;
        this.userIdentificationPhNumber = userIdentificationPhNumber;
        this.classToBePrime = classToBePrime;

        this.timestamp = timestamp;
    }

    public String getGetUserName() {
        return getUserName;
    }

    public void setGetUserName(String getUserName) {
        this.getUserName = getUserName;
    }

    public int getSelectedAmount() {
        return selectedAmount;
    }

    public void setSelectedAmount(int selectedAmount) {
        this.selectedAmount = selectedAmount;
    }

    public String getGmailId() {
        return gmailId;
    }

    public void setGmailId(String gmailId) {
        this.gmailId = gmailId;
    }

    public String getUserIdentificationPhNumber() {
        return userIdentificationPhNumber;
    }

    public void setUserIdentificationPhNumber(String userIdentificationPhNumber) {
        this.userIdentificationPhNumber = userIdentificationPhNumber;
    }

    public String getClassToBePrime() {
        return classToBePrime;
    }

    public void setClassToBePrime(String classToBePrime) {
        this.classToBePrime = classToBePrime;
    }

    public Map<String, String> getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Map<String, String> timestamp) {
        this.timestamp = timestamp;
    }
}
