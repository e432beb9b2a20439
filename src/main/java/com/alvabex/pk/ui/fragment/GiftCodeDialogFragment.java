/*
 * Shows a gift with a user's avatar in a dialog that only its own buttons close. onCreate reads
 * the gift and the user's id, name and avatar from the arguments, and onCreateDialog then builds
 * the window, binds the views and sizes the window. Tapping the avatar opens that user's profile.
 * Close dismisses the dialog. Send opens SendGiftActivity for the same user and then dismisses.
 */
package com.alvabex.pk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.activity.SendGiftActivity;
import com.alvabex.pk.bean.GiftResult;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.util.AppHelper;

public class GiftCodeDialogFragment extends DialogFragment {
    /**
     * The simple class name, usable as the tag when this dialog is shown.
     */
    public static final String TAG = GiftCodeDialogFragment.class.getSimpleName();

    // Views.
    private GiftDialogViews views = null;
    // Data.
    private GiftResult gift;
    private String uid;
    private String avatar;
    private String username;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateDialog, which needs gift and avatar to bind the
        // views and uid and username for its click handlers.
        readArguments();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Must come before bindViews, because a window feature can only be requested before
        // content is set on the window.
        dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with setCancelable(false), this means neither an outside touch nor back closes
        // the dialog, only close or send.
        dialog.setCanceledOnTouchOutside(false);
        // Set on the fragment, which applies its own flag to the dialog once the activity is
        // created.
        setCancelable(false);
        bindViews(dialog);

        // Runs after the content is set; it changes only the window's attributes.
        applyDialogSize(dialog);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void readArguments() {
        // The arguments must be non-null. Their keys are gift (a parcelable GiftResult), uid,
        // username and avatar.
        gift = getArguments().getParcelable("gift");
        uid = getArguments().getString("uid");
        username = getArguments().getString("username");
        avatar = getArguments().getString("avatar");
    }

    private void applyDialogSize(Dialog d) {
        // The dialog spans 5/6 of the screen along one side and wraps its content along the other:
        // the height in landscape, the width in portrait. For example, a portrait screen 1080 px
        // wide gives a dialog 900 px wide.
        final float ratio = 5f/6f;
        Window window = d.getWindow();

        WindowManager.LayoutParams params = d.getWindow().getAttributes();
        window.setGravity(Gravity.CENTER);
        int orientation = getResources()
                .getConfiguration().orientation;
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.height = (int) (metrics.heightPixels * ratio);
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = (int) (metrics.widthPixels * ratio);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        d.getWindow().setAttributes(params);
    }

    private void bindViews(Dialog d) {
        // Inflated against the decor view with attachToRoot false, so the root's layout params
        // resolve against a parent, and setContentView then attaches it once.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_get_gift_code,
                (ViewGroup) d.getWindow().getDecorView(), false);

        d.setContentView(view);

        views = new GiftDialogViews(view);
        views.giftNameText.setText(gift.getGiftName());
        views.messageText.setText(gift.getGiftImage());

        // Both images load through the shared ImageLoader with the placeholder options. The gift
        // icon URL is built from the gift id, and the avatar goes through AppHelper.resolveUrl
        // first.
        ImageLoader.getInstance().displayImage(
                AppHelper.getGiftUrl(gift.getGiftId()),
                views.addGiftIcon,
                AppConfig.placeholderOptions);

        ImageLoader.getInstance().displayImage(
                AppHelper.resolveUrl(avatar),
                views.tellIcon,
                AppConfig.placeholderOptions);

        views.tellIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openUserProfile(v.getContext(),uid);
            }
        });

        views.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftCodeDialogFragment.this.dismiss();
            }
        });

        views.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Passes the same uid, username and avatar on to SendGiftActivity, then dismisses
                // this dialog.
                Intent intent = new Intent(context,SendGiftActivity.class);
                intent.putExtra("uid",uid);
                intent.putExtra("username",username);
                intent.putExtra("avatar",avatar);

                context.startActivity(intent);

                GiftCodeDialogFragment.this.dismiss();
            }
        });
    }

    /**
     * Holds the dialog's views, each looked up once from the inflated layout for bindViews to
     * wire.
     */
    private class GiftDialogViews {
        public TextView messageText;
        public ImageView addGiftIcon;
        public TextView giftNameText;
        public View closeButton;
        public View sendButton;
        public ImageView tellIcon;

        public GiftDialogViews(View view) {
            messageText = (TextView) view.findViewById(R.id.sendgift_message);
            addGiftIcon = (ImageView) view.findViewById(R.id.sendgift_add_gift);
            giftNameText = (TextView) view.findViewById(R.id.tip_gift_name);
            closeButton = view.findViewById(R.id.dialog_get_gift_code_btn_close);
            sendButton = view.findViewById(R.id.send_gift_btn);
            tellIcon = (ImageView) view.findViewById(R.id.sendgift_tell);
        }
    }
}
