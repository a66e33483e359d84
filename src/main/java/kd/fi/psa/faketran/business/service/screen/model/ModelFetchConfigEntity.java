/*
 * Groups the bill fetch conditions of one transaction process, one FetchCondEntity per party, with
 * a risk timing and an activation flag. Conditions are added through addBillCondConfig and looked
 * up by party code, and activation can pin the screened party's condition to specific bill ids.
 */
package kd.fi.psa.faketran.business.service.screen.model;

import java.util.ArrayList;
import java.util.List;

import kd.bos.util.CollectionUtils;
import kd.fi.psa.faketran.common.enums.ScreenPartyEnum;

/**
 * 取数配置
 *
 */
public class ModelFetchConfigEntity {

    /** 交易流程 */
    private String transProcess;

    /** 单据条件配置 */
    private List<FetchCondEntity> fetchCondEntities;

    /** 风险时机 */
    private String riskTiming;

    /** 是否激活 */
    private boolean activate;

    public ModelFetchConfigEntity(String transProcess) {
        this.transProcess = transProcess;
    }

    public String getTransProcess() {
        return transProcess;
    }

    public String getRiskTiming() {
        return riskTiming;
    }

    public void setRiskTiming(String riskTiming) {
        this.riskTiming = riskTiming;
    }

    /**
     * 添加单据配置
     */
    public void addBillCondConfig(FetchCondEntity fetchCondEntity) {
        // The list is only created on the first add.
        if (fetchCondEntities == null) {
            fetchCondEntities = new ArrayList<>();
        }
        fetchCondEntities.add(fetchCondEntity);
    }

    public boolean isActivate() {
        return activate;
    }

    public void active() {
        this.activate = true;
    }

    public void active(List<Long> billIds) {
        this.activate = true;
        // Expects a condition with the SCREEN party code to have been added; a null or empty
        // billIds leaves any earlier assigned ids in place.
        FetchCondEntity mainFetchCondEntity = getBillCondConfig(ScreenPartyEnum.SCREEN.getCode());
        if (CollectionUtils.isNotEmpty(billIds)) {
            mainFetchCondEntity.setAssignBillIds(billIds);
        }
    }

    /**
     * 获取单据配置
     *
     * @param partyCode 一方编码
     */
    public FetchCondEntity getBillCondConfig(String partyCode) {
        // Returns the first condition whose party code matches, so a later condition with the same
        // party code is never returned.
        for (FetchCondEntity fetchCondEntity : fetchCondEntities) {
            if (fetchCondEntity.getPartyCode().equals(partyCode)) {
                return fetchCondEntity;
            }
        }
        return null;
    }
}
