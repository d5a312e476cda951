package com.talrozo.kny.screenmate.config;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talrozo.kny.screenmate.util.LogDebug;
import com.talrozo.kny.screenmate.util.SharedPreferenceUtil;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pulls three remote JSON files on a background thread and caches them in shared preferences. A
 * failed fetch leaves the values stored earlier in place.
 */
public class FetchPreConfig extends AsyncTask<Void, Void, Void> {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;


    public FetchPreConfig(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The fetches run one after another. A failure in one does not stop the next.
        fetchAdConfig();
        fetchFanpage();
        fetchMoreApp();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    public void fetchFanpage() {
        JSONObject fb_json = fetchConfig("https://config.example/fanpage.json?dl=1");
        if (fb_json != null) {
            String fanpage_json = fb_json.toString();
            LogDebug.i(TAG, "fb_json: " + fb_json);
            SharedPreferenceUtil.getInstance(mContext).putString("fanpage_json", fanpage_json);
        }
    }

    public void fetchMoreApp() {
        JSONObject more_json = fetchConfig("https://config.example/moreapp.json?dl=1");
        if (more_json != null) {
            String more_app_json = more_json.toString();
            LogDebug.i(TAG, "fb_json: " + more_json);
            SharedPreferenceUtil.getInstance(mContext).putString("more_app", more_app_json);
        }
    }

    public void fetchAdConfig() {
        JSONObject ads_json = fetchConfig("https://config.example/ads_config.json?dl=1");
        if (ads_json != null) {
            try {
                LogDebug.i(TAG, ads_json.toString());
                // getString and getLong throw on a missing key. Keys read before it are already
                // stored, and the rest keep their old values. "ad_time" is in seconds;
                // UnityAdsManager multiplies it by 1000.
                String ad_platform = ads_json.getString("ad_platform");
                SharedPreferenceUtil.getInstance(mContext).putString("ad_platform", ad_platform);
                long ad_time = ads_json.getLong("ad_time");
                SharedPreferenceUtil.getInstance(mContext).putLong("ad_time", ad_time);

                String admob_app_id = ads_json.getString("admob_app_id");
                SharedPreferenceUtil.getInstance(mContext).putString("admob_app_id", admob_app_id);
                String admob_banner_id = ads_json.getString("admob_banner_id");
                SharedPreferenceUtil.getInstance(mContext).putString("admob_banner_id", admob_banner_id);
                String admob_popup_id = ads_json.getString("admob_popup_id");
                SharedPreferenceUtil.getInstance(mContext).putString("admob_popup_id", admob_popup_id);

                String unity_app_id = ads_json.getString("unity_app_id");
                SharedPreferenceUtil.getInstance(mContext).putString("unity_app_id", unity_app_id);
                String unity_banner_id = ads_json.getString("unity_banner_id");
                SharedPreferenceUtil.getInstance(mContext).putString("unity_banner_id", unity_banner_id);
                String unity_popup_id = ads_json.getString("unity_popup_id");
                SharedPreferenceUtil.getInstance(mContext).putString("unity_popup_id", unity_popup_id);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null on a network failure or when the body does not parse as a JSON object. The HTTP
     * status is not checked.
     */
    public JSONObject fetchConfig(String url) {
        JSONObject json = null;
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = okHttpClient.newCall(request).execute();
            json = new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            Log.e(TAG, "" + e.getLocalizedMessage());
        }

        return json;

    }
}
