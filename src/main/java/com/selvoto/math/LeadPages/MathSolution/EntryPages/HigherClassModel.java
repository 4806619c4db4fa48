/*
 * Holds three text values, a chapter name, holdesData and a unit name; the constructor sets all
 * three, and each has its own getter and setter to read or replace it.
 */
package com.selvoto.math.LeadPages.MathSolution.EntryPages;

public class HigherClassModel {
    private String chapterName;
    private String holdesData;
    private String unitName;

    /**
     * Stores the three arguments as given, with no checks, so any of them may be null.
     */
    public HigherClassModel(String chapterName, String holdesData, String unitName) {
        this.chapterName = chapterName;
        this.holdesData = holdesData;
        this.unitName = unitName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getHoldesData() {
        return holdesData;
    }

    public void setHoldesData(String holdesData) {
        this.holdesData = holdesData;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
