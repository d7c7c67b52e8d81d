/*
 * Static helpers around the account record held in the "accountPref" preference store: first-time
 * flags, the accountSent flag, the lastSeen time and the review flag. It also reads locale and
 * device identifiers, with fallbacks when a lookup throws. send() merges the common request fields
 * with extra ones, adds lastSeen and newsletter, and issues a GET to the create-or-update user
 * address. The reply sets accountSent to true when a user was created or updated, and otherwise
 * resets it to false through scheduleSendAccount.
 */
package dorrovio.android.libgdx.core.user;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.user.listeners.ListenerCreateOrUpdateUser;
import dorrovio.android.libgdx.core.utils.MyLog;

public class AccountTools {

    //Use to check only ONE TIME (and not again) if it's the first launch of the application
    public static boolean isFirstLaunch(Context context)
    {
        return isFirstTime(context, "firstLaunch");
    }

    /**
     * Returns the stored flag for key, true when it was never written, and writes false right
     * after the read, so the first call for a key returns true and every later call returns false;
     * isFirstLaunch relies on this.
     */
    public static boolean isFirstTime(Context context, String key)
    {
        boolean result = getAccountPrefs(context).getBoolean(key, true);
        AccountTools.getAccountPrefs(context).putBoolean(key, false); //Set as already done
        return result;
    }

    public static String getCurrentCountryCode()
    {
        String countryCode;
        try {
            // getISO3Country throws MissingResourceException when the locale has no three-letter
            // country code; the catch falls back to "000".
            countryCode = Locale.getDefault().getISO3Country();
        } catch (Exception e)
        {
            countryCode ="000";
            MyLog.error("Error : "+e.toString());
        }
        return countryCode;
    }

    public static String getCurrentISO3LanguageCode()
    {
        // Default kept when getISO3Language throws.
        String isoLanguage = "eng";
        try {
            isoLanguage = Locale.getDefault().getISO3Language();
        } catch (Exception e)
        {
            MyLog.error("Error getLanguage : " + e.toString());
        }

        return isoLanguage;
    }

    public static String getAndroidId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void scheduleSendAccount( Context context)
    {
        // Only clears accountSent; send() calls this on each of its failure paths.
        AccountTools.getAccountPrefs(context).putBoolean("accountSent", false);
    }

    public static boolean isNewsletterActive(Context context) {
        return SettingsActivity.isNewsletterActive(context);
    }

    /**
     * Builds the request from the common request infos plus aditionnalInfos. It adds lastSeen in
     * ms and newsletter as "1" or "0". Success marks the account as sent. An empty or unrecognised
     * reply, or a failed request, clears the flag again.
     */
    public static void send(final Context context, HashMap<String, String> aditionnalInfos, final ListenerCreateOrUpdateUser listener){
        HashMap<String, String> infos = HttpRequestHelper.infosToAddAtRequest(context, aditionnalInfos);
        // A lastSeen that was never set reads as the current time; see getLastSeen.
        infos.put("lastSeen", "" + getLastSeen(context));
        infos.put("newsletter", AccountTools.isNewsletterActive(context) ? "1" : "0");

        MyLog.error("======== AccountTools - send");

        HttpRequestHelper.GETAndGetResponseToString(Url.CREATE_OR_UPDATE_USER(), infos, new ListenerHttpStringResult() {
            @Override
            public void onSuccess(String result) { //Result contains the User Id

                // Only the first map of the parsed reply is read, and its "id" is what the
                // listener receives.
                ArrayList<HashMap<String, String>> listResults = JsonHelper.jsonToHashMapList(result);

                if(listResults.size() > 0) {
                    String userId = listResults.get(0).get("id");

                    // Only the exact string "1" counts. Created and updated both call
                    // onUserCreated and set accountSent; any other value, including a missing key,
                    // goes to the error branch and resets the flag.
                    if ("1".equals(listResults.get(0).get("userCreated"))) { //User created
                        if (listener != null) listener.onUserCreated(userId);
                        AccountTools.setAccountSentSuccess(context);
                    } else if ("1".equals(listResults.get(0).get("userUpdated"))) { //User updated
                        if (listener != null) listener.onUserCreated(userId);
                        AccountTools.setAccountSentSuccess(context);
                    } else { //No user created or updated => error
                        if (listener != null) listener.onError(result);
                        AccountTools.scheduleSendAccount(context);
                    }

                    MyLog.debug("======= AccountTools.java - send(): created="+listResults.get(0).get("userCreated")+" updated="+listResults.get(0).get("userUpdated"));
                }else //Error => list empty
                {
                    // An empty parse result counts as a failure: the raw reply text goes to the
                    // listener and accountSent is reset.
                    if (listener != null) listener.onError(result);
                    AccountTools.scheduleSendAccount(context);
                    MyLog.debug("======= AccountTools.java - send(): onSuccess listResults.size() = 0");
                }
            }

            @Override
            public void onError(String messageError, int errorCode) {
                // The HTTP error code is dropped; the listener gets only the message.
                if (listener != null) listener.onError(messageError);
                AccountTools.scheduleSendAccount(context);
            }
        });
    }

    public static long getLastSeen(Context context)
    {
        // With no stored value this returns MyTime's current ms, so each call can give a different
        // number until setLastSeen stores one.
        return getAccountPrefs(context).getLong("lastSeen", MyTime.getCurrentMs());
    }

    public static void setLastSeen(Context context, long MSTimestamp)
    {
        getAccountPrefs(context).putLong("lastSeen", MSTimestamp);
    }

    public static void setAccountSentSuccess(Context context)
    {
        getAccountPrefs(context).putBoolean("accountSent", true);
    }

    public static void setHasReviewed(Context context, boolean isWantToNotDisplayAgain) {
        // Stores the argument as given, so passing false clears an earlier review mark.
        getAccountPrefs(context).putBoolean("review", isWantToNotDisplayAgain);
    }

    public static boolean hasReviewed(Context context) {
        return getAccountPrefs(context).getBoolean("review", false);
    }

    public static SecurePreferences getAccountPrefs(Context context)
    {
        // Every accessor looks the store up by this same name, so all of them read and write one
        // shared "accountPref" store.
        return SecurePreferences.getBasicPrefs(context, "accountPref");
    }
}
