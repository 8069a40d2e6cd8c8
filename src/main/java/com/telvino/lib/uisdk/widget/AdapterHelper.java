package com.telvino.lib.uisdk.widget;

/**
 * Holds the adapter update ops that {@link OpReorderer} puts in order.
 */
public class AdapterHelper {

    /**
     * One adapter change: cmd 0 add, 1 remove, 2 update, 3 move. For a move, itemCount holds the
     * target position.
     */
    public static class UpdateOp {
        public int cmd;
        public int positionStart;
        public int itemCount;

        public UpdateOp(int cmd, int positionStart, int itemCount) {
            this.cmd = cmd;
            this.positionStart = positionStart;
            this.itemCount = itemCount;
        }
    }
}
