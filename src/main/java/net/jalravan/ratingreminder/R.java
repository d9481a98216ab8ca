package net.jalravan.ratingreminder;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}
    public static final class color {
		public static final int bg_text=0x7f06001e;
		public static final int shadow=0x7f06007d;
		public static final int store_text=0x7f06007e;

		private color() {}
    }
    public static final class drawable {
		public static final int amazon_store_icon=0x7f08005a;
		public static final int google_store_icon=0x7f08008c;
		public static final int ic_launcher=0x7f0800a6;
		public static final int kurio_store_icon=0x7f0800c2;
		public static final int rating_screenshot=0x7f0800e1;
		public static final int yandex_store_icon=0x7f0800eb;

		private drawable() {}
    }
    public static final class id {
		public static final int askRatingText=0x7f090026;
		public static final int frameLayout1=0x7f090093;
		public static final int icon=0x7f090099;
		public static final int title=0x7f090164;

		private id() {}
    }
    public static final class layout {
		public static final int basic_dialog_fragment=0x7f0b0020;
		public static final int dialog_store_list_item=0x7f0b0032;
    public static final int image_dialog_fragment=0x7f0b003d;

		private layout() {}
    }
    public static final class string {
    	public static final int amazon_store_title=0x7f0e0026;
    	public static final int app_name=0x7f0e0027;
    	public static final int google_store_title=0x7f0e0092;
    	public static final int kurio_store_title=0x7f0e0095;
    	public static final int rating_ask=0x7f0e00d5;
    	public static final int rating_ask_basic_title=0x7f0e00d6;
    	public static final int rating_ask_image_title=0x7f0e00d7;
    	public static final int rating_basic_ok=0x7f0e00d8;
    	public static final int rating_image_ok=0x7f0e00d9;
    	public static final int rating_later=0x7f0e00da;
    	public static final int rating_no=0x7f0e00db;
    	public static final int rating_store_not_found=0x7f0e00dc;
    	public static final int rating_store_selection_title=0x7f0e00dd;
    	public static final int yandex_store_title=0x7f0e00fd;

    	private string() {}
    }
    public static final class style {
		public static final int AppBaseTheme=0x7f0f0006;
		public static final int AppTheme=0x7f0f0007;

		public static final int editTextDefault=0x7f0f01b2;

		private style() {}
    }
}
