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
 * One row of a recycler list. viewType picks the holder built in createViewHolder, data is
 * whatever that holder expects, and source and extra carry optional context such as a list name or
 * user id.
 */
public class AdapterItem {
	public Object data;
	public Object extra;
	/**
	 * Defaults to one column; only matters where a grid layout reads it.
	 */
	public int spanSize=1;
	public String source=null;
    public int viewType;
   // Create view holder for a specific view type
    public static BaseViewHolder createViewHolder(ViewGroup parent, int i,
                                                  BaseItemAdapter adapter) {
        BaseViewHolder holder = null;
        Context context = parent.getContext();
        LayoutInflater mInflater = LayoutInflater.from(context);
        switch (i) {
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
            // Unlike most cases, this holder is built without the adapter, so clicks are not
            // routed through it.
            case 25:
                View feederView = mInflater.inflate(R.layout.listitem_feed, parent,
                        false);
                holder = new FeedViewHolder(feederView);
                break;
            case 8:
                // Built in code rather than inflated from a layout.
                NavigationView navigationView = new NavigationView(context);
                holder = new FullWidthViewHolder(navigationView);
                break;
            // Banner image clicks go straight to the adapter, which is a click listener.
            case 4369:
                View bannerView = mInflater.inflate(R.layout.banner_item, parent,
                        false);
                BannerViewHolder bannerViewHolder = new BannerViewHolder(
                        bannerView);
                bannerViewHolder.bannerImage.setOnClickListener(adapter);
                holder = bannerViewHolder;
                break;
			case 4:
                View imageView = mInflater.inflate(R.layout.list_item_single_image,
                        parent, false);
                ImageViewHolder imageViewHolder = new ImageViewHolder(imageView,adapter);
                holder = imageViewHolder;
                break;
			// Used for friends and visitors lists on the profile; the same layout as case 15 but
			// with a different holder.
			case 16:
                View horizontalScrollView = mInflater.inflate(R.layout.common_horizontalscrollview,
                        parent, false);
                ImageListViewHolder imageListViewHolder = new ImageListViewHolder(horizontalScrollView);
                holder = imageListViewHolder;
                break;
			case 19:
				View arenaListView = mInflater.inflate(R.layout.list_item_arena_player_in_card,
                        parent, false);
				ArenaItemViewHolder arenaItemViewHolder = new ArenaItemViewHolder(arenaListView,adapter);
				holder = arenaItemViewHolder;
				break;
			// Same layout as case 19; only the holder class differs.
			case 38:
				View arenaCardView = mInflater.inflate(R.layout.list_item_arena_player_in_card,
                        parent, false);
				ArenaCardViewHolder arenaCardViewHolder = new ArenaCardViewHolder(arenaCardView,adapter);
				holder = arenaCardViewHolder;
				break;
                case 17:
                View friendListView = mInflater.inflate(R.layout.list_item_player,
                        parent, false);
				UserViewHolder friendListViewHolder= new UserViewHolder(friendListView, adapter);
				holder = friendListViewHolder;
				break;
			case 15:
				View gameListView = mInflater.inflate(R.layout.common_horizontalscrollview,
                        parent, false);
				GameListViewHolder gameListViewHolder = new GameListViewHolder(gameListView,adapter);
				holder = gameListViewHolder;
				break;
			case 18:
				View gamePropsView = mInflater.inflate(R.layout.list_item_game,
						parent, false);
				GameViewHolder gameViewHolder = new GameViewHolder(gamePropsView, adapter);
				holder = gameViewHolder;
				break;
			case 10:
                View userPropsView = mInflater.inflate(R.layout.item_userprofile,
                        parent, false);
                UserInfoViewHolder propertiesViewHolder = new UserInfoViewHolder(userPropsView,adapter);
				// The holder is set both as the plain tag and under the event-bus key, so either
				// lookup finds it.
				userPropsView.setTag(propertiesViewHolder);
				userPropsView.setTag(R.id.view_tag_eventbuslistener,propertiesViewHolder);

				holder = propertiesViewHolder;
				break;
            case 11:
                View onlineUsersView = mInflater.inflate(R.layout.item_onlineusers,
                        parent, false);
                UserPicsViewHolder onlineUsersViewHolder = new UserPicsViewHolder(onlineUsersView);
                holder = onlineUsersViewHolder;
                break;
			case 29:
                View userPkView = mInflater.inflate(R.layout.item_pkprofile,
                        parent, false);
                GameItemViewHolder userPkViewHolder = new GameItemViewHolder(userPkView);
                holder = userPkViewHolder;
                break;
			// Same layout and holder class as case 12, but constructed with true instead of the
			// adapter.
			case 39:
                View dynimicsView = mInflater.inflate(R.layout.list_item_arena_player_in_subject,
                        parent, false);
                TournamentListViewHolder dynimicsViewHolder = new TournamentListViewHolder(dynimicsView,true);
                holder = dynimicsViewHolder;
                break;
			case 26:
                View scoreLogView = mInflater.inflate(R.layout.list_item_gamerank,
                        parent, false);
                UserScoreViewHolder scoreLogViewHolder = new UserScoreViewHolder(scoreLogView);
                holder = scoreLogViewHolder;
                break;
			case 24:
                View gameRecordView = mInflater.inflate(R.layout.list_item_arena_log,
                        parent, false);
                ScoreRecordViewHolder gameRecordViewHolder = new ScoreRecordViewHolder(gameRecordView,adapter);
                holder = gameRecordViewHolder;
                break;
			case 28:
                View giftsView = mInflater.inflate(R.layout.item_gifts,
                        parent, false);
                GiftsViewHolder giftsViewHolder = new GiftsViewHolder(giftsView);
                holder = giftsViewHolder;
                break;
			case 23:
                View arenaView = mInflater.inflate(R.layout.item_arenaprofile,
                        parent, false);
                GameArenaViewHolder arenaViewHolder = new GameArenaViewHolder(arenaView);
                holder = arenaViewHolder;
                break;
			case 27:
                View scoreView = mInflater.inflate(R.layout.item_scoreprofile,
                        parent, false);
                ScoreRankViewHolder scoreViewHolder = new ScoreRankViewHolder(scoreView);
                holder = scoreViewHolder;
                break;
			case 22:
                View gameView = mInflater.inflate(R.layout.item_gameprofile,
                        parent, false);
                GameRankViewHolder gameRankViewHolder = new GameRankViewHolder(gameView);
                holder = gameRankViewHolder;
                break;
            case 12:
                View tournamentListView = mInflater.inflate(R.layout.list_item_arena_player_in_subject,
                        parent, false);
                TournamentListViewHolder tournamentListViewHolder = new TournamentListViewHolder(tournamentListView,adapter);
                holder = tournamentListViewHolder;
                break;
			case 44:
                View userArenaRecordView = mInflater.inflate(R.layout.item_scoreprofile_pk,
                        parent, false);
				PkResultViewHolder userArenaRecordViewHolder = new PkResultViewHolder(userArenaRecordView);
                holder = userArenaRecordViewHolder;
                break;

            case 43:
                View userArenaScoreView = mInflater.inflate(R.layout.item_scoreprofile_arena,
                        parent, false);
				ArenaRankViewHolder userArenaRankViewHolder = new ArenaRankViewHolder(userArenaScoreView);
                holder = userArenaRankViewHolder;
                break;

            case 40:
                View userScoreLogView = mInflater.inflate(R.layout.item_userscore_linechart,
                        parent, false);
                PlaceholderViewHolder userScoreLogViewHolder = new PlaceholderViewHolder(userScoreLogView);
                holder = userScoreLogViewHolder;
                break;
            case 13:
                View arenaPositionView = mInflater.inflate(R.layout.list_item_arena_position_in_subject,
                        parent, false);
                TournamentViewHolder arenaPositionViewHolder = new TournamentViewHolder(arenaPositionView,adapter);
                holder = arenaPositionViewHolder;
                break;
            case 14:
                View arenaView2 = mInflater.inflate(R.layout.list_item_arena_time_in_subject,
                        parent, false);
                TournamentTimeViewHolder arenaViewHolder2 = new TournamentTimeViewHolder(arenaView2,adapter);
                holder = arenaViewHolder2;
                break;
			case 20:
                View arenaItemView = mInflater.inflate(R.layout.list_item_arena_position_in_card,
                        parent, false);
                ArenaViewHolder arenaItemViewHolder2 = new ArenaViewHolder(arenaItemView,adapter);
                holder = arenaItemViewHolder2;
                break;
			case 21:
                View arena2ItemView = mInflater.inflate(R.layout.list_item_arena_time_in_card,
                        parent, false);
                ArenaTimeViewHolder arena2ItemViewHolder = new ArenaTimeViewHolder(arena2ItemView,adapter);
                holder = arena2ItemViewHolder;
                break;
			case 35:
                View msgView = mInflater.inflate(R.layout.list_item_message,
                        parent, false);
                MessageViewHolder msgViewHolder = new MessageViewHolder(msgView);
                holder = msgViewHolder;
                break;
			case 34:
                View questView = mInflater.inflate(R.layout.list_item_quest,
                        parent, false);
                QuestViewHolder questViewHolder = new QuestViewHolder(questView);
                holder = questViewHolder;
                break;
			case 37:
                View praiseView = mInflater.inflate(R.layout.app_praise_tread_layout,
                        parent, false);
                PraiseViewHolder praiseViewHolder = new PraiseViewHolder(praiseView);
                holder = praiseViewHolder;
                break;
			case 32:
                View achieView = mInflater.inflate(R.layout.list_item_achievement,
                        parent, false);
                AchievementViewHolder achieViewHolder = new AchievementViewHolder(achieView);
                holder = achieViewHolder;
                break;
			case 33:
				View propsView = mInflater.inflate(R.layout.item_game_props,
						parent, false);
				FriendRankViewHolder propsViewHolder = new FriendRankViewHolder(propsView);
				holder = propsViewHolder;
				break;
			// Same layout as case 33 with a different holder class.
			case 36:
				View propsView2 = mInflater.inflate(R.layout.item_game_props,
						parent, false);
				GamePropsViewHolder propsViewHolder2 = new GamePropsViewHolder(propsView2);
				holder = propsViewHolder2;
				break;
			case 42:
				View mediaView = mInflater.inflate(R.layout.native_ad_admob_list_item, parent, false);
				NativeAdViewHolder adViewHolder=new NativeAdViewHolder(mediaView);
				holder=adViewHolder;
				break;
			// Two ad types share one holder. 30 uses the list-item layout, 45 the custom layout,
			// and the boolean tells the holder which one it got.
			case 30:
			case 45:
				View adView = mInflater.inflate(i==30?R.layout.native_ad_list_item:R.layout.native_ad_custom, parent, false);
				AdViewHolder adViewHolder2=new AdViewHolder(adView,i==45);
				holder=adViewHolder2;
				break;
			case 31:
				View adView2 = mInflater.inflate(R.layout.ad_banner, parent, false);
				BannerAdViewHolder adViewHolder3=new BannerAdViewHolder(adView2);
				holder=adViewHolder3;
				break;
            // Unknown view types fall through and return null, so every viewType set on an
            // AdapterItem needs a case here.
            default:
        }
        return holder;
    }

}
