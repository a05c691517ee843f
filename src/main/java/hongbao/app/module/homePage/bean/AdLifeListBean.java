/*
 * Getters-only holder for one life-information entry. Every field is a String, including
 * createTime, so any date formatting happens where the entry is shown.
 */
package hongbao.app.module.homePage.bean;

/**
 * 社区的一条生活信息：发布者（uid、名称 title、头像 pic）、内容和时间。
 */
public class AdLifeListBean {
    private String id;
    private String uid;
    private String title;
    private String pic;
    private String content;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
