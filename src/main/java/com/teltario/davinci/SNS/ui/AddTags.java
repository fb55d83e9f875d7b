/*
 * Lets the user pick friends as tags from a searchable list and returns the picked set to the
 * caller. An incoming "tags" parcelable list preselects entries in the adapter, and each tap
 * passes the row view and position to the adapter's clickListItem. The done button puts the
 * adapter's getAddedTags list under the same "tags" key through setResult, then finishes. Search
 * text goes through the adapter's filter to runQuery, which builds a new cursor; no observer or
 * receiver is registered, so the list changes only through filtering.
 */
package com.teltario.davinci.SNS.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.database.UserQueryLimit;
import com.teltario.davinci.SNS.ui.widget.FriendsListAdapter;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.util.List;

public class AddTags extends BuddyBuzzActivity implements FilterQueryProvider, View.OnClickListener {
	private FriendsListAdapter mAddTagsAdapter;
	protected SearchView.OnQueryTextListener mSearchTextListener;
	
    AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    	mAddTagsAdapter.clickListItem(v, position);   
		}		
	};
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home: // app icon
            if (mActionBarMode == 2) {
            	changeActionBarMode(0);
            } else {
            	this.finish();
            }
            break;
        default:
            break;
        }
      
        // Every item also goes to the inherited handler, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onClick(View v){
    	switch(v.getId()){
    	case R.id.action_search:
			changeActionBarMode(2);
			break;
			
    	case R.id.action_done:
        	Intent callbackIntent = new Intent();
        	// Uses the same key read in onCreate, so the returned list can be sent back in to
        	// restore the selection.
        	callbackIntent.putParcelableArrayListExtra("tags", mAddTagsAdapter.getAddedTags()); 
            setResult(0, callbackIntent);
    		finish();
    		break;
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.friends_list);
        // Called before the adapter exists; it only wires listeners, and the done handler reads
        // the adapter later, on click.
        setActionBarFace(true, R.layout.friend_page_action_bar_add);
        
        String[] from = new String[] { "source" };
        int[] to = new int[] { };
        
        // The source argument is a new one-element int array rather than the login services the
        // favorites screen uses.
        Cursor cursor = DatabaseUtils.getUserCursorByRelation(this, 1, new int[1], TextUtils.isEmpty(mCurrentSearchText), new UserQueryLimit(mCurrentSearchText)); 
        mAddTagsAdapter = new FriendsListAdapter(this, R.layout.lv_friends_layout, cursor, from, to);
        mAddTagsAdapter.setFilterQueryProvider(this);
        
        Intent intent = getIntent();
        if (intent != null){
        	List<Parcelable> defaultEntity = intent.getParcelableArrayListExtra("tags");
	        // Only a non-empty list replaces the adapter's selection; a missing extra or an empty
	        // list leaves it as built.
	        if (defaultEntity != null && !defaultEntity.isEmpty()) {
	        	mAddTagsAdapter.setAddedTags(defaultEntity);
	        }
        }
        
        ListView lv = (ListView) findViewById(R.id.lv_friends);
        lv.setTextFilterEnabled(true);
        lv.setFastScrollEnabled(true);
        lv.setAdapter(mAddTagsAdapter);
        lv.setOnItemClickListener(mClickListener);
        
        ImageButton ibListControl = (ImageButton) findViewById(R.id.ib_list_control);
        ibListControl.setVisibility(View.INVISIBLE);
    }
    @Override
	public void onDestroy() {
		if (mAddTagsAdapter !=null ) {
			// Detaches the cursor before clearing adapter data; there are no receivers or
			// observers to remove here.
			mAddTagsAdapter.changeCursor(null);
			mAddTagsAdapter.clear();			
		}
		
		super.onDestroy();
	}
    
    @Override
    protected void setActionBarFace(boolean isChildPage, int layoutResourceId) {
    	super.setActionBarFace(isChildPage, layoutResourceId);
    	    	
    	// Found through the activity's view hierarchy, which must already hold the action bar
    	// layout set by the base call.
    	ImageButton ibSearch = (ImageButton) findViewById(R.id.action_search);
    	ibSearch.setOnClickListener(this);
    	
    	TextView tvDone = (TextView) findViewById(R.id.action_done);
    	tvDone.setOnClickListener(this);
	}
    
    @Override
	protected boolean changeActionBarMode(int newActionBarMode) {
		boolean resetActionBar = false;
		// Entering or leaving mode 2 sets the flag; done is then hidden while the mode read after
		// the base call is 2 and shown otherwise.
		if (newActionBarMode == 2 || mActionBarMode == 2) {
			resetActionBar = true;
		}
		boolean modeChange = super.changeActionBarMode(newActionBarMode);
        if (modeChange && resetActionBar) {
            TextView tvDone = (TextView) findViewById(R.id.action_done);
            if (mActionBarMode != 2) {
                tvDone.setVisibility(View.VISIBLE);   
            } else {
                tvDone.setVisibility(View.GONE);
            }
        }
        return modeChange;
	}
    
	@Override
	public Cursor runQuery(CharSequence constraint) {
		String searchkey = constraint.toString();
		// The empty-search flag comes from mCurrentSearchText, while UserQueryLimit gets the
		// constraint passed in by the filter.
		Cursor cursor = DatabaseUtils.getUserCursorByRelation(this, 1, new int[1], TextUtils.isEmpty(mCurrentSearchText), new UserQueryLimit(searchkey));
        return cursor;
	}
	
	@Override
	public boolean onQueryTextChange(String key) {
		super.onQueryTextChange(key);
		
		Filter filter = mAddTagsAdapter.getFilter();
		// Filters on mCurrentSearchText after the inherited handler runs, not on key.
		filter.filter(mCurrentSearchText);
		return true;
	}	
}
