/*
 * Groups four strings (book class, book type, book name and math type), set together by the single
 * constructor and changed afterwards through setters.
 */
package com.selvoto.math.Models.Others;

public class Servervalues {
    /**
     * Fields have package access, so other classes in this package can read or write them without
     * the accessors.
     */
    String bookClass;
    String bookType;
    String bookName;
    String mathType;

    public Servervalues(String bookClass, String bookType, String bookName, String mathType) {
        this.bookClass = bookClass;
        this.bookType = bookType;
        this.bookName = bookName;
        this.mathType = mathType;
    }

    public String getBookClass() {
        return bookClass;
    }

    public void setBookClass(String bookClass) {
        this.bookClass = bookClass;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getMathType() {
        return mathType;
    }

    public void setMathType(String mathType) {
        this.mathType = mathType;
    }
}
