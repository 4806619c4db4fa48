/*
 * Plain data holder for a report: its type and message text, the math id and file it refers to,
 * the user id, a target class and a timestamp map. It has a no-argument constructor and a getter
 * and setter for each field.
 */
package com.selvoto.math.Models.Others;

import java.util.Map;

public class MathReport {

    private String reportType;
    /**
     * Spelled with a lowercase m, so the accessors are getReportmessage and setReportmessage and a
     * bean property derived from them is named reportmessage.
     */
    private String reportmessage;
    private String mathId;
    private String mathFile;
    private String userId;
    private String targetClass;
    private Map<String, String> timestamp;

    public MathReport() {
    }

    /**
     * The timestamp map is stored by reference, so entries the caller adds or removes afterwards
     * are visible through getTimestamp.
     */
    public MathReport(String reportType, String reportmessage, String mathId, String mathFile, String userId, String targetClass, Map<String, String> timestamp) {
        this.reportType = reportType;
        this.reportmessage = reportmessage;
        this.mathId = mathId;
        this.mathFile = mathFile;
        this.userId = userId;
        this.targetClass = targetClass;
        this.timestamp = timestamp;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getReportmessage() {
        return reportmessage;
    }

    public void setReportmessage(String reportmessage) {
        this.reportmessage = reportmessage;
    }

    public String getMathId() {
        return mathId;
    }

    public void setMathId(String mathId) {
        this.mathId = mathId;
    }

    public String getMathFile() {
        return mathFile;
    }

    public void setMathFile(String mathFile) {
        this.mathFile = mathFile;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public Map<String, String> getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Map<String, String> timestamp) {
        this.timestamp = timestamp;
    }
}
