/*
 * Shows the app's preference screen and offers static helpers that read and write the same default
 * SharedPreferences by string resource key. start passes one boolean extra per optional section;
 * onCreate loads the preference XML, creates the AlertBox, then hides each section whose extra is
 * absent or false and wires a listener for the shown notifications, newsletter and nickname rows.
 * Turning notifications or newsletter off asks for confirmation and re-checks the box on cancel or
 * dismiss. The nickname is checked for length and stored on the current user rather than in
 * preferences.
 */
package dorrovio.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.EditText;

import dorrovio.android.R;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.themes.ThemesNew;

/**
 * Activité des paramètres de l'appli
 */
public class SettingsActivity extends PreferenceActivity {
    /**
     * Inclusive bounds checked in the nickname change listener: lengths 3 to 8 pass, while 2 or 9
     * are refused with a toast.
     */
    public static int MIN_CHARACTERS_NICKNAME = 3;
    public static int MAX_CHARACTERS_NICKNAME = 8;
    /**
     * Set in onCreate before any listener that uses it is installed.
     */
    protected AlertBox mAlert;

    /**
     * The nickname lives on the current user object from MApplication, not in SharedPreferences.
     */
    public static String getNickname(Context context)
    {
        return MApplication.getCurrentUser(context).getNickname();
    }
    private static SharedPreferences getPreferences(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Turns the resource id into its key string and returns true when the key has never been
     * stored.
     */
    public static boolean isActive(Context context, int keyStringPreference)
    {
        return getPreferences(context).getBoolean(context.getString(keyStringPreference), true);
    }
    public static boolean isActive(Context context, int keyStringPreference, boolean defaultValue)
    {
        return getPreferences(context).getBoolean(context.getString(keyStringPreference), defaultValue);
    }

    public static boolean isEffectsActive(Context context)
    {
        return isActive(context, R.string.effects_key);
    }
    /**
     * The one helper defaulting to false, so the newsletter counts as off until the user enables
     * it.
     */
    public static boolean isNewsletterActive(Context context)
    {
        return isActive(context, R.string.mails_key, false);
    }
    public static boolean isNotificationsActive(Context context)
    {
        return isActive(context, R.string.notifications_key);
    }
    public static boolean isSoundActive(Context context)
    {
        return isActive(context, R.string.sound_key);
    }

    /**
     * commit writes synchronously, so a read right after it sees the new value.
     */
    public static void setActive(Context context, int keyStringPreference, boolean isActive)
    {
        getPreferences(context).edit().putBoolean(context.getString(keyStringPreference), isActive).commit();
    }

    private void setMailPreferenceListener()
    {
        setPreferenceListener(getString(R.string.mails_key), getString(R.string.areYouSureDisableNewsletter));
    }

    public static void setNickname(Context context, String nickname)
    {
        MApplication.getCurrentUser(context).setNickname(nickname);
    }
    /**
     * Prefills the summary, default and text field from the current user only when the nickname is
     * non-empty; otherwise the XML values stay. The AlertBox filters go on the dialog's EditText
     * before the change listener is attached.
     */
    private void setNicknamePreference()
    {
        final EditTextPreference nicknameEditPreference = (EditTextPreference) findPreference(getString(R.string.nickname_key));
        final EditText editText = nicknameEditPreference.getEditText();
        String foundNickname = getNickname(SettingsActivity.this);
        if (!foundNickname.isEmpty())
        {
            nicknameEditPreference.setSummary(foundNickname);
            nicknameEditPreference.setDefaultValue(foundNickname);
            nicknameEditPreference.setPersistent(true);
            editText.setText(foundNickname);
        }
        AlertBox.setFiltersEditTextNickname(SettingsActivity.this, editText);
        AlertBox.setFiltersErrorEditTextNickname(this, null, editText);
        nicknameEditPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String nickname = newValue.toString();
                // Returning false rejects the value so the preference keeps its old text; only a
                // length within range updates the summary and the user's nickname.
                if (nickname.length() < MIN_CHARACTERS_NICKNAME || nickname.length() > MAX_CHARACTERS_NICKNAME)
                {
                    SettingsActivity.this.mAlert.toastSimple(getString(R.string.betweenXandYCharacters, "" + MIN_CHARACTERS_NICKNAME, "" + MAX_CHARACTERS_NICKNAME));
                    return false;
                }
                nicknameEditPreference.setSummary(nickname);

                setNickname(SettingsActivity.this, nickname);
                return true;
            }
        });

    }

    private void setNotificationPreferenceListener()
    {
        setPreferenceListener(getString(R.string.notifications_key), getString(R.string.areYouSureDisableNotifications));
    }

    /**
     * Shared by the notifications and newsletter rows; the key must name a CheckBoxPreference in
     * the loaded XML.
     */
    private void setPreferenceListener(String preferenceKey, final String message)
    {
        /** Listener de la case à cocher de la préférence donnée */
        final CheckBoxPreference preferenceCheckBox = (CheckBoxPreference) findPreference(preferenceKey);
        preferenceCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Returning false leaves the click to the default handling, which toggles the box.
                return false;
            }
        });
        preferenceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new value arrives as an Object and is parsed from its string form.
                boolean checked = TypesVar.booleanValue(newValue.toString());
                // si l'utilisateur essaie de désactiver un truc, il faut le confirmer
                if (!checked)
                    mAlert.warning(message, new ListenerAlertBox() {
                        // Confirming keeps the unchecked state, already accepted by the true
                        // returned below.
                        @Override
                        public void onPositiveButton() {
                        }

                        @Override
                        public void onNegativeButton() {
                            // Re-checking writes true back, because the unchecked value was
                            // already accepted before the dialog answered.
                            preferenceCheckBox.setChecked(true);
                        }

                        @Override
                        public void onDismiss() {
                            // Closing the dialog without a choice is handled like cancelling.
                            preferenceCheckBox.setChecked(true);
                        }
                    });
                // The change is accepted at once even when unchecking; the dialog can only undo it
                // afterwards.
                return true;
            }
        });
    }

    /**
     * Each flag becomes an extra that onCreate reads to decide which rows stay visible; no
     * "nickname" extra is put here, so that row is hidden when the screen is opened this way.
     */
    public static void start(Activity activity, boolean music, boolean sound, boolean vibrate, boolean notifications, boolean newsletter, boolean effects)
    {
        activity.startActivity(new Intent(activity, SettingsActivity.class)
                .putExtra("music", music)
                .putExtra("sound", sound)
                .putExtra("vibrate", vibrate)
                .putExtra("notifications", notifications)
                .putExtra("newsletter", newsletter)
                .putExtra("effects", effects));
    }

    /**
     * Each top-level entry of the screen is cast to a PreferenceCategory, so all of them must be
     * categories; the first category holding the key loses that preference and the search stops,
     * and a key placed outside any category is never found.
     */
    public void hidePref(String key) {
        int prefCount = getPreferenceScreen().getPreferenceCount();
        for (int i = 0; i < prefCount; i++) {
            PreferenceCategory mPrefCat = (PreferenceCategory) getPreferenceScreen().getPreference(i);
            if (mPrefCat != null) {
                Preference pref = mPrefCat.findPreference(key);
                if (pref != null) {
                    mPrefCat.removePreference(pref);
                    break;
                }
            }
        }

    }

    /**
     * Appelé quand on appuie sur retour
     */
    @Override
    public void onBackPressed() {
        // Only finishes; no result is sent back to the caller.
        this.finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemesNew.setFullScreen(this, true);
        ThemesNew.setNoTitleActionBar(this);
        // charge les préférences
        addPreferencesFromResource(R.xml.preferences);
        // Must exist before the listeners below are set up, since they show its dialogs and
        // toasts.
        mAlert = new AlertBox(this);

        Bundle extras = getIntent().getExtras();
        // An empty bundle makes each getBoolean below return false, so every optional row is
        // hidden.
        if (extras == null) extras = new Bundle();

        if (!extras.getBoolean("sound", false))
            hidePref(getString(R.string.sound_key));
        if (!extras.getBoolean("music", false))
            hidePref(getString(R.string.music_key));
        if (!extras.getBoolean("vibrate", false))
            hidePref(getString(R.string.vibrate_key));
        if (!extras.getBoolean("effects", false))
            hidePref(getString(R.string.effects_key));
        if (!extras.getBoolean("notifications", false))
            hidePref(getString(R.string.notifications_key));
        else setNotificationPreferenceListener();
        if (!extras.getBoolean("newsletter", false))
            hidePref(getString(R.string.mails_key));
        else setMailPreferenceListener();
        // Read from an extra that start never puts, so only a caller building its own intent can
        // show the nickname row.
        if (!extras.getBoolean("nickname", false))
            hidePref(getString(R.string.nickname_key));
        else setNicknamePreference();
    }

}
