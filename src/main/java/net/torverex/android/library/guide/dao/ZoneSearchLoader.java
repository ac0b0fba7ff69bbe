/*
 * Runs one zone search through vsapi and reports the matches to a DataLoaderListener as
 * ChoicestZoneListItemInfo entries. The setters fix the column ids, keyword, page size (12 by
 * default) and start page, and must be called before run. run follows a start, per-row cancel and
 * finish protocol: code 0 delivers the list, code 1 follows onDataError, and code 2 means the
 * listener stopped it.
 */
package net.torverex.android.library.guide.dao;

import android.content.Context;

import com.oftenfull.jni.vsapi;
import com.oftenfull.jni.vsapiZone;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.guide.data.DataLoader;
import net.torverex.android.library.guide.data.DataLoaderException;
import net.torverex.android.library.guide.data.DataLoaderListener;
import net.torverex.android.library.guide.widget.zonelist.ChoicestZoneListItemInfo;

public class ZoneSearchLoader implements Runnable, DataLoader {
    Context context = null;
    DataLoaderListener listener = null;

    int[] columnIds = null;
    String asKeyword = null;
    int pageSize = 12;
    int startPage = 0;



    public ZoneSearchLoader(Context context) {
        this.context = context;
    }

    @Override
    public void setLoaderListener(DataLoaderListener dataLoaderListener) {
        listener = dataLoaderListener;
    }

    public void setColumnIds( int[] ids ) {
        columnIds = ids;
    }

    public void setKeyword( String keyword ) {
        asKeyword = keyword;
    }

    public void setPageSize( int size ) {
        pageSize = size;
    }

    public void setStartPage( int index ) {
        startPage = index;
    }

    @Override
    public void run() {
        // Local, so every run starts uncanceled even when the loader is reused.
        boolean bCancel = false;
        // result codes: 0 success, 1 error, 2 canceled
        if(listener != null && listener.onDataStart(this) ){
            listener.onDataFinish(2, null);
            return;
        }

        int resultCode = 0;
        List<?> result = null;

        ArrayList<ChoicestZoneListItemInfo> list = new ArrayList<ChoicestZoneListItemInfo>();
        try {
            // startPage and pageSize select the page; the returned total is the number of rows
            // that can be read by index.
            int total = vsapi.zonesOpen(columnIds, 0, asKeyword, 0, 0, 0, 0, 0, 0, 0, 0, startPage, pageSize, 0);
            if (total < 0) {
                throw new DataLoaderException("vsapi.columnsOpen result=" + total);
            }

            for (int i = 0; i < total; ++i) {
                if (listener != null) {
                    // A true return stops reading before the next row.
                    bCancel = listener.onDataLoading(0, this);
                    if (bCancel)
                        break;
                }

                vsapiZone aZone = new vsapiZone();
                int ret = vsapi.zonesRead(i, aZone);
                // A nonzero read aborts the search through the catch block below.
                if( ret != 0 ) {
                    throw new DataLoaderException("vsapi.columnsRead result=" + ret);
                }

                ChoicestZoneListItemInfo info = new ChoicestZoneListItemInfo();
                info.setZoneInfo(context, aZone);
                list.add(info);
            }

            if(bCancel)
                resultCode = 2;

        }catch(Exception ex) {
            // Set before onDataError, so the code is already 1 when the listener is told.
            resultCode = 1;
            if( listener != null ) {
                listener.onDataError(4097, ex);
            } else {
                ex.printStackTrace();
            }

        }finally {
            // Runs on success, cancel and failure, including a failed open.
            vsapi.zonesClose();
        }

        // Only a complete search hands its list over; otherwise result stays null and the partial
        // list is cleared.
        if(resultCode == 0) {
            result = list;
        } else {
            list.clear();
        }

        if( listener != null ) {
            listener.onDataFinish(resultCode, result);
        }

    }

}
