/*
 * Runs a risk-screening progress page, driven by a four-step wizard, an elapsed "mm:ss" label and
 * a progress bar whose ticks poll the scheduled task named by the "taskId" custom parameter.
 * Opened with showWay "auto", it starts the clock at 00:00. Opened with "click", it reads the task
 * at once and jumps straight to the final step if the task has finished. On each tick onProgress
 * advances the wizard on a timer, and once the task data reports status "1" it sets the model
 * field "stepstatus" to 3; the next tick turns this into step 4, a full bar and the close button.
 * The page-cache keys "startTime" and "excuteFinish" carry state between ticks.
 */
package kd.fi.psa.faketran.formplugin;

import java.util.Collections;
import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.container.Wizard;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.fi.psa.faketran.common.util.EmptyUtil;

/**
 * 风险筛查过程页面
 *
 */
public class RiskRealProgressTaskPlugin extends AbstractBillPlugIn implements ProgresssListener {

    //日志
    private static final Log logger = LogFactory.getLog(RiskRealProgressTaskPlugin.class);


    /**
     * The bar must have this listener before afterBindData starts it, otherwise onProgress never
     * runs.
     */
    @Override
    public void registerListener(EventObject e) {
        ProgressBar bar = this.getView().getControl("progress");
        bar.addProgressListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // The close button stays hidden until a finished task is detected, either here or in
        // onProgress.
        getView().setVisible(false, "btnclose");
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String showWay = (String) customParams.get("showWay");//展示方式：自动展示（打开当前页面），点击查看进度（根据任务Id展示进度）
        if ("auto".equals(showWay)) {//打开当前页面
            Label time = this.getControl("time");
            time.setText("00:00");
            getPageCache().put("recordStartTime", "true");//标记需记录开始时间
            getPageCache().put("startTime", String.valueOf(System.currentTimeMillis()));
        } else if ("click".equals(showWay)) {//根据任务Id展示进度
            String taskId = (String) customParams.get("taskId");
            if (EmptyUtil.isEmpty(taskId)) {
                return;
            }
            //获取任务信息，得到开始时间和结束时间
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            String taskInfoData = taskInfo.getData();
            // Start times are epoch-millisecond strings, because calTimeCost parses them with
            // Long.parseLong; without the parameter, the task's dispatch time is used.
            String startTime = (String) customParams.get("startTime");
            if (startTime == null) {
                startTime = String.valueOf(taskInfo.getDispachTime());
            }
            getView().getPageCache().put("startTime", startTime);
            // Empty task data means the task has produced no result yet, so the wizard is parked
            // at step 2.
            if (EmptyUtil.isNoEmpty(taskInfoData)) {
                //status为1表示执行成功
                Map<String, Object> resultData = (Map<String, Object>) SerializationUtils.fromJsonString(taskInfoData, Map.class);
                String status = (String) resultData.get("status");
                if ("1".equals(status)) {//完成
                    getView().setVisible(false, "btnasync");
                    getView().setVisible(true, "btnclose");
                    // One second is added to the end time; for example, dispatch at 0 and end at
                    // 59500 ms gives 60500 ms and shows "01:00".
                    calTimeCost(startTime, taskInfo.getEndTime() + 1000L);
                    // This flag stops later ticks from overwriting the final elapsed time with the
                    // current clock.
                    getPageCache().put("excuteFinish", "true");
                    getModel().setValue("stepstatus", 3);//记录步骤
                    setViewByStep(4);
                    Image image = this.getControl("imageap");
                    image.setUrl("/kingdee/tmc/images/pc/icon/lable/zjy_risk.png");
                }
            } else {//任务尚无结果数据
                setViewByStep(2);//第二步：数据集已全部筛查完毕
            }

        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        ProgressBar bar = this.getControl("progress");
        bar.start();
    }

    private void setViewByStep(int steps) {
        Wizard wizard = this.getControl("wizardap");
        Map<String, Object> currentStepMap = Collections.singletonMap("currentStep", steps);
        wizard.setWizardCurrentStep(currentStepMap);
    }

    @Override
    public void onProgress(ProgressEvent e) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        //根据taskId查询调度任务状态
        String taskId = (String) customParams.get("taskId");
        if (EmptyUtil.isEmpty(taskId)) {
            return;
        }
        // Prefers the parameter, else the cached value that afterCreateNewData stores: the opening
        // time in "auto" mode, the dispatch time in "click" mode.
        String startTime = (String) customParams.get("startTime");
        if (startTime == null) {
            startTime = getPageCache().get("startTime");
        }
        if (getPageCache().get("excuteFinish") == null) {//未执行完成
            calTimeCost(startTime, System.currentTimeMillis());
        }
        // Seconds are truncated, and steps 1 and 2 are set only on ticks that land exactly on 2 or
        // 5 seconds, so a tick falling elsewhere skips that step's display.
        int costSeconds = calSecondsBetween(startTime, System.currentTimeMillis());
        //第一步：数据集创建完成。
        //第二步：数据集已全部筛查完毕。
        //第三步：校验结果生成中。
        //第四步：筛查结束，查看结果
        if (costSeconds == 2) {
            setViewByStep(1);//第一步：数据集创建完成
        } else if (costSeconds == 5) {
            setViewByStep(2);//第二步：数据集已全部筛查完毕
        }
        // Completion takes two ticks: first the task check below records stepstatus 3 and shows
        // step 3, then the next tick sleeps one second, shows step 4 and fills the bar.
        if (costSeconds > 5) {      //超过5秒钟
            // The cast requires stepstatus to hold a non-null integer.
            int step = (int) getModel().getValue("stepstatus");//步骤
            if (step == 3) {
                try {
                    Thread.sleep(1000);
                    setViewByStep(4);//第四步：筛查结束，查看结果
                    Image image = this.getControl("imageap");
                    image.setUrl("/kingdee/tmc/images/pc/icon/lable/zjy_risk.png");
                    // 进度条加载满
                    e.setProgress(100);
                    getView().setVisible(false, "btnasync");
                    getView().setVisible(true, "btnclose");
                } catch (InterruptedException ex) {
                    logger.error("RiskRealProgressTaskPlugin error" + ex);
                }
            }
            // The task is queried on every tick after five seconds, even once step 3 is recorded;
            // the step check only keeps status "1" from being applied again.
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            String taskInfoData = taskInfo.getData();
            if (EmptyUtil.isNoEmpty(taskInfoData) && step != 3) {
                //status为1表示执行成功
                Map<String, Object> resultData = (Map<String, Object>) SerializationUtils.fromJsonString(taskInfoData, Map.class);
                String status = (String) resultData.get("status");
                if ("1".equals(status)) {
                    setViewByStep(3);
                    getModel().setValue("stepstatus", 3);
                }
            }
        }
    }

    /**
     * Formats whole minutes and seconds without wrapping hours; for example, 125000 ms gives
     * "02:05" and 3700000 ms gives "61:40".
     */
    private void calTimeCost(String startTime, long endTime) {
        Label time = this.getControl("time");
        long millis = endTime - Long.parseLong(startTime);
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        String formattedDuration = String.format("%02d:%02d", minutes, seconds);
        time.setText(formattedDuration);
    }

    private int calSecondsBetween(String startTime, long endTime) {
        long millis = endTime - Long.parseLong(startTime);
        long seconds = millis / 1000;
        return Integer.parseInt(String.valueOf(seconds));
    }
}
