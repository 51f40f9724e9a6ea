/*
 * Wraps one SharedPreferences file named config, opened lazily on first use, with typed save and
 * read helpers. Lists are stored as JSON text through Gson under a single key. Each write opens
 * its own editor and commits it at once.
 */
package com.zalrotra.merit.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrotra.merit.application.Application;

import java.util.ArrayList;
import java.util.List;

public class SPUtils {
    private static SharedPreferences sp;

    public static SharedPreferences getInstance() {
        if (sp == null) {
            // MODE_PRIVATE keeps the file to this app; the name matches Constant.SPNAME only
            // because the text is equal.
            sp = Application.mContext.getSharedPreferences("config", Context.MODE_PRIVATE);//config是存储数据的文件名称
        }
        return sp;
    }

    /**
     * 保存
     */
    public static void saveString(String key, String value) {
        SharedPreferences.Editor edit = getInstance().edit(); //获取编辑器
        edit.putString(key, value);
        // commit writes to disk synchronously on the calling thread, so each save blocks until the
        // write finishes.
        edit.commit();  // 提交到缓存
    }

    public static String getString(String key, String defvalue) {
        return getInstance().getString(key, defvalue);
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = getInstance().edit(); //获取编辑器
        edit.putBoolean(key, value);
        edit.commit();  // 提交到缓存
    }

    public static boolean getBoolean(String key, boolean defvalue) {
        return getInstance().getBoolean(key, defvalue);
    }

    public static void saveInteger(String key, int value) {
        SharedPreferences.Editor edit = getInstance().edit(); //获取编辑器
        edit.putInt(key, value);
        edit.commit();  // 提交到缓存
    }

    public static int getInteger(String key, int defvalue) {
        return getInstance().getInt(key, defvalue);
    }

    /**
     * 删除对应key
     */
    public static void removeKey(String key) {
        SharedPreferences.Editor edit = getInstance().edit(); //获取编辑器
        edit.remove(key); // 删除字段表示
        edit.commit();  // 提交修改信息；
    }

    public static <T> void setDataList(String tag, List<T> datalist) {
        // A null or empty list writes nothing, which leaves any list saved earlier under the tag
        // in place; removeKey clears it.
        if (null == datalist || datalist.size() <= 0)
            return;
        SharedPreferences.Editor edit = getInstance().edit(); //获取编辑器

        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        edit.putString(tag, strJson);
        edit.commit();
    }

    /**
     * Reads back the JSON that setDataList stored under the same tag.
     */
    public static <T> List<T> getDataList(String tag) {
        List<T> datalist=new ArrayList<T>();
        SharedPreferences sp = getInstance();
        String strJson = sp.getString(tag, null);
        // A tag that was never saved yields a new empty list, not null.
        if (null == strJson) {
            return datalist;
        }

        Gson gson = new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<List<T>>(){}.getType());
        return datalist;
    }
}
