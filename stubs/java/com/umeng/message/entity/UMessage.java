// Stand-in for the Umeng push SDK's message (com.umeng.message.entity.UMessage): the extras a
// notification carries.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<>();
}
