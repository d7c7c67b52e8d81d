/*
 * Asks the user to rate the app in its store listing, driven by repeated startOrResume calls from
 * onResume. When online and no review is stored, it shows a dialog with a star bar plus OK/Cancel.
 * A rating or OK opens the store URL, and a timer then fires the review callback, which sets
 * hasReviewed. The next startOrResume persists that through AccountTools and clears the flags.
 * getInstance shares one instance and rebinds it to the current Activity.
 */
package dorrovio.android.user;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.user.listeners.ListenerReview;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.net.InternetTools;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.objects.TimerNew;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.objects.listeners.ListenerTimer;

public class HasReviewed {
    
    private static HasReviewed mInstance = null;

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private HasReviewed(Activity activity){
        mActivity = activity;
        mAlert = new AlertBox(mActivity);
    }
    
    /**
     * One shared instance; each call sets the given Activity as mActivity and the AlertBox's
     * activity, so the dialog is shown from the Activity on screen.
     */
    public static HasReviewed getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new HasReviewed(activity);
        }
        mInstance.mActivity = activity;
        mInstance.mAlert.setActivity(activity);
        return mInstance;
    }
    
    /**
     * Set by the first startOrResume and never cleared here.
     */
    private boolean isStarted = false;
    
    /**
     * Set by the review callback and consumed, then cleared, by the next startOrResume.
     */
    public boolean hasReviewed = false;
    public boolean alertReviewDisplayed = false;
    /**
     * Starts true. It turns false when startOrResume finds a review already stored or the dialog
     * already shown. After that, the branch that stores a review can no longer run.
     */
    public boolean canKnowIfUserHasReviewed = true;
	
	/**
	 * The listener to check after review is done
	 */
	private ListenerReview listener;
	
	public AlertBox mAlert;
	
    private Activity mActivity;
	
	/**
	 * Not assigned in this class, so startOrResume passes null for both and alertReview falls back
	 * to the string resources.
	 */
	private String title, message;
    
    /**
     * Kept so the rating-bar listener can dismiss the dialog.
     */
    private AlertDialog mAlertDialog;
	
	/**
	 * Opens the URL, then starts a TimerNew(10*1000) whose onFinish calls listener.hasReviewed.
	 * That callback does not depend on anything done on the store page.
	 */
	private void openIntentForAlertReviewMethod(String url, final ListenerReview listener) {
		InternetTools internetTools = new InternetTools(mActivity);
		internetTools.openIntent(url);
	    new TimerNew(10*1000, new ListenerTimer() {
            @Override
            public void onTick(long millisUntilFinished, long millisPassed) {
                
            }
            @Override
            public void onFinish() {
                if(listener != null){
                    listener.hasReviewed();
                }
            }
	    }).start();
	}

	/**
	 * 
	 * Display an AlertDialog to ask the user if he wants to review the App with the {@link ListenerReview} listener
	 * details after the review must be done by the user on the google store.
	 * 
	 * 
	 * @param titleP
	 * @param messageP
	 * @param url
	 * @param listener
	 */
	public void alertReview(String titleP, String messageP, final String url, final ListenerReview listener){
		
        // Inflated without a parent; it is attached to the dialog later through setView.
        View container = LayoutInflater.from(mActivity).inflate(R.layout.rating_bar, null, false);
		
        RatingBar ratingBar = container.findViewById(R.id.ratingBar);
        // Any rating change opens the store and dismisses the dialog; the star value itself is
        // unused.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                openIntentForAlertReviewMethod(url, listener);
                if(mAlertDialog != null){
                    mAlertDialog.dismiss();
                }
            }
        });
        
        AlertBox mAlertBox = new AlertBox(mActivity);
        
        String finalTitle;
        // Only null falls back to the resource; an empty string is shown as given.
        if(titleP == null){
            finalTitle = mActivity.getString(R.string.review);
        }else{
            finalTitle = titleP;
        }
        
        String finalMessage;
        if(messageP == null){
            finalMessage = mActivity.getString(R.string.reviewMessage);
        }else{
            finalMessage = messageP;
        }
        
        // The neutral text is null. OK opens the store just as a rating does, and Cancel does
        // nothing.
        mAlertDialog = mAlertBox.createAlertBox(finalTitle, finalMessage, 
        		mActivity.getString(android.R.string.ok), mActivity.getString(android.R.string.cancel), null, android.R.drawable.btn_star_big_on, true, new ListenerAlertBox() {
            
    		@Override
    		public void onPositiveButton() {
    			openIntentForAlertReviewMethod(url, listener);
    		}
    		
    		@Override
    		public void onNegativeButton() {
    			
    		}
    	});
        
        mAlertDialog.setView(container);
		
        mAlertBox.showImmersive(mAlertDialog);
	}
	
	public boolean isStarted(){
		MyLog.debug("======= HasReviewed.java - isStarted="+isStarted);
		return isStarted;
	}
	
    /**
     * Need to call onResume
     * When onResume
     * 
     * @return if alert rate displayed
     */
    public boolean startOrResume(){
        
        // Set before the connectivity check, so isStarted reports true even when this call returns
        // early.
        isStarted = true;
        
        InternetTools internetTools = new InternetTools(mActivity);
        if(!internetTools.isConnected()){
            return false;
        }
        // Reached on a resume after the callback ran while the dialog had been shown. It persists
        // the review and resets both flags.
        if(hasReviewed && alertReviewDisplayed && canKnowIfUserHasReviewed){
            AccountTools.setHasReviewed(mActivity,true);
            hasReviewed = false;
            alertReviewDisplayed = false;
        }else{
            if(!AccountTools.hasReviewed(mActivity) && !alertReviewDisplayed){
                // The inner callback sets the local flag first, then forwards to the listener
                // field if one is set.
                alertReview(title, message, Url.GOOGLE_MARKET_ID(mActivity.getPackageName()), new ListenerReview() {
                    @Override
                    public void hasReviewed() {
                        hasReviewed = true;
                        if(listener != null){
                            listener.hasReviewed();
                        }
                    }
                });
                // Set as soon as the dialog is requested, before the user answers.
                alertReviewDisplayed = true;
            }else{
                // Example: after the dialog is shown, a resume that comes before the timer
                // callback lands here, because alertReviewDisplayed is true and hasReviewed is
                // false.
                canKnowIfUserHasReviewed = false;
            }   
        }
        // The first online resume with no stored review returns true. A resume that stores the
        // review returns false.
        return alertReviewDisplayed;
    }
}
