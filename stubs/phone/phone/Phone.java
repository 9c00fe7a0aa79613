// Stand-in phone (Robolectric): boots the phone the app runs on. Phone.boot(storage), called in a
// Robolectric test before an activity is launched, makes the folder the external storage, puts the
// media store (MediaProvider) in place of Robolectric's fake and scans every audio and video file
// under the folder into it, lets MediaPlayer read real durations, stands Debian's ffmpeg at the
// app's files/ffmpeg with a real native library folder, gives it what a phone has (a connected
// mobile network as the active one, and a sticky battery broadcast: 80 %, plugged into USB), and
// grants the manifest's permissions as a user tapping "allow" would. The shadows in
// robolectric.properties do the rest.
package phone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

public final class Phone {

    public static final String FFMPEG = "/usr/bin/ffmpeg";

    private Phone() {
    }

    /** Boots the phone with storage as its external storage; the folder is made if missing. */
    public static void boot(File storage) throws IOException, PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Path root = storage.getAbsoluteFile().toPath().normalize();
        Files.createDirectories(root);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root);

        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(Media::mediaInfo);
        List<String> media;
        try (Stream<Path> files = Files.walk(root)) {
            media = files.filter(Files::isRegularFile).map(Path::toString)
                    .filter(path -> Media.mimeTypeOf(path) != null).sorted().collect(Collectors.toList());
        }
        for (String path : media) {
            Media.scan(app.getContentResolver(), path);
        }

        Path ffmpeg = new File(app.getFilesDir(), "ffmpeg").toPath();
        Files.deleteIfExists(ffmpeg);
        Files.createSymbolicLink(ffmpeg, Paths.get(FFMPEG));
        File lib = new File(app.getFilesDir().getParentFile(), "lib");
        lib.mkdirs();
        app.getApplicationInfo().nativeLibraryDir = lib.getAbsolutePath();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.nativeLibraryDir = lib.getAbsolutePath();

        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));

        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    /**
     * Lets the phone run for about ms milliseconds: the main looper does its due work while the
     * background threads (AsyncTasks, ffmpeg, the media scanner) go on.
     */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
