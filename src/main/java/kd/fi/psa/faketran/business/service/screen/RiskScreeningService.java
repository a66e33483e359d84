/*
 * Prepares risk screening entities for a set of dataset models or for source bills, opens one
 * screening task through RiskScreenTaskHelper, stamps that task id and the execution type on every
 * entity, then runs them through RiskScreeningExecutor either in the calling thread or
 * asynchronously. The entities are read before the task is started, and every entity is stamped
 * before execution begins.
 */
package kd.fi.psa.faketran.business.service.screen;

import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.psa.faketran.business.helper.RiskScreenTaskHelper;
import kd.fi.psa.faketran.business.service.screen.model.RiskScreenEntity;

public class RiskScreeningService {

    private static Log log = LogFactory.getLog(RiskScreeningService.class);

    /**
     * One executor is created per service instance and shared by all four entry points.
     */
    private RiskScreeningExecutor screeningExecutor;

    public RiskScreeningService() {
        this.screeningExecutor = new RiskScreeningExecutor();
    }

    /**
     * Runs synchronously, so control returns only after execute finishes; no task id is handed
     * back.
     */
    public void riskScreening(List<Long> dataSetModelIds, String execType){
        List<RiskScreenEntity> riskScreenEntityList = screeningExecutor.readyRiskScreening(dataSetModelIds);

        //初始化风险筛查任务
        Long taskId = RiskScreenTaskHelper.start(dataSetModelIds);

        riskScreenEntityList.forEach(screenEntity -> {
            screenEntity.setTaskId(taskId);
            screenEntity.setExecType(execType);
        });

        //执行风险筛查
        screeningExecutor.execute(riskScreenEntityList);
    }

    /**
     * Same steps as the synchronous overload, but asyncExecute hands the work off and the task id
     * is returned at once so the caller can track the task.
     */
    public Long asyncRiskScreening(List<Long> dataSetModelIds, String execType){
        List<RiskScreenEntity> riskScreenEntityList = screeningExecutor.readyRiskScreening(dataSetModelIds);

        //初始化风险筛查任务
        Long taskId = RiskScreenTaskHelper.start(dataSetModelIds);

        riskScreenEntityList.forEach(screenEntity -> {
            screenEntity.setTaskId(taskId);
            screenEntity.setExecType(execType);
        });

        //执行风险筛查
        screeningExecutor.asyncExecute(riskScreenEntityList);

        return taskId;
    }

    public void riskScreening(String entityNumber, String billType, List<Long> billIds, String execType){
        // A null bill type is turned into an empty string before use, so readyRiskScreening and
        // RiskScreenTaskHelper.start both receive the same non-null value.
        billType = billType==null ? "" : billType;
        List<RiskScreenEntity> riskScreenEntityList = screeningExecutor.readyRiskScreening(entityNumber, billType, billIds);

        //初始化风险筛查任务
        Long taskId = RiskScreenTaskHelper.start(entityNumber, billType, billIds);

        riskScreenEntityList.forEach(screenEntity -> {
            screenEntity.setTaskId(taskId);
            screenEntity.setExecType(execType);
        });

        //执行风险筛查
        screeningExecutor.execute(riskScreenEntityList);
    }

    /**
     * Bill-based asynchronous variant; it returns the task id created for this batch before
     * screening has finished.
     */
    public Long asyncRiskScreening(String entityNumber, String billType, List<Long> billIds, String execType){
        billType = billType==null ? "" : billType;
        List<RiskScreenEntity> riskScreenEntityList = screeningExecutor.readyRiskScreening(entityNumber, billType, billIds);

        //初始化风险筛查任务
        Long taskId = RiskScreenTaskHelper.start(entityNumber, billType, billIds);

        riskScreenEntityList.forEach(screenEntity -> {
            screenEntity.setTaskId(taskId);
            screenEntity.setExecType(execType);
        });

        //执行风险筛查
        screeningExecutor.asyncExecute(riskScreenEntityList);

        return taskId;
    }
}
