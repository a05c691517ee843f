/*
 * Holds one find product as it is shown and passed between screens: title, content, price, type
 * and group size, plus its pictures, supplier pictures and supplier. It and all three nested
 * classes are Serializable, so the whole bean, nested lists and supplier included, can travel in
 * the "bean" Intent extra as the screens use it. Each field has a plain getter, and type and
 * groupNum have no setters.
 */
package hongbao.app.module.find.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group-buy product with its pictures and supplier.
 */
public class FindBean implements Serializable {
    private String id;
    private String title;
    private String content;
    /**
     * Shown with pattern 0.00 wherever it is displayed, so 12.5 becomes 12.50.
     */
    private double price;
    /** "1" 拼团商品（groupNum 人成团），"0" 普通商品 */
    private String type;
    /**
     * Read by groupText and the group rule text; only shown when type is "1".
     */
    private int groupNum;
    /**
     * May be null or empty; FindAdapter checks both before taking the first picture.
     */
    private List<PicListBean> picList;
    /**
     * Each entry pairs a name with a pics string.
     */
    private List<SupPicListBean> supPicList;
    /**
     * FindDetail shows its uname in the supplier row and EssentialInformation receives it inside
     * the whole bean.
     */
    private SupplierBean supplier;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public List<PicListBean> getPicList() {
        return picList;
    }

    public void setPicList(List<PicListBean> picList) {
        this.picList = picList;
    }

    public List<SupPicListBean> getSupPicList() {
        return supPicList;
    }

    public void setSupPicList(List<SupPicListBean> supPicList) {
        this.supPicList = supPicList;
    }

    public SupplierBean getSupplier() {
        return supplier;
    }

    public void setSupplier(SupplierBean supplier) {
        this.supplier = supplier;
    }

    /**
     * One picture name; callers put the picture server prefix in front of it.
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

    public static class SupPicListBean implements Serializable {
        private String name;
        private String pics;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPics() {
            return pics;
        }

        public void setPics(String pics) {
            this.pics = pics;
        }
    }

    /**
     * Every supplier field, money included, is kept as a string.
     */
    public static class SupplierBean implements Serializable {
        private String uname;
        private String serverStatus;
        private String source;
        private String reason;
        private String message;
        private String money;

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getServerStatus() {
            return serverStatus;
        }

        public void setServerStatus(String serverStatus) {
            this.serverStatus = serverStatus;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
