package com.example.gsonlib;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f08001d;
		public static final int activity_vertical_margin = 0x7f08001e;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f0201a2;
	}

	public static final class id {
		public static final int action_settings = 0x7f0b0472;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030043;
	}

	public static final class menu {
		public static final int main = 0x7f0f0000;
	}

	public static final class string {
		public static final int action_settings = 0x7f09009a;
		public static final int app_name = 0x7f090003;
		public static final int hello_world = 0x7f090004;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0006;
		public static final int AppTheme = 0x7f0a0007;
	}
}
