package app.database;

import android.content.Context;

import com.velvevio.android.NemoApplication;

/**
 * A topic of the phrasebook. Its title is its name in the user's language from the database, or,
 * where the database has none, the string resource tag_ followed by its English name in lower
 * case with underscores. Its image is the drawable named in the database.
 */
public class NemoTag {

	private final int pk;
	private final int tagId;
	private final String imageName;
	private final boolean visible;
	private final boolean active;
	private final String tagEnglish;
	private final String tagLocal;

	public NemoTag(int pk, int tagId, String imageName, boolean visible, boolean active, String tagEnglish,
			String tagLocal) {
		this.pk = pk;
		this.tagId = tagId;
		this.imageName = imageName;
		this.visible = visible;
		this.active = active;
		this.tagEnglish = tagEnglish;
		this.tagLocal = tagLocal;
	}

	public int getPk() {
		return pk;
	}

	public int getId() {
		return tagId;
	}

	/**
	 * Inactive tags belong to the full version.
	 */
	public boolean isAvailable() {
		return active;
	}

	public String getTitle() {
		return tagLocal != null ? tagLocal : NemoApplication.getInstance().getString(getTitleRes());
	}

	public int getTitleRes() {
		String name = "tag_" + tagEnglish.toLowerCase().replaceAll("[^a-z0-9]+", "_");
		return getResource(name, "string");
	}

	public int getImageResId() {
		return getResource(imageName, "drawable");
	}

	private static int getResource(String name, String type) {
		Context context = NemoApplication.getInstance();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
