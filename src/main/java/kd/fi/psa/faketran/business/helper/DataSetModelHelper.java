/*
 * Turns dataset model records into screening execution objects. Callers can first narrow model ids
 * to enabled ones, either from a list of ids or by bill entity and bill type. They then pass the
 * ids to batchConvertScreenEntities, which loads each model, builds its up and down fetch configs
 * and field mappings through convertScreenEntity, and attaches its enabled screening items through
 * convertScreenItem. It keeps only models whose items all share one execution process. A model
 * that fails to convert is logged and left out, so one bad model never stops the batch.
 */
package kd.fi.psa.faketran.business.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.faketran.business.service.screen.model.FetchCondEntity;
import kd.fi.psa.faketran.business.service.screen.model.ModelFeatureEntity;
import kd.fi.psa.faketran.business.service.screen.model.ModelFetchConfigEntity;
import kd.fi.psa.faketran.business.service.screen.model.RiskScreenEntity;
import kd.fi.psa.faketran.business.service.screen.model.ScreenItemEntity;
import kd.fi.psa.faketran.common.enums.BaseEnableEnum;
import kd.fi.psa.faketran.common.enums.ScreenPartyEnum;
import kd.fi.psa.faketran.common.enums.TransProcessEnum;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 数据集模型服务
 */
public class DataSetModelHelper {

    private static Log log = LogFactory.getLog(DataSetModelHelper.class);

    /**
     * 校验筛选启用, 筛选模型非空数据有效
     * 
     * @param modelIds
     * @return
     */
    public static List<Long> matchEnableModel(List<Long> modelIds) {
        // An empty or null list returns a new empty list without querying.
        if (CollectionUtils.isEmpty(modelIds)) {
            return new ArrayList<>(0);
        }
        QFilter qFilter = new QFilter("id", "in", modelIds).and("enable", "=", Boolean.TRUE);
        DynamicObjectCollection dynamicModels = QueryServiceHelper.query("psa_datasetmodel",
                "id", new QFilter[] {qFilter});
        // Only ids that exist and are enabled come back, so the result can be shorter than the
        // input; it is built from the query rows, not from the input list.
        return dynamicModels.stream().map(data -> data.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 数据集模型名称查询
     *
     * @param modelIds
     * @return
     */
    public static List<String> queryModelName(List<Long> modelIds) {
        if (CollectionUtils.isEmpty(modelIds)) {
            return new ArrayList<>(0);
        }
        // Uses the same enabled filter as matchEnableModel, so disabled models give no name, and
        // the returned names need not line up index for index with the input ids.
        QFilter qFilter = new QFilter("id", "in", modelIds).and("enable", "=", Boolean.TRUE);
        DynamicObjectCollection dynamicModels = QueryServiceHelper.query("psa_datasetmodel",
                "name", new QFilter[] {qFilter});
        return dynamicModels.stream().map(data -> data.getString("name")).collect(Collectors.toList());
    }

    /**
     * 匹配启用的数据集模型
     *
     * @param entityNumber
     * @param billType
     */
    public static List<Long> matchEnableModel(String entityNumber, String billType) {
        // 外部单据类型
        if ("psa_riskouterbill".equals(entityNumber) && StringUtils.isEmpty(billType)) {
            // An outer bill entity without a bill type matches no model, so the method returns
            // early instead of querying every model for that entity.
            return new ArrayList<>(0);
        }
        QFilter upQfilter = new QFilter("upbillentity", "=", entityNumber).and("enable", "=", Boolean.TRUE);
        QFilter downQfilter = new QFilter("downbillentity", "=", entityNumber).and("enable", "=", Boolean.TRUE);
        if (StringUtils.isNotEmpty(billType)) {
            // The return value of and is not kept, so this depends on the call extending upQfilter
            // and downQfilter themselves; the bill type is checked only on the side whose entity
            // matched.
            upQfilter.and("upbilltype", "=", billType);
            downQfilter.and("downbilltype", "=", billType);
        }
        // A model matches when it is enabled and the entity is either its upstream or its
        // downstream bill: entity X matches a model with up X and down Y, and also one with up Y
        // and down X.
        QFilter qFilter = upQfilter.or(downQfilter);
        List<Object> dataSetModelIdList =
                QueryServiceHelper.queryPrimaryKeys("psa_datasetmodel", new QFilter[] {qFilter}, null, -1);
        return CollectionUtils.emptyIfNull(dataSetModelIdList).stream().map(data -> (Long)data).collect(Collectors.toList());
    }

    /**
     * 批量构建风险筛选执行实体
     *
     * @param dataSetModelIdList
     * @return
     */
    public static List<RiskScreenEntity> batchConvertScreenEntities(List<Long> dataSetModelIdList) {
        // The id list must not be null, since toArray is called on it directly.
        Map<Object, DynamicObject> modelMap =
                BusinessDataServiceHelper.loadFromCache(dataSetModelIdList.toArray(), "psa_datasetmodel");
        List<DynamicObject> dynamicModels = new ArrayList<>(modelMap.values());
        List<RiskScreenEntity> riskScreenEntities = new ArrayList<>();
        for (DynamicObject dynamicModel : dynamicModels) {
            try {
                RiskScreenEntity screenEntity = convertScreenEntity(dynamicModel);
                Long modelId = screenEntity.getModelId();

                // Only enabled screening items whose model entry points at this model are loaded.
                QFilter screenFilter = new QFilter("modelentity.datasetmodel", "=", modelId);
                QFilter enableFilter = new QFilter("enable", "=", BaseEnableEnum.ENABLE.getValue());
                List<String> selectProps = Arrays.asList(
                    // 主键
                    "id",
                    // 编码
                    "number",
                    // 名称
                    "name",
                    // 风险政策
                    "riskpolicy",
                    // 异常描述
                    "errordesc",
                    // 成功描述
                    "successdesc",
                    // 控制项
                    "controlmodel",
                    // 风险政策
                    "riskpolicy",
                    // 执行流程
                    "gaiprocess",
                    // ai识别
                    "aicheck"

                );
                Map<Object, DynamicObject> screenItemMap = BusinessDataServiceHelper.loadFromCache("psa_riskscreeningitem",
                        String.join(",", selectProps), new QFilter[] {screenFilter, enableFilter});
                List<ScreenItemEntity> screenItemEntities = convertScreenItem(screenItemMap);
                if (screenItemEntities.isEmpty()) {
                    // 未关联筛查项
                    log.warn("数据集模型“{}”未关联筛查项，请检查。", screenEntity.getModelName());
                    continue;
                }
                // Items on processes {5, 5} give one id and the model is kept, while items on {5,
                // 7} give two ids and the model is dropped with a warning.
                Set<Long> processIds =
                        screenItemEntities.stream().map(ScreenItemEntity::getGaiProcessId).collect(Collectors.toSet());
                if (processIds.size() > 1) {
                    // 执行流程使用的任务流不唯一
                    log.warn("数据集模型“{}”关联执行流程使用的任务流不唯一，请检查。", screenEntity.getModelName());
                    continue;
                }
                // Items are attached only after both checks pass, so every returned entity has at
                // least one item and a single process.
                screenEntity.setScreenItemEntities(screenItemEntities);
                riskScreenEntities.add(screenEntity);
            } catch (Exception e) {
                // 异常不中断执行
                log.error("数据集执行发生异常，忽略。数据集名称：{}，异常详情：{}",
                    dynamicModel.getString("name"), e);
            }
        }
        // Models that were skipped or that threw are absent, so the result may be shorter than the
        // id list, or empty.
        return riskScreenEntities;
    }

    /**
     * 转换为关联的筛查项
     * 
     * @param screenItemMap
     * @return
     */
    private static List<ScreenItemEntity> convertScreenItem(Map<Object, DynamicObject> screenItemMap) {
        // Builds one ScreenItemEntity per loaded item, in the map's iteration order; the
        // referenced policy and process are copied as ids only.
        List<ScreenItemEntity> screenItemEntities = new ArrayList<>(10);
        for (DynamicObject dynamicItem : screenItemMap.values()) {
            ScreenItemEntity screenItemEntity = new ScreenItemEntity();
            screenItemEntity.setScreenItemId(dynamicItem.getLong("id"));
            // 筛查项编码
            screenItemEntity.setScreenItemCode(dynamicItem.getString("number"));
            // 异常描述
            screenItemEntity.setErrorDesc(dynamicItem.getString("errordesc"));
            // 成功描述
            screenItemEntity.setSuccessDesc(dynamicItem.getString("successdesc"));
            // 是否AI检测
            screenItemEntity.setAiCheck(dynamicItem.getBoolean("aicheck"));
            // 风险政策
            screenItemEntity.setRiskPolicyId(dynamicItem.getLong("riskpolicy.id"));
            // 执行流程id
            screenItemEntity.setGaiProcessId(dynamicItem.getLong("gaiprocess.id"));
            screenItemEntities.add(screenItemEntity);
        }
        return screenItemEntities;
    }

    /**
     * 转换数据集数据
     *
     * @param dynamicScreen
     * @return
     */
    private static RiskScreenEntity convertScreenEntity(DynamicObject dynamicScreen) {
        RiskScreenEntity screenEntity = new RiskScreenEntity();
        screenEntity.setModelId(dynamicScreen.getLong("id"));
        screenEntity.setModelName(dynamicScreen.getString("name"));

        // 匹配字段映射
        // 上游筛查
        ModelFetchConfigEntity upFetchConfig =
                screenEntity.createDataSetSourceConfig(TransProcessEnum.UP.getCode());
        // The up config screens the upstream bill against the downstream bill: its screen party
        // uses the up entity, type and updatacond_tag, and its match party uses the down entity
        // and type with upmatcond_tag.
        upFetchConfig.setRiskTiming(dynamicScreen.getString("uprisktiming"));
        // Both bill entities must be set; if either is null here, the exception reaches the
        // per-model catch in batchConvertScreenEntities and that model is dropped.
        String upScreenEntityNumber = dynamicScreen.getDynamicObject("upbillentity").getPkValue().toString();
        String upScreenBillType = dynamicScreen.getString("upbilltype");
        String upScreenDataCond = dynamicScreen.getString("updatacond_tag");
        FetchCondEntity upScreenFetchCondEntity = new FetchCondEntity(ScreenPartyEnum.SCREEN.getCode(), upScreenEntityNumber, upScreenBillType, upScreenDataCond);
        upFetchConfig.addBillCondConfig(upScreenFetchCondEntity);
        String upMatchEntityNumber = dynamicScreen.getDynamicObject("downbillentity").getPkValue().toString();
        String upMatchBillType = dynamicScreen.getString("downbilltype");
        String upMatchDataCond = dynamicScreen.getString("upmatcond_tag");
        FetchCondEntity upMatchFetchCondEntity = new FetchCondEntity(ScreenPartyEnum.MATCH.getCode(), upMatchEntityNumber, upMatchBillType, upMatchDataCond);
        // The same config receives a screen-party condition and then a match-party condition, each
        // tagged with its ScreenPartyEnum code.
        upFetchConfig.addBillCondConfig(upMatchFetchCondEntity);
        // 下游筛查
        ModelFetchConfigEntity downFetchConfig =
                screenEntity.createDataSetSourceConfig(TransProcessEnum.DOWN.getCode());
        // The down config mirrors the up one with the roles swapped: the downstream bill is
        // screened with downdatacond_tag and matched against the upstream bill with
        // downmatcond_tag.
        downFetchConfig.setRiskTiming(dynamicScreen.getString("downrisktiming"));
        String downScreenEntityNumber = dynamicScreen.getDynamicObject("downbillentity").getPkValue().toString();
        String downScreenBillType = dynamicScreen.getString("downbilltype");
        String downScreenDataCond = dynamicScreen.getString("downdatacond_tag");
        FetchCondEntity downScreenFetchCondEntity = new FetchCondEntity(ScreenPartyEnum.SCREEN.getCode(), downScreenEntityNumber, downScreenBillType, downScreenDataCond);
        downFetchConfig.addBillCondConfig(downScreenFetchCondEntity);
        String downMatchEntityNumber = dynamicScreen.getDynamicObject("upbillentity").getPkValue().toString();
        String downMatchBillType = dynamicScreen.getString("upbilltype");
        String downMatchDataCond = dynamicScreen.getString("downmatcond_tag");
        FetchCondEntity downMatchFetchCondEntity = new FetchCondEntity(ScreenPartyEnum.MATCH.getCode(), downMatchEntityNumber, downMatchBillType, downMatchDataCond);
        downFetchConfig.addBillCondConfig(downMatchFetchCondEntity);

        // entry列表
        List<ModelFeatureEntity> featureEntities = new ArrayList<>();
        DynamicObjectCollection dynamicEntries = dynamicScreen.getDynamicObjectCollection("entry");
        // The field marks come from the two screen-party conditions, so each entry's up field is
        // keyed by the upstream condition and its down field by the downstream one.
        String upFieldMark = upScreenFetchCondEntity.getBillFieldMark();
        String downFieldMark = downScreenFetchCondEntity.getBillFieldMark();
        for (DynamicObject dynamicEntry : dynamicEntries) {
            ModelFeatureEntity modelFeatureEntity = new ModelFeatureEntity();
            modelFeatureEntity.setFeatureParam(dynamicEntry.getString("featureparam"));
            String upField = dynamicEntry.getString("upfield");
            // The third argument joins the process code, a dot and the field name, so the same
            // field name on both sides gets two distinct keys.
            modelFeatureEntity.addBillField(upFieldMark, upField, TransProcessEnum.UP.getCode() + "." + upField);
            String downField = dynamicEntry.getString("downfield");
            modelFeatureEntity.addBillField(downFieldMark, downField, TransProcessEnum.DOWN.getCode() + "." + downField);
            modelFeatureEntity.setMatchCond(dynamicEntry.getBoolean("ismatchcond"));
            featureEntities.add(modelFeatureEntity);
        }
        // An empty entry collection leaves featureEntities as an empty list rather than null.
        screenEntity.setFeatureEntities(featureEntities);
        return screenEntity;
    }
}
