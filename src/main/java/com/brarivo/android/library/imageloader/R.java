package com.brarivo.android.library.imageloader;

public final class R {
	private R() {}

	public static final class id {
		public static final int indicator = 0x7f080152;
		public static final int pager = 0x7f080242;
		public static final int image = 0x7f080145;

		public static final int loading = 0x7f08020d;

		private id() {}
	}

	public static final class layout {
		public static final int anl_common_picture_item=0x7f0b0044;
		public static final int anl_common_picture_viewer = 0x7f0b0045;

		private layout() {}
	}
	
	public static final class string{
		public final static int anl_viewpager_indicator = 0x7f0f0045;
		public final static int app_name = 0x7f0f0047;

		private string() {}
	}
	
}
