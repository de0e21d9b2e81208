package com.elnenix.sskcloud.bean.eventbus;

import org.apache.http.Header;

/**
 * EventBus events about the connection to the box.
 */
public class NetworkState {

    /** Cancels a running box scan. */
    public static class RemoveRemote {
    }

    /** The box answered: its status headers and the address it answered at. */
    public static class NetSuccess {
        private final Header[] headers;
        private final String successUrl;
        private final boolean showUI;
        private final UpdateData.DiskMove move;

        public NetSuccess(Header[] headers, String successUrl, boolean showUI, UpdateData.DiskMove move) {
            this.headers = headers;
            this.successUrl = successUrl;
            this.showUI = showUI;
            this.move = move;
        }

        public Header[] getHeaders() {
            return headers;
        }

        public String getSuccessUrl() {
            return successUrl;
        }

        public boolean isShowUI() {
            return showUI;
        }

        public UpdateData.DiskMove getMove() {
            return move;
        }
    }

    /** Sets the status bar to one of FileFragment.UpdateNetStat's codes. */
    public static class NetWifiUI {
        private final int i;

        public NetWifiUI(int i) {
            this.i = i;
        }

        public int getI() {
            return i;
        }
    }

    /** The remote connection failed: reinitialise. */
    public static class NetRemote {
    }

    /** Scan for the box again. */
    public static class NetRefresh {
    }

    /** The hotspot setup finished: reinitialise. */
    public static class SetHotspotNet {
    }

    /** The cloud platform could not be reached. */
    public static class RequestRemote {
    }
}
