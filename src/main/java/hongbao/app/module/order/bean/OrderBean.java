/*
 * Holds one order, with three nested Serializable types for its item rows, picture entries and
 * joined users. The whole graph can be written by Java serialization as long as the lists it is
 * given are serializable too. It holds no logic; every member is a field with a getter and setter.
 * Income and order-center rows read status, order_sumPrice, add_time and the item list from it.
 */
package hongbao.app.module.order.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An order with its items, pictures and group members.
 */
public class OrderBean implements Serializable {
    private String orderId;
    /**
     * List rows use it as an index into MyOrderDetail.STATUS; 0 or a value past the array's end
     * gives an empty status text.
     */
    private int status;
    /**
     * Order total; rows show it with two decimals, e.g. 20 as ¥20.00.
     */
    private double order_sumPrice;
    private String storeName;
    private String storePic;
    private String supportmethod;
    /**
     * Freight for the whole order, separate from the freight field of each item row.
     */
    private double freight;
    private String type;
    private String logisticsId;
    private String express_company_id;
    /**
     * Kept as the text it arrived as; rows display it unchanged.
     */
    private String add_time;
    private String joinNo;
    private String payTime;
    /**
     * Rows read element 0 and size(), so they expect at least one item here; with 3 items the row
     * title carries a count of 3.
     */
    private List<OrderDetailListBean> orderDetailList;
    private List<PicListBean> picList;
    private List<JoinUserListBean> joinUserList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getOrder_sumPrice() {
        return order_sumPrice;
    }

    public void setOrder_sumPrice(double order_sumPrice) {
        this.order_sumPrice = order_sumPrice;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStorePic() {
        return storePic;
    }

    public void setStorePic(String storePic) {
        this.storePic = storePic;
    }

    public String getSupportmethod() {
        return supportmethod;
    }

    public void setSupportmethod(String supportmethod) {
        this.supportmethod = supportmethod;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLogisticsId() {
        return logisticsId;
    }

    public void setLogisticsId(String logisticsId) {
        this.logisticsId = logisticsId;
    }

    public String getExpress_company_id() {
        return express_company_id;
    }

    public void setExpress_company_id(String express_company_id) {
        this.express_company_id = express_company_id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getJoinNo() {
        return joinNo;
    }

    public void setJoinNo(String joinNo) {
        this.joinNo = joinNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public List<OrderDetailListBean> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrderDetailList(List<OrderDetailListBean> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public List<PicListBean> getPicList() {
        return picList;
    }

    public void setPicList(List<PicListBean> picList) {
        this.picList = picList;
    }

    public List<JoinUserListBean> getJoinUserList() {
        return joinUserList;
    }

    public void setJoinUserList(List<JoinUserListBean> joinUserList) {
        this.joinUserList = joinUserList;
    }

    /**
     * One item line of the order. Rows show its title followed by " x" and the quantity, e.g. x2.
     */
    public static class OrderDetailListBean implements Serializable {
        private String itemId;
        private String title;
        private String img;
        private double price;
        private int quantity;
        private String category;
        private double freight;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public double getFreight() {
            return freight;
        }

        public void setFreight(double freight) {
            this.freight = freight;
        }
    }

    /**
     * Wraps a single picture string; picList is a list of these.
     */
    public static class PicListBean implements Serializable {
        private String pic;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    /**
     * Each joined user has a picture string and an ifHost string.
     */
    public static class JoinUserListBean implements Serializable {
        private String pic;
        private String ifHost;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getIfHost() {
            return ifHost;
        }

        public void setIfHost(String ifHost) {
            this.ifHost = ifHost;
        }
    }
}
