/*
 * Shows an editable rules text and a voice toggle. The text is loaded from the "RULES" preference
 * file under the key "RULES", falling back to the putYourRulesHere string, and is written back
 * only when Save is pressed. The voice check box shows and writes the R.string.voice setting,
 * which FragmentCards checks before speaking each drawn card.
 */
package bramevel.cards;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.fragments.MFragment;
import dorrovio.android.themes.OnClickListenerNew;

public class FragmentRules extends MFragment
{

	EditText	rules;
	Button		save;
	CheckBox	checkVoice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mFunctionsFragment.onCreateView(inflater, container, savedInstanceState);

		// Inflate the layout for this fragment
		mContentView = inflater.inflate(R.layout.activity_rules, container, false);

		rules = mContentView.findViewById(R.id.rules);
		save = mContentView.findViewById(R.id.save);

		// Voice
		checkVoice = mContentView.findViewById(R.id.checkVoice);
		checkVoice.setChecked(SettingsActivity.isActive(getActivity_fromMFragment(), R.string.voice));
		checkVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Written on every toggle, independently of the Save button.
				SettingsActivity.setActive(getActivity_fromMFragment(), R.string.voice, isChecked);
			}
		});

		// Settings
		mContentView.findViewById(R.id.btnSettings).setOnClickListener(new OnClickListenerNew()
		{
			@Override
			public void onClick(View view)
			{
				super.fade(view);
				SettingsActivity.start(getActivity_fromMFragment(), false, true, false, true, true, true);
			}
		});

		// The fallback applies only when the key is absent; a saved empty text stays empty.
		rules.setText(getActivity_fromMFragment().getSharedPreferences("RULES", Context.MODE_PRIVATE).getString("RULES", getString(R.string.putYourRulesHere)));

		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				saveRules();
			}
		});

		return mContentView;
	}
	
	private void saveRules()
	{
		SharedPreferences prefs = getActivity_fromMFragment().getSharedPreferences("RULES", Context.MODE_PRIVATE);

		// Save the rules text
		prefs.edit().putString("RULES", rules.getText().toString()).commit();

		// The toast appears after commit returns, which writes synchronously.
		mAlert.toastSimple(getString(R.string.saved));
	}
}
