package com.elnenix.sskcloud.task.device;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.elnenix.sskcloud.bean.eventbus.NetworkState;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the box at the url for its status headers (an HTTP HEAD; the box sends them on every
 * response) and posts NetSuccess with them, or RequestRemote when the box does not answer. A
 * cancelled task posts nothing.
 */
public class RequestInitializeAsyncTask extends AsyncTask<Void, Void, Header[]> {
    private static final int TIMEOUT_MS = 5000;
    private final String url;
    private final boolean showUI;
    private final UpdateData.DiskMove move;

    public RequestInitializeAsyncTask(Context context, String url, Dialog dialog, boolean showUI, UpdateData.DiskMove move) {
        this.url = url;
        this.showUI = showUI;
        this.move = move;
    }

    @Override
    protected Header[] doInBackground(Void... voids) {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MS)
                .setConnectionRequestTimeout(TIMEOUT_MS).setSocketTimeout(TIMEOUT_MS).build();
        try (CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config).build()) {
            HttpResponse response = client.execute(new HttpHead(url));
            return isBox(response) ? response.getAllHeaders() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Any answer below 400 at a known box's address is the box. */
    protected boolean isBox(HttpResponse response) {
        return response.getStatusLine().getStatusCode() < 400;
    }

    /** What is posted when the box does not answer. */
    protected Object failure() {
        return new NetworkState.RequestRemote();
    }

    @Override
    protected void onPostExecute(Header[] headers) {
        EventBus.getDefault().post(headers != null ? new NetworkState.NetSuccess(headers, url, showUI, move) : failure());
    }
}
