package com.melnelix.ui.common;

public final class R {
  private R() {
  }

  public static final class color {
    public static final int transparent = 2131100389;

    private color() {
    }
  }

  public static final class drawable {
    public static final int files_download = 2131230926;

    public static final int ic_add = 2131230930;

    public static final int ic_arrow_down = 2131230931;

    public static final int ic_arrow_left = 2131230932;

    public static final int ic_arrow_navigate_up = 2131230933;

    public static final int ic_arrow_right = 2131230934;

    public static final int ic_arrow_up = 2131230935;

    public static final int ic_asset_audio = 2131230936;

    public static final int ic_asset_document = 2131230937;

    public static final int ic_asset_image = 2131230938;

    public static final int ic_asset_link = 2131230939;

    public static final int ic_asset_pdf = 2131230940;

    public static final int ic_asset_powerpoint = 2131230941;

    public static final int ic_asset_video = 2131230942;

    public static final int ic_asset_vpt = 2131230943;

    public static final int ic_basic_info = 2131230944;

    public static final int ic_basket = 2131230945;

    public static final int ic_bell = 2131230946;

    public static final int ic_category = 2131230947;

    public static final int ic_check = 2131230948;

    public static final int ic_clock = 2131230949;

    public static final int ic_close = 2131230951;

    public static final int ic_collections = 2131230952;

    public static final int ic_comment = 2131230953;

    public static final int ic_digital_sales_room = 2131230954;

    public static final int ic_download = 2131230955;

    public static final int ic_edit = 2131230956;

    public static final int ic_ellipsis_vertical = 2131230957;

    public static final int ic_envelope = 2131230958;

    public static final int ic_eye = 2131230959;

    public static final int ic_eye_slash = 2131230960;

    public static final int ic_filter_by = 2131230961;

    public static final int ic_gear = 2131230962;

    public static final int ic_graduation_cap = 2131230963;

    public static final int ic_grid = 2131230964;

    public static final int ic_group = 2131230965;

    public static final int ic_heart = 2131230966;

    public static final int ic_home = 2131230967;

    public static final int ic_info = 2131230968;

    public static final int ic_language_selection = 2131230970;

    public static final int ic_menu = 2131230975;

    public static final int ic_open_in = 2131230980;

    public static final int ic_person = 2131230981;

    public static final int ic_pick_content = 2131230982;

    public static final int ic_picture_in_picture = 2131230983;

    public static final int ic_play = 2131230984;

    public static final int ic_presentation = 2131230985;

    public static final int ic_print = 2131230986;

    public static final int ic_question_mark = 2131230987;

    public static final int ic_ribbon = 2131230988;

    public static final int ic_search = 2131230989;

    public static final int ic_select = 2131230990;

    public static final int ic_share = 2131230991;

    public static final int ic_sign_out = 2131230992;

    public static final int ic_sort_by = 2131230993;

    public static final int ic_sync = 2131230994;

    public static final int ic_tag = 2131230995;

    public static final int ic_tags = 2131230996;

    public static final int ic_transparent = 2131230997;

    public static final int ic_trash = 2131230998;

    public static final int modus_logo = 2131231020;

    public static final int modus_logo_red = 2131231021;

    public static final int skip_files_download = 2131231226;

    public static final int user_image_placeholder = 2131231234;

    public static final int wifi_download = 2131231236;

    private drawable() {
    }
  }

  public static final class font {
    public static final int helvetica_now_display_bold = 2131296256;

    public static final int helvetica_now_display_bold_italic = 2131296257;

    public static final int helvetica_now_display_italic = 2131296258;

    public static final int helvetica_now_display_medium = 2131296259;

    public static final int helvetica_now_display_medium_italic = 2131296260;

    public static final int helvetica_now_display_regular = 2131296261;

    private font() {
    }
  }

  public static final class string {
    public static final int add_to_basket = 2131886109;

    public static final int add_to_collection_button = 2131886110;

    public static final int add_to_digital_sales_room = 2131886111;

    public static final int add_to_favorites = 2131886112;

    public static final int bottom_navigation_item_basket = 2131886117;

    public static final int bottom_navigation_item_collections = 2131886118;

    public static final int bottom_navigation_item_digital_sales_room = 2131886119;

    public static final int bottom_navigation_item_library = 2131886120;

    public static final int bottom_navigation_item_search = 2131886121;

    public static final int collection_create_button = 2131886131;

    public static final int collection_create_new = 2131886132;

    public static final int collection_delete_label = 2131886133;

    public static final int collection_edit_label = 2131886134;

    public static final int collection_name_label = 2131886135;

    public static final int collection_remove_button = 2131886136;

    public static final int collection_search_placeholder = 2131886137;

    public static final int collections_list_title_local = 2131886138;

    public static final int collections_list_title_shared = 2131886139;

    public static final int collections_title = 2131886140;

    public static final int current_group_label = 2131886159;

    public static final int dialog_collection_action_add_to_basket = 2131886163;

    public static final int dialog_collection_action_add_to_collection = 2131886164;

    public static final int dialog_collection_action_download = 2131886165;

    public static final int dialog_collection_action_edit = 2131886166;

    public static final int dialog_collection_action_remove = 2131886167;

    public static final int dialog_collection_action_share = 2131886168;

    public static final int dialog_download_all = 2131886169;

    public static final int dialog_download_as_i_go = 2131886170;

    public static final int dialog_media_action_active = 2131886171;

    public static final int dialog_media_action_add_to_basket = 2131886172;

    public static final int dialog_media_action_add_to_collection = 2131886173;

    public static final int dialog_media_action_add_to_digital_sales_room = 2131886174;

    public static final int dialog_media_action_add_to_favorites = 2131886175;

    public static final int dialog_media_action_build_dsr = 2131886176;

    public static final int dialog_media_action_clear_basket = 2131886177;

    public static final int dialog_media_action_clear_downloads = 2131886178;

    public static final int dialog_media_action_clear_favorites = 2131886179;

    public static final int dialog_media_action_download = 2131886180;

    public static final int dialog_media_action_inactive = 2131886181;

    public static final int dialog_media_action_mark_as_seen = 2131886182;

    public static final int dialog_media_action_open_in = 2131886183;

    public static final int dialog_media_action_print = 2131886184;

    public static final int dialog_media_action_remove_basket = 2131886185;

    public static final int dialog_media_action_remove_download = 2131886186;

    public static final int dialog_media_action_remove_from_basket = 2131886187;

    public static final int dialog_media_action_remove_from_collection = 2131886188;

    public static final int dialog_media_action_remove_from_favorites = 2131886189;

    public static final int dialog_media_action_select = 2131886190;

    public static final int dialog_media_action_share = 2131886191;

    public static final int dialog_media_action_share_basket = 2131886192;

    public static final int dialog_media_action_share_now = 2131886193;

    public static final int dialog_media_action_unselect = 2131886194;

    public static final int dialog_media_action_view_info = 2131886195;

    public static final int dialog_option_share_email = 2131886196;

    public static final int dialog_option_share_email_description = 2131886197;

    public static final int dialog_option_share_link = 2131886198;

    public static final int dialog_option_share_link_description = 2131886199;

    public static final int dialog_share_action_email = 2131886200;

    public static final int dialog_share_action_outlook = 2131886201;

    public static final int dialog_share_action_sms = 2131886202;

    public static final int dialog_share_action_whatsapp = 2131886203;

    public static final int drawer_action_basket = 2131886204;

    public static final int drawer_action_favorites = 2131886205;

    public static final int drawer_action_help_center = 2131886206;

    public static final int drawer_action_micro_coaching = 2131886207;

    public static final int drawer_action_micro_learning = 2131886208;

    public static final int drawer_action_my_downloads = 2131886209;

    public static final int drawer_action_my_presentations = 2131886210;

    public static final int drawer_action_notifications = 2131886211;

    public static final int drawer_action_profile = 2131886212;

    public static final int drawer_action_settings = 2131886213;

    public static final int drawer_action_sign_out = 2131886214;

    public static final int dsr_filter_all = 2131886216;

    public static final int dsr_filter_archived = 2131886217;

    public static final int dsr_filter_deleted = 2131886218;

    public static final int dsr_filter_shared = 2131886219;

    public static final int dsr_title = 2131886220;

    public static final int edit_collection_submit_button_create_mode = 2131886221;

    public static final int edit_collection_submit_button_edit_mode = 2131886222;

    public static final int edit_collection_title_create_mode = 2131886223;

    public static final int edit_collection_title_edit_mode = 2131886224;

    public static final int language_selection_label = 2131886294;

    public static final int my_collections_button = 2131886376;

    public static final int my_collections_title = 2131886377;

    public static final int new_category_title = 2131886379;

    public static final int new_collections_title = 2131886380;

    public static final int new_media_title = 2131886381;

    public static final int notification_title = 2131886383;

    public static final int profile_about_title = 2131886391;

    public static final int profile_basic_info_title = 2131886392;

    public static final int profile_choose_content_title = 2131886393;

    public static final int profile_downloads_title = 2131886394;

    public static final int profile_language_select_title = 2131886395;

    public static final int profile_update_title = 2131886396;

    public static final int promoted_collections_button = 2131886398;

    public static final int search_sort_a_z = 2131886789;

    public static final int search_sort_most_relevant = 2131886790;

    public static final int search_sort_z_a = 2131886791;

    public static final int share_template_default_body_html = 2131886793;

    public static final int share_template_default_body_plaintext = 2131886794;

    public static final int share_template_default_subject = 2131886795;

    public static final int shared_collections_button = 2131886796;

    public static final int whats_new_title = 2131886805;

    private string() {
    }
  }
}
