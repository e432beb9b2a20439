/*
 * Describes one game as the server sends it, parsed by fromJson and handed between components as a
 * Parcelable. Parsing and parceling cover the same twelve fields, and the Parcel constructor must
 * read them in the order writeToParcel writes them. Only tag, name, ranking, icon URL and
 * thumbnail URL have setters. The other fields are fixed once parsed or unparceled.
 */
package com.alvabex.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A game as the server describes it. Type: 0 cocos2d-x zip, 1 local HTML zip, 2 web URL (a preload
 * zip URL may come in packageName), 3 APK, 4 web URL with a preload zip in packageName.
 */
public class Game implements Parcelable {
    private String gameTag;
    private String gameName;
    private int type;
    private String url;
    private String packageName;
    private int version;
    private int orientation;
    private int fullscreen;
    private int hardwareAccelerated;
    private int ranking;
    private String iconUrl;
    private String thumbUrl;

    public Game() {
    }

    /**
     * Reads a game object of the API; a missing object gives null.
     */
    public static Game fromJson(JSONObject json) {
        // A null object yields null rather than an empty Game, so callers must check the result.
        if (json == null) {
            return null;
        }
        Game game = new Game();
        // Keys are the server's lowercase names and some differ from the fields:
        // "hardwareaccelerated", "icon" becomes iconUrl, "thumb" becomes thumbUrl. A missing
        // string key gives an empty string.
        game.gameTag = json.optString("gametag");
        game.gameName = json.optString("gamename");
        // optInt gives 0 for a missing key, so a game without "type" reads as type 0. The same
        // default gives version, orientation, fullscreen, hardwareAccelerated and ranking a value
        // of 0 when their keys are absent.
        game.type = json.optInt("type");
        game.url = json.optString("url");
        game.packageName = json.optString("packagename");
        game.version = json.optInt("version");
        game.orientation = json.optInt("orientation");
        game.fullscreen = json.optInt("fullscreen");
        game.hardwareAccelerated = json.optInt("hardwareaccelerated");
        game.ranking = json.optInt("ranking");
        game.iconUrl = json.optString("icon");
        game.thumbUrl = json.optString("thumb");
        return game;
    }

    /**
     * Reads the twelve fields in the exact order writeToParcel writes them. A change to only one
     * side shifts every later value.
     */
    protected Game(Parcel in) {
        gameTag = in.readString();
        gameName = in.readString();
        type = in.readInt();
        url = in.readString();
        packageName = in.readString();
        version = in.readInt();
        orientation = in.readInt();
        fullscreen = in.readInt();
        hardwareAccelerated = in.readInt();
        ranking = in.readInt();
        iconUrl = in.readString();
        thumbUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: gameTag, gameName, type, url, packageName, version, orientation, fullscreen,
        // hardwareAccelerated, ranking, iconUrl, thumbUrl.
        dest.writeString(gameTag);
        dest.writeString(gameName);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(packageName);
        dest.writeInt(version);
        dest.writeInt(orientation);
        dest.writeInt(fullscreen);
        dest.writeInt(hardwareAccelerated);
        dest.writeInt(ranking);
        dest.writeString(iconUrl);
        dest.writeString(thumbUrl);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable mechanism looks up this public static CREATOR field by name to rebuild
     * a Game, or an array of them, from a Parcel.
     */
    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    public String getGameTag() {
        return gameTag;
    }

    public void setGameTag(String gameTag) {
        this.gameTag = gameTag;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getFullscreen() {
        return fullscreen;
    }

    public int getHardwareAccelerated() {
        return hardwareAccelerated;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
