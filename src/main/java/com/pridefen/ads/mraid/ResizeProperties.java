/*
 * Holds the size, offsets, close-button position and off-screen flag of a resize request, and
 * converts them from a map of string arguments and back to a compact text form. parse fills a
 * fresh object from the map and keeps the field defaults for anything it cannot read. toString
 * writes the same values back, turning the position constant into its hyphenated name. Both
 * methods use the same seven position names, so any name that parse accepts comes back unchanged
 * from toString.
 */
package com.pridefen.ads.mraid;

import java.util.Formatter;
import java.util.Locale;
import java.util.Map;

public final class ResizeProperties {
	public int width = 0;
	public int height = 0;
	/**
	 * Defaults to top-right, which parse keeps when the position argument is missing or
	 * unrecognised.
	 */
	public int closePosition = MraidConstants.ClosePosition.TOP_RIGHT;
	public int offsetX = 0;
	public int offsetY = 0;
	public boolean allowOffscreen = false;

	public ResizeProperties() {
	}

	public static ResizeProperties parse(Map<String, String> args) {
		ResizeProperties p = new ResizeProperties();
		// The four numbers are read in order, and a missing or non-numeric one throws and ends the
		// block early. With width "320" and height "abc", width stays 320, while height, the
		// offsets, allowOffscreen and the close position all keep their defaults.
		try {
			p.width = Integer.parseInt(args.get("width"));
			p.height = Integer.parseInt(args.get("height"));
			p.offsetX = Integer.parseInt(args.get("offsetX"));
			p.offsetY = Integer.parseInt(args.get("offsetY"));
			// Only the exact lowercase string "true" sets the flag; anything else, including null,
			// leaves it false.
			p.allowOffscreen = "true".equals(args.get("allowOffscreen"));
			final String position = args.get("customClosePosition");
			if ("top-left".equals(position)) {
				p.closePosition = MraidConstants.ClosePosition.TOP_LEFT;
			} else if ("top-center".equals(position)) {
				p.closePosition = MraidConstants.ClosePosition.TOP_CENTER;
			} else if ("top-right".equals(position)) {
				p.closePosition = MraidConstants.ClosePosition.TOP_RIGHT;
			} else if ("center".equals(position)) {
				p.closePosition = MraidConstants.ClosePosition.CENTER;
			} else if ("bottom-left".equals(position)) {
				p.closePosition = MraidConstants.ClosePosition.BOTTOM_LEFT;
			} else if ("bottom-center".equals(position)) {
				p.closePosition = MraidConstants.ClosePosition.BOTTOM_CENTER;
			} else if ("bottom-right".equals(position)) {
				p.closePosition = MraidConstants.ClosePosition.BOTTOM_RIGHT;
			}
		} catch (Exception ex) {
		}
		return p;
	}

	@Override
	public final String toString() {
		String customClosePositionValue;
		String allowOffscreenValue;
		switch (this.closePosition) {
			case MraidConstants.ClosePosition.TOP_LEFT:
				customClosePositionValue = "top-left";
				break;
			case MraidConstants.ClosePosition.TOP_CENTER:
				customClosePositionValue = "top-center";
				break;
			case MraidConstants.ClosePosition.TOP_RIGHT:
				customClosePositionValue = "top-right";
				break;
			case MraidConstants.ClosePosition.CENTER:
				customClosePositionValue = "center";
				break;
			case MraidConstants.ClosePosition.BOTTOM_LEFT:
				customClosePositionValue = "bottom-left";
				break;
			case MraidConstants.ClosePosition.BOTTOM_CENTER:
				customClosePositionValue = "bottom-center";
				break;
			case MraidConstants.ClosePosition.BOTTOM_RIGHT:
				customClosePositionValue = "bottom-right";
				break;
			default:
			customClosePositionValue = "top-right";
		}
		allowOffscreenValue = this.allowOffscreen ? "true" : "false";

		// Locale.US keeps the %d digits in plain ASCII whatever the device locale. Width 320,
		// height 50 and defaults elsewhere give
		// {width:320,height:50,customClosePosition:'top-right',offsetX:0,offsetY:0,allowOffscreen:'false'}.
		Formatter formatter = new Formatter(Locale.US);
		formatter.format("{width:%d,height:%d,customClosePosition:'%s',offsetX:%d,offsetY:%d,allowOffscreen:'%s'}",
				this.width, this.height, customClosePositionValue, this.offsetX, this.offsetY, allowOffscreenValue);
		final String result = formatter.toString();
		formatter.close();
		return result;
	}
}
