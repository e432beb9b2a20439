package com.alvabex.pk;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.alvabex.pk.bean.BaseBean;

import java.util.List;

/**
 * Base of the ListView adapters over beans (chat messages, feed comments). The list is kept by
 * reference: a caller that changes it calls notifyDataSetChanged(). Subclasses write getView.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Must not be null: getCount reads its size directly.
     */
    private List<? extends BaseBean> data;

    public BaseListAdapter(Application application, Context context, List<? extends BaseBean> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when rows are added or removed; stable ids stay
        // off, as BaseAdapter leaves them.
        return position;
    }
}
