// Stand-in for Umeng's Huawei push channel (org.android.agoo.huawei.HuaWeiRegister): there is no
// vendor channel here; PushAgent is the only push service.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
