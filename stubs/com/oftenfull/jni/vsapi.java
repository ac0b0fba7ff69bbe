/*
 * Stand-in for the native guide library (libvsapijni) and its server, which can't be had here:
 * only the members that the app calls. Zones and columns come from a plain catalogue file named
 * by the setting (R.string.vsapi); stubs/catalogue.txt is a sample and tells its form. Favourites are
 * kept in sHomeDir/favorite/1.ini, a line "tag contentID fileID" each.
 */
package com.oftenfull.jni;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class vsapi implements Runnable {
	public static String sHomeDir;
	public static String sSession;
	public static String msServer;

	private final String setting;
	private static List<String[]> openZones = new ArrayList<String[]>();
	private static List<String[]> openColumns = new ArrayList<String[]>();
	private static List<String[]> columnZones = new ArrayList<String[]>();

	public vsapi(Context context, String setting) {
		this.setting = setting;
	}

	@Override
	public void run() {
		if (sHomeDir == null) {
			sHomeDir = Environment.getExternalStorageDirectory() + "/guide";
		}
		msServer = setting;
		sSession = Long.toHexString(System.nanoTime());
	}

	public static void stop() {
		sSession = null;
	}

	/** The catalogue's records of one kind, split at '|'. */
	private static List<String[]> catalogue(String kind) throws IOException {
		List<String[]> records = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(msServer).toPath())) {
			String[] fields = line.split("\\|", -1);
			if (fields[0].equals(kind)) {
				records.add(fields);
			}
		}
		return records;
	}

	private static boolean inColumn(String[] zone, int columnId) {
		return Arrays.asList(zone[3].split(",")).contains(String.valueOf(columnId));
	}

	/**
	 * Opens one page of the zones that match: contentId when not 0, any of columnIds when given, the
	 * keyword in a name, the province or the city when given. Answers the count in the page, or -1
	 * when the catalogue can't be read.
	 */
	public static synchronized int zonesOpen(int[] columnIds, int contentId, String keyword, int a4,
			int a5, int a6, int a7, int a8, int a9, int a10, int a11, int startPage, int pageSize, int a14) {
		List<String[]> hits = new ArrayList<String[]>();
		try {
			for (String[] zone : catalogue("zone")) {
				boolean inColumns = columnIds == null || columnIds.length == 0;
				for (int k = 0; !inColumns && k < columnIds.length; k++) {
					inColumns = inColumn(zone, columnIds[k]);
				}
				if (inColumns && (contentId == 0 || zone[2].equals(String.valueOf(contentId)))
						&& (keyword == null || (zone[4] + zone[5] + zone[6] + zone[7]).contains(keyword))) {
					hits.add(zone);
				}
			}
		} catch (IOException | RuntimeException e) {
			return -1;
		}
		int from = Math.min(startPage * pageSize, hits.size());
		openZones = hits.subList(from, Math.min(from + pageSize, hits.size()));
		return openZones.size();
	}

	public static synchronized int zonesRead(int i, vsapiZone zone) {
		if (i < 0 || i >= openZones.size()) {
			return 1;
		}
		String[] f = openZones.get(i);
		zone.id = Integer.parseInt(f[1]);
		zone.uContentID = Integer.parseInt(f[2]);
		zone.sName = text(f[4]);
		zone.sAbName = text(f[5]);
		zone.sProvince = text(f[6]);
		zone.sCity = text(f[7]);
		zone.sAddress = text(f[8]);
		zone.sAppUrl = text(f[9]);
		zone.sAppIcon = text(f[10]);
		zone.sPackageName = text(f[11]);
		zone.latitude = Integer.parseInt(f[12]);
		zone.longitude = Integer.parseInt(f[13]);
		zone.uRank = Integer.parseInt(f[14]);
		zone.uRankUsers = Integer.parseInt(f[15]);
		zone.uClients = Integer.parseInt(f[16]);
		return 0;
	}

	/** An empty field is an absent value. */
	private static String text(String field) {
		return field.isEmpty() ? null : field;
	}

	public static synchronized void zonesClose() {
		openZones = new ArrayList<String[]>();
	}

	/** Opens the child columns of parentId; answers their count, or -1. */
	public static synchronized int columnsOpen(int parentId, int a2, int a3, String a4, String a5,
			String a6, int a7) {
		openColumns = new ArrayList<String[]>();
		try {
			columnZones = catalogue("zone");
			for (String[] column : catalogue("column")) {
				if (column[2].equals(String.valueOf(parentId))) {
					openColumns.add(column);
				}
			}
		} catch (IOException | RuntimeException e) {
			return -1;
		}
		return openColumns.size();
	}

	public static synchronized int columnsRead(int i, vsapiColumn column) {
		if (i < 0 || i >= openColumns.size()) {
			return 1;
		}
		String[] f = openColumns.get(i);
		column.id = Integer.parseInt(f[1]);
		column.sName = f[3];
		column.sAbname = f[4];
		column.sPinyin = f[5];
		column.sAcronym = f[6];
		column.iContents = 0;
		for (String[] zone : columnZones) {
			if (inColumn(zone, column.id)) {
				column.iContents++;
			}
		}
		return 0;
	}

	public static synchronized void columnsClose() {
		openColumns = new ArrayList<String[]>();
	}

	private static File favoriteFile() {
		return new File(sHomeDir + "/favorite/1.ini");
	}

	private static List<String> favorites() {
		try {
			return new ArrayList<String>(Files.readAllLines(favoriteFile().toPath()));
		} catch (IOException e) {
			return new ArrayList<String>();
		}
	}

	private static void saveFavorites(List<String> lines) {
		try {
			favoriteFile().getParentFile().mkdirs();
			Files.write(favoriteFile().toPath(), lines);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The content ID of the i-th favourite of the tag, or "" past the end. */
	public static synchronized String getFavoriteS(int tag, int i) {
		for (String line : favorites()) {
			if (line.startsWith(tag + " ") && i-- == 0) {
				return line.split(" ")[1];
			}
		}
		return "";
	}

	public static synchronized int isFavorite(int tag, int contentId, int fileId) {
		return favorites().contains(tag + " " + contentId + " " + fileId) ? 1 : 0;
	}

	public static synchronized void newFavorite(int tag, int contentId, int fileId) {
		List<String> lines = favorites();
		if (!lines.contains(tag + " " + contentId + " " + fileId)) {
			lines.add(tag + " " + contentId + " " + fileId);
			saveFavorites(lines);
		}
	}

	public static synchronized void delFavorite(int tag, int contentId, int fileId) {
		List<String> lines = favorites();
		lines.remove(tag + " " + contentId + " " + fileId);
		saveFavorites(lines);
	}
}
