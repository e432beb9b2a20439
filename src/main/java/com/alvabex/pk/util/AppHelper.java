/*
 * Static helpers used across the app for ads, server-driven messages, navigation, device facts and
 * game launching, with server JSON driving much of it. showMessage dispatches a message object by
 * its "type" to a toast, an alert, a system notification, a heads-up dialog, a bottom sheet or a
 * dialog fragment, and action buttons feed handleAction. loadAds sends each entry of an "ads"
 * array either to a native loader, which inserts a row into a BaseItemAdapter, or to an
 * interstitial or video helper; every path logs Firebase events. Games start by posting to the
 * start-game URL and passing the returned Game to startGame, which picks a launch target by game
 * type. Readiness comes from isGameReady, which compares against a ".meta" properties file written
 * by saveGameMeta, and the only mutable shared state is the lazily built country list and lookup
 * map.
 */
package com.alvabex.pk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.ShareCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.countrypicker.Country;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.parse.ParseUser;
import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.activity.AboutActivity;
import com.alvabex.pk.activity.ChatActivity;
import com.alvabex.pk.activity.GameProfileActivity;
import com.alvabex.pk.activity.OtherFeedListActivity;
import com.alvabex.pk.activity.ShopActivity;
import com.alvabex.pk.activity.TounamentActivity;
import com.alvabex.pk.activity.UserProfileActivity;
import com.alvabex.pk.activity.WebViewActivity;
import com.alvabex.pk.bean.Game;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.config.AppConfig.ApiUrls;
import com.alvabex.pk.games.cocos2dx.AppActivity;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseItemAdapter;
import com.alvabex.pk.ui.fragment.FeedbackDialog;
import com.alvabex.pk.ui.fragment.GenericListFragment;
import com.alvabex.pk.ui.fragment.RecommendTasksDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used without an instance. The two country fields are the
 * only mutable state. loadCountries fills them on first use with no locking, so that first call is
 * best made from one thread.
 */
public class AppHelper {

    /**
     * Country list sorted by display name. loadCountries builds it once, and later calls get back
     * this same list object.
     */
    private static List<Country> countries = null;
    /**
     * Map from lowercase country code to Country, filled while the list is built. setCountryFlag
     * and getCountryName read it right after calling loadCountries.
     */
    private static Map<String, Country> countryMap = null;

    public static void showToast(Context context, String message) {
        NoticeToast.makeText(message, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a SweetAlertDialog whose only button is labelled with R.string.btn_ok. No confirm
     * listener is attached here.
     */
    public static void showAlert(Context context, String title, String message) {
        new SweetAlertDialog(context)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText(context.getString(R.string.btn_ok)).show();
    }

    /**
     * Plays the device's default notification sound once. RingtoneManager.getRingtone can return
     * null, for example when no default sound is available, and the check keeps that case from
     * throwing.
     */
    public static final void playNotificationSound(Context context) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, defaultSoundUri);
        if (r != null) {
            r.play();
        }
    }

    /**
     * Chartboost needs a named location, so a null, empty or literal "null" id becomes "Default"
     * through isNullOrEmpty. The cache request and the show request are issued back to back, and
     * the Chartboost SDK decides when the ad actually appears.
     */
    public static void showChartboostInterstitial(final Context context, String adunitid) {
        if (isNullOrEmpty(adunitid)) adunitid = "Default";
        Chartboost.cacheInterstitial(adunitid);
        Chartboost.showInterstitial(adunitid);
    }

    /**
     * Uses the same location fallback as the interstitial, but for a rewarded video. No reward
     * callback is wired in this method.
     */
    public static void showChartboostVideo(final Context context, String adunitid) {
        if (isNullOrEmpty(adunitid)) adunitid = "Default";
        Chartboost.cacheRewardedVideo(adunitid);
        Chartboost.showRewardedVideo(adunitid);
    }

    /**
     * InMobi video shares the interstitial path, so its placement id must also parse as a long.
     */
    public static void showInMobiVideo(final Context context, String adunitid) {
        showInMobiInterstitial(context, adunitid);
    }

    /**
     * Returns false without showing anything. loadAds still routes "vungle" video entries here, so
     * those entries have no visible effect.
     */
    public static boolean showVungleVideo(Context context) {
        return false;
    }

    // Vungle video is a stub (showVungleVideo above), so no device counts as supporting it.
    public static boolean isVideoAdSupported(Context context) {
        return false;
    }

    /**
     * Creates a fresh InMobiInterstitial on each call and shows it as soon as it loads, so each
     * call can produce one full-screen ad. adunit_id must be a decimal placement number:
     * Long.parseLong throws NumberFormatException for anything else, including null or "". Load,
     * failure and leave-app events go to Firebase with type "interstitial" and provider "inmobi".
     * The display, dismiss, reward and interaction callbacks do nothing.
     */
    public static void showInMobiInterstitial(final Context context, String adunit_id) {
        InMobiInterstitial.InterstitialAdListener listener = new InMobiInterstitial.InterstitialAdListener() {

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {

            }

            @Override
            public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {

            }

            @Override
            public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

            }

            // Runs when the user taps through the ad into another app. It is logged under the
            // event name "ad_leftap".
            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "interstitial");
                bundle.putString("provider", "inmobi");
                FirebaseAnalytics analyticsTracker = FirebaseAnalytics.getInstance(context);
                analyticsTracker.logEvent("ad_leftap", bundle);
            }

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                // isReady stops show from being called on an ad the SDK does not consider ready.
                // The "ad_loaded" event is logged whether or not the ad was shown.
                if (inMobiInterstitial.isReady()) {
                    inMobiInterstitial.show();
                }

                Bundle bundle = new Bundle();
                bundle.putString("type", "interstitial");
                bundle.putString("provider", "inmobi");
                FirebaseAnalytics analyticsTracker = FirebaseAnalytics.getInstance(context);
                analyticsTracker.logEvent("ad_loaded", bundle);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "interstitial");
                bundle.putString("provider", "inmobi");
                FirebaseAnalytics analyticsTracker = FirebaseAnalytics.getInstance(context);
                analyticsTracker.logEvent("ad_failed", bundle);
            }
        };

        InMobiInterstitial inMobiInterstitial = new InMobiInterstitial(context, Long.parseLong(adunit_id), listener);
        inMobiInterstitial.load();

    }

    /**
     * The AdMob interstitial is loaded with an empty AdRequest and shown from onAdLoaded, so the
     * ad appears asynchronously after this method returns. Only close and load events reach
     * Firebase; failed loads send no event on this path.
     */
    public static void showAdMobInterstitial(final Context context, String adunit_id) {
        final InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(adunit_id);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Bundle bundle = new Bundle();
                bundle.putString("type", "interstitial");
                bundle.putString("provider", "admob");
                FirebaseAnalytics analyticsTracker = FirebaseAnalytics.getInstance(context);
                analyticsTracker.logEvent("ad_closed", bundle);
            }

            @Override
            public void onAdLoaded() {
                interstitial.show();
                Bundle bundle = new Bundle();
                bundle.putString("type", "interstitial");
                bundle.putString("provider", "admob");
                FirebaseAnalytics analyticsTracker = FirebaseAnalytics.getInstance(context);
                analyticsTracker.logEvent("ad_loaded", bundle);
            }
        });

        AdRequest ar = new AdRequest.Builder().build();
        interstitial.loadAd(ar);
    }

    /**
     * Facebook Audience Network interstitial using the same load-then-show pattern. Errors log
     * "ad_error" with the SDK's error message added under "error", and clicks log "ad_clicked".
     */
    public static void showFacebookInterstitial(final Context context, String adunit_id) {
        final com.facebook.ads.InterstitialAd interstitial = new com.facebook.ads.InterstitialAd(context, adunit_id);
        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "interstitial");
                bundle.putString("provider", "facebook");
                bundle.putString("error", adError.getErrorMessage());
                FirebaseAnalytics analyticsTracker = FirebaseAnalytics.getInstance(context);
                analyticsTracker.logEvent("ad_error", bundle);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitial.show();
                Bundle bundle = new Bundle();
                bundle.putString("type", "interstitial");
                bundle.putString("provider", "facebook");
                FirebaseAnalytics analyticsTracker = FirebaseAnalytics.getInstance(context);
                analyticsTracker.logEvent("ad_loaded", bundle);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "interstitial");
                bundle.putString("provider", "facebook");
                FirebaseAnalytics analyticsTracker = FirebaseAnalytics.getInstance(context);
                analyticsTracker.logEvent("ad_clicked", bundle);
            }
        });
        interstitial.loadAd();
    }

    /**
     * Maps the server's ad-size strings to AdMob sizes, and the suffixes are part of the keys. Any
     * unknown value, including null or "", falls back to SMART_BANNER. For example "300x250"
     * without "_as" gives SMART_BANNER, not MEDIUM_RECTANGLE.
     */
    public static final AdSize toAdSize(String adSize) {
        if ("320x50_mb".equals(adSize)) {
            return AdSize.BANNER;
        } else if ("468x60_as".equals(adSize)) {
            return AdSize.FULL_BANNER;
        } else if ("320x100_as".equals(adSize)) {
            return AdSize.LARGE_BANNER;
        } else if ("728x90_as".equals(adSize)) {
            return AdSize.LEADERBOARD;
        } else if ("300x250_as".equals(adSize)) {
            return AdSize.MEDIUM_RECTANGLE;
        } else if ("160x600_as".equals(adSize)) {
            return AdSize.WIDE_SKYSCRAPER;
        } else if ("smart_banner".equals(adSize)) {
            return AdSize.SMART_BANNER;
        } else if ("fluid".equals(adSize)) {
            return AdSize.FLUID;
        } else if ("search_v2".equals(adSize)) {
            return AdSize.SEARCH;
        }
        return AdSize.SMART_BANNER;
    }

    /**
     * Shows a heads-up style dialog from a JSON message with "title", "message", an optional
     * "delay" in milliseconds and at most one icon source. It plays the notification sound, slides
     * the content in from the top, then after the delay slides it out and dismisses it when that
     * animation ends. The return value is 0 on every path.
     */
    public static final int showNotificationDialog(final Context context, JSONObject dialog_params) {
        final String title = dialog_params.optString("title", "");
        final String text = dialog_params.optString("message", "");

        // For example {"delay":2000} keeps the dialog up for about two seconds plus the slide-out
        // time. Without the key the delay is 5000.
        long delay = dialog_params.optLong("delay", 5000);
        final Dialog dialog = new Dialog(context, R.style.notification_dialog);
        dialog.setContentView(R.layout.custom_notification);

        ImageView icon = dialog.findViewById(R.id.notify_icon);
        TextView tvtitle = dialog.findViewById(R.id.notify_title);
        TextView tvText = dialog.findViewById(R.id.notify_content);
        tvtitle.setText(title);
        tvText.setText(text);

        // The icon branches exclude each other in the order gametag, usericon, iconurl, so with
        // both "gametag" and "iconurl" present only the game icon loads. usericon passes through
        // resolveUrl, so a relative path gets the static host prefix, while iconurl is used
        // exactly as given.
        if (dialog_params.has("gametag")) {
            String gametag = dialog_params.optString("gametag");
            String iconUrl = getGameIconUrl(gametag);
            ImageLoader.getInstance().displayImage(iconUrl, icon, AppConfig.iconOptions);
        } else if (dialog_params.has("usericon")) {
            String iconUrl = dialog_params.optString("usericon");
            ImageLoader.getInstance().displayImage(resolveUrl(iconUrl), icon, AppConfig.iconOptions);
        } else if (dialog_params.has("iconurl")) {
            ImageLoader.getInstance().displayImage(dialog_params.optString("iconurl"), icon, AppConfig.iconOptions);
        }

        AppHelper.playNotificationSound(context);

        // The slide-in starts only after show, so it runs on a content view that is already in a
        // visible window.
        dialog.show();

        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        View contentUi = decorView.findViewById(android.R.id.content);

        final Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.translate_in_from_top);
        contentUi.startAnimation(slideIn);

        // Task.delay completes on a background timer. UI_THREAD_EXECUTOR moves the continuation
        // onto the main thread, which view animations and dialog dismissal require.
        Task.delay(delay).continueWithTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(final Task<Void> task) throws Exception {

                Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.translate_out_from_top);
                slideOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Dismissal waits for the slide-out to finish. Dismissing before that
                        // would remove the window in the middle of the exit animation.
                        dialog.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                Window window = dialog.getWindow();
                View decorView = window.getDecorView();
                View contentUi = decorView.findViewById(android.R.id.content);

                contentUi.startAnimation(slideOut);

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

        return 0;
    }

    /**
     * Builds a UUID string from the hash codes of ANDROID_ID, the telephony device id and the SIM
     * serial. Concatenating with "" turns a null from any getter into the text "null", so hashCode
     * is never called on null. If the telephony calls throw SecurityException, for example without
     * the phone-state permission, only the ANDROID_ID hash is used and the low 64 bits are zero.
     */
    public static final String getDeviceUuid(Context context) {
        String uniqueID;
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();

            androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            // The high 64 bits are androidId.hashCode() widened to long. The low 64 bits are the
            // device-id hash shifted into the upper half, ORed with the serial hash widened to
            // long.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uniqueID = deviceUuid.toString();
        } catch (SecurityException se) {
            final String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            UUID deviceUuid = new UUID(androidId.hashCode(), 0);
            uniqueID = deviceUuid.toString();
        }

        return uniqueID;
    }

    /**
     * Returns the telephony device id, or "" when the call throws, for example because the
     * phone-state permission is not granted. getDeviceId itself can also return null.
     */
    public static final String getDeviceId(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads this app's own version code from its PackageInfo, and returns 0 on any failure.
     */
    public static final int getAppVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Does the same lookup for another package. A package that is not installed gives 0, and
     * isGameReady compares that value against a game's required version.
     */
    public static final int getPackageVersionCode(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return pi.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns ANDROID_ID from secure settings, or "" if the resolver call throws.
     */
    public static final String getAndroidId(Context context) {
        try {
            return android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A package counts as installed when PackageManager returns its info, and
     * NameNotFoundException means it is not installed. Other exceptions are not caught and reach
     * the caller.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(packagename, 0);
            if (pi != null) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true only when the app holds both ACCESS_NETWORK_STATE and INTERNET, the active
     * network is mobile or Wi-Fi, and that network is both available and connected. Any other
     * network type falls to the default branch and counts as offline, and no active network also
     * gives false.
     */
    public static final boolean isNetworkAvailable(Context context) {
        boolean result = false;
        int perm_network = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
        int perm_internet = context.checkCallingOrSelfPermission("android.permission.INTERNET");

        if (perm_network == PackageManager.PERMISSION_GRANTED &&
                perm_internet == PackageManager.PERMISSION_GRANTED && context != null) {
            ConnectivityManager connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_WIFI:
                        if (info.isAvailable() && info.isConnected()) result = true;
                        else result = false;
                        break;

                    default:
                        result = false;
                        break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the default locale's language code. It goes through normalizeLanguage only when a
     * context is given; with a null context the raw code comes back unchanged.
     */
    public static String getLanguage(Context context) {
        String language = Locale.getDefault().getLanguage();
        if (context != null) {
            language = normalizeLanguage(language);
        }

        return language;
    }

    /**
     * Maps a few region-style codes to "zh". The test reads Locale.getDefault() again, not the
     * argument. When no branch matches, lang is returned unchanged.
     */
    private static String normalizeLanguage(String lang) {
        String ret = lang;
        String local = Locale.getDefault().getLanguage();

        if (local.equals("CHN") || local.equals("SGP")) {
            ret = "zh";
        } else if (local.startsWith("TWN") || local.startsWith("HKG") || local.startsWith("MAC")) {
            ret = "zh";
        }

        return ret;
    }

    /**
     * Returns the country code lowercased, so "US" becomes "us", which matches the lowercase keys
     * used by setCountryFlag. When a context is given, the locale in its resource configuration
     * replaces the JVM default.
     */
    public static String getCountryCode(Context context) {
        String countryCode = Locale.getDefault().getCountry().toLowerCase();
        if (context != null) {

            android.content.res.Configuration configuration = context.getResources().getConfiguration();
            if (configuration != null) {
                countryCode = configuration.locale.getCountry().toLowerCase();
            }
        }
        return countryCode;
    }

    /**
     * Returns the API level as a decimal string, for example "21".
     */
    public static String getSdkVersion() {
        int sdkInt = Build.VERSION.SDK_INT;
        return "" + sdkInt;
    }

    /**
     * Shares plain text through the system chooser. NEW_TASK is set on the chooser intent itself,
     * so the call works from a non-Activity context such as the application. A failure to start is
     * only printed.
     */
    public static void shareText(Context context, String title, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Intent intent = Intent.createChooser(share, title);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null uri makes the call do nothing. Otherwise the stream URI, subject and text go to a
     * chooser that starts in a new task, and errors are only printed.
     */
    public static void shareImage(Context context, String title, String text, Uri uri) {

        if (uri != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");

            share.putExtra(Intent.EXTRA_SUBJECT, title);
            share.putExtra(Intent.EXTRA_TEXT, text);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(Intent.createChooser(share, title));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Opens a link with ACTION_VIEW and returns true only when startActivity did not throw. Play
     * Store detail links, in http, https or market form, are pinned to the store app when it is
     * installed, so no browser or chooser handles them; without the store app any handler may. A
     * null or empty link returns false without trying.
     */
    public static boolean openLink(Context context, String link) {
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (link.startsWith("http://play.google.com/store/apps/details?id=") ||
                    link.startsWith("https://play.google.com/store/apps/details?id=") ||
                    link.startsWith("market://details?id=")) {
                if (isPackageInstalled(context, "com.android.vending")) {
                    intent.setPackage("com.android.vending");
                }
            }

            try {
                context.startActivity(intent);
                return true;
            } catch (android.content.ActivityNotFoundException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Works like openLink but adds a second fallback. If the store app is not installed and
     * packageName is, that package is asked to handle the store URL; if neither is installed the
     * intent stays unpinned. Nothing is returned, and errors are only printed.
     */
    public static void openStoreLink(Context context, String link, String packageName) {
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (link.startsWith("http://play.google.com/store/apps/details?id=") ||
                    link.startsWith("https://play.google.com/store/apps/details?id=") ||
                    link.startsWith("market://details?id=")) {
                if (isPackageInstalled(context, "com.android.vending")) {
                    intent.setPackage("com.android.vending");
                } else if (!TextUtils.isEmpty(packageName)) {
                    if (isPackageInstalled(context, packageName)) {
                        intent.setPackage(packageName);
                    }
                }
            }

            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens the screen described by {"type": ...}. "user"/"userprofile" reads "uid",
     * "arena"/"arenaprofile" reads the int "arenaid", "game"/"gameprofile" reads "gametag", and
     * "newmessage" opens a chat with "uid". Returns true when an activity was started and false
     * for any other type.
     */
    public static boolean routeToScreen(Context context, JSONObject jsonAction) {
        String type = jsonAction.optString("type");
        boolean result = false;
        Intent intent = null;
        if ("userprofile".equals(type) || "user".equals(type)) {
            intent = new Intent(context, UserProfileActivity.class);
            intent.putExtra("uid", jsonAction.optString("uid"));
        } else if ("arenaprofile".equals(type) || "arena".equals(type)) {
            intent = new Intent(context, TounamentActivity.class);
            // optInt gives 0 when "arenaid" is absent or not numeric, so the tournament screen
            // then receives arenaid 0.
            intent.putExtra("arenaid", jsonAction.optInt("arenaid"));
        } else if ("gameprofile".equals(type) || "game".equals(type)) {
            intent = new Intent(context, GameProfileActivity.class);
            intent.putExtra("gametag", jsonAction.optString("gametag"));
        } else if ("newmessage".equals(type)) {
            intent = new Intent(context, ChatActivity.class);
            intent.putExtra("type", "private");
            String friendId = jsonAction.optString("uid");
            intent.putExtra("to", friendId);

            // Requires a logged-in Parse user. If getCurrentUser() returns null, this line throws
            // NullPointerException.
            String currentUserId = ParseUser.getCurrentUser().getObjectId();
            // A message to oneself opens the chat in "me" mode, replacing the "private" value set
            // just above. For example, a uid equal to the current user's objectId gives type "me".
            if (friendId != null && friendId.equals(currentUserId)) {
                intent.putExtra("type", "me");
            } else {
                intent.putExtra("type", "private");
            }
        }

        if (intent != null) {
            // Android refuses to start an activity from a non-Activity context unless NEW_TASK is
            // set, so the flag is added only in that case.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
            result = true;
        }

        return result;
    }

    /**
     * Returns one seventh of the app's heap budget in bytes, using the large memory class when the
     * manifest requests largeHeap. With memoryClass 192: 1024*1024*192 = 201326592, and
     * 201326592/7 = 28760941 bytes. Multiplying before dividing keeps the integer result from
     * losing precision.
     */
    public static int getMemoryBudget(Context context) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = manager.getMemoryClass();
        if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            memoryClass = manager.getLargeMemoryClass();
        }

        return 1024 * 1024 * memoryClass / 7;
    }

    /**
     * Returns true only when this app is granted INSTALL_PACKAGES. Android grants that permission
     * only to system or privileged apps.
     */
    public static boolean canInstallPackages(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        int hasPerm = packageManager.checkPermission("android.permission.INSTALL_PACKAGES", packageName);
        return hasPerm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads "feedback_close" from the private "MAIN" preferences. An absent key counts as closed
     * (true), while a null context returns false.
     */
    public static boolean isFeedbackClosed(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("MAIN", Activity.MODE_PRIVATE);
            return preferences.getBoolean("feedback_close", true);
        } else {
            return false;
        }
    }
    
    /**
     * The wallpaper, gift and shop URL builders all append a tag under a fixed folder of the
     * assets host, with no encoding. For example, tag "chess" gives assetsUrl +
     * "wallpaper/chess_title.png".
     */
    public static String getWallpaperTitleUrl(String gameTag) {
        return ApiUrls.assetsUrl + "wallpaper/" + gameTag + "_title.png";
    }

    public static String getWallpaperUrl(String gameTag) {
        return ApiUrls.assetsUrl + "wallpaper/" + gameTag + ".png";
    }

    /**
     * Gift images use the .jpg extension, while the other asset builders here use .png.
     */
    public static String getGiftUrl(String gameTag) {
        return ApiUrls.assetsUrl + "gifts/" + gameTag + ".jpg";
    }

    public static String getShopItemUrl(String imageTag) {
        return ApiUrls.assetsUrl + "shop/" + imageTag + ".png";
    }

    /**
     * Turns a server-relative path into an absolute URL by prefixing staticUrl. http, https and
     * protocol-relative "//" URLs pass through unchanged, and null becomes "". For example,
     * "avatars/7.png" becomes staticUrl + "avatars/7.png".
     */
    public static String resolveUrl(String url) {
        if (url == null) {
            return "";
        } else if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("//")) {
            return ApiUrls.staticUrl + url;
        }
        return url;
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. States such as update-required or disabled
     * give false.
     */
    public static boolean isGooglePlayServicesAvailable2(Context context) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        return availability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Game icons come from the gs host rather than assetsUrl, and showNotificationDialog uses this
     * for its gametag icon.
     */
    public static String getGameIconUrl(String gametag) {
        return ApiUrls.gsUrl + gametag + ".png";
    }

    /**
     * The country string goes into the URL as passed. setCountryFlag checks membership with a
     * lowercased copy but builds the URL from the original text.
     */
    public static String getFlagUrl(String country) {
        return ApiUrls.assetsUrl + "flags/flag_" + country + ".png";
    }

    /**
     * No NEW_TASK flag is added, so the caller has to pass an Activity context.
     */
    public static void openGameProfile(Context context, String gameTag) {
        Intent i = new Intent(context, GameProfileActivity.class);
        i.putExtra("gametag", gameTag);
        context.startActivity(i);
    }

    /**
     * CLEAR_TOP brings an existing GameProfileActivity in the task to the front by finishing the
     * activities above it. The extra "from"="launch" is passed for the profile screen to read.
     */
    public static void openGameProfileFromLaunch(Context context, String gameTag) {
        Intent i = new Intent(context, GameProfileActivity.class);
        i.putExtra("gametag", gameTag);
        i.putExtra("from", "launch");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    public static void openUserProfile(Context context, String targetUid) {
        Intent i = new Intent(context, UserProfileActivity.class);
        i.putExtra("uid", targetUid);
        context.startActivity(i);
    }

    /**
     * arenaid is sent as an int extra, the same type routeToScreen uses.
     */
    public static void openTournament(Context context, int arenaid) {
        Intent i = new Intent(context, TounamentActivity.class);
        i.putExtra("arenaid", arenaid);
        context.startActivity(i);
    }

    /**
     * Asks the server to start gametag for the current user, then launches through startGame with
     * the returned psid and no arena. Status 1 calls successCallback with null after the launch;
     * any other status shows the server's "message" object and calls failureCallback with null. A
     * network failure shows a toast and passes the IOException to failureCallback when one is
     * given. The server-reply paths call both callbacks without a null check, so callers must pass
     * both.
     */
    public static void launchGameWithCallbacks(final Activity activity, String gametag, final Callbacks.ResultListener<Throwable> successCallback, final Callbacks.ResultListener<Throwable> failureCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", ParseUser.getCurrentUser().getObjectId());
        params.put("gametag", gametag);
        Analytics.post(ApiUrls.startGameUrl, params, new Callbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json.optInt("status") == 1) {
                    Game game = Game.fromJson(json.optJSONObject("game"));
                    startGame(activity, game, json.optInt("psid"), 0);
                    successCallback.onResult(null);
                } else {
                    AppHelper.showMessage(activity, json.optJSONObject("message"));
                    failureCallback.onResult(null);
                }
            }

        }, new Callbacks.ResultListener<IOException>() {
            @Override
            public void onResult(IOException ex) {
                AppHelper.showToast(activity, activity.getString(R.string.toast_no_network_connect));
                if (failureCallback != null) {
                    failureCallback.onResult(ex);
                }
            }
        });
    }

    /**
     * Sends the same start-game request with no callbacks. No failure listener is passed, so
     * network errors produce no toast here.
     */
    public static void launchGame(final Activity activity, String gametag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", ParseUser.getCurrentUser().getObjectId());
        params.put("gametag", gametag);
        Analytics.post(ApiUrls.startGameUrl, params, new Callbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json.optInt("status") == 1) {
                    Game game = Game.fromJson(json.optJSONObject("game"));
                    startGame(activity, game, json.optInt("psid"), 0);
                } else {
                    AppHelper.showMessage(activity, json.optJSONObject("message"));
                }
            }
        });
    }

    /**
     * Chooses the button label. An active download wins over everything. A ready game shows
     * "challenge" in buzz mode and "play" otherwise, and a game that is not ready shows "install"
     * for type 3 and "download" for other types. For example, type 3 not installed with buzzMode
     * false gives btn_install.
     */
    public static void setGameButtonText(TextView gameAction, Game game, boolean buzzMode) {
        boolean isReady = isGameReady(game);

        if (Analytics.isDownloading(game.getGameTag())) {
            gameAction.setText(R.string.btn_downloading);
        } else if (buzzMode) {
            if (game.getType() == 3) {
                if (isReady) {
                    gameAction.setText(R.string.btn_challenge);
                } else {
                    gameAction.setText(R.string.btn_install);
                }
            } else {
                if (isReady) {
                    gameAction.setText(R.string.btn_challenge);
                } else {
                    gameAction.setText(R.string.btn_download);
                }
            }
        } else {
            if (game.getType() == 3) {
                if (isReady) {
                    gameAction.setText(R.string.btn_play);
                } else {
                    gameAction.setText(R.string.btn_install);
                }
            } else {
                if (isReady) {
                    gameAction.setText(R.string.btn_play);
                } else {
                    gameAction.setText(R.string.btn_download);
                }
            }
        }
    }

    /**
     * Same as launchGame, but also sends arenaid to the server and passes it to startGame, which
     * adds it as an extra when it is not zero.
     */
    public static void launchGameInArena(final Activity activity, String gametag, final int arenaid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", ParseUser.getCurrentUser().getObjectId());
        params.put("gametag", gametag);
        params.put("arenaid", String.valueOf(arenaid));
        Analytics.post(ApiUrls.startGameUrl, params, new Callbacks.SuccessListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject json) {
                if (json.optInt("status") == 1) {
                    Game game = Game.fromJson(json.optJSONObject("game"));
                    startGame(activity, game, json.optInt("psid"), arenaid);
                } else {
                    AppHelper.showMessage(activity, json.optJSONObject("message"));
                }
            }
        });
    }

    /**
     * Executes a named action from a server message. "external_url" reads "url" from json, and
     * "market_store" opens this app's own store page. "alvabex" starts an activity whose class
     * name and extras come from "clazz" and "params". If the class does not extend Activity
     * nothing happens, and an unknown class name is ignored without output. Unknown actions do
     * nothing.
     */
    public static void handleAction(Context context, String action, JSONObject json) {
        if ("shop".equals(action)) {
            Intent i = new Intent(context, ShopActivity.class);
            context.startActivity(i);
        } else if ("update_profile".equals(action)) {
            Intent i = new Intent(context, AboutActivity.class);
            context.startActivity(i);
        } else if ("external_url".equals(action)) {
            String url = json.optString("url");
            AppHelper.openLink(context, url);
        } else if ("market_store".equals(action)) {
            // The market URL is built from this app's package name, and the same name is passed as
            // the fallback handler for openStoreLink.
            AppHelper.openStoreLink(context, "market://details?id=" + context.getPackageName(), context.getPackageName());
        } else if ("alvabex".equals(action)) {
            String clazz = json.optString("clazz");
            JSONObject params = json.optJSONObject("params");
            try {
                Class clz = Class.forName(clazz);
                // The isAssignableFrom check means only Activity subclasses are ever used as the
                // intent target.
                if (clz != null && Activity.class.isAssignableFrom(clz)) {
                    Intent startIntent = new Intent(context, clz);
                    Iterator<String> keys = params.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // String and Integer values keep their types; anything else, such as
                        // Boolean or Long, is stored as its string form. For example
                        // {"level":3,"hard":true} gives an int extra level=3 and a string extra
                        // hard="true", and a JSON null becomes the string "null".
                        Object value = params.opt(key);
                        if (value instanceof String) {
                            startIntent.putExtra(key, (String) value);
                        } else if (value instanceof Integer) {
                            startIntent.putExtra(key, ((Integer) value).intValue());
                        } else {
                            startIntent.putExtra(key, String.valueOf(value));
                        }
                    }

                    context.startActivity(startIntent);
                }
            } catch (ClassNotFoundException ex) {

            }
        }
    }

    /**
     * Posts a system notification that opens the activity named by clazz when tapped. The
     * PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so calls for the same class
     * share one PendingIntent and a later call updates it. The second setDefaults replaces
     * DEFAULT_ALL, leaving sound and lights. Reusing a notificationId replaces the earlier
     * notification, and an unknown class name posts nothing.
     */
    public static void showNotification(Context context, String clazz, String tickerTitle, String title, String message, String contentInfo, int notificationId) {
        try {
            Intent intent = new Intent(context, Class.forName(clazz));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.icon).setTicker(tickerTitle).setContentTitle(title).setContentText(message).setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS).setContentIntent(pendingIntent).setContentInfo(contentInfo);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, builder.build());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects "message" to hold a JSON object encoded as a string, for example
     * {"message":"{\"type\":\"toast\",\"message\":\"Hi\"}"}. Text that does not parse as an object
     * is dropped without output.
     */
    public static void showMessageFromJson(Context context, JSONObject jsonObject) {
        try {
            String message = jsonObject.optString("message");
            JSONObject jsonMessage = new JSONObject(message);
            showMessage(context, jsonMessage);
        } catch (JSONException e) {
        }
    }

    /**
     * Renders a server message by its "type", playing the notification sound first when "sound" is
     * true. "snack", "toast", "alert", "notification", "headsup", "dialogplus", "feedback" and
     * "my_tasks" each have their own branch, and any other type shows nothing. "feedback" and
     * "my_tasks" match case-insensitively; the others must match exactly. A null context or
     * message does nothing.
     */
    public static void showMessage(final Context context, final JSONObject message) {
        if (context != null) {
            if (message == null) {
                return;
            }

            String type = message.optString("type");
            String text = message.optString("message");
            String title = message.optString("title");
            boolean sound = message.optBoolean("sound", false);
            if (sound) {
                AppHelper.playNotificationSound(context);
            }

            if ("snack".equals(type)) {
                // isNull is true both for an absent key and for a JSON null, so {"action":null}
                // also falls back to the plain toast.
                if (message.isNull("action")) {
                    NoticeToast.makeText(context, text, Toast.LENGTH_LONG).show();
                } else {
                    final String action = message.optString("action");
                    SweetAlertDialog alertDialog = new SweetAlertDialog(context)
                            .setTitleText(title)
                            .setContentText(text)
                            .setCancelText(context.getString(R.string.btn_cancel))
                            .setConfirmText(context.getString(R.string.btn_ok));
                    alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // The whole message is passed so handleAction can read fields such as
                            // "url", "clazz" or "params" from it.
                            AppHelper.handleAction(context, action, message);
                            sweetAlertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            } else if ("toast".equals(type)) {
                AppHelper.showToast(context, text);
            } else if ("alert".equals(type)) {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context)
                        .setTitleText(title)
                        .setContentText(text)
                        .setConfirmText(context.getString(R.string.btn_ok));
                // Unlike the snack dialog, this alert can be dismissed by tapping outside it.
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            } else if ("notification".equals(type)) {
                String clazz = message.optString("clazz");
                // tickerText defaults to the title, contentInfo to "info" and notificationId to 1.
                // As a result, two notifications sent without ids replace each other.
                String tickerTitle = message.optString("tickerText", title);
                String contentInfo = message.optString("contentInfo", "info");
                int notificationId = message.optInt("notificationId", 1);
                showNotification(context, clazz, tickerTitle, title, text, contentInfo, notificationId);
            } else if ("headsup".equals(type)) {
                showNotificationDialog(context, message);
            } else if ("dialogplus".equals(type)) {
                View contentView = LayoutInflater.from(context).inflate(R.layout.item_message_content, null);
                TextView textView = contentView.findViewById(R.id.title);
                textView.setText(text);
                Button actionButton = contentView.findViewById(R.id.btn_action);
                Button dismissButton = contentView.findViewById(R.id.btn_dismiss);
                View headerView = null;

                // headerView stays null unless a title is present. The body text always goes into
                // the content view.
                if (!isNullOrEmpty(title)) {
                    headerView = LayoutInflater.from(context).inflate(R.layout.item_message_header, null);
                    TextView titleView = headerView.findViewById(R.id.header_title);
                    titleView.setText(title);
                }

                ViewHolder viewHolder = new ViewHolder(contentView);
                // optString with a null fallback returns null only when the key is absent, and in
                // that case the action button is hidden. A JSON null value comes back as the text
                // "null" and keeps the button.
                final String action = message.optString("action", null);
                if (action == null) {
                    actionButton.setVisibility(View.GONE);
                }
                if (message.optBoolean("nodismissbtn", false)) {
                    dismissButton.setVisibility(View.GONE);
                }

                // Missing or unknown gravity strings map to BOTTOM, so "center" gives BOTTOM.
                String gravityStr = message.optString("gravity", "bottom");
                int gravity;
                if ("bottom".equals(gravityStr)) {
                    gravity = Gravity.BOTTOM;
                } else if ("top".equals(gravityStr)) {
                    gravity = Gravity.TOP;
                } else if ("left".equals(gravityStr)) {
                    gravity = Gravity.LEFT;
                } else if ("right".equals(gravityStr)) {
                    gravity = Gravity.RIGHT;
                } else {
                    gravity = Gravity.BOTTOM;
                }

                final DialogPlus dialog = DialogPlus.newDialog(context)
                        .setContentHolder(viewHolder)
                        .setHeader(headerView)
                        .setGravity(gravity)
                        .setExpanded(false)
                        .setContentBackgroundResource(R.color.transparent_background)
                        .setCancelable(true)
                        .create();

                // Tapping the action button runs handleAction only when an action exists, then
                // dismisses the sheet either way.
                contentView.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (action != null) {
                            AppHelper.handleAction(context, action, message);
                        }
                        dialog.dismiss();
                    }
                });

                contentView.findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

                // auto_dismiss_delay is in milliseconds. This continuation has no executor, so it
                // does not run on the UI thread, and the dismiss is therefore posted to
                // UI_THREAD_EXECUTOR through Task.call.
                if (!message.isNull("auto_dismiss_delay")) {
                    long delay = message.optLong("auto_dismiss_delay");
                    Task.delay(delay).continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            Task.call(new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    dialog.dismiss();
                                    return null;
                                }
                            }, Task.UI_THREAD_EXECUTOR);
                            return null;
                        }
                    });
                }

            } else if ("feedback".equalsIgnoreCase(type)) {
                // Dialog fragments need a FragmentActivity's support fragment manager. With any
                // other Context, these types show nothing.
                if (context instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity) context;
                    FeedbackDialog dialog = new FeedbackDialog();
                    dialog.show(activity.getSupportFragmentManager(), FeedbackDialog.TAG);
                }
            } else if ("my_tasks".equalsIgnoreCase(type)) {
                if (context instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity) context;
                    RecommendTasksDialog dialog = new RecommendTasksDialog();
                    Bundle args = new Bundle();
                    // The optional "data" object reaches RecommendTasksDialog as a JSON string
                    // argument; without it, the args bundle is empty.
                    JSONObject data = message.optJSONObject("data");
                    if (data != null) {
                        args.putString("data", data.toString());
                    }
                    dialog.setArguments(args);
                    dialog.show(activity.getSupportFragmentManager(), RecommendTasksDialog.TAG);
                }
            }
        }
    }

    /**
     * Builds the launch intent from the game type. Type 0 opens the cocos2d-x AppActivity in a new
     * task without history, type 1 opens the unpacked local index.html in WebViewActivity, and
     * type 2 opens the remote URL, preloaded only when a package name is set. Type 4 opens the
     * remote URL always preloaded, and type 3 launches the installed package. Any other type, or a
     * type 3 package without a launch intent, shows the "game not available" alert instead.
     */
    public static void startGame(Activity activity, Game game, int psid, int arenaId) {

        String gameTag = game.getGameTag();
        int type = game.getType();
        String packageName = game.getPackageName();
        int orientation = game.getOrientation();
        int fullscreen = game.getFullscreen();
        int hardwareAccelerated = game.getHardwareAccelerated();

        Intent intent = null;
        if (type == 0) {
            intent = new Intent(activity, AppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else if (type == 1) {
            File gamesDir = StorageUtils.getDirectory(Analytics.AppContext, "games");
            File gameDir = new File(gamesDir, gameTag);
            intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("key_gametag", game.getGameTag());
            intent.putExtra("key_title", game.getGameName());
            intent.putExtra("key_url", "file://" + (new File(gameDir, "index.html")).getAbsolutePath());
        } else if (type == 2) {
            intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("key_gametag", game.getGameTag());
            intent.putExtra("key_title", game.getGameName());
            intent.putExtra("key_url", game.getUrl());
            if (!isNullOrEmpty(packageName)) {
                intent.putExtra("key_preload", true);
            }
        } else if (type == 4) {
            intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("key_gametag", game.getGameTag());
            intent.putExtra("key_title", game.getGameName());
            intent.putExtra("key_url", game.getUrl());
            intent.putExtra("key_preload", true);
        } else if (type == 3) {
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // activity. The null check below turns that into the alert.
            intent = activity.getPackageManager().getLaunchIntentForPackage(game.getPackageName());
        }
        if (intent == null) {
            AppHelper.showAlert(activity,
                    activity.getString(R.string.game_not_available_title),
                    activity.getString(R.string.game_not_available));
            return;
        }

        // These extras go to every launch target, including third-party packages for type 3. psid
        // is the value taken from the start-game response.
        intent.putExtra("orientation", orientation);
        intent.putExtra("fullscreen", fullscreen);
        intent.putExtra("hardwareAccelerated", hardwareAccelerated);
        intent.putExtra("psid", psid);
        // Requires a logged-in Parse user, the same as the start-game request.
        intent.putExtra("uid", ParseUser.getCurrentUser().getObjectId());
        intent.putExtra("title", game.getGameName());
        intent.putExtra("gametag", gameTag);

        // 0 means no arena, so the "arenaid" extra exists only for arena launches and a receiver
        // can tell the two apart with hasExtra.
        if (arenaId != 0) {
            intent.putExtra("arenaid", arenaId);
        }

        if (activity instanceof Activity) {
            // pass on the "extra" value of the launching intent
            Intent i = activity.getIntent();
            String showMessage = i.getStringExtra("extra");
            if (showMessage != null) {
                intent.putExtra("extra", showMessage);
            }
        }

        activity.startActivity(intent);
    }

    /**
     * Writes meta as the properties file ".meta" in games/<gametag>, and isGameReady reads its
     * "version" key. mkdir creates only the last directory level, so the games directory must
     * already exist. Write errors are printed and otherwise ignored.
     */
    public static void saveGameMeta(Map<String, String> meta, String gametag) {
        File gamesDir = StorageUtils.getDirectory(Analytics.AppContext, "games");
        File gameDir = new File(gamesDir, gametag);

        if (!gameDir.exists()) {
            gameDir.mkdir();
        }

        File gameMetaFile = new File(gameDir, ".meta");
        try {
            Properties p = new Properties();
            p.putAll(meta);
            p.store(new FileOutputStream(gameMetaFile), "game meta file");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, ("12", 0) gives 12, while ("abc", 0), ("", 0) and (null, 0) give 0, because
     * Integer.parseInt throws NumberFormatException for each of them.
     */
    public static int parseIntOrDefault(String txt, int def) {
        int result = def;
        try {
            result = Integer.parseInt(txt);
        } catch (NumberFormatException ex) {
        }
        return result;
    }

    /**
     * Starts a download through GameDownloader for supported games and returns its download id, or
     * -1 when nothing was started. Type 2 qualifies only with a package name. An empty URL or an
     * unsupported type shows the alert instead.
     */
    public static long playGame(Context context, Game game) {
        long downloadId = -1;

        if (isNullOrEmpty(game.getUrl())) {
            AppHelper.showAlert(context,
                    context.getString(R.string.game_not_available_title),
                    context.getString(R.string.game_not_available));
        } else {
            int type = game.getType();
            if (type == 0 || type == 1 || type == 3 || type == 4 ||
                    (type == 2 && !isNullOrEmpty(game.getPackageName()))) {
                GameDownloader downloader = new GameDownloader(context, game);
                downloadId = downloader.getDownloadId();
            } else {
                AppHelper.showAlert(context,
                        context.getString(R.string.game_not_available_title),
                        context.getString(R.string.game_not_available));
            }
        }
        return downloadId;
    }

    /**
     * Decides whether a game can launch without a download. Type 2 without a package name is a
     * pure web game and is always ready. Types 0, 1 and 4, and type 2 with a package, compare the
     * game version with "version" in its .meta file: game version 3 with meta "5" is ready, with
     * meta "2" it is not. Type 3 is ready when the package is installed and its version code is at
     * least the game version.
     */
    public static boolean isGameReady(Game game) {
        boolean isReady = false;
        int type = game.getType();
        String packageName = game.getPackageName();

        if (type == 2 && isNullOrEmpty(packageName)) {
            isReady = true;
        } else if (type == 1 || type == 0 || type == 4 ||
                (type == 2 && !isNullOrEmpty(packageName))) {
            Properties meta = loadGameMeta(game.getGameTag());
            if (meta == null || meta.size() == 0) {
                // no meta file: the single-game build's own game falls back to the configured version
                if (!game.getGameTag().equals(AppConfig.EntryGame.gameTag)) {
                    return isReady;
                }
                meta = new Properties();
                meta.put("version", String.valueOf(AppConfig.EntryGame.version));
            }

            // A non-numeric stored version reads as 0, so only games with version 0 or lower then
            // count as ready.
            int metaVersion = parseIntOrDefault(meta.getProperty("version"), 0);
            isReady = game.getVersion() <= metaVersion;
        } else if (type == 3) {
            if (isPackageInstalled(Analytics.AppContext, game.getPackageName())) {
                int gameVersion = game.getVersion();
                // Game version 127 skips the installed-version comparison. For example, game
                // version 9 with installed code 7 is not ready, while game version 127 with
                // installed code 1 is ready.
                if (gameVersion > getPackageVersionCode(Analytics.AppContext, game.getPackageName()) && gameVersion != 127) {
                    isReady = false;
                } else {
                    isReady = true;
                }
            }
        }
        return isReady;
    }

    /**
     * Returns the parsed .meta properties for the tag, or null when the file is absent or
     * unreadable. An empty file gives an empty Properties, which isGameReady treats the same as no
     * file.
     */
    public static Properties loadGameMeta(String gametag) {
        Properties result = null;
        File gamesDir = StorageUtils.getDirectory(Analytics.AppContext, "games");
        File gameDir = new File(gamesDir, gametag);
        File gameMetaFile = new File(gameDir, ".meta");

        if (gameMetaFile.exists()) {
            Properties p = new Properties();
            try {
                p.load(new FileInputStream(gameMetaFile));
                result = p;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Gender code 1 is male and 2 is female. Any other value, including 0 or a negative number,
     * keeps the unknown icon; getGenderLabel below uses the same codes.
     */
    public static int getGenderIcon(int gender) {
        int icon = R.drawable.gender_unknow;
        switch (gender) {
            case 1:
                icon = R.drawable.gender_male;
                break;
            case 2:
                icon = R.drawable.gender_female;
                break;
        }

        return icon;
    }

    public static String getGenderLabel(Context context, int gender) {
        String label = context.getString(R.string.label_gender_unknow);
        switch (gender) {
            case 1:
                label = context.getString(R.string.label_gender_male);
                break;
            case 2:
                label = context.getString(R.string.label_gender_female);
                break;
        }

        return label;
    }

    /**
     * If the Facebook app has a launch intent, the link is shared through Facebook's ShareDialog,
     * with image and link URIs left null when their strings are empty. Otherwise a plain-text
     * share carries title as the subject and link as the text, and the image is not used.
     */
    public static void shareLink(Activity activity, String title, String image, String link) {
        PackageManager pkManager = activity.getPackageManager();
        Intent intent = pkManager.getLaunchIntentForPackage("com.facebook.katana");
        if (intent != null) {
            Uri imageUri = null;
            Uri linkUri = null;
            if (!TextUtils.isEmpty(image)) {
                imageUri = Uri.parse(image);
            }

            if (!TextUtils.isEmpty(link)) {
                linkUri = Uri.parse(link);
            }

            ShareDialog shareDialog = new ShareDialog(activity);
            ShareLinkContent shareContent =
                    new ShareLinkContent.Builder().setContentTitle(title)
                            .setImageUrl(imageUri).setContentUrl(linkUri).build();
            ShareDialog.show(activity, shareContent);
        } else {
            ShareCompat.IntentBuilder shareCompat = ShareCompat.IntentBuilder.from(activity);
            Intent intentString = shareCompat.getIntent();
            intentString.setType("text/plain");
            intentString.putExtra(Intent.EXTRA_SUBJECT, title);
            intentString.putExtra(Intent.EXTRA_TEXT, link);
            activity.startActivity(intentString);
        }
    }

    /**
     * Sends uid, the feedback text and the rating as a decimal string to the feedback URL.
     * Requires a logged-in Parse user.
     */
    public static void submitFeedback(String text, int rating) {
        ParamRequest request = new ParamRequest(ApiUrls.feedbackUrl);
        request.put("uid", ParseUser.getCurrentUser().getObjectId());
        request.put("feedback", text);
        request.put("rating", String.valueOf(rating));

        request.send();
    }

    /**
     * Sends the tag as the feedback text with a fixed rating of 5.
     */
    public static void submitDefaultRating(String tag) {
        submitFeedback(tag, 5);
    }

    /**
     * Clamps level to 1..12 and shows the number with the month icon at index month-1. For
     * example, level 0 shows "1" with monthIcons[0] and level 15 shows "12" with monthIcons[11],
     * so monthIcons needs at least 12 entries.
     */
    public static void setLevelBadge(TextView textView, int level) {
        int month = level;
        if (month < 1) {
            month = 1;
        }

        if (month > 12) {
            month = 12;
        }

        textView.setText(String.valueOf(month));
        int monthRes = Analytics.monthIcons[month - 1];
        textView.setCompoundDrawablesWithIntrinsicBounds(monthRes, 0, 0, 0);
    }

    /**
     * The flag is shown only when the lowercased code is a known country; null or unknown codes
     * hide the view. loadCountries runs first so the map is built before the lookup.
     */
    public static void setCountryFlag(ImageView flagImage, String country) {
        loadCountries(flagImage.getContext());
        if (country != null && countryMap.containsKey(country.toLowerCase())) {
            flagImage.setVisibility(View.VISIBLE);
            String flagUrl = AppHelper.getFlagUrl(country);
            ImageLoader.getInstance().displayImage(flagUrl, flagImage, AppConfig.placeholderOptions);
        } else {
            flagImage.setVisibility(View.GONE);
        }
    }

    /**
     * Looks the code up exactly as given, while the map keys are lowercase, so callers must pass
     * lowercase codes. Unknown codes give "".
     */
    public static String getCountryName(Context context, String country) {
        loadCountries(context);
        return countryMap.containsKey(country) ? countryMap.get(country).getName() : "";
    }

    /**
     * Builds the country list once from a Base64 string resource that decodes to a JSON object of
     * code-to-name pairs, and later calls return the cached list. The map is keyed by lowercase
     * code. The list is sorted by name with String.compareTo, which is case-sensitive and ignores
     * locale. On any exception the method returns null and leaves the cached list unset, so the
     * next call tries again.
     */
    public static List<Country> loadCountries(Context context) {
        if (AppHelper.countries != null && countryMap != null) {
            return AppHelper.countries;
        }

        List<Country> countries = null;
        try {
            // The resource holds Base64 text that is decoded to UTF-8 JSON before parsing.
            byte[] buffer = Base64.decode(context.getResources().getString(R.string.countries), Base64.DEFAULT);
            String source = new String(buffer, "UTF-8");
            Log.d("countrypicker", "country: " + source);
            JSONObject json = new JSONObject(source);
            Iterator<String> keys = json.keys();
            countries = new ArrayList<Country>();
            countryMap = new HashMap<String, Country>();
            while (keys.hasNext()) {
                String code = keys.next();
                Country c = new Country();
                c.setCode(code);
                c.setName(json.getString(code));
                countries.add(c);
                countryMap.put(code.toLowerCase(), c);
            }

            Collections.sort(countries, new Comparator<Country>() {

                @Override
                public int compare(Country lhs, Country rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }

            });

            // The list is assigned only after parsing and sorting succeed, so the cache never
            // returns a partly built list.
            AppHelper.countries = countries;
        } catch (Exception e) {
            countries = null;
        }

        return countries;
    }

    /**
     * Formats the current time in the device's time zone as "yyyy-MM-dd HH:mm:ss", which is 19
     * characters. A new formatter is created on each call, so no SimpleDateFormat instance is
     * shared between threads.
     */
    public static String getCurrentTimestamp(Context context) {
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(dt);
    }

    /**
     * Also treats the literal text "null" as empty, which covers org.json optString returning
     * "null" for a JSON null value.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str) || "null".equals(str);
    }

    /**
     * Paid text is shown in red and other text in black.
     */
    public static void setColoredText(TextView textView, boolean isPaid, String text) {
        setTextWithColor(textView, isPaid, text, Color.BLACK);
    }

    /**
     * defaultColor is a color int such as Color.BLACK, not a resource id.
     */
    public static void setTextWithColor(TextView textView, boolean isPaid, String text, int defaultColor) {
        textView.setText(text);

        if (isPaid) {
            textView.setTextColor(Color.RED);
        } else {
            textView.setTextColor(defaultColor);
        }
    }

    /**
     * Copies every string pair into a Bundle and logs it to Firebase under eventType. A null or
     * empty params map logs the event with no parameters.
     */
    public static void logEvent(Context context, String eventType, Map<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null && params.size() > 0) {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        FirebaseAnalytics analyticsTracker = FirebaseAnalytics.getInstance(context);
        analyticsTracker.logEvent(eventType, bundle);
    }

    /**
     * Loads an AdMob native express ad described by "adsize", "adunit" and an optional "position".
     * Only after loading does it insert an item of view type 42 whose data is the ad view. The
     * request registers one fixed test device and the emulator as test devices. Each lifecycle
     * event logs to Firebase with type "native" and provider "admob".
     */
    public static void loadAdMobNative(final Context context,
                                       final BaseItemAdapter adapter, JSONObject json) {

        final int position = json.optInt("position", -1);
        final NativeExpressAdView adView = new NativeExpressAdView(context);
        AdSize adsize = AppHelper.toAdSize(json.optString("adsize"));
        adView.setAdSize(adsize);
        adView.setAdUnitId(json.optString("adunit"));

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        String testDevice = "A352BF9C89A2633DDE6D61808E4777D2";
        adRequestBuilder.addTestDevice(testDevice);
        adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "native");
                map.put("provider", "admob");
                AppHelper.logEvent(context, "ad_closed", map);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "native");
                map.put("provider", "admob");
                AppHelper.logEvent(context, "ad_failed_loaded", map);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "native");
                map.put("provider", "admob");
                AppHelper.logEvent(context, "ad_leftapp", map);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "native");
                map.put("provider", "admob");
                AppHelper.logEvent(context, "ad_opened", map);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdapterItem adapterItem = new AdapterItem();
                adapterItem.viewType = 42;
                adapterItem.data = adView;

                List<AdapterItem> items = adapter.getItems();
                // A position inside the list inserts the ad there, while -1, or a position at or
                // past the end, appends it. For example, with 10 items, position 3 inserts at
                // index 3 and position 12 appends at index 10; notifyItemInserted gets the
                // matching index either way.
                if (position != -1 && position < items.size()) {
                    items.add(position, adapterItem);
                    adapter.notifyItemInserted(position);
                } else {
                    items.add(adapterItem);
                    adapter.notifyItemInserted(items.size() - 1);
                }

                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "native");
                map.put("provider", "admob");
                AppHelper.logEvent(context, "ad_loaded", map);
            }
        });

        adView.loadAd(adRequestBuilder.build());
    }

    /**
     * InMobi variant of the native loader. It uses view type 45 and stores the loaded InMobiNative
     * object as the item data. "adunit" must be numeric, because Long.parseLong throws otherwise.
     */
    public static void loadInMobiNative(final Context context,
                                        final BaseItemAdapter adapter, JSONObject json) {
        long placementId = Long.parseLong(json.optString("adunit"));
        final int position = json.optInt("position", -1);
        InMobiNative inMobiNative = new InMobiNative(placementId, new InMobiNative.NativeAdListener() {
            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative) {
                final AdapterItem adapterItem = new AdapterItem();
                adapterItem.viewType = 45;
                adapterItem.data = inMobiNative;

                List<AdapterItem> items = adapter.getItems();
                if (position != -1 && position < items.size()) {
                    items.add(position, adapterItem);
                    adapter.notifyItemInserted(position);
                } else {
                    items.add(adapterItem);
                    adapter.notifyItemInserted(items.size() - 1);
                }

                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "native");
                map.put("provider", "inmobi");
                AppHelper.logEvent(context, "ad_loaded", map);
            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "native");
                map.put("provider", "inmobi");
                AppHelper.logEvent(context, "ad_failed", map);
            }

            @Override
            public void onAdDismissed(InMobiNative inMobiNative) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "native");
                map.put("provider", "inmobi");
                AppHelper.logEvent(context, "ad_dismiss", map);
            }

            @Override
            public void onAdDisplayed(InMobiNative inMobiNative) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "native");
                map.put("provider", "inmobi");
                AppHelper.logEvent(context, "ad_displayed", map);
            }

            @Override
            public void onUserLeftApplication(InMobiNative inMobiNative) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "native");
                map.put("provider", "inmobi");
                AppHelper.logEvent(context, "ad_leftapp", map);
            }
        });

        inMobiNative.load();
    }

    /**
     * Facebook variant of the native loader. It uses view type 30 and stores the NativeAd as the
     * item data; errors add the SDK message under "error".
     */
    public static void loadFacebookNative(final Context context,
                                          final BaseItemAdapter adapter, JSONObject json) {
        String adUnitId = json.optString("adunit");
        final int position = json.optInt("position", -1);
        final NativeAd nativeAd = new NativeAd(context, adUnitId);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "native");
                map.put("provider", "facebook");
                map.put("error", adError.getErrorMessage());
                AppHelper.logEvent(context, "ad_error", map);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdapterItem adapterItem = new AdapterItem();
                adapterItem.viewType = 30;
                adapterItem.data = nativeAd;

                List<AdapterItem> items = adapter.getItems();
                if (position != -1 && position < items.size()) {
                    items.add(position, adapterItem);
                    adapter.notifyItemInserted(position);
                } else {
                    items.add(adapterItem);
                    adapter.notifyItemInserted(items.size() - 1);
                }

                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "native");
                map.put("provider", "facebook");
                AppHelper.logEvent(context, "ad_loaded", map);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "native");
                map.put("provider", "facebook");
                AppHelper.logEvent(context, "ad_clicked", map);
            }
        });

        nativeAd.loadAd();
    }

    /**
     * Dispatches each entry of the "ads" array by its "type" and "provider". The work runs on the
     * UI thread through UI_THREAD_EXECUTOR, where both the ad SDK calls and the adapter insertions
     * happen. Native ads need a non-null adapter and are skipped without one, while interstitials
     * and videos need no adapter. Unknown types or providers are ignored.
     */
    public static void loadAds(final Context context, final BaseItemAdapter adapter, JSONObject params) {
        // isNull is true for both an absent key and a JSON null, so either case returns before any
        // work is scheduled.
        if (params.isNull("ads")) return;

        final JSONArray ads = params.optJSONArray("ads");
        final int count = ads.length();
        if (count == 0) return;

        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (int i = 0; i < count; ++i) {
                    JSONObject ad = ads.optJSONObject(i);
                    String type = ad.optString("type");
                    String provider = ad.optString("provider");
                    String adUnit = ad.optString("adunit");

                    if ("native".equals(type)) {
                        if (adapter != null) {
                            if ("facebook".equals(provider)) {
                                loadFacebookNative(context, adapter, ad);
                            } else if ("admob".equals(provider)) {
                                loadAdMobNative(context, adapter, ad);
                            } else if ("inmobi".equals(provider)) {
                                loadInMobiNative(context, adapter, ad);
                            }
                        }
                    } else if ("interstitial".equals(type)) {
                        if ("admob".equals(provider)) {
                            AppHelper.showAdMobInterstitial(context, adUnit);
                        } else if ("facebook".equals(provider)) {
                            AppHelper.showFacebookInterstitial(context, adUnit);
                        } else if ("chartboost".equals(provider)) {
                            AppHelper.showChartboostInterstitial(context, adUnit);
                        } else if ("inmobi".equals(provider)) {
                            AppHelper.showInMobiInterstitial(context, adUnit);
                        }
                    } else if ("video".equals(type)) {
                        if ("vungle".equals(provider)) {
                            AppHelper.showVungleVideo(context);
                        } else if ("chartboost".equals(provider)) {
                            AppHelper.showChartboostVideo(context, adUnit);
                        } else if ("inmobi".equals(provider)) {
                            AppHelper.showInMobiVideo(context, adUnit);
                        }
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Renders HTML into the TextView. When it contains links, every URLSpan is replaced by a
     * UrlLinkSpan over the same character range and LinkMovementMethod is set so taps reach the
     * spans. clearSpans removes all spans, so in that case only the link spans remain. Without
     * links, the Html.fromHtml result is kept as it is.
     */
    public static void setHtmlText(TextView textView, String html) {
        Spanned spanned = Html.fromHtml(html);
        textView.setText(spanned);

        CharSequence plainText = textView.getText();
        URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);

        boolean hasSpans = spans != null && spans.length > 0;
        if (hasSpans) {
            // replace the plain URL spans with the app's own link spans
            SpannableStringBuilder builder =
                    new SpannableStringBuilder(spanned);
            builder.clearSpans();
            for (URLSpan urlSpan : spans) {
                UrlLinkSpan linkSpan =
                        new UrlLinkSpan(urlSpan);
                builder.setSpan(linkSpan,
                        spanned.getSpanStart(urlSpan),
                        spanned.getSpanEnd(urlSpan),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            textView.setText(builder);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Removes the fragment with the given tag from a FragmentActivity; null and other activity
     * types are ignored. commit is asynchronous and throws if it is called after the activity has
     * saved its state.
     */
    public static void removeFragmentByTag(Activity activity, String fragmentTag) {
        if (activity != null && activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Sends the activity's intent extras, each converted to a string, plus "extra_tag" to the
     * request-fragment URL. A status 1 reply with a "type" shows a GenericListFragment: type 1 in
     * a DialogPlus sized in dp, type 2 inflated into container with its size, margins and gravity
     * passed to the fragment. A "delay_close" above 0 closes it after that many milliseconds.
     * Every status 1 reply also calls loadAds with no adapter, so only interstitial and video
     * entries take effect.
     */
    public static void showRemoteDialog(final Activity activity, final String extraTag, final ViewGroup container) {
        if (activity != null && activity instanceof FragmentActivity) {
            final FragmentActivity fragmentActivity = (FragmentActivity) activity;
            Map<String, String> params = new HashMap<String, String>();

            Bundle intentExtras = fragmentActivity.getIntent().getExtras();
            if (intentExtras != null) {
                Set<String> keys = intentExtras.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String k = it.next();
                    // String.valueOf never returns null, so a null extra is sent as the text
                    // "null".
                    String v = String.valueOf(intentExtras.get(k));
                    if (k != null && v != null) {
                        params.put(k, v);
                    }
                }
            }

            if (extraTag != null) {
                params.put("extra_tag", extraTag);
            }

            Callbacks.SuccessListener<JSONObject> listener = new Callbacks.SuccessListener<JSONObject>() {
                @Override
                public void onSuccess(final JSONObject json) {

                    int status = json.optInt("status", 0);
                    if (status == 1) {
                        if (!json.isNull("type")) {
                            int delayClose = json.optInt("delay_close", -1);
                            final int widthDp = json.optInt("width", -1);
                            final int heightDp = json.optInt("height", -1);
                            int ml = json.optInt("marginLeft", 0);
                            int mt = json.optInt("marginTop", 0);
                            int mr = json.optInt("marginRight", 0);
                            int mb = json.optInt("marginBottom", 0);
                            // gravity is a raw Gravity int taken from the server. It defaults to
                            // Gravity.BOTTOM, which is 80.
                            int gravity = json.optInt("gravity", Gravity.BOTTOM);

                            int type = json.optInt("type", 1);
                            final long delay = delayClose;
                            final GenericListFragment fragment = new GenericListFragment();
                            Bundle args = new Bundle();
                            // The fragment receives the original typed extras, not the stringified
                            // copies sent to the server.
                            if (intentExtras != null) {
                                args.putAll(intentExtras);
                            }
                            args.putString("extra_requesturl", ApiUrls.fragmentUrl);
                            args.putString("extra_tag", extraTag);

                            final FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                            if (type == 1) {
                                fragment.setArguments(args);
                                View contentView = LayoutInflater.from(fragmentActivity).inflate(R.layout.dialog_fragment, null);
                                transaction.replace(R.id.fragment_placeholder_in_dialog, fragment).commit();
                                ViewHolder viewHolder = new ViewHolder(contentView);

                                DisplayMetrics metrics = fragmentActivity.getResources().getDisplayMetrics();
                                // Converts dp to px by screen density, so 300 dp at density 2.0
                                // becomes 600 px.
                                int widthPX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, metrics);
                                int heightPX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, metrics);
                                final DialogPlus dialog = DialogPlus.newDialog(fragmentActivity)
                                        .setContentHolder(viewHolder).setGravity(gravity)
                                        .setContentWidth(widthPX).setContentHeight(heightPX)
                                        .setContentBackgroundResource(R.color.transparent_background)
                                        .setCancelable(true).create();
                                dialog.show();
                                contentView.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                // delay is delay_close. The default -1, or 0, keeps the dialog
                                // open until the close button or a cancel dismisses it.
                                if (delay > 0) {
                                    Task.delay(delay).continueWith(new Continuation<Void, Void>() {
                                        @Override
                                        public Void then(Task<Void> task) throws Exception {
                                            dialog.dismiss();
                                            return null;
                                        }
                                    }, Task.UI_THREAD_EXECUTOR);
                                }
                            } else if (type == 2) {
                                args.putInt("width", widthDp);
                                args.putInt("height", heightDp);
                                args.putInt("marginLeft", ml);
                                args.putInt("marginTop", mt);
                                args.putInt("marginRight", mr);
                                args.putInt("marginBottom", mb);
                                args.putInt("gravity", gravity);
                                fragment.setArguments(args);
                                // Inflating with a non-null root attaches the layout to container,
                                // which then needs to hold fragment_placeholder_in_dialog for the
                                // add to find its target.
                                LayoutInflater.from(fragmentActivity).inflate(R.layout.include_dialog_fragment, container);
                                transaction.add(R.id.fragment_placeholder_in_dialog, fragment).commit();

                                if (delay > 0) {
                                    Task.delay(delay).continueWith(new Continuation<Void, Void>() {
                                        @Override
                                        public Void then(Task<Void> task) throws Exception {
                                            // The fragment is removed in a new transaction
                                            // committed on the UI thread once the delay has
                                            // passed.
                                            fragmentActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                                            return null;
                                        }
                                    }, Task.UI_THREAD_EXECUTOR);
                                }
                            }
                        }
                        //show ads
                        loadAds(activity, null, json);
                    }
                }
            };

            Analytics.post(ApiUrls.requestFragmentUrl, params, listener);
        }
    }

    /**
     * Opens a main activity found by class name when that class exists in the build, and falls
     * back to OtherFeedListActivity on ClassNotFoundException. Both paths add NEW_TASK for
     * non-Activity contexts.
     */
    public static void openMainActivity(Context context) {
        try {
            Intent intent = new Intent(context, Class.forName("com.belvaren.ui.activity.MainActivity"));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } catch (ClassNotFoundException ex) {
            Intent intent = new Intent(context, OtherFeedListActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        }
    }
}
