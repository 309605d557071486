package helper;

/**
 * The server's ad settings: which networks and formats are switched on, the banner retry limit,
 * the share download link, and when and how often the config is synced. FrameDatabase fills the
 * fields from the stored config; QuickSplashActivity sets its defaults through the setters.
 */
public class AdConfig {
    /**
     * Each flag starts false, and the setters take a primitive boolean, so they cannot store null.
     */
    Boolean admobEnabled = false;
    Boolean admobBannerEnabled = false;
    Boolean admobInterstitialEnabled = false;
    Boolean admobNativeEnabled = false;
    Boolean facebookEnabled = false;
    Boolean facebookBannerEnabled = false;
    Boolean facebookInterstitialEnabled = false;
    Boolean facebookNativeEnabled = false;
    /**
     * Only setAdmobAppId sets it, and nothing here reads it back.
     */
    String admobAppId;
    /**
     * Stays 0 until FrameDatabase reads a stored config, because no setter changes it.
     */
    int bannerRetryLimit;
    /** null when the server gives none, so the share text falls back to the store page */
    String downloadLink;
    /** "yyyy-MM-dd HH:mm:ss" of the sync that stored this config */
    String lastSyncTime = "";
    /** minutes between syncs */
    int syncInterval;

    public Boolean isAdmobEnabled() {
        return admobEnabled;
    }

    public Boolean isAdmobBannerEnabled() {
        return admobBannerEnabled;
    }

    public Boolean isAdmobInterstitialEnabled() {
        return admobInterstitialEnabled;
    }

    public Boolean isAdmobNativeEnabled() {
        return admobNativeEnabled;
    }

    public Boolean isFacebookEnabled() {
        return facebookEnabled;
    }

    public Boolean isFacebookBannerEnabled() {
        return facebookBannerEnabled;
    }

    public Boolean isFacebookInterstitialEnabled() {
        return facebookInterstitialEnabled;
    }

    public Boolean isFacebookNativeEnabled() {
        return facebookNativeEnabled;
    }

    public int getBannerRetryLimit() {
        return bannerRetryLimit;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }

    public int getSyncInterval() {
        return syncInterval;
    }

    /**
     * Only these five values have setters; the other fields are package fields that FrameDatabase
     * fills.
     */
    public void setAdmobEnabled(boolean enabled) {
        admobEnabled = enabled;
    }

    public void setAdmobAppId(String appId) {
        admobAppId = appId;
    }

    public void setAdmobBannerEnabled(boolean enabled) {
        admobBannerEnabled = enabled;
    }

    public void setFacebookEnabled(boolean enabled) {
        facebookEnabled = enabled;
    }

    public void setFacebookBannerEnabled(boolean enabled) {
        facebookBannerEnabled = enabled;
    }
}
