// Stand-in for Kakao AdFit's InstallationId: a random id made on first use and kept in a file under the
// app's files dir; the SDK is not rebuilt.
package com.kakao.adfit.common.report.crash;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class InstallationId {
    private static final String FILE_NAME = "INSTALLATION";

    private InstallationId() {
    }

    public static synchronized String get(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        try {
            if (!file.exists()) {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            RandomAccessFile in = new RandomAccessFile(file, "r");
            byte[] bytes = new byte[(int) in.length()];
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("Installation id file " + file, e);
        }
    }
}
