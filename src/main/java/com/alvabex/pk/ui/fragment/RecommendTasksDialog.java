/*
 * Shows a centered dialog with no title that lists recommended tasks from a JSON string in the
 * "data" argument. onCreateDialog builds the window and calls initViews, which inflates the
 * layout, sizes the window and binds the title, tip and task rows before setting the content view.
 * Static flags, shared by all instances in the process, record whether such a dialog is showing:
 * show and onResume set isShowing, and onDismiss clears it.
 */
package com.alvabex.pk.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendTasksDialog extends DialogFragment {

    public static final String TAG = RecommendTasksDialog.class.getSimpleName();
    private static boolean initialized = false;
    public static boolean isShowing = false;

    private static boolean showRequested = false;

    View contentView;

    TextView titleText;
    TextView tipText;
    LinearLayout itemContainer;

    public RecommendTasksDialog() {
        // Each new instance resets the shared initialized flag.
        initialized = false;
    }

    @Override public void show(FragmentManager manager, String tag) {
        // isShowing is set before the fragment is committed, not when the dialog appears on
        // screen.
        showRequested = false;
        isShowing = true;

        super.show(manager, tag);
    }

    @Override public void onResume() {
        super.onResume();

        isShowing = true;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        isShowing = false;

        super.onDismiss(dialog);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sets the slide-in and slide-out animation on the dialog window created in
        // onCreateDialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Animation_SlideLeftRight;
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The no-title feature has to be requested before any content is set, which happens later
        // in initViews.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        initViews(dialog);
        return dialog;
    }

    private void configureWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Centers the window and sizes it to wrap its content.
        window.setGravity(Gravity.CENTER);

        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void initViews(Dialog dialog) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // The decor view is passed only for layout parameters. With attachToRoot false, the
            // view is attached later by setContentView.
            contentView = inflater.inflate(R.layout.layout_recommend_tasks,
                    (ViewGroup) dialog.getWindow().getDecorView(), false);

            titleText = (TextView) contentView.findViewById(R.id.title_text);
            tipText = (TextView) contentView.findViewById(R.id.tip_text);
            itemContainer = (LinearLayout) contentView.findViewById(R.id.item_container);

            configureWindow(dialog);

            bindTasks();

            dialog.setContentView(contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindTask(View item, JSONObject task) {
        TextView nameText = (TextView) item.findViewById(R.id.task_text);
        TextView descText = (TextView) item.findViewById(R.id.task_desc);
        ImageView iconImage = (ImageView) item.findViewById(R.id.task_icon);
        Button statusButton = (Button) item.findViewById(R.id.btn_status);
        TextView goldText = (TextView) item.findViewById(R.id.user_diamond_num);
        TextView starText = (TextView) item.findViewById(R.id.user_star_num);

        nameText.setText(task.optString("name", ""));
        descText.setText(task.optString("desc", ""));

        ImageLoader.getInstance()
                .displayImage(task.optString("icon"), iconImage, AppConfig.placeholderOptions);

        statusButton.setText(task.optString("status", ""));

        // optInt falls back to 0, so a missing or non-positive gold or star count hides its label.
        int gold = task.optInt("gold", 0);
        if (gold > 0) {
            goldText.setVisibility(View.VISIBLE);
            goldText.setText(String.valueOf(gold));
        } else {
            goldText.setVisibility(View.GONE);
        }

        int star = task.optInt("star", 0);
        if (star > 0) {
            starText.setVisibility(View.VISIBLE);
            starText.setText(String.valueOf(star));
        } else {
            starText.setVisibility(View.GONE);
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

            }
        });
    }

    private void bindTasks() {
        // Without a "data" string, nothing is bound and the layout's own texts stay.
        String content = getArguments().getString("data", null);

        try {

            if (content != null) {
                JSONObject json = new JSONObject(content);
                String title = json.optString("title", "");
                titleText.setText(title);

                String tip = json.optString("tip", "");
                tipText.setText(tip);

                // A missing "tasks" array makes array.length() throw a NullPointerException. That
                // is not a JSONException, so it is caught in initViews instead.
                JSONArray array = json.optJSONArray("tasks");
                int count = array.length();

                // The first task fills the item1 row already in the layout, and each further task
                // gets a new item_task_hori row appended. With three tasks, item1 plus two
                // inflated rows are shown.
                if (count >= 1) {
                    View item = itemContainer.findViewById(R.id.item1);
                    bindTask(item, array.optJSONObject(0));

                    // handle the rest
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    for (int i = 1; i < count; i++) {
                        JSONObject task = array.optJSONObject(i);

                        View newItem = inflater.inflate(R.layout.item_task_hori, itemContainer, false);
                        bindTask(newItem, task);


                        itemContainer.addView(newItem);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
