/*
 * Pairs a display name with an htmlLinks string, both stored and returned unchanged, with a
 * no-argument constructor that leaves both null.
 */
package com.selvoto.math.Models.Others;

public class TestPaperDataModel {

    private String displayName;
    /**
     * A single string; nothing here splits it or checks it as links.
     */
    private String htmlLinks;

    public TestPaperDataModel() {
    }

    public TestPaperDataModel(String displayName, String htmlLinks) {
        this.displayName = displayName;
        this.htmlLinks = htmlLinks;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getHtmlLinks() {
        return htmlLinks;
    }

    public void setHtmlLinks(String htmlLinks) {
        this.htmlLinks = htmlLinks;
    }
}
