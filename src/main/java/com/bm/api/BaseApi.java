/*
 * Holds the server endpoint addresses the app calls, as public static final strings. Each API
 * constant is built by appending a relative path to API_HOST, so they all share one base and move
 * together when that base changes. The image base is written out in full and does not follow it.
 * Every value is a concatenation of literals, so Java treats each one as a compile-time constant
 * and copies it into any class that uses it. Those classes must be recompiled after an edit here.
 */
package com.bm.api;

/**
 * Has no instance fields or methods, only static constants that are resolved once at class load.
 */
public class BaseApi {

    /**
     * Prefix for every API_ endpoint below. It ends with a slash and each appended path starts
     * without one, so joining them gives a single separator, for example base plus "user/login.do"
     * yields ".../gn/api/user/login.do".
     */
    public static final String API_HOST = "http://203.0.113.10:8080/gn/api/";

    /**
     * This base is not derived from API_HOST, so moving to another server means editing both
     * values.
     */
    public static final String API_IMG_URL                         = "http://203.0.113.10:8080/img/";                    //图片URL

    /**
     * 用户管理
     */
    public static final String API_USER_LOGIN = API_HOST + "user/login.do";                     //登录
    public static final String API_USER_REGISTER = API_HOST + "user/register.do";                  //注册
    public static final String API_USER_GETUSERINFO = API_HOST + "user/getUserInfo.do";         //个人信息
    public static final String API_USER_UPDATEPHONE = API_HOST + "user/updatePhone.do";         //修改绑定手机号
    /**
     * The server exposes this path separately from user/changePassword.do further down; each
     * constant resolves to its own path.
     */
    public static final String API_USER_UPDATEPASS = API_HOST + "user/updatePass.do";          //修改登录密码
    public static final String API_USER_CHECKAUTHCODE = API_HOST + "user/checkAuthCode.do";     //验证手机验证码
    public static final String API_USER_GETAUTHCODE = API_HOST + "user/getAuthCode.do";         //获取手机验证码
    public static final String API_USER_CHANGEPASSWORD = API_HOST + "user/changePassword.do";   //修改密码
    public static final String API_USER_UPDATEUSER = API_HOST + "user/updateUser.do";           //修改个人信息
    public static final String API_USER_UPDATEUSERIMAGE = API_HOST + "user/updateUserImage.do";           //修改用户头像
    public static final String API_UPDATECITY = API_HOST + "user/updateCity.do";                //更新城市

    /**
     * 金发贷审核
     */
    public static final String API_QUALIFICATION_QUALIFICATIONUSER = API_HOST + "qualification/qualificationUser.do";                     //金发贷保存
    /**
     * Read counterpart of the save endpoint just above, under the same qualification/ path.
     */
    public static final String API_QUALIFICATION_GETQUALIFICATION = API_HOST + "qualification/getQualification.do";         //金发贷获取

    /**
     * 信贷
     */
    public static final String API_FINANCELEASEAPPLY_INSERTFINANCELEASEAPPLY = API_HOST + "financeLeaseApply/insertFinanceLeaseApply.do";

    /**
     * 广告
     */
    public static final String API_ADVERT_GETADVERTCONTENTLIST = API_HOST + "advertContent/getAdvertContentList.do";

    /**
     *联系人通讯录
     */
    public static final String API_USERLINK_GETLINKLIST = API_HOST + "userLink/getLinkList.do";   //获取通讯录列表
    public static final String API_USERLINK_GETUSERLINKLIST = API_HOST + "userLink/getUserLinkList.do";   //获取常用联系人列表
    public static final String API_USERLINK_INSERTUSERLINK = API_HOST + "userLink/insertUserLink.do";   //添加常用联系人列表
    public static final String API_USERLINK_GETUSERLINK = API_HOST + "userLink/getUserlink.do";   //获取常用联系人
    public static final String API_USERLINK_UPDATEUSERLINK = API_HOST + "userLink/updateUserLink.do";   //修改常用联系人
    /**
     * Grouped with the contacts and resolved under the userLink/ path, although its label
     * describes a count of confirmations.
     */
    public static final String API_CONFIRMCOUNT = API_HOST + "userLink/getConfirmCount.do";   //获取确认单数量

    /**
     *金发贷列表
     */
    public static final String API_POLICYNEWS_GETPOLICYNEWSLIST = API_HOST + "policyNews/getPolicyNewsList.do";    //金发贷列表

    /**
     *金发贷详情
     */
    public static final String API_POLICYNEWS_GETPOLICYNEWSINFO = API_HOST + "policyNews/getPolicyNewsInfo.do";    //金发贷详情

    /**
     *版本
     */
    public static final String API_VERSION_GETVERSION = API_HOST + "version/getVersion.do";    //版本

    /**
     *字典
     */
    public static final String API_STORE_CODELIST = API_HOST + "store/codeList.do";    //字典


    /**
     *车辆
     */
    public static final String API_CAR_GETCARLIST = API_HOST + "car/getCarList.do";    //车辆列表
    public static final String API_CAR_GETCARDETAIL = API_HOST + "car/getCarDetail.do";    //车辆详情

    /**
     *门店
     */
    public static final String API_STORE_GETSTORELIST = API_HOST + "store/getStoreList.do";    //门店列表
    /**
     * The name says GETSTORE, but the path it resolves to is store/storeDetail.do.
     */
    public static final String API_STORE_GETSTORE = API_HOST + "store/storeDetail.do";    //门店详情
    public static final String API_STORE_STORELIST = API_HOST + "store/storeList";    //门店列表

    /**
     *订单
     */
    public static final String API_ORDER_MYORDER = API_HOST + "order/myOrder.do";    //我的订单
    public static final String API_ORDER_GETORDERDETAIL = API_HOST + "order/getOrderDetail.do";    //订单详情
    public static final String API_ORDER_UPADTEORDER = API_HOST + "order/updateOrder.do";    //更新订单
    /**
     * Both payment notify endpoints live under order/, so they share a prefix with the order
     * queries above.
     */
    public static final String API_ORDER_ALIPAYNOTIFY = API_HOST + "order/alipayNotify.do";    //支付宝提交
    public static final String API_ORDER_DELORDER = API_HOST + "order/deleteOrder";    //删除订单
    public static final String API_ORDER_WXPAYNOTIFY = API_HOST + "order/wxpayNotify.do";    //微信提交

    /**
     *城市
     */
    public static final String API_PROCITYLIST = API_HOST + "store/getProCityList.do";    //城市列表
    /**
     * This path and the next are under city/, while the province and city list above is served
     * from store/.
     */
    public static final String API_CITYHOTREGION = API_HOST + "city/hotregion.do";    //热门城市
    public static final String API_GETCITYINFO = API_HOST + "city/cityinfo.do";    //城市详情

    /**
     *违章投诉
     */
    public static final String API_COMPLAIN_USERCOMPLAIN = API_HOST + "complain/usercomplain.do";    //用户投诉
    /**
     * Listed with complaints but resolved under user/, next to the city update path.
     */
    public static final String API_UPDATELNGLAT = API_HOST + "user/updateLnglat.do";  //更新 经纬度

    /**
     *车辆
     */
    public static final String API_CARLIST = API_HOST + "car/codeCarList.do";  //车 品牌
    public static final String API_CREATECARODER = API_HOST + "order/createCarOrder";  //创建车辆订单
    /**
     * The store order path is separate from the car order path on the line above.
     */
    public static final String API_ORDER_CERATESTOREORDER = API_HOST + "order/createStoreOrder.do";  //创建门店订单

    /**
     * 评价管理
     */
    public static final String API_EVALUATION_GETEVALUATIONLIST = API_HOST + "evaluation/getEvaluationList.do";     //获取评价列表
    /**
     * This path differs from getEvaluationList.do above, although both carry the same label, so
     * choose between them by path.
     */
    public static final String API_EVALUATIONLIST = API_HOST + "evaluation/evaluationList.do";     //获取评价列表

    public static final String API_SAVEEVALUATION = API_HOST + "evaluation/saveEvaluation.do";     //添加评价
    /**
     * Shares the order/ prefix with the WeChat notify path. Its label marks it as the exchange
     * with the WeChat server rather than the notification.
     */
    public static final String API_ORDER_WXPAYINFO = API_HOST + "order/wxPayinfo.do";     //微信服务器交互

}
