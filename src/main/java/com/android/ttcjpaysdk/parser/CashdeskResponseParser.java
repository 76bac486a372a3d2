/*
 * Turns JSON responses from the cashier's network calls into model objects: full cashier data, a
 * password-verification result, a payment query result and an SMS-send result, plus a loader that
 * rebuilds cashier data from local preferences. Every parser reads with the opt getters, so absent
 * keys yield empty strings, zeros or false, and absent sections are skipped rather than failing.
 * parseCashdeskInfo writes three preference keys that loadCachedCashdeskInfo later reads, and the
 * loader falls back to fixed defaults when they are empty or unparseable. CashierManager.orderInfo
 * is shared state: parseCashdeskInfo overlays its non-empty values onto the result, while the
 * password and SMS parsers write fresh process info into it.
 */
package com.android.ttcjpaysdk.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.parser.CashierData.ShowConfig;
import com.android.ttcjpaysdk.parser.CashierData.ThemeConfig;
import com.android.ttcjpaysdk.parser.MiddleBannerConfig.MiddleBannerItem;
import com.android.ttcjpaysdk.parser.MiddleBannerConfig.MiddleBannerUser;
import com.android.ttcjpaysdk.parser.PayResponse.CouponInfo;
import com.android.ttcjpaysdk.parser.PayResponse.PayAccountInfo;
import com.android.ttcjpaysdk.parser.ResultPageShowConfig.BannerItem;
import com.android.ttcjpaysdk.util.CJPayPreferences;

/**
 * 解析获取收银台接口返回的json数据
 */
public class CashdeskResponseParser {

    /**
     * 解析获取收银台接口的返回数据
     *
     * @param data json数据
     * @return 收银台订单维度信息
     */
    public static CashierData parseCashdeskInfo(JSONObject data) {

        // The result is built in place: showConf, payTypeInfo, userInfo, discountInfo and
        // resultPageShowConf are written through without null checks, so this method depends on
        // CashierData creating those nested objects itself. A response with none of the sections
        // below still yields a non-null result whose code is read from the top level.
        CashierData cashData = new CashierData();

        // merchantInfo, tradeInfo and processInfo are filled as locals and attached to cashData
        // only when their JSON section is present; when a section is absent, cashData keeps
        // whatever its own field already holds.
        MerchantInfo merchantInfo = new MerchantInfo();
        TradeInfo tradeInfo = new TradeInfo();
        new AccountInfo();
        ProcessInfo processInfo = new ProcessInfo();

        // optJSONObject returns null both for a missing key and for a value that is not an object,
        // so each block below is guarded and skipped on its own, and one absent section never
        // stops the others. data itself must be non-null, because it is dereferenced with no
        // check.
        JSONObject cashdeskShowConf = data.optJSONObject("cashdesk_show_conf");
        JSONObject merchantInfoJson = data.optJSONObject("merchant_info");
        JSONObject payTypeInfoJson = data.optJSONObject("paytype_info");
        JSONObject processInfoJson = data.optJSONObject("process_info");
        JSONObject tradeInfoJson = data.optJSONObject("trade_info");
        JSONObject userInfoJson = data.optJSONObject("user_info");
        JSONObject discountInfoJson = data.optJSONObject("discount_info");
        JSONObject resultPageShowConf = data.optJSONObject("result_page_show_conf");

        // Absent keys fall back to the opt defaults: confirmBtnDesc becomes an empty string,
        // whetherShowLeftTime false, leftTime and showStyle 0. The order overlay further down
        // tests the order's values, not these, so a zero leftTime here is replaced whenever the
        // order holds a positive one.
        if (cashdeskShowConf != null) {
            cashData.showConf.confirmBtnDesc = cashdeskShowConf.optString("confirm_btn_desc");
            cashData.showConf.whetherShowLeftTime = cashdeskShowConf.optBoolean("whether_show_left_time");
            cashData.showConf.leftTime = cashdeskShowConf.optLong("left_time");
            cashData.showConf.showStyle = cashdeskShowConf.optInt("show_style");

            // The agreement object is optional; without it the userAgreement fields stay as
            // ShowConfig created them.
            JSONObject userAgreementJson = cashdeskShowConf.optJSONObject("user_agreement");
            if (userAgreementJson != null) {
                cashData.showConf.userAgreement.contentUrl = userAgreementJson.optString("content_url");
                cashData.showConf.userAgreement.defaultChoose = userAgreementJson.optBoolean("default_choose");
                cashData.showConf.userAgreement.title = userAgreementJson.optString("title");
            }
            // The theme arrives as text holding JSON and is parsed a second time here. An empty or
            // missing value skips the block and leaves every theme field at its default.
            String theme = cashdeskShowConf.optString("theme");
            if (!TextUtils.isEmpty(theme)) {
                // A malformed theme string is contained by this try: only theme fields are lost,
                // the showConf fields already read stay set, and the remaining sections are still
                // parsed. No theme field can be half-filled, because the JSONObject constructor is
                // the only call in this try that throws.
                try {
                    JSONObject themeJson = new JSONObject(theme);
                    cashData.showConf.theme.buttonColor = themeJson.optString("button_color");
                    cashData.showConf.theme.fontColor = themeJson.optString("font_color");
                    cashData.showConf.theme.buttonShape = themeJson.optString("button_shape");
                    cashData.showConf.theme.amountColor = themeJson.optString("amount_color");
                    cashData.showConf.theme.payTypeMsgColor = themeJson.optString("pay_type_msg_color");
                    cashData.showConf.theme.payTypeMarkStyle = themeJson.optString("pay_type_mark_style");
                    cashData.showConf.theme.payTypeMarkColor = themeJson.optString("pay_type_mark_color");
                    cashData.showConf.theme.payTypeMarkShape = themeJson.optString("pay_type_mark_shape");
                    cashData.showConf.theme.tradeNameColor = themeJson.optString("trade_name_color");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (merchantInfoJson != null) {
            merchantInfoJson.optInt("ext_uid_type");
            merchantInfo.merchantId = merchantInfoJson.optString("merchant_id");
            merchantInfoJson.optString("merchant_name");
            merchantInfo.appId = merchantInfoJson.optString("app_id");
            cashData.merchantInfo = merchantInfo;

        }
        // The four channel sections are read independently, and a missing one leaves its
        // payTypeInfo member untouched, while the default channel, channel list and
        // visible-channel count further down are read whenever paytype_info itself exists.
        if (payTypeInfoJson != null) {
            JSONObject aliPayJson = payTypeInfoJson.optJSONObject("ali_pay");
            JSONObject weChatPayJson = payTypeInfoJson.optJSONObject("wx_pay");
            JSONObject quickPayJson = payTypeInfoJson.optJSONObject("quick_pay");
            JSONObject balanceJson = payTypeInfoJson.optJSONObject("balance");

            // Every ali_pay field is read as a string, including status and need_pwd, so an absent
            // key gives an empty string rather than a numeric default.
            if (aliPayJson != null) {
                cashData.payTypeInfo.aliPay.account = aliPayJson.optString("account");
                cashData.payTypeInfo.aliPay.accountName = aliPayJson.optString("account_name");
                cashData.payTypeInfo.aliPay.mark = aliPayJson.optString("mark");
                cashData.payTypeInfo.aliPay.msg = aliPayJson.optString("msg");
                cashData.payTypeInfo.aliPay.status = aliPayJson.optString("status");
                cashData.payTypeInfo.aliPay.subTitle = aliPayJson.optString("sub_title");
                cashData.payTypeInfo.aliPay.title = aliPayJson.optString("title");
                cashData.payTypeInfo.aliPay.iconUrl = aliPayJson.optString("icon_url");
                cashData.payTypeInfo.aliPay.needPwd = aliPayJson.optString("need_pwd");
                // channel_info carries the same three keys (channel_data, paytype,
                // channel_pay_type) that parsePasswordVerifyResult reads from its own response;
                // here they are stored per channel, and an absent object leaves the channel's
                // channelInfo as created.
                JSONObject alipayChannelInfoJson = aliPayJson.optJSONObject("channel_info");
                if (alipayChannelInfoJson != null) {
                    cashData.payTypeInfo.aliPay.channelInfo.channelData = alipayChannelInfoJson.optString("channel_data");
                    cashData.payTypeInfo.aliPay.channelInfo.payType = alipayChannelInfoJson.optString("paytype");
                    cashData.payTypeInfo.aliPay.channelInfo.channelPayType = alipayChannelInfoJson.optString("channel_pay_type");
                }
            }
            // The wx section follows the ali_pay one except that it has no account or account name
            // fields.
            if (weChatPayJson != null) {
                cashData.payTypeInfo.wxPay.mark = weChatPayJson.optString("mark");
                cashData.payTypeInfo.wxPay.msg = weChatPayJson.optString("msg");
                cashData.payTypeInfo.wxPay.status = weChatPayJson.optString("status");
                cashData.payTypeInfo.wxPay.subTitle = weChatPayJson.optString("sub_title");
                cashData.payTypeInfo.wxPay.title = weChatPayJson.optString("title");
                cashData.payTypeInfo.wxPay.iconUrl = weChatPayJson.optString("icon_url");
                cashData.payTypeInfo.wxPay.needPwd = weChatPayJson.optString("need_pwd");
                JSONObject wxChannelInfoJson = weChatPayJson.optJSONObject("channel_info");
                if (wxChannelInfoJson != null) {
                    cashData.payTypeInfo.wxPay.channelInfo.channelData = wxChannelInfoJson.optString("channel_data");
                    cashData.payTypeInfo.wxPay.channelInfo.payType = wxChannelInfoJson.optString("paytype");
                    cashData.payTypeInfo.wxPay.channelInfo.channelPayType = wxChannelInfoJson.optString("channel_pay_type");
                }
            }
            if (balanceJson != null) {
                // Amounts are read as int and become 0 when absent, so a zero balance and a
                // missing balance look the same to callers.
                cashData.payTypeInfo.balance.balanceAmount = balanceJson.optInt("balance_amount");
                cashData.payTypeInfo.balance.balanceQuota = balanceJson.optString("balance_quota");
                cashData.payTypeInfo.balance.freezedAmount = balanceJson.optInt("freezed_amount");
                cashData.payTypeInfo.balance.mark = balanceJson.optString("mark");
                cashData.payTypeInfo.balance.msg = balanceJson.optString("msg");
                cashData.payTypeInfo.balance.iconUrl = balanceJson.optString("icon_url");
                cashData.payTypeInfo.balance.status = balanceJson.optString("status");
                cashData.payTypeInfo.balance.title = balanceJson.optString("title");
                cashData.payTypeInfo.balance.needPwd = balanceJson.optString("need_pwd");
                cashData.payTypeInfo.balance.mobileMask = balanceJson.optString("mobile_mask");
                cashData.payTypeInfo.balance.ttMark = balanceJson.optString("tt_mark");
                cashData.payTypeInfo.balance.ttTitle = balanceJson.optString("tt_title");
                cashData.payTypeInfo.balance.ttSubTitle = balanceJson.optString("tt_sub_title");
                cashData.payTypeInfo.balance.ttIconUrl = balanceJson.optString("tt_icon_url");
            }
            if (quickPayJson != null) {
                // Cards are appended in array order to quickPay.cards, which is never cleared
                // here, so the list holds exactly the parsed cards only if CashierData starts it
                // empty. Each card gets its own agreement list built from the nested
                // user_agreement array.
                JSONArray cardsJson = quickPayJson.optJSONArray("cards");
                if (cardsJson != null) {
                    for (int i = 0; i < cardsJson.length(); i++) {
                        JSONObject object = (JSONObject) cardsJson.opt(i);
                        if (object != null) {
                            // Card fields are all read with optString apart from cardLevel, which
                            // is an int and 0 when absent.
                            BankCardInfo card = new BankCardInfo();
                            card.status = object.optString("status");
                            card.msg = object.optString("msg");
                            card.cardNo = object.optString("card_no");
                            card.cardNoMask = object.optString("card_no_mask");
                            card.cardType = object.optString("card_type");
                            card.cardTypeName = object.optString("card_type_name");
                            card.frontBankCode = object.optString("front_bank_code");
                            object.optString("true_name_mask");
                            card.frontBankCodeName = object.optString("front_bank_code_name");
                            card.mobileMask = object.optString("mobile_mask");
                            object.optString("certificate_code_mask");
                            object.optString("certificate_type");
                            card.needPwd = object.optString("need_pwd");
                            card.needSendSms = object.optString("need_send_sms");
                            object.optString("need_repaire");
                            card.iconUrl = object.optString("icon_url");
                            card.cardLevel = object.optInt("card_level");

                            // Agreements belong to the card being built, so they are attached
                            // before the card is added to the list; an absent array leaves the
                            // card with whatever userAgreements list BankCardInfo provides.
                            JSONArray userAgreementJsonArray = object.optJSONArray("user_agreement");
                            if (userAgreementJsonArray != null) {
                                for (int j = 0; j < userAgreementJsonArray.length(); j++) {
                                    JSONObject userAgreementJsonObj = (JSONObject) userAgreementJsonArray.opt(j);
                                    if (userAgreementJsonObj != null) {
                                        AgreementItem agreementItem = new AgreementItem();
                                        agreementItem.contentUrl = userAgreementJsonObj.optString("content_url");
                                        userAgreementJsonObj.optBoolean("default_choose");
                                        agreementItem.title = userAgreementJsonObj.optString("title");
                                        card.userAgreements.add(agreementItem);
                                    }
                                }
                            }

                            cashData.payTypeInfo.quickPay.cards.add(card);
                        }
                    }
                }

                // These quick-pay scalars are set after the card loop, but nothing depends on that
                // order; they are filled even when the cards array is absent.
                cashData.payTypeInfo.quickPay.mark = quickPayJson.optString("mark");
                cashData.payTypeInfo.quickPay.msg = quickPayJson.optString("msg");
                cashData.payTypeInfo.quickPay.status = quickPayJson.optString("status");
                cashData.payTypeInfo.quickPay.enableBindCard = quickPayJson.optString("enable_bind_card");
                cashData.payTypeInfo.quickPay.enableBindCardMsg = quickPayJson.optString("enable_bind_card_msg");
                cashData.payTypeInfo.quickPay.discountBindCardMsg = quickPayJson.optString("discount_bind_card_msg");
                cashData.payTypeInfo.quickPay.ttMark = quickPayJson.optString("tt_mark");
                cashData.payTypeInfo.quickPay.ttTitle = quickPayJson.optString("tt_title");
                cashData.payTypeInfo.quickPay.ttSubTitle = quickPayJson.optString("tt_sub_title");
                cashData.payTypeInfo.quickPay.ttIconUrl = quickPayJson.optString("tt_icon_url");
            }

            // Only four channel keys are kept, in response order, and anything else is dropped
            // without error; duplicates are not removed. Example: ["alipay", "other", "wx", "wx"]
            // gives payChannels ["alipay", "wx", "wx"], while defaultPayChannel is stored exactly
            // as given, even if it is not in that list.
            cashData.payTypeInfo.defaultPayChannel = payTypeInfoJson.optString("default_pay_channel");
            JSONArray payChannelsJson = payTypeInfoJson.optJSONArray("pay_channels");
            if (payChannelsJson != null) {
                for (int i = 0; i < payChannelsJson.length(); i++) {
                    if ("wx".equals(payChannelsJson.optString(i))) {
                        cashData.payTypeInfo.payChannels.add("wx");
                    } else if ("alipay".equals(payChannelsJson.optString(i))) {
                        cashData.payTypeInfo.payChannels.add("alipay");
                    } else if ("balance".equals(payChannelsJson.optString(i))) {
                        cashData.payTypeInfo.payChannels.add("balance");
                    } else if ("quickpay".equals(payChannelsJson.optString(i))) {
                        cashData.payTypeInfo.payChannels.add("quickpay");
                    }
                }
            }
            // showChannelNum is 0 when absent; the order overlay below replaces it only with a
            // positive order value.
            cashData.payTypeInfo.showChannelNum = payTypeInfoJson.optInt("show_channel_num");
        }
        // The same three process fields are later rewritten by the password and SMS parsers, but
        // on CashierManager.orderInfo rather than on a returned object.
        if (processInfoJson != null) {
            processInfo.createTime = processInfoJson.optLong("create_time");
            processInfo.processId = processInfoJson.optString("process_id");
            processInfo.processInfo = processInfoJson.optString("process_info");
            cashData.processInfo = processInfo;
        }

        // code comes from the top level of data, beside the sections, so it is set even when every
        // section is missing.
        cashData.code = data.optString("code");
        data.optString("msg");

        // Amounts use optInt and timestamps optLong, each 0 when absent.
        if (tradeInfoJson != null) {
            tradeInfo.createTime = tradeInfoJson.optLong("create_time");
            tradeInfo.expireTime = tradeInfoJson.optLong("expire_time");
            tradeInfo.outTradeNo = tradeInfoJson.optString("out_trade_no");
            tradeInfo.tradeAmount = tradeInfoJson.optInt("trade_amount");
            tradeInfo.tradeDesc = tradeInfoJson.optString("trade_desc");
            tradeInfo.tradeName = tradeInfoJson.optString("trade_name");
            tradeInfo.tradeNo = tradeInfoJson.optString("trade_no");
            tradeInfo.tradeStatus = tradeInfoJson.optString("trade_status");
            tradeInfo.tradeTime = tradeInfoJson.optLong("trade_time");
            tradeInfo.tradeType = tradeInfoJson.optString("trade_type");
            tradeInfo.payAmount = tradeInfoJson.optInt("pay_amount");
            cashData.tradeInfo = tradeInfo;
        }

        // User fields are written straight into cashData.userInfo; a missing section leaves that
        // object as CashierData created it.
        if (userInfoJson != null) {
            cashData.userInfo.mid = userInfoJson.optString("mid");
            cashData.userInfo.uid = userInfoJson.optString("uid");
            cashData.userInfo.authStatus = userInfoJson.optString("auth_status");
            cashData.userInfo.authUrl = userInfoJson.optString("auth_url");
            cashData.userInfo.certificateNum = userInfoJson.optString("certificate_num");
            cashData.userInfo.certificateType = userInfoJson.optString("certificate_type");
            cashData.userInfo.mName = userInfoJson.optString("m_name");
            cashData.userInfo.uidType = userInfoJson.optInt("uid_type");
            cashData.userInfo.findPwdUrl = userInfoJson.optString("find_pwd_url");
            cashData.userInfo.pwdStatus = userInfoJson.optString("pwd_status");
            cashData.userInfo.bindUrl = userInfoJson.optString("bind_url");
            cashData.userInfo.decliveUrl = userInfoJson.optString("declive_url");
            cashData.userInfo.payIdState = userInfoJson.optInt("pay_id_state");
        }
        // Two discount formats are parsed side by side: discounts fill DiscountItem entries and
        // discounts_v2 fill CampaignInfo entries, each list appended in array order. Either array
        // may be absent without affecting the other or the section's msg and status.
        if (discountInfoJson != null) {
            JSONArray discountJson = discountInfoJson.optJSONArray("discounts");
            if (discountJson != null) {
                for (int i = 0; i < discountJson.length(); i++) {
                    JSONObject object = (JSONObject) discountJson.opt(i);
                    if (object != null) {
                        DiscountItem item = new DiscountItem();
                        item.merchantId = object.optString("merchant_id");
                        item.merchantId = object.optString("merchant_id");
                        // Monetary values such as discountAmount, reachedAmount, minPayedAmount
                        // and maxDeductionAmount are ints that read as 0 when absent; the begin
                        // and end times are longs.
                        item.discountAmount = object.optInt("discount_amount");
                        item.status = object.optString("status");
                        item.msg = object.optString("msg");
                        item.uid = object.optString("uid");
                        item.discountName = object.optString("discount_name");
                        item.discountId = object.optString("discount_id");
                        item.discountType = object.optString("discount_type");
                        item.discountBeginTime = object.optLong("discount_begin_time");
                        item.discountEndTime = object.optLong("discount_end_time");
                        item.discountRuleDesc = object.optString("discount_rule_desc");
                        item.enableOverlap = object.optString("enable_overlap");
                        item.discountAbstract = object.optString("discount_abstract"); // 优惠展示文案
                        item.discountExts = object.optString("discount_exts");
                        item.reachedAmount = object.optInt("reached_amount");
                        item.minPayedAmount = object.optInt("min_payed_amount");
                        item.maxDeductionAmount = object.optInt("max_deduction_amount");
                        cashData.discountInfo.discounts.add(item);
                    }
                }
            }

            JSONArray discountsV2Json = discountInfoJson.optJSONArray("discounts_v2");
            if (discountsV2Json != null) {
                for (int i = 0; i < discountsV2Json.length(); i++) {
                    JSONObject object = (JSONObject) discountsV2Json.opt(i);
                    if (object != null) {
                        // Each campaign records front_bank_code and card_type as strings next to
                        // campaign_type, reduce and after_reduce_order_amount, which are ints and
                        // default to 0.
                        CampaignInfo item = new CampaignInfo();
                        item.campaignNo = object.optString("campaign_no");
                        item.campaignType = object.optInt("campaign_type");
                        item.frontBankCode = object.optString("front_bank_code");
                        item.cardType = object.optString("card_type");
                        item.reduce = object.optInt("reduce");
                        item.afterReduceOrderAmount = object.optInt("after_reduce_order_amount");
                        item.label = object.optString("label");
                        cashData.discountInfo.discountsV2.add(item);
                    }
                }
            }
            // msg and status belong to discount_info itself and are read even when both arrays are
            // absent.
            cashData.discountInfo.msg = discountInfoJson.optString("msg");
            cashData.discountInfo.status = discountInfoJson.optString("status");
        }

        // parseQueryResult fills its ResultPageShowConf from the same keys in the same way, so a
        // change to this block belongs in that one too.
        if (resultPageShowConf != null) {
            JSONArray bannerArray = resultPageShowConf.optJSONArray("discount_banner");
            // The length check only skips an empty array; each element becomes one BannerItem
            // carrying its banner and url strings, kept in array order.
            if (bannerArray != null && bannerArray.length() > 0) {
                for (int i = 0; i < bannerArray.length(); i++) {
                    JSONObject object = bannerArray.optJSONObject(i);
                    BannerItem item = new BannerItem();
                    item.banner = object.optString("banner");
                    item.url = object.optString("url");
                    cashData.resultPageShowConf.discountBanners.add(item);
                }
            }
            // remainTime, thirdRemainTime, queryResultTimes and showStyle are ints that become 0
            // when absent.
            cashData.resultPageShowConf.remainTime = resultPageShowConf.optInt("remain_time");
            cashData.resultPageShowConf.thirdRemainTime = resultPageShowConf.optInt("third_remain_time");
            cashData.resultPageShowConf.successDesc = resultPageShowConf.optString("success_desc");
            cashData.resultPageShowConf.successUrl = resultPageShowConf.optString("success_url");
            cashData.resultPageShowConf.successBtnDesc = resultPageShowConf.optString("success_btn_desc");
            cashData.resultPageShowConf.queryResultTimes = resultPageShowConf.optInt("query_result_times");
            cashData.resultPageShowConf.showStyle = resultPageShowConf.optInt("show_style");
            // middle_banner has its own discount_banner and discount_users arrays plus a
            // banner_type string; each array is optional and appended in order.
            JSONObject middleBanner = resultPageShowConf.optJSONObject("middle_banner");
            if (middleBanner != null) {
                JSONArray bannerArr = middleBanner.optJSONArray("discount_banner");
                if (bannerArr != null && bannerArr.length() > 0) {
                    for (int i = 0; i < bannerArr.length(); i++) {
                        JSONObject object = bannerArr.optJSONObject(i);
                        MiddleBannerItem item = new MiddleBannerItem();
                        object.optString("banner");
                        object.optString("url");
                        cashData.resultPageShowConf.middleBanner.discountBanners.add(item);
                    }
                }
                JSONArray bannerUsers = middleBanner.optJSONArray("discount_users");
                if (bannerUsers != null && bannerUsers.length() > 0) {
                    for (int i = 0; i < bannerUsers.length(); i++) {
                        JSONObject object = bannerUsers.optJSONObject(i);
                        // Each user entry becomes a MiddleBannerUser with name, desc, avatar url
                        // and user id strings, appended in array order.
                        MiddleBannerUser user = new MiddleBannerUser();
                        user.name = object.optString("name");
                        user.desc = object.optString("desc");
                        user.avatarUrl = object.optString("avatar_url");
                        object.optBoolean("is_verified");
                        user.userId = object.optString("user_id");
                        cashData.resultPageShowConf.middleBanner.discountUsers.add(user);
                    }
                }
                // bannerType is read even when both arrays are empty or absent.
                cashData.resultPageShowConf.middleBanner.bannerType = middleBanner.optString("banner_type");
            }
        }


        // Caching and the order overlay run only when a CashierManager instance exists and reports
        // enabled; otherwise the parsed response is returned as it is.
        if (CashierManager.getInstance() != null && CashierManager.getInstance().isEnabled()) {
            // 将配置写入本地缓存
            if (payTypeInfoJson != null) {
                // The raw text of paytype_info and cashdesk_show_conf is stored, not the parsed
                // model, so loadCachedCashdeskInfo re-parses it with its own rules. Each key is
                // written only when its section exists, so a response that omits a section does
                // not overwrite the stored value here.
                CJPayPreferences.saveValue("tt_cj_pay_aggregate_payment_pay_type_info", payTypeInfoJson.toString(),
                        CashierManager.getInstance().getContext());
            }
            if (cashdeskShowConf != null) {
                CJPayPreferences.saveValue("tt_cj_pay_aggregate_payment_cashdesk_show_conf", cashdeskShowConf.toString(),
                        CashierManager.getInstance().getContext());
            }
            // The cached default channel is taken from the parsed response before the order
            // overlay below, so the cache records the response's choice even when orderInfo later
            // supplies a different one.
            String preselectedPayType = cashData.payTypeInfo.defaultPayChannel;
            if (preselectedPayType != null) {
                CJPayPreferences.saveValue("tt_cj_pay_aggregate_payment_pre_selected_payment", preselectedPayType,
                        CashierManager.getInstance().getContext());
            }
            // 用当前订单中非空的配置覆盖解析结果
            if (CashierManager.orderInfo != null) {
                // The overlay prefers the current order's values, and for strings only non-empty
                // ones win: with order title "A" and response title "B" the result is "A", while
                // an empty order title keeps "B". Only the alipay and wx members, the channel
                // choice and the show config are overlaid; quick pay, balance, trade and user data
                // stay as parsed.
                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.aliPay.account)) {
                    cashData.payTypeInfo.aliPay.account = CashierManager.orderInfo.payTypeInfo.aliPay.account;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.aliPay.accountName)) {
                    cashData.payTypeInfo.aliPay.accountName = CashierManager.orderInfo.payTypeInfo.aliPay.accountName;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.aliPay.mark)) {
                    cashData.payTypeInfo.aliPay.mark = CashierManager.orderInfo.payTypeInfo.aliPay.mark;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.aliPay.msg)) {
                    cashData.payTypeInfo.aliPay.msg = CashierManager.orderInfo.payTypeInfo.aliPay.msg;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.aliPay.status)) {
                    cashData.payTypeInfo.aliPay.status = CashierManager.orderInfo.payTypeInfo.aliPay.status;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.aliPay.subTitle)) {
                    cashData.payTypeInfo.aliPay.subTitle = CashierManager.orderInfo.payTypeInfo.aliPay.subTitle;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.aliPay.title)) {
                    cashData.payTypeInfo.aliPay.title = CashierManager.orderInfo.payTypeInfo.aliPay.title;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.aliPay.iconUrl)) {
                    cashData.payTypeInfo.aliPay.iconUrl = CashierManager.orderInfo.payTypeInfo.aliPay.iconUrl;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.aliPay.needPwd)) {
                    cashData.payTypeInfo.aliPay.needPwd = CashierManager.orderInfo.payTypeInfo.aliPay.needPwd;
                }

                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.wxPay.mark)) {
                    cashData.payTypeInfo.wxPay.mark = CashierManager.orderInfo.payTypeInfo.wxPay.mark;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.wxPay.msg)) {
                    cashData.payTypeInfo.wxPay.msg = CashierManager.orderInfo.payTypeInfo.wxPay.msg;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.wxPay.status)) {
                    cashData.payTypeInfo.wxPay.status = CashierManager.orderInfo.payTypeInfo.wxPay.status;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.wxPay.subTitle)) {
                    cashData.payTypeInfo.wxPay.subTitle = CashierManager.orderInfo.payTypeInfo.wxPay.subTitle;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.wxPay.title)) {
                    cashData.payTypeInfo.wxPay.title = CashierManager.orderInfo.payTypeInfo.wxPay.title;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.wxPay.iconUrl)) {
                    cashData.payTypeInfo.wxPay.iconUrl = CashierManager.orderInfo.payTypeInfo.wxPay.iconUrl;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.wxPay.needPwd)) {
                    cashData.payTypeInfo.wxPay.needPwd = CashierManager.orderInfo.payTypeInfo.wxPay.needPwd;
                }
                // Unlike the string fields above, the default channel only has to be non-null, so
                // an empty order value still replaces the parsed one.
                String preSelectedPayType = CashierManager.orderInfo.payTypeInfo.defaultPayChannel;
                if (preSelectedPayType != null) {
                    cashData.payTypeInfo.defaultPayChannel = preSelectedPayType;
                }

                // The channel list is replaced as a whole, never merged: an order list ["wx"]
                // turns a parsed ["alipay", "wx"] into ["wx"], while a null or empty order list
                // keeps the parsed list.
                if (CashierManager.orderInfo.payTypeInfo.payChannels != null && CashierManager.orderInfo.payTypeInfo.payChannels.size() > 0) {
                    cashData.payTypeInfo.payChannels.clear();
                    cashData.payTypeInfo.payChannels.addAll(CashierManager.orderInfo.payTypeInfo.payChannels);
                }
                // Only a positive count overrides, so an order showChannelNum of 0 keeps the
                // parsed value.
                if (CashierManager.orderInfo.payTypeInfo.showChannelNum > 0) {
                    cashData.payTypeInfo.showChannelNum = CashierManager.orderInfo.payTypeInfo.showChannelNum;
                }

                if (!TextUtils.isEmpty(CashierManager.orderInfo.showConf.confirmBtnDesc)) {
                    cashData.showConf.confirmBtnDesc = CashierManager.orderInfo.showConf.confirmBtnDesc;
                }
                // whetherShowLeftTime is copied with no condition, because a boolean has no empty
                // state to test; the order's value always wins, false included.
                cashData.showConf.whetherShowLeftTime = CashierManager.orderInfo.showConf.whetherShowLeftTime;
                // leftTime overrides only when positive, so an order value of 0 keeps the parsed
                // time.
                if (CashierManager.orderInfo.showConf.leftTime > 0) {
                    cashData.showConf.leftTime = CashierManager.orderInfo.showConf.leftTime;
                }
                // showStyle uses >= 0 instead, so an order style of 0 does replace the parsed
                // style and only a negative order value keeps it.
                if (CashierManager.orderInfo.showConf.showStyle >= 0) {
                    cashData.showConf.showStyle = CashierManager.orderInfo.showConf.showStyle;
                }
                // Each theme field is overlaid on its own under the same non-empty rule, so an
                // order may set just buttonColor and inherit every other theme field from the
                // response.
                if (!TextUtils.isEmpty(CashierManager.orderInfo.showConf.theme.buttonColor)) {
                    cashData.showConf.theme.buttonColor = CashierManager.orderInfo.showConf.theme.buttonColor;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.showConf.theme.fontColor)) {
                    cashData.showConf.theme.fontColor = CashierManager.orderInfo.showConf.theme.fontColor;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.showConf.theme.buttonShape)) {
                    cashData.showConf.theme.buttonShape = CashierManager.orderInfo.showConf.theme.buttonShape;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.showConf.theme.amountColor)) {
                    cashData.showConf.theme.amountColor = CashierManager.orderInfo.showConf.theme.amountColor;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.showConf.theme.payTypeMsgColor)) {
                    cashData.showConf.theme.payTypeMsgColor = CashierManager.orderInfo.showConf.theme.payTypeMsgColor;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.showConf.theme.payTypeMarkStyle)) {
                    cashData.showConf.theme.payTypeMarkStyle = CashierManager.orderInfo.showConf.theme.payTypeMarkStyle;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.showConf.theme.payTypeMarkColor)) {
                    cashData.showConf.theme.payTypeMarkColor = CashierManager.orderInfo.showConf.theme.payTypeMarkColor;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.showConf.theme.payTypeMarkShape)) {
                    cashData.showConf.theme.payTypeMarkShape = CashierManager.orderInfo.showConf.theme.payTypeMarkShape;
                }
                if (!TextUtils.isEmpty(CashierManager.orderInfo.showConf.theme.tradeNameColor)) {
                    cashData.showConf.theme.tradeNameColor = CashierManager.orderInfo.showConf.theme.tradeNameColor;
                }
            }
        }

        // The returned object is never null; sections the response lacked keep their CashierData
        // defaults unless the overlay filled them.
        return cashData;
    }

    /**
     * Fills a PasswordVerifyResult from the verify response. Besides the returned object, it
     * writes process_info into the shared CashierManager.orderInfo, but only when both the section
     * and the order exist; without an order the process values are not kept anywhere.
     */
    public static PasswordVerifyResult parsePasswordVerifyResult(JSONObject data) {
        PasswordVerifyResult payResponse = new PasswordVerifyResult();
        payResponse.code = data.optString("code");
        payResponse.msg = data.optString("msg");
        data.optString("jump_url");
        payResponse.payFlowNo = data.optString("pay_flow_no");

        // Retry count and lock time are ints that read as 0 when absent, so a missing field cannot
        // be told apart from zero retries left.
        payResponse.pwdLeftRetryTime = data.optInt("pwd_left_retry_time");
        payResponse.pwdLeftLockTime = data.optInt("pwd_left_lock_time");
        payResponse.pwdLeftLockTimeDesc = data.optString("pwd_left_lock_time_desc");

        // The channel fields go onto the result's own channelInfo object, which is written without
        // a null check and so must already exist on a new PasswordVerifyResult.
        JSONObject channelInfoJson = data.optJSONObject("channel_info");
        if (channelInfoJson != null) {
            payResponse.channelInfo.channelData = channelInfoJson.optString("channel_data");
            payResponse.channelInfo.payType = channelInfoJson.optString("paytype");
            payResponse.channelInfo.channelPayType = channelInfoJson.optString("channel_pay_type");
        }

        JSONObject processInfoJson = data.optJSONObject("process_info");
        // The process fields are updated in place on the order's existing processInfo object, so
        // any code holding that object sees the new id and time.
        if (processInfoJson != null && CashierManager.orderInfo != null) {
            CashierManager.orderInfo.processInfo.createTime = processInfoJson.optLong("create_time");
            CashierManager.orderInfo.processInfo.processId = processInfoJson.optString("process_id");
            CashierManager.orderInfo.processInfo.processInfo = processInfoJson.optString("process_info");

        }

        // button_info is parsed from the same nine keys in all three result parsers; the three
        // actions are ints, 0 when absent, and the rest are strings.
        JSONObject buttonInfoJson = data.optJSONObject("button_info");
        if (buttonInfoJson != null) {
            payResponse.buttonInfo.pageDesc = buttonInfoJson.optString("page_desc");
            payResponse.buttonInfo.buttonDesc = buttonInfoJson.optString("button_desc");
            payResponse.buttonInfo.buttonType = buttonInfoJson.optString("button_type");
            payResponse.buttonInfo.action = buttonInfoJson.optInt("action");
            payResponse.buttonInfo.leftButtonDesc = buttonInfoJson.optString("left_button_desc");
            payResponse.buttonInfo.leftButtonAction = buttonInfoJson.optInt("left_button_action");
            payResponse.buttonInfo.rightButtonDesc = buttonInfoJson.optString("right_button_desc");
            payResponse.buttonInfo.rightButtonAction = buttonInfoJson.optInt("right_button_action");
            payResponse.buttonInfo.buttonStatus = buttonInfoJson.optString("button_status");
        }
        return payResponse;
    }

    /**
     * Builds a PayResponse from the query result. Unlike the other parsers it leaves
     * CashierManager.orderInfo alone and reads everything into the returned object's own members.
     */
    public static PayResponse parseQueryResult(JSONObject data) {
        PayResponse payResponse = new PayResponse();
        payResponse.code = data.optString("code");
        data.optString("msg");
        // The key here is discount, singular, and each entry fills only the basic DiscountItem
        // fields; the reached, minimum-paid and maximum-deduction amounts read by
        // parseCashdeskInfo are not set here, so they keep their defaults.
        JSONArray discountJson = data.optJSONArray("discount");
        if (discountJson != null && discountJson.length() > 0) {
            for (int i = 0; i < discountJson.length(); i++) {
                JSONObject object = discountJson.optJSONObject(i);
                DiscountItem item = new DiscountItem();
                item.discountAbstract = object.optString("discount_abstract"); // 优惠展示文案
                item.discountAmount = object.optInt("discount_amount");
                item.discountBeginTime = object.optLong("discount_begin_time");
                item.discountEndTime = object.optLong("discount_end_time");
                item.discountExts = object.optString("discount_exts");
                item.discountId = object.optString("discount_id");
                item.discountName = object.optString("discount_name");
                item.discountRuleDesc = object.optString("discount_rule_desc");
                item.discountType = object.optString("discount_type");
                item.enableOverlap = object.optString("enable_overlap");
                item.merchantId = object.optString("merchant_id");
                item.msg = object.optString("msg");
                item.status = object.optString("status");
                item.uid = object.optString("uid");
                payResponse.discounts.add(item);
            }
        }
        JSONObject merchantInfoJson = data.optJSONObject("merchant_info");
        if (merchantInfoJson != null) {
            // Here extUidType and merchantName are stored along with merchantId, all on
            // payResponse's own merchantInfo.
            payResponse.merchantInfo.extUidType = merchantInfoJson.optInt("ext_uid_type");
            payResponse.merchantInfo.merchantId = merchantInfoJson.optString("merchant_id");
            payResponse.merchantInfo.merchantName = merchantInfoJson.optString("merchant_name");
        }
        // 支付成功后每种支付方式分别扣款的金额；
        JSONArray payInfoJson = data.optJSONArray("pay_info");
        // Each pay_info entry becomes one CouponInfo with its amount, paytype, name, desc and
        // color type, appended in array order. Example: two entries with amounts 800 and 200 give
        // two payInfos in that order. account_info is optional, and when it is absent
        // item.accountInfo stays as CouponInfo created it.
        if (payInfoJson != null && payInfoJson.length() > 0) {
            for (int i = 0; i < payInfoJson.length(); i++) {
                JSONObject object = payInfoJson.optJSONObject(i);
                CouponInfo item = new CouponInfo();
                item.amount = object.optInt("amount");
                item.payType = object.optString("paytype");
                item.name = object.optString("name");
                item.desc = object.optString("desc");
                item.colorType = object.optString("color_type");
                JSONObject accountInfoJson = object.optJSONObject("account_info");
                if (accountInfoJson != null) {
                    PayAccountInfo accountInfo = new PayAccountInfo();
                    accountInfo.accountType = accountInfoJson.optString("account_type");
                    accountInfo.account = accountInfoJson.optString("account");
                    accountInfo.accountName = accountInfoJson.optString("account_name");
                    item.accountInfo = accountInfo;
                }
                payResponse.payInfos.add(item);
            }
        }

        // This trade block also yields returnUrl; amounts are ints and timestamps longs, each 0
        // when absent.
        JSONObject tradeInfoJson = data.optJSONObject("trade_info");
        if (tradeInfoJson != null) {
            payResponse.tradeInfo.createTime = tradeInfoJson.optLong("create_time");
            payResponse.tradeInfo.expireTime = tradeInfoJson.optLong("expire_time");
            payResponse.tradeInfo.outTradeNo = tradeInfoJson.optString("out_trade_no");
            payResponse.tradeInfo.returnUrl = tradeInfoJson.optString("return_url");
            payResponse.tradeInfo.tradeAmount = tradeInfoJson.optInt("trade_amount");
            payResponse.tradeInfo.tradeDesc = tradeInfoJson.optString("trade_desc");
            payResponse.tradeInfo.tradeName = tradeInfoJson.optString("trade_name");
            payResponse.tradeInfo.tradeNo = tradeInfoJson.optString("trade_no");
            payResponse.tradeInfo.tradeStatus = tradeInfoJson.optString("trade_status");
            payResponse.tradeInfo.tradeTime = tradeInfoJson.optLong("trade_time");
            payResponse.tradeInfo.tradeType = tradeInfoJson.optString("trade_type");
            payResponse.tradeInfo.payAmount = tradeInfoJson.optInt("pay_amount");
        }
        // Only identity fields are read here; the password, binding and URL fields that the
        // cashier parse fills are not read from this response.
        JSONObject userInfoJson = data.optJSONObject("user_info");
        if (userInfoJson != null) {
            payResponse.userInfo.authStatus = userInfoJson.optString("auth_status");
            payResponse.userInfo.certificateNum = userInfoJson.optString("certificate_num");
            payResponse.userInfo.certificateType = userInfoJson.optString("certificate_type");
            payResponse.userInfo.mName = userInfoJson.optString("m_name");
            payResponse.userInfo.mid = userInfoJson.optString("mid");
            payResponse.userInfo.uid = userInfoJson.optString("uid");
            payResponse.userInfo.uidType = userInfoJson.optInt("uid_type");
        }
        // Result-page parsing identical to the block in parseCashdeskInfo, writing into
        // payResponse.resultPageShowConf.
        JSONObject resultPageShowConf = data.optJSONObject("result_page_show_conf");
        if (resultPageShowConf != null) {
            JSONArray bannerArray = resultPageShowConf.optJSONArray("discount_banner");
            if (bannerArray != null && bannerArray.length() > 0) {
                for (int i = 0; i < bannerArray.length(); i++) {
                    JSONObject object = bannerArray.optJSONObject(i);
                    BannerItem item = new BannerItem();
                    item.banner = object.optString("banner");
                    item.url = object.optString("url");
                    payResponse.resultPageShowConf.discountBanners.add(item);
                }
            }
            payResponse.resultPageShowConf.remainTime = resultPageShowConf.optInt("remain_time");
            payResponse.resultPageShowConf.thirdRemainTime = resultPageShowConf.optInt("third_remain_time");
            payResponse.resultPageShowConf.successDesc = resultPageShowConf.optString("success_desc");
            payResponse.resultPageShowConf.successUrl = resultPageShowConf.optString("success_url");
            payResponse.resultPageShowConf.successBtnDesc = resultPageShowConf.optString("success_btn_desc");
            payResponse.resultPageShowConf.queryResultTimes = resultPageShowConf.optInt("query_result_times");
            payResponse.resultPageShowConf.showStyle = resultPageShowConf.optInt("show_style");
            JSONObject middleBanner = resultPageShowConf.optJSONObject("middle_banner");
            if (middleBanner != null) {
                JSONArray bannerArr = middleBanner.optJSONArray("discount_banner");
                if (bannerArr != null && bannerArr.length() > 0) {
                    for (int i = 0; i < bannerArr.length(); i++) {
                        JSONObject object = bannerArr.optJSONObject(i);
                        MiddleBannerItem item = new MiddleBannerItem();
                        object.optString("banner");
                        object.optString("url");
                        payResponse.resultPageShowConf.middleBanner.discountBanners.add(item);
                    }
                }
                JSONArray bannerUsers = middleBanner.optJSONArray("discount_users");
                if (bannerUsers != null && bannerUsers.length() > 0) {
                    for (int i = 0; i < bannerUsers.length(); i++) {
                        JSONObject object = bannerUsers.optJSONObject(i);
                        MiddleBannerUser user = new MiddleBannerUser();
                        user.name = object.optString("name");
                        user.desc = object.optString("desc");
                        user.avatarUrl = object.optString("avatar_url");
                        object.optBoolean("is_verified");
                        user.userId = object.optString("user_id");
                        payResponse.resultPageShowConf.middleBanner.discountUsers.add(user);
                    }
                }
                payResponse.resultPageShowConf.middleBanner.bannerType = middleBanner.optString("banner_type");
            }
        }

        JSONObject buttonInfoJson = data.optJSONObject("button_info");
        if (buttonInfoJson != null) {
            payResponse.buttonInfo.pageDesc = buttonInfoJson.optString("page_desc");
            payResponse.buttonInfo.buttonDesc = buttonInfoJson.optString("button_desc");
            payResponse.buttonInfo.buttonType = buttonInfoJson.optString("button_type");
            payResponse.buttonInfo.action = buttonInfoJson.optInt("action");
            payResponse.buttonInfo.leftButtonDesc = buttonInfoJson.optString("left_button_desc");
            payResponse.buttonInfo.leftButtonAction = buttonInfoJson.optInt("left_button_action");
            payResponse.buttonInfo.rightButtonDesc = buttonInfoJson.optString("right_button_desc");
            payResponse.buttonInfo.rightButtonAction = buttonInfoJson.optInt("right_button_action");
            payResponse.buttonInfo.buttonStatus = buttonInfoJson.optString("button_status");
        }
        return payResponse;
    }

    /**
     * Fills a SendSmsResult with code, msg and button info, and, like the password parser, writes
     * process_info into CashierManager.orderInfo in place when both the section and the order
     * exist.
     */
    public static SendSmsResult parseSendSmsResult(JSONObject data) {
        SendSmsResult sendSmsResult = new SendSmsResult();
        sendSmsResult.code = data.optString("code");
        sendSmsResult.msg = data.optString("msg");
        data.optString("req_order_no");
        data.optString("sms_regular");

        JSONObject processInfoJson = data.optJSONObject("process_info");
        if (processInfoJson != null && CashierManager.orderInfo != null) {
            CashierManager.orderInfo.processInfo.createTime = processInfoJson.optLong("create_time");
            CashierManager.orderInfo.processInfo.processId = processInfoJson.optString("process_id");
            CashierManager.orderInfo.processInfo.processInfo = processInfoJson.optString("process_info");
        }

        JSONObject buttonInfoJson = data.optJSONObject("button_info");
        if (buttonInfoJson != null) {
            sendSmsResult.buttonInfo.pageDesc = buttonInfoJson.optString("page_desc");
            sendSmsResult.buttonInfo.buttonDesc = buttonInfoJson.optString("button_desc");
            sendSmsResult.buttonInfo.buttonType = buttonInfoJson.optString("button_type");
            sendSmsResult.buttonInfo.action = buttonInfoJson.optInt("action");
            sendSmsResult.buttonInfo.leftButtonDesc = buttonInfoJson.optString("left_button_desc");
            sendSmsResult.buttonInfo.leftButtonAction = buttonInfoJson.optInt("left_button_action");
            sendSmsResult.buttonInfo.rightButtonDesc = buttonInfoJson.optString("right_button_desc");
            sendSmsResult.buttonInfo.rightButtonAction = buttonInfoJson.optInt("right_button_action");
            sendSmsResult.buttonInfo.buttonStatus = buttonInfoJson.optString("button_status");
        }
        return sendSmsResult;
    }

    /**
     * 从本地缓存中读取收银台配置信息，缓存缺失或无效时使用默认配置
     *
     * @return 收银台订单维度信息
     */
    public static CashierData loadCachedCashdeskInfo() {
        // Rebuilds cashier data from the three preference keys written by parseCashdeskInfo.
        // CashierManager.getInstance() is dereferenced directly, so it must be non-null before
        // this is called. Each of the two cached JSON strings takes one of three paths: parsed
        // normally, replaced by fixed defaults when its text cannot be parsed, or replaced by the
        // same defaults when nothing is stored.
        CashierData cashData = new CashierData();

        String payTypeInfo = CJPayPreferences.getValue("tt_cj_pay_aggregate_payment_pay_type_info", CashierManager.getInstance().getContext());
        String cashdeskShowConf = CJPayPreferences.getValue("tt_cj_pay_aggregate_payment_cashdesk_show_conf", CashierManager.getInstance().getContext());

        // Only ali_pay and wx_pay are restored from the cached text; quick pay, balance and
        // channel_info are stored with it but not read back, so those members keep their
        // CashierData defaults.
        if (!TextUtils.isEmpty(payTypeInfo)) {
            // Of the JSON calls in this try, only the JSONObject constructor can throw
            // JSONException, so when the catch runs cashData has not been touched yet and the
            // fallback starts from a fresh object.
            try {
                JSONObject payTypeInfoJson = new JSONObject(payTypeInfo);
                JSONObject aliPayJson = payTypeInfoJson.optJSONObject("ali_pay");
                JSONObject weChatPayJson = payTypeInfoJson.optJSONObject("wx_pay");

                if (aliPayJson != null) {
                    cashData.payTypeInfo.aliPay.account = aliPayJson.optString("account");
                    cashData.payTypeInfo.aliPay.accountName = aliPayJson.optString("account_name");
                    cashData.payTypeInfo.aliPay.mark = aliPayJson.optString("mark");
                    cashData.payTypeInfo.aliPay.msg = aliPayJson.optString("msg");
                    cashData.payTypeInfo.aliPay.status = aliPayJson.optString("status");
                    cashData.payTypeInfo.aliPay.subTitle = aliPayJson.optString("sub_title");
                    cashData.payTypeInfo.aliPay.title = aliPayJson.optString("title");
                    cashData.payTypeInfo.aliPay.iconUrl = aliPayJson.optString("icon_url");
                    cashData.payTypeInfo.aliPay.needPwd = aliPayJson.optString("need_pwd");
                }
                if (weChatPayJson != null) {
                    cashData.payTypeInfo.wxPay.mark = weChatPayJson.optString("mark");
                    cashData.payTypeInfo.wxPay.msg = weChatPayJson.optString("msg");
                    cashData.payTypeInfo.wxPay.status = weChatPayJson.optString("status");
                    cashData.payTypeInfo.wxPay.subTitle = weChatPayJson.optString("sub_title");
                    cashData.payTypeInfo.wxPay.title = weChatPayJson.optString("title");
                    cashData.payTypeInfo.wxPay.iconUrl = weChatPayJson.optString("icon_url");
                    cashData.payTypeInfo.wxPay.needPwd = weChatPayJson.optString("need_pwd");
                }
                // The separately cached default channel takes priority over the cached JSON. A
                // value of alipay or wx gives a fixed two-entry list with that channel first and
                // ignores the cached pay_channels; any other non-empty value falls back to the
                // JSON's default and list. Example: cached wx with cached pay_channels ["balance",
                // "quickpay"] gives default wx and channels ["wx", "alipay"].
                String preselectPayType = CJPayPreferences.getValue("tt_cj_pay_aggregate_payment_pre_selected_payment", CashierManager.getInstance().getContext());
                if (!TextUtils.isEmpty(preselectPayType)) {
                    if ("alipay".equals(preselectPayType)) {
                        cashData.payTypeInfo.defaultPayChannel = "alipay";
                        cashData.payTypeInfo.payChannels.add("alipay");
                        cashData.payTypeInfo.payChannels.add("wx");
                    } else if ("wx".equals(preselectPayType)) {
                        cashData.payTypeInfo.defaultPayChannel = "wx";
                        cashData.payTypeInfo.payChannels.add("wx");
                        cashData.payTypeInfo.payChannels.add("alipay");
                    } else {
                        // Same four-key filter as in parseCashdeskInfo: unknown channel names are
                        // dropped, while order and duplicates are kept.
                        cashData.payTypeInfo.defaultPayChannel = payTypeInfoJson.optString("default_pay_channel");
                        JSONArray payChannelsJson = payTypeInfoJson.optJSONArray("pay_channels");
                        if (payChannelsJson != null) {
                            for (int i = 0; i < payChannelsJson.length(); i++) {
                                if ("wx".equals(payChannelsJson.optString(i))) {
                                    cashData.payTypeInfo.payChannels.add("wx");
                                } else if ("alipay".equals(payChannelsJson.optString(i))) {
                                    cashData.payTypeInfo.payChannels.add("alipay");
                                } else if ("balance".equals(payChannelsJson.optString(i))) {
                                    cashData.payTypeInfo.payChannels.add("balance");
                                } else if ("quickpay".equals(payChannelsJson.optString(i))) {
                                    cashData.payTypeInfo.payChannels.add("quickpay");
                                }
                            }
                        }
                    }
                } else {
                    // With no cached default channel, the cached JSON alone decides, repeating the
                    // branch above.
                    cashData.payTypeInfo.defaultPayChannel = payTypeInfoJson.optString("default_pay_channel");
                    JSONArray payChannelsJson = payTypeInfoJson.optJSONArray("pay_channels");
                    if (payChannelsJson != null) {
                        for (int i = 0; i < payChannelsJson.length(); i++) {
                            if ("wx".equals(payChannelsJson.optString(i))) {
                                cashData.payTypeInfo.payChannels.add("wx");
                            } else if ("alipay".equals(payChannelsJson.optString(i))) {
                                cashData.payTypeInfo.payChannels.add("alipay");
                            } else if ("balance".equals(payChannelsJson.optString(i))) {
                                cashData.payTypeInfo.payChannels.add("balance");
                            } else if ("quickpay".equals(payChannelsJson.optString(i))) {
                                cashData.payTypeInfo.payChannels.add("quickpay");
                            }
                        }
                    }
                }

                // showChannelNum is 0 when the cached JSON lacks it.
                cashData.payTypeInfo.showChannelNum = payTypeInfoJson.optInt("show_channel_num");
            } catch (JSONException e) {
                // 如果缓存中的payTypeInfo不正确或不存在，使用兜底数据
                AliPayInfo cashdeskAliPayInfo = cashData.payTypeInfo.aliPay;
                // The fallback fills every alipay and wx display field with fixed values; they
                // match the else branch further down field for field, so unreadable cached text
                // and an empty cache produce the same pay-type result.
                cashdeskAliPayInfo.account = "";
                cashdeskAliPayInfo.accountName = "";
                cashdeskAliPayInfo.mark = "推荐";
                cashdeskAliPayInfo.msg = "";
                cashdeskAliPayInfo.status = "1";
                cashdeskAliPayInfo.subTitle = "数亿用户都在用，安全可托付";
                cashdeskAliPayInfo.title = "支付宝";
                cashdeskAliPayInfo.iconUrl = "https://static.example/obj/dump-v2-public/2018/10/23/07b12bc95a20ab621eb8cfa462bf0851.png";
                cashdeskAliPayInfo.needPwd = "0";

                WxPayInfo cashdeskWxPayInfo = cashData.payTypeInfo.wxPay;
                cashdeskWxPayInfo.mark = "";
                cashdeskWxPayInfo.msg = "";
                cashdeskWxPayInfo.status = "1";
                cashdeskWxPayInfo.subTitle = "";
                cashdeskWxPayInfo.title = "微信支付";
                cashdeskWxPayInfo.iconUrl = "https://static.example/obj/dump-v2-public/2018/10/23/d365dc5d15a2716ecfd8eeb544765c9c.png";
                cashdeskWxPayInfo.needPwd = "0";

                // Without valid JSON, only a cached wx is honoured as a choice; every other value,
                // empty or not, puts alipay first. Both orders list exactly the two channels,
                // matching the count of 2 set below.
                String preselectPayType = CJPayPreferences.getValue("tt_cj_pay_aggregate_payment_pre_selected_payment", CashierManager.getInstance().getContext());
                if (!TextUtils.isEmpty(preselectPayType)) {
                    if ("alipay".equals(preselectPayType)) {
                        PayTypeInfo cashdeskPayTypeInfo = cashData.payTypeInfo;
                        cashdeskPayTypeInfo.defaultPayChannel = "alipay";
                        cashdeskPayTypeInfo.payChannels.add("alipay");
                        cashData.payTypeInfo.payChannels.add("wx");
                    } else if ("wx".equals(preselectPayType)) {
                        PayTypeInfo cashdeskPayTypeInfo = cashData.payTypeInfo;
                        cashdeskPayTypeInfo.defaultPayChannel = "wx";
                        cashdeskPayTypeInfo.payChannels.add("wx");
                        cashData.payTypeInfo.payChannels.add("alipay");
                    } else {
                        PayTypeInfo cashdeskPayTypeInfo = cashData.payTypeInfo;
                        cashdeskPayTypeInfo.defaultPayChannel = "alipay";
                        cashdeskPayTypeInfo.payChannels.add("alipay");
                        cashData.payTypeInfo.payChannels.add("wx");
                    }
                } else {
                    PayTypeInfo cashdeskPayTypeInfo = cashData.payTypeInfo;
                    cashdeskPayTypeInfo.defaultPayChannel = "alipay";
                    cashdeskPayTypeInfo.payChannels.add("alipay");
                    cashData.payTypeInfo.payChannels.add("wx");
                }

                // Two matches the two channels the fallback always lists.
                cashData.payTypeInfo.showChannelNum = 2;
                e.printStackTrace();
            }
        } else {
            // Nothing is stored under the pay-type key, for example before parseCashdeskInfo has
            // saved anything, so the same fixed values as in the catch above are used.
            PayTypeInfo cashdeskPayTypeInfo = cashData.payTypeInfo;
            AliPayInfo cashdeskAliPayInfo = cashdeskPayTypeInfo.aliPay;
            cashdeskAliPayInfo.account = "";
            cashdeskAliPayInfo.accountName = "";
            cashdeskAliPayInfo.mark = "推荐";
            cashdeskAliPayInfo.msg = "";
            cashdeskAliPayInfo.status = "1";
            cashdeskAliPayInfo.subTitle = "数亿用户都在用，安全可托付";
            cashdeskAliPayInfo.title = "支付宝";
            cashdeskAliPayInfo.iconUrl = "https://static.example/obj/dump-v2-public/2018/10/23/07b12bc95a20ab621eb8cfa462bf0851.png";
            cashdeskAliPayInfo.needPwd = "0";

            WxPayInfo cashdeskWxPayInfo = cashdeskPayTypeInfo.wxPay;
            cashdeskWxPayInfo.mark = "";
            cashdeskWxPayInfo.msg = "";
            cashdeskWxPayInfo.status = "1";
            cashdeskWxPayInfo.subTitle = "";
            cashdeskWxPayInfo.title = "微信支付";
            cashdeskWxPayInfo.iconUrl = "https://static.example/obj/dump-v2-public/2018/10/23/d365dc5d15a2716ecfd8eeb544765c9c.png";
            cashdeskWxPayInfo.needPwd = "0";

            // Channel choice follows the catch branch's rule: wx first only for a cached wx,
            // alipay first otherwise.
            String preselectPayType = CJPayPreferences.getValue("tt_cj_pay_aggregate_payment_pre_selected_payment", CashierManager.getInstance().getContext());
            if (!TextUtils.isEmpty(preselectPayType)) {
                if ("alipay".equals(preselectPayType)) {
                    cashdeskPayTypeInfo.defaultPayChannel = "alipay";
                    cashdeskPayTypeInfo.payChannels.add("alipay");
                    cashData.payTypeInfo.payChannels.add("wx");
                } else if ("wx".equals(preselectPayType)) {
                    cashdeskPayTypeInfo.defaultPayChannel = "wx";
                    cashdeskPayTypeInfo.payChannels.add("wx");
                    cashData.payTypeInfo.payChannels.add("alipay");
                } else {
                    cashdeskPayTypeInfo.defaultPayChannel = "alipay";
                    cashdeskPayTypeInfo.payChannels.add("alipay");
                    cashData.payTypeInfo.payChannels.add("wx");
                }
            } else {
                cashdeskPayTypeInfo.defaultPayChannel = "alipay";
                cashdeskPayTypeInfo.payChannels.add("alipay");
                cashData.payTypeInfo.payChannels.add("wx");
            }

            cashData.payTypeInfo.showChannelNum = 2;
        }

        // The show config is restored independently of the pay type, so one cached section can
        // parse while the other falls back to defaults.
        if (!TextUtils.isEmpty(cashdeskShowConf)) {
            try {
                JSONObject cashdeskShowConfJson = new JSONObject(cashdeskShowConf);

                // A valid cache restores the four showConf scalars with opt defaults;
                // userAgreement is not read back and keeps its default.
                cashData.showConf.confirmBtnDesc = cashdeskShowConfJson.optString("confirm_btn_desc");
                cashData.showConf.whetherShowLeftTime = cashdeskShowConfJson.optBoolean("whether_show_left_time");
                cashData.showConf.leftTime = cashdeskShowConfJson.optLong("left_time");
                cashData.showConf.showStyle = cashdeskShowConfJson.optInt("show_style");

                // A valid show-config cache with no theme leaves the theme fields as ThemeConfig
                // created them, not the fixed values used by the fallbacks below; a malformed
                // theme string, caught by the inner try, leaves them the same way.
                String theme = cashdeskShowConfJson.optString("theme");

                if (!TextUtils.isEmpty(theme)) {
                    try {
                        JSONObject themeJson = new JSONObject(theme);
                        cashData.showConf.theme.buttonColor = themeJson.optString("button_color");
                        cashData.showConf.theme.fontColor = themeJson.optString("font_color");
                        cashData.showConf.theme.buttonShape = themeJson.optString("button_shape");
                        cashData.showConf.theme.amountColor = themeJson.optString("amount_color");
                        cashData.showConf.theme.payTypeMsgColor = themeJson.optString("pay_type_msg_color");
                        cashData.showConf.theme.payTypeMarkStyle = themeJson.optString("pay_type_mark_style");
                        cashData.showConf.theme.payTypeMarkColor = themeJson.optString("pay_type_mark_color");
                        cashData.showConf.theme.payTypeMarkShape = themeJson.optString("pay_type_mark_shape");
                        cashData.showConf.theme.tradeNameColor = themeJson.optString("trade_name_color");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                // The outer catch runs only when the cached show-config text itself cannot be
                // parsed, since the theme has its own try; it then applies the same defaults as
                // the empty-cache branch below.
                ShowConfig cashdeskShowConfig = cashData.showConf;
                cashdeskShowConfig.confirmBtnDesc = "";
                cashdeskShowConfig.whetherShowLeftTime = false;
                cashdeskShowConfig.leftTime = 0;
                // showStyle 3 is the default style on both fallback paths.
                cashdeskShowConfig.showStyle = 3;

                ThemeConfig cashdeskThemeConfig = cashdeskShowConfig.theme;
                // These theme defaults must stay identical to the block in the empty-cache branch
                // so both fallbacks give the same theme.
                cashdeskThemeConfig.buttonColor = "#fe2c55";
                cashdeskThemeConfig.fontColor = "#ffffff";
                cashdeskThemeConfig.buttonShape = "2";
                cashdeskThemeConfig.amountColor = "#ff2200";
                cashdeskThemeConfig.payTypeMsgColor = "#80161823";
                cashdeskThemeConfig.payTypeMarkStyle = "2";
                cashdeskThemeConfig.payTypeMarkColor = "#fe2c55";
                cashdeskThemeConfig.payTypeMarkShape = "4";
                cashdeskThemeConfig.tradeNameColor = "#b0b0b0";
                e.printStackTrace();
            }
        } else {
            // No cached show config: the same fixed values as in the catch above.
            ShowConfig cashdeskShowConfig = cashData.showConf;
            cashdeskShowConfig.confirmBtnDesc = "";
            cashdeskShowConfig.whetherShowLeftTime = false;
            cashdeskShowConfig.leftTime = 0;
            cashdeskShowConfig.showStyle = 3;

            ThemeConfig cashdeskThemeConfig = cashdeskShowConfig.theme;
            cashdeskThemeConfig.buttonColor = "#fe2c55";
            cashdeskThemeConfig.fontColor = "#ffffff";
            cashdeskThemeConfig.buttonShape = "2";
            cashdeskThemeConfig.amountColor = "#ff2200";
            cashdeskThemeConfig.payTypeMsgColor = "#80161823";
            cashdeskThemeConfig.payTypeMarkStyle = "2";
            cashdeskThemeConfig.payTypeMarkColor = "#fe2c55";
            cashdeskThemeConfig.payTypeMarkShape = "4";
            cashdeskThemeConfig.tradeNameColor = "#b0b0b0";
        }


        // The loader always returns a complete object: each of the two cached sections ends up
        // either parsed or filled with defaults, and sections that are never cached, such as trade
        // and user info, keep CashierData's defaults.
        return cashData;
    }

}
