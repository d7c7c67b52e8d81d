/*
 * Fetches the latest push notification from a server over HTTP, turns the first JSON object of the
 * reply into a configured Notif, and then either hands it to a listener or shows it.
 * getLastPushNotification sends the id of the last displayed notification. Its success callback
 * fills the shared notification field, then calls the private setters for big style, action
 * buttons, progress and delete intent, each of which writes into that field. showPushNotification
 * reads the same field and displays it at most once per id.
 */
package dorrovio.android.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.PushNotiticationListener;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.Notif;
import dorrovio.android.service.MyServices;
import dorrovio.android.views.ImageTools;

public class PushNotification 
{
	/**
	 * Static, so it applies to every instance. It matters only when getLastPushNotification gets a
	 * null listener; then true makes the notification show as soon as it is built.
	 */
	public static boolean SHOW_WHEN_READY = true;
	/**
	 * Built in the HTTP success callback and read by the private setters and by
	 * showPushNotification. It stays null until a fetch succeeds, so showing before that does
	 * nothing.
	 */
	private Notif notification;
	private Context mContext;
	
	public PushNotification(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Reads keys line1, line2 and so on, up to the map's size, so {"line1":"a","line2":"b"} gives
	 * [a, b]. A numbered key that is absent leaves a null in its slot, and keys with other names
	 * still count toward the array length.
	 */
	private String[] getInboxLines(String jsonInboxLines)
	{
		HashMap<String, String> hmInboxLines = JsonHelper.jsonToHashMap(jsonInboxLines);
		int countLines = hmInboxLines.size();
		String[] parseInboxLines = new String[countLines];
		for (int indexLine = 1; indexLine<=countLines; indexLine++)
		{
			parseInboxLines[indexLine-1] = hmInboxLines.get("line" + indexLine);
			MyLog.debug("============ line " + parseInboxLines[indexLine-1] + " size = " + countLines);
		}
		return parseInboxLines;
	}
	
	private void setActionButtons(String jsonActionButtons)
	{
		ArrayList<HashMap<String, String>> alActionsButtons = JsonHelper.jsonToHashMapList(jsonActionButtons);
		
		for (HashMap<String, String> hmActionButtons : alActionsButtons)
		{
			Object applicationActionButton = null;		 
				
			if(hmActionButtons.get("classPathName") != null && hmActionButtons.get("classPathName").length() >= 2)
				applicationActionButton = TypesVar.getClassFromString(hmActionButtons.get("classPathName"));
			else if(hmActionButtons.get("url") != null && hmActionButtons.get("url").length() > 7)
				applicationActionButton = hmActionButtons.get("url");
			
			if(applicationActionButton == null)
				continue;
			
			HashMap<String, String> hmData = JsonHelper.jsonToHashMap(hmActionButtons.get("data"));		   		    
			notification.addActionButton(TypesVar.integerValue(hmActionButtons.get("icon")), hmActionButtons.get("name"), applicationActionButton, hmData);
		}
	}
	
	private void setBigStyle(HashMap<String, String> hmBigStyle)
	{
		// A switch on a null String throws NullPointerException, so a missing bigStyle key becomes
		// the empty string. That matches no case and leaves the notification without a big style.
		String style = hmBigStyle.get("bigStyle");
		if(style == null)
			style = "";
		switch (style) 
		{
			case "bigTextStyle" : 	
								String bigTextTitle = hmBigStyle.get("bigTextTitle");
								String bigTextSummary = hmBigStyle.get("bigTextSummary");
								String bigTextDescription = hmBigStyle.get("bigTextDescription");
		
								// Applied when at least one of the three texts is non-empty;
								// absent ones are passed on as null.
								if( (bigTextTitle != null && !bigTextTitle.isEmpty()) || (bigTextDescription != null && !bigTextDescription.isEmpty()) || (bigTextSummary != null && !bigTextSummary.isEmpty()) )
								{
									notification.setBigText(bigTextTitle, bigTextDescription, bigTextSummary);
								}	
			break;

			case "bigImageStyle" : 	
				String bigImageUrl = hmBigStyle.get("bigImageUrl");
				String bigImageTitle = hmBigStyle.get("bigImageTitle");
				String bigImageSummary = hmBigStyle.get("bigImageSummary");
			
				if( (bigImageUrl != null && !bigImageUrl.isEmpty()) || (bigImageTitle != null && !bigImageTitle.isEmpty()) || (bigImageSummary != null && !bigImageSummary.isEmpty()) )
				{
					notification.setBigImage(ImageTools.getBitmapFromUrl(bigImageUrl), bigImageTitle, bigImageSummary);
				}	
			break;
		
			case "inboxStyle" : 	
				String inboxTitle = hmBigStyle.get("inboxTitle");
				String inboxSummary = hmBigStyle.get("inboxSummary");
				String inboxLines = hmBigStyle.get("inboxLines");
				
				// Only title or summary decides whether the inbox style is used; lines alone are
				// ignored.
				if( (inboxTitle != null && !inboxTitle.isEmpty()) || (inboxSummary != null && !inboxSummary.isEmpty()) )
				{
					String[] parseInboxLines = getInboxLines(inboxLines);
					notification.setInbox(inboxTitle, inboxSummary, parseInboxLines);
				}	
			break;
		}   
	}
	
	
	/**
	 * Chooses the delete-intent target: the class path first, else a url over seven characters,
	 * else null. setDeleteIntent is still called with a null target whenever the map is not empty.
	 */
	private void setDeleteIntent(HashMap<String, String> hmDeleteIntent)
	{
		// Delete Intent
		if (hmDeleteIntent.size() < 1) // If json parse is null
			return;
		
		String classPathName = hmDeleteIntent.get("classPathName");
		String url = hmDeleteIntent.get("url");
  	    Object applicationActivity = url;
		HashMap<String, String> hmData = JsonHelper.jsonToHashMap(hmDeleteIntent.get("data"));
		  	   
		if(classPathName != null && classPathName.length() >= 2)
			applicationActivity = TypesVar.getClassFromString(classPathName);
		else if(applicationActivity != null && url.length() > 7)
			applicationActivity = url;
		else
			applicationActivity = null;
		
		notification.setDeleteIntent(applicationActivity, hmData);
	}
	
	/**
	 * Adds a progress bar only when progressTime parses as an int: "30" passes, while "abc" or a
	 * missing key leaves no bar. A boolean cancelableWhenFinish value overrides the default of
	 * true, and the finish target is chosen the same way as the delete intent's.
	 */
	private void setProgress(HashMap<String, String> hmProgress)
	{
		// Progress Bar
		if (hmProgress.size() < 1) // If json parse is null
			return;
    	  	   
		boolean cancelableWhenFinish = true;
		
		String progressTime = hmProgress.get("progressTime");
		
		if(TypesVar.isBoolean(hmProgress.get("progressTime")))
			cancelableWhenFinish = TypesVar.booleanValue(hmProgress.get("progressTime"));
		  					
		String classPathName = hmProgress.get("classPathName");
		String url = hmProgress.get("url");
  	    Object applicationActivity = url;
					
		HashMap<String, String> hmData = JsonHelper.jsonToHashMap(hmProgress.get("data"));
		
		if(progressTime != null && TypesVar.isInt(progressTime))
		{		
							
			if(TypesVar.isBoolean(hmProgress.get("cancelableWhenFinish")))
				cancelableWhenFinish = TypesVar.booleanValue(hmProgress.get("cancelableWhenFinish"));
								  					
			if(classPathName != null && classPathName.length() >= 2)
				applicationActivity = TypesVar.getClassFromString(classPathName);
			else if(applicationActivity != null && url.length() > 7)
				applicationActivity = url;
			else
				applicationActivity = null;
				
			notification.setProgress(TypesVar.intValue(progressTime), hmProgress.get("textWhenFinish"), cancelableWhenFinish, applicationActivity, hmData);	
		}
	}
	
	/**
	 * Builds the request parameters from HttpRequestHelper plus idPushNotification, the id of the
	 * last displayed notification, and issues a GET whose result arrives in the callback below.
	 * Exceptions while preparing the request are only logged, and the listener is not told.
	 */
	public void getLastPushNotification(final PushNotiticationListener listener)
	{
		try
		{
			HashMap<String, String> hmExtraData = HttpRequestHelper.infosToAddAtRequest(mContext, null);				
			hmExtraData.put("idPushNotification", Notif.getIdLastPushNotificationDisplayed(mContext));
			
			String url;
			// MyServices.TEST_MY_SERVICES switches between a fixed test endpoint and the
			// production URL from Url.
			if(MyServices.TEST_MY_SERVICES)
				url = "http://test-server.example/test/getNotif.php";
			else
				url = Url.GET_PUSH_NOTIFICATION();
			
			HttpRequestHelper.GETAndGetResponseToString(url , hmExtraData, new ListenerHttpStringResult()
			{
				@Override
				public void onError(String error , int statusCode) 
				{
					// The listener receives the error text and the status code joined into one
					// string.
					if(listener != null)
						listener.onError(error + " - statusCode" + statusCode);
					
					MyLog.error("====== PushNotification - push http error : " + error + " - statusCode=" + statusCode);
				}
				
				@Override
				public void onSuccess(String result) 
				{
					ArrayList<HashMap<String, String>> alNotification = JsonHelper.jsonToHashMapList(result);
					 
					// Only the first object of the reply is used; an empty list builds nothing and
					// only logs the result.
					if(alNotification.size() > 0)
					{
						boolean onTopOfScreen = false;
			    		boolean isCancelable = true;
			    		boolean autoCancel = true;
			    		
			    		HashMap<String, String> hmNotification = alNotification.get(0);
			    						    		   		    		    		   
			    		// A flag is true only for the string "1". cancelable and autoCancel
			    		// default to true when their key is missing, so "0" gives false but an
			    		// absent key gives true, whereas onTopScreen defaults to false.
			    		if("1".equals(hmNotification.get("onTopScreen")))
			    			onTopOfScreen = true;
			    		
			    		if(hmNotification.get("cancelable") == null)
			    			isCancelable = true;
			    		else if("1".equals(hmNotification.get("cancelable")))
			    			isCancelable = true;
			    		else
			    			isCancelable = false;
			    		
			    		if(hmNotification.get("autoCancel") == null)
			    			autoCancel = true;
			    		else if("1".equals(hmNotification.get("autoCancel")))
			    			autoCancel = true;
			    		else
			    			autoCancel = false;

			    		String idString = hmNotification.get("id");							    		
						String ticker = hmNotification.get("ticker");							    		
				        String title = hmNotification.get("title");							    		
				        String message = hmNotification.get("message");							    		
				        String subText = hmNotification.get("subText");							    		
				        String actionButtons = hmNotification.get("actionButtons");							    		
						String classPathName = hmNotification.get("classPathName");
						HashMap<String, String> hmData = JsonHelper.jsonToHashMap(hmNotification.get("data"));
					    String url = hmNotification.get("url");			    		
					    String drawableIcon = hmNotification.get("drawable");
					    String largeIcon = hmNotification.get("icon");
					    HashMap<String, String> hmBigStyle =  JsonHelper.jsonToHashMap(hmNotification.get("bigStyle"));
						HashMap<String, String> hmDeleteIntent =  JsonHelper.jsonToHashMap(hmNotification.get("deleteIntent"));
						HashMap<String, String> hmProgress =  JsonHelper.jsonToHashMap(hmNotification.get("progress"));
							    		
						// The field must be assigned before the setters below, since each of them
						// writes into notification.
						notification = new Notif(mContext, "pushNotifications", ticker, title, message);		
						notification.setPushNotification(true);
						notification.setId(TypesVar.intValue(idString));
						notification.setCancelable(isCancelable);
						notification.setAlertOnlyOnce();
				    	notification.setAutoCancel(autoCancel);	
							    		
						setBigStyle(hmBigStyle);		
						setActionButtons(actionButtons);
						setProgress(hmProgress);
						setDeleteIntent(hmDeleteIntent);		
						
				    	if(subText != null && !subText.isEmpty())
				    		notification.setSubText(subText);
						 
						if(onTopOfScreen)    	    
							notification.setOnTopOfScreen();
						
						if(drawableIcon != null && drawableIcon.length() >= 1)
							notification.setIcon(TypesVar.getResourceIdWithString(mContext, drawableIcon, TypesVar.TypeR.DRAWABLE), null);
				
						if(largeIcon != null && largeIcon.length() > 7)				
							notification.setLargeIconFromWeb(largeIcon);
						
						// Content target priority: a class path of two or more characters, then a
						// url longer than five characters, then an explicit null target only when
						// the progress map is empty. With progress data and no class or url, no
						// content intent is set here.
						if(classPathName != null && classPathName.length() >= 2)
							notification.setContentIntent(TypesVar.getClassFromString(classPathName), hmData);
						else if(url != null && url.length() > 5)
				    		notification.setContentIntent(url, null);
						else if(hmProgress != null && hmProgress.size() < 1)
							notification.setContentIntent(null, null);				
								    		
				    	 // A listener takes over showing; without one, the notification is shown
				    	 // only if SHOW_WHEN_READY is true.
				    	 if(listener != null)
							 listener.onReady(notification);
						 else if(SHOW_WHEN_READY)
						     showPushNotification();
					}
					
					MyLog.debug("====== PushNotification : result=" + result);
				}
			});
		}
		catch(Exception e)
		{
			MyLog.error("====== PushNotification - getLastPushNotification error : " + e.toString());
		}
	}
	
	/**
	 * Shows the notification only if its id is positive and Notif has not recorded it as
	 * displayed, then records the id. A later fetch returning the same notification therefore does
	 * not show it again. Exceptions are logged.
	 */
	public void showPushNotification()
	{
		try
		{
			if(notification != null)
			{
				if(!Notif.isPushNotificationAlreadyDisplayed(mContext, notification.getId()) && notification.getId() > 0)
				{
					MyLog.debug("=============== showPushNotification show(id) displayed, id : " + notification.getId());
					notification.show();			
					Notif.setPushNotificationDisplayed(mContext, notification.getId());
				}
				else
				{
					MyLog.debug("=============== showPushNotification not displayed because already displayed, id: " + notification.getId());
				}
			}
		}
		catch(Exception e)
		{
			MyLog.error("=============== showPushNotification error : " + e.toString());
		}
	}
}
