/*
 * Getters-only holder for the banner and service-station lists, either of which may be null.
 * HomePageListBean extends it, so one parsed object also exposes these lists.
 */
package hongbao.app.module.homePage.bean;

import java.util.List;

/**
 * 首页数据（homeList）：轮播图和服务站。HomePageListBean 是同一个回复的社区页读法。
 */
public class HomeListBean {
    private List<BannerListBean> bannerList;
    private List<ServerListBean> serverList;

    public List<BannerListBean> getBannerList() {
        return bannerList;
    }

    public List<ServerListBean> getServerList() {
        return serverList;
    }

    /** 一张轮播图 */
    public static class BannerListBean {
        private String pic;

        public String getPic() {
            return pic;
        }
    }

    /** 一个服务站：距离（离所在服务站，未知时为空）和是否已开通（1 开通） */
    public static class ServerListBean {
        private String id;
        private String name;
        private String pic;
        private String address;
        private String distance;
        /**
         * Kept as an int, unlike the string fields, so callers compare it with 1 directly; it is 0
         * when never set.
         */
        private int ifFwOpen;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        public int getIfFwOpen() {
            return ifFwOpen;
        }
    }
}
