/*
 * Callbacks BuildTeamActivity implements for BuildTeamPresenter: submit result, uploaded avatar
 * URL, loaded team data.
 */
package com.zalrotra.merit.group;

import com.zalrotra.merit.model.GetHospitalBean;

public interface BuildTeamView {
    void postDataSuccess();
    void postDataFail(Object data);

    void setHospitalImgUrl(String path);

    void getHospitalSuccess(GetHospitalBean bean);
}
