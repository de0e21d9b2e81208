package com.elnenix.sskcloud.bean.eventbus;

/**
 * EventBus events for uploads, firmware updates and disk changes.
 */
public class UpdateData {

    /** Upload the files of RequestConstant.AutoUpMap. */
    public static class UploadAut {
        private final boolean start;

        public UploadAut(boolean start) {
            this.start = start;
        }

        public boolean isStart() {
            return start;
        }
    }

    /** Ask for the storage permission that the firmware upload needs. */
    public static class UploadFir {
    }

    /** Start the firmware update. */
    public static class FirWareUpdateNet {
    }

    /** Firmware upload progress, 0 to 100, with a message ("" for the default one). */
    public static class FirWareUpdateSize {
        private final int size;
        private final String msg;

        public FirWareUpdateSize(int size, String msg) {
            this.size = size;
            this.msg = msg;
        }

        public int getSize() {
            return size;
        }

        public String getMsg() {
            return msg;
        }
    }

    /** The firmware file is on the box. */
    public static class FirWareUpdate {
    }

    /** The box refused the firmware file. */
    public static class FirWareUpdateError {
    }

    /** A disk was removed (true) or added (false). */
    public static class DiskMove {
        private final boolean move;

        public DiskMove(boolean move) {
            this.move = move;
        }

        public boolean isMove() {
            return move;
        }
    }
}
