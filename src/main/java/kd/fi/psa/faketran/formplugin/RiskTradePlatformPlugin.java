/*
 * Drives a risk-trade dashboard that lists screened error data, groups it by risk policy into
 * numbered cards and a matching pie chart, and shows detail for the selected row in an embedded
 * container. Filter events build a QFilter list, serialize it into the page cache under
 * "qfilters", and call fillPageData, which re-reads that cache. setFilter re-reads the same cache
 * whenever the bill list queries, so the cards, the chart and the list all share one filter set.
 * Operations open modal forms whose close callbacks either refresh the page or dispatch a realtime
 * screening job and open its progress page.
 */
package kd.fi.psa.faketran.formplugin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.ext.fi.util.DateUtils;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.chart.ChartType;
import kd.bos.form.chart.ItemValue;
import kd.bos.form.chart.Label;
import kd.bos.form.chart.PieChart;
import kd.bos.form.chart.PieSeries;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ChartClickEvent;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.events.SetFilterListener;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.lang.Lang;
import kd.bos.list.BillList;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.BackgroundTaskSubscriber;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.TaskClientProxy;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.org.model.OrgViewTypeEnum;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.bos.url.UrlService;
import kd.fi.psa.faketran.common.enums.BaseEnableEnum;
import kd.fi.psa.faketran.common.enums.RiskResultEnum;
import kd.fi.psa.faketran.common.util.EmptyUtil;
import kd.sdk.annotation.SdkDeprecated;

public class RiskTradePlatformPlugin extends AbstractDyncListPlugin implements HyperLinkClickListener, RowClickEventListener, SetFilterListener, ListRowClickListener {
    /**
     * Palette for the pie slices; its length of 12 also sets how card icon numbers cycle, so the
     * 13th card reuses icon 1 and the first slice color.
     */
    private static final String[] COLOR = {"#3987ED", "#9A4DFF", "#3DCCC0", "#FFB44A",
            "#FFD52E", "#F90D58", "#99D92B", "#85B8FF",
            "#FF854D", "#45CDFF", "#FF5257", "#40BD6E"};
    private static final Log logger = LogFactory.getLog(RiskTradePlatformPlugin.class);

    /**
     * Company ids from the latest common filter, rebuilt by setCommonFilter on every page open and
     * search.
     */
    protected List<Long> selectedOrgIdList = new ArrayList<>(10);

    /**
     * Filled from getAccountBankList on page open and on each search; that method here always
     * returns a new empty list.
     */
    protected List<DynamicObject> accountBankList;

    /**
     * 单据过滤参数
     */
    protected FilterContainerInitArgs initArgs;

    /**
     * Used as the algo key of the organization DataSet query in getAuthorizedBankOrgId.
     */
    private static final String entityID_bos_org = "bos_org";
    private static final String entityID_org_pattern = "bos_org_pattern";

    /**
     * Wires the card grid, the bill list (hyperlink, row click and set-filter events) and the pie
     * chart click to this plugin; the handlers below depend on these registrations.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        EntryGrid entryGrid = this.getControl("entry");
        entryGrid.addRowClickListener(this);
        BillList billList = this.getControl("billlistap");
        billList.addHyperClickListener(this);
        billList.addListRowClickListener(this);
        billList.addSetFilterListener(this);
        PieChart pieChart = this.getControl("piechartap");
        pieChart.addClickListener(this);
    }


    @Override
    public void initialize() {
        super.initialize();
        // The list shows rows from the "subentry" entry, so the list must be told which entry its
        // data set comes from.
        BillList billList = this.getControl("billlistap");
        //针对单据体上的数据集需要设置setEntryEntity属性
        billList.setEntryEntity("subentry");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        BillList billList = this.getControl("billlistap");
        // Selects the first list row after binding, so the float layer and getSelectedData have a
        // current row from the start.
        billList.selectRows(0);
    }

    @Override
    public void filterContainerInit(FilterContainerInitEvent args) {
        super.filterContainerInit(args);
        // Kept for later searches, which rewrite the defaults of these same columns.
        initArgs = new FilterContainerInitArgs(args);
        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        for (FilterColumn filterColumn : commonFilterColumns) {
            CommonFilterColumn commonFilter = (CommonFilterColumn) filterColumn;
            String fieldName = commonFilter.getFieldName();
            // The company name column starts with no default, so page open is not narrowed to one
            // company by a preset value.
            if ("company.name".equals(fieldName)) {
                commonFilter.setDefaultValue(null);
            }
        }
        IPageCache pageCache = getPageCache();
        // The "isPageOpen" flag makes the rest run once per page; on later re-inits of the
        // container the cached filters and drawn data are left alone.
        if (EmptyUtil.isEmpty(pageCache.get("isPageOpen"))) {
            long start = TimeServiceHelper.getTimeStamp();
            pageCache.put("isPageOpen", Boolean.TRUE.toString());
            //设置默认日期筛选为当前月份
            List<QFilter> qFilterList = new ArrayList<>(10);
            // Only the biztime column gets a default range, from the first to the last day of the
            // current month, for example the whole of the month the page opens in.
            for (FilterColumn filterColumn : args.getCommonFilterColumns()) {
                CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
                String fieldName = commonFilterColumn.getFieldName();
                if ("biztime".equals(fieldName)) {
                    QFilter qFilter = new QFilter("biztime", ">=",
                            DateUtils.getMinMonthDate(DateUtils.getCurrentDate()));
                    qFilter.and("biztime", "<=",
                            DateUtils.getMaxMonthDate(DateUtils.getCurrentDate()));
                    qFilterList.add(qFilter);
                }
            }
            // Columns without filter columns are skipped; on duplicate filter field names the
            // first column's default values are kept.
            Map<String, List<Object>> filterMap = args.getCommonFilterColumns().stream()
                    .filter(t -> EmptyUtil.isNoEmpty(t.getFilterColumns()))
                    .collect(Collectors.toMap(
                            FilterColumn::getFilterFieldName,
                            FilterColumn::getDefaultValues, (p, q) -> p));
            accountBankList = this.getAccountBankList(filterMap);
            qFilterList.addAll(setCommonFilter(filterMap));
            List<String> stringList = qFilterList.stream().map(QFilter::toSerializedString)
                    .collect(Collectors.toList());
            // The filters are stored as serialized strings because the page cache holds only
            // strings; fillPageData and setFilter deserialize them.
            pageCache.put(QFILTERS, SerializationUtils.toJsonString(stringList));
            fillPageData();


            long end = TimeServiceHelper.getTimeStamp();
            // Elapsed milliseconds are shown as seconds to two places, for example 1534 ms becomes
            // 1.53.
            logger.info("耗时1：" + new BigDecimal(end - start).divide(new BigDecimal(1000), 2, RoundingMode.HALF_UP));
        }
    }
    @Override
    public void filterSearchClickEvent(SearchClickEvent event) {
        List<QFilter> qFilterList = new ArrayList<>(16);
        for (QFilter qFilter : event.getFilterParameter().getQFilters()) {
            // Only biztime conditions survive from the framework-built filters; every other field
            // is taken again from customfilterMap below.
            addFilterWithNest(qFilter, qFilterList);
        }
        Map<String, List<Map<String, List<Object>>>> filtervalue = event.getFilterValues();
        List<Map<String, List<Object>>> customfilterList = filtervalue.get("customfilter");
        List<Map<String, List<Object>>> fastfilter = filtervalue.get("fastfilter");
        Map<String, List<Object>> customfilterMap = new HashMap<>(16);
        if (customfilterList != null) {
            for (Map<String, List<Object>> map : customfilterList) {
                // An entry whose only value is an empty string means the field was cleared, so it
                // adds no condition.
                if (map.get("Value").size() == 1 && StringUtils.equals("", map.get("Value").get(0).toString())) {
                    continue;
                }
                customfilterMap.put(map.get("FieldName").get(0).toString(), map.get("Value"));
            }
        }
        this.accountBankList = this.getAccountBankList(customfilterMap);
        //自定义过滤置为空
        filtervalue.put("customfilter", new ArrayList<>());
        qFilterList.addAll(setCommonFilter(customfilterMap));

        // 处理快捷模糊查询
        if (!EmptyUtil.isEmpty(fastfilter)) {
            for (Map<String, List<Object>> map : fastfilter) {
                List<Object> values = map.get("Value");
                if (null != values && values.size() > 0) {
                    QFilter billFilter = null;
                    // Each fast filter value becomes a contains match on billno, and the matches
                    // are ORed; values "A1" and "B2" give billno like %A1% or billno like %B2%.
                    for (Object value : values) {
                        String pattern = "%" + value + "%";
                        if (billFilter == null) {
                            billFilter = new QFilter("billno", "like", pattern);
                            continue;
                        }
                        billFilter = billFilter.or(new QFilter("billno", "like", pattern));
                    }
                    qFilterList.add(billFilter);
                }
            }
        }
        List<String> qFilterStrList = qFilterList.stream().map(QFilter::toSerializedString).collect(Collectors.toList());
        getPageCache().put(QFILTERS, SerializationUtils.toJsonString(qFilterStrList));
        long start = TimeServiceHelper.getTimeStamp();
        fillPageData();
        long end = TimeServiceHelper.getTimeStamp();
        logger.info("耗时2：" + new BigDecimal(end - start).divide(new BigDecimal(1000), 2, RoundingMode.HALF_UP));
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
    }

    /**
     * Turns filter values into ids: null gives an empty list, blank entries are dropped and the
     * rest are parsed, so ["101", " ", "202"] gives [101, 202]; a value that is not numeric throws
     * NumberFormatException.
     */
    protected List<Long> filterValueToLongList(List<Object> objectList) {
        return Optional.ofNullable(objectList).orElseGet(Collections::emptyList).stream()
                .filter(StringUtils::isNotBlank)
                .map(t -> Long.parseLong(t.toString()))
                .collect(Collectors.toList());
    }

    /**
     * Syncs the common filter column defaults with the given values and returns the company
     * condition; requires initArgs set by filterContainerInit.
     */
    protected List<QFilter> setCommonFilter(Map<String, List<Object>> customfilterMap) {
        List<QFilter> qFilterList = new ArrayList<>(16);
        this.selectedOrgIdList = filterValueToLongList(customfilterMap.get("company.id"));
        for (FilterColumn filterColumn : initArgs.getFilterContainerInitEvent().getCommonFilterColumns()) {
            CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
            String fieldName = commonFilterColumn.getFieldName();
            switch (fieldName) {
                case "company.name":
                    if (!EmptyUtil.isEmpty(customfilterMap.get("company.id"))) {
                        // The company name column stores company ids as its defaults, taken from
                        // the "company.id" key, not the name.
                        commonFilterColumn.setDefaultValues(customfilterMap.get("company.id"));
                    } else {
                        commonFilterColumn.setDefaultValues(new ArrayList<>());
                    }
                    if (!EmptyUtil.isEmpty(commonFilterColumn.getDefaultValues())) {
                        //过滤时条件添加组织
                        List<Object> defaultValues = commonFilterColumn.getDefaultValues();
                        // A null default value is mapped to id 0 rather than dropped.
                        List<Long> companyIds = defaultValues.stream().map(o -> o == null ? 0L : Long.parseLong(o.toString()))
                                .collect(Collectors.toList());
                        qFilterList.add(new QFilter("company.id", "in", companyIds));
                    }
                    break;
                case "biztime":
                    // The biztime default is replaced by whatever the map holds, including null
                    // when no biztime value was given.
                    commonFilterColumn.setDefaultValues(customfilterMap.get("biztime"));
                    break;
                default:
                    break;
            }
        }
        return qFilterList;
    }

    @Override
    protected void fillPageData() {
        // Uses the filters last stored in the page cache, so an operation refresh reapplies the
        // most recent search.
        this.fillPageData(this.getQFilterFromPageCache());
    }

    @Override
    protected String getEntityName() {
        return "psa_errordata_layout";
    }

    /**
     * Queries error data under the given filters and redraws the bill list, cards and pie; with no
     * rows it shows zero-count cards for enabled screening policies instead.
     */
    public void fillPageData(List<QFilter> qFilters) {
        // 查询该用户有权限的组织 加入条件
        checkAddOrg(qFilters);

        String selectFields = "id,entry.riskpolicy.name as typename,result";
        DynamicObjectCollection errorDatas = QueryServiceHelper.query("psa_errordata", selectFields,
                qFilters.toArray(new QFilter[0]), "modifytime desc");
        BillList billlistap = this.getControl("billlistap");
        //筛选左边列表联动
        billlistap.setFilter(new QFilter("id", "in", errorDatas.stream().map(s -> s.getLong("id")).collect(Collectors.toSet())));
        billlistap.refresh();

        //判断是否有数据，有数据正常显示
        if (EmptyUtil.isNoEmpty(errorDatas)) {
            //剔除正常交易
            Map<String, List<DynamicObject>> errorDataByType = errorDatas.stream().filter(o -> !(RiskResultEnum.NORMAL_TRADE.getValue()
                    .equals(o.getString("result"))) && EmptyUtil.isNoEmpty(o.getString("typename")))
                    .collect(Collectors.groupingBy(s -> s.getString("typename")));
            // Cards and slices come from the same ordered map, so card row i and slice "NO.(i+1)"
            // stand for the same policy.
            Map<String, Integer> sortMap = sortMap(errorDataByType);

            drawCardInfo(errorDatas, sortMap);
            drawPieChart(sortMap, true);
            BillList billList = this.getControl("billlistap");
            //默认选中第一行
            billList.selectRows(0);
        } else {
            //加载启用状态的检查模型
            QFilter filter = new QFilter("enable", "=", BaseEnableEnum.ENABLE.getValue());
            // The enable filter is used twice: to load enabled data set models and again on the
            // screening items themselves.
            Map<Object, DynamicObject> dataSetModels = BusinessDataServiceHelper
                    .loadFromCache("psa_datasetmodel", "id", filter.toArray());
            DynamicObjectCollection items = null;
            if (!dataSetModels.isEmpty()) {
                //只取启用的检查模型下的筛查项
                QFilter modelFilter = new QFilter("modelentity.datasetmodel", "in", dataSetModels.keySet());
                items = QueryServiceHelper.query("psa_riskscreeningitem",
                        "modelentity.datasetmodel,riskpolicy.name riskpolicy",
                        new QFilter[]{filter, modelFilter});
            }
            if (EmptyUtil.isNoEmpty(items)) {
                // Here errorDatas is empty, so every card gets an empty id list and a zero count.
                Map<String, Integer> sortMap = dealRiskModel(items);
                drawCardInfo(errorDatas, sortMap);
                drawPieChart(sortMap, false);
            } else {
                //无异常数据，清除卡片和饼图
                clearCardAndPieChart();
            }

            BillList billList = this.getControl("billlistap");
            // Clears the list selection so drawFloatLayer finds no selected row and shows the
            // empty layout.
            ListSelectedRow currentRow = billList.getCurrentSelectedRowInfo();
            if (currentRow != null) {
                billList.removeSelectRow(currentRow.toString());
            }
            //默认显示 全部都无异常数据
            drawFloatLayer();
        }
    }

    /**
     * 无异常数据时，按启用的筛查项风险策略生成数量为0的统计，最多取6个
     *
     * @param riskModel 筛查项
     * @return 风险策略名称及数量
     */
    private Map<String, Integer> dealRiskModel(DynamicObjectCollection riskModel) {
        Map<String, Integer> sortMap = new HashMap<>();
        if (riskModel != null && !riskModel.isEmpty()) {
            for (DynamicObject item : riskModel) {
                String riskpolicy = item.getString("riskpolicy");
                if (StringUtils.isNotEmpty(riskpolicy)) {
                    sortMap.put(riskpolicy, 0);
                }
            }
        }
        // At most six zero-count entries are returned; which six are kept follows the HashMap's
        // iteration order.
        if (sortMap.size() > 6) {
            return sortMap.entrySet().stream().limit(6L)
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        }
        return sortMap;
    }

    /**
     * 绘制风险类型卡片
     *
     * @param errorDatas 异常数据
     * @param sortMap    风险类型及数量
     */
    private void drawCardInfo(DynamicObjectCollection errorDatas, Map<String, Integer> sortMap) {
        // cardSeq numbers the cards from 1 in map order and also picks the icon, for example card 2
        // uses zjy_risk2_40_40.png and card 13 uses zjy_risk1_40_40.png.
        int cardSeq = 1;
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        // Old cards are removed first, so the grid always shows only the current map.
        model.deleteEntryData("entry");
        model.beginInit();
        TableValueSetter vs = new TableValueSetter();
        vs.addField("image");
        vs.addField("cardseq");
        vs.addField("count");
        vs.addField("cardtypename");
        vs.addField("ids");
        for (Map.Entry<String, Integer> typeCount : sortMap.entrySet()) {
            String typeName = typeCount.getKey();
            Integer count = typeCount.getValue();
            // Collects the error ids for this policy, leaving out normal trades as the count does;
            // the card stores them as JSON in "ids", which showErrorDataByIndex reads back when
            // the card or its slice is clicked.
            List<Long> errorIds = errorDatas.stream()
                    .filter(o -> EmptyUtil.isNoEmpty(o.getString("typename"))
                            && typeName.equals(o.getString("typename"))
                            && !RiskResultEnum.NORMAL_TRADE.getValue().equals(o.getString("result")))
                    .map(s -> s.getLong("id"))
                    .collect(Collectors.toList());
            String realPath = UrlService.getDomainContextUrl() + "/kingdee/tmc/images/pc/icon/lable/zjy_risk"
                    + ((cardSeq - 1) % COLOR.length + 1) + "_40_40.png";
            vs.addRow(realPath, "NO." + cardSeq, String.valueOf(count), typeName,
                    SerializationUtils.toJsonString(errorIds));
            cardSeq++;
        }
        // All rows are created in one batch between beginInit and endInit, then the view is told
        // to redraw the entry.
        model.batchCreateNewEntryRow("entry", vs);
        model.endInit();
        this.getView().updateView("entry");
    }

    /**
     * 绘制异常数据分布饼图
     *
     * @param sortMap    风险类型及数量
     * @param isHaveData 是否有异常数据
     */
    private void drawPieChart(Map<String, Integer> sortMap, boolean isHaveData) {
        PieChart pieChart = this.getControl("piechartap");
        pieChart.createSeries("psa_risktrade_platform");
        pieChart.clearData();
        pieChart.setShowTooltip(true);
        PieSeries series = pieChart.createPieSeries(ResManager.loadKDString("异常数据分布",
                "RiskTradePlatformPlugin_1",
                "fi-psa-faketran"));
        series.setType(ChartType.pie);
        Label label = new Label();
        // Labels and label lines are shown only with real data; zero-count placeholder slices get
        // no labels and a wider ring.
        label.setShow(isHaveData);
        label.setFormatter("{d}%");
        series.setLabel(label);
        HashMap<String, Object> labelLine = new HashMap<>(4);
        labelLine.put("show", isHaveData);
        series.setPropValue("labelLine", labelLine);
        if (isHaveData) {
            series.setRadius("40%", "70%");
        } else {
            series.setRadius("40%", "80%");
        }
        List<ItemValue> items = new ArrayList<>(10);
        int cardSeq = 1;
        for (Map.Entry<String, Integer> typeCount : sortMap.entrySet()) {
            Integer count = typeCount.getValue();
            // The slice name "NO." plus the card number plus the policy name is what click parses
            // back into a card row index; slice colors cycle with the same numbering as the card
            // icons.
            items.add(new ItemValue("NO." + cardSeq + typeCount.getKey(), count, COLOR[(cardSeq - 1) % COLOR.length]));
            cardSeq++;
        }
        series.setData(items.toArray(new ItemValue[0]));
        pieChart.refresh();
    }

    /**
     * Empties the card grid and the pie chart when there is neither error data nor any enabled
     * screening policy.
     */
    private void clearCardAndPieChart() {
        this.getModel().deleteEntryData("entry");
        this.getView().updateView("entry");
        PieChart pieChart = this.getControl("piechartap");
        pieChart.clearData();
        pieChart.refresh();
    }

    /**
     * 按数据条数倒序排列风险类型
     *
     * @param map 风险类型分组数据
     * @return 风险类型及数量
     */
    public static Map<String, Integer> sortMap(Map<String, List<DynamicObject>> map) {
        List<Map.Entry<String, List<DynamicObject>>> entryList = new ArrayList<>(map.entrySet());
        entryList.sort((o1, o2) -> o2.getValue().size() - o1.getValue().size());
        LinkedHashMap<String, Integer> linkedHashMap = new LinkedHashMap<>();
        for (Map.Entry<String, List<DynamicObject>> e : entryList) {
            linkedHashMap.put(e.getKey(), e.getValue().size());
        }
        return linkedHashMap;
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        if (source.getKey().equals("piechartap")) {
            String name = ((ChartClickEvent) evt).getName();
            if (name != null) {
                //名称格式为 NO.序号+风险类型
                // The card number is the whole run of digits after "NO.".
                String index = name.substring(3).split("\\D", 2)[0];
                showErrorDataByIndex(Integer.parseInt(index) - 1);
            }
        }
    }

    /**
     * 只保留业务日期过滤条件，包括嵌套条件
     *
     * @param qFilter     过滤条件
     * @param qFilterList 结果过滤条件
     */
    private void addFilterWithNest(QFilter qFilter, List<QFilter> qFilterList) {
        if ("biztime".equals(qFilter.getProperty())) {
            qFilterList.add(new QFilter(qFilter.getProperty(), qFilter.getCP(), qFilter.getValue()));
        }
        List<QFilter.QFilterNest> nests = qFilter.getNests(true);
        if (!CollectionUtils.isEmpty(nests)) {
            for (QFilter.QFilterNest nest : nests) {
                QFilter nestFilter = nest.getFilter();
                if ("biztime".equals(nestFilter.getProperty())) {
                    qFilterList.add(new QFilter(nestFilter.getProperty(), nestFilter.getCP(), nestFilter.getValue()));
                }
            }
        }
    }

    /**
     * Returns a new empty list here; its filter map argument is not read.
     */
    protected List<DynamicObject> getAccountBankList(Map<String, List<Object>> filterMap) {
        return new ArrayList<>();
    }

    /**
     * 没有组织过滤条件时，添加有权限组织的过滤条件
     *
     * @param qFilters qFilters
     */
    private void checkAddOrg(List<QFilter> qFilters) {
        // 查询该用户有权限的组织 加入条件
        boolean hasOrg = qFilters.stream().anyMatch(t -> "company.id".equals(t.getProperty()));
        if (!hasOrg) {
            List<Object> orgList = getHasPermOrg();
            if (EmptyUtil.isNoEmpty(orgList)) {
                qFilters.add(new QFilter("company.id", "in", orgList));
                List<String> stringList = qFilters.stream().map(QFilter::toSerializedString).collect(Collectors.toList());
                // Stores the extended list back in the cache so the bill list's setFilter also
                // gets the organization condition.
                getPageCache().put(QFILTERS, SerializationUtils.toJsonString(stringList));
            }
        }
    }

    private List<Object> getHasPermOrg() {
        String appId = this.getView().getFormShowParameter().getAppId();
        // Permission is checked against this form's number and a fixed permission item for the
        // current user and the app of the shown form.
        return RiskTradePlatformPlugin.getAuthorizedBankOrgId(
                RequestContext.get().getCurrUserId(),
                appId,
                "psa_risktrade_platform",
                "47150e89000000ac");
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String opKey = formOperate.getOperateKey();
        // A refresh operation redraws everything from the cached filters before the operation
        // continues.
        if ("refresh".equals(opKey)) {
            this.fillPageData();
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        // Both branches run only after their operation has succeeded: sharmtrade opens the
        // screening dialog, analyse opens the analysis form for the selected row.
        if ("sharmtrade".equals(operate.getOperateKey()) &&
                args.getOperationResult() != null &&
                args.getOperationResult().isSuccess()) {
            //立即筛查
            this.showDynamicWindow("psa_riskscreeningdym", null);
        } else if ("analyse".equals(operate.getOperateKey()) &&
                args.getOperationResult() != null &&
                args.getOperationResult().isSuccess()) {
            DynamicObject errorData = this.getSelectedData(true);
            if (errorData != null) {
                String result = errorData.getString("result");
                // Analysis is allowed only for rows whose result is the suspect-trade value; any
                // other result gets a tip instead.
                if (!RiskResultEnum.SUSPECT_TRADE.getValue().equals(result)) {
                    getView().showTipNotification(
                            ResManager.loadKDString(
                                    "只有筛查结果等于疑似虚假交易才允许财务专家补充分析。",
                                    "RiskTradePlatformPlugin_2",
                                    "fi-psa-faketran"));
                } else {
                    this.showDynamicWindow("psa_sham_analyse", errorData.getLong("id"));
                }
            }
        }
    }

    /**
     * Opens a modal form, passing the selected id, this page id and the trace id; the form id
     * doubles as the close callback action id that closedCallBack dispatches on.
     */
    private void showDynamicWindow(String formId, Long selectedId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("id", selectedId);
        showParameter.setCustomParam("pageId", this.getView().getPageId());
        showParameter.setCustomParam("traceid", RequestContext.get().getTraceId());
        showParameter.setCloseCallBack(new CloseCallBack(this, formId));
        this.getView().showForm(showParameter);
    }

    /**
     * Reloads the currently selected list row by primary key; returns null when nothing is
     * selected or the row no longer exists, and shows a tip only for the no-selection case when
     * showMessage is true.
     */
    protected DynamicObject getSelectedData(boolean showMessage) {
        BillList billList = this.getControl("billlistap");
        ListSelectedRow currentRow = billList.getCurrentSelectedRowInfo();
        if (currentRow != null) {
            Object errorId = currentRow.getPrimaryKeyValue();
            QFilter qFilter = new QFilter("id", "=", errorId);
            DynamicObjectCollection query = QueryServiceHelper.query("psa_errordata",
                    "id,billid,datatype.number as datatype, result",
                    qFilter.toArray());
            if (EmptyUtil.isNoEmpty(query)) {
                return query.get(0);
            }
            return null;
        } else {
            if (showMessage) {
                getView().showTipNotification(
                        ResManager.loadKDString("请选择要执行的数据。",
                                "RiskTradePlatformPlugin_3",
                                "fi-psa-faketran"));
            }
            return null;
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        String actionId = event.getActionId();
        // Closing the analysis form triggers the refresh operation, which beforeDoOperation turns
        // into a full redraw.
        if ("psa_sham_analyse".equals(actionId)) {
            this.getView().invokeOperation("refresh");
        } else if ("psa_riskscreeningdym".equals(actionId)) {
            Map<String, Object> data = (Map<String, Object>) event.getReturnData();
            if (EmptyUtil.isNoEmpty(data)) {
                // The bill ids, data type, bill type and start time go to the job (the start time for
                // RiskRealProgressClick); the full return data goes to the progress page.
                Map<String, Object> params = new HashMap<>(4);
                params.put("billIdStr", data.get("billIdStr"));
                params.put("datatype", data.get("datatype"));
                params.put("billtype", data.get("billtype"));
                params.put("startTime", data.get("startTime"));

                doScheduleTaskAndShowProgress(params, data, "kd.fi.psa.faketran.business.task.RiskScreeningScheduleTask");
                // The "alreadyShowTask" flag lives until the progress page closes, where the last
                // branch removes it.
                getPageCache().put("alreadyShowTask", "true");
            }
        } else if ("psa_real_progresstask".equals(actionId)) {
            getPageCache().remove("alreadyShowTask");
        }
    }
    /**
     * 触发定时任务，展示进度条，展示任务内容
     *
     * @param params        任务参数
     * @param data          进度页面参数
     * @param taskClassName 任务类名
     */
    private void doScheduleTaskAndShowProgress(Map<String, Object> params, Map<String, Object> data, String taskClassName) {
        // 获取定时任务信息对象
        JobFormInfo jobFormInfo = buildJobFormInfo(params, taskClassName);
        // 启动后台任务
        String taskId = ScheduleServiceHelper.dispatch(jobFormInfo.getJobInfo());

        // A task already tracked by the client proxy is not registered or monitored a second time;
        // a new one gets a background subscriber run once on a thread pool.
        if (!TaskClientProxy.isExistTask(taskId)) {
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            TaskClientProxy.addTask(this.getView(), jobFormInfo, taskInfo);
            BackgroundTaskSubscriber subscriber = new BackgroundTaskSubscriber(RequestContext.get(), jobFormInfo, taskId);
            ThreadPools.executeOnce("tmc-fcs-risk-task-background-monitor", subscriber);

        }

        // 打开任务进度条页面
        FormShowParameter sp = new FormShowParameter();
        sp.setCloseCallBack(new CloseCallBack(this, "psa_real_progresstask"));
        // The progress page opens whether or not the task was new, and its close lands in
        // closedCallBack under "psa_real_progresstask".
        showRealProgressTask(this.getView(), sp, data, "auto", taskId);
    }

    /**
     * 获取jobInfo对象
     *
     * @param params        任务参数
     * @param taskClassname 任务类名
     * @return JobFormInfo
     */
    private JobFormInfo buildJobFormInfo(Map<String, Object> params, String taskClassname) {
        // Builds a realtime job that runs as the current user, organization and language, routed
        // by the service app id of this form.
        JobInfo jobInfo = new JobInfo();
        jobInfo.setName(ResManager.loadKDString("实时筛查进度跟踪",
                "RiskTradePlatformPlugin_4",
                "fi-psa-faketran"));
        jobInfo.setJobType(JobType.REALTIME);

        // 定时任务执行人
        jobInfo.setRunByUserId(RequestContext.get().getCurrUserId());
        jobInfo.setRunByOrgId(RequestContext.get().getOrgId());
        jobInfo.setRunByLang(Lang.get());
        // 设置应用ID
        String routeAppId = this.getView().getFormShowParameter().getServiceAppId();
        jobInfo.setAppId(routeAppId);

        jobInfo.setTaskClassname(taskClassname);

        jobInfo.setParams(params);

        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        jobFormInfo.setParentPageId(this.getView().getFormShowParameter().getPageId());
        jobFormInfo.setRootPageId(this.getView().getFormShowParameter().getRootPageId());
        // This form's custom parameters are added to the job form parameters along with the page
        // ids.
        jobFormInfo.getParams().putAll(this.getView().getFormShowParameter().getCustomParams());

        // Closing and clicking the background task are handled by the named progress classes
        // rather than by this plugin.
        CloseCallBack closeCallBack = new CloseCallBack("kd.fi.psa.faketran.formplugin.progress.RiskProgressCallBack", "background_actionid");
        jobFormInfo.setCloseCallBack(closeCallBack);

        jobFormInfo.setClickClassName("kd.fi.psa.faketran.formplugin.progress.RiskRealProgressClick");

        return jobFormInfo;
    }

    //单据跳转
    @Override
    public void hyperLinkClick(HyperLinkClickEvent event) {


        // Uses the list's current selected row rather than the row in the event; its data type
        // number is the form id and billid is the bill key, opened read-only in a new tab.
        DynamicObject rowData = getSelectedData(false);
        if (EmptyUtil.isNoEmpty(rowData)) {
            BillShowParameter showParameter = new BillShowParameter();
            showParameter.setFormId(rowData.getString("datatype"));
            showParameter.setPkId(rowData.getLong("billid"));
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setStatus(OperationStatus.VIEW);
            getView().showForm(showParameter);
        }
    }

    @Override
    public void listRowClick(ListRowClickEvent evt) {
        super.listRowClick(evt);
        // Redraws the detail container for the row the user just selected.
        this.drawFloatLayer();
    }

    @Override
    public void entryRowClick(RowClickEvent evt) {
        RowClickEventListener.super.entryRowClick(evt);
        EntryGrid entryGrid = (EntryGrid) evt.getSource();
        if (StringUtils.equals("entry", entryGrid.getKey())) {
            // The clicked card row index selects the card's stored ids.
            int index = evt.getRow();
            showErrorDataByIndex(index);
        }
    }

    private void showErrorDataByIndex(int index) {
        String idStr = (String) this.getModel().getValue("ids", index);
        List<Long> ids = (List<Long>) SerializationUtils.fromJsonString(idStr, List.class);
        // Zero-count cards store an empty id list, so clicking them opens nothing; otherwise the
        // error data list opens in a new tab limited to those ids.
        if (ids.size() > 0) {
            QFilter idFilter = new QFilter("id", "in", ids);

            ListShowParameter listShowParameter = new ListShowParameter();
            ListFilterParameter lfp = new ListFilterParameter();
            lfp.setFilter(idFilter);
            listShowParameter.setListFilterParameter(lfp);

            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            listShowParameter.setBillFormId("psa_errordata");
            listShowParameter.setCustomParam("clearfilter", "true");
            this.getView().showForm(listShowParameter);
        }
    }


    /**
     * With a selected row, the float layer form shows that row's bill and error data in the
     * "flexrisk" container; without one, the same container shows the empty layout form.
     */
    private void drawFloatLayer() {
        DynamicObject errorData = getSelectedData(false);
        if (errorData != null) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("psa_float_layer");
            showParameter.getOpenStyle().setShowType(ShowType.InContainer);
            showParameter.getOpenStyle().setTargetKey("flexrisk");

            showParameter.setCustomParam("bizDataId", errorData.getLong("billid"));
            //实体编码
            showParameter.setCustomParam("entityNumber", errorData.getString("datatype"));
            showParameter.setCustomParam("errorDataId", errorData.getLong("id"));
            this.getView().showForm(showParameter);
        } else {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setAppId("psa");
            showParameter.setFormId("psa_errordata_layout");
            showParameter.getOpenStyle().setShowType(ShowType.InContainer);
            showParameter.getOpenStyle().setTargetKey("flexrisk");

            this.getView().showForm(showParameter);
        }
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        //左侧列表加风险信息过滤
        e.getQFilters().addAll(this.getQFilterFromPageCache());
    }

    /**
     * Shows progress task page.<br/>
     * 展示实时进度条
     *
     * @param view    formview
     * @param sp      parameter
     * @param params  params
     * @param showWay 检查方式
     * @param taskId  定时任务id
     */
    public static void showRealProgressTask(IFormView view, FormShowParameter sp, Map<String, Object> params, String showWay, String taskId) {
        sp.setFormId("psa_real_progresstask");
        sp.getOpenStyle().setShowType(ShowType.Modal);
        sp.setHasRight(true);
        sp.getCustomParams().put("taskId", taskId);//定时任务id
        sp.getCustomParams().put("showWay", showWay);//检查方式
        sp.getCustomParams().put("orgInfo", params.get("orgInfo"));//组织id
        sp.getCustomParams().put("startdate", params.get("startdate"));//开始日期
        sp.getCustomParams().put("enddate", params.get("enddate"));//结束日期
        sp.getCustomParams().put("datatype", params.get("datatype"));//实体标识
        sp.getCustomParams().put("startTime", params.get("startTime"));//开始执行时间
        view.showForm(sp);
    }

    /**
     * 获取有权限组织
     *
     * @param userID         用户ID
     * @param appId          应用Id
     * @param entityID       实体名称
     * @param permissionItem 功能
     * @return 有权限的组织
     */
    @SdkDeprecated
    public static List getAuthorizedBankOrgId(Long userID, String appId, String entityID, String permissionItem) {

        // Queries enabled organizations, further limited to permitted ids unless the user has
        // all-organization permission; entityID is the entity checked for permission, not the
        // entity queried.
        QFilter filter = getAuthorizedBankOrgFilter(userID, appId, entityID, permissionItem);
        List idList = new ArrayList(10);
        DataSet orgDataSet = QueryServiceHelper.queryDataSet(entityID_bos_org, "bos_org", "id", filter.toArray(), null);
        orgDataSet.forEach(d -> idList.add(d.get("id")));
        orgDataSet.close();
        return idList;
    }


    /**
     * 获取银行组织过滤器
     *
     * @param userID         用户ID
     * @param appId          应用ID
     * @param entityID       实体ID
     * @param permissionItem 权限项ID
     * @return 有权限的组织过滤器
     */
    public static QFilter getAuthorizedBankOrgFilter(Long userID, String appId, String entityID, String permissionItem) {
        // A null list means permission for every organization, so only the enable condition is
        // returned.
        List<Long> orgIdList = getCacheUserPermission(userID, appId, entityID, permissionItem);
        QFilter filter = new QFilter("enable", "=", "1");
        if (orgIdList != null) {
            filter = filter.and("id", "in", orgIdList);
        }
        return filter;
    }


    /**
     * 获取有权的组织，拥有所有组织权限时返回null
     *
     * @param userId   用户ID
     * @param appId    应用ID
     * @param entityId 实体ID
     * @param permItem 权限项ID
     * @return 有权限的组织
     */
    public static List<Long> getCacheUserPermission(Long userId, String appId, String entityId, String permItem) {
        logger.info("查询组织权限appId=" + appId);
        if (EmptyUtil.isNoEmpty(appId)) {
            // A non-empty app id is replaced by the id held in the app metadata cache before the
            // permission lookup.
            appId = AppMetadataCache.getAppInfo(appId).getId();
        }
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userId,
                OrgViewTypeEnum.IS_ORGUNIT.getViewType(), appId, entityId, permItem);
        // Returning null rather than a list is the all-organizations signal that
        // getAuthorizedBankOrgFilter relies on.
        if (result.hasAllOrgPerm()) {
            logger.info("全功能用户,拥有所有组织权限, userId={},appId={},entityId={},permItem={}", userId, appId, entityId, permItem);
            return null;
        }
        List<Long> orgIds = result.getHasPermOrgs();
        logger.info("userId={},appId={},entityId={},permItem={}, 有权限组织记录数: {}", userId, appId, entityId, permItem, orgIds.size());
        return orgIds;
    }

    /**
     * Collects the ids of virtual bank accounts and returns a condition that excludes them, or the
     * always-true "1=1" when there are none; the DataSet is closed by the try-with-resources
     * block.
     */
    public static QFilter notVirtualAcctQf() {
        QFilter virtualFilter = new QFilter("isvirtual", "=", "1");
        Set<Long> ids = new HashSet<>(16);
        try (DataSet ds = QueryServiceHelper.queryDataSet("queryVirtual", "bd_accountbanks", "id", virtualFilter.toArray(), null);) {
            while (ds.hasNext()) {
                ids.add(ds.next().getLong("id"));
            }
        }
        if (ids.size() > 0) {
            return new QFilter("id", "not in", ids);
        } else {
            return QFilter.of("1=1");
        }

    }

}
