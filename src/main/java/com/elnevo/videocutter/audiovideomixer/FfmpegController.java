/*
 * Builds ffmpeg argument lists for video and audio edits and runs them as a child process of the
 * binary stored in the app's files directory. Most operation methods start a List<String> with
 * mFfmpegBinPath, add options and paths, and pass it to execFFMPEG. execFFMPEG runs chmod 755 on
 * the binary and then execProcess, which starts the process, streams its stderr and stdout lines
 * to the ShellCallback on two StreamGobbler threads, waits for exit and reports through
 * processComplete and processNotStartedCheck. Every call blocks the calling thread until ffmpeg
 * exits. The constructor must run first, because it sets the static mContext, the binary path and
 * the working directory that later calls read.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.elnevo.videocutter.audiovideomixer.ShellUtils.ShellCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FfmpegController {
	private static final String DEBUG_TAG = "FfmpegController";

	/**
	 * Rebuilt by each execProcess call, so concurrent runs on one instance overwrite each other's
	 * builder.
	 */
	ProcessBuilder processBuilder;
	public File mBinFileDir;

	/**
	 * Holds the most recent chmod child process; it is replaced on every execFFMPEG call.
	 */
	Process chmodProcess;

	/**
	 * The most recently started ffmpeg process, overwritten by each execProcess call and destroyed
	 * in its finally block, so after a call returns it refers to a finished process.
	 */
	public Process process;

	/**
	 * Static, so it is shared by every instance and by the static generateList; the last
	 * constructed controller's context is the one all of them use.
	 */
	private static Context mContext;

	public String mFfmpegBinPath;

	File ffmpegFile;
	
	/**
	 * Prepares the paths that every command needs: the binary at filesDir/ffmpeg, whose absolute
	 * path becomes the first argument of each command, and the private "bin" directory, which
	 * execProcess uses as the working directory. Context.getDir creates a missing directory, so
	 * both dirs exist after construction; the binary file itself is not checked or created here.
	 */
	public FfmpegController(Context context) throws IOException {
		mContext = context;

		File fileRoot = mContext.getDir("users", Context.MODE_PRIVATE); // get
																		// users
																		// path

		if (!fileRoot.exists())
			fileRoot.mkdirs();

		ffmpegFile = new File(mContext.getFilesDir() + File.separator
				+ "ffmpeg");
		if (!ffmpegFile.exists()) {
		}
		mFfmpegBinPath = ffmpegFile.getAbsolutePath();
		mBinFileDir = mContext.getDir("bin", Context.MODE_PRIVATE);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 at end of stream; neither stream is closed,
	 * so the caller keeps ownership of both.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) !=-1) {
			out.write(buffer, 0, read);
		}
	}

	// Writes the given paths as an ffmpeg concat list file and returns its path, or "/" on failure.
	private static String generateList(ArrayList<String> list) {
		// Each line has the form file '<path>', so a list holding /a.mp4 and /b.mp4 yields two
		// lines, file '/a.mp4' and file '/b.mp4', in list order.
		File listFile;
		Writer writer = null;
		try {
			File dir = new File(mContext.getDir("users", Context.MODE_PRIVATE) + "/Video");
			// File.delete removes only an empty directory; if Video already holds files the delete
			// fails, mkdir then does nothing, and FileOutputStream simply overwrites the old list
			// file.
			if (dir.exists())
				dir.delete();
			dir.mkdir();
			listFile = new File(dir + "/ffmpeg-list.txt");
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(listFile)));
			Iterator<String> iterator = list.iterator();
			while (iterator.hasNext()) {
				writer.write("file '" + iterator.next() + "'\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The finally block still runs on this path, so the writer is closed before "/" is
			// returned.
			return "/";
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return listFile.getAbsolutePath();
	}

	/**
	 * Sets only the audio codec to mp2; the video codec and container are chosen by ffmpeg from
	 * the output file's extension.
	 */
	public void compressvideo(File input, File output,
			ShellCallback shellCallback) {
		List<String> cmd = new ArrayList<String>();

		cmd.add(mFfmpegBinPath);
		cmd.add("-i");
		cmd.add(input.getAbsolutePath());
		cmd.add("-acodec"); // use audio codec.
		cmd.add("mp2"); // set the audio codec to mp2.
		cmd.add(output.getAbsolutePath());
		execFFMPEG(cmd, shellCallback);
	}

	/**
	 * Takes the video stream from the first input and the audio stream from the second, copies the
	 * video untouched and re-encodes the audio to AAC. -strict experimental lets ffmpeg builds
	 * that mark their AAC encoder experimental use it, and -shortest ends the output when the
	 * shorter of the two streams ends.
	 */
	public void mergemusicvideo(File inVideo, String audioPath, File outVideo,
			ShellCallback shellCallback) {
		List<String> cmd = new ArrayList<String>();

		cmd.add(mFfmpegBinPath);

		cmd.add("-i");

		cmd.add(inVideo.getAbsolutePath());

		cmd.add("-i");

		cmd.add(audioPath);

		cmd.add("-map");

		cmd.add("0:v");

		cmd.add("-map");

		cmd.add("1:a");

		cmd.add("-codec:v");

		cmd.add("copy");

		cmd.add("-codec:a");

		cmd.add("aac");

		cmd.add("-strict");
		cmd.add("experimental");

		cmd.add("-shortest");

		cmd.add(outVideo.getAbsolutePath());

		execFFMPEG(cmd, shellCallback);
		// Runs only after execFFMPEG returns, that is after ffmpeg has exited.
		System.out.println("check "+cmd);

	}

		/**
		 * Remuxes into the container named by the output extension with every stream copied, so no
		 * re-encoding takes place and the call is quick but fails if the target container cannot
		 * hold the source codecs.
		 */
		public void Convertvideo(File input, File output,
				ShellCallback shellCallback) {
			List<String> cmd = new ArrayList<String>();

			cmd.add(mFfmpegBinPath);
			cmd.add("-i");
			cmd.add(input.getAbsolutePath());
			cmd.add("-codec");
			cmd.add("copy");
			cmd.add(output.getAbsolutePath());
			execFFMPEG(cmd, shellCallback);
		}

		/**
		 * Placed before -i, -ss and -t are input options: ffmpeg seeks the input and reads only
		 * that much, so endTime acts as a duration, not an end point. With startTime "00:00:10"
		 * and endTime "00:00:05" the output holds seconds 10 to 15 of the audio, stream-copied.
		 */
		public void Trim_audio(File input, File output, String startTime,
				String endTime, ShellCallback shellCallback) {
			List<String> cmd = new ArrayList<String>();

			cmd.add(mFfmpegBinPath);
			cmd.add("-ss");
			cmd.add(startTime);
			cmd.add("-t");
			cmd.add(endTime);
			cmd.add("-i");
			cmd.add(input.getAbsolutePath());
			cmd.add("-acodec");
			cmd.add("copy");
			cmd.add(output.getAbsolutePath());
			execFFMPEG(cmd, shellCallback);
		}

		/**
		 * Input-side seek to startTime, then an output duration of endTime with the video copied
		 * and audio dropped by -an. -y overwrites an existing output file without prompting, which
		 * matters because ffmpeg would otherwise wait on stdin for an answer.
		 */
		public void audioVideoMixerOperation(File input, File output,
				ShellCallback shellCallback, String startTime, String endTime) {
			List<String> cmd = new ArrayList<String>();

			cmd.add(mFfmpegBinPath);
			cmd.add("-ss");
			cmd.add(startTime);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(input.getAbsolutePath());
			cmd.add("-strict");
			cmd.add("experimental");
			cmd.add("-t");
			cmd.add(endTime);
			cmd.add("-vcodec");
			cmd.add("copy");
			cmd.add("-an");
			cmd.add(output.getAbsolutePath());
			execFFMPEG(cmd, shellCallback);
		}

		/**
		 * Each -ss/-t pair applies to the -i that follows it, so the video and the audio file are
		 * trimmed independently. The maps take the first video stream of input 0 and the first
		 * audio stream of input 1, both stream-copied, and -shortest cuts the result at the
		 * shorter of the two trimmed clips.
		 */
		public void audioVideoMixerOperationAddAudiotoVideo(File input, File output,
				ShellCallback shellCallback, String startPlayTime, String endPlayTime,
				String audioStartPlayTime, String audioEndPlayTime, String audioPath) {
			List<String> cmd = new ArrayList<String>();

			cmd.add(mFfmpegBinPath);
			cmd.add("-ss");
			cmd.add(startPlayTime);
			cmd.add("-t");
			cmd.add(endPlayTime);
			cmd.add("-i");
			cmd.add(input.getAbsolutePath());
			cmd.add("-ss");
			cmd.add(audioStartPlayTime);
			cmd.add("-t");
			cmd.add(audioEndPlayTime);
			cmd.add("-i");
			cmd.add(audioPath);
			cmd.add("-map");
			cmd.add("0:v:0");
			cmd.add("-map");
			cmd.add("1:a:0");
			cmd.add("-codec:v");
			cmd.add("copy");
			cmd.add("-codec:a");
			cmd.add("copy");
			cmd.add("-shortest");
			cmd.add(output.getAbsolutePath());
			execFFMPEG(cmd, shellCallback);
		}

		/**
		 * Mixes the trimmed video's own audio with the first file in audioPaths through the amix
		 * filter, whose output label [out] is then mapped as the only audio stream. The video must
		 * carry an audio track for [0:a] to resolve, and an empty audioPaths throws
		 * IndexOutOfBoundsException at get(0) before ffmpeg starts. duration=longest keeps the mix
		 * running until the longer input ends; the mix is encoded as AAC at 192 kb/s while video
		 * is copied.
		 */
		public void audioVideoMixerOperationMixer(File input, ArrayList<String> audioPaths,
				File output, ShellCallback shellCallback, String startPlayTime,
				String endPlayTime, String audioStartPlayTime, String audioEndPlayTime) {
			List<String> cmd = new ArrayList<String>();

			cmd.add(mFfmpegBinPath);
			cmd.add("-ss");
			cmd.add(startPlayTime);
			cmd.add("-t");
			cmd.add(endPlayTime);
			cmd.add("-i");
			cmd.add(input.getAbsolutePath());
			cmd.add("-ss");
			cmd.add(audioStartPlayTime);
			cmd.add("-t");
			cmd.add(audioEndPlayTime);
			cmd.add("-i");
			cmd.add(audioPaths.get(0));
			cmd.add("-filter_complex");
			cmd.add("[0:a][1:a]amix=inputs=2:duration=longest[out]");
			cmd.add("-c:v");
			cmd.add("copy");
			cmd.add("-map");
			cmd.add("0:v:0");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-c:a");
			cmd.add("aac");
			cmd.add("-b:a");
			cmd.add("192k");
			cmd.add(output.getAbsolutePath());
			execFFMPEG(cmd, shellCallback);
		}

		/**
		 * Same amix command as audioVideoMixerOperationMixer but with no -ss/-t on either input,
		 * so both whole files are mixed.
		 */
		public void audioVideoMixerOperationMixer2(File input, ArrayList<String> audioPaths,
				File output, ShellCallback shellCallback, String startPlayTime,
				String endPlayTime, String audioStartPlayTime, String audioEndPlayTime) {
			List<String> cmd = new ArrayList<String>();

			cmd.add(mFfmpegBinPath);
			cmd.add("-i");
			cmd.add(input.getAbsolutePath());
			cmd.add("-i");
			cmd.add(audioPaths.get(0));
			cmd.add("-filter_complex");
			cmd.add("[0:a][1:a]amix=inputs=2:duration=longest[out]");
			cmd.add("-c:v");
			cmd.add("copy");
			cmd.add("-map");
			cmd.add("0:v:0");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-c:a");
			cmd.add("aac");
			cmd.add("-b:a");
			cmd.add("192k");
			cmd.add(output.getAbsolutePath());
			execFFMPEG(cmd, shellCallback);
		}

		/**
		 * Only the video input is trimmed; the audio file at audioPath is read from its start and
		 * mixed in full. Because amix uses duration=longest, a long audio file can make the mixed
		 * audio run past the trimmed video.
		 */
		public void audioVideoMixerOperationMixerMultiple2(File input, String audioPath,
				File output, ShellCallback shellCallback, String startPlayTime,
				String endPlayTime, String audioPlayTime) {
			List<String> cmd = new ArrayList<String>();

			cmd.add(mFfmpegBinPath);
			cmd.add("-y");
			cmd.add("-ss");
			cmd.add(startPlayTime);
			cmd.add("-t");
			cmd.add(endPlayTime);
			cmd.add("-i");
			cmd.add(input.getAbsolutePath());
			cmd.add("-i");
			cmd.add(audioPath);
			cmd.add("-filter_complex");
			cmd.add("[0:a][1:a]amix=inputs=2:duration=longest[out]");
			cmd.add("-map");
			cmd.add("0:v");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-c:v");
			cmd.add("copy");
			cmd.add("-c:a");
			cmd.add("aac");
			cmd.add(output.getAbsolutePath());
			execFFMPEG(cmd, shellCallback);
		}

		/**
		 * Joins the audio files with ffmpeg's concat protocol, which reads the listed files as one
		 * byte stream, and copies the result without re-encoding. Paths a, b and c become the
		 * single argument "concat:a|b|c"; this works only for formats that can be joined byte by
		 * byte, such as MP3 or MPEG-TS.
		 */
		public void audioVideoMixerOperationMixerMultiple2Merge(ArrayList<String> audioPaths,
				File output, ShellCallback shellCallback) {
			List<String> cmd = new ArrayList<String>();

			cmd.add(mFfmpegBinPath);
			cmd.add("-i");
			String concatInput = "concat:";
			// The first path gets no leading separator, every later one gets "|"; an empty list
			// leaves just "concat:".
			for (int i = 0; i < audioPaths.size(); i++)
				concatInput = i == 0 ? concatInput + audioPaths.get(i) : concatInput + "|"
						+ audioPaths.get(i);
			cmd.add(concatInput);
			cmd.add("-acodec");
			cmd.add("copy");
			cmd.add(output.getAbsolutePath());
			execFFMPEG(cmd, shellCallback);
		}

		/**
		 * Here -ss and -t come after -i, so they are output options: ffmpeg reads from the start
		 * and discards until startTime, which is slower than an input seek but keeps the cut after
		 * decoding begins.
		 */
		public void audioVideoMixerOperationMuteVideo(File input, File output,
				ShellCallback shellCallback, String startTime, String endTime) {
			List<String> cmd = new ArrayList<String>();

			cmd.add(mFfmpegBinPath);
			cmd.add("-i");
			cmd.add(input.getAbsolutePath());
			// a start of zero is left out
			if (!startTime.equalsIgnoreCase("00:00:00")) {
				cmd.add("-ss");
				cmd.add(startTime);
			}
			cmd.add("-codec");
			cmd.add("copy");
			// A null endTime leaves out -t, so the output runs to the end of the input.
			if (endTime != null) {
				cmd.add("-t");
				cmd.add(endTime);
			}
			cmd.add("-an");
			cmd.add("-vcodec");
			cmd.add("copy");
			cmd.add(output.getAbsolutePath());
			execFFMPEG(cmd, shellCallback);
		}

		/**
		 * Copies the whole video without its audio; no seek or duration is applied.
		 */
		public void audioVideoMixerOperationMuteVideo2(File input, File output,
				ShellCallback shellCallback, String startTime, String endTime) {
			List<String> cmd = new ArrayList<String>();

			cmd.add(mFfmpegBinPath);
			cmd.add("-i");
			cmd.add(input.getAbsolutePath());
			cmd.add("-codec");
			cmd.add("copy");
			cmd.add("-an");
			cmd.add("-vcodec");
			cmd.add("copy");
			cmd.add(output.getAbsolutePath());
			execFFMPEG(cmd, shellCallback);
		}

		/**
		 * Output-side seek and duration with every stream copied, so the output keeps the input's
		 * audio; with copy, cuts land on the nearest usable keyframes rather than the exact time.
		 */
		public void audioVideoMixerOperationTrimOnly(File input, File output,
				ShellCallback shellCallback, String startTime, String endTime) {
			List<String> cmd = new ArrayList<String>();

			cmd.add(mFfmpegBinPath);
			cmd.add("-i");
			cmd.add(input.getAbsolutePath());
			cmd.add("-ss");
			cmd.add(startTime);
			cmd.add("-codec");
			cmd.add("copy");
			cmd.add("-t");
			cmd.add(endTime);
			cmd.add(output.getAbsolutePath());
			execFFMPEG(cmd, shellCallback);
		}

		/**
		 * Copies every stream of the whole input into the output container, applying no trim.
		 */
		public void audioVideoMixerOperationTrimOnly2(File input, File output,
				ShellCallback shellCallback, String startTime, String endTime) {
			List<String> cmd = new ArrayList<String>();

			cmd.add(mFfmpegBinPath);
			cmd.add("-i");
			cmd.add(input.getAbsolutePath());
			cmd.add("-codec");
			cmd.add("copy");
			cmd.add(output.getAbsolutePath());
			execFFMPEG(cmd, shellCallback);
		}
	
	 /**
	  * Joins the files with the concat protocol in array order and stream-copies them.
	  * aac_adtstoasc converts ADTS-framed AAC, as found in MPEG-TS, into the form an MP4 container
	  * needs. The output always goes to Media Editor/.temp/abc.mp4 under external storage,
	  * whatever the arguments.
	  */
	 public void merge_videos(File[] videos,String arg1,ShellCallback
	 shellCallback) {
//		 ffmpeg -i "concat:input1|input2|input3" -c copy -bsf:a aac_adtstoasc output.mp4
		 List<String> cmd = new ArrayList<String>();
		 cmd.add(mFfmpegBinPath);
		 cmd.add("-i");
		 String concatInput="concat:";
		 for(int i=0;i<videos.length;i++)
			 concatInput= i==0 ? concatInput+videos[i].getAbsolutePath():concatInput+"|"+videos[i].getAbsolutePath();
		 cmd.add(concatInput);
		 cmd.add("-c");
		 cmd.add("copy");
		 cmd.add("-bsf:a");
		 cmd.add("aac_adtstoasc");
		 // That directory is not created here, so ffmpeg fails if it does not exist.
		 cmd.add(android.os.Environment.getExternalStorageDirectory()
					.toString() + "/Media Editor/.temp/abc.mp4");
		 execFFMPEG(cmd, shellCallback);
		 }

				/**
				 * With a null bitrate the audio stream is copied as is; otherwise it is re-encoded
				 * with libmp3lame, using -ab for a fixed bitrate when mode is "CBR" and -aq for a
				 * quality level in any other case. For mode "CBR" and bitrate "128k" the codec
				 * part reads -acodec libmp3lame -ab 128k. mode is read only when bitrate is
				 * non-null, and then a null mode throws NullPointerException. -vn drops the video.
				 */
				public void extractAudio(File input, File output, String mode,
						String bitrate, ShellCallback shellCallback) {
					List<String> cmd = new ArrayList<String>();

					cmd.add(mFfmpegBinPath);
					cmd.add("-y");

					cmd.add("-i");
					cmd.add(input.getAbsolutePath());
					cmd.add("-vn");
					cmd.add("-acodec");

					if (bitrate != null) {
						cmd.add("libmp3lame");
						cmd.add(mode.equals("CBR") ? "-ab" : "-aq");
						cmd.add(bitrate);
					} else
						cmd.add("copy");
					cmd.add(output.getAbsolutePath());

					execFFMPEG(cmd, shellCallback);
				}

				/**
				 * Output-side seek to startTime for endTime's length, video dropped by -vn and
				 * audio copied, so the output extension must suit the source audio codec.
				 */
				public void extracaudioExtractAudio(File input, File output,
						ShellCallback callback, String startTime, String endTime) {
					List<String> cmd = new ArrayList<String>();
					cmd.add(mFfmpegBinPath);
					cmd.add("-i");
					cmd.add(input.getAbsolutePath());
					cmd.add("-ss");// position to start processing
					cmd.add(startTime);
					cmd.add("-t"); // trim duration
					cmd.add(endTime);
					cmd.add("-vn");
					cmd.add("-acodec");
					cmd.add("copy");
					cmd.add(output.getAbsolutePath());
					execFFMPEG(cmd, callback);
				}

				public void extractFlvThumb(File input, File output,
						ShellCallback shellCallback) {
					List<String> cmd = new ArrayList<String>();
					cmd.add(output.getAbsolutePath());
					execFFMPEG(cmd, shellCallback);
				}

				/**
				 * Runs cmds as a child process and blocks until it exits. exitVal starts at 1, so
				 * when starting or waiting throws, the method returns 1, processComplete is
				 * skipped and processNotStartedCheck receives false; on a normal exit both
				 * callbacks run, processComplete first. The shellCallback is dereferenced on both
				 * paths, so it must not be null.
				 */
				@SuppressLint("NewApi")
				public int execProcess(List<String> cmds,
						ShellCallback shellCallback) {

					int exitVal = 1;
					boolean started = true;

					StringBuilder sb = new StringBuilder();
					for (String cmd : cmds) {
						sb.append(cmd);
						sb.append(' ');
					}

					processBuilder = new ProcessBuilder();
					// Points the dynamic linker at the app's native library directory so the
					// binary can load shared libraries packaged with the app.
					processBuilder.environment().put("LD_LIBRARY_PATH",
							mContext.getApplicationInfo().nativeLibraryDir);

					processBuilder.directory(mBinFileDir);
					processBuilder.command(cmds);

					process = null;

					try {
						// start the ffmpeg command
						process = processBuilder.start();

						// Both stderr and stdout are drained on their own threads; if either pipe
						// filled up unread, the child would block on write and waitFor would never
						// return. ffmpeg writes its progress to stderr, so most shellOut lines
						// come from this gobbler.
						StreamGobbler errorGobbler = new StreamGobbler(
								process.getErrorStream(), "ERROR", shellCallback);

						// any output?
						outputGobbler = new StreamGobbler(process.getInputStream(),
								"OUTPUT", shellCallback);

						// kick them off
						errorGobbler.start();
						outputGobbler.start();

						// waitFor does not join the gobbler threads, so shellOut calls for the
						// last lines may still arrive after processComplete.
						exitVal = process.waitFor();

						shellCallback.processComplete(exitVal);

					} catch (Exception e) {

						Log.e(DEBUG_TAG, "Error executing ffmpeg command", e);
						started = false;

					} finally {
						if (process != null) {
							// Runs on success and failure alike; after a normal exit it only
							// releases the process's resources.
							process.destroy();
						}

						shellCallback.processNotStartedCheck(started);
					}

					return exitVal;
				}

				/**
				 * Kept as a field, unlike the stderr reader, and replaced on every execProcess
				 * call.
				 */
				StreamGobbler outputGobbler;

				/**
				 * Thread that reads one child-process stream line by line and forwards each line
				 * to the callback until the stream ends, which happens when the process exits or
				 * is destroyed.
				 */
				class StreamGobbler extends Thread {

					InputStream is;
					String type;

					ShellCallback mShellCb;

					StreamGobbler(InputStream is, String type, ShellCallback shellCb) {
						this.is = is;
						this.type = type;

						this.mShellCb = shellCb;
					}

					@Override
					public void run() {
						try {
							InputStreamReader isr = new InputStreamReader(is);
							BufferedReader br = new BufferedReader(isr);
							String line = null;
							while ((line = br.readLine()) != null) {
								// A null callback is allowed here: lines are then read and
								// discarded so the pipe still drains.
								if (mShellCb != null)
									mShellCb.shellOut(line);
							}

						} catch (IOException e) {
							// An IOException ends this thread; the process keeps running and may
							// block if its pipe fills.
							Log.e(DEBUG_TAG, "error reading shell log", e);
						}
					}
				}

				/**
				 * Every command goes through here, so the binary is made executable again before
				 * each run; chmod's result is not checked, so a failed chmod surfaces only as
				 * execProcess failing to start.
				 */
				public void execFFMPEG(List<String> cmds, ShellCallback shellCallback) {

					execChmod(mFfmpegBinPath, "755");
					execProcess(cmds, shellCallback);
				}

				public void execChmod(String filePath, String permission) {
					try {
						System.out.println("execChmod Abort Process.....");
						// Runtime.exec with one string splits it on whitespace, so a filePath
						// containing spaces would reach chmod as several arguments.
						chmodProcess = Runtime.getRuntime().exec(
								"chmod " + permission + " " + filePath);
						// ffmpeg is started only once chmod has finished; destroy closes its streams.
						chmodProcess.waitFor();
						chmodProcess.destroy();

					} catch (IOException | InterruptedException e) {
						Log.e(DEBUG_TAG, "Error changing file permissions!", e);
					}
				}

				/**
				 * Treats folderPath as a single ffmpeg input and stream-copies it to the fixed
				 * path Video/vid1.ts under external storage.
				 */
				public void concatenate(String folderPath, int fraction,
						String audioilePath, ShellCallback shellCallback) {

					List<String> cmd = new ArrayList<String>();
					cmd.add(mFfmpegBinPath);
					cmd.add("-i");
					cmd.add(folderPath);
					cmd.add("-c");
					cmd.add("copy");
					String vidId = "vid" + String.valueOf(1);
					String vidExtension = ".ts";
					String tempVidPath = android.os.Environment
							.getExternalStorageDirectory().toString()
							+ "/Video/" + vidId + vidExtension;
					cmd.add(tempVidPath);

					execFFMPEG(cmd, shellCallback);
				}

				/**
				 * Same concat-protocol join as audioVideoMixerOperationMixerMultiple2Merge, but
				 * the output is given as a path string instead of a File.
				 */
				public void concatenateAudio(ArrayList<String> audioPaths,
						String output, ShellCallback shellCallback) {

					List<String> cmd = new ArrayList<String>();
					cmd.add(mFfmpegBinPath);
					cmd.add("-i");
					String concatInput = "concat:";
					for (int i = 0; i < audioPaths.size(); i++)
						concatInput = i == 0 ? concatInput + audioPaths.get(i) : concatInput + "|"
								+ audioPaths.get(i);
					cmd.add(concatInput);
					cmd.add("-acodec");
					cmd.add("copy");
					cmd.add(output);
					execFFMPEG(cmd, shellCallback);
				}

				// formats milliseconds as HH:mm:ss
				@SuppressLint("DefaultLocale")
				@TargetApi(Build.VERSION_CODES.GINGERBREAD)
				public String convert(long millis) {
					// Each unit is reduced modulo its range, so hours wrap at 24. For 3725000 ms:
					// 1 hour, 62 minutes mod 60 is 2, 3725 seconds mod 60 is 5, giving "01:02:05";
					// 90000000 ms is 25 hours and formats as "01:00:00". Milliseconds below a
					// second are dropped.
					int hours = (int) TimeUnit.MILLISECONDS.toHours(millis) % 24;
					int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
					int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
					return String.format("%02d:%02d:%02d", hours,
							minutes, seconds);
				}

				/**
				 * Remuxes into MPEG-TS without re-encoding. h264_mp4toannexb rewrites H.264 from
				 * MP4's length-prefixed form into Annex B start codes, which MPEG-TS requires, and
				 * -f mpegts forces the container whatever the output extension; such .ts files can
				 * then be joined with the concat protocol.
				 */
				public void convertToTsFormat(String input, String output,
						ShellCallback shellCallback) {

					List<String> cmd = new ArrayList<String>();
					cmd.add(mFfmpegBinPath);
					cmd.add("-i");
					cmd.add(input);
					cmd.add("-c");
					cmd.add("copy");
					cmd.add("-bsf:v");
					cmd.add("h264_mp4toannexb");
					cmd.add("-f");
					cmd.add("mpegts");
					cmd.add(output);
					execFFMPEG(cmd, shellCallback);
				}

				/**
				 * Input-side seek and duration, then both audio and video copied, so the cut keeps
				 * sound; -y overwrites an existing output.
				 */
				public void trimvideo_withaudio(File input, File output,
						ShellCallback shellCallback, String startTime, String endTime) {

					List<String> cmd = new ArrayList<String>();
					cmd.add(mFfmpegBinPath);
					cmd.add("-y");
					cmd.add("-ss");
					cmd.add(startTime);
					cmd.add("-t");
					cmd.add(endTime);
					cmd.add("-i");
					cmd.add(input.getAbsolutePath());
					cmd.add("-strict");
					cmd.add("experimental");
					cmd.add("-acodec");
					cmd.add("copy");
					cmd.add("-vcodec");
					cmd.add("copy");
					cmd.add(output.getAbsolutePath());

					execFFMPEG(cmd, shellCallback);
				}

				 /**
				  * The image2 demuxer reads Image001.jpg, Image002.jpg and so on from the temp
				  * folder until a number is missing. -r 1/3 before -i shows each image for three
				  * seconds, so four images give twelve seconds. The fps=25 filter repeats frames
				  * to 25 per second, yuv420p keeps the H.264 output playable on common players,
				  * and -shortest cuts at the shorter of the slideshow and the audio.
				  */
				 public void slideshow(String audioPath,String videoPath,
				 ShellCallback shellCallback) {
					 List<String> cmd = new ArrayList<String>();
					 cmd.add(mFfmpegBinPath);
					 cmd.add("-y");
					 cmd.add("-f");
					 cmd.add("image2");
					 cmd.add("-r");
					 cmd.add("1/3");
					 cmd.add("-i");
					 cmd.add(android.os.Environment.getExternalStorageDirectory()
								.toString() + "/Media Editor/.temp/Image%03d.jpg");
					 cmd.add("-i");
					 cmd.add(audioPath);
					 cmd.add("-c:v");
					 cmd.add("libx264");
					 cmd.add("-vf");
					 cmd.add("fps=25");
					 cmd.add("-pix_fmt");
					 cmd.add("yuv420p");
					 cmd.add("-r");
					 cmd.add("25");
					 cmd.add("-shortest");
					 cmd.add(videoPath);
					 execFFMPEG(cmd, shellCallback);
					 }

				 // split video using ffmpeg
				 public void splitvideo(File input, String duration,File outVideo,
				 File srcVideo,ShellCallback shellCallback) {
				 // One ffmpeg run writes two outputs, since options apply to the next output path.
				 // With duration "00:00:30", outVideo receives the first 30 seconds and srcVideo
				 // everything from 30 seconds on, both stream-copied, so the split lands on
				 // keyframes.
				 List<String> cmd = new ArrayList<String>();
				 cmd.add(mFfmpegBinPath);
				 cmd.add("-i");
				 cmd.add(input.getAbsolutePath());
				 cmd.add("-t");
				 cmd.add(duration);
				 cmd.add("-c");
				 cmd.add("copy");
				 cmd.add(outVideo.getAbsolutePath());
				 cmd.add("-ss");
				 cmd.add(duration);
				 cmd.add("-c");
				 cmd.add("copy");
				 cmd.add(srcVideo.getAbsolutePath());
				 execFFMPEG(cmd, shellCallback);
				 System.out.println(cmd);
				 }

					/**
					 * Trims the video and the audio file independently with input-side seeks,
					 * keeps the first video stream copied, and replaces the sound with the first
					 * audio stream of audioPath encoded as AAC at 192 kb/s; -shortest ends the
					 * file with the shorter of the two trimmed clips.
					 */
					public void trimmerge(File input, String audioPath, File output,
							ShellCallback shellCallback, String startPlayTime, String endPlayTime, String audioStartPlayTime, String audioEndPlayTime) {
						List<String> cmd = new ArrayList<String>();
						cmd.add(mFfmpegBinPath);
						cmd.add("-ss");
						cmd.add(startPlayTime);
						cmd.add("-t");
						cmd.add(endPlayTime);
						cmd.add("-i");
						cmd.add(input.getAbsolutePath());
						
						cmd.add("-ss");
						cmd.add(audioStartPlayTime);
						cmd.add("-t");
						cmd.add(audioEndPlayTime);
						
						// Video and Audio Check 
						cmd.add("-i");
						cmd.add(audioPath);
						
						cmd.add("-c:v");
						cmd.add("copy");
						cmd.add("-map");

						cmd.add("0:v:0");

						cmd.add("-map");

						cmd.add("1:a:0");

						cmd.add("-c:a");

						cmd.add("aac");

						cmd.add("-b:a");

						cmd.add("192k");
						
						
						cmd.add("-strict");
						cmd.add("experimental");
						
						cmd.add("-shortest");
						
						cmd.add(output.getAbsolutePath());
						
						execFFMPEG(cmd, shellCallback);
					}
					
					/**
					 * Same stream selection and AAC encoding as trimmerge, but both inputs are
					 * used from start to end, with -shortest cutting at the shorter one.
					 */
					public void trimmerge2(File input, String audioPath, File output,
							ShellCallback shellCallback, String startPlayTime, String endPlayTime, String audioStartPlayTime, String audioEndPlayTime) {
						List<String> cmd = new ArrayList<String>();
						cmd.add(mFfmpegBinPath);
						cmd.add("-i");
						cmd.add(input.getAbsolutePath());
						
						// Video and Audio Check 
						cmd.add("-i");
						cmd.add(audioPath);
						
						cmd.add("-map");

						cmd.add("0:v:0");

						cmd.add("-map");

						cmd.add("1:a:0");
						
						cmd.add("-codec:v");
						cmd.add("copy");
						cmd.add("-c:a");

						cmd.add("aac");

						cmd.add("-b:a");
						cmd.add("192k");
						
						
						cmd.add("-strict");
						cmd.add("experimental");
						
						cmd.add("-shortest");
						
						cmd.add(output.getAbsolutePath());
						
						execFFMPEG(cmd, shellCallback);
					}
					
					/**
					 * Same trims and mapping as trimmerge without -shortest, so the output lasts
					 * as long as the longer trimmed input.
					 */
					public void trimmergewithoutshortest(File input, String audioPath, File output,
							ShellCallback shellCallback, String startPlayTime, String endPlayTime, String audioStartPlayTime, String audioEndPlayTime) {
						List<String> cmd = new ArrayList<String>();
						cmd.add(mFfmpegBinPath);
						cmd.add("-ss");
						cmd.add(startPlayTime);
						cmd.add("-t");
						cmd.add(endPlayTime);
						cmd.add("-i");
						cmd.add(input.getAbsolutePath());
						
						cmd.add("-ss");
						cmd.add(audioStartPlayTime);
						cmd.add("-t");
						cmd.add(audioEndPlayTime);
						
						// Video and Audio Check 
						cmd.add("-i");
						cmd.add(audioPath);
						
						cmd.add("-c:v");
						cmd.add("copy");
						cmd.add("-map");

						cmd.add("0:v:0");

						cmd.add("-map");

						cmd.add("1:a:0");

						cmd.add("-c:a");

						cmd.add("aac");

						cmd.add("-b:a");

						cmd.add("192k");
						
						cmd.add("-pix_fmt");
						cmd.add("yuv420p");
						
						cmd.add("-strict");
						cmd.add("experimental");
						
						cmd.add(output.getAbsolutePath());
						
						execFFMPEG(cmd, shellCallback);
					}
					
					/**
					 * Untrimmed form of trimmergewithoutshortest: whole video with whole audio
					 * file, lasting as long as the longer of the two.
					 */
					public void trimmergewithoutshortest2(File input, String audioPath, File output,
							ShellCallback shellCallback, String startPlayTime, String endPlayTime, String audioStartPlayTime, String audioEndPlayTime) {
						List<String> cmd = new ArrayList<String>();
						cmd.add(mFfmpegBinPath);
						cmd.add("-i");
						cmd.add(input.getAbsolutePath());
						
						// Video and Audio Check 
						cmd.add("-i");
						cmd.add(audioPath);
						
						cmd.add("-c:v");
						cmd.add("copy");
						cmd.add("-map");

						cmd.add("0:v:0");

						cmd.add("-map");

						cmd.add("1:a:0");

						cmd.add("-c:a");

						cmd.add("aac");

						cmd.add("-b:a");

						cmd.add("192k");
						
						cmd.add("-pix_fmt");
						cmd.add("yuv420p");
						
						cmd.add("-strict");
						cmd.add("experimental");
						
						cmd.add(output.getAbsolutePath());
						
						execFFMPEG(cmd, shellCallback);
					}

				 /**
				  * Input-side seek, output duration, every stream copied and audio dropped by -an,
				  * giving a silent clip from startTime lasting endTime.
				  */
				 public void mute(File input, File output, ShellCallback shellCallback,
				 String startTime, String endTime) {
				 List<String> cmd = new ArrayList<String>();
				 cmd.add(mFfmpegBinPath);
				 cmd.add("-ss");
				 cmd.add(startTime);
				 cmd.add("-y");
				 cmd.add("-i");
				 cmd.add(input.getAbsolutePath());
				 cmd.add("-strict");
				 cmd.add("experimental");
				 cmd.add("-t");
				 cmd.add(endTime);
				 cmd.add("-c");
				 cmd.add("copy");
				 cmd.add("-an");
				 cmd.add(output.getAbsolutePath());
				 execFFMPEG(cmd, shellCallback);
				 }

				 /**
				  * Same cut as mute but names only the video codec for copying; -an still drops
				  * every audio stream.
				  */
				 public void trimvideo(File input, File output, ShellCallback
				 shellCallback, String startTime, String endTime) {
				 List<String> cmd = new ArrayList<String>();
				 cmd.add(mFfmpegBinPath);
				 cmd.add("-ss");
				 cmd.add(startTime);
				 cmd.add("-y");
				 cmd.add("-i");
				 cmd.add(input.getAbsolutePath());
				 cmd.add("-strict");
				 cmd.add("experimental");
				 cmd.add("-t");
				 cmd.add(endTime);
				 cmd.add("-vcodec");
				 cmd.add("copy");
				 cmd.add("-an");
				 cmd.add(output.getAbsolutePath());
				
				 execFFMPEG(cmd, shellCallback);
				 }

				 /**
				  * Applies the curves filter's vintage preset, which forces the video to be
				  * re-encoded, here as MPEG-4 Part 2, while the audio is copied.
				  */
				 public void sepiaEffects2(String input, String output,ShellCallback
				 shellCallback) {
				 List<String> cmd = new ArrayList<String>();
				 cmd.add(mFfmpegBinPath);
				 cmd.add("-i");
				 cmd.add(input);
				 cmd.add("-strict");
				 cmd.add("experimental");
				 cmd.add("-vf");
				 cmd.add("curves=vintage");
				 cmd.add("-acodec");
				 cmd.add("copy");
				 cmd.add("-vcodec");
				 cmd.add("mpeg4");
				 cmd.add(output);
				 execFFMPEG(cmd, shellCallback);
				 }
				
				 /**
				  * hue=s=0 sets saturation to zero, so the output video is grayscale; video is
				  * re-encoded with ffmpeg's default codec for the output extension and audio
				  * copied.
				  */
				 public void sepiaEffects(String input, String output,ShellCallback
				 shellCallback) {
				 List<String> cmd = new ArrayList<String>();
				 cmd.add(mFfmpegBinPath);
				 cmd.add("-i");
				 cmd.add(input);

				 cmd.add("-vf");
				 cmd.add("hue=s=0");
				 cmd.add("-c:a");
				 cmd.add("copy");
				 cmd.add(output);
				 execFFMPEG(cmd, shellCallback);
				 }

				 /**
				  * Places the input on a 640x480 black canvas with its top-left at x=0, y=120, so
				  * the input must be at most 640 wide and 360 tall or the pad filter fails. A
				  * 640x360 input ends up with 120 black rows above and below it.
				  */
				 public void cropvideo(File input, File output, ShellCallback
				 shellCallback) {
				 List<String> cmd = new ArrayList<String>();
				 cmd.add(mFfmpegBinPath);
				 cmd.add("-i");
				 cmd.add(input.getAbsolutePath());
					cmd.add("-vf");
					cmd.add("pad=width=640:height=480:x=0:y=120:color=black");
				 cmd.add(output.getAbsolutePath());
				 execFFMPEG(cmd, shellCallback);
				 }

				 /**
				  * Output-side seek to time, then exactly one video frame is written; the image
				  * format follows the output extension, for example .jpg or .png.
				  */
				 public void grab(File input, String time, File output,
				 ShellCallback shellCallback) {
				 List<String> cmd = new ArrayList<String>();
				 cmd.add(mFfmpegBinPath);
				 cmd.add("-i");
				 cmd.add(input.getAbsolutePath());
				 cmd.add("-ss");
				 cmd.add(time);

				 cmd.add("-frames:v"); // set the number of frames to record
				 cmd.add("1"); // record 1 frame

				 cmd.add(output.getAbsolutePath());
				 execFFMPEG(cmd, shellCallback);
				 }

				/**
				 * Input-side seek and duration, re-encoding the audio to MP3 with libmp3lame, so
				 * the cut is exact to the time given instead of snapping to frames of the source.
				 */
				public void audioplayerTrimAudio(File input, File output,
						ShellCallback shellCallback, String start, String end)
				{
					List<String> cmd = new ArrayList<String>();
					cmd.add(mFfmpegBinPath);
					cmd.add("-ss");
					cmd.add(start);
					cmd.add("-y");
					cmd.add("-i");
					cmd.add(input.getAbsolutePath());
					cmd.add("-t");
					cmd.add(end);
					cmd.add("-acodec");
					cmd.add("libmp3lame");
					cmd.add(output.getAbsolutePath());
					execFFMPEG(cmd, shellCallback); 
				}			

					/**
					 * The trimmed video is the first input and the audio files joined by the
					 * concat protocol form the second. The first video stream is copied and the
					 * joined audio's first stream is encoded to AAC at 192 kb/s; with no -shortest
					 * the output runs until the longer of the two ends.
					 */
					public void trimmergeMultipleAudioTest(File input,
						ArrayList<String> audioPaths, File output, ShellCallback shellCallback,
						String startPlayTime, String endPlayTime) {
				List<String> cmd = new ArrayList<String>();
				cmd.add(mFfmpegBinPath);

				cmd.add("-ss");

				cmd.add(startPlayTime);

				cmd.add("-t");

				cmd.add(endPlayTime);

				cmd.add("-i");

				cmd.add(input.getAbsolutePath());
				// Multiple Audios add in ffmpeg

				cmd.add("-i");
				String concatInput = "concat:";
				for (int i = 0; i < audioPaths.size(); i++)
					concatInput = i == 0 ? concatInput + audioPaths.get(i) : concatInput + "|"
							+ audioPaths.get(i);
				cmd.add(concatInput);
				cmd.add("-c:v");
				cmd.add("copy");
				cmd.add("-map");

				cmd.add("0:v:0");

				cmd.add("-map");

				cmd.add("1:a:0");

				cmd.add("-c:a");

				cmd.add("aac");

				cmd.add("-b:a");

				cmd.add("192k");
				cmd.add(output.getAbsolutePath());

				execFFMPEG(cmd, shellCallback);
			}

			/**
			 * Same as trimmergeMultipleAudioTest, but the video input is not trimmed.
			 */
			public void trimmergeMultipleAudioTest2(File input,
					ArrayList<String> audioPaths, File output, ShellCallback shellCallback,
					String startPlayTime, String endPlayTime) {
				List<String> cmd = new ArrayList<String>();
				cmd.add(mFfmpegBinPath);

				cmd.add("-i");

				cmd.add(input.getAbsolutePath());
				// Multiple Audios add in ffmpeg

				cmd.add("-i");
				String concatInput = "concat:";
				for (int i = 0; i < audioPaths.size(); i++)
					concatInput = i == 0 ? concatInput + audioPaths.get(i) : concatInput + "|"
							+ audioPaths.get(i);
				cmd.add(concatInput);
				cmd.add("-c:v");
				cmd.add("copy");
				cmd.add("-map");

				cmd.add("0:v:0");

				cmd.add("-map");

				cmd.add("1:a:0");

				cmd.add("-c:a");

				cmd.add("aac");

				cmd.add("-b:a");

				cmd.add("192k");
				cmd.add(output.getAbsolutePath());

				execFFMPEG(cmd, shellCallback);
			}
			/**
			 * Same as trimmergeMultipleAudioTest, with -shortest ending the output at the shorter
			 * of the trimmed video and the joined audio.
			 */
			public void trimmergeMultipleAudioTestwithshortest(File input,
					ArrayList<String> audioPaths, File output, ShellCallback shellCallback,
					String startPlayTime, String endPlayTime) {
				List<String> cmd = new ArrayList<String>();
				cmd.add(mFfmpegBinPath);

				cmd.add("-ss");

				cmd.add(startPlayTime);

				cmd.add("-t");

				cmd.add(endPlayTime);

				cmd.add("-i");

				cmd.add(input.getAbsolutePath());
				// Multiple Audios add in ffmpeg

				cmd.add("-i");
				String concatInput = "concat:";
				for (int i = 0; i < audioPaths.size(); i++)
					concatInput = i == 0 ? concatInput + audioPaths.get(i) : concatInput + "|"
							+ audioPaths.get(i);
				cmd.add(concatInput);
				cmd.add("-c:v");
				cmd.add("copy");
				cmd.add("-map");

				cmd.add("0:v:0");

				cmd.add("-map");

				cmd.add("1:a:0");

				cmd.add("-c:a");

				cmd.add("aac");

				cmd.add("-b:a");

				cmd.add("192k");
				cmd.add("-shortest");
				cmd.add(output.getAbsolutePath());

				execFFMPEG(cmd, shellCallback);
			}

			/**
			 * Whole video with the joined audio files, ended by -shortest at the shorter of the
			 * two.
			 */
			public void trimmergeMultipleAudioTestwithshortest2(File input,
					ArrayList<String> audioPaths, File output, ShellCallback shellCallback,
					String startPlayTime, String endPlayTime) {
				List<String> cmd = new ArrayList<String>();
				cmd.add(mFfmpegBinPath);

				cmd.add("-i");

				cmd.add(input.getAbsolutePath());
				// Multiple Audios add in ffmpeg

				cmd.add("-i");
				String concatInput = "concat:";
				for (int i = 0; i < audioPaths.size(); i++)
					concatInput = i == 0 ? concatInput + audioPaths.get(i) : concatInput + "|"
							+ audioPaths.get(i);
				cmd.add(concatInput);
				cmd.add("-c:v");
				cmd.add("copy");
				cmd.add("-map");

				cmd.add("0:v:0");

				cmd.add("-map");

				cmd.add("1:a:0");

				cmd.add("-c:a");

				cmd.add("aac");

				cmd.add("-b:a");

				cmd.add("192k");
				cmd.add("-shortest");
				cmd.add(output.getAbsolutePath());

				execFFMPEG(cmd, shellCallback);
			}				
			/**
			 * Trims the video, joins the audio files with the concat protocol, and copies both the
			 * video and the first audio stream of the joined input without re-encoding, so that
			 * audio codec must fit the output container. The later -codec:a copy sets the same
			 * value as the earlier -acodec copy; -shortest cuts at the shorter stream.
			 */
			public void trimmergeMultipleAudioTestwithOriginalVoice(File input,
					ArrayList<String> audioPaths, File output, ShellCallback shellCallback,
					String startPlayTime, String endPlayTime) {
				List<String> cmd = new ArrayList<String>();
				cmd.add(mFfmpegBinPath);

				cmd.add("-ss");

				cmd.add(startPlayTime);

				cmd.add("-t");

				cmd.add(endPlayTime);

				cmd.add("-i");

				cmd.add(input.getAbsolutePath());
				// Multiple Audios add in ffmpeg

				cmd.add("-i");
				String concatInput = "concat:";
				for (int i = 0; i < audioPaths.size(); i++)
					concatInput = i == 0 ? concatInput + audioPaths.get(i) : concatInput + "|"
							+ audioPaths.get(i);
				cmd.add(concatInput);
				cmd.add("-acodec");

				cmd.add("copy");
				cmd.add("-map");

				cmd.add("0:v:0");

				cmd.add("-map");

				cmd.add("1:a:0");

				cmd.add("-codec:v");

				cmd.add("copy");

				cmd.add("-codec:a");

				cmd.add("copy");

				cmd.add("-strict");
				cmd.add("experimental");

				cmd.add("-shortest");

				cmd.add(output.getAbsolutePath());

				execFFMPEG(cmd, shellCallback);
			}
			
			/**
			 * Output-side seek and duration with all streams copied, then -an removes the audio,
			 * leaving a silent cut of the video.
			 */
			public void videocutterOperationMuteVideo(File input, File output, ShellCallback
					 shellCallback, String startTime, String endTime) {
					 List<String> cmd = new ArrayList<String>();
					 cmd.add(mFfmpegBinPath);
					 cmd.add("-i");
					 cmd.add(input.getAbsolutePath());
					 cmd.add("-ss"); 
					 cmd.add(startTime); 
					 cmd.add("-codec");
					 cmd.add("copy");
					 cmd.add("-t");
					 cmd.add(endTime);

					 
					 cmd.add("-an");
					 cmd.add("-vcodec");
					 cmd.add("copy");
					 cmd.add(output.getAbsolutePath());
					
					 execFFMPEG(cmd, shellCallback);
					 }

			
			 /**
			  * Output-side seek from startTime for endTime's length, copying audio and video, so
			  * the cut keeps sound and snaps to the nearest usable keyframes.
			  */
			 public void videocutterOperationTrimOnly(File input, File output, ShellCallback
					 shellCallback, String startTime, String endTime)
			 {
				 List<String> cmd = new ArrayList<String>();
				 
				 cmd.add(mFfmpegBinPath);
				 cmd.add("-i");
				 cmd.add(input.getAbsolutePath());
				 cmd.add("-ss");
				 cmd.add(startTime);
				 cmd.add("-t");
				 cmd.add(endTime);
				 cmd.add("-acodec");
				 cmd.add("copy");
				 cmd.add("-vcodec");
				 cmd.add("copy");

				 cmd.add(output.getAbsolutePath());
				
				 execFFMPEG(cmd, shellCallback);						 
			 }
}
