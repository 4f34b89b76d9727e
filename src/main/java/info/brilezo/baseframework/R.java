package info.brilezo.baseframework;

public  final class R {


	public static final class anim {
		public static final int load_animation;
		public static final int push_down_in;
		public static final int push_down_out;
		public static final int push_left_in;
		public static final int push_left_out;
		public static final int push_right_in;
		public static final int push_right_out;
		public static final int push_top_in;
		public static final int push_top_out;
		static {
			load_animation		= 0x7f010000;
			push_down_in		= 0x7f010001;
			push_down_out		= 0x7f010002;
			push_left_in		= 0x7f010003;
			push_left_out		= 0x7f010004;
			push_right_in		= 0x7f010005;
			push_right_out		= 0x7f010006;
			push_top_in			= 0x7f010007;
			push_top_out		= 0x7f010008;
		}
	}
	public static final class animator {
		public static final int fragment_left_enter;
		public static final int fragment_left_exit;
		public static final int fragment_pop_left_enter;
		public static final int fragment_pop_left_exit;
		public static final int fragment_pop_top_enter;
		public static final int fragment_pop_top_exit;
		public static final int fragment_top_enter;
		public static final int fragment_top_exit;
		static {
			fragment_left_enter			= 0x7f020000;
			fragment_left_exit			= 0x7f020001;
			fragment_pop_left_enter		= 0x7f020002;
			fragment_pop_left_exit		= 0x7f020003;
			fragment_pop_top_enter		= 0x7f020004;
			fragment_pop_top_exit		= 0x7f020005;
			fragment_top_enter			= 0x7f020006;
			fragment_top_exit			= 0x7f020007;
		}
	}
	public static final class attr {
		public static final int debugDraw;
		public static final int layoutDirection;
		public static final int layoutManager;
		public static final int layout_newLine;
		public static final int layout_weight;
		public static final int reverseLayout;
		public static final int spanCount;
		public static final int stackFromEnd;
		public static final int weightDefault;
		static {
			debugDraw			= 0x7f040005;
			layoutDirection		= 0x7f040017;
			layoutManager		= 0x7f040018;
			layout_newLine		= 0x7f04004c;
			layout_weight		= 0x7f04004e;
			reverseLayout		= 0x7f040056;
			spanCount			= 0x7f040059;
			stackFromEnd		= 0x7f04005a;
			weightDefault		= 0x7f040061;
		}
	}

	public static final class color {
		public static final int background;
		public static final int background_id;
		public static final int background_selected;
		public static final int black;
		public static final int blue;
		public static final int dark_blue;
		public static final int dark_grey;
		public static final int gray;
		public static final int gray_1;
		public static final int gray_2;
		public static final int gray_e7e7e7;
		public static final int green;
		public static final int green_52d640;
		public static final int light_black;
		public static final int light_gray;
		public static final int lightblack;
		public static final int lite_green;
		public static final int loading_dialog;
		public static final int login_hint_green;
		public static final int login_pink;
		public static final int login_text_green;
		public static final int login_title_orange;
		public static final int new_button_orange;
		public static final int new_button_save;
		public static final int new_button_save_pressed;
		public static final int new_button_submit;
		public static final int new_button_submit_pressed;
		public static final int orange;
		public static final int purple;
		public static final int red;
		public static final int sky_blue;
		public static final int table_detail_text_green;
		public static final int table_detail_text_orange;
		public static final int textcolor_black;
		public static final int textcolor_gray;
		public static final int transparent;
		public static final int transparent_background;
		public static final int white;
		public static final int yixin_transparent;
		static {
			background					= 0x7f060000;
			background_id				= 0x7f060001;
			background_selected			= 0x7f060003;
			black						= 0x7f060004;
			blue						= 0x7f060005;
			dark_blue					= 0x7f060055;
			dark_grey					= 0x7f060056;
			gray						= 0x7f06005d;
			gray_1						= 0x7f06005e;
			gray_2						= 0x7f06005f;
			gray_e7e7e7					= 0x7f060060;
			green						= 0x7f060061;
			green_52d640				= 0x7f060062;
			light_black					= 0x7f060078;
			light_gray					= 0x7f060079;
			lightblack					= 0x7f06007a;
			lite_green					= 0x7f060083;
			loading_dialog				= 0x7f060084;
			login_hint_green			= 0x7f060085;
			login_pink					= 0x7f060086;
			login_text_green			= 0x7f060087;
			login_title_orange			= 0x7f060088;
			new_button_orange			= 0x7f06008f;
			new_button_save				= 0x7f060090;
			new_button_save_pressed		= 0x7f060091;
			new_button_submit			= 0x7f060092;
			new_button_submit_pressed	= 0x7f060093;
			orange						= 0x7f06009c;
			purple						= 0x7f0600b5;
			red							= 0x7f0600b7;
			sky_blue					= 0x7f0600c3;
			table_detail_text_green		= 0x7f0600c7;
			table_detail_text_orange	= 0x7f0600c8;
			textcolor_black				= 0x7f060118;
			textcolor_gray				= 0x7f060119;
			transparent					= 0x7f06011b;
			transparent_background		= 0x7f06011c;
			white						= 0x7f060120;
			yixin_transparent			= 0x7f060121;
		}
	}

	public static final class dimen {
		public static final int Medium_TextSize;
		public static final int Small_TextSize;
		public static final int Tiny_TextSize;
		public static final int activity_horizontal_margin;
		public static final int activity_vertical_margin;
		public static final int bottom_tab_font_size;
		public static final int bottom_tab_padding_drawable;
		public static final int bottom_tab_padding_up;
		public static final int dp_1;
		public static final int dp_10;
		public static final int dp_100;
		public static final int dp_110;
		public static final int dp_120;
		public static final int dp_130;
		public static final int dp_140;
		public static final int dp_15;
		public static final int dp_18;
		public static final int dp_180;
		public static final int dp_2;
		public static final int dp_20;
		public static final int dp_200;
		public static final int dp_25;
		public static final int dp_28;
		public static final int dp_3;
		public static final int dp_30;
		public static final int dp_300;
		public static final int dp_35;
		public static final int dp_4;
		public static final int dp_40;
		public static final int dp_45;
		public static final int dp_5;
		public static final int dp_50;
		public static final int dp_51;
		public static final int dp_55;
		public static final int dp_56;
		public static final int dp_6;
		public static final int dp_60;
		public static final int dp_65;
		public static final int dp_7;
		public static final int dp_70;
		public static final int dp_8;
		public static final int dp_80;
		public static final int dp_line;
		public static final int emotion_item_view_height;
		public static final int item_touch_helper_max_drag_scroll_per_frame;
		public static final int item_touch_helper_swipe_escape_max_velocity;
		public static final int item_touch_helper_swipe_escape_velocity;
		public static final int key_height;
		public static final int large_padding_length;
		public static final int new_blog_size;
		public static final int no_result_padding_length;
		public static final int normal_padding_length;
		public static final int padding_large;
		public static final int padding_medium;
		public static final int padding_small;
		public static final int sp_16;
		public static final int sp_18;
		public static final int sp_20;
		public static final int sp_22;
		public static final int sp_24;
		public static final int sp_26;
		public static final int sp_30;
		public static final int splash_test_center_margin_right;
		public static final int splash_test_top_margin_top;
		public static final int sta_height;
		public static final int switch_logo_bottom_padding;
		public static final int title_height;
		public static final int title_text_size;
		public static final int widget_content_margin_left;
		public static final int widget_content_margin_top;
		public static final int widget_height;
		public static final int widget_logo_size;
		public static final int widget_write_margin_left;
		public static final int widget_write_margin_top;
		static {
			Medium_TextSize						= 0x7f070000;
			Small_TextSize						= 0x7f070001;
			Tiny_TextSize						= 0x7f070002;
			activity_horizontal_margin			= 0x7f070003;
			activity_vertical_margin			= 0x7f070004;
			bottom_tab_font_size				= 0x7f070005;
			bottom_tab_padding_drawable			= 0x7f070006;
			bottom_tab_padding_up				= 0x7f070007;
			dp_1								= 0x7f070011;
			dp_10								= 0x7f070013;
			dp_100								= 0x7f070014;
			dp_110								= 0x7f070017;
			dp_120								= 0x7f07001a;
			dp_130								= 0x7f07001d;
			dp_140								= 0x7f07001f;
			dp_15								= 0x7f070020;
			dp_18								= 0x7f070026;
			dp_180								= 0x7f070027;
			dp_2								= 0x7f070028;
			dp_20								= 0x7f070029;
			dp_200								= 0x7f07002a;
			dp_25								= 0x7f07002d;
			dp_28								= 0x7f070030;
			dp_3								= 0x7f070032;
			dp_30								= 0x7f070033;
			dp_300								= 0x7f070034;
			dp_35								= 0x7f070039;
			dp_4								= 0x7f07003c;
			dp_40								= 0x7f07003d;
			dp_45								= 0x7f07003f;
			dp_5								= 0x7f070043;
			dp_50								= 0x7f070044;
			dp_51								= 0x7f070046;
			dp_55								= 0x7f070047;
			dp_56								= 0x7f070049;
			dp_6								= 0x7f07004a;
			dp_60								= 0x7f07004b;
			dp_65								= 0x7f07004d;
			dp_7								= 0x7f070050;
			dp_70								= 0x7f070051;
			dp_8								= 0x7f070056;
			dp_80								= 0x7f070057;
			dp_line								= 0x7f07005c;
			emotion_item_view_height			= 0x7f07005e;
			item_touch_helper_max_drag_scroll_per_frame	= 0x7f070066;
			item_touch_helper_swipe_escape_max_velocity	= 0x7f070067;
			item_touch_helper_swipe_escape_velocity	= 0x7f070068;
			key_height							= 0x7f070069;
			large_padding_length				= 0x7f07006a;
			new_blog_size						= 0x7f07006b;
			no_result_padding_length			= 0x7f07006c;
			normal_padding_length				= 0x7f07006d;
			padding_large						= 0x7f07007d;
			padding_medium						= 0x7f07007e;
			padding_small						= 0x7f07007f;
			sp_16								= 0x7f070083;
			sp_18								= 0x7f070084;
			sp_20								= 0x7f070085;
			sp_22								= 0x7f070086;
			sp_24								= 0x7f070087;
			sp_26								= 0x7f070088;
			sp_30								= 0x7f07008a;
			splash_test_center_margin_right		= 0x7f07008e;
			splash_test_top_margin_top			= 0x7f07008f;
			sta_height							= 0x7f070090;
			switch_logo_bottom_padding			= 0x7f070091;
			title_height						= 0x7f070092;
			title_text_size						= 0x7f070093;
			widget_content_margin_left			= 0x7f070094;
			widget_content_margin_top			= 0x7f070095;
			widget_height						= 0x7f070096;
			widget_logo_size					= 0x7f070097;
			widget_write_margin_left			= 0x7f070098;
			widget_write_margin_top				= 0x7f070099;
		}
	}

	public static final class drawable {
		public static final int background_loading_dialog_corners;
		public static final int keyboard_click_bg;
		public static final int keyboard_default_bg;
		public static final int login_button;
		public static final int login_button_clicked;
		public static final int match0_default_bg;
		public static final int match1_default_bg;
		public static final int match2_default_bg;
		public static final int match3_default_bg;
		public static final int match4_default_bg;
		public static final int match5_default_bg;
		public static final int match6_default_bg;
		public static final int match7_default_bg;
		public static final int match8_default_bg;
		public static final int match9_default_bg;
		public static final int normal_key_bg;
		public static final int normal_key_hl_bg;
		public static final int pink_button;
		public static final int pink_button_click;
		public static final int selectchosebtn_bg;
		public static final int selector_button_green_corners;
		public static final int selector_button_green_corners_2;
		public static final int selector_button_keyboard_background;
		public static final int selector_button_keyboard_corners_0;
		public static final int selector_button_keyboard_corners_10;
		public static final int selector_button_keyboard_corners_100;
		public static final int selector_button_keyboard_corners_2;
		public static final int selector_button_keyboard_corners_20;
		public static final int selector_button_keyboard_corners_50;
		public static final int selector_button_keyboard_corners_back;
		public static final int selector_button_keyboard_corners_enter;
		public static final int selector_button_keyboard_corners_reset;
		public static final int selector_button_keyboard_key;
		public static final int selector_button_keyboard_textcolor;
		public static final int selector_textcolor_green_white;
		public static final int selector_textcolor_keyboard_corners_0;
		public static final int selector_textcolor_keyboard_corners_back;
		public static final int selector_textcolor_keyboard_corners_reset;
		public static final int selector_textcolor_white_green;
		public static final int shape_padding_keyboard_horizontal;
		public static final int shape_padding_keyboard_vertical;
		public static final int shape_padding_line_vertical;
		static {
			background_loading_dialog_corners			= 0x7f080003;
			keyboard_click_bg							= 0x7f08000a;
			keyboard_default_bg							= 0x7f08000b;
			login_button								= 0x7f08000f;
			login_button_clicked						= 0x7f080010;
			match0_default_bg							= 0x7f080011;
			match1_default_bg							= 0x7f080012;
			match2_default_bg							= 0x7f080013;
			match3_default_bg							= 0x7f080014;
			match4_default_bg							= 0x7f080015;
			match5_default_bg							= 0x7f080016;
			match6_default_bg							= 0x7f080017;
			match7_default_bg							= 0x7f080018;
			match8_default_bg							= 0x7f080019;
			match9_default_bg							= 0x7f08001a;
			normal_key_bg								= 0x7f08001c;
			normal_key_hl_bg							= 0x7f08001d;
			pink_button									= 0x7f08002a;
			pink_button_click							= 0x7f08002b;
			selectchosebtn_bg							= 0x7f080030;
			selector_button_green_corners				= 0x7f080042;
			selector_button_green_corners_2				= 0x7f080043;
			selector_button_keyboard_background			= 0x7f080044;
			selector_button_keyboard_corners_0			= 0x7f080049;
			selector_button_keyboard_corners_10			= 0x7f08004a;
			selector_button_keyboard_corners_100		= 0x7f08004b;
			selector_button_keyboard_corners_2			= 0x7f08004c;
			selector_button_keyboard_corners_20			= 0x7f08004d;
			selector_button_keyboard_corners_50			= 0x7f08004e;
			selector_button_keyboard_corners_back		= 0x7f08004f;
			selector_button_keyboard_corners_enter		= 0x7f080050;
			selector_button_keyboard_corners_reset		= 0x7f080051;
			selector_button_keyboard_key				= 0x7f080052;
			selector_button_keyboard_textcolor			= 0x7f080053;
			selector_textcolor_green_white				= 0x7f0800b1;
			selector_textcolor_keyboard_corners_0		= 0x7f0800b2;
			selector_textcolor_keyboard_corners_back	= 0x7f0800b3;
			selector_textcolor_keyboard_corners_reset	= 0x7f0800b4;
			selector_textcolor_white_green				= 0x7f0800b5;
			shape_padding_keyboard_horizontal			= 0x7f08010d;
			shape_padding_keyboard_vertical				= 0x7f08010e;
			shape_padding_line_vertical					= 0x7f08010f;
		}
	}

	public static final class id {
		public static final int btn_calculater_00;
		public static final int btn_calculater_10;
		public static final int btn_calculater_100;
		public static final int btn_calculater_20;
		public static final int btn_calculater_50;
		public static final int btn_calculater_back;
		public static final int btn_calculater_back_one;
		public static final int btn_calculater_dot;
		public static final int btn_calculater_eight;
		public static final int btn_calculater_enter;
		public static final int btn_calculater_five;
		public static final int btn_calculater_four;
		public static final int btn_calculater_nine;
		public static final int btn_calculater_one;
		public static final int btn_calculater_price;
		public static final int btn_calculater_reset;
		public static final int btn_calculater_seven;
		public static final int btn_calculater_six;
		public static final int btn_calculater_three;
		public static final int btn_calculater_two;
		public static final int btn_calculater_zero;
		public static final int btn_keyboardview_0;
		public static final int btn_keyboardview_1;
		public static final int btn_keyboardview_2;
		public static final int btn_keyboardview_3;
		public static final int btn_keyboardview_4;
		public static final int btn_keyboardview_5;
		public static final int btn_keyboardview_6;
		public static final int btn_keyboardview_7;
		public static final int btn_keyboardview_8;
		public static final int btn_keyboardview_9;
		public static final int btn_keyboardview_back;
		public static final int btn_keyboardview_clear;
		public static final int btn_keyboardview_enter;
		public static final int btn_keyboardview_reset;
		public static final int contentView;
		public static final int dialog_view;
		public static final int img;
		public static final int item_touch_helper_previous_elevation;
		public static final int keyboard_button_clear;
		public static final int lly_loading;
		public static final int ltr;
		public static final int progress_loading;
		public static final int rtl;
		public static final int tipTextView;
		public static final int tv_loading;
		static {
			btn_calculater_00			= 0x7f090037;
			btn_calculater_10			= 0x7f090038;
			btn_calculater_100			= 0x7f090039;
			btn_calculater_20			= 0x7f09003a;
			btn_calculater_50			= 0x7f09003b;
			btn_calculater_back			= 0x7f09003c;
			btn_calculater_back_one		= 0x7f09003d;
			btn_calculater_dot			= 0x7f09003e;
			btn_calculater_eight		= 0x7f09003f;
			btn_calculater_enter		= 0x7f090040;
			btn_calculater_five			= 0x7f090041;
			btn_calculater_four			= 0x7f090042;
			btn_calculater_nine			= 0x7f090043;
			btn_calculater_one			= 0x7f090044;
			btn_calculater_price		= 0x7f090045;
			btn_calculater_reset		= 0x7f090046;
			btn_calculater_seven		= 0x7f090047;
			btn_calculater_six			= 0x7f090048;
			btn_calculater_three		= 0x7f090049;
			btn_calculater_two			= 0x7f09004a;
			btn_calculater_zero			= 0x7f09004b;
			btn_keyboardview_0			= 0x7f0900ed;
			btn_keyboardview_1			= 0x7f0900ee;
			btn_keyboardview_2			= 0x7f0900ef;
			btn_keyboardview_3			= 0x7f0900f0;
			btn_keyboardview_4			= 0x7f0900f1;
			btn_keyboardview_5			= 0x7f0900f2;
			btn_keyboardview_6			= 0x7f0900f3;
			btn_keyboardview_7			= 0x7f0900f4;
			btn_keyboardview_8			= 0x7f0900f5;
			btn_keyboardview_9			= 0x7f0900f6;
			btn_keyboardview_back		= 0x7f0900f7;
			btn_keyboardview_clear		= 0x7f0900f8;
			btn_keyboardview_enter		= 0x7f0900f9;
			btn_keyboardview_reset		= 0x7f0900fb;
			contentView					= 0x7f0901fd;
			dialog_view					= 0x7f090200;
			img							= 0x7f0902ac;
			item_touch_helper_previous_elevation = 0x7f0902bb;
			keyboard_button_clear		= 0x7f0902e1;
			lly_loading					= 0x7f090430;
			ltr							= 0x7f090436;
			progress_loading			= 0x7f09047e;
			rtl							= 0x7f09054b;
			tipTextView					= 0x7f0905ff;
			tv_loading					= 0x7f090873;
		}
	}

	public static final class layout {
		public static final int activity_frame;
		public static final int keyboard_view_1;
		public static final int keyboard_view_2;
		public static final int keyboard_view_3;
		public static final int keyboard_view_number_1;
		public static final int keyboard_view_number_2;
		public static final int keyboard_view_number_3;
		public static final int loading_dialog;
		public static final int loading_layout;
		static {
			activity_frame				= 0x7f0b0000;
			keyboard_view_1				= 0x7f0b012e;
			keyboard_view_2				= 0x7f0b012f;
			keyboard_view_3				= 0x7f0b0130;
			keyboard_view_number_1		= 0x7f0b0132;
			keyboard_view_number_2		= 0x7f0b0133;
			keyboard_view_number_3		= 0x7f0b0134;
			loading_dialog				= 0x7f0b013c;
			loading_layout				= 0x7f0b013d;
		}
	}

	public static final class mipmap {
		public static final int blue_loading_128px;
		public static final int ic_launcher;
		public static final int switch_bottom;
		public static final int switch_btn_pressed;
		public static final int switch_frame;
		public static final int switch_mask;
		public static final int sym_keyboard_delete;
		public static final int sym_keyboard_done;
		public static final int sym_keyboard_left;
		public static final int sym_keyboard_right;
		public static final int sym_keyboard_search;
		public static final int sym_keyboard_shift;
		public static final int sym_keyboard_space;
		static {
			blue_loading_128px			= 0x7f0d000b;
			ic_launcher					= 0x7f0d002d;
			switch_bottom				= 0x7f0d007a;
			switch_btn_pressed			= 0x7f0d007b;
			switch_frame				= 0x7f0d007c;
			switch_mask					= 0x7f0d007e;
			sym_keyboard_delete			= 0x7f0d0080;
			sym_keyboard_done			= 0x7f0d0081;
			sym_keyboard_left			= 0x7f0d0082;
			sym_keyboard_right			= 0x7f0d0083;
			sym_keyboard_search			= 0x7f0d0084;
			sym_keyboard_shift			= 0x7f0d0085;
			sym_keyboard_space			= 0x7f0d0086;
		}
	}

	public static final class raw {
		public static final int fu;
		public static final int fv;
		public static final int fw;
		public static final int fx;
		public static final int fy;
		public static final int gc;
		public static final int gd;
		public static final int ge;
		public static final int gf;
		public static final int gg;
		public static final int gh;
		public static final int gi;
		public static final int gj;
		public static final int gk;
		public static final int gl;
		public static final int gm;
		public static final int online;
		static {
			fu							= 0x7f0e0000;
			fv							= 0x7f0e0001;
			fw							= 0x7f0e0002;
			fx							= 0x7f0e0003;
			fy							= 0x7f0e0004;
			gc							= 0x7f0e0005;
			gd							= 0x7f0e0006;
			ge							= 0x7f0e0007;
			gf							= 0x7f0e0008;
			gg							= 0x7f0e0009;
			gh							= 0x7f0e000a;
			gi							= 0x7f0e000b;
			gj							= 0x7f0e000c;
			gk							= 0x7f0e000d;
			gl							= 0x7f0e000e;
			gm							= 0x7f0e000f;
			online						= 0x7f0e0013;
		}
	}

	public static final class string {
		public static final int app_name;
		public static final int cancel;
		public static final int date_local;
		public static final int exit;
		public static final int folder_crash;
		public static final int please_choose;
		public static final int prompt;
		public static final int server_connecting;
		public static final int server_information;
		public static final int submit;
		static {
			app_name			= 0x7f0f0001;
			cancel				= 0x7f0f0007;
			date_local			= 0x7f0f0014;
			exit				= 0x7f0f001e;
			folder_crash		= 0x7f0f0020;
			please_choose		= 0x7f0f04ef;
			prompt				= 0x7f0f04f4;
			server_connecting	= 0x7f0f04fa;
			server_information	= 0x7f0f04fb;
			submit				= 0x7f0f0500;
		}
	}

	public static final class style {
		public static final int button_white_green_3;
		public static final int keyboard_button_1;
		public static final int keyboard_button_2;
		public static final int loading_dialog;
		public static final int text_size_1;
		public static final int text_size_2;
		public static final int text_size_3;
		public static final int text_size_4;
		public static final int text_size_5;
		public static final int text_style_black_1;
		public static final int text_style_black_2;
		public static final int text_style_black_3;
		public static final int text_style_black_4;
		public static final int text_style_black_5;
		static {
			button_white_green_3		= 0x7f100021;
			keyboard_button_1			= 0x7f100025;
			keyboard_button_2			= 0x7f100026;
			loading_dialog				= 0x7f10002c;
			text_size_1					= 0x7f10003d;
			text_size_2					= 0x7f10003e;
			text_size_3					= 0x7f10003f;
			text_size_4					= 0x7f100040;
			text_size_5					= 0x7f100041;
			text_style_black_1			= 0x7f100042;
			text_style_black_2			= 0x7f100043;
			text_style_black_3			= 0x7f100044;
			text_style_black_4			= 0x7f100045;
			text_style_black_5			= 0x7f100046;
		}
	}

	public static final class xml {
		public static final int qwerty;
		public static final int symbols;
		static {
			qwerty		= 0x7f120001;
			symbols		= 0x7f120003;
		}
	}

	public static final class styleable {
		public static final int[] FlowLayout;
		public static final int[] FlowLayout_LayoutParams;
		public static final int FlowLayout_LayoutParams_android_layout_gravity;
		public static final int FlowLayout_LayoutParams_layout_newLine;
		public static final int FlowLayout_LayoutParams_layout_weight;
		public static final int FlowLayout_android_gravity;
		public static final int FlowLayout_android_orientation;
		public static final int FlowLayout_debugDraw;
		public static final int FlowLayout_gravity = 3;
		public static final int FlowLayout_layoutDirection;
		public static final int FlowLayout_weightDefault;
		public static final int[] RecyclerView;
		public static final int RecyclerView_android_descendantFocusability = 1;
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_fastScrollEnabled = 2;
		public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
		public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
		public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
		public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
		public static final int RecyclerView_layoutManager = 7;
		public static final int RecyclerView_reverseLayout = 8;
		public static final int RecyclerView_spanCount = 9;
		public static final int RecyclerView_stackFromEnd = 10;
		static {
			FlowLayout_LayoutParams		= new int[] { 
				0x010100b3, 0x7f04004c, 0x7f04004e };
			FlowLayout_LayoutParams_android_layout_gravity = 0;
			FlowLayout_LayoutParams_layout_newLine = 1;
			FlowLayout_LayoutParams_layout_weight = 2;
			FlowLayout					= new int[] { 
				0x010100af, 0x010100c4, 0x7f040005, 0x7f040015, 0x7f040017, 0x7f040061 };
			FlowLayout_android_gravity	= 0;
			FlowLayout_android_orientation = 1;
			FlowLayout_debugDraw		= 2;
			FlowLayout_layoutDirection	= 4;
			FlowLayout_weightDefault	= 5;
			RecyclerView				= new int[] {
				0x010100c4, 0x010100f1, 0x7f040007, 0x7f040008, 0x7f040009, 0x7f04000a, 0x7f04000b, 0x7f040018, 0x7f040056, 0x7f040059, 0x7f04005a
			};
		}
	}
}
