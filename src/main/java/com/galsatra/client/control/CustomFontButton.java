/*
 * An AppCompatButton that adds only the constructor used for XML inflation, so layouts can declare
 * it. It adds no behavior of its own.
 */
package com.galsatra.client.control;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CustomFontButton extends AppCompatButton {
    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
