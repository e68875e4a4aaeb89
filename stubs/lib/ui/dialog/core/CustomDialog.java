/*
 * Stand-in of the dialog library the app was built with (not served by a registry): a dialog with a
 * title, a content text or custom view, a positive button and an optional negative one (ids
 * android.R.id.button1 and button2). A click calls the listener; with no listener it dismisses.
 */
package lib.ui.dialog.core;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomDialog extends Dialog {
    private final FrameLayout body;
    private DialogListener listener;

    CustomDialog(DialogBuilder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                builder.context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setPadding(0, 0, 0, padding / 2);
        root.addView(title);
        body = new FrameLayout(builder.context);
        if (builder.content != null) {
            TextView content = new TextView(builder.context);
            content.setText(builder.content);
            body.addView(content);
        }
        root.addView(body);
        LinearLayout buttons = new LinearLayout(builder.context);
        buttons.addView(button(builder, android.R.id.button1, builder.positiveText, builder.positiveColor, true));
        if (builder.negativeText != null) {
            buttons.addView(button(builder, android.R.id.button2, builder.negativeText, builder.negativeColor, false));
        }
        root.addView(buttons);
        setContentView(root);
    }

    private Button button(DialogBuilder builder, int id, String text, int color, final boolean positive) {
        Button button = new Button(builder.context);
        button.setId(id);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(v -> {
            if (listener == null) {
                dismiss();
            } else if (positive) {
                listener.onPositiveClick();
            } else {
                listener.onNegativeClick();
            }
        });
        return button;
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    /** Shows the view in place of the content text. */
    public void setCustomView(View view) {
        body.removeAllViews();
        body.addView(view);
    }
}
