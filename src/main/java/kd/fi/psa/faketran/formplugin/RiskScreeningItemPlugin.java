/*
 * Filters two pickers on a form with a modelentity entry grid. The datasetmodel picker hides
 * models already used in any entry row, so one model can't be added twice. The gaiprocess picker
 * also lists records that are not approved.
 */
package kd.fi.psa.faketran.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

import org.apache.commons.lang3.StringUtils;

public class RiskScreeningItemPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        //要过滤的字段
        BasedataEdit modelEdit = this.getView().getControl("datasetmodel");
        // Neither control is null-checked, so both must exist on the form layout.
        modelEdit.addBeforeF7SelectListener(this);
        BasedataEdit processEdit = this.getView().getControl("gaiprocess");
        processEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String fieldKey = beforeF7SelectEvent.getProperty().getName();
        if (StringUtils.equals(fieldKey, "datasetmodel")) {
            IDataModel model = this.getModel();
            DynamicObjectCollection modelEntities = model.getEntryEntity("modelentity");
            List<Long> modelIds = new ArrayList<>();
            // Rows with an empty datasetmodel cell are skipped; for example, rows holding models 5
            // and 7 plus one empty row exclude ids 5 and 7.
            for (DynamicObject modelEntity : modelEntities) {
                DynamicObject dynamicModel = modelEntity.getDynamicObject("datasetmodel");
                if (dynamicModel != null) {
                    long modelId = dynamicModel.getLong("id");
                    modelIds.add(modelId);
                }
            }
            QFilter qFilter = new QFilter("id", "not in", modelIds);
            // addCustomQFilter adds this condition to the picker's other filters rather than
            // replacing them.
            beforeF7SelectEvent.addCustomQFilter(qFilter);
        }
        //流程选择不限于已审核的数据
        if (StringUtils.equals(fieldKey, "gaiprocess")) {
            ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            showParameter.setShowApproved(false);
        }
    }
}
