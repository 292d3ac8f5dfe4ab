/*
 * Keeps the logged-in user's session data and settings in one private SharedPreferences file named
 * by PREFS_NAME. Each getter opens that file, reads its keys with a default of "" or 0 and builds
 * a new bean or value, so what it returns always reflects the file and not the fields of this
 * object. Each setter writes its keys through an editor and commit(), which saves them before
 * returning, then stores the argument in the matching field. setUb and setDriverBean both write
 * the key "token", so whichever runs last decides the token that getUb and getDriverBean both
 * return. The two data-key lists are stored as raw JSON text and are only parsed when read.
 */
package com.dradeno.yygk.app.driver.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradeno.yygk.app.driver.modules.model.bean.BaseConfigBean;
import com.dradeno.yygk.app.driver.modules.model.bean.DataKeyBean;
import com.dradeno.yygk.app.driver.modules.model.bean.DriverBean;
import com.dradeno.yygk.app.driver.modules.model.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//用户相关的数据放在sharedPreference内
public class UserMsgSharedPreference {
    private static final String PREFS_NAME = "XP_E6_DRIVER";
    /**
     * Every method opens the preference file through this context, so it must not be null.
     */
    private Context context;
    /**
     * These fields only hold the last value read or written; each getter overwrites its field from
     * the file, so they never act as a cache.
     */
    private UserBean ub;
    private DriverBean driverBean;
    private String mImgPath;
    private String loginTime;
    private BaseConfigBean baseConf;
    private int requestId ;

    /**
     * Returns 0 until setNotifyId has stored a value.
     */
    public int getNotifyId() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        notifyId = sp.getInt("notifyId", 0);
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putInt("notifyId", notifyId);
        spEd.commit();
        this.notifyId = notifyId;
    }

    private int notifyId;

    /**
     * Nothing is read here; every access goes to the file when a getter or setter is called.
     */
    public UserMsgSharedPreference(Context context){
        this.context = context;
    }

    /**
     * Only the token and the jpush id are persisted for a UserBean, so any other field set on the
     * bean given to setUb comes back unset here.
     */
    public UserBean getUb() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        ub = new UserBean();
        ub.setToken(sp.getString("token", ""));
        ub.setJpushid(sp.getString("jpushId", ""));

        return ub;
    }

    /**
     * ub must not be null. Passing null to putString removes that key, so a bean with a null token
     * makes the next getUb return "" for it.
     */
    public void setUb(UserBean ub) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();

        spEd.putString("token", ub.getToken());
        spEd.putString("jpushId", ub.getJpushid());
        spEd.commit();
        this.ub = ub;
    }

    /**
     * Builds the driver from nine string keys; a key that was never written, or was removed, comes
     * back as "".
     */
    public DriverBean getDriverBean() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        driverBean = new DriverBean();
        driverBean.setDriverId(sp.getString("driverId", ""));
        driverBean.setUserAccount(sp.getString("userAccount",""));
        driverBean.setPassword(sp.getString("password",""));
        driverBean.setUserCode(sp.getString("userCode",""));
        driverBean.setUserName(sp.getString("userName",""));
        driverBean.setCorpCode(sp.getString("corpCode",""));
        driverBean.setCorpName(sp.getString("corpName",""));
        driverBean.setSysTime(sp.getString("sysTime",""));
        driverBean.setToken(sp.getString("token",""));

        return driverBean;
    }

    /**
     * All nine keys go into a single commit. The "token" key is the same one setUb writes, so this
     * call replaces a token stored there.
     */
    public void setDriverBean(DriverBean driverBean) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putString("driverId",driverBean.getDriverId());
        spEd.putString("userAccount",driverBean.getUserAccount());
        spEd.putString("password",driverBean.getPassword());
        spEd.putString("userCode",driverBean.getUserCode());
        spEd.putString("userName",driverBean.getUserName());
        spEd.putString("corpCode",driverBean.getCorpCode());
        spEd.putString("corpName",driverBean.getCorpName());
        spEd.putString("sysTime",driverBean.getSysTime());
        spEd.putString("token",driverBean.getToken());
        spEd.commit();
        this.driverBean = driverBean;
    }

    /**
     * Returns "" when no image path has been stored.
     */
    public String getmImgPath() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mImgPath = sp.getString("mImgPath", "");
        return mImgPath;
    }

    public void setmImgPath(String mImgPath) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putString("mImgPath", mImgPath);
        spEd.commit();
        this.mImgPath = mImgPath;
    }

    /**
     * The login time is kept as text exactly as given; no format is checked on write or read.
     */
    public String getLoginTime() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        loginTime = sp.getString("loginTime", "");
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putString("loginTime", loginTime);
        spEd.commit();
        this.loginTime = loginTime;
    }

    /**
     * Reads the JSON array under "dataKeys", with "[]" as the default giving an empty list. Each
     * element must be an object whose name, type and value are read with optString, which gives ""
     * for a missing key; for example [{"name":"a","type":"1"}] yields one bean with name "a", type
     * "1" and value "".
     */
    public List<DataKeyBean> getDataKeyLst() {
        List<DataKeyBean> dataKeyLst = new ArrayList<DataKeyBean>();
        String dataKeys;
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            dataKeys = sp.getString("dataKeys","[]");
            JSONArray arr = new JSONArray(dataKeys);
            for(int i=0;i<arr.length();i++){
                JSONObject o = arr.getJSONObject(i);
                DataKeyBean dk = new DataKeyBean();
                dk.setName(o.optString("name"));
                dk.setType(o.optString("type"));
                dk.setValue(o.optString("value"));
                dataKeyLst.add(dk);
            }
        } catch (JSONException e) {
            // Malformed text, or an element that is not an object, stops parsing here; the list
            // returned holds only the entries read before that point, possibly none.
            e.printStackTrace();
        }
        return dataKeyLst;
    }

    /**
     * The text is stored without parsing, so invalid JSON only shows up later as a short or empty
     * list from getDataKeyLst.
     */
    public void setDataKeyLst(String dataKeys) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putString("dataKeys", dataKeys);
        spEd.commit();
    }

    /**
     * Parses the separate key "sdataKeys" the same way, but takes name from c_ycsjmc, type from
     * n_ycsjlx and value from n_id; for example {"c_ycsjmc":"a","n_id":5} gives name "a", type ""
     * and value "5".
     */
    public List<DataKeyBean> getsDataKeyLst() {
        List<DataKeyBean> dataKeyLst = new ArrayList<DataKeyBean>();
        String dataKeys;
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            dataKeys = sp.getString("sdataKeys","[]");
            JSONArray arr = new JSONArray(dataKeys);
            for(int i=0;i<arr.length();i++){
                JSONObject o = arr.getJSONObject(i);
                DataKeyBean dk = new DataKeyBean();
                dk.setName(o.optString("c_ycsjmc"));
                dk.setType(o.optString("n_ycsjlx"));
                dk.setValue(o.optString("n_id"));
                dataKeyLst.add(dk);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataKeyLst;
    }

    /**
     * Writes only "sdataKeys"; the list under "dataKeys" is untouched.
     */
    public void setsDataKeyLst(String dataKeys) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putString("sdataKeys", dataKeys);
        spEd.commit();
    }

    /**
     * Both values come back as "" until setBaseConf has run, and both stay strings with no parsing
     * here.
     */
    public BaseConfigBean getBaseConf() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        baseConf = new BaseConfigBean();
        baseConf.setCanUpload(sp.getString("canUpload", ""));
        baseConf.setTimeVal(sp.getString("timeVal",""));

        return baseConf;
    }

    public void setBaseConf(BaseConfigBean baseConf) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putString("canUpload", baseConf.getCanUpload());
        spEd.putString("timeVal",baseConf.getTimeVal());
        spEd.commit();
        this.baseConf = baseConf;
    }

    /**
     * Returns 0 when nothing has been stored.
     */
    public int getRequestId() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        requestId = sp.getInt("requestId",0) ;
        return requestId;
    }

    /**
     * The value is stored as given; nothing here increments or checks it.
     */
    public void setRequestId(int requestId) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putInt("requestId", requestId);
        spEd.commit();
        this.requestId = requestId;
    }

}
