/*
 * Customises the list of risk dataset records by hiding columns, adding a link column and handling
 * link clicks. Before the columns are built, it works out which dataset models apply: those in the
 * list's "model.id" control filter, or else every dataset model. It then removes the columns for
 * header fields that the dataset entity has beyond the template entity and that are not feature
 * parameters of those models. A wrapped data provider fills a transient "sourcebill" text column
 * on every page of rows. Clicks on that column or on "result" look up the clicked dataset record
 * and open its source bills or its error data in a new main tab.
 */
package kd.fi.psa.faketran.formplugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.message.service.pa.util.StringUtil;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.treebuilder.EntityFieldTreeBuildOption;
import kd.bos.metadata.treebuilder.FormTreeBuilder;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.faketran.common.enums.RiskResultEnum;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 风险识别数据模板
 *
 */
public class RiskDataTplListPlugin extends AbstractListPlugin {
    private static final Log logger = LogFactory.getLog(RiskDataTplListPlugin.class);


    /**
     * Appends id descending only when an order already exists, so rows with equal sort values keep
     * a stable order across pages; for example "createtime desc" becomes "createtime desc,id
     * DESC", while an empty order is left to the platform default.
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        //在原有排序后追加按ID降序
        String orderBy = e.getOrderBy();
        if (StringUtils.isNotEmpty(orderBy)) {
            e.setOrderBy(orderBy + ",id DESC");
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
    }

    @Override
    public void filterColumnSetFilter(SetFilterEvent evt) {
        super.filterColumnSetFilter(evt);
    }

    /**
     * Resolves the effective model ids first, because getHiddenTraParams needs them to decide
     * which dataset-only fields stay visible; a missing filter set and a filter set without
     * "model.id" both fall back to all models.
     */
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        List<Long> modelIds = new ArrayList<>(10);
        ControlFilters filters = ((IListView) this.getView()).getControlFilters();
        if (filters == null) {
            //获取默认值
            List<Long> defaultModelIds = getDefaultModelIds();
            if (CollectionUtils.isNotEmpty(defaultModelIds)) {
                modelIds.addAll(defaultModelIds);
            }
        } else {
            Map<String, ControlFilter> filtersMap = filters.getFilters();
            if (filtersMap.containsKey("model.id")) {
                ControlFilter modelIdFilter = filtersMap.get("model.id");
                List<Object> value = modelIdFilter.getValue();
                // Replaces the list outright, so a filter holding only blank values yields no ids
                // and no default fallback; getHiddenTraParams then returns an empty set and no
                // column is removed. A non-numeric value makes Long.parseLong throw.
                modelIds = value.stream().filter(data -> StringUtils.isNotEmpty(data.toString())).map(data -> Long.parseLong(data.toString())).collect(Collectors.toList());
            } else {
                //获取默认值
                List<Long> defaultModelIds = getDefaultModelIds();
                if (CollectionUtils.isNotEmpty(defaultModelIds)) {
                    modelIds.addAll(defaultModelIds);
                }
            }
        }
        // Goes through the public dataSetEntity method, so a subclass can point the field
        // comparison at another entity.
        String riskDataSetEntity = dataSetEntity();
        Set<String> hiddenTraParams = getHiddenTraParams(modelIds, riskDataSetEntity);
        List<IListColumn> listColumns = args.getListColumns();
        Iterator<IListColumn> iterator = listColumns.iterator();
        while(iterator.hasNext()){
            IListColumn next = iterator.next();
            // Matches by substring, not equality, so a hidden "billtype" also removes any column
            // whose field key merely contains it, such as a key ending in ".billtype" or
            // "billtype.name".
            boolean hidden = hiddenTraParams.stream().anyMatch(param -> next.getListFieldKey().contains(param));
            if (hidden){
                iterator.remove();
            }
        }
    }

    public String dataSetEntity(){
        return "psa_riskdataset";
    }
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        // Wraps the default paging so that every page, not just the first, gets the extra column.
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection dataCollection = super.getData(start, limit);
                //增加一个临时字段，点击打开原始单据列表
                DynamicObjectType dynType = dataCollection.getDynamicObjectType();
                // The property is registered on the collection's own type on each call; every row
                // then receives the same localised label, so the column always shows link text
                // rather than stored data.
                dynType.registerSimpleProperty(new DynamicSimpleProperty("sourcebill", String.class, ResManager.loadKDString("查看明细", "RiskDataTplListPlugin_0", "fi-psa-faketran")));
                for (DynamicObject dynamicObject : dataCollection) {
                    dynamicObject.set("sourcebill", ResManager.loadKDString("查看明细", "RiskDataTplListPlugin_0", "fi-psa-faketran"));
                }
                return dataCollection;
            }
        });
    }


    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getFieldName();
        // Cancelling stops the platform's default hyperlink handling, so only the form opened here
        // appears.
        if ("sourcebill".equals(fieldName)) {//打开数据集原始单据列表
            args.setCancel(true);
            BillList billList = (BillList) this.getControl("billlistap");
            ListSelectedRow currentSelectedRowInfo = billList.getCurrentSelectedRowInfo();
            // The cast requires the dataset's primary key to be a Long.
            Long datasetPkId = (Long) currentSelectedRowInfo.getPrimaryKeyValue();
            Pair<String, List<Object>> pair = getOriginalBill(datasetPkId);
            // getOriginalBill has already logged why it returned null, so the click silently does
            // nothing.
            if (pair == null) return;
            String originalBillNumber = pair.getLeft();
            List<Object> originalBillPkIds = pair.getRight();
            showForm(originalBillNumber, originalBillPkIds);
        } else if ("result".equals(fieldName)) {//打开校验失败的异常数据列表
            args.setCancel(true);
            BillList billList = (BillList) this.getControl("billlistap");
            ListSelectedRow currentSelectedRowInfo = billList.getCurrentSelectedRowInfo();
            Long datasetPkId = (Long) currentSelectedRowInfo.getPrimaryKeyValue();
            Pair<Long, String> modelResultPair = getResult(datasetPkId);
            if (modelResultPair == null) return;
            String result = modelResultPair.getRight();
            Long modelId = modelResultPair.getLeft();
            // Only abnormal results open error data; an empty result or the NORMAL_TRADE value
            // leaves the click with no effect.
            if (!StringUtils.isEmpty(result) && !RiskResultEnum.NORMAL_TRADE.getValue().equals(result)) {
                Pair<String, List<Object>> pair = getOriginalBill(datasetPkId);
                if (pair == null) return;
                List<Object> originalBillPkIds = pair.getRight();
                QFilter qFilter = new QFilter("billid", "in", originalBillPkIds);
                // A null or non-positive model id leaves the query matching error data of the
                // source bills for every model.
                if (modelId != null && modelId > 0) {
                    qFilter = qFilter.and("model", "=", modelId);
                }
                List<Object> errorDataPkIds = QueryServiceHelper.queryPrimaryKeys("psa_errordata", new QFilter[]{qFilter}, "", -1);
                // showForm opens nothing when no error data matched.
                showForm("psa_errordata", errorDataPkIds);
            }
        }
    }

    /**
     * Loads the dataset with its bill entity and its "billentry" rows, and pairs the entity number
     * with each entry's sourcebillid in entry order, keeping duplicates.
     */
    private Pair<String, List<Object>> getOriginalBill(Long datasetPkId) {
        QFilter qFilter = new QFilter("id", "=", datasetPkId);
        List<String> selectProps = Arrays.asList("billentity.id", "billentry", "billentry.sourcebillid");
        DynamicObject dynamicDataSet = BusinessDataServiceHelper.loadSingle("psa_riskdataset", String.join(",", selectProps), new QFilter[]{qFilter});
        if (dynamicDataSet != null) {
            String billEntity = dynamicDataSet.getString("billentity.id");
            DynamicObjectCollection dynamicEntry = dynamicDataSet.getDynamicObjectCollection("billentry");
            List<Object> sourceBillPkIds = dynamicEntry.stream().map(data -> data.get("sourcebillid")).collect(Collectors.toList());
            // Both parts are required: a missing entity number or an empty entry list falls
            // through to the error log and returns null.
            if (StringUtil.isNotEmpty(billEntity) && CollectionUtils.isNotEmpty(sourceBillPkIds)) {
                return Pair.of(billEntity, sourceBillPkIds);
            }
        }
        logger.error("未找到对应的原始单据");
        return null;
    }

    /**
     * Returns (model id, result) whenever the record exists, even with an empty result, so callers
     * must check the result themselves; null means only that no record matched the id.
     */
    private Pair<Long, String> getResult(Long datasetPkId) {
        QFilter qFilter = new QFilter("id", "=", datasetPkId);
        List<String> selectProps = Arrays.asList("result", "model");
        DynamicObject dynamicDataSet = QueryServiceHelper.queryOne("psa_riskdataset", String.join(",", selectProps), new QFilter[]{qFilter});
        if (dynamicDataSet != null) {
            String result = dynamicDataSet.getString("result");
            Long modelId = dynamicDataSet.getLong("model");
            return Pair.of(modelId, result);
        }
        logger.error("数据集筛查状态为空，数据集id：{}", datasetPkId);
        return null;
    }

    /**
     * 查找数据集中相对数据模板多出、且不属于所选模型特征参数的字段
     *
     * @param modelIds
     * @param riskDataSetEntity
     */
    public Set<String> getHiddenTraParams(List<Long> modelIds, String riskDataSetEntity) {
        //模板字段ID
        String riskDataSetTpl = "psa_riskdatasettpl";
        // Template header field ids are the baseline; every dataset header field outside this set
        // counts as a candidate feature-parameter column.
        Set<String> dataSetTplFieldIds = getHeadNodeFieldIds(riskDataSetTpl);
        //数据集字段ID
        Set<String> dataSetFieldIds = getHeadNodeFieldIds(riskDataSetEntity);
        //数据集ID和模板ID去重 得到数据集剩余的字段
        Set<String> featureParamFieldIds = dataSetFieldIds.stream().filter(data -> !dataSetTplFieldIds.contains(data)).collect(Collectors.toSet());
        //剔除模型的字段
        Set<String> hiddenTraParams = new HashSet<>(16);
        // With no model ids nothing is hidden, not even the dataset-only fields. Example: dataset
        // fields {a,b,x,y}, template {a,b}, model feature params {x} gives {y}, plus "billtype"
        // when no selected model uses the outer bill entity.
        if (CollectionUtils.isNotEmpty(modelIds)) {
            QFilter idFilter = new QFilter("id", "in", modelIds);
            List<String> selectProps = Arrays.asList("id", "upbillentity", "upbilltype", "downbillentity", "downbilltype", "entry.featureparam");
            // Selecting entry.featureparam yields one row per entry line, so the same model can
            // appear in several rows; the loop only collects parameters and a flag, so repeats are
            // harmless.
            DataSet rows = QueryServiceHelper.queryDataSet("querytraparamter", "psa_datasetmodel", String.join(",", selectProps), new QFilter[]{idFilter}, null, -1);
            Set<String> modelTraParams = new HashSet<>(16);
            Iterator<Row> iterator = rows.iterator();
            boolean isOuterBill = false;
            while (iterator.hasNext()) {
                Row row = iterator.next();
                String upBillEntity = (String) row.get("upbillentity");
                String downBillEntity = (String) row.get("downbillentity");
                // A single selected model that uses the outer bill entity on either its upstream
                // or its downstream side keeps billtype visible for the whole list.
                if ("psa_riskouterbill".equals(upBillEntity) || "psa_riskouterbill".equals(downBillEntity)) {
                    isOuterBill = true;
                }
                String featureparam = row.getString("entry.featureparam");
                if (StringUtils.isNotBlank(featureparam)) {
                    modelTraParams.add(featureparam);
                }
            }
            rows.close();
            // Replaces the initially empty set, keeping only the dataset-only fields that no
            // selected model uses as a feature parameter.
            hiddenTraParams = featureParamFieldIds.stream().filter(param -> !modelTraParams.contains(param)).collect(Collectors.toSet());
            //不是外部单据，隐藏
            if (!isOuterBill) {
                // Added even when billtype is not among the dataset-only fields, which still hides
                // any column whose key contains it.
                hiddenTraParams.add("billtype");
            }
        }
        return hiddenTraParams;
    }

    /**
     * 获取数据集（主实体）字段的字段ID
     *
     * @param entitynumber
     * @return
     */
    public Set<String> getHeadNodeFieldIds(String entitynumber) {
        // Resolves the runtime metadata through the entity's name and id, builds its field tree
        // with default options, and keeps only the ids of the "_headNode_" children, so fields of
        // entry rows are never compared.
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entitynumber);
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(entityType.getName(), MetaCategory.Entity), MetaCategory.Entity);
        EntityFieldTreeBuildOption option = new EntityFieldTreeBuildOption();
        TreeNode rootNode = FormTreeBuilder.buildEntityFieldsTree(entityMetadata, option);
        TreeNode headNode = rootNode.getTreeNode("_headNode_");
        List<TreeNode> children = headNode.getChildren();
        return children.stream().map(data -> data.getId()).collect(Collectors.toSet());
    }


    /**
     * 获取全部模型id，按创建时间降序
     *
     * @return
     */
    public List<Long> getDefaultModelIds() {
        List<Long> defaultModelIds = new ArrayList<>(10);
        // No filter is used, so every dataset model counts, newest created first; each key is cast
        // to Long, which requires Long primary keys.
        List<Object> datasetModelIds = QueryServiceHelper.queryPrimaryKeys("psa_datasetmodel", null, "createtime desc", -1);
        if (CollectionUtils.isNotEmpty(datasetModelIds)) {
            defaultModelIds = datasetModelIds.stream().map(data -> (Long) data).collect(Collectors.toList());
        }
        return defaultModelIds;
    }

    /**
     * Logs the request every time, but opens the list of billEntity, limited to the given primary
     * keys through link-query ids, only when at least one key is present.
     */
    private void showForm(String billEntity, List<Object> originalBillPkIds) {
        logger.info("数据集超链接打开单据列表，billEntity：{}，originalBillPkIds：{}", billEntity, originalBillPkIds);
        if (CollectionUtils.isNotEmpty(originalBillPkIds)) {
            ListShowParameter showParameter = new ListShowParameter();
            showParameter.setBillFormId(billEntity);
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            for (Object originalBillPkId : originalBillPkIds) {
                showParameter.addLinkQueryPkId(originalBillPkId);
            }
            this.getView().showForm(showParameter);
        }
    }
}
