/*
 * A plain holder for one favourite's three integer fields, with no behaviour.
 */
package net.torverex.android.library.guide.entity;

/** 收藏: a favourite's tag (1 plain, 2 pinned), content and file. */
public class Favorite {
	public int aiTag;
	public int aiContentID;
	public int aiFileID;
}
