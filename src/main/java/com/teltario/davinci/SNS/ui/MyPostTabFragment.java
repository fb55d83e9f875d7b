/*
 * Hosts one action-bar tab whose title text decides what fills its "titles" frame: the gallery
 * title loads a tempFragment with the details pane hidden, and the bulletin-board title loads a
 * PostsFragment with the details pane shown and registers it with the host MyPosts activity. The
 * two title strings are read from resources in onCreateView, so the comparisons in
 * onActivityCreated depend on onCreateView having run first, which the fragment lifecycle
 * guarantees. The host activity must be a MyPosts, because onCreateView casts to it. A title
 * matching neither string adds no child fragment.
 */
package com.teltario.davinci.SNS.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.teltario.davinci.SNS.R;

public class MyPostTabFragment extends Fragment implements BuddyBuzzTab {

    ListView                    myListView = null;
    View                        fragView = null;
    String                      fav_buddy;
    String                      fav_post;
    String                      bulletin_board;
    String                      gallery;
    /**
     * Host activity, cast from getActivity() in onCreateView and used to hand the created
     * PostsFragment back to it.
     */
    MyPosts                     mContext;
    GridView mRAlbums;
    GridView mFAlbums;
    /** The title text. */
    private String mText;

    /**
     * Default constructor, which sets the title as "Bulletin Board".
     */
    public MyPostTabFragment() {
        mText = "Bulletin Board";
    }

    /** @param text customized String for the title. */
    public MyPostTabFragment(String text) {
        mText = text;
    }

    @Override
    public String getText() {
        return mText;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up through the activity rather than fragView; by this point the view returned
        // from onCreateView is attached, and a null frame skips the swap.
        FrameLayout frame = (FrameLayout) getActivity().findViewById(R.id.titles);
        FragmentTransaction ft;
        // gallery and bulletin_board were filled in onCreateView; if they were still null, equals
        // would return false and nothing would be replaced.
        if (mText.equals(gallery)) {
            if (frame != null) {
                tempFragment pf = new tempFragment();
                ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_in_left);
                ft.replace(frame.getId(), pf);
                ft.commit();
            }
        } else if (mText.equals(bulletin_board)) {
            if (frame != null) {
                PostsFragment pf = new PostsFragment();
                // The host keeps this reference so the activity can reach the posts list.
                mContext.setPostsFragment(pf);
                ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_right);
                ft.replace(frame.getId(), pf);
                ft.commit();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = (MyPosts) getActivity();
        bulletin_board = mContext.getString(R.string.tab_title_my_post);
        gallery = mContext.getString(R.string.info_page_gallery);
        fav_buddy = getResources().getString(R.string.favorite_buddy);
        fav_post  = getResources().getString(R.string.menu_title_favorite_post);
        FragmentTransaction ft;
        if (mText.equals(gallery)) {
            fragView = inflater.inflate(R.layout.mypost_fragment_layout, container, false);
            FrameLayout frame = (FrameLayout) fragView.findViewById(R.id.titles);
            FrameLayout detailsFrame = (FrameLayout) fragView.findViewById(R.id.details);

            // Gallery mode hides the details pane, while bulletin-board mode below makes it
            // visible again, because both modes inflate the same layout.
            if (detailsFrame != null) {
                detailsFrame.setVisibility(View.GONE);
            }

            if (frame != null) {
                tempFragment pf = new tempFragment();
                ft = getFragmentManager().beginTransaction();
                ft.replace(frame.getId(), pf);
                ft.commit();
            }
        } else if (mText.equals(bulletin_board)) {
            fragView = inflater.inflate(R.layout.mypost_fragment_layout, container, false);
            FrameLayout frame = (FrameLayout) fragView.findViewById(R.id.titles);
            FrameLayout detailsFrame = (FrameLayout) fragView.findViewById(R.id.details);

            if (detailsFrame != null) {
                detailsFrame.setVisibility(View.VISIBLE);
            }

            if (frame != null) {
                PostsFragment pf = new PostsFragment();
                mContext.setPostsFragment(pf);
                ft = getFragmentManager().beginTransaction();
                ft.replace(frame.getId(), pf);
                ft.commit();
            }
        }

        // Stays null when mText matches neither title, so the fragment then has no view.
        return fragView;
    }

}
