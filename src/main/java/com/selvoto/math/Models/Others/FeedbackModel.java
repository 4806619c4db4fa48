/*
 * Plain data holder for one piece of student feedback: name, class, date-time text, phone,
 * feedback text and an integer emojiValue. The values are set all at once through the full
 * constructor, or one by one after the no-argument constructor.
 */
package com.selvoto.math.Models.Others;

public class FeedbackModel {

    /**
     * Fields start with capitals while the accessors use names like getStudentName, so anything
     * that maps by accessor sees studentName rather than StudentName.
     */
    private String StudentName;
    private String StudentClass;
    /**
     * Stored as text; no date format is checked.
     */
    private String DateTime;
    private String StudentPhone;
    private String StudentFeedback;
    /**
     * Any int is accepted; no range is enforced here.
     */
    private int emojiValue;

    public FeedbackModel() {
    }

    public FeedbackModel(String studentName, String studentClass, String dateTime, String studentPhone, String studentFeedback, int emojiValue) {
        StudentName = studentName;
        StudentClass = studentClass;
        DateTime = dateTime;
        StudentPhone = studentPhone;
        StudentFeedback = studentFeedback;
        this.emojiValue = emojiValue;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getStudentClass() {
        return StudentClass;
    }

    public void setStudentClass(String studentClass) {
        StudentClass = studentClass;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getStudentPhone() {
        return StudentPhone;
    }

    public void setStudentPhone(String studentPhone) {
        StudentPhone = studentPhone;
    }

    public String getStudentFeedback() {
        return StudentFeedback;
    }

    public void setStudentFeedback(String studentFeedback) {
        StudentFeedback = studentFeedback;
    }

    public int getEmojiValue() {
        return emojiValue;
    }

    public void setEmojiValue(int emojiValue) {
        this.emojiValue = emojiValue;
    }
}
