/*
 * Form plugin for a validator configuration bill. Before data binding, and whenever the
 * "bizobject" field changes, it refills the "operation" list from the selected business object
 * through PdsCommonUtils. On save, it first runs the extension-plugin check. It then cancels the
 * save if PdsCommonUtils.isContainsAll holds for any of three paired include/exclude fields.
 */
package kd.scm.pds.formplugin.edit;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.scm.pds.common.util.PdsCommonUtils;

public class PdsValidatorConfigEdit extends AbstractBillPlugIn {

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        PdsCommonUtils.setIsvId(this.getView());

        //设置操作列表
        PdsCommonUtils.setOperateListValue(this.getView(),
                this.getModel().getDataEntity().getDynamicObject("bizobject"), "operation");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs evt) {
        super.beforeDoOperation(evt);

        // The event source is cast without a check, so every operation reaching this plugin must
        // come from an AbstractOperate.
        String opKey = ((AbstractOperate) evt.getSource()).getOperateKey();

        switch (opKey) {
            case "save":
                // A failed check cancels the save and returns at once, so the overlap check below
                // is skipped.
                if (!PdsCommonUtils.verifyExtPlugin(this.getView())) {
                    evt.setCancel(Boolean.TRUE);
                    return;
                }
                this.isContainsVerify(evt);
                break;
            default:
                break;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String proName = e.getProperty().getName();
        if ("bizobject".equals(proName)) {
            ChangeData[] changeData = e.getChangeSet();
            // Only the first change entry is read. A cleared field or a non-DynamicObject value
            // leaves bizobject null, and null is still passed so the list is recomputed anyway.
            Object newVal = changeData[0].getNewValue();
            DynamicObject bizobject = null;
            if (null != newVal && newVal instanceof DynamicObject) {
                bizobject = (DynamicObject) newVal;
            }
            //设置操作列表
            PdsCommonUtils.setOperateListValue(this.getView(), bizobject, "operation");
        }
    }

    /**
     * 校验场景、条件内的符合和不符合的寻源信息不能相同
     */
    private void isContainsVerify(BeforeDoOperationEventArgs evt) {
        DynamicObject billObj = this.getModel().getDataEntity(true);

        // Messages accumulate so all conflicts show in one tip. For example, overlaps in both
        // sourcetype and changetype give two lines.
        StringBuilder sb = new StringBuilder();
        if (PdsCommonUtils.isContainsAll(billObj, "sourcetype", "sourcetype2")) {
            sb.append(ResManager.loadKDString("符合的“寻源方式”，不能在排除的“寻源方式”中。\n", "PdsValidatorConfigEdit_0", "scm-pds-formplugin"));
        }
        if (PdsCommonUtils.isContainsAll(billObj, "srctype", "srctype2")) {
            sb.append(ResManager.loadKDString("符合的“寻源流程”，不能在排除的“寻源流程”中。\n", "PdsValidatorConfigEdit_1", "scm-pds-formplugin"));
        }
        if (PdsCommonUtils.isContainsAll(billObj, "changetype", "changetype2")) {
            sb.append(ResManager.loadKDString("符合的“变更类型”，不能在排除的“变更类型”中。\n", "PdsValidatorConfigEdit_2", "scm-pds-formplugin"));
        }

        // The save is cancelled only when at least one pair produced a message.
        if (sb.length() > 0) {
            evt.setCancel(true);
            this.getView().showTipNotification(sb.toString());
        }
    }

}
