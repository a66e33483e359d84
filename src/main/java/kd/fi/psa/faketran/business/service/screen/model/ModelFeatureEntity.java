/*
 * Describes one model feature: its parameter name, a match-condition flag, and, for each bill
 * mark, the source field id and its alias. Callers register fields per bill mark with addBillField
 * and read them back with the two getters.
 */
package kd.fi.psa.faketran.business.service.screen.model;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.Tuple;

/**
 * 模型特征
 */
public class ModelFeatureEntity {

    /** 特征名称 */
    private String featureParam;

    /** 是否匹配条件 */
    private Boolean isMatchCond;

    /** 单据明细字段 Key：单据标识、Value1：字段ID Value2：字段别名 */
    private Map<String, Tuple<String, String>> billField = new HashMap<>(4);

    public String getFeatureParam() {
        return featureParam;
    }

    public void setFeatureParam(String featureParam) {
        this.featureParam = featureParam;
    }

    public Boolean getMatchCond() {
        return isMatchCond;
    }

    public void setMatchCond(Boolean matchCond) {
        isMatchCond = matchCond;
    }

    /**
     * 添加单据字段
     *
     * @param entity 单据实体
     * @param field 单据字段
     * @param alias 单据字段别名
     */
    public void addBillField(String entity, String field, String alias) {
        Tuple<String, String> fieldTuple = new Tuple<>(field, alias);
        // The map is keyed by bill mark, so adding a second field for the same mark replaces the
        // first.
        billField.put(entity, fieldTuple);
    }

    /**
     * 获取单据原字段
     *
     * @param entity 单据实体
     */
    public String getBillField(String entity) {
        // The entity must already have been registered through addBillField; the same holds for
        // getBillFieldAlias.
        return billField.get(entity).item1;
    }

    /**
     * 获取单据字段别名
     *
     * @param entity 单据实体
     */
    public String getBillFieldAlias(String entity) {
        return billField.get(entity).item2;
    }
}
