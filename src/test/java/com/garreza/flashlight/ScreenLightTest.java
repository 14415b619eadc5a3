/*
 * Robolectric tests for the app's launcher activity, driven through its real views and menu. Each
 * test first calls start(), which launches whatever activity the launch intent names and stores it
 * in the shared activity field; the helpers below read from that field. The tests cover tapping
 * the screen to switch between white at full brightness and black at the system brightness, the
 * three menu items, and the About dialog.
 */
package com.garreza.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreenLightTest {

    /**
     * Null until start() runs, so every test and helper that touches views needs start() first.
     */
    Activity activity;

    /** Starts the activity that the manifest's launcher entry names, as the launcher does. */
    void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is resolved from the launch intent rather than named directly, so the tests
        // check what the manifest actually launches.
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(type, launch).setup().get();
        // Runs work that setup posted to the main looper so views and menu are settled before any
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    void setBrightness(int value) {
        // Writes to the simulated system settings, which the activity reads when the light turns
        // off.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, value);
    }

    void assertScreen(int color, int imageVisibility, float brightness) {
        View container = activity.findViewById(R.id.container);
        // Fails with a cast error if the background is not a plain colour drawable.
        assertEquals(color, ((ColorDrawable) container.getBackground()).getColor());
        assertEquals(imageVisibility, activity.findViewById(R.id.screen).getVisibility());
        // A zero tolerance works because expected values such as 51 / 255f are computed the same
        // way the window value is.
        assertEquals(brightness, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    /** The options menu as the action bar shows it. */
    Menu menu() {
        // The appcompat toolbar with this id serves as the action bar, so its menu holds the
        // inflated options.
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    @Test
    public void launcherOpensDarkScreenWithImageAndMenu() throws Exception {
        start();
        assertTrue(activity instanceof ScreenLight);
        assertScreen(Color.BLACK, View.VISIBLE, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        assertEquals(3, menu().size());
    }

    @Test
    public void screenTapTogglesFullBrightnessAndBackToSystemValue() throws Exception {
        start();
        setBrightness(51);
        View container = activity.findViewById(R.id.container);
        container.performClick();
        assertScreen(Color.WHITE, View.INVISIBLE, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
        container.performClick();
        // Turning off restores the stored setting scaled to 0..1: 51 / 255 ≈ 0.2.
        assertScreen(Color.BLACK, View.VISIBLE, 51 / 255f);
    }

    @Test
    public void imageTapSharesStateAndUsesCurrentSystemValue() throws Exception {
        // 102 is stored before launch and 51 after, so a result of 51 / 255 shows the value is
        // read when the light turns off, not at startup.
        setBrightness(102);
        start();
        setBrightness(51);
        activity.findViewById(R.id.container).performClick();
        // performClick reaches the listener even though the image is invisible while the light is
        // on.
        activity.findViewById(R.id.screen).performClick();
        assertScreen(Color.BLACK, View.VISIBLE, 51 / 255f);
    }

    @Test
    public void missingBrightnessSettingGivesDefault() throws Exception {
        start();
        View container = activity.findViewById(R.id.container);
        container.performClick();
        container.performClick();
        // With no setting stored, the expected value is -1 scaled by 255, so the default is -1.
        assertScreen(Color.BLACK, View.VISIBLE, -1 / 255f);
    }

    @Test
    public void menuHoldsRateAboutAndPrivacy() throws Exception {
        start();
        Menu menu = menu();
        assertEquals("Rate", menu.findItem(R.id.action_rate).getTitle().toString());
        assertEquals("About", menu.findItem(R.id.action_about).getTitle().toString());
        assertEquals("Privacy policy", menu.findItem(R.id.action_privacy).getTitle().toString());
    }

    void assertMenuItemViews(int item, String address) throws Exception {
        start();
        menu().performIdentifierAction(item, 0);
        // Returns the next recorded intent the activity started, consuming it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(address, intent.getDataString());
    }

    @Test
    public void rateOpensMarketPage() throws Exception {
        assertMenuItemViews(R.id.action_rate, "market://details?id=com.garreza.flashlight");
    }

    @Test
    public void aboutShowsDialogThatOkCloses() throws Exception {
        start();
        menu().performIdentifierAction(R.id.action_about, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("About LED Flashlight", ((TextView) dialog.findViewById(
                android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("LED Flashlight is a lightweight utility app"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dismissal may be posted to the looper, so it is drained before checking.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyOpensPolicyPage() throws Exception {
        assertMenuItemViews(R.id.action_privacy, "https://privacy.example/led-flashlight-app-privacy-policy");
    }
}
