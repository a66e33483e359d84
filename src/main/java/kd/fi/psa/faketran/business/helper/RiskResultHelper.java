/*
 * Combines risk-screening verdicts into the single most severe one, using a fixed ranking of four
 * RiskResultEnum values from normal (1) up to sham (4). calRiskResult folds a list of new verdicts
 * into a previously stored verdict by pairwise comparison, while max picks the top-ranked entry of
 * a string set and falls back to the normal value.
 */
package kd.fi.psa.faketran.business.helper;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.psa.faketran.common.enums.RiskResultEnum;

/**
 * @Description 风险结果工具类
 **/
public class RiskResultHelper {

    /**
     * Ranking shared by both public methods; a higher number is more severe, and max ignores any
     * string that has no entry here.
     */
    private static final Map<String, Integer> RISKRESULTPRIORITY = new HashMap<String, Integer>(){
        {
            put(RiskResultEnum.NORMAL_TRADE.getValue(), 1);
            put(RiskResultEnum.UNDETERMINED.getValue(), 2);
            put(RiskResultEnum.SUSPECT_TRADE.getValue(), 3);
            put(RiskResultEnum.SHAM_TRADE.getValue(), 4);
        }
    };

    /**
     * Returns oldResult unchanged for a null or empty list. Example: old SUSPECT_TRADE (3) with
     * [NORMAL_TRADE, SHAM_TRADE] gives SHAM_TRADE; null entries in the list are skipped.
     */
    public static String calRiskResult(String oldResult, List<RiskResultEnum> currentResult) {
        if (currentResult == null || currentResult.isEmpty()) {
            return oldResult;
        }
        // 之前结果为空时以第一个新结果为初始值，否则使用之前结果
        String result = StringUtils.isBlank(oldResult) ? currentResult.stream().filter(Objects::nonNull)
                .map(RiskResultEnum::getValue).findFirst().orElse(oldResult) : oldResult;
        // 检查其他结果并选择合适的优先级最高的结果
        if (currentResult != null && !currentResult.isEmpty()) {
            for (RiskResultEnum newResultEnum : currentResult) {
                if (newResultEnum == null) {
                    continue;
                }
                result = compareAndGetHigher(result, newResultEnum.getValue());
            }
        }
        return result;
    }

    /**
     * Only a strictly higher weight replaces result1, so on a tie the running result is kept.
     */
    private static String compareAndGetHigher(String result1, String result2) {
        int weight1 = RISKRESULTPRIORITY.get(result1);
        int weight2 = RISKRESULTPRIORITY.get(result2);
        return weight2 > weight1 ? result2 : result1;
    }

    /**
     * Unranked strings are filtered out first; an empty set, or one with no ranked strings, yields
     * the NORMAL_TRADE value.
     */
    public static String max(Set<String> riskResult) {
        return riskResult.stream().filter(RISKRESULTPRIORITY::containsKey)
                .max(Comparator.comparing(RISKRESULTPRIORITY::get))
                .orElseGet(RiskResultEnum.NORMAL_TRADE::getValue);
    }

}
