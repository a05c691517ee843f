/*
 * Serializable getters-only holder for one product's detail, so the whole object can be passed
 * between screens together with its nested picture and review lists. Those nested types are
 * Serializable too, which serializing the whole object requires.
 */
package hongbao.app.module.homePage.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情：图片、标题和规格、价格、库存、已售、可选的种类（categoryList），所属服务站（serstationId、
 * 店名 storeName、店图 storePic、站长 sermanagerId）和商品的评价。
 */
public class SendFlashDetailBean implements Serializable {
    private String id;
    private String title;
    private String spec;
    private String price;
    /**
     * An int that is 0 when never set, while price and sale_num are strings.
     */
    private int stock;
    private String sale_num;
    private List<SendFlashDetailTopPicBean> picMainList;
    /**
     * Plain strings, one for each selectable category.
     */
    private List<String> categoryList;
    private String serstationId;
    private String sermanagerId;
    private String storeName;
    private String storePic;
    private List<EvaluateListBean> evaluateList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSpec() {
        return spec;
    }

    public String getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public String getSale_num() {
        return sale_num;
    }

    public List<SendFlashDetailTopPicBean> getPicMainList() {
        return picMainList;
    }

    public List<String> getCategoryList() {
        return categoryList;
    }

    public String getSerstationId() {
        return serstationId;
    }

    public String getSermanagerId() {
        return sermanagerId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStorePic() {
        return storePic;
    }

    public List<EvaluateListBean> getEvaluateList() {
        return evaluateList;
    }
}
