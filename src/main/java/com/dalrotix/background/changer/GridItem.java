/*
 * Holds one list row's icon resource id, title and subtitle; the constructor sets all three and,
 * with no setters, they are only read afterwards.
 */
package com.dalrotix.background.changer;

/**
 * One app in the more-apps list: its icon, title and subtitle.
 */
public class GridItem {
	private int imageResId;
	private String title;
	private String subtitle;

	public GridItem(int imageResId, String title, String subtitle) {
		this.imageResId = imageResId;
		this.title = title;
		this.subtitle = subtitle;
	}

	public int getImageResId() {
		return imageResId;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
