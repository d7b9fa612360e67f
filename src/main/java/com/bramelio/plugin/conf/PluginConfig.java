/*
 * Keeps the plugin's global settings as static state. init stores the Context, fills every string
 * constant from PluginTools.getConstant using a key spelled like the field, and records the screen
 * size into dimens. The nested classes hold fixed colors, sizes and view IDs. drawable loads
 * nine-patch images from assets through the stored Context, so init must run before any drawable
 * member is first read. bin_file_pos maps image names to the positions of their image data.
 */
package com.bramelio.plugin.conf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.bramelio.plugin.utils.PluginTools;

import java.util.HashMap;

/**
 * 插件初始化参数配置
 */
public class PluginConfig {
    /**
     * Set only by init, so it stays null until then; getApplicationContext and the drawable class
     * both depend on init having run.
     */
    private static Context context = null;


    public static boolean ENV_TYPE = true;


    /**
     * Each of these strings stays null until init copies in the value that PluginTools.getConstant
     * returns for the key spelled exactly like the field name.
     */
    public static String UPMP_AGENT_TYPE;
    public static String UPMP_AGENT_MODE;
    public static String ALIPAY_AGENT_TYPE;
    public static String PREPAY_AGENT_TYPE;
    public static String RECHARGE_AGENT_TYPE;
    public static String WECHAT_AGENT_TYPE;
    public static String DEV_PLAT_TRADE_SERVER_URL;
    public static String DEV_PLAT_TRADE_SERVER_URL_TEST;
    public static String INIT_PLUGIN_FUN_CODE;
    public static String GET_PAY_VOUCH_FUN_CODE;
    /**
     * Not read from the constants: init gives it the value already loaded for
     * GET_PAY_VOUCH_FUN_CODE, so both fields hold the same function code.
     */
    public static String PREPAY_PLUGIN_TRADE_FUN_CODE;
    public static String PAY_CARD_INFO;
    public static String PLUGIN_TRADE_SUCCESS_RESULT;//插件支付成功
    public static String PLUGIN_TRADE_FAIL_RESULT;//插件支付失败
    public static String SERVER_HANDLE_SUCCESS;

    public static String PHONE_DEVICE_TYPE;//移动设备类型

    public static String CALL_MERCHANT_TRADE_SUCCESS;//调用商家支付成功
    public static String CALL_MERCHANT_TRADE_CANCEL;//调用商家支付被取消
    public static String CALL_MERCHANT_TRADE_FAIL;//调用商家支付失败
    public static String TITLE_LOGO;//顶部标题栏设置的logo
    public static String CARDSELECT_HELP_VIEW_COLOR;
    public static String PLUGIN_SECRET_KEY;

    /***************离线充值相关*******************************************************/
    public static String PREPAY_INIT_PLUGIN_FUN_CODE;
    public static String PREPAY_PLUGIN_INI_CARDS_MSG_DIVISION;
    /** 卡类型代码键值*/
    public static String PREPAY_INIT_PLUGIN_CARD_CODE;
    /** 卡名称键值*/
    public static String PREPAY_INIT_PLUGIN_CARD_NAME;
    /** 卡号码规则列表*/
    public static String PREPAY_INIT_PLUGIN_CARD_NO_RULE;
    /** 卡密码规则列表*/
    public static String PREPAY_INIT_PLUGIN_CARD_PWD_RULE;
    /** 卡面额键值*/
    public static String PREPAY_INIT_PLUGIN_CARD_FACE_AMT;
    /** 卡号码长度键值*/
    public static String PREPAY_INIT_PLUGIN_CARD_NO_LEN_KEY;
    /** 卡号码是否含有字母*/
    public static String PREPAY_INIT_PLUGIN_CARD_NO_LETTER_KEY;
    /** 卡号码是否含有数字*/
    public static String PREPAY_INIT_PLUGIN_CARD_NO_DIGIT_KEY;
    /***************离线充值相关*******************************************************/


    /**
     * 存放 九宫图和图标 图片名字和对应图片文件的位置
     */
    public static HashMap<String, Integer> bin_file_pos = new HashMap<String, Integer>();

    static {
        // The positions rise in insertion order from 0 to 30332. A HashMap does not keep that
        // order, so code that needs the neighbouring entry must compare or sort the values rather
        // than rely on iteration order.
        bin_file_pos.put("wechat_logo.png", 0);
        bin_file_pos.put("upmp_logo.png", 3096);
        bin_file_pos.put("recharg_logo.png", 11576);
        bin_file_pos.put("ok.png", 14034);
        bin_file_pos.put("logo.png", 16314);
        bin_file_pos.put("error.png", 25734);
        bin_file_pos.put("dotpay_logo.png", 28297);
        bin_file_pos.put("back.png", 29990);
        bin_file_pos.put("alipay_logo.png", 30332);
    }


    /**
     * Both wheel settings are non-final and start at 0 and 6; init does not change them.
     */
    public static int CARDSELECT_WHEEL_DEFAULT_SELECTED = 0;// 卡选择列表默认选中项 0代表第一个 1代表第二个
    public static int CARDSELECT_WHEEL_SHOW_ITEMS = 6;// 卡选择列表显示条目数


    /**
     * Returns the Context saved by init, or null if init has not been called yet.
     */
    public static Context getApplicationContext() {
        return context;
    }

    /**
     * 保存上下文，读取插件常量并记录屏幕尺寸
     */
    public static void init(Context context) {
        // Stored first because the drawable class reads this field when it loads; the remaining
        // steps only read constants and the screen size.
        PluginConfig.context = context;
        UPMP_AGENT_TYPE = PluginTools.getConstant("UPMP_AGENT_TYPE");
        UPMP_AGENT_MODE = PluginTools.getConstant("UPMP_AGENT_MODE");
        ALIPAY_AGENT_TYPE = PluginTools.getConstant("ALIPAY_AGENT_TYPE");
        PREPAY_AGENT_TYPE = PluginTools.getConstant("PREPAY_AGENT_TYPE");
        RECHARGE_AGENT_TYPE = PluginTools.getConstant("RECHARGE_AGENT_TYPE");
        WECHAT_AGENT_TYPE = PluginTools.getConstant("WECHAT_AGENT_TYPE");
        DEV_PLAT_TRADE_SERVER_URL = PluginTools.getConstant("DEV_PLAT_TRADE_SERVER_URL");
        DEV_PLAT_TRADE_SERVER_URL_TEST = PluginTools.getConstant("DEV_PLAT_TRADE_SERVER_URL_TEST");
        INIT_PLUGIN_FUN_CODE = PluginTools.getConstant("INIT_PLUGIN_FUN_CODE");
        GET_PAY_VOUCH_FUN_CODE = PluginTools.getConstant("GET_PAY_VOUCH_FUN_CODE");
        PAY_CARD_INFO = PluginTools.getConstant("PAY_CARD_INFO");
        PLUGIN_TRADE_SUCCESS_RESULT = PluginTools.getConstant("PLUGIN_TRADE_SUCCESS_RESULT");
        PLUGIN_TRADE_FAIL_RESULT = PluginTools.getConstant("PLUGIN_TRADE_FAIL_RESULT");
        SERVER_HANDLE_SUCCESS = PluginTools.getConstant("SERVER_HANDLE_SUCCESS");
        PHONE_DEVICE_TYPE = PluginTools.getConstant("PHONE_DEVICE_TYPE");
        CALL_MERCHANT_TRADE_SUCCESS = PluginTools.getConstant("CALL_MERCHANT_TRADE_SUCCESS");
        CALL_MERCHANT_TRADE_CANCEL = PluginTools.getConstant("CALL_MERCHANT_TRADE_CANCEL");
        CALL_MERCHANT_TRADE_FAIL = PluginTools.getConstant("CALL_MERCHANT_TRADE_FAIL");
        TITLE_LOGO = PluginTools.getConstant("TITLE_LOGO");
        CARDSELECT_HELP_VIEW_COLOR = PluginTools.getConstant("CARDSELECT_HELP_VIEW_COLOR");
        PLUGIN_SECRET_KEY = PluginTools.getConstant("PLUGIN_SECRET_KEY");
        PREPAY_INIT_PLUGIN_FUN_CODE = PluginTools.getConstant("PREPAY_INIT_PLUGIN_FUN_CODE");
        PREPAY_PLUGIN_INI_CARDS_MSG_DIVISION = PluginTools.getConstant("PREPAY_PLUGIN_INI_CARDS_MSG_DIVISION");
        PREPAY_INIT_PLUGIN_CARD_CODE = PluginTools.getConstant("PREPAY_INIT_PLUGIN_CARD_CODE");
        PREPAY_INIT_PLUGIN_CARD_NAME = PluginTools.getConstant("PREPAY_INIT_PLUGIN_CARD_NAME");
        PREPAY_INIT_PLUGIN_CARD_NO_RULE = PluginTools.getConstant("PREPAY_INIT_PLUGIN_CARD_NO_RULE");
        PREPAY_INIT_PLUGIN_CARD_PWD_RULE = PluginTools.getConstant("PREPAY_INIT_PLUGIN_CARD_PWD_RULE");
        PREPAY_INIT_PLUGIN_CARD_FACE_AMT = PluginTools.getConstant("PREPAY_INIT_PLUGIN_CARD_FACE_AMT");
        PREPAY_INIT_PLUGIN_CARD_NO_LEN_KEY = PluginTools.getConstant("PREPAY_INIT_PLUGIN_CARD_NO_LEN_KEY");
        PREPAY_INIT_PLUGIN_CARD_NO_LETTER_KEY = PluginTools.getConstant("PREPAY_INIT_PLUGIN_CARD_NO_LETTER_KEY");
        PREPAY_INIT_PLUGIN_CARD_NO_DIGIT_KEY = PluginTools.getConstant("PREPAY_INIT_PLUGIN_CARD_NO_DIGIT_KEY");
        // This must follow the GET_PAY_VOUCH_FUN_CODE assignment above, because placed earlier it
        // would copy null.
        PREPAY_PLUGIN_TRADE_FUN_CODE = GET_PAY_VOUCH_FUN_CODE;
        // Element 0 is stored as the width and element 1 as the height; until this runs, both
        // dimens fields stay 0.
        int[] screenHW = PluginTools.getScreenHW(context);
        dimens.screen_width = screenHW[0];
        dimens.screen_height = screenHW[1];
    }


    public static class color {
        /**
         * Six-digit #RRGGBB strings parse to fully opaque colors; for example, #00A5DD becomes
         * 0xFF00A5DD.
         */
        public static final int thin_blue = Color.parseColor("#00A5DD");        // 标题栏、按钮的颜色
        public static final int black = Color.parseColor("#2E3A4B");            // 各个字体颜色
        public static final int white = Color.parseColor("#F5F7F9");            // 背景颜色
        public static final int gray = Color.parseColor("#D8D8D8");             // 提示细线颜色
    }

    /**
     * These static finals are built once, when this class is first used, from whatever context
     * holds at that moment. If that happens before init, they are built with a null Context and
     * are not reloaded afterwards.
     */
    public static class drawable {
        public static final Drawable shadow1 = PluginTools.getNinePatchDrawableFromAssets(context, "shadow_bg.9.png");
        public static final Drawable shadow2 = PluginTools.getNinePatchDrawableFromAssets(context, "shadow_window.9.png");
        public static final Drawable textfield_activated_holo_dark = PluginTools.getNinePatchDrawableFromAssets(context, "textfield_activated_holo_dark.9.png");
    }

    public static class dimens {
        /**
         * Filled by init from the device screen; a value of 0 means init has not run.
         */
        public static int screen_width = 0;
        public static int screen_height = 0;
        public static final int content_title_22sp = 22;
        public static final int order_desc_list_item_normal_15sp = 15;
        public static final int order_desc_list_item_amount_25px = 25;
        public static final int order_desc_list_item_amount_unit_18px = 18;
        public static final int body_foot_slogan_22sp = 22;
    }


    /**
     * Fixed integer IDs for views. All values here are distinct, and a new ID must avoid the
     * existing numbers so that lookups by ID stay unambiguous.
     */
    public static class id {

        // 标题栏ID
        public static final int HEADER_TITLE_ID = 53;

        // 标题栏--标题 ID
        public static final int BODY_CONTENT_TITLE_ID = 54;

        // 主体窗口ID
        public static final int ROOT_CORE_ID = 52;
        public static final int CARDSELECT_PROMPT_ID = 50;             // 卡片选择窗口的提示坐标
        public static final int CARDSELECT_PAYBUTTON_ID = 51;         // 卡片选择窗口的支付按钮ID

        // 支付订单信息栏
        public static final int ORDERSHOWVIEW_TITLE_ID = 10;
        public static final int ORDERSHOWVIEW_UNIT_ID = 11;

        public static final int CARDSELECT_HINT_ID = 12;             // 卡片选择窗口的提示坐标
        public static final int CARDSELECT_WHEEL_ID = 13;                 // 卡选择列表 ID
        public static final int CARDSECRET_CARD_NO_HINT_ID = 14;
        public static final int CARDSECRET_CARD_NO_EDIT_ID = 15;
        public static final int CARDSECRET_CARD_ROOT_ID = 16;         // 卡密支付列表卡选择栏
        public static final int CARDSELECT_CARD_CHANGE_ID = 17;

        /**
         * Unlike most IDs here, this and MONEYSELECT_MONEY_BUTTON_ID are not final, so code may
         * reassign them at runtime.
         */
        public static int MONEYSELECT_MONEY_GROUP_ID = 18;

        public static int MONEYSELECT_MONEY_BUTTON_ID = 20;

        // 根布局
        public static final int ROOT_BOTTOM_ID = 56;                    // root_bottom
        public static final int ROOT_BODY_TOP_ID = 57;                  // root_body
        public static final int ROOT_BODY_SCROLL_ID = 55;                  // RelativeLayout

        // 快充类型选择
        public static final int PREPAY_CARD_TYPE_BTN_ID = 58;		// 选择移动充值卡类型按钮
    }

}
