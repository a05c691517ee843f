// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
// Area "member": nonce/sign-in, SMS codes, registration, password reset, profile.
package hongbao.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import static hongbao.stub.Call.map;

public final class MemberApi {
    private MemberApi() { }

    public static void register(StubServer s) {
        s.route("member/getnonce.do", c -> {
            String nonce = c.store.randomHex(12);
            c.store.nonces.add(nonce);
            return map("nonce", nonce);
        });
        s.route("member/login.do", MemberApi::login);
        s.route("member/wxLogin.do", c -> {
            throw new ApiError("20004", "暂不支持微信登录");
        });
        s.route("member/getsigncode.do", c -> {
            String mobile = c.param("mobile");
            if (!mobile.matches("\\d{11}")) throw new ApiError("20005", "手机号格式不正确");
            String sign = c.store.randomHex(12);
            c.store.signs.put(sign, mobile);
            return map("sign", sign);
        });
        s.route("member/getNewCode.do", c -> {
            String mobile = c.store.signs.get(c.param("sign"));
            if (mobile == null) throw new ApiError("20006", "签名无效");
            String code = c.store.randomDigits(4);
            c.store.smsCodes.put(mobile, code);
            System.out.println("SMS to " + mobile + ": " + code);
            return map();
        });
        s.route("member/register.do", c -> {
            String mobile = c.param("mobile");
            checkCode(c, mobile);
            if (c.store.userByMobile(mobile) != null) throw new ApiError("20008", "该手机号已注册");
            String passwd = c.param("passwd");
            if (passwd.isEmpty()) throw new ApiError("20009", "密码不能为空");
            Store.User u = new Store.User();
            u.id = c.store.nextId("user"); u.mobile = mobile; u.passwordMd5 = Store.md5(passwd); u.nickname = mobile;
            u.pic = ""; u.sex = ""; u.adTypeId = ""; u.adAdmin = ""; u.ifFarmer = "0";
            u.stationId = c.store.firstStationId();
            c.store.users.put(u.id, u);
            c.store.smsCodes.remove(mobile);
            return map("id", u.id);
        });
        s.route("member/resetPassword.do", c -> {
            String mobile = c.param("mobile");
            checkCode(c, mobile);
            Store.User u = c.store.userByMobile(mobile);
            if (u == null) throw new ApiError("20010", "该手机号未注册");
            String password = c.param("password");
            if (password.isEmpty()) throw new ApiError("20009", "密码不能为空");
            u.passwordMd5 = Store.md5(password);
            c.store.smsCodes.remove(mobile);
            return map();
        });
        s.route("member/logout.do", c -> {
            Store.User u = c.login();
            c.store.tokens.remove(c.token);
            u.tokens.remove(c.token);
            return map();
        });
        s.route("member/getUser.do", c -> {
            Store.User u = c.login();
            return map("id", u.id, "mobile", u.mobile, "passwd", u.passwordMd5, "nickname", u.nickname,
                    "pic", u.pic, "sex", u.sex, "token", c.token, "adTypeId", u.adTypeId,
                    "adAdmin", u.adAdmin, "ifFarmer", u.ifFarmer);
        });
        s.route("member/update.do", c -> {
            Store.User u = c.login();
            if (!c.param("nickname").isEmpty()) u.nickname = c.param("nickname");
            if (!c.param("sex").isEmpty()) u.sex = c.param("sex");
            if (!c.param("pic").isEmpty()) u.pic = c.param("pic");
            return map();
        });
        s.route("member/getImgToken.do", c -> {
            String token = c.store.randomHex(16);
            c.store.imgTokens.add(token);
            return map("token", token);
        });
    }

    private static void checkCode(Call c, String mobile) throws ApiError {
        String expected = c.store.smsCodes.get(mobile);
        if (expected == null || !expected.equals(c.param("code"))) throw new ApiError("20007", "验证码错误");
    }

    private static Object login(Call c) throws ApiError {
        String mobile, passwd, nonce;
        try {
            JsonObject sign = JsonParser.parseString(c.param("sign")).getAsJsonObject();
            mobile = sign.get("mobile").getAsString().trim();
            passwd = sign.get("passwd").getAsString().trim();
            nonce = sign.get("nonce").getAsString().trim();
        } catch (RuntimeException e) { // empty, not JSON, not an object, missing or non-string fields
            throw new ApiError("20003", "参数错误");
        }
        if (!c.store.nonces.remove(nonce)) throw new ApiError("20002", "请求已过期，请重试");
        Store.User u = c.store.userByMobile(mobile);
        if (u == null || !u.passwordMd5.equalsIgnoreCase(passwd)) throw new ApiError("20001", "手机号或密码错误");
        JsonObject st = c.store.station(u.stationId);
        Map<String, Object> r = map("token", c.store.newToken(u), "id", u.id, "mobile", u.mobile,
                "accountId", u.id, "nickname", u.nickname, "pic", u.pic, "type", "1", "passwd", u.passwordMd5,
                "sex", u.sex, "grade", "1", "score", String.valueOf(u.score));
        for (String k : new String[] {"city", "cityId", "country", "countryId", "province", "provinceId"}) {
            r.put(k, Store.str(st, k));
        }
        r.putAll(map("loginStatue", "1", "roomid", "", "money", 0.0, "bind", "0", "commnuityNum", "0"));
        return r;
    }
}
