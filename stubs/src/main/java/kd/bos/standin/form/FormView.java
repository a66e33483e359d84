// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.exception.KDException;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.FilterContainer;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.chart.PieChart;
import kd.bos.form.container.Wizard;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ChartClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.control.events.FilterContainerInitListener;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.control.events.SearchClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.events.SetFilterListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.DataStore;
import kd.bos.standin.Metadata;

/**
 * A shown form or list, and the user in front of it.
 *
 * <p>{@link #open(FormShowParameter)} opens a form (a {@link BillShowParameter} with a pk opens that
 * record) or, for a {@link ListShowParameter}, the list of its bill form. The plug-ins named in the
 * "form" (or "list") part of the entity's metadata are created and bound to this view, and the
 * host's events fire in its order: preOpenForm, initialize, registerListener, createNewData and
 * afterCreateNewData (a new record) or the load (a pk), beforeBindData, afterBindData; a list then
 * fires filterContainerInit, setFilter and beforeCreateListDataProvider and reads its rows.
 *
 * <p>The user's acts: {@link #setValue}, {@link #selectRow}, {@link #click}, {@link #f7} then
 * {@link #pick} on the picker, {@link #hyperLink}, {@link #rowClick}, {@link #chartClick}, {@link #search},
 * {@link #doOperation} (a business error thrown in beforeDoOperation is shown and stops it),
 * {@link #answer} (a confirm), {@link #closeWith} (a child form returning data), {@link #progress}.
 * What the user sees is printed as it happens and can be read back: {@link #messages},
 * {@link #children}, {@link #isVisible}, {@link #isEnabled}, {@link #comboItems},
 * {@link #shown(String, String)}, {@link #rows}.
 */
public class FormView implements IListView {
    private static final AtomicLong PAGES = new AtomicLong();
    /** The key of a list's grid. */
    private static final String LIST_KEY = "billlistap";
    /** The controls declared in the metadata, by their "type"; another type is a plain Control. */
    private static final Map<String, Supplier<Control>> CONTROL_TYPES = new HashMap<>();

    static {
        CONTROL_TYPES.put("label", Label::new);
        CONTROL_TYPES.put("image", Image::new);
        CONTROL_TYPES.put("entrygrid", EntryGrid::new);
        CONTROL_TYPES.put("billlist", BillList::new);
        CONTROL_TYPES.put("piechart", PieChart::new);
        CONTROL_TYPES.put("progressbar", ProgressBar::new);
        CONTROL_TYPES.put("wizard", Wizard::new);
        CONTROL_TYPES.put("filtercontainer", FilterContainer::new);
        CONTROL_TYPES.put("basedataedit", BasedataEdit::new);
        CONTROL_TYPES.put("comboedit", ComboEdit::new);
        CONTROL_TYPES.put("fieldedit", TextEdit::new);
    }

    private final FormShowParameter parameter;
    private final FormView parent;
    /** The base-data field of the parent that this picker fills in, or null. */
    private final String f7Field;
    private final String entityNumber;
    private final JSONObject part;
    private final boolean list;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final PageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> shown = new LinkedHashMap<>();
    private final Map<String, List<Object>> listeners = new LinkedHashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<FormView> children = new ArrayList<>();
    private final List<DynamicObject> rows = new ArrayList<>();
    private final ControlFilters controlFilters = new ControlFilters();
    private FormModel model;
    private ConfirmCallBackListener confirm;
    private Object returnData;
    private boolean open;
    private MainEntityType listType;
    private Supplier<DynamicObjectCollection> listQuery;

    private FormView(FormShowParameter parameter, FormView parent, String f7Field) {
        this.parameter = parameter;
        this.parent = parent;
        this.f7Field = f7Field;
        this.list = parameter instanceof ListShowParameter;
        this.entityNumber = list ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId();
        JSONObject meta = Metadata.raw(entityNumber);
        this.part = meta == null ? null : meta.getJSONObject(list ? "list" : "form");
    }

    /** Opens a new record of the form. */
    public static FormView open(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return open(parameter);
    }

    /** Opens the form's record with this pk. */
    public static FormView open(String formId, Object pkId) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        parameter.setStatus(OperationStatus.EDIT);
        return open(parameter);
    }

    /** Opens the list of an entity's records. */
    public static FormView openList(String billFormId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        return open(parameter);
    }

    /** Opens what the parameter names, as a top form (no parent: as from a link or a menu). */
    public static FormView open(FormShowParameter parameter) {
        return open(parameter, null, null);
    }

    private static FormView open(FormShowParameter parameter, FormView parent, String f7Field) {
        FormView view = new FormView(parameter, parent, f7Field);
        parameter.setPageId("page" + PAGES.incrementAndGet());
        if (parent != null) {
            parameter.setParent(parent.parameter);
            parent.children.add(view);
        }
        view.say("opens " + parameter + (parent == null ? "" : " from " + parent.parameter.getFormId()));
        view.start();
        return view;
    }

    private void start() {
        JSONArray names = part == null ? null : part.getJSONArray("plugins");
        for (int i = 0; names != null && i < names.size(); i++) {
            AbstractFormPlugin plugin = (AbstractFormPlugin) Operations.create(names.getString(i));
            Ui.bind(plugin, this, null);
            plugins.add(plugin);
        }
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        plugins.forEach(p -> p.preOpenForm(preOpen));
        if (preOpen.isCancel()) {
            tell("refused: " + preOpen.getCancelMessage(), preOpen.getCancelMessage());
            return;
        }
        open = true;
        if (entityNumber != null && Metadata.exists(entityNumber)) {
            model = new FormModel(this, entityNumber);
        }
        EventObject event = new EventObject(this);
        plugins.forEach(AbstractFormPlugin::initialize);
        plugins.forEach(p -> p.registerListener(event));
        if (model != null) {
            Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
            if (list) {
                model.setDataEntity(newData());
            } else if (!DataStore.isEmptyPk(pk)) {
                DynamicObject data = DataStore.load(entityNumber, pk);
                if (data == null) {
                    tell("no record " + pk, "The record " + pk + " does not exist.");
                }
                model.setDataEntity(data == null ? DataStore.newObject(entityNumber) : data);
            } else {
                BizDataEventArgs create = new BizDataEventArgs();
                plugins.forEach(p -> p.createNewData(create));
                Object given = create.getDataEntity();
                model.setDataEntity(given instanceof DynamicObject ? (DynamicObject) given : newData());
                plugins.forEach(p -> p.afterCreateNewData(event));
            }
            model.setDataChanged(false);
        }
        plugins.forEach(p -> p.beforeBindData(event));
        plugins.forEach(p -> p.afterBindData(event));
        initFilters();
        if (list) {
            refreshList(null);
        }
    }

    /** A new record of the form's entity, with the defaults of its fields, base-data fields' too. */
    private DynamicObject newData() {
        DynamicObject data = DataStore.newObject(entityNumber);
        JSONArray fields = Metadata.raw(entityNumber).getJSONArray("fields");
        for (int i = 0; fields != null && i < fields.size(); i++) {
            JSONObject field = fields.getJSONObject(i);
            if (field.get("default") != null && data.get(field.getString("key")) == null) {
                data.set(field.getString("key"), field.get("default"));
            }
        }
        return data;
    }

    /** Fires the filter panels' init: the list plug-ins' filterContainerInit and the panels' listeners. */
    private void initFilters() {
        JSONArray filters = part == null ? null : part.getJSONArray("filters");
        if (filters == null && listenersOf(FilterContainerInitListener.class).isEmpty()) {
            return;
        }
        List<FilterColumn> columns = new ArrayList<>();
        for (int i = 0; filters != null && i < filters.size(); i++) {
            CommonFilterColumn column = new CommonFilterColumn(filters.getString(i));
            String field = column.getFieldName().split("\\.")[0];
            if (list && model.getDataEntityType().getProperty(field) instanceof OrgProp) {
                column.setDefaultValues(new ArrayList<>(Collections.singletonList(RequestContext.get().getOrgId())));
            }
            columns.add(column);
        }
        FilterContainerInitEvent event = new FilterContainerInitEvent(columns);
        listPlugins().forEach(p -> p.filterContainerInit(new FilterContainerInitArgs(event)));
        listenersOf(FilterContainerInitListener.class).forEach(l -> l.filterContainerInit(event));
        for (FilterColumn c : columns) {
            if (c.getDefaultValues() != null && !c.getDefaultValues().isEmpty()) {
                controlFilters.getFilters().put(c.getFilterFieldName(), new ControlFilter(c.getDefaultValues()));
            }
        }
        say("filters " + columns.stream().map(c -> c.getFilterFieldName() + "=" + c.getDefaultValues())
                .collect(Collectors.joining(", ")));
    }

    // ---------------------------------------------------------------- what the user sees

    private void say(String text) {
        System.out.println("[" + parameter.getFormId() + (list ? " list" : "") + "] " + text);
    }

    /** Shows a message to the user. */
    private void tell(String printed, String message) {
        messages.add(message);
        say(printed);
    }

    /** Messages shown to the user (notifications, tips, confirms, refusals, operation errors). */
    public List<String> messages() {
        return messages;
    }

    /** Whether the form is open (false when refused or closed). */
    public boolean isOpen() {
        return open;
    }

    public FormView getParent() {
        return parent;
    }

    /** Forms this one opened, in order. */
    public List<FormView> children() {
        return children;
    }

    /** The last form this one opened. */
    public FormView lastChild() {
        return children.isEmpty() ? null : children.get(children.size() - 1);
    }

    public FormModel getModel() {
        return model;
    }

    /** The plug-in of this view of the given class. */
    public <T> T plugin(Class<T> cls) {
        return instancesOf(cls, plugins).stream().findFirst().orElse(null);
    }

    /** The plug-ins that get the list's events. */
    private List<AbstractListPlugin> listPlugins() {
        return instancesOf(AbstractListPlugin.class, plugins);
    }

    /** What a control was told to show (visible, enabled, items, text, url, filter, ...). */
    public Object shown(String key, String what) {
        Map<String, Object> state = shown.get(key);
        return state == null ? null : state.get(what);
    }

    public boolean isVisible(String key) {
        return !Boolean.FALSE.equals(shown(key, "visible"));
    }

    /** False when the field or control is locked. */
    public boolean isEnabled(String key) {
        return !Boolean.FALSE.equals(shown(key, "enabled"));
    }

    /** The items of a combo field: those set by a plug-in, else those of its metadata. */
    @SuppressWarnings("unchecked")
    public List<ComboItem> comboItems(String key) {
        Object items = shown(key, "items");
        if (items != null) {
            return (List<ComboItem>) items;
        }
        List<ComboItem> fromMeta = new ArrayList<>();
        IDataEntityProperty p = model == null ? null : model.getProperty(key);
        if (p instanceof ComboProp) {
            ((ComboProp) p).getComboItems().forEach(v -> {
                ComboItem item = new ComboItem();
                item.setValue(v.getValue());
                item.setCaption(v.getName());
                fromMeta.add(item);
            });
        }
        return fromMeta;
    }

    /** The rows a list (or picker) shows. */
    public List<DynamicObject> rows() {
        return rows;
    }

    public void show(String key, String what, Object value) {
        shown.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(what, value);
        say(key + " " + what + ": " + value);
    }

    public void clearShown(String key) {
        shown.remove(key);
    }

    public void listen(String key, Object listener) {
        listeners.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
    }

    /** The listeners of a key of a type, each once (a plug-in registered as several kinds of listener). */
    private <T> List<T> listenersOf(String key, Class<T> cls) {
        return instancesOf(cls, listeners.getOrDefault(key, Collections.emptyList()));
    }

    /** The listeners of a type of every key. */
    private <T> List<T> listenersOf(Class<T> cls) {
        List<T> found = new ArrayList<>();
        listeners.keySet().forEach(k -> found.addAll(listenersOf(k, cls)));
        return found;
    }

    /** The items of a class, each once, in order. */
    private static <T> List<T> instancesOf(Class<T> cls, List<?> items) {
        return items.stream().filter(cls::isInstance).map(cls::cast).distinct().collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- the user's acts

    /** The user types or picks a value into a header field (or the current row's entry field). */
    public void setValue(String key, Object value) {
        say("user sets " + key + " = " + value);
        model.setValue(key, value);
    }

    /** The user sets an entry field on a row (which becomes the current row). */
    public void setValue(String key, Object value, int row) {
        say("user sets " + key + "[" + row + "] = " + value);
        IDataEntityProperty p = model.getProperty(key);
        model.setEntryCurrentRowIndex(p.getParent().getName(), row);
        model.setValue(key, value, row);
    }

    /** The user focuses a row of an entry grid. */
    public void selectRow(String entryKey, int row) {
        say("user selects " + entryKey + " row " + row);
        model.setEntryCurrentRowIndex(entryKey, row);
    }

    void fireChanged(IDataEntityProperty property, int row, Object old, Object now) {
        PropertyChangedArgs args = new PropertyChangedArgs(property, new ChangeData[]{new ChangeData(row, old, now)});
        plugins.forEach(p -> p.propertyChanged(args));
    }

    /**
     * The user clicks a control: beforeClick (which may cancel), then click; a button
     * bound to an operation runs it.
     */
    public void click(String key) {
        say("user clicks " + key);
        Control control = getControl(key);
        List<ClickListener> targets = listenersOf(key, ClickListener.class);
        BeforeClickEvent before = new BeforeClickEvent(control);
        targets.forEach(l -> l.beforeClick(before));
        if (before.isCancel()) {
            say(key + " click cancelled");
            return;
        }
        EventObject click = new EventObject(control);
        targets.forEach(l -> l.click(click));
        JSONObject meta = controlMeta(key);
        if (meta != null && meta.getString("operation") != null) {
            doOperation(meta.getString("operation"));
        }
    }

    /** The user opens the picker of a base-data field; answers the picker, whose rows are the choices. */
    public FormView f7(String key) {
        return f7(key, -1);
    }

    public FormView f7(String key, int row) {
        say("user opens the picker of " + key + (row < 0 ? "" : "[" + row + "]"));
        IDataEntityProperty p = model.getProperty(key);
        if (row >= 0) {
            model.setEntryCurrentRowIndex(p.getParent().getName(), row);
        }
        boolean many = p instanceof MulBasedataProp;
        String baseEntity = many ? ((MulBasedataProp) p).getBaseEntityId() : ((BasedataProp) p).getBaseEntityId();
        ListShowParameter picker = ShowFormHelper.createShowListForm(baseEntity, many);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(getControl(key), p, picker);
        listenersOf(key, BeforeF7SelectListener.class).forEach(l -> l.beforeF7Select(event));
        return open(picker, this, key);
    }

    /**
     * On a list or picker: the user chooses rows by pk and confirms; a picker writes the choice into its
     * field (on the row it was opened from, the entry's current row).
     */
    public void pick(Object... pks) {
        ListSelectedRowCollection chosen = new ListSelectedRowCollection();
        for (Object pk : pks) {
            DynamicObject row = rows.stream().filter(r -> FormModel.same(r.getPkValue(), pk)).findFirst().orElse(null);
            if (row == null) {
                throw new IllegalArgumentException("The list does not show " + pk + ": " + rowPks());
            }
            chosen.add(selectedRow(row));
        }
        say("user picks " + Arrays.toString(pks));
        closeWith(chosen);
        if (f7Field != null) {
            boolean many = parent.model.getProperty(f7Field) instanceof MulBasedataProp;
            parent.model.setValue(f7Field, many ? Arrays.asList(pks) : pks[0]);
        }
    }

    private List<Object> rowPks() {
        return rows.stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    /**
     * The user clicks a hyperlink: in a list, the field of a row; the host then opens the record unless
     * cancelled.
     */
    public void hyperLink(String fieldName, int row) {
        say("user clicks the link " + fieldName + " of row " + row);
        markCurrentRow(row);
        HyperLinkClickEvent event = new HyperLinkClickEvent(getControl(LIST_KEY), fieldName);
        HyperLinkClickArgs args = new HyperLinkClickArgs(event);
        listPlugins().forEach(p -> p.billListHyperLinkClick(args));
        listenersOf(LIST_KEY, HyperLinkClickListener.class).forEach(l -> l.hyperLinkClick(event));
        if (list && !args.isCancel()) {
            BillShowParameter show = new BillShowParameter();
            show.setFormId(entityNumber);
            show.setPkId(rows.get(row).getPkValue());
            show.setStatus(OperationStatus.VIEW);
            showForm(show);
        }
    }

    /** Makes a row of the list current, where the list has it. */
    public void markCurrentRow(int row) {
        if (row >= 0 && row < rows.size()) {
            show(LIST_KEY, "currentrow", selectedRow(rows.get(row)));
        }
    }

    /** A list row as selected: its pk and its bill number (billno, else number). */
    private static ListSelectedRow selectedRow(DynamicObject r) {
        DynamicObjectType type = r.getDynamicObjectType();
        String no = type.getProperty("billno") != null ? "billno" : "number";
        return new ListSelectedRow(r.getPkValue(), type.getProperty(no) == null ? null : r.getString(no));
    }

    /** The user clicks a row: of a list (key "billlistap") or of an entry grid. */
    public void rowClick(String key, int row) {
        say("user clicks row " + row + " of " + key);
        Control control = getControl(key);
        if (control instanceof BillList) {
            markCurrentRow(row);
            ListRowClickEvent event = new ListRowClickEvent(control);
            listPlugins().forEach(p -> p.listRowClick(event));
            listenersOf(key, ListRowClickListener.class).stream().filter(l -> !plugins.contains(l))
                    .forEach(l -> l.listRowClick(event));
        } else {
            model.setEntryCurrentRowIndex(key, row);
            RowClickEvent event = new RowClickEvent(control, row);
            listenersOf(key, RowClickEventListener.class).forEach(l -> l.entryRowClick(event));
        }
    }

    /** The user clicks an item (a pie slice) of a chart by its name. */
    public void chartClick(String key, String name) {
        say("user clicks " + name + " on " + key);
        ChartClickEvent event = new ChartClickEvent(getControl(key), name);
        listenersOf(key, ClickListener.class).forEach(l -> l.click(event));
    }

    /**
     * The user searches with the filter panel: common filter values by field name (e.g. "model.id";
     * two dates: a range) and fast-filter texts; the panel's search listeners get them, as filter
     * values and QFilters; a list is built anew.
     */
    public void search(Map<String, List<Object>> common, String... fast) {
        say("user searches " + common + (fast.length == 0 ? "" : " and " + Arrays.toString(fast)));
        controlFilters.getFilters().clear();
        Map<String, List<Map<String, List<Object>>>> values = new LinkedHashMap<>();
        FilterParameter filterParameter = new FilterParameter();
        List<Map<String, List<Object>>> custom = new ArrayList<>();
        common.forEach((field, v) -> {
            controlFilters.getFilters().put(field, new ControlFilter(v));
            Map<String, List<Object>> value = new LinkedHashMap<>();
            value.put("FieldName", new ArrayList<>(Collections.singletonList(field)));
            value.put("Value", new ArrayList<>(v));
            custom.add(value);
            filterParameter.getQFilters().add(panelFilter(field, v));
        });
        values.put("customfilter", custom);
        if (fast.length > 0) {
            Map<String, List<Object>> value = new LinkedHashMap<>();
            value.put("Value", new ArrayList<>(Arrays.asList(fast)));
            values.put("fastfilter", new ArrayList<>(Collections.singletonList(value)));
        }
        SearchClickEvent event = new SearchClickEvent(values, filterParameter);
        listenersOf(SearchClickListener.class).forEach(l -> l.search(event));
        refreshList(null);
    }

    /** A filter-panel value as a filter: two dates give the range from one to the other, else `field in values`. */
    private static QFilter panelFilter(String field, List<Object> values) {
        if (values.size() == 2 && values.get(0) instanceof Date) {
            return new QFilter(field, ">=", values.get(0)).and(field, "<=", values.get(1));
        }
        return new QFilter(field, "in", values);
    }

    /** A tick of a progress bar: its listeners' onProgress; answers the progress they set. */
    public int progress(String key) {
        ProgressEvent event = new ProgressEvent();
        listenersOf(key, ProgresssListener.class).forEach(l -> l.onProgress(event));
        say(key + " progress " + event.getProgress());
        return event.getProgress();
    }

    /**
     * The user runs an operation: beforeDoOperation (a business error thrown there stops it), the
     * operation (one of the entity's operations on the record shown, or on a list on its current
     * row), afterDoOperation.
     */
    public OperationResult doOperation(String operateKey) {
        say("runs operation " + operateKey);
        FormOperate operate = new FormOperate(operateKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        try {
            plugins.forEach(p -> p.beforeDoOperation(before));
        } catch (KDException e) {
            tell("error: " + e.getMessage(), e.getMessage());
            return null;
        }
        OperationResult result = new OperationResult(operateKey);
        JSONObject op = Operations.find(entityNumber, operateKey);
        if (op != null) {
            if (list) {
                ListSelectedRow current = (ListSelectedRow) shown(LIST_KEY, "currentrow");
                Object[] pks = current == null ? new Object[0] : new Object[]{current.getPrimaryKeyValue()};
                result = Operations.execute(operateKey, entityNumber, pks);
                refreshList(null);
            } else {
                result = Operations.execute(operateKey, entityNumber, new DynamicObject[]{model.getDataEntity()});
                if (result.isSuccess()) {
                    model.setDataChanged(false);
                }
            }
            result.getErrors().forEach(m -> tell("error: " + m, m));
        } else if ("refresh".equals(operateKey) && list) {
            refreshList(null);
        }
        if ("close".equals(op == null ? operateKey : op.getString("type"))) {
            close();
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operateKey, result);
        plugins.forEach(p -> p.afterDoOperation(after));
        return result;
    }

    /** The user answers the open confirm box. */
    public void answer(MessageBoxResult result) {
        ConfirmCallBackListener pending = confirm;
        if (pending == null) {
            throw new IllegalStateException("No confirm is open on " + parameter.getFormId());
        }
        confirm = null;
        say("user answers " + result);
        pending.getPlugin().confirmCallBack(new MessageBoxClosedEvent(this, pending.getCallBackId(), result));
    }

    /** The user closes this (child) form, which returns the data to its parent. */
    public void closeWith(Object data) {
        returnDataToParent(data);
        close();
    }

    // ---------------------------------------------------------------- the view as plug-ins see it

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            control = newControl(key);
            if (control == null) {
                return null;
            }
            Ui.bind(control, this, key);
            controls.put(key, control);
        }
        return (T) control;
    }

    private JSONObject controlMeta(String key) {
        JSONArray declared = part == null ? null : part.getJSONArray("controls");
        for (int i = 0; declared != null && i < declared.size(); i++) {
            if (key.equals(declared.getJSONObject(i).getString("key"))) {
                return declared.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A control of the key: declared in the metadata, a list's grid, or the edit of a field, or the grid
     * of an entry.
     */
    private Control newControl(String key) {
        JSONObject meta = controlMeta(key);
        if (meta != null) {
            return CONTROL_TYPES.getOrDefault(String.valueOf(meta.getString("type")), Control::new).get();
        }
        if (list && LIST_KEY.equals(key)) {
            return new BillList();
        }
        MainEntityType type = model == null ? null : model.getDataEntityType();
        if (type == null) {
            return null;
        }
        if (type.getAllEntities().containsKey(key) && !key.equals(type.getName())) {
            return new EntryGrid();
        }
        IDataEntityProperty p = type.findProperty(key);
        if (p == null) {
            return null;
        }
        if (p instanceof ComboProp) {
            return new ComboEdit();
        }
        return p instanceof BasedataProp || p instanceof MulBasedataProp ? new BasedataEdit() : new TextEdit();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return doOperation(operateKey);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            show(key, "visible", visible);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            show(key, "enabled", enable);
        }
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        open(parameter, this, null);
    }

    @Override
    public void showTipNotification(String message) {
        tell("tip: " + message, message);
    }

    @Override
    public void showFieldTip(FieldTip tip) {
        tell("field tip: " + tip, tip.toString());
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirm = listener;
        tell("asks (" + options + "): " + message, message);
    }

    @Override
    public void updateView(String key) {
        say("shows " + key + " anew");
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /** Closes the form; a child form's close calls back its parent with the returned data. */
    @Override
    public void close() {
        if (!open) {
            return;
        }
        open = false;
        say("closes" + (returnData == null ? "" : ", returning " + returnData));
        if (parent != null && parameter.getCloseCallBack() != null) {
            callBack(parameter.getCloseCallBack(), parent, returnData);
        }
    }

    /** Calls back the plug-in a close callback names, or a new instance of its class, on the given view. */
    static void callBack(CloseCallBack callBack, FormView view, Object returnData) {
        ClosedCallBackEvent event = new ClosedCallBackEvent(view, callBack.getActionId(), returnData);
        if (callBack.getPlugin() != null) {
            callBack.getPlugin().closedCallBack(event);
        } else {
            ((ICloseCallBack) Operations.create(callBack.getClassName())).closedCallBack(event);
        }
    }

    @Override
    public void sendFormAction(IFormView view) {
        say("sends the actions of " + view.getPageId());
    }

    @Override
    public ControlFilters getControlFilters() {
        return controlFilters;
    }

    /**
     * Reads the list's rows anew: setFilter (plug-ins and listeners) on the open filters, then the
     * data provider a plug-in may set. A picker lists only audited and enabled records unless told
     * to show all.
     */
    public void refreshList(BillList billList) {
        if (!list && billList == null) {
            return;
        }
        String key = billList == null ? LIST_KEY : billList.getKey();
        JSONObject listMeta = list ? null : controlMeta(key);
        String entity = list ? entityNumber : listMeta == null ? null : listMeta.getString("entity");
        if (entity == null || !Metadata.exists(entity)) {
            return;
        }
        MainEntityType type = Metadata.entityType(entity);
        List<QFilter> filters = new ArrayList<>();
        if (list) {
            ListShowParameter lsp = (ListShowParameter) parameter;
            filters.addAll(lsp.getListFilterParameter().getQFilters());
            if (!lsp.getLinkQueryPkIds().isEmpty()) {
                filters.add(new QFilter("id", "in", lsp.getLinkQueryPkIds()));
            }
            if (f7Field != null && lsp.isShowApproved() && type.getProperty("status") != null) {
                filters.add(new QFilter("status", "=", "C"));
            }
            if (f7Field != null && type.getProperty("enable") != null) {
                filters.add(new QFilter("enable", "=", "1"));
            }
            controlFilters.getFilters().forEach((field, f) -> {
                String base = field.split("\\.")[0];
                if (!f.getValue().isEmpty()) {
                    String path = type.getProperty(base) instanceof BasedataProp ? base + ".id" : field;
                    filters.add(panelFilter(path, f.getValue()));
                }
            });
        }
        JSONObject listPart = Metadata.raw(entity).getJSONObject("list");
        listPart = listPart == null ? new JSONObject() : listPart;
        List<IListColumn> columns = new ArrayList<>();
        for (String name : listPart.containsKey("columns") ? listPart.getJSONArray("columns").toJavaList(String.class)
                : Arrays.asList("number", "name")) {
            columns.add(() -> name);
        }
        BeforeCreateListColumnsArgs columnArgs = new BeforeCreateListColumnsArgs(columns);
        listPlugins().forEach(p -> p.beforeCreateListColumns(columnArgs));
        List<String> shownColumns = columns.stream().map(IListColumn::getListFieldKey).collect(Collectors.toList());
        show(key, "columns", shownColumns);
        String entry = list ? ((ListShowParameter) parameter).getSelectedEntity() : (String) shown(key, "entryentity");
        if (shown(key, "filter") != null) {
            filters.add((QFilter) shown(key, "filter"));
        }
        String orderBy = listPart.containsKey("order") ? listPart.getString("order") : "id";
        SetFilterEvent setFilter = new SetFilterEvent(filters, orderBy);
        listPlugins().forEach(p -> p.setFilter(setFilter));
        listenersOf(key, SetFilterListener.class).stream().filter(l -> !plugins.contains(l))
                .forEach(l -> l.setFilter(setFilter));
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs();
        listPlugins().forEach(p -> p.beforeCreateListDataProvider(providerArgs));
        ListDataProvider provider = providerArgs.getListDataProvider() != null ? providerArgs.getListDataProvider()
                : new ListDataProvider();
        Ui.bind(provider, this, null);
        String select = selectFields(type, shownColumns, entry);
        QFilter[] where = setFilter.getQFilters().toArray(new QFilter[0]);
        String order = setFilter.getOrderBy();
        listType = type;
        listQuery = () -> QueryServiceHelper.query(entity, select, where, order);
        DynamicObjectCollection data = provider.getData(0, -1);
        rows.clear();
        rows.addAll(data);
        say("lists " + rows.size() + " rows: " + rowPks());
    }

    /**
     * The list's rows from start (limit -1: all), as its query gives them: one per record, or per row of
     * the selected entry; base-data columns read back as records.
     */
    public DynamicObjectCollection listData(int start, int limit) {
        DynamicObjectCollection all = listQuery.get();
        DynamicObjectType rowType = new DynamicObjectType(listType.getName());
        for (DynamicProperty p : all.getDynamicObjectType().getProperties()) {
            String[] path = p.getName().split("\\.");
            EntityType level = path.length > 1 ? listType.getAllEntities().get(path[path.length - 2]) : listType;
            DynamicProperty field = level == null ? null : level.getProperty(path[path.length - 1]);
            rowType.registerProperty(field instanceof BasedataProp
                    ? new BasedataProp(p.getName(), ((BasedataProp) field).getBaseEntityId())
                    : new DynamicProperty(p.getName(), Object.class, null));
        }
        DynamicObjectCollection page = new DynamicObjectCollection(rowType);
        for (int i = start; i < all.size() && (limit < 0 || i < start + limit); i++) {
            DynamicObject row = page.addNew();
            DynamicObject found = all.get(i);
            rowType.getProperties().forEach(p -> row.set(p.getName(), found.get(p.getName())));
        }
        return page;
    }

    /**
     * The fields of the shown columns, with id: header fields, and the fields of the selected entry and
     * the entries above it (full paths, e.g. "entry.subentry.errordesc").
     */
    private String selectFields(MainEntityType type, List<String> columns, String entry) {
        Set<String> open = new LinkedHashSet<>();
        for (EntityType level = entry == null ? null : type.getAllEntities().get(entry); level != null && level != type;
                level = (EntityType) level.getParent()) {
            open.add(level.getName());
        }
        Set<String> select = new LinkedHashSet<>(Collections.singletonList("id"));
        for (String name : columns) {
            String[] path = name.split("\\.");
            EntityType level = type;
            int i = 0;
            while (i < path.length - 1 && open.contains(path[i])) {
                level = type.getAllEntities().get(path[i++]);
            }
            DynamicProperty field = level.getProperty(path[i]);
            if (field != null && !(field instanceof DynamicCollectionProperty)) {
                select.add(String.join(".", Arrays.copyOf(path, i + 1)));
            }
        }
        return String.join(",", select);
    }

    /** The page cache: strings by key, per page. */
    private static final class PageCache implements IPageCache {
        private final Map<String, String> values = new LinkedHashMap<>();

        @Override
        public String get(String key) {
            return values.get(key);
        }

        @Override
        public void put(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void remove(String key) {
            values.remove(key);
        }
    }
}
