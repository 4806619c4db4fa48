/*
 * Holds one purchasable package as a plain mutable record: a name, a display string and a
 * whole-number price, each set in the constructor and readable or replaceable through getters and
 * setters.
 */
package com.selvoto.math.LeadPages.AccountManagement.ProManagement;

public class ProModel {
    private String packageName;
    private String prideDisplay;
    private int packagePrice;

    /**
     * Stores the three values exactly as passed; nothing checks for null names or negative prices.
     */
    public ProModel(String packageName, String prideDisplay, int packagePrice) {
        this.packageName = packageName;
        this.prideDisplay = prideDisplay;
        this.packagePrice = packagePrice;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPrideDisplay() {
        return prideDisplay;
    }

    public void setPrideDisplay(String prideDisplay) {
        this.prideDisplay = prideDisplay;
    }

    public int getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(int packagePrice) {
        this.packagePrice = packagePrice;
    }
}
