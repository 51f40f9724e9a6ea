/*
 * Retrofit interface that describes the app's HTTP endpoints; Retrofit generates the
 * implementation and resolves each relative path against the base URL it was built with. Most
 * calls carry the access token as a path segment, either as token/{token} at the end or as {token}
 * at the start. Request data is sent as a prebuilt RequestBody. Several endpoints appear twice
 * with the same path, once returning an RxJava Observable and once a Call. The same request can
 * then go to an Observer such as BaseObserver or run directly through execute or enqueue.
 * Responses are parsed into model beans unless the return type is ResponseBody.
 */
package com.zalrotra.merit.retrofit;

import com.zalrotra.merit.login.model.LoginBean;
import com.zalrotra.merit.login.model.PasswordResultBean;
import com.zalrotra.merit.login.model.PhoneCodeBean;
import com.zalrotra.merit.login.model.RegisterResultBean;
import com.zalrotra.merit.login.model.RegisterSearchBean;
import com.zalrotra.merit.login.model.ResultCodeBean;
import com.zalrotra.merit.main.model.UserDataBean;
import com.zalrotra.merit.model.ChatListBean;
import com.zalrotra.merit.model.CostSettingBean;
import com.zalrotra.merit.model.DoctorQr;
import com.zalrotra.merit.model.GetHospitalBean;
import com.zalrotra.merit.model.Infoquery;
import com.zalrotra.merit.model.MemberQuery;
import com.zalrotra.merit.model.MemberQueryBean;
import com.zalrotra.merit.model.Message;
import com.zalrotra.merit.model.MessageBeforeBean;
import com.zalrotra.merit.model.MessageListBean;
import com.zalrotra.merit.model.MyFinance;
import com.zalrotra.merit.model.MyTeamFinance;
import com.zalrotra.merit.model.NewApk;
import com.zalrotra.merit.model.PatientInfoBean;
import com.zalrotra.merit.model.ResultBean;
import com.zalrotra.merit.model.SectionBean;
import com.zalrotra.merit.model.TeamFinance;
import com.zalrotra.merit.model.UnreadMessage;
import com.zalrotra.merit.presenter.HeadPictureResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Observable return types need an RxJava 2 call adapter registered on the Retrofit instance, and
 * bean return types need a converter; without them Retrofit throws when the method is first used.
 * An Observable sends nothing until it is subscribed. For a bean result it emits one value and
 * completes, or calls onError with an HttpException for a non-2xx status or an IOException for a
 * network failure. A Call runs only once, so clone it to retry. When one path of an Observable and
 * Call pair changes, the other must change with it.
 */
public interface RetrofitService {

    /**
     * The RequestBody is sent as given, with its own media type, because Retrofit does not convert
     * RequestBody parameters. The response is converted to LoginBean, the same result type
     * loginByToken has, so both login routes yield the same model.
     */
    @POST("account/accessinfo")
    Observable<LoginBean> loginByPassword(@Body RequestBody requestBody);


    /**
     * The mobile value fills one path segment and is URL-encoded, so a character such as / becomes
     * %2F instead of adding a segment; for example, 12345 gives getdocverifycode/12345. A null
     * value makes Retrofit throw IllegalArgumentException before any request is sent.
     */
    @GET("getdocverifycode/{mobile}")
    Observable<PhoneCodeBean> sendPhoneCode(@Path("mobile") String mobile);

    /**
     * Same path variable handling as sendPhoneCode, under the doctorfindpwd prefix instead. The
     * two differ only in path and share PhoneCodeBean as the result type, so keep the prefixes
     * distinct.
     */
    @GET("doctorfindpwd/getverifycode/{mobile}")
    Observable<PhoneCodeBean> sendForgetPhoneCode(@Path("mobile") String mobile);

    /**
     * Takes no token; everything the server receives travels in the caller-built body, which is
     * sent unchanged.
     */
    @POST("doctorfindpwd/findpwdbymobile")
    Observable<PasswordResultBean> amendForgetPassword(@Body RequestBody requestBody);

    /**
     * Like loginByPassword, this posts a caller-built body to a path without a token. Its result
     * type, RegisterResultBean, is separate from the login result.
     */
    @POST("registerdoctoraccount")
    Observable<RegisterResultBean> registerPhone(@Body RequestBody requestBody);

    /**
     * The token is the whole input here. It fills the last segment of token/{token} and is
     * URL-encoded like any path value, so a token containing / is sent as %2F rather than
     * splitting the path.
     */
    @GET("token/{token}")
    Observable<LoginBean> loginByToken(@Path("token") String token);

    @POST("doctoraccount/infoquery/token/{token}")
    Observable<Infoquery> infoquery(@Path("token") String token, @Body RequestBody body);

    //消息列表接口
    @GET("doctor/message/list/token/{token}")
    Observable<Message> message(@Path("token") String token);

    //医联体情况列表接口
    @POST("doctor/hospital/org/memberquery/list/token/{token}")
    Observable<MemberQuery> getDoctorAccount(@Path("token") String token,@Body RequestBody requestBody);

    /**
     * 我的提成接口
     */
    @POST("doctor/hospital/financequery/member/token/{token}")
    Observable<MyFinance> getFinancequery(@Path("token") String accessToken, @Body RequestBody requestBody);

    /**
     * 获取我的团队财务数据
     */
    @POST("doctor/hospital/financequery/memberlist/token/{token}")
    Observable<MyTeamFinance> getFinancequeryMemberlist(@Path("token") String accessToken, @Body RequestBody requestBody);

    /**
     * 团队财务查询
     */
    @POST("doctor/hospital/financequery/token/{token}")
    Observable<TeamFinance> financequery(@Path("token") String accessToken, @Body RequestBody requestBody);


    /**
     * 根据手机查询医生
     */
    @POST("doctor/hospital/memberquery/list/token/{token}")
    Observable<MemberQueryBean> getMemberQuery(@Path("token") String accessToken, @Body RequestBody requestBody);

    /**
     * 邀请医生
     */
    @POST("doctor/hospital/invitation/token/{token}")
    Observable<ResultCodeBean> invitation(@Path("token") String accessToken, @Body RequestBody requestBody);

    /**
     * 邀请医生接受或拒绝
     */
    @POST("doctor/hospital/invitation/acceptance/token/{token}")
    Observable<ResultBean> invitationAcceptance(@Path("token") String accessToken, @Body RequestBody requestBody);

    /**===================================== 设置昵称=========================================================*/
    @POST("doctoraccount/info/token/{token}")
    Observable<ResultCodeBean> updateDoctorData(@Path("token") String accessToken, @Body RequestBody requestBody);

    /**===================================== 邀请别人成功失败通知接口=========================================================*/
    @POST("doctor/hospital/token/{token}")
    Observable<ResultCodeBean> hospital(@Path("token") String accessToken,@Body RequestBody requestBody);

    /**===================================== 获取信息=========================================================*/
    @GET("doctoraccount/info/token/{token}")
    Observable<UserDataBean> getDoctorData(@Path("token") String accessToken);

    /**===================================== 获取医院二维码=========================================================*/
    @GET("{token}/hospitalqr")
    Observable<DoctorQr> hospitalqr(@Path("token") String accessToken);

    /**===================================== 上传设备id=========================================================*/
    @POST("doctor/device/token/{token}")
    Observable<ResponseBody> putPhoneId(@Path("token") String accessToken, @Body RequestBody body);

    /**===================================== 获取医生二维码=========================================================*/
    @GET("{token}/doctorqr")
    Observable<DoctorQr> doctorqr(@Path("token") String accessToken);

    /**===================================== 获取医生所在医院信息=========================================================*/
    @GET("doctor/hospital/{hospitalId}/token/{token}")
    Observable<GetHospitalBean> getHospital(@Path("token") String accessToken, @Path("hospitalId") String hospitalId);


    /**修改密码接口*/
    @POST("doctoraccount/pwd/token/{token}")
    Observable<ResultCodeBean> updateDoctorPassword(@Path("token") String token,@Body RequestBody body);

    /**检测更新*/
    @GET("newapk")
    Observable<NewApk> newapk();

    /**上传单张或多张图片*/
    @Multipart
    @POST
    Observable<ResponseBody> postImage(@Url String url,@Part MultipartBody.Part file);
    @Multipart
    @POST
    Observable<ResponseBody> postImageList(@Url String url,@Part MultipartBody.Part[] file);



    /**修改头像接口*/
    @POST("doctoraccount/img/token/{token}")
    Observable<HeadPictureResult> postDoctorAccount(@Path("token") String token,@Body RequestBody body);

    /**上传个人头像*/
    @POST("{token}/uppersonalphoto")
    Observable<HeadPictureResult> postHeadPicture(@Path("token") String token,@Body RequestBody body);

    /**上传个人头像(Call)*/
    @POST("{token}/uppersonalphoto")
    Call<HeadPictureResult> postHeadPictureCall(@Path("token") String token,@Body RequestBody body);

    /**修改医生证书接口*/
    @POST("doctoraccount/cert/token/{token}")
    Observable<ResultCodeBean> updateDoctorCert(@Path("token") String token, @Body RequestBody body);

    /**查询科室*/
    @POST("doctor/hospital/orgquery/list/token/{token}")
    Observable<SectionBean> getHospitalSection(@Path("token") String token, @Body RequestBody body);

    /**医联体列表*/
    @POST("doctor/hospital/org/participation/token/{token}")
    Observable<ResponseBody> getParticipation(@Path("token") String token, @Body RequestBody body);

    /**修改医院信息*/
    @PUT("doctor/hospital/token/{token}")
    Observable<ResultCodeBean> updateHospital(@Path("token") String token, @Body RequestBody body);

    /**修改擅长接口*/
    @POST("doctoraccount/skill/token/{token}")
    Observable<ResultCodeBean> updateDoctorSkill(@Path("token") String token,@Body RequestBody body);

    /**修改介绍接口*/
    @POST("doctoraccount/introduction/token/{token}")
    Observable<ResultCodeBean> updateDoctorInfo(@Path("token") String token,@Body RequestBody body);

    /**向指定地址发送POST*/
    @POST
    Observable<ResponseBody> statisticsDoctor(@Url String url,@Body RequestBody body);

    /**得到未读消息总数统计*/
    @GET("doctor/unreadmessage/token/{token}")
    Observable<UnreadMessage> unreadmessage(@Path("token") String token);

    /**修改所患病例接口*/
    @POST("doctoraccount/diseases/token/{token}")
    Observable<ResultCodeBean> updateDoctorDiseases(@Path("token") String token, @Body RequestBody body);

    /**获取职称列表*/
    @GET("title/list")
    Observable<ArrayList<RegisterSearchBean>> getPositionList();

    /**注册获取医院信息*/
    @GET("standardhospital/list")
    Observable<ArrayList<RegisterSearchBean>>  getHospitalList();

    /**获取科室信息*/
    @GET("{token}/accessaccountorg")
    Call<ArrayList<SectionBean>> getHospitalSectionCall(@Path("token") String token);

    /**
     * 图文视频 是否在进行中  是否在进行中聊页面点击开始聊天
     */
    @PUT("{token}/consultactivation/type/{chattype}/id/{consultid}/doctorid/{doctorId}")
    Observable<ResultBean> startChat(@Path("token") String accessToken, @Path("chattype") int chattype, @Path("consultid") int consultid, @Path("doctorId") int doctorId);

    /**
     * 图文视频 是否在进行中  是否在进行中聊页面点击开始聊天(Call)
     */
    @PUT("{token}/consultactivation/type/{chattype}/id/{consultid}/doctorid/{doctorId}")
    Call<ResponseBody> startChatCall(@Path("token") String accessToken, @Path("chattype") int chattype, @Path("consultid") int consultid, @Path("doctorId") int doctorId);


    /**
     * 图文视频获取患者资料
     */
    @GET("{token}/getpatientbaseinfo/chattype/{chattype}/consultid/{consultid}")
    Observable<PatientInfoBean> getPatientInfo(@Path("token") String accessToken, @Path("chattype") int chattype, @Path("consultid") int consultid);

    /**
     * 图文视频获取患者资料(Call)
     */
    @GET("{token}/getpatientbaseinfo/chattype/{chattype}/consultid/{consultid}")
    Call<PatientInfoBean> getPatientInfoCall(@Path("token") String accessToken, @Path("chattype") int chattype, @Path("consultid") int consultid);

    /**
     * 撤回聊天记录
     */
    @GET("{token}/messagerecall/chatid/{chatid}/chattype/{chattype}")
    Observable<ResultBean> removeChat(@Path("token") String accessToken, @Path("chatid") int chatid, @Path("chattype") int chattype);

    /**
     * 撤回聊天记录(Call)
     */
    @GET("{token}/messagerecall/chatid/{chatid}/chattype/{chattype}")
    Call<ResultBean> removeChatCall(@Path("token") String accessToken, @Path("chatid") int chatid, @Path("chattype") int chattype);

    /**
     * 图文视频历史消息(最新一批)
     */
    @GET("{token}/getfirsthistorychat/doctorid/{doctorId}/patientid/{patientId}/chattype/{chatType}" +
            "/consultchatid/{consultChatId}")
    Observable<List<ChatListBean>> getChatNewHistory(@Path("token") String accessToken,
                                                     @Path("doctorId") int doctorId,
                                                     @Path("patientId") int patientId,
                                                     @Path("chatType") int chatType,
                                                     @Path("consultChatId") int consultChatId);

    /**
     * 图文视频历史消息(最新一批)(Call)
     */
    @GET("{token}/getfirsthistorychat/doctorid/{doctorId}/patientid/{patientId}/chattype/{chatType}" +
            "/consultchatid/{consultChatId}")
    Call<List<ChatListBean>> getChatNewHistoryCall(@Path("token") String accessToken,
                                                   @Path("doctorId") int doctorId,
                                                   @Path("patientId") int patientId,
                                                   @Path("chatType") int chatType,
                                                   @Path("consultChatId") int consultChatId);


    /**
     * 图文视频历史消息(指定消息之前)
     */
    @GET("{token}/gethistorychat/doctorid/{doctorId}/patientid/{patientId}/chattype/{chatType}/chatlogid/{chatLogId}" +
            "/consultchatid/{consultChatId}")
    Observable<List<ChatListBean>> getChatHistory(@Path("token") String accessToken,
                                                  @Path("doctorId") int doctorId,
                                                  @Path("patientId") int patientId,
                                                  @Path("chatType") int chatType,
                                                  @Path("chatLogId") int chatLogId,
                                                  @Path("consultChatId") int consultChatId);

    /**
     * 图文视频历史消息(指定消息之前)(Call)
     */
    @GET("{token}/gethistorychat/doctorid/{doctorId}/patientid/{patientId}/chattype/{chatType}/chatlogid/{chatLogId}" +
            "/consultchatid/{consultChatId}")
    Call<List<ChatListBean>> getChatHistoryCall(@Path("token") String accessToken,
                                                @Path("doctorId") int doctorId,
                                                @Path("patientId") int patientId,
                                                @Path("chatType") int chatType,
                                                @Path("chatLogId") int chatLogId,
                                                @Path("consultChatId") int consultChatId);


    /**
     * 图文视频获取当前医生未读聊天信息列表
     */
    @GET("{token}/myconsultlist/doctorid/{doctorId}")
    Observable<List<MessageListBean>> getUnreadChat(@Path("token") String accessToken,
                                                    @Path("doctorId") int doctorId);

    /**
     * 图文视频获取当前医生未读聊天信息列表(Call)
     */
    @GET("{token}/myconsultlist/doctorid/{doctorId}")
    Call<List<MessageListBean>> getUnreadChatCall(@Path("token") String accessToken,
                                                  @Path("doctorId") int doctorId);

    /**
     * 获取当前医生未读聊天消息数
     */
    @GET("{token}/myconsult/doctorid/{doctorId}/unreadmsg")
    Observable<ResponseBody> getUnreadChatCount(@Path("token") String accessToken,
                                                @Path("doctorId") int doctorId);

    /**
     * 图文以及视频 读取历史消息(点击消息)变成已读
     */
    @GET("{token}/toreadchat/doctorid/{doctorId}/patientid/{patientId}/fromrole/D/chattype/{chatType}/consultchatid/{consultChatId}")
    Observable<ResponseBody> doctorReadPatient(@Path("token") String accessToken,
                                               @Path("doctorId") int doctorId,
                                               @Path("patientId") int patientId,
                                               @Path("chatType") int chatType,
                                               @Path("consultChatId") int consultChatId);

    /**
     * 图文以及视频 读取历史消息(点击消息)变成已读(Call)
     */
    @GET("{token}/toreadchat/doctorid/{doctorId}/patientid/{patientId}/fromrole/D/chattype/{chatType}/consultchatid/{consultChatId}")
    Call<ResponseBody> doctorReadPatientCall(@Path("token") String accessToken,
                                             @Path("doctorId") int doctorId,
                                             @Path("patientId") int patientId,
                                             @Path("chatType") int chatType,
                                             @Path("consultChatId") int consultChatId);

    /**
     * 图文以及视频获取历史消息(点击消息之前)
     */
    @GET("{token}/myhistoryconsultlist/doctorid/{doctorId}/page/{page}/size/{size}")
    Observable<MessageBeforeBean> getBeforeReadChat(@Path("token") String accessToken,
                                                    @Path("doctorId") int doctorId,
                                                    @Path("page") int page,
                                                    @Path("size") int size);

    /**
     * 图文以及视频获取历史消息(点击消息之前)(Call)
     */
    @GET("{token}/myhistoryconsultlist/doctorid/{doctorId}/page/{page}/size/{size}")
    Call<MessageBeforeBean> getBeforeReadChatCall(@Path("token") String accessToken,
                                                  @Path("doctorId") int doctorId,
                                                  @Path("page") int page,
                                                  @Path("size") int size);


    /**
     * 判断当前医生是否设置过聊天收费标准
     */
    @GET("{token}/getconsultratesetting/{doctorAccountId}/hospitalid/{hospitalId}")
    Observable<CostSettingBean> getChatChargeSet(@Path("token") String accessToken,
                                                 @Path("doctorAccountId") int doctorAccountId,
                                                 @Path("hospitalId") int hospitalId);

    /**
     * 判断当前医生是否设置过聊天收费标准(Call)
     */
    @GET("{token}/getconsultratesetting/{doctorAccountId}/hospitalid/{hospitalId}")
    Call<CostSettingBean> getChatChargeSetCall(@Path("token") String accessToken,
                                               @Path("doctorAccountId") int doctorAccountId,
                                               @Path("hospitalId") int hospitalId);

    /**
     * 添加新的收费标准
     */
    @POST("{token}/consultratesetting")
    Observable<ResultBean> consultratesetting(@Path("token") String accessToken, @Body RequestBody requestBody);

    /**
     * 图文视频接口 修改收费标准
     */
    @PUT("{token}/editconsultratesetting/{rateSettingId}")
    Observable<ResultBean> updateCostSetData(@Path("token") String accessToken, @Path("rateSettingId") int rateSettingId, @Body RequestBody body);

    /**
     * 图文视频接口 修改收费标准(Call)
     */
    @PUT("{token}/editconsultratesetting/{rateSettingId}")
    Call<ResponseBody> updateCostSetDataCall(@Path("token") String accessToken, @Path("rateSettingId") int rateSettingId, @Body RequestBody body);


    /**
     * 移除科室成员接口
     */
    @POST("doctor/hospital/org/member/leave/token/{token}")
    Observable<ResultBean> deleteMember(@Path("token") String accessToken, @Body RequestBody requestBody);

    /**
     * 退出科室接口
     */
    @POST("doctor/hospital/org/leave/token/{token}")
    Observable<ResultBean> leave(@Path("token") String accessToken, @Body RequestBody requestBody);

    /**
     * 退出医院接口
     */
    @POST("doctor/hospital/member/leave/token/{token}")
    Observable<ResultBean> leaveHospital(@Path("token") String accessToken, @Body RequestBody requestBody);

    /**
     * 修改科室名称接口
     */
    @POST("doctor/hospital/org/rename/token/{token}")
    Observable<ResultBean> rename(@Path("token") String accessToken, @Body RequestBody requestBody);

    /**
     * 他人邀请加入接口
     */
    @POST("doctor/hospital/org/participation/token/{token}")
    Observable<ResultBean> participation(@Path("token") String accessToken, @Body RequestBody requestBody);

    /**
     * The token sits between fixed segments, as token/{token}/readmessage, unlike the trailing
     * token/{token} form most endpoints use. Rewriting it into that form would target a different
     * path. The reply parses as ResultBean.
     */
    @POST("token/{token}/readmessage")
    Observable<ResultBean> readmessage(@Path("token") String accessToken, @Body RequestBody requestBody);
}
