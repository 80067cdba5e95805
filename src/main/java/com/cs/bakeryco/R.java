package com.cs.bakeryco;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}

        public static int bounce = 2130771980;
        public static int enter_from_left = 2130771997;
        public static int enter_from_right = 2130771998;
        public static int fadein = 2130772005;
        public static int fadeout = 2130772006;
        public static int pop_from_bottom_anim_in = 2130772038;
        public static int pop_from_bottom_anim_out = 2130772039;
        public static int slide_in_left = 2130772040;
        public static int slide_in_right = 2130772041;
        public static int slide_out_left = 2130772042;
        public static int slide_out_right = 2130772043;
    }

    public static final class attr {
        private attr() {}

        public static int bottomEdgeSwipeOffset = 2130968714;
        public static int card_gravity = 2130968792;
        public static int card_spacing = 2130968793;
        public static int civ_border_color = 2130968875;
        public static int civ_border_overlay = 2130968876;
        public static int civ_border_width = 2130968877;
        public static int civ_elevation = 2130968879;
        public static int civ_fill_color = 2130968880;
        public static int clickToClose = 2130968883;
        public static int clockwise = 2130968888;
        public static int cycle = 2130969033;
        public static int deselection = 2130969048;
        public static int drag_edge = 2130969064;
        public static int duration = 2130969081;
        public static int futureDaysCount = 2130969434;
        public static int includeCurrentDate = 2130969497;
        public static int initialPositionIndex = 2130969507;
        public static int leftEdgeSwipeOffset = 2130969633;
        public static int longPress = 2130969666;
        public static int max_visible = 2130969743;
        public static int md_background_color = 2130969744;
        public static int md_dark_theme = 2130969745;
        public static int md_divider = 2130969746;
        public static int multiSelection = 2130969859;
        public static int opacity_end = 2130969879;
        public static int pastDaysCount = 2130969900;
        public static int render_above = 2130969980;
        public static int render_below = 2130969981;
        public static int rightEdgeSwipeOffset = 2130969985;
        public static int rotation_degrees = 2130969988;
        public static int show_mode = 2130970044;
        public static int slideDirection = 2130970064;
        public static int slideDuration = 2130970065;
        public static int slideInterval = 2130970066;
        public static int spinnerColor = 2130970090;
        public static int stopWhenTouch = 2130970123;
        public static int topEdgeSwipeOffset = 2130970303;
    }

    public static final class color {
        private color() {}

        public static int backgroundColor = 2131099683;
        public static int bel_red_text = 2131099688;
        public static int black = 2131099689;
        public static int btn_text_color = 2131099700;
        public static int buttonColor = 2131099701;
        public static int colorAccent = 2131099746;
        public static int colorPrimary = 2131099747;
        public static int colorPrimaryDark = 2131099748;
        public static int confirm_btn_text_color = 2131099761;
        public static int confirm_text_color = 2131099762;
        public static int design_default_color_error = 2131099780;
        public static int filter_bg_color = 2131099822;
        public static int gray = 2131100003;
        public static int gray1 = 2131100004;
        public static int headertextColor = 2131100005;
        public static int home_reward_bg = 2131100008;
        public static int menuTextColor = 2131100651;
        public static int moreRow = 2131100652;
        public static int pass_eye_color = 2131100714;
        public static int purple_200 = 2131100764;
        public static int purple_500 = 2131100765;
        public static int purple_700 = 2131100766;
        public static int showcaseColor = 2131101116;
        public static int slot_txt = 2131101117;
        public static int sub_order_bg = 2131101118;
        public static int sub_order_selected_bg = 2131101119;
        public static int teal_200 = 2131101127;
        public static int teal_700 = 2131101128;
        public static int textColor = 2131101129;
        public static int textDescColor = 2131101130;
        public static int transparent = 2131101133;
        public static int user_button_textColor = 2131101159;
        public static int user_textColor = 2131101160;
        public static int white = 2131101174;
        public static int yellow = 2131101175;
    }

    public static final class dimen {
        private dimen() {}

        public static int jz_start_button_w_h_fullscreen = 2131166195;
        public static int jz_start_button_w_h_normal = 2131166196;
    }

}
