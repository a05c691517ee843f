/*
 * Has getters only, so its values come from whatever fills the private fields, and any field may
 * be null. ServiceDynamicAdapter uses id for deletion and turns a null picList into an empty list.
 */
package hongbao.app.module.homePage.bean;

import java.util.List;

/**
 * 发布者动态里的一条：内容、时间、图片，以及发布者的电话和在线账号。
 */
public class AdLifeDetailBean {
    private String id;
    private String uid;
    private String phone;
    private String accountId;
    private String content;
    private String createTime;
    private List<PicListBean> picList;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<PicListBean> getPicList() {
        return picList;
    }

    /**
     * One picture entry of a post, as handed to DynamicPicsAdapter.
     */
    public static class PicListBean {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
