package com.teltario.davinci.SNS.api.facebook;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.os.Parcel;

import com.teltario.davinci.SNS.storage.SNSPost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Facebook stream answer goes through the given JacksonParser into the data model, then the ways
 * the feed gets a post back: a Parcel (Intents) and a post row of the database.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookStreamParseTest {

    private static final String STREAM = "["
            + "{\"post_id\":\"100_1\",\"actor_id\":\"100\",\"source_id\":\"100\",\"message\":\"At the beach\","
            + "\"created_time\":1355000000,\"comment_info\":{\"can_comment\":true,\"comment_count\":2},"
            + "\"likes\":{\"count\":5,\"user_likes\":true},\"place\":null,"
            + "\"attachment\":{\"media\":[{\"href\":\"https://www.facebook.com/photo.php?fbid=900\",\"type\":\"photo\","
            + "\"src\":\"https://img.example/900_s.jpg\",\"photo\":{\"aid\":\"100_7\",\"pid\":\"100_55\",\"fbid\":900,"
            + "\"owner\":100,\"index\":1,\"width\":130,\"height\":97}}]}},"
            + "{\"post_id\":\"100_2\",\"actor_id\":\"200\",\"target_id\":\"100\",\"message\":\"Happy birthday\","
            + "\"created_time\":1355000100,\"comment_info\":{\"comment_count\":0},\"attachment\":{\"description\":\"\"}}"
            + "]";

    @Test
    public void streamAnswerBecomesFeedPosts() throws Exception {
        List<Post> posts = new JacksonParser().getPosts(STREAM);
        assertEquals(2, posts.size());

        Post photo = posts.get(0);
        assertEquals(0, photo.SNS_getSource());
        assertEquals("100", photo.SNS_getPosterId());
        assertEquals("photo", photo.SNS_getType());
        assertEquals("100_1", photo.SNS_getPostContent().getId());
        assertEquals("At the beach", photo.SNS_getPostContent().getMessage());
        assertEquals(2, photo.SNS_getPostContent().getCommentNum());
        assertEquals(5, photo.SNS_getPostContent().getLikeNum());
        assertEquals(1355000000L, photo.SNS_getCreatedTime().getTime() / 1000);
        assertEquals(1, photo.Photos.size());
        assertEquals("100_55", photo.Photos.get(0).getPhotoId());
        assertEquals("900", photo.Photos.get(0).getObjectId());
        assertEquals(1, photo.Photos.get(0).getCoverIndex());

        Post wall = posts.get(1);
        assertEquals("status", wall.SNS_getType());
        assertEquals("200", wall.SNS_getPosterId());
        assertEquals("100", wall.SNS_getTargetId());

        // An Intent carries the post as a Parcel: SNSPost's and SNSPhoto's parts must read back in
        // the order they were written.
        Parcel parcel = Parcel.obtain();
        photo.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Post back = Post.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("At the beach", back.SNS_getPostContent().getMessage());
        assertEquals("https://img.example/900_s.jpg", back.Photos.get(0).getThumbnailUrl());
        assertEquals(1, back.Photos.get(0).getCoverIndex());

        // The feed reads the stored row (post joined with its poster and photo cover) as a plain
        // SNSPost to pick the row's layout, then as a Post.
        MatrixCursor row = new MatrixCursor(new String[] { "source", "post_id", "post_from", "message", "type",
                "created_time", "name", "photo_id1", "thumbnail1", "album_index1" });
        row.addRow(new Object[] { 0, "100_1", "100", "At the beach", "photo", 1355000000000L, "Ann", "100_55",
                "https://img.example/900_s.jpg", 1 });
        row.moveToFirst();
        SNSPost plain = new SNSPost(row);
        assertEquals(0, plain.SNS_getSource());
        assertEquals("photo", plain.SNS_getType());
        assertEquals("100_1", plain.SNS_getPostContent().getId());
        Post stored = new Post(row);
        assertEquals("Ann", stored.SNS_getPosterName());
        assertEquals(1, stored.Photos.size());
        assertEquals("https://img.example/900_s.jpg", stored.Photos.get(0).getThumbnailUrl());
        row.close();
    }
}
