/*
 * Process-wide settings held in public static fields: server endpoint URLs, feature switches, the
 * entry game of a single-game build, Universal Image Loader display options, a date format, an
 * attribute map and a separator string. Other classes read and write these fields directly with no
 * locking. The nested classes initialize on first access, so the timing of that first access
 * matters for ApiUrls.
 */
package com.alvabex.pk.config;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alvabex.pk.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AppConfig {
        /**
         * Every endpoint is baseUrl plus a path, fixed when the class loads. Changing the
         * non-final baseUrl later does not change the final URLs already built from it. Example:
         * staticUrl is baseUrl + "static/", and gsUrl is then baseUrl + "static/g/s/".
         * baseUrl is a setting (manifest meta-data com.alvabex.pk.API_URL, or the system property
         * alvabex.api.url) that Analytics.init reads before any URL is used.
         */
        public static final class ApiUrls {
                /**
                 * Read once when ApiUrls first initializes. A null apiUrl at that moment is
                 * concatenated as the text "null" into every URL.
                 */
                public static String baseUrl = com.alvabex.Analytics.apiUrl;
                /**
                 * Not final: gsUrl and assetsUrl take its value at class initialization, so
                 * reassigning it later changes only readers of staticUrl itself.
                 */
                public static String staticUrl = baseUrl + "static/";
                public static final String gsUrl = staticUrl + "g/s/";
                public static final String assetsUrl = staticUrl + "assets/";
                /**
                 * Non-final and, unlike staticUrl, has no trailing slash.
                 */
                public static String langUrl = baseUrl + "lang";
                /**
                 * Paths are appended with no separator, so baseUrl must end in one: with "B/" this
                 * gives "B/index", and with "B" it would give "Bindex".
                 */
                public static final String indexUrl = baseUrl + "index";
                /**
                 * Because baseUrl is not a constant, these finals are not compile-time constants.
                 * Other classes read them from ApiUrls at run time, and the first such read runs
                 * this initialization.
                 */
                public static final String userProfileUrl = baseUrl + "userprofile";
                public static final String gameProfileUrl = baseUrl + "gameprofile";
                public static final String tournamentUrl = baseUrl + "tounament";
                public static final String arenaListUrl = baseUrl + "arenalist";
                public static final String playerListUrl = baseUrl + "playerlist";
                public static final String gameListUrl = baseUrl + "gamelist";
                public static final String startGameUrl = baseUrl + "startgame";
                public static final String scoreUrl = baseUrl + "score";
                public static final String cancelScoreUrl = baseUrl + "cancelscore";
                public static final String userGameScoreUrl = baseUrl + "usergamescore";

                public static final String saveSignatureUrl = baseUrl + "save_signature";
                public static final String updateUserUrl = baseUrl + "update_user";
                public static final String saveWallUrl = baseUrl + "save_wall";
                public static final String updateLocationUrl = baseUrl + "update_location";
                public static final String updateAvatarUrl = baseUrl + "update_avatar";

                public static final String postBlogUrl = baseUrl + "post_blog";
                public static final String getBlogsUrl = baseUrl + "get_blogs";
                public static final String delBlogUrl = baseUrl + "del_blog";
                public static final String postCommentUrl = baseUrl + "post_comment";
                public static final String getCommentsUrl = baseUrl + "get_comments";

                public static final String getBuddyUrl = baseUrl + "get_buddy";
                public static final String getVisitorUrl = baseUrl + "get_visitor";
                public static final String addBuddyUrl = baseUrl + "add_buddy";
                public static final String sendGiftUrl = baseUrl + "send_gift";
                public static final String searchUrl = baseUrl + "search";
                public static final String getKeywordsUrl = baseUrl + "get_keywords";

                public static final String getMyGamesUrl = baseUrl + "get_my_games";
                public static final String createChallengeUrl = baseUrl + "create_challenge";

                public static final String sendChatUrl = baseUrl + "send_chat";
                public static final String getChatsUrl = baseUrl + "get_chats";

                public static final String pullUrl = baseUrl + "pull";
                public static final String userInfoUrl = baseUrl + "userinfo";

                public static final String getGiftsUrl = baseUrl + "get_gifts";
                public static final String getShopItemsUrl = baseUrl + "get_shopitems";
                public static final String getWallsUrl = baseUrl + "get_walls";

                public static final String purchaseUrl = baseUrl + "purchase";
                public static final String buyPropUrl = baseUrl + "buyprop";
                public static final String usePropUrl = baseUrl + "useprop";

                public static final String achieveUrl = baseUrl + "achieve";
                public static final String unlockAchieveUrl = baseUrl + "unlockachieve";

                public static final String questUrl = baseUrl + "quest";
                public static final String completeQuestUrl = baseUrl + "completequest";

                public static final String feedbackUrl = baseUrl + "feedback";
                public static final String praiseUrl = baseUrl + "praise";
                public static final String ingameUrl = baseUrl + "ingame";
                public static final String genericUrl = baseUrl + "generic";

                public static final String requestFragmentUrl = baseUrl + "request_fragment";
                public static final String fragmentUrl = baseUrl + "fragment";

                public static final String getRecommendQuestsUrl = baseUrl + "get_recommend_quests";
        }

        /**
         * Every switch defaults to true and is a plain mutable static. A change made at run time
         * lasts only for the current process.
         */
        public static final class FeatureFlags {
                public static boolean enableLogging = true;
                public static boolean enableCache = true;
                public static boolean enableStatistics = true;
                public static boolean chartboostEnabled = true;
                public static boolean inmobiEnabled = true;
                public static boolean facebookEnabled = true;
                public static boolean vungleEnabled = true;
        }

        /**
         * The game that a single-game build opens (manifest meta-data com.openkit.entry.gametag and
         * com.openkit.entry.version), set by LauncherActivity; gameTag stays null in the full app.
         */
        public static final class EntryGame {
                public static String gameTag;
                /**
                 * Stays 0 until an entry game sets it.
                 */
                public static int version;
        }
        
        public static String defaultText = "";
        /**
         * Captured when AppConfig loads, so a later change of the device's default zone does not
         * update it.
         */
        public static TimeZone timeZone = TimeZone.getDefault();
        /**
         * Uses one drawable for empty URI, failure and loading. resetViewBeforeLoading clears the
         * target before each load so a reused view does not show its previous image, and results
         * are cached in memory and on disk.
         */
        public static final DisplayImageOptions iconOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.icon).showImageOnFail(R.drawable.icon).showImageOnLoading(R.drawable.icon)
                        .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();
        /**
         * BaseMessageHolder uses these options for avatars in chat rows.
         */
        public static final DisplayImageOptions placeholderOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.icon_loading_placeholder).showImageOnFail(R.drawable.icon_loading_placeholder)
                        .showImageOnLoading(R.drawable.icon_loading_placeholder).resetViewBeforeLoading(true).cacheInMemory(true)
                        .cacheOnDisk(true).build();
        /**
         * Same object as placeholderOptions, not a separate copy.
         */
        public static final DisplayImageOptions defaultImageOptions = placeholderOptions;
        /**
         * Falls back to the unknown-avatar drawable for empty URI, failure and loading.
         */
        public static final DisplayImageOptions avatarImageOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.unknow_avatar).showImageOnFail(R.drawable.unknow_avatar)
                        .showImageOnLoading(R.drawable.unknow_avatar).resetViewBeforeLoading(true).cacheInMemory(true)
                        .cacheOnDisk(true).build();
        /**
         * Same settings as placeholderOptions, built as a separate instance.
         */
        public static final DisplayImageOptions loadingOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.icon_loading_placeholder).showImageOnFail(R.drawable.icon_loading_placeholder)
                        .showImageOnLoading(R.drawable.icon_loading_placeholder).resetViewBeforeLoading(true).cacheInMemory(true)
                        .cacheOnDisk(true).build();

        /**
         * Empty URIs and failures leave a transparent image, while loading shows the loading
         * drawable.
         */
        public static final DisplayImageOptions transparentOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.transparent).showImageOnFail(R.drawable.transparent)
                        .showImageOnLoading(R.drawable.loading).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                        .build();

        public static final DisplayImageOptions imageLoadingOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.image_loading_placeholder)
                        .showImageOnFail(R.drawable.image_loading_placeholder)
                        .showImageOnLoading(R.drawable.image_loading_placeholder).resetViewBeforeLoading(true).cacheInMemory(true)
                        .cacheOnDisk(true).build();

        /**
         * Formats a four-digit year and two-digit month and day, separated by dots, in the locale
         * current at load time. SimpleDateFormat keeps mutable state, so threads must not format
         * with this shared instance at the same time.
         */
        public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        /**
         * An unsynchronized HashMap: a repeated key replaces the earlier value, and access from
         * more than one thread needs outside coordination.
         */
        public static Map<String, String> attributes = new HashMap<String, String>();

        public static String separator = "##";
}
