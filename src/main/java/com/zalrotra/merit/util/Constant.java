/*
 * Holds the app's shared key strings, counts and request codes as static final values. Because
 * these are compile-time constants, the compiler copies each value into every class that uses it,
 * so changing one means rebuilding those classes too.
 */
package com.zalrotra.merit.util;

public class Constant {

    public static final String NOSPSTRING = "";

    public static final int PAGE = 1;

    /**
     * LIST_NUMBER and DETAIL_DISCUSS_REPLY_NUMBER both equal 10 but are separate constants, so
     * each can change on its own.
     */
    public static final int LIST_NUMBER = 10;

    public static final int DETAIL_DISCUSS_NUMBER = 5;

    public static final int DETAIL_DISCUSS_REPLY_NUMBER = 10;

    /**
     * This holds the same text as the file name SPUtils passes literally to getSharedPreferences;
     * nothing links the two, so renaming one leaves the other pointing at the old file.
     */
    public static final String SPNAME = "config";

    /**
     * Key strings are matched exactly and case-sensitively; if a value here changes, anything
     * already saved under the old text is no longer found.
     */
    public static final String TOKEN = "token";

    public static final String HOSPITALID = "hospitalId";

    public static final String POSITIONID = "positionid";

    public static final String ACCOUNT = "account";

    public static final String NAME = "name";

    public static final String HOSPITALNAME = "hospitalName";

    public static final String POSITIONNAME = "positionname";

    public static final String QUALIFICATION_IMGURL = "qualification_ImgUrl";

    public static final String PRACTICE_IMGURL = "practice_imgurl";

    public static final String ACCOUNTID = "accountid";

    public static final String DOCTOR_ICON = "doctor_icon";

    public static final String JOBSTARTTIME = "jobstarttime";

    public static final String DEVICETOKEN = "deviceToken";

    public static final String PHOTO_PATH = "photo_path";

    public static final String ID_CARD_IMGURL = "id_card_imgurl";

    public static final String RESIDUEDURATION = "residueduration";

    public static final String DEVICETYPE_ANDROID = "2";

    public static final String REJECTREASON = "rejectreason";

    public static final String PATIENT_TYPE = "patient_type";

    public static final String REGISTER_NAME_ITEM ="register_name_item";

    public static final String REGISTER_NAME_LIST ="register_name_list";

    public static final String STANDARDHOSPITALNAME = "standardHospitalName";

    public static final String STANDARDHOSPITALID = "standardhospitalId";

    public static final String STANDARD_DUTY_TYPEID = "standard_duty_typeid";

    /**
     * This is distinct from STANDARD_DUTY_TYPEID, whose value has underscores, so the two
     * constants name separate entries.
     */
    public static final String STANDARDDUTYTYPEID = "standarddutytypeid";

    public static final String ITEM_PATIENR_INTRO_HOSPITAL = "item_patienr_intro_hospital";

    public static final String ITEM_PATIENR_INTRO_LSH = "item_patienr_intro_lsh";

    /**
     * 是否已认证
     */
    public static final String IS_CERTIFIED = "is_certified";

    public static final String HOSPITAL_IS_CREATE = "hospital_is_create";

    /**
     * The stored text begins with "patienr_", not the field name's wording; callers must use the
     * constant rather than retype the key from its name.
     */
    public static final String PATIENT_CAN_CHAT = "patienr_can_chat";

    public static final String PATIENT_START_CHAT = "patienr_start_chat";

    public static final String PATIENT_RESIDUE_DEGREE = "patienr_residue_degree";

    public static final String PATIENT_REMAIN_TIME = "patienr_remain_time";

    public static final String PATIENT_VISIT_TYPE = "patienr_visit_type";

    /**
     * 是否为管理员
     */
    public static final String IS_ADMIN ="is_admin";

    /**
     * The value starts with a capital letter, unlike the other keys; since matching is
     * case-sensitive, it must be used exactly as written.
     */
    public static final String COST_SET_ACCEPT_CONSULT = "Cost_set_accept_consult";

    public static final String GENDER ="gender";

    public static final String VISITISVALID ="visitisvalid";

    public static final String PHOTO_CONTINUE = "photo_continue";

    public static final String BEGINTIME = "begintime";

    public static final String PATIENT_DETAIL_NOT_SHOW_BUTTON = "patient_detail_not_show_button";

    public static final String PATIENT_NAME = "patient_name";

    public static final String PATIENT_ID ="patient_id";

    public final static String PHOTO_URL = "photo_url";

    public static final String PATIENT_CONSULTCHATID ="patient_consultChatId";

    public static final String HOSPITALIMGURL = "hospitalImgUrl";

    /**
     * REQUEST_SDCARD below has this same value, 1, so a result handler sees the same number for
     * either request.
     */
    public static final int REQUEST_SETTING_NOTIFICATION = 1;

    public static final int REQUEST_SDCARD = 1;

    public static final String BACKGROUND_DOCTOR_ICON = "background_doctor_icon";

    public static final String PLAN_BACKGROUND_DOCTOR_ICON = "plan_background_doctor_icon";

    public static final String PLAN_DOCTOR_ICON = "plan_doctor_icon";

    public static final String COAT_FORUM_MANAGER = "coat_forum_manager";

    public static final String PATIENT_LIST_MESSAGE = "patient_list_message";

    public static final String DISEASES = "Diseases";

    public static final String PATIENT_IMAG = "patient_imag";

    public static final String GIF = "gif";

    public static final String INFO = "info";

    public static final String OFFICE = "office";

    public static final String SKILL = "skill";

    public static final String PHONE = "phone";



}
