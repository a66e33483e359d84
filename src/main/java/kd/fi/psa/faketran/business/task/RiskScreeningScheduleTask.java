/*
 * Runs risk screening as a scheduled job, with targets taken from the job parameters. A JSON list
 * of bill ids screens those bills. Without ids, screening runs per dataset model: all enabled
 * models when no bill entity is given, otherwise the models matched to that entity and bill type.
 * A status entry is fed back whether or not screening throws.
 */
package kd.fi.psa.faketran.business.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.faketran.business.helper.DataSetModelHelper;
import kd.fi.psa.faketran.business.service.screen.RiskScreeningService;
import kd.fi.psa.faketran.common.enums.RiskExecTypeEnum;

/**
 *风险筛查定时任务
 */
public class RiskScreeningScheduleTask  extends AbstractTask {

    private static final Log logger = LogFactory.getLog(RiskScreeningScheduleTask.class);

    /**
     * The parameter reads and the JSON parse run before the try, so a bad value there skips both
     * the error log and the feedback sent in finally.
     */
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) throws KDException {
        Map<String,Object> feedbackData = new HashMap<>(16);
        String billEntity = (String) params.get("datatype");
        feedbackData.put("datatype",billEntity);
        String billtype = (String) params.get("billtype");

        String billIdStr = (String)params.get("billIdStr");

        List<Long> billIds = new ArrayList<>(10);

        if(StringUtils.isNotEmpty(billIdStr))
        {
            // A null or empty string keeps the empty list, which sends the run down the
            // model-based path below.
            billIds = (List<Long>) SerializationUtils.fromJsonString(billIdStr, List.class);
        }
        try{
            RiskScreeningService riskScreeningService = new RiskScreeningService();
            if(billIds.isEmpty()){
                List<Long> dataSetModelIds = new ArrayList<>(10);
                //单据实体为空，查询所有启用的数据集模型进行筛查
                if(StringUtils.isEmpty(billEntity))
                {
                    List<Object> ids = QueryServiceHelper.queryPrimaryKeys("psa_datasetmodel", new QFilter[]{new QFilter("enable", "=", true)},null,-1);
                    if(ids != null ){
                        ids.forEach(id->{
                            if(id != null)
                            {
                                // Null keys are skipped, and the rest are cast to Long, so a key
                                // of another type throws inside the try and is logged.
                                dataSetModelIds.add((Long)id);
                            }
                         });
                    }
                }else{//单据实体不为空，匹配该单据启用的数据集模型进行筛查
                    dataSetModelIds.addAll(DataSetModelHelper.matchEnableModel(billEntity,billtype));
                }
                // Called even when no model was found, with an empty id list.
                riskScreeningService.riskScreening(dataSetModelIds, RiskExecTypeEnum.HANDLE.getValue());
            }else{
                //处理单据队列
                riskScreeningService.riskScreening(billEntity,billtype,billIds, RiskExecTypeEnum.HANDLE.getValue());
            }
        }catch(Exception e){
            logger.error("执行风险筛查异常",e);
            throw e;
        }finally{
            // Runs after the rethrow too, so "1" is reported for failed runs as well as successful
            // ones, alongside the echoed datatype.
            feedbackData.put("status","1");
            feedbackCustomdata(feedbackData);
        }

    }
}
