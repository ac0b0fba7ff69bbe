/*
 * Loads the two lists of a zone list screen through the vsapi native calls and hands them to a
 * DataLoaderListener. run first asks the listener whether to start, then reads the zones of one
 * configured column and the province columns, and reports both as a two-element array with code 0,
 * or null with code 1 or 2. Before each row is read the listener's onDataLoading is polled and can
 * stop the loop. Each open call is closed in a finally block, so the native cursor is released
 * even when a read throws.
 */
package net.torverex.android.library.guide.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oftenfull.jni.vsapi;
import com.oftenfull.jni.vsapiColumn;
import com.oftenfull.jni.vsapiZone;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.guide.R;
import net.torverex.android.library.guide.data.DataLoader;
import net.torverex.android.library.guide.data.DataLoaderException;
import net.torverex.android.library.guide.data.DataLoaderListener;
import net.torverex.android.library.guide.widget.zonelist.ChoicestZoneListItemInfo;
import net.torverex.android.library.guide.widget.zonelist.Info;
import net.torverex.android.library.guide.widget.zonelist.ProvinceListItemInfo;

public class ZoneListInfoLoader implements Runnable, DataLoader {
	Context context = null;
	DataLoaderListener listener = null;
	boolean bCancel = false;
	public ZoneListInfoLoader(Context context) {
		this.context = context;
	}

	@Override
	public void setLoaderListener(DataLoaderListener echoListener) {
        this.listener = echoListener;
	}

	/**
	 * Keeps folders sorted by acronym, ignoring case, by inserting before the first entry whose
	 * acronym compares greater. With acronyms "AH", "GD" and a new "BJ", "GD" is the first greater
	 * one, so "BJ" goes to index 1. Equal acronyms land after the existing ones. Every entry is
	 * cast to ProvinceListItemInfo, and both acronyms must be non-null.
	 */
	private void addInfo(ArrayList<Info> folders,ProvinceListItemInfo info) {
		boolean bAdded = false;
		int size = folders.size();
		for(int k = 0; k < size; ++k){
			ProvinceListItemInfo temp = (ProvinceListItemInfo)folders.get(k);
			int p = temp.acronym.compareToIgnoreCase(info.acronym);
			if(p > 0){
				folders.add(k, info);
				bAdded = true;
				break;
			}
		}
		// No greater acronym was found, including when folders is empty, so the entry goes last.
		if(!bAdded){
			folders.add(info);
		}
	}

	private ArrayList<Info> getChoicestZoneInfo() throws Exception {
		ArrayList<Info> list = new ArrayList<Info>();
		try {
			int columnId = context.getResources().getInteger(R.integer.zonelist_choicest_columnid);
			Log.d("YKQ", "ZoneListInfoLoader vsapi.zonesOpen vsapi.sSession=" + vsapi.sSession);
			// The returned total is the number of rows that can then be read by index from 0.
			int total = vsapi.zonesOpen(new int[] { columnId }, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0,  25, 0);
			if (total < 0) {
				throw new DataLoaderException("vsapi.columnsOpen result=" + total );
			}

			for (int i = 0; i < total; ++i) {
				// A true return stops reading and keeps the zones read so far.
				if( listener != null && listener.onDataLoading(0,this))
					break;

				vsapiZone aZone = new vsapiZone();
				int ret = vsapi.zonesRead(i, aZone);
				// A nonzero read result drops the whole list by throwing; the finally block still
				// closes the zones.
				if (ret != 0) {
					throw new DataLoaderException("vsapi.columnsRead result=" + ret);
				}

				ChoicestZoneListItemInfo info = new ChoicestZoneListItemInfo();
				info.setZoneInfo(context, aZone);
				list.add(info);
			}

		} catch (Exception ex) {
			throw ex;

		} finally {
			vsapi.zonesClose();
		}

		return list;
	}

	private ArrayList<Info> getProvinceZoneList() throws Exception {
		// One column object is reused for every read, so each row's values are copied into a new
		// info before the next read.
		vsapiColumn aColumn = new vsapiColumn();
		ArrayList<Info> list = new ArrayList<Info>();

		try {
			int columnId = context.getResources().getInteger(R.integer.zonelist_province_columnid);
			Log.d("YKQ", "ZoneListInfoLoader vsapi.columnsOpen vsapi.sSession=" + vsapi.sSession);
			int total = vsapi.columnsOpen(columnId, 100, 1, null, null, null, 0);
			if( total < 0 ) {
                throw new DataLoaderException("vsapi.columnsOpen result=" + total );
            }

			for (int i = 0; i < total; ++i) {
                if( listener != null ) {
                    // Stored in the field, not a local, so run can report the cancel after this
                    // method returns.
                    bCancel = listener.onDataLoading(0, this);
                    if( bCancel )
                        break;
                }

				int ret = vsapi.columnsRead(i, aColumn);
				if(ret != 0) {
                    throw new DataLoaderException("vsapi.columnsRead result=" + ret);
                }


				// Columns with no contents are left out of the list.
				if(aColumn.iContents == 0)
					continue;

				ProvinceListItemInfo info = new ProvinceListItemInfo();
				info.columnId = aColumn.id;
				info.abName = aColumn.sAbname;
				info.province = aColumn.sName;
				info.count = aColumn.iContents;
				info.pinyin = aColumn.sPinyin;
				info.acronym = aColumn.sAcronym;
				// headChar is the uppercased first letter of pinyin and stays unset when pinyin is
				// empty.
				if(!TextUtils.isEmpty(info.pinyin)){
					info.headChar = info.pinyin.substring(0, 1).toUpperCase();
				}

				addInfo(list, info);
			}

		}catch(Exception ex) {
            throw ex;

		}finally {
			vsapi.columnsClose();
		}

		return list;
	}

	@Override
	public void run() {

		// result codes: 0 success, 1 error, 2 canceled
		if(listener != null && listener.onDataStart(this) ){
			listener.onDataFinish(2, null);
			return;
		}

		int resultCode = 0;
		List<Info>[] result = null;

		ArrayList<Info> list = null;
		ArrayList<Info> list2 = null;

		try {
			list = getChoicestZoneInfo();
			list2 = getProvinceZoneList();

			// Only the province loop sets bCancel, so this is where a stop during that loop
			// becomes code 2.
			if(bCancel) {
				resultCode = 2;
			}

		}catch(Exception ex) {
			// The error is reported first, and onDataFinish below is still called with code 1.
			if( listener != null) {
                listener.onDataError(4097, ex);
            } else {
				ex.printStackTrace();
			}

				resultCode = 1;
		}

		// On error or cancel the partial lists are cleared and result stays null, so the listener
		// never receives partial data.
		if(resultCode == 0) {
			result = new List[]{list, list2};

		} else {
			if( list != null ) {
                list.clear();
            }

			if( list2 != null ) {
                list2.clear();
            }
		}

		if( listener != null ) {
            listener.onDataFinish(resultCode, result);
        }
	}

}
