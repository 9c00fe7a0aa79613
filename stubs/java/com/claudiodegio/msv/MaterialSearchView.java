// Stand-in for MaterialSearchView (com.claudiodegio.msv): a plain search bar, hidden until its menu item
// is clicked, holding one text field; the library's look and animations are not rebuilt.
package com.claudiodegio.msv;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A search bar that stays hidden until the menu item given to setMenuItem is clicked, which shows
 * it and raises the keyboard; each change to its one text field and each editor action go to the
 * OnSearchViewListener, and closeSearch or releasing Back while it is open clears the text and
 * hides it again.
 */
public class MaterialSearchView extends FrameLayout {
    private final EditText editText;
    private OnSearchViewListener listener;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);

        editText = new EditText(context);
        editText.setHint("Search");
        editText.setTextColor(Color.BLACK);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter on a hardware keyboard comes as a key down and then a key up: submit once.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                boolean handled = listener != null && listener.onQueryTextSubmit(v.getText().toString());
                if (!handled) {
                    hideKeyboard();
                }
                return true;
            }
        });
    }

    public void setOnSearchViewListener(OnSearchViewListener listener) {
        this.listener = listener;
    }

    /** Clicking the item opens the search bar. */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                return true;
            }
        });
    }

    private void showSearch() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        if (listener != null) {
            listener.onSearchViewShown();
        }
    }

    /** Hides the bar; typed text is cleared, which reports an empty query. */
    public void closeSearch() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (editText.length() > 0) {
            editText.setText("");
        }
        hideKeyboard();
        setVisibility(GONE);
        if (listener != null) {
            listener.onSearchViewClosed();
        }
    }

    private boolean isSearchOpen() {
        return getVisibility() == VISIBLE;
    }

    /** Back closes an open search bar instead of leaving the screen. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isSearchOpen()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                closeSearch();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
