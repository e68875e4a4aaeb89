/*
 * A text view that loads a bold font from the app's assets in each of its three constructors. It
 * therefore renders in that font whether it is built in code or inflated from layout XML.
 */
package vn.prirovia.apps.protector.applock.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TNTTextViewBold extends TextView {

    public TNTTextViewBold(Context context) {
        super(context);
        applyBoldFont();
    }

    public TNTTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBoldFont();

    }

    public TNTTextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBoldFont();
    }

    private void applyBoldFont() {
        // Each view instance creates a new typeface from the asset file.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/font_b.TTF");
        setTypeface(font);
    }

}
