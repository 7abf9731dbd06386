/*
 * Stand-in for android-maps-utils' IconGenerator (android-maps-utils is not used here): draws a content view,
 * with the text put into its view of id "amu_text", into a bitmap for a marker icon.
 */
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IconGenerator {
    private final Context context;
    private final FrameLayout container;
    private TextView textView;

    /**
     * Until setContentView is called, this stub holds an empty container, so makeIcon gives a
     * blank 1×1 bitmap and ignores the text, unlike android-maps-utils, which starts with a
     * default text bubble.
     */
    public IconGenerator(Context context) {
        this.context = context;
        container = new FrameLayout(context);
    }

    public void setContentView(View contentView) {
        container.removeAllViews();
        container.addView(contentView);
        int id = context.getResources().getIdentifier("amu_text", "id", context.getPackageName());
        View text = id == 0 ? null : contentView.findViewById(id);
        textView = text instanceof TextView ? (TextView) text : null;
    }

    public void setBackground(Drawable background) {
        container.setBackground(background);
    }

    public Bitmap makeIcon(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(1, container.getMeasuredWidth());
        int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
