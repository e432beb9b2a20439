/*
 * Describes one row of a multi-type list and builds the view holder that displays it. A producer
 * such as UserProfileFragment.parseItems fills an AdapterItem's public fields, chiefly viewType
 * and data. createViewHolder later receives only the integer viewType and a parent. It switches on
 * that integer to choose a layout, inflates it, and wraps the view in the matching BaseViewHolder
 * subclass. Some holders also get the BaseItemAdapter so they can call back into it. The numbers a
 * producer assigns only have meaning through this switch, so both sides must use the same values.
 */
package com.alvabex.pk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.adapter.viewholder.AchievementViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.AdViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.ArenaCardViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.ArenaItemViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.ArenaRankViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.ArenaTimeViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.ArenaViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.BannerAdViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.BannerViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.BaseViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.FullWidthViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.FunctionGridViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.FeedViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.FriendRankViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.GameArenaViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.GameItemViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.GameListViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.GamePropsViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.GameRankViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.GameViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.GiftsViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.HeaderViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.ImageListViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.ImageViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.MessageViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.NativeAdViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.PkResultViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.PlaceholderViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.PraiseViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.QuestViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.ScoreRankViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.ScoreRecordViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.TournamentListViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.TournamentTimeViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.TournamentViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.UserInfoViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.UserPicsViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.UserScoreViewHolder;
import com.alvabex.pk.ui.adapter.viewholder.UserViewHolder;
import com.alvabex.pk.ui.widget.NavigationView;

/**
 * A plain container with public mutable fields and no constructor logic. Producers create it with
 * the no-arg constructor and assign fields directly, as parseItems does.
 */
public class AdapterItem {
	/**
	 * The payload the holder renders. Its type depends on viewType: UserProfileFragment stores a
	 * JSONObject for type 10, a JSONArray for types 15, 16, 28 and 39, a HeaderItem for type 2,
	 * and a MenuItem for type 35.
	 */
	public Object data;
	/**
	 * A secondary value kept beside data. For the type 15 games strip, UserProfileFragment stores
	 * here the uid whose games are listed.
	 */
	public Object extra;
	/**
	 * Starts at 1 for every item, and none of the code here changes it.
	 */
	public int spanSize=1;
	/**
	 * Null unless a producer sets it. UserProfileFragment sets it to usergamescore or trackuser,
	 * so two rows of the same view type can carry different origins.
	 */
	public String source=null;
    /**
     * The key that createViewHolder switches on. A value with no matching case gets no holder.
     */
    public int viewType;
   // Create view holder for a specific view type
    public static BaseViewHolder createViewHolder(ViewGroup parent, int viewType,
                                                  BaseItemAdapter adapter) {
        // Every listed case assigns exactly one holder and breaks. Holders built with adapter keep
        // a route back to the list adapter; the others receive only their view.
        BaseViewHolder holder = null;
        Context context = parent.getContext();
        // The inflater comes from the parent's context, and each inflate call passes parent with
        // attachToRoot false. The parent's layout params are applied, but adding the view to the
        // parent is left to the caller.
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Only the integer value matters, not the order of the cases. For example, viewType 25
        // reaches the FeedViewHolder branch, which UserProfileFragment uses for each news entry it
        // appends.
        switch (viewType) {
            case 1:
                View subjectView = mInflater.inflate(R.layout.list_item_subject_bar,
                        parent, false);
                holder = new FunctionGridViewHolder(subjectView, adapter);
                break;

            case 2:
                View headerView = mInflater.inflate(R.layout.section_header,
                        parent, false);
                holder = new HeaderViewHolder(headerView, adapter);
                break;
            case 25:
                View feederView = mInflater.inflate(R.layout.listitem_feed, parent,
                        false);
                holder = new FeedViewHolder(feederView);
                break;
            case 8:
                // Type 8 is the only branch that builds its view in code instead of inflating a
                // layout. The NavigationView therefore gets no layout params from parent, and
                // FullWidthViewHolder receives it as created.
                NavigationView navigationView = new NavigationView(context);
                holder = new FullWidthViewHolder(navigationView);
                break;
            case 4369:
                View bannerView = mInflater.inflate(R.layout.banner_item, parent,
                        false);
                BannerViewHolder bannerViewHolder = new BannerViewHolder(
                        bannerView);
                // The adapter, not the holder, receives banner image clicks. That requires
                // BaseItemAdapter to implement View.OnClickListener, and any banner click handling
                // lives in the adapter.
                bannerViewHolder.bannerImage.setOnClickListener(adapter);
                holder = bannerViewHolder;
                break;
			case 4:
                View imageView = mInflater.inflate(R.layout.list_item_single_image,
                        parent, false);
                holder = new ImageViewHolder(imageView,adapter);
                break;
			case 16:
                View horizontalScrollView = mInflater.inflate(R.layout.common_horizontalscrollview,
                        parent, false);
                holder = new ImageListViewHolder(horizontalScrollView);
                break;
			case 19:
				// Types 19 and 38 inflate the same card layout. They differ only in the holder
				// class that wraps it, and both holders take the adapter.
				View arenaListView = mInflater.inflate(R.layout.list_item_arena_player_in_card,
                        parent, false);
				holder = new ArenaItemViewHolder(arenaListView,adapter);
				break;
			case 38:
				View arenaCardView = mInflater.inflate(R.layout.list_item_arena_player_in_card,
                        parent, false);
				holder = new ArenaCardViewHolder(arenaCardView,adapter);
				break;
                case 17:
                View friendListView = mInflater.inflate(R.layout.list_item_player,
                        parent, false);
				holder = new UserViewHolder(friendListView, adapter);
				break;
			case 15:
				// Types 15 and 16 both inflate the horizontal scroll view layout. Type 15 wraps it
				// in GameListViewHolder with the adapter, and type 16 wraps it in
				// ImageListViewHolder without it. UserProfileFragment uses 16 for its friends and
				// visitors strips and 15 for played games.
				View gameListView = mInflater.inflate(R.layout.common_horizontalscrollview,
                        parent, false);
				holder = new GameListViewHolder(gameListView,adapter);
				break;
			case 18:
				View gameItemView = mInflater.inflate(R.layout.list_item_game,
						parent, false);
				holder = new GameViewHolder(gameItemView, adapter);
				break;
			case 10:
                View userPropsView = mInflater.inflate(R.layout.item_userprofile,
                        parent, false);
                UserInfoViewHolder propertiesViewHolder = new UserInfoViewHolder(userPropsView,adapter);
				// The holder is stored both as the view's untagged tag and under the
				// view_tag_eventbuslistener key. Code that holds only the inflated view can get
				// the holder back either way.
				userPropsView.setTag(propertiesViewHolder);
				userPropsView.setTag(R.id.view_tag_eventbuslistener,propertiesViewHolder);

				holder = propertiesViewHolder;
				break;
            case 11:
                View onlineUsersView = mInflater.inflate(R.layout.item_onlineusers,
                        parent, false);
                holder = new UserPicsViewHolder(onlineUsersView);
                break;
			case 29:
                View userPkView = mInflater.inflate(R.layout.item_pkprofile,
                        parent, false);
                holder = new GameItemViewHolder(userPkView);
                break;
			case 39:
                View gameArenasView = mInflater.inflate(R.layout.list_item_arena_player_in_subject,
                        parent, false);
                // Type 39 uses the same layout and holder class as type 12 below. Here the
                // constructor receives the boolean true instead of the adapter.
                holder = new TournamentListViewHolder(gameArenasView,true);
                break;
			case 26:
                View scoreLogView = mInflater.inflate(R.layout.list_item_gamerank,
                        parent, false);
                holder = new UserScoreViewHolder(scoreLogView);
                break;
			case 24:
                View gameRecordView = mInflater.inflate(R.layout.list_item_arena_log,
                        parent, false);
                holder = new ScoreRecordViewHolder(gameRecordView,adapter);
                break;
			case 28:
                View giftsView = mInflater.inflate(R.layout.item_gifts,
                        parent, false);
                holder = new GiftsViewHolder(giftsView);
                break;
			case 23:
                View arenaView = mInflater.inflate(R.layout.item_arenaprofile,
                        parent, false);
                holder = new GameArenaViewHolder(arenaView);
                break;
			case 27:
                View scoreView = mInflater.inflate(R.layout.item_scoreprofile,
                        parent, false);
                holder = new ScoreRankViewHolder(scoreView);
                break;
			case 22:
                View gameView = mInflater.inflate(R.layout.item_gameprofile,
                        parent, false);
                holder = new GameRankViewHolder(gameView);
                break;
            case 12:
                View tournamentListView = mInflater.inflate(R.layout.list_item_arena_player_in_subject,
                        parent, false);
                holder = new TournamentListViewHolder(tournamentListView,adapter);
                break;
			case 44:
                View userArenaRecordView = mInflater.inflate(R.layout.item_scoreprofile_pk,
                        parent, false);
				holder = new PkResultViewHolder(userArenaRecordView);
                break;

            case 43:
                View userArenaScoreView = mInflater.inflate(R.layout.item_scoreprofile_arena,
                        parent, false);
				holder = new ArenaRankViewHolder(userArenaScoreView);
                break;

            case 40:
                View userScoreLogView = mInflater.inflate(R.layout.item_userscore_linechart,
                        parent, false);
                holder = new PlaceholderViewHolder(userScoreLogView);
                break;
            case 13:
                View arenaPositionView = mInflater.inflate(R.layout.list_item_arena_position_in_subject,
                        parent, false);
                holder = new TournamentViewHolder(arenaPositionView,adapter);
                break;
            case 14:
                View arenaTimeView = mInflater.inflate(R.layout.list_item_arena_time_in_subject,
                        parent, false);
                holder = new TournamentTimeViewHolder(arenaTimeView,adapter);
                break;
			case 20:
                View arenaItemView = mInflater.inflate(R.layout.list_item_arena_position_in_card,
                        parent, false);
                holder = new ArenaViewHolder(arenaItemView,adapter);
                break;
			case 21:
                View arenaTimeItemView = mInflater.inflate(R.layout.list_item_arena_time_in_card,
                        parent, false);
                holder = new ArenaTimeViewHolder(arenaTimeItemView,adapter);
                break;
			case 35:
                View msgView = mInflater.inflate(R.layout.list_item_message,
                        parent, false);
                holder = new MessageViewHolder(msgView);
                break;
			case 34:
                View questView = mInflater.inflate(R.layout.list_item_quest,
                        parent, false);
                holder = new QuestViewHolder(questView);
                break;
			case 37:
                View praiseView = mInflater.inflate(R.layout.app_praise_tread_layout,
                        parent, false);
                holder = new PraiseViewHolder(praiseView);
                break;
			case 32:
                View achieView = mInflater.inflate(R.layout.list_item_achievement,
                        parent, false);
                holder = new AchievementViewHolder(achieView);
                break;
			case 33:
				View friendRankView = mInflater.inflate(R.layout.item_game_props,
						parent, false);
				holder = new FriendRankViewHolder(friendRankView);
				break;
			case 36:
				View gamePropsView = mInflater.inflate(R.layout.item_game_props,
						parent, false);
				holder = new GamePropsViewHolder(gamePropsView);
				break;
			case 42:
				View mediaView = mInflater.inflate(R.layout.native_ad_admob_list_item, parent, false);
				holder=new NativeAdViewHolder(mediaView);
				break;
			case 30:
			case 45:
				// Types 30 and 45 share this branch. Type 30 inflates native_ad_list_item and type
				// 45 inflates native_ad_custom, and the boolean passed to AdViewHolder is true
				// only for 45.
				View adView = mInflater.inflate(viewType==30?R.layout.native_ad_list_item:R.layout.native_ad_custom, parent, false);
				holder=new AdViewHolder(adView,viewType==45);
				break;
			case 31:
				View adView2 = mInflater.inflate(R.layout.ad_banner, parent, false);
				holder=new BannerAdViewHolder(adView2);
				break;
            // Any viewType not listed, such as 3 or 5, skips every assignment and leaves holder
            // null, so null is what the caller gets back.
            default:
        }
        return holder;
    }

}
