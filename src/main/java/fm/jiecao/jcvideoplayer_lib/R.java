package fm.jiecao.jcvideoplayer_lib;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int jc_back = 2131165292;
        public static final int jc_click_error_selector = 2131165293;
        public static final int jc_click_pause_selector = 2131165294;
        public static final int jc_click_play_selector = 2131165295;
        public static final int jc_enlarge = 2131165296;
        public static final int jc_error_normal = 2131165297;
        public static final int jc_error_pressed = 2131165298;
        public static final int jc_loading = 2131165299;
        public static final int jc_loading_bg = 2131165300;
        public static final int jc_pause_normal = 2131165301;
        public static final int jc_pause_pressed = 2131165302;
        public static final int jc_play_normal = 2131165303;
        public static final int jc_play_pressed = 2131165304;
        public static final int jc_progress = 2131165305;
        public static final int jc_seek_progress = 2131165306;
        public static final int jc_seek_thumb = 2131165307;
        public static final int jc_seek_thumb_normal = 2131165308;
        public static final int jc_seek_thumb_pressed = 2131165309;
        public static final int jc_shrink = 2131165310;
        public static final int jc_title_bg = 2131165311;

        private drawable() {
        }
    }

    public static final class id {
        public static final int back = 2131230755;
        public static final int bottom_progressbar = 2131230767;
        public static final int cover = 2131230823;
        public static final int current = 2131230824;
        public static final int fullscreen = 2131230881;
        public static final int jcvideoplayer = 2131230951;
        public static final int layout_bottom = 2131230953;
        public static final int layout_top = 2131230954;
        public static final int loading = 2131230977;
        public static final int progress = 2131231061;
        public static final int start = 2131231152;
        public static final int surface_container = 2131231156;
        public static final int thumb = 2131231191;
        public static final int title = 2131231194;
        public static final int total = 2131231207;

        private id() {
        }
    }

    public static final class layout {
        public static final int jc_activity_fullscreen = 2131361878;
        public static final int jc_layout_base = 2131361879;
        public static final int jc_layout_standard = 2131361880;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131492895;

        private string() {
        }
    }
}
