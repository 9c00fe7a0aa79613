// Stand-in phone (Robolectric): the media scanner behind MediaScannerConnection.scanFile. Each path
// is scanned into the media store as a phone does (a path whose file is gone leaves it), then
// onScanCompleted(path, uri) is called, on the scanner's own thread as on a phone.
package phone;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class PhoneMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ContentResolver resolver = context.getContentResolver();
        new Thread(() -> {
            for (String path : paths) {
                Uri uri = Media.scan(resolver, path);
                if (callback != null) {
                    callback.onScanCompleted(path, uri);
                }
            }
        }, "MediaScanner").start();
    }
}
