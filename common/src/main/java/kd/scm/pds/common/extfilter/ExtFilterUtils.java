/*
 * Builds QFilters on multi-select basedata fields, where each chosen record sits in a row under
 * fbasedataid.
 */
package kd.scm.pds.common.extfilter;

import kd.bos.orm.query.QFilter;

/**
 * 扩展过滤条件工具
 */
public class ExtFilterUtils {

    /**
     * 多选基础资料包含该值，或未选择任何值
     */
    public static QFilter getMultiBaseDataFilter(String field, Object pk) {
        // The "is null" branch also keeps configs with nothing chosen in the field.
        return new QFilter(field + ".fbasedataid", "=", pk).or(field, "is null", null);
    }

    /**
     * 多选基础资料不包含该值
     */
    public static QFilter getMultiBaseDataExcludeFilter(String field, Object pk) {
        return new QFilter(field + ".fbasedataid", "!=", pk);
    }
}
