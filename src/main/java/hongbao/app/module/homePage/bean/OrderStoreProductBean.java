/*
 * Mutable holder with a getter and setter for each field. Price and freight are doubles, unlike
 * the string amounts in DoConfirmBean, so they can be added directly; for example, price 12.5 plus
 * freight 3 gives 15.5.
 */
package hongbao.app.module.homePage.bean;

/**
 * A product as the order confirmation shows it.
 */
public class OrderStoreProductBean {
    private String id;
    private String title;
    private String pic;
    private double price;
    private double freight;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }
}
