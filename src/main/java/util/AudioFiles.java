package util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files the app keeps on the device: the card database, the cards' audio (copied out of the
 * assets so that the player can open them by path) and the speech studio's recording.
 */
public class AudioFiles {

	private static final String DATABASE_NAME = "cards.db";
	private static final String AUDIO_FOLDER = "audio";

	public static String getDatabasePath(Context context) {
		return context.getDatabasePath(DATABASE_NAME).getPath();
	}

	public static void copyDatabaseFromAssets(Context context) {
		File file = new File(getDatabasePath(context));
		file.getParentFile().mkdirs();
		copyAsset(context, DATABASE_NAME, file);
	}

	/**
	 * Copies each card's audio that is not on the device yet. Runs on a background thread.
	 */
	public static void prepare(Context context) {
		File folder = getAudioFolder(context);
		folder.mkdirs();
		try {
			for (String name : context.getAssets().list(AUDIO_FOLDER)) {
				File file = new File(folder, name);
				if (!file.exists()) {
					copyAsset(context, AUDIO_FOLDER + "/" + name, file);
				}
			}
		} catch (IOException ex) {
			Logger.error("Cannot list the audio assets", ex);
		}
	}

	/**
	 * The path of the audio for the given word, or null when it is not prepared.
	 */
	public static String getAudioPath(Context context, String word) {
		File file = new File(getAudioFolder(context), word + ".wav");
		return file.exists() ? file.getAbsolutePath() : null;
	}

	public static File getRecordingFile(Context context) {
		return new File(context.getCacheDir(), "recording.3gp");
	}

	private static File getAudioFolder(Context context) {
		return new File(context.getFilesDir(), AUDIO_FOLDER);
	}

	/**
	 * Writes to a temporary file first, so that an interrupted copy leaves no partial file.
	 */
	private static void copyAsset(Context context, String assetName, File target) {
		File partial = new File(target.getPath() + ".part");
		try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(partial)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} catch (IOException ex) {
			Logger.error("Cannot copy asset " + assetName, ex);
			partial.delete();
			return;
		}
		partial.renameTo(target);
	}
}
