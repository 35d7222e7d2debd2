/*
 * Blocks resending a notice once any supplier has confirmed. The bill is reloaded with just its id
 * and the supplier entries' cfmstatus, and validation fails when any entry carries status B or C.
 */
package kd.scm.pds.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.pds.common.validator.ISrcValidator;
import kd.scm.pds.common.validator.SrcValidatorData;

/**
 * 重新发送验证
 * 
 *
 */
public class PdsNoticeSupReSendValidator implements ISrcValidator {

    private static final long serialVersionUID = 1L;

    @Override
    public void validate(SrcValidatorData validatorData) {
        // 根据采购清单id查找是否有对应单据供应商已经确认了的

        DynamicObject billObj = validatorData.getBillObj();
        try{

            // Fresh values are read from storage rather than from the passed object; if loading
            // throws, the method returns and the check is not applied.
            billObj = BusinessDataServiceHelper.loadSingle(billObj.getPkValue(), billObj.getDynamicObjectType().getName(), "id,supplierentry.cfmstatus");
        } catch (Exception e) {
            return;
        }

        boolean isSupConfirm = false;
        DynamicObjectCollection cols = billObj.getDynamicObjectCollection("supplierentry");
        for (DynamicObject col : cols) {
            String cfmStatus = col.getString("cfmstatus");
            if (cfmStatus.equals("B") || cfmStatus.equals("C")) {
                isSupConfirm = true;
                // One confirmed supplier is enough to fail, so the scan stops at the first match.
                break;
            }
        }
        if (isSupConfirm) {
            validatorData.setSucced(false);
            validatorData.setMessage(ResManager.loadKDString("已有供应商确认不允许重新发送。", "PdsNoticeSupReSendValidator_0", "scm-pds-opplugin", new Object[0]));
        }

    }

}
