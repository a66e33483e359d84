/*
 * Records screening tasks in the psa_riskscreentask entity and tracks them until they finish. Both
 * start overloads serialize their input into a JSON parameter map, save a new task in PROCESS
 * status with the current user and start time, and return the generated id. That id is the key
 * later passed to updateStatus and end. updateStatus changes only the status, while end also
 * stamps the end time and, when an error message is given, stores up to its first 2000 characters
 * as the result.
 */
package kd.fi.psa.faketran.business.helper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.psa.faketran.common.enums.RiskExecStatusEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * 筛查任务帮助类
 *
 */
public class RiskScreenTaskHelper {

    /**
     * 保存业务执行参数--按单据
     */
    public static Long start(String entityNumber, String billType, List<Long> billIds) {
        // 参数（实体、billtype、支持多个单据）
        Map<String, Object> paramMap = new HashMap<>(8);
        // These keys are the names under which the bill parameters appear in the stored JSON;
        // billIds is written as a JSON array of ids.
        paramMap.put("entityNumber", entityNumber);
        paramMap.put("billType", billType);
        paramMap.put("billIds", billIds);
        // 写入数据库--记录筛查任务
        DynamicObject dynamicTask = BusinessDataServiceHelper.newDynamicObject("psa_riskscreentask");
        String paramStr = SerializationUtils.toJsonString(paramMap);
        dynamicTask.set("param", StringUtils.substring(paramStr, 0, 255));
        dynamicTask.set("param", paramStr);
        dynamicTask.set("starttime", TimeServiceHelper.now());
        dynamicTask.set("executor", RequestContext.get().getCurrUserId());
        dynamicTask.set("status", RiskExecStatusEnum.PROCESS.getValue());
        SaveServiceHelper.save(new DynamicObject[]{ dynamicTask });
        // The id is read after the save so the caller receives the key of the stored task for the
        // later status calls.
        return dynamicTask.getLong("id");
    }

    /**
     * 保存业务执行参数--按数据集模型
     */
    public static Long start(List<Long> dataSetModelIds) {
        // 参数（数据集模型id）
        Map<String, Object> paramMap = new HashMap<>(8);
        // Same record layout as the bill-based overload, but the parameter JSON holds only the
        // dataSetModelIds key.
        paramMap.put("dataSetModelIds", dataSetModelIds);
        // 写入数据库--记录筛查任务
        DynamicObject dynamicTask = BusinessDataServiceHelper.newDynamicObject("psa_riskscreentask");
        String paramStr = SerializationUtils.toJsonString(paramMap);
        dynamicTask.set("param", StringUtils.substring(paramStr, 0, 255));
        dynamicTask.set("param", paramStr);
        dynamicTask.set("starttime", TimeServiceHelper.now());
        dynamicTask.set("executor", RequestContext.get().getCurrUserId());
        dynamicTask.set("status", RiskExecStatusEnum.PROCESS.getValue());
        SaveServiceHelper.save(new DynamicObject[]{ dynamicTask });
        return dynamicTask.getLong("id");
    }

    /**
     * 更新业务状态
     */
    public static void updateStatus(Long taskId, RiskExecStatusEnum status) {
        // Loads the task through the cache with only the status field; taskId is expected to be an
        // id returned by one of the start methods.
        DynamicObject dynamicTask = BusinessDataServiceHelper.loadSingleFromCache(taskId, "psa_riskscreentask", "status");
        dynamicTask.set("status", status.getValue());
        SaveServiceHelper.save(new DynamicObject[]{ dynamicTask });
    }

    /**
     * 结束业务
     */
    public static void end(Long taskId, RiskExecStatusEnum status, String errorMsg) {
        // Unlike updateStatus, this also sets endtime; a null or empty errorMsg leaves result
        // untouched, and a longer one is cut to 2000 characters, e.g. 2500 characters store only
        // the first 2000.
        List<String> selectProps = Arrays.asList("status", "endtime", "result");
        DynamicObject dynamicTask = BusinessDataServiceHelper.loadSingleFromCache(taskId, "psa_riskscreentask", String.join(",", selectProps));
        dynamicTask.set("status", status.getValue());
        dynamicTask.set("endtime", TimeServiceHelper.now());
        if (StringUtils.isNotEmpty(errorMsg)) {
            dynamicTask.set("result", StringUtils.substring(errorMsg, 0, 2000));
        }
        SaveServiceHelper.save(new DynamicObject[]{ dynamicTask });
    }

}
