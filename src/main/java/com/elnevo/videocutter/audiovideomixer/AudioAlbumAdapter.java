/*
 * Binds each GalleryAudioAlbum returned by the inherited getItem to a row showing its bucket name
 * and its total count in parentheses. The row's views are kept in a ViewHolder stored as the
 * view's tag.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AudioAlbumAdapter extends CommonAdapter<GalleryAudioAlbum> {

    // ViewHolder pattern here to improve performance.
    private Context mContext;

    public AudioAlbumAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            // This is set only when the row is first inflated, so a recycled row keeps its
            // original position here.
            viewHolder.position = position;

            convertView = inflater.inflate(R.layout.list_item_audio_album, null);
            viewHolder.albumName = (TextView) convertView
                    .findViewById(R.id.list_gallery_album_tv_albumname);
            viewHolder.albumCount = (TextView) convertView
                    .findViewById(R.id.list_gallery_album_tv_count);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GalleryAudioAlbum galleryAlbum = getItem(position);
        String text = galleryAlbum.getBucketName();
        viewHolder.albumName.setText(text);
        // A total of 7 becomes "(7) ", with a trailing space.
        text = "(" + galleryAlbum.getTotalCount();
        text = text + ") ";
        viewHolder.albumCount.setText(text);
        // Tagging on every bind is needed for new rows, because the else branch reads the holder
        // back from the tag.
        convertView.setTag(viewHolder);

        return convertView;
    }

    private class ViewHolder {

        private TextView albumName, albumCount;
        private int position;

    }
}
