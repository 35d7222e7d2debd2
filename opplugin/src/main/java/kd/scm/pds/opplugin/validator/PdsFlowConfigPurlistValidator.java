/*
 * Checks a flow configuration before save. Supplier-side configurations pass unchecked; any other
 * configuration fails with a message unless a purchase list node exists among its entrynode or
 * subentrynode entries.
 */
package kd.scm.pds.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scm.pds.common.enums.PdsBizNodeEnums;
import kd.scm.pds.common.util.PdsFlowConfigUtils;
import kd.scm.pds.common.validator.ISrcValidator;
import kd.scm.pds.common.validator.SrcValidatorData;

/**
 * Description: SRC——流程配置保存前校验采购清单节点
 * 
 *
 */
public class PdsFlowConfigPurlistValidator implements ISrcValidator {

    private static final long serialVersionUID = 1L;

    @Override
    public void validate(SrcValidatorData validatorData) {
        DynamicObject billObj = validatorData.getBillObj();
        // Returning without calling setSucced leaves the validation result unchanged.
        if (billObj.getBoolean("issupplier")) {
            return;
        }
        // The node is searched in both the key node and the subordinate node entries, so a
        // purchase list node in either one passes.
        if (!PdsFlowConfigUtils.existsSpecificNode(billObj, PdsBizNodeEnums.PURLIST.getValue(), "entrynode", "subentrynode")) {
            validatorData.setSucced(false);
            validatorData.setMessage(ResManager.loadKDString("当前流程未配置采购清单节点，请在关键业务节点或附属业务节点中配置。", "PdsFlowConfigPurlistValidator_0", "scm-pds-opplugin", new Object[0]));
            return;
        }
    }

}
