/*
 * Persists the execution log of one screening run in the psa_riskscreenlog entity. insert creates
 * the log in PROCESS status with the current user, start time, task and model ids and one entry
 * row per screening item, then writes the generated id back into the RiskScreenEntity. update
 * later reloads that log by id, stamps the end time and final status, and records any error text.
 * insert therefore has to run first, and the id it sets is the one update expects.
 */
package kd.fi.psa.faketran.business.helper;

import java.util.Arrays;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.psa.faketran.business.service.screen.model.RiskScreenEntity;
import kd.fi.psa.faketran.business.service.screen.model.ScreenItemEntity;
import kd.fi.psa.faketran.common.enums.RiskExecStatusEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * 筛查执行日志帮助类
 *
 */
public class RiskScreenLogHelper {

    public static void insert(RiskScreenEntity screenEntity) {
        Long taskId = screenEntity.getTaskId();
        Long modelId = screenEntity.getModelId();
        String execType = screenEntity.getExecType();
        List<ScreenItemEntity> screenItemEntities = screenEntity.getScreenItemEntities();
        // 插入执行日志
        DynamicObject dynamicScreenLog = BusinessDataServiceHelper.newDynamicObject("psa_riskscreenlog");
        dynamicScreenLog.set("taskid", taskId);
        dynamicScreenLog.set("exectype", execType);
        dynamicScreenLog.set("execstatus", RiskExecStatusEnum.PROCESS.getValue());
        dynamicScreenLog.set("execuser", RequestContext.get().getCurrUserId());
        dynamicScreenLog.set("starttime", TimeServiceHelper.now());
        dynamicScreenLog.set("model", modelId);
        // 筛查项明细
        DynamicObjectCollection dynamicScreenItems = dynamicScreenLog.getDynamicObjectCollection("entryentity");
        // One entry row per screening item, holding only its id; the item list is iterated
        // directly, so a null list throws here before anything is saved.
        for (ScreenItemEntity screenItem: screenItemEntities) {
            DynamicObject dynamicScreenItem = dynamicScreenItems.addNew();
            dynamicScreenItem.set("screenitem", screenItem.getScreenItemId());
        }
        SaveServiceHelper.save(new DynamicObject[]{ dynamicScreenLog });
        // 设置日志id
        long screenLogId = dynamicScreenLog.getLong("id");
        screenEntity.setScreenLogId(screenLogId);
    }

    /**
     * Loads only the four fields it changes. A null or empty errorMsg leaves both detail fields as
     * they were; otherwise the short field gets at most the first 255 characters, e.g. a
     * 1000-character message stores characters 0 to 254, and the large text field gets the whole
     * message.
     */
    public static void update(Long screenLogId, RiskExecStatusEnum status, String errorMsg) {
        List<String> selectProps = Arrays.asList("execstatus", "endtime", "detail", "detail_tag");
        DynamicObject dynamicLog = BusinessDataServiceHelper.loadSingle(screenLogId, "psa_riskscreenlog", String.join(",", selectProps));
        dynamicLog.set("execstatus", status.getValue());
        dynamicLog.set("endtime", TimeServiceHelper.now());
        if (StringUtils.isNotEmpty(errorMsg)) {
            // 转入文本字段，长度受限制，只保留255个
            dynamicLog.set("detail", StringUtils.substring(errorMsg, 0, 255));
            // 转入大文本字段
            dynamicLog.set("detail_tag", errorMsg);
        }
        SaveServiceHelper.save(new DynamicObject[]{  dynamicLog });
    }

}
