/*
 * An immutable value with a single title, shown as a row's text.
 */
package com.solnevio.sdk.bean.common;

public class Hotspot {
    private final String title;

    public Hotspot(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
