/*
 * Serializable so NoticeAdapter can put a whole notice into an Intent extra. It has getters only,
 * and every field is a String.
 */
package hongbao.app.module.homePage.bean;

import java.io.Serializable;

/**
 * 一条公告（managerNotice），整条交给 NoticeDetail。
 */
public class NoticeBean implements Serializable {
    private String title;
    private String content;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
