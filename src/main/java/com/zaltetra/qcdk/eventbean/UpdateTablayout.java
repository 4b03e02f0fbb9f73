/*
 * Holds one package-private int, goTwoTab, set by the constructor and readable or replaceable
 * through its getter and setter.
 */
package com.zaltetra.qcdk.eventbean;

public class UpdateTablayout {
     int goTwoTab;

    public UpdateTablayout(int goTwoTab) {
        this.goTwoTab = goTwoTab;
    }

    public int getGoTwoTab() {
        return goTwoTab;
    }

    public void setGoTwoTab(int goTwoTab) {
        this.goTwoTab = goTwoTab;
    }
}
