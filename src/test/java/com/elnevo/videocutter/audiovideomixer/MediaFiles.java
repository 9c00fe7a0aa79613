package com.elnevo.videocutter.audiovideomixer;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test media made with Debian's ffmpeg, their lengths read with ffprobe, and waiting for the app's
 * background work (AsyncTasks, ffmpeg, the media scanner) while the main looper runs.
 */
public final class MediaFiles {

    private MediaFiles() {
    }

    /** A video with a test picture (a keyframe a second, as a phone records) and an AAC sine tone. */
    public static File video(File dir, String name, int seconds) throws IOException, InterruptedException {
        return ffmpeg(new File(dir, name), "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-g", "10", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
    }

    /** A sine tone; the extension of name (mp3, wav, m4a ...) picks the format. */
    public static File audio(File dir, String name, int seconds) throws IOException, InterruptedException {
        return ffmpeg(new File(dir, name), "-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds);
    }

    private static File ffmpeg(File out, String... args) throws IOException, InterruptedException {
        out.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out.getAbsolutePath());
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("ffmpeg failed: " + log);
        }
        return out;
    }

    /** The length in seconds that ffprobe reads, and the kinds of its streams, e.g. "video,audio". */
    public static String probe(File file, String entries) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "csv=p=0", file.getAbsolutePath()).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        p.waitFor();
        return out.replace('\n', ',');
    }

    public static double length(File file) throws IOException, InterruptedException {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    public static String streams(File file) throws IOException, InterruptedException {
        return probe(file, "stream=codec_type");
    }

    /** Runs the main looper until done holds, for at most maxMs; false if it never did. */
    public static boolean until(BooleanSupplier done, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
