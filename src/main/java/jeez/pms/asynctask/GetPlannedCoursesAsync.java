package jeez.pms.asynctask;

import android.content.Context;

/**
 * 参照字段可选的办学计划：成功时 Ok 收到 CommonItems 的 XML
 */
public class GetPlannedCoursesAsync extends GetTypeByEntityAsync {

    public GetPlannedCoursesAsync(Context context, int entityID) {
        super(context, entityID, "GetPlannedCourses");
    }
}
