package hongbao.app.module.theAgriculturalUnion.order.bean;

import hongbao.app.module.order.bean.OrderGetNumBean;

/**
 * How many of the farmer's orders wait in each state.
 */
public class OrderGetNumSupplyBean extends OrderGetNumBean {
}
