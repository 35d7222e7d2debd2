package kd.scm.pds.common.validator;

import java.io.Serializable;

/**
 * 采方校验插件
 */
public interface ISrcValidator extends Serializable {

    /**
     * 校验单据，不通过时在校验数据中记录结果与提示
     * @param validatorData 校验数据（业务对象、校验时机、单据）
     */
    void validate(SrcValidatorData validatorData);
}
