/*
 * Feeds a RecyclerView with a growing list of comment rows, optionally followed by one load-more
 * footer row. Callers append pages through addComments and switch the footer with setShowFooter,
 * and both trigger a full rebind. getItemViewType separates the two row kinds, and
 * onCreateViewHolder inflates each kind and caches its child views on a holder. onBindViewHolder
 * fills comment rows: a tap on the text opens a popup that starts the reply screen, and the like
 * icon is handed to the listener given to the constructor.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaren.custorm.PopUpwindowLayout;
import com.belvaren.modle.MyCommentListBean;
import com.belvaren.ui.activity.ZQ_ReplyCommentActivity;
import com.belvaren.utils.AvoidOnClickFastUtils;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.SharePreferecesUtils;
import com.alvabex.newskit.R;
import com.alvabex.pk.ui.widget.CircleImageView;
import com.alvabex.pk.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter {
	/**
	 * Backing rows, which the shown code only appends to, so earlier comments keep their positions
	 * as new pages arrive.
	 */
	private List<MyCommentListBean> comments;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * When true, one extra position after the last comment is reserved for the footer;
	 * getItemCount and getItemViewType both read it, so change it through setShowFooter so the
	 * adapter is notified.
	 */
	public boolean showFooter = false;
	/**
	 * Shared by every row's like icon; the clicked icon's tag carries that row's
	 * CommentViewHolder.
	 */
	private View.OnClickListener clickListener;
	private SPUtil spUtil = SPUtil.getInstance();

	public CommentListAdapter(Context context,
			View.OnClickListener clickListener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		comments = new ArrayList<MyCommentListBean>();
		this.clickListener = clickListener;
	}

	/**
	 * 监听显示/关闭FooterView
	 * 
	 * @param show
	 */
	public void setShowFooter(boolean show) {
		this.showFooter = show;
		// A full refresh is used because the row count changes at the end of the list.
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with 10 comments and the footer on, the count is 11, so only position 10 gets
		// the footer type 221 and positions 0 to 9 get 204.
		if (showFooter && position + 1 == getItemCount()) {
			return 221;
		} else {
			return 204;
		}
	}

	@Override
	public int getItemCount() {
		return showFooter ? comments.size() + 1 : comments.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		RecyclerView.ViewHolder viewHolder = null;
		// Each child view is looked up once here and kept on the holder, so binding needs no
		// findViewById calls.
		if (viewType == 204) {
			view = inflater.inflate(R.layout.details_comment_list_item, parent,
					false);
			CommentViewHolder holder = new CommentViewHolder(view);
			holder.userIcon = (CircleImageView) view
					.findViewById(R.id.comment_user_icon);
			holder.userName = (TextView) view
					.findViewById(R.id.comment_user_name);
			holder.content = (TextView) view.findViewById(R.id.comment_text);
			holder.time = (TextView) view.findViewById(R.id.comment_time);
			holder.upIcon = (ImageView) view.findViewById(R.id.up_icon);
			holder.upNum = (TextView) view.findViewById(R.id.comment_up_num);
			holder.textContainer = view.findViewById(R.id.rl_comment_text);
			holder.divider = view.findViewById(R.id.line);
			viewHolder = holder;
		} else if (viewType == 221) {
			view = inflater.inflate(R.layout.list_load_more_layout, parent,
					false);
			viewHolder = new LoadMoreViewHolder(view);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The type is recomputed from the position; footer positions match no case and get no
		// binding.
		int type = getItemViewType(position);
		switch (type) {
		case 204:
			// The position indexes comments directly because the footer, when shown, always sits
			// after every comment.
			final MyCommentListBean comment = comments.get(position);
			final CommentViewHolder holder = (CommentViewHolder) viewHolder;
			holder.uid = comment.getUid();
			SPUtil.displayImage(comment.getAvatar_path(), holder.userIcon,
					DisplayOptionFactory.XF_Avatar.options);
			holder.userIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			holder.userName.setText(comment.getNickname());
			holder.userName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			holder.content.setText(comment.getContent());
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Repeated fast taps are ignored so several popups do not open at once; the
					// check is given the tapped view.
					if (!AvoidOnClickFastUtils.isFastDoubleClick(v)) {
						ArrayList<String> titles = new ArrayList<>();
						titles.add(context.getResources().getString(R.string.reply_comment));
						View popupView = inflater.inflate(
								R.layout.layout_popupwindow,
								null);
						PopUpwindowLayout popupLayout = (PopUpwindowLayout) popupView
								.findViewById(R.id.llayout_popupwindow);
						popupLayout.setTitles(context, titles, false);
						final PopupWindow popupWindow = new PopupWindow(
								popupView,
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// Measuring with unspecified specs (0, 0) gives the popup's natural size
						// before it is shown, which the centring below needs.
						popupView.measure(0, 0);
						// Example: a text 300 px wide at screen x 40 with a popup 120 px wide
						// gives x = 40 + 150 - 60 = 130, and the popup's bottom edge meets the
						// text's top.
						int popupWidth = popupView.getMeasuredWidth();
						int popupHeight = popupView.getMeasuredHeight();
						int[] location = new int[2];
						// A background together with outside-touchable and focusable lets a tap
						// outside the popup dismiss it.
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.setOutsideTouchable(true);
						popupWindow.setFocusable(true);
						// 获取按钮在屏幕中的位置
						v.getLocationOnScreen(location);
						// 设置popupview进入退出的动画
						popupWindow
								.setAnimationStyle(R.style.mypopwindow_anim_style);
						// 让popupview显示在按钮的出现
						popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
								location[0] + v.getWidth() / 2 - popupWidth / 2,
								location[1] - popupHeight);

						// The listener captures comment and popupWindow, so the reply screen gets
						// this row's comment and the popup can be closed afterwards.
						popupLayout
								.setClickListener(new PopUpwindowLayout.PopUpItemClickListener() {
									@Override
									public void onItemClick(LinearLayout layout,
														int titleCount, int itemPosition) {
										// Index 0 is the single reply entry added to titles above.
										switch (itemPosition) {
											case 0:
												Intent intent = new Intent(
														context,
														ZQ_ReplyCommentActivity.class);
												// The value sent under this key is the comment's
												// cid, not its uid.
												intent.putExtra("USER_UID",
														comment.getCid());
												context.startActivity(intent);
												// The popup is closed after the reply screen starts
												// so it does not stay over the list.
												popupWindow.dismiss();
												break;
										}
									}
								});
					}
				}
			});

			holder.time
					.setText(TimeUtils.formatTime(
							comment.getDateline(), context));
			// 根据本地缓存的用户点赞情况显示
			if (SharePreferecesUtils
					.getParam(context, comment.getCid() + "", "0").toString()
					.equals("1")) {
				// A cached "1" under the comment's cid marks it as liked; the icon is then
				// disabled so the shared listener cannot fire again for it.
				holder.upIcon.setImageResource(R.drawable.details_icon_likeit);
				holder.upIcon.setEnabled(false);
			} else { // the holder is recycled: a row not liked gets the plain icon back
				holder.upIcon.setImageResource(R.drawable.details_icon_like);
				holder.upIcon.setEnabled(true);
			}
			holder.upNum.setText(comment.getPraise());
			holder.comment = comment;
			// The holder travels as the icon's tag so the shared click listener can reach this
			// row's comment, icon and count.
			holder.upIcon.setTag(holder);
			holder.upIcon.setOnClickListener(clickListener);
			break;
		}
	}

	/**
	 * Caches a comment row's views plus the bound comment and uid; the constructor also tags the
	 * item view with the holder so code holding only the view can get back to it.
	 */
	public class CommentViewHolder extends RecyclerView.ViewHolder {
		public CircleImageView userIcon;
		public TextView userName;
		public TextView content;
		public TextView time;
		public ImageView upIcon;
		public TextView upNum;
		public MyCommentListBean comment;
		public String uid = "";
		public View textContainer;
		public View divider;
		public CommentViewHolder(View itemView) {
			super(itemView);
			itemView.setTag(this);
		}
	}

	/**
	 * Footer holder with no fields, since the load-more layout takes no per-position data.
	 */
	public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
		public LoadMoreViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Appends one page of comments; a null or empty page is ignored and causes no refresh. The
	 * elements are copied into the backing list, so the caller may reuse its own list.
	 */
	public void addComments(List<MyCommentListBean> comments) {
		if (comments != null && !comments.isEmpty()) {
			this.comments.addAll(comments);
			notifyDataSetChanged();
		}
	}
}
