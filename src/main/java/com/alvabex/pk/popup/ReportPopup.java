/*
 * Offers copy, report and delete actions in a popup and passes each tapped button's view to a
 * listener. initViews finds the three buttons and the delete divider. initListeners then routes
 * their clicks to onClick, and onClick calls the matching listener method before closing the
 * popup.
 */
package com.alvabex.pk.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alvabex.pk.BasePopupWindow;
import com.alvabex.pk.R;
import com.alvabex.pk.view.HandyTextView;

public class ReportPopup extends BasePopupWindow implements View.OnClickListener {

    private HandyTextView copyButton;
    private HandyTextView reportButton;
    private HandyTextView deleteButton;
    private View deleteDivider;

    private ActionListener listener;

    public ReportPopup(Context context, int width, int height) {
        // The layout is inflated without a parent, so the popup's size comes from width and height
        // rather than from the layout root.
        super(LayoutInflater.from(context).inflate(R.layout.include_dialog_otherfeedlist, null), width, height);
        setAnimationStyle(R.style.Popup_Animation_Alpha);
    }

    /**
     * The button and its divider are hidden together, so no stray separator is left behind. This
     * needs initViews to have run first, or the fields are still null.
     */
    public void hideDeleteOption() {
        deleteButton.setVisibility(View.GONE);
        deleteDivider.setVisibility(View.GONE);
    }

    public void showDeleteOption() {
        deleteButton.setVisibility(View.VISIBLE);
        deleteDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        copyButton = (HandyTextView) findViewById(R.id.dialog_otherfeedlist_htv_copy);
        reportButton = (HandyTextView) findViewById(R.id.dialog_otherfeedlist_htv_report);
        deleteButton = (HandyTextView) findViewById(R.id.dialog_otherfeedlist_htv_delete);
        deleteDivider = findViewById(R.id.dialog_otherfeedlist_htv_delete_divider);
    }

    @Override
    public void initListeners() {
        // Relies on initViews having filled the button fields, so that method must run before this
        // one.
        copyButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_otherfeedlist_htv_copy:
                if (listener != null)
                    listener.onCopy(view);
                break;
            case R.id.dialog_otherfeedlist_htv_report:
                if (listener != null)
                    listener.onReport(view);
                break;
            case R.id.dialog_otherfeedlist_htv_delete:
                if (listener != null)
                    listener.onDelete(view);
                break;
            default:
                break;
        }
        // Dismisses on every click, even when no listener is set or the id matches no case.
        dismiss();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        public void onReport(View view);

        public void onDelete(View view);

        public void onCopy(View view);
    }
}
