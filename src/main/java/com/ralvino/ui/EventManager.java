/*
 * Holds the shared event identifiers: int codes and String keys that senders and subscribers must
 * agree on. String subscribers such as AddressListActivity.onEventMainThread match by value with
 * equals, so the string values, not the field names, are what must line up. Each int code here is
 * distinct, as is each string value, which lets a receiver tell events apart by value alone.
 */
package com.ralvino.ui;

public class EventManager {
	// 编辑事件
	public static final int EVENT_EDIT_USER_NAME = 1;
	/**
	 * Codes 1 to 4 form the edit group; a new edit code must not reuse any value listed in this
	 * class.
	 */
	public static final int EVENT_EDIT_USER_GENDER = 2;
	public static final int EVENT_EDIT_USER_ADDRESS = 3;
	public static final int EVENT_EDIT_USER_SIGNATUR = 4;
	// 订单列表里的按钮点击
	public static final int EVENT_ORDER_OP_CLICK = 31;
	// 地址修改
	public static final int EVENT_EDIT_DEF_ADDRESS = 32;

	// 话题重新发布
	public static final int EVENT_TOPIC_SEND_NEW = 51;

	/**
	 * 21 is listed after 51 but is still distinct from every other int code here.
	 */
	public static final int EVENT_DELETE_COMMENTS_ITEM = 21;

	public static final int EVENT_FOCUS_SUCCESS = 71;
	public static final int EVENT_FOCUS_FAIL = 72;

	/**
	 * String keys are compared by content, so two different constants must never share the same
	 * text.
	 */
	public static final String EVENT_TO_USER_PAGE_CLICKE_TAB = "to_user_page_click_tab";

	public static final String EVENT_REFRESH_PRODUCT_LIST_ADAPTER = "refresh_product_list_adapter";

	public static final String EVENT_REFRESH_PRODUCT_DETAILS = "refresh_product_details";

	public static final String EVENT_CLOSE_HOME = "event_close_home";

	public static final String EVENT_REFRESH_ADDRESS_LIST = "refresh_address_list";

	public static final String EVENT_PAY_SUCCESS_CLOSE_ACTIVITY = "pay_success_close_activity";

	public static final String EVENT_REFRESH_USER_HOME_PAGE = "refresh_user_home_page";

	/**
	 * The field name and the string value differ; receivers compare against "refresh_my_account".
	 */
	public static final String EVENT_REFRESH_ACCOUNT_SETTING = "refresh_my_account";

	public static final String EVENT_IGNORE_NOTICE = "ignore_notice";

	public static final String EVENT_CLEAR_NOTICE = "clear_notice";

	public static final String EVENT_REFRESH_MY_ORDER_LIST = "refresh_my_order_list";

	public static final String EVENT_PAY_SUCCESS = "event_pay_success";

	public static final String EVENT_PAY_FAILURE = "event_pay_failure";

	public static final String EVENT_TICKETS_SOLVED = "ticket_solved";

	public static final String EVENT_TICKETS_UNSOLVED = "ticket_unsolved";

	public static final String EVENT_REFRESH_CONFIRM_ORDER = "refresh_confirm_order";

	public static final String EVENT_REFRESH_MY_ORDER_DETAILS = "refresh_my_order_details";

	public static final String EVENT_REFRESH_TICKETS_DETAILS = "refresh_tickets_details";

	public static final String EVENT_REFRESH_TICKETS = "refresh_tickets_list";

	public static final int EVENT_SEND_UUID = 111;

	public static final int EVENT_DELETE_FEED = 121;

	/**
	 * 256 and 128 are separate codes; nothing here combines them as flags.
	 */
	public static final int EVENT_OPEN_HOME = 256;

	public static final int EVENT_TO_HOME = 128;

	public static final String EVENT_REFRESH_MOMENT = "event_refresh_moment";

	public static final String EVENT_REFRESH_TOPIC_LIST = "event_refresh_topic_list";

	public static final String EVENT_ADD_USER_PHOTO_ITEM = "event_add_user_photo_item";

	public static final String EVENT_REMOVE_USER_PHOTO_ITEM = "event_remove_user_photo_item";

	public static final String EVENT_TO_USER_PAGE_TAB1 = "to_user_page_tab1";

	public static final String EVENT_TO_USER_PAGE_TAB2 = "to_user_page_tab2";

	public static final String EVENT_TO_USER_PAGE_TAB3 = "to_user_page_tab3";

	public static final String TO_REFRESH_USER_PAGE_TAB1 = "to_refresh_user_page_tab1";

	public static final String TO_REFRESH_USER_PAGE_TAB2 = "to_refresh_user_page_tab2";

	public static final String TO_REFRESH_USER_PAGE_TAB3 = "to_refresh_user_page_tab3";

	public static final String REFRESH_PRODUCT_REVIEWS = "refresh_product_reviews";

	public static final String EVENT_RESET_TOPIC_INPUT = "reset_topic_input";

	public static final int EVENT_MESSAGE_ADD_ITEM = 81;

	public static final int EVENT_LIKE_CLICK = 91;

	public static final int EVENT_SEND_MSG_CLICK = 92;

	public static final int EVENT_SEND_MSG_COMMENTS_LIST_CLICK = 93;

	public static final int EVENT_SEND_MSG_RESET = 94;
	
	public static final int EVENT_SEND_COMMENTS_CLICK = 95;
	
	public static final int EVENT_SEND_TOPIC_CLICK = 96;
	
	
	public static final int EVENT_SHOW_TOAST = 101;
	
	public static final int EVENT_UPDATE_MSG = 102;
	/**
	 * 1028 is the largest int code and differs from 128 above.
	 */
	public static final int EVENT_TO_LOGIN = 1028;

}
