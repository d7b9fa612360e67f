/*
 * Shows a prepaid-card payment page for one order and sends the card payment off the main thread.
 * onCreate reads the order map from the launching Intent and turns its card info into per-card
 * lists of names and face amounts. It also builds the trade message, then builds the UI on a
 * shared template whose body layout receives the selectors, the card number and secret fields, and
 * the pay button. Two popup windows let the user pick a card type and a face amount, and their
 * click handlers store list indices that the pay button reads when it starts GoToPay. The trade
 * result goes to NotifyActivity, and its answer, or a back press, is passed to the caller through
 * setResult with code 1 before the page finishes.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.core.DevPlatTradeClient;
import com.bramelio.plugin.template.layout.BaseTempleUI;
import com.bramelio.plugin.template.list.impl.ListItemCall;
import com.bramelio.plugin.template.list.unity.OrderItem;
import com.bramelio.plugin.template.popup.BaseWindowTempleUI;
import com.bramelio.plugin.template.popup.BramelioBaseWindow;
import com.bramelio.plugin.utils.PluginTools;
import com.bramelio.plugin.view.BramelioProgressDialog;
import com.bramelio.plugin.view.PayNowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 插件充值卡支付页面
 */
@SuppressLint("NewApi")
public class PrePayActivity extends Activity {

    /**
     * Shorthands for the layout size constants, used by every LayoutParams built below.
     */
    private static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    // 订单数据保存
    private HashMap<String, String> orderMessage = null;
    // 解析后的充值卡信息（卡名、卡号规则、卡面额等）
    private ArrayList<HashMap<String, String>> cards_msg = null;
    // 处理进度框
    private BramelioProgressDialog dialog = null;
    // 支付报文
    private String prePayMessage = null;
    // 选择卡金名和卡金面额窗口等
    private BaseWindowTempleUI card_money_template = null;
    /**
     * Created once in addCardTypeAndCardMoney; its content view is rebuilt from
     * card_money_template on every open so the amounts match the current card type.
     */
    private BramelioBaseWindow card_money_window = null;
    // 卡类型和面额选择按钮
    private Button cardTypeBtn = null;
    /**
     * Kept as fields because the popup click and dismiss handlers change their label, size and
     * colors after the layout is built.
     */
    private Button cardMoneyBtn = null;
    // 记录选择的卡类型和卡面额在列表中的位置
    private int selected_cardtype_id = 0;
    /**
     * selected_cardtype_id indexes cards_msg and the outer amount list, and this one indexes the
     * inner amount list. It is reset to 0 whenever the card type changes, so paying without
     * choosing an amount sends the first face amount of the selected card.
     */
    private int selected_cardmoney_id = 0;
    // 选择列表要匹配的参数和按钮状态改变记录值
    private int CARD_TYPE_BTN_WIDTH = 0;
    /**
     * Captured from the button's measured size each time its popup opens and written back after a
     * choice, so the button keeps that size when its label changes.
     */
    private int CARD_TYPE_BTN_HEIGHT = 0;
    private int CARD_MONEY_BTN_WIDTH = 0;
    private int CARD_MONEY_BTN_HEIGHT = 0;
    /**
     * Pressed and released button looks, built in onCreate before generateUI. The touch listener
     * applies btn_down_bg and the dismiss handlers restore btn_up_bg, so both must exist before
     * any touch.
     */
    private GradientDrawable btn_up_bg = null;
    private GradientDrawable btn_down_bg = null;
    // 输入卡号，卡密的edit
    private EditText card_no_edit = null;
    /**
     * Read as plain text by the pay button's click handler; only emptiness is checked before
     * sending.
     */
    private EditText card_secret_edit = null;
    // 充值卡选择性控件
    private LinearLayout card_type_lout = null;
    /**
     * Holds the card-type list; it is built before the buttons so their click handlers can show
     * it.
     */
    private BramelioBaseWindow card_name_window = null;

    /**
     * @title 添加卡号和卡密输入框
     */
    private void addCardMessageEditShow(LinearLayout body_top_bottom) {
        // 卡号编辑框
        card_no_edit = new EditText(PrePayActivity.this);
        // Adds three views in this order: the card number field, the password-masked card secret
        // field, and a white spacer. Each has dip-based margins so spacing scales with screen
        // density.
        card_no_edit.setTextColor(PluginConfig.color.black);
        card_no_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // 提示信息
        card_no_edit.setHint("请输入卡号");
        // 单行
        card_no_edit.setSingleLine(true);
        // 靠左边
        card_no_edit.setGravity(Gravity.LEFT);
        card_no_edit.setBackground(PluginConfig.drawable.textfield_activated_holo_dark);
        // 设置margin属性
        LinearLayout.LayoutParams eparam = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        eparam.topMargin = PluginTools.dip2px(20);
        eparam.leftMargin = PluginTools.dip2px(24);
        eparam.rightMargin = PluginTools.dip2px(24);
        // 卡密编辑框
        card_secret_edit = new EditText(PrePayActivity.this);
        card_secret_edit.setTextColor(PluginConfig.color.black);
        card_secret_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // 提示信息
        card_secret_edit.setHint("请输入卡密");
        // 单行
        card_secret_edit.setSingleLine(true);
        // 靠左边
        card_secret_edit.setGravity(Gravity.LEFT);
        // The password variation masks the secret as it is typed; it only takes effect when
        // combined with TYPE_CLASS_TEXT.
        card_secret_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        card_secret_edit.setBackground(PluginConfig.drawable.textfield_activated_holo_dark);
        // 设置margin属性
        LinearLayout.LayoutParams epsdparam = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        epsdparam.topMargin = PluginTools.dip2px(20);
        epsdparam.leftMargin = PluginTools.dip2px(24);
        epsdparam.rightMargin = PluginTools.dip2px(24);
        // 分割线
        TextView msgline = new TextView(PrePayActivity.this);
        msgline.setBackgroundColor(PluginConfig.color.white);
        LinearLayout.LayoutParams msgparam = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        msgparam.topMargin = PluginTools.dip2px(5);
        // 加入三个控件到body_top_bottom_view中
        body_top_bottom.addView(card_no_edit, eparam);
        body_top_bottom.addView(card_secret_edit, epsdparam);
        body_top_bottom.addView(msgline, msgparam);
    }

    /**
     * @title 添加卡名和卡面额选择按钮
     */
    private void addCardTypeAndCardMoney(final BaseTempleUI base_template, LinearLayout body_top_bottom,
            ArrayList<String> cardNames, final ArrayList<ArrayList<String>> cardMoneyListData) {
        // 卡类型及命名列表数据
        BaseWindowTempleUI card_name_window_template =
                new BaseWindowTempleUI(this, cardNames, new CardTypeBtnClickHandler());
        // Each popup wraps a list template whose item buttons call the given click handler; the
        // dismiss listener restores the trigger button's normal look.
        card_name_window = new BramelioBaseWindow(card_name_window_template);
        card_name_window.setOnDismissListener(new CardNameWindowDismissHandler());
        // Starts with the amounts of the card at selected_cardtype_id, which is 0 here.
        // cardMoneyListData must therefore hold at least one entry, or this get throws
        // IndexOutOfBoundsException.
        card_money_template =
                new BaseWindowTempleUI(this, cardMoneyListData.get(selected_cardtype_id), new CardMoneyBtnClickHandler());
        card_money_window = new BramelioBaseWindow(card_money_template);
        card_money_window.setOnDismissListener(new CardMoneyWindowDismissHandler());
        // 添加水平布局LinearLayout
        LinearLayout hl_layout = new LinearLayout(PrePayActivity.this);
        hl_layout.setGravity(Gravity.CENTER);
        hl_layout.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 2, with two zero-width children of weight 1, splits the row in half:
        // card type on the left, amount on the right.
        hl_layout.setWeightSum(2);
        hl_layout.setBackgroundColor(PluginConfig.color.white);
        LinearLayout.LayoutParams layparam = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layparam.topMargin = PluginTools.dip2px(5);
        // 添加卡类型按钮占1/2的线性布局并靠左
        card_type_lout = new LinearLayout(PrePayActivity.this);
        card_type_lout.setGravity(Gravity.LEFT);
        card_type_lout.setOrientation(LinearLayout.HORIZONTAL);
        card_type_lout.setBackgroundColor(PluginConfig.color.white);
        LinearLayout.LayoutParams cardtype_param = new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f);
        cardTypeBtn = new Button(PrePayActivity.this);
        cardTypeBtn.setId(PluginConfig.id.PREPAY_CARD_TYPE_BTN_ID);
        cardTypeBtn.setText("选择卡类型");
        cardTypeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        cardTypeBtn.setTextColor(PluginConfig.color.thin_blue);
        cardTypeBtn.setBackground(PluginTools.drawBorder(2, PluginConfig.color.thin_blue, 10));
        // The touch listener gives the pressed look and fires the click on ACTION_DOWN; see
        // CallBtnTouchListener.
        cardTypeBtn.setOnTouchListener(new CallBtnTouchListener());
        LinearLayout.LayoutParams csparam = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        csparam.leftMargin = PluginTools.dip2px(24);
        // 监听卡类型按钮单击事件
        cardTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 调用popwindow
                CARD_TYPE_BTN_HEIGHT = cardTypeBtn.getHeight();
                // Both sizes are saved before the popup opens so CardTypeBtnClickHandler can
                // restore them after a choice.
                CARD_TYPE_BTN_WIDTH = cardTypeBtn.getWidth();
                int[] location = new int[2];
                // getLocationOnScreen fills location with the button's x and y in screen pixels.
                // That y includes the status bar, which is why the status bar height is subtracted
                // next.
                cardTypeBtn.getLocationOnScreen(location);
                // 去除窗口最上面的状态栏
                int ypos = location[1] - PluginTools.getStatusBarHeight(PrePayActivity.this);
                // 弹窗高度：屏幕高度-按钮位置-按钮高度-页面底部高度
                int popupHeight = PluginConfig.dimens.screen_height - ypos - CARD_TYPE_BTN_HEIGHT - base_template.getBodyFoot().getHeight();
                // Worked example for the popup height: screen height 1920, button top at 900 on
                // screen, and a 60 px status bar give ypos 840. With a 120 px button and a 200 px
                // footer, the list gets 1920 - 840 - 120 - 200 = 760 px and ends just above the
                // footer. The width is the screen width less 14 dip on each side.
                card_name_window.setWidth(PluginConfig.dimens.screen_width - PluginTools.dip2px(14) * 2);
                card_name_window.setHeight(popupHeight);
                // Drops the list directly below the button, shifted 10 dip to the left.
                card_name_window.showAsDropDown(cardTypeBtn, -PluginTools.dip2px(10), 0);
            }
        });
        card_type_lout.addView(cardTypeBtn, csparam);
        // 添加卡面额按钮占1/2的线性布局并靠右
        LinearLayout cardamt_type_lout = new LinearLayout(PrePayActivity.this);
        cardamt_type_lout.setGravity(Gravity.RIGHT);
        cardamt_type_lout.setOrientation(LinearLayout.HORIZONTAL);
        cardamt_type_lout.setBackgroundColor(PluginConfig.color.white);
        LinearLayout.LayoutParams amtlayparam = new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f);
        cardMoneyBtn = new Button(PrePayActivity.this);
        cardMoneyBtn.setText("选择卡金额");
        cardMoneyBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        cardMoneyBtn.setTextColor(PluginConfig.color.thin_blue);
        cardMoneyBtn.setBackground(PluginTools.drawBorder(2, PluginConfig.color.thin_blue, 10));
        cardMoneyBtn.setOnTouchListener(new CallBtnTouchListener());
        LinearLayout.LayoutParams amtparam = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        amtparam.rightMargin = PluginTools.dip2px(24);
        // 监听卡面额按钮单击事件
        cardMoneyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 调用popwindow
                card_money_template.setData(cardMoneyListData.get(selected_cardtype_id));
                // The template is refilled with the amounts of the current card type and the
                // content view is rebuilt each time, because the window was created with the
                // amounts of the card type selected when the layout was built.
                card_money_window.setContentView(card_money_template.generateUiTemplate());
                CARD_MONEY_BTN_HEIGHT = cardMoneyBtn.getHeight();
                CARD_MONEY_BTN_WIDTH = cardMoneyBtn.getWidth();
                int[] location = new int[2];
                cardMoneyBtn.getLocationOnScreen(location);
                // 去除窗口最上面的状态栏
                int ypos = location[1] - PluginTools.getStatusBarHeight(PrePayActivity.this);
                // 弹窗高度：屏幕高度-按钮位置-按钮高度-页面底部高度
                int popupHeight = PluginConfig.dimens.screen_height - ypos - CARD_MONEY_BTN_HEIGHT - base_template.getBodyFoot().getHeight();
                card_money_window.setWidth(PluginConfig.dimens.screen_width - PluginTools.dip2px(14) * 2);
                card_money_window.setHeight(popupHeight);
                // Anchored under cardTypeBtn with the same offset as the card-type list, so both
                // lists open at the same place.
                card_money_window.showAsDropDown(cardTypeBtn, -PluginTools.dip2px(10), 0);
            }
        });
        cardamt_type_lout.addView(cardMoneyBtn, amtparam);
        // 加入hl_layout
        hl_layout.addView(card_type_lout, cardtype_param);
        hl_layout.addView(cardamt_type_lout, amtlayparam);
        // 加入body_top_bottom_view
        body_top_bottom.addView(hl_layout, layparam);
    }

    /**
     * @title 支付按钮框
     */
    private void addPayButtonShow(LinearLayout body_top_bottom, final ArrayList<ArrayList<String>> cardMoneyListData) {
        // 添加支付按钮
        // 创建Button
        Button buton = new Button(PrePayActivity.this);
        buton.setText("确认支付");
        buton.setTextColor(PluginConfig.color.thin_blue);
        buton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
        buton.setBackground(PluginTools.drawBorder(2, PluginConfig.color.thin_blue, 10));
        // 定义布局
        LinearLayout.LayoutParams blayparam = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // 设置按钮外边距
        blayparam.setMargins(PluginTools.dip2px(30), PluginTools.dip2px(10), PluginTools.dip2px(30), PluginTools.dip2px(10));
        body_top_bottom.addView(buton, blayparam);
        // 监听支付按钮单击事件
        buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选择某一种卡和卡面额，输入卡号和卡密
                String selected_cardCode =
                        cards_msg.get(selected_cardtype_id).get("cardCode");
                // cardCode comes from the parsed card map at the selected type index. The face
                // amount comes from the parallel list built by preMoneyMessage, at the same type
                // index and the selected amount index.
                String selected_cardNo = card_no_edit.getText().toString();
                String selectedcardfaceamt = cardMoneyListData.get(selected_cardtype_id).get(selected_cardmoney_id);
                String selected_cardSecret = card_secret_edit.getText().toString();
                // appId and mhtOrderNo come from the order map received in onCreate and are passed
                // as the last two task arguments.
                String appId = orderMessage.get("appId");
                String nowPayOrderNo = orderMessage.get("mhtOrderNo");
                // Only an empty number or secret is rejected. The card type and amount indices are
                // used as they stand, so the first card and its first amount are sent if the user
                // picked neither.
                if (selected_cardNo.equals("") || selected_cardNo == null || selected_cardSecret.equals("") || selected_cardSecret == null) {
                    PayNowAlertDialog.getInstance(PrePayActivity.this, "提示", "卡号或密码为空，请重新输入").show();
                } else {
                    // The progress dialog is stored in the field so that GoToPay can dismiss it on
                    // each of its three outcomes.
                    dialog = new BramelioProgressDialog(PrePayActivity.this, null, "交易处理中", false, 0);
                    // The seven task arguments are read by position in doInBackground, so their
                    // order must stay: message, card code, number, secret, face amount, appId,
                    // order number.
                    dialog.show();
                    // 执行交易
                    new GoToPay().execute(prePayMessage, selected_cardCode, selected_cardNo, selected_cardSecret, selectedcardfaceamt, appId, nowPayOrderNo);
                }
            }
        });
    }

    /**
     * @title 生成订单有关信息
     */
    private ArrayList<ListItemCall> generateOrderShowData(HashMap<String, String> merMessageMap) {
        // Builds the four label/value rows shown in the order summary from the order map.
        ArrayList<ListItemCall> orderData = new ArrayList<ListItemCall>();
        // 商户网站平台名称
        String mhtname = merMessageMap.get("mhtName");
        // 订单号
        String mhtordernno = merMessageMap.get("mhtOrderNo");
        // 商品名称
        String mhtordername = merMessageMap.get("mhtOrderName");
        // 订单总金额
        int oamt = Integer.valueOf(merMessageMap.get("mhtOrderAmt"));
        // mhtOrderAmt is parsed as an integer and divided by 100 for display. For example, "1250"
        // shows as 12.5 and "100" as 1.0, because the double is concatenated as it is. A missing
        // or non-numeric amount makes Integer.valueOf throw NumberFormatException.
        double orderamt = (double) oamt / 100;

        orderData.add(new OrderItem("商户名称 ", mhtname));
        orderData.add(new OrderItem("订单编号", mhtordernno));
        orderData.add(new OrderItem("订单名称 ", mhtordername));
        orderData.add(new OrderItem("付款金额 ", orderamt + ""));
        return orderData;
    }

    /**
     * @title 生成UI界面
     */
    private void generateUI(ArrayList<ListItemCall> orderData, ArrayList<String> cards_option_name,
            ArrayList<ArrayList<String>> cardMoneyListData, ArrayList<HashMap<String, Integer>> cards_card_no_rule,
            ArrayList<HashMap<String, Integer>> card_no_secret_rule) {
        // 加载模版
        BaseTempleUI base_template = new BaseTempleUI(this, orderData);
        // 模版中加入返回数据
        base_template.setBack_data("cancel");
        // 生成模版
        RelativeLayout base_uitemplate = base_template.generateUiTemplate(0, false);
        // The body layout is taken from the template after generateUiTemplate builds it. The add
        // methods below append to it in call order, so the selectors come first, then the input
        // fields, then the pay button.
        LinearLayout body_top_bottom_view = base_template.getBodyTopBottomLayout();
        // 设置页面布局
        setContentView(base_uitemplate);
        // 添加卡类型和卡面额选项
        addCardTypeAndCardMoney(base_template, body_top_bottom_view, cards_option_name, cardMoneyListData);
        // 添加卡号和卡密输入框
        addCardMessageEditShow(body_top_bottom_view);
        // 添加支付按钮
        addPayButtonShow(body_top_bottom_view, cardMoneyListData);
    }

    /**
     * @title 页面跳转
     */
    private void jumpMerActivity(String result) {
        // Returns the outcome to the caller under "pay_result" with result code 1 and closes the
        // page. The values passed here are "success", "fail", "cancel" and
        // PluginConfig.CALL_MERCHANT_TRADE_FAIL.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("pay_result", result);
        intent.putExtras(bundle);
        setResult(1, intent);
        PrePayActivity.this.finish();
    }

    /**
     * @title 处理充值卡页面的生成信息
     */
    // 处理生成卡类型名称的信息
    private ArrayList<String> preCardMessage(ArrayList<HashMap<String, String>> cards_msg) {
        // One display name per parsed card, in the same order as cards_msg, so a popup item's
        // index equals the card's index.
        ArrayList<String> cardname = new ArrayList<String>(cards_msg.size());
        for (HashMap<String, String> cardmap : cards_msg) {
            cardname.add(cardmap.get(PluginConfig.PREPAY_INIT_PLUGIN_CARD_NAME));
        }
        return cardname;
    }

    // 保存卡号的位数，字母类型和数字类型三个值
    private ArrayList<HashMap<String, Integer>> preCardNoRule(ArrayList<HashMap<String, String>> cards_msg) {
        ArrayList<HashMap<String, Integer>> cardno_rule = new ArrayList<HashMap<String, Integer>>();
        for (HashMap<String, String> cardmap : cards_msg) {
            HashMap<String, Integer> card_no_rule = new HashMap<String, Integer>();
            // The rule is a "#"-separated string of length, letter flag and digit flag. For
            // example, "16#0#1" gives length 16, letter 0 and digit 1, and any nonzero flag, as in
            // "16#2#5", is stored as 1. Extra parts are ignored, and an entry with fewer than
            // three parts is skipped. The result can then be shorter than cards_msg, and its
            // indices no longer match the card indices.
            String[] cardno_rule_str = cardmap.get(PluginConfig.PREPAY_INIT_PLUGIN_CARD_NO_RULE).split("#");
            if (cardno_rule_str.length >= 3) {
                int card_no_len = Integer.valueOf(cardno_rule_str[0]);
                int card_no_letter = (Integer.valueOf(cardno_rule_str[1]) == 0) ? 0 : 1;
                int card_no_digit = (Integer.valueOf(cardno_rule_str[2]) == 0) ? 0 : 1;
                card_no_rule.put(PluginConfig.PREPAY_INIT_PLUGIN_CARD_NO_LEN_KEY, card_no_len);
                card_no_rule.put(PluginConfig.PREPAY_INIT_PLUGIN_CARD_NO_LETTER_KEY, card_no_letter);
                card_no_rule.put(PluginConfig.PREPAY_INIT_PLUGIN_CARD_NO_DIGIT_KEY, card_no_digit);
                cardno_rule.add(card_no_rule);
            }
        }
        return cardno_rule;
    }

    // 保存卡密码的位数，字母类型和数字类型三个值
    private ArrayList<HashMap<String, Integer>> preCardSecretRule(ArrayList<HashMap<String, String>> cards_msg) {
        ArrayList<HashMap<String, Integer>> cardno_rule = new ArrayList<HashMap<String, Integer>>();
        for (HashMap<String, String> cardmap : cards_msg) {
            HashMap<String, Integer> card_no_rule = new HashMap<String, Integer>();
            // Parses each card's rule string exactly as preCardNoRule does, with the same "#"
            // format, flag normalization and skipping of short entries.
            String[] cardno_rule_str = cardmap.get(PluginConfig.PREPAY_INIT_PLUGIN_CARD_NO_RULE).split("#");
            if (cardno_rule_str.length >= 3) {
                int card_no_len = Integer.valueOf(cardno_rule_str[0]);
                int card_no_letter = (Integer.valueOf(cardno_rule_str[1]) == 0) ? 0 : 1;
                int card_no_digit = (Integer.valueOf(cardno_rule_str[2]) == 0) ? 0 : 1;
                card_no_rule.put(PluginConfig.PREPAY_INIT_PLUGIN_CARD_NO_LEN_KEY, card_no_len);
                card_no_rule.put(PluginConfig.PREPAY_INIT_PLUGIN_CARD_NO_LETTER_KEY, card_no_letter);
                card_no_rule.put(PluginConfig.PREPAY_INIT_PLUGIN_CARD_NO_DIGIT_KEY, card_no_digit);
                cardno_rule.add(card_no_rule);
            }
        }
        return cardno_rule;
    }

    // 处理生成支持的卡面额的信息
    private ArrayList<ArrayList<String>> preMoneyMessage(ArrayList<HashMap<String, String>> cards_msg) {
        ArrayList<ArrayList<String>> cardMoneyListData = new ArrayList<ArrayList<String>>();
        for (HashMap<String, String> cardmap : cards_msg) {
            ArrayList<String> cardMoneyList = new ArrayList<String>();
            // Face amounts are comma-separated: "10,20,50" becomes ["10","20","50"]. They stay
            // strings because they are shown in the popup and sent as they are in the trade. Each
            // card adds exactly one inner list, so the outer list stays aligned with cards_msg.
            for (String card : cardmap.get(PluginConfig.PREPAY_INIT_PLUGIN_CARD_FACE_AMT).split(",")) {
                cardMoneyList.add(card);
            }
            cardMoneyListData.add(cardMoneyList);
        }
        return cardMoneyListData;
    }

    // 交易报文组装
    private String prePayMessage(HashMap<String, String> prePayMessage) {
        StringBuilder messageBuilder = new StringBuilder();
        // Builds a query-style string. With appId A1, order N1, sign S1 and channel T1, it reads
        // funcode=<trade code>&appId=A1&nowPayOrderNo=N1&orderSysReserveSign=S1&payChannelType=T1.
        // A missing key appends the text null.
        messageBuilder.append("funcode=");
        messageBuilder.append(PluginConfig.PREPAY_PLUGIN_TRADE_FUN_CODE).append("&");
        messageBuilder.append("appId=");
        messageBuilder.append(prePayMessage.get("appId")).append("&");
        messageBuilder.append("nowPayOrderNo=");
        messageBuilder.append(prePayMessage.get("nowPayOrderNo")).append("&");
        messageBuilder.append("orderSysReserveSign=");
        messageBuilder.append(prePayMessage.get("orderSysReserveSign")).append("&");
        messageBuilder.append("payChannelType=");
        messageBuilder.append(prePayMessage.get("payChannelType"));
        return messageBuilder.toString();
    }

    /**
     * View.OnTouchListener 按钮触屏事件监听器
     */
    private class CallBtnTouchListener implements View.OnTouchListener {
        /**
         * Gives the button its pressed look, white text on blue, on down and move events. Nothing
         * here restores it on release; the popup dismiss handlers put back btn_up_bg and the blue
         * text when the list closes.
         */
        public boolean onTouch(View v, MotionEvent me) {
            Button btn = null;
            if (v instanceof Button) {
                btn = (Button) v;
            }
            switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                btn.setTextColor(PluginConfig.color.white);
                btn.setBackground(btn_down_bg);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            default:
                break;
            }
            // The touch down opens the popup, once; consuming it keeps the button's own click
            // from running the handler again on release.
            if (me.getAction() == MotionEvent.ACTION_DOWN) {
                v.performClick();
                return true;
            }
            // Returning false for the other actions leaves them to the button's default touch
            // handling.
            return false;
        }
    }

    /**
     * View.OnClickListener 卡类型按钮单击事件监听器
     */
    private class CardTypeBtnClickHandler implements View.OnClickListener {
        /**
         * Closes the list first, which fires CardNameWindowDismissHandler and restores the
         * button's normal look.
         */
        public void onClick(View view) {
            card_name_window.dismiss();
            Button pop_btn = (Button) view;
            // The tapped item's Integer tag is taken as the card index, which the amount popup and
            // the pay button then use.
            selected_cardtype_id = (Integer) pop_btn.getTag();
            // 切换卡类型后面额选择复位
            selected_cardmoney_id = 0;
            cardTypeBtn.setText(pop_btn.getText().toString());
            cardMoneyBtn.setText("选择卡金额");
            // Pins the button to the size recorded when the list opened, so a longer or shorter
            // card name does not resize it.
            cardTypeBtn.setHeight(CARD_TYPE_BTN_HEIGHT);
            cardTypeBtn.setWidth(CARD_TYPE_BTN_WIDTH);
        }
    }

    /**
     * PopupWindow.OnDismissListener 卡类型窗口消失变回按钮事件
     */
    private class CardNameWindowDismissHandler implements PopupWindow.OnDismissListener {
        /**
         * Runs on every close of the card-type list and undoes the pressed look set by
         * CallBtnTouchListener.
         */
        public void onDismiss() {
            cardTypeBtn.setTextColor(PluginConfig.color.thin_blue);
            cardTypeBtn.setBackground(btn_up_bg);
        }
    }

    /**
     * View.OnClickListener 卡金额按钮单击事件监听器
     */
    private class CardMoneyBtnClickHandler implements View.OnClickListener {
        public void onClick(View view) {
            card_money_window.dismiss();
            Button pop_btn = (Button) view;
            selected_cardmoney_id = (Integer) pop_btn.getTag();
            // Shows the chosen amount with 元 appended: item text "50" becomes "50元".
            cardMoneyBtn.setText(pop_btn.getText().toString() + "元");
            cardMoneyBtn.setHeight(CARD_MONEY_BTN_HEIGHT);
            cardMoneyBtn.setWidth(CARD_MONEY_BTN_WIDTH);
        }
    }

    /**
     * PopupWindow.OnDismissListener 卡金额窗口消失变回按钮事件
     */
    private class CardMoneyWindowDismissHandler implements PopupWindow.OnDismissListener {
        /**
         * Runs on every close of the amount list and puts back the released look, just as the
         * card-type handler does.
         */
        public void onDismiss() {
            cardMoneyBtn.setTextColor(PluginConfig.color.thin_blue);
            cardMoneyBtn.setBackground(btn_up_bg);
        }
    }

    /**
     * Android 异步处理进行交易
     */
    private class GoToPay extends AsyncTask<String, Integer, HashMap<String, String>> {
        // 错误信息处理
        private void errorHandler(String errorMessage) {
            // Called for a null result or a network delay, and always dismisses the progress
            // dialog first. A null message ends the page with "fail". "net_delay" shows an alert
            // and leaves the page open so the user can try again. Any other message only closes
            // the dialog.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (errorMessage == null) {
                jumpMerActivity("fail");
            } else if (errorMessage.equals("net_delay")) {
                PayNowAlertDialog.getInstance(PrePayActivity.this, "提示", "网络有问题，请稍后重试").show();
            }
        }

        // 后台执行交易
        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            // Runs the trade off the main thread, using the seven arguments in the order the pay
            // button passed them.
            return DevPlatTradeClient.tradePrePayPlugin(params[0], params[1],
                    params[2], params[3], params[4], params[5], params[6]);
        }

        // 处理交易结果并跳转到通知页面
        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            // There are three outcomes. No result ends the page as failed. A result with netDelay
            // equal to "TRUE" shows the retry alert. Anything else is a completed trade, whose
            // status is reported through NotifyActivity.
            if (result == null) {
                errorHandler(null);
            } else if (result.containsKey("netDelay")
                    && result.get("netDelay").equals("TRUE")) {
                errorHandler("net_delay");
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String notify_result = null;
                // 处理异步提交后的后台支付结果
                if (result.get("transStatus").equals("A001")) {
                    notify_result = PluginConfig.PLUGIN_TRADE_SUCCESS_RESULT;
                } else {
                    notify_result = PluginConfig.PLUGIN_TRADE_FAIL_RESULT;
                }
                // The order details come from the original order map. Only responseTime, the
                // status and an optional responseMsg come from the trade result.
                HashMap<String, String> notify_pay_result = new HashMap<String, String>();
                notify_pay_result.put("mhtName", orderMessage.get("mhtName"));
                notify_pay_result.put("mhtOrderAmt", orderMessage.get("mhtOrderAmt"));
                notify_pay_result.put("mhtOrderName", orderMessage.get("mhtOrderName"));
                notify_pay_result.put("mhtOrderNo", orderMessage.get("mhtOrderNo"));
                notify_pay_result.put("responseTime", result.get("responseTime"));
                notify_pay_result.put("payChannelType", orderMessage.get("payChannelType"));
                notify_pay_result.put("mhtTradeStatus", notify_result);
                if (result.containsKey("responseMsg")) {
                    notify_pay_result.put("responseMsg", result.get("responseMsg"));
                }
                // 进行页面跳转进行支付结果通知
                Intent notifyIntent = new Intent(PrePayActivity.this, NotifyActivity.class);
                notifyIntent.putExtra("PREPAY_NOTIFY", notify_pay_result);
                // Uses request code 0. The notify page's answer arrives in onActivityResult, which
                // decides whether this page finishes.
                PrePayActivity.this.startActivityForResult(notifyIntent, 0);
            }
        }
    }

    /**
     * Activity 结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No returned Intent is treated as a failure and passed on to the caller.
        if (data == null) {
            jumpMerActivity(PluginConfig.CALL_MERCHANT_TRADE_FAIL);
        } else {
            Bundle bd = data.getExtras();
            // Only "success" or "fail", in any letter case, ends this page with that result; any
            // other value leaves it open.
            String bd_result = bd.getString("pay_result");
            // 判断页面是否跳转
            if (bd_result.equalsIgnoreCase("success")) {
                jumpMerActivity("success");
            } else if (bd_result.equalsIgnoreCase("fail")) {
                jumpMerActivity("fail");
            }
        }
    }

    /**
     * Activity 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching Intent must carry the order map under "PREPAY_DATA" as a serializable
        // HashMap, because every later step reads from it.
        orderMessage = (HashMap<String, String>) getIntent().getSerializableExtra("PREPAY_DATA");
        // 将预下单请求信息封装为报文字符串
        prePayMessage = prePayMessage(orderMessage);
        // 将充值卡信息解析为map列表
        cards_msg = DevPlatTradeClient.parsePrePayCardMessages(orderMessage.get("dotCardInfo"));
        // 组装商品信息
        ArrayList<ListItemCall> orderData = generateOrderShowData(orderMessage);
        // 各种充值卡的卡号和密码规则
        ArrayList<HashMap<String, Integer>> cards_card_no_rule = preCardNoRule(cards_msg);
        // Each list is derived from cards_msg in one pass, so the names, the amounts and the card
        // maps share indices. The rule lists can be shorter, because their parsers skip short
        // entries.
        ArrayList<HashMap<String, Integer>> cards_card_secret_rule = preCardSecretRule(cards_msg);
        ArrayList<String> cards_option_name = preCardMessage(cards_msg);
        ArrayList<ArrayList<String>> cardMoneyListData = preMoneyMessage(cards_msg);
        // 提前给按钮按下弹起的状态边框赋值
        btn_up_bg = PluginTools.drawBorder(2, PluginConfig.color.thin_blue, 10);
        btn_up_bg.setColor(PluginConfig.color.white);
        btn_down_bg = PluginTools.drawBorder(2, PluginConfig.color.white, 10);
        btn_down_bg.setColor(PluginConfig.color.thin_blue);
        // 动态生成UI界面
        generateUI(orderData, cards_option_name, cardMoneyListData, cards_card_no_rule, cards_card_secret_rule);
    }

    /**
     * Activity 按键响应事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断按钮是否按了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press returns "cancel" to the caller and closes the page.
            jumpMerActivity("cancel");
        }
        // Returning true for every key code marks the event as handled, so the Activity's default
        // key handling never runs here.
        return true;
    }

}
