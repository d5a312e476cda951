package com.talrozo.kny.screenmate.util.moreapp;

import android.content.Context;

import com.talrozo.kny.screenmate.util.Constants;
import com.talrozo.kny.screenmate.util.LogDebug;
import com.talrozo.kny.screenmate.util.SharedPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "more apps" list from the JSON object that FetchPreConfig caches under "more_app":
 * {"apps": [{"title", "text", "numberOfUser", "iconUrl", "mainImageUrl", "stars", "packageName"}]}.
 */
public class MoreAppUtil {
    private static MoreAppUtil instance;
    private final String TAG = getClass().getSimpleName();
    private Context mContext;

    private MoreAppUtil(Context context) {
        mContext = context;
    }

    public static MoreAppUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MoreAppUtil(context);
        }
        return instance;
    }

    /**
     * Empty when nothing is cached; reading stops at the first entry that does not parse.
     */
    public ArrayList<AppNativeAds> getMoreAppList() {
        ArrayList<AppNativeAds> list = new ArrayList<>();
        String json = SharedPreferenceUtil.getInstance(mContext).getString(Constants.PREF_MORE_APP_JSON, null);
        if (json == null) {
            return list;
        }
        try {
            JSONArray apps = new JSONObject(json).getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                list.add(new AppNativeAds(app.getString("title"), app.getString("text"),
                        app.getLong("numberOfUser"), app.getString("iconUrl"),
                        app.getString("mainImageUrl"), app.getDouble("stars"),
                        app.getString("packageName")));
            }
        } catch (JSONException e) {
            LogDebug.e(TAG, e.getMessage());
        }
        return list;
    }
}
