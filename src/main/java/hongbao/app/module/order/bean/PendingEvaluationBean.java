/*
 * Holds one item awaiting evaluation. PendingEvaluationAdapter shows img, title and price, and
 * passes productId and orderDetailId on to Evaluate.
 */
package hongbao.app.module.order.bean;

import java.io.Serializable;

/**
 * An order item that waits for the user's evaluation.
 */
public class PendingEvaluationBean implements Serializable {
    /**
     * Sent to Evaluate under the key orderDetailId.
     */
    private String orderDetailId;
    /**
     * Sent to Evaluate under the key id.
     */
    private String productId;
    private String title;
    /**
     * A path appended to NetworkConstants.IMG_SERVE, not a full address.
     */
    private String img;
    private double price;

    public String getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(String orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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
}
