package android.support.v7.f;

public final class a
{
    public static final class c
    {
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        /**
         * The RecyclerView_* constants above are positions in this array, so reordering or
         * inserting entries requires renumbering them to match.
         */
        public static final int[] RecyclerView = {
            16842948, 16842993, 2130772369, 2130772370, 2130772371, 2130772372
        };
    }

    public static final class a_2
    {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296412;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296413;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296414;
    }

    public static final class b
    {
        public static final int item_touch_helper_previous_elevation = 2131623960;
    }
}
