package com.sollenia.uilib.view;

public final class R {

    public static final class anim {
        public static final int dialog_main_hide_amination = 2130968580;
        public static final int dialog_main_show_amination = 2130968581;
        public static final int dialog_root_hide_amin = 2130968582;
        public static final int dialog_root_show_amin = 2130968583;
        public static final int left_in = 2130968584;
        public static final int left_out = 2130968585;
        public static final int none = 2130968586;
        public static final int right_in = 2130968589;
        public static final int right_out = 2130968590;
    }

    public static final class attr {
        public static final int circleStrokeColor = 2130771968;
        public static final int click_remove_id = 2130771990;
        public static final int collapsed_height = 2130771974;
        public static final int dateColor = 2130771969;
        public static final int drag_enabled = 2130771984;
        public static final int drag_handle_id = 2130771988;
        public static final int drag_scroll_start = 2130771975;
        public static final int drag_start_mode = 2130771987;
        public static final int drop_animation_duration = 2130771983;
        public static final int fling_handle_id = 2130771989;
        public static final int float_alpha = 2130771980;
        public static final int float_background_color = 2130771977;
        public static final int intervalMode = 2130771970;
        public static final int max_drag_scroll_speed = 2130771976;
        public static final int numPerLine = 2130771971;
        public static final int remove_animation_duration = 2130771982;
        public static final int remove_enabled = 2130771986;
        public static final int remove_mode = 2130771978;
        public static final int slide_shuffle_speed = 2130771981;
        public static final int sort_enabled = 2130771985;
        public static final int track_drag_sort = 2130771979;
        public static final int use_default_controller = 2130771991;
        public static final int volumes = 2130771972;
        public static final int volumesColor = 2130771973;
    }

    public static final class color {
        public static final int thumbColor = 2131230722;
        public static final int toast_bg = 2131230721;
        public static final int toast_text_color = 2131230720;
    }

    public static final class dimen {
        public static final int toast_padding_horizontal = 2131296257;
        public static final int toast_padding_vertical = 2131296256;
        public static final int toast_text_size = 2131296258;
    }

    public static final class drawable {
        public static final int background_button = 2130837524;
        public static final int background_button_float = 2130837525;
        public static final int background_button_rectangle = 2130837526;
        public static final int background_transparent = 2130837527;
        public static final int calendar_title_btn_left = 2130837574;
        public static final int calendar_title_btn_right = 2130837575;
        public static final int dialog_background = 2130837599;
        public static final int float_button1_shadowp = 2130837626;
        public static final int float_button_shadow1 = 2130837627;
        public static final int ic_launcher = 2130837656;
        public static final int shape_round_corner_bg = 2130837830;
        public static final int shape_toast_bg = 2130837831;
    }

    public static final class id {
        public static final int btn_next = 2131361905;
        public static final int btn_privious = 2131362255;
        public static final int button_accept = 2131362108;
        public static final int button_cancel = 2131362107;
        public static final int click_remove = 2131361793;
        public static final int clickRemove = 2131361801;
        public static final int contentDialog = 2131362103;
        public static final int dialog_rootView = 2131362102;
        public static final int drag_handle = 2131361792;
        public static final int flingRemove = 2131361802;
        public static final int half = 2131361798;
        public static final int hour = 2131361799;
        public static final int message = 2131362106;
        public static final int message_scrollView = 2131362105;
        public static final int onDown = 2131361803;
        public static final int onLongPress = 2131361804;
        public static final int onMove = 2131361805;
        public static final int quarter = 2131361800;
        public static final int shape_bacground = 2131362527;
        public static final int title = 2131362104;
        public static final int tv_title = 2131361883;
        public static final int tv_toast_msg = 2131362307;
    }

    public static final class layout {
        public static final int dialog = 2130903104;
        public static final int layout_calendar_title = 2130903151;
        public static final int layout_sollenia_toast = 2130903167;
        public static final int layout_simple_toast = 2130903176;
    }

    public static final class string {
        public static final int app_name = 2131099648;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
    }

    public static final class styleable {
        public static final int Calendar_circleStrokeColor = 0;
        public static final int DragSortListView_click_remove_id = 16;
        public static final int DragSortListView_collapsed_height = 0;
        public static final int DragSortListView_drag_enabled = 10;
        public static final int DragSortListView_drag_handle_id = 14;
        public static final int DragSortListView_drag_scroll_start = 1;
        public static final int DragSortListView_drag_start_mode = 13;
        public static final int DragSortListView_drop_animation_duration = 9;
        public static final int DragSortListView_fling_handle_id = 15;
        public static final int DragSortListView_float_alpha = 6;
        public static final int DragSortListView_float_background_color = 3;
        public static final int DragSortListView_max_drag_scroll_speed = 2;
        public static final int DragSortListView_remove_animation_duration = 8;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_remove_mode = 4;
        public static final int DragSortListView_slide_shuffle_speed = 7;
        public static final int DragSortListView_sort_enabled = 11;
        public static final int DragSortListView_track_drag_sort = 5;
        public static final int DragSortListView_use_default_controller = 17;
        public static final int TimePicker_dateColor = 0;
        public static final int TimePicker_intervalMode = 1;
        public static final int metro_numPerLine = 0;
        public static final int volumeView_volumes = 0;
        public static final int volumeView_volumesColor = 1;
        public static final int[] Calendar = {2130771968};
        public static final int[] DragSortListView = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991};
        public static final int[] TimePicker = {2130771969, 2130771970};
        public static final int[] metro = {2130771971};
        public static final int[] volumeView = {2130771972, 2130771973};
    }
}
