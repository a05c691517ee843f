/*
 * Holds one page of newspaper topics. pageNumber and pageNow are strings, so callers compare them
 * as text, e.g. with "2".
 */
package hongbao.app.module.readNewspaper.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 读报列表的一页：文章（topicList）、下一页的页码（pageNumber）和 pageNow（"2"：后面还有页，"1"：这是最后一页）。
 */
public class ReadNewspaperBean {
    private String pageNumber;
    private String pageNow;
    private List<TopicListBean> topicList;

    public String getPageNumber() {
        return pageNumber;
    }

    public String getPageNow() {
        return pageNow;
    }

    public List<TopicListBean> getTopicList() {
        return topicList;
    }

    /**
     * 一篇文章；topicType "2" 有正文页，"1" 只有标题（快讯）。
     */
    public static class TopicListBean implements Serializable {
        private String id;
        private String title;
        private String topicType;
        private String publishDate;
        private int readnum;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTopicType() {
            return topicType;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public int getReadnum() {
            return readnum;
        }

        /**
         * readnum is the only value with a setter, so it is the one field a caller can change
         * after loading; the adapter shows it after 阅读.
         */
        public void setReadnum(int readnum) {
            this.readnum = readnum;
        }
    }
}
