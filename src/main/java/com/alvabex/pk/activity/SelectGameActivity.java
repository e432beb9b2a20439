/*
 * Shows the current user's games as an alphabetic, sectioned list and returns the game whose check
 * box is tapped. loadGames asks the server for the user's games and files each one under the
 * upper-cased first character of its name's converted form, or under "#". It then sorts these keys
 * and records the row where each section begins. The adapter reads three parallel displayed lists:
 * games only for the row count, section keys for the headers, and section start rows for the
 * SectionIndexer lookups, while each row's game is fetched from gamesBySection. Typing in the
 * search box narrows these lists to one section, and the side letter bar scrolls to a section's
 * start.
 */
package com.alvabex.pk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseUser;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.Game;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.PinyinConverter;
import com.alvabex.pk.ui.widget.dynamic.MyLetterListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for select a game from user's library.
 * 
 */
public class SelectGameActivity extends KXActivity {

    private ImageView cancelButton;
    private EditText searchInput;
    private ListView gameListView;
    private LinearLayout listContainer;

    /**
     * Turns a game name into the string whose first character becomes the section key; it is
     * created in initData before the request goes out.
     */
    private PinyinConverter pinyinConverter;

    /**
     * The three displayed lists change together, so that section index i has key
     * displayedSections[i] and start row displayedPositions[i], and displayedGames gives the row
     * count.
     */
    private List<Game> displayedGames = new ArrayList<Game>();
    private List<Integer> displayedPositions = new ArrayList<Integer>();
    private List<String> displayedSections = new ArrayList<String>();

    /**
     * Holds the result of the last load; after the sort, sectionStarts follows the order of
     * sectionKeys, and the section sizes add up to allGames.size() because each parsed game goes
     * into exactly one section.
     */
    private List<Game> allGames = new ArrayList<Game>();
    private Map<String, List<Game>> gamesBySection = new HashMap<String, List<Game>>();
    /**
     * Maps a key to its start row in the full list; the letter bar reads it.
     */
    private Map<String, Integer> sectionPositionMap = new HashMap<String, Integer>();
    private List<String> sectionKeys = new ArrayList<String>();
    private List<Integer> sectionStarts = new ArrayList<Integer>();

    private GameListAdapter adapter;
    /**
     * The tag passed in under "gametag", which may be null; a row whose game has this tag shows
     * its check box as checked.
     */
    private String gameTag;

    private MyLetterListView letterListView; // 字母列表视图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before bindViews looks up views, and the listeners need those
        // views, so the order of these calls matters.
        setContentView(R.layout.selectgame_activity);
        gameTag = getIntent().getStringExtra("gametag");

        bindViews();
        setListeners();
        // initData ends in loadGames, which creates the adapter that the search watcher refreshes
        // on each change.
        initData();
        trackScreen();
    }

    private void bindViews() {
        cancelButton = (ImageView) findViewById(R.id.selectfriends_cancel);
        searchInput = (EditText) findViewById(R.id.selectfriends_search);
        gameListView = (ListView) findViewById(R.id.selectfriends_display);
        letterListView = (MyLetterListView) findViewById(R.id.selectfriends_letter);
        listContainer = (LinearLayout) findViewById(R.id.selectfriends_list);
    }

    private void setListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                displayedGames.clear();
                displayedPositions.clear();
                displayedSections.clear();

                // The text is upper-cased so it can match a section key directly; since keys are
                // one character long, only a one-letter keyword can show anything. Example: typing
                // "a" gives "A", and if A holds 2 games the displayed lists become those 2 games,
                // ["A"] and [0]. Any other non-empty text leaves all three lists empty, so no rows
                // show.
                String keyword = s.toString().toUpperCase();
                if (keyword.length() > 0) {
                    if (keyword.matches("^[a-z,A-Z].*$")) {
                        if (gamesBySection.containsKey(keyword)) {
                            List<Game> list = gamesBySection.get(keyword);
                            displayedGames.addAll(list);
                            displayedSections.add(keyword);
                            displayedPositions.add(0);
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            adapter.notifyDataSetChanged();
                        }

                    }
                    else {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    // An empty box restores the full list from the stored load.
                    displayedGames.addAll(allGames);
                    displayedPositions.addAll(sectionStarts);
                    displayedSections.addAll(sectionKeys);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the row back to its section and its offset within that section, the same
                // way getView does.
                int section = adapter.getSectionForPosition(position);
                List<Game> sectionGames = gamesBySection.get(displayedSections.get(section));
                final Game game = sectionGames.get(position - adapter.getPositionForSection(section));
                adapter.notifyDataSetChanged();
            }
        });

        letterListView.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(final String letter) {
                // A letter with no section has no map entry and leaves the list where it is.
                if (sectionPositionMap.get(letter) != null) {
                    gameListView.setSelection(sectionPositionMap.get(letter));
                }
            }
        });

    }

    private void initData() {
        pinyinConverter = new PinyinConverter(app);
        loadGames();
    }

    private void loadGames() {
        if (allGames.isEmpty()) {
            // Runs only when nothing has been loaded yet; the user's id comes from the current
            // Parse user.
            ParamRequest request = new ParamRequest(AppConfig.ApiUrls.getMyGamesUrl);
            request.put("uid", ParseUser.getCurrentUser().getObjectId());

            request.send(new Callbacks.SuccessListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Only a response whose status is 1 is applied; any other leaves every list as
                    // it was.
                    if (response.optInt("status") == 1) {
                        allGames.clear();
                        sectionStarts.clear();
                        sectionKeys.clear();

                        try {
                            JSONArray gameArray = response.optJSONArray("data");
                            for (int i = 0; i < gameArray.length(); i++) {
                                try {
                                    JSONObject gameJson = gameArray.getJSONObject(i);
                                    Game game = new Game();
                                    // getString throws when "gametag" is missing, so such a game
                                    // is skipped by the catch below, while a missing name or score
                                    // falls back to the defaults of optString and optInt.
                                    game.setGameTag(gameJson.getString("gametag"));
                                    game.setGameName(gameJson.optString("gamename"));
                                    game.setRanking(gameJson.optInt("score"));
                                    // The converter output is kept in the thumb field, and its
                                    // first character, upper-cased, goes in the icon field; that
                                    // character is the section key tested just below.
                                    game.setThumbUrl(pinyinConverter.convert(game.getGameName()));
                                    if (!TextUtils.isEmpty(game.getThumbUrl()))
                                        game.setIconUrl(game.getThumbUrl().substring(0, 1).toUpperCase());

                                    allGames.add(game);
                                    // Names whose key is not a letter, or that have no key, all go under "#".
                                    if (game.getIconUrl() != null && game.getIconUrl().matches("^[a-z,A-Z].*$")) {
                                        if (sectionKeys.contains(game.getIconUrl())) {
                                            gamesBySection.get(game.getIconUrl()).add(game);
                                        }
                                        else {
                                            sectionKeys.add(game.getIconUrl());

                                            List<Game> gameList = new ArrayList<Game>();
                                            gameList.add(game);
                                            gamesBySection.put(game.getIconUrl(), gameList);
                                        }
                                    }
                                    else {
                                        if (sectionKeys.contains("#")) {
                                            gamesBySection.get("#").add(game);
                                        }
                                        else {
                                            sectionKeys.add("#");

                                            List<Game> gameList = new ArrayList<Game>();
                                            gameList.add(game);
                                            gamesBySection.put("#", gameList);
                                        }
                                    }
                                }
                                catch (Exception e) {
                                    // A game that fails to parse is left out; the others are still listed.
                                    e.printStackTrace();
                                }
                            }

                            // Sorting puts "#" ahead of the letters because its character code is
                            // lower. Start rows then follow from running totals: with sections "#"
                            // (1 game), "A" (2) and "C" (1), the starts are 0, 1 and 3.
                            Collections.sort(sectionKeys);
                            int position = 0;
                            for (int i = 0; i < sectionKeys.size(); i++) {
                                sectionPositionMap.put(sectionKeys.get(i), position);
                                sectionStarts.add(position);
                                position += gamesBySection.get(sectionKeys.get(i)).size();
                            }

                        }
                        catch (Exception e) {
                            // Reached on an error outside a single game, such as a missing "data"
                            // array; the displayed lists below are still rebuilt from whatever was
                            // collected.
                            e.printStackTrace();
                        }

                        // The displayed lists are replaced as a group so their indices keep
                        // matching, and then the adapter is told to redraw.
                        displayedGames.clear();
                        displayedPositions.clear();
                        displayedSections.clear();
                        displayedGames.addAll(allGames);
                        displayedPositions.addAll(sectionStarts);
                        displayedSections.addAll(sectionKeys);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        else {
            // Data from an earlier load is shown without another request.
            displayedGames.addAll(allGames);
            displayedPositions.addAll(sectionStarts);
            displayedSections.addAll(sectionKeys);
        }
        // The adapter is created here on both paths; the success callback refreshes this same
        // adapter through notifyDataSetChanged.
        adapter = new GameListAdapter();
        gameListView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Back acts like the cancel button.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The row count comes from displayedGames, but each row's game is taken from gamesBySection by
     * section and offset, so both must describe the same sections.
     */
    private class GameListAdapter extends BaseAdapter implements SectionIndexer {

        @Override
        public int getCount() {
            return displayedGames.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedGames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectGameActivity.this).inflate(R.layout.selectgame_activity_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.selectfriends_item_alpha);
                holder.alphaLine = (ImageView) convertView.findViewById(R.id.selectfriends_item_alpha_line);
                holder.avatar = (ImageView) convertView.findViewById(R.id.selectfriends_item_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.selectfriends_item_name);
                holder.bestScore = (TextView) convertView.findViewById(R.id.text_bestscore);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.selectfriends_item_style);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row's game is its section's list at the row position minus the section's start
            // row; for example, with starts [0, 1, 3] and keys ["#", "A", "C"], row 2 is the game
            // at offset 1 in "A".
            int section = getSectionForPosition(position);
            String sectionKey = null;
            // A section index outside the displayed list falls back to the first displayed key.
            if (section < 0 || section >= displayedSections.size()) {
                sectionKey = displayedSections.get(0);
            }
            else {
                sectionKey = displayedSections.get(section);
            }
            List<Game> sectionGames = gamesBySection.get(sectionKey);
            final Game game = sectionGames.get(position - getPositionForSection(section));

            // Only the first row of a section shows the letter header and its line; views are
            // recycled, so the other branch must hide both again.
            if (getPositionForSection(section) == position) {
                holder.title.setVisibility(View.VISIBLE);
                holder.alphaLine.setVisibility(View.VISIBLE);
                holder.title.setText(displayedSections.get(section));
            }
            else {
                holder.title.setVisibility(View.GONE);
                holder.alphaLine.setVisibility(View.GONE);
            }

            holder.name.setText(game.getGameName());
            ImageLoader.getInstance().displayImage(AppHelper.getGameIconUrl(game.getGameTag()), holder.avatar, AppConfig.placeholderOptions);
            holder.bestScore.setText(String.valueOf(game.getRanking()));

            // The check state is set on every bind because a recycled box would otherwise keep the
            // state from its last row.
            if (gameTag != null && gameTag.equals(game.getGameTag())) {
                holder.checkBox.setChecked(true);
            }
            else {
                holder.checkBox.setChecked(false);
            }
            // A new listener is set on each bind so that a recycled check box returns the game of
            // its current row, under "game" with RESULT_OK.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("game", game);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            return convertView;
        }

        @Override
        public Object[] getSections() {
            return displayedSections.toArray();
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Returns -1 for any index outside the displayed sections.
            if (sectionIndex < 0 || sectionIndex >= displayedSections.size()) {
                return -1;
            }
            return displayedPositions.get(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            if (position < 0 || position >= displayedGames.size()) return -1;
            // Start rows are ascending, so a binary search finds the section: an exact hit is a
            // section start, and a miss returns -(insertion point) - 1, from which -index - 2 is
            // the section before the insertion point. With starts [0, 1, 3], row 2 misses with
            // insertion point 2, giving index -3 and section 1. With one filtered section the
            // starts are [0], and every row maps to section 0.
            int index = Arrays.binarySearch(displayedPositions.toArray(), position);
            return (index < 0 ? -index - 2 : index);
        }

        /**
         * Holds the row's views so a recycled row skips the lookups.
         */
        class ViewHolder {
            TextView title;
            ImageView alphaLine;
            TextView bestScore;
            ImageView avatar;
            TextView name;
            CheckBox checkBox;
        }

    }

}
