/*
 * Lists the entity numbers of the components in a bill's tplentry rows.
 */
package kd.scm.pds.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class TemplateUtil {

    /**
     * 单据模板分录（tplentry）中各构件的实体编码，不重复
     */
    public static List<String> getCompKeyListByTplEntry(DynamicObject billObj) {
        List<String> compKeyList = new ArrayList<>(8);
        for (DynamicObject row : billObj.getDynamicObjectCollection("tplentry")) {
            DynamicObject bizObject = row.getDynamicObject("tmp_bizobject");
            // Rows without a component are skipped, and a number is added only once, so the list
            // keeps the order of first appearance.
            if (null != bizObject && !compKeyList.contains(bizObject.getString("number"))) {
                compKeyList.add(bizObject.getString("number"));
            }
        }
        return compKeyList;
    }
}
