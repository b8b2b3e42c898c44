package androidx.cardview;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}
        public static final int cardBackgroundColor = 0x7f040084;
        public static final int cardCornerRadius = 0x7f040085;
        public static final int cardElevation = 0x7f040086;
        public static final int cardMaxElevation = 0x7f040088;
        public static final int cardPreventCornerOverlap = 0x7f040089;
        public static final int cardUseCompatPadding = 0x7f04008a;
        public static final int contentPadding = 0x7f040111;
        public static final int contentPaddingBottom = 0x7f040112;
        public static final int contentPaddingLeft = 0x7f040114;
        public static final int contentPaddingRight = 0x7f040115;
        public static final int contentPaddingTop = 0x7f040117;
        public static final int cardViewStyle = 0x7f04008b;
    }
    public static final class color {
        private color() {}
        public static final int cardview_dark_background = 0x7f06002a;
        public static final int cardview_light_background = 0x7f06002b;
        public static final int cardview_shadow_end_color = 0x7f06002c;
        public static final int cardview_shadow_start_color = 0x7f06002d;
    }
    public static final class dimen {
        private dimen() {}
        public static final int cardview_compat_inset_shadow = 0x7f07034c;
        public static final int cardview_default_elevation = 0x7f07034d;
        public static final int cardview_default_radius = 0x7f07034e;
    }
    public static final class style {
        private style() {}
        public static final int Base_CardView = 0x7f13000f;
        public static final int CardView = 0x7f130113;
        public static final int CardView_Dark = 0x7f130114;
        public static final int CardView_Light = 0x7f130115;
    }
    public static final class styleable {
        private styleable() {}
        /**
         * Attributes that can be used with a CardView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #CardView_android_minWidth androidx.cardview.widget.CardView_android_minWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_android_minHeight androidx.cardview.widget.CardView_android_minHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_cardBackgroundColor androidx.cardview.widget.CardView_cardBackgroundColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_cardCornerRadius androidx.cardview.widget.CardView_cardCornerRadius}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_cardElevation androidx.cardview.widget.CardView_cardElevation}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_cardMaxElevation androidx.cardview.widget.CardView_cardMaxElevation}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_cardPreventCornerOverlap androidx.cardview.widget.CardView_cardPreventCornerOverlap}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_cardUseCompatPadding androidx.cardview.widget.CardView_cardUseCompatPadding}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_contentPadding androidx.cardview.widget.CardView_contentPadding}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_contentPaddingBottom androidx.cardview.widget.CardView_contentPaddingBottom}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_contentPaddingLeft androidx.cardview.widget.CardView_contentPaddingLeft}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_contentPaddingRight androidx.cardview.widget.CardView_contentPaddingRight}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_contentPaddingTop androidx.cardview.widget.CardView_contentPaddingTop}</code></td><td></td></tr>
         * </table>
         * @see #CardView_android_minWidth
         * @see #CardView_android_minHeight
         * @see #CardView_cardBackgroundColor
         * @see #CardView_cardCornerRadius
         * @see #CardView_cardElevation
         * @see #CardView_cardMaxElevation
         * @see #CardView_cardPreventCornerOverlap
         * @see #CardView_cardUseCompatPadding
         * @see #CardView_contentPadding
         * @see #CardView_contentPaddingBottom
         * @see #CardView_contentPaddingLeft
         * @see #CardView_contentPaddingRight
         * @see #CardView_contentPaddingTop
         */
        public static final int[] CardView = {
            0x0101013f, 0x01010140, 0x7f040084, 0x7f040085,
            0x7f040086, 0x7f040088, 0x7f040089, 0x7f04008a,
            0x7f040111, 0x7f040112, 0x7f040114, 0x7f040115,
            0x7f040117
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
         * attribute's value can be found in the {@link #CardView} array.
         * 
         * @attr name android:minWidth
         */
        public static final int CardView_android_minWidth = 0;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
         * attribute's value can be found in the {@link #CardView} array.
         * 
         * @attr name android:minHeight
         */
        public static final int CardView_android_minHeight = 1;
        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardBackgroundColor}
         * attribute's value can be found in the {@link #CardView} array.
         * 
         * @attr name androidx.cardview:cardBackgroundColor
         */
        public static final int CardView_cardBackgroundColor = 2;
        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardCornerRadius}
         * attribute's value can be found in the {@link #CardView} array.
         * 
         * @attr name androidx.cardview:cardCornerRadius
         */
        public static final int CardView_cardCornerRadius = 3;
        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardElevation}
         * attribute's value can be found in the {@link #CardView} array.
         * 
         * @attr name androidx.cardview:cardElevation
         */
        public static final int CardView_cardElevation = 4;
        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardMaxElevation}
         * attribute's value can be found in the {@link #CardView} array.
         * 
         * @attr name androidx.cardview:cardMaxElevation
         */
        public static final int CardView_cardMaxElevation = 5;
        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardPreventCornerOverlap}
         * attribute's value can be found in the {@link #CardView} array.
         * 
         * @attr name androidx.cardview:cardPreventCornerOverlap
         */
        public static final int CardView_cardPreventCornerOverlap = 6;
        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardUseCompatPadding}
         * attribute's value can be found in the {@link #CardView} array.
         * 
         * @attr name androidx.cardview:cardUseCompatPadding
         */
        public static final int CardView_cardUseCompatPadding = 7;
        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPadding}
         * attribute's value can be found in the {@link #CardView} array.
         * 
         * @attr name androidx.cardview:contentPadding
         */
        public static final int CardView_contentPadding = 8;
        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingBottom}
         * attribute's value can be found in the {@link #CardView} array.
         * 
         * @attr name androidx.cardview:contentPaddingBottom
         */
        public static final int CardView_contentPaddingBottom = 9;
        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingLeft}
         * attribute's value can be found in the {@link #CardView} array.
         * 
         * @attr name androidx.cardview:contentPaddingLeft
         */
        public static final int CardView_contentPaddingLeft = 10;
        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingRight}
         * attribute's value can be found in the {@link #CardView} array.
         * 
         * @attr name androidx.cardview:contentPaddingRight
         */
        public static final int CardView_contentPaddingRight = 11;
        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingTop}
         * attribute's value can be found in the {@link #CardView} array.
         * 
         * @attr name androidx.cardview:contentPaddingTop
         */
        public static final int CardView_contentPaddingTop = 12;
    }
}
