/*
 * Shows the shop: a one-page ViewPager whose page holds a list of products, with each tap routed
 * to a purchase path. Products are fetched from the server once into a static list shared across
 * instances, and showItems wires the adapters only after that list is ready. onCreate picks the
 * billing mode: Google Play in-app billing when the intent asks for it (the default) and Play
 * services are available, otherwise none. In Google mode it binds the billing service and starts
 * IabHelper setup, and a failed setup downgrades the mode to none. Type 3 products play rewarded
 * video ads and other types go to billing. Completed InMobi rewards and Google purchases are
 * reported through recordPurchase.
 */
package com.alvabex.pk.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.chartboost.sdk.Chartboost;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseConfig;
import com.parse.ParseUser;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.Product;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.NoticeToast;
import com.alvabex.pk.util.StringUtils;
import com.alvabex.pk.util.billing.iab.IabHelper;
import com.alvabex.pk.util.billing.iab.IabResult;
import com.alvabex.pk.util.billing.iab.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopActivity extends KXActivity {

    private ImageView backButton;

    /**
     * Set and cleared by serviceConnection's callbacks; non-null means the service is connected,
     * and onDestroy unbinds only in that case.
     */
    IInAppBillingService billingService;
    ServiceConnection serviceConnection;

    private static final String TAG = ShopActivity.class.getSimpleName();

    private ViewPager viewPager;
    private View selectGiftView;
    private ListView listView;
    private IabHelper billingHelper;
    private List<View> pages = new ArrayList<View>();

    /**
     * Static, so it outlives the activity: a second shop opening in the same process skips the
     * network fetch and reuses these products.
     */
    private static List<Product> purchasableItems = new ArrayList<Product>();

    /**
     * Starts as none; onCreate sets it from the "extra_billing" intent extra, and a failed
     * IabHelper setup can lower it back to none later.
     */
    private int billingMode = BILLING_NONE;

    private static final int BILLING_NONE = 2;
    private static final int BILLING_GOOGLE = 1;
    private InMobiInterstitial interstitialAd = null;

    /**
     * Stored just before the InMobi ad is shown, so the reward callback knows which product to
     * credit.
     */
    private Product pendingItem = null;

    /**
     * Builds the connection in the constructor so it already exists when onCreate passes it to
     * bindService.
     */
    public ShopActivity() {
        this.serviceConnection = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }
            public void onServiceConnected(ComponentName name, IBinder service) {
                billingService = IInAppBillingService.Stub.asInterface(service);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity);
        // Inflated before bindViews, because the list is found inside this page view and not in
        // the content layout.
        selectGiftView = LayoutInflater.from(this).inflate(R.layout.selectshop_activity_view, null);
        bindViews();
        setBackListener();
        loadItems();

        // A missing extra defaults to Google billing; the next check keeps it only when Play
        // services are available.
        billingMode = getIntent().getIntExtra("extra_billing", BILLING_GOOGLE);
        if(billingMode == BILLING_GOOGLE && AppHelper.isGooglePlayServicesAvailable2(this))
        {
            billingMode = BILLING_GOOGLE;
        }
        else
        {
            billingMode = BILLING_NONE;
        }
        if(billingMode == BILLING_GOOGLE)
        {
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // Binding is asynchronous, so billingService stays null until onServiceConnected runs.
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            // create the helper, passing it our context and the public key to verify signatures with
            Log.d(TAG, "Creating IAB helper.");
            String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            billingHelper = new IabHelper(this, base64EncodedPublicKey);
            billingHelper.enableDebugLogging(false);

            Log.d(TAG, "Starting setup.");
            // Setup finishes asynchronously; a purchase tapped before then can make
            // launchPurchaseFlow throw, which purchaseWithBilling catches.
            billingHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d(TAG, "Setup finished.");

                        if (!result.isSuccess()) {
                            // A failed setup switches item taps to purchaseItem instead of the
                            // billing flow.
                            billingMode = BILLING_NONE;
                            return;
                        }

                        if (billingHelper == null) return;

                        Log.d(TAG, "Setup successful. Querying inventory.");
                    }
                });
        }

        trackScreen();

        if(AppConfig.FeatureFlags.enableStatistics)
        {
        }

        if(AppConfig.FeatureFlags.chartboostEnabled)
        {
            // Pre-caches a rewarded video under "IAP Store", the same location name the item click
            // checks and shows.
            Chartboost.cacheRewardedVideo("IAP Store");
        }

        if(AppConfig.FeatureFlags.inmobiEnabled)
        {
            // The InMobi placement id comes from the Parse remote config key "inmobi:shop", or 0
            // when the key is absent.
            long appId = ParseConfig.getCurrentConfig().getLong("inmobi:shop", 0L);
            interstitialAd = new InMobiInterstitial(this, appId, new InMobiInterstitial.InterstitialAdListener(){
                @Override
                public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                    // A reward is credited only if a product was stored in pendingItem before the
                    // ad was shown.
                    if(pendingItem != null)
                    {
                        recordPurchase(pendingItem.getSid(), pendingItem.getSkuId(), "inmobi");
                        NoticeToast.show(getString(R.string.message_video_finished));
                    }
                }
                @Override
                public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                }
                @Override
                public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    // Load failures are only logged as an "ad_failed" event; nothing here retries
                    // the load.
                    Map<String, String> params = new HashMap<String,String>();
                    params.put("type", "reward_video");
                    params.put("provider", "inmobi");
                    logEvent("ad_failed", params);
                }
                @Override
                public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                }
                @Override
                public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                }
                @Override
                public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                }
                @Override
                public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                    Map<String, String> params = new HashMap<String,String>();
                    params.put("type", "reward_video");
                    params.put("provider", "inmobi");
                    logEvent("ad_leftapp", params);
                }
            });
            // Starts fetching the ad now, so isReady can be true by the time a type 3 item is
            // tapped.
            interstitialAd.load();
        }
    }

    private void bindViews()
    {
        backButton = (ImageView) findViewById(R.id.title_bar_btn_back);
        viewPager = (ViewPager) findViewById(R.id.selectgift_viewpager);
        listView = (ListView) selectGiftView.findViewById(R.id.selectgift_view_display);
    }

    /**
     * Reports a completed purchase or reward to the server with uid, sid, optional sku_id and
     * provider. Status 1 shows the server's "message" only when one is present; any other status
     * shows a generic failure toast.
     */
    private void recordPurchase(final String sid, String skuId, String provider)
    {
        ParamRequest paramRequest = new ParamRequest(AppConfig.ApiUrls.purchaseUrl);
        paramRequest.put("uid", ParseUser.getCurrentUser().getObjectId());
        paramRequest.put("sid", sid);
        // The sku_id parameter is left out entirely when skuId is null.
        if(skuId != null)
        {
            paramRequest.put("sku_id", skuId);
        }
        paramRequest.put("provider", provider);
        paramRequest.sendAsync(new Callbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if(response.optInt("status")==1)
                {
                    if(response.has("message"))
                    {
                        String message = response.optString("message");
                        NoticeToast.show(message);
                    }
                }
                else
                {
                    NoticeToast.show(getString(R.string.message_purchase_fail));
                }
            }
        });
    }

    private void purchaseItem(final Product item)
    {
    }

    /**
     * Starts the Google purchase flow with request code 10001 and the product sid as extra data;
     * the result returns through onActivityResult to billingHelper and then purchaseListener.
     */
    private void purchaseWithBilling(final Product item)
    {
        final String sid = item.getSid();
        final String skuId = item.getSkuId();
        try {
            billingHelper.launchPurchaseFlow(this, skuId, 10001, purchaseListener, sid);
        }
        catch (IllegalStateException ex)
        {
            // An IllegalStateException from the helper is turned into a retry toast instead of a
            // crash.
            Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
        }
    }

    private void setBackListener()
    {
        backButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // RESULT_CANCELED tells the caller the shop closed without a result.
                setResult(Activity.RESULT_CANCELED);
                ShopActivity.this.finish();
            }
        });
    }

    private void loadItems()
    {
        fetchShopItems();
    }

    /**
     * Adds the page view and builds both adapters. This runs once per instance, so the pager holds
     * exactly one page.
     */
    private void showItems()
    {
        listView.setAdapter(new ShopItemAdapter());
        pages.add(selectGiftView);
        viewPager.setAdapter(new ShopPagerAdapter());
    }

    private void fetchShopItems()
    {
        // An empty cache triggers a server fetch, and showItems then runs from the callback; a
        // filled cache shows the items at once.
        if(purchasableItems.isEmpty())
        {
            new ParamRequest(AppConfig.ApiUrls.getShopItemsUrl)
                .send(new Callbacks.SuccessListener<JSONObject>(){
                    @Override
                    public void onSuccess(JSONObject response) {
                        // On any status other than 1 nothing is shown and the cache stays empty,
                        // so the next opening fetches again.
                        if(response.optInt("status") == 1)
                        {
                            JSONArray data = response.optJSONArray("data");
                            int size = data.length();
                            // Cleared before refilling so the static list never holds duplicates.
                            purchasableItems.clear();
                            for(int i=0;i<size;i++)
                            {
                                JSONObject json = data.optJSONObject(i);
                                Product product = new Product();
                                product.setSid(json.optString("sid"));
                                product.setType(json.optInt("type"));
                                product.setName(StringUtils.decodeText(json.optString("name")));
                                // The JSON price is a double narrowed to float, which is what the
                                // row later prints.
                                product.setPrice((float)json.optDouble("price"));
                                product.setGold(json.optInt("gold"));
                                product.setDescription(StringUtils.decodeText(json.optString("desc")));
                                product.setSkuId(json.optString("sku_id"));
                                purchasableItems.add(product);
                            }
                            showItems();
                        }
                    }
                });
        }
        else
        {
            showItems();
        }
    }

    @Override
    public void onBackPressed(){
        // Hardware back behaves like the title bar back button.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Unbinds only when the connection callback has stored a service reference.
        if(this.billingService != null)
        {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Serves the pages list to the ViewPager. Each page view is its own key object, so
     * isViewFromObject compares by identity.
     */
    private class ShopPagerAdapter extends PagerAdapter
    {
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(pages.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returns no state, so nothing about the pages is restored by the pager.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }

    IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // Results that arrive after the helper is gone are ignored.
            if (billingHelper == null) return;

            // A failed or cancelled purchase only shows the result text; nothing is recorded.
            if (result.isFailure()) {
                NoticeToast.show("Error purchasing: " + result);
                return;
            }
            Log.d(TAG, "Purchase successful.");

            String sid = purchase.getSku();
            String orderId = purchase.getProductId();

            // Successful purchases are reported with provider "google".
            recordPurchase(orderId, sid, "google");
        }
    };

    /**
     * Reads the static product list directly; getItem and getItemId are not used by the rows,
     * which get their product by position.
     */
    private class ShopItemAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return purchasableItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ShopItemViewHolder holder;
            // Uses the usual view-holder reuse: a recycled row keeps its holder in the tag, so
            // findViewById runs only when a new row is inflated.
            if(convertView == null)
            {
                convertView = LayoutInflater.from(ShopActivity.this).inflate(R.layout.shop_activity_item, null);
                holder = new ShopItemViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.selectgift_item_image);
                holder.title = (TextView) convertView.findViewById(R.id.selectgift_item_title);
                holder.price = (TextView) convertView.findViewById(R.id.shopitem_price);
                holder.description = (TextView) convertView.findViewById(R.id.shopitem_desc);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ShopItemViewHolder) convertView.getTag();
            }
            final Product product = purchasableItems.get(position);
            ImageLoader.getInstance().displayImage(AppHelper.getShopItemUrl(product.getSid()), holder.icon, AppConfig.transparentOptions);
            holder.title.setText(product.getName());

            // Prices above 0.1 print with a dollar prefix, e.g. 1.99 becomes "$1.99"; 0 or 0.05
            // shows the free label.
            if(product.getPrice()>0.1)
            {
                holder.price.setText("$"+product.getPrice());
            }
            else
            {
                holder.price.setText(R.string.price_free);
            }

            holder.description.setText(product.getDescription());
            // Stores the product on the row under a separate key, so the holder tag stays intact.
            convertView.setTag(R.id.view_tag_index, product);

            // The listener is set again on every bind, so a recycled row always acts on its
            // current product.
            convertView.findViewById(R.id.app_item_no_shadow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Map<String,String> params = new HashMap<String,String>();
                    params.put("sid", product.getSid());
                    logEvent("shopitem_click", params);

                    // Type 3 items pay out through rewarded video. The Chartboost and InMobi
                    // checks run one after another, so both may show if both are enabled and
                    // ready.
                    if(product.getType() == 3)
                    {
                        boolean requested = false;
                        if(AppConfig.FeatureFlags.chartboostEnabled)
                        {
                            if (Chartboost.hasRewardedVideo("IAP Store")) {
                                Chartboost.showRewardedVideo("IAP Store");
                                requested = true;
                            } else {
                                // When no video is cached, caching is requested so a later tap can
                                // show one.
                                Chartboost.cacheRewardedVideo("IAP Store");
                            }
                        }
                        if(AppConfig.FeatureFlags.inmobiEnabled)
                        {
                            // Only the InMobi path sets pendingItem, which its reward callback
                            // uses to record the purchase.
                            if(interstitialAd !=null&&interstitialAd.isReady())
                            {
                                pendingItem = product;
                                interstitialAd.show();
                                requested = true;
                            }
                        }
                        // The no-free-coins toast appears only when neither provider showed an ad.
                        if(!requested)
                        {
                            AppHelper.showToast((Context) ShopActivity.this, getString(R.string.message_no_freecoin));
                        }
                    }
                    else
                    {
                        // Other types use the billing mode chosen in onCreate: none goes to
                        // purchaseItem and Google to the Play purchase flow.
                        if(billingMode == BILLING_NONE)
                        {
                            purchaseItem(product);
                        }
                        else
                        {
                            purchaseWithBilling(product);
                        }
                    }
                }
            });
            return convertView;
        }

        class ShopItemViewHolder
        {
            ImageView icon;
            TextView title;
            TextView price;
            TextView description;
        }
    }

}
