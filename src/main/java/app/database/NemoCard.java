/*
 * Holds one card's values read-only and carries them between Android components as a Parcelable.
 * writeToParcel and createFromParcel must keep the same order: one int followed by eight strings,
 * in constructor order, because the values are read back straight into the constructor's
 * arguments. Changing a field means changing the constructor, the writes and the reads together.
 */
package app.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One card: the target words, their romanized forms and the translation in the user's language.
 */
public class NemoCard implements Parcelable {

	private final int pk;
	private final String cardId;
	private final String lexicalInfo;
	private final String roman;
	/**
	 * roman2, target2 and meaningId have no getters here; they are kept only so that they travel
	 * through the parcel.
	 */
	private final String roman2;
	private final String target;
	private final String target2;
	private final String meaningId;
	private final String translation;

	public NemoCard(int pk, String cardId, String lexicalInfo, String roman, String roman2, String target,
			String target2, String meaningId, String translation) {
		this.pk = pk;
		this.cardId = cardId;
		this.lexicalInfo = lexicalInfo;
		this.roman = roman;
		this.roman2 = roman2;
		this.target = target;
		this.target2 = target2;
		this.meaningId = meaningId;
		this.translation = translation;
	}

	public int getPk() {
		return pk;
	}

	/**
	 * The card's audio is named after its card id.
	 */
	public String getWord() {
		return cardId;
	}

	/**
	 * The lexical info holds the gender letters, or null for no gender.
	 */
	public String getGender() {
		return lexicalInfo;
	}

	public String getTarget() {
		return target;
	}

	public String getRoman() {
		return roman;
	}

	public String getTranslation() {
		return translation;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(pk);
		out.writeString(cardId);
		out.writeString(lexicalInfo);
		out.writeString(roman);
		out.writeString(roman2);
		out.writeString(target);
		out.writeString(target2);
		out.writeString(meaningId);
		out.writeString(translation);
	}

	/**
	 * Parcelable needs this field under the name CREATOR. Because writeString and readString carry
	 * null, a null lexicalInfo, which means no gender, survives the round trip as null.
	 */
	public static final Creator<NemoCard> CREATOR = new Creator<NemoCard>() {
		@Override
		public NemoCard createFromParcel(Parcel in) {
			return new NemoCard(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString());
		}

		@Override
		public NemoCard[] newArray(int size) {
			return new NemoCard[size];
		}
	};
}
