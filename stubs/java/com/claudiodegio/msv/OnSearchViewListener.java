// Stand-in for MaterialSearchView's OnSearchViewListener: the callbacks AudioListActivity implements; the
// library is not rebuilt.
package com.claudiodegio.msv;

public interface OnSearchViewListener {
    void onSearchViewShown();

    void onSearchViewClosed();

    /** True when the listener handled the query; false lets the search view hide the keyboard. */
    boolean onQueryTextSubmit(String query);

    void onQueryTextChange(String newText);
}
