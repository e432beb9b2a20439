/*
 * Shows a row of purchasable game props and lets the user buy one. bind takes a JSONArray of props
 * from the item's data and a map from proptag to the user's owned prop from its extra, inflating
 * one tile per prop with icon, price and owned count. Each tile carries its prop JSON as a tag,
 * and onClick turns that tag into a confirmation dialog whose confirm button sends an asynchronous
 * buy request for the current Parse user, then reports success by toast or failure by dialog.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseUser;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.util.NoticeToast;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePropsViewHolder extends BaseViewHolder implements View.OnClickListener {
    private ArrayList<CheckBox> propViews = new ArrayList<>();
    private LinearLayout propsContainer;

    public GamePropsViewHolder(View itemView) {
        super(itemView);
        propsContainer = (LinearLayout) itemView.findViewById(R.id.item_props_container);
    }

    @Override
    public void bind(AdapterItem item, int position) {
        if (item != null && item.data != null) {
            JSONArray props = (JSONArray) item.data;
            // Both the container and the list are reset first, since the recycled holder may still
            // hold tiles from another item.
            propsContainer.removeAllViews();
            propViews.clear();
            Map<String,JSONObject>  myprops = (Map<String,JSONObject>)item.extra;
            if (props != null) {
                try {
                    if (props.length() > 0) {
                        for (int i = 0; i < props.length(); i++) {
                            JSONObject prop = props.getJSONObject(i);
                            // Owned entry for this prop, or null when the user has none; only its
                            // num is read.
                            JSONObject myprop= myprops.get(prop.optString("proptag"));
                            View itemview = LayoutInflater.from(propsContainer.getContext()).inflate(R.layout.gameprop_item, propsContainer, false);
                            ImageView itemimage = (ImageView) itemview.findViewById(R.id.prop_item_image);
                            ImageLoader.getInstance().displayImage(prop.optString("icon"), itemimage, AppConfig.placeholderOptions);
                            TextView priceView = (TextView) itemview.findViewById(R.id.prop_price);
                            // A missing price shows as 0.
                            priceView.setText(String.valueOf(prop.optInt("price", 0)));
                            TextView countView=(TextView) itemview.findViewById(R.id.count);
                            // The count label is written only when the owned num is above zero,
                            // e.g. num 3 shows "X3"; otherwise it keeps whatever the inflated
                            // layout holds.
                            if(myprop!=null && myprop.optInt("num",0)>0){
                                countView.setText("X"+myprop.optInt("num",0));
                            }
                            itemview.setTag(R.id.view_tag_prop,prop);
                            itemview.setOnClickListener(this);
                            propsContainer.addView(itemview);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed entry stops the loop there; tiles already added stay in the
                    // container.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {
        final Context context = v.getContext();
        final JSONObject prop = (JSONObject) v.getTag(R.id.view_tag_prop);
        // Views without a prop tag do nothing on click.
        if(prop!=null){
            new SweetAlertDialog(context).setTitleText(context.getString(R.string.title_buy_prop)).setContentText(prop.optString("name")+" : "+prop.optString("desc")).setCancelText(context.getString(R.string.btn_cancel)).setConfirmText(context.getString(R.string.btn_buy)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // The dialog is dismissed before the request, so the result is shown in a new
                    // dialog or a toast.
                    sDialog.dismiss();
                    ParamRequest pr = new ParamRequest(AppConfig.ApiUrls.buyPropUrl);
                    pr.put("prop",prop.optString("proptag"));
                    // Needs a logged-in Parse user; the request is keyed by proptag and that
                    // user's object id.
                    pr.put("uid", ParseUser.getCurrentUser().getObjectId());
                    pr.sendAsync(new Callbacks.SuccessListener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            int status = jsonObject.optInt("status");
                            // Status 1 means bought; any other status shows the server message,
                            // empty when absent.
                            if (status == 1) {
                                NoticeToast.show(context.getString(R.string.message_buy_prop_success),Toast.LENGTH_SHORT);
                            }else{
                                String message= jsonObject.optString("message","");
                                new SweetAlertDialog(context).setTitleText(context.getString(R.string.message_buy_prop_fail)).setContentText(message).setConfirmText(context.getString(R.string.btn_ok)).show();
                            }
                        }
                    });
                }
            }).show();
        }
    }
}
