/*
 * Bundles five plain strings: a time text, a purchased class, a user name, validity and a
 * studentTeacher value. All are stored and returned as given, and nothing is computed or parsed
 * here.
 */
package com.selvoto.math.Models.Others;

public class StringLoads {

    /**
     * Fields have package access, and AgoTime and PurchasedClass are capitalized while their
     * accessors are getAgoTime and getPurchasedClass.
     */
    String AgoTime;
    String PurchasedClass;
    String userName;
    String validity;
    String studentTeacher;

    /**
     * Leaves all five strings null until set.
     */
    public StringLoads() {
    }

    public StringLoads(String agoTime, String purchasedClass, String userName, String validity, String studentTeacher) {
        this.AgoTime = agoTime;
        this.PurchasedClass = purchasedClass;
        this.userName = userName;
        this.validity = validity;
        this.studentTeacher = studentTeacher;
    }

    public String getAgoTime() {
        return AgoTime;
    }

    public void setAgoTime(String agoTime) {
        AgoTime = agoTime;
    }

    public String getPurchasedClass() {
        return PurchasedClass;
    }

    public void setPurchasedClass(String purchasedClass) {
        PurchasedClass = purchasedClass;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getStudentTeacher() {
        return studentTeacher;
    }

    public void setStudentTeacher(String studentTeacher) {
        this.studentTeacher = studentTeacher;
    }
}
