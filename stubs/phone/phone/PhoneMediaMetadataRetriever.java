// Stand-in phone (Robolectric): MediaMetadataRetriever reading a file's real duration with Debian's
// ffprobe. A file it can't read fails setDataSource as on a phone.
package phone;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * This stub sets only the duration key from the probe, while Android's retriever also reads the
 * file's other keys, such as video size.
 */
@Implements(MediaMetadataRetriever.class)
public class PhoneMediaMetadataRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        open(path, DataSource.toDataSource(path));
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        open(Media.pathOf(uri.toString()), DataSource.toDataSource(context, uri));
    }

    private void open(String path, DataSource source) {
        if (path == null || !new File(path).exists()) {
            throw new IllegalArgumentException("setDataSource failed: no such file " + path);
        }
        Media.Info info = Media.probe(path);
        if (info == null) {
            throw new RuntimeException("setDataSource failed: status = 0x80000000");
        }
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info.durationMs));
        setDataSource(source);
    }
}
