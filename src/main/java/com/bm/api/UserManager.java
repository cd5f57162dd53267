/*
 * Each server endpoint the app calls gets a one-line method on a single shared UserManager. Every
 * method takes a Context, a HashMap of request parameters and a ServiceCallback, and passes them
 * to the OkHttpHelp singleton unchanged. Each method chooses httpGet or httpPost and an endpoint
 * constant that resolves through BaseApi. POST calls without uploads pass null for both file
 * lists, while the three upload methods pass the caller's key and file lists through. All methods
 * return void, so a caller sees the outcome only through the callback, whose generic type differs
 * per endpoint.
 */
package com.bm.api;

import android.content.Context;

import com.bm.entity.AdvmentInfo;
import com.bm.entity.AuthenticationEntity;
import com.bm.entity.EvaluationEntity;
import com.bm.entity.Hookentity;
import com.bm.entity.Model;
import com.bm.entity.NewEntity;
import com.bm.entity.Order;
import com.bm.entity.StoreDetialEntity;
import com.bm.entity.StoreListEntity;
import com.bm.entity.User;
import com.bm.entity.UserLiveEntity;
import com.bm.entity.VehicleEntity;
import com.bm.entity.VehicleType;
import com.bm.entity.Version;
import com.bm.gangneng.city.City;
import com.bmlib.http.OkHttpHelp;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;
import com.bmlib.http.result.CommonResult;
import com.bmlib.http.result.StringResult;

import java.util.HashMap;
import java.util.List;

/**
 * Declares no instance fields, so one object can serve every caller; the only state is the static
 * instance below.
 */
public class UserManager extends BaseApi {
    /**
     * Stays null until the first getInstance call and is never reset or replaced in this class.
     */
    private static UserManager mInstance;
    /**
     * Evaluates to "UserManager", the simple name of this class.
     */
    static final String TAG = UserManager.class.getSimpleName();

    /**
     * synchronized makes the null check and the assignment one step, so two threads calling at the
     * same moment cannot each construct their own instance.
     */
    public static synchronized UserManager getInstance() {
        // Lazy creation: the first caller builds the object and every later call returns that same
        // one.
        if (mInstance == null)
            mInstance = new UserManager();
        return mInstance;
    }

    /**
     * 用户中心
     */
    public void getThinkLists(Context context, HashMap<String, String> params,ServiceCallback<CommonListResult<UserLiveEntity>> callback){

        // Uses the four-argument httpGet, which has no file-list parameters; the response is typed
        // as a list of UserLiveEntity.
        OkHttpHelp.getinstance().httpGet(context, API_USER_GETAUTHCODE, params, callback);
    }

    /**
     * 用户中心
     */
    public void getThinkListsPost(Context context, HashMap<String, String> params,ServiceCallback<CommonListResult<UserLiveEntity>> callback){

        // Same endpoint and result type as getThinkLists, but sent as POST; the two nulls mean no
        // file parts are attached.
        OkHttpHelp.getinstance().httpPost(context, API_USER_GETAUTHCODE, params, null,null, callback);
    }


    /**
     * 用户中心
     */
    public void changeUserInfo(Context context, HashMap<String, String> params, List<String> fileFildKey, List<String> files,ServiceCallback<CommonResult<User>> callback){

        // Shares API_USER_UPDATEUSER with getUserUpdateUser, but also forwards fileFildKey and
        // files as given, so file parts can travel with the form fields.
        OkHttpHelp.getinstance().httpPost(context, API_USER_UPDATEUSER, params, fileFildKey,files, callback);
    }

    /**
     * 获取验证码
     */
    public void getUserGetAuthCode(Context context, HashMap<String, String> params, ServiceCallback<StringResult> callback){

        // The callback is typed as StringResult rather than a result wrapping an entity.
        OkHttpHelp.getinstance().httpPost(context, API_USER_GETAUTHCODE, params, null,null, callback);
    }

    /**
     * 检测验证码
     */
    public void getUserCheckAuthCode(Context context, HashMap<String, String> params, ServiceCallback<StringResult> callback){

        // Nothing is added to params here, so whatever the check needs must already be in the map
        // the caller built.
        OkHttpHelp.getinstance().httpPost(context, API_USER_CHECKAUTHCODE, params, null,null, callback);
    }

    /**
     * 用户注册
     */
    public void getUserRegister(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<User>> callback){

        // Typed to return a User, the same result type that login uses.
        OkHttpHelp.getinstance().httpPost(context, API_USER_REGISTER, params, null,null, callback);
    }

    /**
     * 登录
     */
    public void getUserLogin(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<User>> callback){

        // Credentials travel only in params; the method itself adds no fields.
        OkHttpHelp.getinstance().httpPost(context, API_USER_LOGIN, params, null,null, callback);
    }
    /**
     * 更换密码
     */
    public void getUserChangePassword(Context context, HashMap<String, String> params, ServiceCallback<StringResult> callback){

        // Posts to API_USER_CHANGEPASSWORD, a different constant from API_USER_UPDATEPASS, which
        // getUserUpdatePass uses.
        OkHttpHelp.getinstance().httpPost(context, API_USER_CHANGEPASSWORD, params, null,null, callback);
    }

    /**获取用户信息
     */
    public void getUserGetUserInfo(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<User>> callback){

        // A read operation sent as POST, with the User delivered to the callback.
        OkHttpHelp.getinstance().httpPost(context, API_USER_GETUSERINFO, params, null,null, callback);
    }

    /**
     * 修改电话号码
     */
    public void getUserUpdatePhone(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<User>> callback){

        // Returns a User, so the caller can refresh its copy of the user from the reply.
        OkHttpHelp.getinstance().httpPost(context, API_USER_UPDATEPHONE, params, null,null, callback);
    }

    /**修改用户信息
     */
    public void getUserUpdateUser(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<User>> callback){

        // Same endpoint as changeUserInfo but sent with null file lists, so only form fields are
        // posted.
        OkHttpHelp.getinstance().httpPost(context, API_USER_UPDATEUSER, params, null,null, callback);
    }

    /**修改密码
     */
    public void getUserUpdatePass(Context context, HashMap<String, String> params, ServiceCallback<StringResult> callback){

        // Like getUserChangePassword, the reply is a StringResult, but it goes to
        // API_USER_UPDATEPASS.
        OkHttpHelp.getinstance().httpPost(context, API_USER_UPDATEPASS, params, null,null, callback);
    }

    /**修改用户头像
     */
    public void getUserUpdateUserImage(Context context, HashMap<String, String> params, List<String> fileFildKey, List<String> files,ServiceCallback<CommonResult<User>> callback){

        // One of the three upload methods; the key and file lists reach httpPost exactly as
        // passed, and the result is typed as User.
        OkHttpHelp.getinstance().httpPost(context, API_USER_UPDATEUSERIMAGE, params, fileFildKey,files, callback);
    }

    /**实名认证
     */
    public void getQualificationQualificationUser(Context context, HashMap<String, String> params, List<String> fileFildKey, List<String> files,ServiceCallback<CommonResult<Model>> callback){

        // Uploads with the submitted fields, but the result is typed as the general Model rather
        // than AuthenticationEntity.
        OkHttpHelp.getinstance().httpPost(context, API_QUALIFICATION_QUALIFICATIONUSER, params, fileFildKey,files, callback);
    }

    /**获取实名认证
     */
    public void getQualificationGetQualification(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<AuthenticationEntity>> callback){

        // Reads back the stored verification as an AuthenticationEntity, the counterpart of the
        // upload above.
        OkHttpHelp.getinstance().httpPost(context, API_QUALIFICATION_GETQUALIFICATION, params, null,null, callback);
    }

    /**投诉
     */
    public void getComplainUsercomplain(Context context, HashMap<String, String> params, ServiceCallback<StringResult> callback){

        // The complaint contents come entirely from params.
        OkHttpHelp.getinstance().httpPost(context, API_COMPLAIN_USERCOMPLAIN, params, null,null, callback);
    }

    /**获取版本信息
     */
    public void getVersionGetVersion(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<Version>> callback){

        // A single Version result, sent as POST even though it only reads.
        OkHttpHelp.getinstance().httpPost(context, API_VERSION_GETVERSION, params, null,null, callback);
    }

    /**我的订单
     */
    public void getOrderMyOrder(Context context, HashMap<String, String> params, ServiceCallback<CommonListResult<Order>> callback){

        // Returns a list of Order, while getOrderGetOrderDetail below returns a single Order.
        OkHttpHelp.getinstance().httpPost(context, API_ORDER_MYORDER, params, null,null, callback);
    }

    /**订单详情
     */
    public void getOrderGetOrderDetail(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<Order>> callback){

        // Any order identifier must be supplied in params; no argument here names the order.
        OkHttpHelp.getinstance().httpPost(context, API_ORDER_GETORDERDETAIL, params, null,null, callback);
    }

    /**修改订单状态
     */
    public void getUpdateOrderStates(Context context, HashMap<String, String> params, ServiceCallback<StringResult> callback){

        // The new status must be carried in params, because the method forwards the map without
        // adding anything.
        OkHttpHelp.getinstance().httpPost(context, API_ORDER_UPADTEORDER, params, null,null, callback);
    }
    /**删除
     */
    public void getDelOrder(Context context, HashMap<String, String> params, ServiceCallback<StringResult> callback){
        // Deletion reply is a plain StringResult.
        OkHttpHelp.getinstance().httpPost(context, API_ORDER_DELORDER, params, null,null, callback);
    }

    /**订单微信支付
     */
    public void getOrderWxPayinfo(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<Order>> callback){

        // Payment information is fetched by GET and typed as an Order.
        OkHttpHelp.getinstance().httpGet(context, API_ORDER_WXPAYINFO, params, callback);
    }

    /**微信回调
     */
    public void getOrderWxpayNotify(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<Model>> callback){

        // Typed as CommonResult of Model; the Alipay method that follows differs only in its
        // endpoint constant.
        OkHttpHelp.getinstance().httpPost(context, API_ORDER_WXPAYNOTIFY, params,  null,null, callback);
    } public void getOrderAlipayNotify(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<Model>> callback){

        // Mirrors getOrderWxpayNotify with API_ORDER_ALIPAYNOTIFY.
        OkHttpHelp.getinstance().httpPost(context, API_ORDER_ALIPAYNOTIFY, params,  null,null, callback);
    }

    /**挂靠用户审核
     */
    public void getUserlinkGetLinkList(Context context, HashMap<String, String> params, ServiceCallback<CommonListResult<User>> callback){

        // Returns a list of User by POST, unlike getUserlinkGetUserLinkList, which uses GET and
        // Hookentity.
        OkHttpHelp.getinstance().httpPost(context, API_USERLINK_GETLINKLIST, params,  null,null, callback);
    }

    /**获取挂靠用户信息
     */
    public void getUserlinkGetUserlink(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<Model>> callback){

        // A single Model result for one linked user.
        OkHttpHelp.getinstance().httpPost(context, API_USERLINK_GETUSERLINK, params,  null,null, callback);
    }

    /**获取门店列表
     */
    public void getStoreGetStoreList(Context context, HashMap<String, String> params, ServiceCallback<CommonListResult<StoreListEntity>> callback){

        // Uses API_STORE_GETSTORELIST; getStoreList below posts to API_STORE_STORELIST with the
        // same result type.
        OkHttpHelp.getinstance().httpPost(context, API_STORE_GETSTORELIST, params,  null,null, callback);
    }

    /**门店
     */
    public void getStoreList(Context context, HashMap<String, String> params, ServiceCallback<CommonListResult<StoreListEntity>> callback){

        // Second store-list call, separate from getStoreGetStoreList only by its endpoint
        // constant.
        OkHttpHelp.getinstance().httpPost(context, API_STORE_STORELIST, params,  null,null, callback);
    }

    /**门店分类列表*/
    public void getCodeList(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<VehicleType>> callback){

        // GET with a single VehicleType result, the same type that getVehicleType returns.
        OkHttpHelp.getinstance().httpGet(context, API_STORE_CODELIST, params, callback);
    }

    /**门店详情
     */
    public void getStoreGetStore(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<StoreDetialEntity>> callback){

        // Single store detail typed as StoreDetialEntity.
        OkHttpHelp.getinstance().httpPost(context, API_STORE_GETSTORE, params,  null,null, callback);
    }


    /**创建门店订单
     */
    public void createStoreOrder(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<Order>> callback){

        // Creates the order with a GET, so the params go through httpGet instead of the POST form
        // path.
        OkHttpHelp.getinstance().httpGet(context, API_ORDER_CERATESTOREORDER, params, callback);
    }

    /**资讯列表
     */
    public void getPolicyNewsGetPolicyNewsList(Context context, HashMap<String, String> params, ServiceCallback<CommonListResult<NewEntity>> callback){

        // A list of NewEntity; the detail call below returns one NewEntity.
        OkHttpHelp.getinstance().httpPost(context, API_POLICYNEWS_GETPOLICYNEWSLIST, params,  null,null, callback);
    }


    /**资讯详情
     */
    public void getPolicyNewsGetPolicyNewsInfo(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<NewEntity>> callback){

        // Sent as POST with a single NewEntity in the reply.
        OkHttpHelp.getinstance().httpPost(context, API_POLICYNEWS_GETPOLICYNEWSINFO, params,  null,null, callback);
    }


    /**评价列表
     */
    public void getEvaluationGetEvaluationList(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<Model>> callback){

        // Typed as CommonResult of Model, whereas getEvaluationList returns a list of
        // EvaluationEntity.
        OkHttpHelp.getinstance().httpPost(context, API_EVALUATION_GETEVALUATIONLIST, params,  null,null, callback);
    }

    /**广告列表
     */
    public void getAdvertGetAdvertContentList(Context context, HashMap<String, String> params, ServiceCallback<CommonListResult<AdvmentInfo>> callback){

        // Returns a list of AdvmentInfo.
        OkHttpHelp.getinstance().httpPost(context, API_ADVERT_GETADVERTCONTENTLIST, params,  null,null, callback);
    }

    /**融资租赁报名提交
     */
    public void getFinanceLeaseApplyInsertFinanceLeaseApply(Context context, HashMap<String, String> params, ServiceCallback<StringResult> callback){

        // A submission whose reply is only a StringResult.
        OkHttpHelp.getinstance().httpPost(context, API_FINANCELEASEAPPLY_INSERTFINANCELEASEAPPLY, params,  null,null, callback);
    }
    /** 获取车列表
     */
    public void getCarGetCarList(Context context, HashMap<String, String> params, ServiceCallback<CommonListResult<VehicleEntity>> callback){

        // Returns a list of VehicleEntity by POST; getCarGetDetail uses GET for one VehicleEntity.
        OkHttpHelp.getinstance().httpPost(context, API_CAR_GETCARLIST, params,  null,null, callback);
    }

    /** 获取车辆详情
     */
    public void getCarGetDetail(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<VehicleEntity>> callback){

        // Detail fetched by GET, so no file lists are involved.
        OkHttpHelp.getinstance().httpGet(context, API_CAR_GETCARDETAIL, params, callback);
    }

    /**获取挂靠列表
     */
    public void getUserlinkGetUserLinkList(Context context, HashMap<String, String> params, ServiceCallback<CommonListResult<Hookentity>> callback){

        // GET call typed as a list of Hookentity.
        OkHttpHelp.getinstance().httpGet(context, API_USERLINK_GETUSERLINKLIST, params, callback);
    }

    /**提交挂靠申请
     */
    public void getUserlinkInsertUserLink(Context context, HashMap<String, String> params, ServiceCallback<StringResult> callback){

        // Application fields come from params; the reply is a StringResult.
        OkHttpHelp.getinstance().httpPost(context, API_USERLINK_INSERTUSERLINK, params,  null,null, callback);
    }

    /**更新挂靠
     */
    public void getUserlinkUpdateUserLink(Context context, HashMap<String, String> params, ServiceCallback<StringResult> callback){

        // Same reply type as the insert above, sent to API_USERLINK_UPDATEUSERLINK.
        OkHttpHelp.getinstance().httpPost(context, API_USERLINK_UPDATEUSERLINK, params,  null,null, callback);
    }


    /**车列表
     */
    public void getVehicleType(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<VehicleType>> callback){

        // GET returning one VehicleType, sharing that result type with getCodeList.
        OkHttpHelp.getinstance().httpGet(context, API_CARLIST, params, callback);
    }

    /**创建车订单
     */
    public void createCarOrder(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<Order>> callback){

        // Creates the order by GET, like createStoreOrder, but with API_CREATECARODER.
        OkHttpHelp.getinstance().httpGet(context, API_CREATECARODER, params, callback);
    }


    /**评价列表
     */

    public void getEvaluationList(Context context, HashMap<String, String> params, ServiceCallback<CommonListResult<EvaluationEntity>> callback){
        // Returns a list of EvaluationEntity by POST.
        OkHttpHelp.getinstance().httpPost(context, API_EVALUATIONLIST, params,  null,null, callback);
    }
    /**评价提交
    */
    public void saveEvaluation(Context context, HashMap<String, String> params, ServiceCallback<CommonResult> callback){
        // The callback uses the raw CommonResult type, so no entity type is named for the reply.
        OkHttpHelp.getinstance().httpPost(context, API_SAVEEVALUATION, params,  null,null, callback);
    }

    /**热门城市获取
     */
    public void getCityHotregion(Context context, HashMap<String, String> params, ServiceCallback<CommonListResult<City>> callback){

        // GET returning a list of City.
        OkHttpHelp.getinstance().httpGet(context, API_CITYHOTREGION, params, callback);
    }

    /**修改用户城市
     */
    public void setUpdateCity(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<User>> callback){

        // Changes the stored city and returns the updated User.
        OkHttpHelp.getinstance().httpPost(context, API_UPDATECITY, params,  null,null, callback);
    }

    /**修改用户定位
     */
    public void updateLnglat(Context context, HashMap<String, String> params, ServiceCallback<CommonResult<User>> callback){

        // The location values must be in params; the method supplies none itself.
        OkHttpHelp.getinstance().httpPost(context, API_UPDATELNGLAT, params,  null,null, callback);
    }

    /**获取提示数字
     */
    public void getConfirmCount(Context context, HashMap<String, String> params, ServiceCallback<StringResult> callback){

        // The reply is a StringResult rather than a numeric type.
        OkHttpHelp.getinstance().httpPost(context, API_CONFIRMCOUNT, params,  null,null, callback);
    }

    /**门店城市列表*/
    public void getProCityList(Context context, HashMap<String, String> params, ServiceCallback<CommonListResult<VehicleType>> callback){
        // GET typed as a list of VehicleType, the same as getProCityListData but with
        // API_PROCITYLIST.
        OkHttpHelp.getinstance().httpGet(context, API_PROCITYLIST, params, callback);
    }

    /**城市列表*/
    public void getProCityListData(Context context, HashMap<String, String> params, ServiceCallback<CommonListResult<VehicleType>> callback){
        // Same result type and verb as getProCityList; only the endpoint constant API_GETCITYINFO
        // differs.
        OkHttpHelp.getinstance().httpGet(context, API_GETCITYINFO, params, callback);
    }

}
