/*
 * Plain data holder for feedback tied to a user name and contact id instead of a student name and
 * phone. It also carries class, date-time text, feedback text and an integer emojiValue.
 */
package com.selvoto.math.Models.Others;

public class FeedbackModelOnline {
    private String userName;
    private String userContactId;
    /**
     * Capitalized like the remaining Student and DateTime fields, while userName and userContactId
     * are not; the accessors all use lowerCamel names such as getStudentClass.
     */
    private String StudentClass;
    private String DateTime;

    private String StudentFeedback;
    /**
     * Any int is stored unchecked.
     */
    private int emojiValue;

    /**
     * Leaves every field null or 0 until the setters are called.
     */
    public FeedbackModelOnline() {
    }

    public FeedbackModelOnline(String userName, String userContactId, String studentClass, String dateTime, String studentFeedback, int emojiValue) {
        this.userName = userName;
        this.userContactId = userContactId;
        StudentClass = studentClass;
        DateTime = dateTime;
        StudentFeedback = studentFeedback;
        this.emojiValue = emojiValue;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserContactId() {
        return userContactId;
    }

    public void setUserContactId(String userContactId) {
        this.userContactId = userContactId;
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
