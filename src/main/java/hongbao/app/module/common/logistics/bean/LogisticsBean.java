/*
 * Holds a tracking reply: courier name, waybill number and the ordered trace steps. Logistics
 * shows the courier name and turns each step into a list row.
 */
package hongbao.app.module.common.logistics.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Where a parcel has been: its courier, waybill and the steps so far.
 */
public class LogisticsBean implements Serializable {
    private String expressName;
    private String waybillNo;
    /**
     * Iterated directly by Logistics, which shows one row per element in list order.
     */
    private List<TracesBean> traces;

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public List<TracesBean> getTraces() {
        return traces;
    }

    public void setTraces(List<TracesBean> traces) {
        this.traces = traces;
    }

    /**
     * One tracking step. Logistics puts context on the first line of the row and time on the
     * second.
     */
    public static class TracesBean implements Serializable {
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }
    }
}
