package net.torverex.android.library.guide.dao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oftenfull.jni.vsapi;
import com.oftenfull.jni.vsapiZone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.torverex.android.library.guide.entity.Favorite;
import net.torverex.android.library.guide.util.AppUtils;

/**
 * 不读数据库 的 收藏 信息
 */
public class FavoriteSManager {

	/**
	 * Favorites from the last read.
	 */
	public static List<Favorite> favorites;

	public static boolean isDele = true;

	/**
	 * Keyed by aiContentID and rebuilt from the zones already listed on every addFavoriteZone
	 * call. A content ID found here is not opened again.
	 */
	public static HashMap<Integer, Favorite> cache = new HashMap<>();
	public static List<vsapiZone> zones = new ArrayList<vsapiZone>();

	/**
	 * 获取收藏夹中景区的信息
	 */
	public synchronized static List<vsapiZone> getZonesByFavorites(Context context) {
		// 为了防止收藏家还没来得及删除而取到旧数据
		if (!isDele) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		addFavoriteZone(context);
		// Top zones are loaded only while topFavorites is null or empty. After that, each call
		// only adds ordinary favorites that were not there before.
		if (topFavorites == null || topFavorites.size() == 0) {
			addTopFavoriteZone(context);
		}
		return zones;
	}

	public static List<Favorite> topFavorites;
	public final static int aiTag = 1;
	public final static int topAiTag = 2;
	public final static int aiFileId = 114;

	/**
	 * 获取置顶的景区信息
	 */
	public synchronized static List<Favorite> getTopFavoriteS(Context context) {
		List<Favorite> favoritesTmp = new ArrayList<>();
		if (!AppUtils.isAppDead((Activity) context)) {
			int aiNo = 0;
			// Indexes aiNo = 0, 1, 2… until vsapi returns an empty string. The value is parsed as
			// a double and truncated, e.g. "123.0" gives 123. Text that is not numeric throws
			// NumberFormatException.
			while (true) {
				String stringS = vsapi.getFavoriteS(topAiTag, aiNo);
				if (TextUtils.isEmpty(stringS)) {
					break;
				} else {
					Log.e("置顶返回结果==get", "==" + vsapi.getFavoriteS(topAiTag, aiNo));
					Favorite fa = new Favorite();
					fa.aiTag = topAiTag;
					fa.aiContentID = Double.valueOf(stringS).intValue();
					fa.aiFileID = aiFileId;
					favoritesTmp.add(fa);
					aiNo++;
				}
			}
		}
		// The last stored entry comes first in the returned list.
		Collections.reverse(favoritesTmp);

		return favoritesTmp;
	}

	public synchronized static List<Favorite> getFavoriteS(Context context) {

		List<Favorite> favoritesTmp = new ArrayList<>();
		if (!AppUtils.isAppDead((Activity) context)) {
			int aiNo = 0;
			while (true) {
				String stringS = vsapi.getFavoriteS(aiTag, aiNo);
				if (TextUtils.isEmpty(stringS)) {
					break;
				} else {
					Log.e("返回结果==get", "==" + vsapi.getFavoriteS(aiTag, aiNo));
					Favorite fa = new Favorite();
					fa.aiTag = aiTag;
					fa.aiContentID = Double.valueOf(stringS).intValue();
					fa.aiFileID = aiFileId;
					favoritesTmp.add(fa);
					aiNo++;
				}
			}
		}
		Collections.reverse(favoritesTmp);
		return favoritesTmp;
	}

	public static void addFavoriteZone(Context context) {

		if (favorites != null) {
			// Filled from the zones already listed, which the adapter has moved since the previous
			// read, so an unpinned zone is not added twice.
			cache.clear();
			for (vsapiZone zone : zones) {
				cache.put(zone.uContentID, null);
			}
		}
		favorites = getFavoriteS(context);
		int size = favorites.size();

		List<vsapiZone> tmp = new ArrayList<vsapiZone>();
		if (AppUtils.isAppDead((Activity) context)) {
			Log.e("了房价多少分了", "===");
			zones = new ArrayList<vsapiZone>();
			// The pinned rows went with zones, so the next read loads them again.
			topFavorites = null;
		}
		for (int i = 0; i < size; i++) {
			// Only content IDs that were not in the previous set are opened. A zone read back with
			// id 0 is dropped.
			if (!cache.containsKey(favorites.get(i).aiContentID)) {
				vsapi.zonesOpen(null, favorites.get(i).aiContentID, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0);

				vsapiZone aZone = new vsapiZone();
				vsapi.zonesRead(0, aZone);
				Log.e("zonedata", "==" + aZone.sAbName);
				if (aZone.id != 0) {
					tmp.add(aZone);
				}
				vsapi.zonesClose();
			}
		}

		// New ordinary zones go in right after the top zones, so the top zones stay at the head.
		// For example, with 2 top zones the new ones are inserted at index 2.
		if (topFavorites != null && topFavorites.size() != 0) {
			zones.addAll(topFavorites.size(), tmp);
		} else {
			zones.addAll(0, tmp);
		}

	}

	/**
	 * 添加置顶景区
	 */
	public static void addTopFavoriteZone(Context context) {
		topFavorites = getTopFavoriteS(context);
		int size = topFavorites.size();

		List<vsapiZone> tmp = new ArrayList<vsapiZone>();
		if (AppUtils.isAppDead((Activity) context)) {
			Log.e("了房价多少分了", "===");
			zones = new ArrayList<vsapiZone>();
		}
		for (int i = 0; i < size; i++) {
			vsapi.zonesOpen(null, topFavorites.get(i).aiContentID, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0);

			vsapiZone aZone = new vsapiZone();
			vsapi.zonesRead(0, aZone);
			Log.e("zonedata", "==" + aZone.sAbName);
			if (aZone.id != 0) {
				tmp.add(aZone);
			} else {
				// A pinned zone that is not read back is no pinned row, so it leaves topFavorites too.
				topFavorites.remove(i--);
				size--;
			}
			vsapi.zonesClose();
		}

		// Top zones are always inserted at the front of zones.
		zones.addAll(0, tmp);
	}

	public synchronized static void deleFavorite(int aiTag, int aiContentID, int aiFileID) {
		vsapi.delFavorite(aiTag, aiContentID, aiFileID);
	}

	public synchronized static void deleFavorite(int index) {
		if (favorites != null && favorites.size() > index) {
			vsapi.delFavorite(aiTag, favorites.get(index).aiContentID, favorites.get(index).aiFileID);
		}
	}

	public synchronized static void replaceFavorite(int index1, int index2) {
		// Removes the entry at index1, adds it again with tag aiTag, then reloads favorites. index2 is
		// only range-checked.
		if (favorites != null && favorites.size() > index1 && favorites.size() > index2) {
			Favorite fa = favorites.get(index1);
			deleFavorite(index1);
			newFavorite(aiTag, fa.aiContentID, fa.aiFileID);
			favorites = getFavoriteS(null);
		}
	}

	public synchronized static void newFavorite(int aiTag, int aiContentID, int aiFileID) {
		vsapi.newFavorite(aiTag, aiContentID, aiFileID);
	}

}
