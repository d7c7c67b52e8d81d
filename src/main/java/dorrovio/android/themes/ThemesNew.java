package dorrovio.android.themes;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.ApiTools;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

public class ThemesNew {
    
    protected Activity mActivity;
    
    /**
     * Computed once at class load from the system display metrics; 56 dp at 160 xdpi is 56 px.
     */
    public static int ACTION_BAR_HEIGHT_PX = ResolutionNew.dpToPx(56);
    
    private int visibilityActivity;
    
    public ThemesNew(Activity activity) {
        mActivity = activity;
        MyLog.debug("================== Themes created ");
        // Posted to the content view so the stored visibility is read after the view has been
        // attached, not during the constructor.
        mActivity.getWindow().getDecorView().findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                updateCurrentVisibilityActivity();
            }
        });
    }

    /**
     * 
     * This visibility flag return the status bar and the bottom navigation visibility
     * 
     * @param activity concerned
     * @return the visibility of the status bar and the navigation bar if available
     */
    public static int getCurrentVisibility(Activity activity) {
        // From API 11 this returns system UI visibility bits; below it, window layout flags. The
        // two kinds of value are not comparable.
        if(ApiTools.isSystemUIVisibility()){
            return activity.getWindow().getDecorView().getSystemUiVisibility();
        }else{
            return getCurrentVisibilityFlags(activity);
        }
    }
    
    public static int getCurrentVisibilityFlags(Activity activity) {
        MyLog.debug("===========  Themes getCurrentVisibilityFlags : " + activity.getWindow().getAttributes().flags);
        return activity.getWindow().getAttributes().flags;
    }
    
    public static void hideNavigationBar(final Activity act) {
        UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
            @Override
            public void runOnUIThread() {
                // Below API 14 nothing is applied, and the call still posts to the main looper.
                if(ApiTools.isFlagSystemUICompatible()){
                    act.getWindow().getDecorView().setSystemUiVisibility(getVisibilityForImmersive());
                }
            }
        });
    }
    /**
     * 
     * @param act
     * @param fullscreen true for fullscreen, false to force not fullscreen
     * @return the visibility flag applied
     */
    public static int setFullScreen(Activity act, boolean fullscreen){
        // The returned flag reports what was requested, even if setFlags threw.
        int result = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        try {   
            if(fullscreen){
                act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else{
                result = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
                act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        } catch (Exception e) {
            MyLog.error("=========== Themes setFullScreen error : " + e.toString());
        }
        return result;
    }
    /**
     * Set the Activity in fullscreen, and auto hide the status and bottom navigation bar if compatible with android api 14 +
     * @param act
     * @return the visibility flag applied
     */
    public static int setFullScreenAutoHideStatusBarAndNavigationBar(Activity act){
        MyLog.debug("=========== Themes setFullScreenAutoHideStatusBarAndNavigationBar");
        int visibilityToApply = 0;
        if(ApiTools.isFlagSystemUICompatible()){
            MyLog.debug("=========== Themes setFullScreenAutoHideStatusBarAndNavigationBar isFlagSystemUICompatible true");
            int currentVisibility = act.getWindow().getDecorView().getSystemUiVisibility();
            visibilityToApply = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            visibilityToApply = visibilityToApply | getVisibilityForImmersive();
            MyLog.debug("============ Themes setFullScreenAutoHideStatusBarAndNavigationBar currentVisibility = " + currentVisibility);
            MyLog.debug("============ Themes setFullScreenAutoHideStatusBarAndNavigationBar visibilityToApply = " + visibilityToApply);
            // Skips the call when the current bits already equal the target, so an unchanged state
            // is not set again.
            if(currentVisibility != visibilityToApply){
                act.getWindow().getDecorView().setSystemUiVisibility(visibilityToApply);
            }   
        }else{
            MyLog.debug("=========== Themes setFullScreenAutoHideStatusBarAndNavigationBar isFlagSystemUICompatible false");
            // Below API 14 the return value is a window flag, not system UI visibility bits.
            visibilityToApply = setFullScreen(act, true);
            MyLog.debug("=========== Themes setFullScreenAutoHideStatusBarAndNavigationBar visibilityToApply RETURN : " + visibilityToApply);
        }
        return visibilityToApply;
    }
    
    public static void setNoTitleActionBar(Activity activity){
        try {       
            // requestWindowFeature must run before content is set, or it throws; the error is only
            // logged.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {   
            MyLog.error("=========== Themes setNoTitleActionBar error : " + e.toString());
        }
    }
    
    /**
     * 
     * @return the current visibility of the status bar and the navigation bar
     */
    public int getCurrentVisibilityActivity(){
        MyLog.debug("===================== Themes getCurrentVisibilityActivity getCurrentVisibility : " + getCurrentVisibility(mActivity));
        return getCurrentVisibility(mActivity);
    }
        
    /**
     * Return the stored visibility
     * 
     * @return the visibility of the status bar and the navigation bar if needed, when onCreate the activity
     */
    public int getVisibilityActivityAsCreated(){
        // Holds 0 until the posted update from the constructor has run.
        return visibilityActivity;
    }
    
    /**
     * Update the stored visibility of the status bar and the bottom navigation bar
     */
    public void updateCurrentVisibilityActivity(){
        visibilityActivity = getCurrentVisibilityActivity();
        MyLog.debug("================== Themes updateCurrentVisibilityActivity - visibilityActivity : " + visibilityActivity);
    }
    
    public static int getVisibilityForImmersive(){
        // hide the navigation bar, the system bars appear temporarily with a swipe from the edge
        int systemUiFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        return systemUiFlags;
    }
}
