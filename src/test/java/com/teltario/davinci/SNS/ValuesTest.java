package com.teltario.davinci.SNS;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.davinci.SNS.storage.SNSCheckin;
import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.ui.widget.SettingGeneralAdapter;
import com.teltario.davinci.SNS.ui.widget.map.StickOverlayItemThread;
import com.teltario.davinci.SNS.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValuesTest {

    /**
     * J13: the update-frequency dialog offers R.array.update_frequency and saves FreqList[which], so each row
     * must name the interval that the settings list then shows for the saved value.
     */
    @Test
    public void updateFrequencyRowsNameTheIntervalThatIsSaved() {
        Context c = RuntimeEnvironment.getApplication();
        String[] rows = c.getResources().getStringArray(R.array.update_frequency);
        int[] freqs = Constants.UpdateFrequencey.FreqList;
        assertEquals(freqs.length, rows.length);

        // setting_general_item's two text views, by their ids
        LinearLayout row = new LinearLayout(c);
        TextView value = new TextView(c);
        value.setId(R.id.tv_general_setting_selected_value);
        TextView item = new TextView(c);
        item.setId(R.id.tv_general_settings_item);
        row.addView(item);
        row.addView(value);
        SettingGeneralAdapter adapter = new SettingGeneralAdapter(c);
        for (int i = 0; i < freqs.length; i++) {
            Bundle b = new Bundle();
            b.putInt("com.teltario.davinci.SNS.pref.UPDATE_FREQ", freqs[i]);
            AppUtils.saveIntegerSharedPreference(c, b);
            adapter.getView(0, row, null);
            assertEquals(rows[i], value.getText().toString());
        }
    }

    /**
     * J10: the check-in map groups check-ins closer than its zoom level's spans (R.array.zoom_level_*_span_array),
     * so two check-ins a kilometre apart are one marker when zoomed out and two when zoomed in.
     */
    @Test
    public void checkinsGroupByTheSpanOfTheZoomLevel() {
        Context c = RuntimeEnvironment.getApplication();
        ArrayList<SNSCheckin> checkins = new ArrayList<SNSCheckin>();
        for (double lat : new double[] {25.0330, 25.0420}) {
            SNSPlace place = new SNSPlace();
            place.setLat(lat);
            place.setLong(121.5654);
            SNSCheckin checkin = new SNSCheckin();
            checkin.setPlace(place);
            checkins.add(checkin);
        }
        assertEquals(1, groupsAtZoom(c, checkins, c.getResources().getInteger(R.integer.min_zoom_level)));
        assertEquals(2, groupsAtZoom(c, checkins, 18));
    }

    private static int groupsAtZoom(Context c, ArrayList<SNSCheckin> checkins, int zoom) {
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()));
        msg.arg1 = zoom;
        new StickOverlayItemThread(c, msg, checkins).run();
        return ((List<?>) msg.obj).size();
    }
}
