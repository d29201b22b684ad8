/*
 * A HorizontalScrollView with only the XML-inflation constructor, so it can be declared in
 * layouts.
 */
package com.cy.yyjia.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CenterShowHorizontalScrollView extends HorizontalScrollView {

    public CenterShowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
