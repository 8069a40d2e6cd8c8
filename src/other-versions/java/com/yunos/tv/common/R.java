package com.yunos.tv.common;

public final class R {
    public static final class attr {
        public static final int outCircleColor=2130903040;
        public static final int outCirclePadding=2130903041;
        public static final int outCircleWigth=2130903042;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a CircleImageView.
         */
        public static final int[] CircleImageView = {
            2130903040, 2130903041, 2130903042
        };
        public static final int CircleImageView_outCircleColor = 0;
        public static final int CircleImageView_outCirclePadding = 1;
        public static final int CircleImageView_outCircleWigth = 2;
    }
}
