/*
 * Holds one risk screening run: task, log and model ids, screen items, model features and one
 * fetch config per transaction process. Configs are found by transaction process or by the
 * screened party's bill entity and type, and most helpers read that party's FetchCondEntity to get
 * its bill mark. That mark links features to field aliases and keys the feature-bill maps.
 * getFeatureBillMap() builds its map once from the configs present at that time, and
 * getFeatureBillMap(String) reads from that stored map, so the no-argument call must come first.
 */
package kd.fi.psa.faketran.business.service.screen.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.fi.psa.faketran.common.enums.ScreenPartyEnum;

/**
 *
 * 风控筛选实体
 */
public class RiskScreenEntity {

    /** 任务Id */
    private Long taskId;

    /** 筛选日志ID */
    private Long screenLogId;

    /** 筛选模型ID */
    private Long modelId;

    /** 执行方式 */
    private String execType;

    /** 筛选项 */
    private List<ScreenItemEntity> screenItemEntities = new ArrayList<>(10);

    /** 筛选模型名称 */
    private String modelName;

    /** 取数配置 */
    private List<ModelFetchConfigEntity> modelFetchConfigEntities = new ArrayList<>(2);

    /** 模型特征标识 */
    private List<ModelFeatureEntity> featureEntities;

    /** 特征值单据 Key：主单据标识 */
    private Map<String, Map<String, List<SourceBillEntity>>> featureBillMap;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getScreenLogId() {
        return screenLogId;
    }

    public void setScreenLogId(Long screenLogId) {
        this.screenLogId = screenLogId;
    }

    public List<ScreenItemEntity> getScreenItemEntities() {
        return screenItemEntities;
    }

    public void setScreenItemEntities(List<ScreenItemEntity> screenItemEntities) {
        this.screenItemEntities = screenItemEntities;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public String getExecType() {
        return execType;
    }

    public void setExecType(String execType) {
        this.execType = execType;
    }

    public List<ModelFeatureEntity> getFeatureEntities() {
        return featureEntities;
    }

    public void setFeatureEntities(List<ModelFeatureEntity> featureEntities) {
        this.featureEntities = featureEntities;
    }

    /**
     * 获取数据集取数配置
     * @param transProcess 交易流程
     */
    public ModelFetchConfigEntity getDataSetFetchConfig(String transProcess) {
        // Linear search by transaction process that returns null when nothing matches;
        // getBillConfig, getFieldAlias, getBillTuple and getFeatureBillMap(String) all assume a
        // match exists.
        for (ModelFetchConfigEntity modelFetchConfigEntity : modelFetchConfigEntities) {
            if (transProcess.equals(modelFetchConfigEntity.getTransProcess())) {
                return modelFetchConfigEntity;
            }
        }
        return null;
    }

    /**
     * 匹配数据集取数配置
     * @param entityNumber 单据实体
     * @param billType 单据类型
     */
    public ModelFetchConfigEntity matchDataSetFetchConfig(String entityNumber, String billType) {
        for (ModelFetchConfigEntity modelFetchConfigEntity : modelFetchConfigEntities) {
            // Only the screened party's condition is compared, so every config must hold one;
            // entity and business type must both match exactly, and the first matching config
            // wins.
            FetchCondEntity mainFetchCondEntity = modelFetchConfigEntity.getBillCondConfig(ScreenPartyEnum.SCREEN.getCode());
            if (entityNumber.equals(mainFetchCondEntity.getBillEntity()) && billType.equals(mainFetchCondEntity.getBillType())) {
                return modelFetchConfigEntity;
            }
        }
        return null;
    }

    /**
     * 创建数据集取数配置
     * @param transProcess 交易流程
     */
    public ModelFetchConfigEntity createDataSetSourceConfig(String transProcess) {
        // Get-or-create, so repeated calls with the same process return the same config and each
        // process has at most one.
        ModelFetchConfigEntity modelFetchConfigEntity = getDataSetFetchConfig(transProcess);
        if (modelFetchConfigEntity == null) {
            ModelFetchConfigEntity dataSetSourceConfig = new ModelFetchConfigEntity(transProcess);
            modelFetchConfigEntities.add(dataSetSourceConfig);
            return dataSetSourceConfig;
        } else {
            return modelFetchConfigEntity;
        }
    }

    /**
     * 获取单据配置
     */
    public FetchCondEntity getBillConfig(String transProcess) {
        ModelFetchConfigEntity modelFetchConfigEntity = getDataSetFetchConfig(transProcess);
        return modelFetchConfigEntity.getBillCondConfig(ScreenPartyEnum.SCREEN.getCode());
    }

    /**
     * 获取字段别名
     *
     * @param transProcess 交易过程
     */
    public List<String> getFieldAlias(String transProcess) {
        ModelFetchConfigEntity modelFetchConfigEntity = getDataSetFetchConfig(transProcess);
        FetchCondEntity fetchCondEntity = modelFetchConfigEntity.getBillCondConfig(ScreenPartyEnum.SCREEN.getCode());
        String fieldMark = fetchCondEntity.getBillFieldMark();
        // Yields one alias per feature, in featureEntities order; featureEntities must be set and
        // every feature must carry a field for this bill mark.
        return featureEntities.stream().map(data -> data.getBillFieldAlias(fieldMark)).collect(Collectors.toList());
    }

    /**
     * 获取单据元组
     * @param transProcess 交易流程
     */
    public Tuple<String, String> getBillTuple(String transProcess) {
        // The tuple holds the screened party's bill entity first and its business type second.
        ModelFetchConfigEntity modelFetchConfigEntity = getDataSetFetchConfig(transProcess);
        FetchCondEntity mainFetchCondEntity = modelFetchConfigEntity.getBillCondConfig(ScreenPartyEnum.SCREEN.getCode());
        return new Tuple<>(mainFetchCondEntity.getBillEntity(), mainFetchCondEntity.getBillType());
    }

    /**
     * 激活
     *
     * @param entityNumber 主单据实体
     * @param billType 业务类型
     * @param billIds 单据Id指定范围
     */
    public void active(String entityNumber, String billType, List<Long> billIds) {
        // Activates only the config whose screened bill matches, which must exist; a non-empty
        // billIds becomes that condition's assigned range.
        ModelFetchConfigEntity dataSetSourceConfig = matchDataSetFetchConfig(entityNumber, billType);
        dataSetSourceConfig.active(billIds);
    }

    /**
     * 激活
     */
    public void active() {
        // Activates every config without narrowing any of them to specific bill ids.
        for (ModelFetchConfigEntity dataSetSourceConfig : modelFetchConfigEntities) {
            dataSetSourceConfig.active();
        }
    }

    /**
     * 获取单据特征Map
     */
    public Map<String, Map<String, List<SourceBillEntity>>> getFeatureBillMap() {
        // The map is built on the first call and kept, so configs added after that call get no
        // entry.
        if (featureBillMap != null) {
            return featureBillMap;
        }

        featureBillMap = new HashMap<>(16);

        for (ModelFetchConfigEntity modelFetchConfigEntity : modelFetchConfigEntities) {
            FetchCondEntity mainFetchCondEntity = modelFetchConfigEntity.getBillCondConfig(ScreenPartyEnum.SCREEN.getCode());
            String mainBillFieldMark = mainFetchCondEntity.getBillFieldMark();
            // Each main bill mark gets an empty inner map for callers to fill; two configs that
            // share a mark end up with a single entry, because the later put replaces the earlier
            // one.
            featureBillMap.put(mainBillFieldMark, new HashMap<>(16));
        }

        return featureBillMap;
    }

    /**
     * 获取特征与字段别名元组
     */
    public List<Tuple<String, String>> getFeatureFieldAliasTuple(String transProcess) {
        FetchCondEntity billConfig = getBillConfig(transProcess);
        String billMark = billConfig.getBillFieldMark();
        List<ModelFeatureEntity> featureEntities = getFeatureEntities();
        // Pairs each feature parameter with its alias for this process's bill mark: a feature
        // "amount" whose alias is "f1" gives ("amount", "f1").
        return featureEntities.stream()
                .map(data -> new Tuple<>(data.getFeatureParam(), data.getBillFieldAlias(billMark)))
                .collect(Collectors.toList());
    }

    /**
     * 获取交易流程主单据的特征单据Map
     */
    public Map<String, List<SourceBillEntity>> getFeatureBillMap(String transProcess) {
        ModelFetchConfigEntity modelFetchConfigEntity = getDataSetFetchConfig(transProcess);
        FetchCondEntity mainFetchCondEntity = modelFetchConfigEntity.getBillCondConfig(ScreenPartyEnum.SCREEN.getCode());
        String mainBillFieldMark = mainFetchCondEntity.getBillFieldMark();
        // Reads the stored map without building it, and a mark that has no entry yields null.
        return featureBillMap.get(mainBillFieldMark);
    }
}
