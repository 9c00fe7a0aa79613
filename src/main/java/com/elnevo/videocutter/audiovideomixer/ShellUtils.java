/*
 * Declares only a callback interface reporting output text, whether a process started, and exit
 * code.
 */
package com.elnevo.videocutter.audiovideomixer;

public class ShellUtils {
    public interface ShellCallback {
        void processComplete(int exitCode);

        void processNotStartedCheck(boolean started);

        void shellOut(String output);
    }
}
