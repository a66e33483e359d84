/*
 * Runs a fake-trade risk screening in two phases: a preparation phase that checks the license,
 * keeps only enabled dataset models and turns them into activated screening entities, and an
 * execution phase that runs them in order, synchronously or on a shared five-thread pool. For each
 * entity the dataset is calculated and saved, then its unprocessed group codes are pulled in
 * batches, marked as processing, and sent to a remote task flow. The task flow's per-item results
 * are written back together with the error data in one transaction per batch. The task status goes
 * to processing at the start and is always ended with success or failure, while each entity also
 * gets its own screening log.
 */
package kd.fi.psa.faketran.business.service.screen;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.license.LicenseGrayServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.bos.util.ExceptionUtils;
import kd.fi.psa.faketran.business.entity.ScreenItemResult;
import kd.fi.psa.faketran.business.helper.DataSetHelper;
import kd.fi.psa.faketran.business.helper.DataSetModelHelper;
import kd.fi.psa.faketran.business.helper.ParamSettingsInfoHelper;
import kd.fi.psa.faketran.business.helper.RiskErrorDataHelper;
import kd.fi.psa.faketran.business.helper.RiskScreenLogHelper;
import kd.fi.psa.faketran.business.helper.RiskScreenTaskHelper;
import kd.fi.psa.faketran.business.service.gptaction.ScreenResult;
import kd.fi.psa.faketran.business.service.screen.model.RiskScreenEntity;
import kd.fi.psa.faketran.business.service.screen.model.ScreenItemEntity;
import kd.fi.psa.faketran.common.enums.RiskExecStatusEnum;
import kd.fi.psa.faketran.common.enums.RiskResultEnum;
import kd.fi.psa.faketran.common.enums.ScreenPartyEnum;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 筛查执行器
 *
 */
public class RiskScreeningExecutor {

    private static Log log = LogFactory.getLog(RiskScreeningExecutor.class);

    /**
     * 执行线程池
     */
    private static final ThreadPool riskScreenThreadPool = ThreadPools.newFixedThreadPool("fi/psa/faketrans/screening", 5);

    /**
     * 前置准备，查询模型信息，校验license，双向执行
     *
     * @param dataSetModelIdList 数据集模型ID列表
     * @return 筛查实体列表
     */
    public List<RiskScreenEntity> readyRiskScreening(List<Long> dataSetModelIdList) {
        // Bidirectional preparation: the caller supplies model ids directly, and entities are
        // activated with no bill filter, unlike the overload that takes entityNumber, billType and
        // billIds.
        log.info("虚假贸易筛查-预执行阶段开始，双向执行。执行参数：dataSetModelIdList:{}。", dataSetModelIdList);
        // license校验
        this.licenseCheck();
        // 过滤出已启用的模型ID
        dataSetModelIdList = DataSetModelHelper.matchEnableModel(dataSetModelIdList);
        // The id list is replaced by the enabled subset, so a non-empty input whose models are all
        // disabled also ends here.
        if (CollectionUtils.isEmpty(dataSetModelIdList)) {
            String message = ResManager.loadKDString("当前无符合条件的数据集模型，请前往“虚假贸易筛查>数据集模型”创建。", "PSA-E-377000", "fi-psa-faketran");
            throw new KDBizException(message);
        }
        // 转换为筛查实体，进行模型校验
        List<RiskScreenEntity> screenEntityList = DataSetModelHelper.batchConvertScreenEntities(dataSetModelIdList);
        // An empty conversion result means none of the enabled models produced a screening entity;
        // their names are joined with "、" into the error text.
        if (CollectionUtils.isEmpty(screenEntityList)) {
            List<String> modelNames = DataSetModelHelper.queryModelName(dataSetModelIdList);
            String modelNameStr = String.join("、", modelNames);
            String message = ResManager.loadKDString("数据集模型“%1$s”未关联筛查项，请检查。", "PSA-E-567668", "fi-psa-faketran", modelNameStr);
            throw new KDBizException(message);
        }
        //激活筛查实体
        screenEntityList.forEach(RiskScreenEntity::active);
        log.info("虚假贸易筛查-预执行阶段结束，双向执行。");
        return screenEntityList;
    }

    /**
     * 前置准备，校验参数，查询模型信息，校验license，单向执行
     *
     * @param entityNumber 单据实体编码
     * @param billType     单据类型
     * @param billIds      单据ID列表
     * @return 筛查实体列表
     */
    public List<RiskScreenEntity> readyRiskScreening(String entityNumber, String billType, List<Long> billIds) {
        // Unidirectional preparation: models are matched by bill entity and bill type rather than
        // by id, and each entity is activated with the given bills, so screening is limited to
        // them.
        log.info("虚假贸易筛查-预执行阶段开始，单向执行。执行参数：entityNumber:{}，billType:{}，billIds:{}。", entityNumber, billType, billIds);
        // license校验
        this.licenseCheck();
        // 参数校验
        this.validateParams(entityNumber, billType);
        // 过滤出已启用的模型ID
        List<Long> dataSetModelIdList = DataSetModelHelper.matchEnableModel(entityNumber, billType);
        if (CollectionUtils.isEmpty(dataSetModelIdList)) {
            String message = ResManager.loadKDString("当前无符合条件的数据集模型，请前往“虚假贸易筛查>数据集模型”创建。", "PSA-E-377000", "fi-psa-faketran");
            throw new KDBizException(message);
        }
        // 转换为筛查实体，进行模型校验
        List<RiskScreenEntity> screenEntityList = DataSetModelHelper.batchConvertScreenEntities(dataSetModelIdList);
        if (CollectionUtils.isEmpty(screenEntityList)) {
            List<String> modelNames = DataSetModelHelper.queryModelName(dataSetModelIdList);
            String modelNameStr = String.join("、", modelNames);
            String message = ResManager.loadKDString("数据集模型“%1$s”未关联筛查项，请检查。", "PSA-E-567668", "fi-psa-faketran", modelNameStr);
            throw new KDBizException(message);
        }
        //激活筛查实体
        screenEntityList.forEach(screenEntity -> screenEntity.active(entityNumber, billType, billIds));
        log.info("虚假贸易筛查-预执行阶段结束，单向执行。");
        return screenEntityList;
    }

    /**
     * 校验license
     */
    private void licenseCheck() {
        // A null check result passes; only a non-null result that reports no license stops
        // preparation, with the message it carries.
        LicenseCheckResult licenseCheckResult = LicenseGrayServiceHelper.checkGrayLicense("psa_riskdataset");
        if (licenseCheckResult != null && !licenseCheckResult.getHasLicense()) {
            throw new KDBizException(licenseCheckResult.getMsg());
        }
    }

    /**
     * 执行阶段：执行筛查并更新任务状态
     *
     * @param riskScreenEntities 筛查实体列表
     */
    protected void execute(List<RiskScreenEntity> riskScreenEntities) {
        log.info("虚假贸易筛查-执行阶段开始。");
        // The task id comes from the first entity only, so the list must not be empty or this
        // throws before the try and the task is never ended.
        RiskScreenTaskHelper.updateStatus(riskScreenEntities.get(0).getTaskId(), RiskExecStatusEnum.PROCESS);
        RiskExecStatusEnum status = RiskExecStatusEnum.SUCCESS;
        String message = status.getValue();
        try {
            // 执行
            doExecute(riskScreenEntities);
        } catch (Exception e) {
            // The caller gets a generic message while the full stack trace is kept in message,
            // which the finally block writes to the task.
            status = RiskExecStatusEnum.FAILURE;
            log.error("虚假贸易筛查执行失败：", e);
            message = ExceptionUtils.getExceptionStackTraceMessage(e);
            throw new KDBizException(ResManager.loadKDString("筛查执行发生异常，请联系管理员查询日志。", "PSA-E-633348", "fi-psa-faketran"));
        } finally {
            // Runs on success and on failure, so the task never stays in the processing state that
            // was set before the try.
            RiskScreenTaskHelper.end(riskScreenEntities.get(0).getTaskId(), status, message);
            log.info("虚假贸易筛查-执行阶段结束。");
        }
    }

    /**
     * 异步执行筛查
     *
     * @param riskScreenEntities 筛查实体列表
     */
    protected void asyncExecute(List<RiskScreenEntity> riskScreenEntities) {
        log.info("虚假贸易筛查-启用异步筛查。");
        // Returns at once; any exception from execute is raised on a pool thread and never reaches
        // this caller, but the task status is still ended by execute's finally block.
        riskScreenThreadPool.execute(() -> execute(riskScreenEntities));
    }

    /**
     * 开始执行筛查
     *
     * @param riskScreenEntities 筛查实体列表
     */
    protected void doExecute(List<RiskScreenEntity> riskScreenEntities) {
        // Entities run one after another; the first failure is rethrown, so the rest of the list
        // is not screened.
        for (RiskScreenEntity screenEntity : riskScreenEntities) {
            // 插入筛查日志
            RiskScreenLogHelper.insert(screenEntity);
            // The log is inserted before the try so that the catch block can mark it failed by its
            // screen log id.
            try {
                // 计算数据集并落库
                DataSet dataSet = DataSetHelper.calculateDataSet(screenEntity);
                // 清理去除未交易的数据
                RiskErrorDataHelper.cleanNoTradeErrorData(screenEntity);
                // The no-trade error data is cleaned after the dataset is calculated and before it
                // is saved; screening then reads the saved rows, so this order must be kept.
                DataSetHelper.saveDataSet(screenEntity, dataSet);
                //执行虚假贸易筛选
                screening(screenEntity);
                //更新筛查日志
                RiskScreenLogHelper.update(screenEntity.getScreenLogId(), RiskExecStatusEnum.SUCCESS, "");
            } catch (Exception e) {
                RiskScreenLogHelper.update(screenEntity.getScreenLogId(), RiskExecStatusEnum.FAILURE, ExceptionUtils.getExceptionStackTraceMessage(e));
                log.error("虚假贸易筛查执行异常，taskid：{},数据集模型编码：{}，异常详情：", screenEntity.getTaskId(), screenEntity.getModelName(), e);
                // Wrapping and rethrowing hands the failure to execute, which marks the whole task
                // failed.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 执行筛查
     *
     * @param screenEntity 筛查实体
     */
    protected void screening(RiskScreenEntity screenEntity) {
        // 准备参数
        Long taskId = screenEntity.getTaskId();
        // Batches are selected by task, model and unprocessed status, so each model's rows are
        // screened separately within the task.
        Long modelId = screenEntity.getModelId();
        // 初始化限流数
        int batchSize = 10;
        // Defaults to 10 when the parameter is absent; a non-numeric value makes parseInt throw,
        // and the entity fails through doExecute's catch.
        Object rateParam = ParamSettingsInfoHelper.getDefineParameter("ratelimiting");
        if (rateParam != null) {
            // 以参数设置中设置的值为准
            batchSize = Integer.parseInt(rateParam.toString());
        }
        // 筛选条件
        QFilter qFilter = new QFilter("taskid", "=", taskId)
                .and("model", "=", modelId)
                .and("status", "=", RiskExecStatusEnum.UN_PROCESS.getValue());

        // Reused across loop passes and cleared at the end of each one, so each batch holds only
        // its own group codes.
        List<String> groupCodes = new ArrayList<>(batchSize);
        List<ScreenItemEntity> screenItemEntities = screenEntity.getScreenItemEntities();
        List<Long> screenItemIds = screenEntity.getScreenItemEntities().stream().map(ScreenItemEntity::getScreenItemId).collect(Collectors.toList());
        int batchNo = 1;
        // 已经清理掉错误数据的交易流程单据ID
        Map<String, Set<Long>> cleanedBillIdMap = new HashMap<>(10);
        // The loop only ends when the query finds no unprocessed rows; it moves forward because
        // each batch's groups are saved as processing before the next query.
        while (true) {
            // 每次最多查询2*批次大小条记录
            DataSet rows = QueryServiceHelper.queryDataSet("screenDataSetGroup", "psa_riskdataset",
                    "groupcode", new QFilter[]{qFilter}, "groupcode", batchSize * 2);
            // The query returns at most 2 × batchSize rows, not groups; with batchSize 10, 20 rows
            // from, say, 7 groups give 7 codes, so a batch can have fewer groups than rows.
            DataSet groupDataSet = rows.groupBy(new String[]{"groupcode"}).finish();
            for (Row row : groupDataSet) {
                groupCodes.add(row.getString("groupcode"));
            }
            groupDataSet.close();
            rows.close();
            // Empty means every row for this task and model has been picked up, which is the
            // normal exit of the loop.
            if (groupCodes.isEmpty()) {
                // 无数据即退出结束
                return;
            }
            // 批量调用任务流
            log.info("虚假贸易筛查-调用任务流执行筛查开始，modelId:{}，第{}批：执行分组数量：{}。", screenEntity.getModelId(), batchNo, groupCodes.size());

            // 批量更新分组状态为处理中
            QFilter updateFilter = new QFilter("taskid", "=", taskId)
                    .and("model", "=", modelId)
                    .and("groupcode", "in", groupCodes);
            // The update filter has no status condition, so every row of a selected group is set
            // to processing, including rows past the query's row limit.
            List<String> selectProps = Arrays.asList("status", "screenentry.screenstatus");
            List<DynamicObject> dynamicDataSetList = Arrays.stream(BusinessDataServiceHelper.load("psa_riskdataset", String.join(",", selectProps), new QFilter[]{updateFilter})).collect(Collectors.toList());
            dynamicDataSetList.forEach(data -> {
                data.set("status", RiskExecStatusEnum.PROCESS.getValue());
                DynamicObjectCollection dynamicScreenItems = data.getDynamicObjectCollection("screenentry");
                dynamicScreenItems.forEach(item -> item.set("screenstatus", RiskExecStatusEnum.PROCESS.getValue()));
            });
            // This save happens outside the later transaction, so a rollback of the result update
            // does not undo it and those groups are not picked up again.
            SaveServiceHelper.save(dynamicDataSetList.toArray(new DynamicObject[0]));
            dynamicDataSetList.clear();

            // Any task-flow failure has already marked these groups failed and is rethrown here,
            // which ends this entity's screening.
            List<ScreenItemResult> screenResults = invokeTaskFlow(groupCodes, screenItemEntities);
            log.info("虚假贸易筛查-调用任务流执行筛查结束，modelId:{}，第{}批：返回结果数量：{}。", screenEntity.getModelId(), batchNo++, screenResults.size());

            // 批量更新结果
            TXHandle tx = TX.required("update error data");
            try {
                DataSetHelper.updateDataSetResult(groupCodes, screenResults);
                handleErrorData(groupCodes, screenItemIds, screenResults, screenEntity.getModelId(), cleanedBillIdMap);
            } catch (Exception e) {
                log.error("更新筛查结果失败，数据集组编码：{}，异常详情：{}", groupCodes, e);
                tx.markRollback();
                throw new RuntimeException(e);
            } finally {
                tx.close();
            }
            // Clearing here, after the transaction, lets the next pass start from an empty list
            // with the same capacity.
            groupCodes.clear();
        }
    }

    /**
     * 调用任务流执行
     *
     * @param groupCodes        分组编码列表
     * @param screenItemEntities 筛查项列表
     * @return 调用结果
     */
    private static List<ScreenItemResult> invokeTaskFlow(List<String> groupCodes, List<ScreenItemEntity> screenItemEntities) {
        // The list is sized for up to two results per group and screening item; with 3 groups and
        // 2 items that is 12.
        List<ScreenItemResult> screenItemResults = new ArrayList<>(groupCodes.size() * screenItemEntities.size() * 2);
        // With no screening items nothing is sent, and the empty result leads handleErrorData to
        // return early.
        if (CollectionUtils.isEmpty(screenItemEntities)) {
            return screenItemResults;
        }
        // 任务流ID
        Long processId = screenItemEntities.get(0).getGaiProcessId();
        // Duplicate item codes keep the first entity; results for that code are mapped to it only.
        Map<String, ScreenItemEntity> screenItemMap = screenItemEntities.stream()
                .collect(Collectors.toMap(ScreenItemEntity::getScreenItemCode, s -> s, (first, second) -> first));
        List<String> screenItemNums = new ArrayList<>(screenItemMap.keySet());
        try {
            Map<String, String> varMap = new HashMap<>(4);
            varMap.put("groupCodes", JSONObject.toJSONString(groupCodes));
            varMap.put("screenItemNums", JSONObject.toJSONString(screenItemNums));
            // The task flow gets the group codes and item codes as JSON arrays; the error code
            // must be the string "0" for success, and a null result map fails with an exception in
            // the catch below.
            Map<String, Object> resultMap = (Map<String, Object>) DispatchServiceHelper.invokeBizService("ai", "gai", "GaiProcessService", "syncCall", processId, "", varMap);
            String errCode = (String) resultMap.get("errCode");
            String errMsg = (String) resultMap.get("errMsg");
            if (!"0".equals(errCode)) {
                log.error("调用任务流接口失败，错误码：{}，错误信息：{}", errCode, errMsg);
                // Thrown inside the try, so it is also caught below and marks the whole batch
                // failed.
                throw new KDBizException(errMsg);
            }
            // The payload is nested: the outer "data" is a map whose own "data" entry holds a JSON
            // array of results.
            Map<String, String> dataMap = (Map<String, String>) resultMap.get("data");
            if (dataMap == null) {
                return screenItemResults;
            }
            String data = dataMap.get("data");
            if (StringUtils.isBlank(data)) {
                log.error("调用任务流接口成功，返回data为空。");
                return screenItemResults;
            }
            // Each parsed result names a group code, an item code, a status, a result and its
            // detail.
            List<ScreenResult> resultList = JSONObject.parseArray(data, ScreenResult.class);
            // 解析调用结果
            for (ScreenResult screenResult : resultList) {
                ScreenItemEntity screenItemEntity = screenItemMap.get(screenResult.getScreenItemNumber());
                if (screenItemEntity == null) {
                    // Results for item codes that were not sent are dropped.
                    continue;
                }
                ScreenItemResult screenItemResult = new ScreenItemResult();
                // The result is added before its fields are set, so failed items below still
                // appear with group, item and status but no result or description.
                screenItemResults.add(screenItemResult);
                screenItemResult.setGroupCode(screenResult.getGroupCode());
                screenItemResult.setTransProcess(screenResult.getTransProcess());
                screenItemResult.setScreenItemId(screenItemEntity.getScreenItemId());
                screenItemResult.setRiskPolicyId(screenItemEntity.getRiskPolicyId());
                screenItemResult.setAiCheck(screenItemEntity.getAiCheck());
                screenItemResult.setScreenStatus(screenResult.getStatus());
                if (RiskExecStatusEnum.FAILURE.getValue().equals(screenResult.getStatus())) {
                    // 某个筛查项执行失败，不记录错误详情，不更新执行结果
                    continue;
                }
                String result = screenResult.getResult();
                String errorDesc;
                // Only the normal-trade result takes the item's success text; every other value,
                // null included, takes its error text.
                if (RiskResultEnum.NORMAL_TRADE.getValue().equals(result)) {
                    errorDesc = screenItemEntity.getSuccessDesc();
                } else {
                    errorDesc = screenItemEntity.getErrorDesc();
                }
                screenItemResult.setResult(result);
                screenItemResult.setErrorDesc(errorDesc);
                screenItemResult.setErrorDescDetail(screenResult.getResultDetail());
            }
        } catch (Exception e) {
            // Any failure in calling or parsing, whether from the remote call or the parsing
            // above, marks all groups of the batch failed before rethrowing.
            log.error("调用任务流接口异常：", e);
            // 调用任务流整个接口异常，全部更新为执行失败
            DataSetHelper.updateFail(groupCodes);
            // 抛出异常，不再继续执行后续筛查
            throw new RuntimeException(e);
        }
        return screenItemResults;
    }

    /**
     * 参数校验
     *
     * @param entityNumber 单据实体编码
     * @param billType     单据类型
     */
    public void validateParams(String entityNumber, String billType) {
        String message = "筛查执行参数异常。";
        if (StringUtils.isBlank(entityNumber)) {
            log.error("参数异常，entityNumber为空。");
            throw new KDBizException(message);
        }
        // Outer bills also need a bill type; here null or "" fails, while whitespace-only values
        // pass the isEmpty check.
        if ("psa_riskouterbill".equals(entityNumber) && StringUtils.isEmpty(billType)) {
            log.error("参数异常，entityNumber为外部单据，billType不能为空。");
            throw new KDBizException(message);
        }
    }

    /**
     * 处理错误数据
     *
     * @param groupCodes 分组编码列表
     * @param screenItemIds 筛查项ID列表
     * @param screenResults 筛查结果列表
     * @param currentModelId 当前模型ID
     * @param cleanedBillIdMap 已清理错误数据的交易流程单据ID
     */
    public void handleErrorData(List<String> groupCodes, List<Long> screenItemIds, List<ScreenItemResult> screenResults,
                                Long currentModelId, Map<String, Set<Long>> cleanedBillIdMap) {
        // No results means nothing to clean and nothing to save.
        if (CollectionUtils.isEmpty(screenResults)) {
            return;
        }
        // 获取数据集信息，清理错误数据，保存错误数据
        QFilter qFilter = new QFilter("groupcode", "in", groupCodes);
        // These rows are read without the task or model filter used elsewhere, matching any
        // dataset row with these group codes.
        List<String> selectProps = Arrays.asList("billentity.id", "model.id", "transprocess", "status",
                "groupcode", "billentry.screenparty", "billentry.sourcebillid");
        DynamicObjectCollection dataSets = QueryServiceHelper.query("psa_riskdataset", String.join(",", selectProps), new QFilter[]{qFilter});
        // Rows are grouped by trade process, so each process is cleaned with its own bill entity
        // and model.
        Map<String, List<DynamicObject>> dataSetMap = dataSets.stream().collect(Collectors.groupingBy(item -> item.getString("transprocess")));
        for (Map.Entry<String, List<DynamicObject>> dataSetEntry : dataSetMap.entrySet()) {
            String transProcess = dataSetEntry.getKey();
            List<DynamicObject> dataSetValues = dataSetEntry.getValue();
            // Bill entity and model are read from the first row only, so rows of one process are
            // expected to share them.
            DynamicObject dynamicDataSet = dataSetValues.get(0);
            String billEntity = dynamicDataSet.getString("billentity.id");
            Long modelId = dynamicDataSet.getLong("model.id");
            // 收集单据ID
            Set<Long> billIdSet = new HashSet<>(dataSetValues.size() * 2);
            for (DynamicObject dataSetValue : dataSetValues) {
                long billId = dataSetValue.getLong("billentry.sourcebillid");
                String screenParty = dataSetValue.getString("billentry.screenparty");
                // 只收集筛选方的
                if (ScreenPartyEnum.SCREEN.getCode().equals(screenParty)) {
                    billIdSet.add(billId);
                }
            }
            // Bills already cleaned for this process in an earlier batch are skipped; if batch 1
            // cleaned {1,2} and batch 2 sees {2,3}, only {3} is cleaned.
            Set<Long> firstCleanBillIds = billIdSet.stream()
                    .filter(item -> {
                        Set<Long> cleanedBillIds = cleanedBillIdMap.computeIfAbsent(transProcess, key -> new HashSet<>(10));
                        return !cleanedBillIds.contains(item);
                    })
                    .collect(Collectors.toSet());
            // The clean call is skipped when every bill was already handled, and the new ids are
            // recorded afterwards so later batches skip them.
            if (!firstCleanBillIds.isEmpty()) {
                RiskErrorDataHelper.cleanErrorData(firstCleanBillIds, billEntity, modelId, screenItemIds);
                Set<Long> cleanedBillIds = cleanedBillIdMap.computeIfAbsent(transProcess, key -> new HashSet<>(10));
                cleanedBillIds.addAll(firstCleanBillIds);
            }
        }
        // All results are saved under the current model, even when the cleaning above used the
        // model read from the dataset rows.
        RiskErrorDataHelper.saveErrorData(screenResults, currentModelId);
    }
}
