package hongbao.app.module.expressService.bean;

import java.io.Serializable;

/**
 * Plain Serializable holder for one delivery row, with every field kept as a String. The adapter
 * displays expressName, time and waybillNum, and passes id to ExpressDeliveryList.cancelDialog
 * when the row's delete icon is clicked.
 */
public class ExpressDeliveryBean implements Serializable {
    /**
     * Kept as a String here and passed to cancelDialog unchanged.
     */
    private String id;
    private String expressEventId;
    private String expressCompanyId;
    private String waybillNum;
    private String createDate;
    private String expressName;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExpressEventId() {
        return expressEventId;
    }

    public void setExpressEventId(String expressEventId) {
        this.expressEventId = expressEventId;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public String getWaybillNum() {
        return waybillNum;
    }

    public void setWaybillNum(String waybillNum) {
        this.waybillNum = waybillNum;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getTime() {
        // Shown by the adapter after the "发件时间:" label. It is a separate field from createDate.
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
