/*
 * Menu entry pairing an Android Intent with a text label, an icon Drawable and an integer order.
 * The four-argument constructor sets all four fields at once, while the no-argument constructor
 * leaves intent, label and icon null.
 */
package com.privevik.yaoi.bl.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class MenuItem {
    private Intent intent;
    private String label;
    private Drawable icon;
    /**
     * Stays 100 only for instances built with the no-argument constructor; the full constructor
     * overwrites it.
     */
    private int order = 100;

    public MenuItem() {

    }

    public MenuItem(Intent intent, String label, Drawable icon, int order) {
        this.intent = intent;
        this.label = label;
        this.icon = icon;
        this.order = order;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }


    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
