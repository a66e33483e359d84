/*
 * Reads and interprets stored false-trade screening results. queryRiskErrorData loads
 * psa_errordata records by id or by source bill, merges the records of each bill into one with
 * mergeErrorData, and converts them into RiskErrorData objects. queryRiskTradeWarn uses the
 * enabled warning configuration for a bill entity to decide whether an operation triggers
 * screening, and uses getControlModel to decide whether that screening runs synchronously.
 * queryErrorPolicy lists, per source bill, the names of the risk policies whose screening items
 * use a given control model.
 */
package kd.fi.psa.faketran.business.service.screen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.faketran.business.entity.RiskErrorData;
import kd.fi.psa.faketran.business.entity.RiskErrorDataPolicy;
import kd.fi.psa.faketran.business.entity.RiskPolicyEntry;
import kd.fi.psa.faketran.business.entity.RiskScreenSubEntry;
import kd.fi.psa.faketran.business.entity.RiskTradeWarn;
import kd.fi.psa.faketran.business.helper.AICheckHelper;
import kd.fi.psa.faketran.business.helper.DataSetModelHelper;
import kd.fi.psa.faketran.business.helper.RiskResultHelper;
import kd.fi.psa.faketran.common.enums.RiskControlModel;
import kd.fi.psa.faketran.common.util.EmptyUtil;

import org.apache.commons.collections4.CollectionUtils;

public class RiskTransWarnService {

    private static Log log = LogFactory.getLog(RiskTransWarnService.class);

    /**
     * 根据错误数据ID或来源单据ID和来源单据实体查询虚假贸易错误数据
     * @param errorDataIds 错误数据ID
     * @param entityNumber 来源单据实体编码
     * @param sourceBillIds 来源单据ID
     * @return 虚假贸易错误信息
     */
    public List<RiskErrorData> queryRiskErrorData(List<Long> errorDataIds, String entityNumber, List<Long> sourceBillIds) {

        // An empty list is returned when neither error ids nor a usable bill id and entity pair is
        // given.
        List<RiskErrorData> riskErrorDataList = new ArrayList<>(10);
        // Error ids take priority; bill ids are used only when no error id is given, and only
        // together with a non-empty entity number.
        if (CollectionUtils.isNotEmpty(errorDataIds)
            || (CollectionUtils.isNotEmpty(sourceBillIds)
            && StringUtils.isNotEmpty(entityNumber))) {

            QFilter qFilter;
            if (CollectionUtils.isNotEmpty(errorDataIds)) {
                qFilter = new QFilter("id", "in", errorDataIds);
            } else {
                qFilter = new QFilter("billid", "in", sourceBillIds).and("datatype.number", "=", entityNumber);
            }

            // Primary keys are fetched first so that the full records, including the entry and
            // subentry collections, can be loaded by id.
            List<Object> errorDataPkIds =
                QueryServiceHelper.queryPrimaryKeys("psa_errordata",
                    new QFilter[] {qFilter}, null, -1);
            if (CollectionUtils.isEmpty(errorDataPkIds)) {
                return riskErrorDataList;
            }
            DynamicObject[] dynamicErrorDataArr = BusinessDataServiceHelper.load(
                errorDataPkIds.toArray(new Object[0]),
                MetadataServiceHelper.getDataEntityType("psa_errordata"));

            // 如果同一个来源单据的多个错误数据，则进行合并
            Map<Long, List<DynamicObject>> billGroup =
                Arrays.stream(dynamicErrorDataArr).collect(Collectors.groupingBy(dynamicErrorData -> dynamicErrorData.getLong("billid"))) ;

            // Each bill group becomes one record. groupingBy never produces an empty group, so
            // mergeErrorData always gets at least one element.
            DynamicObject[] mergeDynamicErrorDataList =
                billGroup.values().stream().map(value -> mergeErrorData(value.toArray( new DynamicObject[0]))).toArray(DynamicObject[]::new);
            // 转为对象
            riskErrorDataList = convertErrorData(mergeDynamicErrorDataList);
        }
        return riskErrorDataList;
    }

    /**
     * 合并错误数据（同一个来源单据的错误数据）
     * @param dynamicErrorDataArr 动态对象数组
     * @return 合并后的对象
     */
    public static DynamicObject mergeErrorData(DynamicObject[] dynamicErrorDataArr) {
        // The array must not be empty. A single record is returned as it is, without recomputing
        // its result.
        if (dynamicErrorDataArr.length == 1) {
            return dynamicErrorDataArr[0];
        }

        // The first record is the merge target and is changed in place. The other records' entries
        // and subentries are moved into it, and its result is overwritten at the end.
        DynamicObject result = dynamicErrorDataArr[0];
        Set<String> resultSet = new HashSet<>();
        resultSet.add(result.getString("result"));
        if (dynamicErrorDataArr.length > 1) {
            DynamicObjectCollection resultEntrys = result.getDynamicObjectCollection("entry");
            for (int i = 1; i < dynamicErrorDataArr.length; i++) {
                DynamicObject oneErrorData = dynamicErrorDataArr[i];
                if (oneErrorData != null){
                    resultSet.add(oneErrorData.getString("result"));
                    DynamicObjectCollection oneErrorDataEntrys = oneErrorData.getDynamicObjectCollection("entry");
                    if(oneErrorDataEntrys==null || oneErrorDataEntrys.isEmpty()){
                        continue;
                    }
                    // 合并entry到result中
                    for (DynamicObject oneErrorDataEntry: oneErrorDataEntrys) {
                        // The policy set is rebuilt for each incoming entry, so a policy row
                        // appended from an earlier entry or record is already matched here and
                        // gets its subentries appended instead of becoming a second row.
                        Set<Long> resultAllRiskPolicy = getAllRiskPolicy(result);
                        DynamicObject oneErrorDataPolicyObj = oneErrorDataEntry.getDynamicObject("riskpolicy");
                        boolean isExist = false;
                        if (oneErrorDataPolicyObj != null && resultAllRiskPolicy.contains(oneErrorDataPolicyObj.getLong("id"))) {
                            isExist = true;
                            DynamicObject resultEntry = getRiskPolicyRow(result, oneErrorDataPolicyObj.getLong("id"));
                            // A matching row was found, so this case leaves the entry out entirely
                            // and never reaches the append below.
                            if (resultEntry == null) {
                              continue;
                            }
                            DynamicObjectCollection resultSubentrys  =  resultEntry.getDynamicObjectCollection("subentry");
                            DynamicObjectCollection oneErrorDataSubentrys = oneErrorDataEntry.getDynamicObjectCollection("subentry");
                            if (resultSubentrys != null && oneErrorDataSubentrys != null) {
                                resultSubentrys.addAll(oneErrorDataSubentrys);
                            }
                        }
                        if (!isExist) {
                            resultEntrys.add(oneErrorDataEntry);
                        }
                    }
                }
            }
        }
       // 同步到外层result中
        String maxResult = RiskResultHelper.max(resultSet);
        // The stored result becomes whatever RiskResultHelper.max returns for all distinct results
        // collected from the merged records. Example: results A, B and A give the set {A, B}.
        result.set("result",maxResult);
        return  result;
    }


    /**
     * 获取所有风控策略
     * @param record 单行记录
     * @return 所有风控策略的id
     */
    private static Set<Long> getAllRiskPolicy(DynamicObject record) {
        // The record may be null, and its entry collection may be null; both give an empty set.
        Set<Long> riskpolicys = new HashSet<>(10);
        if(record == null){
            return riskpolicys;
        }
        DynamicObjectCollection entrys  = record.getDynamicObjectCollection("entry");
        if(entrys == null){
            return riskpolicys;
        }
        for (DynamicObject entry : entrys) {
            if(entry == null){
                continue;
            }
            // The policy field can hold a loaded object or a bare id, so both forms are read. Rows
            // whose value is neither are skipped.
            Object riskpolicy = entry.get("riskpolicy");
            if(riskpolicy instanceof DynamicObject){
                riskpolicys.add((Long)(((DynamicObject)riskpolicy).getPkValue()));
            }else if(riskpolicy instanceof Long){
                riskpolicys.add((Long)riskpolicy);
            }
        }
        return riskpolicys;
    }


    /**
     * 根据风控策略id获取所在行，不存在时新增一行
     * @param errorData 单行记录
     * @param riskpolicyId 风控政策id
     * @return 风控策略所在行
     */
    private static DynamicObject getRiskPolicyRow(DynamicObject errorData, Long riskpolicyId) {
        // A null or empty policy id gives null instead of a row.
        if (EmptyUtil.isEmpty(riskpolicyId)) {
            return null;
        }
        DynamicObjectCollection riskPolicyList = errorData.getDynamicObjectCollection("entry");
        DynamicObject riskPolicyRow = null;
        // When the id is present, the matching row is found by comparing each row's policy id,
        // whether the field holds an object or a Long.
        if (getAllRiskPolicy(errorData).contains(riskpolicyId)) {
            for (DynamicObject row : riskPolicyList) {
                if (row == null) {
                    continue;
                }
                Object rowRiskPolicy = row.get("riskpolicy");
                if (rowRiskPolicy != null) {
                    long rowPolicyId = rowRiskPolicy instanceof DynamicObject ? ((DynamicObject)rowRiskPolicy).getLong("id") : (Long)rowRiskPolicy;

                    if (riskpolicyId.compareTo(rowPolicyId) == 0) {
                        riskPolicyRow = row;
                        break;
                    }
                }
            }
        }else{
            // When the id is absent, a blank row is appended to the record's entry collection and
            // returned. The caller in this class only asks for ids it has already found in that
            // record.
            riskPolicyRow = riskPolicyList.addNew();
        }
        return riskPolicyRow;
    }

    /**
     * Maps merged records to RiskErrorData, reading policy number and name from each entry and the
     * description, control model and AI flag from each subentry.
     */
    private List<RiskErrorData> convertErrorData(DynamicObject[] dynamicErrorDataArr) {
        List<RiskErrorData> riskErrorDataList = new ArrayList<>(dynamicErrorDataArr.length);
        for (DynamicObject dynamicObject : dynamicErrorDataArr) {
            RiskErrorData riskErrorData = new RiskErrorData();
            riskErrorData.setBillId(dynamicObject.getLong("billid"));
            riskErrorData.setBillNo(dynamicObject.getString("billno"));
            riskErrorData.setResult(dynamicObject.getString("result"));
            DynamicObjectCollection policyEntries = dynamicObject.getDynamicObjectCollection("entry");
            // A record with no policy entries is left out of the returned list altogether.
            if (!policyEntries.isEmpty()) {
                List<RiskPolicyEntry> riskPolicyEntries = new ArrayList<>(policyEntries.size());

                for (DynamicObject policyEntry : policyEntries) {
                    RiskPolicyEntry riskPolicyEntry = new RiskPolicyEntry();
                    DynamicObject dynamicPolicy = policyEntry.getDynamicObject("riskpolicy");
                    if (dynamicPolicy == null) {
                        continue;
                    }
                    riskPolicyEntry.setPolicyNumber(dynamicPolicy.getString("number"));
                    riskPolicyEntry.setPolicyName(dynamicPolicy.getString("name"));
                    DynamicObjectCollection resultSubEntries = policyEntry.getDynamicObjectCollection("subentry");
                    if (resultSubEntries.isEmpty()) {
                        continue;
                    }
                    List<RiskScreenSubEntry> screenSubEntries = new ArrayList<>(resultSubEntries.size());
                    for (DynamicObject resultSubEntry : resultSubEntries) {
                        RiskScreenSubEntry screenSubEntry = new RiskScreenSubEntry();
                        screenSubEntry.setErrorDesc(resultSubEntry.getString("errordesc"));
                        String descDetail = resultSubEntry.getString("errordescdetail");
                        // The detail text is passed through AICheckHelper.removeAIMark before it
                        // is exposed.
                        String removeAiCheckDescDetail = AICheckHelper.removeAIMark(descDetail);
                        screenSubEntry.setErrorDescDetail(removeAiCheckDescDetail);
                        DynamicObject dynamicScreenItem = resultSubEntry.getDynamicObject("screenitem");
                        // The description has already been read, but a subentry without a
                        // screening item is discarded, because the control model and AI flag come
                        // from that item.
                        if (dynamicScreenItem == null) {
                            continue;
                        }
                        screenSubEntry.setControlModel(dynamicScreenItem.getString("controlmodel"));
                        screenSubEntry.setAiCheck(dynamicScreenItem.getBoolean("aicheck"));
                        screenSubEntries.add(screenSubEntry);
                    }
                    riskPolicyEntry.setRiskScreenSubEntries(screenSubEntries);
                    riskPolicyEntries.add(riskPolicyEntry);
                }
                riskErrorData.setRiskPolicyEntries(riskPolicyEntries);
                riskErrorDataList.add(riskErrorData);
            }
        }

        return riskErrorDataList;
    }

    /**
     * 根据实体和操作码查询虚假贸易预警单
     * @param entityNumber 实体编码
     * @param operateKey 动作
     * @return 结果
     */
    public RiskTradeWarn queryRiskTradeWarn(String entityNumber, String operateKey) {
        // All flags keep their default values unless an enabled warning configuration exists for
        // the entity.
        RiskTradeWarn riskTradeWarn = new RiskTradeWarn();
        QFilter qFilter = new QFilter("billentity.number", "=", entityNumber);
        qFilter.and("enable", "=", "1");
        List<String> selectProps = Arrays.asList("billentity", "warnop");
        DynamicObject dynamicWarn = BusinessDataServiceHelper.loadSingleFromCache("psa_risktrade_warn",
            String.join(",", selectProps),qFilter.toArray());
        if (dynamicWarn != null) {
            riskTradeWarn.setEnable(true);
        }
        // Execute is set only when the given operation key equals the configured warning
        // operation. Sync is true only when the entity's control model is the error-control code.
        if (dynamicWarn != null && StringUtils.isNotEmpty(operateKey) && operateKey.equals(dynamicWarn.getString("warnop"))) {
            riskTradeWarn.setExecute(true);
            String controlModel = getControlModel(entityNumber);
            riskTradeWarn.setSync(RiskControlModel.ERROR_CONTROL.getCode().equals(controlModel));
        }
        return riskTradeWarn;
    }

    /**
     * Combines the control models of all screening items linked to the enabled dataset models that
     * match the entity. The most restrictive one wins: error control, then warning control, then
     * no control.
     */
    public static String getControlModel(String entityName) {
        // No control is also the answer when no enabled model matches or the matched models have
        // no screening items; both cases are only logged as warnings.
        String result = RiskControlModel.NO_CONTROL.getCode();
        List<Long> dataSetModelIds = DataSetModelHelper.matchEnableModel(entityName, "");
        if (EmptyUtil.isEmpty(dataSetModelIds)) {
            String errorMsg = ResManager.loadKDString("当前无符合条件的数据集模型，请前往“虚假贸易筛查>数据集模型”创建。",
                    "PSA-E-377000", "fi-psa-faketran");
            log.warn(errorMsg);
            return result;
        }
        QFilter qFilter = new QFilter("modelentity.datasetmodel", "in", dataSetModelIds);
        DynamicObjectCollection dynamicScreenItems = QueryServiceHelper.query("psa_riskscreeningitem",
                "controlmodel", new QFilter[]{qFilter});
        if (EmptyUtil.isEmpty(dynamicScreenItems)) {
            List<String> modelNames = DataSetModelHelper.queryModelName(dataSetModelIds);
            String modelNameStr = String.join("、", modelNames);
            String errorMsg = ResManager.loadKDString("数据集模型“%1$s”未关联筛查项，请检查。",
                    "PSA-E-567668",
                    "fi-psa-faketran", modelNameStr);
            log.warn(errorMsg);
            return result;
        }

        // Example: items with the codes {warning, none} give warning control; if any item has
        // error control, error control is returned.
        Set<String> controlModelSet =
                dynamicScreenItems.stream().map(data -> data.getString("controlmodel")).collect(Collectors.toSet());
        if (controlModelSet.contains(RiskControlModel.ERROR_CONTROL.getCode())) {
            result = RiskControlModel.ERROR_CONTROL.getCode();
        } else if (controlModelSet.contains(RiskControlModel.WARN_CONTROL.getCode())) {
            result = RiskControlModel.WARN_CONTROL.getCode();
        } else {
            result = RiskControlModel.NO_CONTROL.getCode();
        }
        return result;
    }

    /**
     * Returns one entry per source bill that has stored errors from screening items whose control
     * model equals ctrlType.
     */
    public List<RiskErrorDataPolicy> queryErrorPolicy(String ctrlType, String entityNumber, List<Long> sourceBillIds) {
        QFilter screenItemFilter = new QFilter("controlmodel", "=", ctrlType);
        DynamicObjectCollection dynamicScreenItems = QueryServiceHelper.query("psa_riskscreeningitem",
                "id", new QFilter[]{screenItemFilter});
        // All screening items with the requested control model are collected first, so the error
        // query can filter on their ids.
        List<Long> screenItemIds =
                dynamicScreenItems.stream().map(data -> data.getLong("id")).collect(Collectors.toList());

        QFilter errorDataFilter = new QFilter("datatype", "=", entityNumber).and("billid", "in", sourceBillIds)
                .and("entry.subentry.screenitem", "in", screenItemIds);
        List<String> selectProps = Arrays.asList("billid", "billno", "entry.riskpolicy.name");
        DynamicObjectCollection dynamicErrorData = QueryServiceHelper.query("psa_errordata",
                String.join(",", selectProps), new QFilter[]{errorDataFilter});

        // A bill can come back as several rows, one for each matching policy entry, so the rows
        // are grouped by bill id.
        Map<Long, List<DynamicObject>> billIdMap =
                dynamicErrorData.stream().collect(Collectors.groupingBy(data -> data.getLong("billid")));
        List<RiskErrorDataPolicy> result = new ArrayList<>(billIdMap.size());
        for (Map.Entry<Long, List<DynamicObject>> entry : billIdMap.entrySet()) {
            Long billId = entry.getKey();
            // The bill number is taken from the first row of the group.
            String billNo = entry.getValue().get(0).getString("billno");
            // Empty policy names are dropped and repeats are removed, keeping the order in which
            // the rows were returned.
            List<String> policyNames = entry.getValue().stream()
                    .map(data -> data.getString("entry.riskpolicy.name"))
                    .filter(StringUtils::isNotEmpty)
                    .distinct()
                    .collect(Collectors.toList());
            RiskErrorDataPolicy riskErrorDataPolicy = new RiskErrorDataPolicy();
            riskErrorDataPolicy.setBillId(billId);
            riskErrorDataPolicy.setBillNo(billNo);
            riskErrorDataPolicy.setPolicyNameList(policyNames);
            result.add(riskErrorDataPolicy);
        }

        return result;
    }


}
