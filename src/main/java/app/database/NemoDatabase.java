/*
 * Reads and updates a bundled flashcard database: cards, tags, a favorites list and per-card
 * viewing stats. Each public method opens the one shared connection through ensureOpen and builds
 * SQL from a card subquery, a language-dependent translation or tag column and an optional sort
 * column. It closes the connection with closeDatabase before returning. Query rows pass through
 * CardCursor or TagCursor, which turn each row into a NemoCard or NemoTag. Most failures are
 * logged and become -1, false or an empty list instead of being thrown.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import model.Language;
import model.SortOrder;
import preferences.UserPreferences;
import util.Logger;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class NemoDatabase {
	// This class provides a high-level, Card-oriented interface to the Nemo SQLite
	// database.

	private Context context;
	/**
	 * Used by ensureOpen to get a fresh connection each time database is null.
	 */
	private DatabaseHelper helper;
	/**
	 * The one connection shared by all methods. It is null between calls, set by ensureOpen and
	 * cleared by closeDatabase, so a method that calls another method which closes it must reopen
	 * afterwards.
	 */
	private SQLiteDatabase database;

	/**
	 * Copies the database from assets at construction if needed, so every later open finds the
	 * file. No connection is held until a method calls ensureOpen.
	 */
	protected NemoDatabase(Context context) {
		this.context = context;
		this.helper = new DatabaseHelper(context);
		this.helper.ensureDatabaseExists();
	}

	private String getTranslationColumn() {
		// Picks the translation column for the current language.
		Language language = Language.fromContext(context);
		// Any language value without a case here falls back to the English column.
		switch (language) {
		case SPANISH:
			return "TRANSLATIONSPANISH";
		case PORTUGUESE:
			return "TRANSLATIONPORTUGUESE";
		case ITALIAN:
			return "TRANSLATIONITALIAN";
		case FRENCH:
			return "TRANSLATIONFRENCH";
		case GERMAN:
			return "TRANSLATIONGERMAN";
		case RUSSIAN:
			return "TRANSLATIONRUSSIAN";
		case INDONESIAN:
			return "TRANSLATIONINDONESIAN";
		case THAI:
			return "TRANSLATIONTHAI";
		case CHINESE_SIMPLIFIED:
			return "TRANSLATIONCHINESESIMPLIFIED";
		case CHINESE_TRADITIONAL:
			return "TRANSLATIONCHINESETRADITIONAL";
		case KOREAN:
			return "TRANSLATIONKOREAN";
		case JAPANESE:
			return "TRANSLATIONJAPANESE";
		default:
			return "TRANSLATIONENGLISH";
		}
	}

	private String getTagColumn() {
		// Picks the tag name column for the current language.
		Language language = Language.fromContext(context);
		switch (language) {
		case SPANISH:
			return "TAGSPANISH";
		case PORTUGUESE:
			return "TAGPORTUGUESE";
		case ITALIAN:
			return "TAGITALIAN";
		case FRENCH:
			return "TAGFRENCH";
		case GERMAN:
			return "TAGGERMAN";
		case RUSSIAN:
			return "TAGRUSSIAN";
		case INDONESIAN:
			return "TAGINDONESIAN";
		case THAI:
			return "TAGTHAI";
		case CHINESE_SIMPLIFIED:
			return "TAGCHINESESIMPLIFIED";
		case CHINESE_TRADITIONAL:
			return "TAGCHINESETRADITIONAL";
		case KOREAN:
			return "TAGKOREAN";
		case JAPANESE:
			return "TAGJAPANESE";
		default:
			return "TAGENGLISH";
		}
	}

	private String getColumnList() {
		// Some queries require all of the columns involved in creating Cards, so this
		// method is a convenience.
		String columns = "PK, CARDID, LEXICALINFO, TARGET, TARGET2, ROMAN, ROMAN2, MEANINGID, "
				+ getTranslationColumn();
		// For SPANISH the list ends with TRANSLATIONSPANISH, giving the nine columns that
		// CardCursor reads by name.
		return columns;
	}

	private void ensureOpen() {
		// Opens a connection if none is open; callers close it again with
		// closeDatabase().
		if (database == null) {
			database = helper.openDatabase();
		}
	}

	private void closeDatabase() {
		// Closes and forgets the current connection.
		if (database != null) {
			database.close();
			database = null;
		}
	}

	public int getPackPk() {
		// Returns the PK of the free pack, or -1 if the query fails.
		int packPk = -1;
		ensureOpen();

		try {
			// LIKE '%FREE' matches any PACKID ending in FREE. simpleQueryForLong reads the first
			// row's PK and throws when no row matches, which the catch turns into -1.
			String sql = "SELECT PK FROM NEMOPACK WHERE PACKID LIKE '%FREE'";
			SQLiteStatement statement = database.compileStatement(sql);
			packPk = (int) statement.simpleQueryForLong();
			statement.close();
			closeDatabase();
		} catch (Exception ex) {
			Logger.error("Exception thrown when calling NemoDatabase.getPKForPack", ex);
			closeDatabase();
		}
		return packPk;
	}

	private String getFavoriteListPk() {
		// Returns the PK of the favorites list, creating the list if it is missing.
		String listPk = "1";
		try {
			String sql = "SELECT PK FROM TARGETLIST WHERE NAME = 'Target List'";
			Cursor c = database.rawQuery(sql, null);
			if (c == null) {
				throw new NullPointerException();
			}
			if (c.getCount() == 0) {
				String pk = "1";
				String order = "0";
				String name = "Target List";
				ContentValues values = new ContentValues();
				values.put("PK", pk);
				values.put("DISPLAYORDER", order);
				values.put("NAME", name);
				database.insert("TARGETLIST", null, values);
			}
			c.close();
		} catch (Exception ex) {
			Logger.error("Exception thrown when calling NemoDatabase.getFavoriteListPK", ex);
		}
		return listPk;
	}

	/**
	 * Maps a sort order to an ORDER BY column. The three target orders take their column names
	 * from user preferences, BY_TRANSLATION uses the language's translation column, and any other
	 * value, null included, sorts by DISPLAYORDER.
	 */
	private String getOrderColumn(SortOrder order) {
		String column;
		UserPreferences prefs = UserPreferences.getInstance(context);
		if (order == SortOrder.BY_TARGET) {
			column = prefs.getTargetOrder();
		} else if (order == SortOrder.BY_TARGET_NONNATIVE) {
			column = prefs.getTargetNonNativeOrder();
		} else if (order == SortOrder.BY_TARGET_NATIVE) {
			column = prefs.getTargetNativeOrder();
		} else if (order == SortOrder.BY_TRANSLATION) {
			column = getTranslationColumn();
		} else {
			column = "DISPLAYORDER";
		}
		return column;
	}

	/**
	 * Builds the parenthesized card source the queries select from. With packPk 3 and limit 50 it
	 * yields (SELECT * FROM NEMOCARD WHERE PACK_PK = 3  ORDER BY DISPLAYORDER  LIMIT 50). With
	 * packPk -1 all packs are included and the LIMIT applies without an ORDER BY, so SQLite
	 * chooses which rows are kept.
	 */
	private String buildCardSubquery(int packPk, int limit) {
		String subquery = "(SELECT * FROM NEMOCARD";
		if (packPk != -1) {
			subquery += " WHERE PACK_PK = " + packPk + " ";
		}
		if (packPk != -1) {
			subquery += " ORDER BY DISPLAYORDER ";
		}
		subquery += " LIMIT " + limit + ")";
		return subquery;
	}

	/**
	 * Columns TagCursor reads: the English tag name plus the current language's tag column, which
	 * for English is TAGENGLISH a second time.
	 */
	private String[] getTagQueryColumns() {
		return new String[] { "PK", "TAGID", "IMAGENAME", "ISVISIBLE", "ISACTIVE", "TAGENGLISH", getTagColumn() };
	}

	private class CardCursor extends CursorWrapper {
		// Wraps a cursor over card rows and builds NemoCard objects from it.
		private String translationColumn;

		public CardCursor(Cursor c) {
			super(c);
			// The column name is fixed when the cursor is made, so every card built from this
			// cursor uses the same translation column.
			this.translationColumn = getTranslationColumn();
		}

		/**
		 * Returns null when the cursor is not on a row; otherwise reads each column by name,
		 * matching the columns getColumnList supplies.
		 */
		protected NemoCard getCurrentCard() {
			if (isBeforeFirst() || isAfterLast()) {
				return null;
			}
			int pk = getInt(getColumnIndex("PK"));
			String cardId = getString(getColumnIndex("CARDID"));
			String lexicalInfo = getString(getColumnIndex("LEXICALINFO"));
			String roman = getString(getColumnIndex("ROMAN"));
			String roman2 = getString(getColumnIndex("ROMAN2"));
			String target = getString(getColumnIndex("TARGET"));
			String target2 = getString(getColumnIndex("TARGET2"));
			String meaningId = getString(getColumnIndex("MEANINGID"));
			String translation = getString(getColumnIndex(translationColumn));
			NemoCard card = new NemoCard(pk, cardId, lexicalInfo, roman, roman2, target, target2, meaningId,
					translation);
			return card;
		}

		/**
		 * Rewinds to the first row and adds one card per row. An empty result makes moveToFirst
		 * false and gives an empty list. The caller still closes the cursor.
		 */
		public ArrayList<NemoCard> getCardList() {
			ArrayList<NemoCard> cards = new ArrayList<NemoCard>();
			if (this.moveToFirst()) {
				if (this.getCount() > 0) {
					do {
						cards.add(this.getCurrentCard());
					} while (this.moveToNext());
				}
			}
			return cards;
		}
	}

	private class TagCursor extends CursorWrapper {
		// Wraps a cursor over tag rows and builds NemoTag objects from it.

		public TagCursor(Cursor c) {
			super(c);
		}

		protected NemoTag getCurrentTag() {
			if (isBeforeFirst() || isAfterLast()) {
				return null;
			}
			int pk = getInt(getColumnIndex("PK"));
			int tagId = getInt(getColumnIndex("TAGID"));
			String imageName = getString(getColumnIndex("IMAGENAME"));
			boolean isVisible = (getInt(getColumnIndex("ISVISIBLE")) != 0);
			boolean isActive = (getInt(getColumnIndex("ISACTIVE")) != 0);
			String tagEnglish = getString(getColumnIndex("TAGENGLISH"));
			// Looks up the tag column for every row, so it reads the current language each time.
			String tagLocal = getString(getColumnIndex(getTagColumn()));
			NemoTag tag = new NemoTag(pk, tagId, imageName, isVisible, isActive, tagEnglish, tagLocal);
			return tag;
		}

		/**
		 * Rewinds before reading, so an earlier moveToFirst by the caller does not skip the first
		 * row. Empty results give an empty list.
		 */
		public ArrayList<NemoTag> getTagList() {
			ArrayList<NemoTag> tags = new ArrayList<NemoTag>();
			if (this.moveToFirst()) {
				if (this.getCount() > 0) {
					do {
						tags.add(this.getCurrentTag());
					} while (this.moveToNext());
				}
			}
			return tags;
		}
	}

	public void activateAllTags() {
		// Makes every tag visible and active.
		ensureOpen();
		try {
			ContentValues values = new ContentValues();
			values.put("ISVISIBLE", 1);
			values.put("ISACTIVE", 1);
			// A null where clause updates every row of NEMOCARDTAG.
			database.update("NEMOCARDTAG", values, null, null);
		} catch (Exception ex) {
			Logger.error("Exception during call to activateAllTagas", ex);
		}
		closeDatabase();
	}

	public void downgradeTags() {
		// Hides tag 35 and deactivates every tag except 1 to 7.
		ensureOpen();
		try {
			ContentValues values = new ContentValues();
			values.put("ISVISIBLE", 0);
			database.update("NEMOCARDTAG", values, "TAGID = 35", null);
			values = new ContentValues();
			values.put("ISACTIVE", 0);
			// Tag 35 falls outside 1 to 7, so it ends up both hidden and inactive. Tags 1 to 7
			// keep their current ISACTIVE value, since nothing here reactivates them.
			database.update("NEMOCARDTAG", values, "TAGID NOT IN (1, 2, 3, 4, 5, 6, 7)", null);
		} catch (Exception ex) {
			Logger.error("Exception during call to downgradeTags", ex);
		}
		closeDatabase();
	}

	/**
	 * Returns up to limit cards sorted by the column getOrderColumn picks. The limit is applied
	 * inside the subquery before this sort and again outside it. A failure gives an empty list.
	 */
	public ArrayList<NemoCard> getAllCards(SortOrder order, int packPk, int limit) {
		ensureOpen();
		String columnList = getColumnList();
		String subquery = buildCardSubquery(packPk, limit);
		String sortColumn = getOrderColumn(order);
		String sql = "SELECT " + columnList + " FROM " + subquery + "  ORDER BY " + sortColumn + " LIMIT " + limit;
		ArrayList<NemoCard> allCards = new ArrayList<NemoCard>();
		try {
			Cursor c = database.rawQuery(sql, null);
			if (c == null) {
				throw new NullPointerException();
			}
			CardCursor cc = new CardCursor(c);
			allCards = cc.getCardList();
			cc.close();
			closeDatabase();
		} catch (Exception ex) {
			Logger.error("Exception thrown when calling NemoDatabase.getAllCards", ex);
			closeDatabase();
		}
		return allCards;
	}

	/**
	 * Returns cards that have a NEMOCARDSTATS row, which recordShowingCard creates on a card's
	 * first showing, ordered by DISPLAYORDER.
	 */
	public ArrayList<NemoCard> getAllCardsSeen(int packPk, int limit) {
		ensureOpen();
		String columnList = getColumnList();
		String subquery = buildCardSubquery(packPk, limit);
		String sql = "SELECT c." + columnList + " FROM NEMOCARDSTATS s INNER JOIN " + subquery
				+ " c ON s.CARD_PK = c.PK ORDER BY DISPLAYORDER";
		ArrayList<NemoCard> seenCards = new ArrayList<NemoCard>();
		try {
			Cursor c = database.rawQuery(sql, null);
			if (c == null) {
				throw new NullPointerException();
			}
			CardCursor cc = new CardCursor(c);
			seenCards = cc.getCardList();
			cc.close();
			closeDatabase();
		} catch (Exception ex) {
			Logger.error("Exception thrown when calling NemoDatabase.getAllCardsSeen", ex);
			closeDatabase();
		}
		return seenCards;
	}

	/**
	 * Splits the trimmed term on spaces and returns cards in which every token occurs in the
	 * translation, TARGET, TARGET2, ROMAN or ROMAN2 column, sorted by TARGET. A null term returns
	 * null and a failure returns an empty list.
	 */
	public ArrayList<NemoCard> getCardsBySearch(String searchTerm, int packPk, int limit) {
		if (searchTerm == null) {
			return null;
		}
		searchTerm = searchTerm.trim();
		if (searchTerm.length() < 0) {
			return null;
		}
		ensureOpen();
		StringTokenizer tokenizer = new StringTokenizer(searchTerm, " ");
		String condition = "";
		ArrayList<String> args = new ArrayList<String>();
		// The first token becomes the first condition group. A blank term has no tokens and stays
		// empty, giving a %% pattern that matches any row with a non-null value in one of the five
		// columns.
		if (tokenizer.hasMoreTokens()) {
			searchTerm = tokenizer.nextToken();
		}
		try {
			// Every token must match one of the text columns; terms are bound as arguments.
			condition = "(" + getTranslationColumn()
					+ " LIKE ? OR TARGET LIKE ? OR TARGET2 LIKE ? OR ROMAN LIKE ? OR ROMAN2 LIKE ?)";
			for (int n = 0; n < 5; n++) {
				args.add("%" + searchTerm + "%");
			}
			// Example: red car yields two groups joined by AND and ten arguments, five %red% then
			// five %car%, in the same order as the placeholders.
			while (tokenizer.hasMoreTokens()) {
				searchTerm = tokenizer.nextToken();
				if (searchTerm != null) {
					condition += " AND ";
					if (condition != null) {
						condition += "(" + getTranslationColumn()
								+ " LIKE ? OR TARGET LIKE ? OR TARGET2 LIKE ? OR ROMAN LIKE ? OR ROMAN2 LIKE ?)";
						for (int n = 0; n < 5; n++) {
							args.add("%" + searchTerm + "%");
						}
					}
				}
			}
			String columnList = getColumnList();
			String subquery = buildCardSubquery(packPk, limit);
			String sql = "SELECT " + columnList + " FROM " + subquery + " WHERE (" + condition + ") ORDER BY TARGET";
			ArrayList<NemoCard> cardsBySearch = new ArrayList<NemoCard>();
			Cursor c = database.rawQuery(sql, args.toArray(new String[0]));
			if (c == null) {
				throw new NullPointerException();
			}
			CardCursor cc = new CardCursor(c);
			cardsBySearch = cc.getCardList();
			cc.close();
			closeDatabase();
			return cardsBySearch;
		} catch (Exception ex) {
			Logger.error("Exception thrown when calling NemoDatabase.getCardsBySearch", ex);
			closeDatabase();
		}
		return new ArrayList<NemoCard>();
	}

	/**
	 * Keeps only subquery cards linked to the tag's PK in NEMOCARD_X_NEMOCARDTAG, sorted as
	 * getOrderColumn decides. tag must be non-null, since getPk is called before the try.
	 */
	public ArrayList<NemoCard> getCardsWithTag(NemoTag tag, SortOrder order, int packPk, int limit) {
		ensureOpen();
		int tagPk = tag.getPk();
		String subquery = buildCardSubquery(packPk, limit);
		String sql = "SELECT c." + getColumnList() + " FROM " + subquery
				+ " c INNER JOIN NEMOCARD_X_NEMOCARDTAG xx ON c.PK = xx.CARD_PK WHERE xx.TAG_PK = " + tagPk
				+ " ORDER BY " + getOrderColumn(order);
		ArrayList<NemoCard> cardsWithTag = new ArrayList<NemoCard>();
		try {
			Cursor c = database.rawQuery(sql, null);
			if (c == null) {
				throw new NullPointerException();
			}
			CardCursor cc = new CardCursor(c);
			cardsWithTag = cc.getCardList();
			cc.close();
			closeDatabase();
		} catch (Exception ex) {
			Logger.error("Exception thrown when calling NemoDatabase.getCardsWithTag", ex);
			closeDatabase();
		}
		return cardsWithTag;
	}

	/**
	 * Lists cards linked to the favorites list, ordered by the link table's DISPLAYORDER, which
	 * toggleFavorite sets to one above the current maximum when adding a card.
	 */
	public ArrayList<NemoCard> getFavoriteCards(int packPk, int limit) {
		ensureOpen();
		String subquery = buildCardSubquery(packPk, limit);
		// Comes after ensureOpen because getFavoriteListPk uses the open connection and may insert
		// the list row.
		String favoriteListPk = getFavoriteListPk();
		String sql = "SELECT c." + getColumnList()
				+ " FROM NEMOCARD_X_TARGETLIST xx INNER JOIN " + subquery
				+ " c ON c.PK = xx.CARD_PK WHERE xx.TARGETLIST_PK = " + favoriteListPk
				+ " ORDER BY xx.DISPLAYORDER";
		ArrayList<NemoCard> favoriteCards = new ArrayList<NemoCard>();
		try {
			Cursor c = database.rawQuery(sql, null);
			if (c == null) {
				throw new NullPointerException();
			}
			CardCursor cc = new CardCursor(c);
			favoriteCards = cc.getCardList();
			cc.close();
			closeDatabase();
		} catch (Exception ex) {
			Logger.error("Exception thrown when calling NemoDatabase.getFavoriteCards", ex);
			closeDatabase();
		}
		return favoriteCards;
	}

	public ArrayList<NemoCard> getAllCardsSeenToday(int packPk, int limit) {
		ensureOpen();
		long now = System.currentTimeMillis();
		// "Today" means shown within the last 22 hours.
		long since = now - 79200000;
		String pred = " WHERE MOSTRECENTDATESHOWN > " + since;
		String subquery = buildCardSubquery(packPk, limit);
		String sql = "SELECT c." + getColumnList()
				+ " FROM NEMOCARDSTATS s INNER JOIN " + subquery
				+ " c ON s.CARD_PK = c.PK" + pred + " ORDER BY DISPLAYORDER";
		ArrayList<NemoCard> cardsSeenToday = new ArrayList<NemoCard>();
		try {
			Cursor c = database.rawQuery(sql, null);
			if (c == null) {
				throw new NullPointerException();
			}
			CardCursor cc = new CardCursor(c);
			cardsSeenToday = cc.getCardList();
			cc.close();
			closeDatabase();
		} catch (Exception ex) {
			Logger.error("Exception thrown when calling NemoDatabase.getAllCardsSeenToday", ex);
			closeDatabase();
		}
		return cardsSeenToday;
	}

	/**
	 * True when a link row ties the card to the favorites list. A null card gives false without
	 * touching the database, and the connection is closed before returning.
	 */
	public boolean isFavorite(NemoCard card) {
		if (card == null) {
			return false;
		}

		ensureOpen();
		boolean isFav = false;
		int cardPk = card.getPk();
		String favoriteListPk = getFavoriteListPk();
		String sql = "SELECT CARD_PK FROM NEMOCARD_X_TARGETLIST WHERE CARD_PK = " + cardPk + " AND TARGETLIST_PK = "
				+ favoriteListPk;
		try {
			Cursor c = database.rawQuery(sql, null);
			if (c == null) {
				throw new NullPointerException();
			}
			if (c.moveToFirst()) {
				if (c.getCount() > 0) {
					isFav = true;
				}
			}
			c.close();
			closeDatabase();
		} catch (Exception ex) {
			Logger.error("Exception thrown when calling NemoDatabase.isFavorite", ex);
			closeDatabase();
		}
		return isFav;
	}

	/**
	 * On a first showing, inserts a stats row with count 1 and both dates set to now, then stores
	 * that row's ID in NEMOCARD.STATS_PK. Later showings raise the count, for example from 3 to 4,
	 * and refresh MOSTRECENTDATESHOWN. card must be non-null.
	 */
	public void recordShowingCard(NemoCard card) {
		ensureOpen();
		int cardPk = card.getPk();
		long now = System.currentTimeMillis();
		boolean isAlreadySeen = false;
		Cursor c = null;
		try {
			c = database.query("NEMOCARDSTATS", new String[] { "NUMBERTIMESSHOWN" }, "CARD_PK = " + cardPk, null,
					null, null, null);
			if (c == null) {
				throw new NullPointerException();
			}
			int timesShown = 0;
			if (c.moveToFirst()) {
				if (c.getCount() > 0) {
					isAlreadySeen = true;
					timesShown = c.getInt(0);
					timesShown++;
				}
			}

			if (isAlreadySeen) {
				ContentValues values = new ContentValues();
				values.put("MOSTRECENTDATESHOWN", now);
				values.put("NUMBERTIMESSHOWN", timesShown);
				database.update("NEMOCARDSTATS", values, "CARD_PK = " + cardPk, null);
			} else {
				ContentValues values = new ContentValues();
				values.put("CARD_PK", cardPk);
				values.put("NUMBERTIMESSHOWN", 1);
				values.put("MOSTRECENTDATESHOWN", now);
				values.put("DATEINTRODUCED", now);

				// link the new stats row to this card
				long statsPk = database.insert("NEMOCARDSTATS", null, values);
				values = new ContentValues();
				values.put("STATS_PK", statsPk);
				database.update("NEMOCARD", values, "PK = " + cardPk, null);
			}
		} catch (Exception ex) {
			Logger.error("Exception thrown when calling NemoDatabase.recordShowingCard", ex);
		} finally {
			if (c != null) {
				c.close();
			}
			closeDatabase();
		}
	}

	public boolean toggleFavorite(NemoCard card) {
		// Adds the Card to the Favorites list or removes it from there. The return
		// value tells whether the Card is a favorite afterwards.
		boolean wasAlreadyFavorite = isFavorite(card);
		ensureOpen();
		int cardPk = card.getPk();
		String favoriteListPk = getFavoriteListPk();
		if (wasAlreadyFavorite == false) {
			// The maximum is taken across all lists. With 4 as the largest DISPLAYORDER, the card
			// is stored at 5 and appears last in getFavoriteCards.
			String maxOrderQuery = "SELECT MAX(DISPLAYORDER) FROM NEMOCARD_X_TARGETLIST";
			SQLiteStatement statement = database.compileStatement(maxOrderQuery);
			long maxOrder = statement.simpleQueryForLong();
			statement.close();
			ContentValues values = new ContentValues();
			values.put("CARD_PK", cardPk);
			values.put("TARGETLIST_PK", favoriteListPk);
			values.put("DISPLAYORDER", maxOrder + 1);
			database.insert("NEMOCARD_X_TARGETLIST", null, values);
		} else {
			database.delete("NEMOCARD_X_TARGETLIST",
					"CARD_PK = " + cardPk + " AND TARGETLIST_PK = " + favoriteListPk, null);
		}
		closeDatabase();
		return !wasAlreadyFavorite;
	}

	/**
	 * Returns visible tags in DISPLAYORDER. An empty result logs a warning and returns an empty
	 * list, and a failure also returns an empty list.
	 */
	public ArrayList<NemoTag> getAllTags() {
		ensureOpen();
		Cursor c = null;
		try {
			String selection = "ISVISIBLE = 1";
			c = database.query("NEMOCARDTAG", getTagQueryColumns(), selection, null, null, null, "DISPLAYORDER ASC");
			if (c == null) {
				throw new NullPointerException();
			}
			if (c.moveToFirst() && c.getCount() != 0) {
				TagCursor tc = new TagCursor(c);
				ArrayList<NemoTag> tags = tc.getTagList();
				// Closing the wrapper also closes the cursor it wraps.
				tc.close();
				closeDatabase();
				return tags;
			}
			Logger.warn("Queried database for tags and didn't get any back");
			c.close();
			closeDatabase();
			return new ArrayList<NemoTag>();
		} catch (Exception ex) {
			Logger.error("Exception during call to NemoDatabase.getTags", ex);
			if (c != null) {
				c.close();
			}
			closeDatabase();
		}
		return new ArrayList<NemoTag>();
	}

	/**
	 * Returns tags whose UPSELLDECKORDER is zero or more, sorted by that column. The list is built
	 * whether or not any rows came back.
	 */
	public ArrayList<NemoTag> getUpgradeDeckTags() {
		ensureOpen();
		Cursor c = null;
		try {
			String selection = "UPSELLDECKORDER >= 0";
			c = database.query("NEMOCARDTAG", getTagQueryColumns(), selection, null, null, null, "UPSELLDECKORDER ASC");
			if (c == null) {
				throw new NullPointerException();
			}
			if (c.moveToFirst()) {
				if (c.getCount() < 1) {
					Logger.warn("Queried database for upgrade deck tags and didn't get any back");
				}
			}
			TagCursor tc = new TagCursor(c);
			ArrayList<NemoTag> upgradeDeckTags = tc.getTagList();
			tc.close();
			closeDatabase();
			return upgradeDeckTags;
		} catch (Exception ex) {
			Logger.error("Exception during call to NemoDatabase.getUpgradeDeckTags", ex);
			closeDatabase();
		}
		return new ArrayList<NemoTag>();
	}

	/**
	 * Returns the translation-column text of each UPGRADEPACKITEM row for the tag, sorted by that
	 * same column. upgradeTag must be non-null, since getPk is called before the try.
	 */
	public ArrayList<String> getUpgradeItemsForTag(NemoTag upgradeTag) {
		ensureOpen();
		String selection = "TAG_PK = " + upgradeTag.getPk();
		String[] columns = new String[] { getTranslationColumn() };
		Cursor c = null;
		try {
			c = database.query("UPGRADEPACKITEM", columns, selection, null, null, null,
					getTranslationColumn());
			if (c == null) {
				throw new NullPointerException();
			}
			ArrayList<String> upgradeItems = new ArrayList<String>();
			if (c.moveToFirst()) {
				if (c.getCount() > 0) {
					do {
						upgradeItems.add(c.getString(0));
					} while (c.moveToNext());
				}
			}
			c.close();
			closeDatabase();
			return upgradeItems;
		} catch (Exception ex) {
			Logger.error("Exception during call to NemoDatabase.getUpgradeItemsForTag", ex);
			closeDatabase();
		}
		return new ArrayList<String>();
	}
}
