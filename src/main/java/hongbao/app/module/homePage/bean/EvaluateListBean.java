/*
 * Serializable getters-only holder for one review, so a whole review can travel in an Intent or
 * Bundle. isAnonymous and evaPic stay raw strings; callers compare the flag and split the picture
 * list themselves.
 */
package hongbao.app.module.homePage.bean;

import java.io.Serializable;

/**
 * 一条商品评价：评价人（头像 pic、昵称 nickname，isAnonymous "1" 为匿名）、内容、商家回复、时间和评价图片
 * evaPic（逗号分开）。
 */
public class EvaluateListBean implements Serializable {
    private String pic;
    private String nickname;
    private String isAnonymous;
    private String content;
    private String reply;
    private String createTime;
    private String evaPic;

    public String getPic() {
        return pic;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIsAnonymous() {
        return isAnonymous;
    }

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEvaPic() {
        return evaPic;
    }
}
