/*
 * Serves risk trade warnings, error data and error policies to remote callers as generic maps
 * rather than entity objects. Each method asks RiskTransWarnService for entities, writes them to
 * JSON text with fastjson, and parses that text back into a Map or a List of Map. The results
 * therefore carry only the property names and values that fastjson serializes.
 */
package kd.fi.psa.faketran.mservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

import kd.fi.psa.faketran.business.entity.RiskErrorData;
import kd.fi.psa.faketran.business.entity.RiskErrorDataPolicy;
import kd.fi.psa.faketran.business.entity.RiskTradeWarn;
import kd.fi.psa.faketran.business.service.screen.RiskTransWarnService;

public class FakeTransWarnRpcService {

    private RiskTransWarnService warnService = new RiskTransWarnService();

    public Map<String, Object> queryRiskTradeWarn(String entityNumber, String operateKey){
        RiskTradeWarn riskTradeWarn = warnService.queryRiskTradeWarn(entityNumber, operateKey);
        // Each property that fastjson serializes on the warn entity becomes one key of the
        // returned map.
        return JSON.parseObject(JSON.toJSONString(riskTradeWarn), new TypeReference<Map<String, Object>>(){});
    }

    public List<Map<String, Object>> queryRiskErrorData(List<Long> errorDataIds, String entityNumber, List<Long> sourceBillIds){
        List<RiskErrorData> riskErrorData = warnService.queryRiskErrorData(errorDataIds, entityNumber, sourceBillIds);
        // The whole list goes through the same round trip, so each error-data entity becomes one
        // map and list order is kept.
        return JSON.parseObject(JSON.toJSONString(riskErrorData), new TypeReference<List<Map<String, Object>>>(){});
    }

    public List<Map<String, Object>> queryErrorPolicy(String ctrlType, String entityNumber, List<Long> sourceBillIds){
        List<RiskErrorDataPolicy> riskErrorDataPolicies = warnService.queryErrorPolicy(ctrlType, entityNumber, sourceBillIds);
        // Policies are looked up by control type together with the entity number and source bill
        // ids, then flattened the same way.
        return JSON.parseObject(JSON.toJSONString(riskErrorDataPolicies), new TypeReference<List<Map<String, Object>>>(){});
    }

}
