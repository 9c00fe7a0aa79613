/*
 * Binds album entries to list rows, showing the folder name, its video count in parentheses and a
 * picture loaded from the album's data path. Recycled rows keep a ViewHolder in their tag, so
 * child views are looked up only when a row is first inflated.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

public class VideoAlbumAdapter extends CommonAdapter<GalleryVideoAlbum> {

    private Context mContext;

    public VideoAlbumAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // views are cached; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            holder.position = position;
            convertView = inflater.inflate(R.layout.list_item_gallery_album, null);
            holder.albumName = (TextView) convertView.findViewById(R.id.list_gallery_album_tv_albumname);
            holder.albumCount = (TextView) convertView.findViewById(R.id.list_gallery_album_tv_count);
            holder.albumArrow = (ImageView) convertView.findViewById(R.id.list_gallery_album_ib_right_arrow);
        } else holder = (ViewHolder) convertView.getTag();
        GalleryVideoAlbum album = getItem(position);
        holder.albumName.setText(album.getBucketName());

        String albumTotal = "";
        // A total of 12 gives the text "(12) ".
        albumTotal = "(" + album.getTotalCount();
        albumTotal += ") ";
        holder.albumCount.setText(albumTotal);

        // With a path, Glide loads that file center-cropped and shows the placeholder while it
        // loads; without one, the placeholder is set directly.
        if (album.getData() != null) {
            Uri uri = Uri.fromFile(new File(album.getData()));
            Glide.with(mContext).load(uri)
                    .centerCrop().
                    placeholder(mContext.getResources().getDrawable(R.drawable.ic_placeholder))
                    .into(holder.albumArrow);
        } else {
            holder.albumArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_placeholder));
        }
        // Tagging here is what lets the reuse branch above read the holder back.
        convertView.setTag(holder);
        return convertView;
    }

    private class ViewHolder {
        private TextView albumName;
        private TextView albumCount;
        ImageView albumArrow;
        private int position;
    }
}
