/*
 * Lets the user resize one stored GIF sticker and save the new size. onCreate loads the sticker
 * whose id arrives in the extra_gif_sticker_id extra and shows it centred in the layout at its
 * stored size. It also sets the SeekBar to that size, which is read as a percent of 400 px.
 * Dragging resizes the preview live, and releasing the bar copies the value into the in-memory
 * sticker. Only the save button passes the sticker to insertActiveGifSticker and returns
 * RESULT_OK; leaving by the up arrow drops the change.
 */
package com.talrozo.kny.screenmate.view.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrozo.kny.screenmate.R;
import com.talrozo.kny.screenmate.ads.AdsManager;
import com.talrozo.kny.screenmate.ads.PopupAdsListener;
import com.talrozo.kny.screenmate.core.database.DBHelperImpl;
import com.talrozo.kny.screenmate.core.model.GifSticker;
import com.talrozo.kny.screenmate.util.LogDebug;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifStickerSettingActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();
    @BindView(R.id.skb_size)
    SeekBar mSkbSize;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.gif_layout)
    RelativeLayout mGifLayout;

    private GifSticker mGifSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gif_sticker_setting);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.change_sticker_size));
        }

        // A missing extra gives id 0.
        mGifSticker = DBHelperImpl.getInstance(this).getGifStickerByID(getIntent().getIntExtra("extra_gif_sticker_id", 0));
        final GifImageView gifView = new GifImageView(this);
        GifDrawable gifFromFile = null;
        try {
            gifFromFile = new GifDrawable(mGifSticker.getLocalPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        gifView.setImageDrawable(gifFromFile);
        // Each side is 400 * activeSize / 100 in integer maths, so an active size of 75 gives 300
        // by 300 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                400 * mGifSticker.getActiveSize() / 100,
                400 * mGifSticker.getActiveSize() / 100);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        gifView.setLayoutParams(lp);
        mGifLayout.addView(gifView);

        // The progress is set before the listener is attached, so this initial value does not run
        // the resize code below.
        mSkbSize.setProgress(mGifSticker.getActiveSize());

        mSkbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values under 20 are pushed back to 20, so the preview never shrinks below 80 px.
                if (seekBar.getProgress() < 20) {
                    LogDebug.i(TAG, "minimum: " + progress);
                    seekBar.setProgress(20);
                    progress = 20;
                }
                // For example, progress 50 gives 50 / 100 * 400 = 200 px for both sides.
                int resultPx = (int) (progress / 100.0f * 400.0f);
                gifView.getLayoutParams().height = resultPx;
                gifView.getLayoutParams().width = resultPx;
                // The params are changed in place, so requestLayout is needed for the new size to
                // show.
                gifView.requestLayout();
                seekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the in-memory sticker changes here; the database is untouched until save.
                mGifSticker.setActiveSize(seekBar.getProgress());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.getInstance().showBanner(findViewById(R.id.banner));
        AdsManager.getInstance().showPopup(new PopupAdsListener() {
            @Override
            public void OnClose() {
            }
        });

    }

    @OnClick(R.id.btn_save)
    public void onBtnSaveClicked() {
        // The sticker passed here carries the size from the last released drag.
        DBHelperImpl.getInstance(this).insertActiveGifSticker(mGifSticker);
        // RESULT_OK tells the caller a size was saved; leaving any other way returns without it.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
