/*
 * Collects every save-time validation message for a risk entity record instead of stopping at the
 * first, so the caller can show all problems together; an empty list means the record passed. It
 * checks the start and end points, each relation link's path and node count, and each link
 * detail's points and relation types. Relation types are compared against the numbers of the
 * relation type records that are enabled, loaded once per call.
 */
package kd.fi.psa.faketran.business.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.CollectionUtils;

/**
 * 风险单位/个人保存校验类
 */
public class RiskCompanyValidateHelper {
    public static List<String> validate(DynamicObject dataEntity) throws KDBizException {
        List<String> result = new ArrayList<>();

        // A null record yields just this one message, and nothing else is checked.
        if (dataEntity == null) {
            result.add(ResManager.loadKDString("数据不能为空。", "RiskCompanyValidateHelper_0", "fi-psa-faketran"));
            return result;
        }

        String start = dataEntity.getString("start");
        String end = dataEntity.getString("end");

        boolean isRelation = dataEntity.getBoolean("isrelation");

        QFilter qFilter = new QFilter("enable", "=", true);
        Map<Object, DynamicObject> relationTypeMap =
            BusinessDataServiceHelper.loadFromCache("psa_riskrelationtype", "number", new QFilter[] {qFilter});
        // The enabled numbers are loaded before any check and reused for every detail row.
        List<String> relationTypeNumbers = relationTypeMap.values().stream().map(data -> data.getString("number"))
            .collect(Collectors.toList());

        // 起点不为空
        if (StringUtils.isEmpty(start)) {
            result.add(ResManager.loadKDString("“起点”不能为空。", "RiskCompanyValidateHelper_1", "fi-psa-faketran"));
        }
        // 终点不能为空
        if (StringUtils.isEmpty(end)) {
            result.add(ResManager.loadKDString("“终点”不能为空。", "RiskCompanyValidateHelper_2", "fi-psa-faketran"));
        }

        DynamicObjectCollection dynamicRelationLinks = dataEntity.getDynamicObjectCollection("relationlink");
        // Messages are added per row, so the same text can appear several times when several links
        // or details fail the same check.
        for (DynamicObject dynamicRelationLink : dynamicRelationLinks) {
            String relationPath = dynamicRelationLink.getString("relationpath");

            // 如果关联关系=是，关系链接路径不能为空
            if (isRelation && StringUtils.isEmpty(relationPath)) {
                result.add(ResManager.loadKDString("“是否有关系”为是，“关系链接路径”不能为空。", "RiskCompanyValidateHelper_3", "fi-psa-faketran"));
            }

            // 关系链接路径 节点数
            if (StringUtils.isNotEmpty(relationPath)) {
                // Nodes are separated by the full-width "、", so "A、B、C、D、E、F、G" has seven nodes
                // and is rejected while six nodes pass; other separators do not split the path.
                String[] pathNodes = relationPath.split("、");
                if (pathNodes.length > 6) {
                    result.add(ResManager.loadKDString("“关系链接路径”节点数应小于等于6。", "RiskCompanyValidateHelper_4",
                        "fi-psa-faketran"));
                }
            }

            DynamicObjectCollection dynamicRelationLinkDetails = dynamicRelationLink.getDynamicObjectCollection(
                "relationlinkdetail");
            for (DynamicObject dynamicRelationLinkDetail : dynamicRelationLinkDetails) {
                String beginPoint = dynamicRelationLinkDetail.getString("beginpoint");
                String arrivePoint = dynamicRelationLinkDetail.getString("arrivepoint");
                DynamicObjectCollection dynamicRelationTypes = dynamicRelationLinkDetail.getDynamicObjectCollection(
                    "relationtype");

                // 开始不为空
                if (StringUtils.isEmpty(beginPoint)) {
                    result.add(ResManager.loadKDString("“开始”不能为空。", "RiskCompanyValidateHelper_5", "fi-psa-faketran"));
                }
                // 到不能为空
                if (StringUtils.isEmpty(arrivePoint)) {
                    result.add(ResManager.loadKDString("“到”不能为空。", "RiskCompanyValidateHelper_6", "fi-psa-faketran"));
                }
                // 关系类型不能为空
                if (CollectionUtils.isEmpty(dynamicRelationTypes)) {
                    result.add(ResManager.loadKDString("“关系类型”不能为空。", "RiskCompanyValidateHelper_7", "fi-psa-faketran"));
                }

                for (DynamicObject dynamicRelationType : dynamicRelationTypes) {
                    DynamicObject relationType = dynamicRelationType.getDynamicObject("fbasedataid");
                    String number = relationType.getString("number");

                    // A type whose number is empty, or missing from the enabled list because its
                    // record is disabled or absent, is reported as disabled.
                    if (StringUtils.isEmpty(number) || !relationTypeNumbers.contains(number)) {
                        result.add(ResManager.loadKDString("“关系类型”被禁用。", "RiskCompanyValidateHelper_8", "fi-psa-faketran"));
                    }
                }
            }
        }

        return result;
    }
}
