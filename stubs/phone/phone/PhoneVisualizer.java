// Stand-in phone (Robolectric): the Visualizer's two static answers a phone's audio effect gives,
// its capture size range and its highest capture rate, which Robolectric's own shadow leaves
// unanswered (null and 0); the rest is Robolectric's ShadowVisualizer.
package phone;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class PhoneVisualizer extends ShadowVisualizer {

    /** Smallest and largest waveform capture, in bytes. */
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    /** In millihertz: 20 captures a second. */
    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
