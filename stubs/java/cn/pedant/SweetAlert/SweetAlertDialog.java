// Stand-in for SweetAlertDialog (pedant sweet-alert-dialog, not served by any registry): only what
// this project calls. A plain dialog with a title, a content text, an optional cancel button and a
// confirm button.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

    /** Told when the confirm button is pressed; the listener dismisses the dialog itself. */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final Button cancelButton;
    private final Button confirmButton;
    private OnSweetClickListener confirmClickListener;

    /**
     * Builds a plain layout in code with no type icon and no show or dismiss animation, unlike the
     * library's dialog, which uses its own styled layout and animates in and out.
     */
    public SweetAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(19);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        contentView.setVisibility(View.GONE);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        cancelButton = new Button(context);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(buttonListener);
        buttons.addView(cancelButton);
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(buttonListener);
        buttons.addView(confirmButton);
        root.addView(buttons);

        setContentView(root);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Setting a cancel text shows the cancel button, which dismisses the dialog. */
    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        cancelButton.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    private final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == confirmButton && confirmClickListener != null) {
                confirmClickListener.onClick(SweetAlertDialog.this);
            } else {
                // Dismisses at once, where the library dismisses with an animation; a cancel press
                // always just dismisses because this stub has no cancel listener to set.
                dismiss();
            }
        }
    };
}
