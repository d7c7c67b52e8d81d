/*
 * Runs work on Android's main thread and wraps common view updates and dialogs in that step.
 * runOnUIThread either posts through a given Activity or posts to a Handler on the main Looper
 * with no Activity. setImage, setText and setVisibility post through the Handler form and skip a
 * null view, so any thread can call them. alertBox builds a dialog through AlertBox and shows it.
 * alertBoxSimple does this on the activity's UI thread with only a neutral "OK" button.
 */
package dorrovio.android.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

public class UiThreadTools {
    
	/**
	 * This method does not switch threads itself; it builds and shows the dialog on the calling
	 * thread.
	 */
	public static void alertBox(Activity context, String title, String message, String textButtonPositive, String textButtonNegative, String textButtonNeutral, int iconID, ListenerAlertBox listener, boolean isDismissableEnabledOrCancelable){
        AlertBox mAlertBox = new AlertBox(context); 
        AlertDialog alertDialog = mAlertBox.createAlertBox(title, message, textButtonPositive, textButtonNegative, textButtonNeutral, iconID, isDismissableEnabledOrCancelable, listener);
        AlertBox.show(context, alertDialog);
	}
	
	public static void alertBoxSimple(final Activity act, final String title, final String message){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Positive and negative texts are null, icon 0, cancelable, and no listener is
                // passed.
                UiThreadTools.alertBox(act, title, message, null, null, "OK", 0, null, true);
            }
        });
    }
	
	public static void runOnUIThread(Activity activity, final ListenerOnUIThread listener) {
		// run the code on the UI thread of the activity
		if (activity != null) {
			// runOnUiThread runs at once when already on the UI thread and queues otherwise. A
			// null activity drops the work with no error.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					listener.runOnUIThread();
				}
			});
		}
	}

	public static void runOnUIThread(final ListenerOnUIThread listener) {
		// Always queued, even from the main thread, so the listener runs after the current call
		// returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				listener.runOnUIThread();
			}
		});
	}
	
	
	
	public static void setImage(final ImageView imageView, final int resourceId) {
		
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {

			@Override
			public void runOnUIThread() {
				if (imageView != null) {
					// Errors are logged here because the caller has already returned when this
					// runs.
					try {
						imageView.setImageResource(resourceId);
						imageView.refreshDrawableState();
					} catch (Exception e) {
						MyLog.error("===== setImage resourceId=" + resourceId + " error: " + e.toString());
					}
				}

			}
		});

	}
	
	public static void setText(final TextView textView, final String text, final Integer optionalTextColor) {
		
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {

			@Override
			public void runOnUIThread() {
				
				if (textView != null){
					textView.setText(text);
				}
				
				// The colour is applied only when given; null keeps the current text colour.
				if(textView != null && optionalTextColor != null){
					textView.setTextColor(optionalTextColor);
				}

			}
		});

	}

	public static void setVisibility(final View view, final int visibility) {
		
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {

			@Override
			public void runOnUIThread() {
				
				if (view != null){
					view.setVisibility(visibility);
				}
			}
		});

	}

	
}
