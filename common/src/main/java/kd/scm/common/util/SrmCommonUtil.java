/*
 * Reads a record's primary key, giving null for a null record.
 */
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class SrmCommonUtil {

    public static Object getPkValue(DynamicObject obj) {
        return null == obj ? null : obj.getPkValue();
    }
}
