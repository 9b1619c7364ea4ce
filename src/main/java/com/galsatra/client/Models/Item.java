package com.galsatra.client.Models;

/** A list row: a text and the lines under it. */
public class Item {
    private String text;
    private String[] subText;

    public Item(String text, String[] subText) {
        this.text = text;
        this.subText = subText;
    }

    public String getText() {
        return text;
    }

    public String[] getSubText() {
        return subText;
    }
}
