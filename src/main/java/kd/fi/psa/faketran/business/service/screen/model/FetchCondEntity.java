/*
 * Holds the fetch condition for one party's bills: which bill entity and business type to read, a
 * filter condition string, and an optional list of bill ids that narrows the range.
 * getBillFieldMark joins entity and type into the key that the other model classes use to look up
 * feature fields and feature-bill maps.
 */
package kd.fi.psa.faketran.business.service.screen.model;

import java.util.List;

import kd.bos.dataentity.utils.StringUtils;

/**
 * 筛选相关单据配置
 */
public class FetchCondEntity {

    /** 分隔符 */
    public final static String SEPARATOR = "-";

    /** 一方编码 */
    private String partyCode;

    /** 单据实体 */
    private String billEntity;

    /** 业务类型 */
    private String billType;

    /** 筛选条件 */
    private String dataCond;

    /** 指定范围 */
    private List<Long> assignBillIds;

    public String getPartyCode() {
        return partyCode;
    }

    /**
     * partyCode has no setter, so it is fixed here, while assignBillIds stays null until
     * setAssignBillIds is called.
     */
    public FetchCondEntity(String partyCode, String billEntity, String billType, String dataCond) {
        this.partyCode = partyCode;
        this.billEntity = billEntity;
        this.billType = billType;
        this.dataCond = dataCond;
    }

    public String getBillEntity() {
        return billEntity;
    }

    public void setBillEntity(String billEntity) {
        this.billEntity = billEntity;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getDataCond() {
        return dataCond;
    }

    public void setDataCond(String dataCond) {
        this.dataCond = dataCond;
    }

    public List<Long> getAssignBillIds() {
        return assignBillIds;
    }

    public void setAssignBillIds(List<Long> assignBillIds) {
        this.assignBillIds = assignBillIds;
    }

    /** 单据标识 */
    public String getBillFieldMark() {
        // With an empty or null type the mark is the entity alone, so "bill" stays "bill";
        // otherwise entity "bill" and type "t1" give "bill-t1".
        if (StringUtils.isEmpty(billType)) {
            return billEntity;
        }

        return billEntity + SEPARATOR + billType;
    }
}
