/*
 * A user account whose settings live in a preference store named "UserPreferences" plus the user
 * id, built on the static account helpers it inherits. The constructor keeps the context and id
 * and fetches that store into mPrefs. setValue and getValue use mPrefs, while the other accessors
 * look the store up again by the same name. The store of id 0 also holds the current user id.
 */
package dorrovio.android.libgdx.core.user;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.utils.MyLog;

public class User extends AccountTools {

    public int id;
    protected Context mContext;
    public SecurePreferences mPrefs;


    public User(Context context, int id)
    {
        this.id = id;
        mContext = context;
        mPrefs = getUserPrefs(mContext, id);
        MyLog.debug("constructor with given id - id="+this.id);
    }

    public void createUser(Activity activity)
    {
        // The new-user flag is cleared before the account is sent; with no listener, the reply
        // only affects accountSent.
        setNewUser(false);
        AccountTools.send(activity, null, null);
    }

    public SecurePreferences getUserPrefs()
    {
        return getUserPrefs(mContext, id);
    }

    public static int getCurrentUserId(Context context)
    {
        return getDefaultUserPrefs(context).getInt("id", 0);
    }

    public synchronized String getNickname()
    {
        MyLog.debug("getNickname nickname=" + getUserPrefs().getString(mContext.getString(R.string.nickname_key), ""));
        return getUserPrefs().getString(mContext.getString(R.string.nickname_key), "");
    }

    public boolean isNewUser()
    {
        // Stays true until setNewUser(false) writes the flag, as createUser does.
        return getUserPrefs().getBoolean("newUser", true);
    }

    public void send()
    {
        AccountTools.send(mContext, null, null);
    }

    public void setAdsRemoved(boolean isRemoved)
    {
        MyLog.info("setAdsRemoved="+isRemoved);
        getUserPrefs().putBoolean("removeAdsForFree", isRemoved);
        // The free-ads flag goes to both this user's store and the account store;
        // removeAdsForUpdate is then set to the same value.
        AccountTools.getAccountPrefs(mContext).putBoolean("removeAdsForFree", isRemoved);
        setAdsRemovedForUpdate(isRemoved);
    }

    public void setAdsRemovedForUpdate(boolean isRemoved)
    {
        MyLog.info("setAdsRemovedForUpdate="+isRemoved);
        getUserPrefs().putBoolean("removeAdsForUpdate", isRemoved);
    }

    public void setNewUser(boolean isNewUser)
    {
        getUserPrefs().putBoolean("newUser", isNewUser);
    }

    public synchronized void setNickname(String nickname)
    {
        MyLog.debug("setNickname nickname=" +nickname);
        // The nickname is also committed synchronously to the app's default SharedPreferences
        // under the same resource key.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(mContext.getString(R.string.nickname_key), nickname).commit();
        getUserPrefs().putString(mContext.getString(R.string.nickname_key), nickname);
    }

    public void setValue(String key, Object value) {
        mPrefs.putEasy(key, value);
    }

    public Object getValue(String key, Object defaultValue) {
        return mPrefs.getEasy(key, defaultValue);
    }

    public static SecurePreferences getDefaultUserPrefs(Context context)
    {
        return getUserPrefs(context, 0); //<= always 0
    }

    public static SecurePreferences getUserPrefs(Context context, int id) {
        return SecurePreferences.getBasicPrefs(context, "UserPreferences" + id);
    }
}
