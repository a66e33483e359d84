/*
 * Edit form plugin that maps source bill fields onto error-data target fields. On new data it
 * lists the whitelisted, convertible fields of the destination entity in the entry grid, one row
 * per field in field sequence. Once the source entity is filled, clicking a row's source field
 * name opens a modal field picker built from the source entity's property tree. The closing
 * callback then writes the chosen property and its caption to the current row. Changing the source
 * entity blanks every row's source mapping, and clearing a source field name clears its srcfield
 * key.
 */
package kd.fi.psa.faketran.formplugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.dynplugin.EntityParseHelper;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.metadata.treebuilder.FormTreeBuilder;
import kd.bos.metadata.treebuilder.PropTreeBuildOption;
import kd.fi.psa.faketran.business.service.screen.FieldSeqComparator;
import kd.fi.psa.faketran.common.helper.PsaViewInputHelper;

/**
 * 转换错误字段编辑
 *
 */
public class ErrorFieldMapEdit extends AbstractBasePlugIn {

    /**
     * Whitelist of target field names; fields are matched by name only, so the same name in
     * several entities of the destination gives one row each.
     */
    private final Set<String> visitField = new HashSet<>(Arrays.asList("company", "billno", "bizdate", "biztime", "account",
            "counterparty", "oppunit", "debitamount", "creditamount", "description","paybank","oppbank",
            "tracompany", "billtype"));

    /**
     * 注册界面控件事件
     *
     * @param e EventObject 事件源。
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration, click would never receive events from the source field name
        // control.
        this.addClickListeners("srcfieldname");
    }

    /**
     * 建立一个新的数据包时触发该事件。
     *
     * @param e
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        setFieldMapPolicy();
    }

    /**
     * 界面数据绑定后触发该事件。
     * 注意该事件无数据更新事件，可以修改界面显示逻辑。
     *
     * @param e 绑定数据完成事件源
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    private void setFieldMapPolicy() {
        // 目标单据
        MainEntityType destEntityType = getMainType("destentity");

        // 转为平铺的字段
        List<IDataEntityProperty> allFields = new ArrayList<>();
        // Ends equal to allFields.size() and is used to size the entry grid.
        int allFieldCount = 0;
        Map<String, EntityType> allEntityType = destEntityType.getAllEntities();
        for (EntityType entityType : allEntityType.values()) {
            Map<String, IDataEntityProperty> fields = entityType.getFields();
            for (IDataEntityProperty value : fields.values()) {
                // A field must pass four checks in turn: a whitelisted name, being a field handle,
                // isConvertTote true, and acceptance by isSupportConvField for the destination
                // type.
                if (!visitField.contains(value.getName())) {
                    continue;
                }
                if (!(value instanceof IFieldHandle)) {
                    continue;
                }
                IFieldHandle fieldHandle = (IFieldHandle) value;
                if (!fieldHandle.isConvertTote()) {
                    continue;
                }
                // 非单据字段过滤掉
                if (!EntityParseHelper.isSupportConvField(destEntityType, value)) {
                    continue;
                }
                allFields.add(value);
                allFieldCount++;
            }
        }
        // Sorting after collection fixes the row order, since the fields are gathered entity by
        // entity from maps.
        allFields.sort(new FieldSeqComparator(destEntityType));

        // 不足就新增，多余就删除
        int rowCount = getModel().getEntryRowCount("entry");
        // Existing rows are reused and only the difference is added or removed; for example, 2
        // rows and 5 fields creates 3 new rows.
        if (rowCount < allFieldCount) {
            getModel().batchCreateNewEntryRow("entry", allFieldCount - rowCount);
        }
        if (rowCount > allFieldCount) {
            // Deletes from the last row down so earlier indexes stay valid; for example, 5 rows
            // and 3 fields deletes row 4, then row 3.
            for (int rowIndex = rowCount - 1; rowIndex >= allFieldCount; rowIndex--) {
                getModel().deleteEntryRow("entry", rowIndex);
            }
        }

        // 填充值
        int rowIndex = 0;
        // Row i gets the i-th sorted field, with its name as the key and its full caption as the
        // display name, overwriting what existing rows held.
        for (IDataEntityProperty property : allFields) {
            DynamicProperty field = (DynamicProperty) property;
            String targetFieldKey = field.getName();
            String targetFieldName = EntityParseHelper.buildPropFullCaption(property);
            getModel().setValue("destfield", targetFieldKey, rowIndex);
            getModel().setValue("destfieldname", targetFieldName, rowIndex);
            rowIndex++;
        }
    }

    /**
     * Resolves the base data value in the given property to its entity metadata by number; the
     * property must be filled, because a null value fails on getString.
     */
    private MainEntityType getMainType(String prop) {
        DynamicObject entityObj = (DynamicObject) getModel().getValue(prop);
        return EntityMetadataCache.getDataEntityType(entityObj.getString("number"));
    }

    /**
     * 数据更新后触发的事件。
     *
     * @param e 属性更新事件源
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        if ("srcfieldname".equals(key)) {
            // A blank new source field name clears srcfield on the same rows, keeping the key and
            // the caption together.
            doClearFieldValue(e.getChangeSet());
        }
        if ("srcentity".equals(key)) {
            // A different source entity makes every mapped source field meaningless, so both key
            // and caption are blanked on all rows.
            DynamicObjectCollection entryEntity = getModel().getEntryEntity("entry");
            for (DynamicObject dynamicField : entryEntity) {
                if (StringUtils.isNotEmpty(dynamicField.getString("srcfield"))) {
                    dynamicField.set("srcfield", "");
                }
                if (StringUtils.isNotEmpty(dynamicField.getString("srcfieldname"))) {
                    dynamicField.set("srcfieldname", "");
                }
            }
            // The values are set directly on the entry objects rather than through the model, so
            // the grid is refreshed explicitly.
            this.getView().updateView("entry");
        }
    }

    /**
     * 控件Click事件。
     * 通用控件的Click事件，如按钮。
     *
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        if ("srcfieldname".equals(control.getKey())) {
            // The picker is built from the source entity, so it opens only when the srcentity
            // check passes.
            if (PsaViewInputHelper.checkMustInput(getView(), getModel(), false, "srcentity")) {
                doClickSourceField();
            }
        }
    }

    private void doClickSourceField() {
        MainEntityType targetMainType = getMainType("destentity");
        int row = getModel().getEntryCurrentRowIndex("entry");
        String targetFieldValue = (String) getModel().getValue("destfield", row);
        IDataEntityProperty targetProperty = targetMainType.findProperty(targetFieldValue);
        // The current row's destfield must resolve on the destination type; otherwise nothing
        // opens.
        if (targetProperty == null) {
            return;
        }
        MainEntityType sourceMainType = getMainType("srcentity");
        // 构建树型控件节点
        PropTreeBuildOption option = new PropTreeBuildOption();
        // Limits the tree to top-level and entry fields that are physical, leaves out base data
        // key properties, and keys entry fields with their entry prefix.
        option.setIncludeChildEntity(false);
        option.setIncludeBDPropPK(false);
        option.setOnlyPhysicsField(true);
        option.setIncludeEntryEntityAsKeyPrefix(true);//明细带上
        TreeNode srcBillNode = FormTreeBuilder.buildDynamicPropertyTree(sourceMainType, option);

        // 通用字段选择器
        showSelectFieldForm(srcBillNode);
    }

    private void showSelectFieldForm(TreeNode srcBillNode) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("botp_selectfield");
        String nodesJson = SerializationUtils.toJsonString(srcBillNode);
        showParameter.getCustomParams().put("treenodes", nodesJson);
        // The action id srcfieldname ties the dialog's close back to closedCallBack.
        showParameter.setCloseCallBack(new CloseCallBack(this, "srcfieldname"));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        getView().showForm(showParameter);
    }

    /**
     * 表单页面关闭回调方法。
     * 1、打开子页面关闭后触发。
     * 2、弹出列表选择数据后关闭后触发。
     *
     * @param args 关闭事件响应类。
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent args) {
        super.closedCallBack(args);
        String actionId = args.getActionId();
        if ("srcfieldname".equals(actionId)) {
            MainEntityType mainType = getMainType("srcentity");
            // The picker returns the chosen property name as a string, and its caption is resolved
            // against the current source entity.
            receiveSelectField(mainType, (String) args.getReturnData());
        }
    }

    private void receiveSelectField(MainEntityType mainType, String returnPropName) {
        // Blank return data leaves the row unchanged.
        if (StringUtils.isBlank(returnPropName)) {
            return;
        }
        String fieldCaption = EntityParseHelper.buildPropFullCaption(mainType, returnPropName);
        // Writes to whichever entry row is current when the dialog closes.
        int row = getModel().getEntryCurrentRowIndex("entry");
        getModel().setValue("srcfield", returnPropName, row);
        getModel().setValue("srcfieldname", fieldCaption, row);
    }

    private void doClearFieldValue(ChangeData[] changeDatas) {
        for (ChangeData changeData : changeDatas) {
            // Only rows whose new caption is blank are cleared; a non-blank edit leaves srcfield
            // as it was.
            if (StringUtils.isBlank(changeData.getNewValue())) {
                getModel().setValue("srcfield", null, changeData.getRowIndex());
            }
        }
    }

}
