package com.teltario.floating.ui;

public final class R {

	public final static class  drawable {
		public static final int arrow_ic = 0x7f020000;
		public static final int cancel_ic = 0x7f020001;
		public static final int cancel_ic_click = 0x7f020002;
		public static final int expand_ic = 0x7f020003;
		public static final int expand_ic_click = 0x7f020004;
		public static final int floating_button_back_selector = 0x7f020005;
		public static final int floating_button_cancel_selector = 0x7f020006;
		public static final int floating_button_expand_selector = 0x7f020007;
		public static final int floating_home_button_back_ic = 0x7f020008;
		public static final int floating_home_button_back_ic_pressed = 0x7f020009;
		public static final int floating_widget_shadow = 0x7f02000a;
		public static final int title_bar = 0x7f02000b;
		public static final int title_bar2 = 0x7f02000c;
	}
	
	public static final class attr{
		
	}
	
	public static final class dimen{
		public static final int floating_window_width=0x7f030000;
		public static final int floating_window_height=0x7f030001;
		public static final int resizebutton_sidelength=0x7f030002;
		public static final int titlebar_height=0x7f030003;
		public static final int floating_window_start_position_x=0x7f030004;
		public static final int floating_window_start_position_y=0x7f030005;
		
	}
	
	public static final class string {
		public static final int floating_widgets = 0x7f040000;
		public static final int notification_tips = 0x7f040001;
		
		public static final int ap_disabled_tips = 0x7f040002;
		
	}
}
