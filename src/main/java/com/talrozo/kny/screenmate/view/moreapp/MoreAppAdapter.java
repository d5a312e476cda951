/*
 * Feeds a list of AppNativeAds entries into a RecyclerView, one item_moreapp row per entry.
 * onCreateViewHolder inflates a row, and the holder's constructor binds that row's views.
 * onBindViewHolder then hands the entry at that position to ViewHolder.bind, which fills the
 * texts, loads both images with Glide, sets the rating and attaches an install click that opens
 * the app's store page. The list passed in is kept by reference, not copied.
 */
package com.talrozo.kny.screenmate.view.moreapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kikt.view.CustomRatingBar;
import com.talrozo.kny.screenmate.R;
import com.talrozo.kny.screenmate.util.LogDebug;
import com.talrozo.kny.screenmate.util.moreapp.AppNativeAds;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.ViewHolder> {

    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    /**
     * The empty list is replaced by the constructor's argument before any use.
     */
    private ArrayList<AppNativeAds> mAppNativeAds = new ArrayList<>();

    public MoreAppAdapter(Context context, ArrayList<AppNativeAds> appNativeAds) {
        this.mContext = context;
        this.mAppNativeAds = appNativeAds;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached (false), because RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moreapp, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mAppNativeAds.get(position));
    }

    @Override
    public int getItemCount() {
        return mAppNativeAds.size();
    }

    /**
     * The class is non-static so bind can reach the adapter's mContext and TAG.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_text)
        TextView tvText;
        @BindView(R.id.rating_bar)
        CustomRatingBar ratingBar;
        @BindView(R.id.img_icon)
        ImageView imgIcon;
        @BindView(R.id.img_main)
        ImageView imgMain;
        @BindView(R.id.btn_install)
        Button btnInstall;
        @BindView(R.id.tv_no_of_user)
        TextView tvNoOfUser;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(AppNativeAds item) {
            tvTitle.setText(item.getTitle());
            tvText.setText(item.getText());
            // The count is followed by a space and the users string, so a count of 1000 shows as
            // 1000 followed by that string.
            tvNoOfUser.setText(item.getNumberOfUser() + " " + mContext.getString(R.string.users));
            Glide.with(mContext).load(item.getIconUrl()).into(imgIcon);
            Glide.with(mContext).load(item.getMainImageUrl()).into(imgMain);
            LogDebug.i(TAG, "rating: " + item.getStars());
            // The star value is doubled before it reaches the bar, so 4.5 is passed as 9.0.
            ratingBar.setStars((float) item.getStars() * 2);
            // Each rebind of a recycled row replaces the previous listener, so the click always
            // uses the item currently shown in this row.
            btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("market://details?id=" + item.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store screen off the back stack, and MULTIPLE_TASK with
                    // NEW_DOCUMENT opens it as a separate task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        mContext.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // No Play Store app installed, fall back to the web page
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + item.getPackageName())));
                    }
                }
            });
        }
    }
}
