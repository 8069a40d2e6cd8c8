/*
 * Routes reads and writes of BI records, config entries and extend entries to DbManager against
 * "common_bi.db", with each method fixing the table as "bi", "bi_config" or "extend". The
 * DbRequest passed in decides which delete or query the table's callback carries out. Small named
 * string values go instead to PreferenceStore: they are written to both its cache and its
 * preferences, and read back from the cache first.
 */
package bi.storage;

import android.text.TextUtils;

import bi.db.DbManager;
import bi.db.PreferenceStore;
import com.bi.server.db.BIConstants;

import java.util.List;

/**
 * 保存数据到本地
 */
public class BiStore {

    /**
     * 存放bi_config数据表，存放数据
     *
     * @param entry 数据
     */
    public static void saveConfig(BIConstants.ConfigEntry entry) {
        DbManager.getInstance().add("common_bi.db", "bi_config", entry);
    }

    /**
     * 存放extend表，存放数据
     *
     * @param entry 数据
     */
    public static void saveExtend(BIConstants.ExtendEntry entry) {
        DbManager.getInstance().add("common_bi.db", "extend", entry);
    }

    /**
     * 删除
     *
     * @param request 查询请求
     */
    public static void deleteConfig(DbRequest request) {
        DbManager.getInstance().delete("common_bi.db", "bi_config", request);
    }

    /**
     * 更新配置信息
     *
     * @param entry 数据
     */
    public static void updateConfig(BIConstants.ConfigEntry entry) {
        DbManager.getInstance().update("common_bi.db", "bi_config", entry);
    }


    /**
     * 更新拓展信息
     *
     * @param entry 数据
     */
    public static void updateExtend(BIConstants.ExtendEntry entry) {
        DbManager.getInstance().update("common_bi.db", "extend", entry);
    }

    /**
     * 删除拓展信息
     *
     * @param request 请求
     */
    public static void deleteExtend(DbRequest request) {
        DbManager.getInstance().delete("common_bi.db", "extend", request);
    }

    /**
     * 返回Config配置数据
     *
     * @param request 查询请求
     * @return ConfigEntity
     */
    public static Object queryBiConfig(DbRequest request) {
        Object value =
                DbManager.getInstance().query("common_bi.db", "bi_config", request);
        return value;
    }


    /**
     * 查询拓展信息
     *
     * @param request 查询请求
     * @return 查询结果
     */
    public static Object queryExtend(DbRequest request) {
        return DbManager.getInstance().query("common_bi.db", "extend", request);
    }

    /**
     * 保存BI数据到数据库
     *
     * @param record 数据
     */
    public static void saveBi(BIConstants.BIRecord record) {
        DbManager.getInstance().add("common_bi.db", "bi", record);
    }

    /**
     * @param request 查询请求
     * @return 查询结果
     */
    public static List<BIConstants.BIRecord> queryBi(DbRequest request) {
        // The cast is unchecked, so the request must be one whose result is a list of records.
        List<BIConstants.BIRecord> list =
                (List<BIConstants.BIRecord>) DbManager.getInstance().query("common_bi.db", "bi", request);
        return list;
    }

    /**
     * @param request 统计数据
     * @return 数目
     */
    public static int countBi(DbRequest request) {
        // The query result is cast to Integer and unboxed, so the request must produce a count; a
        // null result throws NullPointerException here.
        return (int) DbManager.getInstance().query("common_bi.db", "bi", request);
    }

    /**
     * 删除数据库内容
     *
     * @param request 请求
     */
    public static void deleteBi(DbRequest request) {
        DbManager.getInstance().delete("common_bi.db", "bi", request);
    }

    /**
     * @param request 查询请求
     * @return url列表
     */
    public static List<String> queryBiUrls(DbRequest request) {
        // As with queryBi, the request must select the URL listing so that the result holds
        // strings.
        List<String> list =
                (List<String>) DbManager.getInstance().query("common_bi.db", "bi", request);
        return list;
    }


    /**
     * 缓存数据
     */
    public static void putCache(String name, String value) {
        // A null or empty name or value stores nothing.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Writing to both the PreferenceStore cache and its preferences lets getCache fall back to
        // the preferences when the cache gives nothing.
        PreferenceStore.getInstance().putCache(name, value);
        PreferenceStore.getInstance().putPref(name, value);
    }

    /**
     * 得到缓存
     */
    public static String getCache(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Example: if the cache lacks "k" but the preferences hold "v", the result is "v"; if
        // neither holds it, the result is "".
        String value = PreferenceStore.getInstance().getCache(name);
        if (TextUtils.isEmpty(value)) {
            value = PreferenceStore.getInstance().getPref(name, "");
        }
        return value;
    }
}
