/*
 * Builds, saves and later updates risk-screening data sets that pair screen-side and match-side
 * bills sharing the same feature values. For each active direction, fetchDataSet queries both
 * sides, groups each side by its feature fields, inner-joins the groups on the match-condition
 * features, and flags the joined bills as trade. The nested featureBillMap is the shared state:
 * querySourceBill fills it with bills keyed by a SHA-256 digest of their joined feature values,
 * setTrade flags entries, and buildDynamicDataSet reads the flagged bills back. calculateDataSet
 * must run before saveDataSet, and saveDataSet writes down/up record pairs that fillGroupCode
 * numbers, which updateDataSetResult and updateFail later look up by group code.
 */
package kd.fi.psa.faketran.business.helper;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.psa.faketran.business.entity.ScreenItemResult;
import kd.fi.psa.faketran.business.service.screen.RiskDataSetFilterFunction;
import kd.fi.psa.faketran.business.service.screen.RiskScreeningExecutor;
import kd.fi.psa.faketran.business.service.screen.model.FetchCondEntity;
import kd.fi.psa.faketran.business.service.screen.model.ModelFeatureEntity;
import kd.fi.psa.faketran.business.service.screen.model.ModelFetchConfigEntity;
import kd.fi.psa.faketran.business.service.screen.model.RiskScreenEntity;
import kd.fi.psa.faketran.business.service.screen.model.ScreenItemEntity;
import kd.fi.psa.faketran.business.service.screen.model.SourceBillEntity;
import kd.fi.psa.faketran.common.enums.RiskExecStatusEnum;
import kd.fi.psa.faketran.common.enums.RiskResultEnum;
import kd.fi.psa.faketran.common.enums.ScreenPartyEnum;
import kd.fi.psa.faketran.common.enums.TransProcessEnum;
import kd.fi.psa.faketran.common.util.SHADigestUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class DataSetHelper {

    /**
     * The logger is bound to RiskScreeningExecutor, so entries from this helper appear under that
     * class's logger name.
     */
    private static Log log = LogFactory.getLog(RiskScreeningExecutor.class);

    /**
     * Separator used to join feature values before hashing, so group keys are built the same way
     * everywhere: values "C1" and 5 join to "C1-5" before the digest is taken.
     */
    private static final String SEPARATOR = "-";


    /**
     * 获取单据数据集
     */
    public static DataSet calculateDataSet(RiskScreenEntity screenBean) {
        log.info("虚假贸易筛查-计算数据集开始，入参：{}", JSONObject.toJSONString(screenBean));
        // Outer key is a bill field mark, inner key is the feature-value digest, and values are
        // the source bills in that group; fetchDataSet fills this map as a side effect, so it must
        // already hold an inner map for every mark the fetch configs use.
        Map<String, Map<String, List<SourceBillEntity>>> featureBillMap = screenBean.getFeatureBillMap();
        // 上游
        DataSet upDynamicDataSet = null;
        // 下游
        DataSet downDynamicDataSet = null;
        List<ModelFeatureEntity> featureEntities = screenBean.getFeatureEntities();

        ModelFetchConfigEntity upFetch = screenBean.getDataSetFetchConfig(TransProcessEnum.UP.getCode());
        if (upFetch.isActivate()) {
            upDynamicDataSet = fetchDataSet(upFetch, featureEntities, featureBillMap);
        }
        ModelFetchConfigEntity downFetch = screenBean.getDataSetFetchConfig(TransProcessEnum.DOWN.getCode());
        if (downFetch.isActivate()) {
            downDynamicDataSet = fetchDataSet(downFetch, featureEntities, featureBillMap);
        }
        DataSet resultDataSet;
        // Only when both directions are active are the two joined sets unioned and passed through
        // RiskDataSetFilterFunction, and only then are bill lists de-duplicated, since both
        // directions may have recorded the same bill in one group.
        if (upFetch.isActivate() && downFetch.isActivate()) {
            DataSet unionDataSet = upDynamicDataSet == null ? downDynamicDataSet : upDynamicDataSet.union(downDynamicDataSet);
            resultDataSet = unionDataSet == null ? null : unionDataSet.filter(new RiskDataSetFilterFunction(screenBean));
            // 按单据id去重
            filterBillMap(featureBillMap);
        } else if (upFetch.isActivate()) {
            // With a single active direction the joined set is returned unfiltered and
            // featureBillMap keeps any repeated bill ids.
            resultDataSet = upDynamicDataSet;
        } else {
            resultDataSet = downDynamicDataSet;
        }
        log.info("虚假贸易筛查-计算数据集结束。");
        return resultDataSet;
    }

    /**
     * Collapses every group's bill list to one entry per bill id, replacing the list in place;
     * list order afterwards follows the map produced by Collectors.toMap, not the original order.
     */
    private static void filterBillMap(Map<String, Map<String, List<SourceBillEntity>>> featureBillMap) {
        for (Map.Entry<String, Map<String, List<SourceBillEntity>>> entityEntry : featureBillMap.entrySet()) {
            Map<String, List<SourceBillEntity>> billListMap = entityEntry.getValue();
            for (Map.Entry<String, List<SourceBillEntity>> billListEntry : billListMap.entrySet()) {
                List<SourceBillEntity> billEntries = billListEntry.getValue();
                Map<Long, SourceBillEntity> distinctBillMap = billEntries.stream()
                        .collect(Collectors.toMap(SourceBillEntity::getBillId, billEntry -> billEntry, (o1, o2) -> {
                            if (ScreenPartyEnum.MATCH.getCode().equals(o1.getPartyCode()) && ScreenPartyEnum.SCREEN.getCode().equals(o2.getPartyCode())) {
                                o1.setPartyCode(o2.getPartyCode());
                            }
                            if (!o1.isTrade() && o2.isTrade()) {
                                o1.setTrade(o2.isTrade());
                            }
                            return o1;
                        }));
                List<SourceBillEntity> riskBillEntities = distinctBillMap.values().stream().collect(Collectors.toList());
                billListEntry.setValue(riskBillEntities);
            }
        }
    }


    /**
     * 处理作用方
     *
     * @param fetchConfig      拉取配置实体
     * @param featureEntities  特征实体集合
     * @param featureBillMap   各作用方的源单集合
     * @return                  内连接后的数据集
     */
    private static DataSet fetchDataSet(ModelFetchConfigEntity fetchConfig,
                                        List<ModelFeatureEntity> featureEntities,
                                        Map<String, Map<String, List<SourceBillEntity>>> featureBillMap) {
        // The screen side's field mark selects both its alias for every feature and its inner map
        // in featureBillMap, into which querySourceBill adds bills.
        FetchCondEntity screenFetchCondEntity = fetchConfig.getBillCondConfig(ScreenPartyEnum.SCREEN.getCode());
        String screenBillEntityMark = screenFetchCondEntity.getBillFieldMark();

        Map<String, List<SourceBillEntity>> screenfeatureBillMap = featureBillMap.get(screenBillEntityMark);
        DataSet screenDataSet = querySourceBill(screenFetchCondEntity, featureEntities, screenfeatureBillMap);

        FetchCondEntity matchFetchCondEntity = fetchConfig.getBillCondConfig(ScreenPartyEnum.MATCH.getCode());
        String matchBillEntityMark = matchFetchCondEntity.getBillFieldMark();
        Map<String, List<SourceBillEntity>> matchfeatureBillMap = featureBillMap.get(matchBillEntityMark);
        DataSet matchDataSet = querySourceBill(matchFetchCondEntity, featureEntities, matchfeatureBillMap);

        // 过滤出匹配字段
        List<Tuple<String, String>> joinFieldTuples = featureEntities.stream().filter(ModelFeatureEntity::getMatchCond).map(data -> {
            // Only features flagged as match conditions become join keys, each pairing the screen
            // alias with the match alias of the same feature.
            String screenFieldAlias = data.getBillFieldAlias(screenBillEntityMark);
            String matchFieldAlias = data.getBillFieldAlias(matchBillEntityMark);
            return new Tuple<>(screenFieldAlias, matchFieldAlias);
        }).collect(Collectors.toList());

        // The output keeps every feature column from both sides in screen, match order; bill ids
        // are absent because the grouped sets carry only feature columns.
        List<String> billFieldAliasList = new ArrayList<>(featureEntities.size() * 2);
        featureEntities.forEach(data -> {
            billFieldAliasList.add(data.getBillFieldAlias(screenBillEntityMark));
            billFieldAliasList.add(data.getBillFieldAlias(matchBillEntityMark));
        });


        // Each on() adds one more key pair, so a screen group survives only if some match group
        // equals it on all match-condition features.
        JoinDataSet joinDataSet = screenDataSet.join(matchDataSet, JoinType.INNER);
        for (Tuple<String, String> joinFieldTuple : joinFieldTuples) {
            joinDataSet.on(joinFieldTuple.item1, joinFieldTuple.item2);
        }
        DataSet innerJoinDataSet = joinDataSet.select(billFieldAliasList.toArray(new String[0])).finish();


        // 设置交易嫌疑的选项。遍历两侧数据，并对结果进行反向查找，当存在的时候，设置选项为真
        List<String> billEntityMarkList = Arrays.asList(screenBillEntityMark, matchBillEntityMark);
        // Marks, in both sides' maps, every bill whose feature values appear in a joined row, so
        // only bills with a counterpart are later written as source-bill entries.
        billEntityMarkList.forEach(mark -> setTrade(innerJoinDataSet, featureEntities, mark, featureBillMap.get(mark)));
        return innerJoinDataSet;
    }

    /**
     * Recomputes each joined row's digest from this side's aliases, in feature order with the same
     * separator as querySourceBill, so the key finds the group recorded there.
     */
    private static void setTrade(DataSet innerJoinDataSet, List<ModelFeatureEntity> featureEntities, String mark, Map<String, List<SourceBillEntity>> featureBillMap) {
        // Rows are read from a copy so the joined set handed back to the caller is left unread.
        DataSet innerJoinDataSetCopy = innerJoinDataSet.copy();
        String[] fieldAliasArr = featureEntities.stream().map(data -> data.getBillFieldAlias(mark)).toArray(String[]::new);
        List<String> groupValues = new ArrayList<>(fieldAliasArr.length);

        for (Row row : innerJoinDataSetCopy) {
            groupValues.clear();
            for (String fieldAlias : fieldAliasArr) {
                groupValues.add(String.valueOf(row.get(fieldAlias)));
            }
            String screenMark = SHADigestUtils.getSHA256Base64Str(String.join(SEPARATOR, groupValues));
            // A digest with no recorded group yields an empty list and the row flags nothing.
            List<SourceBillEntity> riskBillEntities = featureBillMap.getOrDefault(screenMark, new ArrayList<>(0));
            riskBillEntities.forEach(sourceBillEntity -> sourceBillEntity.setTrade(true));
        }
        log.info("虚假贸易筛查-计算数据集-源单标识：{}，数据集分组数：{}。", mark, featureBillMap.size());
        // Details are logged when debug is on or when the map holds at most 10 groups, keeping
        // large maps out of the log.
        if (log.isDebugEnabled() || featureBillMap.size() <= 10) {
            log.debug("虚假贸易筛查-计算数据集-源单标识：{}，数据集源单详情：{}。", mark, JSONObject.toJSONString(featureBillMap));
        }
    }

    /**
     * Queries one side's bills and returns them grouped by feature aliases, one row per distinct
     * combination; as a side effect every bill id is recorded in dataSetSourceBillMap under its
     * combination's digest with this side's party code.
     */
    private static DataSet querySourceBill(FetchCondEntity fetchCondEntity,
                                           List<ModelFeatureEntity> featureEntities,
                                           Map<String, List<SourceBillEntity>> dataSetSourceBillMap) {
        String billEntity = fetchCondEntity.getBillEntity();
        String billType = fetchCondEntity.getBillType();
        String partyCode = fetchCondEntity.getPartyCode();
        String billFieldMark = fetchCondEntity.getBillFieldMark();
        String dataCondStr = fetchCondEntity.getDataCond();
        List<Long> assignBillIds = fetchCondEntity.getAssignBillIds();
        // 根据作用方，获取字段别名集合
        String[] fieldAliasArr = featureEntities.stream().map(data -> data.getBillFieldAlias(billFieldMark)).toArray(String[]::new);

        // 获取特征字段中的第一个的前缀,用于添加id别名 前缀.id
        String aliasPrefix = featureEntities.stream().findFirst().map(data -> data.getBillFieldAlias(billFieldMark)).orElse("").split("\\.")[0];

        // 根据作用方和单据实体获取字段和字段别名集合
        List<Tuple<String, String>> fieldAliasTuples = new ArrayList<>(featureEntities.size() + 1);

        // 单据id及各特征字段的别名
        Tuple<String, String> idTuple = new Tuple<>("id", aliasPrefix + ".id");
        List<Tuple<String, String>> featureFieldAliasTuples = featureEntities.stream()
                .map(data -> new Tuple<>(data.getBillField(billFieldMark), data.getBillFieldAlias(billFieldMark)))
                .collect(Collectors.toList());
        fieldAliasTuples.add(idTuple);
        fieldAliasTuples.addAll(featureFieldAliasTuples);


        // 拼接字段串
        String selectPropStr = getSelectPropStr(fieldAliasTuples);
        // 构造数据条件过滤器
        QFilter dataFilter = getCondFilter(dataCondStr, billEntity, billType, assignBillIds);
        // With no condition, bill type or assigned ids, no filter is passed and every bill of the
        // entity is queried.
        QFilter[] qFilters = dataFilter == null ? new QFilter[0] : new QFilter[]{dataFilter};
        // 执行数据集查询
        DataSet dataSet = QueryServiceHelper.queryDataSet("queryBillForDataSet", billEntity, selectPropStr, qFilters, null, -1);

        // 复制数据集，用于记录各分组下的源单
        DataSet copyDataSet = dataSet.copy();

        // 按特征字段分组
        DataSet groupDataSet = dataSet.groupBy(fieldAliasArr).finish();

        for (Row row : copyDataSet) {
            List<String> groupValues = new ArrayList<>(fieldAliasArr.length);
            for (String fieldAlias : fieldAliasArr) {
                groupValues.add(String.valueOf(row.get(fieldAlias)));
            }
            String mark = SHADigestUtils.getSHA256Base64Str(String.join(SEPARATOR, groupValues));
            // Each distinct feature combination gets its own list the first time its digest is
            // seen.
            List<SourceBillEntity> sourceBillList = dataSetSourceBillMap.computeIfAbsent(mark, k -> new ArrayList<>());
            // A bill is added once per party code; the linear scan makes cost grow with the number
            // of bills in a group.
            boolean contains = sourceBillList.stream().anyMatch(sourceBillEntity ->
                    Objects.equals(sourceBillEntity.getBillId(), row.getLong(idTuple.item2)) &&
                            Objects.equals(sourceBillEntity.getPartyCode(), partyCode));
            if (!contains) {
                SourceBillEntity sourceBillEntity = new SourceBillEntity(row.getLong(idTuple.item2), partyCode);
                sourceBillList.add(sourceBillEntity);
            }
        }

        return groupDataSet;
    }

    /**
     * 获取查询字段，拼接成 as 的别名写法
     *
     * @param fieldAliasTuples 字段以及别名构成的 Tuple 集合
     * @return 如： a as b, a as c
     */
    private static String getSelectPropStr(List<Tuple<String, String>> fieldAliasTuples) {
        // Joins "field as alias" pairs with a leading space and trailing comma, then drops the
        // final comma: ("id","b.id") and ("amount","b.amount") give " id as b.id, amount as
        // b.amount". The list here always holds the id tuple, so it is never empty.
        StringBuilder selectPropStr = new StringBuilder();
        String propTmp = "%s as %s";
        for (Tuple<String, String> fieldAliasTuple : fieldAliasTuples) {
            selectPropStr.append(" ").append(String.format(propTmp, fieldAliasTuple.item1, fieldAliasTuple.item2)).append(",");
        }

        return selectPropStr.substring(0, selectPropStr.length() - 1);
    }


    /**
     * 获取数据条件过滤器
     *
     * @param dataCondStr    数据条件 json 字符串，CRCondition 的序列化结果
     * @param billEntity     单据实体，获取实体的数据实体对象，再将条件转为 qFilter
     * @param billType       单据类型
     * @param assignBillIds  筛选单据id
     * @return QFilter 过滤对象
     */
    public static QFilter getCondFilter(String dataCondStr, String billEntity, String billType, List<Long> assignBillIds) {
        QFilter qFilter = null;
        if (StringUtils.isNotEmpty(dataCondStr)) {
            // The stored condition is deserialized and built against the entity's metadata, so the
            // field names in it must exist on billEntity.
            CRCondition dataCond = SerializationUtils.fromJsonString(dataCondStr, CRCondition.class);
            FilterBuilder fb = new FilterBuilder(EntityMetadataCache.getDataEntityType(billEntity),
                    dataCond.getFilterCondition(), true);
            fb.buildFilter(true);
            qFilter = fb.getQFilter();
        }

        if (StringUtils.isNotEmpty(billType)) {
            QFilter billTypeQFilter = new QFilter("billtype", "=", billType);
            qFilter = qFilter == null ? billTypeQFilter : qFilter.and(billTypeQFilter);
        }

        // 根据选中单据id过滤
        if (CollectionUtils.isNotEmpty(assignBillIds)) {
            QFilter billIdQFilter = new QFilter("id", "in", assignBillIds);
            qFilter = qFilter == null ? billIdQFilter : qFilter.and(billIdQFilter);
        }
        return qFilter;
    }


    /**
     * 数据集生成
     *
     * @param screenBean 筛查bean对象
     * @param dataSet    数据集
     */
    public static void saveDataSet(RiskScreenEntity screenBean, DataSet dataSet) {
        Iterator<Row> iterator = dataSet.iterator();

        int i = 0;
        int sum = 0;
        List<DynamicObject> dynamicDataSet = new ArrayList<>(10);
        while (iterator.hasNext()) {
            sum++;
            Row row = iterator.next();

            // 生成下游
            DynamicObject downDataSet = buildDynamicDataSet(screenBean, TransProcessEnum.DOWN.getCode(), row);
            dynamicDataSet.add(downDataSet);
            // 生成上游数据集
            DynamicObject upDataSet = buildDynamicDataSet(screenBean, TransProcessEnum.UP.getCode(), row);
            dynamicDataSet.add(upDataSet);
            // i counts rows in the current batch, while sum counts all rows for the final log
            // line.
            if (++i == 1000) {
                fillGroupCode(dynamicDataSet);
                SaveServiceHelper.save(dynamicDataSet.toArray(new DynamicObject[0]));
                dynamicDataSet.clear();
                i = 0;
            }
        }
        // Saves the last partial batch; fillGroupCode returns early when the list is empty.
        fillGroupCode(dynamicDataSet);
        SaveServiceHelper.save(dynamicDataSet.toArray(new DynamicObject[0]));
        dynamicDataSet.clear();
        log.info("虚假贸易筛查-保存数据集。modelId：{}，groupNum：{}", screenBean.getModelId(), sum);
    }

    /**
     * Assigns one code per down/up pair, which relies on saveDataSet adding objects in pairs. It
     * requests size/2 numbers with the first object as context, and index i/2 gives both members
     * of a pair the same code: four objects get codes[0], codes[0], codes[1], codes[1]. An odd
     * size throws before any number is requested.
     */
    public static void fillGroupCode(List<DynamicObject> dynamicDataSet) {
        if (dynamicDataSet.isEmpty()) {
            return;
        }
        if ((dynamicDataSet.size() % 2) != 0) {
            throw new RuntimeException("dataset fill groupCode error.");
        }
        String[] batchNumber = CodeRuleServiceHelper.getBatchNumber("psa_riskdataset", dynamicDataSet.get(0), null, dynamicDataSet.size() / 2);
        for (int i = 0; i < dynamicDataSet.size(); i++) {
            DynamicObject dynamicObject = dynamicDataSet.get(i);
            dynamicObject.set("groupcode", batchNumber[i / 2]);
        }
    }

    /**
     * Builds one record for a direction from a joined row, reading its feature values through the
     * aliases the bean returns for that direction.
     */
    private static DynamicObject buildDynamicDataSet(RiskScreenEntity screenBean, String transProcess, Row row) {
        // 获取该上下游的特征字段与字段别名
        List<Tuple<String, String>> feaFieldAliasTuples = screenBean.getFeatureFieldAliasTuple(transProcess);
        Tuple<String, String> billEntityTuple = screenBean.getBillTuple(transProcess);

        Map<String, List<SourceBillEntity>> featureBillMap = screenBean.getFeatureBillMap(transProcess);
        DynamicObject dataSet = BusinessDataServiceHelper.newDynamicObject("psa_riskdataset");
        dataSet.set("model", screenBean.getModelId());
        dataSet.set("transprocess", transProcess);
        dataSet.set("billentity", billEntityTuple.item1);
        if (StringUtils.isNotEmpty(billEntityTuple.item2)) {
            dataSet.set("billtype", billEntityTuple.item2);
        }
        dataSet.set("taskid", screenBean.getTaskId());
        dataSet.set("status", RiskExecStatusEnum.UN_PROCESS.getValue());
        dataSet.set("createtime", TimeServiceHelper.getTimeStamp());

        // The digest is taken over the values in tuple order, which must match the feature order
        // used when featureBillMap was filled or no bills will be found.
        List<String> groupValues = new ArrayList<>(10);
        for (Tuple<String, String> feaFieldAliasTuple : feaFieldAliasTuples) {
            groupValues.add(String.valueOf(row.get(feaFieldAliasTuple.item2)));
            // 特征字段值写入数据集
            dataSet.set(feaFieldAliasTuple.item1, row.get(feaFieldAliasTuple.item2));
        }
        String mark = SHADigestUtils.getSHA256Base64Str(String.join(SEPARATOR, groupValues));

        // 添加有交易的源单分录
        List<SourceBillEntity> riskBillEntities = featureBillMap.get(mark);
        if (CollectionUtils.isNotEmpty(riskBillEntities)) {
            List<SourceBillEntity> sourceBillEntityList = riskBillEntities.stream().filter(SourceBillEntity::isTrade).collect(Collectors.toList());
            for (SourceBillEntity sourceBillEntity : sourceBillEntityList) {
                DynamicObjectCollection billEntries = dataSet.getDynamicObjectCollection("billentry");
                DynamicObject dynamicObject = billEntries.addNew();
                dynamicObject.set("sourcebillid", sourceBillEntity.getBillId());
                dynamicObject.set("screenparty", sourceBillEntity.getPartyCode());
            }
        }

        // Every screen item starts as an unprocessed entry, which updateDataSetResult later fills
        // in per item id.
        List<ScreenItemEntity> screenItemEntities = screenBean.getScreenItemEntities();
        for (ScreenItemEntity screenItem : screenItemEntities) {
            DynamicObjectCollection screenEntities = dataSet.getDynamicObjectCollection("screenentry");
            DynamicObject dynamicObject = screenEntities.addNew();
            dynamicObject.set("screenitem", screenItem.getScreenItemId());
            dynamicObject.set("screenstatus", RiskExecStatusEnum.UN_PROCESS.getValue());
        }
        return dataSet;
    }

    /**
     * 更新风险数据集
     */
    public static void updateDataSetResult(List<String> groupCodes, List<ScreenItemResult> screenResults) {
        Map<String, List<ScreenItemResult>> screenResultMap = screenResults.stream()
                .collect(Collectors.groupingBy(data -> data.getGroupCode() + "." + data.getTransProcess()));
        QFilter qFilter = new QFilter("groupcode", "in", groupCodes);

        List<String> selectProps = Arrays.asList("groupcode", "transprocess", "status", "result",
                "screenentry.screenitem", "screenentry.screenstatus", "screenentry.screenresult");
        DynamicObject[] dynamicDataSetList = BusinessDataServiceHelper.load("psa_riskdataset", String.join(",", selectProps), new QFilter[]{qFilter});

        for (DynamicObject dynamicDataSet : dynamicDataSetList) {
            String groupCode = dynamicDataSet.getString("groupcode");
            String transProcess = dynamicDataSet.getString("transprocess");
            List<ScreenItemResult> screenItemResults = screenResultMap.getOrDefault(groupCode + "." + transProcess, new ArrayList<>(10));
            // If one item has several results, the first one is kept.
            Map<Long, ScreenItemResult> screenItemResultMap = screenItemResults.stream().collect(Collectors.toMap(ScreenItemResult::getScreenItemId,  o -> o, (o1, o2) -> o1));

            DynamicObjectCollection dynamicScreens = dynamicDataSet.getDynamicObjectCollection("screenentry");
            for (DynamicObject dynamicScreenItem : dynamicScreens) {
                // The screen item reference's primary key is read through its string form and
                // parsed to Long to match the result map's keys.
                Long screenItemId = Long.valueOf(dynamicScreenItem.getDynamicObject("screenitem").getPkValue().toString());
                ScreenItemResult screenItemResult = screenItemResultMap.get(screenItemId);
                // A screen item with no result is set to failure, so a missing result fails the
                // whole record below.
                if (screenItemResult == null) {
                    log.info("没有找到对应的筛查项结果,筛查项设置为失败，筛查项id:{}", screenItemId);
                    dynamicScreenItem.set("screenstatus", RiskExecStatusEnum.FAILURE.getValue());
                    continue;
                }
                String screenStatus = screenItemResult.getScreenStatus();

                // 失败的优先级最高
                if (RiskExecStatusEnum.FAILURE.getValue().equals(screenStatus)) {
                    dynamicScreenItem.set("screenstatus", RiskExecStatusEnum.FAILURE.getValue());
                }
                // Only success copies the result; a status that is neither failure nor success
                // leaves the entry unchanged.
                if (RiskExecStatusEnum.SUCCESS.getValue().equals(screenStatus)) {
                    dynamicScreenItem.set("screenstatus", screenItemResult.getScreenStatus());
                    dynamicScreenItem.set("screenresult", screenItemResult.getResult());
                }
            }
            // 失败优先级最高
            boolean isFail = dynamicScreens.stream().anyMatch(result -> RiskExecStatusEnum.FAILURE.getValue().equals(result.getString("screenstatus")));

            String screenStatus = isFail ? RiskExecStatusEnum.FAILURE.getValue() : RiskExecStatusEnum.SUCCESS.getValue();
            dynamicDataSet.set("status", screenStatus);

            if (!isFail) {
                // Without failure the record takes the most severe item result, in the order sham
                // trade, suspect trade, undetermined, then normal trade when none of these occurs.
                Map<String, List<DynamicObject>> itemResultMap = dynamicScreens.stream().collect(Collectors.groupingBy(screen -> screen.getString("screenresult")));
                if (itemResultMap.containsKey(RiskResultEnum.SHAM_TRADE.getValue())) {
                    dynamicDataSet.set("result", RiskResultEnum.SHAM_TRADE.getValue());
                } else if (itemResultMap.containsKey(RiskResultEnum.SUSPECT_TRADE.getValue())) {
                    dynamicDataSet.set("result", RiskResultEnum.SUSPECT_TRADE.getValue());
                } else if (itemResultMap.containsKey(RiskResultEnum.UNDETERMINED.getValue())) {
                    dynamicDataSet.set("result", RiskResultEnum.UNDETERMINED.getValue());
                } else {
                    dynamicDataSet.set("result", RiskResultEnum.NORMAL_TRADE.getValue());
                }
            }
        }
        SaveServiceHelper.save(dynamicDataSetList);
    }

    /**
     * Marks every record of the given group codes, and each of its screen entries, as failed,
     * loading only the two status fields it changes before saving.
     */
    public static void updateFail(List<String> groupCodes) {

        QFilter qFilter = new QFilter("groupcode", "in", groupCodes);

        List<String> selectProps = Arrays.asList("status", "screenentry.screenstatus");
        DynamicObject[] dynamicDataSetList = BusinessDataServiceHelper.load("psa_riskdataset", String.join(",", selectProps), new QFilter[]{qFilter});

        for (DynamicObject dynamicDataSet : dynamicDataSetList) {
            dynamicDataSet.set("status", RiskExecStatusEnum.FAILURE.getValue());

            DynamicObjectCollection dynamicScreens = dynamicDataSet.getDynamicObjectCollection("screenentry");
            for (DynamicObject dynamicScreen : dynamicScreens) {
                dynamicScreen.set("screenstatus", RiskExecStatusEnum.FAILURE.getValue());
            }
        }
        SaveServiceHelper.save(dynamicDataSetList);
    }

}
