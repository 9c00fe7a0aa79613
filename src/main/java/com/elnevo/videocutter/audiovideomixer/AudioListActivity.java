/*
 * Lets the user pick an audio file from the device's media store and hands its path back to the
 * calling activity. onCreate sets up the toolbar and search view, then starts a LoadAudio task.
 * The task fills a fresh list from a MediaStore query off the UI thread, and its onPostExecute
 * publishes that list as the static musicList with a new MusicAdapter built on it. Typing in the
 * search view calls the adapter's filter, which rewrites that shared list in place. A tapped
 * ".mp3" item returns its path at once, and any other item goes to AudioPlayer first.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.claudiodegio.msv.MaterialSearchView;
import com.claudiodegio.msv.OnSearchViewListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AudioListActivity extends AppCompatActivity implements
		AdapterView.OnItemClickListener, OnSearchViewListener {
	static String sortOrder;
	/**
	 * Replaced as a whole by each finished LoadAudio and shared with the current MusicAdapter,
	 * which narrows it in place. The positions that onItemClick receives therefore index the
	 * filtered rows the user actually sees.
	 */
	static ArrayList<Music> musicList;
	/**
	 * Stays null until the first LoadAudio reaches onPostExecute.
	 */
	static MusicAdapter musicAdapter;
	ListView listView;
	/**
	 * Assigned by the background query and closed at the end of init_phone_music_grid.
	 */
	Cursor cursor;
	MaterialSearchView searchView;
	private PreferencesUtility mPreferences;
	private Toolbar toolbar;

	/**
	 * Runs on LoadAudio's background thread and appends one Music per row to the given list, which
	 * that load's onPreExecute has just made. The sort order is read from preferences on every load,
	 * so a menu choice applies on the next load. A null cursor or zero rows leaves the list empty.
	 */
	private void init_phone_music_grid(ArrayList<Music> musicList) {
		System.gc();
		String selection = null;
		// This local shadows the static sortOrder field, and only this preference value reaches
		// the query.
		String sortOrder = PreferencesUtility.getInstance(AudioListActivity.this).getSongSortOrder();
		// Only these six columns are fetched. Music(cursor, this) is handed the cursor while it
		// sits on each row.
		String[] projection = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.DURATION };

		// With a null selection and null arguments, every row of the external audio table is
		// returned.
		cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				selection, null, sortOrder);
		if (cursor != null) {
			// moveToFirst is false when there are no rows, so the do-while loop never reads an
			// empty cursor.
			if (cursor.moveToFirst()) {
				do {
					Music musicData = new Music(cursor, this);
					musicList.add(musicData);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	/**
	 * Picks the unit from the base-1024 logarithm of the size. For 1536 bytes,
	 * log10(1536)/log10(1024) ≈ 1.06 truncates to 1, and 1536/1024 gives "1.5 KB". Sizes of zero
	 * or below return "0" with no unit, because the logarithm is undefined there.
	 */
	public static String readableFileSize(long size) {
		if (size <= 0) {
			return "0";
		}
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size
				/ Math.pow(1024, digitGroups))
				+ " " + units[digitGroups];
	}

	private void search() {
		searchView = (MaterialSearchView) findViewById(R.id.sv);
		searchView.setOnSearchViewListener(this);
	}

	@SuppressLint("DefaultLocale")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public String convert(long millis) {
		// Hours are taken modulo 24, so a duration of a day or more wraps around. For example,
		// 3,725,000 ms formats as "01:02:05".
		int hours = (int) TimeUnit.MILLISECONDS.toHours(millis) % 24;
		int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
		int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millis) % 60;

		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	/**
	 * Request 20 forwards the returned "path" extra as this activity's result. Request 33 is the
	 * AudioPlayer launched from onItemClick, and its "pathofeditedaudio" extra is returned under
	 * both "path" and "path2". Both branches finish the activity.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == 20) && (resultCode == RESULT_OK)) {

			String path = data.getStringExtra("path");
			Intent i = new Intent();
			i.putExtra("path", path);
			setResult(RESULT_OK, i);
			finish();

		}
		if ((requestCode == 33) && (resultCode == RESULT_OK)) {

			Intent i = new Intent();
			i.putExtra("path", data.getStringExtra("pathofeditedaudio"));
			i.putExtra("path2", data.getStringExtra("pathofeditedaudio"));
			setResult(RESULT_OK, i);
			finish();

		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_list);

		// search() assigns searchView, which onCreateOptionsMenu dereferences, so it has to run
		// before the menu is created.
		search();

		mPreferences = PreferencesUtility
				.getInstance(AudioListActivity.this);

		listView = (ListView) findViewById(R.id.listView);
		// find the toolbar
		toolbar = (Toolbar) findViewById(R.id.tool_bar);

		// Setting the title for toolbar. This has to be done before calling
		// setSupportActionBar.
		toolbar.setTitle(getResources().getString(R.string.SelectAudio));

		// Setting the toolbar as the ActionBar.
		setSupportActionBar(toolbar);

		// Get the ActionBar here to configure the way it behaves.
		final ActionBar ab = getSupportActionBar();

		if (ab != null) {
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
		}

		listView.setOnItemClickListener(AudioListActivity.this);
		// The list has no adapter until this load's onPostExecute runs. Until then, taps and
		// search text do nothing.
		LoadAudio loadAudio = new LoadAudio();
		loadAudio.execute();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dashboard, menu);
		MenuItem item = menu.findItem(R.id.action_search);
		searchView.setMenuItem(item);
		return true;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The suffix test is case-sensitive, so a file ending in ".MP3" takes the AudioPlayer
		// branch.
		if (musicList.get(position).getmusicPath().endsWith(".mp3")) {
			Intent i = new Intent();
			i.putExtra("path", musicList.get(position).getmusicPath());
			i.putExtra("path2", musicList.get(position).getmusicPath());
			setResult(RESULT_OK, i);
			finish();
		} else {
			Intent i = new Intent(AudioListActivity.this,
					AudioPlayer.class);
			i.putExtra("audio_path_from_videoview",
					musicList.get(position).getmusicPath());

			startActivityForResult(i, 33);
		}
	}

	/**
	 * Each sort item stores a new ORDER BY clause and starts a fresh LoadAudio, which reads the
	 * clause back. The new list and adapter replace the old ones unfiltered, whatever text is in
	 * the search view.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.menu_sort_by_az:
			mPreferences.setSongSortOrder(MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
			new LoadAudio().execute();
			return true;
		case R.id.menu_sort_by_za:
			mPreferences.setSongSortOrder(MediaStore.Audio.Media.TITLE_KEY
					+ " DESC");
			new LoadAudio().execute();
			return true;
		case R.id.menu_sort_by_album:
			mPreferences.setSongSortOrder(MediaStore.Audio.Media.ALBUM);
			new LoadAudio().execute();
			return true;
		case R.id.menu_sort_by_artist:
			mPreferences.setSongSortOrder(MediaStore.Audio.Media.ARTIST);
			new LoadAudio().execute();
			return true;
		case R.id.menu_sort_by_year:
			mPreferences.setSongSortOrder(MediaStore.Audio.Media.YEAR
					+ " DESC");
			new LoadAudio().execute();
			return true;
		case R.id.menu_sort_by_duration:
			mPreferences.setSongSortOrder(MediaStore.Audio.Media.DURATION
					+ " DESC");
			new LoadAudio().execute();
			return true;
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onPause() {
		super.onPause();
	}

	public void onQueryTextChange(String newText) {
		// Until LoadAudio.onPostExecute has built musicAdapter there is nothing to filter.
		if (musicAdapter != null) {
			musicAdapter.filter(newText);
		}
	}

	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	public void onResume() {
		super.onResume();
	}

	public void onSearchViewClosed() {
	}

	public void onSearchViewShown() {
	}

	/**
	 * onPreExecute runs on the UI thread and gives each load its own empty list. doInBackground
	 * fills that list, and onPostExecute swaps it in. As a result, a running load never touches
	 * the list the visible adapter is filtering.
	 */
	public class LoadAudio extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		ArrayList<Music> loaded;

		protected Void doInBackground(Void... params) {
			init_phone_music_grid(loaded);
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The swap happens on the UI thread, so the ListView and the static fields change
			// together.
			musicList = loaded;
			musicAdapter = new MusicAdapter(AudioListActivity.this,
					musicList);
			listView.setAdapter(musicAdapter);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			loaded = new ArrayList<Music>();
			progressDialog = new ProgressDialog(AudioListActivity.this);

		}
	}

	/**
	 * The musicList field is the same list object as the activity's static musicList, and filter()
	 * rewrites it in place. allMusic is a snapshot of the full list taken at construction and used
	 * to restore it.
	 */
	public class MusicAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private final ArrayList<Music> musicList;
		private Context mContext;
		private final ArrayList<Music> allMusic;

		public MusicAdapter(Context context, ArrayList<Music> musicList) {
			// The inflater comes from the enclosing activity's getSystemService, not from the
			// context argument.
			mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			mContext = context;
			this.musicList = musicList;
			// allMusic is a separate copy, so clearing musicList during filter leaves the full set
			// available for restoring.
			allMusic = new ArrayList<Music>();
			allMusic.addAll(musicList);
		}

		/**
		 * Matches are case-insensitive substrings of the title, in the default locale, and they
		 * keep the original order. Rows whose title is null never match. For example, "lo" keeps
		 * "Hello" and drops "Song". An empty query restores every entry.
		 */
		public void filter(String text) {
			text = text.toLowerCase(Locale.getDefault());
			musicList.clear();
			if (text.length() == 0) {
				musicList.addAll(allMusic);
			} else {
				for (int i = 0; i < allMusic.size(); i++) {
					if (allMusic.get(i).getTitle() != null) {
						if (allMusic.get(i).getTitle()
								.toLowerCase(Locale.getDefault())
								.contains(text)) {
							musicList.add(allMusic.get(i));
						}
					}
				}
			}
			notifyDataSetChanged();
		}

		public int getCount() {
			return musicList.size();
		}

		/**
		 * Both getItem and getItemId return the position itself, not the Music at that position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listviewaudio, null);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.titleView = (TextView) convertView.findViewById(R.id.textView1);
				holder.durationView = (TextView) convertView.findViewById(R.id.textView2);
				holder.sizeView = (TextView) convertView.findViewById(R.id.size1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String title = musicList.get(position).getTitle();
			String size = readableFileSize(musicList.get(position).getsize());
			// The duration is narrowed to int and then widened back to long by convert.
			int durationinms = (int) musicList.get(position).getDuration();
			String durationText = convert(durationinms);

			holder.titleView.setText(title);
			holder.sizeView.setText(size);
			holder.durationView.setText(durationText);
			holder.position = position;
			return convertView;
		}

		class ViewHolder {
			ImageView iconView;
			int position;
			TextView titleView;
			TextView durationView;
			TextView sizeView;
		}
	}
}
