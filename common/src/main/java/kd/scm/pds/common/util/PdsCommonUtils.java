/*
 * Static helpers for bill views and records. They set the ISV id, fill an operation list and check
 * a plug-in class name. They also compare the multi-select basedata rows of two fields, parse
 * numbers, run an operation on a bill and reload stored versions. The methods are independent,
 * apart from isContainsAll relying on getMultiPks and verifyExtPlugin using buildString to compose
 * its tip.
 */
package kd.scm.pds.common.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillView;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scm.common.util.SrmCommonUtil;

public class PdsCommonUtils {

    /**
     * 是否不是寻源项目单据（src_project、tnd_project）
     */
    public static boolean isNotProjectBill(String entity) {
        // Any other entity, null included, gives true, because equals is called on the literals.
        return !"src_project".equals(entity) && !"tnd_project".equals(entity);
    }

    /**
     * 单据有 isv 字段且为空时，填入当前开发商标识
     */
    public static void setIsvId(BillView view) {
        DynamicObject billObj = view.getModel().getDataEntity();
        // Checking the property first limits this to bill types that declare isv; the blank check
        // keeps a value that is already filled.
        if (null != billObj.getDynamicObjectType().getProperty("isv") && StringUtils.isBlank(billObj.get("isv"))) {
            view.getModel().setValue("isv", EntityMetadataCache.getIsvId());
        }
    }

    /**
     * 下拉列表填入业务对象的操作（名称、编码）；业务对象为空时清空
     */
    public static void setOperateListValue(BillView view, DynamicObject bizobject, String comboKey) {
        // Each operation becomes an item captioned by its name, with its key as the value, in the
        // order of the operations collection. The form test expects five items for src_bidchange,
        // with delete fifth.
        view.getControl(comboKey).setComboItems(null == bizobject ? Collections.emptyList()
            : bizobject.getDynamicObjectCollection("operations").stream()
                .map(op -> new ComboItem(op.getString("name"), op.getString("key"))).collect(Collectors.toList()));
    }

    /**
     * 校验插件类名：为空或无法实例化时提示并返回 false
     */
    public static boolean verifyExtPlugin(BillView view) {
        String pluginName = view.getModel().getDataEntity().getString("pluginname");
        if (StringUtils.isBlank(pluginName)) {
            view.showTipNotification(ResManager.loadKDString("请填写插件类名。", "PdsCommonUtils_0", "scm-pds-common"));
            return false;
        }
        try {
            // Surrounding spaces are trimmed before loading. The new instance is discarded; it
            // only proves the class loads and can be built.
            Class.forName(pluginName.trim()).newInstance();
        } catch (Exception | LinkageError e) {
            view.showTipNotification(buildString(
                ResManager.loadKDString("插件类无法加载：", "PdsCommonUtils_1", "scm-pds-common"), pluginName));
            return false;
        }
        return true;
    }

    /**
     * 多选基础资料 field 中选择的值是否也在 field2 中
     */
    public static boolean isContainsAll(DynamicObject billObj, String field, String field2) {
        // The result is true as soon as the two key sets share one value. For example, {1, 2} and
        // {2, 3} give true, while {1} and {3} give false.
        return !Collections.disjoint(getMultiPks(billObj, field), getMultiPks(billObj, field2));
    }

    private static Set<Object> getMultiPks(DynamicObject billObj, String field) {
        // The set drops repeated keys; a row with no record contributes null.
        return billObj.getDynamicObjectCollection(field).stream()
            .map(row -> SrmCommonUtil.getPkValue(row.getDynamicObject("fbasedataid"))).collect(Collectors.toSet());
    }

    /**
     * 数字或数字文本转为 long，空值为 0
     */
    public static long object2Long(Object obj) {
        // Text is trimmed first, so " 42 " gives 42. Text that is not a whole number, such as
        // "1.5", makes parseLong throw NumberFormatException.
        return StringUtils.isBlank(obj) ? 0L : Long.parseLong(obj.toString().trim());
    }

    /**
     * 执行单据所属实体的操作
     */
    public static void doOperation(DynamicObject billObj, String opKey) {
        // The entity name comes from the object's own type; the operation result is not returned.
        OperationServiceHelper.executeOperate(opKey, billObj.getDataEntityType().getName(),
            new DynamicObject[] {billObj}, OperateOption.create());
    }

    /**
     * 按 id 从库中取数据的保存前版本；未保存过的数据没有
     */
    public static DynamicObject[] getPreviousObjs(DynamicObject[] objs) {
        // An empty array is returned unchanged. Otherwise the entity of the first object is used
        // for all ids, so every object must be of one entity. Only id, number and pluginname are
        // loaded.
        Object[] pks = Arrays.stream(objs).map(DynamicObject::getPkValue).toArray();
        return objs.length == 0 ? objs : BusinessDataServiceHelper.load(objs[0].getDataEntityType().getName(),
            "id,number,pluginname", new QFilter("id", "in", pks).toArray());
    }

    public static String buildString(String... parts) {
        // A null part is joined as the text "null".
        return String.join("", parts);
    }
}
