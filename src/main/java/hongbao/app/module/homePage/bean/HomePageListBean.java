package hongbao.app.module.homePage.bean;

/**
 * 首页数据。
 */
public class HomePageListBean {

    /** 一个社区 */
    public static class CommunityListBean {
        private String id;
        private String name;
        private String pic;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
