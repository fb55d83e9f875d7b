/*
 * Abstract base screen that keeps its action bar in one of three modes, 0 main, 1 other and 2
 * search, and carries the mode and the search text across state save and restore.
 * changeActionBarMode switches visibility between the search field R.id.search and the search
 * button R.id.action_search, so subclass layouts must contain both. The activity listens to its
 * own search field, recording each text change and hiding the keyboard on submit. In search mode,
 * Back returns to main mode instead of leaving.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import com.teltario.davinci.SNS.R;

public abstract class BuddyBuzzActivity extends AsusThemeActivity 
										implements SearchView.OnQueryTextListener{
	
	/**
	 * Latest text reported by the search field, saved under "searchkey".
	 */
	protected String mCurrentSearchText;
    // action bar modes: 0 main, 1 other, 2 search
    protected int mActionBarMode = -1;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Only search mode is brought back on restore. The saved text is then put back into
			// the field with submit set, which runs onQueryTextSubmit.
			int lastActionBarMode = savedInstanceState.getInt("actionbarmode");
			if (lastActionBarMode == 2) {
				changeActionBarMode(lastActionBarMode);
			}
			String lastSearchText = savedInstanceState.getString("searchkey");
			if (!TextUtils.isEmpty(lastSearchText)) {
				SearchView sv_search = (SearchView) findViewById(R.id.search);
				sv_search.setQuery(lastSearchText, true);
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("searchkey", mCurrentSearchText);
		outState.putInt("actionbarmode", mActionBarMode);
	}
	
	/**
	 * Replaces the action bar content with the given custom layout, showing home and up only for
	 * child pages. DISPLAY_SHOW_CUSTOM is OR-ed into the current options so other flags are kept,
	 * and the title is cleared.
	 */
	protected void setActionBarFace(boolean isChildPage, int layoutId) {

		ActionBar actionBar = getActionBar();

		actionBar.setDisplayShowHomeEnabled(isChildPage);
		actionBar.setDisplayHomeAsUpEnabled(isChildPage);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.act_bar_bg));

		int opt = actionBar.getDisplayOptions();
		opt = opt | ActionBar.DISPLAY_SHOW_CUSTOM;
		actionBar.setDisplayOptions(opt);
		actionBar.setCustomView(layoutId);
		actionBar.setTitle("");
	}
	

	/**
	 * Returns true only when the mode actually changes, and the -1 start value lets the first call
	 * with any mode take effect. Mode 0 clears the query and shows the search button, mode 2 shows
	 * and expands the search field with this activity as its listener, and mode 1 hides both. Any
	 * other value only updates the stored mode.
	 */
	protected boolean changeActionBarMode(int newActionBarMode) {
		boolean ret = false;
		if (mActionBarMode != newActionBarMode) {
			mActionBarMode = newActionBarMode;
			SearchView sv_search = (SearchView) findViewById(R.id.search);
			View b_search = findViewById(R.id.action_search);
			if (newActionBarMode == 0) {
				sv_search.setQuery("", true);
				sv_search.setVisibility(View.GONE);
				b_search.setVisibility(View.VISIBLE);
			} else if (newActionBarMode == 2) {

				sv_search.setVisibility(View.VISIBLE);
				sv_search.setSubmitButtonEnabled(false);
				sv_search.setOnQueryTextListener(this);
				sv_search.onActionViewExpanded();
				b_search.setVisibility(View.GONE);
			} else if (newActionBarMode == 1) {
				sv_search.setVisibility(View.GONE);
				b_search.setVisibility(View.GONE);
			}
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean onQueryTextSubmit(String newText) {
		SearchView search = (SearchView) findViewById(R.id.search);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		mCurrentSearchText = query;
		return true;
	}
	
	@Override
    public void onBackPressed() {
        if (mActionBarMode == 2) {
            changeActionBarMode(0);
        } else {
            super.onBackPressed();
        }
    }
}
