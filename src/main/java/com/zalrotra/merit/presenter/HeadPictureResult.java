/*
 * Gson-filled bean for the reply's code and desc; PicturePresenter treats only code "000005" as
 * success and shows desc in a toast.
 */
package com.zalrotra.merit.presenter;

/**
 * Reply of the avatar / homepage picture update ({token}/uppersonalphoto).
 */
public class HeadPictureResult {
    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
