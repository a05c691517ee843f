/*
 * Keeps the signed-in user's profile and credentials as strings in a private SharedPreferences
 * file and reads them back into one reused UserPrivacy object. The save methods each write a
 * subset of keys through one editor. They skip empty or null arguments, so a partial update keeps
 * earlier values, and they commit with apply. Run as a task with a code in params[0], it either
 * loads the cache, filling the UserPrivacy and posting it to the Handler given at construction, or
 * blanks the user keys. A second preferences file holds one token, with its own getter and setter.
 */
package hongbao.app.common.data.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.intercepter.UserPrivacy;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UserPrivacyModule extends AsyncTask<Object, Object, Object> {
    private final Handler handler;
    /**
     * Name of the preferences file used by Load, clear and all the save and update methods except
     * saveWantuToken.
     */
    public static final String USER_CONTEXT = "hongbao";
    /**
     * Each constant is the literal key in the stored file, so changing a value makes data already
     * saved under the old key unreadable.
     */
    public static final String ID = "id";
    public static final String COUNTRY = "country";
    public static final String COUNTRYID = "countryId";
    public static final String PROVINCE = "province";
    public static final String PROVINCEID = "provinceId";
    public static final String CITY = "city";
    public static final String CITYID = "cityId";
    public static final String ACCOUNTID = "accountId";
    public static final String NICKNAME = "nickName";
    public static final String MOBILE = "mobile";
    public static final String PASSWORD = "passwprd";
    public static final String SCORE = "score";
    public static final String GRADE = "grade";
    public static final String SEX = "sex";
    public static final String BIND = "bind";
    public static final String LOGINSTATUE = "loginStatue";
    public static final String ISBROADCAST = "isBroadcast";
    public static final String IMADMIN = "imAdmin";
    public static final String ADADMIN = "adAdmin";
    public static final String COMMUNITYNUM = "commnuityNum";
    public static final String ROOMID = "roomid";
    private static final String ACCOUNT = "account";
    private static final String IMGURL = "imgurl";

    private static final String TYPE = "type";
    private static final String PASSWD = "passwd";
    private static final String MONEY = "money";
    private static final String TOKEN = "token";
    /**
     * WANTU_TOKEN names a separate preferences file, and WANTUTOKEN is the key used inside it.
     */
    public static final String WANTU_TOKEN = "wantu";
    public static final String WANTUTOKEN = "wantuToken";


    /**
     * Base 0x00100 (256) gives GET_USER_CACHE = 256 and CLEAR_USER_CACHE = 258; these are passed
     * as params[0] to the task, and the first is also used as Message.what.
     */
    private static final int User = 0x00100;
    public static final int GET_USER_CACHE = User + 0x00000;
    public static final int CLEAR_USER_CACHE = User + 0x00002;

    /**
     * A single instance that every Load overwrites and hands out, so anyone holding a reference
     * sees later Loads change its fields.
     */
    private UserPrivacy privacy = new UserPrivacy();

    /**
     * The handler receives the GET_USER_CACHE message. Load posts it from whatever thread calls
     * it, including the background thread of doInBackground.
     */
    public UserPrivacyModule(Handler handler) {
        this.handler = handler;
    }

    public UserPrivacy getPrivacy() {
        return privacy;
    }

    /**
     * Missing keys become empty strings, and money defaults to "0", which gives 0.0.
     * Double.valueOf throws NumberFormatException if the stored money text does not parse.
     */
    public UserPrivacy Load() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(USER_CONTEXT, Context.MODE_PRIVATE);
        privacy.setId(sharedPreferences.getString(ID, ""));
        privacy.setAccount(sharedPreferences.getString(ACCOUNT, ""));
        privacy.setPassword(sharedPreferences.getString(PASSWORD, ""));
        privacy.setImgUrl(sharedPreferences.getString(IMGURL, ""));
        // Both setters read the same IMGURL key, so the image URL and the portrait always hold the
        // same value after a load.
        privacy.setPortrait(sharedPreferences.getString(IMGURL, ""));

        privacy.setMobile(sharedPreferences.getString(MOBILE, ""));
        privacy.setAccountId(sharedPreferences.getString(ACCOUNTID, ""));
        privacy.setNickName(sharedPreferences.getString(NICKNAME, ""));


        privacy.setType(sharedPreferences.getString(TYPE, ""));
        privacy.setPasswd(sharedPreferences.getString(PASSWD, ""));
        // Money is stored as text; save writes it with a point separator, so a stored "12.50"
        // loads as 12.5.
        privacy.setMoney(Double.valueOf(sharedPreferences.getString(MONEY, "0")));
        privacy.setToken(sharedPreferences.getString(TOKEN, ""));
        privacy.setScore(sharedPreferences.getString(SCORE, ""));
        privacy.setSex(sharedPreferences.getString(SEX, ""));
        privacy.setGrade(sharedPreferences.getString(GRADE, ""));
        privacy.setCity(sharedPreferences.getString(CITY, ""));
        privacy.setCityId(sharedPreferences.getString(CITYID, ""));
        privacy.setCountry(sharedPreferences.getString(COUNTRY, ""));
        privacy.setCountryId(sharedPreferences.getString(COUNTRYID, ""));
        privacy.setProvince(sharedPreferences.getString(PROVINCE, ""));
        privacy.setProvinceId(sharedPreferences.getString(PROVINCEID, ""));


        //用户是否绑定手机号
        privacy.setBind(sharedPreferences.getString(BIND, ""));

        //游客登录 ,正常登录
        privacy.setLoginStatue(sharedPreferences.getString(LOGINSTATUE, ""));

        //聊天的房间号
        privacy.setRoomid(sharedPreferences.getString(ROOMID, ""));

        privacy.setCommnuityNum(sharedPreferences.getString(COMMUNITYNUM, ""));
        //是否有权发布广播消息
        privacy.setIsBroadcast(sharedPreferences.getString(ISBROADCAST, ""));

        //是否是广告管理员
        privacy.setAdAdmin(sharedPreferences.getString(ADADMIN, ""));
        //是否是聊天管理员
        privacy.setImAdmin(sharedPreferences.getString(IMADMIN, ""));


        // The message is built only after every field is set, so the handler receives a fully
        // loaded object as obj.
        Message message = new Message();
        message.obj = privacy;
        message.what = GET_USER_CACHE;
        handler.sendMessage(message);
        return privacy;
    }

    /**
     * Reads the separate token file and returns "" when nothing has been saved.
     */
    public String getWantuToken() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(WANTU_TOKEN, Context.MODE_PRIVATE);
        return sharedPreferences.getString(WANTUTOKEN, "");
    }

    /**
     * params[0] must be a non-null Integer, or the unboxing cast throws. Unknown codes do nothing,
     * and the method always returns null.
     */
    @Override
    protected Object doInBackground(Object... params) {
        int what = (Integer) params[0];
        switch (what) {
            case GET_USER_CACHE:
                Load();
                break;
            case CLEAR_USER_CACHE:
                clear();
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Writes empty strings instead of removing keys, and writes "0" for money so that a later Load
     * still parses it. The "uname" key written by save and the separate token file are not
     * touched.
     */
    private void clear() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(USER_CONTEXT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(ID, "");
        edit.putString(ACCOUNT, "");
        edit.putString(PASSWORD, "");
        edit.putString(MOBILE, "");
        edit.putString(ACCOUNTID, "");
        edit.putString(NICKNAME, "");
        edit.putString(IMGURL, "");
        edit.putString(PASSWD, "");
        edit.putString(TYPE, "");
        edit.putString(MONEY, "0");
        edit.putString(TOKEN, "");

        edit.putString(SEX, "");
        edit.putString(GRADE, "");
        edit.putString(SCORE, "");
        edit.putString(CITY, "");
        edit.putString(CITYID, "");
        edit.putString(COUNTRY, "");
        edit.putString(COUNTRYID, "");
        edit.putString(PROVINCE, "");
        edit.putString(PROVINCEID, "");

        edit.putString(BIND, "");
        edit.putString(LOGINSTATUE, "");
        edit.putString(ROOMID, "");
        edit.putString(COMMUNITYNUM, "");
        edit.putString(ISBROADCAST, "");
        edit.putString(ADADMIN, "");
        edit.putString(IMADMIN, "");

        // The app-level clearCache runs before apply, while the blanked values are still only
        // staged in the editor.
        App.getInstance().clearCache();
        edit.apply();

    }

    /**
     * Writes only the non-empty arguments, so this method cannot erase a stored value. uname goes
     * under the literal key "uname", which Load does not read. The in-memory privacy object is not
     * updated until the next Load.
     */
    public void save(String id, String account, String password, String mobile, String accountid, String uname, String nickName, String imgUrl, String type, String passwd, double money, String token, String bind, String loginStatue, String roomid, String commnuityNum, String isBroadcast, String adAdmin, String imAdmin) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(USER_CONTEXT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (!TextUtils.isEmpty(id))
            edit.putString(ID, id);
        if (!TextUtils.isEmpty(account))
            edit.putString(ACCOUNT, account);
        if (!TextUtils.isEmpty(password))
            edit.putString(PASSWORD, password);
        if (!TextUtils.isEmpty(mobile))
            edit.putString(MOBILE, mobile);
        if (!TextUtils.isEmpty(accountid))
            edit.putString(ACCOUNTID, accountid);
        if (!TextUtils.isEmpty(mobile))
            edit.putString(MOBILE, mobile);
        if (!TextUtils.isEmpty(uname))
            edit.putString("uname", uname);
        if (!TextUtils.isEmpty(nickName))
            edit.putString(NICKNAME, nickName);
        if (!TextUtils.isEmpty(imgUrl))
            edit.putString(IMGURL, imgUrl);
        if (!TextUtils.isEmpty(type))
            edit.putString(TYPE, type);
        if (!TextUtils.isEmpty(passwd))
            edit.putString(PASSWD, passwd);
        // A money of exactly 0 counts as absent and leaves the stored balance as it was.
        if (money != 0) {
            // A point as the separator whatever the locale, so that Load can read it back.
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            // The value always has two decimals, rounded half-even by default: 3.456 becomes
            // "3.46" and 5 becomes "5.00".
            edit.putString(MONEY, df.format(money));
        }
        if (!TextUtils.isEmpty(token))
            edit.putString(TOKEN, token);
        if (!TextUtils.isEmpty(bind))
            edit.putString(BIND, bind);
        if (!TextUtils.isEmpty(loginStatue))
            edit.putString(LOGINSTATUE, loginStatue);

        if (!TextUtils.isEmpty(roomid))
            edit.putString(ROOMID, roomid);
        if (!TextUtils.isEmpty(commnuityNum))
            edit.putString(COMMUNITYNUM, commnuityNum);
        if (!TextUtils.isEmpty(isBroadcast))
            edit.putString(ISBROADCAST, isBroadcast);

        if (!TextUtils.isEmpty(adAdmin))
            edit.putString(ADADMIN, adAdmin);
        if (!TextUtils.isEmpty(imAdmin))
            edit.putString(IMADMIN, imAdmin);

        // apply updates the in-memory preferences at once and writes to disk later, so a Load
        // right after this already sees the new values.
        edit.apply();
    }

    /**
     * An empty or null token leaves the earlier one in place.
     */
    public void saveWantuToken(String wantuToken) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(WANTU_TOKEN, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (!TextUtils.isEmpty(wantuToken))
            edit.putString(WANTUTOKEN, wantuToken);

        edit.apply();

    }

    /**
     * accountid is stored under both MOBILE and ACCOUNTID, and password under both PASSWORD and
     * PASSWD, so Load fills those fields in pairs from these two arguments.
     */
    public void saveUserInfo(String accountid, String password, String token, String bind, String loginStatue) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(USER_CONTEXT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (!TextUtils.isEmpty(password))
            edit.putString(PASSWORD, password);
        if (!TextUtils.isEmpty(accountid))
            edit.putString(MOBILE, accountid);
        if (!TextUtils.isEmpty(accountid))
            edit.putString(ACCOUNTID, accountid);
        if (!TextUtils.isEmpty(password))
            edit.putString(PASSWD, password);
        if (!TextUtils.isEmpty(token))
            edit.putString(TOKEN, token);

        if (!TextUtils.isEmpty(bind))
            edit.putString(BIND, bind);
        if (!TextUtils.isEmpty(loginStatue))
            edit.putString(LOGINSTATUE, loginStatue);

        edit.apply();


    }

    /**
     * Profile edit: each non-empty argument replaces its key, and empty ones keep the earlier
     * value; grade, score and login status are not touched here.
     */
    public void saveUpdate(String nickname, String imgUrl, String sex, String city, String cityId, String country, String countryId, String province, String provinceId, String bind) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(USER_CONTEXT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (!TextUtils.isEmpty(sex))
            edit.putString(SEX, sex);
        if (!TextUtils.isEmpty(nickname))
            edit.putString(NICKNAME, nickname);
        if (!TextUtils.isEmpty(imgUrl))
            edit.putString(IMGURL, imgUrl);

        if (!TextUtils.isEmpty(city))
            edit.putString(CITY, city);
        if (!TextUtils.isEmpty(cityId))
            edit.putString(CITYID, cityId);
        if (!TextUtils.isEmpty(country))
            edit.putString(COUNTRY, country);
        if (!TextUtils.isEmpty(countryId))
            edit.putString(COUNTRYID, countryId);
        if (!TextUtils.isEmpty(province))
            edit.putString(PROVINCE, province);
        if (!TextUtils.isEmpty(provinceId))
            edit.putString(PROVINCEID, provinceId);


        if (!TextUtils.isEmpty(bind))
            edit.putString(BIND, bind);


        edit.apply();
    }

    /**
     * An empty or null URL leaves the stored one unchanged; Load later gives this value to both
     * the image URL and the portrait.
     */
    public void UpdateimgUrl(String imgUrl) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(USER_CONTEXT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        if (!TextUtils.isEmpty(imgUrl))
            edit.putString(IMGURL, imgUrl);
        edit.apply();
    }

    /**
     * Either argument may be empty, and only the non-empty one is written.
     */
    public void UpdateGradeScore(String grade, String score) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(USER_CONTEXT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (!TextUtils.isEmpty(grade))
            edit.putString(GRADE, grade);
        if (!TextUtils.isEmpty(score))
            edit.putString(SCORE, score);
        edit.apply();
    }

    /**
     * Unlike saveUpdate, this writes grade, score and login status but leaves nickname and image
     * URL alone; empty arguments keep their earlier values.
     */
    public void saveProfile(String sex, String grade, String score, String city, String cityId, String country, String countryId, String province, String provinceId, String bind, String loginStatue) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(USER_CONTEXT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (!TextUtils.isEmpty(sex))
            edit.putString(SEX, sex);
        if (!TextUtils.isEmpty(grade))
            edit.putString(GRADE, grade);
        if (!TextUtils.isEmpty(score))
            edit.putString(SCORE, score);

        if (!TextUtils.isEmpty(city))
            edit.putString(CITY, city);
        if (!TextUtils.isEmpty(cityId))
            edit.putString(CITYID, cityId);
        if (!TextUtils.isEmpty(country))
            edit.putString(COUNTRY, country);
        if (!TextUtils.isEmpty(countryId))
            edit.putString(COUNTRYID, countryId);
        if (!TextUtils.isEmpty(province))
            edit.putString(PROVINCE, province);
        if (!TextUtils.isEmpty(provinceId))
            edit.putString(PROVINCEID, provinceId);
        if (!TextUtils.isEmpty(bind))
            edit.putString(BIND, bind);
        if (!TextUtils.isEmpty(loginStatue))
            edit.putString(LOGINSTATUE, loginStatue);
        edit.apply();
    }

}
