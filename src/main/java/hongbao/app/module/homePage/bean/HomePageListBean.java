/*
 * Extends HomeListBean so one object gives the inherited banner and station lists plus the
 * category and community lists. Categories nest two levels: each ProductTypeListBean carries its
 * own TowTypelistBean list. CommunityListBean rows feed SmartCommunityAdapter, which reads pic and
 * name and turns a null pic into an empty path.
 */
package hongbao.app.module.homePage.bean;

import java.util.List;

/**
 * 首页数据。和 HomeListBean 是同一个回复（homeList），另带商品分类和社区；轮播图沿用 HomeListBean 的。
 */
public class HomePageListBean extends HomeListBean {
    private List<ProductTypeListBean> productTypeList;
    private List<CommunityListBean> communityList;

    public List<ProductTypeListBean> getProductTypeList() {
        return productTypeList;
    }

    public List<CommunityListBean> getCommunityList() {
        return communityList;
    }

    /** 一个社区 */
    public static class CommunityListBean {
        private String id;
        private String name;
        private String pic;
        private String attentionNum;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getAttentionNum() {
            return attentionNum;
        }
    }

    /** 一个商品大类和它的二级分类 */
    public static class ProductTypeListBean {
        private String name;
        private String typePic;
        /**
         * May be null when absent, like every list here.
         */
        private List<TowTypelistBean> towTypelist;

        public String getName() {
            return name;
        }

        public String getTypePic() {
            return typePic;
        }

        public List<TowTypelistBean> getTowTypelist() {
            return towTypelist;
        }

        /** 二级分类：num 是其中的商品数，productId 是其中的一件商品 */
        public static class TowTypelistBean {
            private String id;
            private String name;
            private String typePic;
            /**
             * An int, so it is 0 when never set.
             */
            private int num;
            /**
             * A single product id, not a list.
             */
            private String productId;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getTypePic() {
                return typePic;
            }

            public int getNum() {
                return num;
            }

            public String getProductId() {
                return productId;
            }
        }
    }
}
