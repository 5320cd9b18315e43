package com.ixrabex.downloader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.ixrabex.downloader.R;
import com.ixrabex.downloader.main.bookMarks;

/**
 * Bookmarks page. bookMarks looks its views up through the activity in its constructor, so it
 * starts in onActivityCreated, once this fragment's view is in the activity's hierarchy.
 */
public class BookmarksFragment extends SherlockFragment {
    public static BookmarksFragment newInstance() {
        BookmarksFragment fragment = new BookmarksFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new bookMarks(getSherlockActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookmarks, container, false);
    }
}
