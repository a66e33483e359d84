/*
 * Drives the editing form of a risk data set model record. Clicks on the picker text fields are
 * checked first in beforeClick and then handled in click, which opens a modal field picker or
 * condition editor; closedCallBack writes the result back into header or entry fields. When the
 * upstream or downstream bill entity changes while settings that depend on it exist,
 * propertyChanged asks for confirmation, and confirmCallBack then either clears those settings or
 * restores the old value. The page cache keys "changefieldkey", "changefieldoldvalue" and
 * "stopChange" carry state between those calls. The content panel is read-only whenever the enable
 * field is "1".
 */
package kd.fi.psa.faketran.formplugin;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.dynplugin.EntityParseHelper;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.support.util.CollectionUtils;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.TextEdit;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.treebuilder.EntityFieldTreeBuildOption;
import kd.bos.metadata.treebuilder.FormTreeBuilder;
import kd.bos.metadata.treebuilder.PropTreeBuildOption;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.psa.faketran.common.util.CommonUtils;

/**
 * @description 风险模型-基础资料表单插件
 */
public class RiskDataSetModelFormPlugin extends AbstractBasePlugIn {

    /**
     * Callback id that links the confirm dialog opened in changeBillEntry to the check in
     * confirmCallBack.
     */
    private static final String CONFIRM_CLEANFIELD = "cleanfiledmapping";

    /**
     * Entry ids that are always pruned from the feature-item tree, in addition to the template's
     * header fields.
     */
    private static List<String> SELECTFIELD_EXCLUDE = Arrays.asList("billentry", "screenentry");

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only these TextEdit keys reach beforeClick and click, so a key left out here never opens
        // its picker or condition form.
        this.addClickListeners("upfieldname", "featureparamname", "downfieldname", "updataconddesc", "downdataconddesc", "upmatconddesc", "downmatconddesc");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Runs after every bind, so a loaded record whose enable value is "1" opens with its
        // content panel locked.
        setFieldEnable();
    }

    /**
     * Re-evaluates the lock only after a successful enable or disable; a failed result or any
     * other operation leaves the panel as it is.
     */
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        OperationResult operationResult = args.getOperationResult();
        if (("disable".equals(operateKey) || "enable".equals(operateKey)) && operationResult != null && operationResult.isSuccess()) {
            setFieldEnable();
        }
    }

    private void setFieldEnable() {
        // Only the exact value "1" locks the panel; null, blank or any other value unlocks it. For
        // example, enable "0" gives setEnable(TRUE).
        String enable = (String) getModel().getValue("enable");
        if (StringUtils.isNotBlank(enable) && StringUtils.equals(enable, "1")) {
            getView().setEnable(Boolean.FALSE, "conentpanel");
        } else {
            getView().setEnable(Boolean.TRUE, "conentpanel");
        }
    }

    /**
     * Runs before click. Cancelling the event here stops click from opening a form, and sources
     * that are not a TextEdit pass through untouched.
     */
    public void beforeClick(BeforeClickEvent evt) {
        Object source = evt.getSource();
        if (!(source instanceof TextEdit)) {
            return;
        }
        String key = ((TextEdit) source).getKey();
        switch (key) {
            case "upfieldname":
                validEntityAndFeatureParam(evt, "upbillentity");
                break;
            case "downfieldname":
                validEntityAndFeatureParam(evt, "downbillentity");
                break;
            // The match-condition keys are crossed: downmatconddesc needs upbillentity and
            // upmatconddesc needs downbillentity, the same swapped entities that click hands to
            // showStartConditionForm.
            case "updataconddesc":
            case "downmatconddesc":
                validBillEntity(evt, "upbillentity");
                break;
            case "downdataconddesc":
            case "upmatconddesc":
                validBillEntity(evt, "downbillentity");
                break;
            default:
                break;
        }
    }

    /**
     * When the bill entity field is empty, shows a tip naming that field's display name, taken
     * from this form's entity type, and cancels the click.
     */
    private void validBillEntity(BeforeClickEvent evt, String billentity) {
        Object value = getModel().getValue(billentity);
        if (value == null) {
            MainEntityType dataEntityType = getModel().getDataEntityType();
            IDataEntityProperty property = dataEntityType.findProperty(billentity);
            LocaleString displayName = property.getDisplayName();
            getView().showTipNotification(String.format(ResManager.loadKDString("请选择%s。", "RiskDataSetModelFormPlugin_0", "fi-psa-faketran"), displayName.toString()));
            evt.setCancel(true);
            return;
        }
    }

    /**
     * Makes three checks in order and cancels at the first failure: the bill entity is chosen, an
     * entry row is selected (index -1 means none), and that row's feature item is not blank. The
     * last check matters because click derives the picker's type filter from that row's feature
     * item.
     */
    private void validEntityAndFeatureParam(BeforeClickEvent evt, String billentity) {
        Object value = getModel().getValue(billentity);
        if (value == null) {
            MainEntityType dataEntityType = getModel().getDataEntityType();
            IDataEntityProperty property = dataEntityType.findProperty(billentity);
            LocaleString displayName = property.getDisplayName();
            String displayNameStr = displayName.toString();
            getView().showTipNotification(String.format(ResManager.loadKDString("请选择%s。", "RiskDataSetModelFormPlugin_0", "fi-psa-faketran"), displayNameStr));
            evt.setCancel(true);
            return;
        }

        int entryCurrentRowIndex = getModel().getEntryCurrentRowIndex("entry");
        if (entryCurrentRowIndex == -1) {
            getView().showTipNotification(ResManager.loadKDString("请选择行。", "RiskDataSetModelFormPlugin_1",
                    "fi-psa-faketran"));
            evt.setCancel(true);
            return;
        }
        String featureParam = (String) getModel().getValue("featureparam", entryCurrentRowIndex);
        if (StringUtils.isBlank(featureParam)) {
            getView().showTipNotification(ResManager.loadKDString("请填写“特征项”。", "RiskDataSetModelFormPlugin_2", "fi-psa-faketran"));
            evt.setCancel(true);
            return;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Skipped while confirmCallBack puts back an old bill entity, so the restore does not
        // raise a second confirm.
        if (isStopChange()) {
            return;
        }
        ChangeData[] valueSet = e.getChangeSet();
        for (int i = 0; i < valueSet.length; i++) {
            // Each change-set entry is tested with CommonUtils.isRealChanged; the old value, new
            // value and row index are then read from that entry.
            if (CommonUtils.isRealChanged(valueSet[i])) {
                Object oldValue = e.getChangeSet()[i].getOldValue();
                Object newValue = e.getChangeSet()[i].getNewValue();
                int rowIndex = e.getChangeSet()[i].getRowIndex();
                String name = e.getProperty().getName();
                switch (name) {
                    case "upbillentity":
                        // Upstream bill changes check the upstream data condition together with
                        // the downstream match condition, because that condition is built on
                        // upstream fields.
                        changeBillEntry("upbillentity", oldValue, "updataconddesc", "downmatconddesc", "upfield", "upbilltype");
                        break;
                    case "downbillentity":
                        changeBillEntry("downbillentity", oldValue, "downdataconddesc", "upmatconddesc", "downfield", "downbilltype");
                        break;
                    case "featureparamname":
                        // Clearing a display caption also empties the hidden key field in the same
                        // row, so no stored key outlives its caption.
                        if (StringUtils.isBlank(newValue)) { //清空了数据，一并清掉字段名称
                            getModel().setValue("featureparam", "", rowIndex);
                        }
                        break;
                    case "upfieldname":
                        if (StringUtils.isBlank(newValue)) { //清空了数据，一并清掉字段名称
                            getModel().setValue("upfield", "", rowIndex);
                        }
                        break;
                    case "downfieldname":
                        if (StringUtils.isBlank(newValue)) { //清空了数据，一并清掉字段名称
                            getModel().setValue("downfield", "", rowIndex);
                        }
                        break;
                    case "updataconddesc":
                        // Blanking a condition description empties its stored condition JSON in
                        // the matching *_tag field. confirmCallBack relies on this when it blanks
                        // descriptions.
                        if (StringUtils.isBlank(newValue)) { //清空了数据，一并清掉字段名称
                            //取消数据来源，清除参数模板对应的数据
                            getModel().setValue("updatacond_tag", "", rowIndex);
                        }
                        break;
                    case "upmatconddesc":
                        if (StringUtils.isBlank(newValue)) { //清空了数据，一并清掉字段名称
                            //取消撮合条件，清除参数模板对应的数据
                            getModel().setValue("upmatcond_tag", "", rowIndex);
                        }
                        break;
                    case "downdataconddesc":
                        if (StringUtils.isBlank(newValue)) { //清空了数据，一并清掉字段名称
                            //取消数据来源，清除参数模板对应的数据
                            getModel().setValue("downdatacond_tag", "", rowIndex);
                        }
                        break;
                    case "downmatconddesc":
                        if (StringUtils.isBlank(newValue)) { //清空了数据，一并清掉字段名称
                            //取消撮合条件，清除参数模板对应的数据
                            getModel().setValue("downmatcond_tag", "", rowIndex);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Asks for confirmation only if dependent data exists: any entry row with a field key, or a
     * non-blank data condition, match condition or bill type. If none is filled, the new bill
     * stands with no prompt. The key of the changed field and the old value's primary key go into
     * the page cache, because the confirm answer arrives later in confirmCallBack.
     */
    private void changeBillEntry(String billEntityKey, Object oldValue, String dataconditiondesc, String matchconditiondesc, String upfieldname, String billtype) {
        //如果已选单据分录已填值，那么需要在更改后清空已选对应的数据
        //变更前有值时需要出提示
        if (hasFilledField("entry", upfieldname) || StringUtils.isNotBlank(getModel().getValue(dataconditiondesc)) || StringUtils.isNotBlank(getModel().getValue(matchconditiondesc)) || StringUtils.isNotBlank(getModel().getValue(billtype))) {
            String confirmMsg = ResManager.loadKDString("更改单据将清空数据来源和贸易模型对应的配置，确定更改？", "PSA-C-630202", "fi-psa-faketran");
            ConfirmCallBackListener callBackListener = new ConfirmCallBackListener(CONFIRM_CLEANFIELD, this);
            getPageCache().put("changefieldkey", billEntityKey);
            // The primary key is stored as a string; confirmCallBack writes it back into the bill
            // entity field when the user says no.
            getPageCache().put("changefieldoldvalue", ((DynamicObject) oldValue).getPkValue().toString());
            this.getView().showConfirm(confirmMsg, MessageBoxOptions.YesNo, callBackListener);
        }
    }

    /**
     * The first parameter is the entry key. Returns true at the first row whose field is not
     * blank, and false for an entry with zero rows.
     */
    private boolean hasFilledField(String billEntityKey, String fieldName) {

        boolean hasFilledField = false;
        int entryRowCount = this.getModel().getEntryRowCount(billEntityKey);
        for (int i = 0; i < entryRowCount; i++) {
            String fieldValue = (String) this.getModel().getValue(fieldName, i);
            if (StringUtils.isNotBlank(fieldValue)) {
                hasFilledField = true;
                break;
            }
        }

        return hasFilledField;
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Field pickers for the upstream and downstream bills are filtered by the current row's
        // feature-item property class. The feature-item picker reads psa_riskdataset itself and
        // has no type filter.
        Control control = (Control) evt.getSource();
        if (control == null) {
            return;
        }
        String key = control.getKey();
        switch (key) {
            case "upfieldname":
                doClickDestField(null, "upbillentity", "upfieldname", this.getFeatureParamFieldDataType());
                break;
            case "downfieldname":
                doClickDestField(null, "downbillentity", "downfieldname", this.getFeatureParamFieldDataType());
                break;
            case "featureparamname":
                doClickDestField("psa_riskdataset", null, "featureparamname", null);
                break;
            case "updataconddesc":
                showStartConditionForm("upbillentity", "updatacond_tag");
                break;
            case "downdataconddesc":
                showStartConditionForm("downbillentity", "downdatacond_tag");
                break;
            // Each side's match condition is edited against the other side's bill, but it is
            // stored under its own tag key, which is also the callback id.
            case "upmatconddesc":
                //左右参数对调
                showStartConditionForm("downbillentity", "upmatcond_tag");
                break;
            case "downmatconddesc":
                //左右参数对调
                showStartConditionForm("upbillentity", "downmatcond_tag");
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on the clean-field callback, and only when both cache values are present. Yes
     * blanks the changed side's data condition, bill type, crossed match condition and every entry
     * caption; each blank then fires propertyChanged, which clears the matching tag and key
     * fields. Any other answer writes the old primary key back with stopChange set, so
     * propertyChanged does not prompt again. The cache keys are removed whichever path runs.
     */
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        String callBackId = evt.getCallBackId();
        MessageBoxResult result = evt.getResult();
        if (CONFIRM_CLEANFIELD.equals(callBackId)) {
            String changefieldkey = getPageCache().get("changefieldkey");
            String changefieldoldvalue = getPageCache().get("changefieldoldvalue");
            if (StringUtils.isNotBlank(changefieldkey) && StringUtils.isNotBlank(changefieldoldvalue)) {
                if (MessageBoxResult.Yes.equals(result)) {
                    if (changefieldkey.equals("upbillentity")) {
                        getModel().setValue("updataconddesc", "");//取消数据来源
                        getModel().setValue("upbilltype", "");
                        getModel().setValue("downmatconddesc", "");//取消撮合条件
                        batchSetEntryValue("entry", "upfieldname", "");
                    } else if (changefieldkey.equals("downbillentity")) {
                        getModel().setValue("downdataconddesc", "");//取消数据来源
                        getModel().setValue("downbilltype", "");
                        getModel().setValue("upmatconddesc", "");//取消撮合条件
                        batchSetEntryValue("entry", "downfieldname", "");
                    }
                } else {
                    getView().getPageCache().put("stopChange", "true");
                    getModel().setValue(changefieldkey, changefieldoldvalue);
                    getView().getPageCache().remove("stopChange");
                }
            }
            getView().getPageCache().remove("changefieldkey");
            getView().getPageCache().remove("changefieldoldvalue");
        }
    }

    /**
     * Writes the same value into every row of the entry, firing a change event per row. An entry
     * with zero rows is left untouched.
     */
    private void batchSetEntryValue(String entryKey, String fieldName, Object value) {
        int entryRowCount = getModel().getEntryRowCount(entryKey);
        for (int i = 0; i < entryRowCount; i++) {
            getModel().setValue(fieldName, value, i);
        }
    }

    /*获取当前行特征项字段的属性类型*/
    private Class getFeatureParamFieldDataType() {
        int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("entry");
        String featureParam = (String) this.getModel().getValue("featureparam", entryCurrentRowIndex);
        if (StringUtils.isBlank(featureParam)) {
            return TextProp.class;
        }
        if (featureParam.indexOf('.') > -1) {
            featureParam = featureParam.substring(featureParam.lastIndexOf('.') + 1);
        }
        MainEntityType mainType = EntityMetadataCache.getDataEntityType("psa_riskdataset");
        Map<String, IDataEntityProperty> allFields = mainType.getAllFields();
        IDataEntityProperty iDataEntityProperty = allFields.get(featureParam);
        return iDataEntityProperty.getClass();
    }

    /*打开选择字段表单*/
    private void doClickDestField(String dataEntityId, String dataEntityField, String clickFieldname, Class filterTypeClass) {
        // When no entity id is given, it is read from the chosen bill's number. A blank result
        // means no bill is chosen, and the method returns without any message.
        dataEntityId = dataEntityId == null ? getDataEntityNo(dataEntityField) : dataEntityId; //关联单据表标识
        if (StringUtils.isBlank(dataEntityId)) {
            return;
        }
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(dataEntityId);
        TreeNode srcBillNode;

        // The feature-item tree comes from psa_riskdataset's metadata, minus the fields already in
        // the psa_riskdatasettpl header and the two excluded entries. Other bills get a tree of
        // physical fields of the filter class, with no child entities or basedata primary keys,
        // and entry keys used as prefixes.
        if ("psa_riskdataset".equals(dataEntityId)) {
            // 排除参数模板中已有的字段及指定分录
            TreeNode dataSetNode = this.getNode("psa_riskdataset");
            TreeNode dataSetTplNode = this.getNode("psa_riskdatasettpl");
            // Ids of the template header's direct children. The two fixed entry ids are added
            // before pruning.
            List<String> excludeFieldKeys = dataSetTplNode.getTreeNode("_headNode_").getChildren().stream().map(data -> data.getId()).collect(Collectors.toList());
            excludeFieldKeys.addAll(SELECTFIELD_EXCLUDE);
            // The root is wrapped in a one-element list so the recursion tests its id and then
            // walks its children.
            removeNodeById(Collections.singletonList(dataSetNode), excludeFieldKeys);
            srcBillNode = dataSetNode;
        } else {
            PropTreeBuildOption option = new PropTreeBuildOption(null, filterTypeClass);
            option.setIncludeChildEntity(false);
            option.setIncludeBDPropPK(false);
            option.setOnlyPhysicsField(true);
            option.setIncludeEntryEntityAsKeyPrefix(true);
            srcBillNode = FormTreeBuilder.buildDynamicPropertyTree(mainType, option);
        }

        // An empty tree shows a tip instead of opening a picker with nothing in it.
        if (CollectionUtils.isEmpty(srcBillNode.getChildren())) {
            this.getView().showTipNotification(ResManager.loadKDString("当前单据无可选择字段。", "RiskDataSetModelFormPlugin_4", "fi-psa-faketran"));
            return;
        }
        showSelectFieldForm(srcBillNode, clickFieldname);
    }

    /**
     * Looks up the entity's metadata id by its name, reads the runtime entity metadata and builds
     * a field tree without basedata reference properties.
     */
    private TreeNode getNode(String entitynumber) {
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entitynumber);
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(entityType.getName(), MetaCategory.Entity), MetaCategory.Entity);
        EntityFieldTreeBuildOption option = new EntityFieldTreeBuildOption();
        option.setIncludeBDRefProp(false);
        TreeNode rootNode = FormTreeBuilder.buildEntityFieldsTree(entityMetadata, option);
        return rootNode;
    }

    /**
     * Walks each list backward so that removing index i does not shift nodes still to be visited.
     * A removed node's subtree is dropped without being walked; nodes that are kept are searched
     * recursively.
     */
    private void removeNodeById(List<TreeNode> treeNodes, List<String> allDataSetTplNodeIds) {
        if (treeNodes == null || treeNodes.isEmpty()) {
            return;
        }
        for (int i = treeNodes.size() - 1; i >= 0; i--) {
            TreeNode child = treeNodes.get(i);
            String id = child.getId();
            if (allDataSetTplNodeIds.contains(id)) {
                treeNodes.remove(i);
            } else {
                removeNodeById(child.getChildren(), allDataSetTplNodeIds);
            }
        }
    }

    /**
     * Returns null when the bill field is empty, otherwise the bill's "number", which serves as
     * the entity id for metadata lookups.
     */
    private String getDataEntityNo(String dataEntityField) {
        DynamicObject dataEntity = (DynamicObject) this.getModel().getValue(dataEntityField);
        if (dataEntity == null) {
            return null;
        }
        return dataEntity.getString("number");
    }

    /*打开选择字段表单*/
    private void showSelectFieldForm(TreeNode srcBillNode, String clickFieldname) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("botp_selectfield");
        String nodesJson = SerializationUtils.toJsonString(srcBillNode);
        showParameter.getCustomParams().put("treenodes", nodesJson);
        showParameter.setCloseCallBack(new CloseCallBack(this, clickFieldname));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent args) {
        super.closedCallBack(args);
        String actionId = args.getActionId();
        if ("upfieldname".equals(actionId)) {
            //选择了上游单据字段
            receiveSelectField(null, "upbillentity", (String) args.getReturnData(), "upfield", "upfieldname");
        } else if ("downfieldname".equals(actionId)) {
            //选择了下游单据字段
            receiveSelectField(null, "downbillentity", (String) args.getReturnData(), "downfield", "downfieldname");
        } else if ("featureparamname".equals(actionId)) {
            //选择了特征项字段
            receiveSelectField("psa_riskdataset", null, (String) args.getReturnData(), "featureparam", "featureparamname");
        } else if ("updatacond_tag".equals(actionId)) {
            dealCallbackOfCloseForm(args, "updataconddesc", "updatacond_tag");
        } else if ("downdatacond_tag".equals(actionId)) {
            dealCallbackOfCloseForm(args, "downdataconddesc", "downdatacond_tag");
        } else if ("downmatcond_tag".equals(actionId)) {
            dealCallbackOfCloseForm(args, "downmatconddesc", "downmatcond_tag");
        } else if ("upmatcond_tag".equals(actionId)) {
            dealCallbackOfCloseForm(args, "upmatconddesc", "upmatcond_tag");
        }
    }

    /**
     * A non-blank return is stored as JSON in the tag field and parsed as a CRCondition. Its
     * exprTran, if not blank after trimming, becomes the description, cut to 1024 characters: a
     * 1500-character text keeps its first 1024. A null or blank return clears both fields.
     */
    private void dealCallbackOfCloseForm(ClosedCallBackEvent evt, String conditiondesc, String conditionTag) {
        IDataModel model = this.getModel();
        String condition = Optional
                .ofNullable(evt.getReturnData())
                .map(Objects::toString)
                .orElse(null);
        if (StringUtils.isNotBlank(condition)) {
            CRCondition filterObj = SerializationUtils.fromJsonString(condition, CRCondition.class);
            model.setValue(conditionTag, condition);
            //描述最长保留1024个字符
            String description = "";
            if (StringUtils.isNotEmpty(filterObj.getExprTran().trim())) {
                description = filterObj.getExprTran();
            }
            if (description.length() > 1024) {
                description = description.substring(0, 1024);
            }
            model.setValue(conditiondesc, description);
        } else {
            //取消条件，清除参数模板对应的数据
            model.setValue(conditionTag, "");
            model.setValue(conditiondesc, "");
        }
    }

    /*打开条件编辑表单*/
    private void showStartConditionForm(String billEntityFieldKey, String conditionFieldKey) {
        //未选择单据时不打开
        DynamicObject billEntityDym = (DynamicObject) this.getModel().getValue(billEntityFieldKey);
        if (billEntityDym != null) {
            String conditionJson = (String) this.getModel().getValue(conditionFieldKey);
            String billEntity = billEntityDym.getString("number");
            MainEntityType mainType = EntityMetadataCache.getDataEntityType(billEntity); //对应单据表标识

            //获取条件需要用到的所有字段
            PropTreeBuildOption option = new PropTreeBuildOption();
            option.setCurrentEntity(billEntity);
            TreeNode billTreeNode = FormTreeBuilder.buildDynamicPropertyTree(mainType, option);
            String fieldNodes = SerializationUtils.toJsonString(billTreeNode);

            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("psa_ctrlcondition");
            //传入已保存的条件
            showParameter.getCustomParams().put("formula", conditionJson);
            showParameter.getCustomParams().put("entitynumber", mainType.getName()); //条件需要表标识
            showParameter.getCustomParams().put("treenodes", fieldNodes); //所有的字段
            showParameter.setCloseCallBack(new CloseCallBack(this, conditionFieldKey));
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(showParameter);
        }
    }

    /**
     * A blank return changes nothing. The property key and its full caption, built by
     * EntityParseHelper.buildPropFullCaption, go into the currently selected entry row. Bill
     * entities resolve through MetadataServiceHelper and the fixed psa_riskdataset id through
     * EntityMetadataCache.
     */
    private void receiveSelectField(String dataEntityId, String dataEntityField, String returnPropName, String field, String fieldName) {
        if (StringUtils.isBlank(returnPropName)) {
            return;
        }
        int row = this.getModel().getEntryCurrentRowIndex("entry");
        MainEntityType mainType = null;
        if (StringUtils.isBlank(dataEntityId)) {
            dataEntityId = getDataEntityNo(dataEntityField); //关联单据表标识
            if (StringUtils.isBlank(dataEntityId)) {
                return;
            }
            mainType = MetadataServiceHelper.getDataEntityType(dataEntityId);
        } else {
            mainType = EntityMetadataCache.getDataEntityType(dataEntityId);
        }

        if (StringUtils.isBlank(dataEntityId)) {
            return;
        }
        //构造字段完整标题
        String fieldCaption = EntityParseHelper.buildPropFullCaption(mainType, returnPropName);
        this.getModel().setValue(field, returnPropName, row);
        this.getModel().setValue(fieldName, fieldCaption, row);
    }

    private boolean isAssignableFrom(Collection<Class<?>> clsSet, Class<?> cls) {
        if (clsSet == null || clsSet.isEmpty()) {
            return false;
        }
        for (Class<?> item : clsSet) {
            if (item.equals(cls) || item.isAssignableFrom(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing page cache or any value other than the exact text "true" lets propertyChanged run.
     */
    private boolean isStopChange() {
        IPageCache pageCache = getPageCache();
        if (pageCache == null) {
            return false;
        }
        return "true".equals(pageCache.get("stopChange"));
    }
}
