/*
 * Getters-only holder. price and sale_num stay strings, so any arithmetic or numeric sorting on
 * them needs parsing first.
 */
package hongbao.app.module.homePage.bean;

/**
 * 商品列表的一行：图片 img、标题 title 和规格 spec、价格 price、已售 sale_num。
 */
public class ProductsBean {
    private String id;
    private String title;
    private String spec;
    private String price;
    private String sale_num;
    private String img;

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

    public String getSale_num() {
        return sale_num;
    }

    public String getImg() {
        return img;
    }
}
