/*
 * Drives a form that launches risk screening. The user picks a source bill entity (datatype), then
 * for psa_riskouterbill a bill type, then specific bills (datarange), and confirm passes these to
 * RiskScreeningExecutor. Enabled psa_datasetmodel records narrow every choice: the entity picker
 * lists only entities those models reference, and the bill-type combo keeps only the types they
 * name. Changing a field clears the fields that depend on it. Picked bills come back through a
 * close callback, shown in datarange and kept as JSON primary keys in billid_tag, which confirm
 * reads and then hands to the parent form.
 */
package kd.fi.psa.faketran.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.faketran.business.service.screen.RiskScreeningExecutor;
import kd.fi.psa.faketran.common.util.CommonUtils;

public class RiskScreeningDymPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {
    /**
     * Hidden field holding a JSON array of the selected bills' primary keys; closedCallBack writes
     * it, confirm reads it, and a datarange change clears it.
     */
    private static final String TAG_BILL_ID = "billid_tag";
    private static final String FIELD_DATA_TYPE = "datatype";
    private static final String FIELD_DATA_RANGE = "datarange";
    private static final String FIELD_BILL_TYPE = "billtype";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // datarange is clicked rather than typed: beforeClick validates first, then click opens
        // the bill list.
        this.addClickListeners(
                FIELD_DATA_RANGE
        );
        BasedataEdit control = this.getControl(FIELD_DATA_TYPE);
        // The null check lets the form work without a datatype control; the entity picker is then
        // simply not filtered.
        if (control != null) control.addBeforeF7SelectListener(this);

    }

    @Override
    public void beforeBindData(EventObject e) {
        // 根据配置禁用部分单据类型
        this.initBillType();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String fieldName = e.getProperty().getName();
        ChangeData[] changeSet = e.getChangeSet();
        // Only the first change row is tested, and when CommonUtils.isRealChanged rejects it, none
        // of the clearing below runs.
        if (!CommonUtils.isRealChanged(changeSet[0])) {
            return;
        }
        switch (fieldName) {
            // A new source entity invalidates both the bill type and the picked bills, and the
            // bill-type combo must be rebuilt for the new entity.
            case FIELD_DATA_TYPE:
                this.getModel().setValue(FIELD_BILL_TYPE, "");
                this.getModel().setValue(FIELD_DATA_RANGE, "");
                this.initBillType();
                break;
            case FIELD_BILL_TYPE:
                this.getModel().setValue(FIELD_DATA_RANGE, "");
                break;
            case FIELD_DATA_RANGE:
                this.getModel().setValue(TAG_BILL_ID, "");
                break;
        }
    }

    /**
     * Narrows the billtype combo, only when datatype is psa_riskouterbill, to the bill types named
     * by enabled models on either side of that entity. For example, if the models give upbilltype
     * A and downbilltype B and the metadata combo holds A, B and C, the control shows A and B with
     * their metadata captions. When no model names a type, the combo is left untouched.
     */
    private void initBillType() {
        // 根据配置禁用部分单据类型
        DynamicObject billentity = (DynamicObject) this.getModel().getValue(FIELD_DATA_TYPE);
        if (billentity == null || !"psa_riskouterbill".equals(billentity.getString("number"))) {
            return;
        }
        // 查询启用的配置模型中包含的单据类型
        QFilter enableFilter = new QFilter("enable", "=", true);
        // Models match when psa_riskouterbill is their upstream or downstream entity, and only
        // enabled models count.
        QFilter entityFilter = new QFilter("upbillentity", "=",
                        "psa_riskouterbill")
                .or(new QFilter("downbillentity", "=",
                        "psa_riskouterbill"));
        QFilter filter = entityFilter.and(enableFilter);
        Map<Object, DynamicObject> dataSetModels =
                BusinessDataServiceHelper.loadFromCache("psa_datasetmodel",
                        "id,downbilltype,upbilltype",
                        new QFilter[]{filter});
        // The same type may be added more than once; the list is only used for contains checks
        // below.
        List<String> billtypes = new ArrayList<>(10);
        dataSetModels.values().forEach(data -> {
            String upbilltype = data.getString("upbilltype");
            String downbilltype = data.getString("downbilltype");
            if (StringUtils.isNotBlank(upbilltype)) {
                billtypes.add(upbilltype);
            }
            if (StringUtils.isNotBlank(downbilltype)) {
                billtypes.add(downbilltype);
            }
        });
        if (billtypes.size() > 0) {
            MainEntityType dataEntityType =
                    MetadataServiceHelper.getDataEntityType("psa_riskouterbill");
            ComboProp property = (ComboProp) dataEntityType.findProperty(FIELD_BILL_TYPE);
            List<ValueMapItem> comboItems = property.getComboItems();
            // 重新设置ComboItem
            ComboEdit comboEdit = this.getControl(FIELD_BILL_TYPE);
            List<ComboItem> billTypeComboItems = new ArrayList<>(10);
            for (ValueMapItem item : comboItems) {
                String value = item.getValue();
                // Blank combo values and values no model names are dropped, so only configured
                // types remain, in metadata order.
                if (StringUtils.isBlank(value) || !billtypes.contains(value)) continue;
                ComboItem comboItem = new ComboItem();
                comboItem.setCaption(item.getName());
                comboItem.setValue(value);
                billTypeComboItems.add(comboItem);
            }
            // Only the control's items are replaced; the billtype property in the entity metadata
            // keeps its full list.
            comboEdit.setComboItems(billTypeComboItems);
        }
    }

    /**
     * Replaces the datatype picker's list filter with the set of entities referenced by enabled
     * dataset models.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String property = evt.getProperty().getName();
        if (FIELD_DATA_TYPE.equals(property)) {
            // 单据源只允许选择启用的配置模型涉及的单据
            ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
            ListFilterParameter filterParam = showParameter.getListFilterParameter();
            filterParam.setFilter(this.getDataSetModelFilter());
        }
    }

    /**
     * Collects every enabled model's upstream and downstream entity ids into a set, so an entity
     * used by several models appears once. When no enabled model exists, the always-false filter
     * "1 != 1" makes the picker list nothing instead of every entity.
     */
    private QFilter getDataSetModelFilter() {
        QFilter qFilter = new QFilter("enable", "=", true);
        Map<Object, DynamicObject> dataSetModelData =
                BusinessDataServiceHelper.loadFromCache("psa_datasetmodel",
                        "id,upbillentity,downbillentity",
                        qFilter.toArray());
        Set<String> billEntitySet = new HashSet<>(10);
        dataSetModelData.values().forEach(data -> {
            billEntitySet.add(data.getString("upbillentity.id"));
            billEntitySet.add(data.getString("downbillentity.id"));
        });
        if (billEntitySet.size() > 0) {
            return new QFilter("id", "in", billEntitySet);
        }
        return QFilter.of("1 != 1");
    }

    /**
     * Blocks opening the bill list until a source entity is chosen and, for psa_riskouterbill, a
     * bill type too. Cancelling stops click from running, and so keeps showBillForm from reading
     * the number of a null entity.
     */
    @Override
    public void beforeClick(BeforeClickEvent evt) {
        Control source = (Control) evt.getSource();
        if (FIELD_DATA_RANGE.equals(source.getKey())) {
            DynamicObject billentity = (DynamicObject) this.getModel().getValue(FIELD_DATA_TYPE);
            String billType = (String) this.getModel().getValue(FIELD_BILL_TYPE);
            if (billentity == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择筛查单据。",
                        "RiskScreeningDymPlugin_0", "fi-psa-faketran"));
                evt.setCancel(true);
                return;
            }
            if ("psa_riskouterbill".equals(billentity.getString("number")) && StringUtils.isEmpty(billType)) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择单据类型。",
                        "RiskScreeningDymPlugin_1", "fi-psa-faketran"));
                evt.setCancel(true);
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        if (!FIELD_DATA_RANGE.equals(control.getKey())) {
            return;
        }
        this.showBillForm();
    }

    /**
     * Opens a multi-select list of the chosen entity. For psa_riskouterbill it is filtered to the
     * chosen bill type, so picked bills match the type sent to screening. The "datarange" callback
     * id routes the selection back to closedCallBack.
     */
    private void showBillForm() {
        DynamicObject billentity =
                (DynamicObject) this.getModel().getValue(FIELD_DATA_TYPE);
        String billType =
                (String) this.getModel().getValue(FIELD_BILL_TYPE);
        ListShowParameter showParameter =
                ShowFormHelper.createShowListForm(billentity.getString("number"), true);
        showParameter.setHasRight(false);
        if ("psa_riskouterbill".equals(billentity.getString("number")) && StringUtils.isNotEmpty(billType)) {
            showParameter.getListFilterParameter()
                    .setFilter(new QFilter("billtype", "=", billType));
        }
        showParameter.setCloseCallBack(new CloseCallBack(this, "datarange"));
        this.getView().showForm(showParameter);
    }

    /**
     * Writes the list selection back. A null or empty selection, as on cancel, leaves both fields
     * unchanged.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        if (actionId.contains("datarange")) {
            ListSelectedRowCollection rows = (ListSelectedRowCollection) e.getReturnData();
            if (rows != null && rows.size() > 0) {
                // Only the first row decides the display form: with no bill number, every row is
                // shown by primary key. For example, keys 101 and 102 give "101;102".
                String firstBillNo = rows.get(0).getBillNo();
                if (firstBillNo == null) {
                    String idNos = rows.stream().map(s -> String.valueOf(s.getPrimaryKeyValue()))
                            .collect(Collectors.joining(";"));
                    this.getModel().setValue(FIELD_DATA_RANGE, idNos);
                } else {
                    String billNos = rows.stream().map(ListSelectedRow::getBillNo)
                            .collect(Collectors.joining(";"));
                    this.getModel().setValue(FIELD_DATA_RANGE, billNos);
                }
                // billid_tag is written after datarange because the datarange change handler
                // clears billid_tag; in the other order the ids would be wiped straight away.
                List<Object> pkIds = rows.stream().map(ListSelectedRow::getPrimaryKeyValue)
                        .collect(Collectors.toList());
                this.getModel().setValue(TAG_BILL_ID, SerializationUtils.toJsonString(pkIds));
            }
        }
    }

    /**
     * On confirm, starts screening before the operation itself runs. With no source entity, every
     * enabled dataset model is screened by id, with null ids skipped. Otherwise the entity number,
     * bill type and the ids in billid_tag are passed on, and a blank billid_tag becomes an empty
     * list.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate) args.getSource();
        String opKey = formOperate.getOperateKey();
        if ("confirm".equals(opKey)) {
            DynamicObject billentity =
                    (DynamicObject) this.getModel().getValue(FIELD_DATA_TYPE);

            if (billentity == null) {
                List<Long> dataSetModelIds = new ArrayList<>(10);
                List<Object> ids = QueryServiceHelper.queryPrimaryKeys("psa_datasetmodel", new QFilter[]{
                        new QFilter("enable", "=", true)
                }, null, -1);
                if (ids != null) {
                    ids.forEach(id -> {
                        if (id != null) {
                            dataSetModelIds.add((Long) id);
                        }
                    });
                }
                new RiskScreeningExecutor().readyRiskScreening(dataSetModelIds);
            } else {
                String billIdStr = (String) this.getModel().getValue(TAG_BILL_ID);
                String billtype =
                        (String) this.getModel().getValue(FIELD_BILL_TYPE);
                String entityName = billentity == null ? null : billentity.getString("number");
                List<Long> billIds = StringUtils.isBlank(billIdStr) ? new ArrayList<>(10) :
                        SerializationUtils.fromJsonString(billIdStr, List.class);
                new RiskScreeningExecutor().readyRiskScreening(entityName, billtype, billIds);
            }

        }
    }

    /**
     * Only after a successful confirm: hands the parent form the entity number (null if none),
     * bill type, raw billid_tag JSON and the start time in epoch milliseconds as a string, then
     * closes this form.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String opKey = args.getOperateKey();
        if ("confirm".equals(opKey) && args.getOperationResult() != null &&
                args.getOperationResult().isSuccess()) {
            DynamicObject billentity =
                    (DynamicObject) this.getModel().getValue(FIELD_DATA_TYPE);
            String billIdStr = (String) this.getModel().getValue(TAG_BILL_ID);
            Map<String, String> returnMap = new HashMap<>(16);
            String entityName = billentity == null ? null : billentity.getString("number");
            returnMap.put("datatype", entityName);
            returnMap.put("billtype",
                    (String) this.getModel().getValue(FIELD_BILL_TYPE));
            returnMap.put("billIdStr", billIdStr);
            long startTime = System.currentTimeMillis();
            returnMap.put("startTime", String.valueOf(startTime));
            this.getView().returnDataToParent(returnMap);
            this.getView().close();
        }
    }
}
