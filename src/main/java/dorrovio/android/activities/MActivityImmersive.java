package dorrovio.android.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import dorrovio.android.objects.AlertBox;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.ApiTools;

/**
 * This Activity will launching your app in full screen in the first time you
 * launch it. The full screen remains available if you toggle it. You will be
 * able to redisplay it by clicking on your screen
 * <p>
 * It uses the Methods from {@link FunctionsActivity} and override
 * {@link MActivity}
 *
 */
public class MActivityImmersive extends MActivity {
    /**
     * Hides the navigation bar again whenever the system UI visibility changes.
     */
    public void UiChangeListener() {
        // Hide the navigation bar again whenever the system UI visibility changes.
        if (ApiTools.isSystemUIVisibility()) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    ThemesNew.hideNavigationBar(MActivityImmersive.this);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Do this before creating the view
        ThemesNew.setFullScreen(this, true);
        // Full screen is set before the parent creates the view.
        super.onCreate(savedInstanceState);
        // Dialogs are set to keep immersive mode when dismissed.
        if (mAlert != null)
            mAlert.setAutoImmersiveDismiss();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        // Closing a menu panel can show the navigation bar, so it is hidden again.
        ThemesNew.hideNavigationBar(this);
        super.onPanelClosed(featureId, menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-hidden on each resume since returning to the activity can bring the bars back.
        ThemesNew.hideNavigationBar(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UiChangeListener();
    }
}
