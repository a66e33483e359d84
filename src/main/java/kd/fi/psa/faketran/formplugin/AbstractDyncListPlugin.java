/*
 * Base for list plugins whose grid of dynamic columns is driven by the list's filter container.
 * During initialize it stores the subclass's entity name as the form id in the page cache and
 * binds the container to that id. It also routes the container's init, search, set-filter and F7
 * events back through the standard list-plugin handlers. Subclasses supply the entity name and the
 * page filling. They use the helpers to read the ids of the selected grid rows and the filters
 * kept in the page cache as serialized QFilter strings.
 */
package kd.fi.psa.faketran.formplugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.filter.FilterContainer;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.list.ControlContext;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.fi.psa.faketran.common.util.EmptyUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 简单动态列列表抽象基类
 */
@SdkDeprecated
public abstract class AbstractDyncListPlugin extends AbstractListPlugin {
    /**
     * Page cache key under which the filters are kept as a JSON list of serialized QFilter
     * strings.
     */
    public static final String QFILTERS = "qfilters";
    public static final String KEY_ENTRYENTITY = "entryentity";
    public static final String KEY_COLUMN_ID = "id";
    /**
     * Page cache key for the form id; as a protected non-final field a subclass may change it
     * before initialize runs.
     */
    protected String KEY_FORMID = "formId";


    @Override
    public void initialize() {
        super.initialize();
        // Calls the abstract getEntityName during initialize, so an override must not depend on
        // state a subclass sets later.
        initCommonFilter();
    }


    /**
     * 设置formId
     *
     * @param formId formId
     */
    public void setFormId(String formId) {
        getPageCache().put(KEY_FORMID, formId);
    }


    /**
     * 获取formId
     *
     * @return formId
     */
    public String getFormId() {
        return getPageCache().get(KEY_FORMID);
    }

    /**
     * 初始化方案
     */
    private void initCommonFilter() {
        // 保存实体FormId
        setFormId(getEntityName());
        // 获取过滤容器
        FilterContainer filterContainer = this.getControl("filtercontainerap");
        // 设置单据标识
        filterContainer.setBillFormId(getFormId());
        // 设置页面标识
        filterContainer.setContext(new ControlContext());
        // 注册方案初始化及查询前事件
        filterContainer.addFilterContainerInitListener(event -> filterContainerInit(event));
        // The lambdas wrap the raw container events into the Args types the parent list plugin
        // expects, through the two wrapper methods below.
        filterContainer.addSearchClickListener(event -> filterSearchClickEvent(event));
        filterContainer.addSetFilterListeners(this::filterColumnSetFilter);
        filterContainer.addBeforeF7SelectListener(this::filterContainerBeforeF7Select);
    }

    /**
     * 通用方式点击查询条件
     *
     * @param event SearchClickEvent
     */
    public void filterSearchClickEvent(SearchClickEvent event) {
        FilterContainerSearchClickArgs args = new FilterContainerSearchClickArgs(event);
        super.filterContainerSearchClick(args);
    }

    /**
     * 通用方式  过滤设置框初始化
     *
     * @param event FilterContainerInitEvent
     */
    public void filterContainerInit(FilterContainerInitEvent event) {
        FilterContainerInitArgs args = new FilterContainerInitArgs(event);
        super.filterContainerInit(args);
    }

    protected abstract void fillPageData();

    protected abstract String getEntityName();

    /**
     * 获取选中的行id
     *
     * @return List<Long>
     */
    protected List<Long> getSelectedIdList() {
        EntryGrid entry = this.getControl(KEY_ENTRYENTITY);
        int[] rows = entry.getSelectRows();
        // Returns null rather than an empty list when nothing is selected; the user has already
        // been shown a tip, so callers only need to stop.
        if (rows == null || rows.length == 0) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。", "AbstractDyncListPlugin_0", "fi-psa-faketran"));
            return null;
        }
        List<Long> idList = new ArrayList<>(rows.length);
        for (int index : rows) {
            // Grid row indexes are used directly as model entry rows, and the id column must hold
            // a Long or the cast fails.
            idList.add((Long) getModel().getValue(KEY_COLUMN_ID, index));
        }
        return idList;
    }

    /**
     * 获取列表过滤条件
     *
     * @return List<QFilter>
     */
    protected List<QFilter> getQFilterFromPageCache() {
        String qfiltersStr = getPageCache().get(QFILTERS);
        // Returns null, not an empty list, when no filters are cached.
        if (EmptyUtil.isEmpty(qfiltersStr)) {
            return null;
        }
        List<String> serializedFilters = SerializationUtils.fromJsonStringToList(qfiltersStr, String.class);
        List<QFilter> filters = new ArrayList<>(serializedFilters.size());
        for (String qfilterStr : serializedFilters) {
            // Each list element is one QFilter serialized on its own, so the result keeps the
            // cached order and count.
            QFilter qfilter = QFilter.fromSerializedString(qfilterStr);
            filters.add(qfilter);
        }
        return filters;
    }
}
