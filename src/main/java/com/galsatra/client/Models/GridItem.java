/*
 * Holds one tile. The dashboard constructor fills the image and title, and the loan-category
 * constructor fills the scheme code, scheme name, category code and image. Fields the chosen
 * constructor leaves out stay null, or 0 for schemeCode, so callers read only the getters that
 * match how the item was built. There are no setters.
 */
package com.galsatra.client.Models;

import android.graphics.Bitmap;

/** A dashboard tile, or a loan category tile with its scheme. */
public class GridItem {
    private Bitmap image;
    private String title;
    private int schemeCode;
    private String schemeName;
    private String categorycode;

    public GridItem(Bitmap image, String title) {
        this.image = image;
        this.title = title;
    }

    public GridItem(int schemeCode, String schemeName, String categorycode, Bitmap image) {
        this.schemeCode = schemeCode;
        this.schemeName = schemeName;
        this.categorycode = categorycode;
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public int getSchemeCode() {
        return schemeCode;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public String getCategorycode() {
        return categorycode;
    }
}
