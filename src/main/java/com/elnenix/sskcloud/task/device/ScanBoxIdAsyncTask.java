package com.elnenix.sskcloud.task.device;

import android.app.Dialog;
import android.content.Context;

import com.elnenix.sskcloud.bean.eventbus.NetworkState;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;

import org.apache.http.HttpResponse;

/**
 * Looks for the box at the Wi-Fi gateway: it is there when the answer carries the box's UID
 * header. Otherwise (no box on this Wi-Fi) the status goes to "no network".
 */
public class ScanBoxIdAsyncTask extends RequestInitializeAsyncTask {

    public ScanBoxIdAsyncTask(Context context, String url, Dialog dialog, boolean showUI, UpdateData.DiskMove move) {
        super(context, url, dialog, showUI, move);
    }

    @Override
    protected boolean isBox(HttpResponse response) {
        return super.isBox(response) && response.containsHeader("UID");
    }

    @Override
    protected Object failure() {
        return new NetworkState.NetWifiUI(0);
    }
}
