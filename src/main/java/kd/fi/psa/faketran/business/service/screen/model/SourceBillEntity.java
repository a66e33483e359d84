/*
 * A source bill found during screening: its id, the party it belongs to, and whether a trade
 * exists for it. Lists of these are the values of RiskScreenEntity's inner feature-bill maps.
 */
package kd.fi.psa.faketran.business.service.screen.model;

/**
 * 源单实体
 *
 */
public class SourceBillEntity {

    /** 单据Id */
    private Long billId;

    /** 一方编码 */
    private String partyCode;

    /** 是否存在交易 */
    private boolean isTrade;

    /**
     * isTrade starts false until setTrade is called.
     */
    public SourceBillEntity(Long billId, String partyCode) {
        this.billId = billId;
        this.partyCode = partyCode;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getPartyCode() {
        return partyCode;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public boolean isTrade() {
        return isTrade;
    }

    public void setTrade(boolean trade) {
        isTrade = trade;
    }
}
