// Stand-in for the PrideFen ad SDK's MraidConstants: the MRAID close button positions.
package com.pridefen.ads.mraid;

public final class MraidConstants {

    private MraidConstants() {
    }

    public static final class ClosePosition {
        public static final int TOP_LEFT = 0;
        public static final int TOP_CENTER = 1;
        public static final int TOP_RIGHT = 2;
        public static final int CENTER = 3;
        public static final int BOTTOM_LEFT = 4;
        public static final int BOTTOM_CENTER = 5;
        public static final int BOTTOM_RIGHT = 6;

        private ClosePosition() {
        }
    }
}
