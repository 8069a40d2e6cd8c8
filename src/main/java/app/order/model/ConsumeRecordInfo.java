package app.order.model;

/**
 * One member order of the consume record page, as MemberGoodsOrdersParser reads it.
 */
public class ConsumeRecordInfo {
    public Long purchaseTime;
    public String orderCode;
    public String orderTitle;
    public String memberName;
    public String memberCode;
    public String payMethodCode;
    public String payMethodName;
    public String price;
    public String payStatus;
}
