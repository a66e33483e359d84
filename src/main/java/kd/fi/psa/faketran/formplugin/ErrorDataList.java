/*
 * List plugin for error data records that opens the source bill behind an error row. Before the
 * list opens it selects the subentry entity, and a clearfilter custom parameter of true empties
 * the default company filter. Clicking a bill number cancels the normal link and looks up the
 * row's psa_errordata record for the source bill id and its data type number. It then opens that
 * bill read-only in a new main tab.
 */
package kd.fi.psa.faketran.formplugin;

import java.util.Arrays;
import java.util.List;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.message.service.pa.util.StringUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 错误数据列表插件
 */
public class ErrorDataList extends AbstractListPlugin {

    private static final Log logger = LogFactory.getLog(ErrorDataList.class);


    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        ListShowParameter parameter = (ListShowParameter) e.getSource();
        parameter.setSelectedEntity("subentry");
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        String clearFilter = (String) parameter.getCustomParam("clearfilter");
        // Only the exact string true clears the default; the column is matched by its field name
        // company.name, and the other common filters keep their defaults.
        if ("true".equals(clearFilter)) {
            List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
            for (FilterColumn filterColumn : commonFilterColumns) {
                CommonFilterColumn commonFilter = (CommonFilterColumn) filterColumn;
                String fieldName = commonFilter.getFieldName();
                if ("company.name".equals(fieldName)) {
                    commonFilter.setDefaultValue(null);
                }
            }
        }
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getFieldName();
        if ("billno".equals(fieldName)) {
            // Cancelling stops the list's own bill-number link handling, so only the source bill
            // form opened below appears.
            args.setCancel(true);
            BillList billList = this.getControl("billlistap");
            ListSelectedRow currentSelectedRowInfo = billList.getCurrentSelectedRowInfo();
            Long errorDataId = (Long) currentSelectedRowInfo.getPrimaryKeyValue();
            Pair<String, Object> pair = getOriginalBill(errorDataId);
            // No matching record, an empty data type or a non-positive bill id all end the click
            // here, with the reason only logged.
            if (pair == null) {
                return;
            }
            String billEntity = pair.getLeft();
            Object originalBillPkId = pair.getRight();
            // 打开查看界面
            showForm(billEntity, originalBillPkId);
        }
    }

    private Pair<String, Object> getOriginalBill(Long errorDataId) {
        QFilter qFilter = new QFilter("id", "=", errorDataId);
        List<String> selectProps = Arrays.asList("billid", "datatype.number");

        // Reads one record by primary key; the data type number names the form to open and billid
        // is that bill's primary key.
        DynamicObject dynamicErrorData = QueryServiceHelper.queryOne("psa_errordata", String.join(",", selectProps), new QFilter[]{qFilter});
        if (dynamicErrorData != null) {
            long sourceBillId = dynamicErrorData.getLong("billid");
            String billEntity = dynamicErrorData.getString("datatype.number");
            // Both parts must be usable: a blank form id or a bill id of 0 or less falls through
            // to the log and the null result.
            if (StringUtil.isNotEmpty(billEntity) && sourceBillId > 0) {
                return Pair.of(billEntity, sourceBillId);
            }
        }
        logger.error("未找到对应的原始单据");
        return null;
    }

    private void showForm(String billEntity, Object originalBillPkId) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId(billEntity);
        // Opens in a new main tab with both the form and the bill in view status, so the source
        // bill is shown read-only.
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setPkId(originalBillPkId);
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.setBillStatus(BillOperationStatus.VIEW);
        getView().showForm(showParameter);
    }
}
