/*
 * Stops the operation before its transaction when the option variable component_onlyvaliddata is
 * "true", so only the validation runs. The cancel message is a fixed key, not display text, and an
 * unset or different value lets the operation proceed.
 */
package kd.scm.pds.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 * 构件操作插件：仅校验数据时取消操作。
 *
 */
public class PdsComponentSubmitOp extends AbstractOperationServicePlugIn {
    
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs evt) {
        super.beforeExecuteOperationTransaction(evt);
        String onlyValidData = this.getOption().getVariableValue("component_onlyvaliddata", null);
        if(null != onlyValidData && "true".equals(onlyValidData)) {
            evt.setCancel(true);
            evt.setCancelMessage("pdsCompTplServiceImpl_operationNeedCancel");
            return;
        }
    }
    
}
