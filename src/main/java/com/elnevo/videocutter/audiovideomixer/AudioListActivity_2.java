/*
 * Lists device audio from the media store. On Android M and later, loading is gated on a runtime
 * storage permission. onCreate stores the instance in a static field, then either starts LoadAudio
 * or requests permissions, and onRequestPermissionsResult loads on grant or finishes on denial.
 * Each LoadAudio fills a fresh list off the UI thread. Its onPostExecute swaps that list into the
 * static musicList and a new MusicAdapter, which the toolbar SearchView filters in place. A tap
 * opens AudioPlayer with only the row position, and sort choices store an order in preferences and
 * reload.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AudioListActivity_2 extends AppCompatActivity implements
		AdapterView.OnItemClickListener {
	static String sortOrder;
	/**
	 * Shared with the current MusicAdapter and narrowed in place by its filter. Each finished load
	 * replaces it.
	 */
	static ArrayList<Music> musicList;
	static MusicAdapter musicAdapter;
	ListView listView;
	Cursor cursor;
	/**
	 * As a final int with a constant initializer, it is a compile-time constant, which lets it
	 * serve as a case label in onRequestPermissionsResult.
	 */
	final int permissionRequestCode = 100;
	private PreferencesUtility mPreferences;
	private Toolbar toolbar;
	/**
	 * Assigned on every onCreate, so it points at the most recently created instance.
	 */
	public static Activity audiolistactivity2;

	/**
	 * Background-thread loader. Appends to the list that this load's onPreExecute has just made,
	 * using the sort order stored in preferences. A null cursor or no rows leaves the list empty.
	 */
	private void init_phone_music_grid(ArrayList<Music> musicList) {
		// The sort order comes from preferences on every load, which is how menu choices take
		// effect.
		System.gc();
		String selection = null;
		String sortOrder = PreferencesUtility.getInstance(
				AudioListActivity_2.this).getSongSortOrder();
		String[] projection = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.DURATION };

		cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				selection, null, sortOrder);
		// A null cursor or zero rows leaves the list empty, and the adapter then shows nothing.
		if (cursor != null) {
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
	 * Example: 5,242,880 bytes gives digitGroups 2 and formats as "5 MB". Sizes of zero or below
	 * give "0".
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

	@SuppressLint("DefaultLocale")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public String convert(long millis) {
		// Hours wrap at 24. For example, 65,000 ms gives "00:01:05".
		int hours = (int) TimeUnit.MILLISECONDS.toHours(millis) % 24;
		int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
		int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	/**
	 * Only request 20 is handled here, and its "path" extra becomes this activity's result before
	 * finishing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == 20) && (resultCode == RESULT_OK)) {

			String path = data.getStringExtra("path");
			Intent i = new Intent();
			i.putExtra("path", path);
			setResult(RESULT_OK, i);
			finish();

		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_list);
		// Set before any early return, so it is assigned even when the permission request below
		// defers loading.
		audiolistactivity2 = this;
		mPreferences = PreferencesUtility
				.getInstance(AudioListActivity_2.this);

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
		listView.setOnItemClickListener(AudioListActivity_2.this);
		// Below M, storage permission is granted at install time, so loading starts at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int rv = ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE);
			// check if need to show the dialog for permission
			if (rv != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.READ_EXTERNAL_STORAGE);
				ActivityCompat
						.requestPermissions(
								this,
								new String[] {
										Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE },
								permissionRequestCode);
				// Returning here means no load starts until onRequestPermissionsResult reports the
				// user's answer.
				return;
			} else {
				LoadAudio loadAudio = new LoadAudio();
				loadAudio.execute();

			}
		} else {

			LoadAudio loadAudio = new LoadAudio();
			loadAudio.execute();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dashboard, menu);
		final MenuItem item = menu.findItem(R.id.action_search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		final SearchView searchView;
		// Each null check lets the menu work without a search item or action view, in which case
		// filtering is unavailable.
		if (item != null) {
			searchView = (SearchView) item.getActionView();
		} else {
			searchView = null;
		}
		if (searchView != null) {
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));
		}
		if (searchView != null) {
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				public boolean onQueryTextChange(String query) {
					// Until a LoadAudio has finished there is no musicAdapter to filter.
					if (musicAdapter != null) {
						musicAdapter.filter(query);
					}
					return false;

				}

				public boolean onQueryTextSubmit(String query) {
					return false;
				}
			});
		}
		return true;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only the tapped position is sent, not a path, and it indexes the possibly filtered static
	 * musicList. startActivity asks for no result, so this activity stays open underneath.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(AudioListActivity_2.this,
				AudioPlayer.class);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	/**
	 * Sort choices persist an ORDER BY clause and rebuild the list and adapter unfiltered.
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
		// The user item is consumed with no action.
		case R.id.action_user:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onPause() {
		super.onPause();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case permissionRequestCode: {
			// grantResults[0] is READ_EXTERNAL_STORAGE, the first permission requested, and it
			// alone decides. An empty array, as from an interrupted request, finishes the
			// activity.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				LoadAudio loadAudio = new LoadAudio();
				loadAudio.execute();
			} else {
				finish();
			}
		}
		}

	}

	public void onResume() {
		super.onResume();
	}

	public class LoadAudio extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		ArrayList<Music> loaded;

		protected Void doInBackground(Void... params) {
			init_phone_music_grid(loaded);
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			musicList = loaded;
			musicAdapter = new MusicAdapter(AudioListActivity_2.this,
					musicList);
			listView.setAdapter(musicAdapter);
		}

		/**
		 * Runs on the UI thread before doInBackground, so the list exists before the background
		 * fill begins.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			loaded = new ArrayList<Music>();
			progressDialog = new ProgressDialog(AudioListActivity_2.this);

		}
	}

	/**
	 * Shares the activity's static list and filters it in place. allMusic holds the full snapshot
	 * taken at construction.
	 */
	public class MusicAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private final ArrayList<Music> musicList;
		private Context mContext;
		private final ArrayList<Music> allMusic;

		public MusicAdapter(Context context, ArrayList<Music> musicList) {
			mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			mContext = context;
			this.musicList = musicList;
			allMusic = new ArrayList<Music>();
			allMusic.addAll(musicList);
		}

		/**
		 * Case-insensitive title substring filter. An empty text restores the full allMusic
		 * snapshot, and notifyDataSetChanged redraws the rows.
		 */
		public void filter(String text) {
			text = text.toLowerCase(Locale.getDefault());
			musicList.clear();
			if (text.length() == 0) {
				musicList.addAll(allMusic);
			} else {
				for (int i = 0; i < allMusic.size(); i++) {
					if (allMusic.get(i).getTitle()
							.toLowerCase(Locale.getDefault()).contains(text)) {
						musicList.add(allMusic.get(i));
					}
				}
			}
			notifyDataSetChanged();
		}

		public int getCount() {
			return musicList.size();
		}

		/**
		 * Returns the position, not the Music, just as getItemId does.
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
