/*
 * Runs a batch of screening items, each handled by a class named in the request, over a shared
 * list of group codes and returns all results as one JSON string. The public invokeAction parses
 * groupCodes as a JSON array and service as a JSON object of item number to class name, calls each
 * class through the private reflective helper, stamps its results with the item number and adds
 * failure records for codes it left uncovered. Items run one after another and share only the
 * output list.
 */
package kd.fi.psa.faketran.business.service.gptaction;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.TypesContainer;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.gpt.IGPTAction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.reflect.MethodUtils;

/**
 * 通用筛查服务
 */
public class GeneralScreeningServiceAction implements IGPTAction {

    private static final Log logger = LogFactory.getLog(GeneralScreeningServiceAction.class);

    @Override
    public Map<String, String> invokeAction(String action, Map<String, String> param) {
        logger.info("invokeAction action: {}, 执行自定义操作取数, params: {}", action, JSONObject.toJSONString(param));
        String groupCodes = param.get("groupCodes");
        String service = param.get("service");

        List<String> codeList = JSONObject.parseArray(groupCodes, String.class);
        Map<String, String> serviceMap = JSONObject.parseObject(service, new TypeReference<Map<String, String>>() {}.getType());

        Map<String, String> map = new HashMap<>();
        List<ScreenResult> data = new ArrayList<>();
        serviceMap.forEach((number, servicename) -> {
            String failureMsg = "";
            // Each item works on its own copy of codeList, so removals made for one item do not
            // affect the next.
            List<String> groupCodeList = new ArrayList<>(codeList);
            try {
                List<ScreenResult> screenResultList = invokeScreeningService(servicename, number, groupCodeList);
                if (screenResultList != null && !screenResultList.isEmpty()) {
                    Set<String> answeredGroupCodes = screenResultList.stream().map(ScreenResult::getGroupCode).filter(StringUtils::isNotBlank).collect(Collectors.toSet());
                    // Codes the service answered for are removed; whatever remains, e.g. G2 when
                    // G1, G2, G3 were sent and only G1 and G3 came back, gets failure records with
                    // an empty message.
                    groupCodeList.removeAll(answeredGroupCodes);
                    screenResultList.forEach((v) -> v.setScreenItemNumber(number));
                    data.addAll(screenResultList);
                } else {
                    // A null or empty result clears the list, so no failure records are written
                    // for that item.
                    groupCodeList.clear();
                }
            } catch (Exception e) {
                logger.error("Invoke {} invokeAction, number: {} Error! ", servicename, number, e);
                // On an exception every code stays in the list and its failure records carry the
                // exception message.
                failureMsg += (e instanceof InvocationTargetException ? e.getCause() : e).getMessage();
            }
            for (String groupCode : groupCodeList) {
                ScreenResult screenResult = new ScreenResult();
                screenResult.setScreenItemNumber(number);
                screenResult.setGroupCode(groupCode);
                screenResult.setTransProcess("up");
                screenResult.setStatus("failure");
                screenResult.setFailureMsg(failureMsg);

                // Each uncovered code yields a pair of records that differ only in transProcess,
                // one up and one down.
                ScreenResult screenResultCopy = screenResult.copy();
                screenResultCopy.setTransProcess("down");
                data.add(screenResult);
                data.add(screenResultCopy);
            }
        });
        // With no records at all the returned map is empty and has no serviceResult key.
        if (!data.isEmpty()) {
            map.put("serviceResult", JSONObject.toJSONString(data));
        }
        return map;
    }

    /**
     * 调用具体筛查项实现类
     */
    private static List<ScreenResult> invokeScreeningService(String className, Object... args) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Resolves className by name, requires it to implement GeneralScreeningService, creates an
        // instance and calls its invokeAction with args, here the item number and the code list.
        logger.info(String.format("invoke Action class: %s , args:%s begin", className, Arrays.toString(args)));
        Class<?> type = TypesContainer.getOrRegister(className);
        if (type == null || !GeneralScreeningService.class.isAssignableFrom(type)) {
            throw new KDBizException(new ErrorCode("psa.invokeAction", "invalid invoke. %s"),
                String.format("invalid invoke. class:%s", className));
        }
        Object obj = TypesContainer.createInstance(className);
        if (!(obj instanceof GeneralScreeningService)) {
            throw new KDBizException(new ErrorCode("psa.invokeAction", "invalid invoke. %s"),
                String.format("invalid invoke. class:%s", className));
        }
        // MethodUtils picks invokeAction by the runtime argument types, and an exception thrown
        // inside the implementation arrives wrapped in InvocationTargetException.
        return (List<ScreenResult>) MethodUtils.invokeMethod(obj, "invokeAction", args);
    }
}
