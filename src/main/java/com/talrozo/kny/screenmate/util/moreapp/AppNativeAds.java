package com.talrozo.kny.screenmate.util.moreapp;

/**
 * One app of the "more apps" list, as MoreAppUtil reads it from the cached JSON.
 */
public class AppNativeAds {
    private String title, text, iconUrl, mainImageUrl, packageName;
    private long numberOfUser;
    private double stars;

    public AppNativeAds(String title, String text, long numberOfUser, String iconUrl,
                        String mainImageUrl, double stars, String packageName) {
        this.title = title;
        this.text = text;
        this.numberOfUser = numberOfUser;
        this.iconUrl = iconUrl;
        this.mainImageUrl = mainImageUrl;
        this.stars = stars;
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public long getNumberOfUser() {
        return numberOfUser;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    /**
     * Out of 5; the list's rating bar shows it doubled.
     */
    public double getStars() {
        return stars;
    }

    public String getPackageName() {
        return packageName;
    }
}
