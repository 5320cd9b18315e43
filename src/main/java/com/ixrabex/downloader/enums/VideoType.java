/*
 * Identifies video source types by integer ids 2 to 6. A static map filled at class load turns an
 * id back into its constant, and toString returns a fixed lowercase name, such as "type_searchtab"
 * for TYPE_SEARCH_TAB. fromId throws NoSuchElementException for any id outside 2 to 6, so stored
 * ids should come from getId.
 */
package com.ixrabex.downloader.enums;

import java.util.HashMap;
import java.util.NoSuchElementException;

public enum VideoType {

	TYPE_VIDEOBASH(2), TYPE_DAILYMOTION(3), TYPE_LIVELEAK(4), TYPE_METACAFE(5), TYPE_SEARCH_TAB(
			6);

	private static final HashMap<Integer, VideoType> map = new HashMap<Integer, VideoType>();

	static {

		// Each id is distinct, so no constant overwrites another in the map; if two constants
		// shared an id, fromId would return only the one put last.
		for (VideoType modeEnum : VideoType.values()) {
			map.put(modeEnum.id, modeEnum);
		}

	}

	private int id;

	VideoType(int id) {
		this.id = id;
	}

	public static VideoType fromId(int id) {
		if (!map.containsKey(id)) {
			throw new NoSuchElementException();
		}
		return map.get(id);
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		String result;

		switch (this) {
		case TYPE_VIDEOBASH:
			result = "type_videobash";
			break;
		case TYPE_DAILYMOTION:
			result = "type_daylymotion";
			break;
		case TYPE_LIVELEAK:
			result = "type_liveleak";
			break;
		case TYPE_METACAFE:
			result = "type_metacafe";
			break;
		case TYPE_SEARCH_TAB:
			result = "type_searchtab";
			break;
		default:
			result = "type_videobash";
			break;
		}

		return result;
	}

}
