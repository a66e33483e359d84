/*
 * Filters rows of a data set so that a pair already seen with its upstream and downstream sides
 * swapped is kept only once. For each row the upstream and downstream feature values are read by
 * alias, joined with commas in both orders and hashed with SHA-256. A row is dropped when its
 * swapped-order hash matches the forward hash of an earlier row; otherwise its forward hash is
 * recorded. The hash set lives in the instance, so the first row of a mirrored pair wins and one
 * instance covers one pass.
 */
package kd.fi.psa.faketran.business.service.screen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.algo.FilterFunction;
import kd.bos.algo.Row;
import kd.fi.psa.faketran.business.service.screen.model.RiskScreenEntity;
import kd.fi.psa.faketran.common.enums.TransProcessEnum;
import kd.fi.psa.faketran.common.util.SHADigestUtils;

public class RiskDataSetFilterFunction extends FilterFunction {

    /**
     * These lists are reused across calls to test and cleared at its start, so an instance must
     * not be shared between threads.
     */
    List<String> upFeaVals = new ArrayList<>();
    List<String> downFeaVals = new ArrayList<>();
    List<String> upDownFeaVals = new ArrayList<>();
    List<String> downUpFeaVals = new ArrayList<>();

    /**
     * Holds the forward hash of every row passed so far and is never cleared.
     */
    Set<String> upDownHashSet = new HashSet<>();

    List<String> upFieldAliasList;
    List<String> downFieldAliasList;

    public RiskDataSetFilterFunction(RiskScreenEntity screenEntity) {
        super();
        upFieldAliasList = screenEntity.getFieldAlias(TransProcessEnum.UP.getCode());
        downFieldAliasList = screenEntity.getFieldAlias(TransProcessEnum.DOWN.getCode());
    }

    @Override
    public boolean test(Row row) {

        upFeaVals.clear();
        downFeaVals.clear();
        upDownFeaVals.clear();
        downUpFeaVals.clear();

        for (String upFieldAlias : upFieldAliasList) {
            // A missing or null value becomes the text "null", so such rows still hash and can
            // match each other.
            upFeaVals.add(String.valueOf(row.get(upFieldAlias)));
        }
        for (String downFieldAlias : downFieldAliasList) {
            downFeaVals.add(String.valueOf(row.get(downFieldAlias)));
        }
        upDownFeaVals.addAll(upFeaVals);
        upDownFeaVals.addAll(downFeaVals);

        downUpFeaVals.addAll(downFeaVals);
        downUpFeaVals.addAll(upFeaVals);

        // Example: a row with up [a] and down [b] stores hash("a,b"); a later row with up [b] and
        // down [a] computes downUpHash as hash("a,b") and is filtered out.
        String downUpHash = SHADigestUtils.getSHA256Base64Str(String.join(",", downUpFeaVals));
        String upDownHash = SHADigestUtils.getSHA256Base64Str(String.join(",", upDownFeaVals));

        // 已出现过上下游互换的同一对数据时过滤掉
        if (upDownHashSet.contains(downUpHash)) {
            return false;
        }
        upDownHashSet.add(upDownHash);

        return true;
    }

}
