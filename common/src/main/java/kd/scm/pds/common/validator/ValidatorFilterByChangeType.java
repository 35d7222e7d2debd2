/*
 * Extension filter that narrows validator configurations by the change type of a bid change bill,
 * returning a condition map, or null when it has nothing to add.
 */
package kd.scm.pds.common.validator;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.extfilter.ExtFilterContext;
import kd.scm.pds.common.extfilter.ExtFilterUtils;
import kd.scm.pds.common.extfilter.IExtFilterPlugin;

/**
 * 根据历史变更类型过滤插件
 */
public class ValidatorFilterByChangeType implements IExtFilterPlugin<ExtFilterContext> {

    private static final long serialVersionUID = 1L;

    @Override
    public Map<String, Object> getQFilter(ExtFilterContext context) {
        // 单据对象
        DynamicObject billObj = context.getProjectObj();
        if (billObj == null) {
            return null;
        }
        // 只默认处理供、招标业务
        if (!billObj.getDataEntityType().getName().equals("src_bidchange")
            && !billObj.getDataEntityType().getName().equals("tnd_bidchange")) {
            return null;
        }

        // 根源单据中的变更类型
        DynamicObject changeTypeObj = null;
        try {
            // The change type comes from the template field. If reading it throws, the exception
            // is swallowed and null is returned, the same as for an empty value.
            changeTypeObj = billObj.getDynamicObject("template");
        } catch (Exception e) {
        }
        if (null == changeTypeObj) {
            return null;
        }

        // 构造有效的过滤字段
        QFilter qfilter = ExtFilterUtils.getMultiBaseDataFilter("changetype", SrmCommonUtil.getPkValue(changeTypeObj));
        QFilter excludeFilter =
            ExtFilterUtils.getMultiBaseDataExcludeFilter("changetype2", SrmCommonUtil.getPkValue(changeTypeObj));
        // With a change type key of 100, the result ANDs a condition on changetype for 100 with an
        // exclude condition on changetype2 for 100, and passes no description.
        return getQFilterMap(qfilter.and(excludeFilter), null);
    }
}
