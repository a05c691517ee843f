/*
 * Serializable so it can be written as part of SendFlashDetailBean's picture list.
 */
package hongbao.app.module.homePage.bean;

import java.io.Serializable;

/**
 * 商品详情顶部的一张图片。
 */
public class SendFlashDetailTopPicBean implements Serializable {
    private String pic;

    public String getPic() {
        return pic;
    }
}
