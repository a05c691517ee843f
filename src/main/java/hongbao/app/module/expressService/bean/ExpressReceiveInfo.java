package hongbao.app.module.expressService.bean;

/**
 * The user's pickup request: its code (0 = none), status (0 waiting, 1 active), the service phone and the station.
 */
public class ExpressReceiveInfo {
    private int id;
    private int status;
    private String wangwang;
    private String mid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWangwang() {
        return wangwang;
    }

    public void setWangwang(String wangwang) {
        this.wangwang = wangwang;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
