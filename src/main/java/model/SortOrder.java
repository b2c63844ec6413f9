package model;

/**
 * Orders in which card lists can be sorted. The values are passed between screens as ints.
 */
public enum SortOrder {
	BY_PRESENTATION_ORDER(0),
	BY_TARGET(1),
	BY_TARGET_NONNATIVE(2),
	BY_TARGET_NATIVE(3),
	BY_TRANSLATION(4);

	private final int value;

	SortOrder(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * An unknown value gives BY_PRESENTATION_ORDER.
	 */
	public static SortOrder fromInt(int value) {
		for (SortOrder order : values()) {
			if (order.value == value) {
				return order;
			}
		}
		return BY_PRESENTATION_ORDER;
	}
}
