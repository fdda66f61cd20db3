package io.tormera.sdk;

public final class R {
  private R() {
  }

  public static final class attr {
    public static int maxTextSize = 0x7f0401ad;

    public static int minTextSize = 0x7f0401be;

    public static int stepSize = 0x7f040253;

    private attr() {
    }
  }

  public static final class color {
    public static int pg_banner_background_color = 0x7f0600e2;

    public static int pg_banner_on_background_color = 0x7f0600e3;

    public static int pg_banner_on_background_secondary_color = 0x7f0600e4;

    public static int pg_banner_on_primary_color = 0x7f0600e5;

    public static int pg_banner_primary_color = 0x7f0600e6;

    public static int pg_chaser_ad_view_description_text = 0x7f0600e7;

    public static int pg_chaser_ad_view_product_text = 0x7f0600e8;

    public static int pg_chaser_background_color = 0x7f0600e9;

    private color() {
    }
  }

  public static final class dimen {
    public static int banner_ad_cta_progress_bar_size = 0x7f070065;

    public static int banner_ad_height = 0x7f070066;

    public static int banner_ad_view_cta_text_size = 0x7f070067;

    public static int banner_ad_view_get_vertical_margin = 0x7f070068;

    public static int banner_ad_view_icon_size = 0x7f070069;

    public static int banner_ad_view_margin = 0x7f07006a;

    public static int banner_ad_view_product_description_max_size = 0x7f07006b;

    public static int banner_ad_view_product_description_min_size = 0x7f07006c;

    public static int banner_ad_view_product_name_max_size = 0x7f07006d;

    public static int banner_ad_view_product_name_min_size = 0x7f07006e;

    public static int banner_ad_view_rounded_corners = 0x7f07006f;

    public static int banner_ad_width = 0x7f070070;

    public static int chaser_ad_view_button_height = 0x7f070076;

    public static int chaser_ad_view_close_padding = 0x7f070077;

    public static int chaser_ad_view_close_size = 0x7f070078;

    public static int chaser_ad_view_cta_progress_bar_size = 0x7f070079;

    public static int chaser_ad_view_cta_text_size = 0x7f07007a;

    public static int chaser_ad_view_icon_size = 0x7f07007b;

    public static int chaser_ad_view_inner_margin = 0x7f07007c;

    public static int chaser_ad_view_long_button_width = 0x7f07007d;

    public static int chaser_ad_view_margin = 0x7f07007e;

    public static int chaser_ad_view_max_width = 0x7f07007f;

    public static int chaser_ad_view_min_width = 0x7f070080;

    public static int chaser_ad_view_short_button_width = 0x7f070081;

    private dimen() {
    }
  }

  public static final class drawable {
    public static int baseline_chevron_left = 0x7f080090;

    public static int baseline_close = 0x7f080091;

    public static int baseline_close_white = 0x7f080092;

    public static int baseline_notification = 0x7f080093;

    public static int close = 0x7f08009d;

    public static int info = 0x7f0800f7;

    public static int next_reward = 0x7f080195;

    public static int no_connection = 0x7f080196;

    public static int tormera_ad_rounded = 0x7f0801a5;

    public static int reward = 0x7f0801a7;

    public static int reward_circle = 0x7f0801a8;

    public static int round_button = 0x7f0801a9;

    public static int round_button_bg = 0x7f0801aa;

    public static int rounded_outline = 0x7f0801ab;

    public static int skip = 0x7f0801ac;

    public static int sound = 0x7f0801ad;

    public static int sound_off = 0x7f0801ae;

    private drawable() {
    }
  }

  public static final class id {
    public static int pg_banner_cta_fl = 0x7f0a0229;

    public static int pg_banner_cta_iv = 0x7f0a022a;

    public static int pg_banner_cta_pb = 0x7f0a022b;

    public static int pg_banner_cta_tv = 0x7f0a022c;

    public static int pg_banner_description_tv = 0x7f0a022d;

    public static int pg_banner_product_icon_iv = 0x7f0a022e;

    public static int pg_banner_product_name_tv = 0x7f0a022f;

    public static int pg_banner_root_view = 0x7f0a0230;

    public static int pg_chaser_close_iv = 0x7f0a0231;

    public static int pg_chaser_cta_fl = 0x7f0a0232;

    public static int pg_chaser_cta_iv = 0x7f0a0233;

    public static int pg_chaser_cta_pb = 0x7f0a0234;

    public static int pg_chaser_cta_tv = 0x7f0a0235;

    public static int pg_chaser_description_tv = 0x7f0a0236;

    public static int pg_chaser_product_icon_iv = 0x7f0a0237;

    public static int pg_chaser_product_name_tv = 0x7f0a0238;

    public static int pg_chaser_root_view = 0x7f0a0239;

    private id() {
    }
  }

  public static final class layout {
    public static int tormera_ad_view = 0x7f0d0090;

    public static int tormera_chaser_view = 0x7f0d0091;

    private layout() {
    }
  }

  public static final class raw {
    public static int confetti = 0x7f100003;

    public static int confetti_landscape = 0x7f100004;

    public static int htmljsbridge = 0x7f100006;

    private raw() {
    }
  }

  public static final class string {
    public static int browser_no_connection = 0x7f11002f;

    public static int buy = 0x7f110030;

    public static int buy_for = 0x7f110031;

    public static int close_and_lose_reward = 0x7f11003c;

    public static int continue_watching = 0x7f110068;

    public static int device_type = 0x7f110070;

    public static int init_error_internal_error = 0x7f1100a3;

    public static int init_error_invalid_ads = 0x7f1100a4;

    public static int init_error_invalid_api_key_for_bundle_id = 0x7f1100a5;

    public static int init_error_invalid_api_key_format = 0x7f1100a6;

    public static int init_error_invalid_response = 0x7f1100a7;

    public static int install = 0x7f1100a8;

    public static int lose_reward = 0x7f1100a9;

    public static int ok = 0x7f1100f1;

    public static int privacy_first = 0x7f1100f4;

    public static int privacy_last = 0x7f1100f5;

    public static int privacy_policy = 0x7f1100f6;

    public static int privacy_policy_link = 0x7f1100f7;

    public static int purchase_no_internet_connection_dialog_cancel_button = 0x7f1100f9;

    public static int purchase_no_internet_connection_dialog_message = 0x7f1100fa;

    public static int purchase_no_internet_connection_dialog_positive_button = 0x7f1100fb;

    public static int purchase_no_internet_connection_dialog_title = 0x7f1100fc;

    public static int show_error_already_showing = 0x7f110106;

    public static int show_error_error_while_showing = 0x7f110107;

    public static int show_error_force_closed_by_application = 0x7f110108;

    public static int show_error_force_closed_by_system = 0x7f110109;

    public static int show_error_internal_error = 0x7f11010a;

    public static int show_error_media_file_not_found = 0x7f11010b;

    public static int show_error_media_player_error = 0x7f11010c;

    public static int show_error_no_ad_assets_loaded = 0x7f11010d;

    public static int show_error_no_ad_available = 0x7f11010e;

    public static int show_error_no_ad_cached = 0x7f11010f;

    public static int show_error_no_ad_data_loaded = 0x7f110110;

    public static int show_error_not_initialized = 0x7f110111;

    public static int show_error_offline_ads_disabled = 0x7f110112;

    public static int show_error_online_ads_disabled = 0x7f110113;

    public static int show_error_skipped = 0x7f110114;

    public static int subscribe = 0x7f110116;

    public static int subscribe_for = 0x7f110117;

    public static int three_offers_pricing_description = 0x7f11011b;

    public static int two_offers_pricing_description = 0x7f1101a0;

    public static int user_acquisition_no_internet_connection_dialog_cancel_button = 0x7f1101a1;

    public static int user_acquisition_no_internet_connection_dialog_message = 0x7f1101a2;

    public static int user_acquisition_no_internet_connection_dialog_positive_button = 0x7f1101a3;

    public static int user_acquisition_no_internet_connection_dialog_title = 0x7f1101a4;

    public static int watch_to_end = 0x7f1101a7;

    private string() {
    }
  }

  public static final class styleable {
    public static int AutoResizeTextView_maxTextSize = 0x00000000;

    public static int AutoResizeTextView_minTextSize = 0x00000001;

    public static int AutoResizeTextView_stepSize = 0x00000002;

    public static int[] AutoResizeTextView = new int[] {
      0x7f0401ad, 0x7f0401be, 0x7f040253
    };

    private styleable() {
    }
  }
}
