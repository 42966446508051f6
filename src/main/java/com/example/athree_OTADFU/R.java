package com.example.athree_OTADFU;

public final class R {
	private R() {
	}

	public static final class array {
		public static final int com_google_android_gms_fonts_certs = 2130837504;
		public static final int com_google_android_gms_fonts_certs_dev = 2130837505;
		public static final int com_google_android_gms_fonts_certs_prod = 2130837506;
		public static final int dfu_battery_check_format_entries = 2130837514;
		public static final int dfu_battery_check_format_values = 2130837515;
		public static final int dfu_buffer_check_level_entries = 2130837516;
		public static final int dfu_buffer_check_level_values = 2130837517;
		public static final int dfu_file_content_entries = 2130837518;
		public static final int dfu_file_content_values = 2130837519;
		public static final int dfu_speed_control_level_entries = 2130837520;
		public static final int dfu_speed_control_level_values = 2130837521;
		public static final int dfu_version_check_mechanism_entries = 2130837522;
		public static final int dfu_version_check_mechanism_values = 2130837523;
		public static final int dfu_work_mode_entries = 2130837524;
		public static final int dfu_work_mode_values = 2130837525;
		public static final int rtk_log_level_entries = 2130837575;
		public static final int rtk_log_level_values = 2130837576;

		private array() {
		}
	}

	public static final class color {
		public static final int backgroundColor = 2131034141;
		public static final int black = 2131034146;
		public static final int darkGray = 2131034159;
		public static final int dividerColor = 2131034168;
		public static final int featureTitleColor = 2131034172;
		public static final int headerBackgroundColor = 2131034177;
		public static final int headerTextColor = 2131034178;

		private color() {
		}
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131099723;
		public static final int activity_vertical_margin = 2131099724;
		public static final int activity_vertical_margin_bottom = 2131099725;
		public static final int activity_vertical_margin_top = 2131099726;
		public static final int fab_margin = 2131099744;
		public static final int feature_horizontal_margin = 2131099748;
		public static final int feature_section_padding = 2131099749;
		public static final int feature_vertical_margin_top = 2131099750;
		public static final int nav_header_height = 2131099771;
		public static final int nav_header_vertical_spacing = 2131099772;

		private dimen() {
		}
	}

	public static final class font {
		public static final int android_7 = 2131230720;
		public static final int audiowide_regular = 2131230721;

		private font() {
		}
	}

	public static final class mipmap {
		public static final int ic_arrorw_right = 2131558410;
		public static final int ic_launcher = 2131558417;

		private mipmap() {
		}
	}

	public static final class string {
		public static final int bluetooth_not_supported = 2131623983;
		public static final int button_export_report = 2131623984;
		public static final int button_stop = 2131623986;
		public static final int connect_device = 2131623988;
		public static final int connection_state_connected = 2131623989;
		public static final int connection_state_connecting = 2131623990;
		public static final int connection_state_disconnected = 2131623991;
		public static final int connection_state_discovering_services = 2131623992;
		public static final int connection_state_enable_cccd = 2131623993;
		public static final int connection_state_no_device = 2131623994;
		public static final int connection_state_not_supported = 2131623995;
		public static final int connection_state_request_mtu = 2131623996;
		public static final int connection_state_set_perfered_phy = 2131623997;
		public static final int message_export_test_report_peocessing = 2131624269;
		public static final int navigation_drawer_close = 2131624270;
		public static final int navigation_drawer_open = 2131624271;
		public static final int pref_title_advanced = 2131624273;
		public static final int pref_title_auto_test = 2131624274;
		public static final int pref_title_auto_test_stop_with_error = 2131624275;
		public static final int pref_title_dfu = 2131624276;
		public static final int pref_title_dfu_automatic_active = 2131624277;
		public static final int pref_title_dfu_automatic_active_summary_off = 2131624278;
		public static final int pref_title_dfu_automatic_active_summary_on = 2131624279;
		public static final int pref_title_dfu_bank_link = 2131624280;
		public static final int pref_title_dfu_bank_link_summary = 2131624281;
		public static final int pref_title_dfu_battery_check = 2131624282;
		public static final int pref_title_dfu_battery_check_format = 2131624283;
		public static final int pref_title_dfu_battery_check_summary_off = 2131624284;
		public static final int pref_title_dfu_battery_check_summary_on = 2131624285;
		public static final int pref_title_dfu_bond = 2131624286;
		public static final int pref_title_dfu_buffer_check_level = 2131624287;
		public static final int pref_title_dfu_configure = 2131624288;
		public static final int pref_title_dfu_file_content = 2131624289;
		public static final int pref_title_dfu_speed_control_level = 2131624290;
		public static final int pref_title_dfu_success_hint = 2131624291;
		public static final int pref_title_dfu_upload_file_prompt = 2131624292;
		public static final int pref_title_dfu_upload_file_prompt_summary_off = 2131624293;
		public static final int pref_title_dfu_upload_file_prompt_summary_on = 2131624294;
		public static final int pref_title_dfu_version_check = 2131624295;
		public static final int pref_title_dfu_version_check_summary_off = 2131624296;
		public static final int pref_title_dfu_version_check_summary_on = 2131624297;
		public static final int pref_title_dfu_work_mode = 2131624298;
		public static final int pref_title_dfu_workmode_prompt = 2131624299;
		public static final int pref_title_dfu_workmode_prompt_summary_off = 2131624300;
		public static final int pref_title_dfu_workmode_prompt_summary_on = 2131624301;
		public static final int pref_title_function_test = 2131624302;
		public static final int pref_title_general = 2131624303;
		public static final int pref_title_hid_auto_pair = 2131624304;
		public static final int pref_title_key_assist_pair_time = 2131624305;
		public static final int pref_title_key_assist_poweroff_time = 2131624306;
		public static final int pref_title_key_assist_poweron_time = 2131624307;
		public static final int pref_title_log_level = 2131624308;
		public static final int pref_title_max_buffer_check_size = 2131624309;
		public static final int pref_title_max_buffer_check_size_hint = 2131624310;
		public static final int pref_title_max_reconnect_times = 2131624311;
		public static final int pref_title_sys_settings = 2131624312;
		public static final int pref_title_sys_settings_application_details = 2131624313;
		public static final int pref_title_sys_settings_bluetooth = 2131624314;
		public static final int rtk_dfu_automator_fail_count = 2131624324;
		public static final int rtk_dfu_automator_nt_count = 2131624325;
		public static final int rtk_dfu_automator_pass_count = 2131624326;
		public static final int rtk_dfu_file_extension_invalid = 2131624347;
		public static final int rtk_dfu_file_path_invalid = 2131624348;
		public static final int rtk_dfu_pressure_exception_count = 2131624362;
		public static final int rtk_dfu_pressure_fail_count = 2131624363;
		public static final int rtk_dfu_pressure_success_count = 2131624364;
		public static final int rtk_dfu_pressure_total_count = 2131624365;
		public static final int rtk_dfu_text_collapse = 2131624389;
		public static final int rtk_dfu_text_file_path = 2131624394;
		public static final int rtk_dfu_text_file_type = 2131624397;
		public static final int rtk_dfu_text_pressure_fail = 2131624405;
		public static final int rtk_dfu_text_pressure_start = 2131624406;
		public static final int rtk_dfu_text_pressure_status = 2131624407;
		public static final int rtk_dfu_text_pressure_success = 2131624408;
		public static final int rtk_dfu_text_target_device = 2131624418;
		public static final int rtk_dfu_text_unfold = 2131624429;
		public static final int rtk_dfu_text_work_mode = 2131624431;
		public static final int rtk_dfu_throught = 2131624432;
		public static final int rtk_dfu_title_device_info = 2131624433;
		public static final int rtk_dfu_title_select_file_type = 2131624435;
		public static final int rtk_dfu_toast_active_image = 2131624437;
		public static final int rtk_dfu_toast_connection_error_message = 2131624438;
		public static final int rtk_dfu_transfer_result = 2131624440;
		public static final int rtk_text_ota_is_processing = 2131624467;
		public static final int rtk_text_ota_is_processing_exist = 2131624468;
		public static final int rtk_toast_no_device = 2131624475;
		public static final int rtk_toast_operation_failed = 2131624476;
		public static final int rtkbt_dfu_finish_message_active_image_success = 2131624477;
		public static final int rtkbt_dfu_tick_message_active_image_success = 2131624478;
		public static final int rtkbt_ota_about_title = 2131624479;
		public static final int rtkbt_ota_action_about = 2131624480;
		public static final int rtkbt_ota_action_settings = 2131624481;
		public static final int rtkbt_ota_connect_device = 2131624482;
		public static final int rtkbt_ota_connect_hid_profile = 2131624483;
		public static final int rtkbt_ota_connect_hid_profile_failed = 2131624484;
		public static final int rtkbt_ota_content_description_splashscreen = 2131624485;
		public static final int rtkbt_ota_dfu_OTA_Error_Code_Analysis = 2131624486;
		public static final int rtkbt_ota_dfu_OTA_Stress_Count = 2131624487;
		public static final int rtkbt_ota_dfu_OTA_Stress_Error_Code = 2131624488;
		public static final int rtkbt_ota_dfu_OTA_Stress_Error_Count = 2131624489;
		public static final int rtkbt_ota_dfu_OTA_Stress_Error_Stop_label = 2131624490;
		public static final int rtkbt_ota_dfu_OTA_Stress_Result = 2131624491;
		public static final int rtkbt_ota_dfu_OTA_Stress_Stop = 2131624492;
		public static final int rtkbt_ota_dfu_OTA_Stress_Success_Code = 2131624493;
		public static final int rtkbt_ota_dfu_OTA_Stress_Success_Count = 2131624494;
		public static final int rtkbt_ota_dfu_OTA_Stress_Test_Control_label = 2131624495;
		public static final int rtkbt_ota_dfu_OTA_Version_Check_lable = 2131624496;
		public static final int rtkbt_ota_dfu_action_select_file = 2131624497;
		public static final int rtkbt_ota_dfu_action_upload = 2131624498;
		public static final int rtkbt_ota_dfu_action_upload_cancel = 2131624499;
		public static final int rtkbt_ota_dfu_action_upload_help = 2131624500;
		public static final int rtkbt_ota_dfu_alert_detail_file_info_title = 2131624501;
		public static final int rtkbt_ota_dfu_auto_test_turn_on = 2131624502;
		public static final int rtkbt_ota_dfu_click_upload = 2131624503;
		public static final int rtkbt_ota_dfu_confirmation_dialog_exit_message = 2131624504;
		public static final int rtkbt_ota_dfu_confirmation_dialog_toast_title = 2131624505;
		public static final int rtkbt_ota_dfu_connected_ota_target = 2131624506;
		public static final int rtkbt_ota_dfu_current_target_info = 2131624507;
		public static final int rtkbt_ota_dfu_default_name = 2131624508;
		public static final int rtkbt_ota_dfu_default_toast = 2131624509;
		public static final int rtkbt_ota_dfu_file_status_invalid = 2131624510;
		public static final int rtkbt_ota_dfu_file_status_invalid_message = 2131624511;
		public static final int rtkbt_ota_dfu_help_message = 2131624512;
		public static final int rtkbt_ota_dfu_help_title = 2131624513;
		public static final int rtkbt_ota_dfu_section_dfu_header = 2131624514;
		public static final int rtkbt_ota_dfu_select_file = 2131624515;
		public static final int rtkbt_ota_dfu_service_unsupport = 2131624516;
		public static final int rtkbt_ota_dfu_setting_section = 2131624517;
		public static final int rtkbt_ota_dfu_settings_dfu = 2131624518;
		public static final int rtkbt_ota_dfu_settings_dfu_about = 2131624519;
		public static final int rtkbt_ota_dfu_status_abored = 2131624520;
		public static final int rtkbt_ota_dfu_status_aborted_msg = 2131624521;
		public static final int rtkbt_ota_dfu_status_completed = 2131624522;
		public static final int rtkbt_ota_dfu_status_completed_msg = 2131624523;
		public static final int rtkbt_ota_dfu_status_connecting = 2131624524;
		public static final int rtkbt_ota_dfu_status_connecting_msg = 2131624525;
		public static final int rtkbt_ota_dfu_status_disconnecting = 2131624526;
		public static final int rtkbt_ota_dfu_status_disconnecting_msg = 2131624527;
		public static final int rtkbt_ota_dfu_status_error = 2131624528;
		public static final int rtkbt_ota_dfu_status_error_msg = 2131624529;
		public static final int rtkbt_ota_dfu_status_initializing = 2131624530;
		public static final int rtkbt_ota_dfu_status_scanning = 2131624531;
		public static final int rtkbt_ota_dfu_status_starting = 2131624532;
		public static final int rtkbt_ota_dfu_status_starting_msg = 2131624533;
		public static final int rtkbt_ota_dfu_status_uploading = 2131624534;
		public static final int rtkbt_ota_dfu_status_uploading_msg = 2131624535;
		public static final int rtkbt_ota_dfu_status_validating = 2131624536;
		public static final int rtkbt_ota_dfu_status_validating_msg = 2131624537;
		public static final int rtkbt_ota_dfu_uploading_label = 2131624538;
		public static final int rtkbt_ota_dfu_uploading_percentage = 2131624539;
		public static final int rtkbt_ota_dfu_uploading_percentage_label = 2131624540;
		public static final int rtkbt_ota_font_path = 2131624541;
		public static final int rtkbt_ota_no = 2131624542;
		public static final int rtkbt_ota_no_ble = 2131624543;
		public static final int rtkbt_ota_normal_rtkbt_ota_font_path = 2131624544;
		public static final int rtkbt_ota_ok = 2131624545;
		public static final int rtkbt_ota_progress = 2131624546;
		public static final int rtkbt_ota_progress_bar_timeout = 2131624547;
		public static final int rtkbt_ota_sure = 2131624548;
		public static final int rtkbt_ota_title_activity_splash_screen = 2131624549;
		public static final int rtkbt_ota_toast_bt_enabled = 2131624550;
		public static final int rtkbt_ota_toast_bt_not_enabled = 2131624551;
		public static final int rtkbt_ota_toast_dfu_service_connect = 2131624552;
		public static final int rtkbt_ota_toast_dfu_service_disconnect = 2131624553;
		public static final int rtkbt_ota_toast_ota_failed = 2131624554;
		public static final int rtkbt_ota_toast_ota_success = 2131624555;
		public static final int rtkbt_ota_yes = 2131624556;
		public static final int test_result_pressure_error = 2131624591;
		public static final int test_result_pressure_info = 2131624592;
		public static final int test_result_pressure_success = 2131624593;
		public static final int test_result_pressure_warning = 2131624594;
		public static final int text_about_library = 2131624595;
		public static final int text_app_detail = 2131624596;
		public static final int text_automator_case_bank = 2131624597;
		public static final int text_automator_case_func = 2131624598;
		public static final int text_automator_case_ic = 2131624599;
		public static final int text_automator_case_mode = 2131624600;
		public static final int text_automator_case_name = 2131624601;
		public static final int text_automator_case_state = 2131624602;
		public static final int text_automator_case_state_detail = 2131624603;
		public static final int text_automator_test = 2131624604;
		public static final int text_automator_test_applicable_chip = 2131624605;
		public static final int text_automator_total_case = 2131624606;
		public static final int text_connected = 2131624607;
		public static final int text_disconnected = 2131624608;
		public static final int text_function_test = 2131624619;
		public static final int text_function_test_applicable_chip = 2131624620;
		public static final int text_function_test_applicable_chip_spp = 2131624621;
		public static final int text_function_test_gatt = 2131624622;
		public static final int text_function_test_spp = 2131624623;
		public static final int text_label_file_path = 2131624624;
		public static final int text_label_ic_type = 2131624625;
		public static final int text_le_addr = 2131624626;
		public static final int text_no_file = 2131624627;
		public static final int text_pressure_test = 2131624628;
		public static final int text_pressure_test_applicable_chip = 2131624629;
		public static final int text_pressure_test_applicable_chip_bbpro = 2131624630;
		public static final int text_robot = 2131624631;
		public static final int text_state = 2131624632;
		public static final int text_state_aborted = 2131624633;
		public static final int text_state_aborted_processing = 2131624634;
		public static final int text_state_case_pending = 2131624635;
		public static final int text_state_case_validating = 2131624636;
		public static final int text_state_ota_processing = 2131624637;
		public static final int text_state_reconnect_bredr = 2131624638;
		public static final int text_state_scanning_bredr = 2131624639;
		public static final int text_state_wait_active_image = 2131624640;
		public static final int text_test_case = 2131624641;
		public static final int text_test_case_count = 2131624642;
		public static final int text_upload_file = 2131624643;
		public static final int text_upload_file_all = 2131624644;
		public static final int text_upload_file_customize = 2131624645;
		public static final int title_activity_main = 2131624646;
		public static final int title_activity_select_test_case = 2131624647;
		public static final int title_automator_test = 2131624648;
		public static final int title_key_assistant = 2131624649;
		public static final int title_pressure_test = 2131624650;
		public static final int title_pressure_test_bbpro = 2131624651;
		public static final int title_select_chip = 2131624652;
		public static final int title_settings = 2131624653;
		public static final int title_test_case_info = 2131624654;

		private string() {
		}
	}

	public static final class xml {
		public static final int backup_descriptor = 2131820544;
		public static final int pref_key_assistant = 2131820547;
		public static final int pref_system = 2131820548;
		public static final int provider_paths = 2131820550;

		private xml() {
		}
	}
}
