package kd.scm.pds.common.util;

public class PdsCommonUtils {

    /**
     * 是否不是寻源项目单据（src_project、tnd_project）
     */
    public static boolean isNotProjectBill(String entity) {
        return !"src_project".equals(entity) && !"tnd_project".equals(entity);
    }
}
