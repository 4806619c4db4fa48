/*
 * Holds a list header's name, category and heading text, plus a flag ifDirectOpen that callers
 * read through isIfDirectOpen.
 */
package com.selvoto.math.Models.Others;

public class ListHeaderModel {
    private String headerName;
    private String category;

    private String heading;

    /**
     * There is no no-argument constructor, so every instance starts with the three strings given.
     */
    private boolean ifDirectOpen;

    /**
     * The three-argument form leaves ifDirectOpen at its Java default of false, so it matches
     * calling the four-argument form with false.
     */
    public ListHeaderModel(String headerName, String category, String heading) {
        this.headerName = headerName;
        this.category = category;
        this.heading = heading;
    }

    public ListHeaderModel(String headerName, String category, String heading, boolean ifDirectOpen) {
        this.headerName = headerName;
        this.category = category;
        this.heading = heading;
        this.ifDirectOpen = ifDirectOpen;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public boolean isIfDirectOpen() {
        return ifDirectOpen;
    }

    public void setIfDirectOpen(boolean ifDirectOpen) {
        this.ifDirectOpen = ifDirectOpen;
    }
}
