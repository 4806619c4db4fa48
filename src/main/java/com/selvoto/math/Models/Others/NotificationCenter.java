/*
 * Groups a user's phone number, mail id and name with a schedule map whose values may be of any
 * type.
 */
package com.selvoto.math.Models.Others;

import java.util.Map;

public class NotificationCenter {

    private String userPhoneNumber;
    private String StudentGmailId;

    private String StudentName;

    /**
     * Keys are strings but values are Object, so readers must check or cast the type of each
     * value.
     */
    private Map<String, Object> schedule;


    /**
     * The only constructor; all four values must be supplied up front, and the schedule map is
     * kept by reference, not copied.
     */
    public NotificationCenter(String userPhoneNumber, String studentGmailId, String studentName, Map<String, Object> schedule) {
        this.userPhoneNumber = userPhoneNumber;
        StudentGmailId = studentGmailId;
        StudentName = studentName;
        this.schedule = schedule;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getStudentGmailId() {
        return StudentGmailId;
    }

    public void setStudentGmailId(String studentGmailId) {
        StudentGmailId = studentGmailId;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public Map<String, Object> getSchedule() {
        return schedule;
    }

    public void setSchedule(Map<String, Object> schedule) {
        this.schedule = schedule;
    }
}
