/*
 * Drives the settings screen the way a user would. It picks the second header to open the general
 * pane, opens its first item's choice dialog, and takes the first choice. Each click posts work to
 * the main looper, so the looper is drained before the next lookup. The test then checks four
 * things: the dialog closed, the frequency was stored, the row shows its label, and a
 * PERFORM_FREQ_UPDATE service start was requested.
 */
package com.teltario.davinci.SNS.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J13: the settings screen's general pane, where the update frequency is chosen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    @Test
    public void choosingAnUpdateFrequencyKeepsItShowsItAndReschedulesTheRefresh() throws Exception {
        // Every request to the test server is answered with an empty body.
        SignedIn signedIn = new SignedIn((ex, q) -> "");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView titles = settings.findViewById(R.id.titles).findViewById(android.R.id.list);
        // Position 1 opens the general pane in the details list; the looper is idled so that list
        // exists before it is looked up.
        titles.performItemClick(titles.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView general = settings.findViewById(R.id.details).findViewById(android.R.id.list);
        general.performItemClick(general.getChildAt(0), 0, 0);

        AlertDialog choices = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The first choice is stored as 30 * 60 * 1000 = 1,800,000 ms, as checked below.
        choices.getListView().performItemClick(choices.getListView().getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(choices.isShowing());
        assertEquals(30 * 60 * 1000, AppUtils.getIntegerSharedPreference(signedIn.app, "com.teltario.davinci.SNS.pref.UPDATE_FREQ"));
        TextView value = general.getChildAt(0).findViewById(R.id.tv_general_setting_selected_value);
        assertEquals(settings.getString(R.string.every_30_minutes), value.getText().toString());
        // Changing the frequency must start the service with the update action.
        assertEquals("com.teltario.davinci.SNS.action.PERFORM_FREQ_UPDATE", shadowOf(signedIn.app).getNextStartedService().getAction());
        signedIn.stop();
    }
}
