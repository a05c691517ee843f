package hongbao.app.module.homePage.bean;

import java.io.Serializable;

/**
 * 一条商品评价。EvaluateListPicView 读它的评价图片 evaPic（逗号分开）；评价列表的其余字段随评价页加入。
 */
public class EvaluateListBean implements Serializable {
    private String evaPic;

    public String getEvaPic() {
        return evaPic;
    }
}
