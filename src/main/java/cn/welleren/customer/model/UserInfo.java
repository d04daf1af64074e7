package cn.welleren.customer.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * UserInfo. <br/>
 */
public final class UserInfo implements Serializable {

    /**
     * 用戶編號
     */
    public String userId;
    /**
     * 手機號碼
     */
    public String mobile;
    /**
     * 昵稱
     */
    public String nickname;
    /**
     * 真姓名
     */
    public String realName;
    /**
     * 性別
     */
    public int gender;
    /**
     * 电子邮件
     */
    public String email;
    /**
     * 头像地址
     */
    public String avatar;
    /**
     * 信用度
     */
    public int credit;
    /**
     * 等级
     */
    public int grade;
    /**
     * 狀態
     */
    public int status;
    /**
     * 余额
     */
    public String money;
    /**
     * 绑定设备号
     */
    public String deviceNo;

    public UserInfo() {
    }

    /**
     * fromJson:(fromJson方法). <br/>
     * 
     * @param obj
     * @return 实例
     * @throws JSONException
     */
    public static UserInfo fromJson(JSONObject obj) throws JSONException {
        UserInfo user = new UserInfo();
        // A key that the object does not have leaves its field at the default, null or 0.
        // id and mobile have no presence check. If either is missing, getString throws
        // JSONException to the caller.
        user.userId = obj.getString("id");
        user.mobile = obj.getString("mobile");
        if (obj.has("nickname"))
            user.nickname = obj.getString("nickname");
        if (obj.has("realName"))
            user.realName = obj.getString("realName");
        if (obj.has("gender"))
            user.gender = obj.getInt("gender");
        if (obj.has("email"))
            user.email = obj.getString("email");
        if (obj.has("avatar"))
            user.avatar = obj.getString("avatar");
        if (obj.has("credit"))
            user.credit = obj.getInt("credit");
        if (obj.has("grade"))
            user.grade = obj.getInt("grade");
        if (obj.has("status"))
            user.status = obj.getInt("status");
        if (obj.has("money"))
            user.money = obj.getString("money");
        if (obj.has("deviceNo"))
            user.deviceNo = obj.getString("deviceNo");
        return user;
    }

}
