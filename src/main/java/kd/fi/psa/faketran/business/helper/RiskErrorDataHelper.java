/*
 * Maintains psa_errordata records, one per screened source bill, each holding risk-policy rows
 * (entry) with screen-item rows (subentry) beneath them. saveErrorData drops normal-trade results
 * and maps the rest to source bill ids through psa_riskdataset rows matched on group code and
 * transaction process. For each batch of up to 100 bills it then merges into records already
 * stored for the model, and builds new records from the entity's field map for the remaining
 * bills. cleanErrorData and cleanNoTradeErrorData work the other way: they strip given screen
 * items from a bill's records and delete any record left with no rows. Both the merge and the
 * insert path recompute the record's overall result through RiskResultHelper.
 */
package kd.fi.psa.faketran.business.helper;

import com.alibaba.fastjson.JSONObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.psa.faketran.business.entity.ScreenItemResult;
import kd.fi.psa.faketran.business.service.screen.model.RiskScreenEntity;
import kd.fi.psa.faketran.business.service.screen.model.SourceBillEntity;
import kd.fi.psa.faketran.common.enums.RiskResultEnum;
import kd.fi.psa.faketran.common.enums.ScreenPartyEnum;
import kd.fi.psa.faketran.common.util.EmptyUtil;

import org.apache.commons.lang3.tuple.Pair;

public class RiskErrorDataHelper {
    /**
     * Shared by every static method; messages use both string concatenation and {} placeholders.
     */
    private static final Log logger = LogFactory.getLog(RiskErrorDataHelper.class);
    /**
     * Upper bound on records or bills handled per load-and-save round, used by both the cleaning
     * and the saving paths; 250 ids become batches of 100, 100 and 50.
     */
    private static final int MAX_PARTITION_SIZE = 100;

    /**
     * 筛查-清理异常数据。
     * 删除或更新单据在指定筛查项下的旧异常数据。
     */
    public static void cleanErrorData(Set<Long> billIds, String billType, Long dataSetModelId, List<Long> screenItems) {
        // Any missing argument makes the call a no-op, so callers may pass empty sets and lists
        // without checking first.
        if (billIds == null || billIds.isEmpty() || StringUtils.isEmpty(billType) || dataSetModelId == null || screenItems == null || screenItems.isEmpty()) {
            return;
        }
        logger.info("清理异常数据 billIds数量：" + billIds.size() + " billType：" + billType + " dataSetModelId：" + dataSetModelId + " screenItems：" + screenItems);
        // 查询到billId对应的异常数据。
        List<QFilter> filters = new ArrayList<>(3);
        filters.add(new QFilter("billid", "in", billIds));
        filters.add(new QFilter("datatype.number", "=", billType));

        // A model id of 0 drops the model filter, so records of every model for these bills and
        // this bill type are cleaned; a null id was already rejected above.
        if (dataSetModelId != 0L) {
            filters.add(new QFilter("model", "=", dataSetModelId));
        }

        // Only primary keys are read here; the full records with their nested entry and subentry
        // rows are loaded per batch in doDeleteOrUpdateErrorData.
        List<Object> errorIds = QueryServiceHelper.queryPrimaryKeys("psa_errordata", filters.toArray(new QFilter[0]), null, -1);
        logger.info("清理异常数据 查询到异常数据数量：" + errorIds.size());
        if (errorIds == null || errorIds.isEmpty()) {
            return;
        }
        // 分批处理。
        List<List<Object>> partition = partition(errorIds, MAX_PARTITION_SIZE);
        // Each batch is a subList view over errorIds, so errorIds must not be structurally changed
        // while the batches run.
        for (List<Object> partitionIds : partition) {
            logger.info("清理异常数据 当前分批处理异常数据数量：" + partitionIds.size());
            doDeleteOrUpdateErrorData(partitionIds, screenItems);
        }
        logger.info("清理异常数据 清理异常数据完成。");
    }

    /**
     * 当前的异常数据中、剔除掉现在的筛查项结果，剩余的筛查项结果为空，则需要删除该异常数据。
     */
    private static void doDeleteOrUpdateErrorData(List<Object> errorIds, List<Long> screenItems) {
        // The entity type is fetched once and used both to load full records and for the bulk
        // delete at the end of the batch.
        MainEntityType errorDataEntityType = MetadataServiceHelper.getDataEntityType("psa_errordata");
        DynamicObject[] errorDataRecords = BusinessDataServiceHelper.load(errorIds.toArray(new Object[0]), errorDataEntityType);
        if (errorDataRecords == null || errorDataRecords.length == 0) {
            return;
        }
        // 需要删除的异常数据
        List<Long> deleteErrorDataIds = new ArrayList<>(10);
        // 需要删除项目的异常数据
        List<DynamicObject> updateErrorDataByItem = new ArrayList<>(10);
        for (DynamicObject record : errorDataRecords) {
            // The item set is taken before any row is removed; if every item on the record is
            // among screenItems the whole record is deleted, e.g. items {5,7} minus screenItems
            // [5,7,9] leaves nothing.
            Set<Long> allItemIds = getAllItemIds(record);
            DynamicObjectCollection entry = record.getDynamicObjectCollection("entry");
            // 删除掉现在包含的筛查项结果
            allItemIds.removeAll(screenItems);
            // A record with no entry rows is also deleted, even if getAllItemIds found nothing to
            // compare.
            if (allItemIds.isEmpty() || entry == null || entry.isEmpty()) {
                // 当前单据原有异常数据的筛查项都在本次筛查项中，直接删除该异常。
                deleteErrorDataIds.add(record.getLong("id"));
                continue;
            }
            // 当前单据还有其它筛查项结果，删除掉本次筛查项对应的分录后更新该异常。
            Iterator<DynamicObject> entryIterator = entry.iterator();
            while (entryIterator.hasNext()) {
                DynamicObject entryRow = entryIterator.next();
                // Null rows and risk-policy rows without screen-item rows are dropped while
                // walking, so they do not survive the later save.
                if (entryRow == null) {
                    entryIterator.remove();
                    continue;
                }
                DynamicObjectCollection subentrys = entryRow.getDynamicObjectCollection("subentry");
                if (subentrys == null || subentrys.isEmpty()) {
                    entryIterator.remove();
                    continue;
                }
                Iterator<DynamicObject> subEntryIterator = subentrys.iterator();
                while (subEntryIterator.hasNext()) {
                    DynamicObject subEntry = subEntryIterator.next();
                    if (subEntry == null) {
                        subEntryIterator.remove();
                        continue;
                    }
                    Long screenitem = subEntry.getLong("screenitem_id");
                    // A subentry with no screen item id is removed together with those being
                    // re-screened.
                    if (screenitem == null || screenItems.contains(screenitem)) {
                        subEntryIterator.remove();
                    }
                }
                // A risk-policy row whose screen items were all removed goes too, e.g. a row
                // holding only item 5 when item 5 is re-screened.
                if (subentrys.isEmpty()) {
                    entryIterator.remove();
                }
            }
            // 筛查结果行分录都没了，删除掉该异常数据。
            if (entry.isEmpty()) {
                deleteErrorDataIds.add(record.getLong("id"));
                continue;
            }
            // 保存剔除筛查项后的异常数据。
            updateErrorDataByItem.add(record);
        }
        // One delete call and one save call per batch; deletes run first, and the saved records
        // already had the re-screened items stripped in memory.
        if (!deleteErrorDataIds.isEmpty()) {
            DeleteServiceHelper.delete(errorDataEntityType, deleteErrorDataIds.toArray());
        }
        if (!updateErrorDataByItem.isEmpty()) {
            SaveServiceHelper.save(updateErrorDataByItem.toArray(new DynamicObject[0]));
        }
    }

    /**
     * Collects the distinct screen item ids across all subentry rows of a record, skipping null
     * rows and null ids; a null record or missing entry collection gives an empty set, which the
     * caller treats as nothing left to keep.
     */
    private static Set<Long> getAllItemIds(DynamicObject record) {
        Set<Long> itemIds = new HashSet<>(10);
        if (record == null) {
            return itemIds;
        }
        DynamicObjectCollection entrys = record.getDynamicObjectCollection("entry");
        if (entrys == null) {
            return itemIds;
        }
        for (DynamicObject entry : entrys) {
            if (entry == null) {
                continue;
            }
            DynamicObjectCollection subentrys = entry.getDynamicObjectCollection("subentry");
            if (subentrys == null || subentrys.isEmpty()) {
                continue;
            }
            for (DynamicObject subEntry : subentrys) {
                if (subEntry == null) {
                    continue;
                }
                Long screenitem = subEntry.getLong("screenitem_id");
                if (screenitem != null) {
                    itemIds.add(screenitem);
                }
            }
        }
        return itemIds;
    }

    /**
     * Collects the risk policy ids of the record's entry rows. The field may hold a loaded
     * DynamicObject or a bare Long id, as set on new rows in buildInsertErrorData, so both forms
     * are read; any other value is ignored.
     */
    private static Set<Long> getAllRiskPolicy(DynamicObject record) {
        Set<Long> riskpolicys = new HashSet<>(10);
        if (record == null) {
            return riskpolicys;
        }
        DynamicObjectCollection entrys = record.getDynamicObjectCollection("entry");
        if (entrys == null) {
            return riskpolicys;
        }
        for (DynamicObject entry : entrys) {
            if (entry == null) {
                continue;
            }
            Object riskpolicy = entry.get("riskpolicy");
            if (riskpolicy instanceof DynamicObject) {
                riskpolicys.add((Long) ((DynamicObject) riskpolicy).getPkValue());
            } else if (riskpolicy instanceof Long) {
                riskpolicys.add((Long) riskpolicy);
            }
        }
        return riskpolicys;
    }

    /**
     * 生成异常数据。
     * 需要校验筛查结构，正常的交易，直接不保存异常。
     */
    public static void saveErrorData(List<ScreenItemResult> screenItemResults, Long modelId) {
        // A null or empty list returns at once; otherwise the removeIf below drops results with a
        // blank result or the normal-trade value from the caller's own list, so that list must be
        // mutable and the caller sees it shrink.
        if (screenItemResults == null || screenItemResults.isEmpty()) {
            return;
        }
        // 清理掉正常的交易。
        screenItemResults.removeIf(screenItemResult -> StringUtils.isBlank(screenItemResult.getResult()) || RiskResultEnum.NORMAL_TRADE.getValue().equals(screenItemResult.getResult()));
        // 查询出本次筛查结果的所有单据数据集。
        DynamicObjectCollection dataSetCols = queryDataSet(screenItemResults);
        // billEntity-billIds
        Map<String, Set<Long>> billEntityAndBillIdsMap = getEntityAndBillIdMap(dataSetCols);
        // The entity map is built before this check, but an empty data set leaves it empty too and
        // no bill can be matched, so the method stops here.
        if (dataSetCols.isEmpty()) {
            return;
        }
        // 组装成为功能单据id-筛查项结果
        Map<Long, List<ScreenItemResult>> allBIdAndItemResults = buildBillIdAndScreenItemResults(dataSetCols, screenItemResults);
        // 分批处理，每批先查询已有的异常并更新，其余新增。每批最多100条。
        List<Map<Long, List<ScreenItemResult>>> partition = batchBySize(allBIdAndItemResults, MAX_PARTITION_SIZE);
        // Each batch first merges into records stored for modelId, then removes those bills from
        // the batch map so they are not inserted twice, and only the rest get new records; updated
        // and inserted objects are saved together in one call.
        for (Map<Long, List<ScreenItemResult>> billIdAndScreenItemResults : partition) {
            List<DynamicObject> saveErrorData = new ArrayList<>(10);
            // 查询已保存异常数据：如果同一单据已经被筛查出来，则直接更新数据。
            List<DynamicObject> updateErrorData = buildUpdateErrorData(billIdAndScreenItemResults, modelId);
            saveErrorData.addAll(updateErrorData);
            // 过滤掉已经保存的单据数据。
            billIdAndScreenItemResults = filterUpdateData(updateErrorData, billIdAndScreenItemResults);
            // 新增异常数据：关键字段映射
            List<DynamicObject> insertErrorData = buildInsertErrorData(billIdAndScreenItemResults, modelId, billEntityAndBillIdsMap);
            saveErrorData.addAll(insertErrorData);
            // 批量保存
            SaveServiceHelper.save(saveErrorData.toArray(new DynamicObject[0]));
        }
    }

    /**
     * Splits the map into HashMaps of at most maxBatchSize entries, following the entry set's
     * iteration order; e.g. 230 bills with size 100 give maps of 100, 100 and 30. The value lists
     * are put into the batches by reference, so each batch shares them with the input map.
     */
    private static List<Map<Long, List<ScreenItemResult>>> batchBySize(Map<Long, List<ScreenItemResult>> billIdAndScreenItemResults, int maxBatchSize) {
        List<Map<Long, List<ScreenItemResult>>> batchResults = new ArrayList<>(10);
        if (billIdAndScreenItemResults == null || billIdAndScreenItemResults.isEmpty()) {
            return batchResults;
        }
        // 使用subList分批
        // 获取键值对集合
        List<Map.Entry<Long, List<ScreenItemResult>>> entries = new ArrayList<>(billIdAndScreenItemResults.entrySet());
        // 分批处理
        for (int i = 0; i < entries.size(); i += maxBatchSize) {
            // 计算当前批次的结束索引（避免越界）
            int endIndex = Math.min(i + maxBatchSize, entries.size());
            // 截取当前批次的键值对子列表
            List<Map.Entry<Long, List<ScreenItemResult>>> batchEntries = entries.subList(i, endIndex);
            Map<Long, List<ScreenItemResult>> batch = new HashMap<>(10);
            for (Map.Entry<Long, List<ScreenItemResult>> entry : batchEntries) {
                batch.put(entry.getKey(), entry.getValue());
            }
            batchResults.add(batch);
        }
        return batchResults;
    }

    /**
     * 根据筛查项结果查询数据集。
     */
    private static DynamicObjectCollection queryDataSet(List<ScreenItemResult> screenItemResults) {
        // Only the group codes of the remaining results filter the data set, and rows are further
        // limited to bill entries whose party code is the screening party; transaction process is
        // matched later in buildBillIdAndScreenItemResults.
        Set<String> groupCodes = screenItemResults.stream().collect(Collectors.mapping(ScreenItemResult::getGroupCode, Collectors.toSet()));
        if (groupCodes.isEmpty()) {
            return new DynamicObjectCollection();
        }
        // The selected fields are read back under these same dotted names by getEntityAndBillIdMap
        // and buildBillIdAndScreenItemResults.
        String selectFields = String.join(",", Arrays.asList("billentity.id", "groupcode", "model", "billentry.sourcebillid", "transprocess"));
        QFilter qFilter1 = new QFilter("groupcode", "in", groupCodes);
        QFilter qFilter2 = new QFilter("billentry.screenparty", "=", ScreenPartyEnum.SCREEN.getCode());
        return QueryServiceHelper.query("psa_riskdataset", selectFields, new QFilter[]{qFilter1, qFilter2});
    }

    /**
     * 构建-单据实体-单据id。然后才能根据单据字段映射表查询单据关键字段。
     */
    private static Map<String, Set<Long>> getEntityAndBillIdMap(DynamicObjectCollection query) {
        // Groups source bill ids under the string value of billentity.id; that string is later
        // passed as the entity to genErrorData and from there to the field-map lookup.
        Map<String, Set<Long>> billEntityAndBillIdsMap = new HashMap<>(10);
        query.stream().forEach(dynamicObject -> {
            String billentity = dynamicObject.getString("billentity.id");
            Long sourcebillid = dynamicObject.getLong("billentry.sourcebillid");
            Set<Long> entityBillIds = billEntityAndBillIdsMap.get(billentity);
            if (entityBillIds == null) {
                entityBillIds = new HashSet<>(10);
            }
            entityBillIds.add(sourcebillid);
            billEntityAndBillIdsMap.put(billentity, entityBillIds);
        });
        return billEntityAndBillIdsMap;
    }

    /**
     * For each bill entity, intersects the batch's bill ids with that entity's ids so each bill is
     * built under its own entity, e.g. batch {1,2,3} and entity ids {2,3,8} give [2,3].
     * genErrorData creates one unsaved record per bill found, and each of the bill's results fills
     * a risk-policy row and a screen-item row inside it.
     */
    private static List<DynamicObject> buildInsertErrorData(Map<Long, List<ScreenItemResult>> billIdAndScreenItemResults, Long modelId, Map<String, Set<Long>> billEntityAndBillIdsMap) {
        List<DynamicObject> insertErrorData = new ArrayList<>(10);
        for (Map.Entry<String, Set<Long>> entry : billEntityAndBillIdsMap.entrySet()) {
            String entity = entry.getKey();
            Set<Long> billIds = entry.getValue();
            // 取两个集合的交集，就是当前单据实体中，新增的异常数据。
            ArrayList<Long> resultBillIds = new ArrayList<>(billIdAndScreenItemResults.keySet());
            resultBillIds.retainAll(billIds);

            // A null pair means no enabled field map exists for the entity, so its bills get no
            // new record in this call.
            Pair<DynamicObject, Map<Long, DynamicObject>> pair = genErrorData(entity, resultBillIds);
            if (pair == null) {
                continue;
            }
            Map<Long, DynamicObject> errorDataMap = pair.getRight();
            for (Map.Entry<Long, DynamicObject> errorDataEntry : errorDataMap.entrySet()) { // 异常单据id对应着异常数据。
                // isAdd stays false when every result of the bill lacks a risk policy id, and such
                // a record is left out rather than saved without rows.
                boolean isAdd = false;
                DynamicObject errorData = errorDataEntry.getValue();
                Long billId = errorDataEntry.getKey();
                List<ScreenItemResult> billScreenResults = billIdAndScreenItemResults.get(billId);
                for (ScreenItemResult screenItemResult : billScreenResults) {
                    Long riskpolicy = screenItemResult.getRiskPolicyId();
                    // On a fresh record getRiskPolicyRow appends a row the first time a policy id
                    // appears and finds that row for later results with the same policy, so
                    // results sharing a policy share one row.
                    DynamicObject riskPolicyRow = getRiskPolicyRow(errorData, riskpolicy);
                    if (riskPolicyRow == null) {
                        continue;
                    }
                    riskPolicyRow.set("riskpolicy", riskpolicy);
                    Long screenitemId = screenItemResult.getScreenItemId();
                    DynamicObject item = getItemRow(riskPolicyRow, screenitemId);
                    if (item == null) {
                        continue;
                    }
                    String errordescdetail = screenItemResult.getErrorDescDetail() == null ? "" : screenItemResult.getErrorDescDetail();
                    String errordesc = screenItemResult.getErrorDesc() == null ? "" : screenItemResult.getErrorDesc();
                    item.set("errordesc", subStringByLength(errordesc, 2000));
                    // The detail is combined by handleAppendAIMark with whatever detail the row
                    // already holds, then cut to 2000 characters like the description.
                    item.set("errordescdetail", subStringByLength(AICheckHelper.handleAppendAIMark(item.getString("errordescdetail"), errordescdetail, screenItemResult.getAiCheck()), 2000));
                    item.set("screenitem", screenitemId);
                    isAdd = true;
                }
                // calScreenResult folds in every result of the bill, including ones skipped above
                // for lacking a policy or item row.
                String currentResult = errorData.getString("result");
                // 计算当前单据的最新筛查结果。
                errorData.set("result", calScreenResult(currentResult, billScreenResults));
                errorData.set("model", modelId);
                if (isAdd) {
                    insertErrorData.add(errorData);
                }
            }
        }
        return insertErrorData;
    }

    /**
     * 根据单据id，查询到异常信息，然后和当前的筛查结果做合并操作。
     */
    private static List<DynamicObject> buildUpdateErrorData(Map<Long, List<ScreenItemResult>> billIdAndScreenItemResults, Long modelId) {
        // Loads the stored records of this model whose bill id is in the batch and merges each
        // result into them. A matching policy and item row gets new descriptions, a matching
        // policy without the item gets a new item row, and an unknown policy gets a new policy row
        // with one item row. Only records that took at least one such result are returned.
        List<DynamicObject> updatedErrorData = new ArrayList<>(10);
        QFilter qFilter = new QFilter("model", "=", modelId);
        QFilter qFilter2 = new QFilter("billid", "in", billIdAndScreenItemResults.keySet());
        DynamicObjectCollection ids = QueryServiceHelper.query("psa_errordata", "id", new QFilter[]{qFilter, qFilter2});
        if (ids.isEmpty()) {
            return updatedErrorData;
        }
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType("psa_errordata");
        List<Long> batchIds = ids.stream().map(dynamicObject -> dynamicObject.getLong("id")).collect(Collectors.toList());
        DynamicObject[] dbErrorDatas = BusinessDataServiceHelper.load(batchIds.toArray(), dataEntityType);
        for (DynamicObject dbErrorData : dbErrorDatas) {
            // billid is read as a primitive long and boxed for the lookup, so it matches the Long
            // keys of the map.
            long billId = dbErrorData.getLong("billid"); // 某一张单据的所有筛查结果
            List<ScreenItemResult> screenItemResults = billIdAndScreenItemResults.get(billId);
            if (screenItemResults == null || screenItemResults.isEmpty()) {
                continue;
            }
            // 单据中是否变动：riskpolicy-screenitem有变动。
            boolean isUpdate = false;
            for (ScreenItemResult result : screenItemResults) {
                Long resultRiskPolicy = result.getRiskPolicyId();
                // Results without a risk policy id are ignored here, so they can neither add rows
                // nor set isUpdate.
                if (EmptyUtil.isEmpty(resultRiskPolicy)) {
                    continue;
                }
                // 在异常单据是否有满足当前筛查结果的风险政策分录
                boolean includeRiskPolicy = false;
                DynamicObjectCollection entrys = dbErrorData.getDynamicObjectCollection("entry");
                for (DynamicObject entry : entrys) {
                    // 判断是否满足当前筛查结果的风险政策
                    Object entryRiskPolicyObj = entry.get("riskpolicy");
                    if (entryRiskPolicyObj == null) {
                        continue;
                    }
                    // A policy value can be a loaded reference or a bare id, so it is turned into
                    // a Long before the comparison.
                    Long riskpolicyId = (entryRiskPolicyObj instanceof DynamicObject) ? (Long) ((DynamicObject) entryRiskPolicyObj).getPkValue() : (Long) entryRiskPolicyObj;
                    // 包含到同一个风险政策。
                    if (riskpolicyId.equals(resultRiskPolicy)) {
                        includeRiskPolicy = true;
                        // 判断是否包含当前筛查结果的筛查项
                        DynamicObjectCollection subentrys = entry.getDynamicObjectCollection("subentry");
                        boolean includeSubEntry = false;
                        for (DynamicObject subentry : subentrys) {
                            Object itemObj = subentry.get("screenitem");
                            if (itemObj == null) {
                                continue;
                            }
                            Long itemId = (itemObj instanceof DynamicObject) ? (Long) ((DynamicObject) itemObj).getPkValue() : (Long) itemObj;
                            if (EmptyUtil.isEmpty(itemId)) {
                                continue;
                            }
                            Long screenitemId = result.getScreenItemId();
                            // Comparison is on primitive values, since two equal Long ids need not
                            // be the same object.
                            if (screenitemId == null || itemId.longValue() != screenitemId.longValue()) {
                                continue;
                            }
                            includeSubEntry = true;
                            isUpdate = true;
                            String errordesc = result.getErrorDesc() == null ? "" : result.getErrorDesc();
                            String errordescdetail = result.getErrorDescDetail() == null ? "" : result.getErrorDescDetail();

                            String dbErrordesc = subentry.getString("errordesc");
                            String dbErrordescdetail = subentry.getString("errordescdetail");
                            // Descriptions of an existing item row are replaced only when both
                            // stored texts are non-empty; otherwise the row keeps its old texts.
                            // The record is saved either way, with its new result, and
                            // includeSubEntry stops a second row for the same item.
                            if (StringUtils.isNotEmpty(dbErrordesc) && StringUtils.isNotEmpty(dbErrordescdetail)) {
                                // 以防异常数据超过长度限制。
                                subentry.set("errordesc", subStringByLength(errordesc, 2000));
                                // The stored detail is handed to handleAppendAIMark with the new
                                // detail, while the description is simply overwritten.
                                subentry.set("errordescdetail", subStringByLength(AICheckHelper.handleAppendAIMark(dbErrordescdetail, errordescdetail, result.getAiCheck()), 2000));
                            }
                        }
                        // 当前筛查结果对应的风险政策绑定的筛查项-不在异常单据存在。
                        if (!includeSubEntry) {
                            // A new item row takes both texts cut to 2000 characters; the detail
                            // also goes through handleAIMark.
                            DynamicObject newSubEntry = subentrys.addNew();
                            newSubEntry.set("screenitem", result.getScreenItemId());
                            newSubEntry.set("errordesc", subStringByLength(result.getErrorDesc(), 2000));
                            newSubEntry.set("errordescdetail", subStringByLength(AICheckHelper.handleAIMark(result.getErrorDescDetail(), result.getAiCheck()), 2000));
                            isUpdate = true;
                        }
                    }
                }
                // 当前单据不包含当前筛查结果的风险政策
                if (!includeRiskPolicy) {
                    // The new policy row starts with exactly one item row built from this result.
                    DynamicObject newEntry = entrys.addNew();
                    newEntry.set("riskpolicy", result.getRiskPolicyId());
                    DynamicObjectCollection subentry = newEntry.getDynamicObjectCollection("subentry");
                    DynamicObject sub = subentry.addNew();
                    sub.set("screenitem", result.getScreenItemId());
                    sub.set("errordesc", subStringByLength(result.getErrorDesc(), 2000));
                    sub.set("errordescdetail", subStringByLength(AICheckHelper.handleAIMark(result.getErrorDescDetail(), result.getAiCheck()), 2000));
                    isUpdate = true;
                }
            }
            // result is recomputed for every loaded record, which is saved when isUpdate is set,
            // that is when at least one result with a policy id reached it.
            String currentResult = dbErrorData.getString("result");
            // 计算当前单据的最新筛查结果。
            dbErrorData.set("result", calScreenResult(currentResult, screenItemResults));
            if (isUpdate) {
                updatedErrorData.add(dbErrorData);
            }
        }
        return updatedErrorData;
    }

    /**
     * Removes from the batch map, in place, every bill that already got an updated record and
     * returns the same map; e.g. batch {1,2,3} with an updated record for bill 2 leaves {1,3} for
     * insertion. Bills whose loaded records were left unchanged are not in the list and stay in
     * the map.
     */
    private static Map<Long, List<ScreenItemResult>> filterUpdateData(List<DynamicObject> updateErrorData, Map<Long, List<ScreenItemResult>> billIdAndScreenItemResults) {
        List<Long> billIds = updateErrorData.stream().map(obj -> obj.getLong("billid")).collect(Collectors.toList());
        billIds.forEach(billIdAndScreenItemResults::remove);
        return billIdAndScreenItemResults;
    }

    /**
     * Pairs each data-set row with every result having the same group code and transaction
     * process, keyed by the row's source bill id; rows with bill id 0 or a blank code or process
     * are skipped. A bill found in several rows collects the result once per row, e.g. two rows
     * for bill 7 and one matching result give a list of two.
     */
    private static Map<Long, List<ScreenItemResult>> buildBillIdAndScreenItemResults(DynamicObjectCollection dataSetCols, List<ScreenItemResult> screenItemResults) {
        Map<Long, List<ScreenItemResult>> billIdAndScreenItemResults = new HashMap<>(10);
        for (DynamicObject dataSetCol : dataSetCols) {
            long billId = dataSetCol.getLong("billentry.sourcebillid");
            String groupCode = dataSetCol.getString("groupcode");
            String transProcess = dataSetCol.getString("transprocess");

            if (billId == 0 || StringUtils.isBlank(groupCode) || StringUtils.isBlank(transProcess)) {
                continue;
            }
            for (ScreenItemResult screenItemResult : screenItemResults) {
                if (screenItemResult == null) {
                    continue;
                }
                if (!groupCode.equals(screenItemResult.getGroupCode()) || !transProcess.equals(screenItemResult.getTransProcess())) {
                    continue;
                }
                List<ScreenItemResult> billIdScreenItemResults = billIdAndScreenItemResults.get(billId);
                if (billIdScreenItemResults == null) {
                    billIdScreenItemResults = new ArrayList<>(10);
                }
                billIdScreenItemResults.add(screenItemResult);
                billIdAndScreenItemResults.put(billId, billIdScreenItemResults);
            }
        }
        return billIdAndScreenItemResults;
    }

    /**
     * Returns the subentry row whose screen item equals screenitemId, reading the value as a
     * reference or bare id. If none matches it appends and returns a new empty row; it returns
     * null only when the subentry collection is null. screenitemId must be non-null once a row
     * with a screen item is compared.
     */
    private static DynamicObject getItemRow(DynamicObject riskPolicyRow, Long screenitemId) {
        DynamicObjectCollection subEntry = riskPolicyRow.getDynamicObjectCollection("subentry");
        if (subEntry == null) {
            return null;
        }
        for (DynamicObject itemRow : subEntry) {
            if (itemRow == null) {
                continue;
            }
            Object itemObject = itemRow.get("screenitem");
            if (itemObject == null) {
                continue;
            }
            Long itemId = (itemObject instanceof DynamicObject) ? (Long) ((DynamicObject) itemObject).getPkValue() : (Long) itemObject;
            if (EmptyUtil.isEmpty(itemId)) {
                continue;
            }
            if (screenitemId.equals(itemId)) {
                return itemRow;
            }
        }
        return subEntry.addNew();
    }

    /**
     * Returns null for an empty policy id; otherwise returns the first entry row with that policy,
     * or appends a new row when getAllRiskPolicy lacks it. The appended row has no policy set, so
     * the caller must set riskpolicy, as buildInsertErrorData does at once.
     */
    private static DynamicObject getRiskPolicyRow(DynamicObject errorData, Long riskpolicyId) {
        if (EmptyUtil.isEmpty(riskpolicyId)) {
            return null;
        }
        DynamicObjectCollection riskPolicyList = errorData.getDynamicObjectCollection("entry");
        DynamicObject riskPolicyRow = null;
        if (getAllRiskPolicy(errorData).contains(riskpolicyId)) {
            for (DynamicObject row : riskPolicyList) {
                if (row == null) {
                    continue;
                }
                Object rowRiskPolicy = row.get("riskpolicy");
                if (rowRiskPolicy == null) {
                    continue;
                }
                Long rowPolicyId = (rowRiskPolicy instanceof DynamicObject) ? (Long) ((DynamicObject) rowRiskPolicy).getPkValue() : (Long) rowRiskPolicy;
                if (riskpolicyId.compareTo(rowPolicyId) == 0) {
                    riskPolicyRow = row;
                    break;
                }
            }
        } else {
            riskPolicyRow = riskPolicyList.addNew();
        }
        return riskPolicyRow;
    }

    /**
     * Keeps the first length characters, counted as UTF-16 units; null and shorter strings pass
     * through, e.g. a 2500-character text at length 2000 keeps characters 0 to 1999.
     */
    private static String subStringByLength(String str, int length) {
        if (str != null && str.length() > length) {
            return str.substring(0, length);
        }
        return str;
    }

    /**
     * 根据当前已保存结果和当前筛查结果判断下异常数据单据的筛查结果。
     */
    private static String calScreenResult(String oldResult, List<ScreenItemResult> currentResult) {
        // Maps each current result string through RiskResultEnum.getEnum and lets
        // RiskResultHelper.calRiskResult combine that list with the stored result; a null or empty
        // list is passed on as an empty list.
        List<RiskResultEnum> resultList = new ArrayList<>();
        if (currentResult != null && !currentResult.isEmpty()) {
            for (ScreenItemResult itemResult : currentResult) {
                String result = itemResult.getResult();
                resultList.add(RiskResultEnum.getEnum(result));
            }
        }
        return RiskResultHelper.calRiskResult(oldResult, resultList);
    }

    /**
     * Splits into consecutive subList views of batchSize with a shorter last one, e.g. 250 items
     * at size 100 give 0-100, 100-200 and 200-250; an empty list gives no batches. The views share
     * storage with originalList, and batchSize must be positive because it is used as a divisor.
     */
    private static <T> List<List<T>> partition(List<T> originalList, int batchSize) {
        List<List<T>> result = new ArrayList<>(16);
        if (originalList == null) {
            return result;
        }
        int remainder = originalList.size() % batchSize;
        int number = originalList.size() / batchSize;
        for (int i = 0; i < number; i++) {
            List<T> value = originalList.subList(i * batchSize, (i + 1) * batchSize);
            result.add(value);
        }
        if (remainder > 0) {
            result.add(originalList.subList(number * batchSize, originalList.size()));
        }
        return result;
    }

    /**
     * 基于功能单据实体生成-"单据关键字段"表-结果集
     */
    private static Pair<DynamicObject, Map<Long, DynamicObject>> genErrorData(String entity, List<Long> ids) {
        // Queries the given bills of the entity for id plus the mapped source fields and builds
        // one new psa_errordata object per returned row, filled with bill id, bill number, data
        // type, status A, the mapped destination fields, creator and create time. Nothing is saved
        // here; the map is keyed by bill id so buildInsertErrorData can attach each bill's
        // results.
        Map<Long, DynamicObject> returnMap = new HashMap<>(16);
        DynamicObject errorFieldMap = getErrorFieldMapBySrcEntity(entity);
        if (errorFieldMap == null) {
            return null;
        }

        DynamicObjectCollection entrys = errorFieldMap.getDynamicObjectCollection("entry");
        // Blank source fields are dropped and duplicates merged, e.g. source fields org, blank,
        // org give the select list org.
        String select = entrys.stream().map(s -> s.getString("srcfield")).filter(StringUtils::isNotBlank).distinct().collect(Collectors.joining(","));

        QFilter qFilter = new QFilter("id", "in", ids);
        // The DataSet is closed by try-with-resources once iteration ends, so every value is
        // copied into the new objects inside the loop.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("queryGenErrorData", entity, "id," + select, qFilter.toArray(), null);) {
            for (Row row : dataSet) {
                DynamicObject errorData = BusinessDataServiceHelper.newDynamicObject("psa_errordata");
                Long billId = row.getLong("id");
                errorData.set("billid", billId);
                errorData.set("billno", row.getString("billno"));
                errorData.set("datatype", entity);
                errorData.set("billstatus", "A");
                for (DynamicObject entry : entrys) {
                    String srcField = entry.getString("srcfield");
                    if (StringUtils.isNotEmpty(srcField)) {
                        // Each mapping row copies one source value into its destination field;
                        // rows with an empty source field are skipped, matching the select list
                        // built above.
                        errorData.set(entry.getString("destfield"), row.get(srcField));
                    }
                }
                // creator直接设置为当前用户。
                errorData.set("creator", RequestContext.get().getCurrUserId());
                errorData.set("createtime", new Timestamp(System.currentTimeMillis()));
                returnMap.put(billId, errorData);
            }
        }
        return Pair.of(errorFieldMap, returnMap);

    }

    /**
     * 根据源单实体查询功能单据字段映射表，获取到要提取的字段。
     */
    private static DynamicObject getErrorFieldMapBySrcEntity(String srcEntity) {
        // Looks up, through the cached single-load service, the enabled field map whose source
        // entity number equals srcEntity; genErrorData treats a null return as no mapping.
        QFilter qFilter = new QFilter("srcentity.number", "=", srcEntity);
        qFilter.and("enable", "=", true);
        return BusinessDataServiceHelper.loadSingleFromCache("psa_errorfield_map", qFilter.toArray());
    }

    /**
     * 清理掉没生成交易的异常数据。（一个单据只要存在一个分录没生成交易，则这个单据全部没生成交易）
     */
    public static void cleanNoTradeErrorData(RiskScreenEntity screenEntity) {
        // Walks every entity's groups of source bills keyed by hash. A group with any non-trade
        // bill is removed, and its non-trade bills of the screening party are collected;
        // cleanErrorData then strips this run's screen items from their stored records for that
        // entity. A group mixing trade and non-trade bills is logged as an error but handled the
        // same way.
        List<Long> screenItemIds = screenEntity.getScreenItemEntities().stream().map(data -> data.getScreenItemId()).collect(Collectors.toList());
        Map<String, Map<String, List<SourceBillEntity>>> featureBillMap = screenEntity.getFeatureBillMap();
        Set<Map.Entry<String, Map<String, List<SourceBillEntity>>>> entityMaps = featureBillMap.entrySet();
        Set<Long> noTradeBillIdSet = new HashSet<>(16);
        for (Map.Entry<String, Map<String, List<SourceBillEntity>>> entityMap : entityMaps) {
            String entityMark = entityMap.getKey();
            // The removeIf below changes the map held by screenEntity itself, so later users of
            // getFeatureBillMap no longer see the removed groups.
            Map<String, List<SourceBillEntity>> SHA256BillMap = entityMap.getValue();
            // 剔除掉包含未发生交易的，还有未发生交易的单据id收集起来。
            SHA256BillMap.entrySet().removeIf(entry -> {
                String SHA256 = entry.getKey();
                List<SourceBillEntity> riskBillEntities = entry.getValue();
                boolean containNoTrade = riskBillEntities.stream().anyMatch(data -> !data.isTrade());
                boolean allNoTrade = riskBillEntities.stream().noneMatch(SourceBillEntity::isTrade);
                // 部分未发生交易时记录异常日志
                if (containNoTrade != allNoTrade) {
                    logger.error("数据集源单id筛查异常，请检查，SHA256:{},数据明细：{}.", SHA256, JSONObject.toJSONString(riskBillEntities));
                }
                if (containNoTrade) {
                    Set<Long> billIds = riskBillEntities.stream().filter(data -> !data.isTrade()).filter(data -> ScreenPartyEnum.SCREEN.getCode().equals(data.getPartyCode())).map(data -> data.getBillId()).collect(Collectors.toSet());
                    noTradeBillIdSet.addAll(billIds);
                    return true;
                }
                return false;
            });
            // Only the text before the first hyphen of the key is used as bill type, e.g. a key of
            // the form X-Y yields X.
            String billEntity = entityMark.split("-")[0];
            logger.info("虚假贸易筛查-清理未生成贸易链的单据对应的异常数据。modelId:{}, screenItemIds：{}, billEntity：{}, noTradeBillIdSet：{}", screenEntity.getModelId(), screenItemIds, billEntity, noTradeBillIdSet);
            // The id set is declared outside the loop, so each call receives the ids gathered for
            // this entity and all earlier ones.
            cleanErrorData(noTradeBillIdSet, billEntity, screenEntity.getModelId(), screenItemIds);
        }

    }
}
