/*
 * Base support Fragment that passes each lifecycle callback to a FunctionsFragment, calling super
 * first, so subclasses inherit the shared lifecycle work. Two callbacks differ:
 * onOptionsItemSelected skips super and returns the helper's answer, and onSaveInstanceState lets
 * the helper tag the bundle before super sees it. mAlert and adView are copied from the helper in
 * onCreate.
 */
package dorrovio.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdView;

import dorrovio.android.objects.AlertBox;

public class MFragment extends Fragment{
	protected Bundle mSavedInstanceState;
	protected FunctionsFragment mFunctionsFragment;
	protected AdView adView;
	protected AlertBox mAlert;
	protected View mContentView;

	public MFragment() {
		super();
		// Built in the constructor with a null bundle so that it exists before any callback
		// arrives.
		mFunctionsFragment = new FunctionsFragment(this, null);
	}
	
	public Activity getActivity_fromMFragment() {
		return mFunctionsFragment.getActivity();
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mFunctionsFragment.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mFunctionsFragment.onAttach(activity);
	}
	
	@Override
	public void onAttach(Context context) {
		// The support Fragment's onAttach(Context) calls onAttach(Activity) when an activity hosts
		// it, so the helper receives its activity before building the AlertBox below.
		super.onAttach(context);
		mFunctionsFragment.onAttach(context);
	}
	
	    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFunctionsFragment.onCreate(savedInstanceState);
		// These are copied once: mAlert was made in onAttach(Context), and adView is whatever the
		// helper holds right now; later changes to the helper's fields are not seen here.
		mAlert = mFunctionsFragment.getAlertBox();
		adView = mFunctionsFragment.getAdView();
		mFunctionsFragment.getMenu();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mFunctionsFragment.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mFunctionsFragment.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mFunctionsFragment.onDetach();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mFunctionsFragment.onOptionsItemSelected(item);
	}
	
    @Override
	public void onPause() {
		super.onPause();
		mFunctionsFragment.onPause();
	}
	 @Override
	public void onResume() {
		super.onResume();
		mFunctionsFragment.onResume();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The helper returns the same bundle with "alreadyCreated" set, and that bundle is both
		// kept here and passed to super.
		mSavedInstanceState = mFunctionsFragment.onSaveInstanceState(outState);
		super.onSaveInstanceState(mSavedInstanceState);
	}
	@Override
	public void onStart() {
		super.onStart();
		mFunctionsFragment.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
		mFunctionsFragment.onStop();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		mFunctionsFragment.onViewStateRestored(savedInstanceState);
	}
}
