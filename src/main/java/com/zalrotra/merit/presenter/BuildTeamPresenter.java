package com.zalrotra.merit.presenter;

/**
 * Creates, updates and loads the doctor's team (hospital) and uploads its image.
 */
public interface BuildTeamPresenter {
    void hospital(String token, String hospitalName, String hospitalImgUrl, String feeRate,
                  String allocationRate, String info);//创建团队

    void updateHospital(String token, String hospitalName, String hospitalImgUrl, String feeRate,
                        String allocationRate, String info,
                        String wxAppId, String wxAppSecret, String wxMchId, String wxMchSecret);//更新团队

    void postHeadPortrait(String path);//上传团队头像

    void getHospital();//获取团队资料
}
