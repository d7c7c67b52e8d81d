/*
 * Builds and shows AlertDialogs for an activity while keeping its immersive system UI, and adds
 * nickname input helpers and a single-toast helper. displayAlertBox switches to the UI thread and
 * calls createAlertBox, which builds through buildAlertBox and stores the result in mAlertDialog,
 * then passes the dialog to showImmersive. Button clicks and cancel go to the ListenerAlertBox
 * given for each dialog, while dismissal goes to the one set with setListener. setActivity sets
 * mActivity and mTheme together, and both must be non-null before any dialog or toast is shown.
 */
package dorrovio.android.objects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.Toast;

import dorrovio.android.R;
import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.net.InternetTools;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.ApiTools;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

@SuppressLint("InlinedApi")
public class AlertBox 
{	
  /**
   * Notified on every dismissal through onDismissListener, independent of the per-dialog button
   * listener.
   */
  private ListenerAlertBox mListenerDismiss;
  /**
   * The last dialog made by createAlertBox; isShowing reports on this one only and returns false
   * before any is created.
   */
  private AlertDialog mAlertDialog;
  protected ThemesNew mTheme;
  private boolean autoImmersive = false;
  public Activity mActivity;

  public AlertBox(Activity activity)
  {
	  mActivity = activity;
	  setActivity(mActivity);
  }

  /**
   * If the context is not an Activity, the cast throws, the exception is ignored, and mActivity
   * and mTheme stay null. The dismiss listener is cleared in both cases.
   */
  public AlertBox(Context context) 
  {
	  try
	  {
		  mActivity = (Activity) context;
		  setActivity(mActivity);
	  }
	  catch (Exception e) {}
	  setListener(null);
  }
  
  public static void setFiltersEditTextNickname(final Activity act, EditText editTextNickName)
  {
	  InputFilter filter = new InputFilter() 
	  { 
	       // Returning the empty string drops the whole inserted chunk, and returning null keeps
	       // it as typed. The regex tests the full source, so pasting "ab1" is rejected entirely,
	       // while a deletion has an empty source, skips the loop and is allowed.
	       @Override
	       public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) 
	       { 
	    	   // Only letters are accepted, spaces are rejected
		        for (int indexChar = start; indexChar < end; indexChar++) 
		        { 
		            if (!source.toString().matches("[a-zA-Z ]+")) 
		            {  
		                return ""; 
		            }
		            else if (source.charAt(indexChar) == ' ')
		            {
		            	 return ""; 
		            }
		        } 
		        return null; 
	       }
	  };
	    
	  editTextNickName.setFilters(new InputFilter[]{ filter, new InputFilter.LengthFilter(SettingsActivity.MAX_CHARACTERS_NICKNAME)});
  }
  
  /**
   * Prefills the current user's nickname. The positive button stays enabled only while the length
   * is within MIN_CHARACTERS_NICKNAME to MAX_CHARACTERS_NICKNAME inclusive; outside that range the
   * field shows an error.
   */
  public static void setFiltersErrorEditTextNickname(final Activity act, final AlertDialog alert, final EditText editText)
  {
	  String nickname = MApplication.getCurrentUser(act).getNickname();
	  
	  editText.addTextChangedListener(new TextWatcher()
	  {
		 public void afterTextChanged(Editable s)
		 {
			 if(s.length() < SettingsActivity.MIN_CHARACTERS_NICKNAME || s.length() > SettingsActivity.MAX_CHARACTERS_NICKNAME)
			 {
			     editText.setError(act.getString(R.string.betweenXandYCharacters, "" + SettingsActivity.MIN_CHARACTERS_NICKNAME, "" + SettingsActivity.MAX_CHARACTERS_NICKNAME));
			     
				 if(alert != null)
					 alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			 }
			 else
			 {
			 	 if(alert != null)
			 		 alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
			 }
		 }
			
		 public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
		 public void  onTextChanged(CharSequence s, int start, int before, int count){}
	  });
	  
	  editText.setText(nickname); // Triggers the watcher above, which enables or disables the positive button
	  
	  if(nickname.isEmpty() && alert != null) 
		  alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
  }
  

  /**
   * Show alertBox
   */   
  public static void show(final Activity act, final AlertDialog alert)
  {  
	  // Does nothing for a null dialog or a finishing activity. Unlike showImmersive, it builds a
	  // fresh ThemesNew from act, so it needs no AlertBox instance.
	  if(alert != null && !act.isFinishing())
	  {
		  UiThreadTools.runOnUIThread(act, new ListenerOnUIThread()
		  {		  
			  @Override
			  public void runOnUIThread() 
			  { 
				  ThemesNew tn = new ThemesNew(act);
				  
				  // The dialog window stays non-focusable until the activity's system UI
				  // visibility has been applied to it; clearing the flag at the end lets it take
				  // input again.
				  alert.getWindow().setFlags(LayoutParams.FLAG_NOT_FOCUSABLE, LayoutParams.FLAG_NOT_FOCUSABLE);
				  alert.show(); 
				  
				  if(ApiTools.isFlagSystemUICompatible())
				  {
					  int visibility = tn.getVisibilityActivityAsCreated() ;    
					  alert.getWindow().getDecorView().setSystemUiVisibility(visibility);  
				  }
				  
				  alert.getWindow().clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE) ;
			  } 
		  });
	  }
  }

protected DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener()
{			
	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		// mListenerDismiss runs first; then the navigation bar is hidden again if
		// setAutoImmersiveDismiss was called.
		if(mListenerDismiss != null)                       
			mListenerDismiss.onDismiss();
		
		if(autoImmersive)
			ThemesNew.hideNavigationBar(mActivity);
		
		MyLog.debug("==================== AlertBox ------ onDismiss autoImmersive=" + autoImmersive);
	}
};
	   

private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() 
{			
	@Override
	public void onShow(DialogInterface dialog) 
	{
		MyLog.debug("========= AlertBox.java ------ onShow");
	}
};

	   
/**
 * All building and showing happens on the UI thread, so this can be called from any thread.
 */
public void displayAlertBox(final String title, final String message, final String positiveText, final String negativeText, final String neutralText, final Object icon, final boolean cancelable, final ListenerAlertBox listener)
{	
	UiThreadTools.runOnUIThread(mActivity, new ListenerOnUIThread() 
	{
		@Override
		public void runOnUIThread() 
		{ 
			AlertDialog alert = createAlertBox(title, message, positiveText, negativeText, neutralText, icon, cancelable, listener); 
			showImmersive(alert);	
		}
	});
}
	   
/**
 * Show alertBox
 */
public void showImmersive(final AlertDialog alert)
{  
	// Follows the same sequence as the static show, with two differences. Before showing, it
	// applies the immersive visibility when ApiTools.isSystemUIVisibility allows. Afterwards,
	// mTheme from setActivity supplies the activity's visibility.
	if(alert == null || mActivity.isFinishing())
		return;
	 
	UiThreadTools.runOnUIThread(mActivity, new ListenerOnUIThread()
	{		  
		@Override
		public void runOnUIThread() 
		{ 				  
			alert.getWindow().setFlags(LayoutParams.FLAG_NOT_FOCUSABLE, LayoutParams.FLAG_NOT_FOCUSABLE);
			
			if(ApiTools.isSystemUIVisibility())
				alert.getWindow().getDecorView().setSystemUiVisibility(ThemesNew.getVisibilityForImmersive());		
			
			alert.show(); 

			if( ApiTools.isFlagSystemUICompatible() )
			{
				int visibility = mTheme.getVisibilityActivityAsCreated() ;    
				alert.getWindow().getDecorView().setSystemUiVisibility(visibility);  
			}
			
			alert.getWindow().clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE) ;
		} 
	});
	
}

public String getString(final int resId)
{
	return mActivity.getString(resId);
}

public boolean isShowing()
{
	if(mAlertDialog != null)
		return mAlertDialog.isShowing();
	
	return false;
}

/**
 * A non-cancelable dialog with only an update button, whose click opens urlToGo through
 * InternetTools.
 */
public void popupUpdate(String message, final String urlToGo)
{
	displayAlertBox(getString(R.string.newVersion), message, getString(R.string.update), null, null, null, false, new ListenerAlertBox()	
	{			
		@Override
		public void onPositiveButton() 
		{ 
			MyLog.debug("============= AlertBox.java urlToGo=" + urlToGo);
			new InternetTools(mActivity).openIntent(urlToGo);
		}			
	});
}

public void setActivity(Activity activity)
{
	mActivity = activity;
	mTheme = new ThemesNew(activity);
}

public void setAutoImmersiveDismiss()
{
	autoImmersive = true;
}

public void setListener(ListenerAlertBox listener)
{
	mListenerDismiss = listener;
}
  
/**
 * The negative button reads as review only when requested and the account has not reviewed yet;
 * otherwise it is a cancel button. The positive button calls the caller's listener before
 * finishing the activity.
 */
public void alertWhenLeaveAppWithReview(final boolean withReviewIfUserHasntReviewed, final ListenerAlertBox listener)
{
	final String negative;
	
	if(withReviewIfUserHasntReviewed && !AccountTools.hasReviewed(mActivity))
		negative = getString(R.string.review);
	else
		negative = getString(android.R.string.cancel);

	displayAlertBox(getString(R.string.exit), getString(R.string.exitMessage), getString(android.R.string.yes), negative, null, null, true, new ListenerAlertBox()
	{
        @Override
        public void onPositiveButton() 
        {
        	if(listener != null)
            	listener.onPositiveButton();
        	
        	mActivity.finish();
        }
        
        @Override
        public void onNegativeButton() 
        {
           // The same condition as the label is checked again at click time before the market page
           // is opened, and the caller's listener is called afterwards either way.
           if(!AccountTools.hasReviewed(mActivity) && withReviewIfUserHasntReviewed)
           {
               InternetTools internet = new InternetTools(mActivity);
               internet.openIntent(Url.MARKET_APP(mActivity.getPackageName()));
           }
           
           if(listener != null)
        	   listener.onNegativeButton();
        }                       
	});		
}
	   
/**
 * Returns the builder without creating the dialog. Any exception while configuring it is ignored,
 * and the partly configured builder is returned.
 */
public AlertDialog.Builder buildAlertBox(String title, String message, String positiveText, String negativeText, String neutralText, Object icon, boolean cancelable, final ListenerAlertBox listener)
{
	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);	
	
	try
	{
		builder.setCancelable(cancelable);
		
		if(title != null)
			builder.setTitle(title);
		
		if(message != null)
		{
			// Newlines become <br> because the message is parsed as HTML, where plain line breaks
			// collapse; "a\nb" becomes "a<br>b".
			message = message.replace("\n", "<br>");
			builder.setMessage(Html.fromHtml(message));
		}
		
		// The icon may be a Drawable or an Integer resource id; other types are ignored.
		if(icon != null)
		{
			if(icon instanceof Drawable)
				builder.setIcon((Drawable)icon);
			else if(icon instanceof Integer)
				builder.setIcon((Integer)icon);
		}
		
	    if(positiveText != null)
	    {
	    	builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() 
	    	{
			       	public void onClick(DialogInterface dialog, int which) 
			       	{					  					  					  																			  
			       		if(listener != null)
			       			listener.onPositiveButton();
			       
	   			}							
			});
	    }
	    
	    if(negativeText != null)
	    {
	    	builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() 
	    	{
	    		public void onClick(DialogInterface dialog, int which) 
			    {					  					  				
		    		if(listener != null)
						listener.onNegativeButton();
		    			
		    	}						
			});
	    }
	    
		if(neutralText != null)
	    {
	    	 builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() 
	    	 {
		    	 public void onClick(DialogInterface dialog, int which) 
				 {						  
		    		 if(listener != null)
		    			 listener.onNeutralButton();						  					  					  																		
		    	}						
		     });
	     }
	    
	     // Cancellation reaches the button listener as onDismiss, and this is registered only for
	     // cancelable dialogs.
	     if(cancelable)
	     {
	    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
	    	{		      
		    	public void onCancel(DialogInterface dialog) 
			    {					  					  					  																			  
		    		if(listener != null)
		    			listener.onDismiss();						     
		    	}						
			});
	     }
	     
	     builder.setOnDismissListener(onDismissListener);
	}
	catch (Exception e) {}

	return builder;
}

/**
 * Creates the dialog, stores it in mAlertDialog and sets the show and dismiss listeners on it. The
 * caller still has to show it, as displayAlertBox does through showImmersive.
 */
public AlertDialog createAlertBox(String title, String message, String positiveText, String negativeText, String neutralText, Object icon, boolean cancelable, final ListenerAlertBox listener)
{
	mAlertDialog = buildAlertBox(title, message, positiveText, negativeText, neutralText, icon, cancelable, listener).create();
	mAlertDialog.setOnShowListener(onShowListener);
	mAlertDialog.setOnDismissListener(onDismissListener);
	return mAlertDialog;
}

public void warning(String message, ListenerAlertBox listener)
{
	// A cancelable confirmation with yes and cancel buttons under the platform alert title.
	displayAlertBox(getString(android.R.string.dialog_alert_title), message, getString(R.string.yes), getString(android.R.string.cancel), null, null, true, listener);
}

/**
 * The last toast shown; cancelling it before making a new one replaces a visible message instead
 * of queueing behind it.
 */
Toast toast;
/**
 * Posts to mActivity's UI thread; exceptions there are logged instead of thrown.
 */
public void toastSimple(final String message)
{
	mActivity.runOnUiThread(new Runnable() 
	{
		public void run() 
		{
			try
			{ 
		        if (toast != null)
		        	toast.cancel();
		        
			    toast = Toast.makeText(mActivity, message, Toast.LENGTH_SHORT);
			    toast.show();
			}
			catch (Exception e) { Log.e ("ERROR toastSimple", e.toString()); }
		}
	});	
}

}
