/*
 * Shows a fullscreen screen that lists other apps. onCreate inflates the layout, binds the views,
 * sets up the toolbar with an up arrow and a title, and fills a vertical RecyclerView with the
 * list from MoreAppUtil through MoreAppAdapter. Each resume shows a banner and a popup ad, and the
 * up arrow closes the screen.
 */
package com.talrozo.kny.screenmate.view.moreapp;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrozo.kny.screenmate.R;
import com.talrozo.kny.screenmate.ads.AdsManager;
import com.talrozo.kny.screenmate.ads.PopupAdsListener;
import com.talrozo.kny.screenmate.util.moreapp.AppNativeAds;
import com.talrozo.kny.screenmate.util.moreapp.MoreAppUtil;

import java.util.ArrayList;

public class MoreAppActivity extends AppCompatActivity {

    @BindView(R.id.lv_more_app)
    RecyclerView lvMoreApp;
    @BindView(R.id.progress)
    RelativeLayout progressBar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private MoreAppAdapter mMoreAppAdapter;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_more_app);
        // Must follow setContentView, because the binder looks views up in the inflated content;
        // the toolbar and list code below needs the bound fields.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.menu_more_app));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        lvMoreApp.setLayoutManager(linearLayoutManager);

        ArrayList<AppNativeAds> appNativeAds = MoreAppUtil.getInstance(this).getMoreAppList();
        // The activity itself is passed as the context, so the adapter's Glide loads and store
        // launches run against this activity.
        mMoreAppAdapter = new MoreAppAdapter(mContext, appNativeAds);
        lvMoreApp.setAdapter(mMoreAppAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.getInstance().showBanner(findViewById(R.id.banner));
        // The popup's close callback does nothing, so closing the popup leaves the screen as it
        // is.
        AdsManager.getInstance().showPopup(new PopupAdsListener() {
            @Override
            public void OnClose() {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the toolbar's up arrow; the item is still passed to the superclass, whose result
        // is returned.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
