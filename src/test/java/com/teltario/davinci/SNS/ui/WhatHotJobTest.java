package com.teltario.davinci.SNS.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J12: what's hot: the day's stored posts, heaviest first, on the flip pages; a post opens in its service's screen. */
@RunWith(RobolectricTestRunner.class)
public class WhatHotJobTest {
    SignedIn signedIn;

    @Before
    public void services() throws Exception {
        signedIn = new SignedIn((ex, q) -> {
            System.out.println("REQ " + ex.getRequestURI().getPath() + " " + q);
            if (ex.getRequestURI().getPath().equals("/fb/9_2/comments"))
                return "{\"data\":[{\"id\":\"9_2_1\",\"message\":\"So loud\",\"created_time\":\"2023-11-14T22:10:00+0000\",\"from\":{\"id\":\"21\",\"name\":\"Bea\"}}]}";
            return "[]";
        });
    }

    @After
    public void stop() {
        signedIn.stop();
    }

    static void post(SignedIn s, String id, String text, int likes) {
        Post p = new Post();
        p.setPostID(id);
        p.setPostCreatedTime(System.currentTimeMillis() / 1000 - 3600);
        p.setPostMessage(text);
        p.setPostType("status");
        p.setPostFrom(new User("9", "Bob"));
        p.setLikeNum(likes);
        DatabaseUtils.insertFacebookPost(s.app, p);
    }

    @Test
    public void whatsHot() throws Exception {
        signedIn.as(0);
        post(signedIn, "9_1", "Quiet one", 1);
        post(signedIn, "9_2", "Loud one", 10);
        ActivityController<WhatHotActivity> screen = Robolectric.buildActivity(WhatHotActivity.class).setup();
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.post_click_mask).performClick();
        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        System.out.println("opened " + opened + " " + opened.getExtras());
        ActivityController<WhatHotFacebookPost> post = Robolectric.buildActivity(WhatHotFacebookPost.class, opened).setup();
        signedIn.run("GET_COMMENT");
        System.out.println("comments " + post.get().getListView().getAdapter().getCount() + " " + DatabaseUtils.queryCommentsByPostId(signedIn.app, "9_2", 0).size());
        FunfactJobTest.dump(post.get().getListView().getAdapter().getView(0, null, post.get().getListView()), "");
    }
}
