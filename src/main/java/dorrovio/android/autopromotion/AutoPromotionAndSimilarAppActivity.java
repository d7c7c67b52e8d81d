/*
 * Shows a full-screen promotion for another app, either as a bitmap or as a prepared WebView, and
 * opens the promoted URL when the user taps it. Callers take the singleton from getInstance, which
 * is built with the private constructor only to hold a launch context. They then call
 * startActivity(infos, format), which stores both values and posts the launch to the UI thread.
 * The activity instance the system creates reads those values in onCreate and records displayed,
 * shown and closed counts through mTools, so mTools must be set before launch.
 */
package dorrovio.android.autopromotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dorrovio.android.R;
import dorrovio.android.app.MApplication;
import dorrovio.android.autopromotion.listeners.ListenerAutoPromotionActivity;
import dorrovio.android.autopromotion.type.AutoPromotionAdsFormat;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.net.InternetTools;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

/**
 * State is passed through static fields set by showAutoPromotionActivity and startActivity(infos,
 * format) before launch, because the intent carries no extras. A new launch overwrites them, so
 * only one promotion can be shown at a time.
 */
public class AutoPromotionAndSimilarAppActivity extends AppCompatActivity {

	/**
	 * Built by getInstance rather than by the system, so it is never displayed; it only serves as
	 * the entry point for launches.
	 */
	static AutoPromotionAndSimilarAppActivity INSTANCE = null;
	static Context mContext;
	static AutoPromotionAdsFormat mAdFormat;
	static AutoPromotionAppInfos mAutoPromotionAppInfos;
	// The tools (auto promotion or similar app) that showed the app, which keep its counters
	static AutoPromotionTools mTools;

	private ListenerAutoPromotionActivity mListener;

	public AutoPromotionAndSimilarAppActivity() {
	}

	/**
	 * The stored context is used for launches and openUrl until onCreate replaces it with the
	 * visible activity.
	 */
	private AutoPromotionAndSimilarAppActivity(Context mContext) {
		AutoPromotionAndSimilarAppActivity.mContext = mContext;
	}

	private void closeActivity() {
		if (!isFinishing()) {
			finish();
		}
	}

	/**
	 * Back and the close button both come here, so each dismissal that doesn't open the URL counts
	 * once as closed.
	 */
	private void closeAutoPromotionAdAndActivity() {
		mTools.setIncrementSimilarAppClosedCount(mAutoPromotionAppInfos);
		closeActivity();
	}

	/**
	 * Later calls return the first instance and ignore their argument, so mContext keeps its first
	 * value until onCreate or onDestroy changes it.
	 */
	public static AutoPromotionAndSimilarAppActivity getInstance(Context mContext) {
		if (INSTANCE == null) {
			synchronized (AutoPromotionAndSimilarAppActivity.class) {
				if (INSTANCE == null) {

					INSTANCE = new AutoPromotionAndSimilarAppActivity(mContext);
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * mContext is the running activity here, because onCreate has set it before any click handler
	 * can fire.
	 */
	private void openUrl(String urlToGo) {
		InternetTools netTools = new InternetTools(mContext);
		netTools.openIntent(urlToGo);
		if (mListener != null) {
			mListener.onClick();
		}
	}

	private void openUrlAndCloseActivity(String urlToGo) {
		openUrl(urlToGo);
		closeActivity();
	}

	private void setAutoPromotionAppInfos(AutoPromotionAppInfos autoPromotionAppInfos) {
		AutoPromotionAndSimilarAppActivity.mAutoPromotionAppInfos = autoPromotionAppInfos;
	}

	@Override
	public void onBackPressed() {
		closeAutoPromotionAdAndActivity();
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(this);
		super.onCreate(savedInstanceState);

		// Statics are empty when the system recreates this activity in a fresh process, so there
		// is nothing to show.
		if (mAutoPromotionAppInfos == null) {
			finish();
			return;
		}
		AutoPromotionAndSimilarAppActivity.mContext = this;
		MApplication.getNavigationHelper().add(this);
		this.setContentView(R.layout.activity_autopromo);

		MyLog.error("mWebview =" + mAutoPromotionAppInfos.mWebview);
		MyLog.error("mBitmap =" + mAutoPromotionAppInfos.mImageFullscreen);
		// A format other than these two skips both branches: the layout appears with only its
		// buttons, and no shown count is recorded.
		if (mAdFormat == AutoPromotionAdsFormat.IMAGE_FULLSCREEN) {
			if (mAutoPromotionAppInfos.mImageFullscreen != null) {
				ImageView mImageView = new ImageView(this);
				mImageView.setImageBitmap(mAutoPromotionAppInfos.mImageFullscreen);
				mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageView.setLayoutParams(new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
						android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
				LinearLayout mLinearLayout = ((LinearLayout) findViewById(R.id.webviewContainer));
				mLinearLayout.addView(mImageView);
				mImageView.setOnClickListener(new OnClickListenerNew() {

					@Override
					public void onClick(View v) {
						openUrlAndCloseActivity(mAutoPromotionAppInfos.mUrlToGo);
					}

				});
				// Counts are recorded only once the bitmap view is attached; the missing-bitmap
				// path below finishes without counting.
				mTools.setSimilarAppDisplayed(mAutoPromotionAppInfos, true);
				mTools.setIncrementSimilarAppShownCount(mAutoPromotionAppInfos);
			} else {
				finish();
				return;
			}
		} else if (mAdFormat == AutoPromotionAdsFormat.WEBPAGE) {

			if (mAutoPromotionAppInfos.mWebview != null) {

				// A view can have only one parent, so a WebView still attached to an earlier
				// container must be detached first, or addView would throw.
				if (mAutoPromotionAppInfos.mWebview.getParent() != null) {
					((LinearLayout) mAutoPromotionAppInfos.mWebview.getParent()).removeView(mAutoPromotionAppInfos.mWebview);
				}

				LinearLayout mLinearLayout = ((LinearLayout) findViewById(R.id.webviewContainer));
				mLinearLayout.addView(mAutoPromotionAppInfos.mWebview);
				mAutoPromotionAppInfos.mWebview.setLayoutParams(new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
						android.widget.LinearLayout.LayoutParams.MATCH_PARENT));

				// Returning true consumes every touch, so the page itself never scrolls or follows
				// links. Any finger lift, even one ending a swipe, opens the target URL.
				mAutoPromotionAppInfos.mWebview.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent m) {
						if (m.getAction() == MotionEvent.ACTION_UP) {
							openUrlAndCloseActivity(mAutoPromotionAppInfos.mUrlToGo);
						}

						return true;
					}
				});

				mTools.setSimilarAppDisplayed(mAutoPromotionAppInfos, true);
				mTools.setIncrementSimilarAppShownCount(mAutoPromotionAppInfos);
			} else {
				finish();
				return;
			}
		}

		findViewById(R.id.close).setOnClickListener(new OnClickListenerNew() {

			@Override
			public void onClick(View v) {
				fade(v);
				closeAutoPromotionAdAndActivity();
			}

		});

		findViewById(R.id.open).setOnClickListener(new OnClickListenerNew() {

			@Override
			public void onClick(View v) {
				fade(v);

				openUrlAndCloseActivity(mAutoPromotionAppInfos.mUrlToGo);
			}

		});

		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in onCreate.
		MApplication.getNavigationHelper().remove(this);
		// Lets the destroyed activity go; later launches start from the application
		if (mContext == this) {
			mContext = getApplicationContext();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Must be called on the getInstance object. It overwrites the shared format and infos, so a
	 * launch still waiting on the UI thread shows the newest values.
	 */
	public void startActivity(AutoPromotionAppInfos autoPromotionAppInfos, AutoPromotionAdsFormat adFormat) {
		AutoPromotionAndSimilarAppActivity.mAdFormat = adFormat;
		setAutoPromotionAppInfos(autoPromotionAppInfos);
		startActivity();
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because mContext may be the application context rather than
	 * an activity.
	 */
	private void startActivity() {
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {

			@Override
			public void runOnUIThread() {
				Intent i = new Intent(mContext, AutoPromotionAndSimilarAppActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);

			}
		});
	}
}
