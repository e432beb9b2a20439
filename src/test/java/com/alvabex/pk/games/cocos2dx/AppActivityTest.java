/*
 * Starts the cocos2d-x game pixel through AppHelper.launchGame for a newly signed-up Parse user,
 * then checks the static AppActivity calls that the native game makes. Quest and achievement calls
 * must reach the user as toasts once MainActivity is resumed and the APIService pull it starts has
 * been answered. The back key must kill the process, and a score posted afterwards for the play's
 * psid must be answered with status 0.
 */
package com.alvabex.pk.games.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;

import com.alvabex.Analytics;
import com.alvabex.pk.APIService;
import com.alvabex.pk.Screens;
import com.alvabex.pk.activity.MainActivity;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.util.AppHelper;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The cocos2d-x host and the calls its native game makes, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The AppActivity that startGame opens before each test.
     */
    private Activity game;

    /** Starts the cocos2d-x game "pixel" as the app does (startgame, then AppActivity). */
    @Before
    public void startGame() throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername("cocos" + System.nanoTime());
        user.setPassword("secret77");
        user.signUp();
        // A plain Activity serves as the launching context; the intent that launchGame starts from
        // it is the one checked next.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.launchGame(host, "pixel");
        Intent play = Screens.nextStarted(host, 15000);
        assertEquals(AppActivity.class.getName(), play.getComponent().getClassName());
        game = Screens.start(play);
    }

    @Test
    public void finishedQuestsAndAchievementsComeBackAsNewsWhenTheUserIsBackHome() throws Exception {
        AppActivity.incrementQuest("collect_coins", 5);
        AppActivity.completeQuest("collect_coins");
        AppActivity.unlockAchievement("first_hop");
        AppActivity.showFragment("start"); // the game asks for a server panel over its view

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        APIService[] service = new APIService[1];
        // The game's calls are sent without waiting, so the news may take more than one return home.
        for (int i = 0; i < 20 && ShadowToast.shownToastCount() < 2; i++) {
            Intent pull = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(APIService.class.getName(), pull.getComponent().getClassName());
            assertEquals(AppConfig.ApiUrls.pullUrl, pull.getStringExtra("api"));
            // Each round runs the started pull service by hand with a new start id, waits 300 ms
            // for its reply, then pauses and resumes home so it looks for news again. The loop
            // stops once two toasts have shown, or after 20 rounds.
            service[0] = Robolectric.buildService(APIService.class, pull).create().startCommand(0, i).get();
            // A condition that is never true turns waitFor into a plain 300 ms wait.
            Screens.waitFor(() -> false, 300);
            home.pause().resume();
        }
        assertTrue(ShadowToast.showedToast("Quest completed in Pixel Hop: collect_coins"));
        assertTrue(ShadowToast.showedToast("Achievement unlocked in Pixel Hop: first_hop"));
        assertTrue(Screens.waitFor(() -> shadowOf(service[0]).isStoppedBySelf(), 10000)); // once its pull is answered
    }

    @Test
    public void backKeyCancelsThePlayBeforeTheGameEnds() throws Exception {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Screens.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()), 10000));

        // The score is tied to the psid from the game's own intent, or 0 if the intent carried
        // none.
        Map<String, String> score = new HashMap<String, String>();
        score.put("psid", String.valueOf(game.getIntent().getIntExtra("psid", 0)));
        score.put("score", "10");
        JSONObject[] reply = new JSONObject[1];
        Analytics.request(AppConfig.ApiUrls.scoreUrl, score, new Callbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                reply[0] = json;
            }
        });
        assertTrue(Screens.waitFor(() -> reply[0] != null, 10000));
        assertEquals(0, reply[0].optInt("status"));
    }
}
