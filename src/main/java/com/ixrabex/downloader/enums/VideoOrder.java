/*
 * Defines two sort orders, each with a fixed integer id. A static map built once at class load
 * turns an id back into its constant, and toString gives a lowercase key. fromId throws
 * NoSuchElementException for any id other than 0 or 1 instead of returning null.
 */
package com.ixrabex.downloader.enums;

import java.util.HashMap;
import java.util.NoSuchElementException;

public enum VideoOrder {

	ORDER_NAME(0), ORDER_TIME(1);

	private static final HashMap<Integer, VideoOrder> map = new HashMap<Integer, VideoOrder>();

	static {

		// values() is called only after every constant exists, so the map ends up keyed by each
		// constant's id.
		for (VideoOrder modeEnum : VideoOrder.values()) {
			map.put(modeEnum.id, modeEnum);
		}

	}

	private int id;

	VideoOrder(int id) {
		this.id = id;
	}

	public static VideoOrder fromId(int id) {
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
		case ORDER_NAME:
			result = "order_name";
			break;
		case ORDER_TIME:
			result = "order_time";
			break;
		default:
			result = "order_name";
			break;
		}

		return result;
	}

}
