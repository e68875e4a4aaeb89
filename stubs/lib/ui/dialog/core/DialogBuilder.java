/*
 * Stand-in of the dialog library the app was built with (not served by a registry): collects the
 * title, content, button texts and colours of a CustomDialog.
 */
package lib.ui.dialog.core;

import android.content.Context;
import android.graphics.Color;

public class DialogBuilder {
    final Context context;
    final String title;
    final String positiveText;
    String content;
    String negativeText;
    int positiveColor = Color.BLACK;
    int negativeColor = Color.BLACK;

    public DialogBuilder(Context context, int titleRes, int positiveTextRes) {
        this(context, context.getString(titleRes), context.getString(positiveTextRes));
    }

    public DialogBuilder(Context context, String title, String positiveText) {
        this.context = context;
        this.title = title;
        this.positiveText = positiveText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPositiveColor(int color) {
        positiveColor = color;
    }

    public void setNegativeColor(int color) {
        negativeColor = color;
    }

    /** The negative button is shown only once its text is set. */
    public void setNegativeText(String text) {
        negativeText = text;
    }

    public void setNegativeTextRes(int textRes) {
        setNegativeText(context.getString(textRes));
    }

    public CustomDialog build() {
        return new CustomDialog(this);
    }
}
