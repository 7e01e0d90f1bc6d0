/*
 * Preference row showing an image and a caption: callers set the public imageResId and text, and
 * onBindView copies them into the recommend_image and recommend_text views each time the row is
 * bound. isPersistent returns false, so nothing is saved to SharedPreferences.
 */
package com.dalrotix.background.changer;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyImagePreference extends Preference {
    public String text;
    public int imageResId;

    public MyImagePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImagePreference(Context context) {
        super(context);
    }

    @Override
    public boolean isPersistent() {
        return false;
    }


    private ImageView previewImage;
    private TextView label;

    /**
     * Changes to text or imageResId show only on the next bind.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        //getting access to created custom preference view .
        previewImage = (ImageView)view.findViewById(R.id.recommend_image);
        label = (TextView)view.findViewById(R.id.recommend_text);
        previewImage.setImageResource(imageResId);
        label.setText(text);
    }
}
