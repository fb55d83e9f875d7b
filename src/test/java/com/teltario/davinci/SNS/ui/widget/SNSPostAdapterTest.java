/*
 * Builds a cursor with one post for each of five sources, all with the same creation time. It
 * feeds the cursor to SNSPostAdapter in main-page mode and inflates every row. For each row it
 * checks four things: the view type, the type kept by the row's view holder tag, that the
 * service's message view is an SNSTextView holding the text, and whether the day header shows.
 */
package com.teltario.davinci.SNS.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.ui.widget.viewholder.ViewHolderBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SNSPostAdapterTest {

    /**
     * J3: the feed builds each service's post with that service's row (its view type, holder and message view),
     * and only the first post of a day carries the day header.
     */
    @Test
    public void feedInflatesTheRowOfEachService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MatrixCursor posts = new MatrixCursor(
                new String[] {"_id", "source", "post_id", "type", "message", "name", "image", "created_time"});
        long now = System.currentTimeMillis();
        // Sources 0 to 4 each get one row; all share the timestamp "now", so they fall on the same
        // day.
        for (int source = 0; source < 5; source++) {
            // a local avatar, so that no row starts a download
            posts.addRow(new Object[] {source, source, "p" + source, "status", "hello " + source, "poster" + source,
                    "file:///avatar.jpg", now});
        }
        SNSPostAdapter adapter = new SNSPostAdapter(activity, R.layout.post_list, posts, new String[] {"source"},
                new int[] {}, SNSPostAdapter.MAIN_PAGE);
        // The expected types and message ids follow source order, so entry i belongs to source i.
        int[] types = {ViewHolderBase.FB_STATUS, ViewHolderBase.TWITTER_STATUS, ViewHolderBase.PLURK_STATUS,
                ViewHolderBase.WEIBO_STATUS, ViewHolderBase.RENREN_STATUS};
        int[] messages = {R.id.tv_fb_status_message, R.id.tv_twitter_status_message, R.id.tv_plurk_status_message,
                R.id.tv_weibo_status_message, R.id.tv_renren_status_message};
        ListView list = new ListView(activity);
        for (int i = 0; i < 5; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
            // A null convertView makes the adapter inflate a fresh row rather than reuse one.
            View row = adapter.getView(i, null, list);
            assertEquals(types[i], ((ViewHolderBase) row.getTag()).getViewHolderType());
            TextView message = (TextView) row.findViewById(messages[i]);
            assertEquals(SNSTextView.class, message.getClass());
            assertTrue(message.getText().toString().contains("hello " + i));
            // Only the first row starts the day, so only it shows the header; the other four share
            // its date and hide it.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.time_layout).getVisibility());
        }
        posts.close();
    }
}
