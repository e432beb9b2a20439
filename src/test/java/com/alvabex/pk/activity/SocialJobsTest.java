/*
 * Drives the app's social screens end to end under Robolectric, checking both what each screen
 * shows and what the server at Analytics.apiUrl then holds. Each test starts from a newly
 * signed-up Parse user and opens screens through open, which records every controller so
 * closeScreens can tear them down afterwards; server state is read back through api and profile.
 * Hand-offs between screens are played by hand: Screens.nextStarted captures the intent a screen
 * started, open runs it, and shadowOf(...).receiveResult feeds the child's result back to the
 * caller. Waits go through Screens.waitFor with timeouts, because screens fill in from
 * asynchronous server replies.
 */
package com.alvabex.pk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.Screens;
import com.alvabex.pk.bean.GiftResult;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.AppInitializer;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.countrypicker.Country;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The social screens (chat, gifts, friends, challenges, shop, profile, posts) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class SocialJobsTest {

    /**
     * Object id of the user signed up before each test; sent as uid in every API call and appended
     * to posted text so it is unique to this run.
     */
    private String uid;
    /**
     * Controllers opened by open in the current test, in start order; closeScreens tears them all
     * down so no screen outlives its test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signUp() throws Exception {
        // Granted at install on a device; Parse's saveEventually checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // The nanoTime suffix gives each test a new username, so sign-up does not collide with an
        // account from an earlier run on the same server; after signUp this user is Parse's
        // current user, which the screens act as.
        ParseUser user = new ParseUser();
        user.setUsername("social" + System.nanoTime());
        user.setPassword("secret77");
        user.signUp();
        uid = user.getObjectId();
    }

    @After
    public void closeScreens() {
        // Runs after every test, failed ones included; each controller goes through pause, stop
        // and destroy in that order.
        for (ActivityController<?> screen : started) {
            screen.pause().stop().destroy();
        }
    }

    /** Starts the screen that the intent names, as Screens.start does, and closes it after the test. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        // A fixed non-empty ANDROID_ID is written before each screen starts, so code that reads
        // the device id gets the same value in every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The class is loaded from the intent's component name, so the intent must carry an
        // explicit component, as the ones built by screen do; an implicit intent fails here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // laid out and ready for clicks.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        started.add(screen);
        return screen.get();
    }

    private static Intent screen(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Polls the visible text for up to 15 seconds rather than checking once; false means the text
     * never appeared in that time.
     */
    private static boolean shows(Activity activity, String text) {
        return Screens.waitFor(() -> Screens.visibleText(activity).contains(text), 15000);
    }

    /**
     * Reads the newest public message straight from the server, then checks that the public chat
     * screen shows it. A message posted in the public chat and one posted in the private chat with
     * seed-ann must each appear only in their own chat. The last check asks the server directly,
     * so a private message filed as public is caught even if the screen hides it.
     */
    @Test
    public void chatMessageSentShowsInThatChatOnly() throws Exception {
        JSONArray latest = api("get_chats", "uid", uid, "type", "public", "p", "0").getJSONArray("data");
        Activity chat = open(screen(ChatActivity.class).putExtra("type", "public"));
        // latest.length() - 1 picks the last entry of the first page (p=0), which the loaded chat
        // screen must show.
        assertTrue(shows(chat, latest.getJSONObject(latest.length() - 1).getString("message")));
        say(chat, "Hello all " + uid);
        assertTrue(shows(chat, "Hello all " + uid));

        Activity direct = open(screen(ChatActivity.class).putExtra("type", "private").putExtra("to", "seed-ann"));
        say(direct, "Just you " + uid);
        assertTrue(shows(direct, "Just you " + uid));
        assertFalse(Screens.visibleText(direct).contains("Hello all " + uid));
        assertFalse(api("get_chats", "uid", uid, "type", "public").toString().contains("Just you"));
    }

    /**
     * Fills the chat's text field and clicks send; it returns at once, so callers wait with shows
     * for the message to appear.
     */
    private static void say(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_textditor_eet_editer)).setText(text);
        chat.findViewById(R.id.chat_textditor_btn_send).performClick();
    }

    /**
     * Sending with a gift but no friend is refused with a toast. Sending to ann with a message
     * finishes the screen, and the gift shows up first in ann's profile with this user as sender.
     * The test then trims the loaded gift list to 20 and counts the grid cells across all pages of
     * the pager.
     */
    @Test
    public void giftGoesToTheChosenFriend() throws Exception {
        // Both seeds become friends so the friend picker has rows; the picker sorts A to Z, which
        // puts ann first.
        api("add_buddy", "uid", uid, "buddyuid", "seed-bo");
        api("add_buddy", "uid", uid, "buddyuid", "seed-ann");
        AppInitializer.init(RuntimeEnvironment.getApplication()); // the gift list, as the launcher loads it
        // AppInitializer.init fills Analytics.gifts asynchronously, so the test waits until all 32
        // gifts are in before the send screen reads them.
        assertTrue(Screens.waitFor(() -> Analytics.gifts.size() == 32, 15000));
        Activity send = open(screen(SendGiftActivity.class));

        send.findViewById(R.id.sendgift_add_gift).performClick();
        Intent giftPick = Screens.nextStarted(send, 5000);
        Activity gifts = open(giftPick);
        GridView grid = gifts.findViewById(R.id.selectgift_view_display);
        // Picks the grid's third cell (position 2); performItemClick needs the child view, its
        // position and an id.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        // Robolectric does not deliver a for-result child's result on its own, so the pick
        // screen's result code and intent are passed back to the send screen here.
        shadowOf(send).receiveResult(giftPick, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
        send.findViewById(R.id.sendgift_handsel).performClick();
        // With no friend chosen, the send must stop at this toast.
        assertTrue(Screens.waitFor(() -> "Choose a friend".equals(ShadowToast.getTextOfLatestToast()), 15000));

        send.findViewById(R.id.sendgift_friends_list).performClick();
        Intent friendPick = Screens.nextStarted(send, 5000);
        Activity friends = open(friendPick);
        chooseFirstFriend(friends, "ann");
        // Only the friend picker's result code is forwarded; its result intent is passed as null.
        shadowOf(send).receiveResult(friendPick, shadowOf(friends).getResultCode(), null);
        ((EditText) send.findViewById(R.id.sendgift_message)).setText("Happy birthday " + uid);
        send.findViewById(R.id.sendgift_handsel).performClick();
        assertTrue(Screens.waitFor(send::isFinishing, 15000));
        assertEquals("Gift sent", ShadowToast.getTextOfLatestToast());
        // Reads ann's profile as this user (oid) and takes the first gift, which must be the one
        // just sent.
        JSONObject received = api("userprofile", "uid", uid, "oid", "seed-ann").getJSONArray("gifts").getJSONObject(0);
        assertEquals(uid, received.getString("senduid"));
        assertEquals("Happy birthday " + uid, received.getString("message"));

        // Removes the last 12 of the 32 gifts, leaving 20; they are copied out of the subList view
        // so they can be added back after the count.
        List<GiftResult> rest = new ArrayList<>(Analytics.gifts.subList(20, 32));
        Analytics.gifts.removeAll(rest); // a server list of 20 gifts: the second page shows 4
        ViewGroup pages = open(screen(SelectGiftActivity.class)).findViewById(R.id.selectgift_viewpager);
        // Sums the child views of every page's grid; 20 gifts should give 20 cells in all, 16 on
        // the first page and 4 on the second.
        int cells = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            cells += ((GridView) pages.getChildAt(i).findViewById(R.id.selectgift_view_display)).getChildCount();
        }
        // Restored before the assertion, so a failed count does not leave Analytics.gifts short
        // for later tests.
        Analytics.gifts.addAll(rest);
        assertEquals(20, cells);
    }

    /** Waits for the friends (A to Z, "ann" first), ticks the first and submits. */
    private static void chooseFirstFriend(Activity friends, String first) {
        assertTrue(shows(friends, first));
        ListView list = friends.findViewById(R.id.selectfriends_display);
        list.performItemClick(list.getChildAt(0), 0, 0);
        friends.findViewById(R.id.selectfriends_submit).performClick();
        // Submitting must set RESULT_OK on the picker; this is checked before the caller forwards
        // the code.
        assertEquals(Activity.RESULT_OK, shadowOf(friends).getResultCode());
    }

    /**
     * Sets up a challenge against ann for the game tagged tetris. A pot of 300 is refused for lack
     * of gold and leaves the send button usable; a pot of 30 with 2 tries is sent and the
     * tournament screen opens. The server's player PK with that arena id must hold this user, ann
     * alone as friend, 2 tries, and a gold balance of 70.
     */
    @Test
    public void challengeWithAFriendOpensItsTournament() throws Exception {
        api("add_buddy", "uid", uid, "buddyuid", "seed-ann");
        Activity challenge = open(screen(ChallengeActivity.class).putExtra("gametag", "tetris"));
        assertTrue(shows(challenge, "Block Drop"));

        challenge.findViewById(R.id.selectfriends_list).performClick();
        Intent friendPick = Screens.nextStarted(challenge, 5000);
        Activity friends = open(friendPick);
        chooseFirstFriend(friends, "ann");
        shadowOf(challenge).receiveResult(friendPick, Activity.RESULT_OK, null);
        challenge.findViewById(R.id.edit_pot).performClick();
        enterInDialog("300");
        challenge.findViewById(R.id.send_challenge_btn).performClick();
        assertTrue(Screens.waitFor(() -> "Not enough gold for the pot".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // A refused send must leave the button clickable so the user can retry with a lower pot.
        assertTrue(challenge.findViewById(R.id.send_challenge_btn).isClickable());
        challenge.findViewById(R.id.edit_pot).performClick();
        enterInDialog("30");
        challenge.findViewById(R.id.edit_trynum).performClick();
        ListView tries = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simplelist_list);
        tries.performItemClick(tries.getChildAt(1), 1, 0); // "2 tries"

        challenge.findViewById(R.id.send_challenge_btn).performClick();
        Intent tournament = Screens.nextStarted(challenge, 15000);
        assertEquals(TounamentActivity.class.getName(), tournament.getComponent().getClassName());
        JSONArray pks = api("index", "uid", uid).getJSONArray("playerpks"); // the home's player PKs
        JSONObject arena = null;
        // Keeps the last PK whose arenaid equals the one in the tournament intent; if none
        // matches, arena stays null and the next line fails with a NullPointerException.
        for (int i = 0; i < pks.length(); i++) {
            arena = pks.getJSONObject(i).getInt("arenaid") == tournament.getIntExtra("arenaid", 0) ? pks.getJSONObject(i) : arena;
        }
        assertEquals(uid, arena.getString("uid"));
        assertEquals("[\"seed-ann\"]", arena.getJSONArray("fids").toString());
        assertEquals(2, arena.getInt("trynum"));
        // A new user starts with 100 gold (see paidGoldIsNotSold), so 100 minus the 30 pot leaves
        // 70.
        assertEquals(70, profile().getInt("gold"));
    }

    /** Types into the open text dialog (EditTextDialog) and confirms. */
    private static void enterInDialog(String text) {
        // Acts on the most recently shown dialog, so it must be called right after the click that
        // opens one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext_enter)).setText(text);
        dialog.findViewById(R.id.dialog_generic_btn_button2).performClick();
    }

    /**
     * Answers the store's billing bind intent with an empty Binder, so the shop can connect but no
     * real purchase goes through. Buying Bag of gold must then end in an "Error purchasing" toast
     * and leave the new user's gold at 100.
     */
    @Test
    public void paidGoldIsNotSold() throws Exception {
        Intent store = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                store, new ComponentName("com.android.vending", "Billing"), new Binder()); // the store's (unpaid) billing
        Activity shop = open(screen(ShopActivity.class));
        assertTrue(shows(shop, "Bag of gold"));
        ListView items = shop.findViewById(R.id.selectgift_view_display);

        // rowWith searches only rows that are laid out; the class's tall screen (h1800dp) keeps
        // this row on screen.
        rowWith(items, "Bag of gold").findViewById(R.id.app_item_no_shadow).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing"));
        assertEquals(100, profile().getInt("gold"));
    }

    /**
     * Walks the home feed reached from the launcher. The server's ads must show as three ad items,
     * each bound alone in its box while scrolling both ways, both before and after a
     * pull-to-refresh. A game start must then complete a rewarded video for the location "Game
     * start", and the shop's Free gold row must raise the gold from 100 to 120.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's height, so rows scroll out and are rebound
    public void homeShowsTheServersAdsOneARowAndVideosPlay() throws Exception {
        Activity launcher = open(Screens.launcher()); // switches on the manifest's ad ids
        Activity home = open(Screens.nextStarted(launcher, 15000));
        assertTrue(shows(home, "Audience Network ad"));
        PullToRefreshRecyclerView pull = home.findViewById(R.id.ptr_recyclerview_common);
        RecyclerView list = pull.getRefreshableView();
        assertTrue(Screens.waitFor(() -> adItems(list) == 3, 15000));
        scrollDownAndUp(list);
        // Finger positions: down at y=100, then moves to 130, 160 and 700, for a 600-pixel pull in
        // all.
        float[] drag = {100, 130, 160, 700};
        for (int i = 0; i < drag.length; i++) {
            // Every event has downTime 0 and event times 0 to 3, and x stays at 100, so the drag
            // is purely vertical.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, drag[i], 0));
        }
        // The release at y=700 must leave the view refreshing, as the next assertion requires.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 100, 700, 0));
        assertTrue(pull.isRefreshing());
        // After the refresh ends there must still be exactly three ads, not a second set added to
        // the first.
        assertTrue(Screens.waitFor(() -> !pull.isRefreshing() && adItems(list) == 3, 15000));
        scrollDownAndUp(list);

        // One-element array so the anonymous delegate can write to it; played[0] stays null until
        // a rewarded video completes.
        String[] played = new String[1];
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                played[0] = location;
            }
        });
        AppHelper.launchGame(home, "sudoku");
        open(Screens.nextStarted(home, 15000)); // its start panel's reply carries the seed's video
        assertTrue(Screens.waitFor(() -> "Game start".equals(played[0]), 15000));

        Activity shop = open(screen(ShopActivity.class));
        assertTrue(shows(shop, "Free gold"));
        rowWith(shop.findViewById(R.id.selectgift_view_display), "Free gold").findViewById(R.id.app_item_no_shadow).performClick();
        assertTrue(Screens.waitFor(() -> "+20 gold".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertEquals(120, profile().getInt("gold"));
    }

    /** How many of the list's items are native ads (types 30, 42 and 45). */
    private static int adItems(RecyclerView list) {
        int ads = 0;
        // Counts over the adapter's items rather than the views on screen, so ads that are
        // scrolled out still count.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int type = list.getAdapter().getItemViewType(i);
            ads += type == 30 || type == 42 || type == 45 ? 1 : 0;
        }
        return ads;
    }

    /** Scrolls to the end and back to the top; each ad box shown on the way holds just its one ad. */
    private static void scrollDownAndUp(RecyclerView list) {
        int[] moved = new int[1]; // what the last step scrolled: the list's scroll estimates can't tell the end
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                moved[0] = dy;
            }
        });
        // Scrolls down in 300-pixel steps until a step moves nothing, then up the same way. moved
        // is reset before each step because onScrolled is not called when the list cannot move.
        for (int direction : new int[] {1, -1}) {
            do {
                moved[0] = 0;
                list.scrollBy(0, direction * 300);
                for (int i = 0; i < list.getChildCount(); i++) {
                    int type = list.getChildViewHolder(list.getChildAt(i)).getItemViewType();
                    // Only boxes of types 30 and 42 are checked here; type 45 is counted by
                    // adItems but not checked.
                    if (type == 30 || type == 42) {
                        assertEquals(1, ((ViewGroup) list.getChildAt(i)).getChildCount());
                    }
                }
            } while (moved[0] != 0);
        }
    }

    /**
     * Returns the first laid-out child whose selectgift_item_title matches the text exactly. Every
     * child must have that title view, and rows scrolled out of view are not searched. If no row
     * matches, the test fails with an AssertionError naming the text.
     */
    private static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.selectgift_item_title);
            if (text.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Edits the profile from the About screen: the taken name ann is refused with a toast, a fresh
     * name is shown, and then gender, country and avatar are set. The server must then hold the
     * new name, gender 2 for the second row of the list (position 1), the picked country's code in
     * lower case, and an avatar file ending in u_<uid>.png. Logout must open the launcher and
     * leave Parse with no current user.
     */
    @Test
    public void profileEditsAvatarAndLogoutReachTheServers() throws Exception {
        Activity about = open(screen(AboutActivity.class).putExtra("uid", uid));
        assertTrue(shows(about, uid));
        String name = "n" + System.nanoTime();
        about.findViewById(R.id.edit_username_icon).performClick();
        enterInDialog("ann");
        assertTrue(Screens.waitFor(() -> "The name ann is taken".equals(ShadowToast.getTextOfLatestToast()), 15000));
        about.findViewById(R.id.edit_username_icon).performClick();
        enterInDialog(name);
        assertTrue(shows(about, name));

        about.findViewById(R.id.edit_gender_icon).performClick();
        ListView genders = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simplelist_list);
        genders.performItemClick(genders.getChildAt(1), 1, 0);
        about.findViewById(R.id.edit_country_icon).performClick();
        // The first country in the app's list should match position 0 of the picker, so its name
        // and code are read here for the later checks.
        Country country = AppHelper.loadCountries(about).get(0);
        FragmentManager fragments = ((FragmentActivity) about).getSupportFragmentManager();
        assertTrue(Screens.waitFor(() -> fragments.findFragmentByTag("COUNTRY_PICKER") != null, 5000));
        // The picker is a fragment tagged COUNTRY_PICKER whose root view is cast to a ListView.
        ListView countries = (ListView) fragments.findFragmentByTag("COUNTRY_PICKER").getView();
        countries.performItemClick(countries.getChildAt(0), 0, 0);
        assertTrue(shows(about, country.getName()));

        about.findViewById(R.id.about_avatar_change).performClick();
        Screens.pickAndCropPhoto(about, 144);
        // The avatar upload gets the longest wait (20 seconds); once it is saved, the earlier
        // edits are checked in the same fetched profile.
        assertTrue(Screens.waitFor(() -> profile().optString("avatar").endsWith("u_" + uid + ".png"), 20000));
        JSONObject profile = profile();
        assertEquals(name, profile.getString("username"));
        assertEquals(2, profile.getInt("gender"));
        // The server stores the country code in lower case.
        assertEquals(country.getCode().toLowerCase(), profile.getString("country"));

        about.findViewById(R.id.btn_logout).performClick();
        Intent launcher = Screens.nextStarted(about, 15000);
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertNull(ParseUser.getCurrentUser());
    }

    /**
     * Opens the signature editor from About and taps the faces button before touching the text
     * field, then saves a text. The text must show on About once the editor's result is forwarded,
     * and must come back from the server as bio.
     */
    @Test
    public void savedSignatureIsReturnedByUserinfo() throws Exception {
        Activity about = open(screen(AboutActivity.class).putExtra("uid", uid));
        assertTrue(shows(about, uid));
        about.findViewById(R.id.about_signature).performClick();
        Intent edit = Screens.nextStarted(about, 5000);
        Activity signature = open(edit);
        signature.findViewById(R.id.editsignature_face).performClick(); // the faces, before the field is touched
        ((EditText) signature.findViewById(R.id.editsignature_content)).setText("Catch me if you can");
        signature.findViewById(R.id.editsignature_submit).performClick();
        assertTrue(Screens.waitFor(signature::isFinishing, 15000));
        shadowOf(about).receiveResult(edit, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
        assertTrue(shows(about, "Catch me if you can"));
        assertEquals("Catch me if you can", profile().getString("bio"));
    }

    /**
     * Starts the wallpaper picker for a result from the profile, waits for its six choices, taps
     * the third (index 2), and leaves with back. After the result is forwarded, the server must
     * store wid w03 for the user.
     */
    @Test
    public void chosenWallpaperIsSavedForTheUser() throws Exception {
        Activity me = open(screen(UserProfileActivity.class));
        Intent pick = screen(ChangeWallpagerActivity.class);
        me.startActivityForResult(pick, 0); // as the profile header does (ViewTagClickListener)
        Activity walls = open(Screens.nextStarted(me, 5000));
        GridView grid = walls.findViewById(R.id.changewallpager_display);
        assertTrue(Screens.waitFor(() -> grid.getChildCount() == 6, 15000));
        grid.getChildAt(2).performClick();
        // No confirm button is clicked; the choice must come back through leaving with back.
        walls.onBackPressed();
        shadowOf(me).receiveResult(pick, shadowOf(walls).getResultCode(), shadowOf(walls).getResultIntent());
        assertTrue(Screens.waitFor(() -> "w03".equals(profile().optString("wid")), 15000));
    }

    /** The signed-in user's profile as the server holds it. */
    private JSONObject profile() {
        // Wraps api's checked exceptions in an AssertionError so profile can be called inside
        // waitFor lambdas.
        try {
            return api("userinfo", "uid", uid).getJSONObject("userprofile");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a form to the API stand-in, as the app does, and returns its JSON reply. */
    static JSONObject api(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(Analytics.apiUrl + path).openConnection();
        // With doOutput set, HttpURLConnection sends a POST with the form as its body.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException on status codes 400 and up, so a failed call fails
        // the test instead of parsing an error body.
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
