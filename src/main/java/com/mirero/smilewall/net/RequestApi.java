/*
 * Builds the request objects the app sends to its backend: static URL constants are composed from
 * BASE_URL, and each factory method returns an anonymous WandaRequest subclass that fixes the URL
 * and overrides getPostJson. Methods that carry parameters in the query or path format them into
 * the URL before construction and return an empty body. The others build the body inside
 * getPostJson, either by running Gson over a request bean or by filling an org.json JSONObject
 * field by field. Because getPostJson runs only when WandaRequest calls it, the body reflects the
 * captured arguments at that moment, not at factory time. The only shared state is the set of
 * immutable static constants.
 */
package com.mirero.smilewall.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mirero.smilewall.bean.entity.EditSubHobby;
import com.mirero.smilewall.bean.entity.Register;
import com.mirero.smilewall.bean.entity.UploadInfoBean;
import com.mirero.smilewall.bean.mode.entity.HonorAdd;
import com.mirero.smilewall.bean.mode.entity.PersonalUploadHeadRequ;
import com.mirero.smilewall.bean.mode.entity.PersonalUploadUserRequest;
import com.mirero.smilewall.bean.mode.req.ALiPayGetParamersReq;
import com.mirero.smilewall.bean.mode.req.DonationSubmitReq;
import com.mirero.smilewall.bean.mode.req.EditPWReq;
import com.mirero.smilewall.bean.mode.req.FindPswReq;
import com.mirero.smilewall.bean.mode.req.InviteFriendReq;
import com.mirero.smilewall.bean.mode.req.MessageReq;
import com.mirero.smilewall.bean.mode.req.MobileBoundReq;
import com.mirero.smilewall.bean.mode.req.OrderIdReq;
import com.mirero.smilewall.bean.mode.req.SendSMSCodeReq;
import com.mirero.smilewall.bean.mode.req.SettingPushModeReq;
import com.mirero.smilewall.bean.mode.req.UploadUserInfoReq;
import com.mirero.smilewall.bean.mode.req.WorkAddReq;
import com.mirero.smilewall.bean.mode.req.WelfareAddDonorReq;
import com.mirero.smilewall.bean.mode.req.WelfareAllDonorsReq;
import com.mirero.smilewall.bean.mode.req.WelfareLoveWallListReq;
import com.mirero.smilewall.bean.mode.req.WelfarePartnerReq;
import com.mirero.smilewall.bean.mode.req.WelfareSearchFriendInterestRequest;
import com.mirero.smilewall.util.common.CommunityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state; every member is static, so callers use the factory methods directly and
 * each call yields a fresh request object.
 */
public class RequestApi {
    /**
     * get请求中都不需要Post-Json字符串
     * Post请求需要Post-Json字符串
     */
    //线上地址
    public static final String BASE_URL = "https://api.example";//外网地址
    public static final String BASE_CENTRE_URL = "http://centre.example/app/";

    public static final String WECHAT_PAY_CALLBACK = BASE_URL + "/app/api/setdonor";//微信支付回调地址


    /**
     * Charset name handed to URLEncoder by the one-argument encode overload; the search, like-list
     * and review-list factories rely on it through that overload.
     */
    private static final String DEF_CHARSET = "utf-8";

    /**
     * Delegates with utf-8, so for example "a b&c" becomes "a+b%26c": URLEncoder turns a space
     * into '+' and escapes '&' as %26, keeping the value from splitting the query string.
     */
    public static String encode(String value) {
        return encode(value, DEF_CHARSET);
    }

    /**
     * URLEncoder throws UnsupportedEncodingException for an unknown charset name; that exception
     * is printed and swallowed here, so the method then returns null instead of an encoded string.
     */
    public static String encode(String value, final String charsetName) {
        String result = null;
        try {
            result = URLEncoder.encode(value, charsetName);
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fixed endpoint with no placeholders; getActivityProcessRequest appends "?actid=" and the raw
     * id to it.
     */
    public static final String REQ_ACTIVITY_PROCESS = BASE_URL + "/app/oauth/project"; //获取爱心墙活动进度

    public static final String REQ_ALL_DONORS = BASE_URL + "/app/oauth/donoractlist"; //活动 - 我的福星

    /**
     * Template with two %s slots, filled in order by the uid and id passed to getLotteryRequest,
     * e.g. uid "7" and id "3" give ".../app/bbs/shake/uid/7/id/3".
     */
    public static final String REQ_LOTTERY = BASE_URL + "/app/bbs/shake/uid/%s/id/%s";//摇奖

    public static final String REQ_PUSH_MODE = BASE_URL + "/app/oauth/push";//推送方式修改

    public static final String REQ_PUSH = BASE_URL + "/app/oauth/message";//推送信息

    public static final String REQ_MESSAGE = BASE_URL + "/app/oauth/advice";//消息接口

    public static final String REQ_MESSAGE_COUNT = BASE_URL + "/app/oauth/advicenum";//消息数量

    public static final String URL_LOTTERY_MARQUEE = BASE_URL + "/app/bbs/getfocus";//摇奖焦点图及通栏
    public static final String URL_LOTTERY_LIST = BASE_URL + "/app/bbs/getwelfare";//摇奖公益列表
    public static final String URL_LOTTERY_NEWSLIST = BASE_URL + "/app/bbs/newlist";//摇奖 大家一起来摇奖
    public static final String URL_HOME_MARQUEE = BASE_URL + "/app/bbs/indexfocus/type/1";//首页 工作 焦点图
    public static final String URL_HOME_LEFT = BASE_URL + "/app/bbs/indexfocus/type/3";//首页 活动
    public static final String URL_ACTIVITY_LIST = BASE_URL + "/app/bbs/activitylist";//活动列表
    /**
     * Private template whose two %s slots are the actid and t query values; only
     * SmileJoinNewRequest formats it.
     */
    private static final String LIST_ACTIVITY_30 = BASE_URL + "/app/oauth/donornewlist?actid=%s&t=%s";//30位爱心大使列表
    /**
     * Three %s slots in the order uid, actid, t, matching the argument order used by getIntroduce.
     */
    public static final String URL_INTRODUCE = BASE_URL + "/app/oauth/actintr?uid=%s&actid=%s&t=%s";//获取活动介绍
    /**
     * Mixes %s and %d, so page and count must be integral values; getIntroduceList passes ints,
     * which satisfy the %d conversions.
     */
    public static final String URL_INTRODUCE_LIST = BASE_URL + "/app/oauth/actlist?uid=%s&page=%d&count=%d&t=%s";//获取活动列表
    public static final String REQ_GETHOBBY = BASE_URL + "/app/api/hobby";//获取爱好
    public static final String REQ_GETUSERHOBBY = BASE_URL + "/app/api/userhobby";//获取用户的爱好
    public static final String REQ_EDITUSERHOBBY = BASE_URL + "/app/api/edituserhobby";//设置用户的爱好
    public static final String REQ_LOVE_WALL_LIST = BASE_URL + "/app/oauth/lovinglist";//爱心墙列表
    public static final String REQ_SHAKE = BASE_URL + "/app/api/shake";//摇一摇
    public static final String REQ_LIKE = BASE_URL + "/app/api/like";//点赞
    public static final String REQ_REVIEW = BASE_URL + "/app/api/review";//评论
    public static final String REQ_LIKE_LIST = BASE_URL + "/app/api/likelist"; //点赞列表
    public static final String REQ_REVIEW_LIST = BASE_URL + "/app/api/reviewlist"; //点评列表
    public static final String REQ_RTXAFFIRM = BASE_URL + "/app/api/rtxaffirm";
    public static final String REQ_SEARCH = BASE_URL + "/app/api/search"; //搜索
    public static final String REQ_MOST = BASE_URL + "/app/api/most";
    public static final String REQ_USER_LIST = BASE_URL + "/app/api/userlist";//朋友圈
    /**
     * Ends with a slash, and GetMessageInfoHeadRequest appends "?uid=..." directly after it,
     * giving ".../getuser/?uid=5".
     */
    public static final String REQ_USER_HEAD = BASE_URL + "/app/api/getuser/";//我的消息或朋友圈的头像
    /**
     * REQ_EDIT_USER_INFO and REQ_PERSONAL_STATUS_SET resolve to this same path; getUploadReq,
     * editUserInfoReq and setPersonalStatus all post here, differing only in the bean they
     * serialise.
     */
    public static final String REQ_UPLOAD = BASE_URL + "/app/api/upload";//上传个人资料的接口
    public static final String REQ_EDIT_USER_INFO = BASE_URL + "/app/api/upload";
    public static final String REQ_GETMOBILE = BASE_URL + "/app/api/mobile";//短信下载链接
    public static final String REQ_REGISTER = BASE_URL + "/app/api/register";//注册账号的接口
    public static final String REQ_LOGIN = BASE_URL + "/app/api/login";//登陆接口
    public static final String REQ_VERIFY_USER = BASE_URL + "/app/oauth/verifyuser"; //验证用户名是否存在
    /**
     * Trailing slash lets getPersonalImage append "uid/<uid>/t/<t>" as extra path segments rather
     * than query parameters.
     */
    public static final String REQ_PERSONAL_ICON_STATUS_GET = BASE_URL + "/app/api/imageinfo/";//个人信息图片获取接口
    public static final String REQ_PERSONAL_STATUS_SET = BASE_URL + "/app/api/upload";//个人信息设置接口
    public static final String REQ_PERSONAL_ICON_SET = BASE_URL + "/app/oauth/headpic";//个人信息页上传头像地址
    public static final String REQ_MY_CERTIFICATE = BASE_URL + "/app/oauth/mycertificate";//查看获奖证书
    public static final String REQ_ORDER_ID = BASE_URL + "/app/oauth/orderid"; //生成订单
    /**
     * Same path as REQ_PAY_PARAMERS and REQ_DONATION_SUBMIT, but with query slots for uid, actid
     * and t; getDonationPathRequest fills them and may append a team parameter.
     */
    public static final String REQ_DONATION_PATH = BASE_URL + "/app/oauth/paysign?uid=%s&actid=%s&t=%s"; //获取捐助的访问路径
    public static final String REQ_FIND_PSW = BASE_URL + "/app/oauth/forgetpw"; //找回密码

    public static final String REQ_VERSION_URL = BASE_URL + "/app/oauth/version/type/2/t"; //检查版本号接口

    /**
     * Private like MOBILE_BOUND below; reached only through sendSMScodeRequest.
     */
    private static final String SMS_CODE = BASE_URL + "/app/api/note"; //发送验证码短信
    private static final String MOBILE_BOUND = BASE_URL + "/app/api/mobilebound"; //绑定手机号

    public static final String REQ_EDIT_PW = BASE_URL + "/app/oauth/editpw"; //修改密码

    /**
     * Path-style template: uid goes into a %s slot and page and count into %d slots, so
     * getPersonalDonation's ints 5, 1, 10 produce ".../donorlist/uid/5/page/1/count/10".
     */
    public static final String REQ_PERSONAL_DONATION = BASE_URL + "/app/oauth/donorlist/uid/%s/page/%d/count/%d"; //个人捐助列表
    public static final String REQ_MY_ACTIVITY = BASE_URL + "/app/bbs/myactivity";//工作-我的活动
    public static final String REQ_MY_WIN = BASE_URL + "/app/bbs/shakelog"; //中奖记录
    public static final String REQ_HOT_POST = BASE_URL + "/app/bbs/hottopic"; //热门帖子

    /**
     * Also used by getALiPayGetParamersRequest; REQ_DONATION_SUBMIT holds the identical string, so
     * two factories post different beans to the same URL.
     */
    public static final String REQ_PAY_PARAMERS = BASE_URL + "/app/oauth/paysign";
    public static final String REQ_PAY_KEY = BASE_URL + "/app/oauth/appsecret";//获取支付唯一识别码
    public static final String REQ_PARTNER_SEARCH = BASE_URL + "/app/oauth/seek";//活动内查询同事接口
    public static final String REQ_PARTNER_SHAKE = BASE_URL + "/app/oauth/sharkit";
    public static final String REQ_ADD_DONOR = BASE_URL + "/app/oauth/adddonor";

    public static final String REQ_INVITE_FRIEND = BASE_URL + "/app/oauth/addinv"; //邀请好友接口

    public static final String REQ_DONATION_SUBMIT = BASE_URL + "/app/oauth/paysign"; //捐助提交接口
    public static final String REQ_INTERESTED = BASE_URL + "/app/oauth/interested"; //爱心捐助升级报名接口
    public static final String REQ_ADD_HONOR = BASE_URL + "/app/oauth/addhonor"; //添加荣誉
    public static final String REQ_ADD_WORK = BASE_URL + "/app/oauth/addwork"; //添加义工活动

    /***短信验证码***/
    public static WandaRequest sendSMScodeRequest(final SendSMSCodeReq mSendSMSCodeReq, AbsRequestListener listener) {
        // The anonymous subclass captures the bean reference, so Gson reads its fields when
        // getPostJson runs; fields changed between this call and sending appear in the body.
        return new WandaRequest(SMS_CODE, listener) {
            @Override
            public String getPostJson() {
                // Starting from "" means any exception during serialisation yields an empty body
                // instead of propagating, because the catch below is empty.
                String json = "";
                try {
                    Gson gson = new Gson();
                    json = gson.toJson(mSendSMSCodeReq);
                } catch (Exception e) {
                }
                return json;
            }
        };
    }

    /***绑定手机号***/
    public static WandaRequest mobileBoundRequest(final MobileBoundReq mMobileBoundReq, AbsRequestListener listener) {
        // Same deferred Gson pattern as sendSMScodeRequest, posting the bound-mobile bean to the
        // private MOBILE_BOUND URL.
        return new WandaRequest(MOBILE_BOUND, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    Gson gson = new Gson();
                    json = gson.toJson(mMobileBoundReq);
                } catch (Exception e) {
                }
                return json;
            }
        };
    }

    /***内部消息 - 消息列表***/
    public static WandaRequest getMessageRequest(MessageReq req, AbsRequestListener listener) {
        // Values are inserted without URL encoding, so they must not contain '&', '=' or spaces;
        // uid "12", page 1, count 20 yields "uid=12&page=1&count=20".
        String params = String.format("uid=%s&page=%s&count=%s", req.uid, req.page, req.count);
        return new WandaRequest(REQ_MESSAGE + "?" + params, listener) {
            @Override
            public String getPostJson() {
                // An empty string signals that there is no JSON body; everything this request
                // needs is already in the URL.
                return "";
            }
        };
    }

    /***内部消息 - 消息红点***/
    public static WandaRequest getMessageCountRequest(String uid, AbsRequestListener listener) {
        // The uid is concatenated raw; a null uid becomes the literal text "null" in the query.
        String params = "?uid=" + uid;
        return new WandaRequest(REQ_MESSAGE_COUNT + params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***热门帖子***/
    public static WandaRequest getHotPostRequest(AbsRequestListener listener) {
        return new WandaRequest(REQ_HOT_POST, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***摇奖***/
    public static WandaRequest getLotteryRequest(String uid, String id, AbsRequestListener listener){
        // REQ_LOTTERY has only two placeholders, and String.format ignores surplus arguments, so
        // the currentTimeMillis value never reaches the URL.
        String params = String.format(REQ_LOTTERY, uid, id, System.currentTimeMillis());
        return new WandaRequest(params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***首页焦点图***/
    public static WandaRequest getHomeMarqueeRequest(AbsRequestListener listener){
        // Fixed URL with the type segment baked into the constant; nothing is formatted and there
        // is no body.
        return new WandaRequest(URL_HOME_MARQUEE, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***首页 - 摇奖 - 焦点图和通栏***/
    public static WandaRequest getLotteryMarqueeRequest(AbsRequestListener listener){
        // Parameterless request, so every call targets the same URL.
        return new WandaRequest(URL_LOTTERY_MARQUEE, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***首页 - 摇奖 - 公益列表***/
    public static WandaRequest getLotteryListRequest(AbsRequestListener listener){
        return new WandaRequest(URL_LOTTERY_LIST, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***首页 - 摇奖 - 大家一起来摇奖***/
    public static WandaRequest getNewsListRequest(AbsRequestListener listener){
        return new WandaRequest(URL_LOTTERY_NEWSLIST, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***首页 - 活动***/
    public static WandaRequest getHomeLeftRequest(AbsRequestListener listener){
        // Like the home marquee request, this reuses the indexfocus path with a different fixed
        // type segment taken from the constant.
        return new WandaRequest(URL_HOME_LEFT, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***活动列表***/
    public static WandaRequest getActivityListRequest(AbsRequestListener listener){
        return new WandaRequest(URL_ACTIVITY_LIST, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    public static WandaRequest getIntroduce(String uid, String actid, AbsRequestListener listener){
        // Slots filled in template order uid, actid, then the string from
        // CommunityUtils.getCurrentTime() as t, so each call's URL carries a freshly read t value.
        String params = String.format(Locale.CHINESE, URL_INTRODUCE, uid, actid, CommunityUtils.getCurrentTime());
        return new WandaRequest(params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    public static WandaRequest getIntroduceList(String uid, int page, int count, AbsRequestListener listener) {
        // page and count go to %d conversions; the method's int parameters guarantee they format
        // without an IllegalFormatConversionException.
        String params = String.format(Locale.CHINESE, URL_INTRODUCE_LIST, uid, page, count, CommunityUtils.getCurrentTime());
        return new WandaRequest(params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    public static WandaRequest getRegisterReq(final Register user, AbsRequestListener listener){
        return new WandaRequest(REQ_REGISTER, listener) {
            @Override
            public String getPostJson() {
                // Unlike most POST factories this has no try/catch, so an exception thrown by Gson
                // propagates out of getPostJson to WandaRequest's caller.
                return new Gson().toJson(user);
            }
        };
    }

    public static WandaRequest getUploadReq(final UploadInfoBean uploadInfo, AbsRequestListener listener) {
        return new WandaRequest(REQ_UPLOAD, listener) {
            @Override
            public String getPostJson() {
                // Serialises the whole bean with Gson, so its field names become the JSON keys.
                return new Gson().toJson(uploadInfo);
            }
        };
    }

    public static WandaRequest getLoginReq(final String username, final String password, final String deviceId, AbsRequestListener listener) {
        return new WandaRequest(REQ_LOGIN, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    // Keys are fixed here rather than taken from a bean; Android's JSONObject.put
                    // drops the key when the value is null, so a null deviceId sends no token
                    // field.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("username", username);
                    jsonObject.put("password", password);
                    // String.valueOf makes the JSON value the string "2" rather than the number 2.
                    jsonObject.put("client", String.valueOf(2));
                    jsonObject.put("token",deviceId);
                    json = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    public static WandaRequest editUserInfoReq(final UploadUserInfoReq user, AbsRequestListener listener){
        // Posts to the same upload URL as getUploadReq but serialises an UploadUserInfoReq, and
        // swallows any serialisation exception into an empty body.
        return new WandaRequest(REQ_UPLOAD, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    Gson gson = new Gson();
                    json = gson.toJson(user);
                } catch (Exception e) {
                }
                return json;
            }
        };
    }

    public static WandaRequest getMobileReq(final String phoneNumber, AbsRequestListener listener) {
        // Produces a one-key body {"mobile": phoneNumber}; a null number leaves the object empty,
        // giving "{}".
        return new WandaRequest(REQ_GETMOBILE, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mobile", phoneNumber);
                    json = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    public static WandaRequest getVerifyUserNameRequest(final String user, AbsRequestListener listener) {
        // Sends {"username": user} so the server can report whether that name is taken.
        return new WandaRequest(REQ_VERIFY_USER, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("username", user);
                    json = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    public static WandaRequest doRtxaffirmReq(final String uid, final String username, AbsRequestListener listener){
        // Two-key body of uid and username; JSONException is printed and the body falls back to
        // "".
        return new WandaRequest(REQ_RTXAFFIRM, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", uid);
                    jsonObject.put("username", username);
                    json = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    /***找回密码***/
    public static WandaRequest getFindPswRequest(final FindPswReq user, AbsRequestListener listener) {
        // Copies exactly three fields from the bean, so the request sends only username, real and
        // mobile whatever else FindPswReq holds.
        return new WandaRequest(REQ_FIND_PSW, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("username", user.username);
                    jsonObject.put("real", user.real);
                    jsonObject.put("mobile",user.mobile);
                    json = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    /***检测版本号***/
    public static WandaRequest getCheckVersion(AbsRequestListener listener) {
        // No formatting happens: the URL is the constant as written.
        return new WandaRequest(REQ_VERSION_URL, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /**
     * Gson body from EditPWReq; an exception is printed and an empty body is sent.
     */
    public static WandaRequest getEditPWRequest(final EditPWReq req, AbsRequestListener listener){
        return new WandaRequest(REQ_EDIT_PW, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    Gson gson = new Gson();
                    json = gson.toJson(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    public static WandaRequest getSearchReq(String keyword, int page, int count, int type, AbsRequestListener listener) {
        // Positional specifiers tie each slot to an argument by index; page 1, count 10, type 2
        // and keyword "a b" give "?page=1&count=10&type=2&keyword=a+b".
        String url = REQ_SEARCH + "?page=%1$s&count=%2$s&type=%3$s&keyword=%4$s";
        String params = String.format(url, page, count, type, encode(keyword));
        return new WandaRequest(params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    public static WandaRequest getMostReq(int page, int count, int type, AbsRequestListener listener) {
        String nowTime = CommunityUtils.getCurrentTime();
        // The time string is concatenated into the pattern before formatting, leaving only three
        // positional slots for page, count and type, e.g. "?page=2&count=20&type=1&t=...".
        String url = REQ_MOST + "?page=%1$s&count=%2$s&type=%3$s&t=" + nowTime;
        String params = String.format(url, page, count, type);
        return new WandaRequest(params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    public static WandaRequest getLikeReq(final String imageid,final String uid,final String username, AbsRequestListener listener) {
        return new WandaRequest(REQ_LIKE, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    // imageid is always put; Android's JSONObject removes the key when the value
                    // is null, so a null id leaves it out.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("imageid", imageid);
                    // TextUtils.isEmpty is true for both null and "", so an absent uid or username
                    // omits the key instead of sending an empty value.
                    if (!TextUtils.isEmpty(uid)) {
                        jsonObject.put("uid", uid);
                    }
                    if (!TextUtils.isEmpty(username)) {
                        jsonObject.put("username", username);
                    }
                    json = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    public static WandaRequest getLikeListReq(int page, int count, String imageid, AbsRequestListener listener) {
        String url = REQ_LIKE_LIST + "?page=%1$s&count=%2$s&imageid=%3$s";
        // Only imageid passes through encode; page and count are ints and need no escaping.
        String params = String.format(url, page, count, encode(imageid));
        return new WandaRequest(params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    public static WandaRequest getReviewReq(final String imageId, final String receive_uid, final String receive_name, final String send_uid, final String send_name, final String content, final String type, AbsRequestListener listener) {
        return new WandaRequest(REQ_REVIEW, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    // imageid and the four send/content/type fields are always put, while the
                    // receive_ pair below is added only when non-empty, so a body may carry four
                    // to seven keys depending on input.
                    jsonObject.put("imageid", imageId);
                    // An empty receive_uid or receive_name drops that key entirely, so the server
                    // sees no receiver rather than a blank one.
                    if (!TextUtils.isEmpty(receive_uid)) {
                        jsonObject.put("receive_uid", receive_uid);
                    }
                    if (!TextUtils.isEmpty(receive_name)) {
                        jsonObject.put("receive_name", receive_name);
                    }
                    jsonObject.put("send_uid", send_uid);
                    jsonObject.put("send_name", send_name);
                    jsonObject.put("content", content);
                    jsonObject.put("type", type);
                    json = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    public static WandaRequest getReviewListReq(String imageid, AbsRequestListener listener) {
        String nowTime = CommunityUtils.getCurrentTime();
        // The time string is concatenated before formatting and the encoded imageid fills the sole
        // %1$s slot.
        String url = REQ_REVIEW_LIST + "?imageid=%1$s&t=" + nowTime;
        String params = String.format(url, encode(imageid));
        return new WandaRequest(params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***摇一摇***/
    public static WandaRequest getShakeReq(int count, AbsRequestListener listener){
        String nowTime = CommunityUtils.getCurrentTime();
        // count fills %1$s and the current time string is appended as t, e.g. count 3 gives
        // "?count=3&t=...".
        String url = REQ_SHAKE + "?count=%1$s&t=" + nowTime;
        String params = String.format(url, count);
        return new WandaRequest(params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***朋友圈***/
    public static WandaRequest getUserListReq(int page, int count, AbsRequestListener listener){
        String nowTime = CommunityUtils.getCurrentTime();
        // Same pattern as getMostReq without the type parameter.
        String url = REQ_USER_LIST + "?page=%1$s&count=%2$s&t=" + nowTime;
        String params = String.format(url, page, count);
        return new WandaRequest(params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***爱心墙 - 30个爱心大使列表***/
    public static WandaRequest SmileJoinNewRequest(String uid, AbsRequestListener listener) {
        // The uid argument fills the template's first slot, which the URL names actid; the time
        // string fills t.
        String params = String.format(Locale.CHINESE, LIST_ACTIVITY_30, uid, CommunityUtils.getCurrentTime());
        return new WandaRequest(params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /**
     * 获取消息用户或朋友圈中的某个的用户头像
     */
    public static WandaRequest GetMessageInfoHeadRequest(String uid, AbsRequestListener listener){
        // Appended after the constant's trailing slash, producing ".../getuser/?uid=<uid>".
        String params = String.format("?uid=%s", uid);
        return new WandaRequest(REQ_USER_HEAD + params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    public static WandaRequest getMyActivity(String uid, AbsRequestListener listener){
        // uid is concatenated raw into a single-parameter query.
        String params = "?uid=" + uid;
        return new WandaRequest(REQ_MY_ACTIVITY + params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***获取用户爱好列表***/
    public static WandaRequest getHobbyReq(AbsRequestListener listener){
        // Parameterless GET-style request; the URL never varies.
        return new WandaRequest(REQ_GETHOBBY, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***获取用户爱好***/
    public static WandaRequest getUserHobbyReq(String uid, AbsRequestListener listener){
        // The pattern is concatenated first, then %1$s is replaced by uid, giving
        // ".../userhobby?uid=5" for uid "5".
        String paramers = String.format(REQ_GETUSERHOBBY+"?uid=%1$s", uid);
        return new WandaRequest(paramers, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***编辑用户爱好***/
    public static WandaRequest doEditUserHobbyReq(final EditSubHobby editSubHobby, AbsRequestListener listener){
        // Gson body from EditSubHobby; serialisation failures are swallowed and yield "".
        return new WandaRequest(REQ_EDITUSERHOBBY, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    Gson gson = new Gson();
                    json = gson.toJson(editSubHobby);
                } catch (Exception e) {
                }
                return json;
            }
        };
    }

    /***个人中心 - 获奖记录***/
    public static WandaRequest getWinRecordRequest(String uid, AbsRequestListener listener) {
        // uid appended directly; no encoding or time parameter.
        return new WandaRequest(REQ_MY_WIN + "?uid=" + uid, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***个人中心 - 捐助记录***/
    public static WandaRequest getPersonalDonation(int uid, int page, int count, AbsRequestListener listener){
        // The int uid is rendered by %s and page and count by %d, all through Locale.CHINESE,
        // whose digits are ASCII.
        String params = String.format(Locale.CHINESE, REQ_PERSONAL_DONATION, uid, page, count);
        return new WandaRequest(params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***个人中心 -  修改信息***/
    public static WandaRequest setPersonalStatus(final PersonalUploadUserRequest data, AbsRequestListener listener) {
        // Same upload URL as getUploadReq and editUserInfoReq, here with a
        // PersonalUploadUserRequest body.
        return new WandaRequest(REQ_PERSONAL_STATUS_SET, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    Gson gson = new Gson();
                    json = gson.toJson(data);
                } catch (Exception e) {
                }
                return json;
            }
        };
    }

    /***个人中心 -  获取图片信息***/
    public static WandaRequest getPersonalImage(String uid, String t, AbsRequestListener listener){
        // Both values become path segments after the trailing slash, e.g. uid "5" and t "abc" give
        // ".../imageinfo/uid/5/t/abc"; the caller supplies t.
        String url = REQ_PERSONAL_ICON_STATUS_GET + String.format("uid/%s/t/%s", uid, t);
        return new WandaRequest(url, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***个人中心 -  上传图片信息***/
    public static WandaRequest setPersonalHead(final PersonalUploadHeadRequ data, AbsRequestListener listener) {
        // Posts the head bean to REQ_PERSONAL_ICON_SET; swallowed exceptions leave an empty body.
        return new WandaRequest(REQ_PERSONAL_ICON_SET, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    Gson gson = new Gson();
                    json = gson.toJson(data);
                } catch (Exception e) {
                }
                return json;
            }
        };
    }

    /***获取app唯一码***/
    public static WandaRequest getPayInfoReq(AbsRequestListener listener) {
        // Fixed URL with no parameters or body.
        return new WandaRequest(REQ_PAY_KEY, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***获取活动进度***/
    public static WandaRequest getActivityProcessRequest(String actid, AbsRequestListener listener){
        // actid appended raw as the only query parameter.
        return new WandaRequest(REQ_ACTIVITY_PROCESS + "?actid=" + actid, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***活动 - 我的福星***/
    public static WandaRequest getAllDonorsRequest(WelfareAllDonorsReq req, AbsRequestListener listener){
        // actid, page and count fill %s slots, so any value type is accepted and rendered through
        // its string form.
        String params = String.format("?actid=%s&page=%s&count=%s", req.actid, req.page, req.count);
        return new WandaRequest(REQ_ALL_DONORS + params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***活动 - 查找同事***/
    public static WandaRequest getPartnerSearchRequest(WelfarePartnerReq req, AbsRequestListener listener){
        // The one-argument URLEncoder.encode uses the platform default charset instead of going
        // through this class's utf-8 encode helper.
        String encodeSearch = URLEncoder.encode(req.keyword);
        String params = String.format("?keyword=%s&page=%s&count=%s&actid=%s", encodeSearch, req.page, req.count, req.actid);
        return new WandaRequest(REQ_PARTNER_SEARCH + params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***活动 - 遇见爱心使者***/
    public static WandaRequest getPartnerShakeRequest(WelfarePartnerReq req, AbsRequestListener listener){
        // Only actid is read from the bean; keyword, page and count are ignored by this request.
        String params = String.format("?actid=%s", req.actid);
        return new WandaRequest(REQ_PARTNER_SHAKE + params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***活动 - 成为爱心使者***/
    public static WandaRequest getAddDonorRequest(final WelfareAddDonorReq req, AbsRequestListener listener){
        return new WandaRequest(REQ_ADD_DONOR, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    // Seven fields copied by name; a null field is dropped from the object by
                    // JSONObject.put rather than sent as null.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", req.uid);
                    jsonObject.put("dates", req.dates);
                    jsonObject.put("actid", req.actid);
                    jsonObject.put("goodsnum", req.goodsnum);
                    jsonObject.put("money", req.money);
                    jsonObject.put("orderid", req.orderid);
                    jsonObject.put("type", req.type);
                    json = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    /***活动 - 爱心墙列表***/
    public static WandaRequest getLoveWallListRequest(WelfareLoveWallListReq req, AbsRequestListener listener){
        // %d requires req.page and req.count to be integral values; a non-integer type would make
        // String.format throw.
        String params = String.format("actid=%s&page=%d&count=%d", req.actid, req.page, req.count);
        return new WandaRequest(REQ_LOVE_WALL_LIST + "?" + params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    public static WandaRequest getLoveWallDetail(String imageId, AbsRequestListener listener) {
        // Reuses the love-wall list endpoint but sends loveimgid instead of actid/page/count, with
        // the id inserted unencoded.
        String params = String.format("loveimgid=%s", imageId);
        return new WandaRequest(REQ_LOVE_WALL_LIST + "?" + params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***活动 - 爱心捐助升级报名***/
    public static WandaRequest getInteredRequest(final WelfareSearchFriendInterestRequest req, AbsRequestListener listener){
        return new WandaRequest(REQ_INTERESTED, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    // Four-field body of uid, actid, mobile and bound, built explicitly so the
                    // keys do not depend on the bean's field names.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", req.uid);
                    jsonObject.put("actid", req.actid);
                    jsonObject.put("mobile", req.mobile);
                    jsonObject.put("bound", req.bound);
                    json = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    /***摇一摇 - 生成订单***/
    public static WandaRequest getOrderIdRequest(OrderIdReq args, AbsRequestListener listener){
        // All four values fill %s slots unencoded, so money is rendered by its own string form,
        // e.g. 10 gives "money=10".
        String params = String.format("uid=%s&actid=%s&goodsnum=%s&money=%s", args.uid, args.actid, args.goodsnum, args.money);
        return new WandaRequest(REQ_ORDER_ID + "?" + params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***摇一摇 - 查看获奖证书***/
    public static WandaRequest getMyCertificateRequest(String uid, String actid, AbsRequestListener listener){
        // Two raw query values; no time parameter is added.
        String params = String.format("uid=%s&actid=%s", uid, actid);
        return new WandaRequest(REQ_MY_CERTIFICATE + "?" + params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***活动 - 获取支付宝签名字符串***/
    public static WandaRequest getALiPayGetParamersRequest(final ALiPayGetParamersReq req, AbsRequestListener listener){
        // Gson body posted to the paysign URL, the same URL getDonationSubmitRequest uses with a
        // different bean.
        return new WandaRequest(REQ_PAY_PARAMERS, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    json = new Gson().toJson(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    /***个人中心 - 捐助***/
    public static WandaRequest getDonationPathRequest(String uid, String actid, String teamToken, AbsRequestListener listener){
        // Template slots take uid, actid and the current time string in that order, before the
        // optional team parameter.
        String params = String.format(Locale.CHINESE, REQ_DONATION_PATH, uid, actid, CommunityUtils.getCurrentTime());
        // team is added only for a non-empty token and without encoding, so uid "5", actid "9" and
        // token "x" give "...?uid=5&actid=9&t=...&team=x".
        if(!TextUtils.isEmpty(teamToken)){
            params += "&team=" + teamToken;
        }
        return new WandaRequest(params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***捐助提交***/
    public static WandaRequest getDonationSubmitRequest(final DonationSubmitReq req, AbsRequestListener listener){
        // Same URL as getALiPayGetParamersRequest; the two differ only in whether a
        // DonationSubmitReq or an ALiPayGetParamersReq is serialised.
        return new WandaRequest(REQ_DONATION_SUBMIT, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    json = new Gson().toJson(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    /***邀请好友***/
    public static WandaRequest getInviteFriendRequest(final InviteFriendReq req, AbsRequestListener listener){
        // Gson body from InviteFriendReq; an exception is printed and "" is returned.
        return new WandaRequest(REQ_INVITE_FRIEND, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    json = new Gson().toJson(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    /***推送***/
    public static WandaRequest getPushModeChangeReq(final SettingPushModeReq req, AbsRequestListener listener){
        return new WandaRequest(REQ_PUSH_MODE, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    // Four keys copied from the bean, matching the login body's use of client and
                    // token.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("client", req.client);
                    jsonObject.put("uid", req.uid);
                    jsonObject.put("token", req.token);
                    jsonObject.put("push", req.push);
                    json = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    /***推送信息***/
    public static WandaRequest getPushRequest(String uid, String token, AbsRequestListener listener){
        // uid and token are inserted unencoded, so a token containing '&' or '=' would alter the
        // query.
        String params = String.format("uid=%s&token=%s", uid, token);
        return new WandaRequest(REQ_PUSH + "?" + params, listener) {
            @Override
            public String getPostJson() {
                return "";
            }
        };
    }

    /***个人中心 - 添加荣誉***/
    public static WandaRequest getHonorAddRequest(final HonorAdd req, AbsRequestListener listener){
        // Gson body posted to REQ_ADD_HONOR; failures fall back to an empty body.
        return new WandaRequest(REQ_ADD_HONOR, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    json = new Gson().toJson(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    /***个人中心 - 添加义工活动***/
    public static WandaRequest getWorkAddRequest(final WorkAddReq req, AbsRequestListener listener){
        // Mirrors getHonorAddRequest with a WorkAddReq bean and the REQ_ADD_WORK URL.
        return new WandaRequest(REQ_ADD_WORK, listener) {
            @Override
            public String getPostJson() {
                String json = "";
                try {
                    json = new Gson().toJson(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

}
