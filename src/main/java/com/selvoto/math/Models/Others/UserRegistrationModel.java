/*
 * Holds one user registration record: student name, class, phone, date-time text, a url, whether
 * the account is a student account, validity, premimum_class, device id, displayed classes and an
 * identifying phone number. It also carries flags for new-app use and earlier installs. The
 * twelve-argument constructor sets twelve fields, and leaves regTimeStamp and
 * ifInstalledPreviously at null and false; those two have their own setters. The no-argument
 * constructor leaves every field at null or false.
 */
package com.selvoto.math.Models.Others;

import com.google.firebase.firestore.FieldValue;

import java.util.Map;

public class UserRegistrationModel {

    /**
     * Capitalized fields with lowerCamel accessors such as getStudentName, so a mapper working
     * from accessors sees studentName, studentClass, studentPhone and dateTime.
     */
    private String StudentName;
    private String StudentClass;
    private String StudentPhone;
    private String DateTime;

    private String url;
    /**
     * Exposed through isStudentAccount and setStudentAccount, so a bean property derived from them
     * is named studentAccount.
     */
    private boolean isStudentAccount;

    private String validity;

    /**
     * Accessed as getPremimum_class and setPremimum_class, spelled exactly as the field.
     */
    private String premimum_class;

    private String deviceId;

    private String displayedClasses;

    private String userIdentificationPhoneNumber;

    FieldValue serverTimestamp;

    /**
     * Not set by the constructor; it stays null until setRegTimeStamp is called, and the setter
     * keeps the caller's map rather than a copy.
     */
    private Map<String,String> regTimeStamp;

    /**
     * Package access, read through isFromNewApp and written through setFromNewApp.
     */
    boolean isFromNewApp;


    /**
     * Not a constructor argument; it stays false until setIfInstalledPreviously is called or
     * same-package code assigns it.
     */
    boolean ifInstalledPreviously;

    public UserRegistrationModel() {
    }

    /**
     * Arguments map one-to-one to fields in the order shown; isFromNewApp is the last, after
     * userIdentificationPhoneNumber.
     */
    public UserRegistrationModel(String studentName, String studentClass, String studentPhone, String dateTime, String url, boolean isStudentAccount, String validity, String premimum_class, String deviceId, String displayedClasses, String userIdentificationPhoneNumber, boolean isFromNewApp) {
        StudentName = studentName;
        StudentClass = studentClass;
        StudentPhone = studentPhone;
        DateTime = dateTime;
        this.url = url;
        this.isStudentAccount = isStudentAccount;
        this.validity = validity;
        this.premimum_class = premimum_class;
        this.deviceId = deviceId;
        this.displayedClasses = displayedClasses;
        this.userIdentificationPhoneNumber = userIdentificationPhoneNumber;
        this.isFromNewApp = isFromNewApp;
    }

    public boolean isFromNewApp() {
        return isFromNewApp;
    }

    public void setFromNewApp(boolean fromNewApp) {
        isFromNewApp = fromNewApp;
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

    public String getStudentPhone() {
        return StudentPhone;
    }

    public void setStudentPhone(String studentPhone) {
        StudentPhone = studentPhone;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isStudentAccount() {
        return isStudentAccount;
    }

    public void setStudentAccount(boolean studentAccount) {
        isStudentAccount = studentAccount;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getPremimum_class() {
        return premimum_class;
    }

    public void setPremimum_class(String premimum_class) {
        this.premimum_class = premimum_class;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDisplayedClasses() {
        return displayedClasses;
    }

    public void setDisplayedClasses(String displayedClasses) {
        this.displayedClasses = displayedClasses;
    }

    public String getUserIdentificationPhoneNumber() {
        return userIdentificationPhoneNumber;
    }

    public void setUserIdentificationPhoneNumber(String userIdentificationPhoneNumber) {
        this.userIdentificationPhoneNumber = userIdentificationPhoneNumber;
    }

    public boolean isIfInstalledPreviously() {
        return ifInstalledPreviously;
    }

    public void setIfInstalledPreviously(boolean ifInstalledPreviously) {
        this.ifInstalledPreviously = ifInstalledPreviously;
    }

    public Map<String, String> getRegTimeStamp() {
        return regTimeStamp;
    }

    public void setRegTimeStamp(Map<String, String> regTimeStamp) {
        this.regTimeStamp = regTimeStamp;
    }
}
