/*
 * Address record passed between screens as a Serializable intent extra. The station address and
 * the user's door text are kept apart and joined by fullAddress for display.
 */
package hongbao.app.module.common.address.bean;

import java.io.Serializable;

/**
 * 收货地址：managerAddress 是服务站的地址（可能为空），address 是用户填写的门牌。
 */
public class AddressListBean implements Serializable {
    /**
     * Can be null; callers check it before sending it to the server.
     */
    private String id;
    private String name;
    private String mobile;
    private String managerAddress;
    private String address;
    private String stationId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getManagerAddress() {
        return managerAddress;
    }

    public void setManagerAddress(String managerAddress) {
        this.managerAddress = managerAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    /** 地址全称：服务站地址 + separator + 门牌，服务站地址为空时只有门牌 */
    public String fullAddress(String separator) {
        String door = address == null ? "" : address;
        if (managerAddress == null || managerAddress.length() == 0 || "null".equals(managerAddress)) {
            return door;
        }
        return managerAddress + separator + door;
    }
}
