/*
 * Keeps one on/off flag per ad kind plus a media mode that resets the flags in bulk. setMode
 * decides them: live mode turns every kind off and then turns overlay back on, and any other mode
 * turns every kind on. The constructor runs setMode, so the field initializers are only a starting
 * point; softAdEnabled, declared false, reads true after construction in normal mode. Single
 * setters can change one flag afterwards, but the next setMode call overwrites all of them.
 */
package ad.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdSwitchConfig {

    public static  volatile AdSwitchConfig instance;

    //MEDIA_LIVE->all disabled except overlay; MEDIA_NORMAL->all enabled
    public int mode = AdSwitchConfig.MEDIA_NORMAL;
    public final static int MEDIA_NORMAL = 0;
    public final static int MEDIA_LIVE=1;
    public final static String CONFIG_KEY = "AdEnableConfig";
    /**
     * SOURCE retention drops the annotation at compile time. It only marks int parameters as mode
     * values and nothing checks them, so any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType2 {}

    public boolean bannerEnabled = true;
    public boolean overlayEnabled = true;

    public boolean pauseAdEnabled = true;
    public boolean splashEnabled = true;
    public boolean floatEnabled = true;
    public boolean cornerEnabled = true;
    public boolean preRollEnabled = true;
    public boolean screenSaverEnabled = true;
    public boolean softAdEnabled = false;
    public boolean recommendEnabled = true;
    public boolean sceneEnabled = true;

    /**
     * Order matters in the live branch: disableAll clears overlay too, so overlay has to be
     * re-enabled after it. Any value other than MEDIA_LIVE, including unknown ones such as 5,
     * takes the enable-all branch and is still stored as the mode.
     */
    public void setMode(@MediaType2 int mode){
        this.mode = mode;
        if(MEDIA_LIVE == mode){
            disableAll();
            setOverlayEnabled(true);
        }else{
            enableAll();
        }
    }

    public AdSwitchConfig(@MediaType2 int mode){
        setMode(mode);
    }

    /**
     * Clears all eleven flags through their setters. A new flag has to be added here and in
     * enableAll for setMode to cover it.
     */
    private void disableAll(){
        setBannerEnabled(false);
        setOverlayEnabled(false);
        setPauseAdEnabled(false);
        setSplashEnabled(false);
        setFloatEnabled(false);
        setCornerEnabled(false);
        setPreRollEnabled(false);
        setScreenSaverEnabled(false);
        setSoftAdEnabled(false);
        setRecommendEnabled(false);
        setSceneEnabled(false);
    }

    private void enableAll(){
        setBannerEnabled(true);
        setOverlayEnabled(true);
        setPauseAdEnabled(true);
        setSplashEnabled(true);
        setFloatEnabled(true);
        setCornerEnabled(true);
        setPreRollEnabled(true);
        setScreenSaverEnabled(true);
        setSoftAdEnabled(true);
        setRecommendEnabled(true);
        setSceneEnabled(true);
    }

    public boolean getFloatEnabled() {
        return floatEnabled;
    }

    public void setFloatEnabled(boolean floatEnabled) {
        this.floatEnabled = floatEnabled;
    }

    public boolean getPauseAdEnabled() {
        return pauseAdEnabled;
    }

    public void setPauseAdEnabled(boolean pauseAdEnabled) {
        this.pauseAdEnabled = pauseAdEnabled;
    }


    /**
     * Checks the stored mode, not the flags, so it stays true in live mode even after a caller
     * turns flags back on.
     */
    public boolean isLiveMode(){
        return MEDIA_LIVE == mode;
    }


    public boolean getOverlayEnabled() {
        return overlayEnabled;
    }

    public void setOverlayEnabled(boolean overlayEnabled) {
        this.overlayEnabled = overlayEnabled;
    }

    public boolean getBannerEnabled() {
        return bannerEnabled;
    }

    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    public boolean getSoftAdEnabled() {
        return softAdEnabled;
    }

    public void setSoftAdEnabled(boolean softAdEnabled) {
        this.softAdEnabled = softAdEnabled;
    }


    public int getMode() {
        return mode;
    }


    public boolean getPreRollEnabled() {
        return preRollEnabled;
    }

    public void setPreRollEnabled(boolean preRollEnabled) {
        this.preRollEnabled = preRollEnabled;
    }

    public boolean getScreenSaverEnabled() {
        return screenSaverEnabled;
    }

    public void setScreenSaverEnabled(boolean screenSaverEnabled) {
        this.screenSaverEnabled = screenSaverEnabled;
    }

    public boolean getSplashEnabled() {
        return splashEnabled;
    }

    public void setSplashEnabled(boolean splashEnabled) {
        this.splashEnabled = splashEnabled;
    }

    public boolean getSceneEnabled() {
        return sceneEnabled;
    }

    public void setSceneEnabled(boolean sceneEnabled) {
        this.sceneEnabled = sceneEnabled;
    }

    public boolean getRecommendEnabled() {
        return recommendEnabled;
    }

    public void setRecommendEnabled(boolean recommendEnabled) {
        this.recommendEnabled = recommendEnabled;
    }

    public void setCornerEnabled(boolean cornerEnabled) {
        this.cornerEnabled = cornerEnabled;
    }

    public boolean getCornerEnabled() {
        return cornerEnabled;
    }

}
