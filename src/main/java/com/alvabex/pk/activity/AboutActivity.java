/*
 * Shows and edits the signed-in user's profile and app settings. onCreate binds the views, wires
 * their click handlers, then asks the user-info endpoint for the profile and fills the fields.
 * Username, gender, birthday and country edits go to the update-user endpoint through
 * updateTextProperty or updateProperty, which copy an accepted change into the current ParseUser
 * and save it eventually. The avatar and signature flows leave through startActivityForResult and
 * come back together in onActivityResult by request code. The push switch keeps its on/off state
 * in the view's tag and in the "MAIN" preferences, and logout returns to LauncherActivity.
 */
package com.alvabex.pk.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.countrypicker.CountryPicker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.tencent.android.tpush.XGPushManager;
import com.alvabex.pk.R;
import com.alvabex.pk.adapter.DialogListAdapter;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.dialog.EditTextDialog;
import com.alvabex.pk.dialog.ListDialog;
import com.alvabex.pk.model.StringPair;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.view.EmoticonsTextView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AboutActivity extends KXActivity {

    private ImageView backButton;
    private TextView titleView;
    private ImageButton avatarButton;
    private Button avatarChangeButton;
    private TextView nameView;
    private EmoticonsTextView signatureView;
    private TextView genderView;
    private TextView dateView;
    private TextView usernameView;
    private TextView locationView;
    private ImageView usernameEditIcon;
    private ImageView genderEditIcon;
    private ImageView dateEditIcon;
    private ImageView countryEditIcon;
    private LinearLayout logoutLayout;
    /**
     * Holds its current on/off state as a Boolean tag, set in initViews and flipped by its row's
     * click handler.
     */
    private ImageView pushSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        // The order matters: initViews assigns the fields and the switch tag that the handlers in
        // bindListeners read, and loadProfile fills those same views.
        initViews();
        bindListeners();
        loadProfile();

        trackScreen();
    }

    /**
     * Sends the dialog's text as the new value of property for the current user. Only when the
     * server answers status 1 is the text copied into textView and into the ParseUser. The dialog
     * text is read again inside the callback, so the value used is whatever the dialog holds when
     * the response arrives.
     */
    private void updateTextProperty(final String property, final TextView textView,
            final EditTextDialog dialog) {
        ParamRequest request = new ParamRequest(AppConfig.ApiUrls.updateUserUrl);

        request.put("uid", ParseUser.getCurrentUser().getObjectId());
        request.put("prop", property);
        request.put("v", dialog.getText());

        request.sendAsync(new Callbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Only status 1 counts as success; a response without status reads as 0 through
                // optInt and takes the error branch, where a missing or empty message shows no
                // toast.
                if (response.optInt("status") == 1) {
                    textView.setText(dialog.getText());
                    ParseUser.getCurrentUser().put(property, dialog.getText());
                    ParseUser.getCurrentUser().saveEventually();
                } else {
                    String message = response.optString("message");
                    if (!AppHelper.isNullOrEmpty(message)) {
                        AppHelper.showToast(AboutActivity.this, message);
                    }
                }
            }
        });
    }

    /**
     * Sends the same request as updateTextProperty but with a ready value and no view to update.
     * Its callers set their views themselves before the answer arrives, so only the ParseUser copy
     * waits for status 1.
     */
    private void updateProperty(final String property, final String value) {
        ParamRequest request = new ParamRequest(AppConfig.ApiUrls.updateUserUrl);

        request.put("uid", ParseUser.getCurrentUser().getObjectId());
        request.put("prop", property);
        request.put("v", value);

        request.sendAsync(new Callbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.optInt("status") == 1) {
                    ParseUser.getCurrentUser().put(property, value);
                    ParseUser.getCurrentUser().saveEventually();
                } else {
                    String message = response.optString("message");
                    if (!AppHelper.isNullOrEmpty(message)) {
                        AppHelper.showToast(AboutActivity.this, message);
                    }
                }
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.title_bar_btn_back);
        titleView = (TextView) findViewById(R.id.about_title);

        avatarButton = (ImageButton) findViewById(R.id.about_avatar);
        avatarChangeButton = (Button) findViewById(R.id.about_avatar_change);
        nameView = (TextView) findViewById(R.id.about_name);
        signatureView = (EmoticonsTextView) findViewById(R.id.about_signature);
        genderView = (TextView) findViewById(R.id.about_gender);
        dateView = (TextView) findViewById(R.id.about_date);
        usernameView = (TextView) findViewById(R.id.about_username);
        locationView = (TextView) findViewById(R.id.about_location);
        usernameEditIcon = (ImageView) findViewById(R.id.edit_username_icon);
        genderEditIcon = (ImageView) findViewById(R.id.edit_gender_icon);
        dateEditIcon = (ImageView) findViewById(R.id.edit_date_icon);
        countryEditIcon = (ImageView) findViewById(R.id.edit_country_icon);

        logoutLayout = (LinearLayout) findViewById(R.id.btn_logout);

        pushSwitch = (ImageView) findViewById(R.id.setting_push_open_switch);
        // The push setting counts as on when it was never saved.
        SharedPreferences sp = getSharedPreferences("MAIN", MODE_PRIVATE);
        boolean pushOpen = sp.getBoolean("push_open", true);
        pushSwitch.setTag(pushOpen);
        pushSwitch.setImageResource(pushOpen ? R.drawable.setting_switch_open
                : R.drawable.setting_switch_close);
    }

    /**
     * Wires each row's click handler. A profile change either calls the update endpoint directly
     * or opens another activity whose result returns through onActivityResult.
     */
    private void bindListeners() {
        findViewById(R.id.setting_push_open).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the tag and redraws the switch, then writes the new value with
                        // apply, which saves in the background. It then registers push under the
                        // user's object id or unregisters it.
                        boolean pushOpen = !(Boolean) pushSwitch.getTag();
                        pushSwitch.setTag(pushOpen);
                        pushSwitch
                                .setImageResource(pushOpen ? R.drawable.setting_switch_open
                                        : R.drawable.setting_switch_close);
                        getSharedPreferences("MAIN", MODE_PRIVATE).edit()
                                .putBoolean("push_open", pushOpen).apply();
                        if (pushOpen) {
                            XGPushManager.registerPush(getApplicationContext(), ParseUser.getCurrentUser().getObjectId());
                        } else {
                            XGPushManager.unregisterPush(getApplicationContext());
                        }
                    }
                });

        findViewById(R.id.click_rate_me).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the rate and share rows build the store link from the running
                        // package name, so the link follows the application id.
                        String currentMarketUrl = "https://play.google.com/store/apps/details?id="
                                + getPackageName();
                        AppHelper.openLink(AboutActivity.this,
                                currentMarketUrl);
                    }
                });
        findViewById(R.id.click_share_friend).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String currentMarketUrl = "https://play.google.com/store/apps/details?id="
                                + getPackageName();
                        String shareContent = getString(R.string.share_content,
                                getString(R.string.app_name), currentMarketUrl);
                        AppHelper.shareText(AboutActivity.this, "Share",
                                shareContent);
                    }
                });
        findViewById(R.id.click_version_name).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        findViewById(R.id.btn_logout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On failure the exception is non-null and nothing happens, so the user
                        // stays here. On success LauncherActivity starts with CLEAR_TOP and
                        // NEW_TASK and this activity finishes.
                        ParseUser.logOutInBackground(new LogOutCallback() {

                            @Override
                            public void done(ParseException e) {
                                handleLogoutResult(e);
                            }

                            public void handleLogoutResult(ParseException e) {
                                if (e == null) {
                                    Intent i = new Intent(AboutActivity.this,
                                            LauncherActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    finish();
                                }
                            }
                        });
                    }
                });

        usernameEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the username currently shown. Confirm hands the dialog to
                // updateTextProperty, so usernameView changes only once the server accepts the new
                // name.
                final EditTextDialog dialog = new EditTextDialog(AboutActivity.this);
                dialog.setTitle(R.string.title_modify_username);
                dialog.setText(usernameView.getText());
                dialog.setButton2(getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        updateTextProperty("username", usernameView, dialog);

                        dialog.dismiss();
                    }
                });
                dialog.setButton1(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        genderEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position of a label decides the code sent: choosing the second label (index
                // 1) sends "2" and shows that label.
                final String[] labels = {
                        getString(R.string.label_gender_male),
                        getString(R.string.label_gender_female),
                        getString(R.string.label_gender_unknow)
                };
                final ListDialog dialog = new ListDialog(AboutActivity.this);
                dialog.setTitle(R.string.title_modify_gender);
                dialog.setTitleLineVisibility(View.GONE);
                dialog.setAdapter(new DialogListAdapter(AboutActivity.this, labels));
                dialog.setListener(new ListDialog.OnItemChosenListener() {
                    @Override
                    public void onItemChosen(int index) {
                        // gender values are stored 1-based
                        updateProperty("gender", String.valueOf(index + 1));

                        // The label is shown at once, before the server replies.
                        genderView.setText(labels[index]);

                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        dateEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(AboutActivity.this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                // Builds year-month-day without zero padding. The picker's month
                                // is 0-based, hence the +1: month index 2 with day 5 gives the
                                // tail "3-5".
                                StringBuilder sb = new StringBuilder();
                                sb.append(datePicker.getYear()).append("-")
                                    .append(datePicker.getMonth() + 1).append("-")
                                    .append(datePicker.getDayOfMonth());

                                updateProperty("birthday", sb.toString());

                                dateView.setText(sb.toString());
                            }
                        }, 1983, 1, 14);
                dpd.show();
            }
        });

        signatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this,
                        EditSignatureActivity.class);
                // The current signature goes out under the extra "signature"; the edited one comes
                // back under the same key with request code 1.
                intent.putExtra("signature", signatureView.getText()
                        .toString());
                startActivityForResult(intent, 1);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        avatarChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 8 returns to onActivityResult, which passes the picked image to
                // cropAvatar. The crop comes back as request 9, carrying the bitmap that gets
                // uploaded.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, 8);
            }
        });

        countryEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen code is lowercased both for the update sent to the server and for the
                // name lookup shown in locationView. The picker is dismissed after both.
                final CountryPicker picker = CountryPicker.newInstance("Select Country");
                picker.setListener(new com.countrypicker.CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code) {
                        Log.d(TAG, "select country code: " + code);
                        updateProperty("country", code.toLowerCase());

                        String countryName = AppHelper.getCountryName(AboutActivity.this, code.toLowerCase());

                        locationView.setText(countryName);
                        picker.dismiss();
                    }
                });
                picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
            }
        });
    }
    
    private static final String TAG = AboutActivity.class.getSimpleName();
    private String uid;

    /**
     * Asks the user-info endpoint for the signed-in user's profile and, on status 1, fills the
     * profile views from the "userprofile" object. Any other status only shows an "Error Loading"
     * toast.
     */
    private void loadProfile() {
        uid = getIntent().getStringExtra("uid");

        ParamRequest request = new ParamRequest(AppConfig.ApiUrls.userInfoUrl);

        request.put("uid", ParseUser.getCurrentUser().getObjectId());
        request.send(new Callbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.optInt("status") == 1) {
                    JSONObject profile = response.optJSONObject("userprofile");
                    
                    ImageLoader.getInstance().displayImage(
                            AppHelper.resolveUrl(profile.optString("avatar")), avatarButton,
                            AppConfig.loadingOptions);

                    nameView.setText(profile.optString("username"));
                    usernameView.setText(profile.optString("username"));

                    // bio and birthday are skipped when they are JSON null, since optString would
                    // turn them into the text "null"; the views then keep their layout text.
                    if (!profile.isNull("bio")) {
                        signatureView.setText(profile.optString("bio"));
                    }

                    // Gender arrives as a number, which optInt reads as 0 when it is missing.
                    // AppHelper.getGenderLabel turns the number into the label shown.
                    genderView.setText(AppHelper.getGenderLabel(AboutActivity.this, profile.optInt("gender")));

                    if (!profile.isNull("birthday")) {
                        dateView.setText(profile.optString("birthday"));
                    }

                    String countryName = AppHelper.getCountryName(AboutActivity.this, profile.optString("country"));
                    locationView.setText(countryName);
                    
                } else {
                    AppHelper.showToast(AboutActivity.this, "Error Loading");
                }
            }
        });
    }

    /**
     * Uploads the PNG bytes as a ParseFile. Once it is saved, its URL goes into the ParseUser
     * (saved eventually), to the server's avatar endpoint, and out as an EventBus StringPair of
     * user id and URL, and then the new image is shown here. If the save fails nothing changes.
     */
    private void uploadAvatar(byte[] data, String filename) {
        final ParseFile file = new ParseFile(filename, data);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    String fileUrl = file.getUrl();

                    // update locally
                    ParseUser.getCurrentUser().put("avatar", fileUrl);
                    ParseUser.getCurrentUser().saveEventually();

                    // update for server side
                    Map<String, String> params = new HashMap<String, String>();
                    String uid = ParseUser.getCurrentUser().getObjectId();
                    params.put("uid", uid);
                    params.put("avatar", fileUrl);
                    com.alvabex.Analytics.post(AppConfig.ApiUrls.updateAvatarUrl,
                            params, null);

                    EventBus.getDefault().post(new StringPair(uid, fileUrl));

                    ImageLoader.getInstance().displayImage(
                            AppHelper.resolveUrl(fileUrl),
                            avatarButton, AppConfig.placeholderOptions);
                }
            }
        });
    }

    /**
     * Opens the system crop action on uri for a square (aspect 1:1) image of boxsize by boxsize
     * pixels. Because of return-data, the result comes back as a bitmap in the extras under
     * request code 9. Callers pass 144, which gives a 144x144 avatar.
     */
    private void cropAvatar(Uri uri, int boxsize) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", boxsize);
        intent.putExtra("outputY", boxsize);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 9);
    }

    /**
     * Dispatches results by request code: 1 from the signature editor, 8 from the gallery picker
     * and 9 from the crop. The new signature is also posted on EventBus as a LabelHolder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {

        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        String sig = data.getStringExtra("signature");
                        signatureView.setText(sig);
                        EventBus.getDefault().post(new com.alvabex.pk.model.LabelHolder(sig));
                    }
                    break;
                case 7: // take photo
                    if (data != null) {
                        cropAvatar(data.<Uri> getParcelableExtra("output"), 144);
                    } else {
                        Log.d("UserProfileActivity", "camera capture fail");
                    }
                    break;
                case 8: // select photo
                    if (data != null) {
                        // The gallery returns the picked image's content URI in getData, and that
                        // URI becomes the crop source.
                        cropAvatar(data.getData(), 144);
                    }
                    break;
                case 9: // crop and process the photo
                    if (data != null) {
                        Bundle extra = data.getExtras();
                        if (extra != null) {
                            // The cropped bitmap is in the "data" extra that return-data asks for.
                            // PNG is lossless, so the quality of 100 has no effect.
                            Bitmap photo = extra.getParcelable("data");
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);

                            // The file name comes from the user's object id, so every upload by
                            // one user uses the same name.
                            uploadAvatar(stream.toByteArray(), "u_" + ParseUser.getCurrentUser().getObjectId() + ".png");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // The superclass still receives every result, cancelled ones included, after this class
        // has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
