/*
 * Feeds a RecyclerView with one subject page: a header built from the subject bean at position 0,
 * then, for each column in the order it was first added, a row with the column name followed by
 * that column's news rows. Columns and their news live in one insertion-ordered map. getItemCount,
 * getItem and getItemViewType each walk that map the same way to turn a flat position into the
 * header, a column name or a news bean. onCreateViewHolder inflates a layout per view type, and
 * onBindViewHolder fills it, greying titles whose nid was passed to markRead. addNews is the way
 * data enters, and it picks between a ranged insert notice and a full refresh.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.NewsBean;
import com.belvaren.modle.SubjectItemColumnsBean;
import com.belvaren.ui.CacheDirs;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.SPUtil;
import com.alvabex.newskit.R;
import com.alvabex.pk.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SubjectAdapter extends RecyclerView.Adapter {
    /**
     * Source of the header row's title and first image; it is read again on every header bind.
     */
    private NewsBean subjectBean;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Nids passed to markRead; each news bind checks this set to pick the grey title colour. It
     * starts empty in the constructor and nothing here clears it.
     */
    private HashSet<String> readNids;
    /**
     * The map's insertion order is the display order of columns, and putting an existing key again
     * keeps its place. Lookups use the key's equals and hashCode, so adding to a column needs a
     * key equal to the one first used, or a second column row appears.
     */
    private LinkedHashMap<SubjectItemColumnsBean, List<NewsBean>> columnNewsMap = new LinkedHashMap<>();
    /**
     * Shared by every news holder and set on each news row's view in its constructor; header and
     * column rows get no listener.
     */
    View.OnClickListener clickListener;
    /**
     * Starts true and is flipped by the attach and detach callbacks below.
     */
    boolean attached = true;

    /**
     * 已读ID
     *
     * @param nid
     */
    public void markRead(String nid) {
        // Only records the id and notifies nothing, so a row already on screen turns grey only
        // when it is next bound.
        readNids.add(nid);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.attached = false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Set again whenever a RecyclerView takes this adapter, so reattaching after a detach
        // restores true.
        this.attached = true;
    }

    public void visitNews(List<NewsBean> datas) {
        if (null != datas) {
            for (NewsBean newsbean : datas) {
            }
        }
    }


    /**
     * 新增新闻
     *
     * @param news
     * @param clear
     */
    public void addNews(SubjectItemColumnsBean columnsBean, List<NewsBean> news, Boolean clear) {
        // Taken before the map changes, so the insert notice below knows where the new rows begin.
        int oldCount = getItemCount();
        List<NewsBean> columnNews = columnNewsMap.get(columnsBean);
        // A new column goes after the last one, so all its rows are inserted from the old count on.
        boolean appended = columnNews == null;
        if (columnNews == null) {
            columnNews = new ArrayList<NewsBean>();
        } else if (clear) {
            columnNews.clear();
        }
        // news must not be null, because addAll does not accept null.
        columnNews.addAll(news);
        visitNews(news);
        // For an existing column the same list was changed in place and put keeps its position;
        // the call matters for a new list.
        columnNewsMap.put(columnsBean, columnNews);
        // Includes the new column's name row as well as its news, since getItemCount counts both.
        int count = getItemCount();
        // Rows added to, or cleared from, a column already shown move the rows after it, so the
        // whole list is refreshed; a new column's rows are inserted from the old count up to the
        // new count.
        if (appended) {
            // Example: a header plus one column of 2 news gives oldCount 4; a new column of 3 news
            // makes count 8, so 4 rows, the name row and 3 news, are inserted at position 4.
            notifyItemRangeInserted(oldCount, count - oldCount);
        } else {
            notifyDataSetChanged();
        }
    }

    public SubjectAdapter(Activity activity, View.OnClickListener listener, NewsBean newsBean) {
        this.activity = activity;
        this.clickListener = listener;
        // The activity also serves for time formatting and for the fallback button view.
        inflater = LayoutInflater.from(activity);
        subjectBean = newsBean;
        readNids = new HashSet<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and column holders get their child views looked up here rather than in their
        // constructors; news holders find their own views and attach the click listener when
        // built.
        RecyclerView.ViewHolder ret = null;
        switch (viewType) {
            case HEADER: {
                View headerLayout = this.inflater.inflate(R.layout.subject_detail_head_layout, parent,
                        false);
                HeadHolder holder = new HeadHolder(headerLayout);
                holder.headerImage = (ImageView) headerLayout.findViewById(R.id.zhuanti_header_iv);
                holder.headerTitle = (TextView) headerLayout.findViewById(R.id.zhuanti_tv_title);
                ret = holder;
                break;
            }
            case COLUMN: {
                View headerLayout = this.inflater.inflate(R.layout.zhuanti_column_item, parent,
                        false);
                ColumnHolder holder = new ColumnHolder(headerLayout);
                holder.columnName = (TextView) headerLayout.findViewById(R.id.zhuanti_tv_column);
                ret = holder;
                break;
            }
            case NEWS_LIST:
            case NEWS_LIST_TOPIC: { // a topic row is a plain row; a tap opens the topic
                View view = inflater.inflate(R.layout.news_list_item_layout, parent, false);
                ret = new NewsListHolder(view);
                break;
            }
            case NEWS_LIST_THREE: {
                View view = inflater.inflate(R.layout.news_3_item_layout, parent, false);
                ret = new NewsThreeImgHolder(view);
                break;
            }
            case NEWS_LIST_LARGE: {
                View view = inflater.inflate(R.layout.news_large_item_layout, parent, false);
                ret = new LargeNewsHolder(view);
                break;
            }
            // getItemViewType returns only the six values handled above, so this class never
            // reaches this fallback; it would give a holder whose header fields stay null.
            default:
                Button temp = new Button(activity);
                ret = new HeadHolder(temp);
        }
        return ret;
    }

    @Override
    public int getItemCount() {
        // One row for the header even with no columns, so an empty adapter still shows it.
        int ret = 1;
        if (!columnNewsMap.isEmpty()) {
            ret = 1;
            Set<SubjectItemColumnsBean> keySet = columnNewsMap.keySet();
            for (SubjectItemColumnsBean columnBean : keySet) {
                // Each column adds its name row, counted even when its list is empty or null.
                ret++;
                List<NewsBean> data = columnNewsMap.get(columnBean);
                if (data != null) {
                    int size = data.size();
                    // With columns of 2 and 3 news the total is 1 + (1 + 2) + (1 + 3) = 8.
                    ret += size;
                }
            }
        }
        return ret;
    }

    // Position 0 is the header; each column then takes one row for its name followed by its news.
    public Object getItem(int position) {
        // Null for the header and for any position past the last row.
        Object ret = null;
        if (position == 0) {
            ret = null;
        } else {
            int count = 1;
            // Walks columns in map order, the same order getItemCount and getItemViewType use; the
            // three must stay in step or a row would be bound with the wrong kind of content.
            Set<SubjectItemColumnsBean> keySet = columnNewsMap.keySet();
            for (SubjectItemColumnsBean columnBean : keySet) {
                // count is the position of this column's name row; after the increment it becomes
                // the position of its first news row.
                if (position == count) {
                    // Returns the column's name string, which the column bind shows through
                    // toString.
                    ret = columnBean.getCname();
                    break;
                }else {
                    count++;
                }
                List<NewsBean> data = columnNewsMap.get(columnBean);
                // Columns with no news go straight on to the next name row, matching how
                // getItemCount counts them.
                if (data != null && data.size() > 0) {
                    int size = data.size();
                    // Example with column A of 2 and B of 3 news: for position 5, A leaves count
                    // at 2, fails 5 < 4 and moves count to 4; B's name sits at 4, count becomes 5,
                    // and 5 < 8 returns B's news at index 0.
                    if (position < count + size) {
                        ret = data.get(position - count);
                        break;
                    } else {
                        count += size;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding, such as a failed number parse or a null field, is printed,
        // and the rest of this row keeps what the recycled view last showed.
        try {
            int type = getItemViewType(position);
            switch (type) {
                case HEADER: {
                    HeadHolder headHolder = (HeadHolder) holder;
                    // An empty title leaves whatever text the header layout already holds.
                    if (!TextUtils.isEmpty(subjectBean.getTitle()))
                        headHolder.headerTitle.setText(subjectBean.getTitle());
                    // Falls back to an empty string when the subject has no images; only the first
                    // image is ever shown.
                    String imgurl = "";
                    String[] imgs = subjectBean.getImgs();
                    if (imgs != null && imgs.length > 0) {
                        imgurl = imgs[0];
                    }
                    // Every image in this adapter is loaded with the same small display options.
                    SPUtil.displayImage(imgurl, headHolder.headerImage, DisplayOptionFactory.Small.options);
                    break;
                }
                case COLUMN: {
                    ColumnHolder columnHolder = (ColumnHolder) holder;
                    Object obj = getItem(position);
                    // A null column name makes toString throw, which the catch below reports.
                    columnHolder.columnName.setText("" + obj.toString());
                    break;
                }
                case NEWS_LIST:
                case NEWS_LIST_TOPIC: {
                    NewsBean bean = (NewsBean) getItem(position);
                    // The bean rides on the row view as its tag, and that view is what the shared
                    // click listener receives.
                    holder.itemView.setTag(bean);
                    NewsListHolder newsListHolder = (NewsListHolder) holder;
                    newsListHolder.title.setText(bean.getTitle());
                    // The colour is set on every bind because recycled views carry over the
                    // previous row's colour; read ids get grey_font, others item_title.
                    newsListHolder.title.setTextColor(CacheDirs.getContext().getResources()
                            .getColor(R.color.item_title));
                    if (readNids.contains(bean.getNid())) {
                        newsListHolder.title.setTextColor(CacheDirs.getContext().getResources().getColor(R.color.grey_font));
                    } else {
                        newsListHolder.title.setTextColor(CacheDirs.getContext().getResources().getColor(R.color.item_title));
                    }
                    SPUtil.setAtt(newsListHolder.typeIcon, bean.getAttname());

                    String fav = bean.getFav();
                    if (!TextUtils.isEmpty(fav)) {
                        // A non-numeric fav throws NumberFormatException, caught below; zero or a
                        // negative count hides the view.
                        int favInt = Integer.parseInt(fav);
                        if (favInt > 0) {
                            newsListHolder.collectCount.setVisibility(View.VISIBLE);
                            newsListHolder.collectCount.setText("" + favInt);
                        } else {
                            newsListHolder.collectCount.setVisibility(View.GONE);
                        }
                    } else {
                        newsListHolder.collectCount.setVisibility(View.GONE);
                    }
                    String source = bean.getCopyfrom();
                    // Hidden when there is no source, so recycled rows do not show another row's
                    // text.
                    if (!TextUtils.isEmpty(source)) {
                        newsListHolder.source.setVisibility(View.VISIBLE);
                        newsListHolder.source.setText(source);
                    } else {
                        newsListHolder.source.setVisibility(View.GONE);
                    }
                    String counts = bean.getComcount();
                    if (!TextUtils.isEmpty(counts)) {
                        int countsInt = Integer.parseInt(counts);
                        if (countsInt > 0) {
                            newsListHolder.commentCount.setVisibility(View.VISIBLE);
                            // Writes the parsed value back, so a count such as "007" is stored and
                            // shown as "7".
                            bean.setComcount("" + countsInt);
                            newsListHolder.commentCount.setText("" + countsInt);
                        } else {
                            newsListHolder.commentCount.setVisibility(View.GONE);
                        }
                    } else {
                        newsListHolder.commentCount.setVisibility(View.GONE);
                    }
                    // A null formatted time is shown as an empty string rather than passed to
                    // setText.
                    if (TimeUtils.formatTime(bean.getUpdate_time(), activity) == null) {
                        newsListHolder.time.setText("");
                    } else {
                        newsListHolder.time.setText(TimeUtils.formatTime(bean.getUpdate_time(), activity));
                    }
                    // Both image views are reset first because a recycled holder may carry another
                    // row's visibility.
                    newsListHolder.image.setVisibility(View.VISIBLE);
                    newsListHolder.footImage.setVisibility(View.GONE);
                    // Type "1" hides the thumbnail, and the image check below then skips loading.
                    if ("1".equals(bean.getType())) {
                        newsListHolder.image.setVisibility(View.GONE);
                    }
                    // Any sid other than null or "0" shows the subscript foot image.
                    if (bean.getSid() != null && !"0".equals(bean.getSid())) {
                        newsListHolder.footImage.setImageResource(R.drawable.zq_subscript_issue);
                        newsListHolder.footImage.setVisibility(View.VISIBLE);
                    }
                    // Called after the sid check, so whatever setRtype does to the foot image
                    // comes last.
                    SPUtil.setRtype(bean.getRtype(), newsListHolder.footImage);
                    // The placeholder replaces the previous row's picture before any load starts.
                    newsListHolder.image.setImageResource(R.drawable.icon_loading_placeholder);
                    // Loads the first image only when the thumbnail is still visible and images
                    // exist; otherwise the thumbnail is hidden.
                    if (newsListHolder.image.getVisibility() == View.VISIBLE && bean.getImgs() != null && bean.getImgs().length > 0)
                        SPUtil.displayImage(bean.getImgs()[0], newsListHolder.image, DisplayOptionFactory.Small.options);
                    else
                        newsListHolder.image.setVisibility(View.GONE);
                    break;
                }
                case NEWS_LIST_THREE: {
                    NewsBean bean = (NewsBean) getItem(position);
                    NewsThreeImgHolder newsHolder = (NewsThreeImgHolder) holder;
                    holder.itemView.setTag(bean);
                    newsHolder.title.setText(bean.getTitle());
                    newsHolder.title.setTextColor(CacheDirs.getContext().getResources()
                            .getColor(R.color.item_title));
                    if (readNids.contains(bean.getNid())) {
                        newsHolder.title.setTextColor(CacheDirs.getContext().getResources().getColor(R.color.grey_font));
                    } else {
                        newsHolder.title.setTextColor(CacheDirs.getContext().getResources().getColor(R.color.item_title));
                    }
                    // All three slots get the placeholder first; with zero images no branch below
                    // runs and every slot keeps it.
                    newsHolder.image1.setImageResource(R.drawable.icon_loading_placeholder);
                    newsHolder.image2.setImageResource(R.drawable.icon_loading_placeholder);
                    newsHolder.image3.setImageResource(R.drawable.icon_loading_placeholder);
                    String source = bean.getCopyfrom();
                    if (!TextUtils.isEmpty(source)) {
                        newsHolder.source.setVisibility(View.VISIBLE);
                        newsHolder.source.setText(source);
                    } else {
                        newsHolder.source.setVisibility(View.GONE);
                    }
                    String fav = bean.getFav();
                    if (!TextUtils.isEmpty(fav)) {
                        int favInt = Integer.parseInt(fav);
                        if (favInt > 0) {
                            newsHolder.collectCount.setVisibility(View.VISIBLE);
                            newsHolder.collectCount.setText("" + favInt);
                        } else {
                            newsHolder.collectCount.setVisibility(View.GONE);
                        }
                    } else {
                        newsHolder.collectCount.setVisibility(View.GONE);
                    }
                    String count = bean.getComcount();
                    if (!TextUtils.isEmpty(count)) {
                        int commentInt = Integer.parseInt(count);
                        if (commentInt > 0) {
                            newsHolder.commentCount.setVisibility(View.VISIBLE);
                            bean.setComcount("" + commentInt);
                            newsHolder.commentCount.setText("" + commentInt);
                        } else {
                            newsHolder.commentCount.setVisibility(View.GONE);
                        }
                    } else {
                        newsHolder.commentCount.setVisibility(View.GONE);
                    }
                    SPUtil.setAtt(newsHolder.typeIcon, bean.getAttname());
                    newsHolder.time.setText(TimeUtils.formatTime(bean.getUpdate_time(), activity));
                    String[] newsImgs = bean.getImgs();
                    // A null image array throws here and is caught; one image fills the first
                    // slot, two fill two, and three or more fill all three, ignoring the rest,
                    // with an empty URL passed to each unused slot.
                    if (newsImgs.length == 1) {
                        SPUtil.displayImage(newsImgs[0], newsHolder.image1, DisplayOptionFactory.Small.options);
                        SPUtil.displayImage("", newsHolder.image2, DisplayOptionFactory.Small.options);
                        SPUtil.displayImage("", newsHolder.image3, DisplayOptionFactory.Small.options);
                    } else if (newsImgs.length == 2) {
                        SPUtil.displayImage(newsImgs[0], newsHolder.image1, DisplayOptionFactory.Small.options);
                        SPUtil.displayImage(newsImgs[1], newsHolder.image2, DisplayOptionFactory.Small.options);
                        SPUtil.displayImage("", newsHolder.image3, DisplayOptionFactory.Small.options);
                    } else if (newsImgs.length > 2) {
                        SPUtil.displayImage(newsImgs[0], newsHolder.image1, DisplayOptionFactory.Small.options);
                        SPUtil.displayImage(newsImgs[1], newsHolder.image2, DisplayOptionFactory.Small.options);
                        SPUtil.displayImage(newsImgs[2], newsHolder.image3, DisplayOptionFactory.Small.options);
                    }
                    // This case skips the sid check, so the foot image starts hidden before
                    // setRtype runs.
                    newsHolder.footImage.setVisibility(View.GONE);
                    SPUtil.setRtype(bean.getRtype(), newsHolder.footImage);
                    break;
                }
                case NEWS_LIST_LARGE: {
                    NewsBean bean = (NewsBean) getItem(position);
                    holder.itemView.setTag(bean);
                    LargeNewsHolder newsHolder = (LargeNewsHolder) holder;
                    newsHolder.title.setText(bean.getTitle());
                    newsHolder.title.setTextColor(CacheDirs.getContext().getResources()
                            .getColor(R.color.item_title));
                    if (readNids.contains(bean.getNid())) {
                        newsHolder.title.setTextColor(CacheDirs.getContext().getResources().getColor(R.color.grey_font));
                    } else {
                        newsHolder.title.setTextColor(CacheDirs.getContext().getResources().getColor(R.color.item_title));
                    }
                    SPUtil.setAtt(newsHolder.typeIcon, bean.getAttname());
                    String fav = bean.getFav();
                    if (!TextUtils.isEmpty(fav)) {
                        int favInt = Integer.parseInt(fav);
                        if (favInt > 0) {
                            newsHolder.collectCount.setVisibility(View.VISIBLE);
                            newsHolder.collectCount.setText("" + favInt);
                        } else {
                            newsHolder.collectCount.setVisibility(View.GONE);
                        }
                    } else {
                        newsHolder.collectCount.setVisibility(View.GONE);
                    }
                    String source = bean.getCopyfrom();
                    if (TextUtils.isEmpty(source)) {
                        newsHolder.source.setVisibility(View.GONE);
                    } else {
                        newsHolder.source.setText(source);
                        newsHolder.source.setVisibility(View.VISIBLE);
                    }
                    String count = bean.getComcount();
                    if (!TextUtils.isEmpty(count)) {
                        int comInt = Integer.parseInt(count);
                        if (comInt > 0) {
                            newsHolder.commentCount.setVisibility(View.VISIBLE);
                            bean.setComcount("" + comInt);
                            newsHolder.commentCount.setText("" + comInt);
                        } else {
                            newsHolder.commentCount.setVisibility(View.GONE);
                        }
                    } else {
                        newsHolder.commentCount.setVisibility(View.GONE);
                    }
                    if (TimeUtils.formatTime(bean.getUpdate_time(), activity) == null) {
                        newsHolder.time.setText("");
                    } else {
                        newsHolder.time.setText(TimeUtils.formatTime(bean.getUpdate_time(), activity));
                    }
                    // The image is made visible just before the check below, so that check only
                    // depends on whether images exist; with none, an empty URL is loaded instead
                    // of hiding the view.
                    newsHolder.image.setVisibility(View.VISIBLE);
                    newsHolder.footImage.setVisibility(View.GONE);
                    if (bean.getSid() != null && !"0".equals(bean.getSid())) {
                        newsHolder.footImage.setImageResource(R.drawable.zq_subscript_issue);
                        newsHolder.footImage.setVisibility(View.VISIBLE);
                    }
                    SPUtil.setRtype(bean.getRtype(), newsHolder.footImage);
                    if (newsHolder.image.getVisibility() == View.VISIBLE && bean.getImgs() != null && bean.getImgs().length > 0)
                        SPUtil.displayImage(bean.getImgs()[0], newsHolder.image, DisplayOptionFactory.Small.options);
                    else
                        SPUtil.displayImage("", newsHolder.image, DisplayOptionFactory.Small.options);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row for a column name; its text view is assigned in onCreateViewHolder.
     */
    public class ColumnHolder extends RecyclerView.ViewHolder {
        TextView columnName;

        public ColumnHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row holder; both fields are assigned in onCreateViewHolder and stay null for the
     * fallback button holder.
     */
    public class HeadHolder extends RecyclerView.ViewHolder {
        ImageView headerImage;
        TextView headerTitle;

        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Plain row with one thumbnail, also used for topic rows; views are looked up once here so
     * binding does no lookups.
     */
    private class NewsListHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView source;
        private TextView time;
        private TextView commentCount;
        private TextView collectCount;
        private ImageView footImage;
        private ImageView typeIcon;

        public NewsListHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.newsitem_title);
            footImage = (ImageView) itemView.findViewById(R.id.nli_foot);
            source = (TextView) itemView.findViewById(R.id.newsitem_source);
            collectCount = (TextView) itemView.findViewById(R.id.newsitem_collectcount);
            commentCount = (TextView) itemView.findViewById(R.id.newsitem_commentcount);
            time = (TextView) itemView.findViewById(R.id.newsitem_time);
            image = (ImageView) itemView.findViewById(R.id.newsitem_img);
            typeIcon = (ImageView) itemView.findViewById(R.id.item_type_iv);
            // The same listener instance serves every news row; the bean tag set during binding
            // tells the rows apart.
            itemView.setOnClickListener(clickListener);
        }
    }

    /**
     * Row with three image slots and the same text fields and ids as the plain row.
     */
    private class NewsThreeImgHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private TextView source;
        private TextView time;
        private TextView commentCount;
        private TextView collectCount;
        private ImageView footImage;
        private ImageView typeIcon;

        public NewsThreeImgHolder(final View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.newsitem_title);
            time = (TextView) itemView.findViewById(R.id.newsitem_time);
            commentCount = (TextView) itemView.findViewById(R.id.newsitem_commentcount);
            source = (TextView) itemView.findViewById(R.id.newsitem_source);
            collectCount = (TextView) itemView.findViewById(R.id.newsitem_collectcount);
            footImage = (ImageView) itemView.findViewById(R.id.nli_foot);
            image1 = (ImageView) itemView.findViewById(R.id.news_3_item1);
            image2 = (ImageView) itemView.findViewById(R.id.news_3_item2);
            image3 = (ImageView) itemView.findViewById(R.id.news_3_item3);
            typeIcon = (ImageView) itemView.findViewById(R.id.item_type_iv);
            itemView.setOnClickListener(clickListener);
        }
    }

    /**
     * Row with one large image; it uses the plain row's view ids inside a different layout.
     */
    private class LargeNewsHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView source;
        private TextView time;
        private TextView commentCount;
        private TextView collectCount;
        private ImageView footImage;
        private ImageView typeIcon;

        public LargeNewsHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.newsitem_title);
            footImage = (ImageView) itemView.findViewById(R.id.nli_foot);
            source = (TextView) itemView.findViewById(R.id.newsitem_source);
            collectCount = (TextView) itemView.findViewById(R.id.newsitem_collectcount);
            commentCount = (TextView) itemView.findViewById(R.id.newsitem_commentcount);
            time = (TextView) itemView.findViewById(R.id.newsitem_time);
            image = (ImageView) itemView.findViewById(R.id.newsitem_img);
            typeIcon = (ImageView) itemView.findViewById(R.id.item_type_iv);
            itemView.setOnClickListener(clickListener);
        }
    }

    /**
     * View type ids returned by getItemViewType and switched on when creating and binding; they
     * only need to differ from one another.
     */
    private static final int HEADER = 16;
    private static final int COLUMN = 17;
    private static final int NEWS_LIST_THREE = 19;
    private static final int NEWS_LIST = 20;
    private static final int NEWS_LIST_TOPIC = 21;
    private static final int NEWS_LIST_LARGE = 22;

    @Override
    public int getItemViewType(int itemPosition) {
        // HEADER is also the result for any position past the last row.
        int ret = HEADER;
        if (itemPosition == 0) {
            ret = HEADER;
        }else {
            int count = 1;
            Set<SubjectItemColumnsBean> keySet = columnNewsMap.keySet();
            for (SubjectItemColumnsBean columnBean : keySet) {
                if (itemPosition == count) {
                    ret = COLUMN;
                    break;
                }else {
                    count++;
                }
                List<NewsBean> data = columnNewsMap.get(columnBean);
                if (data != null && data.size() > 0) {
                    int size = data.size();
                    if (itemPosition < count + size) {
                        NewsBean bean = data.get(itemPosition - count);
                        // Bean type "4" picks the three-image layout, "10" the topic row and "99"
                        // the large image row; any other value, null included, gives the plain
                        // row.
                        if ("4".equals(bean.getType()))
                            ret = NEWS_LIST_THREE;
                        else if ("10".equals(bean.getType()))
                            ret = NEWS_LIST_TOPIC;
                        else if ("99".equals(bean.getType()))// 大图
                            ret = NEWS_LIST_LARGE;
                        else
                            ret = NEWS_LIST;
                        break;
                    } else {
                        count += size;
                    }
                }
            }
        }
        return ret;
    }
}
